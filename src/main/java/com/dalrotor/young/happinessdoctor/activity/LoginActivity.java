/*
 * Launcher screen. If a login user is already stored, it goes straight to MainActivity. Otherwise
 * it shows the form, checks that account and password are not empty, and posts them. A reply with
 * code 200 is parsed whole into a User, saved through AppContext, and leads to MainActivity. Any
 * other code shows the server's msg. Network failures show a generic toast, and a reply that
 * cannot be parsed is only printed.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dalrotor.young.happinessdoctor.MainActivity;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: signs the doctor in, or goes straight to MainActivity when a user is stored.
 */
public class LoginActivity extends AppCompatActivity {
    static final String TAG = "LoginActivity";

    EditText etAccount;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user skips setContentView entirely, so the fields stay null and the activity
        // finishes at once.
        if (AppContext.getInstance().getLoginUser() != null) {
            goToMain();
            return;
        }
        setContentView(R.layout.activity_login);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        // Either field empty stops here without a request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            AppContext.showToast("请输入账号和密码");
            return;
        }
        // Account and password are sent as "key=value" strings through API.getParams.
        OkHttpUtils.post()
                .url("https://api.example//api/doctor/login")
                .params(API.getParams("from=app", "account=" + account, "password=" + password))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            if (res.getInt("code") == 200) {
                                // Gson maps the entire response body into User, not only a
                                // sub-object.
                                User user = new Gson().fromJson(response, User.class);
                                // Once saved, the check at the start of onCreate sends any later
                                // launch straight to the main screen while getLoginUser returns
                                // non-null.
                                AppContext.getInstance().saveLoginUser(user);
                                goToMain();
                            } else {
                                // A refused login keeps the form and its contents for another try.
                                AppContext.showToast(res.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * finish() takes this screen off the back stack, so going back from MainActivity does not
     * return to the form.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
