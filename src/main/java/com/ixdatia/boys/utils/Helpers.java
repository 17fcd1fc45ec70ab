/*
 * Static utilities for the app: typed read/write of one private SharedPreferences file, null-aware
 * string and list lookups, and UI formatting of distances, dates and durations using localized
 * labels fetched by key from IdsHelpers. It also covers device readiness checks (location
 * permission, GPS, network), a Gson instance that stores dates as epoch milliseconds, and unit
 * conversions between metric and imperial. The only mutable shared state is the one-entry locale
 * cache. The keyword sync runs asynchronously through Retrofit and replaces the stored keywords in
 * the conversations Realm.
 */
package com.ixdatia.boys.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.batch.android.Batch;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Keyword;
import com.ixdatia.boys.models.Language;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.models.responses.KeywordsResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Helpers {
    /**
     * Every preference helper reads and writes the same private file, so keys share one namespace
     * across the string, int and long variants. commit() writes synchronously, and the method
     * returns true whatever commit reports.
     */
    public static boolean savePref(Context c, String number, String key) {
        SharedPreferences settings = c.getSharedPreferences("BOYSAPPPREFSFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, number);
        editor.commit();
        return true;
    }

    public static String getPref(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("BOYSAPPPREFSFILE", Context.MODE_PRIVATE);
        // A missing key yields "", so callers cannot tell an unset value from an empty stored
        // string.
        return settings.getString(key, "");
    }

    public static boolean saveIntPref(Context c, int number, String key) {
        SharedPreferences settings = c.getSharedPreferences("BOYSAPPPREFSFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, number);
        editor.commit();
        return true;
    }

    public static int getIntPref(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("BOYSAPPPREFSFILE", Context.MODE_PRIVATE);
        // The default -1 makes a stored -1 indistinguishable from an absent key.
        return settings.getInt(key, -1);
    }

    public static boolean saveLongPref(Context c, long number, String key) {
        SharedPreferences settings = c.getSharedPreferences("BOYSAPPPREFSFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, number);
        editor.commit();
        return true;
    }

    public static long getLongPref(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("BOYSAPPPREFSFILE", Context.MODE_PRIVATE);
        // As with ints, -1 means either "unset" or a stored -1.
        return settings.getLong(key, -1);
    }

    public static Dialog getProgressDialog(Context ctx) {
        Dialog pDialog = new Dialog(ctx, R.style.NewDialog);
        pDialog.setCanceledOnTouchOutside(false);
        // The context is cast to Activity to reach its layout inflater, so this must be called
        // with an Activity context. Touching outside the dialog does not dismiss it.
        pDialog.setContentView(((Activity) ctx).getLayoutInflater().inflate(R.layout.view_progressbar, null));
        return pDialog;
    }

    public static boolean isNullOrEmpty(String inString) {
        // Whitespace-only strings count as empty, e.g. "  " returns true.
        return inString == null || inString.trim().length() == 0;
    }

    public static boolean isStringEqual(String string1, String string2) {
        // Null-safe equality: two nulls are equal, one null is not, otherwise a case-sensitive
        // equals.
        return (string1 == null && string2 == null) || (string1 != null && string2 != null && string1.equals(string2));
    }

    public static int dateToAge(String date) {
        // Only the year before the first '-' is used, e.g. "1990-12-31" in 2024 gives 34
        // regardless of month and day. A string without a numeric leading part throws
        // NumberFormatException.
        int year = Integer.parseInt(date.split("-")[0]);

        int thisyear = Calendar.getInstance().get(Calendar.YEAR);
        return thisyear - year;
    }

    public static boolean listContains(List<String> values, String item) {
        for (int i=0;i<values.size();i++) {
            // Matching ignores case; each list element must be non-null.
            if (values.get(i).equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
    public static boolean listContains(ArrayList<Integer> values,int item) {
        for (int i=0;i<values.size();i++) {
            // The Integer element is unboxed, so this is a numeric comparison rather than an
            // identity check.
            if (values.get(i)==item) {
                return true;
            }
        }
        return false;
    }
    public static boolean photoListContains(List<Photo> values,String item) {
        for (int i=0;i<values.size();i++) {
            // Returns on the first id matching case-insensitively.
            if (values.get(i).getId().equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
    public static boolean propertyListContains(List<PropertyValueItem> values,int item) {
        for (int i=0;i<values.size();i++) {
            if (values.get(i).getId()==item) {
                return true;
            }
        }
        return false;
    }



    /**
     * Same case-insensitive id match as photoListContains, but returns the first matching Photo,
     * or null when none matches.
     */
    public static Photo photoListGetById(List<Photo> values,String item) {
        for (int i=0;i<values.size();i++) {
            if (values.get(i).getId().equalsIgnoreCase(item)) {
                return values.get(i);
            }
        }
        return null;
    }

    public static boolean videoListContains(List<Video> values,String item) {
        for (int i=0;i<values.size();i++) {
            if (values.get(i).getId().equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the first Video whose id matches ignoring case, or null.
     */
    public static Video videoListGetById(List<Video> values,String item) {
        for (int i=0;i<values.size();i++) {
            if (values.get(i).getId().equalsIgnoreCase(item)) {
                return values.get(i);
            }
        }
        return null;
    }

    public static Language listGetById(List<Language> languages, int languageId) {
        for (int i=0;i<languages.size();i++) {
            // Compares the int id read through realmGet$id; returns the first match or null.
            if (languages.get(i).realmGet$id()==languageId) {
                return languages.get(i);
            }
        }
        return null;
    }

    public static boolean mediaListContainsByUri(List<Media> values,String path) {
        for (int i=0;i<values.size();i++) {
            // Entries without a URI are skipped so the equals call below never runs on null; the
            // comparison itself is case-sensitive.
            if (values.get(i).getUri()==null) continue;
            if (values.get(i).getUri().equals(path)) {
                return true;
            }
        }
        return false;
    }
    public static boolean mediaListRemoveByUri(List<Media> values,String path) {
        for (int i=0;i<values.size();i++) {
            if (values.get(i).getUri()==null) continue;
            if (values.get(i).getUri().equals(path)) {
                // Only the first matching entry is removed and the caller's list is mutated in
                // place.
                values.remove(i);
                return true;
            }
        }
        return false;
    }

    public static String arrayToString(List<Integer> arr) {
        String val = "[";
        for (int i=0; i < arr.size(); i++) {
            // Commas go after every element except the last, e.g. [1,2,3] becomes "[1,2,3]" and an
            // empty list becomes "[]".
            val += i == arr.size() - 1 ? arr.get(i) : String.valueOf(arr.get(i))+",";
        }
        val += "]";
        return val;
    }
    public static String stringArrayToString(List<String> arr) {
        String val = "[";
        for (int i=0; i < arr.size(); i++) {
            // Elements are wrapped in quotes as-is; an empty list gives "[]".
            val += i == arr.size() - 1 ? "\""+arr.get(i)+"\"" : "\""+arr.get(i)+"\","; // format : ["X","Y"]
        }
        val += "]";
        return val;
    }
    public static ArrayList<Integer> stringToArray(String arr) {
        ArrayList<Integer> ret = new ArrayList<>();
        try {
            // Drops the first and last characters (the brackets) and splits on commas, so "[1, 2]"
            // yields [1, 2] after trimming. For "[]" the single empty piece fails to parse and an
            // empty list comes back.
            String[] strings = arr.substring(1,arr.length() - 1).split(",");
            for (int i=0; i < strings.length; i++) {
                ret.add(Integer.parseInt(strings[i].trim()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String formatDistance(Context ctx, int distanceInMeters) {
        // Below 1000 m the exact metres are shown; otherwise kilometres rounded half-up, e.g. 1499
        // gives 1 and 1500 gives 2.
        return distanceInMeters < 1000 ?
                Integer.toString(distanceInMeters)+" "+ IdsHelpers.getPropertyNameFromID(ctx,"meter") :
                Integer.toString((int)(Math.round(distanceInMeters/1000.0))) +" "+IdsHelpers.getPropertyNameFromID(ctx,"kilometer");
    }
    public static String formatImperialDistance(Context ctx, int distanceInMeters) {
        // Metres to miles, shown with at most two decimals and no trailing zeros, e.g. 1609 m is
        // about 0.9998 mi and prints "1".
        double distanceInMiles = distanceInMeters*0.000621371192;
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(distanceInMiles)+" "+IdsHelpers.getPropertyNameFromID(ctx,"miles");
    }
    public static String formatLastSeen(Context ctx, Date onlineDate) {
        // The date pattern itself is a localized string looked up by key, so translators control
        // the layout; it is applied in the selected app locale and the device time zone.
        String lastSeenFormat = IdsHelpers.getPropertyNameFromID(ctx,"last_seen_format");
        SimpleDateFormat format = new SimpleDateFormat(lastSeenFormat, UserHelpers.getSelectedLocaleOrDefault(ctx));
        format.setTimeZone(TimeZone.getDefault());
        return format.format(onlineDate);
    }
    public static String formatConversationTimestamp(Context ctx, Date timestamp) {
        // Same pattern-by-key approach as formatLastSeen, with the message timestamp pattern.
        String tformat = IdsHelpers.getPropertyNameFromID(ctx,"message_timestamp_format");
        SimpleDateFormat format = new SimpleDateFormat(tformat,UserHelpers.getSelectedLocaleOrDefault(ctx));
        format.setTimeZone(TimeZone.getDefault());
        return format.format(timestamp);
    }
    public static String formatConversationListTimestamp(Context ctx, Date timestamp) {
        // Same approach with the pattern used for the conversation list.
        String tformat = IdsHelpers.getPropertyNameFromID(ctx,"conversation_timestamp_format");
        SimpleDateFormat format = new SimpleDateFormat(tformat,UserHelpers.getSelectedLocaleOrDefault(ctx));
        format.setTimeZone(TimeZone.getDefault());
        return format.format(timestamp);
    }
    public static String formatMessageHeaderTimestamp(Context ctx, Date timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(timestamp);
        cal.setTimeZone(TimeZone.getDefault());
        // Day-of-year and year are read in the device time zone so "today" matches the user's
        // calendar day.
        int day = cal.get(Calendar.DAY_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        cal.setTime(new Date());
        int nowDay = cal.get(Calendar.DAY_OF_YEAR);
        int nowYear = cal.get(Calendar.YEAR);
        if (nowYear==year && nowDay==day) {
            return IdsHelpers.getPropertyNameFromID(ctx,"today");
        } else {
            // Stepping the current date back one day lets Calendar roll the year, so a message
            // from 31 December still reads as "yesterday" on 1 January.
            cal.add(Calendar.DAY_OF_YEAR,-1);
            int yestDay = cal.get(Calendar.DAY_OF_YEAR);
            int yestYear = cal.get(Calendar.YEAR);
            if (yestYear==year && yestDay==day) {
                return IdsHelpers.getPropertyNameFromID(ctx,"yesterday");
            } else {
                // Older messages fall back to the localized header pattern.
                String tformat = IdsHelpers.getPropertyNameFromID(ctx,"messages_header_format");
                SimpleDateFormat format = new SimpleDateFormat(tformat,UserHelpers.getSelectedLocaleOrDefault(ctx));
                format.setTimeZone(TimeZone.getDefault());
                return format.format(timestamp);
            }
        }
    }
    // Shows the duration in its largest unit, rounded from the next smaller one
    public static String formatMapsDuration(Context ctx, int timeInSeconds) {
        // Example: 5430 s gives 0 days, 1 hour, 30 minutes, 0 seconds; minutes >= 30 lifts hours
        // to 2 and the result is "2 hours". Anything under 30 s leaves minutes at 0 and returns
        // "-".
        int MINUTE = 60,HOUR=60*60,DAY=24*60*60;
        int days = timeInSeconds/DAY;
        int hours = (timeInSeconds - (days*DAY))/HOUR;
        int minutes = (timeInSeconds - (days*DAY) - (hours*HOUR))/MINUTE;
        int seconds = (timeInSeconds - (days*DAY) - (hours*HOUR) - minutes*60);
        // Days round up at 12 hours, e.g. 129600 s (1 day 12 h) shows "2 days".
        if (days>0 && hours>=12) {
            ++days;
        }
        if (hours>0 && minutes>=30) {
            ++hours;
        }
        // Rounding hours up can reach 24, which is promoted to one day only when there were no
        // whole days.
        if (days==0 && hours==24) {
            days = 1;
        }
        // Seconds are rounded into minutes after the hour rounding, so 3599 s gives 59 min 59 s,
        // then 60 minutes, then "1 hour" below.
        if (seconds>=30) {
            ++minutes;
        }
        if (hours==0 && minutes==60) {
            hours=1;
        }
        if (days>=2) {
            return days+" "+IdsHelpers.getPropertyNameFromID(ctx,"days");
        } else if (days==1) {
            return days+" "+IdsHelpers.getPropertyNameFromID(ctx,"day");
        } else if (hours>=2) {
            return hours+" "+IdsHelpers.getPropertyNameFromID(ctx,"hours");
        } else if (hours==1) {
            return hours+" "+IdsHelpers.getPropertyNameFromID(ctx,"hour");
        } else if (minutes>=2) {
            return minutes+" "+IdsHelpers.getPropertyNameFromID(ctx,"minutes");
        } else if (minutes==1) {
            return minutes+" "+IdsHelpers.getPropertyNameFromID(ctx,"minute");
        } else {
            return "-";
        }
    }

    public static Boolean isInternetConnected(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when there is an active network that is connected or connecting.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean isGpsEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public static Boolean checkErrors(Context ctx) {
        // True exactly when checkErrorsReason finds nothing to report.
        return checkErrorsReason(ctx)==null;
    }
    public static String checkErrorsReason(Context ctx) {
        if (Helpers.isGpsEnabled(ctx)) {
            // Records a Batch user attribute whenever GPS is on, before and independently of the
            // checks below.
            Batch.User.editor().setAttribute("has_activated_gps", true).save();
        }
        // Checks run in a fixed order and report only the first failing one: location permission,
        // then GPS, then connectivity. The returned value is a string key, not display text.
        if (ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "error_allow_location_permission";
        } else if (!Helpers.isGpsEnabled(ctx)) {
            return "error_enable_gps";
        } else if (!Helpers.isInternetConnected(ctx)) {
            return "error_no_internet_connection";
        }
        return null;
    }
    public static Boolean checkLastFlirtDate(Date lastFlirt) {
        if (lastFlirt==null) return true;
        Date now = new Date();
        // True when there was no previous flirt or the last one is more than 24 hours (86,400,000
        // ms) old.
        return now.getTime()-lastFlirt.getTime()>24*60*60*1000;
    }

    public static int dp2px(Context ctx,int dp) {
        Resources r = ctx.getResources();
        // The converted value is truncated, e.g. 10 dp at density 2.625 is 26.25 and returns 26.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }


    static JsonSerializer<Date> ser = new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                     JsonSerializationContext context) {

            // Dates are written as epoch milliseconds, e.g. the epoch itself becomes 0.
            return src == null ? null : new JsonPrimitive(src.getTime());

        }
    };
    static JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {

            // Reads the JSON number back as milliseconds, mirroring the serializer.
            return json == null ? null : new Date(json.getAsLong());

        }
    };

    public static Gson getGson() {
        // Both adapters are registered for Date, so any Date field round-trips as a long through
        // this Gson.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, ser)
                .registerTypeAdapter(Date.class, deser).create();

        return gson;
    }

    public static double cmToFeet(int centimeters) {
        // Rounded to two decimals via the x100 trick, e.g. 180 cm gives 590.55, then 591, then
        // 5.91 ft.
        return Math.round((100*centimeters)/30.48)/100.0;
    }
    public static int FeetToCm(float feet) {
        // 5.91 ft is 180.14 cm and rounds to 180, so values from cmToFeet round-trip.
        return (int) Math.round((feet*30.48));
    }
    public static int kgToPounds(int kilograms) {
        // 70 kg is 154.32 lb and rounds to 154.
        return (int) Math.round((2.20462*kilograms));
    }
    public static int poundsToKg(int pounds) {
        // 154 lb is 69.85 kg and rounds to 70.
        return (int) Math.round((pounds/2.20462));
    }

    /**
     * Holds the last locale found; a lookup for a different language replaces it.
     */
    private static Locale cachedLocale;
    public static Locale getLocaleFromISO2(String iso2) {
        // The cache answers repeat requests for the same language without scanning all available
        // locales.
        if (cachedLocale!=null && cachedLocale.getLanguage().equalsIgnoreCase(iso2)) {
            return cachedLocale;
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            // The first available locale with a matching language code wins, whatever its country;
            // null is returned when none matches.
            if (locale.getLanguage().equalsIgnoreCase(iso2)) {
                cachedLocale = locale;
                return locale;
            }
        }
        return null;
    }

    public static void syncServerKeywords(final Context ctx) {
        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
        Call<KeywordsResponse> call = client.getKeywords();
        // The request is asynchronous; this method returns before any keywords are stored.
        call.enqueue(new Callback<KeywordsResponse>() {
            @Override
            public void onResponse(Call<KeywordsResponse> call, Response<KeywordsResponse> response) {
                // Stored keywords change only when both the HTTP response and the server's own
                // success flag are positive.
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
                    convRealm.beginTransaction();
                    // Deleting every Keyword and inserting the new list inside one transaction
                    // makes the server list a full replacement, not a merge.
                    convRealm.delete(Keyword.class);
                    convRealm.copyToRealm(response.body().data);
                    convRealm.commitTransaction();
                    // The Realm opened in this callback is closed here after the commit.
                    convRealm.close();
                }
            }

            // Network failures are ignored, so existing stored keywords remain as they were.
            @Override
            public void onFailure(Call<KeywordsResponse> call, Throwable t) {
            }
        });
    }
}
