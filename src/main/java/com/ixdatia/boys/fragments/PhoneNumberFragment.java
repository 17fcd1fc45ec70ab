/*
 * Shows a screen where the user enters a phone number and a country code and asks the server to
 * send a code by SMS. A text watcher enables the button once more than four characters are typed.
 * The click handler strips one leading zero, then calls either changeNumber with the user's token
 * or registerNewUser, depending on the flag read from the arguments in onCreate. On a successful
 * reply it stores the number and country code and asks the hosting activity, held since onAttach,
 * to move to the next page.
 */
package com.ixdatia.boys.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.ixdatia.boys.R;
import com.ixdatia.boys.interfaces.OnInitializationFragmentListener;
import com.ixdatia.boys.models.responses.RegisterResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PhoneNumberFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PhoneNumberFragment extends Fragment {

    private OnInitializationFragmentListener mListener;
    /**
     * Chooses between the number-change and the new-user path; it is read from the fragment
     * arguments in onCreate and stays false until then.
     */
    private Boolean isChangePhoneNumber = false;

    public PhoneNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     *
     * @return A new instance of fragment PhoneNumberFragment.
     */
    public static PhoneNumberFragment newInstance(Boolean isChangePhoneNumber) {
        PhoneNumberFragment myFragment = new PhoneNumberFragment();

        Bundle args = new Bundle();
        // Stored in the arguments rather than only in a field, so the value is still there when
        // the system recreates the fragment from its arguments.
        args.putBoolean("isChangePhoneNumber", isChangePhoneNumber);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance.
        this.isChangePhoneNumber = getArguments().getBoolean("isChangePhoneNumber", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_phone_number, container, false);

        final Button receive_code_button = (Button) view.findViewById(R.id.receive_code_button);
        final EditText phone_number_edittext = (EditText) view.findViewById(R.id.phone_number_edittext);
        TextView enter_number_instructions_textview = (TextView)view.findViewById(R.id.enter_number_instructions_textview);
        final CountryCodePicker ccp = (CountryCodePicker) view.findViewById(R.id.ccp);

        // Labels and the hint come from IdsHelpers by key instead of from string resources.
        enter_number_instructions_textview.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"receive_code_instructions"));
        receive_code_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"receive_code_button"));
        phone_number_edittext.setHint(IdsHelpers.getPropertyNameFromID(getActivity(),"my_number_hint"));

        phone_number_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays disabled until more than four characters are entered: "1234"
                // leaves it disabled, "12345" enables it.
                if(s.length() > 4){
                    receive_code_button.setEnabled(true);
                }else{
                    receive_code_button.setEnabled(false);
                }
            }
        });

        // ctx for success and fail blocks.
        final Context ctx = getActivity();

        receive_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time, so the country and number used are the ones shown
                // when the button is pressed.
                final String cc = ccp.getSelectedCountryCode();
                final String number = phone_number_edittext.getText().toString();
                String locale = UserHelpers.getSelectedLanguageOrDefaultString(ctx);
                // drop a leading zero from the local number
                final String phoneNumber;
                // For example "0612345678" becomes "612345678". Only the first zero is removed, so
                // "00123" becomes "0123", and an empty string is left as is.
                if(number.length() > 0 && number.charAt(0) == '0'){
                    phoneNumber = number.substring(1);
                } else {
                    phoneNumber = number;
                }

                // The progress dialog is closed in both callbacks below, so it stays up until the
                // server answers or the request fails.
                final Dialog d = Helpers.getProgressDialog(ctx);
                d.show();

                // A new client is created on each click. Both calls send "sms" first, and
                // changeNumber also needs the stored user token.
                ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
                Call<RegisterResponse> call;

                // send the version (sms) and the phone number
                if (isChangePhoneNumber) {
                    // if this is a number change
                    call = client.changeNumber(
                            UserHelpers.getUserToken(getActivity()),
                            "sms",
                            phoneNumber,
                            cc,
                            locale
                    );
                } else {
                    // if this is a new user
                    call = client.registerNewUser(
                            "sms",
                            phoneNumber,
                            cc,
                            locale
                    );
                }
                // enqueue returns at once; one of the two callbacks below runs when the request
                // ends.
                call.enqueue(new Callback<RegisterResponse>() {
                    @Override
                    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                        // Both the HTTP status and the body's own success flag must pass; a
                        // successful HTTP reply whose body reports failure still leads to the
                        // error toast.
                        if (response.isSuccessful() && response.body().isSuccessful()) {
                            Log.v("Download", "register response successful");
                            // A number change stores the values through the temporary setters; a
                            // new user's values go through the regular setters.
                            if (isChangePhoneNumber) {
                                UserHelpers.setUserCCTemp(ctx,cc);
                                UserHelpers.setUserPhoneNumberTemp(ctx,phoneNumber);
                            } else {
                                UserHelpers.setUserCC(ctx,cc);
                                UserHelpers.setUserPhoneNumber(ctx,phoneNumber);
                            }

                            // mListener is null once the fragment has been detached; in that case
                            // the reply is stored but no page change happens.
                            if (mListener != null) {
                                mListener.onNextPage();
                            }
                        } else {
                            Log.v("Download", "register response not successful");
                            // getActivity() can be null by the time the reply comes back, so ctx,
                            // the activity captured when the view was built, is used.
                            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_sending_sms"), Toast.LENGTH_LONG).show();
                        }
                        d.cancel();
                    }

                    // Called when the request could not be made or the reply could not be read.
                    // The user sees the same toast as for a rejected reply.
                    @Override
                    public void onFailure(Call<RegisterResponse> call, Throwable t) {
                        // Log error here since request failed
                        if (!Helpers.isNullOrEmpty(t.getMessage())) {
                            Log.d("Error", t.getMessage());
                        }
                        Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_sending_sms"), Toast.LENGTH_LONG).show();
                        d.cancel();
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement OnInitializationFragmentListener, otherwise
        // attaching fails at once with a RuntimeException.
        if (context instanceof OnInitializationFragmentListener) {
            mListener = (OnInitializationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that replies arriving later do not call into an activity the fragment is no
        // longer attached to.
        mListener = null;
    }
}
