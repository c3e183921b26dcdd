/*
 * Holds one user's activation statistics, which are ranking, names, total and successful
 * activations and a success rate, as a Gson-mapped record with plain getters and setters.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class PlayerActivation {

    @SerializedName("UserID")
    private Integer UserID;

    @SerializedName("Ranking")
    private Integer Ranking;

    @SerializedName("Username")
    private String Username;

    @SerializedName("DisplayName")
    private String DisplayName;

    /**
     * Neither count is checked against the other, so successful activations can exceed the total.
     */
    @SerializedName("TotalActivations")
    private Integer TotalActivations;

    @SerializedName("SuccessfulActivations")
    private Integer SuccessfulActivations;

    /**
     * Stored as supplied; nothing here computes it from the two counts, so it can disagree with
     * them after either setter runs.
     */
    @SerializedName("SuccessRate")
    private Integer SuccessRate;

    /**
     * Boxes every numeric argument, so an instance built here has non-null numbers. An instance
     * filled by Gson keeps null for any key missing from the JSON, and unboxing such a getter
     * result throws.
     */
    public PlayerActivation(int UserID, int Ranking, String Username, String DisplayName, int TotalActivations, int SuccessfulActivations, int SuccessRate) {
        this.UserID = UserID;
        this.Ranking = Ranking;
        this.Username = Username;
        this.DisplayName = DisplayName;
        this.TotalActivations = TotalActivations;
        this.SuccessfulActivations = SuccessfulActivations;
        this.SuccessRate = SuccessRate;
    }

    /**
     * The result is a boxed Integer; compare it with equals, since == on two Integer objects
     * compares identity outside the small cached range.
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

    public Integer getTotalActivations() {
        return TotalActivations;
    }
    public void setTotalActivations(Integer totalActivations) {
        TotalActivations = totalActivations;
    }

    public Integer getSuccessfulActivations() {
        return SuccessfulActivations;
    }
    public void setSuccessfulActivations(Integer successfulActivations) {
        SuccessfulActivations = successfulActivations;
    }

    public Integer getSuccessRate() {
        return SuccessRate;
    }
    public void setSuccessRate(Integer successRate) {
        SuccessRate = successRate;
    }
}
