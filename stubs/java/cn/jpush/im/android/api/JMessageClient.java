// Stand-in for the JMessage IM client (JMessageClient): talks to the backend stand-in's /api/im/ calls.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class JMessageClient {
    static final String HOST = "https://im.example//";
    private static volatile String myUsername;

    /**
     * The real SDK signs in with its own IM service, but this stub form-posts the name and
     * password to HOST. It turns the backend's code 200 into 0 and "Success", passes any other
     * code and message through unchanged, and reports an exception as -1 with its text.
     */
    public static void login(final String username, String password, final BasicCallback callback) {
        new Thread(() -> {
            int code;
            String msg;
            try {
                JSONObject res = new JSONObject(post("api/im/login", "username", username, "password", password));
                code = res.getInt("code");
                msg = res.getString("msg");
                if (code == 200) {
                    myUsername = username;
                    code = 0;
                    msg = "Success";
                }
            } catch (Exception e) {
                code = -1;
                msg = e.toString();
            }
            final int c = code;
            final String m = msg;
            runOnMain(() -> callback.gotResult(c, m));
        }).start();
    }

    public static void logout() {
        myUsername = null;
    }

    public static void sendMessage(Message message) {
        message.send();
    }

    /** The signed-in IM user name, null when signed out (stand-in plumbing for the model classes). */
    public static String getMyUsername() {
        return myUsername;
    }

    /** Form POST to the IM backend on the calling (worker) thread; returns the body. */
    public static String post(String path, String... kv) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(HOST + path).post(body.build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** GET into a temporary file on the calling (worker) thread; returns its path. */
    public static String download(String path) throws IOException {
        Request request = new Request.Builder().url(HOST + path).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File file = File.createTempFile("voice", ".wav");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
            return file.getAbsolutePath();
        }
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
