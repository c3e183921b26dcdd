/*
 * Declares the HTTP endpoints of a card-game server as a Retrofit service interface, so Retrofit
 * generates the client at runtime from the annotations. Each method only builds a Call, and
 * nothing is sent until that Call is executed or enqueued, once per Call. Game-play actions take a
 * gameInstanceID and an acting userID and return the updated GameInstance, which the caller uses
 * as the new game state. Friend, user, achievement, stats and error-report calls return their own
 * model types or Void. Shared query names such as gameInstanceID, userID, endOfPhase and
 * doppelganger must match what the server reads.
 */
package garbeno.ambition;

import garbeno.ambition.model.Achievement;
import garbeno.ambition.model.GameInfo;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.PlayerActivation;
import garbeno.ambition.model.PlayerBlock;
import garbeno.ambition.model.PlayerCardStat;
import garbeno.ambition.model.PlayerGameScoringStat;
import garbeno.ambition.model.PlayerGameStat;
import garbeno.ambition.model.PlayerRanking;
import garbeno.ambition.model.Setting;
import garbeno.ambition.model.User;
import garbeno.ambition.model.UserGameInstance;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebAPIServiceInterface {
    /**
     * Sets the common activation parameters used by most calls below. A null Integer or Boolean is
     * left out of the query string entirely rather than sent empty. String values such as
     * cardsHeld and cardsInDeck are percent-encoded, because none of them is marked encoded.
     */
    @GET("api/gameplay/activateactor")
    public Call<GameInstance> activateActor(@Query("gameInstanceID") Integer gameInstanceID,
                                               @Query("userID") Integer userID,
                                               @Query("endOfPhase") Boolean endOfPhase,
                                               @Query("cardsHeld") String cardsHeld,
                                               @Query("cardsInDeck") String cardsInDeck,
                                               @Query("doppelganger") Boolean doppelganger);
    /**
     * Carries two user IDs, userIDFrom and userIDTo, plus newCard. Any of these passed as null
     * simply drops out of the URL, so the server sees the key as absent.
     */
    @GET("api/gameplay/activateambassador")
    public Call<GameInstance> activateAmbassador(@Query("gameInstanceID") Integer gameInstanceID,
                                                 @Query("userID") Integer userID,
                                                 @Query("endOfPhase") Boolean endOfPhase,
                                                 @Query("newCard") String newCard,
                                                 @Query("userIDFrom") Integer userIDFrom,
                                                 @Query("userIDTo") Integer userIDTo,
                                                 @Query("doppelganger") Boolean doppelganger);
    /**
     * Has the same parameter list as activateAmbassador without newCard. Only the path decides
     * which server handler runs.
     */
    @GET("api/gameplay/activateanarchist")
    public Call<GameInstance> activateAnarchist(@Query("gameInstanceID") Integer gameInstanceID,
                                                 @Query("userID") Integer userID,
                                                 @Query("endOfPhase") Boolean endOfPhase,
                                                 @Query("userIDFrom") Integer userIDFrom,
                                                 @Query("userIDTo") Integer userIDTo,
                                                 @Query("doppelganger") Boolean doppelganger);
    /**
     * Has exactly the same parameter list as activateCutthroat. activatePriest also matches it,
     * with cardBanished in place of cardAssassinated. Changing the shape of one of these three
     * does not change the others.
     */
    @GET("api/gameplay/activateassassin")
    public Call<GameInstance> activateAssassin(@Query("gameInstanceID") Integer gameInstanceID,
                                                @Query("userID") Integer userID,
                                                @Query("endOfPhase") Boolean endOfPhase,
                                                @Query("userID1") Integer userID1,
                                                @Query("cardAssassinated") String cardAssassinated,
                                                @Query("newCard") String newCard,
                                                @Query("alliesBroken") String alliesBroken,
                                                @Query("doppelganger") Boolean doppelganger);
    /**
     * Names the card in cardBlocked, alongside the four common activation parameters.
     */
    @GET("api/gameplay/activatebodyguard")
    public Call<GameInstance> activateBodyguard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("cardBlocked") String cardBlocked,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * alliesToRemove is a single string, so any list of allies must be flattened into one value
     * before the call. That value is percent-encoded.
     */
    @GET("api/gameplay/activatecourtesan")
    public Call<GameInstance> activateCourtesan(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("userID1") Integer userID1,
                                                    @Query("alliesToRemove") String alliesToRemove,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activatecutthroat")
    public Call<GameInstance> activateCutthroat(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("userID1") Integer userID1,
                                                    @Query("cardAssassinated") String cardAssassinated,
                                                    @Query("newCard") String newCard,
                                                    @Query("alliesBroken") String alliesBroken,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * correct is a boxed Boolean, so passing null omits it. The server then receives neither true
     * nor false for it.
     */
    @GET("api/gameplay/activategambler")
    public Call<GameInstance> activateGambler(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("correct") Boolean correct,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Carries up to three coin amounts: coins for the acting user, then the userID1/coins1 and
     * userID2/coins2 pairs. If userID1, coins1, userID2 and coins2 are all null, the URL carries
     * only gameInstanceID, userID, endOfPhase, cardPlayed, coins and doppelganger.
     */
    @GET("api/gameplay/activategeneric")
    public Call<GameInstance> activateGeneric(@Query("gameInstanceID") Integer gameInstanceID,
                                                  @Query("userID") Integer userID,
                                                  @Query("endOfPhase") Boolean endOfPhase,
                                                  @Query("cardPlayed") String cardPlayed,
                                                  @Query("coins") Integer coins,
                                                  @Query("userID1") Integer userID1,
                                                  @Query("coins1") Integer coins1,
                                                  @Query("userID2") Integer userID2,
                                                  @Query("coins2") Integer coins2,
                                                  @Query("doppelganger") Boolean doppelganger);
    /**
     * Sends the card in cardBuried with the common activation parameters.
     */
    @GET("api/gameplay/activategravedigger")
    public Call<GameInstance> activateGravedigger(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("cardBuried") String cardBuried,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Unlike the other user IDs here, victimID1 and victimID2 are typed as String, so they are
     * sent as the exact text given. Each victim has its own alliesBroken string.
     */
    @GET("api/gameplay/activategunman")
    public Call<GameInstance> activateGunman(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("victimID1") String victimID1,
                                                    @Query("victimID2") String victimID2,
                                                    @Query("alliesBroken1") String alliesBroken1,
                                                    @Query("alliesBroken2") String alliesBroken2,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Takes a single targetUserID. activateInquisitor, activateWitch and activateWizard have the
     * identical shape and differ only by path.
     */
    @GET("api/gameplay/activatehexer")
    public Call<GameInstance> activateHexer(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("targetUserID") Integer targetUserID,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * allies is sent as one string value, so a list of allies must be joined before the call.
     */
    @GET("api/gameplay/activatehierophant")
    public Call<GameInstance> activateHierophant(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("allies") String allies,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activateinquisitor")
    public Call<GameInstance> activateInquisitor(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("targetUserID") Integer targetUserID,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Takes only the common parameters and no action-specific ones. activateMercenary,
     * activateMerchant, activateSeeress and activateSpy have the same shape.
     */
    @GET("api/gameplay/activateinvestor")
    public Call<GameInstance> activateInvestor(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Sends newCard with the common activation parameters.
     */
    @GET("api/gameplay/activateknight")
    public Call<GameInstance> activateKnight(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("newCard") String newCard,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Unlike most activation calls, this one has no endOfPhase parameter, so the server never
     * receives that key for this action. The cards go as one newCards string.
     */
    @GET("api/gameplay/activatemadman")
    public Call<GameInstance> activateMadman(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("newCards") String newCards,
                                                    @Query("doppelganger") Boolean doppelganger);

    @GET("api/gameplay/activatemercenary")
    public Call<GameInstance> activateMercenary(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activatemerchant")
    public Call<GameInstance> activateMerchant(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("doppelganger") Boolean doppelganger);

    /**
     * Sends the card in cardRevived.
     */
    @GET("api/gameplay/activatenecromancer")
    public Call<GameInstance> activateNecromancer(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("cardRevived") String cardRevived,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Has no doppelganger parameter. Retrofit appends query pairs in declaration order, so the URL
     * reads gameInstanceID, then endOfPhase, then userID. Callers must still pass the arguments in
     * that order.
     */
    @GET("api/gameplay/activatepass")
    public Call<GameInstance> activatePass(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("userID") Integer userID);
    /**
     * Sends cardBanished where the assassin-style calls send cardAssassinated. The rest of the
     * query is identical.
     */
    @GET("api/gameplay/activatepriest")
    public Call<GameInstance> activatePriest(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("userID1") Integer userID1,
                                                    @Query("cardBanished") String cardBanished,
                                                    @Query("newCard") String newCard,
                                                    @Query("alliesBroken") String alliesBroken,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activateseeress")
    public Call<GameInstance> activateSeeress(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activatespy")
    public Call<GameInstance> activateSpy(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activatewitch")
    public Call<GameInstance> activateWitch(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("targetUserID") Integer targetUserID,
                                                    @Query("doppelganger") Boolean doppelganger);
    @GET("api/gameplay/activatewizard")
    public Call<GameInstance> activateWizard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("endOfPhase") Boolean endOfPhase,
                                                    @Query("targetUserID") Integer targetUserID,
                                                    @Query("doppelganger") Boolean doppelganger);
    /**
     * Has no doppelganger key, and endOfPhase comes last in both the argument list and the URL.
     */
    @GET("api/gameplay/blockcard")
    public Call<GameInstance> blockCard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("cardToBlock") String cardToBlock,
                                                    @Query("endOfPhase") Boolean endOfPhase);

    /**
     * Has the same three parameters as playCard, including the cardToPlay key. Only the path tells
     * the server which operation to perform.
     */
    @GET("api/gameplay/changecard")
    public Call<GameInstance> changeCard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("cardToPlay") String cardToPlay);


    /**
     * tutorial and friendsOnly are primitive booleans, so they are always sent as true or false
     * and can never be omitted. aiLevel, speed and playerLimit are boxed and vanish from the URL
     * when null. sessionID is sent in the UUID's string form.
     */
    @GET("api/gameinstance/creategameinstance")
    public Call<GameInstance> createGameInstance(@Query("gameID") Integer gameID,
                                                    @Query("startedByUserID") Integer startedByUserID,
                                                    @Query("password") String password,
                                                    @Query("sessionID") UUID sessionID,
                                                    @Query("cardsInDeck") String cardsInDeck,
                                                    @Query("tutorial") boolean tutorial,
                                                    @Query("aiLevel") Integer aiLevel,
                                                    @Query("friendsOnly") boolean friendsOnly,
                                                    @Query("speed") Integer speed,
                                                    @Query("playerLimit") Integer playerLimit);
    /**
     * Sends the drawn card as newCard. It returns the whole GameInstance, not just the card.
     */
    @GET("api/gameplay/drawcard")
    public Call<GameInstance> drawCard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("newCard") String newCard);

    /**
     * The response body is converted to a Boolean. blockedBy is sent separately from the
     * userID1/userID2 pair, so the server learns which side made the block.
     */
    @GET("api/friend/friendblock")
    public Call<Boolean> friendBlock(@Query("userID1") Integer userID1,
                                                    @Query("userID2") Integer userID2,
                                                    @Query("blockedBy") Integer blockedBy);
    /**
     * Sends only the two user IDs and returns a Boolean body.
     */
    @GET("api/friend/friendconfirm")
    public Call<Boolean> friendConfirm(@Query("userID1") Integer userID1,
                                                    @Query("userID2") Integer userID2);
    @GET("api/friend/friendrequest")
    public Call<Boolean> friendRequest(@Query("userID1") Integer userID1,
                                                    @Query("userID2") Integer userID2);
    /**
     * Mirrors friendBlock, with unblockedBy naming which side of the pair acts.
     */
    @GET("api/friend/friendunblock")
    public Call<Boolean> friendUnblock(@Query("userID1") Integer userID1,
                                                    @Query("userID2") Integer userID2,
                                                    @Query("unblockedBy") Integer unblockedBy);
    /**
     * Returns a list of Achievement objects for one user. getLatestAchievementsByUserID takes the
     * same parameter on a different path.
     */
    @GET("api/achievement/getachievementsbyuserid")
    public Call<List<Achievement>> getAchievementsByUserID(@Query("userID") Integer userID);
    /**
     * Has no parameters, so the request is the bare path.
     */
    @GET("api/setting/getallsettings")
    public Call<List<Setting>> getAllSettings();
    /**
     * This method and several below omit the public modifier, which changes nothing because
     * interface methods are implicitly public.
     */
    @GET("api/gameinfo/getavailablegameinfo")
    Call<List<GameInfo>> getAvailableGameInfo(@Query("userID") Integer userID);
    @GET("api/stats/getindividualplayercardstats")
    Call<List<PlayerCardStat>> getIndividualPlayerCardStats(@Query("userID") Integer userID);
    @GET("api/achievement/getlatestachievementsbyuserid")
    public Call<List<Achievement>> getLatestAchievementsByUserID(@Query("userID") Integer userID);
    /**
     * Both overloads hit the same path, and Java picks between them by argument count. This form
     * never sends getFromDB.
     */
    @GET("api/gameinstance/getlatest")
    public Call<GameInstance> getLatestGameInstance(@Query("localVersion") String localVersion);
    /**
     * getFromDB is a primitive boolean, so this overload always adds it to the query, even when
     * false.
     */
    @GET("api/gameinstance/getlatest")
    public Call<GameInstance> getLatestGameInstance(@Query("localVersion") String localVersion, @Query("getFromDB") boolean getFromDB);
    /**
     * The path is sent exactly as written, mixed case included. Changing its case changes the URL
     * the server receives.
     */
    @GET("api/stats/getPlayerRankingsByGameInstanceID")
    Call<List<PlayerRanking>> getPlayerRankingsByGameInstanceID(@Query("gameInstanceID") Integer gameInstanceID);
    /**
     * Takes no parameters. getTopVictoryMarginStats returns the same element type from a different
     * path.
     */
    @GET("api/stats/gettopcomebackstats")
    Call<List<PlayerGameScoringStat>> getTopComebackStats();
    @GET("api/stats/getTopPlayerAchievementRankings")
    public Call<List<PlayerRanking>> getTopPlayerAchievementRankings();
    @GET("api/stats/gettopplayeractivations")
    Call<List<PlayerActivation>> getTopPlayerActivations();
    @GET("api/stats/gettopplayerblocks")
    Call<List<PlayerBlock>> getTopPlayerBlocks();
    /**
     * The method name does not match its path. The path string alone decides which endpoint is
     * called.
     */
    @GET("api/stats/getplayerstats")
    Call<List<PlayerGameStat>> getTopPlayerGameStats();
    @GET("api/stats/getTopPlayerRankings")
    public Call<List<PlayerRanking>> getTopPlayerRankings();
    @GET("api/stats/gettopvictorymarginstats")
    Call<List<PlayerGameScoringStat>> getTopVictoryMarginStats();
    /**
     * versionName accompanies the lookup as a separate query value. getUserByUsernameWithVersion
     * pairs it with username in the same way.
     */
    @GET("api/user/getuserbyidwithversion")
    Call<User> getUserByIDWithVersion(@Query("id") Integer id, @Query("versionName") String versionName);

    @GET("api/user/getuserbyusernamewithversion")
    Call<User> getUserByUsernameWithVersion(@Query("username") String username, @Query("versionName") String versionName);

    /**
     * Returns the users in friend-request lists for the given userID as User objects.
     */
    @GET("api/user/getuserfriendrequests")
    Call<List<User>> getUserFriendRequests(@Query("userID") Integer userID);
    /**
     * Sends both the username text and the caller's userID. The username is percent-encoded like
     * every other query string here.
     */
    @GET("api/user/getuserlikeusernamewithfriends")
    Call<List<User>> getUserLikeUsernameWithFriends(@Query("username") String username, @Query("userID") Integer userID);
    @GET("api/gameinstance/insertaiplayer")
    public Call<GameInstance> insertAIPlayer(@Query("id") Integer id,
                                             @Query("aiUserID") Integer aiUserID);
    /**
     * message, stackTrace, location and className all go in the query string, so each is
     * percent-encoded into the URL. The response body is converted to an Integer.
     */
    @GET("api/ambitionexception/insertambitionexception")
    public Call<Integer> insertAmbitionException(@Query("userID") Integer userID, @Query("message") String message,
                                     @Query("stackTrace") String stackTrace,
                                     @Query("location") String location,
                                     @Query("className") String className);
    /**
     * Adds a user to a game instance and returns the full GameInstance, not a UserGameInstance.
     */
    @GET("api/usergameinstance/insertusergameinstance")
    Call<GameInstance> insertUserGameInstance(@Query("userID") Integer userID, @Query("gameInstanceID") Integer gameInstanceID);
    /**
     * Void means any response body is discarded. Success can only be judged from the HTTP status
     * of the Response.
     */
    @GET("api/usergameinstance/leavegame")
    Call<Void> leaveGame(@Query("userID") Integer userID,
                          @Query("gameInstanceID") Integer gameInstanceID);


    /**
     * Needs only the game instance ID and returns the resulting GameInstance.
     */
    @GET("api/gameplay/newround")
    public Call<GameInstance> newRound(@Query("gameInstanceID") Integer gameInstanceID);
    /**
     * Uses fromUserID and toUserID rather than the usual userID key. Both must be set for the
     * server to know the two sides of the pass.
     */
    @GET("api/gameplay/passcard")
    public Call<GameInstance> passCard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("fromUserID") Integer fromUserID,
                                                    @Query("toUserID") Integer toUserID,
                                                    @Query("cardToPass") String cardToPass,
                                                    @Query("endOfPhase") Boolean endOfPhase);
    /**
     * Sends the card as cardToPlay, the same key changeCard uses.
     */
    @GET("api/gameplay/playcard")
    public Call<GameInstance> playCard(@Query("gameInstanceID") Integer gameInstanceID,
                                                    @Query("userID") Integer userID,
                                                    @Query("cardToPlay") String cardToPlay);

    /**
     * Sends username and emailAddress as query values. Because the return type is Void, only the
     * status code reports the outcome.
     */
    @GET("api/user/resetpassword")
    public Call<Void> resetPassword(@Query("username") String username, @Query("emailAddress") String emailAddress);

    /**
     * Has six fixed playerCards slots. For a four-player start, passing null for playerCards5 and
     * playerCards6 leaves those keys out, so the URL carries slots one to four only.
     */
    @GET("api/gameinstance/startgameinstancewithcards")
    public Call<GameInstance> startGameInstanceWithCards(@Query("id") Integer id,
                                                    @Query("startingDeck") String startingDeck,
                                                    @Query("cardsInDeck") String cardsInDeck,
                                                    @Query("firstPlayerNo") Integer firstPlayerNo,
                                                    @Query("playerCards1") String playerCards1,
                                                    @Query("playerCards2") String playerCards2,
                                                    @Query("playerCards3") String playerCards3,
                                                    @Query("playerCards4") String playerCards4,
                                                    @Query("playerCards5") String playerCards5,
                                                    @Query("playerCards6") String playerCards6);
    /**
     * Unlike most calls here, it returns a UserGameInstance. exitingUserID and newUserID name the
     * two users swapped within the game instance.
     */
    @GET("api/usergameinstance/substitution")
    Call<UserGameInstance> substitution(@Query("gameInstanceID") Integer gameInstanceID, @Query("exitingUserID") Integer exitingUserID, @Query("newUserID") Integer newUserID);
    /**
     * Sends only the userID. The Void return means no body is read.
     */
    @GET("api/achievement/updatesharingachievement")
    Call<Void> updateSharingAchievement(@Query("userID") Integer userID);
    // The password travels in the request body, never in the URL.
    @FormUrlEncoded
    @POST("api/user/updateuser")
    Call<User> updateUser(@Query("id") Integer id,
                          @Query("username") String username,
                          @Query("displayName") String displayName,
                          @Query("emailAddress") String emailAddress,
                          @Field("password") String password);
    /**
     * Both values are boxed Integers, so a null gameInstanceID is dropped from the URL rather than
     * sent empty.
     */
    @GET("api/user/updateusercurrentgame")
    Call<Void> updateUserCurrentGame(@Query("id") Integer id, @Query("gameInstanceID") Integer gameInstanceID);
    @FormUrlEncoded
    @POST("api/user/updateuserdetails")
    Call<Void> updateUserDetails(@Query("id") Integer id,
                                      @Query("displayName") String displayName,
                                      @Field("password") String password,
                                      @Query("fistNo") Integer fistNo,
                                      @Query("tableNo") Integer tableNo);
    /**
     * Sends four played counters and four won counters, keyed with suffixes 0 to 3. Any counter
     * left null is omitted from the query.
     */
    @GET("api/user/updateUserfreegameinfo")
    Call<Void> updateUserFreeGameInfo(@Query("accountemail") String accountemail,
                                     @Query("registrationToken") String registrationToken,
                                     @Query("played0") Integer played0,
                                     @Query("played1") Integer played1,
                                     @Query("played2") Integer played2,
                                     @Query("played3") Integer played3,
                                     @Query("won0") Integer won0,
                                     @Query("won1") Integer won1,
                                     @Query("won2") Integer won2,
                                     @Query("won3") Integer won3);
    /**
     * The registrationToken string is percent-encoded into the query alongside the boxed id.
     */
    @GET("api/user/updateuserregistrationtoken")
    Call<Void> updateUserRegistrationToken(@Query("id") Integer id, @Query("registrationToken") String registrationToken);
    @FormUrlEncoded
    @POST("api/user/updateuserwithversion")
    Call<User> updateUserWithVersion(@Query("id") Integer id, @Query("username") String username,
                                 @Query("displayName") String displayName,
                                 @Query("emailAddress") String emailAddress,
                                 @Field("password") String password,
                                 @Query("version") String version);
}
