/*
 * Registers for GPS and network location updates, keeps the latest fix in a static field readable
 * through getLocation, and passes each non-null fix to Batch.User.trackLocation. After each start,
 * the first fix that is not exactly (0, 0) triggers a heartbeat that sends the token and
 * coordinates to the server on a background thread. stopLocationService removes the listener only
 * after a 5-second delay, and skips the removal if startLocationService ran in the meantime.
 */
package com.ixdatia.boys.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.batch.android.Batch;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;

public class LocationHelper {
    Context context;
    LocationManager locationManager;
    /**
     * Created when the class loads, so the delayed stop runs on the looper of the thread that
     * loaded it.
     */
    private static Handler handler = new Handler();
    /**
     * Static, so the latest fix is shared by every instance and outlives any one helper.
     */
    static Location loc;
    boolean isStarted = false;
    boolean isStopped = true;
    boolean initialHeartbeat = true;
    public LocationHelper(Context context)
    {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static Location getLocation()
    {
        return loc;
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {

            if(location != null)
                Batch.User.trackLocation(location);

            // A fix at latitude 0 and longitude 0 sends no heartbeat but is still stored in loc
            // below.
            if (initialHeartbeat && location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
                // The heartbeat call uses a blocking execute, so it runs on its own thread instead
                // of the listener's thread.
                new Thread(new Runnable() {

                    @Override

                    public void run() {

                        try {
                            String token = UserHelpers.getUserToken(context);
                            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

                            if (Helpers.checkErrors(context))
                                client.heartbeat(token, location.getLongitude(), location.getLatitude()).execute();

                            // Cleared only when no exception was thrown, so a failed heartbeat is
                            // tried again on the next fix.
                            initialHeartbeat = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }

            loc = location;
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override
        public void onProviderEnabled(String provider) { }
        @Override
        public void onProviderDisabled(String provider) { }
    };


    /**
     * Registration happens only while Helpers.checkErrors passes and isStopped is true. A missing
     * location permission raises a SecurityException, which is printed and ignored.
     */
    public void startLocationService() {
        try {
            if (Helpers.checkErrors(context)) {

                isStarted = true;

                if (isStopped) {
                    initialHeartbeat = true;
                    Log.v("locationupdater", "start receving location updates");

                    if (locationManager == null)
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                    boolean networkHasProvider = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);

                    // Seeds loc right away from the last GPS fix, or from the last network fix
                    // when GPS has none.
                    loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc == null && networkHasProvider)
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    // Updates arrive at most every 60000 ms (one minute) and only after a move of
                    // at least 40 metres.
                    if (networkHasProvider)
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 40, mLocationListener);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 40, mLocationListener);
                }
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    public void stopLocationService() {
        try {
            isStarted = false;
            Log.v("locationupdater", "stop receving location updates");
            // The 5000 ms delay lets a restart that comes soon after cancel the removal, since it
            // sets isStarted back to true first.
            handler.postDelayed(new Runnable(){
                public void run() {
                    if (isStarted == false) {
                        if(locationManager == null)
                            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                        try {
                            locationManager.removeUpdates(mLocationListener);
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                        }

                        isStopped = true;
                        Log.v("locationupdater", "stopped receving location updates");
                    }
                }
            }, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
