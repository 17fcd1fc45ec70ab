/*
 * Opens on the all-members page with its tab colored, then, after the pager's first layout, calls
 * getIndex, which fetches one page of members with the stored filters and posts the result, the
 * refresh state and the error reason on the default EventBus in that order. The page field is
 * shared with the grids, which read and move it. While the screen is resumed, a broadcast receiver
 * updates the GridViewFragments found in the fragment manager and redraws the badges, which come
 * from the stored visitor count and the unread total in the conversations Realm. Notification
 * extras, permission results and profile results also switch pages or reload the grids.
 */
package com.ixdatia.boys.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixdatia.boys.App;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.MainAppViewPagerAdapter;
import com.ixdatia.boys.events.ShowErrorsEvent;
import com.ixdatia.boys.events.ToggleGridRefreshingStatusEvent;
import com.ixdatia.boys.fragments.GridViewFragment;
import com.ixdatia.boys.interfaces.FilterListener;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.IndexParameters;
import com.ixdatia.boys.models.responses.IndexResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.CustomViewPager;
import com.ixdatia.boys.views.FilterOptionsView;
import com.ixdatia.boys.views.FilterView;
import com.mopub.mobileads.MoPubView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: four pages (visitors, favourites, all members, conversations) under their tab
 * buttons with badges, the filter overlay and its button. It loads the index that feeds the three
 * grids and posts it, with the refresh and error state, to them on EventBus.
 */
public class MainActivity extends BatchBaseActivity implements FilterListener {

    /**
     * ButterKnife.bind in onCreate fills every bound field below; buttonsPanel and filtersButton
     * are looked up with findViewById instead.
     */
    @BindView(R.id.my_visitors_button)
    ImageView myVisitorsButton;
    @BindView(R.id.my_favorites_button)
    ImageView myFavoritesButton;
    @BindView(R.id.all_members_button)
    ImageView allMembersButton;
    @BindView(R.id.messages_button)
    ImageView messagesButton;
    @BindView(R.id.main_app_view_pager)
    CustomViewPager mainAppViewPager;
    @BindView(R.id.messages_number)
    TextView messagesNumber;
    @BindView(R.id.visitors_number)
    TextView visitorsNumber;
    @BindView(R.id.filterView)
    RelativeLayout filterLayout;
    @BindView(R.id.adview)
    MoPubView moPubView;
    @BindView(R.id.filterOptionsView)
    RelativeLayout filterOptionsView;
    @BindView(R.id.publisherAdView)
    PublisherAdView mPublisherAdView;

    /** The page of all members last asked for; the grids read and move it. */
    public int page = 1;

    private View buttonsPanel;
    private View filtersButton;
    private FilterView filterView;
    private FilterOptionsView filterOptions;
    /**
     * One client serves every index call of this activity; it is made when the activity is built.
     */
    private ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new message updates only the sender's card with that conversation's unread count;
            // the push and offline-messages broadcasts refresh every card. Both paths then redraw
            // the badges.
            if ("BROADCAST_MESSAGE_RECEIVED".equals(intent.getAction())) {
                String senderId = intent.getStringExtra("sender_id");
                Realm convRealm = Realm.getInstance(Config.getConversationsConfig(MainActivity.this));
                Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", senderId).findFirst();
                // No conversation stored for the sender gives 0 unread; the Realm is closed as
                // soon as the count is read, before the grids are touched.
                int unread = conv == null ? 0 : conv.getUnread_messages();
                convRealm.close();
                for (GridViewFragment grid : grids()) {
                    grid.UpdateUser(senderId, unread);
                }
            } else {
                for (GridViewFragment grid : grids()) {
                    grid.UpdateAllUsers();
                }
            }
            updateBadges();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        buttonsPanel = findViewById(R.id.buttons_panel);
        filtersButton = findViewById(R.id.filters_button);

        mainAppViewPager.setAdapter(new MainAppViewPagerAdapter(getSupportFragmentManager()));
        // Every page stays alive, so each grid hears every index response.
        mainAppViewPager.setOffscreenPageLimit(3);
        mainAppViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // A tab's index in this array is its page position, so this order must match the pages of
        // MainAppViewPagerAdapter.
        ImageView[] tabs = {myVisitorsButton, myFavoritesButton, allMembersButton, messagesButton};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainAppViewPager.setCurrentItem(position);
                }
            });
        }

        // filterOptions must exist before FilterView, which takes it; the filters button only
        // shows the overlay.
        filterOptions = new FilterOptionsView(this, filterOptionsView);
        filterView = new FilterView(this, this, filterLayout, filterOptions);
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterView.show();
            }
        });

        // The banner's unit id comes from a string resource; the view is destroyed in onDestroy.
        moPubView.setAdUnitId(getResources().getString(R.string.google_unit_id_banner));
        moPubView.loadAd();

        // The all-members page opens first and its tab is colored straight away.
        mainAppViewPager.setCurrentItem(2);
        selectTab(2);
        updateBadges();
        // The grids exist once the pager is laid out; only then can they hear the first index.
        mainAppViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes only the first layout start a load; otherwise
                // every later layout would refresh the grids again.
                mainAppViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getIndex(page, true);
            }
        });
        // A notification that started the activity is handled here, one arriving while it already
        // runs goes through onNewIntent.
        handlePush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // started the activity.
        setIntent(intent);
        handlePush(intent);
    }

    /**
     * A notification's target: a chat opens it, a visitor (1) or favourite (2) notice shows its
     * page.
     */
    private void handlePush(Intent intent) {
        Parcelable conversation = intent.getParcelableExtra("conversation");
        int pushType = intent.getIntExtra("pushType", -1);
        // A conversation extra wins over pushType; the default -1, or any type other than 1 and 2,
        // leaves the page as it is.
        if (conversation != null) {
            Intent it = new Intent(this, MessagesActivity.class);
            it.putExtra("conversation", conversation);
            startActivity(it);
        } else if (pushType == 1) {
            mainAppViewPager.setCurrentItem(0);
        } else if (pushType == 2) {
            mainAppViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens only between onResume and onPause, so broadcasts sent while paused
        // are missed; the badge redraw here catches up on them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_MESSAGE_RECEIVED");
        filter.addAction("BROADCAST_PUSH_RECEIVED");
        filter.addAction("BROADCAST_OFFLINE_MESSAGES_LOADED");
        registerReceiver(receiver, filter);
        updateBadges();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        moPubView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter options first, then the filter overlay, and leaves the screen
        // only when neither is shown.
        if (filterOptionsView.getVisibility() == View.VISIBLE) {
            filterOptions.hidden();
        } else if (filterView.isVisible()) {
            filterView.hidden();
        } else {
            super.onBackPressed();
        }
    }

    private void selectTab(int position) {
        ImageView[] tabs = {myVisitorsButton, myFavoritesButton, allMembersButton, messagesButton};
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is tinted with the yellow primary color and every other tab white.
            tabs[i].setColorFilter(i == position ? getResources().getColor(R.color.yellow_primary_color) : Color.WHITE);
        }
        // Seeing the visitors page clears its badge.
        if (position == 0) {
            UserHelpers.setVisitorsCount(this, 0);
            updateBadges();
        }
    }

    /** The visitors badge counts new visits, the messages badge unread messages. */
    private void updateBadges() {
        int visitors = UserHelpers.getVisitorsCount(this);
        visitorsNumber.setText(Integer.toString(visitors));
        visitorsNumber.setVisibility(visitors > 0 ? View.VISIBLE : View.GONE);

        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));
        // The badge is the sum of unread_messages over all stored conversations; with no
        // conversation stored the sum is 0 and the badge is hidden.
        int unread = convRealm.where(Conversation.class).findAll().sum("unread_messages").intValue();
        convRealm.close();
        messagesNumber.setText(Integer.toString(unread));
        messagesNumber.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads a page of the index (filtered by the stored filters) and posts the reply to the grids,
     * a failed one too, so that a grid waiting for a page stops waiting; then the refresh and
     * error state. A refresh starts again from page 1.
     */
    public void getIndex(int page, boolean refresh) {
        if (refresh) {
            // A refresh overrides the page passed in and resets the shared field too, so
            // getIndex(4, true) loads page 1.
            page = this.page = 1;
            EventBus.getDefault().post(new ToggleGridRefreshingStatusEvent(true));
        }

        IndexParameters parameters = new IndexParameters(this);
        parameters.setApiToken(UserHelpers.getUserToken(this));
        try {
            // The version name is sent when it can be read; if the lookup throws, the request goes
            // without it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            parameters.setAppVersion(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first run is reported as "1" while the stored launch count is at most 1, and "0"
        // after that.
        parameters.setIsFirstRun(UserHelpers.getApplicationLaunchCount(this) <= 1 ? "1" : "0");

        Filters filters = UserHelpers.getUserFilter(this);
        // With no stored filter the request sends an empty filter map and connection status "0".
        Map<String, String> filtersMap = filters == null ? new HashMap<String, String>() : filters.getFiltersMap();
        parameters.setConnectionStatus(filters == null ? "0" : String.valueOf(filters.getConnection_status()));

        client.getIndex(parameters, filtersMap, page).enqueue(new Callback<IndexResponse>() {
            @Override
            public void onResponse(Call<IndexResponse> call, Response<IndexResponse> response) {
                // An unsuccessful reply, a missing body or a body without data all become the
                // failed response, so the grids see status 500 in each of these cases.
                IndexResponse index = response.isSuccessful() ? response.body() : null;
                posted(index == null || index.getData() == null ? failed() : index);
            }

            @Override
            public void onFailure(Call<IndexResponse> call, Throwable t) {
                // A network failure is posted the same way, so the grids stop refreshing and show
                // the error reason.
                posted(failed());
            }
        });
    }

    /**
     * A response whose only set field is status code 500, with no data.
     */
    private static IndexResponse failed() {
        IndexResponse response = new IndexResponse();
        response.setStatus_code(500);
        return response;
    }

    /**
     * Posted in this order: the index, then refreshing off, then the reason from
     * Helpers.checkErrorsReason, so the data arrives before the spinner stops.
     */
    private void posted(IndexResponse response) {
        EventBus.getDefault().post(response);
        EventBus.getDefault().post(new ToggleGridRefreshingStatusEvent(false));
        EventBus.getDefault().post(new ShowErrorsEvent(Helpers.checkErrorsReason(this)));
    }

    public boolean isShow() {
        return buttonsPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the panel is hidden; the filters button keeps its visibility, and showAllButtons sets
     * both visible again.
     */
    public void hideAllButtons() {
        buttonsPanel.setVisibility(View.GONE);
    }

    public void showAllButtons() {
        buttonsPanel.setVisibility(View.VISIBLE);
        filtersButton.setVisibility(View.VISIBLE);
    }

    /** The visitors and favourites pages show the panel without the filters button. */
    public void showOnlineOfflineButtonOnly() {
        buttonsPanel.setVisibility(View.VISIBLE);
        filtersButton.setVisibility(View.GONE);
    }

    /**
     * What a tap on a grid's error bar does: ask for the location, open the location settings,
     * or load again.
     */
    public void fixErrors(String errorID) {
        if ("error_allow_location_permission".equals(errorID)) {
            // Request code 1 is the one onRequestPermissionsResult answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else if ("error_enable_gps".equals(errorID)) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            // Any other error id reloads the index from page 1.
            getIndex(page, true);
        }
    }

    public CustomViewPager getMainAppViewPager() {
        return mainAppViewPager;
    }

    /** The user's own card opens the user's own profile. */
    public void openMenu() {
        Intent it = new Intent(this, MemberProfileActivity.class);
        // The stored user is wrapped with Parcels under "user_profile" for the profile screen.
        it.putExtra("user_profile", Parcels.wrap(UserHelpers.getUser(this)));
        startActivity(it);
    }

    /** Filters confirmed in the overlay reload the grids with them. */
    @Override
    public void onHiddenClick(boolean isEdited) {
        if (isEdited) {
            getIndex(page, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whether the permission was granted or not, the location updates are started and the
        // index reloads from page 1.
        if (requestCode == 1) {
            ((App) getApplication()).startLocationUpdates();
            getIndex(page, true);
        }
    }

    /** A member's profile closed: the grids learn its favourite, block and flirt state. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries a profile result; absent flags read as false and an absent
        // lastFlirt as null.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            for (GridViewFragment grid : grids()) {
                grid.UpdateUser(data.getStringExtra("userId"), data.getBooleanExtra("isBlocked", false),
                        data.getBooleanExtra("isFavorite", false), (Date) data.getSerializableExtra("lastFlirt"));
            }
            // A changed favourite or a block changes which members the lists hold, so the index
            // reloads from page 1.
            if (data.getBooleanExtra("isFavoriteChanged", false) || data.getBooleanExtra("isBlocked", false)) {
                getIndex(1, true);
            }
        }
    }

    /**
     * Only the fragments the manager holds now are returned; instanceof also passes over any null
     * entry in its list.
     */
    private List<GridViewFragment> grids() {
        List<GridViewFragment> grids = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GridViewFragment) {
                grids.add((GridViewFragment) fragment);
            }
        }
        return grids;
    }
}
