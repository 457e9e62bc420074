/*
 * Shows the call log between the signed-in doctor and one elder, loaded ten records per page into
 * a RecyclerView with pull-to-refresh and load-on-scroll. The elder comes from the arguments set
 * by oldman(), and the doctor id comes from AppContext's stored property. page and list carry the
 * paging state: when list is null, the next non-empty reply builds a fresh CallRecordAdapter;
 * otherwise the page is passed to the adapter's add(). Refresh, a new view and scroll-to-end all
 * go through initData(), and each reply or error that arrives while the view exists clears the
 * refresh spinner and progress bar.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.adapter.CallRecordAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.view.EndLessOnScrollListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OldmanCallrecordFragment extends Fragment {


    final String TAG = "OldmanrecordFragment";
    @BindView(R.id.rv_call_record)
    RecyclerView mRvCallRecord;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    Gson gson = new Gson();
    AppContext ac = AppContext.getInstance();
    Unbinder unbinder;
    /**
     * Next page number to request. It starts at 1 and rises by one only after a 200 reply with at
     * least one record. For example, after page 1 returns ten records it becomes 2, and an empty
     * page 2 leaves it at 2, so the next scroll asks for page 2 again.
     */
    int page = 1;
    CallRecordAdapter mAdapter;
    /**
     * null means no adapter has been set for the current view yet. After that it holds only the
     * most recently loaded page, not the whole log.
     */
    List<CallRecord.DataBean.ListBean> list;
    CallRecord.DataBean.ListBean oldman;

    /**
     * Use this factory instead of the constructor. The elder record travels in the arguments
     * Bundle under "data", which onCreateView reads back, so the record is still there when the
     * system recreates the fragment.
     */
    public static OldmanCallrecordFragment oldman(CallRecord.DataBean.ListBean oldmanData){
        Bundle bundle = new Bundle();
        OldmanCallrecordFragment fragment = new OldmanCallrecordFragment();
        bundle.putSerializable("data",oldmanData);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oldman_callrecord, container, false);
        unbinder = ButterKnife.bind(this,view);
        // getArguments() is non-null only when the fragment was built with oldman(), and this line
        // depends on that.
        oldman = (CallRecord.DataBean.ListBean) getArguments().getSerializable("data");
        Log.d(TAG, "onCreateView: " );
        Log.d(TAG, "onCreateView: "+list);
        try {
            Log.d(TAG, "onCreateView: "+list.size());
        } catch (Exception e) {
            Log.d(TAG, "onCreateView: error "+e);
        }
        // A new view starts again from the first page and gets its own adapter.
        page = 1;
        list = null;
        initView();
        return view;
    }

    private void initView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvCallRecord.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                        // Reloads from the first page into a new adapter instead of appending.
                        page = 1;
                        list = null;
                        initData();
            }
        });
        // Scroll-to-end requests whatever page currently holds. Only a non-empty 200 response
        // advances it.
        mRvCallRecord.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                // The listener's current_page is only logged; the request uses this fragment's own
                // page field.
                Log.d(TAG, "onLoadMore: "+current_page);
                initData();
            }
        });

        initData();
    }

    /**
     * Called from both the success and error paths, so the spinner and progress bar stop after
     * each request that returns while the view exists. The null check covers the refresh layout
     * only.
     */
    private void cancelRefresh(){
        if (mSwipeRefreshLayout!=null&&mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    private void initData(){
        OkHttpUtils.post()
                .url("https://manbing.example//api/Doctor/getDoctorAndOldmanCallLog")
                .params(API.getParams("from=app","limit=10","page="+page,"oldman_id="+oldman.getOldman_id(),"doctor_id="+ac.getProperty("user.doctor_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A reply can arrive after onDestroyView has unbound the ButterKnife
                        // fields. Returning when there is no view keeps the callback from touching
                        // them.
                        if (getView() == null) return;
                        Log.d(TAG, "onError: "+e);
                        cancelRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        cancelRefresh();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: "+jsonObject );
                            // The server's msg is shown as a toast for every reply, whatever its
                            // code. A reply without msg throws JSONException here, and that
                            // exception is only printed.
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code")==200){
                                CallRecord callRecord = gson.fromJson(jsonObject.toString(),CallRecord.class);
                                // An empty page changes nothing, including page, so scrolling past
                                // the end keeps requesting the same page.
                                if (callRecord.getData().getList().size()>0){
                                    if (list==null){
                                        list = callRecord.getData().getList();
                                        mAdapter = new CallRecordAdapter(callRecord.getData().getList(),getActivity());
                                        mRvCallRecord.setAdapter(mAdapter);
                                    }else {
                                        // list is replaced by the new page before it is passed to
                                        // the adapter's add().
                                        list = callRecord.getData().getList();
                                        mAdapter.add(list);
                                    }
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
}
