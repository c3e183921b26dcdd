/*
 * Shows either the friend requests sent to the signed-in user or the users matching a search,
 * chosen by the showingRequests flag. The two buttons set the flag and call LoadUsers, which
 * fetches the matching list and shows it under a placeholder row. A tapped row goes to
 * ChangeFriendship, which sends one friendship call based on the same flag and the user's state,
 * then calls LoadUsers again when a response arrives.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.adapters.UserInfoAdapter;
import garbeno.ambition.model.User;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Friends of the signed-in user: the friend requests waiting for them, or the users found by a
 * search. Tapping a row asks for, confirms, blocks or unblocks that friendship, then the list is
 * read again.
 */
public class FriendsActivity extends AppCompatActivity {

    private ListView listUsers;
    private TextView txtStatus;
    private EditText txtSearch;
    /** True while the list shows the friend requests, false while it shows a search. */
    private boolean showingRequests = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_friends);

            listUsers = findViewById(R.id.listUsers);
            txtStatus = findViewById(R.id.txtStatus);
            txtSearch = findViewById(R.id.txtSearch);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> finish());
            Button btnSearch = findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(view -> {
                // The flag is set before loading, because LoadUsers and a later ChangeFriendship
                // both read it to decide which calls to make.
                showingRequests = false;
                LoadUsers();
            });
            Button btnRequests = findViewById(R.id.btnRequests);
            btnRequests.setOnClickListener(view -> {
                showingRequests = true;
                LoadUsers();
            });
            listUsers.setOnItemClickListener((parent, view, position, id) ->
                    ChangeFriendship((User) parent.getItemAtPosition(position)));

            LoadUsers();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    private void LoadUsers() {
        try {
            int userID = GameStatus.MainUserID.get();
            // The search text is trimmed, so surrounding spaces do not change the match.
            Call<List<User>> request = showingRequests
                    ? Base.getWebAPIService().getUserFriendRequests(userID)
                    : Base.getWebAPIService().getUserLikeUsernameWithFriends(txtSearch.getText().toString().trim(), userID);

            request.enqueue(new Callback<List<User>>() {
                @Override
                public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<User> users = response.body();
                            if (showingRequests) {
                                txtStatus.setText(users.isEmpty() ? "No friend requests" : "Friend requests: tap one to accept it");
                            } else {
                                txtStatus.setText(users.isEmpty() ? "No users found" : "Tap a user to ask, block or unblock them");
                            }
                            // The placeholder with ID -1 is added after the status text is set, so
                            // the empty checks above count only real users. ChangeFriendship
                            // ignores it when tapped.
                            users.add(0, new User(-1, "", "", "", "", 0, false, false, false, true, true, "", "", 0, 0, ""));
                            listUsers.setAdapter(new UserInfoAdapter(FriendsActivity.this, R.layout.user_info, new ArrayList<>(users)));
                        } else {
                            ExceptionHelper.LogException(FriendsActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()),
                                    "Load friends", ExceptionHelper.DefaultErrorMessage);
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(FriendsActivity.this, ex, "Load friends", ExceptionHelper.DefaultErrorMessage);
                    }
                }

                @Override
                public void onFailure(Call<List<User>> call, Throwable t) {
                    ExceptionHelper.LogException(FriendsActivity.this, new Exception(t), "Load friends", ExceptionHelper.DefaultErrorMessage);
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Load friends", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * A request waiting for the user is confirmed; otherwise a blocked user is unblocked, a
     * friend is blocked and anyone else is asked to be a friend.
     */
    private void ChangeFriendship(final User user) {
        try {
            // The placeholder row has ID -1 and changes nothing.
            if (user.getID().equals(-1)) return;

            int me = GameStatus.MainUserID.get();
            final String done;
            Call<Boolean> request;
            // Checks run in order. In request mode every tap confirms. In search mode a blocked
            // user is unblocked before the friend test, so a blocked friend is unblocked, not
            // blocked again.
            if (showingRequests) {
                request = Base.getWebAPIService().friendConfirm(user.getID(), me);
                done = String.format("%s is now your friend", user.getDisplayName());
            } else if (user.getBlocked()) {
                request = Base.getWebAPIService().friendUnblock(me, user.getID(), me);
                done = String.format("%s is unblocked", user.getDisplayName());
            } else if (user.getFriendConfirmed()) {
                request = Base.getWebAPIService().friendBlock(me, user.getID(), me);
                done = String.format("%s is blocked", user.getDisplayName());
            } else {
                request = Base.getWebAPIService().friendRequest(me, user.getID());
                done = String.format("Friend request sent to %s", user.getDisplayName());
            }

            request.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        // Success needs both an HTTP success and a true body. A false body has no
                        // error body, so it is logged as a friendship not changed.
                        if (response.isSuccessful() && Boolean.TRUE.equals(response.body())) {
                            Toast.makeText(FriendsActivity.this, done, Toast.LENGTH_SHORT).show();
                        } else {
                            ExceptionHelper.LogException(FriendsActivity.this, new Exception(response.errorBody() == null ? "Friendship not changed" : response.errorBody().string()),
                                    "Change friendship", ExceptionHelper.DefaultErrorMessage);
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(FriendsActivity.this, ex, "Change friendship", ExceptionHelper.DefaultErrorMessage);
                    }
                    // The list is read again after any response, so the rows show the server's
                    // current state. After a failure with no response the list is left as it was.
                    LoadUsers();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    ExceptionHelper.LogException(FriendsActivity.this, new Exception(t), "Change friendship", ExceptionHelper.DefaultErrorMessage);
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Change friendship", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
