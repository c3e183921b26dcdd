/*
 * Keeps one player's state within a game instance, mapped to JSON keys by Gson, and adds seat
 * arithmetic over it. The seat helpers combine PlayerNo with the static
 * GameStatus.CurrentGameInstance and GameStatus.NumberOfPlayers(false), numbering seats from 1 and
 * wrapping from the highest seat back to 1. IsFirstPlayer, PassedCardTo and GotCardFrom return
 * false while no instance is current, whereas PositionInTurnOrder and PlayersAfter dereference it,
 * so one must be set first.
 */
package garbeno.ambition.model;

import garbeno.ambition.GameStatus;
import garbeno.ambition.Hexes;
import garbeno.ambition.R;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserGameInstance {
    @SerializedName("UserID")
    private Integer UserID;
    @SerializedName("GameInstanceID")
    private Integer GameInstanceID;
    @SerializedName("Score")
    private Integer Score;
    @SerializedName("CardsHeld")
    private String  CardsHeld;
    @SerializedName("LastCardPlayed")
    private String  LastCardPlayed;
    @SerializedName("LastCardPassed")
    private String  LastCardPassed;
    @SerializedName("LastCardBlocked")
    private String  LastCardBlocked;
    @SerializedName("LastCardActivated")
    private String  LastCardActivated;
    @SerializedName("PlayerNo")
    private Integer PlayerNo;
    @SerializedName("SpyPlayed")
    private Boolean SpyPlayed;
    @SerializedName("Silenced")
    private Boolean Silenced;
    @SerializedName("Cursed")
    private Boolean Cursed;
    @SerializedName("AllyUsed")
    private Boolean AllyUsed;
    @SerializedName("Protected")
    private Boolean Protected;
    @SerializedName("Hex")
    private Short Hex;
    @SerializedName("AIPlayer")
    private Boolean AIPlayer;
    @SerializedName("DisplayName")
    private String DisplayName;
    @SerializedName("TotalRankingPoints")
    private Integer TotalRankingPoints;
    @SerializedName("TopRanked")
    private Boolean TopRanked;
    @SerializedName("FistNo")
    private Integer FistNo;
    @SerializedName("CurrentGame")
    private Integer CurrentGame;
    @SerializedName("CurrentGameTimestamp")
    private Date CurrentGameTimestamp;
    /**
     * Left out of the constructor and primitive, so it starts false and is never null, unlike the
     * boxed fields.
     */
    @SerializedName("ViewingCurseScreen")
    public boolean ViewingCurseScreen = false;

    /**
     * Every parameter is a reference, so any field can start null; PlayerNo, Hex and FistNo must
     * be non-null before the helpers below unbox them.
     */
    public UserGameInstance(Integer userID, Integer gameInstanceID, Integer score, String cardsHeld,
                            String lastCardPlayed, String lastCardPassed, String lastCardBlocked,
                            String lastCardActivated, Integer playerNo, Boolean spyPlayed, Boolean silenced,
                            Boolean cursed, Boolean allyUsed, Boolean aProtected, Short hex, Boolean AIPlayer,
                            String displayName, Integer totalRankingPoints,
                            Boolean topRanked, Integer fistNo, Integer currentGame,
                            Date currentGameTimestamp) {
        UserID = userID;
        GameInstanceID = gameInstanceID;
        Score = score;
        CardsHeld = cardsHeld;
        LastCardPlayed = lastCardPlayed;
        LastCardPassed = lastCardPassed;
        LastCardBlocked = lastCardBlocked;
        LastCardActivated = lastCardActivated;
        PlayerNo = playerNo;
        SpyPlayed = spyPlayed;
        Silenced = silenced;
        Cursed = cursed;
        AllyUsed = allyUsed;
        Protected = aProtected;
        Hex = hex;
        // The parameter shares the field's name, so this. is needed; without it the parameter
        // would be assigned to itself and the field stay null.
        this.AIPlayer = AIPlayer;
        DisplayName = displayName;
        TotalRankingPoints = totalRankingPoints;
        TopRanked = topRanked;
        FistNo = fistNo;
        CurrentGame = currentGame;
        CurrentGameTimestamp = currentGameTimestamp;
    }

    public Integer getUserID() {
        return UserID;
    }

    public Integer getGameInstanceID() {
        return GameInstanceID;
    }

    public Integer getScore() {
        return Score;
    }

    public String getCardsHeld() {
        return CardsHeld;
    }

    public String getLastCardPlayed() {
        return LastCardPlayed;
    }

    public String getLastCardPassed() {
        return LastCardPassed;
    }

    public String getLastCardBlocked() {
        return LastCardBlocked;
    }

    public String getLastCardActivated() {
        return LastCardActivated;
    }

    public Integer getPlayerNo() {
        return PlayerNo;
    }

    public Boolean getSpyPlayed() {
        return SpyPlayed;
    }

    public Boolean getSilenced() {
        return Silenced;
    }

    public Boolean getCursed() {
        return Cursed;
    }

    public Boolean getAllyUsed() {
        return AllyUsed;
    }

    public Boolean getAIPlayer() {
        return AIPlayer;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public Integer getTotalRankingPoints() {
        return TotalRankingPoints;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }

    public void setGameInstanceID(Integer gameInstanceID) {
        GameInstanceID = gameInstanceID;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public void setCardsHeld(String cardsHeld) {
        CardsHeld = cardsHeld;
    }

    public void setLastCardPlayed(String lastCardPlayed) {
        LastCardPlayed = lastCardPlayed;
    }

    public void setLastCardPassed(String lastCardPassed) {
        LastCardPassed = lastCardPassed;
    }

    public void setLastCardBlocked(String lastCardBlocked) {
        LastCardBlocked = lastCardBlocked;
    }

    public void setLastCardActivated(String lastCardActivated) {
        LastCardActivated = lastCardActivated;
    }

    public void setPlayerNo(Integer playerNo) {
        PlayerNo = playerNo;
    }

    public void setSpyPlayed(Boolean spyPlayed) {
        SpyPlayed = spyPlayed;
    }

    public void setSilenced(Boolean silenced) {
        Silenced = silenced;
    }

    public void setCursed(Boolean cursed) {
        Cursed = cursed;
    }

    public void setAllyUsed(Boolean allyUsed) {
        AllyUsed = allyUsed;
    }

    public Boolean getProtected() {
        return Protected;
    }

    public void setProtected(Boolean aProtected) {
        Protected = aProtected;
    }

    public Short getHex() {
        return Hex;
    }

    public void setHex(Short hex) {
        Hex = hex;
    }

    public void setAIPlayer(Boolean AIPlayer) {
        this.AIPlayer = AIPlayer;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setTotalRankingPoints(Integer totalRankingPoints) {
        TotalRankingPoints = totalRankingPoints;
    }

    public Boolean getTopRanked() {
        return TopRanked;
    }

    public void setTopRanked(Boolean topRanked) {
        TopRanked = topRanked;
    }

    public Integer getFistNo() {
        return FistNo;
    }

    public void setFistNo(Integer fistNo) {
        FistNo = fistNo;
    }

    public Integer getCurrentGame() {
        return CurrentGame;
    }

    public void setCurrentGame(Integer currentGame) {
        CurrentGame = currentGame;
    }

    public Date getCurrentGameTimestamp() {
        return CurrentGameTimestamp;
    }

    public void setCurrentGameTimestamp(Date currentGameTimestamp) {
        CurrentGameTimestamp = currentGameTimestamp;
    }

    /**
     * Compares PlayerNo with the instance's first-player number; the null check runs first, so no
     * current game gives false rather than an exception.
     */
    public boolean IsFirstPlayer() {
        return GameStatus.CurrentGameInstance != null &&
                PlayerNo.equals(GameStatus.CurrentGameInstance.getFirstPlayerNo());
    }

    /**
     * True when this player sits just before lastCardReceiver: with 4 players, receiver 3 matches
     * player 2 and receiver 1 matches player 4.
     */
    public boolean PassedCardTo(int lastCardReceiver) {
        if(GameStatus.CurrentGameInstance == null)
            return false;
        // Subtracting 1 covers receivers from 2 up; receiver 1 has no lower seat, so the second
        // clause maps it to the highest seat.
        return PlayerNo.equals(lastCardReceiver - 1) ||
                (lastCardReceiver == 1 && PlayerNo.equals(GameStatus.NumberOfPlayers(false)));
    }

    /**
     * True when this player sits just after fromPlayerNo, with wrapping. With 4 players, a card
     * from player 2 goes to 3 and one from player 4 goes to 1.
     */
    public boolean GotCardFrom(int fromPlayerNo) {
        if(GameStatus.CurrentGameInstance == null)
            return false;
        return PlayerNo.equals(fromPlayerNo + 1) ||
                (PlayerNo.equals(1) && fromPlayerNo == GameStatus.NumberOfPlayers(false));
    }
    /**
     * Steps one seat back, turning seat 1 into the highest: with 4 players, 3 gives 2 and 1 gives
     * 4. It has no guard on the current instance.
     */
    public int PreviousPlayerNumber() {
        return PlayerNo.equals(1) ? GameStatus.NumberOfPlayers(false) : PlayerNo - 1;
    }
    public UserGameInstance PreviousPlayer() {
        return GameStatus.PlayerDetails(PreviousPlayerNumber());
    }
    /**
     * The highest seat wraps to 1, so with 4 players seat 4 gives 1 and seat 2 gives 3.
     */
    public int NextPlayerNumber() {
        return PlayerNo.equals(GameStatus.NumberOfPlayers(false)) ? 1 : PlayerNo + 1;
    }
    /**
     * Gives this seat's place, from 1, in the order that starts at the first player. With 4
     * players and first player 3: seat 4 gives 4 - 3 + 1 = 2, seat 1 gives 4 - 3 + 1 + 1 = 3, seat
     * 2 gives 4.
     */
    public int PositionInTurnOrder() {
        // This early return is required: for the first player the formula below would take the
        // else branch and give N - first + first + 1 = N + 1.
        if(PlayerNo.equals(GameStatus.CurrentGameInstance.getFirstPlayerNo()))
            return 1;
        return (PlayerNo > GameStatus.CurrentGameInstance.getFirstPlayerNo()
                ? PlayerNo - GameStatus.CurrentGameInstance.getFirstPlayerNo()
                : GameStatus.NumberOfPlayers(false) - GameStatus.CurrentGameInstance.getFirstPlayerNo() + PlayerNo) + 1;
    }

    /**
     * Players still to act after this one: with 4 players, position 1 gives 3 and position 4 gives
     * 0. Needs a current game instance, as PositionInTurnOrder does.
     */
    public int PlayersAfter() {
        return GameStatus.NumberOfPlayers(false) - PositionInTurnOrder();
    }

    /**
     * Reads Hex as flags 1 for NoRecruiting, 2 for NoKilling and 4 for NoStealing, so Hex 5 (4 +
     * 1) is true for recruiting and stealing but false for killing. Above 7 only NoStealing holds,
     * other Hexes values give false, and a null Hex throws on unboxing.
     */
    public Boolean Hexed(Hexes hexVal) {
        if (hexVal.equals(Hexes.NoRecruiting))
            return (Hex == 1 || Hex == 3 || Hex == 5 || Hex == 7);
        if (hexVal.equals(Hexes.NoKilling))
            return (Hex == 2 || Hex == 3 || Hex == 6 || Hex == 7);
        if (hexVal.equals(Hexes.NoStealing))
            return (Hex > 3);
        return false;
    }

    /**
     * FistNo 1, 2 and 3 pick their own drawables; every other number falls back to fist_rob, and a
     * null FistNo throws at the first equals call.
     */
    public int FistResourceID() {
        if (FistNo.equals(1))
            return R.drawable.fist_gauntlet1;
        if (FistNo.equals(2))
            return R.drawable.fist_gauntlet2;
        if (FistNo.equals(3))
            return R.drawable.fist_jim;
        return R.drawable.fist_rob;
    }
}
