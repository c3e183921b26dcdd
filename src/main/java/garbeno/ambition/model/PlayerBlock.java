/*
 * Holds one user's blocking statistics, which are ranking, names, total and successful blocks and
 * a success rate, mapped to JSON by Gson through the annotated keys.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class PlayerBlock {

    @SerializedName("UserID")
    private Integer UserID;

    @SerializedName("Ranking")
    private Integer Ranking;

    @SerializedName("Username")
    private String Username;

    @SerializedName("DisplayName")
    private String DisplayName;

    /**
     * TotalBlocks and SuccessfulBlocks are independent values; no check keeps the successful count
     * at or below the total.
     */
    @SerializedName("TotalBlocks")
    private Integer TotalBlocks;

    @SerializedName("SuccessfulBlocks")
    private Integer SuccessfulBlocks;

    /**
     * Kept as given rather than derived from the two counts, so it is not recalculated after
     * setSuccessfulBlocks or setTotalBlocks.
     */
    @SerializedName("SuccessRate")
    private Integer SuccessRate;


    /**
     * Primitive ints mean this constructor never stores null.
     */
    public PlayerBlock(int UserID, int Ranking, String Username, String DisplayName, int TotalBlocks, int SuccessfulBlocks, int SuccessRate) {
        // Gson does not call this argument-taking constructor when reading a record, so keys
        // absent from the JSON leave those fields null.
        this.UserID = UserID;
        this.Ranking = Ranking;
        this.Username = Username;
        this.DisplayName = DisplayName;
        this.TotalBlocks = TotalBlocks;
        this.SuccessfulBlocks = SuccessfulBlocks;
        this.SuccessRate = SuccessRate;
    }

    /**
     * May return null for a Gson-read record without a UserID key, and unboxing that result into
     * an int throws.
     */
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

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public Integer getTotalBlocks() {
        return TotalBlocks;
    }

    public void setTotalBlocks(Integer totalBlocks) {
        TotalBlocks = totalBlocks;
    }

    public Integer getSuccessfulBlocks() {
        return SuccessfulBlocks;
    }

    public void setSuccessfulBlocks(Integer successfulBlocks) {
        SuccessfulBlocks = successfulBlocks;
    }

    public Integer getSuccessRate() {
        return SuccessRate;
    }

    public void setSuccessRate(Integer successRate) {
        SuccessRate = successRate;
    }
}
