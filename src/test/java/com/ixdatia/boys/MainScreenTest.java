/*
 * Drives the main screen after sign-in: the member, visitor and favourite grids, their quick
 * filters and error bar, the filter overlay and filters screen, opening profiles, and switching
 * tabs. openMain launches through LaunchActivity and keeps the MainActivity it reaches. The
 * helpers find a grid fragment by data type, read its count from the RecyclerView adapter, and
 * bind every position by hand to read nicknames. Server state is prepared through client calls
 * made with other accounts' tokens, or through servers.backend. The assertions treat grid 2 as
 * members, 0 as visitors and 1 as favourites.
 */
package com.ixdatia.boys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdatia.boys.activities.FiltersActivity;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MemberProfileActivity;
import com.ixdatia.boys.fragments.ConversationsFragment;
import com.ixdatia.boys.fragments.GridViewFragment;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.LocationHelper;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends StandInTest {

    /**
     * Set by openMain. Every grid helper reads fragments from it, so those helpers need openMain
     * to have run first.
     */
    private MainActivity main;
    /**
     * Recreated before each test by client(), and used to visit and favourite as other accounts.
     */
    private ServiceClient client;

    /** The signed-up user, on a phone with the location on, opens the app. */
    private void openMain(boolean located) {
        // Without this branch the app lacks the fine-location permission and GPS stays off, which
        // is the case the error bar test uses.
        if (located) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        Host.launch(intent(LaunchActivity.class));
        main = follow(MainActivity.class);
        // Waits only for a first cell; the tests then use waitForCount for the exact number.
        waitFor("the members grid", new Host.Condition() {
            public boolean holds() {
                return count(2) > 0;
            }
        });
    }

    @org.junit.Before
    public void client() {
        client = ServiceGenerator.createService(ServiceClient.class);
    }

    /** Waits for a grid's count; a page asked for while the grid shows an error waits the app's 10 s. */
    private void waitForCount(final int type, final int count) {
        // Allows 30 s, which covers that 10 s wait plus loading. On timeout, the message lists the
        // nicknames actually shown.
        if (!Host.runUntil(new Host.Condition() {
            public boolean holds() {
                return count(type) == count;
            }
        }, 30000)) {
            throw new AssertionError("grid " + type + " shows " + nicknames(type) + ", not " + count + " cells");
        }
    }

    private GridViewFragment grid(int type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by getDataType, so the lookup doesn't depend on the order of
            // the fragment list.
            if (fragment instanceof GridViewFragment && ((GridViewFragment) fragment).getDataType() == type) {
                return (GridViewFragment) fragment;
            }
        }
        throw new AssertionError("no grid " + type);
    }

    private RecyclerView recycler(int type) {
        return (RecyclerView) grid(type).getView().findViewById(R.id.gridview);
    }

    private int count(int type) {
        RecyclerView.Adapter adapter = recycler(type).getAdapter();
        // A grid without an adapter counts as empty; the blocked-user test expects cleared grids
        // to have none.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps a view of the members grid that reloads it, and waits for the reload's answer. */
    private void reload(int id) {
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) grid(2).getView().findViewById(R.id.swiperefresh);
        // performClick returns true only when a click listener ran, and the indicator must be on
        // right after. Without both checks, the wait below could pass before the reload even
        // started.
        assertTrue(grid(2).getView().findViewById(id).performClick());
        assertTrue(refresh.isRefreshing());
        waitFor("the reload", new Host.Condition() {
            public boolean holds() {
                return !refresh.isRefreshing();
            }
        });
    }

    /** The cells of a grid, bound as the grid binds them. */
    @SuppressWarnings("unchecked")
    private List<View> cells(int type) {
        RecyclerView recycler = recycler(type);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<View> cells = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so cells off screen or not
            // yet laid out are included. These views are not the ones the RecyclerView displays.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cells.add(holder.itemView);
        }
        return cells;
    }

    private List<String> nicknames(int type) {
        List<String> names = new ArrayList<>();
        for (View cell : cells(type)) {
            names.add(((TextView) cell.findViewById(R.id.nickname)).getText().toString());
        }
        return names;
    }

    @Test
    public void theIndexFillsTheThreeGridsWithTheOwnCardFirstAndTheBadges() throws Exception {
        Account me = logIn(account("Sam", "612345678"));
        Account vic = account("Vic", "698765432");
        client.visit(vic.token, me.user.getId()).execute();
        client.favorite(vic.user.getId(), me.token, 1).execute();
        UserHelpers.setVisitorsCount(app, 2);
        Realm conv = Realm.getInstance(Config.getConversationsConfig(app));
        conv.beginTransaction();
        Conversation chat = new Conversation();
        chat.setUser_id(vic.user.getId());
        chat.setUnread_messages(3);
        conv.copyToRealm(chat);
        conv.commitTransaction();
        conv.close();

        openMain(true);
        // Ten cells means the own card plus nine other members, Vic among them; without Vic's
        // account, the same grid shows nine.
        waitForCount(2, 10);
        List<String> all = nicknames(2);
        assertEquals("Sam", all.get(0));
        assertTrue(all.containsAll(Arrays.asList("Alex", "Ben", "Hugo", "Vic")));
        // Vic's visit puts Vic in grid 0, and Vic's favourite puts Vic in grid 1.
        assertEquals(Collections.singletonList("Vic"), nicknames(0));
        assertEquals(Collections.singletonList("Vic"), nicknames(1));
        // The messages badge shows the stored conversation's unread count, 3, and the visitors
        // badge shows the stored count, 2.
        assertEquals("3", ((TextView) main.findViewById(R.id.messages_number)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.visitors_number)).getText().toString());

        main.getMainAppViewPager().setCurrentItem(0);
        // Opening page 0, the visitors grid, hides the visitors badge.
        assertEquals(View.GONE, main.findViewById(R.id.visitors_number).getVisibility());
    }

    @Test
    public void theGridsPageThroughMembersAndVisitorsWithoutAFalseError() throws Exception {
        Account me = logIn(account("Sam", "612345678"));
        for (int i = 0; i < 4; i++) {
            client.visit(account("V" + i, "69876543" + i).token, me.user.getId()).execute();
        }
        // At 3 per page, the 12 other members take four pages. The set-size check then proves no
        // card was shown twice across those pages.
        servers.backend.pageSize = 3;
        openMain(true);
        waitForCount(2, 1 + 12);
        assertEquals(nicknames(2).toString(), 13, new java.util.HashSet<>(nicknames(2)).size());
        // A quick filter, and a retry from the error bar, start again from page 1 and page on.
        reload(R.id.filter_favorites_button);
        // No one has favourited Sam, so only the own card remains.
        waitForCount(2, 1);
        reload(R.id.filter_all_button);
        waitForCount(2, 1 + 12);
        reload(R.id.error_bar);
        waitForCount(2, 1 + 12);
        assertEquals(nicknames(2).toString(), 13, new java.util.HashSet<>(nicknames(2)).size());

        // The visitors grid's online filter is expected to keep all four visitors. The 500 ms
        // pause gives any late error the time to appear as a toast.
        grid(0).getView().findViewById(R.id.filter_online_button).performClick();
        waitForCount(0, 4);
        Host.run(500);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aQuickFilterReloadsTheGridWithIt() throws Exception {
        Account me = logIn(account("Sam", "612345678"));
        Account vic = account("Vic", "698765432");
        client.favorite(vic.user.getId(), me.token, 1).execute();
        openMain(true);
        waitForCount(2, 10);

        grid(2).getView().findViewById(R.id.filter_online_button).performClick();
        // The online filter drops two cards, Chris's among them, and is saved as connection_status
        // 1.
        waitForCount(2, 8);
        assertFalse(nicknames(2).contains("Chris"));
        assertEquals(1, (int) UserHelpers.getUserFilter(app).getConnection_status());

        grid(2).getView().findViewById(R.id.filter_favorites_button).performClick();
        waitForCount(2, 2);
        // Only Vic favourited Sam, and the own card stays first.
        assertEquals(Arrays.asList("Sam", "Vic"), nicknames(2));
    }

    @Test
    public void theErrorBarTellsWhatIsWrongAndATapFixesIt() throws Exception {
        final Account me = logIn(account("Sam", "612345678"));
        openMain(false);
        // The bar is shown by giving it a height, so the wait checks the layout height rather than
        // visibility.
        final View bar = grid(2).getView().findViewById(R.id.error_bar);
        waitFor("the error bar", new Host.Condition() {
            public boolean holds() {
                return bar.getLayoutParams().height > 0;
            }
        });
        assertEquals(IdsHelpers.getPropertyNameFromID(app, "error_allow_location_permission"),
                ((TextView) grid(2).getView().findViewById(R.id.error_text)).getText().toString());
        bar.performClick();
        // With the permission missing, tapping the bar requests it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granted, the location updates start and the first position goes out with the heartbeat.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Calls the result handler directly with request code 1, as the system would after the
        // permission dialog.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        waitFor("the heartbeat", new Host.Condition() {
            public boolean holds() {
                return servers.backend.user(me.user.getId()).has("lat");
            }
        });
        // The backend receives the simulated latitude, and LocationHelper keeps the same position
        // for the app.
        assertEquals(48.8566, servers.backend.user(me.user.getId()).get("lat").getAsDouble(), 1e-6);
        assertEquals(2.3522, LocationHelper.getLocation().getLongitude(), 1e-6);

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Takes one started intent off the queue, so the next read returns the one this tap
        // starts: with GPS off, the bar opens the location settings.
        shadowOf(main).getNextStartedActivity();
        bar.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aMemberCellOpensTheProfileAndItsResultUpdatesTheCell() throws Exception {
        logIn(account("Sam", "612345678"));
        openMain(true);
        waitForCount(2, 9);
        // Position 3 is an ordinary member cell, view type 1.
        assertEquals(1, recycler(2).getAdapter().getItemViewType(3));
        cells(2).get(3).findViewById(R.id.main_view).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        // The profile opens for a result with request code 2 and carries the member as a
        // Parceler-wrapped extra.
        assertEquals(2, profile.requestCode);
        User member = Parcels.unwrap(profile.intent.getParcelableExtra("user_profile"));
        assertEquals(nicknames(2).get(3), member.getNickname());

        // Sends back what a profile returns for a member who is not blocked and is now a
        // favourite; the grid then rebinds that cell.
        shadowOf(main).receiveResult(profile.intent, MainActivity.RESULT_OK, new Intent()
                .putExtra("userId", member.getId()).putExtra("isBlocked", false).putExtra("isFavorite", true)
                .putExtra("isFavoriteChanged", false));
        // A favourite shows in the favourite cell layout.
        assertEquals(2, recycler(2).getAdapter().getItemViewType(3));

        cells(2).get(0).findViewById(R.id.main_view).performClick();
        // The own card starts the profile without asking for a result, so the intent comes from
        // the plain started-activity queue.
        Intent own = Host.nextStarted();
        assertEquals(MemberProfileActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("Sam", ((User) Parcels.unwrap(own.getParcelableExtra("user_profile"))).getNickname());
    }

    @Test
    public void theFilterOverlaySavesRangesSsrAndTagsAndReloadsTheGrids() throws Exception {
        logIn(account("Sam", "612345678"));
        // Imperial units make the overlay show heights in feet, and the height checks below depend
        // on that.
        UserHelpers.setSettingsMetric(app, false);
        openMain(true);
        waitForCount(2, 9);
        click(main, R.id.filters_button);
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterView).getVisibility());

        ((android.support.v7.widget.SwitchCompat) main.findViewById(R.id.activeSwitchCompat)).setChecked(true);
        ((com.appyvet.rangebar.RangeBar) main.findViewById(R.id.ageRangeBar)).setRangePinsByValue(40, 99);
        click(main, R.id.ssrFloatingActionButton);
        click(main, R.id.okActionButton);
        // An active age range of 40 to 99 with ssr on leaves Sam's own card and Ben.
        waitForCount(2, 2);
        assertEquals(Arrays.asList("Sam", "Ben"), nicknames(2));
        Filters saved = UserHelpers.getUserFilter(app);
        assertTrue(saved.getSsr());
        assertEquals(40, (int) saved.getMin_age());
        // Heights shown in feet and left alone stay as they were.
        assertEquals(120, (int) saved.getMin_height());
        assertEquals(220, (int) saved.getMax_height());

        click(main, R.id.filters_button);
        Host.run(200);
        // A second tap on ssr toggles it again. The first ImageButton in the tag list then opens
        // the options view.
        click(main, R.id.ssrFloatingActionButton);
        firstOf(main.findViewById(R.id.listView), android.widget.ImageButton.class).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterOptionsView).getVisibility());
        Host.run(200);
        // The first body type, "slim", and the first sexual preference.
        firstOf(firstOf(main.findViewById(R.id.corpulenceListView), com.zhy.view.flowlayout.TagFlowLayout.class), android.widget.FrameLayout.class).performClick();
        firstOf(firstOf(main.findViewById(R.id.sexualPreferencesListView), com.zhy.view.flowlayout.TagFlowLayout.class), android.widget.FrameLayout.class).performClick();
        click(main, R.id.optionsOkActionButton);
        Host.run(200);
        click(main, R.id.okActionButton);
        waitForCount(2, 2);
        // Body type id 1 and preference 18 now leave Sam and Alex.
        assertEquals(Arrays.asList("Sam", "Alex"), nicknames(2));
        assertEquals(Collections.singletonList(1), UserHelpers.getUserFilter(app).getCorpulence());
        assertEquals(Collections.singletonList(18), UserHelpers.getUserFilter(app).getSexual_preferences());

        // Unselecting "slim" and removing it keeps the preference after it selected.
        click(main, R.id.filters_button);
        Host.run(200);
        android.view.ViewGroup tags = firstOf(main.findViewById(R.id.listView), com.zhy.view.flowlayout.TagFlowLayout.class);
        // Child 0 is the tag added above. The click unselects it before remove_image deletes it.
        tags.getChildAt(0).performClick();
        tags.getChildAt(0).findViewById(R.id.remove_image).performClick();
        Host.run(200);
        click(main, R.id.okActionButton);
        Host.run(200);
        assertEquals(Collections.emptyList(), UserHelpers.getUserFilter(app).getCorpulence());
        assertEquals(Collections.singletonList(18), UserHelpers.getUserFilter(app).getSexual_preferences());

        click(main, R.id.filters_button);
        click(main, R.id.resetBtn);
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the reset item, and reset turns the filter
        // off.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.reset));
        assertFalse(UserHelpers.getUserFilter(app).getEnabled());
    }

    @Test
    public void theFiltersScreenEditsAndSavesTheSameFilters() throws Exception {
        logIn(account("Sam", "612345678"));
        FiltersActivity filters = Host.launch(intent(FiltersActivity.class));
        ((android.support.v7.widget.SwitchCompat) filters.findViewById(R.id.filters_switch)).setChecked(true);
        ((android.support.v7.widget.SwitchCompat) filters.findViewById(R.id.photos_only_switch)).setChecked(true);
        click(filters, R.id.corpulence_layout);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) firstOf(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        Host.run(100);
        // Position 1 of the dialog's list is expected to be saved as corpulence id 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertTrue(((android.widget.CheckBox) filters.findViewById(R.id.corpulance_checkbox)).isChecked());
        click(filters, R.id.save_button);

        Filters saved = UserHelpers.getUserFilter(app);
        assertTrue(saved.getEnabled());
        assertTrue(saved.getPhotos_only());
        assertEquals(Collections.singletonList(2), saved.getCorpulence());
        // Saving raises Config.updateUsersList and finishes the activity.
        assertTrue(Config.updateUsersList);
        assertTrue(filters.isFinishing());
    }

    @Test
    public void theTabsSwitchPagesAndABlockedUsersGridsAreCleared() throws Exception {
        logIn(account("Sam", "612345678"));
        openMain(true);
        click(main, R.id.messages_button);
        assertEquals(3, main.getMainAppViewPager().getCurrentItem());
        boolean conversations = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a resumed ConversationsFragment counts, so the messages tab must have brought
            // its page to the front.
            conversations |= fragment instanceof ConversationsFragment && fragment.isResumed();
        }
        assertTrue(conversations);
        click(main, R.id.my_favorites_button);
        assertEquals(1, main.getMainAppViewPager().getCurrentItem());

        UserHelpers.setUserBlocked(app, "1");
        // With the blocked flag stored, reloading the index is expected to remove the adapters of
        // the members and visitors grids.
        main.getIndex(1, true);
        waitFor("the grids to clear", new Host.Condition() {
            public boolean holds() {
                return recycler(2).getAdapter() == null && recycler(0).getAdapter() == null;
            }
        });
    }
}
