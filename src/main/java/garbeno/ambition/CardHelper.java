/*
 * Keeps the current game's deck as a comma-separated string of card IDs and converts it to and
 * from Card lists looked up in GameStatus.AllCards(). The draw, peek and add operations read the
 * deck through GameStatus.CurrentGameInstance, change a list, and write it back as an ID string
 * with setCardsInDeck, so that string is the state shared between calls. CreateDeck also records
 * one randomly removed card in GameStatus.CardRemovedAtStart. The remaining methods build
 * ImageViews for card faces, card backs and tokens by looking up drawable resources by a composed
 * name, using a fallback image when none is found, and return FAQ text for keys that match the
 * card IDs in Cards.
 */
package garbeno.ambition;

import garbeno.ambition.model.Card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CardHelper {
    /**
     * Wraps the list in commas so every entry, first and last included, is matched as ",id," and
     * only whole IDs are removed. Removing "1" from "10,1,11" gives ",10,1,11,", then ",10,11,",
     * which trims to "10,11". Removing the only entry "5" leaves ",", which trims to the empty
     * string.
     */
    public static String RemoveCardFromList(String cardList, String removeCard) {
        cardList = "," + cardList + ",";
        cardList = cardList.replace("," + removeCard + ",", ",");
        // The added edge commas survive the replace, so both ends are trimmed; when the result is
        // just ",", the first trim already empties it and the second does nothing.
        if(cardList.startsWith(",")) {
            cardList = cardList.substring(1);
        }
        if(cardList.endsWith(",")) {
            cardList = cardList.substring(0, cardList.length() - 1);
        }
        return cardList;
    }

    /**
     * Does a linear search over all cards by Name; an unknown name yields the Other card (ID "99")
     * rather than null.
     */
    public static Card GetCardByName(String name){
        for(Card searchCard : GameStatus.AllCards()) {
            if(searchCard.Name.equals(name)) {
                return searchCard;
            }
        }
        return GetCardByID(Cards.Other.getID());
    }

    /**
     * Cards does not override toString, so this passes the constant's name, e.g. Cards.Actor looks
     * up "Actor".
     */
    public static Card GetCardByName(Cards card){
        return GetCardByName(card.toString());
    }

    /**
     * Builds a probe Card from the ID and finds it with indexOf, which compares using Card.equals.
     * A null or empty ID gives null, while an unknown ID gives the card for Other's ID.
     */
    public static Card GetCardByID(String ID) {
        if(ID == null || ID.equals("")) return null;
        int cardindex = GameStatus.AllCards().indexOf(new Card(ID));
        if(cardindex > -1)
            return GameStatus.AllCards().get(cardindex);
        else
            return GetCardByID(Cards.Other.getID());
    }

    /**
     * Parses the ID string, removes one card at a random index, stores it in
     * GameStatus.CardRemovedAtStart, and returns the rest as an ID string in the original order,
     * since nothing is shuffled here. A null or empty string gives an empty list, on which nextInt
     * throws IllegalArgumentException.
     */
    public static String CreateDeck(String cards) {
        List<Card> deck = GetCardsFromString(cards);

        Random rng = new Random();
        int removeCardIndex = rng.nextInt(deck.size());
        GameStatus.CardRemovedAtStart = deck.get(removeCardIndex);
        deck.remove(removeCardIndex);

        return GetCardStringFromList(deck);
    }

    /**
     * Removes exactly the card that PeekTopCard chose, because a second peek could pick a
     * different one. Returns null with no change when there is no current game or the deck is
     * empty.
     */
    public static Card DrawCard() {
        Card card = PeekTopCard();
        if(card != null) {
            DrawCard(card);
        }
        return card;
    }

    /**
     * Removes only the first deck entry whose Name equals the constant's name and then saves the
     * deck; if no entry matches, the saved string is left untouched.
     */
    public static void DrawCard(Cards card) {
        List<Card> cardsInDeck = GetCardsFromString(GameStatus.CurrentGameInstance.getCardsInDeck());
        for(int i = 0; i < cardsInDeck.size(); i++) {
            if(cardsInDeck.get(i).Name.equals(card.toString())) {
                cardsInDeck.remove(i);
                GameStatus.CurrentGameInstance.setCardsInDeck(GetCardStringFromList(cardsInDeck));
                // Stopping here also avoids walking on after remove has shifted the later entries
                // left by one.
                break;
            }
        }
    }

    /**
     * Removes the first element equal to card by Card.equals and writes the deck back; a card that
     * is not in the deck leaves the same IDs, rewritten from the list.
     */
    public static void DrawCard(Card card){
        List<Card> cardsInDeck = GameStatus.CurrentGameInstance.CardsInDeckList();
        cardsInDeck.remove(card);
        GameStatus.CurrentGameInstance.setCardsInDeck(GetCardStringFromList(cardsInDeck));
    }

    /**
     * Appends the card, shuffles the whole deck as IDs and saves that order, so the added card
     * ends up at a random position rather than at the end.
     */
    public static void AddCardToDeckAndShuffle(Card card) {
        List<Card> cardsInDeck = GameStatus.CurrentGameInstance.CardsInDeckList();
        cardsInDeck.add(card);
        List<String> shuffledCards = ShuffleCards(GetCardStringFromList(cardsInDeck));
        GameStatus.CurrentGameInstance.setCardsInDeck(GetCardStringFromIDList(shuffledCards));
    }

    /**
     * Picks a card at a random index, not at index 0, and does not remove it. Returns null when
     * there is no current game or the deck is empty.
     */
    public static Card PeekTopCard() {
        Card card = null;
        if(GameStatus.CurrentGameInstance != null) {
            List<Card> cardsInDeck = GameStatus.CurrentGameInstance.CardsInDeckList();
            if(cardsInDeck.size() > 0) {
                Random rng = new Random();
                int topCardIndex = rng.nextInt(cardsInDeck.size());
                card = cardsInDeck.get(topCardIndex);
            }
        }
        return card;
    }

    /**
     * Builds a random permutation by repeatedly moving a randomly chosen remaining ID to the
     * output. With three IDs the first pick is among 3, the next among 2, then the last, so every
     * order is equally likely. An empty string still splits into one empty entry and gives [""].
     */
    public static List<String> ShuffleCards(String cards) {
        List<String> shuffledDeck = new ArrayList<>();
        String[] cardSplits = cards.split(",");
        List<String> cardList = new ArrayList<>(Arrays.asList(cardSplits));

        Random rng = new Random();

        while(cardList.size() > 0) {
            int selectedCard = rng.nextInt(cardList.size());
            shuffledDeck.add(cardList.get(selectedCard));
            cardList.remove(selectedCard);
        }

        return shuffledDeck;
    }

    /**
     * Shuffles the saved deck's IDs and returns them without saving them.
     */
    public static List<String> ShuffleCards() {
        return ShuffleCards(GameStatus.CurrentGameInstance.getCardsInDeck());
    }

    /**
     * Joins card IDs with commas and no spaces, putting a comma before every ID but the first. An
     * empty list gives "", which GetCardsFromString reads back as an empty deck.
     */
    public static String GetCardStringFromList(List<Card> cards) {
        String cardString = "";
        for(Card card : cards) {
            if (cardString != "") cardString += ",";
            cardString += card.ID;
        }
        return cardString;
    }

    /**
     * Uses the same joining as GetCardStringFromList, for IDs that are already strings.
     */
    public static String GetCardStringFromIDList(List<String> cards) {
        String cardString = "";
        for(String card : cards) {
            if (cardString != "") cardString += ",";
            cardString += card;
        }
        return cardString;
    }

    /**
     * Reverses the joining methods: null or empty input gives an empty list, otherwise each
     * comma-separated ID is resolved with GetCardByID. Unknown IDs become the Other card, an empty
     * entry between two commas becomes null, and trailing commas add nothing because split drops
     * trailing empty strings.
     */
    public static List<Card> GetCardsFromString(String cards) {
        List<Card> cardList = new ArrayList<>();
        if(cards == null || cards.length() == 0) return cardList;
        String[] cardSplits = cards.split(",");
        for(String cardid : cardSplits) {
            cardList.add(GetCardByID(cardid));
        }
        return cardList;
    }

    /**
     * Uses the drawable named "card_" plus the lowercased name plus a size suffix: cardSize 1 adds
     * "_tiny", 2 adds "_small" and any other value adds nothing, so "Assassin" at size 2 looks up
     * card_assassin_small. The state picks an overlay stacked on the face: a skull for Dead, a
     * coffin for Buried and the blocked mark for AliveBlocked, while other states show the plain
     * face.
     */
    public static ImageView GetCardImage(Context _context, String cardName, int cardSize, CharacterStates state) {
        String cardSizePostfix = "";
        if (cardSize == 1) cardSizePostfix = "_tiny";
        if (cardSize == 2) cardSizePostfix = "_small";

        ImageView imageView = new ImageView(_context);
        int resourceId = 0;
        try {
            resourceId = _context.getResources().getIdentifier("card_" + cardName.toLowerCase() + cardSizePostfix, "drawable", _context.getPackageName());
            // getIdentifier returns 0 when no resource matches, so a missing face shows the card
            // back with the same suffix, read as a field of R.drawable.
            if(resourceId < 1) {
                imageView.setImageResource(R.drawable.class.getField("card_back" + cardSizePostfix).getInt(null));
                return imageView;
            }

            if (state.equals(CharacterStates.Dead)) {
                Resources resources = _context.getResources();
                Drawable image = ResourcesCompat.getDrawable(resources, resourceId, null);
                Drawable skull;
                // Sizes below 3 use the small skull, and any value of 3 or more uses the large
                // one; the face for those sizes has no suffix.
                if (cardSize < 3) {
                    skull = ResourcesCompat.getDrawable(resources, R.drawable.assassin_skull_small, null);
                } else {
                    skull = ResourcesCompat.getDrawable(resources, R.drawable.assassin_skull, null);
                }
                // LayerDrawable paints the array in order, so the second drawable is drawn over
                // the card face.
                Drawable[] imageSkull = {image, skull};
                LayerDrawable layers = new LayerDrawable(imageSkull);
                imageView.setImageDrawable(layers);
            } else if (state.equals(CharacterStates.Buried)) {
                Resources resources = _context.getResources();
                Drawable image = ResourcesCompat.getDrawable(resources, resourceId, null);
                Drawable coffin;
                if (cardSize < 3) {
                    coffin = ResourcesCompat.getDrawable(resources, R.drawable.coffin_small, null);
                } else {
                    coffin = ResourcesCompat.getDrawable(resources, R.drawable.coffin, null);
                }
                Drawable[] imageCoffin = {image, coffin};
                LayerDrawable layers = new LayerDrawable(imageCoffin);
                imageView.setImageDrawable(layers);
            } else if(state.equals(CharacterStates.AliveBlocked)) {
                Drawable image = ResourcesCompat.getDrawable(_context.getResources(), resourceId, null);
                // The blocked overlay comes in one size, whatever cardSize is.
                Drawable block = ResourcesCompat.getDrawable(_context.getResources(), R.drawable.card_blocked, null);
                Drawable[]  blockedImage = {image, block};
                LayerDrawable layers = new LayerDrawable(blockedImage);
                imageView.setImageDrawable(layers);
            } else  {
                imageView.setImageResource(resourceId);
            }
        }
        catch (Exception ex) {
            // Any exception, such as a null name or state or a missing card_back field, is caught
            // here. The view is then returned with whatever image had been set, possibly none.
            String error = ex.toString();
        }
        return  imageView;
    }

    /**
     * Always uses the small card back; when cursed, the cursed image is layered over it.
     */
    public static ImageView GetBackCardImage(Context _context, boolean isCursed) {
        ImageView imageView = new ImageView(_context);

        try {
            if (isCursed) {
                Drawable image = ResourcesCompat.getDrawable(_context.getResources(),R.drawable.card_back_small,  null);
                Drawable cursed = ResourcesCompat.getDrawable(_context.getResources(),R.drawable.cursed, null);
                Drawable[] imageCursed  = {image, cursed};
                LayerDrawable layers = new LayerDrawable(imageCursed);
                imageView.setImageDrawable(layers);
            }
            else {
                imageView.setImageResource(R.drawable.card_back_small);
            }
        } catch (Exception exception) {
            String error = exception.toString();
        }

        return imageView;
    }

    /**
     * Shows two characters' blue tokens in one view, using the scarab token for any name that has
     * no matching drawable.
     */
    public static ImageView GetAlliedTokenImage(Context _context, String character1Name, String character2Name) {
        ImageView imageView = new ImageView(_context);

        try {
            int resourceId1 = _context.getResources().getIdentifier("token_" + character1Name.toLowerCase() + "_blue", "drawable", _context.getPackageName());
            if(resourceId1 < 1) resourceId1 = R.drawable.token_scarab;

            int resourceId2 = _context.getResources().getIdentifier("token_" + character2Name.toLowerCase() + "_blue", "drawable", _context.getPackageName());
            if (resourceId2 < 1) resourceId2 = R.drawable.token_scarab;

            Drawable token1 = ResourcesCompat.getDrawable(_context.getResources(), resourceId1, null);
            Drawable token2 = ResourcesCompat.getDrawable(_context.getResources(), resourceId2, null);
            Drawable[] image = {token1, token2};
            LayerDrawable layers = new LayerDrawable(image);
            // setLayerInsetRelative needs API 23, and its arguments are the layer index, then
            // start, top, end and bottom insets in pixels. The first token therefore keeps the
            // top-start area and the second the bottom-end area, each inset 500 pixels from the
            // opposite edges. On older versions both layers fill the whole bounds and overlap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layers.setLayerInsetRelative(0, 0, 0, 500, 500);
                layers.setLayerInsetRelative(1, 500, 500, 0, 0);
            }
            imageView.setImageDrawable(layers);
        } catch (Exception exception) {
            String error = exception.toString();
        }

        return imageView;
    }

    /**
     * Keys match the ID strings in Cards, e.g. "1" gives the Assassin entry and "20" the Hexer
     * entry. Keys without a case return the empty string, and a null key throws
     * NullPointerException because a switch on a String dereferences it.
     */
    public static String GetFAQ(String faqIndex) {
        String text = "";
        switch (faqIndex) {
            case "0":
                text = "Can I play the Actor if the draw deck is exhausted?\n" +
                        "Yes, and you will still gain a coin but you cannot use any other ability on the card.";
                break;
            case "1":
                text = "What happens if the victim that I name is not in the game?\n" +
                        "If you name a target and no player reveals the card you receive a single coin but do not assassinate anyone. " +
                        "This would happen if the card that you name is still in the draw deck, or is the card removed at the start of the game.\n\n" +

                        "May I decide to assassinate a character on an activated card?\n" +
                        "Yes, this is one of the ways that you make sure that the target of the assassination is in the game.\n\n" +

                        "Can I assassinate a character if I have been silenced by the Wizard and hold the Silence Token?\n" +
                        "No, you need to be able to name a character out loud in order to assassinate that character. You do however still receive a single coin.\n\n" +

                        "May I assassinate my own characters?\n" +
                        "Yes, you may nominate one of you reserve cards, not your own assassin card. This is one of the ways to replace one of your cards with a card from the deck.\n\n" +

                        "Can the assassin ever be assassinated?\n" +
                        "Yes, but it would have to be done by another character other than the assassin.\n\n" +

                        "If my played card is assassinated before I have a chance to activate it, can I replace it with another card?\n" +
                        "No, you will not be able to activate a card this round.\n\n" +

                        "If my played card is assassinated before I have a chance to activate it and I have the spy token, do I lose the token as well?\n" +
                        "Yes.";
                break;
            case "2":
                text = "If I am the last player in a round can I still play this card?\n" +
                        "Yes, playing last means there are no players who still need to activate a card so you do not get to block an additional card, but you still gain the single coin.\n\n" +

                        "If I have been silenced by the Wizard Card may I still use the Bodyguard’s power?\n" +
                        "If you received the silence token this round, before activating the Bodyguard, you may not block an additional character but you still gain a coin. " +
                        "If you received the Silence token during the previous round, that effect only lasts until the end of the Block phase. " +
                        "In this event you can activate the Bodyguard and may block an additional character.";
                break;
            case "3":
                text = "Do I have to break an alliance?\n" +
                        "You must use this power to break alliances if at least one alliance exists. If more than 1 alliance exists you may choose which alliance to break but you must break one.\n\n" +

                        "Can I still steal a coin if there are no alliances to break?\n" +
                        "Yes. The Courtesan can always steal a single coin.";
                break;
            case "4":
                text = "Can I only create alliances between characters who are in play?\n" +
                        "No. You can make alliances between characters that have not been removed from play and who are not already in an alliance.\n\n" +

                        "Does this mean that I can always make alliances with the character that was excluded from the deck at the beginning of the game?\n" +
                        "Yes, the card that is randomly removed at the beginning of the game remains a valid alliance partner throughout the game.\n\n" +

                        "If I activate a character that is part of an alliance and the character that it allied to has been blocked, can I still use its power?\n" +
                        "Yes. It is only if the character that you are attempting to activate is blocked that you would not be able to use either power. Characters are blocked, not powers.\n\n" +

                        "Is there a limit to the number of alliances that can be in play?\n" +
                        "No, as long as there are available characters to include in an alliance.";
                break;
            case "5":
                text = "If I activate the Huntsman by using a character that is in an alliance with the Huntsman, do I get 3 coins?\n" +
                        "Only if you are the first player and have the Scarab.";
                break;
            case "7":
                text = "Isn’t this card useless when the draw deck runs out?\n" +
                        "No. When there are no longer any cards available to draw from the draw deck, the knight’s power changes to be the same power as the Seeress.";
                break;
            case "9":
                text = "What happens if the Merchant is the target of assassination before the end of the Activation phase? \n" +
                        "If anything happens to end the round early or remove the Merchant from the game, such as the use of the Assassin’s power, the player who activated the Merchant receives no coins.";
                break;
            case "10":
                text = "If I have 8 coins and I successfully activate the Princess but all other players have 9 coins, and I have to name a player to receive an extra coin, does this result in a tie?\n" +
                        "No, the icons on the card resolve in the order from left to right. You will gain your 2 coins before another player gains 1 and you would be the winner immediately.";
                break;
            case "11":
                text = "If I have the Seeress card and pass it on during the Pass phase, " +
                        "and it is passed to me during the next round do I get the coins?\n" +
                        "No. In order to receive the coins the Seeress card must return to you in the Pass pase of the same round in which you passed it on.\n\n" +
                        "If I use the Assassin’s power to assassinate the Seeress when it is in my possession, how many coins do I get?\n" +
                        "You get 1 coin for using the Assassin’s power but you do not get the extra coin for assassinating the Seeress because " +
                        "that coin comes from the player holding the Seeress, which in this case is you.";
                break;
            case "12":
                text = "What happens if another player takes the Spy token from me before " +
                        "I can use it on the next turn?\n" +
                        "This is the unfortunate possibility of revealing your identity as a spy. You may gain the spy token but be unable to use it.\n\n" +
                        "Do I keep the Spy token if the Spy is assassinated after I have activated him?\n" +
                        "Yes. The token will remain yours unless another player uses a power that has the effect of allowing them to take the Spy token.";
                break;
            case "13":
                text = "Do I have to steal?\n" +
                        "Yes. If there are coins in the possession of other players to be stolen you must do so.";
                break;
            case "14":
                text = "What happens if I am the last player to activate?\n" +
                        "You won't be able to nominate a target to switch cards, but you will still earn a coin.";
                break;
            case "19":
                text = "What happens if there aren't any dead characters to bury?\n" +
                        "You won't be able to bury a character, but you will still earn a coin.";
                break;
            case "20":
                text = "Can I choose which hex to place on someone?\n" +
                        "No, you can't. The hex will be chosen automatically, based on which is next. " +
                        "It will be indicated by the icon next to the description when you are selecting or activating the Hexer.\n\n" +

                        "What hex happens after the third hex (no stealing) has been placed on someone?\n" +
                        "The next hex will cycle back to the beginning again, so it will be the first hex (no recruiting).\n\n" +

                        "How will I know when someone has a hex on them?\n" +
                        "A round skull icon will appear on that player's hand. " +
                        "The small image above that skull will indicate which hex has been placed on them.\n\n" +

                        "Can I place more than 1 hex on a particular player?\n" +
                        "You can keep placing hexes on the same player, but when you do so the previous hex will be removed from them.\n\n" +

                        "How do I remove a hex?\n" +
                        "The only way to remove a hex is by killing the Hexer.";
                break;
            case "24":
                text = "What will happen if I want to activate the cutthroat when no other cards " +
                        "have been activated this round?\n" +
                        "Nothing will happen, as you can only tager a character who has been activated before the cutthroat this round.";
                break;
            case "27":
                text = "Do other players also get to see the cards of the person I target?\n" +
                        "No, only you will get to see their cards.";
                break;
            case "29":
                text = "Will I be protected by the Mercenary if the Thug is activated beforehand?\n" +
                        "Yes, you will.";
                break;
            case "33":
                text = "What happens if I am the last player to activate this round?\n" +
                        "The Thug will have no effect.\n\n" +
                        "Can the player after me be protected if they activate the Mercenary?\n" +
                        "Yes, the Mercenary will protect them from effects of the Thug.";
                break;
        }
        return text;
    }

    /**
     * Builds the drawable name "token_<name>_<color><size>": blue picks "blue" over "red" and
     * small adds "_small", so "Spy" with both flags true gives token_spy_blue_small. A missing
     * resource falls back to the scarab token of the same size.
     */
    public static ImageView GetCardToken(Context _context, String imageName, boolean blue, boolean small) {
        ImageView imageView = new ImageView(_context);
        try {
            String imageSize = "";
            if (small) imageSize = "_small";
            String imageColor = "red";
            if (blue) imageColor = "blue";
            int resourceId = _context.getResources().getIdentifier(String.format("token_%s_%s%s", imageName.toLowerCase(), imageColor, imageSize), "drawable", _context.getPackageName());
            if (resourceId < 1) {
                if (small) {
                    imageView.setImageResource(R.drawable.token_scarab_small);
                } else {
                    imageView.setImageResource(R.drawable.token_scarab);
                }
            } else {
                imageView.setImageResource(resourceId);
            }
        }
        catch (Exception ex) {
            // Exceptions are swallowed, and the view is returned, possibly with no image.
            String error = ex.toString();
        }
        return imageView;
    }
}
