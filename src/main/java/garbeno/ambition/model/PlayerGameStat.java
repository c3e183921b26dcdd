/*
 * Represents one player's line in a games-won table, bound field by field to JSON keys through
 * Gson's @SerializedName and read back through simple accessors. Values are stored exactly as
 * given, so any ordering by Ranking or agreement between the counts is not enforced by this class.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class PlayerGameStat {
    @SerializedName("UserID")
    private Integer UserID;
    @SerializedName("Ranking")
    private Integer Ranking;
    @SerializedName("Username")
    private String Username;
    @SerializedName("DisplayName")
    private String DisplayName;
    @SerializedName("TotalGamesCompleted")
    private Integer TotalGamesCompleted;
    @SerializedName("TotalWins")
    private Integer TotalWins;
    /**
     * SuccessRate is kept as its own number: changing TotalWins or TotalGamesCompleted through
     * their setters does not touch it, so a caller altering either count has to set the rate as
     * well for the three to agree.
     */
    @SerializedName("SuccessRate")
    private Integer SuccessRate;

    /**
     * The int parameters are boxed on entry, so only the setters or Gson can make these fields
     * null.
     */
    public PlayerGameStat(int userID, int ranking, String username, String displayname,
                             int totalGamesCompleted, int totalWins, int successRate) {
        UserID = userID;
        Ranking = ranking;
        Username = username;
        DisplayName = displayname;
        TotalGamesCompleted = totalGamesCompleted;
        TotalWins = totalWins;
        SuccessRate = successRate;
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

    public Integer getTotalGamesCompleted() {
        return TotalGamesCompleted;
    }

    public void setTotalGamesCompleted(Integer total) {
        TotalGamesCompleted = total;
    }

    public Integer getTotalWins() {
        return TotalWins;
    }

    public void setTotalWins(Integer wins) {
        TotalWins = wins;
    }

    public Integer getSuccessRate() {
        return SuccessRate;
    }

    public void setSuccessRate(Integer successRate) {
        SuccessRate = successRate;
    }
}
