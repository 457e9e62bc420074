/*
 * Shows one mixed list of clock records and medication guidance for the oldman entry passed in the
 * arguments. onCreateView requests the clock records first. Their response refills list and then
 * calls getDrugGuide, which requests the guidance and appends it to the same list. A
 * MedicineRecordAdapter is built and attached only when that second request finishes, on success
 * or on a network error. Both requests send the oldman id and the doctor id stored in the app
 * properties.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.MedicineGuide;
import com.dalrotor.young.happinessdoctor.base.bean.OldmanMedicineRecord;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineFragment extends Fragment {
    static final String TAG = "MedicineFragment";
    Unbinder unbinder;
    @BindView(R.id.rv_medicine_record)
    RecyclerView mRvMedicineRecord;
    MedicineRecordAdapter adapter;

    Gson gson = new Gson();
    AppContext ac = AppContext.getInstance();
    CallRecord.DataBean.ListBean oldman;
    /**
     * Shared by both responses: records go in first and guidance is appended after. The adapter's
     * constructor then sorts this same list object in place.
     */
    List<Object> list = new ArrayList<>();

    /**
     * Factory that stores the oldman entry under the key data; onCreateView reads it back from the
     * arguments, so the fragment has to be created through this method.
     */
    public static MedicineFragment oldman(CallRecord.DataBean.ListBean oldman) {
        Bundle args = new Bundle();
        MedicineFragment fragment = new MedicineFragment();
        args.putSerializable("data", oldman);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine, container, false);
        unbinder = ButterKnife.bind(this, view);
        oldman = ((CallRecord.DataBean.ListBean) getArguments().getSerializable("data"));
        mRvMedicineRecord.setLayoutManager(new LinearLayoutManager(getActivity()));

        PostFormBuilder builder = OkHttpUtils.post().url("https://service.example//api/Drug/getClockRecord");
        Map<String, String> params = API.getParams(
                "from=app",
                "oldman_id=" + oldman.getOldman_id(),
                "doctor_id=" + ac.getProperty("user.doctor_id")
        );
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This error path only logs. getDrugGuide is not reached, so no adapter is
                // attached from here.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // Returns if the view was destroyed before the response arrived.
                if (getView() == null) return;
                try {
                    JSONObject resp = new JSONObject(response);
                    Log.d(TAG, "GET_MEDICINE_RECORD onResponse: " + resp);
                    OldmanMedicineRecord record = gson.fromJson(resp.toString(), OldmanMedicineRecord.class);
                    // list is refilled here, so a view made again shows each entry once.
                    list.clear();
                    list.addAll(record.getData().getList());
                    // Chained here so that guidance is fetched only after the records are in list.
                    getDrugGuide();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        return view;
    }

    private void getDrugGuide() {
        PostFormBuilder builder = OkHttpUtils.post().url("https://service.example//api/doctor/doctorGetMedicationInstruction");
        Map<String, String> params = API.getParams(
                "from=app",
                "oldman_id=" + oldman.getOldman_id(),
                "doctor_id=" + ac.getProperty("user.doctor_id")
        );
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getView() == null) return;
                Log.d(TAG, "onError: " + e);
                AppContext.showToast("网络错误");
                // On a network error the records already in list are still shown, without
                // guidance.
                adapter = new MedicineRecordAdapter(list, getActivity());
                mRvMedicineRecord.setAdapter(adapter);
            }

            @Override
            public void onResponse(String response, int id) {
                if (getView() == null) return;
                try {
                    JSONObject resp = new JSONObject(response);
                    Log.d(TAG, "GET_OLDMAN_MEDICINE_GUIDE onResponse: " + resp);
                    MedicineGuide guide = gson.fromJson(resp.toString(), MedicineGuide.class);
                    // Guidance items are appended after the records; the adapter's sort then
                    // interleaves both kinds by time.
                    list.addAll(guide.getData().getList());
                    // A new adapter replaces any earlier one each time a guidance response
                    // arrives.
                    adapter = new MedicineRecordAdapter(list, getActivity());
                    mRvMedicineRecord.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
