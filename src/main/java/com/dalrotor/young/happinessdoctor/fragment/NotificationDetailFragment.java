/*
 * Shows a paged list of notifications for the status given in its arguments, loading the first
 * page and then more pages on resume, on scrolling near the end, and on pull-to-refresh. The first
 * non-empty page becomes the list and creates the adapter; later pages are appended through that
 * adapter, which holds the same list. Between onStart and onStop it receives MessageEvents from
 * the activity, and only the status-1 fragment acts on them by switching read mode, selecting all
 * rows or marking the ticked rows read. Tapping a row fetches that person's binding record to open
 * the detail screen, and marks all of that person's status-1 notifications read in a single
 * request.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;
import com.dalrotor.young.happinessdoctor.base.bean.Notification;
import com.dalrotor.young.happinessdoctor.base.view.EndLessOnScrollListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailFragment extends Fragment {

    /**
     * Supplies the "user.doctor_id" property that is sent with every request here.
     */
    AppContext ac = AppContext.getInstance();
    @BindView(R.id.rv_oldman)
    RecyclerView mRvNotification;
    Unbinder unbinder;
    final String TAG = "Notification";

    /**
     * Null means no page has been received since the view was created or refreshed; the next
     * non-empty response then becomes the list.
     */
    List<Notification.DataBean.ListBean> list;
    NotificationAdapter mNotificationAdapter;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    Gson gson;
    /**
     * The next page to request. It starts at 1, goes back to 1 on pull-to-refresh and on a new
     * view, and advances only after a non-empty response.
     */
    int page;
    /**
     * Mirrors the read-mode flag from the last activity event.
     */
    boolean isReadMode = false;

    @BindView(R.id.ll_bind_list)
    LinearLayout mLlBindList;

    public NotificationDetailFragment() {
        page = 1;
    }

    /**
     * Every request and event check reads status back from these arguments, so the fragment needs
     * them to be set.
     */
    public static NotificationDetailFragment status(int status) {
        Bundle args = new Bundle();
        NotificationDetailFragment fragment = new NotificationDetailFragment();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registering here and unregistering in onStop means events posted while the fragment is
     * stopped never reach it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event.from.equals("activity")) {
            if (getArguments().getInt("status") == 1) {
                if (mNotificationAdapter != null) {
                    // Read mode is applied first, so select-all and mark-read act on rows already
                    // rebound for that mode.
                    mNotificationAdapter.isReadMode(event.isReadMode);
                    isReadMode = event.isReadMode;
                    if (isReadMode && !event.setRead) {
                        // Select-all is forwarded only while read mode is on, and not with
                        // mark-read, which acts on the ticked rows and then clears them.
                        mNotificationAdapter.isSelectAll(event.isSelectAll);
                    }
                    if (event.setRead) {
                        mNotificationAdapter.setRead();
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_oldman, container, false);
        unbinder = ButterKnife.bind(this, v);

        mLlBindList.setVisibility(View.GONE);
        // A new view starts again from the first page and gets its own adapter.
        page = 1;
        list = null;

        // The same layout manager is handed to the endless-scroll listener, which uses it to tell
        // when the end of the list is near.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRvNotification.setLayoutManager(mLinearLayoutManager);
        //设置Item默认动画
        mRvNotification.setItemAnimator(new DefaultItemAnimator());


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // After a refresh, a non-empty response builds a new adapter that replaces the old one. An
        // empty response leaves the old adapter on screen while list stays null.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                list = null;
                getPushList(getArguments().getInt("status"));
            }
        });

        // Created here so it exists before any response arrives, since onResume, which sends the
        // first request, runs after onCreateView.
        gson = new Gson();
        // currentPage is only logged; the fragment's own page field decides which page is
        // requested.
        mRvNotification.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d(TAG, "onLoadMore: " + currentPage);
                getPushList(getArguments().getInt("status"));
            }
        });

        return v;
    }

    /**
     * The null check covers responses that arrive after onDestroyView, when unbinding has cleared
     * the view fields.
     */
    private void cancelRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    /**
     * Requests whatever page is current. The first time that is page 1; on returning after pages
     * have loaded, it asks for the next page and appends it.
     */
    @Override
    public void onResume() {
        super.onResume();

        getPushList(getArguments().getInt("status"));
    }

    /**
     * Requests 10 notifications of the given status for the current page and doctor.
     */
    private void getPushList(int status) {
        OkHttpUtils
                .post()
                .url("https://api.example//api/push_info/getOldmanListByPush")
                .params(API.getParams("from=app",
                        "status=" + status,
                        "limit=10",
                        "page=" + page,
                        "doctor_id=" + ac.getProperty("user.doctor_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_NOTIFICATION onError: " + e);
                        cancelRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If the view is gone, the response is dropped and page does not advance.
                        if (getView() == null) return;
                        cancelRefresh();
                        try {
                            JSONObject json = new JSONObject(response);
                            Log.d(TAG, "GET_NOTIFICATION onResponse: " + json);

                            if (json.getInt("code") == 200) {
                                Notification notification = gson.fromJson(json.toString(), Notification.class);
                                // Page advances only on a non-empty response, so after an empty
                                // one the next scroll asks for the same page again.
                                if (notification.getData().getList().size() > 0) {
                                    if (list == null) {
                                        list = notification.getData().getList();
                                        initList();
                                    } else {
                                        mNotificationAdapter.add(notification.getData().getList());
                                    }

                                    page++;
                                }

                            } else {
                                // Any code other than 200 shows the server's msg text as a toast.
                                AppContext.showToast(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter on the current list and sends each tap to both the detail lookup and
     * the mark-read requests.
     */
    private void initList() {

        mNotificationAdapter = new NotificationAdapter(list, getActivity());
        mNotificationAdapter.setOnItemClickLitener(new NotificationAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both calls look up the same position in list, which is the adapter's list.
                getOldmanInfor(position);
                lookNotification(position);
            }
        });

        mRvNotification.setAdapter(mNotificationAdapter);
    }


    /**
     * Fetches all status-1 notifications for the tapped row's person, then marks them all at once
     * by sending their ids in one update request.
     */
    private void lookNotification(int position) {
        OkHttpUtils
                .post()
                .url("https://api.example//api/push_info/getPushInfoByOldman")
                .params(API.getParams("from=app",
                        "status=1",
                        "oldman_id=" + list.get(position).getOldman_id(),
                        "doctor_id=" + ac.getProperty("user.doctor_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_USER_ALL_NOTIFICATION onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "GET_USER_ALL_NOTIFICATION onResponse: " + res);
                            // The body is parsed into a Notification before the code is checked.
                            Notification notification = gson.fromJson(res.toString(), Notification.class);

                            // Only a 200 answer carries the list.
                            if (res.getInt("code") == 200 && notification.getData().getList().size() > 0) {
                                List<Notification.DataBean.ListBean> list2 = notification.getData().getList();

                                // Ids 5 and 9 build "5,9,"; the substring drops the trailing comma
                                // to give "5,9". The size check above keeps the string from being
                                // empty when it is cut.
                                String idString = "";
                                for (int i = 0; i < list2.size(); i++) {
                                    idString = idString + list2.get(i).getId() + ",";
                                }

                                String id_s = idString.substring(0, idString.length() - 1);
                                Log.d(TAG, "onResponse: " + id_s);
                                // The joined ids are sent as a single Base64 parameter instead of
                                // as separate requests.
                                String enbase = Base64.encodeToString(id_s.getBytes(), Base64.DEFAULT);
                                Log.d(TAG, "onResponse: " + enbase);


                                // The update's outcome is only logged; the list is not reloaded
                                // afterwards.
                                OkHttpUtils
                                        .post()
                                        .url("https://api.example//api/push_info/updatestatus")
                                        .params(API.getParams("from=app",
                                                "id=" + enbase))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d(TAG, "LOOK_NOTIFICATION onError: " + e);
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.d(TAG, "LOOK_NOTIFICATION onResponse: " + response);
                                            }
                                        });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * On a 200 answer, parses data as a CallRecord list entry and opens OldmanDetailActivity with
     * it in a Bundle under "data", plus page 1.
     */
    private void getOldmanInfor(int position) {
        Log.d(TAG, "getOldmanInfor: " + position);
        Log.d(TAG, "getOldmanInfor: size " + list.size());
        OkHttpUtils
                .post()
                .url("https://api.example//api/doctor/getBindOldmanInfo")
                .params(API.getParams("from=app",
                        "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "oldman_id=" + list.get(position).getOldman_id()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_ONE_BIND_OLDMAN onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Skipping responses after the view is gone keeps the detail screen from
                        // opening once the user has left.
                        if (getView() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "GET_ONE_BIND_OLDMAN onResponse: " + jsonObject);
                            if (jsonObject.getInt("code") == 200) {

                                CallRecord.DataBean.ListBean listBean = gson.fromJson(
                                        jsonObject.getJSONObject("data").toString(),
                                        new TypeToken<CallRecord.DataBean.ListBean>() {
                                        }.getType());

                                Intent intent = new Intent(getActivity(), OldmanDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", listBean);
                                intent.putExtra("data", bundle);
                                intent.putExtra("page", 1);

                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unbinding nulls the three bound view fields, which is why cancelRefresh checks
     * mSwipeRefreshLayout for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


}
