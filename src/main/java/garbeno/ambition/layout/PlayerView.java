/*
 * Shows one player's seat at the game table: the constructor inflates player_view_layout into this
 * RelativeLayout, caches its child views and registers itself as click listener on the tokens,
 * blocks, hexes and coin. Callers push game state in through the setters for played card, ally,
 * blocks, coins, hexes, medal and presence, and each setter swaps images or visibility and usually
 * asks for a redraw. setUserGameInstance stores the instance that setHexes and the pass sound and
 * animation read, so it should be called first. Taps either open a card detail screen or double
 * and halve a token's size. Several paths also read the global GameStatus.
 */
package garbeno.ambition.layout;

import garbeno.ambition.CardHelper;
import garbeno.ambition.CharacterStates;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Hexes;
import garbeno.ambition.R;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.animations.AnimationHelper;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.UserGameInstance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One onClick serves every registered child and the played card image, telling them apart by view
 * id.
 */
public class PlayerView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by HideCards and cleared by ShowCards; while true, setCardPlayed ignores updates unless
     * its forceAction argument is true.
     */
    public boolean CardsHidden = false;
    /**
     * Looked up lazily on the first call to SetFirstPlayer, SetSilent or SetSneak.
     */
    private ImageView scarabImage, silentImage, sneakImage;
    /**
     * Card behind the face-up played image; null for the empty, pass and back states, and onClick
     * opens the detail screen only when it is non-null.
     */
    private Card cardShown;
    /**
     * Last coin count, which SetNoOfCoins subtracts from the new one; because it starts at 0, a
     * first call with 5 shows a change of +5.
     */
    private Integer mNoOfCoins = 0;
    /**
     * Each zoom flag records whether its view is currently at doubled size, and onClick flips it
     * on every tap.
     */
    private boolean block1Zoomed = false;
    private boolean block2Zoomed = false;
    private boolean scarabZoomed = false;
    private boolean silentZoomed = false;
    private boolean sneakZoomed = false;
    private boolean hex1Zoomed = false;
    private boolean hex2Zoomed = false;
    private boolean hex3Zoomed = false;
    private boolean coinsZoomed = false;
    private String mCardsInHand = "";
    /**
     * Also read by SetPlayerActivity, which never shows the missing-player icon for an AI seat.
     */
    private boolean aiPlayer = false;
    /**
     * Empty means no ally token is showing; a non-empty value stops the card activation sound in
     * setCardPlayed and the repeat ally sound in SetAllyUsed.
     */
    private String previousAllyUsed = "";
    private UserGameInstance ugiForThisPlayer = null;
    /**
     * Text for the toast shown when the missing-player icon is tapped; SetPlayerActivity rebuilds
     * it.
     */
    private String playerMissingMessage = "";

    private ImageView imagePlayerMissing;

    private TextView txtPlayerName;
    private boolean mActivePlayer;
    private ImageView imageTokenHex1;
    private ImageView imageTokenHex2;
    private ImageView imageTokenHex3;
    private ImageView imageCoins;
    private RelativeLayout layoutCoinsChange;
    private TextView txtCoinsChange;
    private TextView txtNoOfCoins;
    private TextView txtCards;
    private ImageView imageBlock1;
    private ImageView imageBlock2;
    private ImageView imageAllyPlayed;
    private ImageView imageCardBack;
    private ImageView imageCardPlayed;
    private ImageView imagePass;
    private ImageView imageAI;
    private ImageView cardBackground;
    private ImageView medal;
    private ImageView goldMedal;
    private ImageView silverMedal;
    private ImageView bronzeMedal;
    private ImageView imageCrown;
    /**
     * Null until the first setCardPlayed; after that it is "", "pass", "back" or a card ID.
     */
    private String mCardPlayed;

    /**
     * Two-argument constructor, so the view can be created from an XML layout.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Setup Player View
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below resolve them.
        inflater.inflate(R.layout.player_view_layout, this, true);

        txtPlayerName = findViewById(R.id.txtPlayerName);

        // This variable is reused for three tokens whose listeners are set here; SetFirstPlayer,
        // SetSilent and SetSneak look the same views up again later.
        ImageView imageToken = findViewById(R.id.imageTokenFirstPlayer);
        imageToken.setOnClickListener(this);
        imageToken = findViewById(R.id.imageTokenSilence);
        imageToken.setOnClickListener(this);
        imageToken = findViewById(R.id.imageTokenSpyPlayed);
        imageToken.setOnClickListener(this);
        imageTokenHex1 = findViewById(R.id.imageHex1);
        imageTokenHex1.setOnClickListener(this);
        imageTokenHex2 = findViewById(R.id.imageHex2);
        imageTokenHex2.setOnClickListener(this);
        imageTokenHex3 = findViewById(R.id.imageHex3);
        imageTokenHex3.setOnClickListener(this);

        imageCoins = findViewById(R.id.imageMainTokenCoin);
        imageCoins.setOnClickListener(this);
        layoutCoinsChange = findViewById(R.id.layoutCoinsChange);
        txtCoinsChange = findViewById(R.id.txtCoinsChange);
        txtNoOfCoins = findViewById(R.id.txtMainNoOfCoins);

        txtCards = findViewById(R.id.txtNoOfCards);

        imageBlock1 = findViewById(R.id.imageBlock1);
        imageBlock1.setOnClickListener(this);
        imageBlock2 = findViewById(R.id.imageBlock2);
        imageBlock2.setOnClickListener(this);

        imageAllyPlayed = findViewById(R.id.imageAllyPlayed);

        imageCardBack = findViewById(R.id.imageCardBack);

        imageCardPlayed = findViewById(R.id.imageCardToShow);

        imagePass = findViewById(R.id.imageTap);

        imageAI = findViewById(R.id.imageAI);

        // These image views are never added to the layout; they only hold drawables that
        // setRankingPoints and SetActivePlayer copy onto visible views.
        cardBackground = new ImageView(this.getContext());
        cardBackground.setImageResource(R.drawable.background_active_player);

        medal = findViewById(R.id.medal);
        goldMedal = new ImageView(this.getContext());
        goldMedal.setImageResource(R.drawable.medal_gold);
        silverMedal = new ImageView(this.getContext());
        silverMedal.setImageResource(R.drawable.medal_silver);
        bronzeMedal = new ImageView(this.getContext());
        bronzeMedal.setImageResource(R.drawable.medal_bronze);

        imageCrown = findViewById(R.id.crown);
        // Table 2 turns the name text and AI icon black. Offline play reads OfflineTableNo; online
        // play reads the main user's table number, checked for null at each step. Other tables
        // keep the layout's colours.
        if (GameStatus.OfflineMode.get()) {
            if (GameStatus.OfflineTableNo == 2) {
                txtPlayerName.setTextColor(Color.BLACK);
                imageAI.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            if (GameStatus.MainUserDetails != null && GameStatus.MainUserDetails.getTableNo() != null && GameStatus.MainUserDetails.getTableNo().equals(2)) {
                txtPlayerName.setTextColor(Color.BLACK);
                imageAI.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void ResizeViews(int zoomFactor) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The pass image is reloaded only on the first call or when the fist number changes. ugi must
     * be non-null, since getFistNo is called on it.
     */
    public void setUserGameInstance(UserGameInstance ugi) {
        if (ugiForThisPlayer == null || !ugiForThisPlayer.getFistNo().equals(ugi.getFistNo())) {
            imagePass.setImageResource(ugi.FistResourceID());
        }
        ugiForThisPlayer = ugi;
    }

    /**
     * Integer.MAX_VALUE means crown with no medal; below 50 shows neither; 50 to 149 bronze, 150
     * to 249 silver, 250 and up gold. For example 180 fails the 250 test, passes the 150 test and
     * shows silver.
     */
    public void setRankingPoints(int rankingPoints) {
        if (rankingPoints == Integer.MAX_VALUE) {
            medal.setVisibility(GONE);
            imageCrown.setVisibility(VISIBLE);
        } else if (rankingPoints < 50) {
            imageCrown.setVisibility(GONE);
            medal.setVisibility(GONE);
        } else {
            imageCrown.setVisibility(GONE);
            if (rankingPoints >= 250) {
                medal.setImageDrawable(goldMedal.getDrawable());
            } else if (rankingPoints >= 150) {
                medal.setImageDrawable(silverMedal.getDrawable());
            } else {
                medal.setImageDrawable(bronzeMedal.getDrawable());
            }
            medal.setVisibility(VISIBLE);
        }
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Each hex maps to one token. A token flashes only as it goes from hidden to visible, so
     * repeated calls with the same hexes do not flash again. With no instance set, all three are
     * hidden.
     */
    public void setHexes() {
        if (ugiForThisPlayer != null) {
            if (ugiForThisPlayer.Hexed(Hexes.NoRecruiting)) {
                if (imageTokenHex1.getVisibility() != VISIBLE) {
                    imageTokenHex1.setVisibility(VISIBLE);
                    FlashView(imageTokenHex1, 6);
                }
            } else {
                imageTokenHex1.setVisibility(GONE);
            }

            if (ugiForThisPlayer.Hexed(Hexes.NoKilling)) {
                if (imageTokenHex2.getVisibility() != VISIBLE) {
                    imageTokenHex2.setVisibility(VISIBLE);
                    FlashView(imageTokenHex2, 6);
                }
            } else {
                imageTokenHex2.setVisibility(GONE);
            }

            if (ugiForThisPlayer.Hexed(Hexes.NoStealing)) {
                if (imageTokenHex3.getVisibility() != VISIBLE) {
                    imageTokenHex3.setVisibility(VISIBLE);
                    FlashView(imageTokenHex3, 6);
                }
            } else {
                imageTokenHex3.setVisibility(GONE);
            }
        } else {
            imageTokenHex1.setVisibility(GONE);
            imageTokenHex2.setVisibility(GONE);
            imageTokenHex3.setVisibility(GONE);
        }
    }

    /**
     * The RIGHT_OF rule is added only while space is available and this view is visible, and
     * removed otherwise. The existing params object is changed and set back so the layout picks up
     * the new rule.
     */
    public void SetSpaceAvailable(boolean spaceAvailable) {
        if (spaceAvailable && this.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageCardBack.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.imageCardPlayed);
            imageCardBack.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageCardBack.getLayoutParams();
            lp.removeRule(RelativeLayout.RIGHT_OF);
            imageCardBack.setLayoutParams(lp);
        }
        this.invalidate();
        this.requestLayout();
    }

    /**
     * The flag is stored on every call, but the icon's visibility is touched only when it must
     * change.
     */
    public void setAIPlayer(boolean aiPlayer) {
        this.aiPlayer = aiPlayer;
        int desiredState = aiPlayer ? VISIBLE : GONE;
        if (imageAI.getVisibility() != desiredState) {
            imageAI.setVisibility(this.aiPlayer ? VISIBLE : GONE);
        }
    }

    public void setCardsInHand(String cardsInHand) {
        this.mCardsInHand = cardsInHand;
    }

    public String getCardsInHand() {
        return mCardsInHand;
    }

    /**
     * INVISIBLE rather than GONE keeps the token's space, so nearby views do not shift as the
     * first player moves; SetSilent and SetSneak follow the same pattern.
     */
    public void SetFirstPlayer(boolean firstPlayer) {
        if (scarabImage == null) {
            scarabImage = findViewById(R.id.imageTokenFirstPlayer);
        }
        if (firstPlayer) {
            if (scarabImage.getVisibility() != View.VISIBLE) {
                scarabImage.setVisibility(View.VISIBLE);
            }
            this.invalidate();
            this.requestLayout();
        } else {
            if (scarabImage.getVisibility() != View.INVISIBLE) {
                scarabImage.setVisibility(View.INVISIBLE);
            }
            this.invalidate();
            this.requestLayout();
        }
    }

    /**
     * The card sound plays only when the player goes from active to inactive while the game phase
     * is 2, which needs GameStatus.CurrentGameInstance to be set. The active player's card back
     * gets the highlight drawable, and the inactive one gets a transparent background.
     */
    public void SetActivePlayer(boolean active) {
        if (mActivePlayer && !active) {
            if (GameStatus.CurrentGameInstance.getGamePhase().equals(2)) {
                SoundHelper.PlayCardSound(this.getContext());
            }
        }
        mActivePlayer = active;
        if (mActivePlayer) {
            imageCardBack.setBackground(cardBackground.getDrawable());
        } else {
            imageCardBack.setBackgroundColor(Color.TRANSPARENT);
        }

        imageCardBack.invalidate();
        imageCardBack.requestLayout();
    }

    public void SetSilent(boolean silenced) {
        if (silentImage == null) {
            silentImage = findViewById(R.id.imageTokenSilence);
        }
        if (silenced) {
            if (silentImage.getVisibility() != View.VISIBLE) {
                silentImage.setVisibility(View.VISIBLE);
            }
            this.invalidate();
            this.requestLayout();
        } else {
            if (silentImage.getVisibility() != View.INVISIBLE) {
                silentImage.setVisibility(View.INVISIBLE);
            }
            this.invalidate();
            this.requestLayout();
        }
    }

    public void SetSneak(boolean sneak) {
        if (sneakImage == null) {
            sneakImage = findViewById(R.id.imageTokenSpyPlayed);
        }
        if (sneak) {
            if (sneakImage.getVisibility() != View.VISIBLE) {
                sneakImage.setVisibility(View.VISIBLE);
            }
            this.invalidate();
            this.requestLayout();
        } else {
            if (sneakImage.getVisibility() != View.INVISIBLE) {
                sneakImage.setVisibility(View.INVISIBLE);
            }
            this.invalidate();
            this.requestLayout();
        }
    }

    public void SetNoOfCards(int noOfCards) {
        txtCards.setText(Integer.toString(noOfCards));
        this.invalidate();
        this.requestLayout();
    }

    /**
     * A non-zero change shows in the overlay at once, for example 4 to 7 shows "+3" and 7 to 5
     * shows "-2", because the negative number carries its own sign. The total text updates only
     * when the overlay hides 2000 ms later. A zero count hides the icon and total at once.
     */
    public void SetNoOfCoins(int noOfCoins) {
        int differenceInCoins = noOfCoins - mNoOfCoins;
        mNoOfCoins = noOfCoins;
        if (differenceInCoins != 0) {
            this.layoutCoinsChange.setVisibility(View.VISIBLE);
            if (differenceInCoins > 0) {
                this.txtCoinsChange.setText(String.format("+%s", differenceInCoins));
            } else {
                this.txtCoinsChange.setText(String.format("%s", differenceInCoins));
            }
            // A no-argument Handler posts to the calling thread's looper, so this must run on the
            // UI thread for the delayed update to touch views.
            Handler handler = new Handler();
            Runnable r = () -> {
                layoutCoinsChange.setVisibility(View.INVISIBLE);
                txtNoOfCoins.setText(Integer.toString(noOfCoins));
            };

            handler.postDelayed(r, 2000);

        } else {
            txtNoOfCoins.setText(Integer.toString(noOfCoins));
        }
        if (noOfCoins > 0) {
            imageCoins.setVisibility(VISIBLE);
            txtNoOfCoins.setVisibility(VISIBLE);
        } else {
            imageCoins.setVisibility(INVISIBLE);
            txtNoOfCoins.setVisibility(INVISIBLE);
        }
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Pass is GONE and the others INVISIBLE. ShowCards restores only the card back and count; the
     * played card, ally and pass come back through later setCardPlayed and SetAllyUsed calls.
     */
    public void HideCards() {
        CardsHidden = true;
        imageCardPlayed.setVisibility(View.INVISIBLE);
        imageCardBack.setVisibility(View.INVISIBLE);
        imageAllyPlayed.setVisibility(View.INVISIBLE);
        imagePass.setVisibility(View.GONE);
        txtCards.setVisibility(View.INVISIBLE);
        this.invalidate();
        this.requestLayout();
    }

    public void ShowCards() {
        CardsHidden = false;
        imageCardBack.setVisibility(View.VISIBLE);
        txtCards.setVisibility(View.VISIBLE);
        this.invalidate();
        this.requestLayout();
    }

    public String getCardPlayed() {
        return mCardPlayed;
    }

    /**
     * The sound is skipped at the start of a new round, but the animation always runs; fist number
     * 0 is used when no instance is set. startNow begins the animation at once rather than waiting
     * for the next draw.
     */
    public void ShowPassActivation(boolean newRound) {
        if (!newRound) {
            SoundHelper.PlayActivatePassSound(getContext(), ugiForThisPlayer == null ? 0 : ugiForThisPlayer.getFistNo());
        }
        imagePass.setVisibility(View.VISIBLE);
        Animation tapAnimation = AnimationHelper.GetTapAnimation(ugiForThisPlayer == null ? 0 : ugiForThisPlayer.getFistNo());
        imagePass.setAnimation(tapAnimation);
        tapAnimation.startNow();
    }

    /**
     * cardPlayed must be non-null. "" clears the slot, "pass" shows the pass image, "back" shows a
     * face-down card, and any other value is looked up as a card ID and shown face up and
     * tappable.
     */
    public void setCardPlayed(String cardPlayed, boolean playerOnLeft, boolean forceAction) {
        if (!CardsHidden || forceAction) {
            String previousCard = mCardPlayed;
            mCardPlayed = cardPlayed;
            if (mCardPlayed.equals("")) {
                imageCardPlayed.setVisibility(View.INVISIBLE);
                cardShown = null;
                imageCardPlayed.setOnClickListener(null);
                imagePass.setVisibility(View.GONE);
            } else if (mCardPlayed.equals("pass")) {
                imageCardPlayed.setVisibility(View.INVISIBLE);
                cardShown = null;
                imageCardPlayed.setOnClickListener(null);
                imagePass.setVisibility(View.VISIBLE);
                if (previousCard != null) {
                    previousCard.equals("pass");
                }
            } else if (mCardPlayed.equals("back")) {
                imageCardPlayed.setVisibility(View.VISIBLE);
                cardShown = null;
                ImageView cardBack = CardHelper.GetBackCardImage(getContext(), false);
                imageCardPlayed.setImageDrawable(cardBack.getDrawable());
                imageCardPlayed.setOnClickListener(null);
                imagePass.setVisibility(View.GONE);
            } else {
                cardShown = CardHelper.GetCardByID(cardPlayed);
                // The activation sound needs a player not on the left, a previous value that is
                // set and different, and no ally showing. For example, going from "" to a card ID
                // plays it, but the very first call never does because previousCard is null.
                if (!playerOnLeft && !playerOnLeft && (previousCard != null && (!previousCard.equals(cardPlayed)))) {
                    if (previousAllyUsed.equals("")) {
                        SoundHelper.PlayActivateSound(getContext(), cardShown.Name);
                    }
                }
                CharacterStates currentState = cardShown.CurrentCharacterState();
                // A blocked living card is drawn in the plain state, so the block shows only
                // through the block tokens.
                if (currentState.equals(CharacterStates.AliveBlocked)) {
                    currentState = CharacterStates.None;
                }
                ImageView playedCard = CardHelper.GetCardImage(getContext(), cardShown.Name, 2, currentState);
                imageCardPlayed.setImageDrawable(playedCard.getDrawable());
                imageCardPlayed.setVisibility(View.VISIBLE);
                imageCardPlayed.setOnClickListener(this);
                imagePass.setVisibility(View.GONE);
            }
            this.invalidate();
            this.requestLayout();
        }
    }

    public void FlashView(View view, int blinkCount) {
        AnimationHelper.FlashView(view, blinkCount);
    }

    /**
     * Only the image changes to the cursed back. mCardPlayed, cardShown and the click listener
     * stay as they were, so a tap still opens the earlier card.
     */
    public void Cursed() {
        ImageView cardBack = CardHelper.GetBackCardImage(getContext(), true);
        imageCardPlayed.setImageDrawable(cardBack.getDrawable());

        this.invalidate();
        this.requestLayout();
    }

    /**
     * "" or "pass" in any letter case hides the token. The sound plays only when an ally appears
     * after none and silent is false; going straight from one ally to another makes no sound.
     */
    public void SetAllyUsed(String character, boolean silent) {
        if (character.equals("") || character.toLowerCase().equals("pass")) {
            imageAllyPlayed.setVisibility(View.GONE);
            previousAllyUsed = "";
        } else {
            Card ally = CardHelper.GetCardByID(character);
            ImageView tokenImage = CardHelper.GetCardToken(getContext(), ally.Name, true, true);
            imageAllyPlayed.setImageDrawable(tokenImage.getDrawable());
            imageAllyPlayed.setVisibility(View.VISIBLE);
            if (!silent && previousAllyUsed.equals("")) {
                SoundHelper.PlayActivateSound(getContext(), ally.Name);
            }
            previousAllyUsed = character;
        }
        this.invalidate();
        this.requestLayout();
    }

    /**
     * blocks is a comma-separated list of card IDs, and only the first two are used. Given "A,B",
     * the first image is refreshed on every call, while the second is set only when it turns
     * visible.
     */
    public void SetBlock(String blocks) {
        imageBlock1 = findViewById(R.id.imageBlock1);
        imageBlock2 = findViewById(R.id.imageBlock2);

        if (blocks == null || blocks.equals("")) {
            imageBlock1.setVisibility(View.INVISIBLE);
            imageBlock2.setVisibility(View.INVISIBLE);
        } else {
            String[] blockList = blocks.split(",");
            Card block1 = CardHelper.GetCardByID(blockList[0]);
            ImageView blockImage = CardHelper.GetCardToken(getContext(), block1.Name, false, true);
            imageBlock1.setImageDrawable(blockImage.getDrawable());
            // The sound and the flash fire only as the token turns visible. The flash also needs
            // the current user not to have played a spy and their last played card to equal this
            // block's ID.
            if (imageBlock1.getVisibility() != View.VISIBLE) {
                imageBlock1.setVisibility(View.VISIBLE);
                SoundHelper.PlayBlockSound(getContext());
                if (!GameStatus.CurrentUserGameInstance.getSpyPlayed() && GameStatus.CurrentUserGameInstance.getLastCardPlayed().equals(blockList[0])) {
                    FlashView(imageBlock1, 6);
                }
            }
            if (blockList.length > 1) {
                if (imageBlock2.getVisibility() != View.VISIBLE) {
                    Card block2 = CardHelper.GetCardByID(blockList[1]);
                    blockImage = CardHelper.GetCardToken(getContext(), block2.Name, false, true);
                    imageBlock2.setImageDrawable(blockImage.getDrawable());
                    imageBlock2.setVisibility(View.VISIBLE);
                    if (!GameStatus.CurrentUserGameInstance.getSpyPlayed() && GameStatus.CurrentUserGameInstance.getLastCardPlayed().equals(blockList[1])) {
                        FlashView(imageBlock2, 6);
                    }
                }
            } else {
                imageBlock2.setVisibility(View.INVISIBLE);
            }
        }

        this.invalidate();
        this.requestLayout();
    }

    /**
     * Redraw is requested only when the shown name actually changes.
     */
    public void SetPlayerName(String playerName) {
        if (!txtPlayerName.getText().equals(playerName)) {
            txtPlayerName.setText(playerName);
            this.invalidate();
            this.requestLayout();
        }
    }

    /**
     * Any exception here, including a host context that is not a TableActivity, is caught and
     * logged, so a tap never ends the activity.
     */
    public void onClick(View v) {
        try {
            // The card ID goes in as both start and name extras with action "None".
            // KeepingGameAlive is set on the host before the new activity starts.
            if (v.getId() == R.id.imageCardToShow && cardShown != null) {
                Activity activity = ((Activity) this.getContext());
                Intent cardViewIntent = new Intent(activity, SingleCardActivity.class);
                cardViewIntent.putExtra("CardViewAction", "None");
                cardViewIntent.putExtra("CardViewStart", cardShown.ID);
                cardViewIntent.putExtra("CardViewName", cardShown.ID);
                ((TableActivity) this.getContext()).KeepingGameAlive = true;
                activity.startActivity(cardViewIntent);
            } else if (v.getId() == R.id.imageBlock1) {
                block1Zoomed = !block1Zoomed;
                ChangeZoomLevel(findViewById(v.getId()), block1Zoomed);
            } else if (v.getId() == R.id.imageBlock2) {
                block2Zoomed = !block2Zoomed;
                ChangeZoomLevel(findViewById(v.getId()), block2Zoomed);
            } else if (v.getId() == R.id.imageTokenFirstPlayer) {
                scarabZoomed = !scarabZoomed;
                ChangeZoomLevel(findViewById(v.getId()), scarabZoomed);
            } else if (v.getId() == R.id.imageTokenSilence) {
                silentZoomed = !silentZoomed;
                ChangeZoomLevel(findViewById(v.getId()), silentZoomed);
            } else if (v.getId() == R.id.imageTokenSpyPlayed) {
                sneakZoomed = !sneakZoomed;
                ChangeZoomLevel(findViewById(v.getId()), sneakZoomed);
            } else if (v.getId() == R.id.imageHex1) {
                hex1Zoomed = !hex1Zoomed;
                ChangeZoomLevel(findViewById(v.getId()), hex1Zoomed);
            } else if (v.getId() == R.id.imageHex2) {
                hex2Zoomed = !hex2Zoomed;
                ChangeZoomLevel(findViewById(v.getId()), hex2Zoomed);
            } else if (v.getId() == R.id.imageHex3) {
                hex3Zoomed = !hex3Zoomed;
                ChangeZoomLevel(findViewById(v.getId()), hex3Zoomed);
            } else if (v.getId() == R.id.imageMainTokenCoin) {
                coinsZoomed = !coinsZoomed;
                ChangeZoomLevel(findViewById(v.getId()), coinsZoomed);
                // The count text steps between 39 and 21 alongside the coin's doubling and
                // halving, so it stays in proportion.
                if (coinsZoomed) {
                    txtNoOfCoins.setTextSize(39);
                } else {
                    txtNoOfCoins.setTextSize(21);
                }
            }
        } catch (Exception e) {
            ExceptionHelper.LogException(this.getContext(), e, "Click event", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Layout params are changed in place, so the size returns only if zoom in and zoom out
     * alternate: 40 becomes 80 and then 40 again. The onClick flags keep that order for each view.
     */
    private void ChangeZoomLevel(View v, boolean zoomIn) {
        if (zoomIn) {
            v.getLayoutParams().width = v.getLayoutParams().width * 2;
            v.getLayoutParams().height = v.getLayoutParams().height * 2;
        } else {
            v.getLayoutParams().width = v.getLayoutParams().width / 2;
            v.getLayoutParams().height = v.getLayoutParams().height / 2;
        }

        v.invalidate();
        v.requestLayout();
    }

    /**
     * The tap listener is attached once, when the icon is first looked up. currentGame must be
     * non-null, since it is unboxed when compared to 0.
     */
    public void SetPlayerActivity(Integer currentGame) {
        if (imagePlayerMissing == null) {
            imagePlayerMissing = findViewById(R.id.playerMissing);
            imagePlayerMissing.setOnClickListener(v -> {
                try {
                    Toast.makeText(this.getContext(), playerMissingMessage, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    // failures showing the message are ignored
                }
            });
        }

        // Offline play and AI seats never show the icon. Otherwise the icon shows when currentGame
        // differs from the current game's ID: 0 gives the snooze icon and a "not currently in
        // game" message, and any other number gives the alert icon naming that game.
        if (!GameStatus.OfflineMode.get() && !aiPlayer) {
            if (!GameStatus.CurrentGameInstance.getID().equals(currentGame)) {
                if (currentGame == 0) {
                    imagePlayerMissing.setImageResource(R.drawable.ic_snooze);
                    playerMissingMessage = txtPlayerName.getText() + " is not currently in game";
                } else {
                    imagePlayerMissing.setImageResource(R.drawable.ic_alert);
                    playerMissingMessage = txtPlayerName.getText() + " is busy playing game number " + currentGame.toString();
                }
                imagePlayerMissing.setVisibility(View.VISIBLE);
            } else {
                if (imagePlayerMissing.getVisibility() != View.GONE) {
                    imagePlayerMissing.setVisibility(View.GONE);
                }
            }
        } else {
            if (imagePlayerMissing.getVisibility() != View.GONE) {
                imagePlayerMissing.setVisibility(View.GONE);
            }
        }
    }
}
