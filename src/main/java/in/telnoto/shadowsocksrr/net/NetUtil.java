/*
 * Wraps each backend endpoint in one static method. Each method fills a request bean or a Bundle
 * of query values, picks the HTTP verb, and hands the call to OkhttpUtil with either a response
 * class, used when the reply is a JSON object, or a Gson TypeToken, used when it is a JSON array.
 * Account and referral calls go to vpn-sso paths on one port; device, billing, notice and report
 * calls go to vpn-bss paths on the other. Nothing is returned: results reach the HttpCallBack on
 * the main thread, and T must match the parsed type because OkhttpUtil casts without checking.
 * Login and register store the session token that later calls send whenever one is set.
 */
package in.telnoto.shadowsocksrr.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import in.telnoto.shadowsocksrr.bean.requestBean.AddDeviceAction;
import in.telnoto.shadowsocksrr.bean.requestBean.BillAction;
import in.telnoto.shadowsocksrr.bean.requestBean.ForgetPasswordAction;
import in.telnoto.shadowsocksrr.bean.requestBean.LoginAction;
import in.telnoto.shadowsocksrr.bean.requestBean.RegisterAction;
import in.telnoto.shadowsocksrr.bean.requestBean.SendIdeaMessageAction;
import in.telnoto.shadowsocksrr.bean.requestBean.UpdataPasswordAction;
import in.telnoto.shadowsocksrr.bean.responseBean.AgentPrice;
import in.telnoto.shadowsocksrr.bean.responseBean.BillBean;
import in.telnoto.shadowsocksrr.bean.responseBean.BuyRegionBean;
import in.telnoto.shadowsocksrr.bean.responseBean.Coupon;
import in.telnoto.shadowsocksrr.bean.responseBean.ForgetPasswordBean;
import in.telnoto.shadowsocksrr.bean.responseBean.GenerAteCode;
import in.telnoto.shadowsocksrr.bean.responseBean.GetAllLine;
import in.telnoto.shadowsocksrr.bean.responseBean.GetDevice;
import in.telnoto.shadowsocksrr.bean.responseBean.HistoryOrder;
import in.telnoto.shadowsocksrr.bean.responseBean.Result;
import in.telnoto.shadowsocksrr.bean.responseBean.SendIdea;
import in.telnoto.shadowsocksrr.bean.responseBean.UserBean;
import in.telnoto.shadowsocksrr.bean.responseBean.UserSharCode;
import in.telnoto.shadowsocksrr.bean.responseBean.VpnConnMessage;
import in.telnoto.shadowsocksrr.bean.responseBean.WXPayResult;
import in.telnoto.shadowsocksrr.inter.HttpCallBack;

import java.util.List;

public class NetUtil {

    /**
     * Sends a GET whose query is built from the Bundle. With flag 1 the URL becomes
     * …/verify/send?telNumber=<number>&resetFlag=1, with keys in Bundle order. A flag of zero or
     * below leaves resetFlag out. String.class is used only if the reply turns out to be a JSON
     * object.
     */
    public static  <T> void getVerfiyCode(String telnumber, int flag, HttpCallBack<T> httpCallBack){
        Bundle bundle = new Bundle();
        bundle.putString("telNumber",telnumber);
        // stored as a string so that the query builder can read it back
        if (flag>0)
        bundle.putString("resetFlag", String.valueOf(flag));
        OkhttpUtil.get("http://203.0.113.1:20080/ego/vpn-sso/verify/send", bundle, httpCallBack, String.class, null);
    }

    /**
     * POSTs the account and password as JSON. Because the URL ends in login, OkhttpUtil requires
     * an Authorization header in the reply and stores it as a Bearer token. If the header is
     * missing, the caller gets code 401 instead of onResponse.
     */
    public static  <T> void login(String account, String password,
                                  HttpCallBack<T> httpCallBack) {
        LoginAction loginAction = new LoginAction();
        loginAction.setAccount(account);
        loginAction.setPassword(password);
        OkhttpUtil.post("http://203.0.113.1:20080/ego/vpn-sso/user/login", loginAction, httpCallBack, UserBean.class, null);

    }

    /**
     * The URL ends in user, so, as with login, the reply must carry a token, which replaces any
     * stored one. The referral code is set only when non-empty; otherwise the bean keeps its
     * default for that field.
     */
    public static <T> void register(String account, String name, String tel, String verifyCode, String password
            , String upLineReferralCode, HttpCallBack<T> httpCallBack) {
        RegisterAction registerAction = new RegisterAction();
        registerAction.setAccount(account);
        registerAction.setName(name);
        registerAction.setTel(tel);
        registerAction.setPassword(password);
        registerAction.setVerifyCode(verifyCode);
        if (!TextUtils.isEmpty(upLineReferralCode))
            registerAction.setUpLineReferralCode(upLineReferralCode);
        OkhttpUtil.post("http://203.0.113.1:20080/ego/vpn-sso/user", registerAction, httpCallBack, UserBean.class, null);
    }
    /**
     * Resets the password with a PUT carrying the phone number, code and new password. The URL
     * ends in reset, so no token is read from the reply, and the stored one, if any, is sent
     * unchanged.
     */
    public static <T> void forgetPassword(String telnumber,String verifyCode,String newPassword,
                                          HttpCallBack<T> httpCallBack) {
        ForgetPasswordAction forgetPasswordAction = new ForgetPasswordAction();
        forgetPasswordAction.setTelNumber(telnumber);
        forgetPasswordAction.setVerifyCode(verifyCode);
        forgetPasswordAction.setNewPassword(newPassword);
        OkhttpUtil.put("http://203.0.113.1:20080/ego/vpn-sso/user/reset", forgetPasswordAction, httpCallBack, String.class, null);

    }
    /**
     * The body holds only the new password; the stored token, when set, is the only other value
     * sent with it.
     */
    public static <T> void updataPassword(String newpassword,   HttpCallBack<T> httpCallBack) {
        UpdataPasswordAction updataPasswordAction = new UpdataPasswordAction();
        updataPasswordAction.setPassword(newpassword);
        OkhttpUtil.put("http://203.0.113.1:20080/ego/vpn-sso/user/token", updataPasswordAction, httpCallBack, UserBean.class, null);

    }
    /**
     * Uses the ID and name that OkhttpUtil computes once at class load, so repeated calls send the
     * same pair.
     */
    public static <T> void addDeviceId(HttpCallBack<T> httpCallBack) {
        AddDeviceAction addDeviceAction = new AddDeviceAction();
        addDeviceAction.setDeviceId( OkhttpUtil.deviceID);
        addDeviceAction.setDeviceName( OkhttpUtil.deviceName);
        OkhttpUtil.post("http://203.0.113.1:20081/ego/vpn-bss/client-device/add", addDeviceAction, httpCallBack, ForgetPasswordBean.class, null);
    }

    /**
     * Sends a DELETE with the id in the query, e.g. …/client-device?clientDeviceId=42.
     */
    public static <T> void unbindDevice(String clientDeviceId, HttpCallBack<T> httpCallBack) {
        Bundle params = new Bundle();
        params.putString("clientDeviceId", clientDeviceId);
        OkhttpUtil.delet("http://203.0.113.1:20081/ego/vpn-bss/client-device", params, httpCallBack, Result.class, null);
    }

    public static <T> void getBindDevice(HttpCallBack<T> httpCallBack) {
        // The class argument is null and a TypeToken is given instead, so an array reply is parsed
        // into List<GetDevice>.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/client-device/user-id", null, httpCallBack, null, new TypeToken<List<GetDevice>>() {
        }.getType());
    }

    public static <T> void getCombo(HttpCallBack<T> httpCallBack) {
        // The region filter is fixed in the URL and no Bundle is passed, so buildUrlWithParams
        // returns the URL unchanged.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/price-packages/region?region=ego", null, httpCallBack, null, new TypeToken<List<BuyRegionBean>>() {
        }.getType());
    }

    public static <T> void getCoupons(HttpCallBack<T> httpCallBack) {
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/coupons", null, httpCallBack, null, new TypeToken<List<Coupon>>() {
        }.getType());
    }

    public static <T> void generateCode(String type, HttpCallBack<T> httpCallBack) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // The type value becomes the query, e.g. …/referral-code/generate?type=<type>.
        OkhttpUtil.get("http://203.0.113.1:20080/ego/vpn-sso/referral-code/generate", bundle, httpCallBack, GenerAteCode.class, null);
    }

    public static <T> void getUserCode(HttpCallBack<T> httpCallBack) {
        // This GETs user/token, which ends in neither user nor login, so no token is read from the
        // reply.
        OkhttpUtil.get("http://203.0.113.1:20080/ego/vpn-sso/user/token", null, httpCallBack, UserSharCode.class, null);
    }

    public static <T> void getAllLines(HttpCallBack<T> httpCallBack) {
        // Expects a JSON array, parsed into List<GetAllLine>.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/region-configs", null, httpCallBack, null, new TypeToken<List<GetAllLine>>() {
        }.getType());
    }

    public static <T> void getAgentMonery(HttpCallBack<T> httpCallBack) {
        OkhttpUtil.get("http://203.0.113.1:20080/ego/vpn-sso/referral-settle-accounts/user-id", null, httpCallBack, AgentPrice.class, null);
    }

    public static <T> void sendIdeaMessage(String reportMessage, HttpCallBack<T> httpCallBack) {
        SendIdeaMessageAction sendIdeaMessageAction = new SendIdeaMessageAction();
        sendIdeaMessageAction.setReportMessage(reportMessage);
        // Only the text is sent here; images go through upLoadServerImage with a report id in its
        // query.
        OkhttpUtil.post("http://203.0.113.1:20081/ego/vpn-bss/report-message", sendIdeaMessageAction, httpCallBack, SendIdea.class, null);
    }

    public static <T> void getHistoryOrder(HttpCallBack<T> httpCallBack) {
        // A JSON array reply becomes List<HistoryOrder>; a plain-text reply reaches the caller as
        // a String.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/bills/user-id", null, httpCallBack, null, new TypeToken<List<HistoryOrder>>() {
        }.getType());
    }

    public static <T> void getVpnMessage(HttpCallBack<T> httpCallBack) {
        // A JSON object reply is parsed into VpnConnMessage.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/serve-account/v2", null, httpCallBack, VpnConnMessage.class, null);
    }

    public static <T> void creatOrder(int totalPrices, int buyId, int packCount, String payChannel,
                                      String type,String regionConfigId,String serviceId , String couponId,HttpCallBack<T> httpCallBack) {
        // Builds the bill from the chosen package, count, region, pay channel, type and service.
        // totalPrices is passed through exactly as the caller computed it, with no check here.
        // couponId is set only when non-empty.
        BillAction billAction = new BillAction();
        billAction.setPayChannel(payChannel);
        billAction.setPricePackageId(buyId);
        billAction.setPricePackageNum(packCount);
        billAction.setRegionConfigId(regionConfigId);
        billAction.setTotalPrices(totalPrices);
        if (!TextUtils.isEmpty(couponId))
            billAction.setCouponId(couponId);
        billAction.setType(type);
        billAction.setServeId(serviceId);
        OkhttpUtil.post("http://203.0.113.1:20081/ego/vpn-bss/bill", billAction, httpCallBack, BillBean.class, null);
    }

    public static <T> void payment(String billId, String clientPayStatus, HttpCallBack<T> httpCallBack) {
        // Sends the bill id and client pay status as two query values, e.g.
        // …/bill/payment?billId=<id>&clientPayStatus=<status>.
        Bundle bundle = new Bundle();
        bundle.putString("billId", billId);
        bundle.putString("clientPayStatus", clientPayStatus);
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/bill/payment", bundle, httpCallBack, WXPayResult.class, null);
    }
    public static <T> void upLoadServerImage(String reportImageId,HttpCallBack<T> httpCallBack,List<String> filspath) {
        // The report id is joined into the URL without encoding. Every path in the list is sent as
        // a multipart part named image.
        OkhttpUtil.postUpLoadFile("http://203.0.113.1:20081/ego/vpn-bss/report-message/image?reportId=" + reportImageId, "image", httpCallBack, String.class, null, filspath);
    }
    public static <T> void notices( HttpCallBack<T> httpCallBack) {
        // This URL ends in notices/user, which OkhttpUtil excludes by name, so the reply is not
        // treated as a login and needs no token header.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/notices/user", null, httpCallBack, null, new TypeToken<List<String>>() {
        }.getType());
    }  public static <T> void noticesGlobal(HttpCallBack<T> httpCallBack) {
        // Same pattern as notices but on the global path; a JSON array reply becomes a list of
        // strings.
        OkhttpUtil.get("http://203.0.113.1:20081/ego/vpn-bss/notices/global", null, httpCallBack, null, new TypeToken<List<String>>() {
        }.getType());
    }

}
