/*
 * Fetches the signed-in doctor's bound patients in one POST, parses the reply with Gson into
 * CallRecord beans, and shows them as rows with a name and an avatar. The list field is filled
 * only on a 200 reply, and the adapter is created at that same point, so the adapter never reads
 * the list before it exists. A row tap forwards the chosen bean, together with the caller's "page"
 * extra, to OldmanDetailActivity.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the doctor's bound patients; a tap opens the patient on the tab named by the "page" extra.
 */
public class OlamanActivity extends BaseActivity {
    static final String TAG = "OlamanActivity";

    RecyclerView mRvOldman;
    /**
     * Null until the first successful reply. The adapter and the click handler both read it.
     */
    List<CallRecord.DataBean.ListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olaman);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("选择患者");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mRvOldman = (RecyclerView) findViewById(R.id.rv_oldman);
        mRvOldman.setLayoutManager(new LinearLayoutManager(this));
        mRvOldman.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        getOldmanList();
    }

    private void getOldmanList() {
        // The parameters are "key=value" strings. The doctor id comes from the value stored at
        // sign-in and becomes the text "null" if none is stored. Only page 1 with a limit of 100
        // is requested, so patients beyond the first 100 are not listed.
        OkHttpUtils.post()
                .url("https://manbing.example//api/doctor/getBindOldman")
                .params(API.getParams("from=app", "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "limit=100", "page=1"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the code only logs and shows a toast. The list
                        // stays null and no adapter is set.
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            // The whole reply is handed to Gson as text so the bean tree maps
                            // data.list. Any other code shows the server's msg instead.
                            if (res.getInt("code") == 200) {
                                list = new Gson().fromJson(res.toString(), CallRecord.class).getData().getList();
                                mRvOldman.setAdapter(new OldmanListAdapter());
                            } else {
                                AppContext.showToast(res.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks code or msg, lands here, and the
                            // screen stays without an adapter.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wraps the bean in a Bundle under "data", inside an extra also named "data". The page index
     * defaults to 0 when the caller set none.
     */
    private void goToOldmanDetail(CallRecord.DataBean.ListBean oldman) {
        Intent intent = new Intent(this, OldmanDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", oldman);
        intent.putExtra("data", bundle);
        intent.putExtra("page", getIntent().getIntExtra("page", 0));
        startActivity(intent);
    }

    /**
     * Uses a plain anonymous ViewHolder and looks up the views on every bind, reading rows from
     * the activity's list field.
     */
    class OldmanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(OlamanActivity.this)
                    .inflate(R.layout.item_olaman, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_oldman_name)).setText(list.get(position).getName());
            // The thumbnail path is appended to a fixed base address. A placeholder shows while
            // the image loads, and the bitmap is cropped to a circle.
            Glide.with(OlamanActivity.this)
                    .load("https://manbing.example/" + list.get(position).getThumb_path())
                    .placeholder(R.drawable.ic_account_circle_24dp)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(OlamanActivity.this).getBitmapPool()))
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_oldman_avatar));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time instead of capturing position, so the
                    // tap resolves against the row's current place.
                    goToOldmanDetail(list.get(holder.getLayoutPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
