/*
 * Signs the user in to the chosen online server. onCreate lists every ServerConnections value,
 * checks the current Base.ActiveServer and lets a tap change it; the sign-in button calls SignIn.
 * SignIn asks the web API for the user by name and app version, checks the answer step by step,
 * and on success stores the login in loginPrefs before handing the user to SignedIn. SignedIn
 * needs only a Context. It sets GameStatus' user fields, then starts two independent requests, one
 * for achievements and one for the push token.
 */
package garbeno.ambition.layout;

import garbeno.ambition.AmbitionMessagingService;
import garbeno.ambition.Base;
import garbeno.ambition.BuildConfig;
import garbeno.ambition.Encryption;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.ServerConnections;
import garbeno.ambition.adapters.ServerAdapter;
import garbeno.ambition.model.Achievement;
import garbeno.ambition.model.User;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Online sign-in: the server to play on, then the user name and password. A sign-in that
 * succeeds is kept in the loginPrefs preferences and restored by MainMenu at the next start.
 */
public class SignInActivity extends AppCompatActivity {

    private TextView txtStatus;
    private EditText txtUsername;
    private EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sign_in);

            txtStatus = findViewById(R.id.txtStatus);
            txtUsername = findViewById(R.id.txtUsername);
            txtPassword = findViewById(R.id.txtPassword);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> finish());
            Button btnSignIn = findViewById(R.id.btnSignIn);
            btnSignIn.setOnClickListener(view -> SignIn());

            // The list holds the enum names in declaration order, so a list position equals the
            // ordinal. That is why setItemChecked can use ActiveServer.ordinal() and a click can
            // turn the position back into a value with valueOf.
            final ArrayList<String> servers = new ArrayList<>();
            for (ServerConnections server : ServerConnections.values()) servers.add(server.name());
            ListView listServers = findViewById(R.id.listServers);
            listServers.setAdapter(new ServerAdapter(this, R.layout.server_item, servers));
            listServers.setItemChecked(Base.ActiveServer.ordinal(), true);
            listServers.setOnItemClickListener((parent, view, position, id) -> {
                // The choice takes effect at once, before any sign-in, so the next request and the
                // stored "server" value both use it.
                Base.ActiveServer = ServerConnections.valueOf(servers.get(position));
                ShowStatus();
            });

            // Only the name of an already signed-in user is prefilled; the password field starts
            // empty.
            if (GameStatus.MainUserDetails != null) txtUsername.setText(GameStatus.MainUserDetails.getUsername());
            ShowStatus();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * With server S and a signed-in user whose display name is D, this shows two lines, "Server:
     * S" and "Signed in as D"; without a user, only the first line.
     */
    private void ShowStatus() {
        txtStatus.setText(String.format("Server: %s%s", Base.ActiveServer.name(),
                GameStatus.MainUserDetails == null ? "" : "\nSigned in as " + GameStatus.MainUserDetails.getDisplayName()));
    }

    private void SignIn() {
        try {
            // The name is trimmed, but the password is kept exactly as typed, so leading or
            // trailing spaces are part of it.
            final String username = txtUsername.getText().toString().trim();
            final String password = txtPassword.getText().toString();
            // Empty input stops here, with no request sent.
            if (username.equals("") || password.equals("")) {
                txtStatus.setText("Enter your user name and password");
                return;
            }
            txtStatus.setText("Signing in...");

            // The app's VERSION_NAME goes with the name; the answer's getVersionSupported is
            // checked below. The callbacks run later, so each outcome sets the status line from
            // inside them.
            Base.getWebAPIService().getUserByUsernameWithVersion(username, BuildConfig.VERSION_NAME).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        User user = response.body();
                        // A 404 is tested before isSuccessful, so an unknown name gets its own
                        // message instead of the generic error. The branches then check, in order,
                        // an error or empty body, the password, the app version, and finally
                        // success.
                        if (response.code() == 404) {
                            txtStatus.setText("Unknown user name");
                        } else if (!response.isSuccessful() || user == null) {
                            txtStatus.setText(ExceptionHelper.DefaultErrorMessage);
                            // The error body, or "N/A" when there is none, is logged with an empty
                            // user message because the status line already shows one.
                            ExceptionHelper.LogException(SignInActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()), "Sign in", "");
                        } else if (!Encryption.Decrypt(user.getPassword()).equals(password)) {
                            txtStatus.setText("Wrong password");
                        } else if (!user.getVersionSupported()) {
                            // An empty server message falls back to the default update text.
                            txtStatus.setText(user.getUserMessage().equals("") ? "Please update the app to play online" : user.getUserMessage());
                        } else {
                            // Stores the user ID, the name, the typed password passed through
                            // Encryption.Encrypt, and the server name; apply writes in the
                            // background.
                            getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                                    .putInt("userID", user.getID())
                                    .putString("username", user.getUsername())
                                    .putString("password", Encryption.Encrypt(password))
                                    .putString("server", Base.ActiveServer.name())
                                    .apply();
                            // GameStatus is updated with the user before the screen closes.
                            SignedIn(SignInActivity.this, user);
                            finish();
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(SignInActivity.this, ex, "Sign in", ExceptionHelper.DefaultErrorMessage);
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    // A request that got no HTTP answer at all lands here; error statuses are
                    // handled in onResponse.
                    txtStatus.setText("Unable to connect to server");
                    ExceptionHelper.LogException(SignInActivity.this, new Exception(t), "Sign in", "");
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Sign in", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Makes the user the signed-in player: their details and achievements, and the push token
     * sent to the server.
     */
    public static void SignedIn(final Context context, User user) {
        // These two are set first and outside the try, so the user counts as signed in even if the
        // follow-up requests cannot be started.
        GameStatus.MainUserDetails = user;
        GameStatus.MainUserID.set(user.getID());

        try {
            Base.getWebAPIService().getAchievementsByUserID(user.getID()).enqueue(new Callback<List<Achievement>>() {
                @Override
                public void onResponse(Call<List<Achievement>> call, Response<List<Achievement>> response) {
                    // Only completed achievements are kept. A failed or empty answer leaves
                    // GameStatus.Achievements as it was.
                    if (response.isSuccessful() && response.body() != null) {
                        List<Achievement> completed = new ArrayList<>();
                        for (Achievement achievement : response.body()) {
                            if (achievement.isCompleted()) completed.add(achievement);
                        }
                        GameStatus.Achievements = completed;
                    }
                }

                @Override
                public void onFailure(Call<List<Achievement>> call, Throwable t) {
                    ExceptionHelper.LogException(context, new Exception(t), "Load achievements", "");
                }
            });

            // The token goes to the server only when Firebase returns one; an unsuccessful task
            // sends nothing.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    AmbitionMessagingService.SendRegistrationToServer(context, task.getResult().getToken());
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(context, ex, "Signed in", "");
        }
    }
}
