/*
 * Stores and restores the signed-in user's profile, session token, setting flags, search ranges
 * and filters in app preferences through Helpers, and wipes local user data on sign-out. Most
 * getters read one preference key, turn a missing, negative or unreadable value into a fixed
 * default, and catch exceptions so that callers still get a value. Most int setters call
 * IdsHelpers.initialize after saving. Language lookup combines the stored id, the Language rows in
 * the default Realm and the device locale. setSelectedLanguage and syncBlockedUsersWithServer make
 * synchronous Retrofit calls, so they block the calling thread and Android requires them to run
 * off the main thread.
 */
package com.ixdatia.boys.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.batch.android.Batch;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixdatia.boys.models.BlockObject;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.Language;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.models.responses.BaseResponse;
import com.ixdatia.boys.models.responses.UsersResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.services.MessagingService;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Static helpers only, with no instance state; all persistence goes through the Context passed to
 * each call.
 */
public class UserHelpers {

    /**
     * Rebuilds the User from the JSON that setUser writes under NEW_USER_OBJ. It first parses with
     * plain Gson, and if that throws it parses again with ServiceGenerator's DateDeserializer
     * registered, which differs from the first attempt only in how Date fields are read. It
     * returns null when nothing parses, and the outer catch also reports the error to Crashlytics.
     */
    public static User getUser(Context ctx) {
        try {
            String user_obj = Helpers.getPref(ctx, "NEW_USER_OBJ");
            User ret = null;
            try {
                Gson gson = new Gson();
                ret = gson.fromJson(user_obj, User.class);
            } catch (Exception ex) {
                try {
                    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ServiceGenerator.DateDeserializer()).create();
                    ret = gson.fromJson(user_obj, User.class);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // Runs only when both object parses gave null. It makes one more attempt against a
            // List<User> type and ignores any error from it.
            if (ret == null) {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs to see the list as List<User> rather than a raw List.
                    Type collectionType = new TypeToken<List<User>>() {}.getType();
                    ret = gson.fromJson(user_obj, collectionType);
                } catch (Exception e) {
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Serializes with default Gson under the same key that getUser reads. If that throws, it
     * retries with a List<User> type, ignores a second failure, and then prints the first error.
     */
    public static void setUser(Context ctx, User user) {
        try {
            Gson gson = new Gson();
            Helpers.savePref(ctx, gson.toJson(user), "NEW_USER_OBJ");
        } catch (Exception ex) {
            try {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<List<User>>() {}.getType();
                Helpers.savePref(ctx, gson.toJson(user, collectionType), "NEW_USER_OBJ");
            } catch (Exception e) {
            }
            ex.printStackTrace();
        }
    }

    /**
     * The session token sent with the Retrofit calls below. It returns null if reading throws.
     * clearUserData overwrites it with an empty string and does not remove the key.
     */
    public static String getUserToken(Context ctx) {
        String token = null;
        try {
            String key = "KEY_USER_TOKEN";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return token;
    }

    public static void setUserToken(Context ctx, String token) {
        try {
            String key = "KEY_USER_TOKEN";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when the stored text equals "1", compared without case. Null, empty, "0"
     * or any other text gives false. Every boolean flag in this class uses the same "1"/"0"
     * encoding.
     */
    public static Boolean getUserTokenValid(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_USER_TOKEN_VALID";
            String val = Helpers.getPref(ctx, key);
            if (!Helpers.isNullOrEmpty(val) && val.equalsIgnoreCase("1")) {
                ret = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes "1" or "0", the form getUserTokenValid checks. A null argument fails on unboxing
     * inside the try, so nothing is written.
     */
    public static void setUserTokenValid(Context ctx, Boolean valid) {
        try {
            String key = "KEY_USER_TOKEN_VALID";
            if (valid)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored text unchanged, or null if reading throws. Unlike the token getters, it
     * does not print the error.
     */
    public static String getUserCC(Context ctx) {
        String token = null;
        try {
            String key = "KEY_USER_CC";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
        }
        return token;
    }

    /**
     * Holds a raw string that is never parsed here. clearUserData does not reset it.
     */
    public static String getSearchResponseData(Context ctx) {
        String obj = null;
        try {
            obj = Helpers.getPref(ctx, "KEY_SEARCH_RESPONSE_DATA");
        } catch (Exception ex) {
        }
        return obj;
    }

    public static void setSearchResponseData(Context ctx, String token) {
        try {
            String key = "KEY_SEARCH_RESPONSE_DATA";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }


    public static void setUserCC(Context ctx, String token) {
        try {
            String key = "KEY_USER_CC";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }

    /**
     * Has its own key, separate from KEY_USER_CC, and stores any string. clearUserData leaves it
     * unchanged.
     */
    public static String getUserBlocked(Context ctx) {
        String token = null;
        try {
            String key = "KEY_USER_CC_Blocked";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
        }
        return token;
    }

    public static void setUserBlocked(Context ctx, String token) {
        try {
            String key = "KEY_USER_CC_Blocked";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }

    public static String getUserPhoneNumber(Context ctx) {
        String token = null;
        try {
            String key = "KEY_USER_PHONE";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
        }
        return token;
    }

    public static void setUserPhoneNumber(Context ctx, String token) {
        try {
            String key = "KEY_USER_PHONE";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }

    /**
     * Stored as free text, not in the "1"/"0" flag form, so readers must compare it with whatever
     * text the writers used. clearUserData does not reset it.
     */
    public static String getIsNewAccount(Context ctx) {
        String token = null;
        try {
            String key = "KEY_NEW_ACCOUNT";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
        }
        return token;
    }

    public static void setIsNewAccount(Context ctx, String token) {
        try {
            String key = "KEY_NEW_ACCOUNT";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }

    /**
     * Has a key separate from KEY_USER_CC. clearUserData resets KEY_USER_CC and the phone number,
     * but not this key or the temp phone key below.
     */
    public static String getUserCCTemp(Context ctx) {
        String token = null;
        try {
            String key = "KEY_USER_CC_TEMP";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
        }
        return token;
    }

    public static void setUserCCTemp(Context ctx, String token) {
        try {
            String key = "KEY_USER_CC_TEMP";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }

    public static String getUserPhoneNumberTemp(Context ctx) {
        String token = null;
        try {
            String key = "KEY_USER_PHONE_TEMP";
            token = Helpers.getPref(ctx, key);
        } catch (Exception ex) {
        }
        return token;
    }

    public static void setUserPhoneNumberTemp(Context ctx, String token) {
        try {
            String key = "KEY_USER_PHONE_TEMP";
            Helpers.savePref(ctx, token, key);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same encoding as getUserTokenValid and defaults to false.
     */
    public static Boolean getUserPhotoIgnore(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_IGNORE_PHOTO";
            String val = Helpers.getPref(ctx, key);
            if (!Helpers.isNullOrEmpty(val) && val.equalsIgnoreCase("1")) {
                ret = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setUserPhotoIgnore(Context ctx, Boolean valid) {
        try {
            String key = "KEY_IGNORE_PHOTO";
            if (valid)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
        }
    }

    /**
     * A false result comes both from "0" and from a key that was never written.
     */
    public static Boolean getTutorielSeen(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_SHOW_TUTORIEL";
            String val = Helpers.getPref(ctx, key);
            if (!Helpers.isNullOrEmpty(val) && val.equalsIgnoreCase("1")) {
                ret = true;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    public static void setTutorielSeen(Context ctx, Boolean valid) {
        try {
            String key = "KEY_SHOW_TUTORIEL";
            if (valid)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
        }
    }

    public static Boolean getHistoricalMessagesLoaded(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_HISTORICAL_MESSAGES_LOADED";
            String val = Helpers.getPref(ctx, key);
            if (!Helpers.isNullOrEmpty(val) && val.equalsIgnoreCase("1")) {
                ret = true;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    public static void setHistoricalMessagesLoaded(Context ctx, Boolean value) {
        try {
            String key = "KEY_HISTORICAL_MESSAGES_LOADED";
            if (value)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
        }
    }

    /**
     * Inverts the usual flag rule. Only a non-empty value other than "1" turns the setting off:
     * "0" gives false, while null, "" or "1" give true. If reading throws, the initial false is
     * kept instead. getUnit relies on this result.
     */
    public static Boolean getSettingsMetric(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_SETTINGS_METRIC";
            String val = Helpers.getPref(ctx, key);
            // an unset value counts as enabled
            if (!Helpers.isNullOrEmpty(val) && !val.equalsIgnoreCase("1")) {
                ret = false;
            } else
                ret = true;
        } catch (Exception ex) {
        }
        return ret;
    }

    public static void setSettingsMetric(Context ctx, Boolean valid) {
        try {
            String key = "KEY_SETTINGS_METRIC";
            if (valid)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same rule as getSettingsMetric: the setting stays on until a non-empty value other
     * than "1", such as "0", is stored.
     */
    public static Boolean getPushVisitors(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_PUSH_VISITORS";
            String val = Helpers.getPref(ctx, key);
            if (!Helpers.isNullOrEmpty(val) && !val.equalsIgnoreCase("1")) {
                ret = false;
            } else
                ret = true;
        } catch (Exception ex) {
        }
        return ret;
    }

    public static void setPushVisitors(Context ctx, Boolean valid) {
        try {
            String key = "KEY_PUSH_VISITORS";
            if (valid)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
        }
    }

    /**
     * Follows the same enabled-unless-explicitly-off rule as getPushVisitors.
     */
    public static Boolean getPushFavorites(Context ctx) {
        Boolean ret = false;
        try {
            String key = "KEY_PUSH_FAVORITES";
            String val = Helpers.getPref(ctx, key);
            if (!Helpers.isNullOrEmpty(val) && !val.equalsIgnoreCase("1")) {
                ret = false;
            } else
                ret = true;
        } catch (Exception ex) {
        }
        return ret;
    }

    public static void setPushFavorites(Context ctx, Boolean valid) {
        try {
            String key = "KEY_PUSH_FAVORITES";
            if (valid)
                Helpers.savePref(ctx, "1", key);
            else
                Helpers.savePref(ctx, "0", key);
        } catch (Exception ex) {
        }
    }

    /**
     * Loads and parses the whole user from preferences on each call. A null user throws inside the
     * try, which gives false.
     */
    public static Boolean userHasPseudo(Context ctx) {
        Boolean ret = false;
        try {
            User u = UserHelpers.getUser(ctx);
            ret = !Helpers.isNullOrEmpty(u.getNickname());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Checks only that the photo reference is non-null; the photo's content is not inspected.
     */
    public static Boolean userHasPhoto(Context ctx) {
        Boolean ret = false;
        try {
            User u = UserHelpers.getUser(ctx);
            ret = (u.getPhoto() != null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Goes through setApplicationLaunchCount, so every increment also reruns
     * IdsHelpers.initialize.
     */
    public static void incrementApplicationLaunchCount(Context ctx) {
        try {
            int c = getApplicationLaunchCount(ctx);
            setApplicationLaunchCount(ctx, c + 1);
        } catch (Exception ex) {
        }
    }

    /**
     * A negative stored value, such as -1, reads as 0. A read failure also gives 0.
     */
    public static Integer getApplicationLaunchCount(Context ctx) {
        Integer ret = 0;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_APPLICATION_LAUNCH_COUNT");
            ret = (tmp < 0) ? 0 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Calls IdsHelpers.initialize after saving, like every other int-preference setter here except
     * setVisitorsCount.
     */
    public static void setApplicationLaunchCount(Context ctx, int count) {
        try {
            Helpers.saveIntPref(ctx, count, "KEY_APPLICATION_LAUNCH_COUNT");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when the stored int is exactly -1. Any other value, including 0, means
     * this is not the first run, and a read failure keeps true.
     */
    public static boolean getFirstRun(Context ctx) {
        boolean ret = true;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_FIRST_RUN");
            ret = (tmp == -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Stores the value as given; pass -1 to make getFirstRun report a first run.
     */
    public static void setApplicationFirstRun(Context ctx, int firstRun) {
        try {
            Helpers.saveIntPref(ctx, firstRun, "KEY_FIRST_RUN");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * KEY_UNIT is only written here. getUnit decides the unit from the metric flag and never reads
     * this key.
     */
    public static void setUnit(Context ctx, int unit) {
        try {
            Helpers.saveIntPref(ctx, unit, "KEY_UNIT");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the metric flag to a display name through IdsHelpers, using the id "metric" or
     * "imperial". On any failure it looks up the metric name again outside a try, so a second
     * failure propagates to the caller.
     */
    public static String getUnit(Context ctx) {
        String ret;
        try {
            boolean settings = getSettingsMetric(ctx);
            if (settings) {
                ret = IdsHelpers.getPropertyNameFromID(ctx, "metric");
            } else {
                ret = IdsHelpers.getPropertyNameFromID(ctx, "imperial");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = IdsHelpers.getPropertyNameFromID(ctx, "metric");
        }
        return ret;
    }

    public static void setDidRateApp(Context ctx, int didRateApp) {
        try {
            Helpers.saveIntPref(ctx, didRateApp, "KEY_DID_RATE_APP");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any nonzero value counts as rated. Unlike the other int getters, a negative value such as -1
     * therefore also reads as true.
     */
    public static boolean getDidRateApp(Context ctx) {
        boolean ret = false;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_DID_RATE_APP");
            ret = (tmp != 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * A negative stored value or a read failure gives the default. The range defaults are age
     * 18–99, height 120–220 and weight 45–200.
     */
    public static int getMinSearchedAge(Context ctx) {
        int ret = 18;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_MIN_SEARCHED_AGE");
            ret = (tmp < 0) ? 18 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setMinSearchedAge(Context ctx, int minSearchedAge) {
        try {
            Helpers.saveIntPref(ctx, minSearchedAge, "KEY_MIN_SEARCHED_AGE");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Falls back to 99 under the same negative-value rule as the minimum.
     */
    public static int getMaxSearchedAge(Context ctx) {
        int ret = 99;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_MAX_SEARCHED_AGE");
            ret = (tmp < 0) ? 99 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setMaxSearchedAge(Context ctx, int maxSearchedAge) {
        try {
            Helpers.saveIntPref(ctx, maxSearchedAge, "KEY_MAX_SEARCHED_AGE");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The height bounds default to 120 and 220 and are compared as stored ints; no unit conversion
     * is done here.
     */
    public static int getMinSearchedHeight(Context ctx) {
        int ret = 120;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_MIN_SEARCHED_HEIGHT");
            ret = (tmp < 0) ? 120 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setMinSearchedHeight(Context ctx, int minSearchedHeight) {
        try {
            Helpers.saveIntPref(ctx, minSearchedHeight, "KEY_MIN_SEARCHED_HEIGHT");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getMaxSearchedHeight(Context ctx) {
        int ret = 220;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_MAX_SEARCHED_HEIGHT");
            ret = (tmp < 0) ? 220 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setMaxSearchedHeight(Context ctx, int maxSearchedHeight) {
        try {
            Helpers.saveIntPref(ctx, maxSearchedHeight, "KEY_MAX_SEARCHED_HEIGHT");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The weight bounds default to 45 and 200 and are compared as stored ints; no unit conversion
     * is done here.
     */
    public static int getMinSearchedWeight(Context ctx) {
        int ret = 45;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_MIN_SEARCHED_WEIGHT");
            ret = (tmp < 0) ? 45 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setMinSearchedWeight(Context ctx, int minSearchedWeight) {
        try {
            Helpers.saveIntPref(ctx, minSearchedWeight, "KEY_MIN_SEARCHED_WEIGHT");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getMaxSearchedWeight(Context ctx) {
        int ret = 200;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_MAX_SEARCHED_WEIGHT");
            ret = (tmp < 0) ? 200 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setMaxSearchedWeight(Context ctx, int maxSearchedWeight) {
        try {
            Helpers.saveIntPref(ctx, maxSearchedWeight, "KEY_MAX_SEARCHED_WEIGHT");
            IdsHelpers.initialize(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats as a two-digit day, a two-digit month and a four-digit year with no separators,
     * using SimpleDateFormat's default time zone. A null calendar throws inside the try and
     * returns an empty string.
     */
    public static String getBatchFormattedDate(Calendar calendar) {
        String ret = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
            Date date = calendar.getTime();
            ret = dateFormat.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Increments through setVisitorsCount, which, unlike the other counters, does not rerun
     * IdsHelpers.initialize.
     */
    public static void incrementVisitorsCount(Context ctx) {
        try {
            int c = getVisitorsCount(ctx);
            setVisitorsCount(ctx, c + 1);
        } catch (Exception ex) {
        }
    }

    /**
     * A negative stored value or a read failure gives 0, as with the launch count.
     */
    public static Integer getVisitorsCount(Context ctx) {
        Integer ret = 0;
        try {
            int tmp = Helpers.getIntPref(ctx, "KEY_NUM_VISITORS");
            ret = (tmp < 0) ? 0 : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static void setVisitorsCount(Context ctx, int count) {
        try {
            Helpers.saveIntPref(ctx, count, "KEY_NUM_VISITORS");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the stored id is -1, it scans the Language rows in the default Realm for one whose iso2
     * code matches the device locale's language, compared without case, and otherwise uses id 2.
     * For example, a device set to "de" with no "de" row gives 2. The fallback is never saved, so
     * it is recomputed on each call until setSelectedLanguage succeeds.
     */
    public static Integer getSelectedLanguageOrDefault(Context ctx) {
        Integer ret = getSelectedLanguage(ctx);
        if(ret == -1) {
            Realm realm = Realm.getDefaultInstance();
            List<Language> languages = realm.where(Language.class).findAll();
            // Only the language part of the locale is compared, so a locale of English in the US
            // yields "en" and matches an "en" row.
            String lang = ctx.getResources().getConfiguration().locale.getLanguage();
            boolean hasChanged = false;
            for(int i = 0; i < languages.size(); i++) {
                if(languages.get(i).getIso2().equalsIgnoreCase(lang)) {
                    hasChanged = true;
                    ret = languages.get(i).realmGet$id();
                    break;
                }
            }
            if(!hasChanged) {
                ret = 2;
            }
            // The Realm is opened only on the fallback path and closed before returning.
            realm.close();
        }
        return ret;
    }

    /**
     * Resolves the id to its iso2 code with a second scan of the Language rows. If no row has that
     * id, for example when Realm holds no languages and the default 2 was chosen, it returns "fr".
     */
    public static String getSelectedLanguageOrDefaultString(Context ctx) {
        int langID = getSelectedLanguageOrDefault(ctx);
        String ret = "fr";
        Realm realm = Realm.getDefaultInstance();
        List<Language> languages = realm.where(Language.class).findAll();
        for(int i = 0; i < languages.size(); i++) {
            if(languages.get(i).realmGet$id() == langID) {
                ret = languages.get(i).getIso2();
                break;
            }
        }
        realm.close();
        return ret;
    }


    /**
     * Returns the raw stored int. The -1 default applies only if reading throws; otherwise the
     * result is whatever Helpers.getIntPref yields.
     */
    public static Integer getSelectedLanguage(Context ctx) {
        Integer ret = -1;
        try {
            ret = Helpers.getIntPref(ctx, "KEY_USER_LANGUAGE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Saves locally only after the server accepts the change: the HTTP response must succeed and
     * the body's own success flag must be true. Only then is the id stored and IdsHelpers
     * reinitialized. A network error or a null body is caught, and the method returns false with
     * nothing saved.
     */
    public static boolean setSelectedLanguage(Context ctx, int language) {
        boolean success = false;
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<BaseResponse> call = client.saveUserLanguage(UserHelpers.getUserToken(ctx), language);
            Response<BaseResponse> response = call.execute();
            if (response.isSuccessful() && response.body().isSuccessful()) {
                Helpers.saveIntPref(ctx, language, "KEY_USER_LANGUAGE");
                IdsHelpers.initialize(ctx);
                success = true;
                Log.v("languages","language saved");
            }
            else
                Log.v("languages","error saving language");
        } catch (Exception ex) {
            Log.v("languages","error saving language");
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Turns the chosen iso2 code into a Locale. If Helpers.getLocaleFromISO2 gives null, the
     * device locale is used instead.
     */
    public static Locale getSelectedLocaleOrDefault(Context ctx) {
        String str = getSelectedLanguageOrDefaultString(ctx);
        Locale locale = Helpers.getLocaleFromISO2(str);
        if(locale == null)
            locale = ctx.getResources().getConfiguration().locale;
        return locale;
    }

    /**
     * Parses KEY_USER_FILTERS with Gson. The empty Filters created first survives only when
     * parsing throws; if Helpers.getPref returns null, Gson returns null and that replaces the
     * default.
     */
    public static Filters getUserFilter(Context ctx) {
        Filters filters = new Filters();
        try {
            String obj = Helpers.getPref(ctx, "KEY_USER_FILTERS");
            Gson gson = new Gson();
            filters = gson.fromJson(obj, Filters.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filters;
    }

    /**
     * Main tags stored in the preferences
     */
    public static List<PropertyValueItem> getMainTags(Context ctx) {
        // The TypeToken lets Gson build a List of PropertyValueItem instead of untyped maps. The
        // empty list is kept only when parsing throws.
        List<PropertyValueItem> mainTags = new ArrayList<>();
        try {
            String obj = Helpers.getPref(ctx, "MAIN_TAGS");
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<PropertyValueItem>>() {}.getType();
            mainTags = gson.fromJson(obj, collectionType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mainTags;
    }

    /**
     * Serializes the list as JSON under MAIN_TAGS, the key getMainTags reads; failures are ignored
     * silently.
     */
    public static void setMainTags(Context ctx, List<PropertyValueItem> maintags) {
        try {
            Gson gson = new Gson();
            Helpers.savePref(ctx, gson.toJson(maintags), "MAIN_TAGS");
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the whole filter as JSON, then widens the stored search ranges only outward. A minimum
     * is replaced only if it is lower than the stored one, and a maximum only if it is higher. For
     * example, with stored ages 18–99, a filter of 25–40 changes nothing, while a filter minimum
     * of 16 sets the stored minimum to 16. Null bounds are skipped.
     */
    public static void setUserFilters(Context ctx, Filters filters) {
        try {
            Gson gson = new Gson();
            Helpers.savePref(ctx, gson.toJson(filters), "KEY_USER_FILTERS");

            if(filters.getMin_age() != null && filters.getMin_age() < getMinSearchedAge(ctx)) {
                // The same value is pushed as a Batch user attribute and then saved locally, so
                // the two stay in step. Each local setter also reruns IdsHelpers.initialize.
                Batch.User.editor().setAttribute("min_searched_age", filters.getMin_age().intValue()).save();
                setMinSearchedAge(ctx, filters.getMin_age());
            }
            if(filters.getMax_age() != null && filters.getMax_age() > getMaxSearchedAge(ctx)) {
                Batch.User.editor().setAttribute("max_searched_age", filters.getMax_age().intValue()).save();
                setMaxSearchedAge(ctx, filters.getMax_age());
            }
            if(filters.getMin_height() != null && filters.getMin_height() < getMinSearchedHeight(ctx)) {
                Batch.User.editor().setAttribute("min_searched_height", filters.getMin_height().intValue()).save();
                setMinSearchedHeight(ctx, filters.getMin_height());
            }
            if(filters.getMax_height() != null && filters.getMax_height() > getMaxSearchedHeight(ctx)) {
                Batch.User.editor().setAttribute("max_searched_height", filters.getMax_height().intValue()).save();
                setMaxSearchedHeight(ctx, filters.getMax_height());
            }
            if(filters.getMin_weight() != null && filters.getMin_weight() < getMinSearchedWeight(ctx)) {
                Batch.User.editor().setAttribute("min_searched_weight", filters.getMin_weight().intValue()).save();
                setMinSearchedWeight(ctx, filters.getMin_weight());
            }
            if(filters.getMax_weight() != null && filters.getMax_weight() > getMaxSearchedWeight(ctx)) {
                Batch.User.editor().setAttribute("max_searched_weight", filters.getMax_weight().intValue()).save();
                setMaxSearchedWeight(ctx, filters.getMax_weight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets per-user state in a fixed order: preferences first, then profile media in the default
     * Realm, then conversations and messages in the conversations Realm, and finally it stops
     * MessagingService. Search ranges, push and metric settings, the selected language, the temp
     * phone fields, the blocked key, the visitors count and the stored BlockObject rows are left
     * as they are.
     */
    public static void clearUserData(Context ctx) {
        UserHelpers.setUserTokenValid(ctx, false);
        UserHelpers.setUser(ctx, new User());
        UserHelpers.setUserCC(ctx, "");
        UserHelpers.setUserPhoneNumber(ctx, "");
        UserHelpers.setUserPhotoIgnore(ctx, false);
        UserHelpers.setUserToken(ctx, "");
        UserHelpers.setTutorielSeen(ctx, false);
        // Because setUserFilters skips null bounds, only the non-null bounds of this new Filters
        // can change the stored ranges.
        UserHelpers.setUserFilters(ctx, new Filters());
        UserHelpers.setHistoricalMessagesLoaded(ctx, false);
        // Resetting the launch count also reruns IdsHelpers.initialize.
        UserHelpers.setApplicationLaunchCount(ctx, 0);
        Realm profileRealm = Realm.getDefaultInstance();
        // Both deletes share one transaction, so photos and videos are cleared together or not at
        // all.
        profileRealm.beginTransaction();
        profileRealm.where(Photo.class).findAll().deleteAllFromRealm();
        profileRealm.where(Video.class).findAll().deleteAllFromRealm();
        profileRealm.commitTransaction();
        profileRealm.close();
        // Reset together with the conversation and message rows deleted below.
        ChatHelpers.setTimestampPointer(ctx, -1L);
        // Conversations, messages and block records live in a Realm built from
        // Config.getConversationsConfig, separate from the default Realm used above.
        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
        convRealm.beginTransaction();
        convRealm.where(Conversation.class).findAll().deleteAllFromRealm();
        convRealm.where(Message.class).findAll().deleteAllFromRealm();
        convRealm.commitTransaction();
        convRealm.close();
        Intent it = new Intent(ctx, MessagingService.class);
        // stopService does nothing if the service is not running, so this is harmless when
        // messaging was never started.
        ctx.stopService(it);
    }

    /**
     * Replaces the local blocked list with the server's list. On a successful response it deletes
     * every BlockObject and inserts one row per returned user with is_blocked set to 1, all in one
     * transaction. If the call fails or the server reports failure, the existing rows are left as
     * they were.
     */
    public static void syncBlockedUsersWithServer(Context ctx) {
        Realm convRealm = null;
        try {
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));

            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            // Sends the stored token. clearUserData sets it to an empty string, so after sign-out
            // the request carries "".
            Call<UsersResponse> call = client.blockedUsers(UserHelpers.getUserToken(ctx));
            Response<UsersResponse> response = call.execute();
            if (response.isSuccessful() && response.body().isSuccessful()) {
                convRealm.beginTransaction();
                convRealm.delete(BlockObject.class);
                List<User> blocked = response.body().getUsersList();
                for(User u : blocked) {
                    BlockObject blockedUser = new BlockObject();
                    blockedUser.realmSet$user_id(u.getId());
                    blockedUser.realmSet$is_blocked(1);
                    convRealm.copyToRealm(blockedUser);
                }
                convRealm.commitTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (convRealm != null)
                convRealm.close();
        }
    }
}
