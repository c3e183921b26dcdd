/*
 * Robolectric tests that start MainMenu signed in as user 1 and drive the online screens it opens
 * (leaderboards, friends, settings, achievements), plus error reporting and push-token upload,
 * checking both what the screens show and which requests reached the GameServer. setUp stores the
 * login before MainMenu is built and waits until the signed-in user's details are loaded. open
 * clicks a menu icon and builds whatever activity MainMenu started. requested searches the
 * server's log of request paths and queries by prefix.
 */
package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.AmbitionMessagingService;
import garbeno.ambition.Base;
import garbeno.ambition.Encryption;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.TestApp;
import garbeno.ambition.model.Achievement;
import garbeno.ambition.model.User;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The online screens reached from MainMenu, signed in as alice, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    private Application app;
    private GameServer server;
    private MainMenu menu;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
        // The login has to be in loginPrefs before MainMenu is built. commit() writes it at once,
        // and the password goes in through Encryption.Encrypt, not as plain text.
        app.getSharedPreferences("loginPrefs", 0).edit().putInt("userID", 1)
                .putString("password", Encryption.Encrypt("wonderland")).commit();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Each test starts only after the menu's sign-in has set the main user's details, which
        // the online screens read.
        TestApp.waitFor(() -> GameStatus.MainUserDetails != null);
    }

    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T open(int icon, Class<T> screen) {
        menu.findViewById(icon).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private boolean requested(String prefix) {
        // The log holds the decoded path and query in the order the app sent the parameters, so a
        // prefix such as "api/user/updateuserdetails?id=1&" has to follow that order.
        for (String request : server.requests()) if (request.startsWith(prefix)) return true;
        return false;
    }

    @Test
    public void leaderboardsShowTheRowsTheServerServesOnEveryTab() throws Exception {
        StatsActivity stats = open(R.id.imageLeaderboards, StatsActivity.class);
        int[] grids = {R.id.gridPlayerRankings, R.id.gridPlayerGameStats, R.id.gridPlayerActivationStats,
                R.id.gridPlayerBlockStats, R.id.gridPlayerVictoryMarginStats, R.id.gridPlayerComebackStats,
                R.id.gridPlayerCardStats};
        // Walks the seven tabs in array order. Each pass waits for the current grid to hold more
        // than its header row, checks it is shown, then presses btnRight to reach the next tab.
        for (int tab = 0; tab < grids.length; tab++) {
            GridView grid = stats.findViewById(grids[tab]);
            // a header row and at least one row from the server
            TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
            assertEquals(View.VISIBLE, grid.getVisibility());
            stats.findViewById(R.id.btnRight).performClick();
        }
        GridView rankings = stats.findViewById(R.id.gridPlayerRankings);
        // Position 0 is the header, so position 1 is the first ranked player and must show rank
        // "1".
        View firstRow = rankings.getAdapter().getView(1, null, rankings);
        assertEquals("1", ((TextView) firstRow.findViewById(R.id.ranking)).getText().toString());
    }

    @Test
    public void friendsSearchAndARowTapChangesTheMarker() throws Exception {
        FriendsActivity friends = open(R.id.imageFriends, FriendsActivity.class);
        ListView list = friends.findViewById(R.id.listUsers);
        // The requests waiting for alice come first.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        ((EditText) friends.findViewById(R.id.txtSearch)).setText("");
        friends.findViewById(R.id.btnSearch).performClick();
        // The last logged request must be the search, so the count is taken from the search answer
        // and not from the friend-request list shown first.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && server.requests().get(server.requests().size() - 1).startsWith("api/user/getuserlikeusernamewithfriends"));
        // Keeps the last confirmed friend's position. The loop starts at 1 to skip the header, so
        // row stays -1 when no friend is listed.
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((User) list.getAdapter().getItem(i)).getFriendConfirmed()) row = i;
        }
        assertTrue("alice has a friend", row > 0);
        final int friendRow = row;
        final int friendID = ((User) list.getAdapter().getItem(row)).getID();
        assertEquals(R.drawable.ic_friend, markerOf(list, row));
        // drawn in a view recycled from the header, the marker shows too
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, header, list).findViewById(R.id.friendIcon).getVisibility());

        // Tapping a friend's row is expected to block them. The wait needs the friendblock request
        // for user 1 and that friend, and the same position, read again after the list refreshes,
        // holding a blocked user.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestApp.waitFor(() -> requested("api/friend/friendblock?userID1=1&userID2=" + friendID)
                && list.getAdapter().getCount() > friendRow
                && ((User) list.getAdapter().getItem(friendRow)).getBlocked());
        assertEquals(R.drawable.ic_block, markerOf(list, friendRow));
    }

    private static int markerOf(ListView list, int row) {
        // Builds a fresh view for the row and returns the resource ID its friendIcon drawable was
        // created from, read through Robolectric's drawable shadow.
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.friendIcon);
        Drawable drawable = icon.getDrawable();
        assertNotNull(drawable);
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void anErrorIsSentToTheServerAndItsCodeShown() throws Exception {
        ExceptionHelper.LogException(menu, new Exception("Lost the table"), "Test stage", "Something went wrong");
        // LogException is expected to send the report and then toast the given text with the
        // numeric error code.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Something went wrong \\(Error code \\d+\\)"));
        // The logged query is decoded, so the message matches with its spaces intact.
        assertTrue(requested("api/ambitionexception/insertambitionexception?userID=1&message=Lost the table"));
    }

    @Test
    public void settingsOnlineSendTheChosenFistAndTable() throws Exception {
        DisplayOptionsActivity options = open(R.id.imageSettings, DisplayOptionsActivity.class);
        ((LinearLayout) options.findViewById(R.id.layoutTop)).getChildAt(3).performClick();
        ((LinearLayout) options.findViewById(R.id.layoutBottom)).getChildAt(1).performClick();
        // Tapping the fourth child of layoutTop and the second of layoutBottom must give fist 3
        // and table 1, so positions map to zero-based numbers. Closing the screen is what sends
        // them.
        options.findViewById(R.id.btnClose).performClick();

        TestApp.waitFor(() -> GameStatus.MainUserDetails.getFistNo() == 3);
        assertEquals(Integer.valueOf(1), GameStatus.MainUserDetails.getTableNo());
        assertTrue(requested("api/user/updateuserdetails?id=1&"));
        // POST form fields are not logged, so the password check covers only the query of the
        // first update request.
        String sent = server.requests().stream().filter(r -> r.startsWith("api/user/updateuserdetails")).findFirst().get();
        assertTrue(sent, sent.endsWith("&fistNo=3&tableNo=1"));
        assertFalse(sent, sent.contains("password"));
    }

    @Test
    public void sharingAnAchievementSendsTheShareIntentAndRecordsIt() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        // Registers one activity answering ACTION_SEND with text/plain, so the share has a target
        // whose package the started intent must name.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, facebook);

        AchievementsActivity achievements = open(R.id.imageAchievements, AchievementsActivity.class);
        GridView grid = achievements.findViewById(R.id.gridAchievements);
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        int legend = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Achievement) grid.getAdapter().getItem(i)).getID().equals(1020)) legend = i;
        }
        // The assertion requires a position above 0, so a match at position 0, or none at all,
        // fails.
        assertTrue("the Legend achievement is listed", legend > 0);
        // an achievement is the same as another of its ID, in a set too, and never null
        Achievement listed = (Achievement) grid.getAdapter().getItem(legend);
        assertFalse(listed.equals(null));
        // The two achievements differ in every field but the ID, so one set entry means both
        // equals and hashCode depend on the ID alone.
        assertEquals(1, new HashSet<>(List.of(listed, new Achievement(1020, "", "", false, 0))).size());

        grid.getAdapter().getView(legend, null, grid).findViewById(R.id.requirements).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Tapping the requirements view opens a dialog, and its first item is the one that shares.
        shadowOf(dialog).clickOnItem(0);

        Intent shared = shadowOf(achievements).getNextStartedActivity();
        // The share may be started from the activity or from the application, so both shadows are
        // checked.
        if (shared == null) shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.facebook.katana", shared.getPackage());
        TestApp.waitFor(() -> requested("api/achievement/updatesharingachievement?userID=1"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPushTokenIsSentToTheServer() throws Exception {
        AmbitionMessagingService service = Robolectric.buildService(AmbitionMessagingService.class).create().get();
        // onNewToken is called directly on a service built by Robolectric, with no messaging
        // backend involved.
        service.onNewToken("token-42");
        TestApp.waitFor(() -> requested("api/user/updateuserregistrationtoken?id=1&registrationToken=token-42"));

        // without the setting that points it at this machine, the app reaches its server over HTTPS
        String standIn = System.clearProperty("ambition.server");
        // The property is put back in finally, so later tests see it even if the assertion fails.
        try {
            // The Base clients are cleared so the next getWebAPIService call does not return one
            // built under the previous setting.
            forgetWebClients();
            // request() only builds the HTTP request of the Retrofit call, so the scheme is read
            // without sending anything.
            assertEquals("https", Base.getWebAPIService().updateUserRegistrationToken(1, "token-42").request().url().scheme());
        } finally {
            System.setProperty("ambition.server", standIn);
            forgetWebClients();
        }
    }

    /**
     * Sets four private static fields of Base to null by reflection. A renamed field makes
     * getDeclaredField throw NoSuchFieldException and fails the test.
     */
    private static void forgetWebClients() throws ReflectiveOperationException {
        for (String name : new String[]{"retrofitEurope", "retrofitNorthAmerica", "webAPIServiceEurope", "webAPIServiceNorthAmerica"}) {
            Field client = Base.class.getDeclaredField(name);
            client.setAccessible(true);
            client.set(null, null);
        }
    }
}
