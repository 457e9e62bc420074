/*
 * Shows one person's profile record as read-only text rows. The record is passed in through the
 * static factory `oldman`, which stores it in the fragment arguments under `oldman_key`.
 * `onCreateView` binds the views with ButterKnife, reads the record back out of the arguments and
 * fills every row through `initView`. `onDestroyView` then releases the bindings. Any row whose
 * source string is null or empty shows the placeholder "暂无" instead of a value.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.google.gson.Gson;

public class OldmanInforFragment extends Fragment {

    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_steel_habit)
    TextView mTvSteelHabit;
    @BindView(R.id.tv_steel_time_long)
    TextView mTvSteelTimeLong;
    @BindView(R.id.tv_steel_time)
    TextView mTvSteelTime;
    @BindView(R.id.tv_disease)
    TextView mTvDisease;
    @BindView(R.id.tv_snore)
    TextView mTvSnore;
    @BindView(R.id.tv_smoking)
    TextView mTvSmoking;
    @BindView(R.id.tv_smoking_number)
    TextView mTvSmokingNumber;
    @BindView(R.id.ll_profile)
    LinearLayout mLlProfile;
    Unbinder unbinder;

    final String TAG = "OldmanInforFragment";
    Gson gson = new Gson();
    AppContext ac = AppContext.getInstance();
    /**
     * Set from the arguments in `onCreateView`; `initView` dereferences it, so it must be assigned
     * before `initView` runs.
     */
    CallRecord.DataBean.ListBean oldman;

    /**
     * The one key shared by the factory and `onCreateView`; changing it in one place only makes
     * the read return null.
     */
    final static private String oldman_key = "data";

    /**
     * Passing the record through `setArguments` keeps it with the fragment when the framework
     * recreates it, which a constructor argument would not. The record must be `Serializable` for
     * `putSerializable` to accept it.
     */
    public static OldmanInforFragment oldman(CallRecord.DataBean.ListBean oldman){
        Bundle args=new Bundle();
        OldmanInforFragment fragment=new OldmanInforFragment();

        args.putSerializable(oldman_key, oldman);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oldman_infor, container, false);

        // bind view
        unbinder = ButterKnife.bind(this, view);

        // Must come after `ButterKnife.bind` and before `initView`. Without a factory-built
        // argument bundle, `getArguments()` is null and this line throws.
        oldman = (CallRecord.DataBean.ListBean)getArguments().getSerializable(oldman_key);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(){
        mTvAddress.setText(TextUtils.isEmpty(oldman.getAddress()) ? "暂无" : oldman.getAddress());
        // Only the value 1 selects "男"; every other int, including 0 or an unset value, shows "女".
        mTvSex.setText(oldman.getSex() == 1 ? "男" : "女");
        mTvPhone.setText(TextUtils.isEmpty(oldman.getPhone()) ? "暂无" : oldman.getPhone());
        mTvSteelHabit.setText(TextUtils.isEmpty(oldman.getSteel_way()) ? "暂无" : oldman.getSteel_way());
        // The unit suffix is added only to non-empty values, so "8" becomes "8 小时" while ""
        // becomes "暂无".
        mTvSteelTimeLong.setText(TextUtils.isEmpty(oldman.getSteel_time()) ? "暂无" : oldman.getSteel_time() + " 小时");
        mTvSteelTime.setText(TextUtils.isEmpty(oldman.getSteel_count()) ? "暂无" : oldman.getSteel_count() + " 次/周");
        mTvDisease.setText(TextUtils.isEmpty(oldman.getDisease_names()) ? "暂无" : oldman.getDisease_names());
        mTvSnore.setText(TextUtils.isEmpty(oldman.getIs_snore()) ? "暂无" : oldman.getIs_snore());
        mTvSmoking.setText(TextUtils.isEmpty(oldman.getIs_smoke()) ? "暂无" : oldman.getIs_smoke());
        mTvSmokingNumber.setText(TextUtils.isEmpty(oldman.getSmoke_num()) ? "暂无" : oldman.getSmoke_num());
        // The birthday row is filled from `getAge()`, not from a birth date.
        mTvBirthday.setText(TextUtils.isEmpty(oldman.getAge()) ? "暂无" : oldman.getAge());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all the bound view fields, so no callback may touch them after this point.
        unbinder.unbind();
    }
}
