/*
 * Lets the user choose which character cards are in play by editing the shared selection in
 * GameStatus. onCreate loads the cards the user may pick (released cards offline, the user's
 * accessible cards online). It then lays every available card from the full set into two rows,
 * split at half the pickable count. Tapping a pickable card toggles its ID in SelectedCardIDs,
 * updates its highlight, and refreshes both the stored and the displayed count. Closing with fewer
 * than 11 cards picked shows a warning.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.CardHelper;
import garbeno.ambition.CharacterStates;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.Card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CardSelectionActivity extends AppCompatActivity {

    private LinearLayout layoutCharactersTop;
    private LinearLayout layoutCharactersBottom;

    private TextView txtCardCount;
    /**
     * Decides which cards can be clicked and where the rows split; onCreate replaces it.
     */
    private List<Card> cardsAvailableToUser = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_card_selection);

            layoutCharactersTop = findViewById(R.id.layoutCharactersTop);
            layoutCharactersBottom = findViewById(R.id.layoutCharactersBottom);

            txtCardCount = findViewById(R.id.txtCardCount);
            txtCardCount.setText(String.format("(%d)", GameStatus.NoOfSelectedCards.get()));

            Button btnFullVersion = findViewById(R.id.btnFullVersion);

            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                // The warning does not block closing; with 10 cards picked, the toast shows and
                // the screen still closes.
                if (GameStatus.NoOfSelectedCards.get() < 11)
                    Toast.makeText(CardSelectionActivity.this, "Selecting too few cards will restrict the number of players allowed", Toast.LENGTH_LONG).show();

                finish();
            });

            btnClose.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            // This list must be set before AddCharacters, which reads its size and contents.
            if (GameStatus.OfflineMode.get())
                cardsAvailableToUser = GameStatus.ReleasedCards();
            else
                cardsAvailableToUser = GameStatus.MainUserDetails.CardsAccessible();

            if (!Base.Purchased) {
                btnFullVersion.setVisibility(View.VISIBLE);
                btnFullVersion.setOnClickListener(view -> {
                    Intent intentPurchase = new Intent(CardSelectionActivity.this, PurchaseScreenActivity.class);
                    startActivity(intentPurchase);
                });
            }

            AddCharacters();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Available cards from AllCards are numbered from 1, and those numbered above half go to the
     * bottom row. With 9 pickable cards, half is 4: cards 1 to 4 fill the top row, a 25 px spacer
     * follows card 4, and the rest go below with a spacer after card 9. The bottom spacer is only
     * added when the running count exactly reaches cardsAvailableToUser's size.
     */
    private void AddCharacters() {
        int i = 0;
        int half = cardsAvailableToUser.size() / 2;

        for (Card card : GameStatus.AllCards()) {
            if (!card.Available) continue;

            i += 1;

            ImageView imgPlayerCard = GetCardImageForSelection(card, false);

            if (i > half) {
                layoutCharactersBottom.addView(imgPlayerCard);
            } else {
                layoutCharactersTop.addView(imgPlayerCard);
            }

            if (i == half || i == cardsAvailableToUser.size()) {
                Space space = new Space(this);
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(25, LinearLayout.LayoutParams.MATCH_PARENT);
                spaceParams.setMargins(0, 0, 0, 0);
                space.setLayoutParams(spaceParams);

                if (i == half)
                    layoutCharactersTop.addView(space);
                else
                    layoutCharactersBottom.addView(space);
            }
        }
    }

    /**
     * Builds one card view. It is dimmed to half opacity when the user lacks access, padded 15 px,
     * and highlighted when its ID is already selected. The extended flag widens the right margin
     * from 15 to 30. Only cards that are both in cardsAvailableToUser and accessible get a click
     * toggle.
     */
    private ImageView GetCardImageForSelection(Card card, boolean extended) {
        boolean hasAccess = card.UserHasAccess();

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, 5, extended ? 30 : 15, 5);

        ImageView imgCard = CardHelper.GetCardImage(this, card.Name, 2, CharacterStates.None);

        if (!hasAccess)
            imgCard.setAlpha(0.5f);

        imgCard.setAdjustViewBounds(true);
        imgCard.setPadding(15, 15, 15, 15);

        if (GameStatus.SelectedCardIDs.contains(card.ID))
            imgCard.setBackgroundResource(R.drawable.background_card_selection);
        else
            imgCard.setBackground(null);

        imgCard.setLayoutParams(cardParams);
        // The tag carries the card ID. The click handler casts it back to String, so card.ID must
        // be a String.
        imgCard.setTag(card.ID);
        imgCard.setContentDescription(card.Description);

        if (cardsAvailableToUser.contains(card) && hasAccess) {
            imgCard.setOnClickListener(view -> {
                try {
                    // Checking contains before add keeps the same ID from being added twice.
                    if (!GameStatus.SelectedCardIDs.contains(view.getTag())) {
                        GameStatus.SelectedCardIDs.add((String) view.getTag());
                        imgCard.setBackgroundResource(R.drawable.background_card_selection);
                    } else {
                        GameStatus.SelectedCardIDs.remove(view.getTag());
                        imgCard.setBackground(null);
                    }

                    // The count is recomputed from SelectedCardIDs' size rather than incremented,
                    // so it always matches the selection.
                    GameStatus.NoOfSelectedCards.set(GameStatus.SelectedCardIDs.size());
                    txtCardCount.setText(String.format("(%d)", GameStatus.NoOfSelectedCards.get()));
                } catch (Exception ex) {
                    ExceptionHelper.LogException(this, ex, "Card Selection", ExceptionHelper.DefaultErrorMessage);
                }
            });
        } else {
            // Cards that cannot be picked get an image alpha of 50 out of 255. Cards that also
            // lack access combine this with the half view alpha set above.
            imgCard.setImageAlpha(50);
        }

        return imgCard;
    }
}
