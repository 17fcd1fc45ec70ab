/*
 * Runs LaunchActivity from four starting points: a fresh install, a stored valid session, a token
 * the server rejects, and no network. Each test checks which screen the launch hands over to and
 * what the app stores on the way. servers.backend holds the server-side user records, which a test
 * edits before launching.
 */
package com.ixdatia.boys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.SignUpActivity;
import com.ixdatia.boys.models.Keyword;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.Test;

import io.realm.Realm;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends StandInTest {

    @Test
    public void aNewInstallDownloadsItsLanguageAndGoesToSignUp() {
        Host.launch(intent(LaunchActivity.class));
        follow(SignUpActivity.class);
        // The label is looked up from the language strings that the launch downloads.
        assertEquals("No visitors yet", IdsHelpers.getPropertyNameFromID(app, "no_visitors_label"));
    }

    @Test
    public void aStoredValidSessionIsCheckedAndOpensTheMainScreen() throws Exception {
        Account me = logIn(account("Sam", "612345678"));
        // Marking the account banned on the server is expected to show up as a stored blocked flag
        // of "1" after the session check. The same launch stores three keywords in the
        // conversations Realm.
        servers.backend.user(me.user.getId()).addProperty("is_banned", true);

        Host.launch(intent(LaunchActivity.class));
        follow(MainActivity.class);
        assertEquals("1", UserHelpers.getUserBlocked(app));
        Realm conv = Realm.getInstance(Config.getConversationsConfig(app));
        assertEquals(3, conv.where(Keyword.class).count());
        conv.close();
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsDroppedForSignUp() throws Exception {
        logIn(account("Sam", "612345678"));
        // The server doesn't know this token, so the check fails, the stored token is marked
        // invalid and sign-up opens.
        UserHelpers.setUserToken(app, "expired");

        Host.launch(intent(LaunchActivity.class));
        follow(SignUpActivity.class);
        assertFalse(UserHelpers.getUserTokenValid(app));
    }

    @Test
    public void offlineWithoutASessionShowsTheErrorAndTheRefreshButtonRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline; the previous value is kept so the retry can
        // restore it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LaunchActivity launch = Host.launch(intent(LaunchActivity.class));
        final View refresh = launch.findViewById(R.id.refresh_button);
        waitForToast("");
        waitFor("the refresh button", new Host.Condition() {
            public boolean holds() {
                return refresh.getVisibility() == View.VISIBLE;
            }
        });

        shadowOf(connectivity).setActiveNetworkInfo(online);
        refresh.performClick();
        // The click hides the button at once, before the retried launch goes on to sign-up.
        assertEquals(View.GONE, refresh.getVisibility());
        follow(SignUpActivity.class);
    }
}
