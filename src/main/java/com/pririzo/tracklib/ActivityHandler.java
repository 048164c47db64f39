/*
 * Posts tracking events as JSON to the backend's event endpoint, one asynchronous request per
 * event. Each request is signed through YHBaseRequest with the app id and secret, and is tagged
 * with a per-install ssid. The ssid is read from shared preferences, or created once and stored
 * there, so every handler built on the same context reports the same id. trackEvent checks the
 * config in order: a startEnabled of FALSE drops the event, startOffline keeps it in the unsent
 * list, and otherwise it is posted. A refusal or a transport error is only logged, never retried.
 */
package com.pririzo.tracklib;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pririzo.core.logger.ILogger;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.YHFactory;
import com.pririzo.loginlib.reqest.YHBaseRequest;
import com.pririzo.tracklib.listener.IActivityHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends events to the backend, signed with the app secret, under this install's ssid.
 */
public class ActivityHandler implements IActivityHandler {
    private static final String BaseDebugUrl = "https://pub-test.paygame.example";
    private static final String BaseUrl = "https://app.paygame.example";

    private final YHConfig config;
    private final String ssid;
    private final ILogger logger = YHFactory.getLogger();
    /**
     * Events kept while the config starts offline.
     */
    private final List<YHEvent> unsent = new ArrayList<>();

    private ActivityHandler(YHConfig config) {
        this.config = config;
        // Mode 0 is MODE_PRIVATE. The store name and key must stay stable, or a later start would
        // create a new ssid.
        SharedPreferences preferences = config.context.getSharedPreferences("yh_track", 0);
        String id = preferences.getString("ssid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("ssid", id).apply();
        }
        this.ssid = id;
    }

    /**
     * Builds a new handler on every call. The ssid still matches across handlers because it comes
     * from preferences.
     */
    public static ActivityHandler getInstance(YHConfig config) {
        return new ActivityHandler(config);
    }

    @Override
    public String getSSid() {
        return ssid;
    }

    @Override
    public void trackEvent(final YHEvent event) {
        // startEnabled is a Boolean, so null counts as enabled; only an explicit FALSE drops the
        // event.
        if (Boolean.FALSE.equals(config.startEnabled)) {
            logger.debug("tracking disabled, %s dropped", event.name);
            return;
        }
        // An offline start keeps the event here and returns without any request.
        if (config.startOffline) {
            unsent.add(event);
            return;
        }
        EventRequest request = new EventRequest(config.appId, config.appSecret, ssid, event);
        // Any environment other than exactly "sandbox", null included, selects the production
        // base.
        String base = "sandbox".equals(config.environment) ? BaseDebugUrl : BaseUrl;
        // When the yh.base_url system property is set, it replaces either base; TestSdk sets it to
        // reach the local backend.
        HTTPTools.post(System.getProperty("yh.base_url", base) + "/api/game/v1/event/track", new Gson().toJson(request), null,
                new HttpDataResponse<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> data) {
                        // A delivered response can still be a refusal. isSuccess tells the two
                        // apart, and both cases end here with no retry.
                        if (!data.isSuccess()) {
                            logger.error("event %s refused: %s", event.name, data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        logger.error("event %s not sent: %s", event.name, e);
                    }
                });
    }

    static class EventRequest extends YHBaseRequest {
        protected String ssid;
        protected String event;
        protected Map<String, String> params;

        EventRequest(String appId, String appKey, String ssid, YHEvent event) {
            super(appId, appKey);
            this.ssid = ssid;
            this.event = event.name;
            this.params = event.callbackParameters;
            // sign() runs last, after ssid, event and params are assigned, so whatever it reads
            // from this request is already filled in.
            sign();
        }

        @Override
        public String[] params() {
            // Lists the field names this request hands to its base class; the parameters map is
            // not among them.
            return new String[]{"app", "ssid", "event", "timestamp"};
        }
    }
}
