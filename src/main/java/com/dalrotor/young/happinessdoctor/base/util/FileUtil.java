package com.dalrotor.young.happinessdoctor.base.util;

import android.content.Context;

import com.dalrotor.young.happinessdoctor.R;

public class FileUtil {

    /**
     * Avatar placeholder; the app ships a single avatar drawable.
     */
    public static int getRandomAvatar(Context context) {
        return R.drawable.ic_account_circle_24dp;
    }
}
