/*
 * Lets a doctor view and change how often one patient's blood pressure is measured by day and by
 * night, and over which date range. onCreateView reads the patient bean that oldman() stored in
 * the arguments, wires three row clicks to pickers, fetches the current setting into four text
 * views, and wires the save button. The pickers and the range dialog only write text into those
 * views. The save button reads the four views back and posts them, so the views themselves are the
 * state shared by loading, editing and saving.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.MeasureSetting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//  动态调整监测频率
public class EditDynamicMeasureFragment extends Fragment {


    static final String TAG = "DynamicMeasureFragment";
    /**
     * Patient record read from the arguments in onCreateView; its oldman id is sent with both the
     * load request and the save request.
     */
    CallRecord.DataBean.ListBean oldman;
    Gson gson = new Gson();
    @BindView(R.id.tv_day_time)
    TextView mTvDayTime;
    @BindView(R.id.ll_day_time)
    LinearLayout mLlDayTime;
    @BindView(R.id.tv_night_time)
    TextView mTvNightTime;
    @BindView(R.id.ll_night_time)
    LinearLayout mLlNightTime;
    @BindView(R.id.bt_save)
    Button mBtSave;
    @BindView(R.id.tv_start_date)
    TextView mTvStartDate;
    @BindView(R.id.tv_end_date)
    TextView mTvEndDate;
    @BindView(R.id.ll_date_range)
    LinearLayout mLlDateRange;
    /**
     * Created by whichever of setDayTime or setNightTime runs first, then shared by both; each
     * call sets a new listener, so the picked value goes to the view of the row that was tapped.
     */
    NumberPicker numberPicker;
    AppContext ac = AppContext.getInstance();
    /**
     * Captured once when the fragment object is built, so every date picker starts at, and allows
     * years counted from, that moment rather than the time of the click.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Stores the patient under key "data" as a Serializable so onCreateView can read it back, also
     * when the system recreates the fragment from its saved arguments.
     */
    public static EditDynamicMeasureFragment oldman(CallRecord.DataBean.ListBean oldman) {
        Bundle args = new Bundle();
        EditDynamicMeasureFragment fragment = new EditDynamicMeasureFragment();
        args.putSerializable("data", oldman);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_dynamic_measure, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The arguments bundle is read without a check, so the fragment must have been built
        // through oldman().
        oldman = (CallRecord.DataBean.ListBean) getArguments().getSerializable("data");
        mLlDayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDayTime();
            }
        });
        mLlNightTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNightTime();
            }
        });
        mLlDateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateRange();
            }
        });
        // Loads the saved setting for this doctor and patient; the response's "data" object is
        // parsed as one setting, and its four values fill the day, night, start and end views.
        OkHttpUtils
                .post()
                .url("https://api.example//api/doctor/getFrequencyRecords")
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
                        // The reply can arrive after onDestroyView has unbound the fields; without
                        // this check the setText calls below would run on null views.
                        if (getView() == null) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + object);
                            // A missing or non-object "data" throws JSONException, which is only
                            // printed, so the views keep whatever they showed before.
                            MeasureSetting.DataBean.ListBean measureSetting = gson.fromJson(object.getJSONObject("data").toString(), new TypeToken<MeasureSetting.DataBean.ListBean>() {
                            }.getType());
                            mTvDayTime.setText(measureSetting.getDay_measure_frequency());
                            mTvNightTime.setText(measureSetting.getNight_measure_frequency());
                            mTvStartDate.setText(measureSetting.getStart_time());
                            mTvEndDate.setText(measureSetting.getEnd_time());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs all four values; if any view is empty, no request is sent and the
                // toast in the else branch is shown instead.
                if (!TextUtils.isEmpty(mTvDayTime.getText()) && !TextUtils.isEmpty(mTvNightTime.getText())
                        && !TextUtils.isEmpty(mTvStartDate.getText()) && !TextUtils.isEmpty(mTvEndDate.getText())) {
                    // Sends the setting for equipment type bloodpressure; the four values are the
                    // texts exactly as displayed, with dates in the year-month-day form that
                    // selectTime writes.
                    OkHttpUtils
                            .post()
                            .url("https://api.example//api/doctor/setFrequency")
                            .params(API.getParams("from=app",
                                    "oldman_id=" + oldman.getOldman_id(),
                                    "equipment_type=bloodpressure",
                                    "doctor_id=" + ac.getProperty("user.doctor_id"),
                                    "day_measure_frequency=" + mTvDayTime.getText(),
                                    "night_measure_frequency=" + mTvNightTime.getText(),
                                    "start_time=" + mTvStartDate.getText(),
                                    "end_time=" + mTvEndDate.getText()
                                    ))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "onError: " + e);
                                    AppContext.showToast("网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // The server's "msg" is shown whatever the outcome; a reply
                                    // that isn't JSON or lacks "msg" is only printed, and the user
                                    // sees nothing.
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + object);
                                        AppContext.showToast(object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    AppContext.showToast("请为患者完整设置测量频率");
                }

            }
        });

        return view;
    }

    /**
     * Opens a dialog with its own start and end views, each opening a date picker. Only the
     * positive button copies both texts into the fragment's views, so cancelling keeps the
     * previous range.
     */
    private void selectDateRange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_range_picker, null);
        final TextView tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(tvStartTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(tvEndTime);
            }
        });
        builder.setTitle("选择日期范围");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvStartDate.setText(tvStartTime.getText());
                mTvEndDate.setText(tvEndTime.getText());
            }
        });
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }

    /**
     * Offers years from the year in c up to five years later and preselects c's date;
     * Calendar.MONTH counts from zero, hence the +1 to match the picker's one-based months.
     */
    private void selectTime(final TextView view) {
        DatePicker picker = new DatePicker(getActivity());
        picker.setRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 5);
        picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joins the picked parts with hyphens into whichever view was passed in, so one
                // method serves both ends of the range.
                view.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Range is 30 up to 60 * 24 = 1440 in steps of 30, giving options 30, 60, 90 and so on; the
     * range is set only when the shared picker is first created.
     */
    private void setNightTime() {
        if (numberPicker == null) {
            numberPicker = new NumberPicker(getActivity());
            numberPicker.setRange(30, 60 * 24, 30);
        }
        // The listener has to be replaced on every call because setDayTime uses the same picker
        // object; the last listener set decides which view receives the option.
        numberPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                mTvNightTime.setText(option);
            }
        });
        numberPicker.show();
    }

    /**
     * Same as setNightTime but writes into the day view; whichever of the two runs first creates
     * the shared picker with the same range.
     */
    private void setDayTime() {
        if (numberPicker == null) {
            numberPicker = new NumberPicker(getActivity());
            numberPicker.setRange(30, 60 * 24, 30);
        }
        numberPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                mTvDayTime.setText(option);
            }
        });
        numberPicker.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, which is why the load callback checks getView before touching
        // them.
        unbinder.unbind();
    }
}
