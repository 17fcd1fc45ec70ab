/*
 * Drives the app's sign-up flow under Robolectric against the servers that StandInTest starts
 * fresh for each test. Each test launches a screen through Host, uses follow to wait for the next
 * screen the app opens, and acts on views with type and click. waitFor and waitForPage poll a
 * condition and fail the test after StandInTest's 30-second limit. servers.backend hands out the
 * SMS code to enter and exposes the stored user and photos, so results are checked on the server
 * as well as in local storage.
 */
package com.ixdatia.boys;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;

import com.ixdatia.boys.activities.EditPhotoActivity;
import com.ixdatia.boys.activities.InitializationActivity;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.SignUpActivity;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends StandInTest {

    /**
     * Pages are counted from 0; the flows below reach 1 after a code is sent, 2 after it is
     * verified and 3 after the profile is filled in. On timeout the failure reads "timed out
     * waiting for page N".
     */
    private void waitForPage(final ViewPager pager, final int page) {
        waitFor("page " + page, new Host.Condition() {
            public boolean holds() {
                return pager.getCurrentItem() == page;
            }
        });
    }

    @Test
    public void aNewUserSignsUpByPhoneAndSkipsThePhoto() {
        Host.launch(intent(LaunchActivity.class));
        SignUpActivity signUp = follow(SignUpActivity.class);
        click(signUp, R.id.with_mobile_number_button);
        // The tutorial flag must already be set once the button is clicked, before the next screen
        // is followed.
        assertTrue(UserHelpers.getTutorielSeen(app));
        InitializationActivity init = follow(InitializationActivity.class);
        ViewPager pager = (ViewPager) init.findViewById(R.id.pager);

        type(init, R.id.phone_number_edittext, "0612345678");
        click(init, R.id.receive_code_button);
        waitForPage(pager, 1);

        // The code is looked up under country "1" and "612345678", so the test relies on the app
        // sending the typed "0612345678" without its leading zero.
        type(init, R.id.verification_code_edittext, servers.backend.codeFor("1", "612345678"));
        click(init, R.id.create_account_button);
        waitForPage(pager, 2);
        assertTrue(UserHelpers.getUserTokenValid(app));

        type(init, R.id.pseudo_edittext, "Sam");
        ((AppCompatSeekBar) init.findViewById(R.id.date_of_birth_seekbar)).setProgress(12);
        click(init, R.id.next_button);
        waitForPage(pager, 3);

        // Skipping the photo page is what leads to MainActivity.
        click(init, R.id.ignore_textview);
        follow(MainActivity.class);
        String id = UserHelpers.getUser(app).getId();
        // This reads the nickname from the server's copy of the user, not from local storage.
        assertEquals("Sam", servers.backend.user(id).get("nickname").getAsString());
        assertEquals(30, (int) UserHelpers.getUser(app).getAge());
    }

    @Test
    public void theCodeStepRefusesAShortNumberAndAWrongCodeAndResends() {
        Host.launch(intent(LaunchActivity.class));
        follow(SignUpActivity.class);
        // The screen is launched directly here instead of being followed from the sign-up screen.
        InitializationActivity init = Host.launch(intent(InitializationActivity.class));
        ViewPager pager = (ViewPager) init.findViewById(R.id.pager);

        type(init, R.id.phone_number_edittext, "1234");
        // Four digits are too few, so the send button stays disabled.
        assertFalse(init.findViewById(R.id.receive_code_button).isEnabled());
        type(init, R.id.phone_number_edittext, "612345678");
        click(init, R.id.receive_code_button);
        waitForPage(pager, 1);
        String first = servers.backend.codeFor("1", "612345678");

        // The wrong code is chosen so that it can never match the real one: it is "1111" when the
        // real code is "0000", and "0000" otherwise.
        type(init, R.id.verification_code_edittext, first.equals("0000") ? "1111" : "0000");
        click(init, R.id.create_account_button);
        waitForToast(IdsHelpers.getPropertyNameFromID(app, "error_verifying_code"));
        // After a rejected code the pager stays on the code page and no valid token is stored.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(UserHelpers.getUserTokenValid(app));

        // Toasts are counted before the resend so that exactly one new toast can be asserted
        // afterwards.
        int toasts = ShadowToast.shownToastCount();
        click(init, R.id.resend_code_button);
        waitForToast(IdsHelpers.getPropertyNameFromID(app, "sms_resent_successfully"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The code is fetched again after the resend, so whichever code the backend now holds is
        // the one entered.
        type(init, R.id.verification_code_edittext, servers.backend.codeFor("1", "612345678"));
        click(init, R.id.create_account_button);
        waitForPage(pager, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aProfilePhotoIsTakenCroppedAndUploaded() throws Exception {
        final Account me = logIn(account("Sam", "612345678"));
        // logIn marks the photo step as ignored; clearing that flag makes the app open on the
        // photo page, which is asserted below.
        UserHelpers.setUserPhotoIgnore(app, false);
        // The permissions are granted up front so that adding a photo goes straight to the
        // chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitializationActivity init = Host.launch(intent(InitializationActivity.class));
        assertEquals(3, ((ViewPager) init.findViewById(R.id.pager)).getCurrentItem());

        click(init, R.id.add_photo_button);
        ShadowActivity.IntentForResult chooser = shadowOf(init).getNextStartedActivityForResult();
        // captured writes the test JPEG to the camera intent's output URI and answers with an
        // empty intent, as a camera does.
        shadowOf(init).receiveResult(chooser.intent, Activity.RESULT_OK, captured(chooser.intent));

        ShadowActivity.IntentForResult crop = shadowOf(init).getNextStartedActivityForResult();
        assertEquals(EditPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The editor requested by the app is hosted by the test, and its result code and intent
        // are handed back to the initialization screen by hand.
        EditPhotoActivity editor = Host.launch(crop.intent);
        button(editor, "Crop").performClick();
        shadowOf(init).receiveResult(crop.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        follow(MainActivity.class);
        // The upload finishes after MainActivity opens, so the test polls until the backend holds
        // exactly one photo for this user.
        waitFor("the upload", new Host.Condition() {
            public boolean holds() {
                return servers.backend.photosOf(me.user.getId()).size() == 1;
            }
        });
        assertTrue(UserHelpers.getUserPhotoIgnore(app));
    }
}
