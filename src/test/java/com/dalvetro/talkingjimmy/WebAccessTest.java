/*
 * Tests WebAccess against LocalServer. A login answer with a newer version shows an "Update tip"
 * dialog whose positive button opens the given url. An older or unreadable version, or an activity
 * finished before the answer, shows no dialog but still sets canSing. versions and comment toast
 * the server's desc, and getScreenPhysicalSize tells a 1280x800dp screen from the default.
 */
package com.dalvetro.talkingjimmy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy.utils.WebAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAccessTest {

    /**
     * Builds a 1010 answer with result 1, flower 1, and the given sing and version. For example,
     * login("0", "2.0") carries the update text "Jimmy 2.0 sings", which becomes the dialog's
     * message.
     */
    static String login(String sing, String version) {
        return "{\"code\":\"1010\",\"result\":\"1\",\"flower\":\"1\",\"sing\":\"" + sing + "\",\"version\":\"" + version
                + "\",\"update\":\"Jimmy " + version + " sings\",\"url\":\"http://127.0.0.1/jimmy\",\"updateEn\":\"\"}";
    }

    @Test
    public void loginWithNewerVersionShowsUpdateTipThatOpensUrl() throws Exception {
        // 2.0 is above 1.9, the version the app sends in versions.
        LocalServer server = new LocalServer(login("0", "2.0"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        new WebAccess().Login(activity, "u1", "imei1");
        Start.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("1010", server.code(0));
        assertEquals("imei1", server.requests.get(0).getString("deviceId"));
        // sing "0" leaves canSing false.
        assertEquals(false, Settings.canSing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update tip", shadowOf(dialog).getTitle());
        assertEquals("Jimmy 2.0 sings", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One looper step lets anything the click queued run before the started activity is
        // checked.
        Start.steps(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/jimmy", opened.getDataString());
    }

    @Test
    public void loginWithOlderOrUnreadableVersionOrAfterLeavingShowsNothing() throws Exception {
        LocalServer server = new LocalServer(login("1", "1.0"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each pass resets canSing and waits until it is true again, which proves the answer was
        // handled before checking that no dialog appeared; "new" cannot be read as a version
        // number.
        for (String version : new String[] {"1.0", "new", "2.0"}) {
            server.answer = login("1", version);
            Settings.canSing = false;
            new WebAccess().Login(activity, "u1", "imei1");
            if (version.equals("2.0")) activity.finish(); // the user leaves before the answer
            Start.waitFor(() -> Settings.canSing);
            assertEquals(true, Settings.canSing);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void versionsAndCommentToastTheServersDesc() throws Exception {
        // A failing answer, result 0, whose desc should appear as a toast.
        LocalServer server = new LocalServer("{\"code\":\"1002\",\"result\":\"0\",\"desc\":\"Old version\"}");
        Activity activity = Robolectric.setupActivity(Activity.class);
        new WebAccess().versions(activity, "u1");
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1002", server.code(0));
        // versions reports the app's own version, 1.9.
        assertEquals("1.9", server.requests.get(0).getString("version"));
        assertEquals("Old version", ShadowToast.getTextOfLatestToast());

        server.answer = "{\"code\":\"1004\",\"result\":\"0\",\"desc\":\"谢谢\"}";
        // The "&", braces and Chinese characters check that the comment survives URL encoding on
        // the way out and decoding at the server.
        new WebAccess().comment(activity, "u1", "吉米 & Tom {好}");
        Start.waitFor(() -> "谢谢".equals(ShadowToast.getTextOfLatestToast()));
        // The comment is the second request this server has seen.
        assertEquals("1004", server.code(1));
        assertEquals("吉米 & Tom {好}", server.requests.get(1).getString("comment"));
        assertEquals("谢谢", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenSizeTellsTabletFromPhone() {
        assertEquals("2", WebAccess.getScreenPhysicalSize(Robolectric.setupActivity(Activity.class)));
        // The new qualifiers apply to activities created afterwards, so a second activity is set
        // up for the check.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        assertEquals("3", WebAccess.getScreenPhysicalSize(Robolectric.setupActivity(Activity.class)));
    }
}
