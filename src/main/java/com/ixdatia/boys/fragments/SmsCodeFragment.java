/*
 * Screen for entering an SMS verification code, used both at sign-up and when changing the phone
 * number. The creation argument picks the mode. In sign-up mode it verifies the stored number,
 * downloads the profile and syncs media. In number-change mode it verifies the pending temporary
 * number with the user token and makes it the user's number. While attached, an SMS receiver fills
 * the code field from incoming messages, and a resend button asks for a new SMS to the same
 * number; the host activity must implement the page listener, which is told to advance after a
 * successful verification.
 */
package com.ixdatia.boys.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.ixdatia.boys.R;
import com.ixdatia.boys.interfaces.OnInitializationFragmentListener;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.ProfileResponse;
import com.ixdatia.boys.models.responses.RegisterResponse;
import com.ixdatia.boys.models.responses.VerifyResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsCodeFragment extends Fragment
{
    /**
     * Host activity as page listener; set in onAttach and cleared in onDetach, so every callback
     * checks it for null before advancing.
     */
    private OnInitializationFragmentListener mListener;
    /**
     * Mode flag read from the arguments in onCreate; true means the code belongs to a new number
     * held in the temporary user fields, not the registered one.
     */
    private Boolean isChangePhoneNumber = false;
    /**
     * Kept as a field so the click handler can read the code and the SMS receiver can write into
     * it; it is also the view used to post work back to the UI thread.
     */
    private EditText verification_code_edittext;


    public SmsCodeFragment()
    {
        // Required empty public constructor
    }

    /**
     * Stores the mode in the arguments bundle so the value comes back when the system recreates
     * the fragment.
     */
    public static SmsCodeFragment newInstance(Boolean isChangePhoneNumber)
    {
        SmsCodeFragment myFragment = new SmsCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChangePhoneNumber", isChangePhoneNumber);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing key falls back to false, which selects the sign-up flow.
        isChangePhoneNumber = getArguments().getBoolean("isChangePhoneNumber", false);
    }


    /**
     * Inflates the layout and sets every visible text from localized properties. It then wires the
     * verify and resend buttons and requests the SMS-receiving permission if it is not yet
     * granted.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sms_code, container, false);
        Button create_account_button = (Button) view.findViewById(R.id.create_account_button);
        verification_code_edittext = (EditText) view.findViewById(R.id.verification_code_edittext);
        TextView receive_code_instructions_textview = (TextView) view.findViewById(R.id.receive_code_instructions_textview);
        final TextView resend_code_button = (TextView) view.findViewById(R.id.resend_code_button);

        receive_code_instructions_textview.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "receive_sms_instructions"));
        create_account_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "create_account_button"));
        resend_code_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "resend_code_button"));
        verification_code_edittext.setHint(IdsHelpers.getPropertyNameFromID(getActivity(), "receive_sms_hint"));

        // The activity is captured once, so the asynchronous callbacks below all use this same
        // context.
        final Context ctx = getActivity();


        create_account_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Show progress dialog
                final Dialog d = Helpers.getProgressDialog(ctx);
                // The dialog stays up until the branch the request chain takes reaches its cancel
                // call.
                d.show();

                // The code is sent as typed, without trimming or checks, so an empty field is
                // still sent to the server.
                String code = verification_code_edittext.getText().toString();
                ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
                Call<VerifyResponse> call;

                // A number change sends the user token with the temporary number and country code;
                // sign-up sends only the code with the stored number.
                if (isChangePhoneNumber)
                {
                    String cc = UserHelpers.getUserCCTemp(ctx);
                    String phoneNumber = UserHelpers.getUserPhoneNumberTemp(ctx);
                    call = client.changeNumberVerification(UserHelpers.getUserToken(getActivity()), code, phoneNumber, cc);
                }
                else
                {
                    String cc = UserHelpers.getUserCC(ctx);
                    String phoneNumber = UserHelpers.getUserPhoneNumber(ctx);
                    call = client.verifyAuthyToken(code, phoneNumber, cc);
                }

                call.enqueue(new Callback<VerifyResponse>()
                {
                    @Override
                    public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response)
                    {
                        // This branch needs both HTTP success and the body's own success flag; if
                        // either fails, the error toast branch below runs.
                        if (response.isSuccessful() && response.body().isSuccessful())
                        {
                            Log.v("Download", "verify response successful");
                            // Set user token
                            UserHelpers.setUserToken(ctx, response.body().data.token);
                            // In both modes the token from the verify response replaces the stored
                            // one and is marked valid before anything else happens.
                            UserHelpers.setUserTokenValid(ctx, true);

                            if (isChangePhoneNumber)
                            {
                                // The verified new number becomes the user's number.
                                UserHelpers.setUserCC(ctx, UserHelpers.getUserCCTemp(ctx));
                                UserHelpers.setUserPhoneNumber(ctx, UserHelpers.getUserPhoneNumberTemp(ctx));
                                if (mListener != null)
                                    mListener.onNextPage();

                                d.cancel();
                            }
                            else
                            {
                                //Answers
                                Answers.getInstance().logSignUp(new SignUpEvent()
                                        .putSuccess(true));

                                // Download profile
                                Call<ProfileResponse> profileCall = client.profile(response.body().data.token);
                                // The profile is fetched with the token just returned, not one
                                // read from storage. If this call fails, the new token stays saved
                                // and marked valid.
                                profileCall.enqueue(new Callback<ProfileResponse>()
                                {
                                    @Override
                                    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response)
                                    {
                                        if (response.isSuccessful() && response.body().isSuccessful())
                                        {
                                            Log.v("Download", "profile response successful");
                                            // Save user locally
                                            UserHelpers.setUser(ctx, response.body().data);
                                            // The stored user is read back; if that yields null,
                                            // an empty User is saved so later reads still find an
                                            // object.
                                            User u = UserHelpers.getUser(ctx);

                                            if (u == null)
                                                UserHelpers.setUser(ctx, new User());

                                            // Photo sync and then video sync run off the main
                                            // thread, and only after both return is the advance
                                            // posted to the UI thread. A slow sync keeps the
                                            // progress dialog showing until it finishes.
                                            Thread thread = new Thread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    PhotoHelpers.quickSyncPhotosWithServer(ctx);
                                                    VideoHelpers.quickSyncVideosWithServer(ctx);

                                                    // post queues the runnable on the UI thread, where
                                                    // the listener call and dialog dismissal must run.
                                                    verification_code_edittext.post(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            if (mListener != null)
                                                                mListener.onNextPage();

                                                            d.cancel();
                                                        }
                                                    });
                                                }
                                            });

                                            thread.start();
                                        }
                                        else
                                        {
                                            Log.v("Error", "profile response not successful");
                                            // A rejected profile shows its own message, while a
                                            // network failure of the profile call below shows the
                                            // verify-code message.
                                            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_downloading_profile"), Toast.LENGTH_LONG).show();
                                            d.cancel();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ProfileResponse> call, Throwable t)
                                    {
                                        if (!Helpers.isNullOrEmpty(t.getMessage()))
                                            Log.d("Error", t.getMessage());

                                        Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_verifying_code"), Toast.LENGTH_LONG).show();
                                        d.cancel();
                                    }
                                });
                            }
                        }
                        else
                        {
                            //Answers
                            Answers.getInstance().logSignUp(new SignUpEvent()
                                    .putSuccess(false));

                            Log.v("Download", "verify response not successful");
                            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_verifying_code"), Toast.LENGTH_LONG).show();
                            d.cancel();
                        }
                    }

                    // Network or conversion failure of the verify call, in either mode: logs a
                    // failed sign-up, shows the verify error and closes the dialog.
                    @Override
                    public void onFailure(Call<VerifyResponse> call, Throwable t)
                    {
                        //Answers
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putSuccess(false));

                        // The throwable's message may be null or empty, so it is logged only when
                        // present.
                        if (!Helpers.isNullOrEmpty(t.getMessage()))
                            Log.d("Error", t.getMessage());

                        Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_verifying_code"), Toast.LENGTH_LONG).show();
                        d.cancel();
                    }
                });
            }
        });

        resend_code_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A number change resends to the new number, still kept apart until verified.
                String cc = isChangePhoneNumber ? UserHelpers.getUserCCTemp(getContext()) : UserHelpers.getUserCC(getContext());
                String phoneNumber = isChangePhoneNumber ? UserHelpers.getUserPhoneNumberTemp(getContext()) : UserHelpers.getUserPhoneNumber(getContext());
                // The selected language, or the default one, is sent along with the channel "sms".
                String locale = UserHelpers.getSelectedLanguageOrDefaultString(ctx);
                final Dialog d = Helpers.getProgressDialog(ctx);
                d.show();

                ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
                Call<RegisterResponse> call = client.resendAuthyToken("sms", phoneNumber, cc, locale);

                call.enqueue(new Callback<RegisterResponse>()
                {
                    @Override
                    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response)
                    {
                        if (response.isSuccessful() && response.body().isSuccessful())
                        {
                            Log.v("Download", "register response successful");
                            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "sms_resent_successfully"), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Log.v("Download", "register response not successful");
                            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_sending_sms"), Toast.LENGTH_LONG).show();
                        }

                        // Runs after either outcome of a completed response, so the dialog closes
                        // on success and on error alike.
                        d.cancel();
                    }

                    @Override
                    public void onFailure(Call<RegisterResponse> call, Throwable t)
                    {
                        if (!Helpers.isNullOrEmpty(t.getMessage()))
                            Log.d("Download", t.getMessage());

                        Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_sending_sms"), Toast.LENGTH_LONG).show();
                        d.cancel();
                    }
                });
            }
        });

        //Check permissions for receiving SMS
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            // Request code 1 tags this request in the activity's permission result. Without
            // RECEIVE_SMS the receiver gets no broadcasts, so the code has to be typed by hand.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    1);
        }

        return view;
    }

    /**
     * Throws a RuntimeException when the host lacks the page listener, then registers the SMS
     * receiver on the activity. onDetach undoes both steps, so each registration is paired with
     * one unregister.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof OnInitializationFragmentListener)
            mListener = (OnInitializationFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");

        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        getActivity().registerReceiver(mIntentReceiver, filter);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
        // This unregister matches the registration in onAttach; unregistering a receiver that is
        // not registered throws.
        getActivity().unregisterReceiver(mIntentReceiver);
    }


    /**
     * Fills the code field from incoming SMS. Each PDU is decoded into a message, and any body
     * containing "boys" in any letter case yields the text after its first colon.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
            {
                Bundle bundle = intent.getExtras();

                if (bundle != null)
                {
                    try
                    {
                        // If the "pdus" extra is missing, pdus is null, the length access throws,
                        // and the outer catch only prints the trace.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        SmsMessage[] msgs = new SmsMessage[pdus.length];

                        for (int i = 0; i < msgs.length; i++)
                        {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            String msgBody = msgs[i].getMessageBody();

                            // Take the numeric code after the colon of a message mentioning the app
                            if (msgBody.toLowerCase().contains("boys"))
                            {
                                // For "Boys code: 123456" this gives "123456". With no colon,
                                // indexOf returns -1 and the start becomes 0, so the whole trimmed
                                // body is taken and usually fails the parse.
                                String codeString = msgBody.substring(msgBody.indexOf(":") + 1).trim();

                                try
                                {
                                    // The parse only checks that the text is an int; the original
                                    // string is inserted, so leading zeros survive. Text with
                                    // non-digits, or a value beyond int range, is skipped. When
                                    // several messages in one broadcast match, each overwrites the
                                    // field and the last one wins.
                                    Integer.parseInt(codeString);
                                    verification_code_edittext.setText("");
                                    verification_code_edittext.append(codeString);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };
}
