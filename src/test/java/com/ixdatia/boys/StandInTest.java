package com.ixdatia.boys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixdatia.boys.models.User;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs run against the stand-in servers, started fresh for each test, with the app hosted as
 * Android would host it (standin.Host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StandIns servers;
    protected Application app;

    @Before
    public void startServers() throws Exception {
        // Each test gets new servers, so no account or code carries over from the previous test.
        servers = new StandIns(0, 0, 0);
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh start of the app, whose flags a former test may have left set.
        Config.updateUsersList = false;
        Config.updatePhotosList = false;
        Config.isServerSyncing = false;
    }

    @After
    public void stopServers() {
        // The hosted screens are closed first, while the servers they may still call are still up.
        Host.closeAll();
        servers.stop();
    }

    /** Waits for the app to open a screen of this class and launches it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        // Null means no screen opened within 30000 ms.
        Activity next = Host.follow(30000);
        assertNotNull("no screen opened, expected " + expected.getSimpleName(), next);
        // isInstance also accepts a subclass of the expected screen.
        assertTrue("opened " + next.getClass().getSimpleName() + ", expected " + expected.getSimpleName(), expected.isInstance(next));
        return (T) next;
    }

    protected void waitFor(String what, Host.Condition condition) {
        assertTrue("timed out waiting for " + what, Host.runUntil(condition, 30000));
    }

    protected void waitForToast(final String text) {
        waitFor("toast " + text, new Host.Condition() {
            @Override
            public boolean holds() {
                // This matches any toast shown so far in the test, not only toasts shown after the
                // wait began.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * The text is set directly, with no focus or key events; text watchers still see the change.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to click", view);
        // performClick returns false when the view has no click listener, so an unhandled click
        // fails the test.
        assertTrue("click not handled", view.performClick());
    }

    /** A member who signed up by phone (country 33) and chose a nickname, through the app's client. */
    protected static class Account {
        public String token;
        public User user;
    }

    protected Account account(String nickname, String phone) throws IOException {
        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
        // Registration always uses country code "33" and language "en", and the code below is
        // looked up under the same values.
        client.registerNewUser("sms", phone, "33", "en").execute();
        Account account = new Account();
        // A call that fails gives a null body, so the chained data access throws instead of
        // returning an empty account.
        account.token = client.verifyAuthyToken(servers.backend.codeFor("33", phone), phone, "33").execute().body().data.token;
        User user = client.profile(account.token).execute().body().data;
        user.setNickname(nickname);
        user.setAge(30);
        // The account keeps the server's answer to the update, not the user built locally.
        account.user = client.update(account.token, user).execute().body().data;
        return account;
    }

    /** The app as left by that member's sign-up on this device. */
    protected Account logIn(Account account) {
        UserHelpers.setUserToken(app, account.token);
        UserHelpers.setUserTokenValid(app, true);
        UserHelpers.setUser(app, account.user);
        UserHelpers.setUserCC(app, account.user.getCountry_code());
        UserHelpers.setUserPhoneNumber(app, account.user.getPhone_number());
        // True, as after a skipped photo; a test that needs the photo page sets it back to false.
        UserHelpers.setUserPhotoIgnore(app, true);
        return account;
    }

    protected static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The first view of a class under a view, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T firstOf(View root, Class<T> cls) {
        // The root itself is checked first; the result is null when no view matches.
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = firstOf(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A camera's answer to a photo chooser: the picture written where it was asked, an intent without a URI. */
    protected Intent captured(Intent chooser) throws Exception {
        // The first initial intent is expected to be the camera capture carrying EXTRA_OUTPUT; a
        // chooser without one throws here.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Files.copy is called without REPLACE_EXISTING, so it throws if the output file already
        // exists.
        java.nio.file.Files.copy(picture().toPath(), new File(output.getPath()).toPath());
        // A camera given EXTRA_OUTPUT returns no data, so the app has to read the file it asked
        // for.
        return new Intent();
    }

    /** A photo in the phone's gallery. */
    protected File picture() throws Exception {
        // This is a 400x300 solid blue image stored as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Every call writes to the same file and overwrites it.
        File file = new File(app.getCacheDir(), "gallery.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    protected static Button button(Activity activity, String text) {
        return find((ViewGroup) activity.getWindow().getDecorView(), text);
    }

    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Unlike firstOf, the root is not checked. The first exact text match, depth first,
            // wins.
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A video of this many seconds in the phone's gallery, made by the host's ffmpeg. */
    protected File video(int seconds) {
        // The name depends on the length, for example video(3) gives gallery3.mp4; "-y" overwrites
        // an earlier file.
        File file = new File(app.getCacheDir(), "gallery" + seconds + ".mp4");
        // At 5 frames a second, 3 seconds make 15 frames of 160x120.
        HostMediaRetriever.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=5",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }
}
