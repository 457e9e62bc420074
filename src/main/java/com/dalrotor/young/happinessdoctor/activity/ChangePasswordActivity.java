/*
 * Lets the signed-in doctor change the password. The save button reads three fields and checks
 * locally that none is empty and that both new entries match. It then posts the doctor id, read
 * with ac.getProperty, together with the old and new passwords. A reply that parses shows the
 * server's msg as a toast, and the screen closes only when code is 200. A network failure shows a
 * generic toast, while a reply that cannot be parsed is only printed.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: the server checks the old password and stores the new one.
 */
public class ChangePasswordActivity extends BaseActivity {
    static final String TAG = "ChangePasswordActivity";

    /**
     * Assigned in onCreate; changePassword reads them, so it must not run before onCreate.
     */
    EditText etOldPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        // Any blank field stops here without a request. For example, an empty confirm field shows
        // the toast and sends nothing.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            AppContext.showToast("请完整填写密码");
            return;
        }
        // The comparison is exact, with no trimming, so "abc " and "abc" count as different.
        if (!newPassword.equals(confirmPassword)) {
            AppContext.showToast("两次输入的新密码不一致");
            return;
        }
        // Parameters go in as "key=value" strings through API.getParams. If getProperty returns
        // null, string concatenation sends "doctor_id=null".
        OkHttpUtils.post()
                .url("https://api.example//api/doctor/changePassword")
                .params(API.getParams("from=app", "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "old_password=" + oldPassword, "new_password=" + newPassword))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        // Only a toast is shown; the fields keep their contents, so the user can
                        // press save again.
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            // The msg is shown before the code check, so both success and refusal
                            // show the server's text. A missing msg throws JSONException and skips
                            // finish.
                            AppContext.showToast(res.getString("msg"));
                            // Only code 200 closes the screen; other codes leave the form filled
                            // in.
                            if (res.getInt("code") == 200) {
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is printed but not shown, so the user gets no
                            // feedback.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
