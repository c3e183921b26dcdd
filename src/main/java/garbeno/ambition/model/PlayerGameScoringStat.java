/*
 * Carries one player's row of a coin-scoring table, mapped to and from JSON keys by Gson through
 * @SerializedName, with getters and setters that store values unchanged. Ranking and Coins are
 * stored as given; nothing here orders rows or checks that Ranking agrees with Coins.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class PlayerGameScoringStat {
    @SerializedName("UserID")
    private Integer UserID;
    @SerializedName("Ranking")
    private Integer Ranking;
    @SerializedName("Username")
    private String Username;
    @SerializedName("DisplayName")
    private String DisplayName;
    @SerializedName("Coins")
    private Integer Coins;
    @SerializedName("Players")
    private Integer Players;

    /**
     * Primitive int arguments mean a constructed row has no null numbers, while the Integer
     * setters and Gson may store null.
     */
    public PlayerGameScoringStat(int userID, int ranking, String username, String displayname,
                                 int coins, int players) {
        UserID = userID;
        Ranking = ranking;
        Username = username;
        DisplayName = displayname;
        Coins = coins;
        Players = players;
    }

    public Integer getUserID() {
        return UserID;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }

    public Integer getRanking() {
        return Ranking;
    }

    public void setRanking(Integer ranking) {
        Ranking = ranking;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayname) {
        DisplayName = displayname;
    }

    public Integer getCoins() {
        return Coins;
    }

    public void setCoins(Integer coins) {
        Coins = coins;
    }

    public Integer getPlayers() {
        return Players;
    }

    public void setPlayers(Integer players) {
        Players = players;
    }
}
