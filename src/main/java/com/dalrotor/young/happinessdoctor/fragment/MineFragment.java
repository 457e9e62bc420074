/*
 * Builds the profile tab from the signed-in user held by AppContext: a round avatar, the name, a
 * bound-patient count and five rows that open other screens. The count comes from a value stored
 * with Hawk, so it is reread whenever the tab becomes visible, whether by resume or by being shown
 * again, not only when the view is created. The exit row does not sign out by itself but hands the
 * drawer's exit item to MainActivity.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.MainActivity;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.AboutActivity;
import com.dalrotor.young.happinessdoctor.activity.CallRecordActivity;
import com.dalrotor.young.happinessdoctor.activity.ChangePasswordActivity;
import com.dalrotor.young.happinessdoctor.activity.ProfileActivity;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.orhanobut.hawk.Hawk;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * "我的" tab: the signed-in doctor, the bound patient count, and rows to the drawer's screens.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    static final String TAG = "MineFragment";

    /**
     * Kept as a field because showOldmanCount() rewrites it after onCreateView; it is null until
     * the view exists.
     */
    TextView tvOldmanCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Assumes a signed-in user whose data is present; the name and thumb are both read from
        // it.
        User user = AppContext.getInstance().getLoginUser();
        String thumb = user.getData().getThumb_path();
        // A thumb path containing "storage" is loaded as given; any other path is appended to the
        // server's base address. The placeholder shows while loading, and the crop makes the image
        // circular.
        Glide.with(getActivity())
                .load(thumb != null && thumb.contains("storage") ? thumb : "https://api.example/" + thumb)
                .placeholder(R.drawable.ic_account_circle_24dp)
                .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                .into((ImageView) view.findViewById(R.id.iv_avatar));
        ((TextView) view.findViewById(R.id.tv_name)).setText(user.getData().getName());
        tvOldmanCount = (TextView) view.findViewById(R.id.tv_oldman_count);
        view.findViewById(R.id.ll_call_record).setOnClickListener(this);
        view.findViewById(R.id.ll_profile).setOnClickListener(this);
        view.findViewById(R.id.ll_password).setOnClickListener(this);
        view.findViewById(R.id.ll_about).setOnClickListener(this);
        view.findViewById(R.id.ll_exit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showOldmanCount();
    }

    /**
     * MainActivity switches tabs with hide/show, which does not resume the fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showOldmanCount();
        }
    }

    private void showOldmanCount() {
        // Reads the stored count with 0 as the default, so nothing stored shows 绑定患者：0 人 and a
        // stored 3 shows 绑定患者：3 人.
        tvOldmanCount.setText("绑定患者：" + Hawk.get("oldman_count", 0) + " 人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_call_record:
                startActivity(new Intent(getActivity(), CallRecordActivity.class));
                break;
            case R.id.ll_profile:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.ll_password:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // Requires the host to be MainActivity with a NavigationView nav_view; exiting then
            // runs the same path as choosing nav_exit in the drawer.
            case R.id.ll_exit:
                ((MainActivity) getActivity()).onNavigationItemSelected(((NavigationView) getActivity()
                        .findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_exit));
                break;
        }
    }
}
