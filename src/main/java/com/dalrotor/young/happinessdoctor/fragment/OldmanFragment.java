/*
 * Lists the elders bound to the signed-in doctor, ten per page, with pull-to-refresh,
 * load-on-scroll and a link to BindListActivity. initData() posts the current page to the server.
 * On a non-empty 200 reply it either builds a new OldmanAdapter (when list is null) or appends to
 * the existing one, then advances page. The adapter's call callback dials the elder's phone
 * directly and records the elder's id in MainActivity.currentOldmanId. Requests are tagged with
 * the fragment so onDestroy can cancel them, and each callback returns early once the view is
 * gone.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.MainActivity;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.BindListActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.dalrotor.young.happinessdoctor.base.view.EndLessOnScrollListener;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OldmanFragment extends Fragment {
    final static String TAG = "OldmanFragment";
    @BindView(R.id.rv_oldman)
    RecyclerView rvOldman;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_bind_list)
    LinearLayout mLlBindList;

    /**
     * This is the same object the adapter was built with, so it grows with each appended page and
     * its indices match adapter positions. null signals that the next non-empty reply must create
     * a new adapter.
     */
    List<CallRecord.DataBean.ListBean> list;
    /**
     * Page to request next. Only a non-empty 200 reply advances it, so after an empty page the
     * same number is requested again on the next scroll.
     */
    int page = 1;

    OldmanAdapter adapter;

    /**
     * Id of the elder last dialled from the list; it is also copied into MainActivity's static
     * field.
     */
    String callOldmanId;

    Unbinder unbinder;

    AppContext ac = AppContext.getInstance();

    /**
     * Read from AppContext when the view is created. The requests take the doctor id from
     * AppContext properties instead.
     */
    User user;

    public OldmanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oldman, container, false);
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvOldman.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page into a new adapter instead of appending the next one.
                page = 1;
                list = null;
                initData();
            }
        });

        user = ac.getLoginUser();
        // A new view starts again from the first page and gets its own adapter.
        page = 1;
        list = null;
        // The first load starts here, with page 1 and no adapter, before the scroll listener is
        // added.
        initData();

        rvOldman.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                // current_page from the listener is only logged; initData sends this fragment's
                // page field.
                Log.d(TAG, "onLoadMore: " + current_page);
                initData();
            }
        });

        mLlBindList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity here is the framework Fragment's method, since this class extends
                // android.app.Fragment.
                startActivity(new Intent(getActivity(), BindListActivity.class));
            }
        });

        return view;
    }


    private void initData() {
        OkHttpUtils
                .post()
                .url("https://manbing.example//api/doctor/getBindOldman")
                .tag(this)
                .params(API.getParams("from=app", "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "limit=10", "page=" + page))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This guards against replies that land after onDestroyView. ButterKnife's
                        // unbind has then set the bound views to null, so touching
                        // mSwipeRefreshLayout would fail.
                        if (getView() == null) return;
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast(e.toString());
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            if (jsonObject.getInt("code") == 200) {
                                // A new Gson is built for each reply. The whole JSON object is
                                // mapped onto CallRecord, whose data holds both the page list and
                                // the total returned by getAll().
                                CallRecord callRecord = new Gson().fromJson(jsonObject.toString(), CallRecord.class);
                                if (callRecord.getData().getList().size() > 0) {
                                    if (list == null) {
                                        Log.d(TAG, "oldman_count: " + callRecord.getData().getAll());
                                        // The total bound count is stored under "oldman_count"
                                        // only when a new adapter is created (first page, refresh
                                        // or new view). Later pages leave it unchanged.
                                        Hawk.put("oldman_count", callRecord.getData().getAll());

                                        list = callRecord.getData().getList();
                                        adapter = new OldmanAdapter(
                                                callRecord.getData().getList(),
                                                getActivity()
                                        );
                                        // The listener is set before setAdapter so every bound row
                                        // gets its call-icon handler. Later pages reuse this
                                        // adapter through add(), so this is the only place the
                                        // listener is attached.
                                        adapter.setOnCallclickListener(new OldmanAdapter.OnCallclickListener() {
                                            @Override
                                            public void onCallClick(View view, int position) {
                                                // position is the holder's layout position, which
                                                // indexes list correctly because list and the
                                                // adapter share one object.
                                                callOldmanId = list.get(position).getOldman_id();
                                                // The static MainActivity.currentOldmanId is set
                                                // before dialling, so it is set even when the
                                                // permission check below stops the call.
                                                MainActivity.currentOldmanId = callOldmanId;
                                                //直接拨号
                                                Intent intent = new Intent(Intent.ACTION_CALL);
                                                Uri data = Uri.parse("tel:" + list.get(position).getPhone());
                                                intent.setData(data);
                                                //检查是否获得了权限（Android6.0运行时权限）
                                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                                                        PackageManager.PERMISSION_GRANTED) {
                                                    //没有获得授权，退出方法
                                                    return;
                                                }
                                                // ACTION_CALL dials at once without showing a dialer
                                                // screen. When CALL_PHONE is not granted, the click
                                                // does nothing and no permission request is made
                                                // here.
                                                startActivity(intent);
                                            }
                                        });

                                        rvOldman.setAdapter(adapter);

                                    } else {
                                        Log.d(TAG, "onResponse: ");
                                        // add() appends into the list object the adapter was built
                                        // with, which list also points at.
                                        adapter.add(callRecord.getData().getList());
                                    }
                                    // page advances in both branches; for example, it goes from 1
                                    // to 2 after the first ten elders are shown.
                                    page++;
                                }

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
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests when the fragment is destroyed. onDestroyView only unbinds
        // views, so callbacks arriving between the two calls rely on the getView check.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
