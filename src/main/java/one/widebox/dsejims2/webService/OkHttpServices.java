package one.widebox.dsejims2.webService;

import android.content.Context;
import android.provider.Settings;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import one.widebox.dsejims.BuildConfig;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.internal.SampleApplicationLike;

import org.json.JSONObject;

/**
 * Posts JSON to the inspection server. A URL such as "/api/user?apikey=API_KEY&token=TOKEN&..."
 * gets its placeholders filled and the server's address put in front. That address is the
 * system property "dsejims.server", by default this machine.
 */
public class OkHttpServices {

    public static final String SERVER_PROPERTY = "dsejims.server";
    private static final String DEFAULT_SERVER = "http://localhost:8080";
    private static final String API_VERSION = "1";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Queues the post; callback hears of its outcome. */
    public void asynPost(String url, String body, Callback callback) {
        CLIENT.newCall(request(url, body)).enqueue(callback);
    }

    /** Posts and waits for the reply; any failure gives an empty JSONObject, never null. */
    public JSONObject post(String url, String body) {
        try (Response response = CLIENT.newCall(request(url, body)).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            LogUtil.postCatchedException("OkHttpServices.post\nmsg：" + LogUtil.getStackMsg(e));
            return new JSONObject();
        }
    }

    private static Request request(String url, String body) {
        Context context = SampleApplicationLike.getContext();
        String fullUrl = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + url
                .replace("API_KEY", BuildConfig.APPLICATION_ID)
                .replace("TOKEN", PreferencesUtil.getString(context, "preferences_token"))
                .replace("DEVICE_ID", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)))
                .replace("APP_VERSION", BuildConfig.VERSION_NAME)
                .replace("API_VERSION", API_VERSION);
        return new Request.Builder().url(fullUrl).post(RequestBody.create(JSON, body)).build();
    }
}
