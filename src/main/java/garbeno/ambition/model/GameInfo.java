/*
 * Holds summary data for one game listing: who started it and when, whether it can be joined or
 * was joined, its winner, player limit, AI level, friends-only flag and speed. Each field is bound
 * to a JSON key of the same name through Gson's @SerializedName, and plain getters and setters
 * read and replace the fields without validation.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GameInfo {
    /**
     * The JSON key must match exactly, including case, for Gson to fill this field.
     */
    @SerializedName("ID")
    private Integer ID;
    @SerializedName("StartedByUserID")
    private Integer StartedByUserID;
    @SerializedName("StartedByUserName")
    private String StartedByUserName;
    /**
     * Gson parses this with the date format configured on the Gson instance that reads the JSON.
     */
    @SerializedName("StartDate")
    private Date StartDate;
    @SerializedName("CanJoin")
    private Boolean CanJoin;
    /**
     * Nullable Integer, so callers must check for null before unboxing.
     */
    @SerializedName("WonByUserID")
    private Integer WonByUserID;
    @SerializedName("PlayerLimit")
    private Integer PlayerLimit;
    @SerializedName("AILevel")
    private Integer AILevel;
    @SerializedName("FriendsOnly")
    private Boolean FriendsOnly;
    @SerializedName("Speed")
    private Integer Speed;
    @SerializedName("Joined")
    private Boolean Joined;

    /**
     * Parameter order differs from field order: joined is the seventh argument, between
     * wonByUserId and playerlimit, yet it is stored last. Id arrives as a primitive int and is
     * boxed into the Integer field, while the other boxed arguments may be null. When Gson builds
     * instances from JSON it sets the fields by reflection instead of calling this constructor.
     */
    public GameInfo(int Id, Integer startedByUserId, String startedByUserName, Date startDate, Boolean canJoin,
                    Integer wonByUserId, Boolean joined, Integer playerlimit, Integer ailevel, Boolean friendsonly, Integer speed) {
        ID = Id;
        StartedByUserID = startedByUserId;
        StartedByUserName = startedByUserName;
        StartDate = startDate;
        CanJoin = canJoin;
        WonByUserID = wonByUserId;
        PlayerLimit = playerlimit;
        AILevel = ailevel;
        FriendsOnly = friendsonly;
        Speed = speed;
        Joined = joined;
    }

    public Integer getPlayerLimit() {
        return PlayerLimit;
    }

    public void setPlayerLimit(Integer playerLimit) {
        PlayerLimit = playerLimit;
    }

    public Integer getAILevel() {
        return AILevel;
    }

    public void setAILevel(Integer AILevel) {
        this.AILevel = AILevel;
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

    public Integer getID() {
        return ID;
    }

    public void setID(Integer iD) {
        ID = iD;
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

    public Boolean getJoined() {
        return Joined;
    }

    public void setJoined(Boolean joined) {
        Joined = joined;
    }

}
