/*
 * Models one entry of a ranking list as a Gson-mapped record whose fields pair with identically
 * spelled JSON keys; accessors only read or replace single fields. Ranking, NewPoints and
 * RankingPoints are independent stored numbers, with no arithmetic tying them together here.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class PlayerRanking {
    @SerializedName("UserID")
    private Integer UserID;
    @SerializedName("Ranking")
    private Integer Ranking;
    @SerializedName("Username")
    private String Username;
    @SerializedName("DisplayName")
    private String DisplayName;
    @SerializedName("GamesCompleted")
    private Integer GamesCompleted;
    /**
     * NewPoints and RankingPoints are separate fields; setting one never updates the other, so
     * NewPoints is not added into RankingPoints in this class.
     */
    @SerializedName("NewPoints")
    private Integer NewPoints;
    @SerializedName("RankingPoints")
    private Integer RankingPoints;

    /**
     * Primitive ints keep every numeric field non-null when constructed, whereas the Integer
     * setters accept null, which would throw if a caller later unboxes it.
     */
    public PlayerRanking(int userID, int ranking, String username, String displayname, int gamesCompleted, int newPoints, int rankingPoints) {
        UserID = userID;
        Ranking = ranking;
        Username = username;
        DisplayName = displayname;
        GamesCompleted = gamesCompleted;
        NewPoints = newPoints;
        RankingPoints = rankingPoints;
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

    public Integer getGamesCompleted() {
        return GamesCompleted;
    }

    public void setGamesCompleted(Integer gamesCompleted) {
        GamesCompleted = gamesCompleted;
    }

    public Integer getNewPoints() {
        return NewPoints;
    }

    public void setNewPoints(Integer newPoints) {
        NewPoints = newPoints;
    }

    public Integer getRankingPoints() {
        return RankingPoints;
    }

    public void setRankingPoints(Integer rankingPoints) {
        RankingPoints = rankingPoints;
    }
}
