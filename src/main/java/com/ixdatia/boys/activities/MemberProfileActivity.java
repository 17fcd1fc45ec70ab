/*
 * Shows one member's profile: a photo pager, a stats line and a set of property rows, with toolbar
 * actions to favorite, block, unblock or report that member and buttons to flirt or open a chat.
 * The User arrives as a Parceler-wrapped "user_profile" intent extra. onCreate fills the views
 * from it, then starts two Retrofit requests: the full photo list and a profile-visit record.
 * Favorite, block and flirt responses update the shared fields isFavorite, isBlocked and
 * lastFlirt, and supportInvalidateOptionsMenu makes onPrepareOptionsMenu redraw the toolbar from
 * them. finish hands those fields back to the caller as the activity result. When the profile is
 * the signed-in user's own, a different layout and configureForMe replace the member actions with
 * links to the user's own settings, photos and videos.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.batch.android.Batch;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.MoPubView;
import com.pubnub.api.PubNub;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.MemberPhotosFullScreenAdapter;
import com.ixdatia.boys.events.BlockEvent;
import com.ixdatia.boys.models.BlockObject;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.BlockResponse;
import com.ixdatia.boys.models.responses.FavoriteResponse;
import com.ixdatia.boys.models.responses.FlirtResponse;
import com.ixdatia.boys.models.responses.PhotosResponse;
import com.ixdatia.boys.models.responses.VisitResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PropertyIdsHelper;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.LockableScrollView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the Retrofit callback for the visit request, so the onResponse and onFailure at
 * the bottom belong to that call only; the photo, favorite, block and flirt requests use their own
 * anonymous callbacks.
 */
public class MemberProfileActivity extends BatchBaseActivity implements retrofit2.Callback<VisitResponse> {

    private static final String TAG = "MemberProfileActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.profile_image)
    @Nullable
    ImageView headerProfileImage;
    @BindView(R.id.header_user_nickname)
    @Nullable
    TextView headerUserNickname;
    @BindView(R.id.header_status_indicator)
    @Nullable
    ImageView headerStatusIndicator;
    @BindView(R.id.scroll_view)
    LockableScrollView scrollView;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.refresh_button)
    ImageButton refreshButton;
    @BindView(R.id.adview)
    MoPubView moPubView;
    @BindView(R.id.image_mock)
    View imageMock;
    @BindView(R.id.root_layout)
    View rootLayout;
    @BindView(R.id.user_stats)
    TextView userStats;
    @BindView(R.id.member_blocked_text)
    TextView memberBlockedText;
    @BindView(R.id.blocked_layout)
    RelativeLayout blockedLayout;
    @BindView(R.id.nickname_value)
    TextView nicknameValue;
    @BindView(R.id.status_indicator)
    ImageView statusIndicator;
    @BindView(R.id.horizontal_buttons_layout)
    @Nullable
    LinearLayout horizontalButtonsLayout;
    @BindView(R.id.photos_button)
    RelativeLayout photosButton;
    @BindView(R.id.photo_button_text)
    TextView photoButtonText;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.profile_image_imageview)
    ImageView profileImageImageview;
    @BindView(R.id.flirt_button)
    ImageView flirtButton;
    @BindView(R.id.messages_button)
    ImageView messagesButton;
    @BindView(R.id.nickname_layout)
    @Nullable
    LinearLayout nicknameLayout;
    @BindView(R.id.age_label)
    TextView ageLabel;
    @BindView(R.id.age_value)
    TextView ageValue;
    @BindView(R.id.height_label)
    TextView heightLabel;
    @BindView(R.id.height_value)
    TextView heightValue;
    @BindView(R.id.height_layout)
    RelativeLayout heightLayout;
    @BindView(R.id.weight_label)
    TextView weightLabel;
    @BindView(R.id.weight_value)
    TextView weightValue;
    @BindView(R.id.weight_layout)
    RelativeLayout weightLayout;
    @BindView(R.id.corpulence_label)
    TextView corpulenceLabel;
    @BindView(R.id.corpulence_value)
    TextView corpulenceValue;
    @BindView(R.id.corpulence_layout)
    RelativeLayout corpulenceLayout;
    @BindView(R.id.ethnicity_label)
    TextView ethnicityLabel;
    @BindView(R.id.ethnicity_value)
    TextView ethnicityValue;
    @BindView(R.id.ethnicity_layout)
    RelativeLayout ethnicityLayout;
    @BindView(R.id.hair_color_label)
    TextView hairColorLabel;
    @BindView(R.id.hair_color_value)
    TextView hairColorValue;
    @BindView(R.id.hair_type_label)
    TextView hairTypeLabel;
    @BindView(R.id.hair_type_value)
    TextView hairTypeValue;
    @BindView(R.id.eye_color_label)
    TextView eyeColorLabel;
    @BindView(R.id.eye_color_value)
    TextView eyeColorValue;
    @BindView(R.id.hairiness_label)
    TextView hairinessLabel;
    @BindView(R.id.hairiness_value)
    TextView hairinessValue;
    @BindView(R.id.beard_type_label)
    TextView beardTypeLabel;
    @BindView(R.id.beard_type_value)
    TextView beardTypeValue;
    @BindView(R.id.sexual_orientation_label)
    TextView sexualOrientationLabel;
    @BindView(R.id.sexual_orientation_value)
    TextView sexualOrientationValue;
    @BindView(R.id.sexual_orientation_layout)
    RelativeLayout sexualOrientationLayout;
    @BindView(R.id.sexual_preferences_label)
    TextView sexualPreferencesLabel;
    @BindView(R.id.sexual_preferences_value)
    TextView sexualPreferencesValue;
    @BindView(R.id.sexual_preferences_layout)
    RelativeLayout sexualPreferencesLayout;
    @BindView(R.id.sex_size_label)
    TextView sexSizeLabel;
    @BindView(R.id.sex_size_value)
    TextView sexSizeValue;
    @BindView(R.id.sex_size_layout)
    RelativeLayout sexSizeLayout;
    @BindView(R.id.circumcision_label)
    TextView circumcisionLabel;
    @BindView(R.id.circumcision_value)
    TextView circumcisionValue;
    @BindView(R.id.circumcision_layout)
    RelativeLayout circumcisionLayout;
    @BindView(R.id.ssr_label)
    TextView ssrLabel;
    @BindView(R.id.ssr_value)
    TextView ssrValue;
    @BindView(R.id.ssr_layout)
    RelativeLayout ssrLayout;
    @BindView(R.id.hiv_status_label)
    TextView hivStatusLabel;
    @BindView(R.id.hiv_status_value)
    TextView hivStatusValue;
    @BindView(R.id.hiv_status_layout)
    RelativeLayout hivStatusLayout;
    @BindView(R.id.community_label)
    TextView communityLabel;
    @BindView(R.id.community_value)
    TextView communityValue;
    @BindView(R.id.community_layout)
    RelativeLayout communityLayout;
    @BindView(R.id.biography_label)
    TextView biographyLabel;
    @BindView(R.id.biography_value)
    TextView biographyValue;
    @BindView(R.id.biography_layout)
    RelativeLayout biographyLayout;
    /**
     * Made visible in onPrepareOptionsMenu whenever the profile belongs to someone else.
     */
    @BindView(R.id.buttons_layout)
    LinearLayout buttons_layout;
    @BindView(R.id.profile_layout)
    @Nullable
    RelativeLayout profileLayout;
    @BindView(R.id.settings_button)
    @Nullable
    FloatingActionButton settingsButton;
    @BindView(R.id.camera_button)
    @Nullable
    FloatingActionButton cameraButton;
    @BindView(R.id.video_button)
    @Nullable
    FloatingActionButton videoButton;
    /**
     * The profile being shown, unwrapped once in onCreate. Several handlers unwrap a fresh copy
     * from the intent instead, so changes to this instance do not reach them.
     */
    User user;
    /**
     * Starts as a one-item list built in onCreate and is replaced by the server list once
     * LoadMemberPhotos succeeds; memberPhotosLoaded tells the gallery listener which of the two it
     * holds.
     */
    List<Photo> memberPhotos;
    Boolean memberPhotosLoaded = false;
    /**
     * Seeded from the User in onCreate, then overwritten by favorite and block responses;
     * onPrepareOptionsMenu, finish and onBackPressed read them. isFavoriteChanged flips to true
     * after the first successful favorite call and is never reset.
     */
    Boolean isFavorite = false, isFavoriteChanged = false, isBlocked = false;
    /**
     * Seeded from the User, set to the current time after a successful flirt, and returned to the
     * caller in finish.
     */
    Date lastFlirt;
    /**
     * Chooses centimetres and kilograms or feet and pounds for height and weight, and the metric
     * or imperial formatter for the distance in the stats line.
     */
    Boolean metricUnit;
    /**
     * The visit request, kept so its callbacks can clone it for a retry, since a Retrofit Call can
     * be enqueued only once.
     */
    Call<VisitResponse> call;
    ServiceClient client;
    /**
     * Counts visit attempts, starting at 1 for the first request; the visit callbacks compare it
     * with 2 before queuing another clone.
     */
    int numberOfTries = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-in pair applies to this opening transition;
        // onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        // The caller must supply the member under "user_profile", because its id is dereferenced
        // immediately on the next line.
        user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
        // Comparing the member's id with the signed-in user's id picks the layout, and the same
        // test below decides whether configureForMe runs, so the two checks must stay in
        // agreement.
        if (user.getId().equals(UserHelpers.getUser(this).getId())) {
            setContentView(R.layout.activity_current_user_profile);
        } else {
            setContentView(R.layout.activity_member_profile);
        }
        Helpers.saveIntPref(getApplication(), 0, "FLAG_BACKGROUND");
        ButterKnife.bind(this);

        if (user.getId().equals(UserHelpers.getUser(this).getId())) {
            configureForMe();
        }

        // The banner's ad unit id comes from a string resource, and loadAd starts the request
        // right away.
        moPubView.setAdUnitId(getResources().getString(R.string.google_unit_id_banner));
        moPubView.loadAd();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's navigation arrow behaves exactly like the back key, so it also posts the
        // BlockEvent and returns the result set in finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        metricUnit = UserHelpers.getSettingsMetric(this);
        // Every label text comes from IdsHelpers keyed by a property name rather than from the
        // layout, so wording changes belong in that helper.
        memberBlockedText.setText(IdsHelpers.getPropertyNameFromID(this, "member_blocked"));
        ageLabel.setText(IdsHelpers.getPropertyNameFromID(this, "age"));
        heightLabel.setText(IdsHelpers.getPropertyNameFromID(this, "height"));
        weightLabel.setText(IdsHelpers.getPropertyNameFromID(this, "weight"));
        corpulenceLabel.setText(IdsHelpers.getPropertyNameFromID(this, "corpulence"));
        ethnicityLabel.setText(IdsHelpers.getPropertyNameFromID(this, "ethnicity"));
        hairColorLabel.setText(IdsHelpers.getPropertyNameFromID(this, "hair_color"));
        hairTypeLabel.setText(IdsHelpers.getPropertyNameFromID(this, "hair_type"));
        eyeColorLabel.setText(IdsHelpers.getPropertyNameFromID(this, "eye_color"));
        hairinessLabel.setText(IdsHelpers.getPropertyNameFromID(this, "hairiness"));
        beardTypeLabel.setText(IdsHelpers.getPropertyNameFromID(this, "beard_type"));
        sexualOrientationLabel.setText(IdsHelpers.getPropertyNameFromID(this, "sexual_orientation"));
        sexualPreferencesLabel.setText(IdsHelpers.getPropertyNameFromID(this, "sexual_preferences"));
        sexSizeLabel.setText(IdsHelpers.getPropertyNameFromID(this, "sex_size"));
        circumcisionLabel.setText(IdsHelpers.getPropertyNameFromID(this, "circumcision"));
        ssrLabel.setText(IdsHelpers.getPropertyNameFromID(this, "ssr"));
        hivStatusLabel.setText(IdsHelpers.getPropertyNameFromID(this, "hiv_status"));
        communityLabel.setText(IdsHelpers.getPropertyNameFromID(this, "community"));
        biographyLabel.setText(IdsHelpers.getPropertyNameFromID(this, "biography"));

        boolean connectionStatus;
        // Snapshot of the flags the toolbar and result intent rely on; later server responses
        // overwrite isFavorite and isBlocked but leave the User object untouched.
        isFavorite = user.getIs_favorite();
        isBlocked = user.getIs_blocked();
        // Any non-zero connection status counts as online; it selects the status dot and decides
        // whether a last-seen segment is appended.
        connectionStatus = user.getConnection_status() != 0;
        lastFlirt = user.getLast_flirt();
        List<Integer> communityArr = user.getCommunity();

        // 9999 and 0 mean the property was not set
        blockedLayout.setVisibility(user.getIs_blocked() ? View.VISIBLE : View.GONE);
        heightLayout.setVisibility(user.isHeightSet() ? View.VISIBLE : View.GONE);
        weightLayout.setVisibility(user.isWeightSet() ? View.VISIBLE : View.GONE);
        corpulenceLayout.setVisibility(user.getCorpulence() != 9999 && user.getCorpulence() != 0 ? View.VISIBLE : View.GONE);
        ethnicityLayout.setVisibility(user.getEthnicity() != 9999 && user.getEthnicity() != 0 ? View.VISIBLE : View.GONE);
        sexualOrientationLayout.setVisibility(user.getSexual_orientation() != 9999 && user.getSexual_orientation() != 0 ? View.VISIBLE : View.GONE);
        // These two rows are hidden whatever values the member has, although their value texts are
        // still filled further down.
        sexualPreferencesLayout.setVisibility(View.GONE);
        sexSizeLayout.setVisibility(View.GONE);
        circumcisionLayout.setVisibility(user.getCircumcision() != 9999 && user.getCircumcision() != 0 ? View.VISIBLE : View.GONE);
        circumcisionLayout.setVisibility(View.GONE);
        ssrLayout.setVisibility(user.getSsr() != 9999 && user.getSsr() != 0 ? View.VISIBLE : View.GONE);
        hivStatusLayout.setVisibility(user.getHiv_status() != 9999 && user.getHiv_status() != 0 ? View.VISIBLE : View.GONE);
        // The row and the value view both hide when the biography is null or empty.
        biographyLayout.setVisibility(Helpers.isNullOrEmpty(user.getBiography()) ? View.GONE : View.VISIBLE);
        biographyValue.setVisibility(Helpers.isNullOrEmpty(user.getBiography()) ? View.GONE : View.VISIBLE);
        // The size check comes first so an empty list never reaches get(0). Only the first entry
        // is tested for the unset markers: [0, 5] hides the row, while [5, 0] shows it.
        communityLayout.setVisibility(communityArr.size() == 0 || (communityArr.get(0) == 9999 || communityArr.get(0) == 0) ? View.GONE : View.VISIBLE);

        // Built as segments joined by " | ". For a member aged 25 it starts with "25 " plus the
        // localized word for years. A distance segment follows only when the location is not
        // masked and a distance exists, and a last-seen segment only when the member is offline
        // with a known online date.
        String userStatsString = (user.getAge() + " " + IdsHelpers.getPropertyNameFromID(this, "years"));
        if (!user.getIs_location_masked() && user.getDistance() != null) {
            metricUnit = UserHelpers.getSettingsMetric(this);

            if (metricUnit) {
                userStatsString += " | " + Helpers.formatDistance(this, user.getDistance());
            } else {
                userStatsString += " | " + Helpers.formatImperialDistance(this, user.getDistance());
            }
        }
        if (!connectionStatus && user.getOnline_date() != null) {
            // If formatting the last-seen time throws, the exception is printed and the segment is
            // simply left out, because the += never completes.
            try {

                userStatsString += " | " + Helpers.formatLastSeen(this, user.getOnline_date());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!connectionStatus) {
            statusIndicator.setImageResource(R.drawable.circle_offline);
        } else {
            statusIndicator.setImageResource(R.drawable.circle_online);
        }

        nicknameValue.setText(user.getNickname());
        userStats.setText(userStatsString);
        ageValue.setText(user.getAge() + " " + IdsHelpers.getPropertyNameFromID(this, "years"));
        // The stored numbers are shown as they are in metric mode and otherwise passed through
        // cmToFeet and kgToPounds, so they are treated as centimetres and kilograms.
        if (metricUnit) {
            heightValue.setText(user.getHeight() + " " + IdsHelpers.getPropertyNameFromID(this, "centimeter"));
        } else {
            heightValue.setText(Helpers.cmToFeet(user.getHeight()) + " " + IdsHelpers.getPropertyNameFromID(this, "feet"));
        }
        if (metricUnit) {
            weightValue.setText(user.getWeight() + " " + IdsHelpers.getPropertyNameFromID(this, "kilogram"));
        } else {
            weightValue.setText(Helpers.kgToPounds(user.getWeight()) + " " + IdsHelpers.getPropertyNameFromID(this, "pounds"));
        }
        // PropertyIdsHelper turns each numeric property id into its display name; rows hidden
        // above still get their text set.
        corpulenceValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getCorpulence()));
        ethnicityValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getEthnicity()));
        sexualOrientationValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getSexual_orientation()));
        sexualPreferencesValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getSexual_preferences()));
        sexSizeValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getSex_size()));
        circumcisionValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getCircumcision()));
        ssrValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getSsr()));
        hivStatusValue.setText(PropertyIdsHelper.getPropertyNameFromID(this, user.getHiv_status()));
        String val = "";
        // Names are joined with ", " and no trailing separator: ids [3, 7, 9] give "name3, name7,
        // name9", and an empty list leaves the text empty.
        for (int i = 0; i < communityArr.size(); i++) {
            val += PropertyIdsHelper.getPropertyNameFromID(this, communityArr.get(i));
            if (i != communityArr.size() - 1)
                val += ", ";
        }
        communityValue.setText(val);
        biographyValue.setText(user.getBiography());

        // The overlay forwards its touches to the photo pager underneath
        imageMock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event on the overlay, so it never handles clicks
                // itself; the pager receives the whole gesture stream.
                viewpager.dispatchTouchEvent(event);
                return true;
            }
        });

        // Only the scroll state matters here; the other two callbacks are required by the
        // interface and left empty.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While the pager is being dragged sideways, the enclosing LockableScrollView
                // stops scrolling, so a slightly diagonal swipe does not also move the page
                // vertically. Any other state, idle or settling, re-enables it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {

                    scrollView.setScrollingEnabled(false);
                } else {
                    scrollView.setScrollingEnabled(true);
                }
            }
        });

        // Posted so it runs after a layout pass, when rootLayout has a measured height; before
        // layout that height would be 0. Example: a 1920 px root on a 3x density screen gives 1920
        // - 150 = 1770 px for the overlay.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = rootLayout.getMeasuredHeight();
                ViewGroup.LayoutParams params = imageMock.getLayoutParams();
                params.height = height - Helpers.dp2px(MemberProfileActivity.this, 50);
                imageMock.setLayoutParams(params);
            }
        });

        // When the member's photo is missing, has no URL or is pending, the pager starts with a
        // placeholder Photo carrying only the profile_image URL; otherwise it shows that photo.
        // Either way the pager holds one item until LoadMemberPhotos delivers more than one.
        Photo p = user.getPhoto();

        if (p == null || p.getUrl() == null || p.isPending()) {
            memberPhotos = new ArrayList<>();

            Photo profilePhoto = new Photo();
            profilePhoto.setUrl(user.getProfile_image());

            memberPhotos.add(profilePhoto);
            viewpager.setAdapter(new MemberPhotosFullScreenAdapter(this, memberPhotos, false, openMemberGalleryListener));
            viewpager.setCurrentItem(0);
            viewpager.setVisibility(View.VISIBLE);
            profileImageImageview.setVisibility(View.GONE);
        } else {
            memberPhotos = new ArrayList<>();
            memberPhotos.add(p);
            viewpager.setAdapter(new MemberPhotosFullScreenAdapter(this, memberPhotos, false, openMemberGalleryListener));
            viewpager.setCurrentItem(0);
            viewpager.setVisibility(View.VISIBLE);
            profileImageImageview.setVisibility(View.GONE);
        }


        // The photos button and the pager adapters share one listener, which does nothing until
        // the server photo list has loaded.
        photosButton.setOnClickListener(openMemberGalleryListener);

        // The refresh button becomes visible only after a failed photo load; tapping it repeats
        // the request from scratch.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadMemberPhotos();
            }
        });

        // The flirt button is active only when Helpers.checkLastFlirtDate accepts the member's
        // last flirt date; otherwise it shows the disabled image and ignores taps. A successful
        // flirt switches it to that same disabled state.
        if (Helpers.checkLastFlirtDate(user.getLast_flirt())) {
            flirtButton.setImageResource(R.drawable.drague);
            flirtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
                    memberFlirt(user.getId());
                }
            });
        } else {
            flirtButton.setImageResource(R.drawable.drague_disabled);
            flirtButton.setOnClickListener(null);
        }
        // When this profile was opened from MessagesActivity, the button simply goes back to that
        // chat instead of stacking a second one; otherwise a Conversation built from the profile
        // is passed to a new MessagesActivity.
        messagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conv = getNewConversation();
                Parcelable wrapped = Parcels.wrap(conv);
                Boolean fromMessagesActivity = getIntent().getBooleanExtra("isFromMessagesActivity", false);
                if (fromMessagesActivity) {
                    onBackPressed();
                } else {
                    Intent it = new Intent(MemberProfileActivity.this, MessagesActivity.class);
                    it.putExtra("conversation", wrapped);
                    it.putExtra("isFromMemberProfileActivity", true);
                    startActivity(it);
                }
            }
        });
        // Each call builds its own request, so the refresh button can invoke this again after a
        // failure.
        LoadMemberPhotos();

        // The visit is recorded only for someone else's profile, with this activity as the
        // callback that handles retries.
        if (user != null && !user.getId().equals(UserHelpers.getUser(this).getId())) {
            client = ServiceGenerator.createService(ServiceClient.class);
            call = client.visit(UserHelpers.getUserToken(this), user.getId());
            call.enqueue(this);
        }
    }

    private void configureForMe() {

        settingsButton.setImageResource(R.drawable.parameters_menu_icon);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberProfileActivity.this.startActivity(new Intent(MemberProfileActivity.this, UserProfileActivity.class));
                MemberProfileActivity.this.finish();
            }
        });

        cameraButton.setImageResource(R.drawable.ic_profile_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MemberProfileActivity.this, MyPhotosActivity.class);
                startActivity(it);
            }
        });

        videoButton.setImageResource(R.drawable.ic_profile_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MemberProfileActivity.this, MyVideosActivity.class);
                startActivity(it);
            }
        });

        // The own profile always shows the online dot, regardless of the stored connection status.
        headerStatusIndicator.setImageResource(R.drawable.circle_online);
        headerUserNickname.setText(user.getNickname());

        // Glide loads the header image only when a URL exists; otherwise the view keeps what the
        // layout gave it.
        if(user.getProfile_image() != null) {
            Glide.with(this).load(user.getProfile_image()).into(headerProfileImage);
        }
    }


    /**
     * Returning true lets the menu be shown; titles and visibility are set afterwards in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_member_profile_menu, menu);
        return true;
    }

    /**
     * Runs before the menu is shown and again after every supportInvalidateOptionsMenu call from
     * the favorite and block responses, so item visibility always follows the current isFavorite
     * and isBlocked. Titles are re-localized on each run.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem favoriteOnActionButton = menu.findItem(R.id.action_favorite_on);
        MenuItem favoriteOffActionButton = menu.findItem(R.id.action_favorite_off);
        MenuItem action_plus_block = menu.findItem(R.id.action_plus_block);
        MenuItem action_plus_unblock = menu.findItem(R.id.action_plus_unblock);
        MenuItem action_plus_report = menu.findItem(R.id.action_plus_report);
        MenuItem action_edit = menu.findItem(R.id.action_edit);
        action_plus_block.setTitle(IdsHelpers.getPropertyNameFromID(this, "block"));
        action_plus_unblock.setTitle(IdsHelpers.getPropertyNameFromID(this, "unblock"));
        action_plus_report.setTitle(IdsHelpers.getPropertyNameFromID(this, "report"));
        action_edit.setTitle(IdsHelpers.getPropertyNameFromID(this, "edit"));

        // The own profile hides every action. For another member, exactly one item of each
        // favorite pair and each block pair shows: favorite-on while isFavorite is true, unblock
        // while isBlocked is true. Report keeps its inflated visibility and edit is always hidden.
        User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
        if (user != null && user.getId().equals(UserHelpers.getUser(this).getId())) {
            favoriteOnActionButton.setVisible(false);
            favoriteOffActionButton.setVisible(false);
            action_plus_block.setVisible(false);
            action_plus_unblock.setVisible(false);
            action_plus_report.setVisible(false);
            action_edit.setVisible(false);

        } else {
            buttons_layout.setVisibility(View.VISIBLE);
            action_edit.setVisible(false);
            favoriteOnActionButton.setVisible(isFavorite);
            favoriteOffActionButton.setVisible(!isFavorite);
            action_plus_block.setVisible(!isBlocked);
            action_plus_unblock.setVisible(isBlocked);
        }

        // The favorite items use custom action views, whose clicks do not reach
        // onOptionsItemSelected, so each view gets its own listener. The filled-star view sends 0
        // to remove the favorite and the empty-star view sends 1 to add it; both do nothing while
        // the member is blocked.
        FrameLayout favoriteOnActionButtonFL = (FrameLayout) favoriteOnActionButton.getActionView();
        ImageView favoriteButtonIcon = (ImageView) favoriteOnActionButtonFL.findViewById(R.id.icon);
        favoriteButtonIcon.setImageResource(R.drawable.favorite_star_on2);
        favoriteOnActionButtonFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBlocked) {
                    User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
                    memberFavorite(user.getId(), 0);
                }
            }
        });
        // Returning false leaves the long press unhandled by this listener.
        favoriteOnActionButtonFL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        FrameLayout favoriteOffActionButtonFL = (FrameLayout) favoriteOffActionButton.getActionView();
        ImageView favoriteButtonIconOff = (ImageView) favoriteOffActionButtonFL.findViewById(R.id.icon);
        favoriteButtonIconOff.setImageResource(R.drawable.favorite_star_off2);

        favoriteOffActionButtonFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBlocked) {
                    User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
                    memberFavorite(user.getId(), 1);
                }
            }
        });
        favoriteOffActionButtonFL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        return true;
    }

    /**
     * Maps each menu id to an action: favorite items call memberFavorite with 0 to remove or 1 to
     * add, and block items call memberBlock with 1 to block or 0 to unblock. Each branch unwraps
     * the member from the intent again rather than using the field.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_favorite_on) {
            User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
            memberFavorite(user.getId(), 0);
            return true;
        } else if (id == R.id.action_edit) {
            startActivity(new Intent(this, UserProfileActivity.class));
            finish();
            return true;
        } else if (id == R.id.action_favorite_off) {
            if (!isBlocked) {
                User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
                memberFavorite(user.getId(), 1);
            }
            return true;
        } else if (id == R.id.action_plus_block) {
            User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
            memberBlock(user.getId(), 1);
            return true;
        } else if (id == R.id.action_plus_unblock) {
            User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
            memberBlock(user.getId(), 0);
            return true;
        } else if (id == R.id.action_plus_report) {
            User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));
            Intent it = new Intent(this, ReportMemberActivity.class);
            it.putExtra("nickname", user.getNickname());
            it.putExtra("userID", user.getId());
            startActivity(it);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed normally finishes the activity through the finish override below, which
     * sets the result. The BlockEvent then tells EventBus subscribers the final block state, and
     * the reverse slide pair replaces the default exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new BlockEvent(isBlocked));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Every exit through finish, including back presses and the settings and edit actions, returns
     * RESULT_OK with the member's id and the current isBlocked, isFavorite, isFavoriteChanged and
     * lastFlirt values.
     */
    @Override
    public void finish() {
        User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));

        Intent it = new Intent();
        it.putExtra("userId", user.getId());
        it.putExtra("isBlocked", isBlocked);
        it.putExtra("isFavorite", isFavorite);
        it.putExtra("isFavoriteChanged", isFavoriteChanged);
        it.putExtra("lastFlirt", lastFlirt);
        setResult(RESULT_OK, it);
        super.finish();
    }

    /**
     * Shows the spinner and hides the count and refresh button, then requests the member's photo
     * list. On success the count label shows the list size; with at least two photos, the sorted
     * list replaces the pager's adapter. A single photo leaves the initial pager content. On any
     * failure it shows a toast and reveals the refresh button.
     */
    private void LoadMemberPhotos() {

        photoButtonText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);

        User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));

        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
        Call<PhotosResponse> call = client.memberPhotos(UserHelpers.getUserToken(this), user.getId());
        call.enqueue(new retrofit2.Callback<PhotosResponse>() {
            @Override
            public void onResponse(Call<PhotosResponse> call, final Response<PhotosResponse> response) {
                // A 2xx status is not enough: the body's own isSuccessful flag must also be true.
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    memberPhotosLoaded = true;
                    // memberPhotos now points at the server list, which is what the gallery
                    // listener passes to ViewPhotoActivity from here on.
                    memberPhotos = response.body().getPhotosList();


                    photoButtonText.post(new Runnable() {
                        @Override
                        public void run() {
                            // The count comes from the server list even when it holds a single
                            // photo and the pager is left unchanged.
                            photoButtonText.setText(Integer.toString(memberPhotos.size()));
                            photoButtonText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.GONE);

                            if (memberPhotos.size() > 1) {
                                // Sorting uses Photo's natural ordering and works in place on the
                                // shared list, so the pager and the gallery see the same order.
                                Collections.sort(memberPhotos);
                                viewpager.setAdapter(new MemberPhotosFullScreenAdapter(MemberProfileActivity.this, memberPhotos, false, openMemberGalleryListener));
                                viewpager.setCurrentItem(0);
                                // Keeps up to three pages on each side of the current one alive
                                // instead of destroying them as the user swipes.
                                viewpager.setOffscreenPageLimit(3);
                                viewpager.setVisibility(View.VISIBLE);


                            }
                        }
                    });

                } else {
                    Log.v("Error", "profile response not successful");
                    // The toast is raised directly in the callback, while the view changes go
                    // through progressBar.post.
                    Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_loading_member_photos"), Toast.LENGTH_LONG).show();
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            photoButtonText.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<PhotosResponse> call, Throwable t) {
                Log.v("Error", "profile response not successful");
                Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_loading_member_photos"), Toast.LENGTH_LONG).show();
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        photoButtonText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                });
            }

        });
    }

    /**
     * Opens ViewPhotoActivity at the pager's current page, but only after the server list has
     * loaded and is non-empty; before that, taps are ignored. As a field initializer it already
     * exists when onCreate hands it to the adapters and the photos button.
     */
    View.OnClickListener openMemberGalleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (memberPhotosLoaded && memberPhotos != null && memberPhotos.size() > 0) {
                Intent it = new Intent(MemberProfileActivity.this, ViewPhotoActivity.class);
                it.putExtra("isMemberProfileActivity", 1);
                it.putExtra("photos", Parcels.wrap(memberPhotos));
                // A negative current item is replaced by 0 before being sent as the starting
                // position.
                it.putExtra("position", viewpager.getCurrentItem() >= 0 ? viewpager.getCurrentItem() : 0);
                startActivity(it);
            }
        }
    };

    /**
     * Sends the favorite flag for userId (1 to add, 0 to remove, as the menu handlers pass it)
     * under a progress dialog. On success, isFavorite comes from the server's is_favorite rather
     * than from the requested value, the menu is redrawn, a toast confirms and a Batch event
     * records the returned label.
     */
    public void memberFavorite(String userId, int fav) {

        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<FavoriteResponse> call = client.favorite(userId, UserHelpers.getUserToken(this), fav);

            final Dialog d = Helpers.getProgressDialog(MemberProfileActivity.this);
            d.show();

            call.enqueue(new retrofit2.Callback<FavoriteResponse>() {
                @Override
                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                    if (response.isSuccessful() && response.body().isSuccessful()) {

                        // Marked as changed after any successful call, even if the server returned
                        // the same state as before.
                        isFavoriteChanged = true;
                        isFavorite = response.body().data.is_favorite == 1;
                        supportInvalidateOptionsMenu();
                        if (isFavorite) {
                            Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "member_added_to_favorites_successfully"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "member_removed_from_favorites_successfully"), Toast.LENGTH_SHORT).show();
                        }
                        Batch.User.trackEvent("faved_profile", response.body().data.getLabel());
                    } else {
                        Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_adding_member_to_favorites"), Toast.LENGTH_LONG).show();
                        Log.v("Download", "member favorite response not successful");
                    }

                    // The dialog is cancelled after both the success and the error branch, and
                    // again on network failure below.
                    d.cancel();
                }

                @Override
                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                    Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_adding_member_to_favorites"), Toast.LENGTH_LONG).show();

                    if (!Helpers.isNullOrEmpty(t.getMessage()))
                        Log.d("Download", t.getMessage());

                    d.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends block (1) or unblock (0) for userId under a progress dialog, then mirrors the server's
     * answer locally: isBlocked and the blocked banner follow the returned is_blocked, the menu is
     * redrawn, and the conversations Realm is updated.
     */
    public void memberBlock(String userId, final int block) {

        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<BlockResponse> call = client.block(userId, UserHelpers.getUserToken(this), block);

            final Dialog d = Helpers.getProgressDialog(MemberProfileActivity.this);
            d.show();

            call.enqueue(new retrofit2.Callback<BlockResponse>() {
                @Override
                public void onResponse(Call<BlockResponse> call, final Response<BlockResponse> response) {
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        try {
                            // The flag is read from the response object, not from the requested
                            // block value.
                            isBlocked = response.body().data.realmGet$is_blocked() == 1;
                            blockedLayout.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
                            supportInvalidateOptionsMenu();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // All Realm writes for this member happen in one transaction on the
                        // conversations database. The matching conversation's is_blocked is set to
                        // 0 or 1, every BlockObject with this user id is deleted, and on a block
                        // the returned object is stored again, so one record remains after a block
                        // and none after an unblock.
                        Realm convRealm = null;

                        try {
                            convRealm = Realm.getInstance(Config.getConversationsConfig(MemberProfileActivity.this.getApplicationContext()));
                            convRealm.beginTransaction();

                            List<BlockObject> blockedUsers = convRealm.where(BlockObject.class).equalTo("user_id", response.body().data.realmGet$user_id()).findAll();

                            // A failure while updating the conversation is swallowed, so the block
                            // records below are still rewritten.
                            try {
                                Conversation c = convRealm.where(Conversation.class).equalTo("user_id", response.body().data.realmGet$user_id()).findFirst();

                                if (c != null) {
                                    if (isBlocked) {
                                        c.setIs_blocked(1);
                                        convRealm.copyToRealmOrUpdate(c);
                                    } else {
                                        c.setIs_blocked(0);
                                        convRealm.copyToRealmOrUpdate(c);
                                    }
                                }
                            } catch (Exception ex) {

                            }

                            for (BlockObject blockObject : blockedUsers)
                                blockObject.deleteFromRealm();

                            if (isBlocked) {
                                convRealm.copyToRealm(response.body().data);
                                Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "member_blocked_successfully"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "member_unblocked_successfully"), Toast.LENGTH_SHORT).show();
                            }

                            convRealm.commitTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        } finally {
                            // The finally closes the Realm on every path, including after an
                            // exception that was printed and sent to Crashlytics.
                            if (convRealm != null)
                                convRealm.close();
                        }

                    } else {
                        Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_blocking_member"), Toast.LENGTH_LONG).show();

                        Log.v("Download", "member block response not successful");
                    }

                    d.cancel();
                }

                @Override
                public void onFailure(Call<BlockResponse> call, Throwable t) {
                    // Only this network-failure path picks its message from the requested action;
                    // an unsuccessful response always shows the blocking error.
                    if (block == 1) {
                        Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_blocking_member"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_unblocking_member"), Toast.LENGTH_LONG).show();
                    }

                    if (!Helpers.isNullOrEmpty(t.getMessage()))
                        Log.d("Download", t.getMessage());

                    d.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a flirt to userId under a progress dialog. On success it tracks a Batch event when the
     * server data reports success, records the time in lastFlirt, disables the flirt button for
     * the rest of this screen and calls sendFlirt to put a flirt message into the chat. Failures
     * only show a toast and log.
     */
    public void memberFlirt(String userId) {

        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<FlirtResponse> call = client.flirt(userId, UserHelpers.getUserToken(this));

            final Dialog d = Helpers.getProgressDialog(MemberProfileActivity.this);
            d.show();

            call.enqueue(new retrofit2.Callback<FlirtResponse>() {
                @Override
                public void onResponse(Call<FlirtResponse> call, Response<FlirtResponse> response) {
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        if (response.body().getData().isSuccess()) {
                            Batch.User.trackEvent("send_hit", response.body().getData().getLabel());
                        }
                        Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "flirt_sent_successfully"), Toast.LENGTH_SHORT).show();
                        // Only this in-memory date changes; the User in the intent keeps its old
                        // last_flirt, and finish reports the new value.
                        lastFlirt = new Date();

                        flirtButton.setImageResource(R.drawable.drague_disabled);
                        flirtButton.setOnClickListener(null);

                        Log.v("Download", "member flirt successful");
                        sendFlirt(userId);
                    } else {
                        Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_sending_flirt"), Toast.LENGTH_LONG).show();
                        Log.v("Download", "member flirt response not successful");
                    }

                    d.cancel();
                }

                @Override
                public void onFailure(Call<FlirtResponse> call, Throwable t) {
                    Toast.makeText(MemberProfileActivity.this, IdsHelpers.getPropertyNameFromID(MemberProfileActivity.this, "error_sending_flirt"), Toast.LENGTH_LONG).show();

                    if (!Helpers.isNullOrEmpty(t.getMessage()))
                        Log.d("Download", t.getMessage());

                    d.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a message with type id 6 for the member in the conversations Realm, creating the
     * conversation first when none exists for that user id. It then commits and closes the Realm
     * before publishing the message through sendMessage.
     */
    private void sendFlirt(String id) {
        Message m = ChatHelpers.getEmptyMessage(this, id);
        m.setType_id(6);

        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));
        convRealm.beginTransaction();

        Conversation c = convRealm.where(Conversation.class).equalTo("user_id", id).findFirst();

        // The server-side conversation list is refreshed only when a new local conversation was
        // created here.
        if (c == null) {
            Conversation conv = getNewConversation();
            convRealm.copyToRealm(conv);
            ChatHelpers.updateConversationListOnServer(this);
        }

        // The message is written in the same transaction as any newly created conversation.
        convRealm.copyToRealm(m);
        convRealm.commitTransaction();
        convRealm.close();

        sendMessage(m);
    }

    /**
     * Builds an unsaved Conversation from the intent's member: id, nickname and connection status
     * always, and the photo URL only when the member has a profile photo marked public; a private
     * photo leaves the URL unset.
     */
    private Conversation getNewConversation() {
        User user = Parcels.unwrap(getIntent().getParcelableExtra("user_profile"));

        Conversation conv = new Conversation();
        conv.setUser_id(user.getId());
        if (user.hasProfilePhoto() && user.getPhoto().isPublic()) {
            conv.setProfile_photo_url(user.getPhoto().getUrl());
        }
        conv.setUser_nickname(user.getNickname());
        conv.setLast_user_connection_status(user.getConnection_status());
        return conv;
    }

    /**
     * Creates a new PubNub client from the app's configuration for each send and hands the message
     * to ChatHelpers; any exception is printed and the send is not retried.
     */
    private void sendMessage(Message m) {
        try {
            PubNub pubnub = new PubNub(Config.getPubNubConfig(this));

            ChatHelpers.sendMessage(getApplicationContext(), pubnub, m, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success it tracks a Batch event when the server data reports success. A non-success
     * status or body triggers a retry through the shared numberOfTries counter, cloning the call
     * because Retrofit calls are single-use. Any exception here, including one from a null body,
     * is ignored.
     */
    @Override
    public void onResponse(Call<VisitResponse> call, Response<VisitResponse> response) {
        try {
            Log.d(TAG, "onResponse: " + response.code());
            if (response.isSuccessful() && response.body().isSuccessful()) {
                Log.d(TAG, "Visit response success");
                if (response.body().getData().isSuccess()) {
                    Batch.User.trackEvent("visited_profile", response.body().getData().getLabel());
                }
            } else {
                Log.d(TAG, "Visit response failed 2");
                // Retry the visit request at most twice
                if(numberOfTries <= 2) {
                    // Traced: the first attempt fails with numberOfTries at 1, so a clone is
                    // queued and the count becomes 2; a second failure queues one more and makes
                    // it 3; a third failure stops, giving three attempts in total.
                    call.clone().enqueue(this);
                    numberOfTries++;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Network failures share the counter with unsuccessful responses, so any mix of the two still
     * allows only two retries in total.
     */
    @Override
    public void onFailure(Call<VisitResponse> call, Throwable t) {
        try {
            Log.d(TAG, "Visit request failed");
            if(numberOfTries <= 2) {
                call.clone().enqueue(this);
                numberOfTries++;
            }
        } catch (Exception ex) {
        }
    }
}
