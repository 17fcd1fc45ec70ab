/*
 * Shows the signed-in user's own profile and lets them edit it: a nickname and biography text
 * panel, age, height and weight range bars, seven single-choice lists and one community list.
 * onCreate loads the stored user into the user field, and every click, pin and list listener then
 * changes that one working copy in place. The floating OK button copies the list selections into
 * it and calls save(), which sends it to the server with Retrofit. Only after a successful
 * response is the copy written back through UserHelpers.setUser and passed on to
 * MemberProfileActivity. The isEdited flag tracks unsaved changes and decides whether leaving asks
 * for confirmation first.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appyvet.rangebar.RangeBar;
import com.batch.android.Batch;
import com.bumptech.glide.Glide;
import com.mopub.mobileads.MoPubView;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.SingleSelectedAdapter;
import com.ixdatia.boys.adapters.TestAdapter;
import com.ixdatia.boys.interfaces.FilterListener;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.ProfileProperties;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.UpdateResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.DropDownAnimation;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PropertyIdsHelper;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.BackAwareEditText;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends BatchBaseActivity {
    /**
     * Shared by every SingleSelectedAdapter on this screen. Any callback marks the screen as
     * edited; the isEdited argument it receives is not consulted.
     */
    FilterListener listener = new FilterListener() {
        @Override
        public void onHiddenClick(boolean isEdited) {
            setIsEdited(true);
        }
    };
    /**
     * One adapter per list, created by the matching init method in onCreate. The OK button reads
     * their selections, so each must exist before that button can be pressed.
     */
    SingleSelectedAdapter corpulenceAdapter;
    SingleSelectedAdapter ethnicityAdapter;
    SingleSelectedAdapter sexualOrientationAdapter;
    SingleSelectedAdapter sexualPreferencesAdapter;
    SingleSelectedAdapter vihAdapter;
    /**
     * The community list uses TestAdapter instead of SingleSelectedAdapter and is saved through
     * getSelectedId rather than the first selected item.
     */
    TestAdapter communityAdapter;
    SingleSelectedAdapter sexSizeAdapter;
    SingleSelectedAdapter circumcisionAdapter;
    /**
     * Loaded in onCreate, and stored as a new empty Filters if none exists yet. It is reloaded
     * from UserHelpers inside initCorpulenceList and several generate methods.
     */
    Filters filters;
    /**
     * Read once in onCreate from settings. The height and weight listeners check it on every
     * change to choose between using pin labels directly and converting them back to cm or kg.
     */
    boolean metricUnit;
    /**
     * Screen size in pixels, filled near the end of onCreate from the default display's metrics.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Working copy of the profile. Listeners and the edit panel change it in place, and it is
     * persisted locally only inside save()'s success branch.
     */
    User user;
    /**
     * Tells the shared edit panel which field it targets: true for the nickname, false for the
     * biography. Set by onNameClick and onBiographyClick, read by the text watcher and onOkClick.
     */
    boolean nameEdit;
    /**
     * True once anything on the screen has been touched. onBackPressed uses it to decide between
     * leaving directly and showing the quit confirmation.
     */
    Boolean isEdited = false;
    @BindView(R.id.editTitle)
    TextView editTitle;
    @BindView(R.id.meTextView)
    TextView meTextView;
    @BindView(R.id.nickNameTextView)
    TextView nickNameTextView;
    @BindView(R.id.biographyTextView)
    TextView biographyTextView;
    /**
     * A single EditText serves both nickname and biography editing; its line count, height and
     * length filter are reconfigured each time the panel opens.
     */
    @BindView(R.id.editText)
    BackAwareEditText editText;
    /**
     * Hidden in onCreate, shown by the nickname and biography click handlers, and hidden again by
     * the close and confirm buttons.
     */
    @BindView(R.id.editPanel)
    LinearLayout editPanel;
    @BindView(R.id.remainingTextView)
    TextView remainingTextView;
    @BindView(R.id.profile_image)
    ImageView profile_image;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;

    @BindView(R.id.weightRangeBar)
    RangeBar weightRangeBar;

    @BindView(R.id.corpulenceListView)
    ListView corpulenceListView;

    @BindView(R.id.ethnicityListView)
    ListView ethnicityListView;

    @BindView(R.id.vihListView)
    ListView vihListView;

    @BindView(R.id.ageRangeBar)
    RangeBar ageRangeBar;

    @BindView(R.id.heightRangeBar)
    RangeBar heightRangeBar;

    @BindView(R.id.sexualOrientationListView)
    ListView sexualOrientationListView;

    @BindView(R.id.sexualPreferencesListView)
    ListView sexualPreferencesListView;

    @BindView(R.id.sexSizeListView)
    ListView sexSizeListView;

    @BindView(R.id.circumcisionListView)
    ListView circumcisionListView;

    @BindView(R.id.profile_nickname)
    TextView profile_nickname;

    /**
     * Its layout height is the visibility state that showError reads: 0 when collapsed,
     * grid_view_error_height when expanded.
     */
    @BindView(R.id.error_bar)
    RelativeLayout errorBar;

    @BindView(R.id.weightTextView)
    TextView weightTextView;

    @BindView(R.id.weightValueTextView)
    TextView weightValueTextView;

    @BindView(R.id.heightTextView)
    TextView heightTextView;

    @BindView(R.id.heightValueTextView)
    TextView heightValueTextView;

    @BindView(R.id.weightUnitTextView)
    TextView weightUnitTextView;

    @BindView(R.id.heightUnitTextView)
    TextView heightUnitTextView;

    @BindView(R.id.ageUnitTextView)
    TextView ageUnitTextView;

    @BindView(R.id.ageTextView)
    TextView ageTextView;

    @BindView(R.id.error_text)
    TextView errorText;

    @BindView(R.id.pseudoTextView)
    TextView pseudoTextView;

    @BindView(R.id.communityListView)
    ListView communityListView;

    @BindView(R.id.ageLabelTextView)
    TextView ageLabelTextView;
    @BindView(R.id.corpulanceTextView)
    TextView corpulanceTextView;
    @BindView(R.id.ethnicityTextView)
    TextView ethnicityTextView;
    @BindView(R.id.sexualOrientationTextView)
    TextView sexualOrientationTextView;
    @BindView(R.id.sexualPreferencesTextView)
    TextView sexualPreferencesTextView;

    @BindView(R.id.sexSizeTextView)
    TextView sexSizeTextView;

    @BindView(R.id.circumcisionTextView)
    TextView circumcisionTextView;

    @BindView(R.id.communityTextView)
    TextView communityTextView;

    @BindView(R.id.vihTextView)
    TextView vihTextView;

    @BindView(R.id.okActionButton)
    FloatingActionButton okActionButton;

    @BindView(R.id.confirmBtn)
    Button confirmBtn;

    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.adview)
    MoPubView moPubView;

    /**
     * Builds the whole screen. The user must be loaded before the lists, range bars and text views
     * are filled, because each of them reads its starting value from that object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the right-to-left slide applies to this activity's
        // entrance.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        // Binds every @BindView field. Any use of those views before this call would see null
        // fields.
        ButterKnife.bind(this);

        // The banner ad unit id comes from a string resource, and the ad loads immediately.
        moPubView.setAdUnitId(getResources().getString(R.string.google_unit_id_banner));
        moPubView.loadAd();

        // Every visible label is looked up by key through IdsHelpers instead of being set in the
        // layout.
        pseudoTextView.setText(IdsHelpers.getPropertyNameFromID(this,"pseudo_label"));
        meTextView.setText(IdsHelpers.getPropertyNameFromID(this,"biography"));
        editTitle.setText(IdsHelpers.getPropertyNameFromID(this,"change_pseudo_label"));
        confirmBtn.setText(IdsHelpers.getPropertyNameFromID(this, "validate_button"));
        ageLabelTextView.setText(IdsHelpers.getPropertyNameFromID(this,"age"));
        heightTextView.setText(IdsHelpers.getPropertyNameFromID(this,"height"));
        weightTextView.setText(IdsHelpers.getPropertyNameFromID(this,"weight"));
        corpulanceTextView.setText(IdsHelpers.getPropertyNameFromID(this,"corpulence"));
        ethnicityTextView.setText(IdsHelpers.getPropertyNameFromID(this,"ethnicity"));
        sexualOrientationTextView.setText(IdsHelpers.getPropertyNameFromID(this,"sexual_orientation"));
        sexualPreferencesTextView.setText(IdsHelpers.getPropertyNameFromID(this,"sexual_preferences"));
        sexSizeTextView.setText(IdsHelpers.getPropertyNameFromID(this,"sex_size"));
        circumcisionTextView.setText(IdsHelpers.getPropertyNameFromID(this,"circumcision"));
        communityTextView.setText(IdsHelpers.getPropertyNameFromID(this,"community"));
        vihTextView.setText(IdsHelpers.getPropertyNameFromID(this,"hiv_status"));

        // From here on every step reads this user object, so it has to be loaded first.
        user = UserHelpers.getUser(this);

        editPanel.setVisibility(View.GONE);
        profile_nickname.setText(user.getNickname());
        nickNameTextView.setText(user.getNickname());

        okActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each single-choice list the first selected item's id is stored. An empty
                // selection writes null, so deselecting a choice clears the saved field instead of
                // keeping the old value.
                if (corpulenceAdapter.getSelectedItems().size() > 0)
                    user.setCorpulence(corpulenceAdapter.getSelectedItems().get(0).getId());
                else
                    user.setCorpulence(null);

                if (ethnicityAdapter.getSelectedItems().size() > 0)
                    user.setEthnicity(ethnicityAdapter.getSelectedItems().get(0).getId());
                else
                    user.setEthnicity(null);

                if (sexualOrientationAdapter.getSelectedItems().size() > 0)
                    user.setSexual_orientation(sexualOrientationAdapter.getSelectedItems().get(0).getId());
                else
                    user.setSexual_orientation(null);

                if (sexualPreferencesAdapter.getSelectedItems().size() > 0)
                    user.setSexual_preferences(sexualPreferencesAdapter.getSelectedItems().get(0).getId());
                else
                    user.setSexual_preferences(null);

                if (sexSizeAdapter.getSelectedItems().size() > 0)
                    user.setSex_size(sexSizeAdapter.getSelectedItems().get(0).getId());
                else
                    user.setSex_size(null);

                if (circumcisionAdapter.getSelectedItems().size() > 0)
                    user.setCircumcision(circumcisionAdapter.getSelectedItems().get(0).getId());
                else
                    user.setCircumcision(null);

                if (vihAdapter.getSelectedItems().size() > 0)
                    user.setHiv_status(vihAdapter.getSelectedItems().get(0).getId());
                else
                    user.setHiv_status(null);

                // Community is multi-valued, so the adapter's combined selection goes through
                // getSelectedId instead of taking item 0.
                if (communityAdapter.getSelectedItems().size() > 0)
                    user.setCommunity(communityAdapter.getSelectedId());
                else
                    user.setCommunity(null);

                // save() checks connectivity itself and shows the error bar when offline.
                save();
            }
        });

        // A missing filter object is created and stored here, so later UserHelpers.getUserFilter
        // calls do not return null.
        filters = UserHelpers.getUserFilter(this);

        if (filters == null) {
            filters = new Filters();
            UserHelpers.setUserFilters(this, filters);
        }

        // The init calls only depend on the user field, not on each other, so their order does not
        // matter.
        initCorpulenceList();

        initEthnicityList();

        initSexualOrientationList();

        initSexualPreferencesList();

        initCircumcisionList();

        initSexSizeList();

        initCommunityList();

        initVihList();

        metricUnit = UserHelpers.getSettingsMetric(this);
        double height, weight;
        // The value text views under the bars are hidden; the bars' own pins show the values.
        weightValueTextView.setVisibility(View.GONE);
        heightValueTextView.setVisibility(View.GONE);
        ageTextView.setVisibility(View.GONE);

        // Age has no unit choice, so only its unit label is set before the bar.
        ageUnitTextView.setText(IdsHelpers.getPropertyNameFromID(this, "years"));

        // Both pins are put on the same value, so the range bar acts as a single-value slider. The
        // listener below only reads the right pin.
        ageRangeBar.setRangePinsByValue(user.getAge(), user.getAge());
        ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The pin label is a string, so it is parsed back into an integer age.
                user.setAge(Integer.valueOf(rightPinValue));
                setIsEdited(true);
            }
        });

        // Starting value before the unit-specific branch picks the real one.
        height = 0;

        // Metric bar runs from 120 to 220 cm in steps of 1, and the stored height is clamped into
        // that range. For example, 230 opens at 220 and 100 opens at 120.
        if (metricUnit) {
            heightUnitTextView.setText(IdsHelpers.getPropertyNameFromID(this, "centimeter"));
            heightRangeBar.setTickInterval(1);
            heightRangeBar.setTickStart(120);
            heightRangeBar.setTickEnd(220);
            height = Math.max(120, Math.min(220, user.getHeight()));
        } else {
            heightUnitTextView.setText(IdsHelpers.getPropertyNameFromID(this, "feet"));
            // Imperial bar runs from 4 to 7 ft in tenth-of-a-foot steps.
            heightRangeBar.setTickInterval(0.1f);
            heightRangeBar.setTickStart(4);
            heightRangeBar.setTickEnd(7);

            // For imperial units the stored cm value is converted and clamped to the bar's 4 to 7
            // ft range. 120 cm and below map to 4.
            if (user.getHeight() <= 120) {
                height = 4;
            } else if (user.getHeight() > 120) {
                // The converted value is clamped to the bar's ends, so the pin is always placed
                // inside 4 to 7.
                if (Helpers.cmToFeet(user.getHeight()) < 4) {
                    height = 4;
                } else if (Helpers.cmToFeet(user.getHeight()) > 7) {
                    height = 7;
                } else {
                    height = Helpers.cmToFeet(user.getHeight());
                }
            }
        }

        // Same trick as the age bar: both pins get the one height value.
        heightRangeBar.setRangePinsByValue((float)height, (float)height);
        heightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // In the metric branch the label is parsed as an integer in cm. In the imperial
                // branch it is parsed as a float because ticks step by 0.1, then converted back to
                // cm with FeetToCm, so user always holds centimetres.
                if (metricUnit)
                    user.setHeight(Integer.valueOf(rightPinValue));
                else
                    user.setHeight(Helpers.FeetToCm(Float.valueOf(rightPinValue)));

                setIsEdited(true);
            }
        });

        // The bar covers 45 to 200 kg. In pounds the same kg bounds are converted, so both unit
        // systems span the same real range. A stored weight outside it opens at its nearer end.
        int barWeight = Math.max(45, Math.min(200, user.getWeight()));
        if (metricUnit) {
            // Metric uses the kg bounds directly and the clamped barWeight as the pin value.
            weightUnitTextView.setText(IdsHelpers.getPropertyNameFromID(this, "kilogram"));
            weightRangeBar.setTickStart(45);
            weightRangeBar.setTickEnd(200);
            weight = barWeight;
        } else {
            weightUnitTextView.setText(IdsHelpers.getPropertyNameFromID(this, "pounds"));
            // Both ends and the start value go through kgToPounds, so the pound bar covers exactly
            // the 45 to 200 kg span.
            weightRangeBar.setTickStart(Helpers.kgToPounds(45));
            weightRangeBar.setTickEnd(Helpers.kgToPounds(200));
            weight = Helpers.kgToPounds(barWeight);
        }

        // The int cast drops any fractional part before the pins are placed.
        weightRangeBar.setRangePinsByValue((int)weight, (int)weight);
        weightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The pin label is parsed as an integer. In pounds it is converted with
                // poundsToKg, so user always holds kilograms.
                if (metricUnit)
                    user.setWeight(Integer.valueOf(rightPinValue));
                else
                    user.setWeight(Helpers.poundsToKg(Integer.valueOf(rightPinValue)));

                setIsEdited(true);
            }
        });

        editText.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
            }
        });

        // Returning true for IME DONE consumes that action; every other action id is left to the
        // default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                }
                return handled;
            }
        });

        // Keeps the remaining-character counter current while typing. The limits 15 and 350 match
        // the length filters set by onNameClick and onBiographyClick. For example, a 5-letter
        // nickname shows 15 - 5 = 10 remaining.
        editText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nameEdit)
                    remainingTextView.setText((15 - editText.getText().length()) + " " + IdsHelpers.getPropertyNameFromID(UserProfileActivity.this, "remaining"));
                else
                    remainingTextView.setText((350 - editText.getText().length()) + " " + IdsHelpers.getPropertyNameFromID(UserProfileActivity.this, "remaining"));
            }
        });

        // The biography is shown as read-only text; tapping it opens the edit panel.
        biographyTextView.setText(user.getBiography());

        // Fills screenWidth and screenHeight from the default display's metrics.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        // Cleared after every widget has been filled, so setup alone does not count as an edit.
        isEdited = false;

        // After 1000 ms the flag is cleared again and the scroll view jumps to the top. Any
        // setIsEdited(true) that fires before this runnable runs is discarded.
        biographyTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isEdited = false;
                scroll_view.pageScroll(View.FOCUS_UP);
            }
        }, 1000);
    }

    @OnClick(R.id.profileBackButton)
    public void onBack() {
        // Routes the header back button through onBackPressed, so it gets the same unsaved-changes
        // check.
        onBackPressed();
    }

    @OnClick(R.id.biographyTextView)
    public void onBiographyClick() {
        // Opening the editor already counts as an edit, even if the panel is then closed without
        // confirming.
        setIsEdited(true);
        nameEdit = false;
        editPanel.setVisibility(View.VISIBLE);
        editTitle.setText(IdsHelpers.getPropertyNameFromID(this,"change_bio_label"));
        editText.setText(user.getBiography());
        // Biography mode: multi-line, 1.2 line spacing, 100 dp tall and 350 characters at most.
        // The counter is computed from the text just loaded.
        editText.setMaxLines(350);
        editText.setLineSpacing(0, 1.2f);
        editText.setHeight(Helpers.dp2px(this, 100));
        setEditTextMaxLength(editText, 350);
        remainingTextView.setText((350 - editText.getText().length()) + " " + IdsHelpers.getPropertyNameFromID(this, "remaining"));
        editText.requestFocus();
    }

    @OnClick(R.id.nickNameTextView)
    public void onNameClick() {
        // Opening the nickname editor also marks the screen as edited.
        setIsEdited(true);
        nameEdit = true;
        editPanel.setVisibility(View.VISIBLE);
        editTitle.setText(IdsHelpers.getPropertyNameFromID(this, "change_pseudo_label"));
        editText.setText(user.getNickname());
        // Nickname mode: one line, 50 dp tall and 15 characters at most, mirroring the biography
        // setup.
        editText.setMaxLines(1);
        editText.setLineSpacing(0, 1);
        editText.setHeight(Helpers.dp2px(this, 50));
        setEditTextMaxLength(editText, 15);
        remainingTextView.setText((15 - editText.getText().length()) + " " + IdsHelpers.getPropertyNameFromID(this, "remaining"));
        editText.requestFocus();
    }


    /**
     * Replaces every filter on the field with a single LengthFilter, so any filters set before on
     * this EditText are dropped.
     */
    public void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    @OnClick(R.id.fermerBtn)
    public void onCloseClick() {
        // Only hides the panel. The user object is not touched, so the typed text is discarded.
        editPanel.setVisibility(View.GONE);
    }

    @OnClick(R.id.confirmBtn)
    public void onOkClick() {
        // Empty or null text is ignored and the old value stays. The panel closes in both cases.
        if (!Helpers.isNullOrEmpty(editText.getText().toString())) {

            if (nameEdit) {
                // The nickname is written to user and to both nickname views. Like every change
                // here, it stays in memory until save() succeeds.
                user.setNickname(editText.getText().toString());
                nickNameTextView.setText(editText.getText().toString());
                profile_nickname.setText(editText.getText().toString());
            } else {
                user.setBiography(editText.getText().toString());
                biographyTextView.setText(editText.getText().toString());
            }
        }
        editPanel.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        // Runs on every return to the screen, so an image changed elsewhere shows up without
        // rebuilding the activity.
        super.onResume();

        // Reads the stored user, not the working copy, and only for its image URL.
        User u = UserHelpers.getUser(this);

        // A null or empty URL shows the square profile_avatar. Otherwise Glide loads the URL, with
        // the round avatar as placeholder and error image and no animation.
        if (u.getProfile_image() != null) {
            if (!u.getProfile_image().equalsIgnoreCase("")) {
                Glide.with(this)
                        .load(u.getProfile_image())
                        .placeholder(R.drawable.profile_avatar_round)
                        .error(R.drawable.profile_avatar_round)
                        .dontAnimate()
                        .into(profile_image);
            } else {
                profile_image.setImageResource(R.drawable.profile_avatar);
            }
        } else {
            profile_image.setImageResource(R.drawable.profile_avatar);
        }
    }

    /**
     * Maps a tick index to a horizontal pixel offset: index / tickEnd gives a fraction of width,
     * then half the label width is added. For example, index 50, tickEnd 100, width 400 and
     * labelWidth 20 give 0.5 × 400 + 10 = 210.
     */
    public float getPosition(int index, RangeBar rangeBar, int width, int labelWidth) {
        float max = rangeBar.getTickEnd();
        float percent = (float) index / max;

        int result = (int) (width * percent) + (labelWidth / 2);

        Log.d("position", "max " + max + " index " + index + " width" + width + " labelWidth " + labelWidth);

        return result;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the confirmation dialog decides what happens next; nothing is saved
        // on this path.
        if (isEdited)
            showConfirmDialog();
        else {
            // Navigation passes the stored user from UserHelpers, not the edited working copy,
            // wrapped with Parceler under "user_profile".
            Parcelable wrapped = Parcels.wrap(UserHelpers.getUser(this));
            Bundle bundle = new Bundle();

            bundle.putParcelable("user_profile", wrapped);
            Intent it = new Intent(this, MemberProfileActivity.class);
            it.putExtras(bundle);
            startActivity(it);

            // finish() removes this screen, so back from MemberProfileActivity does not return
            // here.
            finish();
        }
    }

    private void setIsEdited(Boolean edited) {
        // The only writer besides onCreate and its delayed runnable, which reset the flag to false
        // directly.
        isEdited = edited;
    }

    /**
     * The user's single corpulence value becomes a one-element list, passed to the adapter as its
     * starting selection.
     */
    public void initCorpulenceList() {
        filters = UserHelpers.getUserFilter(this);

        ArrayList<Integer> item = new ArrayList<>();
        item.add(user.getCorpulence());
        corpulenceAdapter = new SingleSelectedAdapter(this, generateCorpulence(), item, listener);
        corpulenceListView.setAdapter(corpulenceAdapter);
    }

    /**
     * This getter and the others below return the adapter's current selection.
     */
    public List<PropertyValueItem> getSelectedCorpulence() {
        return corpulenceAdapter.getSelectedItems();
    }

    public void save() {
        // Offline, the error bar shows the "profile_saving_not_available" text and nothing is
        // sent. Online, any visible error bar is collapsed first.
        if (Helpers.isInternetConnected(this)) {
            showError(null);
            // A progress dialog is shown for the length of the request; both callbacks cancel it.
            final Dialog d = Helpers.getProgressDialog(this);
            d.show();
            user.print(this);
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

            // The whole working user is sent together with the stored token. enqueue runs the
            // request off the UI thread and calls back on it.
            Call<UpdateResponse> call = client.update(UserHelpers.getUserToken(this), user);
            call.enqueue(new Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                    // Success needs both an HTTP success code and the response body's own success
                    // flag.
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        Log.v("Download", "update response successful");
                        // The working copy is persisted locally only here. After that, the member
                        // profile screen opens with it, sliding in the opposite direction from how
                        // this screen arrived.
                        UserHelpers.setUser(UserProfileActivity.this, user);

                        Parcelable wrapped = Parcels.wrap(user);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user_profile", wrapped);
                        Intent it = new Intent(UserProfileActivity.this, MemberProfileActivity.class);
                        it.putExtras(bundle);
                        startActivity(it);
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        // The activity finishes before the attribute updates below, so an error in
                        // those updates cannot block leaving the screen.
                        finish();
                        // batch segmentation
                        try {

                            // Each attribute uses its own editor and save() call. Null profile
                            // fields are skipped, and property ids are turned into names through
                            // PropertyIdsHelper.
                            if (user.getAge() != null)
                                Batch.User.editor().setAttribute("user_age", user.getAge()).save();

                            if (user.getNickname() != null)
                                Batch.User.editor().setAttribute("users_alias", user.getNickname()).save();

                            if (user.getHeight() != null)
                                Batch.User.editor().setAttribute("user_height", user.getHeight()).save();

                            if (user.getWeight() != null)
                                Batch.User.editor().setAttribute("user_weight", user.getWeight()).save();

                            if (user.getCorpulence() != null)
                                Batch.User.editor().setAttribute("user_bodyshape", PropertyIdsHelper.getPropertyNameFromID(UserProfileActivity.this, user.getCorpulence())).save();

                            if (user.getEthnicity() != null)
                                Batch.User.editor().setAttribute("user_ethnicity", PropertyIdsHelper.getPropertyNameFromID(UserProfileActivity.this, user.getEthnicity())).save();

                            if (user.getEthnicity() != null)
                                Batch.User.editor().setAttribute("user_ethnicity", PropertyIdsHelper.getPropertyNameFromID(UserProfileActivity.this, user.getEthnicity())).save();

                            // The HIV and biography attributes are booleans saying whether a value
                            // is present, not the value itself.
                            if (user.getHiv_status() != null)
                                Batch.User.editor().setAttribute("filled_hiv_form", true).save();
                            else
                                Batch.User.editor().setAttribute("filled_hiv_form", false).save();

                            if (user.getBiography() != null)
                                Batch.User.editor().setAttribute("has_biography", true).save();
                            else
                                Batch.User.editor().setAttribute("has_biography", false).save();

                            // Searched age, height and weight bounds are read from UserHelpers,
                            // not from this screen's widgets.
                            Batch.User.editor().setAttribute("min_searched_age", UserHelpers.getMinSearchedAge(UserProfileActivity.this)).save();
                            Batch.User.editor().setAttribute("max_searched_age", UserHelpers.getMaxSearchedAge(UserProfileActivity.this)).save();
                            Batch.User.editor().setAttribute("min_searched_height", UserHelpers.getMinSearchedHeight(UserProfileActivity.this)).save();
                            Batch.User.editor().setAttribute("max_searched_height", UserHelpers.getMaxSearchedHeight(UserProfileActivity.this)).save();
                            Batch.User.editor().setAttribute("min_searched_weight", UserHelpers.getMinSearchedWeight(UserProfileActivity.this)).save();
                            Batch.User.editor().setAttribute("max_searched_weight", UserHelpers.getMaxSearchedWeight(UserProfileActivity.this)).save();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // On a refused update the screen stays open with the edits still in
                        // memory, so the user can press OK again.
                        Log.v("Download", "Error updating user info");
                        Toast.makeText(UserProfileActivity.this, IdsHelpers.getPropertyNameFromID(UserProfileActivity.this, "user_info_upload_error"), Toast.LENGTH_LONG).show();
                    }
                    // Cancelled on both the success and the refused path.
                    d.cancel();
                }

                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {
                    // Log error here since request failed
                    if (!Helpers.isNullOrEmpty(t.getMessage()))
                        Log.d("Download", t.getMessage());

                    Toast.makeText(UserProfileActivity.this, IdsHelpers.getPropertyNameFromID(UserProfileActivity.this, "user_info_upload_error"), Toast.LENGTH_LONG).show();
                    d.cancel();
                }
            });

        } else {
            // The key is looked up through IdsHelpers inside showError.
            showError("profile_saving_not_available");
        }
    }

    /**
     * Builds a single group of corpulence items with ids 1 to 6. Each item is pre-marked when its
     * id matches the user's stored value, so at most one starts selected.
     */
    public List<List<PropertyValueItem>> generateCorpulence() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> itemData;
        filters = UserHelpers.getUserFilter(this);
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getCorpulence());

        itemData = new ArrayList<PropertyValueItem>();
        itemData.add(new PropertyValueItem(1, this, Helpers.listContains(selectedValues, 1), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(2, this, Helpers.listContains(selectedValues, 2), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(3, this, Helpers.listContains(selectedValues, 3), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(4, this, Helpers.listContains(selectedValues, 4), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(5, this, Helpers.listContains(selectedValues, 5), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(6, this, Helpers.listContains(selectedValues, 6), ProfileProperties.corpulance));
        data.add(itemData);

        return data;
    }

    public void initEthnicityList() {
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getEthnicity());
        ethnicityAdapter = new SingleSelectedAdapter(this, generateEthnicity(), selectedValues,listener);
        ethnicityListView.setAdapter(ethnicityAdapter);
    }

    public List<PropertyValueItem> getSelectedEthnicity() {
        return ethnicityAdapter.getSelectedItems();
    }


    /**
     * Ethnicity items use ids 7 to 14 and are marked the same way from the user's stored
     * ethnicity.
     */
    public List<List<PropertyValueItem>> generateEthnicity() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> itemData;
        filters = UserHelpers.getUserFilter(this);
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getEthnicity());

        itemData = new ArrayList<>();

        itemData.add(new PropertyValueItem(7, this, Helpers.listContains(selectedValues, 7), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(8, this, Helpers.listContains(selectedValues, 8), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(9, this, Helpers.listContains(selectedValues, 9), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(10, this, Helpers.listContains(selectedValues, 10), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(11, this, Helpers.listContains(selectedValues, 11), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(12, this, Helpers.listContains(selectedValues, 12), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(13, this, Helpers.listContains(selectedValues, 13), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(14, this, Helpers.listContains(selectedValues, 14), ProfileProperties.ethnicity));
        data.add(itemData);

        return data;
    }

    /**
     * Same pattern as corpulence: the user's one value is the adapter's starting selection.
     */
    public void initSexualOrientationList(){
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getSexual_orientation());
        sexualOrientationAdapter = new SingleSelectedAdapter(this, generateSexualOrientationList(), selectedValues, listener);
        sexualOrientationListView.setAdapter(sexualOrientationAdapter);
    }

    public List<PropertyValueItem> getSelectedSexualOrientationList() {
        return sexualOrientationAdapter.getSelectedItems();
    }


    /**
     * Sexual orientation items use ids 15 to 17.
     */
    public List<List<PropertyValueItem>> generateSexualOrientationList() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> dataList;

        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getSexual_orientation());
        dataList = new ArrayList<PropertyValueItem>();

        dataList.add(new PropertyValueItem(15, this, Helpers.listContains(selectedValues, 15), ProfileProperties.sexual_orientation));
        dataList.add(new PropertyValueItem(16, this, Helpers.listContains(selectedValues, 16), ProfileProperties.sexual_orientation));
        dataList.add(new PropertyValueItem(17, this, Helpers.listContains(selectedValues, 17), ProfileProperties.sexual_orientation));

        data.add(dataList);
        return data;
    }

    /**
     * Same single-value setup for sexual preferences.
     */
    public void initSexualPreferencesList(){
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getSexual_preferences());
        sexualPreferencesAdapter = new SingleSelectedAdapter(this, generateSexualPreferencesList(), selectedValues, listener);
        sexualPreferencesListView.setAdapter(sexualPreferencesAdapter);
    }

    public List<PropertyValueItem> getSelectedSexualPreferencesList() {
        return sexualPreferencesAdapter.getSelectedItems();
    }


    /**
     * Sexual preference items use ids 18 to 23.
     */
    public List<List<PropertyValueItem>> generateSexualPreferencesList() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> dataList;
        filters = UserHelpers.getUserFilter(this);

        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getSexual_preferences());
        dataList = new ArrayList<>();

        dataList.add(new PropertyValueItem(18, this, Helpers.listContains(selectedValues, 18), ProfileProperties.sexual_preferences));
        dataList.add(new PropertyValueItem(19, this, Helpers.listContains(selectedValues, 19), ProfileProperties.sexual_preferences));
        dataList.add(new PropertyValueItem(20, this, Helpers.listContains(selectedValues, 20), ProfileProperties.sexual_preferences));
        dataList.add(new PropertyValueItem(21, this, Helpers.listContains(selectedValues, 21), ProfileProperties.sexual_preferences));
        dataList.add(new PropertyValueItem(22, this, Helpers.listContains(selectedValues, 22), ProfileProperties.sexual_preferences));
        dataList.add(new PropertyValueItem(23, this, Helpers.listContains(selectedValues, 23), ProfileProperties.sexual_preferences));
        data.add(dataList);

        return data;
    }

    /**
     * The HIV status list follows the same single-value pattern.
     */
    public void initVihList(){
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getHiv_status());
        vihAdapter = new SingleSelectedAdapter(this, generateVihList(), selectedValues, listener);
        vihListView.setAdapter(vihAdapter);
    }

    public List<PropertyValueItem> getSelectedVihList() {
        return vihAdapter.getSelectedItems();
    }

    /**
     * HIV status items use ids 31 to 35 and are built with the three-argument PropertyValueItem
     * constructor, without a ProfileProperties value.
     */
    public List<List<PropertyValueItem>> generateVihList() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> dataList;

        dataList = new ArrayList<PropertyValueItem>();
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getHiv_status());
        dataList.add(new PropertyValueItem(31, this, Helpers.listContains(selectedValues, 31)));
        dataList.add(new PropertyValueItem(32, this, Helpers.listContains(selectedValues, 32)));
        dataList.add(new PropertyValueItem(33, this, Helpers.listContains(selectedValues, 33)));
        dataList.add(new PropertyValueItem(34, this, Helpers.listContains(selectedValues, 34)));
        dataList.add(new PropertyValueItem(35, this, Helpers.listContains(selectedValues, 35)));

        data.add(dataList);
        return data;
    }

    /**
     * The circumcision list is set up the same way.
     */
    public void initCircumcisionList(){
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getCircumcision());
        circumcisionAdapter = new SingleSelectedAdapter(this, generateCircumcision(), selectedValues,listener);
        circumcisionListView.setAdapter(circumcisionAdapter);
    }

    public List<PropertyValueItem> getSelectedCircumcisionList() {
        return circumcisionAdapter.getSelectedItems();
    }

    /**
     * Only two circumcision items, ids 29 and 30.
     */
    public List<List<PropertyValueItem>> generateCircumcision() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> dataList;

        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getCircumcision());
        dataList = new ArrayList<PropertyValueItem>();

        dataList.add(new PropertyValueItem(29, this, Helpers.listContains(selectedValues, 29), ProfileProperties.circumcision));
        dataList.add(new PropertyValueItem(30, this, Helpers.listContains(selectedValues, 30), ProfileProperties.circumcision));
        data.add(dataList);

        return data;
    }

    /**
     * The sex size list is set up the same way.
     */
    public void initSexSizeList(){
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getSex_size());
        sexSizeAdapter = new SingleSelectedAdapter(this, generateSexSizeList(), selectedValues,listener);
        sexSizeListView.setAdapter(sexSizeAdapter);
    }

    public List<PropertyValueItem> getSelectedSexSizeList() {
        return sexSizeAdapter.getSelectedItems();
    }

    /**
     * Sex size items use ids 24 to 28.
     */
    public List<List<PropertyValueItem>> generateSexSizeList() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> dataList;

        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.add(user.getSex_size());
        dataList = new ArrayList<PropertyValueItem>();

        dataList.add(new PropertyValueItem(24, this, Helpers.listContains(selectedValues, 24), ProfileProperties.sex_size));
        dataList.add(new PropertyValueItem(25, this, Helpers.listContains(selectedValues, 25), ProfileProperties.sex_size));
        dataList.add(new PropertyValueItem(26, this, Helpers.listContains(selectedValues, 26), ProfileProperties.sex_size));
        dataList.add(new PropertyValueItem(27, this, Helpers.listContains(selectedValues, 27), ProfileProperties.sex_size));
        dataList.add(new PropertyValueItem(28, this, Helpers.listContains(selectedValues, 28), ProfileProperties.sex_size));

        data.add(dataList);
        return data;
    }

    /**
     * Community is a list on the user, so every stored id goes into the starting selection. The
     * TestAdapter is built without the shared listener.
     */
    public void initCommunityList() {
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.addAll(user.getCommunity());
        communityAdapter = new TestAdapter(this, generateCommunity(), selectedValues);
        communityListView.setAdapter(communityAdapter);
    }

    public List<PropertyValueItem> getSelectedCommunityList() {
        return communityAdapter.getSelectedItems();
    }

    /**
     * Community items use ids 36 to 50 and 52 to 54; id 51 is not in the list. Any number of them
     * can start marked.
     */
    public List<List<PropertyValueItem>> generateCommunity() {
        List<List<PropertyValueItem>> data = new ArrayList<>();
        List<PropertyValueItem> dataList;

        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedValues.addAll(user.getCommunity());
        dataList = new ArrayList<PropertyValueItem>();

        dataList.add(new PropertyValueItem(36, this, Helpers.listContains(selectedValues, 36), ProfileProperties.community));
        dataList.add(new PropertyValueItem(37, this, Helpers.listContains(selectedValues, 37), ProfileProperties.community));
        dataList.add(new PropertyValueItem(38, this, Helpers.listContains(selectedValues, 38), ProfileProperties.community));
        dataList.add(new PropertyValueItem(39, this, Helpers.listContains(selectedValues, 39), ProfileProperties.community));
        dataList.add(new PropertyValueItem(40, this, Helpers.listContains(selectedValues, 40), ProfileProperties.community));
        dataList.add(new PropertyValueItem(41, this, Helpers.listContains(selectedValues, 41), ProfileProperties.community));
        dataList.add(new PropertyValueItem(42, this, Helpers.listContains(selectedValues, 42), ProfileProperties.community));
        dataList.add(new PropertyValueItem(43, this, Helpers.listContains(selectedValues, 43), ProfileProperties.community));
        dataList.add(new PropertyValueItem(44, this, Helpers.listContains(selectedValues, 44), ProfileProperties.community));
        dataList.add(new PropertyValueItem(45, this, Helpers.listContains(selectedValues, 45), ProfileProperties.community));
        dataList.add(new PropertyValueItem(46, this, Helpers.listContains(selectedValues, 46), ProfileProperties.community));
        dataList.add(new PropertyValueItem(47, this, Helpers.listContains(selectedValues, 47), ProfileProperties.community));
        dataList.add(new PropertyValueItem(48, this, Helpers.listContains(selectedValues, 48), ProfileProperties.community));
        dataList.add(new PropertyValueItem(49, this, Helpers.listContains(selectedValues, 49), ProfileProperties.community));
        dataList.add(new PropertyValueItem(50, this, Helpers.listContains(selectedValues, 50), ProfileProperties.community));
        dataList.add(new PropertyValueItem(52, this, Helpers.listContains(selectedValues, 52), ProfileProperties.community));
        dataList.add(new PropertyValueItem(53, this, Helpers.listContains(selectedValues, 53), ProfileProperties.community));
        dataList.add(new PropertyValueItem(54, this, Helpers.listContains(selectedValues, 54), ProfileProperties.community));

        data.add(dataList);
        return data;
    }

    //private function to show an error bar
    private void showError(String errorId) {
        // A null key collapses the bar; any other key expands it and shows the text looked up for
        // that key. The height checks stop a repeat call from replaying the 500 ms animation, so a
        // second key on a shown bar only changes the text.
        int barHeight = (int) getResources().getDimension(R.dimen.grid_view_error_height);

        if (errorId == null) {
            if (errorBar.getLayoutParams().height == barHeight) {
                DropDownAnimation anim = new DropDownAnimation(errorBar, barHeight, false);
                anim.setDuration(500);
                errorBar.startAnimation(anim);
            }
        } else {
            if (errorBar.getLayoutParams().height == 0) {
                DropDownAnimation anim = new DropDownAnimation(errorBar, barHeight, true);
                anim.setDuration(500);
                errorBar.startAnimation(anim);
            }

            errorText.setText(IdsHelpers.getPropertyNameFromID(this, errorId));
        }
    }

    private void showConfirmDialog() {
        // The positive button leaves without saving, and the negative button only dismisses the
        // dialog and stays here. Both button labels are looked up by key.
        AlertDialog dialogBox = new AlertDialog.Builder(this)
                .setMessage(IdsHelpers.getPropertyNameFromID(this, "profile_quit_without_saving"))

                        // Positive button
                .setPositiveButton(IdsHelpers.getPropertyNameFromID(this, "oui"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Leaving discards the edits: the stored user, not the working copy, is
                        // passed on to MemberProfileActivity.
                        Parcelable wrapped = Parcels.wrap(UserHelpers.getUser(UserProfileActivity.this));
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user_profile", wrapped);
                        Intent it = new Intent(UserProfileActivity.this, MemberProfileActivity.class);
                        it.putExtras(bundle);
                        startActivity(it);

                        finish();
                    }
                })

                        // Negative Button
                .setNegativeButton(IdsHelpers.getPropertyNameFromID(this, "non"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialogBox.show();
    }
}
