/*
 * Lets the player pick one of four fist images and one of four table backgrounds, and saves that
 * pair when the close button is tapped. onCreate first loads the current choices, either from the
 * offline values in GameStatus or from the signed-in user's details. It then builds the two rows
 * of image views, whose click handlers update selectedFistID and selectedTableID and move the
 * highlight background. On close, offline mode writes the pair straight back to GameStatus, while
 * online mode sends it to the web API. Online, the pair is copied into MainUserDetails only after
 * a successful response, and the activity finishes without waiting for that response.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.animations.AnimationHelper;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayOptionsActivity extends AppCompatActivity {

    private LinearLayout layoutTop, layoutBottom;
    /**
     * Both start at 0 and are replaced in onCreate before any image is built. They hold boxed
     * Integers, so every comparison with a view tag uses equals rather than ==.
     */
    Integer selectedFistID = 0, selectedTableID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_display_options);

            layoutTop = findViewById(R.id.layoutTop);
            layoutBottom = findViewById(R.id.layoutBottom);

            ImageButton btnClose = findViewById(R.id.btnClose);
            // Selections leave this screen only through this handler; the click handlers below
            // change these fields alone.
            btnClose.setOnClickListener(v -> {
                try {
                    if (GameStatus.OfflineMode.get()) {
                        GameStatus.OfflineFistNo = selectedFistID;
                        GameStatus.OfflineTableNo = selectedTableID;
                    } else {
                        // The request carries the stored ID, display name and password unchanged,
                        // alongside the two new choices. enqueue sends it asynchronously and
                        // delivers the outcome to the callback below.
                        Base.getWebAPIService().updateUserDetails(GameStatus.MainUserDetails.getID(), GameStatus.MainUserDetails.getDisplayName(), GameStatus.MainUserDetails.getPassword(), selectedFistID, selectedTableID).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                try {
                                    // Local user details change only on a 2xx response, so a
                                    // rejected update leaves the client with the previous fist and
                                    // table.
                                    if (response.isSuccessful()) {
                                        GameStatus.MainUserDetails.setFistNo(selectedFistID);
                                        GameStatus.MainUserDetails.setTableNo(selectedTableID);
                                    } else {
                                        // errorBody().string() reads the body and can throw
                                        // IOException, which the catch below handles; a null body
                                        // is logged as N/A.
                                        ExceptionHelper.LogException(DisplayOptionsActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()), "Update display options", ExceptionHelper.DefaultErrorMessage);
                                    }
                                } catch (Exception ex) {
                                    GameStatus.MainUserID.set(0);
                                    ExceptionHelper.LogException(DisplayOptionsActivity.this, ex, "Update display options", ExceptionHelper.DefaultErrorMessage);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // Network or conversion failures arrive here, and the stored
                                // choices stay as they were.
                                ExceptionHelper.LogException(DisplayOptionsActivity.this, new Exception(t), "Update display options", ExceptionHelper.DefaultErrorMessage);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ExceptionHelper.LogException(this, ex, "Update display options", ExceptionHelper.DefaultErrorMessage);
                } finally {
                    // finally closes the screen even when saving throws. In online mode it runs
                    // right after enqueue, so the callback may fire after the activity has
                    // finished.
                    finish();
                }
            });

            // The current choices must be loaded before the image views are built, because each
            // builder compares its id with these fields to set the initial highlight.
            if (GameStatus.OfflineMode.get()) {
                selectedFistID = GameStatus.OfflineFistNo;
                selectedTableID = GameStatus.OfflineTableNo;
            } else {
                selectedFistID = GameStatus.MainUserDetails.getFistNo();
                selectedTableID = GameStatus.MainUserDetails.getTableNo();
            }

            // Ids 0 to 3 are the fist numbers stored and sent by the close handler, and the add
            // order fixes the child order in layoutTop.
            ImageView redGauntlet = GetFistImageForSelection(R.drawable.fist_rob, 0);
            redGauntlet.setContentDescription("Red gauntlet");
            layoutTop.addView(redGauntlet);

            ImageView heavyGauntlet = GetFistImageForSelection(R.drawable.fist_gauntlet1, 1);
            heavyGauntlet.setContentDescription("Heavy gauntlet");
            layoutTop.addView(heavyGauntlet);

            ImageView whiteGauntlet = GetFistImageForSelection(R.drawable.fist_gauntlet2, 2);
            whiteGauntlet.setContentDescription("White gauntlet");
            layoutTop.addView(whiteGauntlet);

            ImageView zombieHand = GetFistImageForSelection(R.drawable.fist_jim, 3);
            zombieHand.setContentDescription("Zombie hand");
            layoutTop.addView(zombieHand);

            // Table ids 0 to 3 work the same way for selectedTableID, and these views go into
            // layoutBottom.
            ImageView varnishedTable = GetTableImageForSelection(R.drawable.background_table, 0);
            varnishedTable.setContentDescription("Varnished table");
            layoutBottom.addView(varnishedTable);

            ImageView oldTable = GetTableImageForSelection(R.drawable.background_table1, 1);
            oldTable.setContentDescription("Old table");
            layoutBottom.addView(oldTable);

            ImageView marbleTable = GetTableImageForSelection(R.drawable.background_table2, 2);
            marbleTable.setContentDescription("Marble counter");
            layoutBottom.addView(marbleTable);

            ImageView woodenTable = GetTableImageForSelection(R.drawable.background_table3, 3);
            woodenTable.setContentDescription("Wooden table");
            layoutBottom.addView(woodenTable);

            // Immersive fullscreen with hidden navigation
            btnClose.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Builds one selectable fist image with fixed margins and padding, highlighted at creation
     * only if id equals selectedFistID. The id is also stored as the tag so click handlers can
     * match views to the selection.
     */
    private ImageView GetFistImageForSelection(int drawableResId, Integer id) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 15, 25, 15);

        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawableResId);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(15, 15, 15, 15);

        if (selectedFistID.equals(id))
            imageView.setBackgroundResource(R.drawable.background_card_selection);
        else
            imageView.setBackground(null);

        imageView.setLayoutParams(layoutParams);
        imageView.setTag(id);
        imageView.setOnClickListener(v -> {
            try {
                // Tapping the fist that is already selected does nothing, so the sound and
                // animation play only when the choice changes.
                if (!selectedFistID.equals(v.getTag())) {
                    selectedFistID = (Integer) v.getTag();
                    // The sound and tap-animation helpers both receive the new fist id rather than
                    // a fixed value.
                    SoundHelper.PlayActivatePassSound(this, selectedFistID);
                    Animation tapAnimation = AnimationHelper.GetTapAnimation(selectedFistID);
                    imageView.setAnimation(tapAnimation);
                    // The highlight is applied only when the tap animation ends. The loop below
                    // clears the other fists at once, so for the length of the animation no fist
                    // shows the highlight.
                    tapAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            try {
                                imageView.setBackgroundResource(R.drawable.background_card_selection);
                            } catch (Exception ex) {
                            }
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    tapAnimation.startNow();

                    // Clears every other child's background by tag. For example, after tapping the
                    // view tagged 2, the views tagged 0, 1 and 3 lose the highlight while 2 is
                    // left alone.
                    for (int i = 0; i < layoutTop.getChildCount(); i++) {
                        View view = layoutTop.getChildAt(i);
                        if (!selectedFistID.equals(view.getTag()))
                            view.setBackground(null);
                    }
                }
            } catch (Exception ex) {
                ExceptionHelper.LogException(this, ex, "Display Options", ExceptionHelper.DefaultErrorMessage);
            }
        });
        return imageView;
    }

    /**
     * Same construction as the fist builder, but tied to selectedTableID and layoutBottom, with no
     * sound or animation.
     */
    private ImageView GetTableImageForSelection(int drawableResId, Integer id) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 15, 25, 15);

        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawableResId);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(15, 15, 15, 15);

        if (selectedTableID.equals(id))
            imageView.setBackgroundResource(R.drawable.background_card_selection);
        else
            imageView.setBackground(null);

        imageView.setLayoutParams(layoutParams);
        imageView.setTag(id);
        imageView.setOnClickListener(v -> {
            try {
                if (!selectedTableID.equals(v.getTag())) {
                    selectedTableID = (Integer) v.getTag();

                    // Unlike the fist row, the highlight is set immediately, before the other
                    // table views are cleared.
                    imageView.setBackgroundResource(R.drawable.background_card_selection);

                    for (int i = 0; i < layoutBottom.getChildCount(); i++) {
                        View view = layoutBottom.getChildAt(i);
                        if (!selectedTableID.equals(view.getTag()))
                            view.setBackground(null);
                    }
                }
            } catch (Exception ex) {
                ExceptionHelper.LogException(this, ex, "Display Options", ExceptionHelper.DefaultErrorMessage);
            }
        });
        return imageView;
    }
}
