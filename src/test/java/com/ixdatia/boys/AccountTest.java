/*
 * Drives the account screens through Host: a phone-number change checked against the backend's
 * codes, notification taps routed by push type and by whether the app already ran, and a reset
 * from the rating screen. Each test logs in or launches an activity, acts on its views with type
 * and click, then waits on or asserts the next started intent, the values UserHelpers stores and
 * the backend's record.
 */
package com.ixdatia.boys;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixdatia.boys.activities.ChangePhoneNumberActivity;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.NotificationsActivity;
import com.ixdatia.boys.activities.RateAppActivity;
import com.ixdatia.boys.activities.SignUpActivity;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Conversation$$Parcelable;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.Test;
import org.parceler.Parcels;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends StandInTest {

    @Test
    public void aChangedNumberIsVerifiedStoredAndResentToTheNewNumber() throws Exception {
        // me keeps the logged-in account, whose user id later reads the backend's record after the
        // change.
        final Account me = logIn(account("Sam", "612345678"));
        final ChangePhoneNumberActivity change = Host.launch(intent(ChangePhoneNumberActivity.class));
        final ViewPager pager = (ViewPager) change.findViewById(R.id.pager);

        type(change, R.id.phone_number_edittext, "0698765432");
        click(change, R.id.receive_code_button);
        // Reads no code until the pager has moved to its item at index 1, the page this test
        // treats as the code page.
        waitFor("the code page", new Host.Condition() {
            public boolean holds() {
                return pager.getCurrentItem() == 1;
            }
        });
        // The typed 0698765432 is looked up without its leading zero, under "1"; the same nine
        // digits are what both stores must hold at the end.
        String first = servers.backend.codeFor("1", "698765432");
        // Up to five resends, each followed by 300 ms of Host time, stopping as soon as the
        // backend holds a different code; the assertion fails only if all five left it unchanged.
        for (int i = 0; i < 5 && first.equals(servers.backend.codeFor("1", "698765432")); i++) {
            click(change, R.id.resend_code_button);
            Host.run(300);
        }
        assertNotEquals(first, servers.backend.codeFor("1", "698765432"));

        // The code is read again here so the latest resent code is typed, not the first one.
        type(change, R.id.verification_code_edittext, servers.backend.codeFor("1", "698765432"));
        click(change, R.id.create_account_button);
        waitFor("the change to end", new Host.Condition() {
            public boolean holds() {
                return change.isFinishing();
            }
        });
        assertEquals("698765432", UserHelpers.getUserPhoneNumber(app));
        assertEquals("698765432", servers.backend.user(me.user.getId()).get("phone_number").getAsString());
    }

    @Test
    public void aNotificationOpensItsTargetOrRestartsATimedOutApp() {
        Conversation conv = new Conversation();
        conv.setUser_id("7f8b0c2e-6b1a-4c43-9d3f-1b2c3d4e5f60");
        // The conversation travels parcelled; the same intent is launched twice, copied each time
        // with new Intent(chat) so both launches start from identical extras.
        Intent chat = intent(NotificationsActivity.class).putExtra("pushType", 0).putExtra("conversation", Parcels.wrap(conv));

        // On this first launch the tap restarts at LaunchActivity, which must still carry the same
        // conversation.
        Host.launch(new Intent(chat));
        Intent restart = Host.nextStarted();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(conv.getUser_id(), ((Conversation) Parcels.unwrap(restart.getParcelableExtra("conversation"))).getUser_id());

        // After SignUpActivity has been launched, the same tap opens MessagesActivity directly
        // instead of restarting.
        Host.launch(intent(SignUpActivity.class));
        Host.launch(new Intent(chat));
        Intent open = Host.nextStarted();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        // pushType 1 leads to MainActivity rather than a chat.
        Host.launch(intent(NotificationsActivity.class).putExtra("pushType", 1));
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void resetClearsTheUserAndRestartsAtLaunch() throws Exception {
        logIn(account("Sam", "612345678"));
        RateAppActivity rate = Host.launch(intent(RateAppActivity.class));
        click(rate, R.id.reset_button);
        assertEquals(LaunchActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Both the token's validity flag and the token itself are checked, so a reset leaving
        // either behind fails.
        assertFalse(UserHelpers.getUserTokenValid(app));
        assertEquals("", UserHelpers.getUserToken(app));
        assertTrue(rate.isFinishing());
    }
}
