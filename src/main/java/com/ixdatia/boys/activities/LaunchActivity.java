/*
 * Splash screen whose launch work runs on a background thread because the Retrofit calls block.
 * Online, it refreshes the language list and the selected language's strings into Realm, checks
 * the stored token, and loads the profile. It then opens MainActivity or SignUpActivity. Offline,
 * it routes on cached flags alone. Every failure posts to errorHandler, which shows a toast and
 * the refresh button; that button reruns the whole sequence on a new thread. On first run, device
 * attributes are also sent to the Batch user profile.
 */
package com.ixdatia.boys.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.batch.android.Batch;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Language;
import com.ixdatia.boys.models.LanguageValues;
import com.ixdatia.boys.models.StringKeyValue;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.AuthenticationResponse;
import com.ixdatia.boys.models.responses.LanguageResponse;
import com.ixdatia.boys.models.responses.LanguagesResponse;
import com.ixdatia.boys.models.responses.ProfileResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.ConversationHelpers;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class LaunchActivity extends BatchBaseActivity {
    @BindView(R.id.appVersionTextView) TextView appVersionTextView;
    @BindView(R.id.refresh_button) ImageButton refreshButton;
    @BindView(R.id.progressBar) ProgressBar progressBar;


    Handler handler = new Handler();
    /**
     * One Retrofit client, created when the activity is built, serves every request of a launch
     * sequence.
     */
    ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
    /**
     * Result of LanguagesSequence. Every path through that method assigns it before it is read, so
     * a value left from an earlier run does not leak into a retry.
     */
    Boolean ret = false;

    /**
     * Reserved key stored among the strings in a language Realm; its value is the file version
     * those strings came from.
     */
    private static final String languageFileVersion = "_file_version";


    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);
        // The version shown is a fixed literal, while Login reports the manifest's versionName
        // when it can read it.
        this.appVersionTextView.setText("V " + "2.2.1");


        Runnable r = new Runnable(){ public void run() { LaunchSequence(); }};

        // LaunchSequence calls execute() on Retrofit calls, which blocks, so it must not run on
        // the main thread.
        new Thread( r ).start();


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Runnable r = new Runnable(){ public void run() { LaunchSequence(); }};

                new Thread( r ).start();

                // Hides the refresh button and shows the progress bar while the retry runs;
                // errorHandler reverses this on failure.
                showRefresh(false);
            }
        });

    }

    /**
     * Update the languages, validate the stored session and start the application
     */
    private void LaunchSequence() {
        ConversationHelpers.CheckConversations(this);


        // If we have internet, we update the languages, validate the session and start the app
        if (Helpers.isInternetConnected(this)) {
            // Short-circuit order matters: Login runs only if the languages loaded, and StartApp
            // only if both returned true. Each failing step has already posted its own toast.
            if (this.LanguagesSequence() && this.Login())
                StartApp();
        }
        else {
            boolean tokenValid = UserHelpers.getUserTokenValid(this);
            boolean pseudo = UserHelpers.userHasPseudo(this);
            boolean photo = UserHelpers.userHasPhoto(this) || UserHelpers.getUserPhotoIgnore(this);

            // Without a network, the main screen opens only if the cached token is valid, a pseudo
            // is stored, and a photo exists or was skipped. Otherwise the user gets the
            // no-connection toast and the refresh button.
            if (!tokenValid || !pseudo || !photo)
            {
                Message message = this.errorHandler.obtainMessage(1, IdsHelpers.getPropertyNameFromID(this, "error_no_internet_connection"));
                message.sendToTarget();
            } else {

                // Both the offline entry and StartApp count a launch.
                UserHelpers.incrementApplicationLaunchCount(this);

                Intent it = new Intent(this, MainActivity.class);
                startActivity(it);
                finish();
            }
        }

        // Set up batch user attributes
        if (UserHelpers.getFirstRun(this)) {
            UserHelpers.setApplicationFirstRun(this, 0);

            Batch.User.editor()
                    .setAttribute("language", java.util.Locale.getDefault().getDisplayLanguage())
                    .save();

            Batch.User.editor()
                    .setAttribute("time_zone", TimeZone.getDefault().getDisplayName())
                    .save();

            Batch.User.editor()
                    .setAttribute("app_version", "2.2.1")
                    .save();

            // The name of the VERSION_CODES constant that holds SDK_INT, else the number itself.
            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            // Finds the name of the Build.VERSION_CODES constant whose value equals SDK_INT; for
            // example, SDK_INT 28 yields "P". Fields that cannot be read as int are skipped. The
            // loop does not break, so if several constants share the value, the last one in
            // getFields() order wins. With no match, the plain number is kept.
            for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
                try {
                    if (field.getInt(null) == Build.VERSION.SDK_INT) {
                        osVersion = field.getName();
                    }
                } catch (Exception ignored) { }
            }
            Batch.User.editor()
                    .setAttribute("os_version", osVersion)
                    .save();

            Batch.User.editor()
                    .setAttribute("device_model", this.getDeviceName())
                    .save();

            Batch.User.editor()
                    .setAttribute("device_operator", this.getDeviceOperator())
                    .save();

            // The first-run date is recorded as the installation date.
            Batch.User.editor()
                    .setAttribute("installation_date", UserHelpers.getBatchFormattedDate(Calendar.getInstance()))
                    .save();

            Batch.User.editor()
                    .setAttribute("install_campaign", "campaign_12062916")
                    .save();
        }
    }

    /**
     * Do the languages update
     */
    private Boolean LanguagesSequence() {
        Realm realm = null;
        Realm languageRealm = null;
        // If no default Realm is available, realm stays null; the transaction below then throws
        // into the catch, which reports failure.
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception ignored) { }
        try {
            Call<LanguagesResponse> call = client.languages("1.0");
            Response<LanguagesResponse> response = call.execute();
            // Both the HTTP status and the body's own success flag must pass.
            if (!response.isSuccessful() || !response.body().isSuccessful()) {
                Log.v("Download", "languages response not successful");
                ret = false;
            }
            else {
                Log.v("Download", "getting languages successful");

                // The server list replaces the whole Language table in one transaction.
                realm.beginTransaction();
                realm.delete(Language.class);
                realm.copyToRealm(response.body().data);
                realm.commitTransaction();

                // We check if the currently selected language has an update
                int selectedLanguage = UserHelpers.getSelectedLanguageOrDefault(this);
                Language serverLanguage = Helpers.listGetById(response.body().data, selectedLanguage);
                // Each language has its own Realm, chosen by the language's name.
                languageRealm = Realm.getInstance(Config.getLanguageConfig(this, serverLanguage.realmGet$name()));
                StringKeyValue languageVersion = languageRealm.where(StringKeyValue.class).equalTo("key", languageFileVersion).findFirst();

                // If we don't have language or the version is old, we update it
                if (languageVersion == null || Integer.parseInt(languageVersion.realmGet$value()) < serverLanguage.realmGet$file_version()) {
                    Call<LanguageResponse> stringsCall = client.languages(serverLanguage.realmGet$name(), "1.0");
                    Response<LanguageResponse> stringsResponse = stringsCall.execute();
                    if (!stringsResponse.isSuccessful() || !stringsResponse.body().isSuccessful()) {
                        Log.v("Download", "languages strings not successful");
                        ret = false;
                    }
                    else {
                        Log.v("Download", "languages strings successful");
                        LanguageValues lang = new LanguageValues();
                        lang.realmSet$map(new RealmList<StringKeyValue>());
                        for (Map.Entry<String, String> entry : stringsResponse.body().data.entrySet()){
                            lang.realmGet$map().add(new StringKeyValue(entry.getKey(), entry.getValue()));
                        }

                        // Stores the version inside the same map, so the lookup by that key finds
                        // it on the next launch.
                        lang.realmGet$map().add(new StringKeyValue(languageFileVersion, Integer.toString(serverLanguage.realmGet$file_version())));

                        languageRealm.beginTransaction();
                        // Clears the language Realm before copying, so strings from an older file
                        // do not remain beside the new ones.
                        languageRealm.deleteAll();
                        languageRealm.copyToRealm(lang);
                        languageRealm.commitTransaction();
                        ret = true;
                    }
                }
                else
                    ret = true;

                // Closes on the success path; the catch closes it on failure, first cancelling any
                // open transaction.
                languageRealm.close();

            }
        }
        catch (Exception ex){
            Log.v("Download", "languages response not successful. Error: " + ex.getMessage());
            ret = false;
            if (languageRealm != null && !languageRealm.isClosed()) {
                if (languageRealm.isInTransaction()) {
                    languageRealm.cancelTransaction();
                }
                languageRealm.close();
            }
        }

        // One login_error toast covers every failure in this method.
        if (!ret) {
            Message message = this.errorHandler.obtainMessage(1, IdsHelpers.getPropertyNameFromID(this, "login_error"));
            message.sendToTarget();
        }

        if (realm != null)
        realm.close();

    	return ret;
    }

    /**
     * Do the login
     */
    private Boolean Login() {
        String token;
        try {
            token = UserHelpers.getUserToken(this);
            boolean tokenValid = false;
            // A null token, or one of length 0 or 1, counts as no session: tokenValid stays false,
            // user data is cleared below, and the method still returns true.
            if (token != null && token.length() > 1) {

                String version = "2.2.1";
                try {
                    // Reports the manifest versionName, falling back to the literal if it cannot
                    // be read.
                    PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (Exception ignored) {
                }

                Call<AuthenticationResponse> call = client.checkAuthentication(token, version);
                Response<AuthenticationResponse> response = call.execute();
                // An HTTP failure returns false and leaves the stored validity unchanged. A
                // body-level failure instead marks the token invalid and clears the user.
                if (!response.isSuccessful()) {
                    Message message = this.errorHandler.obtainMessage(1, IdsHelpers.getPropertyNameFromID(this, "login_error"));
                    message.sendToTarget();
                    return false;
                } else {
                    tokenValid = response.body().isSuccessful();
                    // Resets the blocked flag on each check, then sets it only when the response
                    // says banned; if the data is missing, the flag stays "0".
                    UserHelpers.setUserBlocked(this, "0");

                    try {
                        if (response.body().getData().is_banned()) {
                            UserHelpers.setUserBlocked(this, "1");
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // Persisted so that StartApp and the offline path in LaunchSequence can route on it.
            UserHelpers.setUserTokenValid(this, tokenValid);

            if (tokenValid)
            {
                // Get the user profile
                Call<ProfileResponse> call = client.profile(token);
                Response<ProfileResponse> response = call.execute();

                // A failed profile fetch does not fail the login; the stored user is left as it
                // was.
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    UserHelpers.setUser(this, response.body().data);
                    User u = UserHelpers.getUser(this);
                    // If reading back still yields null, an empty User is stored so later reads
                    // find one.
                    if (u == null)
                        UserHelpers.setUser(this, new User());
                }

                if (UserHelpers.getHistoricalMessagesLoaded(this.getApplicationContext()))
                    ChatHelpers.updateConversationListOnServer(this.getApplicationContext());

                // Sync the user photos and videos
                Thread syncThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The static flag is raised around both syncs so other code can tell a
                        // server sync is running; the syncs run off this thread so routing is not
                        // delayed.
                        Config.isServerSyncing = true;
                        PhotoHelpers.syncPhotosWithServer(LaunchActivity.this.getApplicationContext());
                        VideoHelpers.syncVideosWithServer(LaunchActivity.this.getApplicationContext());
                        Config.isServerSyncing = false;
                    }
                });
                syncThread.start();

                Helpers.syncServerKeywords(this.getApplicationContext());
            }
            else
            {
                // Returning true after clearing data sends StartApp to SignUpActivity.
                UserHelpers.clearUserData(this);
            }
        }
        catch (Exception ex){
            Log.v("Error", "Error loggin in: " + ex.getMessage());
            ex.printStackTrace();
            // Any exception, including one thrown by the profile fetch, returns false, so StartApp
            // is not reached.
            Message message = this.errorHandler.obtainMessage(1, IdsHelpers.getPropertyNameFromID(this, "login_error"));
            message.sendToTarget();
            return false;
        }

        return true;
    }

    /**
     * Start the application
     */
    private void StartApp() {

        try {
            boolean tokenValid = UserHelpers.getUserTokenValid(this);
            boolean pseudo = UserHelpers.userHasPseudo(this);
            boolean photo = UserHelpers.userHasPhoto(this) || UserHelpers.getUserPhotoIgnore(this);

            Intent it;
            // The choice of screen depends only on token validity.
            if (tokenValid ) {
                it = new Intent(this, MainActivity.class);

                // Check if we come from a push notification
                Parcelable p = this.getIntent().getParcelableExtra("conversation");
                int pushType = this.getIntent().getIntExtra("pushType", -1);

                if (p != null)
                    it.putExtra("conversation", p);

                if (pushType != -1)
                    it.putExtra("pushType", pushType);
            } else {
                it = new Intent(this, SignUpActivity.class);
            }

            UserHelpers.incrementApplicationLaunchCount(this);

            startActivity(it);
            // Finishing removes the splash from the back stack.
            finish();

        }
        catch (Exception ex){
            Log.v("Error", "Error loggin in: " + ex.getMessage());
            ex.printStackTrace();
            Message message = this.errorHandler.obtainMessage(1, IdsHelpers.getPropertyNameFromID(this, "login_error"));
            message.sendToTarget();
        }
    }

    /**
     * Show refresh button
     */
    private void showRefresh(Boolean show) {
        // Exactly one of the refresh button and the progress bar is visible at a time.
        if (show) {
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else {
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test. For example, manufacturer "abc" with model "abc Z2" gives
        // "Abc Z2", while "abc" with "Z2" gives "Abc Z2" by joining the two.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as is; null or empty input is returned unchanged. For example, "abc de-f" becomes
     * "Abc De-f", and "1x" becomes "1X" because a non-letter does not reset the pending capital.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Name of the registered network operator, used only as a Batch attribute.
     */
    private String getDeviceOperator() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        return carrierName;
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; this
     * lets the background sequence show toasts and the refresh button. Only msg.obj, the looked-up
     * text, is used.
     */
    private final Handler errorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
            showRefresh(true);
        }

    };
}
