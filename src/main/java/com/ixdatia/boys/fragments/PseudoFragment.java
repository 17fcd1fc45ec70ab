/*
 * Collects a nickname and an age and uploads them as an update to the stored user. The seek bar
 * writes the age into a non-clickable text field. The next button checks that both fields are
 * filled, copies them onto the stored User and sends it with the user token. On success it saves
 * the user returned by the server and tells the hosting activity to go to the next page. A
 * nickname left in static fields of InitializationActivity is used once to prefill the nickname
 * field and is then cleared.
 */
package com.ixdatia.boys.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.InitializationActivity;
import com.ixdatia.boys.interfaces.OnInitializationFragmentListener;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.UpdateResponse;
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
 */
public class PseudoFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the callbacks check it for null before moving to
     * the next page.
     */
    private OnInitializationFragmentListener mListener;

    public PseudoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pseudo, container, false);

        // ui elements
        final Button next_button = (Button) view.findViewById(R.id.next_button);
        TextView title_line_one = (TextView) view.findViewById(R.id.title_line_one);
        TextView title_line_two = (TextView) view.findViewById(R.id.title_line_two);
        final EditText pseudo_edittext = (EditText) view.findViewById(R.id.pseudo_edittext);
        final EditText date_of_birth_edittext = (EditText) view.findViewById(R.id.date_of_birth_edittext);
        AppCompatSeekBar date_of_birth_seekbar = (AppCompatSeekBar) view.findViewById(R.id.date_of_birth_seekbar);

        // set language things
        title_line_one.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"pseudo_title_line_one"));
        title_line_two.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"pseudo_title_line_two"));
        pseudo_edittext.setHint(IdsHelpers.getPropertyNameFromID(getActivity(),"pseudo_hint"));
        date_of_birth_edittext.setHint(IdsHelpers.getPropertyNameFromID(getActivity(),"date_of_birth"));
        next_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"next_button"));

        // Captured here so the callbacks use the activity that built the view rather than calling
        // getActivity when the reply arrives.
        final Context ctx = getActivity();

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order, so only the first empty field gets an error, and the
                // nickname is checked before the age.
                if(Helpers.isNullOrEmpty(pseudo_edittext.getText().toString())){
                    pseudo_edittext.setError(IdsHelpers.getPropertyNameFromID(getActivity(),"fill_pseudo"));
                } else if(Helpers.isNullOrEmpty(date_of_birth_edittext.getText().toString())){
                    date_of_birth_edittext.setError("");
                } else {

                    // The field holds an age in years, not a date: the seek bar below writes
                    // progress plus 18 into it.
                    int age = Integer.parseInt(date_of_birth_edittext.getText().toString());

                    // The stored user is changed locally first and then sent whole in the update
                    // request.
                    final User u = UserHelpers.getUser(ctx);
                    u.setNickname(pseudo_edittext.getText().toString());
                    u.setAge(age);

                    final Dialog d = Helpers.getProgressDialog(ctx);
                    d.show();

                    ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
                    Call<UpdateResponse> call = client.update(
                            UserHelpers.getUserToken(ctx),
                            u
                    );
                    call.enqueue(new Callback<UpdateResponse>() {
                        @Override
                        public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                            // On success the server's copy of the user replaces the local one, so
                            // any fields the server changed are kept.
                            if (response.isSuccessful() && response.body().isSuccessful()) {
                                UserHelpers.setUser(ctx,response.body().data);
                                if (mListener != null) {
                                    mListener.onNextPage();
                                }
                            } else {
                                Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx,"user_info_upload_error"), Toast.LENGTH_LONG).show();
                            }
                            // The dialog is closed on both the success and the error path.
                            d.cancel();
                        }

                        @Override
                        public void onFailure(Call<UpdateResponse> call, Throwable t) {
                            // Log error here since request failed
                            if (!Helpers.isNullOrEmpty(t.getMessage())) {
                                Log.d("Error", t.getMessage());
                            }
                            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx,"user_info_upload_error"), Toast.LENGTH_LONG).show();
                            d.cancel();
                        }
                    });

                }
            }
        });

        // Progress maps straight to age: progress 0 shows 18 and progress 7 shows 25. The top age
        // depends on the bar's maximum set in the layout.
        date_of_birth_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // seekbar starts at age 18
                date_of_birth_edittext.setText(Integer.toString(progress + 18));
                // Clears any error left from pressing next with an empty age, now that the field
                // has a value.
                date_of_birth_edittext.setError(null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Clicks and long clicks on the age field are turned off, leaving the seek bar as its
        // input.
        date_of_birth_edittext.setClickable(false);
        date_of_birth_edittext.setLongClickable(false);

        // The prefill runs only when the flag is set and the name is not empty. Both are reset
        // afterwards, so recreating the view does not fill the name again.
        if (InitializationActivity.shouldSetNickName && !InitializationActivity.nickName.equalsIgnoreCase("")) {
            pseudo_edittext.setText(InitializationActivity.nickName);
            InitializationActivity.shouldSetNickName = false;
            InitializationActivity.nickName = "";
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement OnInitializationFragmentListener throws
        // at once.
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
        // Cleared so late update replies skip the page change instead of calling a detached
        // activity.
        mListener = null;
    }



}
