/*
 * Holds string keys for a text lookup and the code that turns a key into text stored in a
 * language-specific Realm database. initialize reads the user's selected language id, finds the
 * matching Language row in the default Realm to get its name, and builds a RealmConfiguration for
 * that language into the static config. getPropertyNameFromID opens a Realm with that config and
 * returns the value of the StringKeyValue row whose key equals its argument, calling initialize
 * first while config is still null. Both methods catch every Exception, so a failed lookup yields
 * an empty string rather than an exception.
 */
package com.ixdatia.boys.utils;

import android.content.Context;

import com.ixdatia.boys.models.Language;
import com.ixdatia.boys.models.StringKeyValue;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Has only static members, so all callers share one language configuration for the life of the
 * process.
 */
public class IdsHelpers {


    /**
     * Each constant holds the same text as its field name, except conditions_text. The lookup
     * compares its key argument with the stored key column as an exact, case-sensitive string, so
     * the value, not the field name, is what must exist in the language database.
     */
    public static  final String unit = "unit";
    public static final String small = "small";
    public static final String medium = "medium";
    public static final String large = "large";
    public static final String xlarge = "xlarge";
    public static final String xxlarge = "xxlarge";
    public static final String ssr ="ssr";
    public static final String sm ="sm";
    public static final String metis ="metis";
    public static final String sex_size ="sex_size";
    public static final String settings ="settings";

    public static final String error ="error";


    public static final String non ="non";
    public static final String administrator ="administrator";
    public static final String sign_up_label ="sign_up_label";
    public static final String select_us_label ="select_us_label";
    public static final String terms_and_conditions_label ="terms_and_conditions_label";

    public static final String community ="community";

    public static final String metric ="metric";
    public static final String imperial ="imperial";


    public static final String filters ="filters";
    public static final String filter_favorites ="filter_favorites";
    public static final String filter_all ="filter_all";
    public static final String filter_online ="filter_online";
    public static final String my_photos ="my_photos";

    public static final String private_photos ="private_photos";

    public static final String public_photos ="public_photos";
    public static final String photo_video_capture_info ="photo_video_capture_info";


    public static final String chats ="chats";
    public static final String my_videos ="my_videos";
    public static final String audio_recording_in_progress ="audio_recording_in_progress";
    public static final String release_rec_button ="release_rec_button";
    public static final String no_conversations_label ="no_conversations_label";
    /**
     * Like the other format constants, this holds only its own name, not a date or text pattern;
     * any pattern has to come from the value stored under this key.
     */
    public static final String conversation_timestamp_format ="conversation_timestamp_format";
    public static final String messages_header_format ="messages_header_format";
    public static final String today = "today";
    public static final String yesterday = "yesterday";
    public static final String day = "day";
    public static final String days = "days";
    public static final String no_visitors_label ="no_visitors_label";
    public static final String no_favorites_label ="no_favorites_label";
    public static final String remaining ="remaining";
    public static final String large_video_message ="large_video_message";
    public static final String member = "member";
    public static final String message = "message";
    public static final String last_seen_format ="last_seen_format";
    public static final String hours ="hours";
    public static final String hour ="hour";
    public static final String minutes ="minutes";
    public static final String minute ="minute";
    public static final String member_sent_photo ="member_sent_photo";
    public static final String member_sent_video ="member_sent_video";
    public static final String member_sent_audio ="member_sent_audio";
    public static final String member_sent_flirt ="member_sent_flirt";
    public static final String member_sent_location ="member_sent_location";
    public static final String location_sent ="location_sent";
    public static final String confirm_delete_photo ="confirm_delete_photo";
    public static final String confirm_delete_video ="confirm_delete_video";
    public static final String confirm_delete_conversation ="confirm_delete_conversation";


    public static final String photos ="photos";
    public static final String videos ="videos";


    public static final String select_photo ="select_photo";
    public static final String photo_captured ="photo_captured";


    public static final String video_captured ="video_captured";



    public static final String edit = "edit";
    public static final String notifications ="notifications";
    public static final String height ="height";
    public static final String save = "save";
    public static final String cancel = "cancel";
    public static final String rate_application =  "rate_application";
    public static final String rate_app_message =  "rate_app_message";


    public static final String text_gifs =  "text_gifs";
    public static final String gifs =  "gifs";

    public static final String stickers_gifs =  "stickers_gifs";

    public static final String confirm_delete_account =  "confirm_delete_account";

    public static final String add_photo_button =  "add_photo_button";
    public static final String delete_my_account = "delete_my_account";

    public static final String with_mobile_number_button =  "with_mobile_number_button";
    public static final String with_facebook_button =  "with_facebook_button";
    public static final String with_google_button =  "with_google_button";

    public static final String add_profile_photo =  "add_profile_photo";
    public static final String set_profile_photo =  "set_profile_photo";
    public static final String profile_photo_tag = "profile_photo_tag";


    public static final String sexual_preferences =  "sexual_preferences";
    public static final String offensive_profile_text =  "offensive_profile_text";
    public static final String user_not_found_error =  "user_not_found_error";
    public static final String underage_member =  "underage_member";
    public static final String offensive_profile_image =  "offensive_profile_image";


    //Filters
    public static final String reset_filters =  "reset_filters";
    public static final String quit_filters_message =  "quit_filters_message";


    public static final String audio_sent = "audio_sent";
    public static final String photo_report_sent_successfully =  "photo_report_sent_successfully";
    public static final String send_photo_title ="send_photo_title";
    public static final String send_private_media_title ="send_private_media_title";
    public static final String photo_sent = "photo_sent";
    public static final String report = "report";
    public static final String reason = "reason";
    public static final String fake_identity =  "fake_identity";
    public static final String commercial_spam =  "commercial_spam";
    public static final String criminal_activity =  "criminal_activity";
    public static final String member_blocked= "member_blocked";
    public static final String language =  "language";

    public static final String video_sent = "video_sent";
    public static final String send_video_title ="send_video_title";
    public static final String report_member =  "report_member";

    public static final String change_bio_label =  "change_bio_label";
    public static final String profile_saving_not_available =  "profile_saving_not_available";
    public static final String select_video =  "select_video";

    public static final String my_number_hint =  "my_number_hint";

    //Pseudo
    public static final String pseudo_title_line_one =  "pseudo_title_line_one";
    public static final String pseudo_title_line_two =  "pseudo_title_line_two";
    public static final String pseudo_label =  "pseudo_label";
    public static final String pseudo_hint =  "pseudo_hint";
    public static final String fill_pseudo =  "fill_pseudo";
    public static final String change_pseudo_label =  "change_pseudo_label";


    //Tuto
    public static final String tutorial =  "tutorial";
    public static final String tutorial_slide_one_text =  "tutorial_slide_one_text";
    public static final String tutorial_slide_one_title =  "tutorial_slide_one_title";
    public static final String tutorial_slide_two_text =  "tutorial_slide_two_text";
    public static final String tutorial_slide_two_title =  "tutorial_slide_two_title";
    public static final String tutorial_slide_three_text =  "tutorial_slide_three_text";
    public static final String tutorial_slide_three_title =  "tutorial_slide_three_title";
    public static final String tutorial_slide_four_text =  "tutorial_slide_four_text";
    public static final String tutorial_slide_four_title =  "tutorial_slide_four_title";
    public static final String tutorial_slide_five_text =  "tutorial_slide_five_text";
    public static final String tutorial_slide_five_title =  "tutorial_slide_five_title";
    public static final String tutorial_accept =  "tutorial_accept";
    public static final String tutorial_start = "tutorial_start";

    //Conditions
    public static final String conditions_text = "privacy_policy";

    /**
     * Set only by a fully successful initialize and read by every lookup. It stays null until
     * then, and once set it is reused without checking the selected language again, so a language
     * change is not seen until initialize runs again.
     */
    static RealmConfiguration config;


    public static final String phone = "phone";

    public static final String email_already_exists = "email_already_exists";
    public static final String error_verifying_code = "error_verifying_code";

    /**
     * These values are compared letter for letter with the stored keys; changing one here without
     * the same change in the language data makes its lookup fall back to the empty string.
     */
    public static final String age = "age";
    public static final String gay = "gay";
    public static final String bi = "bi";
    public static final String trans = "trans";
    public static final String ethnicity = "ethnicity";
    public static final String  latino = "latino";
    public static final String  caucasien = "caucasien";
    public static final String  africain = "africain";
    public static final String  arabe = "arabe";
    public static final String  asiatique = "asiatique";
    public static final String  indien = "indien";
    public static final String  autre = "autre";
    public static final String  hiv_status = "hiv_status";
    public static final String  block_members = "block_members";
    public static final String  positif = "positif";
    public static final String  negatif = "negatif";
    public static final String  negatif_sous_prep = "negatif_sous_prep";
    public static final String  circumcision = "circumcision";
    public static final String   bouc = "bouc";
    public static final String   moustache = "moustache";
    public static final String   longue_barbe = "longue_barbe";
    public static final String   barbe_de_three_jours = "barbe_de_three_jours";
    public static final String   hairiness = "hairiness";
    public static final String   rase_militaire = "rase_militaire";
    public static final String   lisse_rase = "lisse_rase";
    public static final String   skin = "skin";
    public static final String   brun_clairs = "brun_clairs";
    public static final String   brun_fonces = "brun_fonces";
    public static final String   noirs = "noirs";
    public static final String   hair_type = "hair_type";
    public static final String   chauve = "chauve";
    public static final String   hair_color = "hair_color";
    public static final String   roux = "roux";
    public static final String   blond_fonces = "blond_fonces";
    public static final String   blond = "blond";
    public static final String   gris = "gris";
    public static final String   eye_color = "eye_color";
    public static final String   marrons = "marrons";
    public static final String   verts = "verts";
    public static final String   bleus = "bleus";
    public static final String   beard_type = "beard_type";

    public static final String  sexual_orientation = "sexual_orientation";
    public static final String cuir = "cuir";
    public static final String  uniforme =  "uniforme";
    public static final String  lascar= "lascar";
    public static final String  athletique= "athletique";
    public static final String  muscle= "muscle";
    public static final String  corpulence= "corpulence";
    public static final String  plus= "plus";
    public static final String  dodu= "dodu";
    public static final String  moyen= "moyen";
    public static final String  versatile= "versatile";

    public static final String  login_error = "login_error";
    public static final String  error_sending_sms = "error_sending_sms";

    public static final String  next_button = "next_button";
    public static final String  error_no_internet_connection = "error_no_internet_connection";
    public static final String  validate_button = "validate_button";
    public static final String  receive_code_instructions = "receive_code_instructions";
    public static final String  resend_code_button = "resend_code_button";
    public static final String  receive_code_button = "receive_code_button";
    public static final String  receive_sms_instructions= "receive_sms_instructions";
    public static final String  receive_sms_hint = "receive_sms_hint";

    public static final String  send = "send";
    public static final String  user_info_upload_error = "user_info_upload_error";

    public static final String  sportswear="sportswear";

    public static final String  degarni = "degarni";

    public static final String  hidden = "hidden";
    public static final String  location = "location";

    public static final String bears = "bears";
    public static final String biography = "biography";
    public static final String block = "block";
    public static final String blocked_by_admin = "blocked_by_admin";
    public static final String blocked_by_this_user = "blocked_by_this_user";
    public static final String blocked_by_you = "blocked_by_you";
    public static final String centimeter = "centimeter";
    public static final String costard_cravate = "costard_cravate";
    public static final String create_account_button = "create_account_button";
    public static final String daddy = "daddy";
    public static final String date_of_birth = "date_of_birth";
    public static final String disabled = "disabled";
    public static final String enabled = "enabled";
    public static final String error_adding_member_to_favorites = "error_adding_member_to_favorites";
    public static final String error_allow_location_permission = "error_allow_location_permission";
    public static final String error_blocking_member = "error_blocking_member";
    public static final String error_deleting_conversation = "error_deleting_conversation";
    public static final String error_downloading_profile = "error_downloading_profile";
    public static final String error_enable_gps = "error_enable_gps";
    public static final String error_loading_blocked_users_profiles = "error_loading_blocked_users_profiles";
    public static final String error_loading_chat_history = "error_loading_chat_history";
    public static final String error_loading_member_photos = "error_loading_member_photos";
    public static final String error_loading_user_profiles = "error_loading_user_profiles";
    public static final String error_no_location_info = "error_no_location_info";
    public static final String error_saving_language = "error_saving_language";
    public static final String error_sending_flirt = "error_sending_flirt";
    public static final String error_sending_photo_report = "error_sending_photo_report";
    public static final String error_sending_report = "error_sending_report";
    public static final String error_unblocking_member = "error_unblocking_member";
    public static final String error_upload = "error_upload";
    public static final String feet = "feet";
    public static final String fisting = "fisting";
    public static final String flirt_sent = "flirt_sent";
    public static final String flirt_sent_successfully = "flirt_sent_successfully";
    public static final String fort = "fort";
    public static final String grisonnants = "grisonnants";
    public static final String hetero_curieux = "hetero_curieux";
    public static final String hors_milieu = "hors_milieu";
    public static final String ignore = "ignore";
    public static final String incertain = "incertain";
    public static final String jeans = "jeans";
    public static final String kilogram = "kilogram";
    public static final String kilometer = "kilometer";
    public static final String llong = "llong";
    public static final String lycra = "lycra";
    public static final String member_added_to_favorites_successfully = "member_added_to_favorites_successfully";
    public static final String member_blocked_successfully = "member_blocked_successfully";
    public static final String member_removed_from_favorites_successfully = "member_removed_from_favorites_successfully";
    public static final String member_unblocked_successfully = "member_unblocked_successfully";
    public static final String meridional = "meridional";
    public static final String message_delivered = "message_delivered";
    public static final String message_sent = "message_sent";
    /**
     * Another key whose value is its own name rather than a timestamp pattern.
     */
    public static final String message_timestamp_format = "message_timestamp_format";
    public static final String meter = "meter";
    public static final String miles = "miles";
    public static final String mince = "mince";
    public static final String nearby_users = "nearby_users";
    public static final String no_sodo = "no_sodo";
    public static final String normal = "normal";
    public static final String oui = "oui";
    public static final String parameters = "parameters";
    public static final String pas_dentree = "pas_dentree";
    public static final String pas_tres_poilu = "pas_tres_poilu";
    public static final String photo_moderation = "photo_moderation";
    public static final String photo_moderation_message = "photo_moderation_message";
    public static final String photos_only = "photos_only";
    public static final String plutot_actif = "plutot_actif";
    public static final String plutot_passif = "plutot_passif";
    public static final String poilu = "poilu";
    public static final String positif_indetectable = "positif_indetectable";
    public static final String pounds = "pounds";
    public static final String profile_quit_without_saving = "profile_quit_without_saving";
    public static final String punk = "punk";
    public static final String push_favorites_notification_label = "push_favorites_notification_label";
    public static final String push_visitors_notification_label = "push_visitors_notification_label";
    public static final String remind_me_later = "remind_me_later";
    public static final String report_sent_successfully = "report_sent_successfully";
    public static final String request_sent = "request_sent";
    public static final String restart_audio = "restart_audio";
    public static final String sans_barbe = "sans_barbe";
    public static final String select_all = "select_all";
    public static final String select_reason = "select_reason";
    public static final String senior = "senior";
    public static final String seulement_actif = "seulement_actif";
    public static final String seulement_passif = "seulement_passif";
    public static final String skets = "skets";
    public static final String sms_resent_successfully = "sms_resent_successfully";
    public static final String sous_vetements = "sous_vetements";
    public static final String start_audio_rec = "start_audio_rec";
    public static final String tous = "tous";
    public static final String tres_poilu = "tres_poilu";
    public static final String typing_indicator = "typing_indicator";
    public static final String unblock = "unblock";
    public static final String update_profile_photo_hint = "update_profile_photo_hint";
    public static final String visible = "visible";
    public static final String weight = "weight";
    public static final String write_message_hint = "write_message_hint";
    public static final String years = "years";


    /**
     * Resolves the selected language id to a language name through the default Realm, then builds
     * the per-language configuration from that name. It has no return value; success shows only as
     * a new config.
     */
    public static void initialize(Context context){
        Realm realm = null;
        try {
            // Falls back to a default id when the user has not picked one, so a fresh install
            // still resolves to some language row.
            int selectedLanguage =  UserHelpers.getSelectedLanguageOrDefault(context);
            realm = Realm.getDefaultInstance();
            // findFirst gives null when no row has this id; the name read on the next line then
            // throws, the catch below absorbs it, and config keeps its old value.
            Language language = realm.where(Language.class).equalTo("id",selectedLanguage).findFirst();
            String name = language.realmGet$name();
            // The default instance is closed before getLanguageConfig runs, so it is released even
            // if building the configuration fails; the isClosed check in the catch then avoids a
            // second close.
            realm.close();
            // Assigned last, so config changes only when every earlier step succeeded.
            config = Config.getLanguageConfig(context,name);
        } catch (Exception ex) {
            // Failures here are swallowed without a log, unlike in getPropertyNameFromID. The
            // instance is still open only when the failure came from the query or the name read,
            // and it is closed so the reference from getDefaultInstance is not leaked.
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Returns the text stored under key for the current language, or the empty string it starts
     * with when anything fails. For example, a key with no matching row makes findFirst return
     * null, the value read throws, and the caller gets the empty string.
     */
    public static String getPropertyNameFromID(Context context,String key)
    {
        Realm realm = null;
        String name = "";
        try
        {
            // Lazy setup: if initialize fails, config stays null and every later call tries
            // initialize again before its lookup.
            if (config == null)
                initialize(context);

            // A new instance is opened for each lookup and closed in the finally block, so each
            // call pays one open and one close.
            realm = Realm.getInstance(config);
            StringKeyValue record = realm.where(StringKeyValue.class).equalTo("key",key).findFirst();
            name = record.realmGet$value();
        }
        catch (Exception ex)
        {
            // The stack trace is printed and control falls through to return the unchanged name.
            ex.printStackTrace();
        }
        finally {
            // realm is still null when getInstance itself threw, for example while config is still
            // null, so there is nothing to close.
            if(realm != null)
                realm.close();
        }
        return name;
    }

}
