/*
 * Form for reporting a member: the member's nickname and userID come from the launching intent's
 * extras. The reason is chosen in SelectorActivity under request code 1, and its id is kept in
 * selectedReasonId. The message is edited in place by swapping the read-only messageValue for a
 * BackAwareEditText and copying the text back when editing ends. Send is refused until a reason is
 * chosen. Otherwise the report goes to the service through Retrofit with the user's token, and
 * success shows a toast and closes the screen.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.models.responses.BaseResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.BackAwareEditText;

public class ReportMemberActivity extends BatchBaseActivity implements View.OnClickListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.member_name_label)
    TextView memberNameLabel;
    @BindView(R.id.member_name_value)
    TextView memberNameValue;

    @BindView(R.id.reason_label)
    TextView reasonLabel;
    @BindView(R.id.reason_layout)
    RelativeLayout reasonLayout;
    @BindView(R.id.reason_value)
    TextView reasonValue;

    @BindView(R.id.message_label)
    TextView messageLabel;
    @BindView(R.id.message_layout)
    RelativeLayout messageLayout;
    @BindView(R.id.message_value)
    TextView messageValue;
    @BindView(R.id.message_arrow)
    ImageView messageArrow;
    @BindView(R.id.arrow_circle_message)
    ImageView arrowCircleMessage;

    @BindView(R.id.message_edittext)
    BackAwareEditText messageEdittext;

    @BindView(R.id.send_button)
    Button sendButton;

    /**
     * A value of -1 means no reason chosen. It blocks sending and is left out of the selector
     * intent.
     */
    int selectedReasonId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Slide-in transition, paired with the reverse one applied in onBackPressed.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_member);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Labels and the title are looked up by key through IdsHelpers.
        setTitle(IdsHelpers.getPropertyNameFromID(this, "report_member"));

        memberNameLabel.setText(IdsHelpers.getPropertyNameFromID(this, "member"));
        reasonLabel.setText(IdsHelpers.getPropertyNameFromID(this, "reason"));
        messageLabel.setText(IdsHelpers.getPropertyNameFromID(this, "message"));
        sendButton.setText(IdsHelpers.getPropertyNameFromID(this, "send"));

        // Shows the nickname extra; if that extra is missing the text is null.
        memberNameValue.setText(getIntent().getStringExtra("nickname"));

        sendButton.setOnClickListener(this);

        // Dismissing the keyboard with Back ends editing and copies the typed text into
        // messageValue.
        messageEdittext.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
                endMessageEdit();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        toolbar_title.setText(title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Leaving the screen commits any edit in progress, so the text is not left only in the hidden
     * editor.
     */
    @Override
    public void onPause() {
        super.onPause();
        endMessageEdit();
    }

    @Override
    public void onClick(View v) {
        // Only the reason case sets this, and it is launched at the end with request code 1, which
        // onActivityResult matches.
        Intent it = null;

        switch (v.getId()) {
            case R.id.reason_layout: {
                //start activity to select choice
                it = new Intent(this, SelectorActivity.class);
                it.putExtra("isReportReason", true);
                // Passes the current choice so the selector can show it; it is omitted when
                // nothing has been chosen.
                if (selectedReasonId > -1) {
                    it.putExtra("selectedReason", selectedReasonId);
                }
                break;
            }
            case R.id.message_layout:
            case R.id.message_arrow: {
                startMessageEdit();
                break;
            }
            case R.id.arrow_circle_message:{ endMessageEdit(); break;}
            case R.id.send_button: {
                // The message sent is read from messageValue, which endMessageEdit fills from the
                // editor.
                if (selectedReasonId == -1) {

                    Toast.makeText(this, IdsHelpers.getPropertyNameFromID(this, "select_reason"), Toast.LENGTH_SHORT).show();

                } else {
                    reportMember(getIntent().getStringExtra("userID"), selectedReasonId, messageValue.getText().toString());
                }


                break;
            }
            default: {
                break;
            }
        }

        if (it != null) {
            startActivityForResult(it, 1);
        }
    }

    /**
     * Swaps the read-only text for the editor, moves the current text into it, and turns off
     * clicks on the message row while editing.
     */
    private void startMessageEdit() {
        messageEdittext.setClickable(true);
        messageEdittext.setEnabled(true);

        messageValue.setVisibility(View.GONE);
        messageEdittext.setVisibility(View.VISIBLE);

        findViewById(R.id.message_arrow).setVisibility(View.GONE);
        findViewById(R.id.arrow_circle_message).setVisibility(View.VISIBLE);

        // Clearing and then appending leaves the cursor after the existing text.
        messageEdittext.setText("");
        messageEdittext.append(messageValue.getText());
        messageEdittext.requestFocus();
        messageLayout.setClickable(false);

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageEdittext, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reverse of startMessageEdit, and the editor's text becomes the shown message. It also runs
     * from onPause and on keyboard Back, even when no edit was started.
     */
    private void endMessageEdit() {
        messageEdittext.setClickable(false);
        messageEdittext.setEnabled(false);
        messageEdittext.clearFocus();

        messageValue.setVisibility(View.VISIBLE);
        messageEdittext.setVisibility(View.GONE);

        findViewById(R.id.message_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.arrow_circle_message).setVisibility(View.GONE);

        messageValue.setText(messageEdittext.getText());
        messageLayout.setClickable(true);
    }

    /**
     * Builds the report call, shows a progress dialog and enqueues the call. Retrofit delivers the
     * callbacks on the main thread, and the dialog is cancelled in both of them. An exception
     * while building the call only shows the error toast.
     */
    public void reportMember(String userId, int reasonId, String message) {
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            retrofit2.Call<BaseResponse> call = client.report(userId, UserHelpers.getUserToken(ReportMemberActivity.this), reasonId, message);

            final Dialog d = Helpers.getProgressDialog(ReportMemberActivity.this);
            d.show();

            call.enqueue(new retrofit2.Callback<BaseResponse>() {
                public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    // A report counts as sent only when the HTTP call succeeded and the response
                    // body also reports success.
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        Log.v("Download", "report member response successful");

                        Toast.makeText(ReportMemberActivity.this, IdsHelpers.getPropertyNameFromID(ReportMemberActivity.this, "report_sent_successfully"), Toast.LENGTH_SHORT).show();

                        // Closes the screen with the reverse transition once the report is
                        // accepted.
                        ReportMemberActivity.this.onBackPressed();
                    } else {
                        Toast.makeText(ReportMemberActivity.this, IdsHelpers.getPropertyNameFromID(ReportMemberActivity.this, "error_sending_report"), Toast.LENGTH_LONG).show();
                        Log.v("Download", "report member response not successful");
                    }

                    d.cancel();
                }

                public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                    Toast.makeText(ReportMemberActivity.this, IdsHelpers.getPropertyNameFromID(ReportMemberActivity.this, "error_sending_report"), Toast.LENGTH_LONG).show();
                    // Logs the failure only when it carries a message.
                    if(!Helpers.isNullOrEmpty(t.getMessage())) {
                        Log.d("Download", t.getMessage());
                    }

                    d.cancel();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(ReportMemberActivity.this, IdsHelpers.getPropertyNameFromID(ReportMemberActivity.this, "error_sending_report"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the selector returns OK, it must supply data. A missing reason id extra falls back
        // to -1, which leaves sending blocked.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            selectedReasonId = data.getIntExtra("selectedReasonId", -1);
            String selectedReasonString = data.getStringExtra("selectedReasonString");
            reasonValue.setText(selectedReasonString);
        }
    }


}
