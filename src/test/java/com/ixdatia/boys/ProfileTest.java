/*
 * Exercises another member's profile, the user's own profile and the profile editor against the
 * backend in servers.backend and the PubNub messages kept in servers.pubnub. Each test logs in,
 * finds a member by nickname in the first page of the users listing, and opens
 * MemberProfileActivity with that user parcelled into its intent. Toolbar actions are found by id
 * and awaited until visible, since favourite and block states swap which item shows. Server-side
 * flags are re-read through memberProfile as the logged-in user, and local conversation and block
 * rows are read from the separate conversations Realm.
 */
package com.ixdatia.boys;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.gson.JsonObject;
import com.ixdatia.boys.activities.MemberProfileActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.MyPhotosActivity;
import com.ixdatia.boys.activities.MyVideosActivity;
import com.ixdatia.boys.activities.ReportMemberActivity;
import com.ixdatia.boys.activities.SelectorActivity;
import com.ixdatia.boys.activities.UserProfileActivity;
import com.ixdatia.boys.activities.ViewPhotoActivity;
import com.ixdatia.boys.models.BlockObject;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends StandInTest {

    private Account me;

    /**
     * Searches only page 1 of the users listing and fails the test with the nickname when no user
     * matches.
     */
    private User member(String nickname) throws Exception {
        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
        for (User u : client.users(me.token, 1).execute().body().getUsersList()) {
            if (nickname.equals(u.getNickname())) {
                return u;
            }
        }
        throw new AssertionError(nickname);
    }

    private MemberProfileActivity openProfile(User user) {
        return Host.launch(intent(MemberProfileActivity.class).putExtra("user_profile", Parcels.wrap(user)));
    }

    /**
     * Reads the item straight from the toolbar's menu, so its visibility reflects the profile's
     * current state.
     */
    private static MenuItem action(MemberProfileActivity profile, int id) {
        return ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Waits until the given item becomes visible; swapped items such as favourite on and off show
     * that a state change finished.
     */
    private void waitForAction(final MemberProfileActivity profile, final int id) {
        waitFor("the menu", new Host.Condition() {
            public boolean holds() {
                return action(profile, id).isVisible();
            }
        });
    }

    private JsonObject seenByMe(User member) throws Exception {
        // Converts the response's data into a Gson tree, so flags are read by their JSON names
        // such as is_favorite and is_blocked.
        return new com.google.gson.Gson().toJsonTree(ServiceGenerator.createService(ServiceClient.class)
                .memberProfile(member.getId(), me.token).execute().body().data).getAsJsonObject();
    }

    private Realm conversations() {
        // Conversations, messages and block records live in their own Realm configuration, not the
        // default one.
        return Realm.getInstance(Config.getConversationsConfig(app));
    }

    @Test
    public void aMembersProfileShowsHimRecordsTheVisitAndOpensHisPhotos() throws Exception {
        me = logIn(account("Sam", "612345678"));
        final User alex = member("Alex");
        final MemberProfileActivity profile = openProfile(alex);
        assertEquals("Alex", ((TextView) profile.findViewById(R.id.nickname_value)).getText().toString());

        waitFor("the visit", new Host.Condition() {
            public boolean holds() {
                // Opening the profile records a visit for Alex from this user on the server.
                return servers.backend.visitorsOf(alex.getId()).contains(me.user.getId());
            }
        });
        // The visit also publishes a notice on Alex's visitor channel; its pn_other payload
        // carries type_id 12 and the sender.
        JsonObject notice = servers.pubnub.stored("user_visitor_" + alex.getId()).get(0).getAsJsonObject().getAsJsonObject("pn_other");
        assertEquals(12, notice.get("type_id").getAsInt());
        assertEquals(me.user.getId(), notice.get("sender_id").getAsString());

        // The photos button text turns visible only once Alex's photos are known.
        waitFor("the photos", new Host.Condition() {
            public boolean holds() {
                return profile.findViewById(R.id.photo_button_text).getVisibility() == View.VISIBLE;
            }
        });
        click(profile, R.id.photos_button);
        Intent photos = Host.nextStarted();
        assertEquals(ViewPhotoActivity.class.getName(), photos.getComponent().getClassName());
        ViewPhotoActivity viewer = Host.launch(photos);
        shadowOf(viewer).clickMenuItem(R.id.action_plus_report);
        waitFor("the photo report", new Host.Condition() {
            public boolean holds() {
                return !servers.backend.reports.isEmpty();
            }
        });
        // Reporting from the photo viewer's menu stores a report whose "what" is "photo".
        assertEquals("photo", servers.backend.reports.get(0).get("what"));
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteAndTheResultTellsTheGrids() throws Exception {
        me = logIn(account("Sam", "612345678"));
        User alex = member("Alex");
        MemberProfileActivity profile = openProfile(alex);
        // The star is the action view of the off item; tapping it swaps it for the on item once
        // the server accepts the change.
        action(profile, R.id.action_favorite_off).getActionView().performClick();
        waitForAction(profile, R.id.action_favorite_on);
        assertTrue(seenByMe(alex).get("is_favorite").getAsBoolean());
        // Adding the favourite publishes type_id 13 on Alex's favourite channel.
        assertEquals(13, servers.pubnub.stored("user_favorite_" + alex.getId()).get(0).getAsJsonObject()
                .getAsJsonObject("pn_other").get("type_id").getAsInt());

        action(profile, R.id.action_favorite_on).getActionView().performClick();
        waitForAction(profile, R.id.action_favorite_off);
        assertFalse(seenByMe(alex).get("is_favorite").getAsBoolean());

        profile.finish();
        Intent result = shadowOf(profile).getResultIntent();
        assertEquals(alex.getId(), result.getStringExtra("userId"));
        // isFavoriteChanged stays true even though the star ended where it started; isFavorite
        // carries the final state, false.
        assertTrue(result.getBooleanExtra("isFavoriteChanged", false));
        assertFalse(result.getBooleanExtra("isFavorite", true));
    }

    @Test
    public void blockingMarksTheConversationReplacesOldBlockRecordsAndStopsTheStar() throws Exception {
        me = logIn(account("Sam", "612345678"));
        User alex = member("Alex");
        Realm realm = conversations();
        realm.beginTransaction();
        Conversation conversation = new Conversation();
        conversation.setUser_id(alex.getId());
        realm.copyToRealm(conversation);
        // An older block record for Alex is stored beforehand to check that blocking replaces it
        // and does not add a second.
        BlockObject stale = new BlockObject();
        stale.realmSet$user_id(alex.getId());
        realm.copyToRealm(stale);
        realm.commitTransaction();

        MemberProfileActivity profile = openProfile(alex);
        shadowOf(profile).clickMenuItem(R.id.action_plus_block);
        waitForAction(profile, R.id.action_plus_unblock);
        // After blocking, exactly one block record remains and it has is_blocked 1.
        assertEquals(1, realm.where(BlockObject.class).equalTo("user_id", alex.getId()).findFirst().realmGet$is_blocked());
        assertEquals(1, realm.where(BlockObject.class).findAll().size());
        // The matching conversation is flagged blocked as well, and the blocked layout appears.
        assertEquals(1, realm.where(Conversation.class).equalTo("user_id", alex.getId()).findFirst().getIs_blocked());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.blocked_layout).getVisibility());
        assertTrue(seenByMe(alex).get("is_blocked").getAsBoolean());

        action(profile, R.id.action_favorite_off).getActionView().performClick();
        // While blocked, the star is tapped and time passes, yet the server still reports no
        // favourite.
        Host.run(300);
        assertFalse(seenByMe(alex).get("is_favorite").getAsBoolean());

        shadowOf(profile).clickMenuItem(R.id.action_plus_unblock);
        waitForAction(profile, R.id.action_plus_block);
        // Unblocking removes every block record and clears the conversation's flag, and the result
        // intent reports isBlocked false.
        assertEquals(0, realm.where(BlockObject.class).findAll().size());
        assertEquals(0, realm.where(Conversation.class).equalTo("user_id", alex.getId()).findFirst().getIs_blocked());
        realm.close();
        profile.finish();
        assertFalse(shadowOf(profile).getResultIntent().getBooleanExtra("isBlocked", true));
    }

    @Test
    public void aFlirtIsStoredPublishedOnceAndTheMessageButtonOpensTheConversation() throws Exception {
        me = logIn(account("Sam", "612345678"));
        final User alex = member("Alex");
        MemberProfileActivity profile = openProfile(alex);
        click(profile, R.id.flirt_button);
        waitFor("the flirt published", new Host.Condition() {
            public boolean holds() {
                // The flirt is published on Alex's channel "user_<id>".
                return !servers.pubnub.stored("user_" + alex.getId()).isEmpty();
            }
        });
        JsonObject flirt = servers.pubnub.stored("user_" + alex.getId()).get(0).getAsJsonObject().getAsJsonObject("pn_other");
        // The published flirt carries type_id 6 and the sender, and the flirt button loses its
        // click listener so it cannot be sent twice.
        assertEquals(6, flirt.get("type_id").getAsInt());
        assertEquals(me.user.getId(), flirt.get("sender_id").getAsString());
        assertFalse(profile.findViewById(R.id.flirt_button).hasOnClickListeners());

        Realm realm = conversations();
        // A conversation for Alex and a type 6 message in his chat are stored locally.
        assertNotNull(realm.where(Conversation.class).equalTo("user_id", alex.getId()).findFirst());
        Message stored = realm.where(Message.class).equalTo("chat_id", alex.getId()).findFirst();
        assertEquals(6, (int) stored.getType_id());
        realm.close();

        click(profile, R.id.messages_button);
        Intent chat = Host.nextStarted();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // The message button passes a parcelled conversation carrying Alex's id and nickname.
        Conversation conversation = Parcels.unwrap(chat.getParcelableExtra("conversation"));
        assertEquals(alex.getId(), conversation.getUser_id());
        assertEquals("Alex", conversation.getUser_nickname());

        // A flirt of the last day leaves the button disabled.
        profile.finish();
        // The lastFlirt date from the closing result is set on the user, so the reopened profile
        // sees a recent flirt.
        alex.setLast_flirt((java.util.Date) shadowOf(profile).getResultIntent().getSerializableExtra("lastFlirt"));
        assertFalse(openProfile(alex).findViewById(R.id.flirt_button).hasOnClickListeners());
    }

    @Test
    public void aReportNeedsAReasonPickedInTheSelectorAndReachesTheServer() throws Exception {
        me = logIn(account("Sam", "612345678"));
        User alex = member("Alex");
        MemberProfileActivity profile = openProfile(alex);
        shadowOf(profile).clickMenuItem(R.id.action_plus_report);
        // The report menu item starts ReportMemberActivity, launched here from the next started
        // intent.
        ReportMemberActivity report = Host.launch(Host.nextStarted());
        assertEquals("Alex", ((TextView) report.findViewById(R.id.member_name_value)).getText().toString());

        click(report, R.id.send_button);
        // Sending without a reason shows one toast and opens no dialog.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());

        click(report, R.id.reason_layout);
        // The reason row starts SelectorActivity for a result, which is forwarded back after a
        // pick.
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(SelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectorActivity selector = Host.launch(pick.intent);
        ListView reasons = (ListView) selector.findViewById(R.id.list);
        Host.run(100);
        // Picks the row at position 3, after a short run so the list has its rows.
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        shadowOf(report).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        click(report, R.id.message_layout);
        type(report, R.id.message_edittext, "He is fifteen");
        // The arrow confirms the typed message, which is then sent with the report.
        click(report, R.id.arrow_circle_message);
        click(report, R.id.send_button);
        waitFor("the report", new Host.Condition() {
            public boolean holds() {
                return !servers.backend.reports.isEmpty();
            }
        });
        // The report's "what" is built from the member kind, the picked reason and the message,
        // and "about" holds Alex's id.
        assertEquals("member 4 He is fifteen", servers.backend.reports.get(0).get("what"));
        assertEquals(alex.getId(), servers.backend.reports.get(0).get("about"));
    }

    @Test
    public void theOwnProfileOpensTheEditorThePhotosAndTheVideos() throws Exception {
        me = logIn(account("Sam", "612345678"));
        MemberProfileActivity profile = openProfile(me.user);
        int[] buttons = {R.id.camera_button, R.id.video_button, R.id.settings_button};
        Class<?>[] screens = {MyPhotosActivity.class, MyVideosActivity.class, UserProfileActivity.class};
        // Each own-profile button opens its screen: photos, videos, then the editor.
        for (int i = 0; i < buttons.length; i++) {
            click(profile, buttons[i]);
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
        // Viewing one's own profile records no visit.
        assertTrue(servers.backend.visitorsOf(me.user.getId()).isEmpty());
    }

    @Test
    public void theEditorSavesItsEditsToTheServerAndTheDevice() throws Exception {
        me = logIn(account("Sam", "612345678"));
        // Clears earlier logs, so only this test's "Batch" and "User" entries are checked below.
        ShadowLog.clear();
        UserProfileActivity editor = Host.launch(intent(UserProfileActivity.class));
        // Bound clicks are debounced until the main looper runs.
        click(editor, R.id.nickNameLayout);
        type(editor, R.id.editText, "Samuel");
        // Each Host.run(100) between clicks lets the main looper run, so the next bound click is
        // not debounced away.
        Host.run(100);
        click(editor, R.id.confirmBtn);
        Host.run(100);
        click(editor, R.id.biographyBtn);
        type(editor, R.id.editText, "Hello");
        Host.run(100);
        click(editor, R.id.confirmBtn);
        ((RangeBar) editor.findViewById(R.id.ageRangeBar)).setRangePinsByValue(35, 35);
        ((RangeBar) editor.findViewById(R.id.heightRangeBar)).setRangePinsByValue(182, 182);
        Host.run(100);
        // Taps the first tag of the corpulence list, which the server later stores as corpulence
        // 1.
        firstOf(firstOf(editor.findViewById(R.id.corpulenceListView), TagFlowLayout.class), FrameLayout.class).performClick();
        click(editor, R.id.okActionButton);

        // Saving opens the member profile with the updated user parcelled in its intent.
        MemberProfileActivity profile = follow(MemberProfileActivity.class);
        assertEquals("Samuel", ((User) Parcels.unwrap(profile.getIntent().getParcelableExtra("user_profile"))).getNickname());
        JsonObject saved = servers.backend.user(me.user.getId());
        assertEquals("Samuel", saved.get("nickname").getAsString());
        assertEquals("Hello", saved.get("biography").getAsString());
        assertEquals(182, saved.get("height").getAsInt());
        assertEquals(1, saved.get("corpulence").getAsInt());
        User local = UserHelpers.getUser(app);
        assertEquals("Samuel", local.getNickname());
        assertEquals(35, (int) local.getAge());
        // The searched bounds go out under their own names.
        String sent = "";
        // Joins every "Batch" message into one string, searched below for the max_searched_height
        // and max_searched_weight values.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Batch")) {
            sent += item.msg;
        }
        // The saved profile is logged without its phone number.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("User")) {
            assertFalse(item.msg, item.msg.contains("612345678"));
        }
        assertTrue(sent.contains("max_searched_height=" + UserHelpers.getMaxSearchedHeight(app) + "]"));
        assertTrue(sent.contains("max_searched_weight=" + UserHelpers.getMaxSearchedWeight(app) + "]"));
    }

    @Test
    public void backWithUnsavedEditsAsksAndImperialEditsAreStoredMetric() throws Exception {
        me = logIn(account("Sam", "612345678"));
        // Imperial units, so the bars below take feet and pounds.
        UserHelpers.setSettingsMetric(app, false);
        // A height below the bar's range opens at its lowest tick.
        User stored = UserHelpers.getUser(app);
        stored.setHeight(100);
        // A stored height of 100 lies below the bar's range.
        UserHelpers.setUser(app, stored);
        UserProfileActivity editor = Host.launch(intent(UserProfileActivity.class));
        Host.run(1100);
        editor.onBackPressed();
        // The untouched form, even with the clamped height, counts as unchanged: back goes
        // straight to the member profile without asking.
        assertEquals(MemberProfileActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        editor = Host.launch(intent(UserProfileActivity.class));
        Host.run(1100);
        ((RangeBar) editor.findViewById(R.id.heightRangeBar)).setRangePinsByValue(6, 6);
        ((RangeBar) editor.findViewById(R.id.weightRangeBar)).setRangePinsByValue(176, 176);
        // With changed bars, back opens a confirmation dialog; its negative button keeps the
        // editor open.
        editor.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertFalse(editor.isFinishing());

        click(editor, R.id.okActionButton);
        follow(MemberProfileActivity.class);
        JsonObject saved = servers.backend.user(me.user.getId());
        // The feet and pounds entered are converted with Helpers.FeetToCm and Helpers.poundsToKg,
        // so the server holds metric values.
        assertEquals(Helpers.FeetToCm(6f), saved.get("height").getAsInt());
        assertEquals(Helpers.poundsToKg(176), saved.get("weight").getAsInt());
    }
}
