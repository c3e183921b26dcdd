/*
 * Holds one card's block and activation tallies as a Gson-mapped record, each field bound by
 * @SerializedName to a JSON key of the same spelling. The constructor and setters only store what
 * they receive; nothing here checks or derives a value, so callers get back exactly what was set
 * or parsed. Getters hand out boxed Integers, so code that unboxes them must first rule out null.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class PlayerCardStat {
    @SerializedName("CardID")
    private String CardID;
    @SerializedName("TotalBlocks")
    private Integer TotalBlocks;
    @SerializedName("SuccessfulBlocks")
    private Integer SuccessfulBlocks;
    /**
     * Both rate fields are stored apart from their counts: setting TotalBlocks or SuccessfulBlocks
     * leaves BlockSuccessRate as it was, and the same holds for the activation fields.
     */
    @SerializedName("BlockSuccessRate")
    private Integer BlockSuccessRate;
    @SerializedName("TotalActivations")
    private Integer TotalActivations;
    @SerializedName("SuccessfulActivations")
    private Integer SuccessfulActivations;
    @SerializedName("ActivationSuccessRate")
    private Integer ActivationSuccessRate;

    /**
     * Takes primitive ints, so an object built here has no null numbers; only the Integer setters,
     * or Gson when a key is absent, can leave them null.
     */
    public PlayerCardStat(String cardID, int totalBlocks, int successfulBlocks, int blockSuccessRate,
                          int totalActivations, int successfulActivations, int activationSuccessRate) {
        CardID = cardID;
        TotalBlocks = totalBlocks;
        SuccessfulBlocks = successfulBlocks;
        BlockSuccessRate = blockSuccessRate;
        TotalActivations = totalActivations;
        SuccessfulActivations = successfulActivations;
        ActivationSuccessRate = activationSuccessRate;
    }

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public Integer getTotalBlocks() {
        return TotalBlocks;
    }

    public void setTotalBlocks(Integer total) {
        TotalBlocks = total;
    }

    public Integer getSuccessfulBlocks() {
        return SuccessfulBlocks;
    }

    public void setSuccessfulBlocks(Integer successful) {
        SuccessfulBlocks = successful;
    }

    public Integer getBlockSuccessRate() {
        return BlockSuccessRate;
    }

    public void setBlockSuccessRate(Integer successRate) {
        BlockSuccessRate = successRate;
    }

    public Integer getTotalActivations() {
        return TotalActivations;
    }

    public void setTotalActivations(Integer total) {
        TotalActivations = total;
    }

    public Integer getSuccessfulActivations() {
        return SuccessfulActivations;
    }

    public void setSuccessfulActivations(Integer successful) {
        SuccessfulActivations = successful;
    }

    public Integer getActivationSuccessRate() {
        return ActivationSuccessRate;
    }

    public void setActivationSuccessRate(Integer successRate) {
        ActivationSuccessRate = successRate;
    }
}
