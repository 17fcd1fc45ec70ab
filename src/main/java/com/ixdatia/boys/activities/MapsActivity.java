/*
 * Shows where a chat message was sent from on a Google map, and can show routes there from the
 * device's current position. onCreate asks the map fragment for its map, and onMapReady places the
 * message's marker. Opening the travel-mode bar adds a marker for the device, fits the camera to
 * both points and starts four route requests, one each for driving, transit, biking and walking.
 * Each reply fills that mode's duration label and keeps its first route in a map keyed by mode.
 * The route of the selected mode is drawn as one polyline, and closing the bar removes it along
 * with the device marker.
 */
package com.ixdatia.boys.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.scalified.fab.ActionButton;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.DropDownAnimation;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.LocationHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

public class MapsActivity extends BaseActivity
        implements OnMapReadyCallback {

    /**
     * Assigned in onMapReady once the map fragment delivers its map.
     */
    private GoogleMap mMap;
    @BindView(R.id.show_directions_floating_button)
    ActionButton showDirectionsFloatingButton;
    @BindView(R.id.buttons_layout)
    LinearLayout buttonsLayout;
    @BindView(R.id.navigation_car)
    ImageView navigationCar;
    @BindView(R.id.navigation_public)
    ImageView navigationPublic;
    @BindView(R.id.navigation_bike)
    ImageView navigationBike;
    @BindView(R.id.navigation_walking)
    ImageView navigationWalking;
    @BindView(R.id.progressBar_car)
    ProgressBar progressBarCar;
    @BindView(R.id.nav_text_car)
    TextView navTextCar;
    @BindView(R.id.progressBar_public)
    ProgressBar progressBarPublic;
    @BindView(R.id.nav_text_public)
    TextView navTextPublic;
    @BindView(R.id.progressBar_bike)
    ProgressBar progressBarBike;
    @BindView(R.id.nav_text_bike)
    TextView navTextBike;
    @BindView(R.id.progressBar_walking)
    ProgressBar progressBarWalking;
    @BindView(R.id.nav_text_walking)
    TextView navTextWalking;

    /**
     * True while the mode bar was last opened; only showNavigationOptions sets it. It picks the
     * floating button's colors and decides whether a route that arrives is drawn at once.
     */
    Boolean navigationOptionsOpen = false;
    /**
     * Mode whose route is drawn. It starts as driving and only onClick changes it.
     */
    AbstractRouting.TravelMode selectedMode = AbstractRouting.TravelMode.DRIVING;
    /**
     * First route per travel mode from the latest loadRoutes call. It is null until the bar is
     * first opened and is replaced by an empty map on each opening, so routes from an earlier
     * position are dropped.
     */
    private HashMap<AbstractRouting.TravelMode, Route> routes;
    /**
     * Blue marker at the device's position; loadRoutes adds it and hideNavigationRoute removes it
     * and clears this field.
     */
    Marker myLocMarker;
    /**
     * The route line on the map. It is removed before any new line is drawn, so at most one route
     * shows at a time.
     */
    private Polyline currentPolyline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class before its onCreate runs. ButterKnife.bind and the
        // map fragment lookup below both need that layout's views.
        setContentViewID(R.layout.activity_maps);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later with the map, so mMap stays null until then.
        mapFragment.getMapAsync(this);

        showDirectionsFloatingButton.getImage().setColorFilter(Color.parseColor("#707071"), PorterDuff.Mode.SRC_ATOP);
        showDirectionsFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationOptions();

                // navigationOptionsOpen has just been updated by showNavigationOptions, so these
                // colors follow the new state. When no location is known the bar stays shut, the
                // flag stays false, and the button keeps its grey, closed look.
                if (!navigationOptionsOpen){
                    showDirectionsFloatingButton.getImage().setColorFilter(Color.parseColor("#707071"), PorterDuff.Mode.SRC_ATOP);
                    showDirectionsFloatingButton.setButtonColor(Color.parseColor("#1f1f21"));
                } else {
                    showDirectionsFloatingButton.getImage().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                    showDirectionsFloatingButton.setButtonColor(Color.parseColor("#f3a712"));
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The marker is titled with the sender's nickname and placed at the coordinates stored on
        // the message. The camera then centers there at zoom 14.
        Message m = getIntentMessage();

        LatLng loc = new LatLng(m.getLatitude(), m.getLongitude());
        mMap.addMarker(new MarkerOptions().position(loc).title(m.getNickname()));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 14));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_map_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The directions menu item toggles the same bar as the floating button, but the button's
        // colors are not changed here.
        if (item.getItemId() == R.id.action_directions) {
            showNavigationOptions();
            handled = true;
        }

        if (!handled)
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    /**
     * Handles a tap on one of the four mode layouts. The chosen mode's icon and label turn yellow
     * and the other three turn white, then that mode's route is drawn.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_layout_car:
                navigationCar.setColorFilter(getResources().getColor(R.color.yellow_primary_color));
                navigationPublic.setColorFilter(getResources().getColor(R.color.white));
                navigationBike.setColorFilter(getResources().getColor(R.color.white));
                navigationWalking.setColorFilter(getResources().getColor(R.color.white));
                navTextCar.setTextColor(getResources().getColor(R.color.yellow_primary_color));
                navTextPublic.setTextColor(getResources().getColor(R.color.white));
                navTextBike.setTextColor(getResources().getColor(R.color.white));
                navTextWalking.setTextColor(getResources().getColor(R.color.white));
                selectedMode = AbstractRouting.TravelMode.DRIVING;
                break;
            case R.id.navigation_layout_public:
                navigationCar.setColorFilter(getResources().getColor(R.color.white));
                navigationPublic.setColorFilter(getResources().getColor(R.color.yellow_primary_color));
                navigationBike.setColorFilter(getResources().getColor(R.color.white));
                navigationWalking.setColorFilter(getResources().getColor(R.color.white));
                navTextCar.setTextColor(getResources().getColor(R.color.white));
                navTextPublic.setTextColor(getResources().getColor(R.color.yellow_primary_color));
                navTextBike.setTextColor(getResources().getColor(R.color.white));
                navTextWalking.setTextColor(getResources().getColor(R.color.white));
                selectedMode = AbstractRouting.TravelMode.TRANSIT;
                break;
            case R.id.navigation_layout_bike:
                navigationCar.setColorFilter(getResources().getColor(R.color.white));
                navigationPublic.setColorFilter(getResources().getColor(R.color.white));
                navigationBike.setColorFilter(getResources().getColor(R.color.yellow_primary_color));
                navigationWalking.setColorFilter(getResources().getColor(R.color.white));
                navTextCar.setTextColor(getResources().getColor(R.color.white));
                navTextPublic.setTextColor(getResources().getColor(R.color.white));
                navTextBike.setTextColor(getResources().getColor(R.color.yellow_primary_color));
                navTextWalking.setTextColor(getResources().getColor(R.color.white));
                selectedMode = AbstractRouting.TravelMode.BIKING;
                break;
            case R.id.navigation_layout_walking:
                navigationCar.setColorFilter(getResources().getColor(R.color.white));
                navigationPublic.setColorFilter(getResources().getColor(R.color.white));
                navigationBike.setColorFilter(getResources().getColor(R.color.white));
                navigationWalking.setColorFilter(getResources().getColor(R.color.yellow_primary_color));
                navTextCar.setTextColor(getResources().getColor(R.color.white));
                navTextPublic.setTextColor(getResources().getColor(R.color.white));
                navTextBike.setTextColor(getResources().getColor(R.color.white));
                navTextWalking.setTextColor(getResources().getColor(R.color.yellow_primary_color));
                selectedMode = AbstractRouting.TravelMode.WALKING;
                break;
        }
        // This runs for any id. For an id outside the four cases the selection stays as it was and
        // its route is simply redrawn.
        showNavigationRoute();
    }

    /**
     * Opens or closes the mode bar, judged by the bar's current height. A height equal to the bar
     * dimension means open, so it closes and the route is hidden. A height of 0 means closed, so
     * it opens and routes load. Any other height leaves everything as it is.
     */
    private void showNavigationOptions() {
        int barHeight = (int) getResources().getDimension(R.dimen.map_buttons_layout_height);
        if (buttonsLayout.getLayoutParams().height == barHeight) {
            navigationOptionsOpen = false;
            DropDownAnimation anim = new DropDownAnimation(buttonsLayout, barHeight, false);
            anim.setDuration(300);
            buttonsLayout.startAnimation(anim);
            hideNavigationRoute();
        } else if (buttonsLayout.getLayoutParams().height == 0) {
            // The bar opens only when a device location is known. Otherwise a toast shows and the
            // flag stays false.
            Location myLoc = LocationHelper.getLocation();
            if (myLoc != null) {
                navigationOptionsOpen = true;
                DropDownAnimation anim = new DropDownAnimation(buttonsLayout, barHeight, true);
                anim.setDuration(300);
                buttonsLayout.startAnimation(anim);
                loadRoutes();
            } else
                Toast.makeText(this, IdsHelpers.getPropertyNameFromID(this, "error_no_location_info"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the message by the "message_id" intent extra in the conversations Realm, as a copy
     * that stays readable once that Realm is closed. It is called both when the map is ready and on
     * each route load.
     */
    private Message getIntentMessage(){
        // Reads the id of the message to show from the "message_id" string extra.
        String messageId = getIntent().getStringExtra("message_id");
        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));
        Message found = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
        Message m = found == null ? null : convRealm.copyFromRealm(found);
        convRealm.close();

        return m;
    }

    private void loadRoutes() {
        Location myLoc = LocationHelper.getLocation();
        // A fresh map here means a mode whose request fails this time shows no route, not the
        // route from an earlier opening.
        routes = new HashMap<>();

        Message m = getIntentMessage();

        LatLng start = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
        LatLng end = new LatLng(m.getLatitude(), m.getLongitude());

        myLocMarker = mMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start)
                .include(end);
        int barHeight = (int) getResources().getDimension(R.dimen.map_buttons_layout_height);
        // Camera padding is the bar's height plus 50 dp, so both points fit on screen while the
        // bar is open.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), barHeight + (Helpers.dp2px(this, 50)));
        mMap.animateCamera(cu);

        // Each mode shows a spinner in place of its label until its request ends.
        // setNavigationOptionsStatus swaps them back for that mode alone.
        progressBarCar.setVisibility(View.VISIBLE);
        progressBarPublic.setVisibility(View.VISIBLE);
        progressBarBike.setVisibility(View.VISIBLE);
        progressBarWalking.setVisibility(View.VISIBLE);
        navTextCar.setVisibility(View.GONE);
        navTextPublic.setVisibility(View.GONE);
        navTextBike.setVisibility(View.GONE);
        navTextWalking.setVisibility(View.GONE);

        // The four requests run on their own and can finish in any order. Each callback touches
        // only its own mode's route and label.
        loadRoute(AbstractRouting.TravelMode.DRIVING, start, end);
        loadRoute(AbstractRouting.TravelMode.TRANSIT, start, end);
        loadRoute(AbstractRouting.TravelMode.BIKING, start, end);
        loadRoute(AbstractRouting.TravelMode.WALKING, start, end);
    }

    /**
     * Builds and starts one routing request from start to end for a single mode. The listener
     * captures mode, so each reply is filed and labelled under the mode it was asked for.
     */
    private void loadRoute(AbstractRouting.TravelMode mode, LatLng start, LatLng end){
        Routing routing = new Routing.Builder()
                .travelMode(mode)
                .withListener(new RoutingListener() {
                    @Override
                    public void onRoutingFailure(RouteException e) {
                        setNavigationOptionsStatus(mode, "-");
                    }

                    @Override
                    public void onRoutingStart() {}

                    @Override
                    public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
                        String navText;
                        // Only the first route in the list is kept and timed, whatever
                        // shortestRouteIndex says. An empty list shows "-" and stores nothing for
                        // this mode.
                        if (route.size() > 0) {
                            routes.put(mode, route.get(0));
                            navText = Helpers.formatMapsDuration(MapsActivity.this, route.get(0).getDurationValue());
                        } else
                            navText = "-";

                        // Draws the route now if the user already chose this mode and the bar is
                        // still open. A reply that arrives after the bar closes is stored but not
                        // drawn.
                        if (selectedMode == mode && navigationOptionsOpen)
                            showNavigationRoute();
                        setNavigationOptionsStatus(mode, navText);
                    }

                    @Override
                    public void onRoutingCancelled() {
                        setNavigationOptionsStatus(mode, "-");
                    }
                })
                .waypoints(start, end)
                .build();
        routing.execute();
    }

    /**
     * Ends the loading state for one mode: hides its spinner and shows its label with the given
     * text, either a formatted duration or "-".
     */
    private void setNavigationOptionsStatus(AbstractRouting.TravelMode mode, String navText){
        switch (mode){
            case DRIVING:
                progressBarCar.setVisibility(View.GONE);
                navTextCar.setVisibility(View.VISIBLE);
                navTextCar.setText(navText);
                break;
            case TRANSIT:
                progressBarPublic.setVisibility(View.GONE);
                navTextPublic.setVisibility(View.VISIBLE);
                navTextPublic.setText(navText);
                break;
            case BIKING:
                progressBarBike.setVisibility(View.GONE);
                navTextBike.setVisibility(View.VISIBLE);
                navTextBike.setText(navText);
                break;
            case WALKING:
                progressBarWalking.setVisibility(View.GONE);
                navTextWalking.setVisibility(View.VISIBLE);
                navTextWalking.setText(navText);
                break;
        }
    }

    /**
     * Removes the route line and the device marker. Both checks allow this to run before any route
     * was loaded.
     */
    private void hideNavigationRoute(){
        if (currentPolyline != null)
            currentPolyline.remove();

        if (myLocMarker != null){
            myLocMarker.remove();
            myLocMarker = null;
        }
    }

    /**
     * Replaces any drawn line with the selected mode's route. If that route has not arrived yet
     * nothing is drawn, and onRoutingSuccess calls this again once it does.
     */
    private void showNavigationRoute(){
        if (currentPolyline != null)
            currentPolyline.remove();

        if (routes != null && routes.containsKey(selectedMode)) {
            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(getResources().getColor(R.color.yellow_primary_color));
            // Width is 10 pixels, drawn in the app's primary yellow.
            polyOptions.width(10);
            polyOptions.addAll(routes.get(selectedMode).getPoints());
            currentPolyline = mMap.addPolyline(polyOptions);
        }
    }
}
