/*
 * Lists the service orders for one person and lets the doctor end an order from that list.
 * `oldman` stores the person record in the arguments. `onCreateView` reads it back, prepares the
 * `RecyclerView` and calls `getOrder`, which posts the doctor id and person id to the server. A
 * non-empty result goes to `initList`, which installs an `OrderAdapter` whose item taps open
 * `completeOrder`. Confirming that dialog posts the order id, and a reply code of 200 finishes the
 * hosting activity.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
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
import com.dalrotor.young.happinessdoctor.base.bean.Order;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment {

    static final String TAG = "OrderFragment";
    @BindView(R.id.rv_order_list)
    RecyclerView mRvOrderList;
    Unbinder unbinder;

    /**
     * Read once, when the fragment object is built. `getData()` must be non-null by the time
     * `getOrder` or the confirm button builds its parameters.
     */
    User user = AppContext.getInstance().getLoginUser();
    CallRecord.DataBean.ListBean oldman;
    OrderAdapter mOrderAdapter;

    /**
     * Same key the factory uses; the two must match.
     */
    final static private String oldman_key = "data";

    public static OrderFragment oldman(CallRecord.DataBean.ListBean oldman){
        Bundle args=new Bundle();
        OrderFragment fragment=new OrderFragment();

        args.putSerializable(oldman_key, oldman);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        // bind view
        unbinder = ButterKnife.bind(this, view);

        // Must run before `getOrder`, whose parameters read `oldman.getOldman_id()`.
        oldman = (CallRecord.DataBean.ListBean)getArguments().getSerializable(oldman_key);

        mRvOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvOrderList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        getOrder();
        return view;
    }

    private void getOrder() {
        // Parameters are plain "key=value" strings handed to `API.getParams`, which turns them
        // into the request's form parameters.
        String[] params = {
                "from=app",
                "doctor_id=" + user.getData().getDoctor_id(),
                "oldman_id=" + oldman.getOldman_id()
        };
        OkHttpUtils
                .post()
                .url("https://api.example//api/doctor/getOldmanSurveyServiceOrder")
                .params(API.getParams(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply can arrive after `onDestroyView` has unbound `mRvOrderList`; a null
                // `getView()` means the view is gone, so the reply is dropped.
                if (getView() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + jsonObject);
                    Gson gson = new Gson();
                    // The response is parsed once as JSON and then handed to Gson as a string;
                    // only a `JSONException` from the first parse is caught.
                    Order order = gson.fromJson(jsonObject.toString(), Order.class);
                    // An empty list sets no adapter, so the `RecyclerView` stays blank.
                    if (order.getData().getList().size() > 0){
                        initList(order.getData().getList());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter on each call. The click listener is set right after `setAdapter`,
     * before the next layout pass binds rows, so tappable rows receive it.
     */
    private void initList(final List<Order.DataBean.ListBean> list){
        mOrderAdapter = new OrderAdapter(list,getActivity());
        mRvOrderList.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener(){

            @Override
            public void OnItemClick(Order.DataBean.ListBean orderInfo) {
                completeOrder(orderInfo);
            }

        });
    }

    /**
     * Only the positive button sends a request. "还没" has a null listener, so it just dismisses the
     * dialog.
     */
    private void completeOrder(final Order.DataBean.ListBean order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("服务完成");
        builder.setMessage("您的服务确定已经完成了吗？是否已经致电患者解答血压状况？注意：服务未完成即完成服务有可能或获得差评，影响您的评级！");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] params = {
                        "from=app",
                        "doctor_id=" + user.getData().getDoctor_id(),
                        "order_id=" + order.getOrder_id()
                };
                OkHttpUtils
                        .post()
                        .url("https://api.example//api/doctor/setOldmanSurveyServiceOrderEnd")
                        .params(API.getParams(params))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's `msg` is shown whether or not the call succeeded; a
                            // reply without `msg` throws and skips the code check.
                            AppContext.showToast(jsonObject.getString("msg"));
                            // Only code 200 closes the hosting activity; any other code leaves the
                            // list as it is.
                            if (jsonObject.getInt("code") == 200){
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("还没",null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
