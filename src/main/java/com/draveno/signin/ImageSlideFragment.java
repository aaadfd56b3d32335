/*
 * Shows one full-size screenshot per slide. The newInstance factory stores the slide index in the
 * fragment's arguments, onCreate reads it back, and onCreateView picks one of seven drawables for
 * that index.
 */
package com.draveno.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.right2vote.app.R;

public class ImageSlideFragment extends Fragment{
    /**
     * Slide index from 0 to 6; stays 0 when no argument was given, so such a fragment shows the
     * first screen.
     */
    private int position;
    /**
     * The index travels in a Bundle so the framework can rebuild the fragment with the same index
     * after recreation.
     */
    public static ImageSlideFragment newInstance(int position) {
        ImageSlideFragment fragment = new ImageSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutPosId", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ImageSlideFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null &&  getArguments().containsKey("layoutPosId")) {
            position = getArguments().getInt("layoutPosId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be an ImageView, since each case casts the inflated view
        // directly.
        View v = inflater.inflate(R.layout.content_slider_image, container, false);

        // An index outside 0 to 6, such as 7, matches no case and leaves whatever image the layout
        // itself sets.
        switch(position) {

            case 0:
                ((ImageView)v).setImageResource(R.drawable.screen1);
                break;

            case 1:
                ((ImageView)v).setImageResource(R.drawable.screen2);
                break;

            case 2:
                ((ImageView)v).setImageResource(R.drawable.screen3);
                break;
            case 3:
                ((ImageView)v).setImageResource(R.drawable.screen4);
                break;
            case 4:
                ((ImageView)v).setImageResource(R.drawable.screen5);
                break;
            case 5:
                ((ImageView)v).setImageResource(R.drawable.screen6);
                break;
            case 6:
                ((ImageView)v).setImageResource(R.drawable.screen7);
                break;
        }

        return v;
    }
}
