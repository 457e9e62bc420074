/*
 * Shows medicine names fetched from the server. A tap stores the chosen medicine in Hawk with
 * frequency "1" and dose "1片", then closes the screen. The fetch runs once per onCreate and fills
 * both the medicines list and the names shown.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.bean.MedicineGuide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a medicine for EditMedicineFragment, which reads it from Hawk "new_medicine" on resume.
 */
public class MedicineListActivity extends BaseActivity {
    static final String TAG = "MedicineListActivity";

    ListView lvMedicine;
    /**
     * Null until a successful reply. Its order matches the names in the adapter, so a list
     * position is also an index here.
     */
    List<MedicineGuide.DataBean.ListBean.MedicineInfoBean> medicines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lvMedicine = (ListView) findViewById(R.id.lv_medicine);
        // Set before any data arrives. There are no rows until the adapter is set in onResponse,
        // so no tap can reach a null list.
        lvMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position lines up with medicines because the names were added in the same
                // order.
                MedicineGuide.DataBean.ListBean.MedicineInfoBean medicine = medicines.get(position);
                // These defaults overwrite any frequency or dose the server sent.
                medicine.setFrequency("1");
                medicine.setDose("1片");
                // Replaces any value already stored under "new_medicine".
                Hawk.put("new_medicine", medicine);
                finish();
            }
        });
        getMedicineList();
    }

    private void getMedicineList() {
        OkHttpUtils.post()
                .url("https://api.example//api/drug/getMedicineList")
                .params(API.getParams("from=app"))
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
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            // A non-200 code shows msg and leaves the list empty.
                            if (res.getInt("code") != 200) {
                                AppContext.showToast(res.getString("msg"));
                                return;
                            }
                            // Only data.list is converted. The TypeToken keeps the element type
                            // that erasure would otherwise lose. For example, a reply with code
                            // 200 whose data.list holds one item named "A" gives one medicine and
                            // the names ["A"].
                            medicines = new Gson().fromJson(res.getJSONObject("data").getJSONArray("list").toString(),
                                    new TypeToken<List<MedicineGuide.DataBean.ListBean.MedicineInfoBean>>() {
                                    }.getType());
                            List<String> names = new ArrayList<>();
                            // An empty list sets an adapter with no rows.
                            for (MedicineGuide.DataBean.ListBean.MedicineInfoBean medicine : medicines) {
                                names.add(medicine.getName());
                            }
                            // MedicineListActivity.this is needed because this code runs inside
                            // the anonymous callback.
                            lvMedicine.setAdapter(new ArrayAdapter<>(MedicineListActivity.this,
                                    android.R.layout.simple_list_item_1, names));
                        } catch (JSONException e) {
                            // A malformed reply is printed only, and the list stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
