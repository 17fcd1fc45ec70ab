/*
 * Shows one page of a tutorial slider: an image, a title and a text chosen by the page number
 * passed to newInstance. onCreate reads the number from the arguments. onCreateView then picks the
 * drawable and the two text keys for pages one to five.
 */
package com.ixdatia.boys.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.utils.IdsHelpers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SliderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SliderFragment extends Fragment {
    // argument key for the page number
    private static final String ARG_PAGE_NUM = "param1";

    /**
     * Page number from the arguments, counting from 1; it stays 0 when the fragment has no
     * arguments.
     */
    private int mPageNum;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SliderFragment.
     */
    public static SliderFragment newInstance(int pageNum) {
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so the page number is kept when the system recreates the
        // fragment.
        args.putInt(ARG_PAGE_NUM, pageNum);
        fragment.setArguments(args);
        return fragment;
    }

    public SliderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mPageNum = getArguments().getInt(ARG_PAGE_NUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_slider, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView text = (TextView)view.findViewById(R.id.text);

        // Only 1 through 5 are handled. Any other value, such as 0 or 6, matches no case, and the
        // views keep whatever the layout gives them.
        switch(mPageNum){
            // Each case sets the image and fetches the title and text by keys that follow one
            // pattern, with the page number spelled out.
            case 1:
                image.setImageResource(R.drawable.slider_page_one);
                title.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_one_title"));
                text.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_one_text"));
                break;
            case 2:
                image.setImageResource(R.drawable.slider_page_two);
                title.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_two_title"));
                text.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_two_text"));
                break;
            case 3:
                image.setImageResource(R.drawable.slider_page_three);
                title.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_three_title"));
                text.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_three_text"));
                break;
            case 4:
                image.setImageResource(R.drawable.slider_page_four);
                title.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_four_title"));
                text.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_four_text"));
                break;
            case 5:
                image.setImageResource(R.drawable.slider_page_five);
                title.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_five_title"));
                text.setText(IdsHelpers.getPropertyNameFromID(getActivity(),"tutorial_slide_five_text"));
                break;
        }

        // The view is returned whether or not a case matched, so an unknown page number still
        // shows the bare layout.
        return view;
    }

}
