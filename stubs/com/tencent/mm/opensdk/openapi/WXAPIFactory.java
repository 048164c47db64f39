package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's SDK. With no WeChat app here, a payment request is answered at once, the
 * way the app answers: an intent to the app's pay entry activity (PACKAGE.wxapi.WXPayEntryActivity)
 * carrying the pay response. The user cancels (-2) unless a test has called setPaid(true); a
 * request without a prepay id fails (-1).
 */
public class WXAPIFactory {
    private static final int TYPE_PAY = 5;
    private static boolean paid = false;

    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    /**
     * appId and checkSignature are ignored here, while WeChat's factory binds the API to that app
     * id and can check the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // Only pay requests are answered; WeChat's SDK passes every request type to the
                // WeChat app.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                boolean valid = ((PayReq) req).prepayId != null && !((PayReq) req).prepayId.isEmpty();
                int errCode = !valid ? -1 : paid ? 0 : -2;
                Intent intent = new Intent()
                        .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_type", TYPE_PAY)
                        .putExtra("wx_err_code", errCode)
                        .putExtra("wx_err_str", errCode == 0 ? "" : valid ? "user cancelled" : "bad request");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_type") || handler == null) {
                    return false;
                }
                final int type = intent.getIntExtra("wx_type", 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra("wx_err_code", -1);
                resp.errStr = intent.getStringExtra("wx_err_str");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
