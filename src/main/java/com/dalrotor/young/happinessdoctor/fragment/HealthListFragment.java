/*
 * Turns the BloodPressure list into one row map per reading for HealthAdapter, keeping the list's
 * order instead of reversing it as the chart does. For each reading it formats systolic and
 * diastolic pressure and heart rate, derives two further pressures, and picks a coloured dot by
 * comparing the reading against fixed thresholds.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.adapter.HealthAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthListFragment extends Fragment {

    @BindView(R.id.rv_health_data)
    RecyclerView mRvHealthData;

    HealthAdapter mHealthAdapter;
    /**
     * Each map carries the keys title through value4, plus date and point, which HealthAdapter
     * reads.
     */
    List<Map<String,Object>> data;
    List<BloodPressure.DataBean.ListBean> bloodPressureDataList;

    Unbinder unbinder;

    public static HealthListFragment bloodPressure(BloodPressure bloodPressure) {
        Bundle args = new Bundle();
        HealthListFragment healthListFragment = new HealthListFragment();
        args.putSerializable("data", bloodPressure);
        healthListFragment.setArguments(args);
        return healthListFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        bloodPressureDataList = ((BloodPressure) getArguments().getSerializable("data")).getData().getList();

        data = new ArrayList<>();

        mRvHealthData.setLayoutManager(new LinearLayoutManager(getActivity()));

        for (int i = 0; i < bloodPressureDataList.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", "收缩压/舒张压");
            // Each pressure is rounded on its own; 128.4 and 82.6 become "128 / 83 mmHg".
            item.put("value", Math.round(bloodPressureDataList.get(i).getSystolic_pressure()) + " / " + Math.round(bloodPressureDataList.get(i).getDiastolic_pressure()) + " mmHg");
            item.put("date", bloodPressureDataList.get(i).getAdd_time());
            item.put("title2", "心率");
            item.put("value2", Math.round(bloodPressureDataList.get(i).getHeart_rate()) + " 次/分钟");
            item.put("title3", "平均动脉压");
            // Diastolic plus one third of the gap; for 120/80 this gives 80 + 40/3 = 93.33, which
            // rounds to 93.
            item.put("value3", Math.round(bloodPressureDataList.get(i).getDiastolic_pressure()+Math.abs(bloodPressureDataList.get(i).getSystolic_pressure()-bloodPressureDataList.get(i).getDiastolic_pressure())/3) + " mmHg");
            item.put("title4", "脉压");
            // The absolute gap between the pressures; 120/80 gives 40.
            item.put("value4", Math.round(Math.abs(bloodPressureDataList.get(i).getSystolic_pressure()-bloodPressureDataList.get(i).getDiastolic_pressure())) + " mmHg");
            // The bands are tested in order, and both limits must hold for a band to match. Bounds
            // are inclusive, so 140/90 is green. A reading of 150/85 fails the first test on
            // systolic and becomes yellow, and 130/95 fails it on diastolic and also becomes
            // yellow.
            if ((bloodPressureDataList.get(i).getSystolic_pressure() <= 140f) && (bloodPressureDataList.get(i).getDiastolic_pressure() <= 90f)) {
                item.put("point", R.drawable.ic_lens_green_24dp);
            } else if ((bloodPressureDataList.get(i).getSystolic_pressure() <= 160f) && (bloodPressureDataList.get(i).getDiastolic_pressure() <= 100f)) {
                item.put("point", R.drawable.ic_lens_yellow_24dp);
            } else if ((bloodPressureDataList.get(i).getSystolic_pressure() <= 180f) && (bloodPressureDataList.get(i).getDiastolic_pressure() <= 110f)) {
                item.put("point", R.drawable.ic_lens_orange_24dp);
            } else {
                // Reached when systolic exceeds 180 or diastolic exceeds 110.
                item.put("point", R.drawable.ic_lens_red_24dp);
            }
            data.add(item);
        }

        // The adapter receives the fully built row list; rows are not rebuilt after this.
        mHealthAdapter = new HealthAdapter(data, getActivity());
        mRvHealthData.setAdapter(mHealthAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
