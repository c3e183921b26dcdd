/*
 * Holds one game's shared state as exchanged through Gson under the annotated key names: card
 * piles kept as comma-separated ID strings, phase, turn, round and the per-player UserGameInstance
 * records. The *List methods turn those strings into Card lists through CardHelper each time they
 * run. Ally pairs are parsed into a separate cached list that setAlliedCards rebuilds and Allies
 * refreshes before returning it. Several round queries read GameStatus.CurrentGameInstance,
 * GameStatus.PlayerDetails or GameStatus.CurrentUserGameInstance rather than this object, so they
 * describe the current game whichever instance they are called on. CopyFrom refreshes an existing
 * instance in place from a newer one.
 */
package garbeno.ambition.model;

import garbeno.ambition.CardHelper;
import garbeno.ambition.Cards;
import garbeno.ambition.Events;
import garbeno.ambition.GameStatus;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class GameInstance {
    /*
        A GameInstance represents the game - the various players' connections to this GameInstance
        will be achieved via a UserGameInstance, which will link a specific player to a specific GameInstance.
    */
    @SerializedName("ID") private Integer ID;
    @SerializedName("GameID") private Integer GameID;
    @SerializedName("StartedByUserID") private Integer StartedByUserID;
    @SerializedName("StartedByUserName") private String StartedByUserName;
    @SerializedName("StartDate") private Date StartDate;
    @SerializedName("Password") private String Password;
    @SerializedName("SessionID") private UUID SessionID;
    @SerializedName("CanJoin") private Boolean CanJoin;
    @SerializedName("WonByUserID") private Integer WonByUserID;
    /**
     * This pile, RemovedCards, BuriedCards and StartingDeck are comma-separated card ID strings,
     * and the matching *List methods parse them on demand, so the string is the single stored form
     * of each pile.
     */
    @SerializedName("CardsInDeck") private String CardsInDeck;
    @SerializedName("FirstPlayerNo") private Integer FirstPlayerNo;
    @SerializedName("GamePhase") private Integer GamePhase;
    @SerializedName("PlayerTurn") private Integer PlayerTurn;
    @SerializedName("AlliedCards") private String AlliedCards;
    @SerializedName("RemovedCards") private String RemovedCards;
    @SerializedName("StartingDeck") private String StartingDeck;
    @SerializedName("Tutorial") private Boolean Tutorial;
    @SerializedName("LastEvent") private String LastEvent;
    @SerializedName("RoundNumber") private Integer RoundNumber;
    @SerializedName("AILevel") private Integer AILevel;
    @SerializedName("FriendsOnly") private Boolean FriendsOnly;
    @SerializedName("Speed") private Integer Speed;
    @SerializedName("PlayerLimit") private Integer PlayerLimit;
    @SerializedName("InvestmentValue") private Integer InvestmentValue;
    @SerializedName("BuriedCards") private String BuriedCards;
    @SerializedName("VersionNumber") private Integer VersionNumber;
    @SerializedName("UserGameInstances") private List<UserGameInstance> UserGameInstances;

    public boolean CardBought;

    /**
     * Assigns every field as given but, unlike setAlliedCards, leaves the allies cache unset, so
     * allyOf, isAlly and allyNotation give empty results until setAlliedCards or Allies has run.
     * The primitive int and boolean parameters are boxed, so ID, Tutorial and FriendsOnly are
     * non-null when built here.
     */
    public GameInstance(int ID, Integer GameID, Integer StartedByUserID, String StartedByUserName, Date StartDate, String Password, UUID SessionID, Boolean CanJoin, Integer WonByUserID, String CardsInDeck, Integer FirstPlayerNo, Integer GamePhase, Integer PlayerTurn, String AlliedCards, String RemovedCards, String StartingDeck, boolean Tutorial, String LastEvent, Integer RoundNumber, Integer AILevel, boolean FriendsOnly, Integer Speed, Integer PlayerLimit, Integer InvestmentValue, String BuriedCards, Integer VersionNumber, List<UserGameInstance> userGameInstances) {
        this.ID = ID;
        this.GameID = GameID;
        this.StartedByUserID = StartedByUserID;
        this.StartedByUserName = StartedByUserName;
        this.StartDate = StartDate;
        this.Password = Password;
        this.SessionID = SessionID;
        this.CanJoin = CanJoin;
        this.WonByUserID = WonByUserID;
        this.CardsInDeck = CardsInDeck;
        this.FirstPlayerNo = FirstPlayerNo;
        this.GamePhase = GamePhase;
        this.PlayerTurn = PlayerTurn;
        this.AlliedCards = AlliedCards;
        this.RemovedCards = RemovedCards;
        this.StartingDeck = StartingDeck;
        this.Tutorial = Tutorial;
        this.LastEvent = LastEvent;
        this.RoundNumber = RoundNumber;
        this.AILevel = AILevel;
        this.FriendsOnly = FriendsOnly;
        this.Speed = Speed;
        this.PlayerLimit = PlayerLimit;
        this.InvestmentValue = InvestmentValue;
        this.BuriedCards = BuriedCards;
        this.VersionNumber = VersionNumber;
        this.UserGameInstances = userGameInstances;
    }

    /**
     * Leaves every object field null, including the allies cache, and CardBought false.
     */
    public GameInstance() { }

    /**
     * Overwrites this object's fields with the other object's references, so both then share the
     * same Date, UUID and player list. CardBought and the allies cache are not copied; Allies or
     * setAlliedCards must run afterwards for ally lookups to reflect the new AlliedCards.
     */
    public void CopyFrom(GameInstance gameInstance) {
        this.ID = gameInstance.ID;
        this.GameID = gameInstance.GameID;
        this.StartedByUserID = gameInstance.StartedByUserID;
        this.StartedByUserName = gameInstance.StartedByUserName;
        this.StartDate = gameInstance.StartDate;
        this.Password = gameInstance.Password;
        this.SessionID = gameInstance.SessionID;
        this.CanJoin = gameInstance.CanJoin;
        this.WonByUserID = gameInstance.WonByUserID;
        this.CardsInDeck = gameInstance.CardsInDeck;
        this.FirstPlayerNo = gameInstance.FirstPlayerNo;
        this.GamePhase = gameInstance.GamePhase;
        this.PlayerTurn = gameInstance.PlayerTurn;
        this.AlliedCards = gameInstance.AlliedCards;
        this.RemovedCards = gameInstance.RemovedCards;
        this.StartingDeck = gameInstance.StartingDeck;
        this.Tutorial = gameInstance.Tutorial;
        this.LastEvent = gameInstance.LastEvent;
        this.RoundNumber = gameInstance.RoundNumber;
        this.AILevel = gameInstance.AILevel;
        this.FriendsOnly = gameInstance.FriendsOnly;
        this.Speed = gameInstance.Speed;
        this.PlayerLimit = gameInstance.PlayerLimit;
        this.InvestmentValue = gameInstance.InvestmentValue;
        this.BuriedCards = gameInstance.BuriedCards;
        this.VersionNumber = gameInstance.VersionNumber;
        // An incoming null or empty player list keeps the current one, so an update carrying no
        // player records leaves the known players in place.
        if (gameInstance.UserGameInstances != null && gameInstance.UserGameInstances.size() > 0)
            this.UserGameInstances = gameInstance.UserGameInstances;
    }

    public Integer getInvestmentValue() {
        return InvestmentValue;
    }
    public void setInvestmentValue(Integer investmentValue) {
        InvestmentValue = investmentValue;
    }

    public Integer getPlayerLimit() {
        return PlayerLimit;
    }
    public void setPlayerLimit(Integer playerLimit) {
        PlayerLimit = playerLimit;
    }

    public Boolean getFriendsOnly() {
        return FriendsOnly;
    }
    public void setFriendsOnly(Boolean friendsOnly) {
        FriendsOnly = friendsOnly;
    }

    public Integer getSpeed() {
        return Speed;
    }
    public void setSpeed(Integer speed) {
        Speed = speed;
    }

    public Integer getAILevel() {
        return AILevel;
    }
    public void setAILevel(Integer AILevel) {
        this.AILevel = AILevel;
    }

    public Integer getRoundNumber() {
        return RoundNumber;
    }
    public void setRoundNumber(Integer roundNumber) {
        RoundNumber = roundNumber;
    }

    public String getLastEvent() {
        return LastEvent;
    }
    public void setLastEvent(String lastEvent) {
        LastEvent = lastEvent;
    }

    public Integer getID() {
        return ID;
    }
    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getGameID() {
        return GameID;
    }
    public void setGameID(Integer gameID) {
        GameID = gameID;
    }

    public Integer getStartedByUserID() {
        return StartedByUserID;
    }
    public void setStartedByUserID(Integer startedByUserID) {
        StartedByUserID = startedByUserID;
    }

    public String getStartedByUserName() {
        return StartedByUserName;
    }
    public void setStartedByUserName(String startedByUserName) {
        StartedByUserName = startedByUserName;
    }

    public Date getStartDate() {
        return StartDate;
    }
    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        Password = password;
    }

    public UUID getSessionID() {
        return SessionID;
    }
    public void setSessionID(UUID sessionID) {
        SessionID = sessionID;
    }

    public Boolean getCanJoin() {
        return CanJoin;
    }
    public void setCanJoin(Boolean canJoin) {
        CanJoin = canJoin;
    }

    public Integer getWonByUserID() {
        return WonByUserID;
    }
    public void setWonByUserID(Integer wonByUserID) {
        WonByUserID = wonByUserID;
    }

    public String getCardsInDeck() {
        return CardsInDeck;
    }
    public void setCardsInDeck(String cardsInDeck) {
        CardsInDeck = cardsInDeck;
    }

    public Integer getFirstPlayerNo() {
        return FirstPlayerNo;
    }
    public void setFirstPlayerNo(Integer firstPlayerNo) {
        FirstPlayerNo = firstPlayerNo;
    }

    public Integer getGamePhase() {
        return GamePhase;
    }
    public void setGamePhase(Integer gamePhase) {
        GamePhase = gamePhase;
    }

    public Integer getPlayerTurn() {
        return PlayerTurn;
    }
    public void setPlayerTurn(Integer playerTurn) {
        PlayerTurn = playerTurn;
    }

    public String getAlliedCards() {
        return AlliedCards;
    }
    /**
     * Expects "A-B,C-D" pairs. The list is rebuilt from scratch on every call, so old pairs never
     * linger. A null argument throws, and an entry without a hyphen fails on pairIDs[1].
     */
    public void setAlliedCards(String alliedCards) {
        AlliedCards = alliedCards;
        allies = new ArrayList<>();

        // An empty string leaves the freshly created empty list. For "12-30,7-8" the loop adds
        // ("12","30") then ("7","8").
        if (!alliedCards.equals("")) {
            String[] alliedPairs = AlliedCards.split(",");
            for (int i = 0; i < alliedPairs.length; i++) {
                // Only the first two hyphen-separated parts are kept, so "1-2-3" becomes
                // ("1","2").
                String[] pairIDs = alliedPairs[i].split("-");
                Pair<String,String> pair = new Pair<>(pairIDs[0], pairIDs[1]);
                this.allies.add(pair);
            }
        }
    }

    public String getRemovedCards() {
        return RemovedCards;
    }
    public void setRemovedCards(String removedCards) {
        RemovedCards = removedCards;
    }

    public String getBuriedCards() {
        return BuriedCards;
    }
    public void setBuriedCards(String buried) {
        BuriedCards = buried;
    }

    public String getStartingDeck() {
        return StartingDeck;
    }
    public void setStartingDeck(String startingDeck) {
        StartingDeck = startingDeck;
    }

    public Integer getVersionNumber() {
        return VersionNumber;
    }
    public void setVersionNumber(Integer versionNumber) {
        VersionNumber = versionNumber;
    }

    public List<UserGameInstance> getUserGameInstances() {
        return UserGameInstances;
    }
    public void setUserGameInstances(List<UserGameInstance> userGameInstances) {
        UserGameInstances = userGameInstances;
    }

    public List<Card> CardsInDeckList() {
        return CardHelper.GetCardsFromString(CardsInDeck);
    }

    public List<Card> RemovedCardsList() {
        return CardHelper.GetCardsFromString(RemovedCards);
    }

    public List<Card> BuriedCardsList() {
        return CardHelper.GetCardsFromString(BuriedCards);
    }

    /**
     * Keeps the removed cards whose IDs Card.foundInIDs does not find among the buried IDs, then
     * sorts them with CardComparator. With RemovedCards "3,5,9" and BuriedCards "5", each removed
     * card is checked against ["5"], giving cards 3 and 9 when matching is by ID. BuriedCards is
     * split directly, so it must be non-null.
     */
    public List<Card> DeadCardsList() {
        List<Card> cards = new ArrayList<>();
        String[] buriedIDs = BuriedCards.split(",");
        for (Card removed : RemovedCardsList()) {
            if (!removed.foundInIDs(buriedIDs))
                cards.add(removed);
        }
        Collections.sort(cards, new CardComparator());

        return cards;
    }

    public List<Card> RemainingCardsList() {
        // Starts from the current game's starting deck rather than this object's, copied into a
        // new list so the removals touch only the copy. List.remove drops the first entry equal to
        // each removed card by Card.equals, so a card present twice in the deck loses a single
        // copy.
        List<Card> allCards = new ArrayList<>(CardHelper.GetCardsFromString(GameStatus.CurrentGameInstance.getStartingDeck()));
        for (Card removedCard : RemovedCardsList())
            allCards.remove(removedCard);

        Collections.sort(allCards, new CardComparator());

        return allCards;
    }

    private List<Pair<String,String>> allies;
    /**
     * Re-parses AlliedCards on every call and then returns the cached list itself, so callers see
     * current pairs but share the list the lookups below read.
     */
    public List<Pair<String,String>> Allies() {
        setAlliedCards(AlliedCards);    //To ensure this is generated
        return allies;
    }

    public List<Card> StartingDeckList() {
        return CardHelper.GetCardsFromString(StartingDeck);
    }

    /**
     * Relies on allyOf, so it is false while the allies cache is unset.
     */
    public boolean isAlly(Card card) {
        return !allyOf(card).equals("");
    }

    /**
     * Returns the partner ID from the first pair that contains card.ID on either side, or "" when
     * none does. With pairs ("12","30") and ("7","8"), card 30 gives "12" and card 5 gives "".
     */
    public String allyOf(Card card) {
        if (allies != null) {
            for (Pair<String,String> pair : allies) {
                if (pair.first.equals(card.ID))
                    return pair.second;
                else if (pair.second.equals(card.ID))
                    return pair.first;
            }
        }

        return "";
    }

    /**
     * Returns the matching pair in stored order whichever side matched: for pair ("12","30"), both
     * card 12 and card 30 give "12-30".
     */
    public String allyNotation(Card card) {
        if (allies != null) {
            for (Pair<String,String> pair : allies) {
                if (pair.first.equals(card.ID) || pair.second.equals(card.ID)) {
                    toString();
                    return String.format("%s-%s", pair.first, pair.second);
                }
            }
        }

        return "";
    }


    /**
     * Maps the last event to the Events value shown to the player. Info type 1 covers Seeress and
     * Knight passes and info type 4 covers activations; any other type or unlisted card ID yields
     * Events.None. The emptiness test reads this object's LastEvent, while the split reads the
     * current game's.
     */
    public Events EventToDisplay() {
        //Command;CardID;InfoType;Information
        if (!LastEvent.equals("")) {
            // A limit of -1 keeps trailing empty fields, so "X;id;4;" splits into four parts with
            // an empty Information and still passes the length test.
            String[] commands = GameStatus.CurrentGameInstance.getLastEvent().split(";", -1);
            // Events with fewer than four fields fall through to Events.None.
            if (commands.length > 3) {
                if (commands[2].equals("1")) {//Pass
                    if (commands[1].equals(Cards.Seeress.getID()))
                        return Events.SeeressPass;
                    else if (commands[1].equals(Cards.Knight.getID()))
                        return Events.KnightPass;

                } else if (commands[2].equals("4")) {//Activation
                    // For Assassin and Cutthroat, the Information field is looked up as a card ID,
                    // and the attempt counts as successful when it resolves to no card or to a
                    // removed one.
                    if (commands[1].equals(Cards.Assassin.getID())) {
                        if (CardHelper.GetCardByID(commands[3]) == null || CardHelper.GetCardByID(commands[3]).isRemoved())
                            return Events.SuccessfulAssassination;
                        else
                            return Events.FailedAssassination;

                    } else if (commands[1].equals(Cards.Cutthroat.getID())) {
                        if (CardHelper.GetCardByID(commands[3]) == null || CardHelper.GetCardByID(commands[3]).isRemoved())
                            return Events.SuccessfulAssassination;
                        else
                            return Events.FailedAssassination;

                    } else if (commands[1].equals(Cards.Gravedigger.getID())) {
                        // A Gravedigger event whose Information does not resolve to a card leaves
                        // the chain and yields Events.None.
                        if (CardHelper.GetCardByID(commands[3]) != null)
                            return Events.GravediggerActivation;

                    } else if (commands[1].equals(Cards.Actor.getID()))
                        return Events.ActorActivation;
                    else if (commands[1].equals(Cards.Ambassador.getID()))
                        return Events.AmbassadorActivation;
                    else if (commands[1].equals(Cards.Anarchist.getID()))
                        return Events.AnarchistActivation;
                    else if (commands[1].equals(Cards.Gambler.getID()))
                        return Events.GamblerActivation;
                    else if (commands[1].equals(Cards.Gunman.getID()))
                        return Events.GunmanActivation;
                    else if (commands[1].equals(Cards.Inquisitor.getID()))
                        return Events.InquisitorActivation;
                    else if (commands[1].equals(Cards.King.getID()))
                        return Events.KingActivation;
                    else if (commands[1].equals(Cards.Knight.getID()))
                        return Events.KnightActivation;
                    else if (commands[1].equals(Cards.Madman.getID()))
                        return Events.MadmanActivation;
                    else if (commands[1].equals(Cards.Merchant.getID()))
                        return Events.MerchantActivation;
                    else if (commands[1].equals(Cards.Necromancer.getID()))
                        return Events.NecromancerActivation;
                    else if (commands[1].equals(Cards.Priest.getID()))
                        return Events.PriestActivation;
                    else if (commands[1].equals("Pass"))
                        return Events.PassActivation;
                }
            }
        }

        return Events.None;
    }

    /**
     * Gives a 1-based seat relative to the current user, who always gets 1, wrapping by
     * NumberOfPlayers(true), and returns 0 when userID is not in the list.
     */
    public int GetTablePositionByUserID(int userID) {
        for (UserGameInstance playerDetails : UserGameInstances) {
            if (playerDetails.getUserID().equals(userID)) {
                //10 - 2 (me, 2nd player) + 1 = 9
                //5 - 2 + 1 = 4
                //5 - 7 + 1 = -1
                int position = playerDetails.getPlayerNo() - GameStatus.CurrentUserGameInstance.getPlayerNo() + 1;
                // With 8 players, the -1 case becomes -1 + 8 = 7. A single addition is enough only
                // while the raw difference is greater than minus the player count.
                if (position < 1)
                    position = position + GameStatus.NumberOfPlayers(true);

                return position;
            }
        }

        return 0;
    }

    /**
     * Returns 0 for an unknown user, the same not-found value as the seat lookup.
     */
    public int GetPlayerNoByUserID(int userID) {
        for (UserGameInstance playerDetails : UserGameInstances) {
            if (playerDetails.getUserID().equals(userID))
                return playerDetails.getPlayerNo();
        }

        return 0;
    }

    /**
     * The host is the record whose UserID equals StartedByUserID by value through Integer.equals.
     * The result is null when the host has no record.
     */
    public UserGameInstance GetHostPlayerDetails() {
        for (UserGameInstance playerDetails : this.getUserGameInstances()) {
            if (playerDetails.getUserID().equals(StartedByUserID))
                return playerDetails;
        }
        return null;
    }

    public boolean CardActivatedThisRound(String cardID) {
        for (UserGameInstance playerDetails : UserGameInstances) {
            if (playerDetails.getLastCardActivated().equals(cardID))
                return true;
        }
        return false;
    }


    /**
     * Returns the number of the first player in list order whose last played card matches, or 0,
     * which CutthroatTargets reads as nobody.
     */
    public int WhoPlayedThisCard(String cardID) {
        for (UserGameInstance playerDetails : UserGameInstances) {
            if (playerDetails.getLastCardPlayed().equals(cardID))
                return playerDetails.getPlayerNo();
        }
        return 0;
    }

    /**
     * Same search over last activated cards, giving 0 when no player's last activation matches.
     */
    public int WhoActivatedThisCard(String cardID) {
        for (UserGameInstance playerDetails : UserGameInstances) {
            if (playerDetails.getLastCardActivated().equals(cardID))
                return playerDetails.getPlayerNo();
        }
        return 0;
    }

    /**
     * Walks player numbers 1 to NumberOfPlayers(false) through GameStatus.PlayerDetails rather
     * than this object's list. It skips players whose last activation is null, empty or "pass" in
     * any letter case, and collects the card each remaining player last played, not the one they
     * activated.
     */
    public List<Card> AllCardsPlayedThatWereActivatedThisRound() {
        List<Card> cards = new ArrayList<>();

        for (int pc=1; pc<=GameStatus.NumberOfPlayers(false); pc++) {
            if (GameStatus.PlayerDetails(pc).getLastCardActivated() != null &&
                    !GameStatus.PlayerDetails(pc).getLastCardActivated().equals("") &&
                    !GameStatus.PlayerDetails(pc).getLastCardActivated().toLowerCase().equals("pass"))
                cards.add(CardHelper.GetCardByID(GameStatus.PlayerDetails(pc).getLastCardPlayed()));
        }

        return cards;
    }

    /**
     * Takes the highest Hex among players, starting from 0 so an empty list gives 0, then buckets
     * it: 0 and 1 stay, 2 and 3 give 2, and 4 or more gives 4.
     */
    public int CurrentHexLevel() {
        int hexLevel = 0;
        for (UserGameInstance playerDetails : UserGameInstances) {
            hexLevel = Math.max(playerDetails.getHex(), hexLevel);
        }

        if (hexLevel < 2)
            return hexLevel;
        else if (hexLevel < 4)
            return 2;
        else
            return 4;
    }

    /**
     * Steps through the cycle 0 to 1, 1 to 2, 2 to 4 and 4 back to 1, using the bucketed value.
     */
    public int NextHexLevel() {
        int hexLevel = CurrentHexLevel();
        if (hexLevel > 3)
            return 1;
        else if (hexLevel < 2)
            return hexLevel + 1;
        else
            return 4;
    }

    /**
     * Starts from the cards played by players with a real activation this round. It drops Revenant
     * cards and cards played by whoever activated the Actor or the Revenant; a lookup result of 0
     * means nobody did, so that test is skipped. It also drops cards of protected players, and
     * cards whose player holds fewer than three comma-separated cards while CardsInDeck is empty.
     * For that count, a hand of "4,9" splits into 2 entries and is excluded, and "" still splits
     * into 1.
     */
    public List<Card> CutthroatTargets() {
        List<Card> availableCards = new ArrayList<>();

        for (Card card : GameStatus.CurrentGameInstance.AllCardsPlayedThatWereActivatedThisRound()) {
            if (card.Name.equals(Cards.Revenant.getName()))
                continue;
            else if (GameStatus.CurrentGameInstance.WhoActivatedThisCard(Cards.Actor.getID()) > 0 &&
                    GameStatus.CurrentGameInstance.WhoPlayedThisCard(card.ID) == GameStatus.CurrentGameInstance.WhoActivatedThisCard(Cards.Actor.getID()))
                continue;
            else if (GameStatus.CurrentGameInstance.WhoActivatedThisCard(Cards.Revenant.getID()) > 0 &&
                    GameStatus.CurrentGameInstance.WhoPlayedThisCard(card.ID) == GameStatus.CurrentGameInstance.WhoActivatedThisCard(Cards.Revenant.getID()))
                continue;
            else if (CardsInDeck.length() < 1 && GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.WhoPlayedThisCard(card.ID)).getCardsHeld().split(",").length < 3)
                continue;
            else if (GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.WhoPlayedThisCard(card.ID)).getProtected())
                continue;
            else
                availableCards.add(card);
        }

        return availableCards;
    }

    /**
     * Scans seats in reverse turn order, first from the seat before FirstPlayerNo down to 1, then
     * from the highest seat down to FirstPlayerNo, so the first real activation found belongs to
     * the latest player to act. With 5 players and FirstPlayerNo 3, turn order 3,4,5,1,2 is
     * checked as 2,1,5,4,3. Returns that player's last played card ID, or "" when no one
     * qualifies.
     */
    public String LastCardActivatedThisRound() {
        for (int pc=FirstPlayerNo-1; pc>=1; pc--) {
            if (GameStatus.PlayerDetails(pc).getLastCardActivated() != null &&
                    !GameStatus.PlayerDetails(pc).getLastCardActivated().equals("") &&
                    !GameStatus.PlayerDetails(pc).getLastCardActivated().toLowerCase().equals("pass"))
                return GameStatus.PlayerDetails(pc).getLastCardPlayed();
        }

        for (int pc=GameStatus.NumberOfPlayers(false); pc>=FirstPlayerNo; pc--) {
            if (GameStatus.PlayerDetails(pc).getLastCardActivated() != null &&
                    !GameStatus.PlayerDetails(pc).getLastCardActivated().equals("") &&
                    !GameStatus.PlayerDetails(pc).getLastCardActivated().toLowerCase().equals("pass"))
                return GameStatus.PlayerDetails(pc).getLastCardPlayed();
        }

        return "";
    }

    /**
     * Returns the seat before PlayerTurn in the current game, wrapping 0 to the player count, and
     * in phase 0 steps back one seat further. With 4 players, turn 1 gives 4; in phase 0, turn 2
     * gives 1 and then wraps to 4.
     */
    public int LastPlayerThisRound() {
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);
        int lastPlayerThisRound = GameStatus.CurrentGameInstance.getPlayerTurn()-1;
        if (lastPlayerThisRound == 0)
            lastPlayerThisRound = numberOfPlayers;
        if (GameStatus.CurrentGameInstance.getGamePhase().equals(0))
            if (--lastPlayerThisRound == 0)
                lastPlayerThisRound = numberOfPlayers;

        return lastPlayerThisRound;
    }

    /**
     * Highest score across the current game's players, floored at 0, so an empty list or
     * all-negative scores give 0.
     */
    public int LeadingScore() {
        int leadingScore = 0;
        for (UserGameInstance playerDetails : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (playerDetails.getScore() > leadingScore)
                leadingScore = playerDetails.getScore();
        }

        return leadingScore;
    }

    @Override
    public String toString() {
        // Labels the game by host name and a start time shown as day, short month name and 24-hour
        // clock in the default locale, building a new formatter on each call.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("d MMM, HH:mm");

        return String.format("%s (%s)", StartedByUserName, simpleDateformat.format(StartDate));
    }

    public Boolean getTutorial() {
        return Tutorial;
    }

    public void setTutorial(Boolean tutorial) {
        this.Tutorial = tutorial;
    }

}
