/*
 * Holds one account as exchanged in JSON through Gson, covering identity, login details, ranking,
 * status and version flags, a message, fist and table numbers and a registration token. Card
 * access travels as a single string; CardsAccessible hands it to CardHelper to obtain Card
 * objects, so the string is the only stored form and the list is rebuilt on request. Getters and
 * setters read and replace single fields with no checks, and toString renders the username beside
 * the display name.
 */
package garbeno.ambition.model;

import garbeno.ambition.CardHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    @SerializedName("ID")
    private Integer ID;
    @SerializedName("Username")
    private String Username;
    @SerializedName("DisplayName")
    private String DisplayName;
    @SerializedName("EmailAddress")
    private String EmailAddress;
    @SerializedName("Password")
    private String Password;
    @SerializedName("RankingPoints")
    private Integer RankingPoints;
    @SerializedName("TopRanked")
    private Boolean TopRanked;
    @SerializedName("FriendConfirmed")
    private Boolean FriendConfirmed;
    @SerializedName("Blocked")
    private Boolean Blocked;
    @SerializedName("VersionSupported")
    private Boolean VersionSupported;
    @SerializedName("LatestVersion")
    private Boolean LatestVersion;
    @SerializedName("UserMessage")
    private String UserMessage;
    @SerializedName("CardAccess")
    private String CardAccess;
    /**
     * FistNo and TableNo are boxed and may be null, unlike the constructor's primitive id and
     * rankingPoints.
     */
    @SerializedName("FistNo")
    private Integer FistNo;
    @SerializedName("TableNo")
    private Integer TableNo;
    @SerializedName("RegistrationToken")
    private String RegistrationToken;

    /**
     * id and rankingPoints are primitive ints, so a caller passing a null Integer fails with a
     * NullPointerException on unboxing; the Boolean, String and other Integer parameters may be
     * null and are stored as such.
     */
    public User(int id, String username, String displayName, String emailAddress, String password,
                int rankingPoints, Boolean topRanked, Boolean friendConfirmed, Boolean blocked,
                Boolean versionSupported, Boolean latestVersion, String userMessage, String cardAccess,
                Integer fistNo, Integer tableNo, String registrationToken) {
        ID = id;
        Username = username;
        DisplayName = displayName;
        EmailAddress = emailAddress;
        Password = password;
        RankingPoints = rankingPoints;
        TopRanked = topRanked;
        FriendConfirmed = friendConfirmed;
        Blocked = blocked;
        VersionSupported = versionSupported;
        LatestVersion = latestVersion;
        UserMessage = userMessage;
        CardAccess = cardAccess;
        FistNo = fistNo;
        TableNo = tableNo;
        RegistrationToken = registrationToken;
    }

    public String getCardAccess() {
        return CardAccess;
    }

    public void setCardAccess(String cardAccess) {
        CardAccess = cardAccess;
    }

    /**
     * Passes the current CardAccess to CardHelper.GetCardsFromString on every call and keeps no
     * list in this object, so after setCardAccess the next call works from the new string.
     */
    public List<Card> CardsAccessible() {
        return CardHelper.GetCardsFromString(CardAccess);
    }

    /**
     * The flag getters here return a boxed Boolean that is null when the constructor or Gson got
     * no value, so branching on it directly would throw; Boolean.TRUE.equals(...) treats null as
     * false.
     */
    public Boolean getBlocked() {
        return Blocked;
    }

    public void setBlocked(Boolean blocked) {
        Blocked = blocked;
    }

    public Boolean getVersionSupported() {
        return VersionSupported;
    }

    public void setVersionSupported(Boolean versionSupported) {
        VersionSupported = versionSupported;
    }

    public Boolean getLatestVersion() {
        return LatestVersion;
    }

    public void setLatestVersion(Boolean latestVersion) {
        LatestVersion = latestVersion;
    }

    public String getUserMessage() {
        return UserMessage;
    }

    public void setUserMessage(String userMessage) {
        UserMessage = userMessage;
    }

    public Boolean getTopRanked() {
        return TopRanked;
    }

    public void setTopRanked(Boolean topRanked) {
        TopRanked = topRanked;
    }

    public Boolean getFriendConfirmed() {
        return FriendConfirmed;
    }

    public void setFriendConfirmed(Boolean friendConfirmed) {
        FriendConfirmed = friendConfirmed;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer id) {
        ID = id;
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

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * RankingPoints is only stored here; nothing in this class derives it or relates it to
     * TopRanked.
     */
    public Integer getRankingPoints() {
        return RankingPoints;
    }

    public void setRankingPoints(Integer rankingPoints) {
        RankingPoints = rankingPoints;
    }

    public Integer getFistNo() {
        return FistNo;
    }

    public void setFistNo(Integer fistNo) {
        FistNo = fistNo;
    }

    public Integer getTableNo() {
        return TableNo;
    }

    public void setTableNo(Integer tableNo) {
        TableNo = tableNo;
    }

    public String getRegistrationToken() {
        return RegistrationToken;
    }

    public void setRegistrationToken(String registrationToken) {
        RegistrationToken = registrationToken;
    }

    @Override
    public String toString() {
        // String.format writes a null field as the word null; for example Username player1 and
        // DisplayName Player One give "player1 (Player One)".
        return String.format("%s (%s)", Username, DisplayName);
    }
}
