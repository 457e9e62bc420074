/*
 * Shows one patient's health-data menu and routes each tap to a screen for that reading. The
 * patient arrives in the fragment arguments set by oldman() and is read back in onCreateView, so
 * every click handler shares it. Normal and dynamic blood pressure open their screens with only
 * the patient id, while blood sugar, blood oxygen and ECG are first fetched by getHealthData(),
 * parsed into their bean class and put into the intent.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.HealthDataListActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanNormalHealthActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.BloodOxygen;
import com.dalrotor.young.happinessdoctor.base.bean.BloodSugar;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.ECG;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patient's health data entries: normal and dynamic blood pressure, blood sugar, blood oxygen
 * and ECG, each opening its own screen.
 */
public class OldmanHealthFragment extends Fragment {
    final static String TAG = "OldmanHealthFragment";
    /**
     * Argument key for the patient; getSerializable in onCreateView must use the same key.
     */
    final static private String oldman_key = "data";

    /**
     * Taken at construction; it supplies the doctor_id sent with every fetch.
     */
    AppContext ac = AppContext.getInstance();
    CallRecord.DataBean.ListBean oldman;

    /**
     * Builds the fragment with the patient in its arguments, which the framework keeps across
     * recreation, unlike a plain field.
     */
    public static OldmanHealthFragment oldman(CallRecord.DataBean.ListBean oldman) {
        Bundle args = new Bundle();
        OldmanHealthFragment fragment = new OldmanHealthFragment();
        args.putSerializable(oldman_key, oldman);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oldman_health, container, false);
        // Requires creation through oldman(): without arguments, getArguments() is null and this
        // line throws.
        oldman = (CallRecord.DataBean.ListBean) getArguments().getSerializable(oldman_key);

        view.findViewById(R.id.tv_normal_bloodpressure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OldmanNormalHealthActivity.class);
                intent.putExtra("oldman_id", oldman.getOldman_id());
                startActivity(intent);
            }
        });
        // Opens the same list screen as the fetched readings, but with type bloodpressure and no
        // data bundle.
        view.findViewById(R.id.tv_bloodpressure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HealthDataListActivity.class);
                intent.putExtra("type", "bloodpressure");
                intent.putExtra("oldman_id", oldman.getOldman_id());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_bloodsugar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these three taps starts a network request; the screen opens only once a
                // code 200 answer arrives.
                getHealthData("getBloodSugar", "bloodsugar", BloodSugar.class);
            }
        });
        view.findViewById(R.id.tv_bloodoxygen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHealthData("getBloodOxygen", "bloodoxygen", BloodOxygen.class);
            }
        });
        view.findViewById(R.id.tv_ecg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHealthData("getECG", "ecg", ECG.class);
            }
        });
        return view;
    }

    /**
     * Fetches one kind of reading and hands the parsed bean to HealthDataListActivity inside the
     * "data" Bundle, under "data".
     */
    private void getHealthData(String api, final String type, final Class<? extends Serializable> beanClass) {
        // Posts oldman_id and doctor_id along with from=app; doctor_id is read from the app's
        // stored properties under user.doctor_id.
        OkHttpUtils.post()
                .url("https://api.example//api/doctor/" + api)
                .params(API.getParams("from=app", "oldman_id=" + oldman.getOldman_id(),
                        "doctor_id=" + ac.getProperty("user.doctor_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only logs and shows a 网络错误 toast; no screen opens.
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            // Any code other than 200 shows the server's msg text instead of
                            // opening the list.
                            if (res.getInt("code") == 200) {
                                Bundle bundle = new Bundle();
                                // Gson parses the whole response into the requested class, so a
                                // getECG answer becomes an ECG object.
                                bundle.putSerializable("data", new Gson().fromJson(res.toString(), beanClass));
                                Intent intent = new Intent(getActivity(), HealthDataListActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("oldman_id", oldman.getOldman_id());
                                intent.putExtra("data", bundle);
                                startActivity(intent);
                            } else {
                                AppContext.showToast(res.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
