/*
 * Plain fragment, based on the framework android.app.Fragment rather than the support one, that
 * only inflates the fragment_circle layout and holds no state or behaviour.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;

public class CircleFragment extends Fragment {


    public CircleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_circle, container, false);
    }

}
