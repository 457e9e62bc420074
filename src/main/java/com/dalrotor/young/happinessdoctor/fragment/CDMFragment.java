/*
 * Shows the fragment_cdm layout, whose RecyclerView is bound through ButterKnife, for one
 * call-record entry. The static oldman factory stores the entry in the arguments under key "data",
 * and onCreateView reads it back after binding. onDestroyView releases the binding.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.google.gson.Gson;

public class CDMFragment extends Fragment {


    @BindView(R.id.rv_cdm)
    RecyclerView mRvCdm;
    Unbinder unbinder;

    Gson gson = new Gson();
    AppContext ac = AppContext.getInstance();
    CallRecord.DataBean.ListBean oldman;

    public CDMFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the entry as a Serializable argument, so the system can recreate the fragment with
     * the same arguments through the empty constructor.
     */
    public static CDMFragment oldman(CallRecord.DataBean.ListBean oldman){
        Bundle extras = new Bundle();
        CDMFragment fragment = new CDMFragment();
        extras.putSerializable("data",oldman);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cdm, container, false);
        unbinder = ButterKnife.bind(this,v);
        // Relies on the fragment having been built by oldman, since getArguments() is read without
        // a null check.
        oldman = (CallRecord.DataBean.ListBean) getArguments().getSerializable("data");

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so the fragment holds no references into the destroyed view
        // hierarchy.
        unbinder.unbind();
    }

}
