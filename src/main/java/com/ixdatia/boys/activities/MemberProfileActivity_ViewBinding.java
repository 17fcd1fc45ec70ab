/*
 * Wires a profile screen's views into the fields of a MemberProfileActivity, or a subclass of it,
 * given the root view to search. The constructor looks up each view by id in source and stores it
 * directly in the target's field. unbind later sets every one of those same fields back to null
 * and drops its own reference to the target. The two methods mirror each other field for field, so
 * a field added to one must be added to the other. Binding happens once at construction, and
 * unbind can succeed only once.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.MoPubView;
import com.ixdatia.boys.R;
import com.ixdatia.boys.views.LockableScrollView;

/**
 * Generic over the activity type so a subclass of MemberProfileActivity can use these bindings; it
 * implements ButterKnife's Unbinder, so the owner can release all of the views through one call.
 */
public class MemberProfileActivity_ViewBinding<T extends MemberProfileActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it has already
   * run.
   */
  protected T target;

  /**
   * Must run on the UI thread. All 76 lookups happen in one pass: 67 are required, and a missing
   * one makes ButterKnife throw an IllegalStateException naming the field from the quoted
   * description, while 9 are optional and are left null when the id is not in the layout.
   */
  @UiThread
  public MemberProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView returns a plain View with no cast, so rootLayout is held as a View; the
    // AsType variants below also cast to the given class and fail if the view found has another
    // type.
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The large profile image uses profile_image_imageview; the optional header image further down
    // is a separate view found under profile_image.
    target.profileImageImageview = Utils.findRequiredViewAsType(source, R.id.profile_image_imageview, "field 'profileImageImageview'", ImageView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.statusIndicator = Utils.findRequiredViewAsType(source, R.id.status_indicator, "field 'statusIndicator'", ImageView.class);
    target.nicknameValue = Utils.findRequiredViewAsType(source, R.id.nickname_value, "field 'nicknameValue'", TextView.class);
    // userStats is a single TextView, unlike the label and value pairs that follow.
    target.userStats = Utils.findRequiredViewAsType(source, R.id.user_stats, "field 'userStats'", TextView.class);
    // flirtButton and messagesButton are bound as ImageView while photosButton is bound as a
    // RelativeLayout, so the layout must declare them with those types.
    target.flirtButton = Utils.findRequiredViewAsType(source, R.id.flirt_button, "field 'flirtButton'", ImageView.class);
    target.photosButton = Utils.findRequiredViewAsType(source, R.id.photos_button, "field 'photosButton'", RelativeLayout.class);
    target.messagesButton = Utils.findRequiredViewAsType(source, R.id.messages_button, "field 'messagesButton'", ImageView.class);
    // From here to the biography pair, the fields come in label and value TextView pairs, one pair
    // per profile attribute, each with its own id.
    target.ageLabel = Utils.findRequiredViewAsType(source, R.id.age_label, "field 'ageLabel'", TextView.class);
    target.ageValue = Utils.findRequiredViewAsType(source, R.id.age_value, "field 'ageValue'", TextView.class);
    target.heightLabel = Utils.findRequiredViewAsType(source, R.id.height_label, "field 'heightLabel'", TextView.class);
    target.heightValue = Utils.findRequiredViewAsType(source, R.id.height_value, "field 'heightValue'", TextView.class);
    target.weightLabel = Utils.findRequiredViewAsType(source, R.id.weight_label, "field 'weightLabel'", TextView.class);
    target.weightValue = Utils.findRequiredViewAsType(source, R.id.weight_value, "field 'weightValue'", TextView.class);
    target.corpulenceLabel = Utils.findRequiredViewAsType(source, R.id.corpulence_label, "field 'corpulenceLabel'", TextView.class);
    target.corpulenceValue = Utils.findRequiredViewAsType(source, R.id.corpulence_value, "field 'corpulenceValue'", TextView.class);
    target.ethnicityLabel = Utils.findRequiredViewAsType(source, R.id.ethnicity_label, "field 'ethnicityLabel'", TextView.class);
    target.ethnicityValue = Utils.findRequiredViewAsType(source, R.id.ethnicity_value, "field 'ethnicityValue'", TextView.class);
    target.hairColorLabel = Utils.findRequiredViewAsType(source, R.id.hair_color_label, "field 'hairColorLabel'", TextView.class);
    target.hairColorValue = Utils.findRequiredViewAsType(source, R.id.hair_color_value, "field 'hairColorValue'", TextView.class);
    target.hairTypeLabel = Utils.findRequiredViewAsType(source, R.id.hair_type_label, "field 'hairTypeLabel'", TextView.class);
    target.hairTypeValue = Utils.findRequiredViewAsType(source, R.id.hair_type_value, "field 'hairTypeValue'", TextView.class);
    target.eyeColorLabel = Utils.findRequiredViewAsType(source, R.id.eye_color_label, "field 'eyeColorLabel'", TextView.class);
    target.eyeColorValue = Utils.findRequiredViewAsType(source, R.id.eye_color_value, "field 'eyeColorValue'", TextView.class);
    target.hairinessLabel = Utils.findRequiredViewAsType(source, R.id.hairiness_label, "field 'hairinessLabel'", TextView.class);
    target.hairinessValue = Utils.findRequiredViewAsType(source, R.id.hairiness_value, "field 'hairinessValue'", TextView.class);
    target.beardTypeLabel = Utils.findRequiredViewAsType(source, R.id.beard_type_label, "field 'beardTypeLabel'", TextView.class);
    target.beardTypeValue = Utils.findRequiredViewAsType(source, R.id.beard_type_value, "field 'beardTypeValue'", TextView.class);
    target.sexualOrientationLabel = Utils.findRequiredViewAsType(source, R.id.sexual_orientation_label, "field 'sexualOrientationLabel'", TextView.class);
    target.sexualOrientationValue = Utils.findRequiredViewAsType(source, R.id.sexual_orientation_value, "field 'sexualOrientationValue'", TextView.class);
    target.sexualPreferencesLabel = Utils.findRequiredViewAsType(source, R.id.sexual_preferences_label, "field 'sexualPreferencesLabel'", TextView.class);
    target.sexualPreferencesValue = Utils.findRequiredViewAsType(source, R.id.sexual_preferences_value, "field 'sexualPreferencesValue'", TextView.class);
    target.sexSizeLabel = Utils.findRequiredViewAsType(source, R.id.sex_size_label, "field 'sexSizeLabel'", TextView.class);
    target.sexSizeValue = Utils.findRequiredViewAsType(source, R.id.sex_size_value, "field 'sexSizeValue'", TextView.class);
    target.circumcisionLabel = Utils.findRequiredViewAsType(source, R.id.circumcision_label, "field 'circumcisionLabel'", TextView.class);
    target.circumcisionValue = Utils.findRequiredViewAsType(source, R.id.circumcision_value, "field 'circumcisionValue'", TextView.class);
    target.ssrLabel = Utils.findRequiredViewAsType(source, R.id.ssr_label, "field 'ssrLabel'", TextView.class);
    target.ssrValue = Utils.findRequiredViewAsType(source, R.id.ssr_value, "field 'ssrValue'", TextView.class);
    target.hivStatusLabel = Utils.findRequiredViewAsType(source, R.id.hiv_status_label, "field 'hivStatusLabel'", TextView.class);
    target.hivStatusValue = Utils.findRequiredViewAsType(source, R.id.hiv_status_value, "field 'hivStatusValue'", TextView.class);
    target.communityLabel = Utils.findRequiredViewAsType(source, R.id.community_label, "field 'communityLabel'", TextView.class);
    target.communityValue = Utils.findRequiredViewAsType(source, R.id.community_value, "field 'communityValue'", TextView.class);
    target.biographyLabel = Utils.findRequiredViewAsType(source, R.id.biography_label, "field 'biographyLabel'", TextView.class);
    target.biographyValue = Utils.findRequiredViewAsType(source, R.id.biography_value, "field 'biographyValue'", TextView.class);
    target.photoButtonText = Utils.findRequiredViewAsType(source, R.id.photo_button_text, "field 'photoButtonText'", TextView.class);
    // Containers bound as RelativeLayout; only some attribute pairs above have one, and there is
    // none for age, hair colour, hair type, eye colour, hairiness or beard type.
    target.corpulenceLayout = Utils.findRequiredViewAsType(source, R.id.corpulence_layout, "field 'corpulenceLayout'", RelativeLayout.class);
    target.ethnicityLayout = Utils.findRequiredViewAsType(source, R.id.ethnicity_layout, "field 'ethnicityLayout'", RelativeLayout.class);
    target.sexualOrientationLayout = Utils.findRequiredViewAsType(source, R.id.sexual_orientation_layout, "field 'sexualOrientationLayout'", RelativeLayout.class);
    target.sexualPreferencesLayout = Utils.findRequiredViewAsType(source, R.id.sexual_preferences_layout, "field 'sexualPreferencesLayout'", RelativeLayout.class);
    target.sexSizeLayout = Utils.findRequiredViewAsType(source, R.id.sex_size_layout, "field 'sexSizeLayout'", RelativeLayout.class);
    target.circumcisionLayout = Utils.findRequiredViewAsType(source, R.id.circumcision_layout, "field 'circumcisionLayout'", RelativeLayout.class);
    target.ssrLayout = Utils.findRequiredViewAsType(source, R.id.ssr_layout, "field 'ssrLayout'", RelativeLayout.class);
    target.hivStatusLayout = Utils.findRequiredViewAsType(source, R.id.hiv_status_layout, "field 'hivStatusLayout'", RelativeLayout.class);
    target.communityLayout = Utils.findRequiredViewAsType(source, R.id.community_layout, "field 'communityLayout'", RelativeLayout.class);
    target.biographyLayout = Utils.findRequiredViewAsType(source, R.id.biography_layout, "field 'biographyLayout'", RelativeLayout.class);
    target.heightLayout = Utils.findRequiredViewAsType(source, R.id.height_layout, "field 'heightLayout'", RelativeLayout.class);
    target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weight_layout, "field 'weightLayout'", RelativeLayout.class);
    // Loading indicator and refresh button, both required and typed as ProgressBar and
    // ImageButton.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh_button, "field 'refreshButton'", ImageButton.class);
    // The blocked-member container and its message text are required, so every layout passed to
    // this binding must include them.
    target.blockedLayout = Utils.findRequiredViewAsType(source, R.id.blocked_layout, "field 'blockedLayout'", RelativeLayout.class);
    target.memberBlockedText = Utils.findRequiredViewAsType(source, R.id.member_blocked_text, "field 'memberBlockedText'", TextView.class);
    // Bound as a plain View like rootLayout, so any view type is accepted under image_mock.
    target.imageMock = Utils.findRequiredView(source, R.id.image_mock, "field 'imageMock'");
    // The scroll container must be the app's LockableScrollView and not a plain ScrollView, or the
    // cast fails.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LockableScrollView.class);
    // The field name keeps the underscore form of its id.
    target.buttons_layout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttons_layout'", LinearLayout.class);
    // The ad banner is found under the id adview but stored in moPubView, and it must be a
    // MoPubView.
    target.moPubView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'moPubView'", MoPubView.class);
    // From here on every lookup is optional: the camera, video and settings buttons, the two
    // layouts and the header views may be absent from a given layout, leaving the field null, so
    // any code using them has to allow for null.
    target.cameraButton = Utils.findOptionalViewAsType(source, R.id.camera_button, "field 'cameraButton'", FloatingActionButton.class);
    target.videoButton = Utils.findOptionalViewAsType(source, R.id.video_button, "field 'videoButton'", FloatingActionButton.class);
    target.horizontalButtonsLayout = Utils.findOptionalViewAsType(source, R.id.horizontal_buttons_layout, "field 'horizontalButtonsLayout'", LinearLayout.class);
    target.nicknameLayout = Utils.findOptionalViewAsType(source, R.id.nickname_layout, "field 'nicknameLayout'", LinearLayout.class);
    target.settingsButton = Utils.findOptionalViewAsType(source, R.id.settings_button, "field 'settingsButton'", FloatingActionButton.class);
    // Stored in headerProfileImage even though its id is profile_image.
    target.headerProfileImage = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'headerProfileImage'", ImageView.class);
    target.headerStatusIndicator = Utils.findOptionalViewAsType(source, R.id.header_status_indicator, "field 'headerStatusIndicator'", ImageView.class);
    target.headerUserNickname = Utils.findOptionalViewAsType(source, R.id.header_user_nickname, "field 'headerUserNickname'", TextView.class);
    target.profileLayout = Utils.findOptionalViewAsType(source, R.id.profile_layout, "field 'profileLayout'", RelativeLayout.class);
  }

  /**
   * Annotated CallSuper, so any subclass override has to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local so the check and all the clears below work on one reference.
    T target = this.target;
    // A second call, made after this.target has been cleared at the end, fails here instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the fields in the same order the constructor set them, so the two lists can be
    // compared line by line; after this the activity no longer holds any of these views.
    target.rootLayout = null;
    target.toolbar = null;
    target.profileImageImageview = null;
    target.viewpager = null;
    target.statusIndicator = null;
    target.nicknameValue = null;
    target.userStats = null;
    target.flirtButton = null;
    target.photosButton = null;
    target.messagesButton = null;
    target.ageLabel = null;
    target.ageValue = null;
    target.heightLabel = null;
    target.heightValue = null;
    target.weightLabel = null;
    target.weightValue = null;
    target.corpulenceLabel = null;
    target.corpulenceValue = null;
    target.ethnicityLabel = null;
    target.ethnicityValue = null;
    target.hairColorLabel = null;
    target.hairColorValue = null;
    target.hairTypeLabel = null;
    target.hairTypeValue = null;
    target.eyeColorLabel = null;
    target.eyeColorValue = null;
    target.hairinessLabel = null;
    target.hairinessValue = null;
    target.beardTypeLabel = null;
    target.beardTypeValue = null;
    target.sexualOrientationLabel = null;
    target.sexualOrientationValue = null;
    target.sexualPreferencesLabel = null;
    target.sexualPreferencesValue = null;
    target.sexSizeLabel = null;
    target.sexSizeValue = null;
    target.circumcisionLabel = null;
    target.circumcisionValue = null;
    target.ssrLabel = null;
    target.ssrValue = null;
    target.hivStatusLabel = null;
    target.hivStatusValue = null;
    target.communityLabel = null;
    target.communityValue = null;
    target.biographyLabel = null;
    target.biographyValue = null;
    target.photoButtonText = null;
    target.corpulenceLayout = null;
    target.ethnicityLayout = null;
    target.sexualOrientationLayout = null;
    target.sexualPreferencesLayout = null;
    target.sexSizeLayout = null;
    target.circumcisionLayout = null;
    target.ssrLayout = null;
    target.hivStatusLayout = null;
    target.communityLayout = null;
    target.biographyLayout = null;
    target.heightLayout = null;
    target.weightLayout = null;
    target.progressBar = null;
    target.refreshButton = null;
    target.blockedLayout = null;
    target.memberBlockedText = null;
    target.imageMock = null;
    target.scrollView = null;
    target.buttons_layout = null;
    target.moPubView = null;
    // The optional fields are cleared as well, whether or not their lookup found a view.
    target.cameraButton = null;
    target.videoButton = null;
    target.horizontalButtonsLayout = null;
    target.nicknameLayout = null;
    target.settingsButton = null;
    target.headerProfileImage = null;
    target.headerStatusIndicator = null;
    target.headerUserNickname = null;
    target.profileLayout = null;

    // Cleared last, after every field, which is what arms the guard above for any later call.
    this.target = null;
  }
}
