/*
 * Shows one card at a time from a card list passed in the launching Intent, and lets the local
 * player act on it for the current phase: pass ("1"), play ("2"), block ("3") or activate ("4").
 * It can also just show the card, with FAQ text in "FAQ" mode. onCreate reads the extras, wires
 * the views and two GameStatus listeners, then SetupCardInfo draws the current card; in activation
 * mode SetupCustomForActivation builds the player or character pickers. onClick handles
 * navigation, reopens this screen for an ally, and sends the chosen action through Offline or the
 * web API. Successful activations end in PostActivate, which records the phase and closes the
 * screen; onStop detaches both listeners.
 */
package garbeno.ambition.layout;

import garbeno.ambition.AIHelper;
import garbeno.ambition.ActionHelper;
import garbeno.ambition.Base;
import garbeno.ambition.CardHelper;
import garbeno.ambition.Cards;
import garbeno.ambition.CharacterStates;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Hexes;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.TutorialEvent;
import garbeno.ambition.animations.AnimationHelper;
import garbeno.ambition.listeners.OnSwipeTouchListener;
import garbeno.ambition.model.AssassinEffect;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.ThiefEffect;
import garbeno.ambition.model.UserGameInstance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleCardActivity extends AppCompatActivity implements View.OnClickListener {

    private HorizontalScrollView scrollCharacters;
    /**
     * grpSelectPlayers wraps the player list and is made visible only for cards that target other
     * players; layoutCharacters is the horizontal strip filled with selectable card images or
     * alliance tokens when scrollCharacters is shown.
     */
    private LinearLayout grpSelectPlayers, layoutCharacters;
    private ImageButton btnLeft, btnRight, btnClose;

    /**
     * imageToken overlays the card with a block or hex token. imageHex shows the Hexer's next hex
     * level, or a hex that stops this player using the card. imageAlly and imageDoppelgangerAlly
     * are tappable ally tokens that reopen this screen for the allied card.
     */
    private ImageView imageCard, imageToken, imageHex, imageAlly, imageDoppelgangerAlly;
    /**
     * cardInView is the card currently drawn from cardsAvailable. cardFromDeck is the top deck
     * card peeked during the Actor's second step. actorOrAllyCard is the player's last played
     * card, placed first in the Actor's strip so it can be kept.
     */
    private Card cardInView, cardFromDeck, actorOrAllyCard;
    /**
     * Both hold card IDs set by SetupCardInfo in activation mode: allyID is the ally of the card
     * in view, allyIDForDoppelganger the ally of the Doppelganger card. onClick reads them when
     * the matching token is tapped.
     */
    private String allyID, allyIDForDoppelganger;

    private RelativeLayout layoutCard, layoutTutorialCentre;

    private View mProgressView;
    private Button btnAction, btnPass;
    private RadioGroup radGroupPlayers;
    private TextView txtDescription, txtTitle, txtCountdown, txtTutorialCentre;
    /**
     * Mode string from the Intent: "1" pass, "2" play, "3" block, "4" activate, "FAQ" or "None".
     * Branches throughout compare against these literals, so a new mode needs handling in
     * onCreate, SetupCardInfo and onClick.
     */
    private String cardViewAction = "";
    /**
     * Cards the left and right arrows cycle through, parsed from the "CardViewName" extra.
     * onCreate checks it for null and empty before any view is set up for a card.
     */
    private List<Card> cardsAvailable = new ArrayList<>();
    /**
     * currentCardIndex always points into cardsAvailable and wraps at both ends in onClick.
     * processingClickViewId holds the ID of the view whose click is being handled; onClick ignores
     * a click with the same ID until its finally block resets it to 0.
     */
    private int currentCardIndex = 0, processingClickViewId = 0;
    /**
     * Strip images the player has picked, oldest first. When the list already holds cardsToSelect
     * entries, the click handlers drop the first entry before adding the new one, so the most
     * recent picks are kept.
     */
    private List<ImageView> cardsSelected = new ArrayList<>();
    /**
     * checkBoxesSelected counts ticked player check boxes for the Thief and Anarchist.
     * cardsToSelect is how many strip images must be picked before Activate is enabled: 1 for most
     * cards, 2 for the Hierophant, 0 when only the coin can be earned.
     */
    private int checkBoxesSelected = 0, cardsToSelect;
    /**
     * fromAlly marks a screen opened from an ally token; such a card is not shown as blocked and
     * is not stopped by a block. cardFromDeckShown marks that the Actor's deck card step is done.
     * playingAsDoppelganger and playingAsRevenant make the screen draw and check that character's
     * card instead of the card in view.
     */
    private boolean fromAlly, cardFromDeckShown = false, playingAsDoppelganger = false, playingAsRevenant = false;
    /**
     * Ambassador's first pick, the user ID to take a coin from; -1 until the first press of
     * Activate stores it.
     */
    private int ambassadorFirstSelection = -1;

    /**
     * Reads the Intent extras, hooks the countdown and turn-completed listeners (except in FAQ
     * mode), wires every view, picks the start card, draws it with SetupCardInfo, and then sets
     * the action button's text and state for the mode. Any exception is logged rather than
     * crashing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_single_card);

            Intent intent = getIntent();

            // A missing mode becomes "None", which later hides the action button, so the screen
            // works as a plain card viewer.
            cardViewAction = intent.getStringExtra("CardViewAction");
            if (cardViewAction == null) cardViewAction = "None";
            // The extra is a string of card IDs; GetTokenImageForSelection builds the same kind of
            // string by joining two IDs with a comma.
            cardsAvailable = CardHelper.GetCardsFromString(intent.getStringExtra("CardViewName"));
            String startCardID = intent.getStringExtra("CardViewStart");
            fromAlly = intent.getBooleanExtra("FromAlly", false);
            playingAsDoppelganger = intent.getBooleanExtra("PlayingAsDoppelganger", false);
            playingAsRevenant = intent.getBooleanExtra("PlayingAsRevenant", false);

            txtCountdown = findViewById(R.id.txtCountdown);

            // In FAQ mode the screen is not tied to a turn, so neither the countdown nor the
            // auto-close listener is attached.
            if (cardViewAction != null && !cardViewAction.equals("FAQ")) {
                // The countdown listener is attached only when a turn timer is running when the
                // screen opens.
                if (GameStatus.TurnTimeRemaining.get() > 0) {
                    GameStatus.TurnTimeRemaining.setOnIntegerChangeListener(newValue -> {
                        try {
                            // The countdown shows only while the main player still has to act this
                            // turn; once the turn is completed or the player is no longer active
                            // it is hidden.
                            if (GameStatus.MainPlayerActive && GameStatus.LastTurnCompleted.get() < GameStatus.GetCurrentTurnCode()) {
                                int secondsRemaining = GameStatus.TurnTimeRemaining.get();
                                // Shown from 30 seconds down and bold from 10 down. minutes stays
                                // 0, so seconds equals the remaining count: 25 gives "0:25" in
                                // normal type, 8 gives "0:08" in bold.
                                if (secondsRemaining < 31) {
                                    txtCountdown.setVisibility(View.VISIBLE);
                                    if (secondsRemaining < 11) {
                                        txtCountdown.setTypeface(null, Typeface.BOLD);
                                    } else {
                                        txtCountdown.setTypeface(null, Typeface.NORMAL);
                                    }
                                    long minutes = 0;
                                    long seconds = secondsRemaining - TimeUnit.MINUTES.toSeconds(minutes);
                                    txtCountdown.setText(String.format(Locale.US, "%d:%02d", minutes, seconds));
                                }
                            } else {
                                txtCountdown.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                        }
                    });
                }
                // Any change that brings LastTurnCompleted up to the current turn code closes the
                // screen, so a turn finished elsewhere does not leave this screen waiting for
                // input.
                GameStatus.LastTurnCompleted.setOnIntegerChangeListener(newValue -> {
                    try {
                        // the current turn has been completed, so we can automatically close this screen
                        if (newValue >= GameStatus.GetCurrentTurnCode()) finish();
                    } catch (Exception ex) {
                    }
                });
            }

            grpSelectPlayers = findViewById(R.id.grpSelectPlayers);
            scrollCharacters = findViewById(R.id.scrollCharacters);
            btnLeft = findViewById(R.id.btnLeft);
            btnLeft.setOnClickListener(this);
            btnRight = findViewById(R.id.btnRight);
            btnRight.setOnClickListener(this);
            mProgressView = findViewById(R.id.action_progress);
            layoutCard = findViewById(R.id.layoutCard);
            txtTutorialCentre = findViewById(R.id.tutorialCentre);
            btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(this);
            layoutTutorialCentre = findViewById(R.id.layoutTutorialCentre);
            // Tapping the tutorial overlay dismisses it and reapplies the full-screen flags, which
            // the system can drop while the user interacts.
            layoutTutorialCentre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutCharacters.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);

                    layoutTutorialCentre.setVisibility(View.GONE);
                }
            });

            // Looks up the start card by ID; if no card matches, currentCardIndex keeps its
            // default of 0 and the first card is shown.
            if (cardsAvailable != null && startCardID != null && !startCardID.equals("")) {
                for (int i = 0; i < cardsAvailable.size(); i++)
                    if (cardsAvailable.get(i).ID.equals(startCardID)) {
                        currentCardIndex = i;
                        break;
                    }
            } else {
                currentCardIndex = 0;
            }

            // With fewer than two cards there is nothing to step through; SetupCardInfo sets the
            // same rule again each time it runs.
            if (cardsAvailable == null || cardsAvailable.size() < 2) {
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
            }

            if (cardsAvailable != null && cardsAvailable.size() > 0) {

                layoutCharacters = findViewById(R.id.layoutCharacters);
                imageCard = findViewById(R.id.imageCard);

                // A swipe right steps back and a swipe left steps forward, by clicking the arrow
                // buttons. Only visible arrows are clicked, so a single card never moves, and the
                // click guard in onClick applies to swipes as well.
                layoutCard.setOnTouchListener(new OnSwipeTouchListener(SingleCardActivity.this) {
                    public void onSwipeRight() {
                        if (btnLeft.getVisibility() == View.VISIBLE) btnLeft.performClick();
                    }

                    public void onSwipeLeft() {
                        if (btnRight.getVisibility() == View.VISIBLE) btnRight.performClick();
                    }

                    public void onClick() {
                        layoutCard.performClick();
                    }
                });

                txtDescription = findViewById(R.id.txtDescription);
                txtDescription.setOnTouchListener(new OnSwipeTouchListener(SingleCardActivity.this) {
                    public void onSwipeRight() {
                        if (btnLeft.getVisibility() == View.VISIBLE) btnLeft.performClick();
                    }

                    public void onSwipeLeft() {
                        if (btnRight.getVisibility() == View.VISIBLE) btnRight.performClick();
                    }

                    public void onClick() {
                        txtDescription.performClick();
                    }
                });

                imageToken = findViewById(R.id.imageToken);

                imageAlly = findViewById(R.id.imageAlly);
                imageAlly.setOnClickListener(this);
                imageDoppelgangerAlly = findViewById(R.id.imageDoppelgangerAlly);
                imageDoppelgangerAlly.setOnClickListener(this);
                imageHex = findViewById(R.id.imageHex);

                radGroupPlayers = findViewById(R.id.radGroupPlayers);
                txtTitle = findViewById(R.id.txtTitle);
                btnPass = findViewById(R.id.btnPass);
                btnPass.setOnClickListener(this);
                btnAction = findViewById(R.id.btnAction);

                // Immersive full-screen flags hide the status and navigation bars while the card
                // is shown; onClick reapplies them on every click.
                imageCard.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

                // Must run before the mode switch. SetupCardInfo sets the button enabled and the
                // token visibility, and case "4" then overrides the button through
                // CheckActivationAllowed and reads the token in SetupCustomForActivation.
                SetupCardInfo();

                // Tutorial hints for each mode are shown only in round 1 of a tutorial game.
                if (cardViewAction != null && !cardViewAction.equals("None")  && !cardViewAction.equals("FAQ")) {
                    switch (cardViewAction) {
                        case "1":
                            btnAction.setText("Pass Left");
                            if (GameStatus.CurrentGameInstance.getTutorial() && GameStatus.CurrentGameInstance.getRoundNumber() == 1) {
                                ShowTutorialInfo(TutorialEvent.PassDetailed);
                            }
                            break;
                        case "2":
                            btnAction.setText("Play Card");
                            if (GameStatus.CurrentGameInstance.getTutorial() && GameStatus.CurrentGameInstance.getRoundNumber() == 1) {
                                ShowTutorialInfo(TutorialEvent.PlayDetailed);
                            }
                            break;
                        case "3":
                            // A silenced player cannot block, so the same button only moves the
                            // game on.
                            if (GameStatus.CurrentUserGameInstance.getSilenced()) btnAction.setText("Continue");
                            else btnAction.setText("Block Card");
                            if (GameStatus.CurrentGameInstance.getTutorial() && GameStatus.CurrentGameInstance.getRoundNumber() == 1) {
                                ShowTutorialInfo(TutorialEvent.BlockDetailed);
                            }
                            break;
                        // Activation is the only mode with a Pass button, because the player may
                        // choose not to reveal. The button starts disabled when the card is
                        // blocked or removed, and SetupCustomForActivation may disable it further
                        // until a target is chosen.
                        case "4":
                            btnPass.setVisibility(View.VISIBLE);
                            btnAction.setEnabled(CheckActivationAllowed());
                            btnAction.setText("Activate Card");
                            SetupCustomForActivation();

                            if (GameStatus.CurrentGameInstance.getTutorial() && GameStatus.CurrentGameInstance.getRoundNumber() == 1) {
                                ShowTutorialInfo(TutorialEvent.ActivateDetailed);
                            }
                            break;
                    }
                    // The click listener is attached only in an action mode; in "None" or "FAQ"
                    // mode the button is hidden.
                    btnAction.setOnClickListener(this);
                } else {
                    btnAction.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex,
                    "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Redraws everything for cardsAvailable at currentCardIndex: title, picture, description,
     * assistant hints, block or hex tokens and ally tokens. It runs from onCreate and after each
     * arrow step, so every view it touches must be reset here rather than assumed to be in its
     * initial state.
     */
    private void SetupCardInfo() {

        btnLeft.setVisibility(cardsAvailable.size() > 1 ? View.VISIBLE : View.GONE);
        btnRight.setVisibility(cardsAvailable.size() > 1 ? View.VISIBLE : View.GONE);
        // Outside tutorial games any hint left from the previous card is hidden first; the
        // branches below show it again when a hint applies.
        if (GameStatus.CurrentGameInstance == null || !GameStatus.CurrentGameInstance.getTutorial()) {
            layoutTutorialCentre.setVisibility(View.GONE);
        }
        cardInView = cardsAvailable.get(currentCardIndex);

        if (cardInView != null) {
            txtTitle.setText(cardInView.Name);

            // FAQ mode draws the card at size 3 with no state overlay and appends the FAQ only
            // when there is one: a description "D" with FAQ "F" becomes "D\n\nFAQ:\n\nF", while an
            // empty FAQ leaves "D".
            if (cardViewAction != null && cardViewAction.equals("FAQ")) {
                ImageView cardFacade = CardHelper.GetCardImage(SingleCardActivity.this, cardInView.Name,
                        3, CharacterStates.None);
                imageCard.setImageDrawable(cardFacade.getDrawable());

                String faq = CardHelper.GetFAQ(cardInView.ID);
                txtDescription.setText(String.format("%s%s", cardInView.Description, !faq.equals("") ? "\n\nFAQ:\n\n" + faq : ""));
                imageToken.setVisibility(View.GONE);
            } else {
				// When acting as the Revenant or Doppelganger, the picture and the blocked, buried
				// and removed checks use that character's card, while the text still comes from
				// the card being copied.
				Card cardToShow = cardInView;
                if (playingAsRevenant) cardToShow = CardHelper.GetCardByName(Cards.Revenant);
                else if (playingAsDoppelganger) cardToShow = CardHelper.GetCardByName(Cards.Doppelganger);
				
                // Buried is checked first, so a card that reports both buried and removed is drawn
                // as buried.
                CharacterStates characterState = CharacterStates.None;
                if (cardToShow.isBuried()) {
                    characterState = CharacterStates.Buried;
                } else if (cardToShow.isRemoved()) {
                    characterState = CharacterStates.Dead;
                }

                ImageView cardFacade = CardHelper.GetCardImage(SingleCardActivity.this, cardToShow.Name,
                        3, characterState);
                imageCard.setImageDrawable(cardFacade.getDrawable());

                // Re-enabled on every redraw so a disabled state from the previous card does not
                // carry over; later branches disable it again where needed.
                btnAction.setEnabled(true);

                txtDescription.setText(cardInView.Description);
                // Block mode: the silence message replaces the description; otherwise, with the
                // card assistant on outside tutorials, the first matching hint explains why
                // blocking this card would be wasted.
                if (cardViewAction != null && cardViewAction.equals("3")) {
                    if (GameStatus.CurrentUserGameInstance.getSilenced()) {
                        txtDescription.setText("You have been SILENCED by the wizard, and may not block a card this turn!");
                    } else if (GameStatus.CardAssistant && !GameStatus.CurrentGameInstance.getTutorial()) {
                        // The hand is a comma-separated ID string; a card held by the player can
                        // only be in play if the player played it, which the next check
                        // distinguishes.
                        if (cardInView.foundInIDs(GameStatus.CurrentUserGameInstance.getCardsHeld().split(","))) {
                            if (cardInView.ID.equals(GameStatus.CurrentUserGameInstance.getLastCardPlayed())) {
                                txtTutorialCentre.setText("You played this character yourself, so blocking it will prevent you from activating it!");
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            } else {
                                txtTutorialCentre.setText("You have this character in your hand, so blocking it will have no effect.");
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            }
                        } else if (GameStatus.CurrentGameInstance.isAlly(cardInView)) {
                            Card alliedWith = CardHelper.GetCardByID(GameStatus.CurrentGameInstance.allyOf(cardInView));
                            txtTutorialCentre.setText("This character is in an alliance with the " + alliedWith.Name);
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        } else if (cardInView.Name.equals(Cards.Huntsman.getName()) && GameStatus.CurrentUserGameInstance.IsFirstPlayer()) {
                            txtTutorialCentre.setText("As you are the first player, no one else will be able to earn coins by activating the Huntsman this round.");
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        } else if (cardInView.Name.equals(Cards.Knight.getName()) && GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) {
                            txtTutorialCentre.setText("There are no cards left to draw from the deck at the moment, so anyone activating the Knight won't get any benefit.");
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        } else if (cardInView.Name.equals(Cards.Revenant.getName())) {
                            // The Revenant needs three cards in hand, so if the cards not in the
                            // player's hand are at most two per other player, no one else can hold
                            // three. Example with 4 players: 8 cards in circulation and 2 in hand
                            // leave 6, and 6 <= 3*2 shows the hint; with 10 in circulation, 8 > 6
                            // and no hint is shown.
                            if (AIHelper.TotalCardsInCirculation() - CardHelper.GetCardsFromString(GameStatus.CurrentUserGameInstance.getCardsHeld()).size()
                                    <= ((GameStatus.NumberOfPlayers(false) - 1) * 2)) {
                                txtTutorialCentre.setText("None of the other players have enough cards in their hand to activate the Revenant.");
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            }
                        } else if (cardInView.Name.equals(Cards.Seeress.getName())) {
                            txtTutorialCentre.setText("Other players won't get any benefit from activating the seeress.");
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (cardViewAction != null && cardViewAction.equals("1")) {
                    // Pass mode hints: an alliance note comes first, then a note when a hex on the
                    // player stops the stealing or killing cards.
                    if (GameStatus.CardAssistant && !GameStatus.CurrentGameInstance.getTutorial()) {
                        if (GameStatus.CurrentGameInstance.isAlly(cardInView)) {
                            Card alliedWith = CardHelper.GetCardByID(GameStatus.CurrentGameInstance.allyOf(cardInView));
                            txtTutorialCentre.setText("This character is in an alliance with the " + alliedWith.Name);
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoStealing) &&
                                (cardInView.Name.equals(Cards.Thief.getName()) ||
                                        cardInView.Name.equals(Cards.Courtesan.getName()) ||
                                        cardInView.Name.equals(Cards.Cutthroat.toString()) ||
                                        cardInView.Name.equals(Cards.Thug.getName()))) {
                            txtTutorialCentre.setText("A hex has been placed on you which prevents you from stealing.");
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoKilling) &&
                                (cardInView.Name.equals(Cards.Assassin.getName()) ||
                                        cardInView.Name.equals(Cards.Cutthroat.getName()) ||
                                        cardInView.Name.equals(Cards.Gunman.getName()))) {
                            txtTutorialCentre.setText("A hex has been placed on you which prevents you from killing.");
                            layoutTutorialCentre.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (cardViewAction != null && cardViewAction.equals("2")) {
                    // A cursed player must replace the card they played: that card gets the curse
                    // message and a disabled button, and any other card in hand keeps its
                    // description and can be played.
                    if (GameStatus.CurrentUserGameInstance.getCursed()) {
                        if (GameStatus.CurrentUserGameInstance.getLastCardPlayed().equals(cardInView.ID)) {
                            txtDescription.setText("You have been CURSED by the Witch! You must select a different card to play instead, by using the arrows on each side of this screen to navigate between your cards.");
                            btnAction.setEnabled(false);
                        } else {
                            txtDescription.setText(cardInView.Description);
                            btnAction.setEnabled(true);
                        }
                    } else {
                        // Play mode hints apply only to unallied cards; an allied card gets the
                        // alliance note instead. The first matching condition wins, so order
                        // matters when several apply.
                        if (GameStatus.CardAssistant && !GameStatus.CurrentGameInstance.getTutorial()) {
                            if (!GameStatus.CurrentGameInstance.isAlly(cardInView)) {
                                if (cardInView.Name.equals(Cards.Cutthroat.getName()) && GameStatus.CurrentUserGameInstance.IsFirstPlayer()) {
                                    txtTutorialCentre.setText("As the first player, the Cutthroat won't have any characters to target.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Doppelganger.getName()) && GameStatus.CurrentUserGameInstance.IsFirstPlayer()) {
                                    txtTutorialCentre.setText("As the first player, the Doppelganger won't have any characters to copy.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Gambler.getName()) && GameStatus.CurrentUserGameInstance.getScore() == 0) {
                                    txtTutorialCentre.setText("You won't be able to activate the Gambler unless you have coins first.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Gunman.getName()) && GameStatus.CurrentGameInstance.CardsInDeckList().size() < 2) {
                                    txtTutorialCentre.setText("Activating the Gunman will have no effect if there are less than 2 cards left in the draw deck.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Huntsman.getName()) && !GameStatus.CurrentUserGameInstance.IsFirstPlayer()) {
                                    txtTutorialCentre.setText("Unless you are the first player, the Huntsman won't earn any coins.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Knight.getName()) &&
                                        GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) {
                                    txtTutorialCentre.setText("Activating the Knight will have no effect if there are no more cards to draw from the deck.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Necromancer.getName()) && GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                                    txtTutorialCentre.setText("There are currently no characters that the Necromancer can bring back from the graveyard.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Revenant.getName())) {
                                    // split(",") on an empty hand still gives one element, so an
                                    // empty hand counts as one card here and still shows the hint.
                                    if (GameStatus.CurrentUserGameInstance.getCardsHeld().split(",").length < 3) {
                                        txtTutorialCentre.setText("You don't have enough cards in your hand to activate the Revenant.");
                                        layoutTutorialCentre.setVisibility(View.VISIBLE);
                                    } else if (GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                                        txtTutorialCentre.setText("There are currently no characters in the graveyard for the Revenant to channel.");
                                        layoutTutorialCentre.setVisibility(View.VISIBLE);
                                    }
                                } else if (cardInView.Name.equals(Cards.Seeress.getName())) {
                                    txtTutorialCentre.setText("Activating the Seeress won't earn you any coins.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (cardInView.Name.equals(Cards.Spy.getName()) && GameStatus.CurrentUserGameInstance.getSpyPlayed()) {
                                    // Choosing the Spy again is allowed; only when cursed, with
                                    // the Spy not the card last played and fewer than three cards
                                    // in hand, does the text say it may be chosen for lack of
                                    // options.
                                    if (GameStatus.CurrentUserGameInstance.getCursed() && !GameStatus.CurrentUserGameInstance.getLastCardPlayed().equals(cardInView.ID) &&
                                            GameStatus.CurrentUserGameInstance.getCardsHeld().split(",").length < 3) {
                                        txtDescription.setText("The Spy may be chosen as you have no other options, but it still can't be activated in this round.");
                                        btnAction.setEnabled(true);
                                    } else {
                                        txtDescription.setText("You can still play the Spy, but it may not be activated twice in a row.");
                                        btnAction.setEnabled(true);
                                        txtTutorialCentre.setText("You can't activate the Spy again while you still have the spy token.");
                                        layoutTutorialCentre.setVisibility(View.VISIBLE);
                                    }
                                } else if (cardInView.Name.equals(Cards.Thug.getName()) && GameStatus.CurrentUserGameInstance.PositionInTurnOrder() == GameStatus.NumberOfPlayers(false)) {
                                    txtTutorialCentre.setText("The Thug will have no one to steal from, because you are the last player this round.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoStealing) &&
                                        (cardInView.Name.equals(Cards.Courtesan.getName()) ||
                                                cardInView.Name.equals(Cards.Cutthroat.toString()) ||
                                                cardInView.Name.equals(Cards.Thief.toString()) ||
                                                cardInView.Name.equals(Cards.Thug.toString()))) {
                                    txtTutorialCentre.setText("A hex has been placed on you which prevents you from stealing.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoKilling) &&
                                        (cardInView.Name.equals(Cards.Assassin.getName()) ||
                                                cardInView.Name.equals(Cards.Cutthroat.getName()) ||
                                                cardInView.Name.equals(Cards.Gunman.getName()))) {
                                    txtTutorialCentre.setText("A hex has been placed on you which prevents you from killing.");
                                    layoutTutorialCentre.setVisibility(View.VISIBLE);
                                }
                                // Only the play-mode hints flash, four times, to draw attention
                                // before the player commits a card.
                                if (layoutTutorialCentre.getVisibility() == View.VISIBLE) {
                                    AnimationHelper.FlashView(layoutTutorialCentre, 4);
                                }
                            } else {
                                Card alliedWith = CardHelper.GetCardByID(GameStatus.CurrentGameInstance.allyOf(cardInView));
                                txtTutorialCentre.setText("This character is in an alliance with the " + alliedWith.Name);
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // check if a token needs to be displayed (for blocking, a hex, or an ally)
                if (GameStatus.CurrentGameInstance != null && cardToShow.isBlocked() && fromAlly == false &&
                        (!GameStatus.CurrentUserGameInstance.getSpyPlayed() || cardViewAction.equals("4") == false)) {
                    // The block token appears when the shown card is blocked, the screen was not
                    // opened from an ally, and either the player holds no Spy token or this is not
                    // activation mode. A blocked card is dimmed to 30% opacity.
                    ImageView token = CardHelper.GetCardToken(SingleCardActivity.this, cardToShow.Name, false, false);
                    imageToken.setImageDrawable(token.getDrawable());
                    imageToken.setVisibility(View.VISIBLE);
                    imageCard.setAlpha(0.3F);
                    if (cardViewAction.equals("3")) {
                        btnAction.setEnabled(false); // no point blocking an already blocked card
                    }
                } else {
                    // Without a block, pass and play modes overlay a hex token when a hex on the
                    // player stops the card: the kill hex token for killing cards and the steal
                    // hex token for stealing cards.
                    imageToken.setVisibility(View.GONE);
                    if (cardViewAction.equals("1") || cardViewAction.equals("2")) {
                        if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoKilling) &&
                                (cardInView.Name.equals(Cards.Assassin.getName()) ||
                                        cardInView.Name.equals(Cards.Cutthroat.toString()) ||
                                        cardInView.Name.equals(Cards.Gunman.toString()))) {
                            imageToken.setImageResource(R.drawable.token_hex2);
                            imageToken.setVisibility(View.VISIBLE);
                        } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoStealing) &&
                                (cardInView.Name.equals(Cards.Courtesan.getName()) ||
                                        cardInView.Name.equals(Cards.Cutthroat.toString()) ||
                                        cardInView.Name.equals(Cards.Thief.toString()) ||
                                        cardInView.Name.equals(Cards.Thug.toString()))) {
                            imageToken.setImageResource(R.drawable.token_hex3);
                            imageToken.setVisibility(View.VISIBLE);
                        }
                    }
                    // Full opacity is restored because a blocked card seen earlier in the same
                    // screen leaves the picture dimmed.
                    imageCard.setAlpha(1.0F);

                    // Ally tokens are set only in activation mode on a screen not opened from an
                    // ally, so stepping from an ally's screen never chains into a further hop.
                    if (cardViewAction != null && cardViewAction.equals("4") && fromAlly == false) {
                        // When acting as the Doppelganger, the Doppelganger's own ally gets a
                        // second token; an empty ID from allyOf means no alliance.
                        if (playingAsDoppelganger) {
                            String alliedWithID = GameStatus.CurrentGameInstance.allyOf(cardToShow);
                            if (!alliedWithID.equals("")) {
                                allyIDForDoppelganger = alliedWithID;

                                Card card = CardHelper.GetCardByID(alliedWithID);
                                ImageView thisToken = CardHelper.GetCardToken(SingleCardActivity.this, card.Name, true, false);
                                imageDoppelgangerAlly.setImageDrawable(thisToken.getDrawable());
                                imageDoppelgangerAlly.setVisibility(View.VISIBLE);
                            }
                        }
                        // The card in view's ally is skipped when that card is the Doppelganger
                        // itself, because its ally is already covered by the Doppelganger token.
                        if (!cardInView.ID.equals(Cards.Doppelganger.getID())) {
                            String alliedWithID = GameStatus.CurrentGameInstance.allyOf(cardInView);
                            if (!alliedWithID.equals("")) {
                                allyID = alliedWithID;

                                Card allyCard = CardHelper.GetCardByID(alliedWithID);
                                ImageView thisToken = CardHelper.GetCardToken(SingleCardActivity.this, allyCard.Name, true, false);
                                imageAlly.setImageDrawable(thisToken.getDrawable());
                                imageAlly.setVisibility(View.VISIBLE);
                            }
                        }

                        // With both tokens showing they are spread across the card. The margins
                        // depend on imageCard.getWidth(), which is only known after layout, so the
                        // change is posted to run later. Example: a width of 400 gives the ally a
                        // left margin of 210 and the Doppelganger ally a right margin of 180.
                        if (imageAlly.getVisibility() == View.VISIBLE
                                && imageDoppelgangerAlly.getVisibility() == View.VISIBLE) {
                            new Handler().post(() -> {
                                RelativeLayout.LayoutParams thisParams = ((RelativeLayout.LayoutParams) imageAlly.getLayoutParams());
                                thisParams.setMargins((imageCard.getWidth() / 2) + 10, 0, -30, 0);
                                imageAlly.setLayoutParams(thisParams);

                                thisParams = ((RelativeLayout.LayoutParams) imageDoppelgangerAlly.getLayoutParams());
                                thisParams.setMargins(0, 0, (imageCard.getWidth() / 2) - 20, 0);
                                imageDoppelgangerAlly.setLayoutParams(thisParams);
                            });

                        }
                        // The ally hint is added only if no other hint is already showing, so an
                        // earlier warning is not overwritten.
                        if (GameStatus.CardAssistant && !GameStatus.CurrentGameInstance.getTutorial() &&
                                layoutTutorialCentre.getVisibility() != View.VISIBLE) {
                            if (imageAlly.getVisibility() == View.VISIBLE
                                    && imageDoppelgangerAlly.getVisibility() == View.VISIBLE) {
                                txtTutorialCentre.setText("This character and the Doppelganger are in alliances. Tap on either blue ally token to activate the ally instead.");
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            } else if (imageAlly.getVisibility() == View.VISIBLE) {
                                txtTutorialCentre.setText("This character is in an alliance. Tap on the blue ally token to activate the ally instead.");
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            } else if (imageDoppelgangerAlly.getVisibility() == View.VISIBLE) {
                                txtTutorialCentre.setText("The Doppelganger is in an alliance. Tap on the blue ally token to activate the ally instead.");
                                layoutTutorialCentre.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // The Hexer always shows the token for the next hex level: 1 and 2 pick their own
                // tokens and any other level the third token; without a game instance the first
                // token is used.
                if (cardInView.Name.equals(Cards.Hexer.getName())) {
                    if (GameStatus.CurrentGameInstance != null) {
                        if (GameStatus.CurrentGameInstance.NextHexLevel() == 1) {
                            imageHex.setImageResource(R.drawable.token_hex1);
                        } else if (GameStatus.CurrentGameInstance.NextHexLevel() == 2) {
                            imageHex.setImageResource(R.drawable.token_hex2);
                        } else {
                            imageHex.setImageResource(R.drawable.token_hex3);
                        }
                    } else {
                        imageHex.setImageResource(R.drawable.token_hex1);
                    }
                    imageHex.setVisibility(View.VISIBLE);
                } else if (cardViewAction != null && (cardViewAction.equals("1") || cardViewAction.equals("2"))) {
                    if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoStealing) &&
                            (cardInView.Name.equals(Cards.Courtesan.getName()) ||
                                    cardInView.Name.equals(Cards.Cutthroat.toString()) ||
                                    cardInView.Name.equals(Cards.Thief.toString()) ||
                                    cardInView.Name.equals(Cards.Thug.toString()))) {
                        imageHex.setImageResource(R.drawable.token_hex3);
                        imageHex.setVisibility(View.VISIBLE);
                    } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoKilling) &&
                            (cardInView.Name.equals(Cards.Assassin.getName()) ||
                                    cardInView.Name.equals(Cards.Cutthroat.getName()) ||
                                    cardInView.Name.equals(Cards.Gunman.getName()))) {
                        imageHex.setImageResource(R.drawable.token_hex2);
                        imageHex.setVisibility(View.VISIBLE);
                    } else {
                        imageHex.setVisibility(View.GONE);
                    }

                } else {
                    imageHex.setVisibility(View.GONE);
                }


            }
        }
    }

    /**
     * Returns false when the card is removed, or when it is blocked on a screen not opened from an
     * ally while the player holds no Spy token. Example: blocked with the Spy played returns true;
     * blocked, not from an ally and no Spy returns false. Every path that enables the action
     * button goes through here.
     */
    private boolean CheckActivationAllowed() {
		Card cardToActivate = cardInView;
        if (playingAsRevenant) cardToActivate = CardHelper.GetCardByName(Cards.Revenant);
        else if (playingAsDoppelganger) cardToActivate = CardHelper.GetCardByName(Cards.Doppelganger);
		
        return (!fromAlly && cardToActivate.isBlocked() && !GameStatus.CurrentUserGameInstance.getSpyPlayed()) == false &&
                (cardToActivate.isRemoved() == false);
    }

    /**
     * Builds the activation controls for the card in view: a player list for cards that target
     * players, a strip of characters for cards that target cards, or descriptive text with the
     * button state for the rest. It depends on SetupCardInfo having set imageToken, and it adds
     * views without clearing them, so it is only run once from onCreate.
     */
    private void SetupCustomForActivation() {
        if (cardInView.UserHasAccess() == false) {
            txtDescription.setText("Unfortunately you do not have access to this card.");
            btnAction.setEnabled(false);
            return;
        } else if (imageToken.getVisibility() == View.VISIBLE) {
            return;
        } else {
            // Checks the card last played, not the card in view: if the player no longer holds it,
            // for example after a swap, activation is refused.
            Card cardToActivate = CardHelper.GetCardByID(GameStatus.CurrentUserGameInstance.getLastCardPlayed());
            if (cardToActivate != null &&
                    CardHelper.GetCardsFromString(GameStatus.CurrentUserGameInstance.getCardsHeld()).contains(cardToActivate) == false) {
                txtDescription.setText("You no longer have this character, so it can't be activated.");
                btnAction.setEnabled(false);
                return;
            }
        }

        // Player-target cards start with Activate disabled and the player list visible; a
        // selection listener below enables it.
        if (cardInView.foundIn(new String[]{Cards.Courtesan.getName(), Cards.Hexer.getName(), Cards.Princess.getName(),
                Cards.Thief.getName(), Cards.Witch.getName(), Cards.Wizard.getName(), Cards.Ambassador.getName(),
                Cards.Inquisitor.getName(),
                Cards.Anarchist.getName()})) {
            btnAction.setEnabled(false);
            grpSelectPlayers.setVisibility(View.VISIBLE);
            if (cardInView.Name.equals(Cards.Ambassador.getName())) {
                txtDescription.setText("First select a player to take a coin from, then select the Activate button and choose who to give that coin to.");
            } else if (cardInView.Name.equals(Cards.Anarchist.getName())) {
                txtDescription.setText("Select the 2 players whose hands you would like to switch.");
            } else if (cardInView.Name.equals(Cards.Hexer.getName())) {
                if (GameStatus.CurrentGameInstance.NextHexLevel() == 1) {
                    txtDescription.setText("Select a player to hex and prevent them from being able to recruit (buy new cards).");
                } else if (GameStatus.CurrentGameInstance.NextHexLevel() == 2) {
                    txtDescription.setText("Select a player to hex and prevent them from being able to kill other characters.");
                }
                // The steal-hex wording is set in its own check after the level 1 and 2 wording.
                if (GameStatus.CurrentGameInstance.NextHexLevel() == 4) {
                    txtDescription.setText("Select a player to hex and prevent them from being able to steal coins from other players.");
                }
            } else if (cardInView.Name.equals(Cards.Inquisitor.getName())) {
                txtDescription.setText("Select a player to look at the cards in their hand.");
            } else if (cardInView.Name.equals(Cards.Princess.getName())) {
                txtDescription.setText("Select a player to receive a coin from the supply.");
            } else if (cardInView.Name.equals(Cards.Thief.getName())) {
                txtDescription.setText("Select 1 or 2 players to take coins from.");
            } else if (cardInView.Name.equals(Cards.Witch.getName())) {
                txtDescription.setText("Select a player to make them switch their played card with another card in their hand.");
            } else if (cardInView.Name.equals(Cards.Wizard.getName())) {
                txtDescription.setText("Select a player to silence until the end of the next turn.");
            } else if (cardInView.Name.equals(Cards.Courtesan.getName())) {
                // The Courtesan first picks an alliance to break, so its player list stays hidden
                // until the first press of Activate in onClick reveals it.
                grpSelectPlayers.setVisibility(View.GONE);
            }
            // Every other player is offered unless the card's filter below rejects them.
            for (UserGameInstance user : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                if (user.getUserID().equals(GameStatus.CurrentUserGameInstance.getUserID()) == false) {
                    boolean addToList = true;
                    if (cardInView.Name.equals(Cards.Thief.getName()) ||
                            cardInView.Name.equals(Cards.Courtesan.getName())) {
                        // Stealing needs an unprotected target with at least one coin, and no one
                        // is offered while the player carries the hex that stops stealing, which
                        // leads to the empty-list message further down.
                        addToList = user.getScore() >= 1 && user.getProtected() == false &&
                                GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoStealing) == false;
                    } else if (cardInView.Name.equals(Cards.Ambassador.getName())) {
                        addToList = user.getScore() >= 1 && user.getProtected() == false;
                    } else if (cardInView.Name.equals(Cards.Inquisitor.getName())) {
                        addToList = user.getProtected() == false;
                    } else if (cardInView.Name.equals(Cards.Witch.getName())) {
                        int currentUserPosition = GameStatus.CurrentUserGameInstance.getPlayerNo();
                        int firstPlayerPosition = GameStatus.CurrentGameInstance.getFirstPlayerNo();
                        int checkingUserPosition = user.getPlayerNo();
                        // The Witch can only target players who have not yet acted this round.
                        // Example: current 2 and first 4 offers only player 3; current 4 and first
                        // 2 offers player 1 and anyone after 4; when the current player is first,
                        // everyone is offered.
                        addToList = currentUserPosition == firstPlayerPosition ||
                                (currentUserPosition < firstPlayerPosition && checkingUserPosition > currentUserPosition && checkingUserPosition < firstPlayerPosition) ||
                                (currentUserPosition > firstPlayerPosition && (checkingUserPosition < firstPlayerPosition || checkingUserPosition > currentUserPosition));
                    }
                    if (addToList) {
                        // The Thief and Anarchist pick several players, so they get check boxes,
                        // placed in the same radio group and later read by walking its children;
                        // every other card gets single-choice radio buttons.
                        if (cardInView.Name.equals(Cards.Thief.getName()) || cardInView.Name.equals(Cards.Anarchist.getName())) {
                            CheckBox checkBox = new CheckBox(SingleCardActivity.this);
                            // Label example: a player with 1 coin and 3 cards reads "Name (1 coin,
                            // 3 cards)"; with 2 coins it reads "Name (2 coins, 3 cards)". The tag
                            // holds the user ID for the activation call.
                            checkBox.setText(String.format("%s (%s coin%s, %s cards)", user.getDisplayName(),
                                    user.getScore(), user.getScore() != 1 ? "s" : "", CardHelper.GetCardsFromString(user.getCardsHeld()).size()));
                            checkBox.setTag(user.getUserID());
                            checkBox.setTextColor(Color.WHITE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                checkBox.setTypeface(getResources().getFont(R.font.poor_richard));
                            } else {
                                checkBox.setTypeface(ResourcesCompat.getFont(this, R.font.poor_richard));
                            }
                            checkBox.setTextSize(19);

                            // Keeps checkBoxesSelected in step with the boxes: the Thief needs one
                            // or two players ticked and the Anarchist exactly two, and block or
                            // removal checks still apply.
                            checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                                if (checked) checkBoxesSelected++;
                                else checkBoxesSelected--;
                                if (cardInView.Name.equals(Cards.Thief.getName())) {
                                    btnAction.setEnabled((checkBoxesSelected == 1 || checkBoxesSelected == 2) && CheckActivationAllowed());
                                } else if (cardInView.Name.equals(Cards.Anarchist.getName())) {
                                    btnAction.setEnabled(checkBoxesSelected == 2 && CheckActivationAllowed());
                                }
                            });

                            radGroupPlayers.addView(checkBox);
                        } else {
                            RadioButton button = new RadioButton(SingleCardActivity.this);
                            button.setText(String.format("%s (%s coin%s, %s cards)", user.getDisplayName(),
                                    user.getScore(), user.getScore() != 1 ? "s" : "", CardHelper.GetCardsFromString(user.getCardsHeld()).size()));
                            button.setTag(user.getUserID());
                            button.setTextColor(Color.WHITE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                button.setTypeface(getResources().getFont(R.font.poor_richard));
                            } else {
                                button.setTypeface(ResourcesCompat.getFont(this, R.font.poor_richard));
                            }
                            button.setTextSize(19);
                            // Any radio choice enables Activate, subject to the block and removal
                            // checks.
                            button.setOnCheckedChangeListener((compoundButton, b) -> btnAction.setEnabled(CheckActivationAllowed()));
                            radGroupPlayers.addView(button);
                        }
                    }
                }
            }
            // An empty list gets a card-specific explanation; cards that still pay out when
            // nothing can be targeted stay activatable.
            if (radGroupPlayers.getChildCount() == 0) {
                if (cardInView.Name.equals(Cards.Witch.getName())) {
                    txtDescription.setText("As you are the last player to activate, there is no one left to curse.");
                    btnAction.setEnabled(CheckActivationAllowed());
                } else if (cardInView.Name.equals(Cards.Inquisitor.getName())) {
                    // "opponents'" is used with more than two players and "opponent's" with two.
                    txtDescription.setText(String.format("The mercenary is preventing you from looking at your opponent%s cards.", GameStatus.NumberOfPlayers(false) > 2 ? "s'" : "'s"));
                    btnAction.setEnabled(false);
                } else if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoStealing) &&
                        (cardInView.Name.equals(Cards.Thief.getName()) ||
                                cardInView.Name.equals(Cards.Courtesan.getName()))) {
                    txtDescription.setText("The hex placed on you prevents you from stealing coins. Kill, banish, or bury the Hexer to remove your hex.");
                    // The Courtesan can still break an alliance while hexed, so it stays
                    // activatable; the Thief has nothing left to do and shows the steal hex token.
                    if (cardInView.Name.equals(Cards.Courtesan.getName())) {
                        btnAction.setEnabled(CheckActivationAllowed());
                    } else {
                        btnAction.setEnabled(false);
                        imageToken.setImageResource(R.drawable.token_hex3);
                        imageToken.setVisibility(View.VISIBLE);
                    }
                } else {
                    txtDescription.setText("None of the players have unprotected coins for you to take if you choose to activate this card.");
                    btnAction.setEnabled(CheckActivationAllowed());
                }
            }
        }
        // The hex that stops killing is checked after the player list, so it disables the killing
        // cards whatever was set above.
        if (GameStatus.CurrentUserGameInstance.Hexed(Hexes.NoKilling) &&
                (cardInView.Name.equals(Cards.Assassin.getName()) ||
                        cardInView.Name.equals(Cards.Cutthroat.toString()) ||
                        cardInView.Name.equals(Cards.Gunman.toString()))) {
            txtDescription.setText("The hex placed on you prevents you from killing. Kill, banish, or bury the Hexer to remove your hex.");
            btnAction.setEnabled(false);
            imageToken.setImageResource(R.drawable.token_hex2);
            imageToken.setVisibility(View.VISIBLE);
        } else if ((cardInView.Name.equals(Cards.Assassin.getName()) || cardInView.Name.equals(Cards.Bodyguard.toString())) &&
                GameStatus.CurrentUserGameInstance.getSilenced()) {
            txtDescription.setText("You have been silenced, and may not name the character. If you activate the card you will still receive a coin.");
            btnAction.setEnabled(CheckActivationAllowed());
            cardsToSelect = 0;
        } else if (cardInView.foundIn(new String[]{Cards.Actor.getName(), Cards.Assassin.getName(), Cards.Bodyguard.toString(),
                Cards.Courtesan.getName(), Cards.Hierophant.getName(), Cards.Cutthroat.getName(),
                Cards.Necromancer.getName(), Cards.Gravedigger.getName(), Cards.Revenant.getName(),
                Cards.Priest.getName()})) {
            // Cards in this group pick from a strip of characters; one pick unless the card is the
            // Hierophant, which joins two.
            scrollCharacters.setVisibility(View.VISIBLE);
            cardsToSelect = 1;
            if (cardInView.Name.equals(Cards.Hierophant.getName())) cardsToSelect = 2;

            if (cardInView.Name.equals(Cards.Actor.getName())) {
                // The Actor is enabled at once: the first press reveals the top deck card and the
                // second confirms. With an empty deck cardFromDeckShown is set now, so the first
                // press activates straight away.
                btnAction.setEnabled(CheckActivationAllowed());
                if (GameStatus.CurrentGameInstance.getCardsInDeck() != null && GameStatus.CurrentGameInstance.getCardsInDeck().length() > 0)
                    txtDescription.setText("After activating you can select a card to keep. The other card will be returned to the deck. Then click the button again to confirm your selection.");
                else {
                    txtDescription.setText("Even though there are no more cards left in the deck, you may still activate the actor to earn a coin by clicking the activate button.");
                    cardFromDeckShown = true;
                }
                // show actor's own card as first card
                actorOrAllyCard = CardHelper.GetCardByID(GameStatus.CurrentUserGameInstance.getLastCardPlayed());
                ImageView actorImage = GetCardImageForSelection(actorOrAllyCard);
                layoutCharacters.addView(actorImage);
            } else {
                btnAction.setEnabled(false);
                if (cardInView.Name.equals(Cards.Assassin.getName())) {
                    txtDescription.setText("Select a character to assassinate. Note that the assassination attempt may fail in certain conditions - check the character screen to understand how that could happen.");
                } else if (cardInView.Name.equals(Cards.Bodyguard.toString())) {
                    txtDescription.setText("Select an additional card to be blocked this turn.");
                } else if (cardInView.Name.equals(Cards.Courtesan.getName())) {
                    txtDescription.setText("First select an alliance to break up, then click the activate button before stealing a coin.");
                } else if (cardInView.Name.equals(Cards.Cutthroat.getName())) {
                    txtDescription.setText("Select a character to kill and send to the graveyard.");
                } else if (cardInView.Name.equals(Cards.Hierophant.getName())) {
                    txtDescription.setText("Select 2 characters to join together.");
                } else if (cardInView.Name.equals(Cards.Priest.getName())) {
                    txtDescription.setText("Select a character to banish from the table.");
                }

                // The Courtesan's strip lists alliances; with none it falls back to a coin-only
                // activation with no selection required.
                if (cardInView.Name.equals(Cards.Courtesan.getName())) {
                    // show allies
                    if (GameStatus.CurrentGameInstance.Allies().size() > 0) {
                        for (Pair<String, String> allyPair : GameStatus.CurrentGameInstance.Allies()) {
                            ImageView tokenImage = GetTokenImageForSelection(allyPair);
                            layoutCharacters.addView(tokenImage);
                        }
                    } else {
                        txtDescription.setText("There are no alliances to break up. Click the activate button before stealing a coin.");
                        cardsToSelect = 0;
                        btnAction.setEnabled(CheckActivationAllowed());
                    }
                } else if (cardInView.foundIn(new String[]{Cards.Necromancer.getName(), Cards.Gravedigger.getName(), Cards.Revenant.getName()})) {
                    // Equal lengths of the buried and removed ID strings mean there is no unburied
                    // character in the graveyard; the Gravedigger still pays a coin, while the
                    // Necromancer and Revenant are disabled.
                    if (cardInView.Name.equals(Cards.Gravedigger.getName()) && GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                        if (GameStatus.CurrentGameInstance.getBuriedCards().equals(""))
                            txtDescription.setText("There are no characters in the graveyard at the moment, but you will still get a coin if you activate the gravedigger.");
                        else
                            txtDescription.setText("All the characters in the graveyard have already been buried, but you will still get a coin if you activate the gravedigger.");
                        cardsToSelect = 0;
                        btnAction.setEnabled(CheckActivationAllowed());
                    } else if (cardInView.Name.equals(Cards.Necromancer.getName()) && GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                        if (GameStatus.CurrentGameInstance.getBuriedCards().equals(""))
                            txtDescription.setText("There are no characters in the graveyard at the moment, so you are not able to activate the necromancer.");
                        else
                            txtDescription.setText("All the characters in the graveyard have already been buried, so you are not able to activate the necromancer.");
                        btnAction.setEnabled(false);
                    } else if (cardInView.Name.equals(Cards.Revenant.getName()) &&
                            (GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length() ||
                                    GameStatus.CurrentUserGameInstance.getCardsHeld().split(",").length < 3)) {
                        if (GameStatus.CurrentUserGameInstance.getCardsHeld().split(",").length < 3)
                            txtDescription.setText("You need to have more than 2 cards in your hand to be able to activate the revenant.");
                        else if (GameStatus.CurrentGameInstance.getBuriedCards().equals(""))
                            txtDescription.setText("There are no characters in the graveyard at the moment, so you are not able to activate the revenant.");
                        else
                            txtDescription.setText("All the characters in the graveyard have already been buried, so you are not able to activate the revenant.");
                        btnAction.setEnabled(false);
                    } else {
                        if (cardInView.Name.equals(Cards.Gravedigger.getName())) {
                            txtDescription.setText("Select a character to bury.");
                        } else if (cardInView.Name.equals(Cards.Necromancer.getName())) {
                            txtDescription.setText("Select a buried character to raise from the dead and put into your hand.");
                        } else if (cardInView.Name.equals(Cards.Revenant.getName())) {
                            txtDescription.setText("Select a dead character to use their powers, after which the revenant's work is done, and he returns to the deck.");
                        }
                        // show dead cards
                        for (Card card : GameStatus.CurrentGameInstance.RemovedCardsList()) {
                            ImageView otherCandidateCard = GetCardImageForSelection(card);
                            // Inside this branch the card is always the Gravedigger, Necromancer
                            // or Revenant, so only removed cards that are not buried are added.
                            if ((cardInView.Name.equals(Cards.Gravedigger.getName()) || cardInView.Name.equals(Cards.Revenant.getName()) || cardInView.Name.equals(Cards.Necromancer.getName())) == false || card.isBuried() == false) {
                                layoutCharacters.addView(otherCandidateCard);
                            }
                        }
                    }
                } else if (cardInView.Name.equals(Cards.Cutthroat.getName())) {
                    // show list of all characters activated this round (other than user)
                    List<Card> cards = GameStatus.CurrentGameInstance.CutthroatTargets();
                    for (Card card : cards) {
                        ImageView candidateCard = GetCardImageForSelection(card);
                        layoutCharacters.addView(candidateCard);
                    }
                    if (cards.size() < 1) {
                        if (GameStatus.CurrentGameInstance.AllCardsPlayedThatWereActivatedThisRound().size() > 0)
                            txtDescription.setText("None of the characters activated this round can be targeted by the cutthroat. When the mercenary, actor, or revenant powers are activated, then that character can't be targeted. This is also the case if the player has 2 cards and there are no cards left to draw from the deck.");
                        else
                            txtDescription.setText("No characters have been activated yet this round, so you aren't able to activate the cutthroat.");
                        btnAction.setEnabled(false);
                    }
                } else {
                    // show remaining cards
                    for (Card card : GameStatus.CurrentGameInstance.RemainingCardsList()) {
                        if (cardInView.equals(card)) continue; // skip active card
                        ImageView otherCandidateCard = GetCardImageForSelection(card);
                        if (cardInView.Name.equals(Cards.Bodyguard.toString())) {
                            if (card.isBlocked() == false) {
                                layoutCharacters.addView(otherCandidateCard);
                            }
                        } else if (cardInView.Name.equals(Cards.Assassin.getName())) {
                            layoutCharacters.addView(otherCandidateCard);
                        } else if (cardInView.Name.equals(Cards.Priest.getName())) {
                            if (card.foundInIDs(new String[]{Cards.Necromancer.getID(), Cards.Revenant.getID(), Cards.Hexer.getID(),
                                    Cards.Witch.getID(), Cards.Wizard.getID(), Cards.Doppelganger.getID()})) {
                                layoutCharacters.addView(otherCandidateCard);
                            }
                        } else if (cardInView.Name.equals(Cards.Hierophant.getName())) {
                            if (!GameStatus.CurrentGameInstance.isAlly(card) && !card.Name.equals(Cards.Revenant.toString())) {
                                layoutCharacters.addView(otherCandidateCard);
                            }
                        }
                    }
                    // No candidates turns the activation into coin-only with cardsToSelect 0; the
                    // Hierophant needs two, so a single candidate is treated the same way.
                    if (layoutCharacters.getChildCount() == 0) {
                        if (cardInView.Name.equals(Cards.Bodyguard.toString())) {
                            txtDescription.setText("There are no more characters available to block. You can however still earn a coin.");
                        } else if (cardInView.Name.equals(Cards.Assassin.getName())) {
                            txtDescription.setText("There are no more characters available to assassinate. You can however still earn a coin.");
                        } else if (cardInView.Name.equals(Cards.Priest.getName())) {
                            txtDescription.setText("There are no more characters available to banish. You can however still earn a coin.");
                        } else if (cardInView.Name.equals(Cards.Hierophant.getName())) {
                            txtDescription.setText("There are no more characters to join in an alliance. You can however still earn a coin.");
                        }
                        cardsToSelect = 0;
                        btnAction.setEnabled(CheckActivationAllowed());
                    } else if (layoutCharacters.getChildCount() == 1 && cardInView.Name.equals(Cards.Hierophant.getName())) {
                        txtDescription.setText("There are not enough characters to join in an alliance. You can however still earn a coin.");
                        cardsToSelect = 0;
                        btnAction.setEnabled(CheckActivationAllowed());
                    }
                }
            }
        } else if (cardInView.Name.equals(Cards.Huntsman.getName())) {
            // Holding the first player seat is what the description calls the Scarab of Power:
            // activation is worth 3 coins there and none elsewhere.
            if (GameStatus.CurrentUserGameInstance.getPlayerNo().equals(GameStatus.CurrentGameInstance.getFirstPlayerNo()))
                txtDescription.setText("As the current holder of the Scarab of Power, you will gain 3 coins from the supply if you choose to activate this card.");
            else
                txtDescription.setText("As you do not have the Scarab of Power, you will not gain any coins if you choose to activate this card.");
        } else if (cardInView.Name.equals(Cards.Seeress.getName())) {
            txtDescription.setText("This card has no effect when activated.");
        } else if (cardInView.Name.equals(Cards.Knight.getName()) && GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) {
            txtDescription.setText("There are no cards left in the deck to draw. The knight now behaves in the same way as the seeress, where the first player gets coins if the knight is passed around the table and back to them in the pass phase.");
        } else if (cardInView.Name.equals(Cards.Gunman.getName()) && GameStatus.CurrentGameInstance.CardsInDeckList().size() < 2) {
            txtDescription.setText("There aren't enough cards left in the draw deck, so this card can not be activated.");
            btnAction.setEnabled(false);
        } else if (cardInView.Name.equals(Cards.Spy.getName()) && GameStatus.CurrentUserGameInstance.getSpyPlayed()) {
            btnAction.setEnabled(false);
            txtDescription.setText("As you activated the spy in the previous round, you are not able to activate the spy again in this round.");
        } else if (cardInView.Name.equals(Cards.Prince.getName())) {
            if (GameStatus.CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByName(Cards.King)))
                txtDescription.setText("The king no longer stands in your way! You will gain 3 coins if you activate this card.");
            else
                txtDescription.setText("The king still lives. You will gain 1 coin if you activate this card.");
        } else if (cardInView.Name.equals(Cards.Doppelganger.getName()) && GameStatus.CurrentGameInstance.LastCardActivatedThisRound().equals("")) {
            btnAction.setEnabled(false);
            txtDescription.setText("As no other cards have been activated yet this round, you are not able to activate the doppelganger.");
        } else if (cardInView.Name.equals(Cards.Thug.getName()) && GameStatus.CurrentUserGameInstance.PlayersAfter() < 1) {
            txtDescription.setText("As there isn't anyone left to activate after you this round, the thug won't be able to gain any coins.");
        } else if (cardInView.Name.equals(Cards.Investor.getName())) {
            // Example: an investment value of 1 reads "1 coin", a value of 3 reads "3 coins".
            txtDescription.setText("A successful activation of the investor would gain " + GameStatus.CurrentGameInstance.getInvestmentValue().toString() + " coin" + (GameStatus.CurrentGameInstance.getInvestmentValue() <= 1 ? "" : "s") + ", and the investment amount would increase by another 1.");
        } else if (cardInView.Name.equals(Cards.Gambler.getName())) {
            if (GameStatus.CurrentUserGameInstance.getScore() > 0) {
                txtDescription.setText("The gambler flips a coin. You either lose 1 coin or earn two coins. GOOD LUCK!");
            } else {
                txtDescription.setText("You can't gamble without any coins!");
                btnAction.setEnabled(false);
            }
        } else if (cardInView.Name.equals(Cards.Other.getName()) || cardInView.Available == false) {
            btnAction.setEnabled(false);
        }
    }

    /**
     * Builds a size-2 card image tagged with the card ID for a selection strip. Selection is shown
     * only through padding: 55 above and below when unselected, none when selected. The Revenant
     * does not select: tapping a dead card reopens this screen in activation mode acting as that
     * character, and this screen closes.
     */
    private ImageView GetCardImageForSelection(Card thisCard) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView candidateCard = CardHelper.GetCardImage(SingleCardActivity.this, thisCard.Name, 2, CharacterStates.None);
        candidateCard.setAdjustViewBounds(true);
        candidateCard.setLayoutParams(layoutParams);
        candidateCard.setTag(thisCard.ID);
        candidateCard.setPadding(0, 55, 5, 55);
        candidateCard.setOnClickListener(view -> {
            if (cardInView.Name.equals(Cards.Revenant.getName())) {
                Intent intent = new Intent(SingleCardActivity.this, SingleCardActivity.class);
                intent.putExtra("CardViewAction", "4");
                intent.putExtra("PlayingAsRevenant", true);
                // When the Revenant channels the Doppelganger, the new screen shows the last card
                // activated this round, or the Doppelganger itself if none has been activated,
                // with both flags set.
                if (thisCard.ID.equals(Cards.Doppelganger.getID())) {
                    intent.putExtra("PlayingAsDoppelganger", true);
                    String lastCard = GameStatus.CurrentGameInstance.LastCardActivatedThisRound();
                    if (lastCard.equals("")) lastCard = thisCard.ID;
                    intent.putExtra("CardViewStart", lastCard);
                    intent.putExtra("CardViewName", lastCard);
                } else {
                    intent.putExtra("CardViewStart", thisCard.ID);
                    intent.putExtra("CardViewName", thisCard.ID);
                }
                startActivity(intent);
                finish();
            } else {
                // A new pick beyond cardsToSelect replaces the oldest pick. Example for the
                // Hierophant with 2: tapping A, B then C leaves B and C selected. Tapping a
                // selected image unselects it.
                if (cardsSelected.contains(view) == false) {
                    if (cardsSelected != null && cardsSelected.size() >= cardsToSelect) {
                        cardsSelected.get(0).setPadding(0, 55, 5, 55);
                        cardsSelected.remove(0);
                    }
                    view.setPadding(0, 0, 5, 0);
                    cardsSelected.add((ImageView) view);
                } else {
                    view.setPadding(0, 55, 5, 55);
                    cardsSelected.remove(view);
                }
                // Activate needs exactly cardsToSelect picks as well as passing the block and
                // removal checks.
                btnAction.setEnabled(CheckActivationAllowed() && cardsSelected.size() == cardsToSelect);
            }
        });
        return candidateCard;
    }

    /**
     * Builds a tappable alliance token for the Courtesan from an ID pair. The pair is joined with
     * a comma so CardHelper can parse both cards, and the tag joins them with a hyphen, which
     * onClick sends as the alliance to break. Selection works like the card strip, with different
     * right padding.
     */
    private ImageView GetTokenImageForSelection(Pair<String, String> allyPair) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        List<Card> cards = CardHelper.GetCardsFromString(allyPair.first + "," + allyPair.second);
        ImageView allyImage = CardHelper.GetAlliedTokenImage(SingleCardActivity.this, cards.get(0).Name, cards.get(1).Name);
        allyImage.setAdjustViewBounds(true);
        allyImage.setLayoutParams(layoutParams);
        allyImage.setTag(allyPair.first + "-" + allyPair.second);
        allyImage.setPadding(0, 55, 5, 55);
        allyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardsSelected.contains(view) == false) {
                    if (cardsSelected != null && cardsSelected.size() >= cardsToSelect) {
                        cardsSelected.get(0).setPadding(0, 55, 50, 55);
                        cardsSelected.remove(0);
                    }
                    view.setPadding(0, 0, 50, 0);
                    cardsSelected.add((ImageView) view);
                } else {
                    view.setPadding(0, 55, 5, 55);
                    cardsSelected.remove(view);
                }
                btnAction.setEnabled(CheckActivationAllowed() && cardsSelected.size() == cardsToSelect);
            }
        });
        return allyImage;
    }

    /**
     * Marks the current game phase as completed by the main user, then always finishes the screen
     * through finally, even if reading the phase throws.
     */
    private void PostActivate(final boolean lastPlayerForCallback) {
        try {
            GameStatus.MainUserPhaseCompleted = GameStatus.CurrentGameInstance.getGamePhase();
        } catch (Exception ex) {
            ExceptionHelper.LogException(SingleCardActivity.this, ex,
                    "PostActivateOrPass", ExceptionHelper.DefaultErrorMessage);
        } finally {
            finish();
        }
    }

    /**
     * Hides the action, pass and arrow buttons and fades the progress indicator in or out over the
     * platform's short animation time. The listener sets the final visibility after the fade.
     */
    private void showProgress(final boolean show) {
        try {

            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            if (show) {
                btnAction.setVisibility(View.GONE);
                btnPass.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
            }
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception error) {
            ExceptionHelper.LogException(SingleCardActivity.this, error, "Show progress", "");
        }
    }

    /**
     * Shows the round-one tutorial text for the given phase in the centre overlay; onCreate calls
     * it only in round 1 of a tutorial game.
     */
    private void ShowTutorialInfo(TutorialEvent event) {
        layoutCharacters.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        switch (event) {
            case PassDetailed:
                txtTutorialCentre.setText("Whenever you see this screen, you will see arrows on the left and right if there is more than 1 character to view. Either select these arrows or swipe left or right to move between the characters.\n\nIn the pass phase, you must choose which of the cards in your hand you want to pass to the player on your left.");
                layoutTutorialCentre.setVisibility(View.VISIBLE);
                break;
            case PlayDetailed:
                txtTutorialCentre.setText("Choose 1 of the characters in your hand to play this round. If it is blocked by another player then you won't be able to activate it later, but if not you will get a chance to activate the chosen character during the activation phase.");
                layoutTutorialCentre.setVisibility(View.VISIBLE);
                break;
            case BlockDetailed:
                txtTutorialCentre.setText("In the block phase, you must choose 1 character to block. This will prevent that character from being activated this round. In the first round, it's a good idea to either choose a high value character, or the character that you passed earlier in the round, because you know that card is definitely in play.");
                layoutTutorialCentre.setVisibility(View.VISIBLE);
                break;
            case ActivateDetailed:
                txtTutorialCentre.setText("The ACTIVATE phase is when you can activate your character. If you see a red circular block token over the picture of the character, it means that your character has been blocked and may not be activated this round, so you'll have to select the PASS button. Otherwise you have the option of activating (revealing your card and claiming the benefit) or passing (keeping your card hidden).");
                layoutTutorialCentre.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles every button and ally token on the screen. Close and the arrows act locally, ally
     * tokens relaunch this screen, Pass sends a pass, and the action button sends the mode's
     * action; activation may take two presses for the Actor, Courtesan and Ambassador. Any
     * exception is logged, and the finally block clears the click guard.
     */
    @Override
    public void onClick(View view) {
        try {

            imageCard.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);

            // A click on the view whose click is still being handled is dropped; the guard is
            // cleared in finally, so the next separate click goes through.
            if (processingClickViewId != view.getId()) {
                processingClickViewId = view.getId();
            } else {
                return;
            }

            if (view.getId() == R.id.btnClose) {
                finish();
                return;
            }

            if (view.getId() == R.id.btnLeft) {
                // Arrows wrap around: with 3 cards, left from index 0 goes to 2 and right from
                // index 2 goes to 0.
                if (currentCardIndex > 0) currentCardIndex--;
                else currentCardIndex = cardsAvailable.size() - 1;

                SetupCardInfo();
                return;
            } else if (view.getId() == R.id.btnRight) {
                if (currentCardIndex < cardsAvailable.size() - 1) currentCardIndex++;
                else currentCardIndex = 0;

                SetupCardInfo();
                return;
            } else if (view.getId() == R.id.imageAlly && cardViewAction.equals("4")) {
                Intent intent = new Intent(SingleCardActivity.this, SingleCardActivity.class);
                intent.putExtra("CardViewAction", "4");

                if (allyID.equals(Cards.Doppelganger.getID())) {
                    intent.putExtra("PlayingAsDoppelganger", true);
                    String lastCard = GameStatus.CurrentGameInstance.LastCardActivatedThisRound();
                    if (lastCard.equals("")) lastCard = allyID;
                    intent.putExtra("CardViewStart", lastCard);
                    intent.putExtra("CardViewName", lastCard);
                } else {
                    intent.putExtra("CardViewStart", allyID);
                    intent.putExtra("CardViewName", allyID);
                }
                intent.putExtra("FromAlly", true);

                startActivity(intent);
                finish();
                return;
            } else if (view.getId() == R.id.imageDoppelgangerAlly && cardViewAction.equals("4")) {
                Intent intent = new Intent(SingleCardActivity.this, SingleCardActivity.class);
                intent.putExtra("CardViewAction", "4");
                intent.putExtra("CardViewStart", allyIDForDoppelganger);
                intent.putExtra("CardViewName", allyIDForDoppelganger);
                intent.putExtra("FromAlly", true);

                startActivity(intent);
                finish();
                return;
            }

            // Passing in activation clears the active flag before the request, so the countdown
            // hides at its next tick.
            if (view.getId() == R.id.btnPass) {
                layoutTutorialCentre.setVisibility(View.GONE);
                GameStatus.MainPlayerActive = false;

                showProgress(true);
                ActionHelper.ActivationPass(this, SingleCardActivity.this);
                return;
            }

            if (view.getId() == R.id.btnAction) {
                    layoutTutorialCentre.setVisibility(View.GONE);
                    if (cardViewAction.equals("1")) {
                        GameStatus.MainPlayerActive = false;
                        showProgress(true);
                        ActionHelper.PassCard(SingleCardActivity.this, cardInView.ID, this);
                    } else if (cardViewAction.equals("2")) {
                        showProgress(true);

                        // A cursed player swaps their played card. Offline the choice is stored
                        // locally; online it goes to the server and the returned game replaces
                        // local state. Either way the curse is cleared for every player,
                        // CurseRemoved is raised and the screen closes.
                        if (GameStatus.CurrentUserGameInstance.getCursed()) {
                            if (GameStatus.OfflineMode.get()) {
                                // store choice
                                Offline.ChangeCard(GameStatus.CurrentUserGameInstance.getUserID(), cardInView.ID);

                                // refresh
                                GameStatus.CurrentUserGameInstance.setCursed(false);
                                GameStatus.CurrentUserGameInstance.ViewingCurseScreen = false;
                                for (UserGameInstance user : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                                    user.setCursed(false);
                                    user.ViewingCurseScreen = false;
                                }
                                GameStatus.CurseRemoved = true;
                                SoundHelper.PlayCardSound(SingleCardActivity.this);
                                finish();
                            } else {
                                GameStatus.ProcessingAction.set(true);
                                Base.getWebAPIService().changeCard(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                        cardInView.ID).enqueue(new Callback<GameInstance>() {
                                    @Override
                                    public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
                                        try {
                                            if (response.isSuccessful() && response.body() != null) {
                                                GameInstance gameInstance = response.body();
                                                // Game state is copied only when the response
                                                // carries more than one player instance, so a
                                                // partial response does not replace the local game.
                                                if (gameInstance.getUserGameInstances() != null && gameInstance.getUserGameInstances().size() > 1) {
                                                    GameStatus.CurrentGameInstance.CopyFrom(gameInstance);

                                                    // update current user game instance
                                                    for (UserGameInstance userGameInstance : gameInstance.getUserGameInstances()) {
                                                        if (userGameInstance.getUserID().equals(GameStatus.MainUserID.get())) {
                                                            GameStatus.CurrentUserGameInstance = userGameInstance;
                                                            break;
                                                        }
                                                    }
                                                }

                                                // refresh
                                                GameStatus.CurrentUserGameInstance.setCursed(false);
                                                GameStatus.CurrentUserGameInstance.ViewingCurseScreen = false;
                                                for (UserGameInstance user : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                                                    user.setCursed(false);
                                                    user.ViewingCurseScreen = false;
                                                }
                                                GameStatus.CurseRemoved = true;

                                                GameStatus.ProcessingAction.set(false);
                                                SoundHelper.PlayCardSound(SingleCardActivity.this);
                                                finish();
                                            } else {
                                                // On an error response the screen stays open and
                                                // only the error text, or "N/A", is logged.
                                                GameStatus.ProcessingAction.set(false);
                                                ExceptionHelper.LogException(SingleCardActivity.this, new Exception(
                                                                response.errorBody() == null ? "N/A" : response.errorBody().string()), "Change card",
                                                        ExceptionHelper.DefaultErrorMessage);
                                            }
                                        } catch (Exception e) {
                                            GameStatus.ProcessingAction.set(false);
                                            ExceptionHelper.LogException(SingleCardActivity.this, e, "Change card",
                                                    ExceptionHelper.DefaultErrorMessage);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GameInstance> call, Throwable t) {
                                        GameStatus.ProcessingAction.set(false);
                                        ExceptionHelper.LogException(SingleCardActivity.this, new Exception(t), "Change card",
                                                ExceptionHelper.DefaultErrorMessage);
                                    }
                                });
                            }
                        } else {
                            GameStatus.MainPlayerActive = false;
                            ActionHelper.PlayCard(SingleCardActivity.this, cardInView.ID, this);
                        }
                    } else if (cardViewAction.equals("3")) {
                        GameStatus.MainPlayerActive = false;
                        showProgress(true);
                        ActionHelper.BlockCard(SingleCardActivity.this, cardInView.ID, this);
                    } else if (cardViewAction.equals("4")) {
                        // First Actor press: peek at the top deck card without drawing it, add it
                        // to the strip, and lock Pass and Close so the player must confirm.
                        // Confirm stays disabled until exactly one strip image is picked.
                        if (cardInView.Name.equals(Cards.Actor.getName()) && !cardFromDeckShown) {
                            // show the top card of the deck so the user can choose which card to keep
                            btnAction.setText("Confirm Activation");
                            btnAction.setEnabled(false);
                            btnPass.setEnabled(false);
                            btnPass.setTextColor(Color.parseColor("#99888888"));
                            btnClose.setVisibility(View.GONE);
                            cardFromDeck = CardHelper.PeekTopCard();
                            cardFromDeckShown = true;
                            if (cardFromDeck != null) {
                                ImageView cardImage = GetCardImageForSelection(cardFromDeck);
                                layoutCharacters.addView(cardImage);
                            } else {
                                txtDescription.setText("There are no cards left in the deck, but selecting the Actor card above will still allow you to activate and gain a coin.");
                            }
                        } else if (cardInView.Name.equals(Cards.Courtesan.getName()) && grpSelectPlayers.getVisibility() == View.GONE) {
                            if (radGroupPlayers.getChildCount() == 0)
                                txtDescription.setText("There are no players with coins available to steal from. Click the activate button again to continue.");
                            else
                                txtDescription.setText("Select a player to steal a coin from, then click the activate button again to continue.");

                            grpSelectPlayers.setVisibility(View.VISIBLE);
                            btnAction.setText("Confirm Activation");
                        } else if (cardInView.Name.equals(Cards.Ambassador.getName()) && ambassadorFirstSelection < 0 &&
                                radGroupPlayers.getChildCount() > 0) {
                            ambassadorFirstSelection = GetSelectedPlayerFromRadioButtons();
                            if (SwitchSelectionForAmbassador() == false) return;

                            txtDescription.setText("Select a player to give the coin to, then click the activate button again to continue.");
                            btnAction.setText("Confirm Activation");
                            btnAction.setEnabled(false);
                        } else {
                            // this section needs to be called once only, not twice
                            GameStatus.MainPlayerActive = false;
                            // Recording the turn as completed before sending means a repeated
                            // press in the same turn finds LastTurnCompleted already at the turn
                            // code and gets the toast instead of a second activation.
                            final int turnCodeAtAction = GameStatus.GetCurrentTurnCode();
                            if (GameStatus.LastTurnCompleted.get() < turnCodeAtAction) {
                                GameStatus.LastTurnCompleted.set(turnCodeAtAction);

                                showProgress(true);

                                // activate resolution
                                // last player flag
                                boolean lastPlayer = GameStatus.CurrentUserGameInstance.getPlayerNo() == GameStatus.CurrentGameInstance.getFirstPlayerNo() - 1 ||
                                        (GameStatus.CurrentUserGameInstance.getPlayerNo() == GameStatus.CurrentGameInstance.getUserGameInstances().size()
                                                && GameStatus.CurrentGameInstance.getFirstPlayerNo() == 1);
                                // The Madman is treated like the last player, so the AI is never
                                // asked to wait after it.
                                boolean lastPlayerForCallback = lastPlayer || cardInView.Name.equals(Cards.Madman.getName());
                                
                                // One callback serves every online activation. On success it asks
                                // the AI to wait unless this is the last action, copies the game,
                                // replaces the current user's instance, raises NewDataLoaded with
                                // the completed turn, then closes through PostActivate and plays
                                // the card's sound. Failure paths only log and do not finish the
                                // screen.
                                retrofit2.Callback<GameInstance> webResponse = new Callback<GameInstance>() {
                                    @Override
                                    public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
                                        try {
                                            if (response.isSuccessful() && response.body() != null) {
                                                GameInstance gameInstance = response.body();
                                                if (gameInstance.getUserGameInstances() != null && gameInstance.getUserGameInstances().size() > 1) {
                                                    if(!lastPlayerForCallback) {
                                                        ActionHelper.MakeAIWait();
                                                    }
                                                    GameStatus.CurrentGameInstance.CopyFrom(gameInstance);

                                                    // update current user game instance
                                                    for (UserGameInstance userGameInstance : gameInstance.getUserGameInstances()) {
                                                        if (userGameInstance.getUserID().equals(GameStatus.MainUserID.get())) {
                                                            GameStatus.CurrentUserGameInstance = userGameInstance;
                                                            GameStatus.NewDataLoaded.set(GameStatus.LastTurnCompleted.get());
                                                            break;
                                                        }
                                                    }
                                                }
                                                GameStatus.ProcessingAction.set(false);

                                                PostActivate(lastPlayerForCallback);
                                                SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                            } else {
                                                GameStatus.ProcessingAction.set(false);
                                                ExceptionHelper.LogException(SingleCardActivity.this, new Exception(
                                                                response.errorBody() == null ? "N/A" : response.errorBody().string()), "Activation: " +
                                                                (cardInView == null ? "" : cardInView.Name),
                                                        ExceptionHelper.DefaultErrorMessage);
                                            }
                                        } catch (Exception e) {
                                            GameStatus.ProcessingAction.set(false);
                                            ExceptionHelper.LogException(SingleCardActivity.this, e, "Activation: " +
                                                            (cardInView == null ? "" : cardInView.Name),
                                                    ExceptionHelper.DefaultErrorMessage);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GameInstance> call, Throwable t) {
                                        GameStatus.ProcessingAction.set(false);
                                        ExceptionHelper.LogException(SingleCardActivity.this, new Exception(t), "Activation: " +
                                                        (cardInView == null ? "" : cardInView.Name),
                                                ExceptionHelper.DefaultErrorMessage);
                                    }
                                };

                                if (cardInView.Name.equals(Cards.King.toString()) ||
                                        cardInView.Name.equals(Cards.Princess.toString()) ||
                                        cardInView.Name.equals(Cards.Huntsman.toString()) ||
                                        cardInView.Name.equals(Cards.Thief.toString()) ||
                                        cardInView.Name.equals(Cards.Prince.toString()) ||
                                        cardInView.Name.equals(Cards.Thug.getName()) ||
                                        cardInView.Name.equals(Cards.Crimelord.getName())) {
                                    // cards that only move coins use the generic activation
                                    int coins = ActionHelper.GetGenericCoinsGained(cardInView, GameStatus.CurrentUserGameInstance);
                                    // Victim fields default to 0, which the activation calls
                                    // receive when the card has no victims.
                                    int userVictim1 = 0, userVictim2 = 0, victim1Coins = 0, victim2Coins = 0;
                                    // The Princess is sent as 2 coins for the player and 1 coin
                                    // for the chosen player.
                                    if (cardInView.Name.equals(Cards.Princess.getName())) {
                                        coins = 2;
                                        userVictim1 = GetSelectedPlayerFromRadioButtons();
                                        victim1Coins = 1;
                                    } else if (cardInView.Name.equals(Cards.Thief.getName())) {
                                        // Reads every ticked check box's tag; the Thief's group
                                        // holds only check boxes, so each child can be cast.
                                        List<Integer> selectedPlayers = new ArrayList<>();
                                        for (int i = 0; i < radGroupPlayers.getChildCount(); i++) {
                                            CheckBox box = (CheckBox) radGroupPlayers.getChildAt(i);
                                            if (box.isChecked()) {
                                                selectedPlayers.add((Integer) box.getTag());
                                            }
                                        }
                                        // ThiefEffect converts the chosen players into the coins
                                        // gained and the amount taken from each victim.
                                        ThiefEffect thiefEffect = ActionHelper.GetThiefEffect(selectedPlayers);
                                        coins = thiefEffect.CoinsGained;
                                        victim1Coins = thiefEffect.Coins1;
                                        victim2Coins = thiefEffect.Coins2;
                                        userVictim1 = thiefEffect.UserID1;
                                        userVictim2 = thiefEffect.UserID2;
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateGeneric(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                cardInView.ID, coins,
                                                userVictim1, victim1Coins,
                                                userVictim2, victim2Coins);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateGeneric(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, cardInView.ID, coins,
                                                userVictim1, victim1Coins,
                                                userVictim2, victim2Coins,
                                                playingAsDoppelganger).enqueue(webResponse);
                                    }

                                } else if (cardInView.Name.equals(Cards.Actor.getName())) {
                                    // The hand is a comma-separated ID string. Wrapping it in
                                    // commas lets one replace match whole IDs, including the first
                                    // and last. Example: swapping B for D in "A,B,C" goes
                                    // ",A,B,C," to ",A,D,C," to "A,D,C".
                                    String newHand = GameStatus.CurrentUserGameInstance.getCardsHeld();
                                    // first swap cards (if necessary)
                                    String chosenCardID = actorOrAllyCard.ID; // default to original
                                    // With an empty deck there was nothing to pick, so the
                                    // original card is kept; otherwise the single picked strip
                                    // image decides.
                                    if (GameStatus.CurrentGameInstance.getCardsInDeck() != null &&
                                            GameStatus.CurrentGameInstance.getCardsInDeck().length() > 0) {
                                        chosenCardID = (String) cardsSelected.get(0).getTag();
                                    }
                                    // The deck card is drawn and the original card shuffled back
                                    // in, so the deck string sent below already reflects the swap.
                                    if (chosenCardID.equals(actorOrAllyCard.ID) == false) {
                                        // take the card from the deck in place of the original card
                                        CardHelper.DrawCard(cardFromDeck);
                                        newHand = "," + newHand + ",";
                                        newHand = newHand.replace("," + actorOrAllyCard.ID + ",", "," + cardFromDeck.ID + ",");
                                        newHand = newHand.substring(1, newHand.length() - 1);

                                        // return the original card to the deck
                                        CardHelper.AddCardToDeckAndShuffle(CardHelper.GetCardByID(actorOrAllyCard.ID));
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateActor(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                newHand, GameStatus.CurrentGameInstance.getCardsInDeck());
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateActor(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, newHand, GameStatus.CurrentGameInstance.getCardsInDeck(),
                                                playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Ambassador.getName())) {
                                    // The Ambassador draws one card, sending an empty ID when the
                                    // deck is empty.
                                    Card receiveCard = CardHelper.DrawCard();
                                    String receiveCardID = "";
                                    if (receiveCard != null) receiveCardID = receiveCard.ID;

                                    // player1 is the coin source from the first press and player2
                                    // the receiver from the second; both stay 0 when no first pick
                                    // was stored.
                                    int player1 = 0, player2 = 0;
                                    if (ambassadorFirstSelection > -1) {
                                        player1 = ambassadorFirstSelection;
                                        player2 = GetSelectedPlayerFromRadioButtons();
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateAmbassador(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                receiveCardID, player1, player2);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateAmbassador(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, receiveCardID, player1, player2, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Anarchist.getName())) {
                                    List<Integer> checkedPlayers = new ArrayList<>();
                                    for (int i = 0; i < radGroupPlayers.getChildCount(); i++) {
                                        CheckBox checkBox = (CheckBox) radGroupPlayers.getChildAt(i);
                                        if (checkBox.isChecked()) {
                                            checkedPlayers.add((int) checkBox.getTag());
                                        }
                                    }
                                    // The Anarchist swaps exactly two hands; any other count shows
                                    // a toast and sends nothing.
                                    if (checkedPlayers.size() == 2) {
                                        int player1 = checkedPlayers.get(0);
                                        int player2 = checkedPlayers.get(1);

                                        if (GameStatus.OfflineMode.get()) {
                                            Offline.ActivateAnarchist(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                    player1, player2);
                                            if(!lastPlayerForCallback) {
                                                ActionHelper.MakeAIWait();
                                            }

                                            PostActivate(lastPlayerForCallback);
                                            SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);

                                            // Offline, the AI's view of both hands is swapped
                                            // after the activation is recorded.
                                            AIHelper.SwitchPlayerCards(player1, player2, true);
                                        } else {
                                            GameStatus.ProcessingAction.set(true);
                                            Base.getWebAPIService().activateAnarchist(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                    lastPlayer, player1, player2, playingAsDoppelganger).enqueue(webResponse);
                                            // Online, only the user who started the game also
                                            // swaps the AI's view of the hands locally.
                                            if(GameStatus.CurrentGameInstance.getStartedByUserID().equals(GameStatus.MainUserID.get()) == true) {
                                                AIHelper.SwitchPlayerCards(player1, player2, true);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(SingleCardActivity.this, "A total of 2 other players must be selected to switch their cards.", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (cardInView.Name.equals(Cards.Assassin.getName())) {
                                    // silenced, or no character left to name: only the coin
                                    if(GameStatus.CurrentUserGameInstance.getSilenced() || cardsSelected.isEmpty()) {
                                        if (GameStatus.OfflineMode.get()) {
                                            Offline.ActivateAssassin(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                    0,"", "", "");
                                            if(!lastPlayerForCallback) {
                                                ActionHelper.MakeAIWait();
                                            }

                                            PostActivate(lastPlayerForCallback);
                                            SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                        } else {
                                            GameStatus.ProcessingAction.set(true);
                                            Base.getWebAPIService().activateAssassin(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                    lastPlayer, 0, "", "","", playingAsDoppelganger).enqueue(webResponse);
                                        }
                                    } else {
                                        // The picked strip image's tag is the target card ID;
                                        // GetAssassinEffect works out the owner, any replacement
                                        // card and the alliances broken, which are all sent with
                                        // it.
                                        String cardToAssassinate = (String) cardsSelected.get(0).getTag();
                                        Card cardToAssassinateCard = CardHelper.GetCardByID(cardToAssassinate);
                                        AssassinEffect effect = ActionHelper.GetAssassinEffect(cardToAssassinateCard, true);

                                        if (GameStatus.OfflineMode.get()) {
                                            Offline.ActivateAssassin(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                    effect.UserID1, cardToAssassinate, effect.NewCard, effect.AlliesBroken);
                                            if(!lastPlayerForCallback) {
                                                ActionHelper.MakeAIWait();
                                            }

                                            PostActivate(lastPlayerForCallback);
                                            SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                        } else {
                                            GameStatus.ProcessingAction.set(true);
                                            Base.getWebAPIService().activateAssassin(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                    lastPlayer, effect.UserID1, cardToAssassinate, effect.NewCard, effect.AlliesBroken,
                                                    playingAsDoppelganger).enqueue(webResponse);
                                        }
                                    }

                                } else if (cardInView.Name.equals(Cards.Bodyguard.toString())) {

                                    // The extra block target is empty when silenced or when no
                                    // card was picked.
                                    String cardID = "";
                                    if(!GameStatus.CurrentUserGameInstance.getSilenced() && !cardsSelected.isEmpty()) {
                                        cardID = (String) cardsSelected.get(0).getTag();
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateBodyguard(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                cardID);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateBodyguard(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, cardID, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Courtesan.getName())) {
                                    // The alliance tag ("first-second") is sent as the pair to
                                    // break, empty when none was picked; victim 0 means no player
                                    // was chosen.
                                    String cardID = "";
                                    if (cardsSelected != null && cardsSelected.size() > 0) {
                                        cardID = (String) cardsSelected.get(0).getTag();
                                    }

                                    int victim = 0;
                                    if (radGroupPlayers.getChildCount() > 0) {
                                        victim = GetSelectedPlayerFromRadioButtons();
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateCourtesan(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                victim, cardID);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateCourtesan(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, victim, cardID, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Cutthroat.getName())) {
                                    // killed player, if any
                                    String cardToKill = (String) cardsSelected.get(0).getTag();
                                    // Resolved the same way as the Assassin, through
                                    // GetAssassinEffect, before the kill is sent.
                                    Card cardToKillCard = CardHelper.GetCardByID(cardToKill);
                                    AssassinEffect effect = ActionHelper.GetAssassinEffect(cardToKillCard, true);

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateCutthroat(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                effect.UserID1, cardToKill, effect.NewCard, effect.AlliesBroken);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateCutthroat(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, effect.UserID1, cardToKill, effect.NewCard, effect.AlliesBroken,
                                                playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Gambler.getName())) {
                                    // nextInt(100) gives 0 to 99 and values above 49 count as a
                                    // win, so 50 of the 100 outcomes win.
                                    int coinFlip = new Random(System.currentTimeMillis()).nextInt(100);

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateGambler(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                coinFlip > 49);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateGambler(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, coinFlip > 49, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Gravedigger.getName())) {
                                    String cardToBury = "";
                                    if (cardsSelected != null && cardsSelected.size() > 0) {
                                        cardToBury = (String) cardsSelected.get(0).getTag();
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateGravedigger(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                cardToBury);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateGravedigger(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, cardToBury,
                                                playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Gunman.getName())) {
                                    // The Gunman draws two cards and resolves each through
                                    // GetAssassinEffect. Nothing is sent unless both draws
                                    // succeed; setup already disables the Gunman with fewer than
                                    // two cards in the deck.
                                    Card card1 = CardHelper.DrawCard();
                                    Card card2 = CardHelper.DrawCard();

                                    if (card1 != null && card2 != null) {
                                        AssassinEffect effect1 = ActionHelper.GetAssassinEffect(card1, true);
                                        AssassinEffect effect2 = ActionHelper.GetAssassinEffect(card2, true);

                                        if (GameStatus.OfflineMode.get()) {
                                            Offline.ActivateGunman(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                    card1.ID, card2.ID, effect1.AlliesBroken, effect2.AlliesBroken);
                                            if(!lastPlayerForCallback) {
                                                ActionHelper.MakeAIWait();
                                            }

                                            PostActivate(lastPlayerForCallback);
                                            SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                        } else {
                                            GameStatus.ProcessingAction.set(true);
                                            Base.getWebAPIService().activateGunman(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                    lastPlayer, card1.ID, card2.ID, effect1.AlliesBroken, effect2.AlliesBroken,
                                                    playingAsDoppelganger).enqueue(webResponse);
                                        }
                                    }
                                } else if (cardInView.Name.equals(Cards.Hexer.getName())) {
                                    int victim = GetSelectedPlayerFromRadioButtons();

                                    // The offline Hexer goes straight to PostActivate without the
                                    // AI-wait step used by most other cards.
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateHexer(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                victim);

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateHexer(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, victim, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Hierophant.getName())) {
                                    // with fewer than two characters to join, no alliance is made
                                    String alliance = "";
                                    // Two picks become an alliance string "ID1-ID2" in selection
                                    // order.
                                    if (cardsSelected.size() > 1) {
                                        String ally1 = (String) cardsSelected.get(0).getTag();
                                        String ally2 = (String) cardsSelected.get(1).getTag();
                                        alliance = ally1 + "-" + ally2;
                                    }

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateHierophant(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer, alliance);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateHierophant(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, alliance, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Knight.getName())) {
                                    // The Knight's drawn card ID is empty when the deck is empty.
                                    Card cardToDraw = CardHelper.DrawCard();
                                    String cardToDrawID = "";
                                    if (cardToDraw != null) cardToDrawID = cardToDraw.ID;

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateKnight(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                cardToDrawID);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateKnight(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, cardToDrawID, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Inquisitor.getName())) {
                                    // The victim is the selected player's user ID, or 0 when none
                                    // is checked.
                                    int victim = GetSelectedPlayerFromRadioButtons();

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateInquisitor(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                victim);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);

                                        // After the activation, GameStatus.NewInquisitorView
                                        // records a semicolon-separated string built from the
                                        // activating user's ID, two fixed fields and the victim's
                                        // ID.
                                        GameStatus.NewInquisitorView = String.format("%s;27;4;%s",
                                                GameStatus.CurrentUserGameInstance.getUserID(), victim);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateInquisitor(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, victim, playingAsDoppelganger).enqueue(webResponse);

                                        GameStatus.NewInquisitorView = String.format("%s;27;4;%s",
                                                GameStatus.MainUserID.get(), victim);
                                    }
                                } else if (cardInView.Name.equals(Cards.Investor.getName())) {
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateInvestor(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateInvestor(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Madman.getName())) {
                                    // ActionHelper computes the new hands for every player; the
                                    // Madman call sends them without a last-player flag.
                                    String newHands = ActionHelper.GetPostMadmanCards(GameStatus.CurrentUserGameInstance);

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateMadman(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), newHands);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateMadman(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                newHands, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Mercenary.getName())) {
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateMercenary(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateMercenary(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Merchant.getName())) {
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateMerchant(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateMerchant(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Necromancer.getName())) {
                                    String cardToTake = (String) cardsSelected.get(0).getTag();

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateNecromancer(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                cardToTake);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateNecromancer(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, cardToTake, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Priest.getName())) {
                                    // With a picked target the Priest sends its GetAssassinEffect
                                    // result (called with false rather than true); without one it
                                    // sends 0 and empty strings for a coin-only activation.
                                    if (cardsSelected != null && cardsSelected.size() != 0) {
                                        String cardToBanish = (String) cardsSelected.get(0).getTag();
                                        Card cardToBanishCard = CardHelper.GetCardByID(cardToBanish);
                                        AssassinEffect effect = ActionHelper.GetAssassinEffect(cardToBanishCard, false);
                                        if (GameStatus.OfflineMode.get()) {
                                            Offline.ActivatePriest(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                    effect.UserID1, cardToBanish, effect.NewCard, effect.AlliesBroken);
                                            if(!lastPlayerForCallback) {
                                                ActionHelper.MakeAIWait();
                                            }

                                            PostActivate(lastPlayerForCallback);
                                            SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                        } else {
                                            GameStatus.ProcessingAction.set(true);
                                            Base.getWebAPIService().activatePriest(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                    lastPlayer, effect.UserID1, cardToBanish, effect.NewCard, effect.AlliesBroken,
                                                    playingAsDoppelganger).enqueue(webResponse);
                                        }
                                    } else {
                                        if (GameStatus.OfflineMode.get()) {
                                            Offline.ActivatePriest(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer,
                                                    0, "","","");
                                            if(!lastPlayerForCallback) {
                                                ActionHelper.MakeAIWait();
                                            }

                                            PostActivate(lastPlayerForCallback);
                                            SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                        } else {
                                            GameStatus.ProcessingAction.set(true);
                                            Base.getWebAPIService().activatePriest(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                    lastPlayer, 0, "","", "", playingAsDoppelganger).enqueue(webResponse);
                                        }
                                    }
                                } else if (cardInView.Name.equals(Cards.Seeress.getName())) {
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateSeeress(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateSeeress(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Spy.getName())) {
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateSpy(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(), lastPlayer);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateSpy(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Witch.getName())) {
                                    int victim = GetSelectedPlayerFromRadioButtons();

                                    // Like the Hexer, the offline Witch goes straight to
                                    // PostActivate without the AI-wait step.
                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateWitch(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(),
                                                lastPlayer, victim);

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateWitch(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, victim, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                } else if (cardInView.Name.equals(Cards.Wizard.getName())) {
                                    int victim = GetSelectedPlayerFromRadioButtons();

                                    if (GameStatus.OfflineMode.get()) {
                                        Offline.ActivateWizard(SingleCardActivity.this, GameStatus.CurrentUserGameInstance.getUserID(),
                                                lastPlayer, victim);
                                        if(!lastPlayerForCallback) {
                                            ActionHelper.MakeAIWait();
                                        }

                                        PostActivate(lastPlayerForCallback);
                                        SoundHelper.PlayActivateSound(SingleCardActivity.this, cardInView.Name);
                                    } else {
                                        GameStatus.ProcessingAction.set(true);
                                        Base.getWebAPIService().activateWizard(GameStatus.GameInstanceID, GameStatus.MainUserID.get(),
                                                lastPlayer, victim, playingAsDoppelganger).enqueue(webResponse);
                                    }
                                }
                            } else {
                                Toast.makeText(SingleCardActivity.this, "This action has already been completed. If you continue to get this message, " +
                                        "then please close the app and rejoin the game.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            }
        } catch (Exception ex) {
            ExceptionHelper.LogException(SingleCardActivity.this, ex,
                    "Click event", ExceptionHelper.DefaultErrorMessage);
        } finally {
            processingClickViewId = 0;
        }
    }

    /**
     * Returns the user ID tagged on the checked radio button, or 0 when none is checked; an empty
     * group also gives 0.
     */
    private int GetSelectedPlayerFromRadioButtons() {
        int selectedPlayer = 0;
        int selectedId = radGroupPlayers.getCheckedRadioButtonId();
        if (selectedId > 0) {
            RadioButton selectedPlayerButton = findViewById(selectedId);
            selectedPlayer = (int) selectedPlayerButton.getTag();
        }
        return selectedPlayer;
    }

    /**
     * Adds players the first Ambassador list left out, those with no coins or protected, since any
     * player can receive the coin. Then it unchecks and disables the first pick so the same player
     * cannot also receive. Returns false when no first pick was checked, so the caller stops.
     */
    private boolean SwitchSelectionForAmbassador() {
        for (UserGameInstance user : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (!GameStatus.CurrentUserGameInstance.getUserID().equals(user.getUserID())
                    && (user.getScore().equals(0) || user.getProtected())) {
                RadioButton button = new RadioButton(SingleCardActivity.this);
                // Every player added here is labelled with 0 coins.
                button.setText(String.format("%s (0 coins, %s cards)", user.getDisplayName(), CardHelper.GetCardsFromString(user.getCardsHeld()).size()));
                button.setTag(user.getUserID());
                button.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    button.setTypeface(getResources().getFont(R.font.poor_richard));
                } else {
                    button.setTypeface(ResourcesCompat.getFont(this, R.font.poor_richard));
                }
                button.setTextSize(19);
                button.setOnCheckedChangeListener((compoundButton, b) -> btnAction.setEnabled(CheckActivationAllowed()));
                radGroupPlayers.addView(button);
            }
        }
        int selectedId = radGroupPlayers.getCheckedRadioButtonId();
        if (selectedId > 0) {
            RadioButton selectedPlayerButton = findViewById(selectedId);
            selectedPlayerButton.setChecked(false);
            selectedPlayerButton.setEnabled(false);
            return true;
        } else return false;
    }

    /**
     * Music is stopped only when leaving a FAQ screen; in game modes nothing else happens on
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (cardViewAction != null && cardViewAction.equals("FAQ")) {
                // stop any music that may have been playing
                SoundHelper.StopMusic();
            }
        } catch (Exception ex) {

            ExceptionHelper.LogException(SingleCardActivity.this, ex,
                    "onPause", "");
        }
    }

    /**
     * Detaches both GameStatus listeners when the screen is no longer visible, so the countdown
     * and auto-close callbacks stop calling into it; onCreate is the only place that attaches
     * them.
     */
    @Override
    protected void onStop() {
        try {
            GameStatus.TurnTimeRemaining.removeOnIntegerChangeListener();
            GameStatus.LastTurnCompleted.removeOnIntegerChangeListener();
            super.onStop();
        } catch (Exception ex) {

            ExceptionHelper.LogException(SingleCardActivity.this, ex,
                    "onStop", "");
        }
    }
}
