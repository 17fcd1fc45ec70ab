/*
 * Part of the stand-in servers (stubs/server): what Android does for the app around it, here under
 * Robolectric. Activities the app starts are launched in turn, as a device would, and the main
 * looper runs while background work (network, PubNub) goes on.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    private static int startId;

    /** Whether services the app starts are run, as a device runs them; off until asked for. */
    public static boolean runsServices;

    private static long lastIdle;

    /** Runs what is due on the main looper, its clock moved on as the real one has. */
    private static void idle() {
        long now = System.currentTimeMillis();
        long elapsed = lastIdle == 0 ? 0 : Math.min(now - lastIdle, 1000);
        lastIdle = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
    }

    /** Runs the main looper for about this long, letting background threads work. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            startServices();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, for at most the timeout; says whether it held. */
    public static boolean runUntil(Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            startServices();
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Launches an activity as Android would: created, started and resumed, and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            launched.add(controller);
            return controller.setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Gives each service the app asked to start its command, creating it on the first one, when
     * runsServices is on.
     */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while (runsServices && (intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Closes every activity launched, newest first, and stops the services, as leaving the app would. */
    public static void closeAll() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        launched.clear();
        for (ServiceController<?> service : services.values()) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                // already stopped
            }
        }
        services.clear();
        runsServices = false;
    }

    /** The next activity the app asked for, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and launches it; null if none comes in time. */
    public static Activity follow(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        runUntil(new Condition() {
            @Override
            public boolean holds() {
                next[0] = nextStarted();
                return next[0] != null;
            }
        }, timeoutMillis);
        return next[0] == null ? null : launch(next[0]);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
