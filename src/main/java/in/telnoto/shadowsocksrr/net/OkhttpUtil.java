/*
 * Sends all HTTP traffic through one shared OkHttp client. post, put, get, delet and
 * postUpLoadFile each build a request, add the stored Authorization token when one exists, and
 * pass it to request, which enqueues it on OkHttp's worker threads. On a reply, request captures a
 * new token from login and register URLs. It then picks a parser by the first JSON value: the
 * given class for an object, the given Type for an array, or the raw text otherwise. Successes and
 * every failure path post to the main thread through the shared Handler, so callbacks always run
 * on the UI thread.
 */
package in.telnoto.shadowsocksrr.net;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import in.telnoto.shadowsocksrr.inter.HttpCallBack;
import in.telnoto.shadowsocksrr.utils.JsonUtil;
import in.telnoto.shadowsocksrr.utils.UserSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OkhttpUtil {
    /**
     * Computed once when the class loads; see getDeviceId.
     */
    public static String deviceID = getDeviceId();
    public static String deviceName = Build.DEVICE;
    /**
     * This header name is used both to send the stored token and to read a new one from login and
     * register replies.
     */
    private static String TOKEN_KEY = "Authorization";
    /**
     * One shared client so connections are reused. Connect, read and write each time out after 10
     * seconds. A timeout before a response arrives reaches the caller as code 700 via onFailure.
     */
    private static OkHttpClient client = new OkHttpClient().newBuilder().retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // headers carry the auth token and are not logged
                    Log.e("OkhttpUtil", "request==" + request.method() + " " + request.url());
                    return chain.proceed(request);
                }
            })
            .build();
    /**
     * Bound to the main looper, so onResponse and onFailure can touch views directly.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 获取设备ID
     */
    private static String getDeviceId() {
        // Builds the fixed prefix 35 followed by one digit per Build field, each the last digit of
        // that field's length. For example, a MODEL of length 12 contributes 2. The prefix depends
        // only on build strings, so devices with identical build properties share it.
        String dev = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 位
        // Stays empty if reading SERIAL fails, so the fallback return below still builds a UUID
        // from the prefix and this value.
        String serial = "";
        try {
            // Read by reflection. Any failure, including a null field value that makes toString
            // throw, is swallowed by the empty catch.
            serial = Build.class.getField("SERIAL").get(null).toString();
            //使用serial号
            return new UUID(dev.hashCode(), serial.hashCode()).toString();
        } catch (Exception ex) {
        }
        return new UUID(dev.hashCode(), serial.hashCode()).toString();
    }

    public static <T> void post(String url, Object bean, HttpCallBack<T> httpCallBack, Class beanClass, Type type) {
        // Serialises the bean with JsonUtil into the JSON body. The token is read from UserSession
        // when each request is built, so a token stored by a login reply applies to every request
        // built after it.
        String json = JsonUtil.getSimpleString(bean);
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder().url(url).post(body);
        builder.addHeader("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken()))
            builder.addHeader(TOKEN_KEY, UserSession.getInstance().getUserToken());
        Request request = builder.build();
        request(request, url, httpCallBack, beanClass, type);
    }

    public static <T> void postUpLoadFile(String url, String fileName, HttpCallBack<T> httpCallBack, Class beanClass, Type type, List<String> filePath) {
        // Every path becomes a part under the same form field name, so one request can carry
        // several files.
        final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");
        // form 表单形式上传
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < filePath.size(); i++) {
            File file = new File(filePath.get(i));
            if (file.exists()) {
                Log.e("OkhttpUtil", "file.getName()===" + file.getName() + "    file.getAbsolutePath()==" + file.getAbsolutePath() + "   name==" + fileName);
            } else
                Log.e("OkhttpUtil", "文件不存在" + fileName);
            // A missing file is only logged; its part is still added to the form.
            bodyBuilder.addFormDataPart(fileName, file.getName(), RequestBody.create(MEDIA_TYPE, file));
        }
        // With an empty path list OkHttp's MultipartBody.Builder.build throws, so the exception
        // reaches the caller directly and no callback runs.
        MultipartBody requestBody = bodyBuilder.build();
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        builder.addHeader("Content-Type", "multipart/form-data; charset=utf-8");
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken()))
            builder.addHeader(TOKEN_KEY, UserSession.getInstance().getUserToken());
        Request request = builder.build();
        request(request, url, httpCallBack, beanClass, type);

    }

    public static <T> void put(String url, Object bean, HttpCallBack<T> httpCallBack, Class beanClass, Type type) {
        // Same as post but with the PUT verb; the bean is again serialised as the JSON body.
        String json = JsonUtil.getSimpleString(bean);
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder().url(url).put(body);
        builder.addHeader("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken()))
            builder.addHeader(TOKEN_KEY, UserSession.getInstance().getUserToken());
        Request request = builder.build();
        request(request, url, httpCallBack, beanClass, type);
    }

    /**
     * 根据参数发送GET请求
     */
    public static <T> void get(String url, Bundle params, HttpCallBack<T> httpCallBack, Class beanClass, Type type) {
        // Query values are appended first. The full URL, not the base one, is passed to request,
        // so its endsWith checks for token capture see the query too.
        String requestUrl = buildUrlWithParams(params, url);
        Request.Builder builder = new Request.Builder().url(requestUrl);
        builder.addHeader("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken()))
            builder.addHeader(TOKEN_KEY, UserSession.getInstance().getUserToken());

        Request request = builder.build();
        request(request, requestUrl, httpCallBack, beanClass, type);
    }

    public static <T> void delet(String url, Bundle params, HttpCallBack<T> httpCallBack, Class beanClass, Type type) {
        // Builds the query the same way as get. The full URL is passed on, so token capture
        // matches against the URL with its query.
        String requestUrl = buildUrlWithParams(params, url);
        Request.Builder builder = new Request.Builder().delete().url(requestUrl);
        builder.addHeader("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken()))
            builder.addHeader(TOKEN_KEY, UserSession.getInstance().getUserToken());

        Request request = builder.build();
        request(request, requestUrl, httpCallBack, beanClass, type);
    }

    private static <T> void request(final Request request, final String url,
                                    final HttpCallBack<T> httpCallBack, final Class beanClass, final Type type) {
        // Asynchronous: this method returns before either callback runs.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport errors such as a timeout or a refused connection map to code 700.
                postFailure(700, e.getMessage(), url, httpCallBack);

            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    Log.e("OkhttpUtil", "response.code()==" + response.code() + "     response.isSuccessful()==" + response.isSuccessful() + "    response.toString()==" + response.toString() + "  url==" + url);
                    // Only a 2xx status counts as success here.
                    if (response.isSuccessful()) {
                        // string() consumes the body, so json is reused for token handling,
                        // parsing and the log.
                        final String json = response.body().string();

                        final Object result;
                        // login and register responses carry the session token in a header
                        if (!(url.contains("notices/user")) && (url.endsWith("user") || url.endsWith("login"))) {
                            String token = response.header(TOKEN_KEY);
                            if (TextUtils.isEmpty(token)) {
                                // A success status without the header is still reported as failure
                                // 401, and nothing is parsed.
                                postFailure(401, "no has token", url, httpCallBack);
                                return;
                            } else {
                                // Prefixed here so the stored value can be sent back unchanged as
                                // the Authorization header.
                                token = "Bearer " + token;
                                UserSession.getInstance().setUserToken(token);
                            }

                        }
                        // With no callback the body is read but neither parsed nor logged.
                        if (httpCallBack != null) {
                            // nextValue looks only at the first value: a body starting with {
                            // yields a JSONObject, with [ a JSONArray, and anything else another
                            // type. An empty body skips parsing and stays a String. Malformed JSON
                            // throws and ends up as code 600 in the outer catch.
                            Object obj = TextUtils.isEmpty(json) ? json : new JSONTokener(json).nextValue();
                            if (obj instanceof JSONObject) {
                                result = JsonUtil.getSimpleObject(json, beanClass);

                            } else if (obj instanceof JSONArray) {
                                result = JsonUtil.getSimpleObject(json, type);
                            } else
                                result = json;
                            Log.e("OkhttpUtil", "response==" + json + " url==" + url);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The cast is unchecked, so a type mismatch surfaces
                                        // inside the caller's handler. Any exception thrown there
                                        // becomes a failure carrying the HTTP status code.
                                        httpCallBack.onResponse((T) result);
                                    } catch (Exception e) {
                                        postFailure(response.code(), e.getMessage(), url, httpCallBack);

                                    }
                                }
                            });
                        }
                    } else {
                        // For a non-2xx status the body is closed unread and the status code is
                        // passed on.
                        response.close();
                        postFailure(response.code(), response.message() + "返回不是200", url, httpCallBack);
                    }
                } catch (Exception e) {
                    Log.e("OkhttpUtil", "onFailure== url==" + url + " message==" + e.getMessage());
                    // Any other exception while handling the reply, such as reading the body or
                    // parsing JSON, maps to code 600.
                    postFailure(600, e.getMessage(), url, httpCallBack);

                }
            }


        });
    }

    /**
     * The code reaches the caller, but the message is only logged. onFailure always receives the
     * same fixed, generic network-unavailable text.
     */
    private static <T> void postFailure(final int code, final String message, final String url, final HttpCallBack<T> httpCallBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("OkhttpUtil", "onFailure==" + code + message + "    url==" + url);
                if (httpCallBack != null) {
                    httpCallBack.onFailure(code, "网络连接不可用，请稍后再试");
                }


            }
        });
    }

    /**
     * 使用HttpGet的方式拼凑参数
     *
     * @param params 参数
     * @param url    地址
     * @return String
     */
    private static String buildUrlWithParams(Bundle params, String url) {
        // Appends each Bundle entry as key=value, in key order, starting with ? when the URL has
        // none yet and & otherwise. For example, …/send with telNumber=123 and resetFlag=1 gives
        // …/send?telNumber=123&resetFlag=1. Values are read with getString, and only values are
        // URL-encoded. A null or empty Bundle returns url unchanged.
        if (params != null && params.size() > 0) {
            String requestUrl = url;
            for (String key : params.keySet()) {
                if (requestUrl.contains("?"))
                    requestUrl += "&";
                else
                    requestUrl += "?";
                requestUrl += key + "=" + Uri.encode(params.getString(key));

            }
            return requestUrl;
        }
        return url;
    }

}
