package com.ixdatia.boys;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.services.MessagingService;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.LocationHelper;
import com.ixdatia.boys.utils.UserHelpers;

import io.realm.Realm;

/**
 * Sets up the stores and the notification channel, and follows the activities to know whether the
 * app is in the foreground: the location updates run only then, and the messaging service runs for
 * a logged-in user.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /** A notification opened after this long in the background restarts the app from the launch. */
    private static final long TIMEOUT_MILLIS = 30 * 60 * 1000;

    /**
     * Counts activities between onStart and onStop; above zero means the app is in the foreground.
     */
    private int startedActivities;
    private boolean everInForeground;
    /**
     * Meaningful only while startedActivities is 0; it is set when the last activity stops.
     */
    private long backgroundSince;
    /**
     * Whether the messaging service was started for the current login; it drops back to false on
     * logout so a later login starts it again.
     */
    private boolean messagingStarted;
    private LocationHelper locationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init must come before setDefaultConfiguration and before any Realm is opened.
        Realm.init(this);
        Realm.setDefaultConfiguration(Config.getDefaultConfig());

        // Notification channels exist only from API 26; older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        locationHelper = new LocationHelper(this);
        registerActivityLifecycleCallbacks(this);
    }

    public boolean getInForeground() {
        return startedActivities > 0;
    }

    /**
     * True when nothing of the app was shown yet in this process, or it has been in the background
     * for longer than the timeout: the app must then start again from LaunchActivity.
     */
    public Boolean getApplicationTimedOut() {
        // For example, backgrounded at t and opened at t + 1,800,001 ms times out. While an
        // activity is started it never times out, once one has been shown.
        return !everInForeground || (!getInForeground() && System.currentTimeMillis() - backgroundSince > TIMEOUT_MILLIS);
    }

    /** Starts the location updates that could not start before the permission was granted. */
    public void startLocationUpdates() {
        locationHelper.startLocationService();
    }

    /** Tells the server the user is online, off the calling thread. */
    public void heartbeat(final String token) {
        // A new thread per call; a failure is only printed, never retried or reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceGenerator.createService(ServiceClient.class).heartbeat(token).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the 0 to 1 step, the first started activity, starts the location
        // updates.
        if (startedActivities++ == 0) {
            everInForeground = true;
            locationHelper.startLocationService();
        }
        // A user who logged in, or out, since the last check.
        boolean loggedIn = UserHelpers.getUserTokenValid(this);
        // Starts the service once per login, not at every activity start.
        if (loggedIn && !messagingStarted) {
            startService(new Intent(this, MessagingService.class));
        }
        messagingStarted = loggedIn;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the last stopped activity marks the background time and stops location.
        if (--startedActivities == 0) {
            backgroundSince = System.currentTimeMillis();
            locationHelper.stopLocationService();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
