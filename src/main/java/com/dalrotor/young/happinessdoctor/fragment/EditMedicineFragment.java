/*
 * Lets a doctor edit one patient's medication list and a free-text guidance, then upload them.
 * medicineList can come from three places: the saved instruction loaded by getMedicineGuide, a
 * list delivered by EventBus while the fragment is started, and a single medicine found in Hawk
 * under "new_medicine" when onResume runs after the add button opened MedicineListActivity. The
 * save button joins the ids, frequencies and doses of that list into comma-separated parameters
 * and sends them with the guidance typed into a header view shown above the list.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.MedicineListActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.MedicineGuide;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMedicineFragment extends Fragment {

    static final String TAG = "EditMedicineFragment";
    @BindView(R.id.rv_medicine)
    RecyclerView mRvMedicine;
    @BindView(R.id.bt_save)
    Button mBtSave;
    Gson gson = new Gson();
    CallRecord.DataBean.ListBean oldman;
    @BindView(R.id.bt_add_medicine)
    Button mBtAddMedicine;
    /**
     * Last parsed load response; only the first entry of its list is used.
     */
    MedicineGuide medicineGuide;
    /**
     * Backs both the adapter and the save handler; the load callback and the event handler replace
     * it, while onResume creates it or appends through the adapter.
     */
    List<MedicineGuide.DataBean.ListBean.MedicineInfoBean> medicineList;
    /**
     * Header holding the guidance field; inflated once in onCreateView and attached to whichever
     * adapter gets created.
     */
    View llMedicineGuide;
    EditText etMedicineGuide;
    MedicineAdapter mMedicineAdapter;
    AppContext ac = AppContext.getInstance();
    Unbinder unbinder;

    /**
     * Stores the patient under key "data" so onCreateView can read it back from the arguments.
     */
    public static EditMedicineFragment oldman(CallRecord.DataBean.ListBean oldman) {
        Bundle args = new Bundle();
        EditMedicineFragment fragment = new EditMedicineFragment();
        args.putSerializable("data", oldman);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and replaces the list that save reads with the one carried by the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Log.d(TAG, "onMessageEvent: " + messageEvent);
        medicineList = messageEvent.medicineList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_medicine, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Clears any leftover entry so the first onResume does not add a medicine picked for an
        // earlier screen.
        Hawk.delete("new_medicine");
        oldman = (CallRecord.DataBean.ListBean) getArguments().getSerializable("data");
        mBtAddMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MedicineListActivity.class));
            }
        });
        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any medicine only a toast asking for one is shown. Otherwise each
                // substring below removes the last character.
                if (medicineList == null || medicineList.size() == 0) {
                    AppContext.showToast("请为患者添加药品");
                    return;
                }
                // For two medicines with ids 3 and 7, the loop builds "3,7," and the substring
                // sends "3,7"; count and dose follow the same pattern, one entry per medicine in
                // list order.
                String medicineId = "";
                String count = "";
                String dose = "";
                for (int i = 0; i < medicineList.size(); i++) {
                    medicineId = medicineId + medicineList.get(i).getMedicine_id() + ",";
                    count = count + medicineList.get(i).getFrequency() + ",";
                    dose = dose + medicineList.get(i).getDose() + ",";
                }
                Log.d(TAG, "onClick: " + medicineId);
                Log.d(TAG, "onClick: " + count);
                Log.d(TAG, "onClick: " + dose);
                // etMedicineGuide is assigned further down in onCreateView, but before any click
                // can reach this handler.
                OkHttpUtils
                        .post()
                        .url("https://api.example//api/doctor/uploadMedicationInstruction")
                        .params(API.getParams("from=app",
                                "doctor_id=" + ac.getProperty("user.doctor_id"),
                                "oldman_id=" + oldman.getOldman_id(),
                                "medicine_ids=" + medicineId.substring(0, medicineId.length() - 1),
                                "count_ids=" + count.substring(0, count.length() - 1),
                                "dose_ids=" + dose.substring(0, dose.length() - 1),
                                "guidance=" + etMedicineGuide.getText()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e);
                                AppContext.showToast("网络错误");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + object);
                                    AppContext.showToast(object.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // The request is asynchronous, so the layout manager and header set up below are ready
        // before its callback assigns an adapter.
        getMedicineGuide();
        mRvMedicine.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMedicine.setItemAnimator(new DefaultItemAnimator());
        // Inflated against the RecyclerView for its layout params but not attached; setHeaderView
        // on the adapter is what shows it.
        llMedicineGuide = LayoutInflater.from(getActivity()).inflate(R.layout.header_input, mRvMedicine, false);
        etMedicineGuide = (EditText) llMedicineGuide.findViewById(R.id.et_medicine_guide);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + Hawk.get("new_medicine"));
        // With no list yet, a new one-element list gets a fresh adapter with the header; otherwise
        // the medicine is appended through the adapter's add. Deleting the key afterwards keeps
        // the same medicine from being added again on the next resume.
        if (Hawk.get("new_medicine") != null) {
            if (medicineList == null) {
                medicineList = new ArrayList<>();
                medicineList.add((MedicineGuide.DataBean.ListBean.MedicineInfoBean) Hawk.get("new_medicine"));

                mMedicineAdapter = new MedicineAdapter(medicineList, getActivity());
                mRvMedicine.setAdapter(mMedicineAdapter);
                mMedicineAdapter.setHeaderView(llMedicineGuide);
            } else {
                mMedicineAdapter.add((MedicineGuide.DataBean.ListBean.MedicineInfoBean) Hawk.get("new_medicine"));
            }
            Hawk.delete("new_medicine");
        }
    }

    /**
     * Fetches the saved instruction for this doctor and patient. Only a non-empty list makes the
     * first entry's medicines become medicineList, with a new adapter and header, and puts its
     * guidance in the header field; an empty list leaves the RecyclerView without an adapter until
     * onResume creates one.
     */
    private void getMedicineGuide() {
        OkHttpUtils
                .post()
                .url("https://api.example//api/doctor/doctorGetMedicationInstruction")
                .params(API.getParams("from=app",
                        "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "oldman_id=" + oldman.getOldman_id()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply can arrive after the views were unbound; this stops the
                        // callback from using null fields.
                        if (getView() == null) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + object);
                            medicineGuide = gson.fromJson(object.toString(), MedicineGuide.class);
                            if (medicineGuide.getData().getList().size() > 0) {
                                medicineList = medicineGuide.getData().getList().get(0).getMedicine_info();
                                mMedicineAdapter = new MedicineAdapter(medicineList, getActivity());
                                mRvMedicine.setAdapter(mMedicineAdapter);
                                mMedicineAdapter.setHeaderView(llMedicineGuide);
                                etMedicineGuide.setText(medicineGuide.getData().getList().get(0).getGuidance());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the load callback's getView check covers replies that arrive
        // afterwards.
        unbinder.unbind();
    }
}
