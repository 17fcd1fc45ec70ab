/*
 * Shows a paginated grid of user profiles for one of three data types: 0 visitors, 1 favourites
 * and 2 members. The data type decides which request fills the grid, its column count (3 for
 * members, 2 otherwise) and whether native ads are mixed in. A full load comes either from
 * loadUsers, which calls the service for page 1, or from an IndexResponse event that follows
 * MainActivity.getIndex. Both rebuild the layout manager and adapter and reset current_page and
 * last_page, and Paginate callbacks then fetch later pages under the loading flag and append them.
 * An error bar opens or closes from Helpers.checkErrorsReason, and the event bus and connectivity
 * receiver are registered only between the matching start/stop and resume/pause callbacks.
 */
package com.ixdatia.boys.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.batch.android.Batch;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.paginate.Paginate;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.adapters.GridViewRecyclerAdapter;
import com.ixdatia.boys.events.ShowErrorsEvent;
import com.ixdatia.boys.events.ToggleGridRefreshingStatusEvent;
import com.ixdatia.boys.events.TurnOnLocationUpdateEvent;
import com.ixdatia.boys.interfaces.UpdateGridViewDelegate;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.IndexResponse;
import com.ixdatia.boys.models.responses.UsersResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.DropDownAnimation;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.CustomRecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing UpdateGridViewDelegate lets updateGridView trigger a full reload through LoadUsers,
 * which checks errors first.
 */
public class GridViewFragment extends Fragment implements UpdateGridViewDelegate {

    static Location loc;
    static boolean isSending = false;
    static boolean isStopped = true;
    /**
     * Static, so one handler serves every instance; reloadUsers posts its delayed
     * self-rescheduling reload on it.
     */
    private static Handler handler = new Handler();
    /**
     * One Retrofit service per fragment instance; loadUsers and LoadMoreUsers build their visitors
     * and users calls from it.
     */
    ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
    /**
     * Holds the users currently shown. Every full load replaces it with a new instance,
     * LoadMoreUsers and the index pager append to it, and the UpdateUser methods change its items
     * in place.
     */
    GridViewRecyclerAdapter adapter;
    int MAX_VELOCITY_Y = 0;
    /**
     * The bound views are valid only between onCreateView and onDestroyView; unbinding sets them
     * to null, so the asynchronous callbacks test gridview and swiperefresh for null before
     * touching them.
     */
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.gridview)
    CustomRecyclerView gridview;
    @BindView(R.id.filter_all_button)
    TextView filter_all_button;
    @BindView(R.id.filter_online_button)
    TextView filter_online_button;
    @BindView(R.id.filter_favorites_button)
    TextView filter_favorites_button;
    @BindView(R.id.empty_list_text_view)
    TextView emptyListTextView;
    @BindView(R.id.error_bar)
    RelativeLayout errorBar;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.error_fade)
    View errorFade;
    /**
     * Paginate asks these callbacks whether to load more. The members grid (type 2) loads the
     * next page through MainActivity's index request, and the result comes back as an
     * IndexResponse event; visitors and favourites load theirs directly.
     */
    Paginate.Callbacks paginateCallbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            // Set before any request starts so that isLoading reports true and Paginate does not
            // fire a second load for the same page. A successful append clears it at once, and a
            // failure clears it after a 10 second delay.
            loading = true;
            // The index pages only the members; visitors and favourites load their own next page.
            if (getDataType() != 2) {
                LoadMoreUsers();
                return;
            }
            ((MainActivity) getActivity()).page = ((MainActivity) getActivity()).page + 1;
            ((MainActivity) getActivity()).getIndex(((MainActivity) getActivity()).page, false);
        }

        @Override
        public boolean isLoading() {
            // Indicate whether new page loading is in progress or not
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            // Indicate whether all data (pages) are loaded or not
            return current_page >= last_page;
        }
    };
    /**
     * Passed to startResolutionForResult, and matched in onActivityResult to re-check the location
     * settings once the system dialog closes.
     */
    int REQUEST_CHECK_SETTINGS = 2;
    /**
     * 0 is visitors, 1 favourites and 2 members. newInstance sets it only through the setter, not
     * in arguments, so onSaveInstanceState and onActivityCreated carry it across re-creation.
     */
    private int dataType;
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver mIntentReceiver = new NetworkChangeReceiver();
    /**
     * Wraps adapter and inserts native ads at the positioned slots. It is built for every data
     * type because the span lookup asks it which positions are ads, but it is attached to the grid
     * only for members.
     */
    private MoPubRecyclerAdapter mRecyclerAdapter;
    private RequestParameters mRequestParameters;
    private Unbinder unbinder;
    /**
     * Read by Paginate through isLoading. onLoadMore sets it, and a set value makes
     * onGotIndexResponse treat an incoming index page as an append unless it is page 1.
     */
    private boolean loading = false;
    /**
     * The current Paginate binding on gridview; SetupPagination unbinds it before building a new
     * one.
     */
    private Paginate paginate;
    /**
     * Page state for pagination, taken from the server after each full load and clamped to
     * last_page. Error paths and the empty-grid path in LoadUsers set both to 0.
     */
    private int current_page = 1;
    private int last_page = 1;

    /**
     * Creates the fragment with its data type. Because the type is stored only in a field, it
     * survives re-creation solely through the saved instance state.
     */
    public static GridViewFragment newInstance(int dataType) {
        GridViewFragment fragment = new GridViewFragment();
        fragment.setDataType(dataType);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_view, container, false);
        unbinder = ButterKnife.bind(this, view);

        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A 2 pixel threshold ignores tiny scroll jitter. Scrolling down hides
                // MainActivity's buttons only when they are shown, and scrolling up shows them
                // only when hidden, so repeated scroll events do not repeat the calls.
                if (dy > 2) { // going down: hide panel
                    if (((MainActivity) getActivity()).isShow()) {
                        ((MainActivity) getActivity()).hideAllButtons();
                    }
                } else if (dy < -2) { // going up: show panel
                    if (!((MainActivity) getActivity()).isShow()) {
                        // Only the members grid gets the full button set; visitors and favourites
                        // get just the online/offline button.
                        if (dataType == 2) {
                            ((MainActivity) getActivity()).showAllButtons();
                        } else {
                            ((MainActivity) getActivity()).showOnlineOfflineButtonOnly();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        swiperefresh.setColorSchemeResources(R.color.yellow_primary_color);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh always restarts at page 1 through the index request. Its answer
            // arrives as an IndexResponse for page 1, which onGotIndexResponse treats as a refresh
            // even while loading is true.
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).page = 1;
                ((MainActivity) getActivity()).getIndex(((MainActivity) getActivity()).page, true);
            }
        });

        swiperefresh.setRefreshing(true);

        // Labels are looked up by key through IdsHelpers instead of from string resources, as is
        // the empty-list and error text below.
        filter_all_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "filter_all"));
        filter_online_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "filter_online"));
        filter_favorites_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "filter_favorites"));

        // Only visitors and favourites get a custom empty message; the members grid keeps the text
        // from the layout.
        if (getDataType() == 0) {
            emptyListTextView.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "no_visitors_label"));
        } else if (getDataType() == 1) {
            emptyListTextView.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "no_favorites_label"));
        }

        errorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkErrorsReason also re-opens or closes the bar for the current state. If a
                // reason remains, MainActivity.fixErrors is asked to handle it; otherwise the
                // current index page is requested again.
                String errorID = checkErrorsReason();
                if (errorID != null) {
                    ((MainActivity) getActivity()).fixErrors(errorID);
                } else {
                    ((MainActivity) getActivity()).getIndex(((MainActivity) getActivity()).page, true);
                }
            }
        });


        return view;
    }

    /**
     * Acts only when the tapped filter differs from the stored one. For example, tapping All while
     * connection_status is 0 and favorites_only is false does nothing, so no reload happens.
     */
    @OnClick({R.id.filter_all_button, R.id.filter_online_button, R.id.filter_favorites_button})
    public void filterClick(View filter) {

        Filters filters = UserHelpers.getUserFilter(getActivity());

        switch (filter.getId()) {
            case R.id.filter_all_button:
                if (filters.getConnection_status() != 0 || filters.getFavorites_only()) {
                    selectQuickFilter(R.id.filter_all_button);
                }
                break;
            case R.id.filter_online_button:
                if (filters.getConnection_status() != 1 || filters.getFavorites_only()) {
                    selectQuickFilter(R.id.filter_online_button);
                }
                break;
            case R.id.filter_favorites_button:
                if (filters.getConnection_status() != 0 || !filters.getFavorites_only()) {
                    selectQuickFilter(R.id.filter_favorites_button);
                }
                break;
        }

    }

    /**
     * The null check covers calls after onDestroyView, when the unbound buttons are null. All sets
     * status 0 and favourites off, Online sets status 1 and favourites off, and Favourites sets
     * status 0 and favourites on; the selected button gets the selected style and the other two
     * the unselected one.
     */
    private void selectQuickFilter(int buttonId) {
        if (filter_all_button != null) {

            Filters filters = UserHelpers.getUserFilter(getActivity());

            switch (buttonId) {
                case R.id.filter_all_button:
                    filter_all_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_selected);
                    filter_online_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_unselected);
                    filter_favorites_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_unselected);
                    filters.setConnection_status(0);
                    filters.setFavorites_only(false);
                    break;
                case R.id.filter_online_button:
                    filter_all_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_unselected);
                    filter_online_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_selected);
                    filter_favorites_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_unselected);
                    filters.setConnection_status(1);
                    filters.setFavorites_only(false);
                    break;
                case R.id.filter_favorites_button:
                    filter_all_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_unselected);
                    filter_online_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_unselected);
                    filter_favorites_button.setTextAppearance(getContext(), R.style.grid_view_filter_button_selected);
                    filters.setConnection_status(0);
                    filters.setFavorites_only(true);
                    break;
            }

            // Saved before LoadUsers because loadUsers reads the filter back from UserHelpers
            // rather than taking it as a parameter.
            UserHelpers.setUserFilters(getActivity(), filters);

            LoadUsers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null; pending network callbacks and posted
        // runnables rely on this to skip UI updates.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so index responses and error events posted while the
        // fragment is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for network connectivity broadcasts while the fragment is resumed; the matching
        // unregister is in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mIntentReceiver, filter);

        // Fine location permission is requested only once the tutorial has been seen, with request
        // code 1, and only while it is not yet granted.
        if (UserHelpers.getTutorielSeen(getActivity())) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }



        // A set flag forces one index reload on resume; it is cleared straight after, so each set
        // of the flag causes at most one reload here.
        if (Config.updateUsersList) {
            Log.v("loadusers", "start loading users from onResume");
            ((MainActivity) getActivity()).getIndex(((MainActivity) getActivity()).page, true);
        }

        Config.updateUsersList = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mIntentReceiver);
    }

    public Boolean isCurrentStateError() {
        // The error state is read from the bar's layout height. Only a fully open bar counts, so
        // during the 500 ms open or close animation this returns false.
        int barHeight = (int) getResources().getDimension(R.dimen.grid_view_error_height);
        if (errorBar.getLayoutParams().height == barHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the bar open, LoadUsers re-checks the errors and either loads or shows an empty grid.
     * With the bar closed, only checkErrors runs, which may open the bar without loading. Any
     * exception is printed and swallowed.
     */
    public void CheckErrorsStateAndLoadUsers() {

        try {

            // getResources and the views need the fragment to be attached, so nothing runs before
            // it is added.
            if (isAdded()) {
                if (isCurrentStateError()) {
                    LoadUsers();
                } else {
                    checkErrors();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void LoadUsers() {
        // checkErrors returns true when no error reason exists; only then is the network asked.
        // Otherwise the grid is cleared to an empty adapter while the error bar explains why.
        if (checkErrors()) {
            loadUsers();
        } else {

            int spanCount;

            // Members use three columns and the other types two; the same choice recurs wherever
            // the layout manager is rebuilt.
            if (getDataType() == 2) {
                spanCount = 3;
            } else {
                spanCount = 2;
            }

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

            adapter = new GridViewRecyclerAdapter(getActivity(), new ArrayList<>(), dataType);

            // Ads go at position 30, then repeat every 19 positions after it, giving slots 30, 49,
            // 68 and so on in the combined list.
            MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
            positioning.addFixedPosition(30);
            positioning.enableRepeatingPositions(19);

            mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, positioning);

            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_list_item)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    final int result;
                    if (mRecyclerAdapter.isAd(position)) {
                        if (getDataType() == 2) {
                            result = 3;
                        } else {
                            result = 2;
                        }
                    } else {
                        result = 1;
                    }
                    return result;
                }
            });

            gridview.setLayoutManager(layoutManager);

            // Ads are registered, attached and loaded only for members; visitors and favourites
            // use the plain adapter.
            if (getDataType() == 2) {
                mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                gridview.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.loadAds(getResources().getString(R.string.ad_unit_id_native));
            } else {
                gridview.setAdapter(adapter);
            }

            // With both pages at 0, hasLoadedAllItems is true, so no further page is requested
            // from this empty grid.
            current_page = 0;
            last_page = 0;

            swiperefresh.setRefreshing(false);
        }
    }

    /**
     * Loads page 1 straight from the service, choosing visitors for type 0 and users for the
     * others. The response rebuilds the grid and pagination, and for members it also resets
     * MainActivity's page counter.
     */
    public void loadUsers()   {

        swiperefresh.setRefreshing(true);

        final Context ctx = getContext();

        Filters filters = UserHelpers.getUserFilter(getActivity());
        // With no stored filter, default Filters stand in so that getFiltersMap can still be
        // called.
        if (filters == null) {
            filters = new Filters();
        }
        // The favourites grid is always limited to favourites whatever the quick filter says. The
        // change is made only on this object and is not saved back.
        if (getDataType() == 1) {
            filters.setFavorites_only(true);
        }

        Map<String, String> filtersMap = filters.getFiltersMap();

        Call<UsersResponse> call;

        if (getDataType() == 0) {
            // The filtered overload is used only for a non-empty map; a null or empty map selects
            // the unfiltered call.
            if (filtersMap != null && filtersMap.size() > 0) {
                Log.v("loadusers", "start loading visitors with filters");
                call = client.visitors(UserHelpers.getUserToken(ctx), filtersMap, 1);
            } else {
                Log.v("loadusers", "start loading visitors");
                call = client.visitors(UserHelpers.getUserToken(ctx), 1);
            }
        } else {
            if (filtersMap != null && filtersMap.size() > 0) {
                Log.v("loadusers", "start loading users with filters");
                call = client.users(UserHelpers.getUserToken(ctx), filtersMap, 1);
            } else {
                Log.v("loadusers", "start loading users");
                call = client.users(UserHelpers.getUserToken(ctx), 1);
            }
        }

        call.enqueue(new Callback<UsersResponse>() {

            @Override
            public void onResponse(Call<UsersResponse> call, final Response<UsersResponse> response) {

                int spanCount;

                if (getDataType() == 2) {
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }

                // Success needs both an HTTP success code and the body's own success flag; either
                // failing takes the error branch.
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    Log.v("Download", "users response successful");
                    // A null gridview means the view was destroyed while the call ran, so the data
                    // is dropped and only the spinner check below runs.
                    if (gridview != null) {
                        // Unread counts live in a separate conversations Realm, opened here and
                        // closed after the grid is rebuilt.
                        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));

                        List<User> userList = response.body().getUsersList();

                        // For members, the current user is put first in the list with
                        // connection_status 1 and the profile photo stored in the default Realm,
                        // or with no photo when none is marked as profile photo.
                        if (getDataType() == 2) {

                            final Realm realm = Realm.getDefaultInstance();

                            final User u = UserHelpers.getUser(getActivity());
                            u.setConnection_status(1);

                            Photo p = realm.where(Photo.class).equalTo("is_profile_photo", true).findFirst();
                            if (p != null) {
                                // copyFromRealm makes a detached copy, so the photo stays readable
                                // after realm.close below.
                                u.setPhoto(realm.copyFromRealm(p));
                                u.setProfile_image(p.getUrl());
                            } else {
                                u.setPhoto(null);
                            }

                            userList.add(0, u);

                            realm.close();
                        }

                        // For members the list is never empty at this point, because the current
                        // user was just added.
                        if (userList.size() > 0) {
                            emptyListTextView.setVisibility(View.GONE);
                        } else {
                            emptyListTextView.setVisibility(View.VISIBLE);
                        }

                        // Each user's unread count comes from the first conversation with the same
                        // user_id; users with no conversation keep what the server sent.
                        for (int i = 0; i < userList.size(); i++) {
                            User u = userList.get(i);

                            Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", u.getId()).findFirst();

                            if (conv != null) {
                                u.setUnread_messages(conv.getUnread_messages());
                            }
                        }

                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

                        MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
                        positioning.addFixedPosition(30);
                        positioning.enableRepeatingPositions(19);

                        adapter = new GridViewRecyclerAdapter(getActivity(), userList, dataType);

                        mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, positioning);

                        final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.native_ad_list_item)
                                        .titleId(R.id.native_title)
                                        .textId(R.id.native_text)
                                        .mainImageId(R.id.native_main_image)
                                        .iconImageId(R.id.native_icon_image)
                                        .callToActionId(R.id.native_cta)
                                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                        .build());

                        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                final int result;
                                if (mRecyclerAdapter.isAd(position)) {
                                    if (getDataType() == 2) {
                                        result = 3;
                                    } else {
                                        result = 2;
                                    }
                                } else {
                                    result = 1;
                                }
                                return result;
                            }
                        });

                        gridview.setLayoutManager(layoutManager);

                        if (getDataType() == 2) {
                            mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                            gridview.setAdapter(mRecyclerAdapter);
                            mRecyclerAdapter.loadAds(getResources().getString(R.string.ad_unit_id_native));
                        } else {
                            gridview.setAdapter(adapter);
                        }

                        convRealm.close();
                        // Clamped so that a current page past the last cannot keep pagination
                        // alive. For example, current 7 and last 5 become 5 and 5, so
                        // hasLoadedAllItems turns true.
                        current_page = response.body().current_page;
                        last_page = response.body().last_page;

                        if (current_page > last_page) {
                            current_page = last_page;
                        }
                        // The members grid pages on through the index from this page.
                        if (getDataType() == 2) {
                            ((MainActivity) getActivity()).page = current_page;
                        }

                        // Each full load rebinds Paginate to the new adapter state and page
                        // numbers.
                        SetupPagination();
                    }
                } else {
                    Log.v("Download", "users response not successful");
                    // On an error response the grid is emptied and both pages reset to 0. The
                    // toast is shown even when the view is already gone.
                    if (gridview != null) {
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

                        adapter = new GridViewRecyclerAdapter(getActivity(), new ArrayList<>(), dataType);
                        gridview.setLayoutManager(layoutManager);
                        gridview.setAdapter(adapter);
                        current_page = 0;
                        last_page = 0;
                    }
                    Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(getActivity(), "error_loading_user_profiles"), Toast.LENGTH_LONG).show();
                }

                // The spinner is turned off in both branches, guarded in case the view was
                // destroyed.
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {

                // A network failure empties the grid the same way as an error response, but the
                // column count is chosen only when the grid still exists.
                int spanCount;

                spanCount = 2;

                if (gridview != null) {

                    if (getDataType() == 2) {
                        spanCount = 3;
                    }

                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

                    adapter = new GridViewRecyclerAdapter(getActivity(), new ArrayList<>(), dataType);
                    gridview.setLayoutManager(layoutManager);
                    gridview.setAdapter(adapter);
                    current_page = 0;
                    last_page = 0;
                }

                if (!Helpers.isNullOrEmpty(t.getMessage())) {
                    Log.d("Download", t.getMessage());
                }

                Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(getActivity(), "error_loading_user_profiles"), Toast.LENGTH_LONG).show();

                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Appends the next page, current_page + 1, of visitors or users to the current adapter. Any
     * failure, or an error found beforehand, leaves loading true for 10 seconds, so Paginate
     * cannot retry sooner.
     */
    public void LoadMoreUsers() {
        if (checkErrors()) {

            Log.v("loadusers", "start loading more users");

            final Context ctx = getContext();

            // Unlike loadUsers, a missing filter here means no map at all, which selects the
            // unfiltered call.
            Map<String, String> filtersMap = null;
            Filters filters = UserHelpers.getUserFilter(getActivity());
            if (filters != null) {
                if (getDataType() == 1) {
                    filters.setFavorites_only(true);
                }
                filtersMap = filters.getFiltersMap();
            }

            Call<UsersResponse> call;

            if (getDataType() == 0) {
                if (filtersMap != null && filtersMap.size() > 0) {
                    Log.v("loadusers", "start loading more visitors with filters");
                    call = client.visitors(UserHelpers.getUserToken(ctx), filtersMap, current_page + 1);
                } else {
                    Log.v("loadusers", "start loading more visitors");
                    call = client.visitors(UserHelpers.getUserToken(ctx), current_page + 1);
                }
            } else {
                if (filtersMap != null && filtersMap.size() > 0) {
                    Log.v("loadusers", "start loading more users with filters");
                    call = client.users(UserHelpers.getUserToken(ctx), filtersMap, current_page + 1);
                } else {
                    Log.v("loadusers", "start loading more users");
                    call = client.users(UserHelpers.getUserToken(ctx), current_page + 1);
                }
            }

            call.enqueue(new Callback<UsersResponse>() {

                @Override
                public void onResponse(Call<UsersResponse> call, final Response<UsersResponse> response) {

                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        Log.v("Download", "users response successful");
                        if (gridview != null) {
                            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));
                            final List<User> userList = response.body().getUsersList();

                            for (int i = 0; i < userList.size(); i++) {
                                User u = userList.get(i);

                                Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", u.getId()).findFirst();

                                if (conv != null) {
                                    u.setUnread_messages(conv.getUnread_messages());
                                }
                            }

                            convRealm.close();
                            // These page numbers come from the response, so current_page + 1 moves
                            // on by one page on each success, for example 2 to 3.
                            current_page = response.body().current_page;
                            last_page = response.body().last_page;

                            if (current_page > last_page) {
                                current_page = last_page;
                            }

                            // The append is posted to the grid's queue, so it runs after the
                            // current message rather than inside a layout or scroll pass that may
                            // be in progress.
                            gridview.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addUsers(userList);
                                }
                            });

                        }

                        // Cleared at once on success, even when the view was gone and nothing was
                        // appended.
                        loading = false;
                    } else {
                        Log.v("Download", "load more users response not successful");

                        // The 10000 ms delay keeps isLoading true, so Paginate waits ten seconds
                        // before it can ask for the same page again.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Log.v("Download", "load more users reload after delay");
                                loading = false;
                            }
                        }, 10000);

                        Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(getActivity(), "error_loading_user_profiles"), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<UsersResponse> call, Throwable t) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loading = false;
                        }
                    }, 10000);

                    if (!Helpers.isNullOrEmpty(t.getMessage())) {
                        Log.d("Download", t.getMessage());
                    }

                    Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(getActivity(), "error_loading_user_profiles"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // With an error present, checkErrors has already opened the bar; the same 10 second
            // back-off keeps Paginate from asking repeatedly.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loading = false;
                }
            }, 10000);
        }
    }

    public void SetupPagination() {
        // The old binding is removed first so that two Paginate instances never watch the same
        // RecyclerView.
        if (paginate != null) {
            paginate.unbind();
        }
        paginate = Paginate.with(gridview, paginateCallbacks).build();

        // When on the last page, for example 1 of 1, no loading row is shown and no further page
        // is requested.
        if (current_page == last_page) {
            paginate.setHasMoreDataToLoad(false);
        }
    }

    /**
     * Finds the first item with the given id and updates its blocked, favourite and last-flirt
     * values in place. No notify call is made here, so visible cells show the change when they are
     * next bound.
     */
    public void UpdateUser(String userId, Boolean isBlocked, Boolean isFavorite, Date lastFlirt) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                User u = adapter.getItem(i);
                if (u != null && u.getId().equals(userId)) {
                    u.setIs_blocked(isBlocked);
                    u.setIs_favorite(isFavorite);
                    u.setLast_flirt(lastFlirt);
                    break;
                }
            }
        }
    }

    /**
     * Updates one user's unread count, then posts a full data-set refresh so the badge redraws.
     */
    public void UpdateUser(String userId, final int numUnreadMessages) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                User u = adapter.getItem(i);
                if (u != null && u.getId().equals(userId)) {
                    u.setUnread_messages(numUnreadMessages);

                    gridview.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                    break;
                }
            }
        }
    }

    /**
     * Re-reads every shown user's unread count from the conversations Realm, then posts a refresh.
     * The posted runnable checks again for the grid and adapter in case the view was destroyed
     * before it ran.
     */
    public void UpdateAllUsers() {
        if (adapter != null) {

            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));
            for (int i = 0; i < adapter.getItemCount(); i++) {
                User u = adapter.getItem(i);
                if (u != null) {
                    Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", u.getId()).findFirst();
                    if (conv != null) {
                        u.setUnread_messages(conv.getUnread_messages());
                    }
                }
            }
            convRealm.close();

            gridview.post(new Runnable() {
                @Override
                public void run() {
                    if (gridview != null && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Only the members grid shows the current user, placed at position 0 by the full loads; that
     * item gets the stored profile photo. If no profile photo is found the item is left unchanged,
     * and no notify call is made.
     */
    public void UpdateUserProfilePic() {

        if (dataType == 2) {
            if (adapter != null && adapter.getItemCount() > 0) {
                final Realm realm = Realm.getDefaultInstance();
                User u = adapter.getItem(0);
                Photo p = realm.where(Photo.class).equalTo("is_profile_photo", true).findFirst();
                if (p != null) {
                    u.setPhoto(realm.copyFromRealm(p));
                    u.setProfile_image(p.getUrl());
                }
                realm.close();
            }
        }

    }

    public Boolean checkErrors() {
        // True means no error reason was found; as a side effect the error bar is opened or closed
        // to match.
        return checkErrorsReason() == null;
    }

    public String checkErrorsReason() {
        // Helpers decides the reason, and null means no error. Showing it before returning keeps
        // the bar in step with every check.
        String errorID = Helpers.checkErrorsReason(getActivity());
        showError(errorID);
        return errorID;
    }

    /**
     * Closes the bar only when it is fully open and opens it only when it is fully closed, each
     * with a 500 ms animation. The text is updated for any non-null reason, even while the bar is
     * already open.
     */
    private void showError(String errorId) {
        int barHeight = (int) getResources().getDimension(R.dimen.grid_view_error_height);
        DropDownAnimation anim;
        if (errorId == null) {

            if (errorBar.getLayoutParams().height == barHeight) {
                anim = new DropDownAnimation(errorBar, barHeight, false);
                anim.setDuration(500);
                errorBar.startAnimation(anim);
            }

        } else {

            if (errorBar.getLayoutParams().height == 0) {
                anim = new DropDownAnimation(errorBar, barHeight, true);
                anim.setDuration(500);
                errorBar.startAnimation(anim);
            }

            errorText.setText(IdsHelpers.getPropertyNameFromID(getActivity(), errorId));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public void updateGridView() {
        Log.v("loadusers", "start loading users in updategridview delegate");
        LoadUsers();
    }

    /**
     * Checks whether the device settings meet a high-accuracy request at 10 second intervals, 5
     * seconds at fastest. On success it records has_activated_gps as a user attribute; when a
     * resolution is possible it shows the system dialog, whose result returns to onActivityResult.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        Batch.User.editor().setAttribute("has_activated_gps", true).save();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because newInstance keeps the data type only in a field, which re-creation would
        // otherwise reset to 0.
        outState.putInt("dataType", dataType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the type before any load runs after re-creation; a fresh start keeps the value
        // from newInstance.
        if (savedInstanceState != null) {
            dataType = savedInstanceState.getInt("dataType");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // After the settings dialog closes, the settings are checked again, whatever result
            // code it returned.
            checkLocationSettings(getActivity());
        }
    }

    /**
     * Repeats the same settings check without offering a dialog; only the success case is handled,
     * by recording has_activated_gps.
     */
    private void checkLocationSettings(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        Batch.User.editor().setAttribute("has_activated_gps", true).save();
                        break;
                }
            }
        });
    }

    /**
     * Runs a reload now and schedules the next one in 240000 ms, four minutes, on the static
     * handler. Each run checks again that the fragment is added and visible, so the chain stops
     * once the fragment is hidden or detached.
     */
    public void reloadUsers() {

        Log.d("loadusers", "reloadUsers");

        if (isAdded() && isVisible()) {

            CheckErrorsStateAndLoadUsers();

            handler.postDelayed(new Runnable() {
                public void run() {

                    if (isAdded() && isVisible()) {
                        Log.v("loadusers", "start loading users from handler");
                        reloadUsers();
                    }
                }
            }, 240000);
        }
    }

    /**
     * Shows or hides the error bar for the reason in the event without asking Helpers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowErrorsEvent(ShowErrorsEvent event) {
        showError(event.getErrorID());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnOnLocationUpdatesEvent(TurnOnLocationUpdateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotIndexResponse(final IndexResponse response) {

        // loading is set only by paginateCallbacks.onLoadMore, so an index response that arrives
        // while it is true is treated as the next page, not a refresh; but page 1 of the members
        // is a refresh, and a later page that is no longer the one asked for is dropped.
        int answered = getDataType() == 2 && response.isSuccessful() ? response.getData().getData().getPagination().getCurrentPage() : 0;
        // Stale members pages are dropped: if MainActivity has since moved its page counter, for
        // example to 4 while page 3 arrives, the response is ignored. A value of 0 (failed
        // response or other types) and page 1 always pass.
        if (answered > 1 && answered != ((MainActivity) getActivity()).page) {
            return;
        }
        // For example, with loading true an answered page 3 is appended here, while an answered
        // page 1 falls through to the full rebuild below.
        if (loading && answered != 1) {
            // Only a successful members response is appended; anything else goes to the back-off
            // branch.
            if (response.isSuccessful() && getDataType() == 2) {
                Log.v("Download", "users response successful");
                if (gridview != null) {
                    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));
                    // Index pages carry the members in the users list; their unread counts are
                    // merged from the conversations Realm just as in the direct loads.
                    final List<User> userList = response.getData().getData().getUsers().getUsersList();

                    for (int i = 0; i < userList.size(); i++) {
                        User u = userList.get(i);

                        Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", u.getId()).findFirst();

                        if (conv != null) {
                            u.setUnread_messages(conv.getUnread_messages());
                        }
                    }

                    convRealm.close();
                    // Page numbers come from the index pagination and are clamped, for example
                    // current 6 and last 4 become 4, then copied into MainActivity so the next
                    // onLoadMore asks for current_page + 1.
                    current_page = response.getData().getData().getPagination().getCurrentPage();
                    last_page = response.getData().getData().getPagination().getLastPage();

                    if (current_page > last_page) {
                        current_page = last_page;
                    }

                    ((MainActivity) getActivity()).page = current_page;

                    // Posted so the append runs after the current message rather than during a
                    // layout pass.
                    gridview.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addUsers(userList);
                        }
                    });

                }

                // Cleared whether or not the view still existed, so Paginate can ask for the
                // following page.
                loading = false;
            } else {
                Log.v("Download", "load more users response not successful");
                // The members' failed page is asked again.
                if (getDataType() == 2) {
                    ((MainActivity) getActivity()).page = current_page;
                }

                // Loading stays true for 10000 ms, so Paginate cannot ask again sooner. With
                // current_page 3 and page 4 failing, page was reset to 3 above, so the next
                // onLoadMore asks for 4 again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.v("Download", "load more users reload after delay");
                        loading = false;
                    }
                }, 10000);

                Toast.makeText(getActivity(), IdsHelpers.getPropertyNameFromID(getActivity(), "error_loading_user_profiles"), Toast.LENGTH_LONG).show();
            }
        } else {
            // Full rebuild path, taken for refreshes, for page-1 answers and whenever no page load
            // is pending.
            int spanCount;

            if (getDataType() == 2) {
                spanCount = 3;
            } else {
                spanCount = 2;
            }
            if (response.isSuccessful()) {
                Log.v("Download", "users response successful");
                if (gridview != null) {
                    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));
                    // The list comes from the part of the index that matches the data type: users
                    // for members, favourites for 1, visitors for 0. Any other type leaves the
                    // grid empty.
                    List<User> userList = new ArrayList<>();
                    if (getDataType() == 2) {
                        userList = response.getData().getData().getUsers().getUsersList();
                    } else if (getDataType() == 1) {
                        userList = response.getData().getData().getFavorites();
                    } else if (getDataType() == 0) {
                        userList = response.getData().getData().getVisitors();
                    }

                    if (getDataType() == 2) {

                        final User u = UserHelpers.getUser(getActivity());

                        // The current user is put first only when the list is not empty and its
                        // first entry is not already them, compared case-insensitively. An empty
                        // members page therefore stays empty and shows the empty text.
                        if (userList.size() > 0 && !(userList.get(0).getId().equalsIgnoreCase(u.getId()))){
                            Log.d("MARLO", "onGotIndexResponse: ADD CURRENT USER PROFILE");
                            u.setConnection_status(1);
                            userList.add(0, u);
                        }
                    }

                    if (userList.size() > 0) {
                        emptyListTextView.setVisibility(View.GONE);
                    } else {
                        emptyListTextView.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < userList.size(); i++) {
                        User u = userList.get(i);

                        Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", u.getId()).findFirst();

                        if (conv != null) {
                            u.setUnread_messages(conv.getUnread_messages());
                        }
                    }

                    // The grid, ad positions and span lookup are rebuilt exactly as in loadUsers,
                    // with ads at 30, 49, 68 and so on for members only.
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

                    MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
                    positioning.addFixedPosition(30);
                    positioning.enableRepeatingPositions(19);

                    adapter = new GridViewRecyclerAdapter(getActivity(), userList, dataType);

                    mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, positioning);

                    final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                            new ViewBinder.Builder(R.layout.native_ad_list_item)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .mainImageId(R.id.native_main_image)
                                    .iconImageId(R.id.native_icon_image)
                                    .callToActionId(R.id.native_cta)
                                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                    .build());

                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            final int result;
                            if (mRecyclerAdapter.isAd(position)) {
                                if (getDataType() == 2) {
                                    result = 3;
                                } else {
                                    result = 2;
                                }
                            } else {
                                result = 1;
                            }
                            return result;
                        }
                    });

                    gridview.setLayoutManager(layoutManager);

                    if (getDataType() == 2) {
                        mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                        gridview.setAdapter(mRecyclerAdapter);
                        mRecyclerAdapter.loadAds(getResources().getString(R.string.ad_unit_id_native));
                    } else {
                        gridview.setAdapter(adapter);
                    }

                    convRealm.close();

                    // Only the members grid pages through the index; other types keep their
                    // earlier page numbers and Paginate binding.
                    if (getDataType() == 2) {
                        current_page = response.getData().getData().getPagination().getCurrentPage();
                        last_page = response.getData().getData().getPagination().getLastPage();

                        if (current_page > last_page) {
                            current_page = last_page;
                        }

                        ((MainActivity) getActivity()).page = current_page;
                        // A refresh ends any page load that was pending, so loading is cleared
                        // before Paginate is rebound.
                        loading = false;

                        SetupPagination();
                    }
                }
            } else {
                // A failed index response empties the grid and resets both pages to 0, as the
                // direct loads do.
                Log.v("Download", "users response not successful");
                if (gridview != null) {
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

                    adapter = new GridViewRecyclerAdapter(getActivity(), new ArrayList<>(), dataType);
                    gridview.setLayoutManager(layoutManager);
                    gridview.setAdapter(adapter);
                    current_page = 0;
                    last_page = 0;
                }
                Toast.makeText(getActivity(), IdsHelpers.getPropertyNameFromID(getActivity(), "error_loading_user_profiles"), Toast.LENGTH_LONG).show();
            }

            // The spinner is stopped only on the full rebuild path; page appends do not touch it.
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Sets the spinner from the event, then removes the adapter when the stored blocked flag
     * equals "1", leaving the grid empty. Any exception from that check is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleGridRefreshingStatus(ToggleGridRefreshingStatusEvent event) {
        Log.v("Download", "onToggleGridRefreshingStatus");

        if (swiperefresh != null) {
            swiperefresh.setRefreshing(event.isRefreshing());
        }

        try {
            if (UserHelpers.getUserBlocked(getActivity()) != null && UserHelpers.getUserBlocked(getActivity()).equals("1")) {
                gridview.setAdapter(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Its instance is held in mIntentReceiver and registered for connectivity broadcasts only
     * between onResume and onPause.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    }
}
