/*
 * Drives the account flows against the backend. Each public call builds a signed request, and post
 * sends it through HTTPTools with the current token as a header. A successful envelope replaces
 * the stored login before the caller's callback runs. init must come first; before it the requests
 * carry a null app id and key. The phone flows first ask for a number in a dialog, and quick
 * chains quickLogin with the forced real-name screen.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.ResUtils;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.reqest.YHBaseRequest;
import com.pririzo.loginlib.reqest.YHLoginRequest;
import com.pririzo.loginlib.response.YHLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Login against the backend: device login, phone binding and phone login, real-name checks. The
 * last successful answer is the current login, whose token the other requests carry.
 */
public class YHLogin {
    private static final YHLogin instance = new YHLogin();
    private static final String BaseDebugUrl = "https://pub-test.paygame.example";
    private static final String BaseUrl = "https://app.paygame.example";

    private String appId;
    private String appSecret;
    /**
     * When true, requests go to the test base URL. It is read on every request, so it can change
     * between calls.
     */
    private boolean debug;
    private DeviceInfo deviceInfo;
    /**
     * Replaced on every successful post, including bindPhone and realNameVerify, and its token is
     * sent with every later request. A success with no data sets it back to null, which drops the
     * token.
     */
    private YHLoginResponse login;
    /**
     * quick's callback while the forced real-name screen is open.
     */
    private YHLoginCallback realNameCallback;

    public static YHLogin getInstance() {
        return instance;
    }

    /**
     * deviceInfo is built with an empty prefix, so its keys are the bare names, such as package
     * and model.
     */
    public void init(String appId, String appSecret, Context context) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.deviceInfo = new DeviceInfo(context, "");
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The current login's token, null before any login.
     */
    public String getToken() {
        return login == null ? null : login.getToken();
    }

    public void quickLogin(Activity activity, YHLoginCallback callback) {
        post("/api/game/v1/user/login", new YHLoginRequest(appId, appSecret, activity), callback);
    }

    /**
     * Logs in to the account that the phone number the user enters is bound to.
     */
    public void login(Activity activity, YHLoginCallback callback) {
        askPhone(activity, "zk_phone_login", "/api/game/v1/user/phoneLogin", callback);
    }

    /**
     * Binds the phone number the user enters to the current account.
     */
    public void bindPhone(Activity activity, YHLoginCallback callback) {
        askPhone(activity, "zk_bind_phone", "/api/game/v1/user/bindPhone", callback);
    }

    public void realNameVerify(String name, String number, final YHLoginCallback callback) {
        post("/api/game/v1/user/realName", new RealNameRequest(appId, appSecret, name, number), new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                callback.onSuccess(response);
                // The waiting callback is taken and cleared before it is called, so it is
                // delivered to at most once. The caller's own callback always runs first.
                YHLoginCallback waiting = realNameCallback;
                realNameCallback = null;
                if (waiting != null) {
                    waiting.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure leaves realNameCallback in place, so the forced screen can retry and
                // the waiting quick caller still hears of a later success.
                callback.onError(e);
            }
        });
    }

    /**
     * quickLogin; an account whose real name is not verified yet goes through the forced
     * real-name screen before the callback hears of it.
     */
    public void quick(final Activity activity, final YHLoginCallback callback) {
        quickLogin(activity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                // A verified account goes straight to the caller. Otherwise the caller is parked
                // in realNameCallback and hears nothing until realNameVerify succeeds.
                if (response.isRealName()) {
                    callback.onSuccess(response);
                    return;
                }
                // A second quick call made before verification replaces the earlier waiting
                // callback.
                realNameCallback = callback;
                // This callback runs on HTTPTools' background thread, so starting the activity is
                // posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RealNameActivity.force(activity);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Builds and shows a dialog, so it must run on the activity's UI thread. Its title and hint
     * are string resources found by name.
     */
    private void askPhone(final Activity activity, String title, final String path, final YHLoginCallback callback) {
        final EditText phone = new EditText(activity);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint(text(activity, "zk_phone_hint"));
        new AlertDialog.Builder(activity)
                .setTitle(text(activity, title))
                .setView(phone)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String number = phone.getText().toString().trim();
                        // An empty entry reports an error at once and sends no request. The dialog
                        // closes either way, since the positive button dismisses it.
                        if (number.isEmpty()) {
                            callback.onError(new Exception("no phone number"));
                        } else {
                            post(path, new PhoneRequest(appId, appSecret, number), callback);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel rather than dismiss, so the cancel listener below reports the
                        // error; pressing back takes the same path.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onError(new Exception("cancelled"));
                    }
                })
                .show();
    }

    /**
     * A missing resource gives id 0, and getString with 0 throws Resources.NotFoundException.
     */
    private static String text(Context context, String name) {
        return context.getString(ResUtils.getResourseId(context, "string", name));
    }

    private void post(String path, YHBaseRequest request, final YHLoginCallback callback) {
        // Signing happens here, after all the request's fields are set and before Gson serializes
        // it, so the sign goes into the body. appKey is transient and stays out of the body.
        request.sign();
        Map<String, String> header = new HashMap<>();
        // There is no token before the first login, so the first request goes without the header.
        if (getToken() != null) {
            header.put("token", getToken());
        }
        // A yh.base_url system property, when set, overrides both base URLs, and the path is
        // appended unchanged. For example, with debug on and no property, quickLogin goes to the
        // test host followed by /api/game/v1/user/login.
        String url = System.getProperty("yh.base_url", debug ? BaseDebugUrl : BaseUrl) + path;
        HTTPTools.post(url, new Gson().toJson(request), header, new HttpDataResponse<Result<YHLoginResponse>>() {
            @Override
            public void onSuccess(Result<YHLoginResponse> data) {
                // A reply that parses but carries a non-zero code becomes an Exception whose
                // message is the code, a space, then msg; code 3 with msg x gives "3 x".
                if (!data.isSuccess()) {
                    callback.onError(new Exception(data.getCode() + " " + data.getMsg()));
                    return;
                }
                login = data.getData();
                callback.onSuccess(login);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Signs app, phone and timestamp in that order, so the signed text reads
     * app=A&phone=P&timestamp=T&key=K.
     */
    static class PhoneRequest extends YHBaseRequest {
        protected String phone;

        PhoneRequest(String appId, String appKey, String phone) {
            super(appId, appKey);
            this.phone = phone;
        }

        @Override
        public String[] params() {
            return new String[]{"app", "phone", "timestamp"};
        }
    }

    /**
     * Signs name and number between app and timestamp; the order of params() is the order in the
     * signed text.
     */
    static class RealNameRequest extends YHBaseRequest {
        protected String name;
        protected String number;

        RealNameRequest(String appId, String appKey, String name, String number) {
            super(appId, appKey);
            this.name = name;
            this.number = number;
        }

        @Override
        public String[] params() {
            return new String[]{"app", "name", "number", "timestamp"};
        }
    }
}
