/*
 * Builds the device-identity fields for a login request, on top of the app id and key passed to
 * the base request. The constructor fills them once. In random-account mode, imei and aid become
 * fresh random UUIDs. Otherwise it reads the IMEI, Android ID, MAC, OAID and Play advertising id
 * through the device helpers. params() returns the field names for the request, including app and
 * timestamp, which this class does not declare.
 */
package com.pririzo.loginlib.reqest;

import android.content.Context;

import com.pririzo.core.YHCore;
import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.util.Utils;
import com.pririzo.core.util.YHFactory;
import com.pririzo.loginlib.YHLogin;

import java.util.Map;
import java.util.UUID;

/**
 * 登录请求
 */

public class YHLoginRequest extends YHBaseRequest {
    protected String os;

    protected String imei;

    protected String aid;

    protected String mac;

   protected String gaid="";

    protected String oaid="";

    public YHLoginRequest(String appId, String appKey, Context context) {
        super(appId, appKey);

        // Fetched before the branch but read only in the non-random branch, for the Play
        // advertising id.
        DeviceInfo deviceInfo=YHLogin.getInstance().getDeviceInfo();

        os = "Android";

        // The lookup result may be null; imei is then set to empty here, and the branch below
        // assigns it again either way.
        Map<String,String> imeiResult=Reflection.getImeiParameters(context, YHFactory.getLogger());
        if(imeiResult==null){
            imei="";
        }
        // Random-account mode skips the Android ID, MAC, OAID and advertising-id lookups, so oaid
        // and gaid keep their empty defaults.
        if (YHCore.getInstance().isRandomAccount()) {
            imei = UUID.randomUUID().toString();
            aid=UUID.randomUUID().toString();
            mac = null;
        } else {
            imei= imeiResult!=null&&imeiResult.get("imei")!=null?imeiResult.get("imei"):"";

            aid = Utils.getAndroidId(context);
            if (aid == null) {
                aid = "";
            }
            mac = Utils.getMacAddress(context);

            Map<String,String> oaidResult=Reflection.getOaidParameters(context, YHFactory.getLogger());
            // Without a result, oaid keeps its empty default.
            if (oaidResult!= null) {
                oaid = oaidResult.get("oaid");
            }
            gaid=deviceInfo.playAdId!=null?deviceInfo.playAdId:"";
        }

        // Both branches can leave mac null (random mode sets it, and the MAC lookup may return
        // null), so it is normalised to an empty string here.
        mac=mac!=null?mac:"";

    }

    @Override
    public String[] params() {
        return new String[]{"app", "os", "imei", "aid", "mac", "timestamp","gaid","oaid"};
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getGaid() {
        return gaid;
    }

    public String getOaid() {
        return oaid;
    }
}
