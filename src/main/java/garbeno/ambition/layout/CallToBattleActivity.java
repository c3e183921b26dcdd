/*
 * Screen for a game invitation. The dismiss button closes it. When the screen is started with
 * extras, it checks that the app is not in Offline Mode and that a user is logged in, and shows a
 * short message if either check fails. When both pass, it reads each extra in turn and logs any
 * exception raised while doing so.
 */
package garbeno.ambition.layout;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CallToBattleActivity extends AppCompatActivity {
    private Button btnDismiss;
    private Button btnEngage;
    private TextView txtInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_to_battle);

        btnEngage = findViewById(R.id.btnEngage);
        btnDismiss = findViewById(R.id.btnDismiss);
        btnDismiss.setOnClickListener(view -> finish());

        txtInvite = findViewById(R.id.txtInvite);

        // Without extras no checks run, and the screen only offers dismissal.
        if (getIntent().getExtras() != null) {
            if (GameStatus.OfflineMode.get()) {
                Toast.makeText(this, "Unable to join game while in Offline Mode", Toast.LENGTH_SHORT).show();
            } else {
                // A missing or non-positive user ID counts as not logged in.
                if (GameStatus.MainUserID == null || GameStatus.MainUserID.get() < 1) {
                    Toast.makeText(this, "Please log in before joining the game", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        for (String key : getIntent().getExtras().keySet()) {
                            getIntent().getExtras().get(key);
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(this, ex, "Call to Battle", ExceptionHelper.DefaultErrorMessage);
                    }
                }
            }
        }
    }
}
