/*
 * An Application singleton that sets up shared services at start and keeps the signed-in user in
 * private preferences. onCreate stores the instance, opens the "app_config" preferences,
 * initialises Hawk and installs an OkHttp client whose interceptor can reroute every request. The
 * static instance and the toast helpers depend on onCreate having run. saveLoginUser writes the
 * user as JSON and its doctor id under "user.doctor_id", which getProperty reads back for request
 * parameters.
 */
package com.dalrotor.young.happinessdoctor.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppContext extends Application {
    /**
     * Set in onCreate and null before the application is created.
     */
    private static AppContext instance;
    private SharedPreferences mPreferences;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mPreferences = getSharedPreferences("app_config", MODE_PRIVATE);
        Hawk.init(this).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // e.g. -Dhappinessdoctor.server=http://127.0.0.1:8080 sends every request there
                        String server = System.getProperty("happinessdoctor.server");
                        if (server != null && !server.isEmpty()) {
                            HttpUrl base = HttpUrl.parse(server);
                            // Only the scheme, host and port are replaced. The request's own path
                            // and query are kept, and any path in the property is ignored.
                            HttpUrl url = request.url().newBuilder()
                                    .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        OkHttpUtils.initClient(client);
    }

    public User getLoginUser() {
        String json = mPreferences.getString("user", null);
        // Returns null when nothing is saved, so callers need to check before using the result.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveLoginUser(User user) {
        mPreferences.edit()
                .putString("user", new Gson().toJson(user))
                .putString("user.doctor_id", user.getData().getDoctor_id() + "")
                .commit();
    }

    public String getProperty(String key) {
        return mPreferences.getString(key, null);
    }

    public void Logout() {
        // Clears every key in this preferences file, not only the user entries.
        mPreferences.edit().clear().commit();
    }

    public static void showToast(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }
}
