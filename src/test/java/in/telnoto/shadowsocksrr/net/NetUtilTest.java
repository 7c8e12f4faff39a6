/*
 * Drives every NetUtil call against a MockWebServer set up as the HTTP proxy, so requests meant
 * for the real hosts land on it with their full URL in the request line. Each test queues one
 * answer through call, waits for a callback, then checks the request that went out and the parsed
 * response. Steps share state through the response and code fields, which each call resets, and
 * through the session token, which setUp clears so that no test inherits a login.
 */
package in.telnoto.shadowsocksrr.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import in.telnoto.shadowsocksrr.bean.responseBean.*;
import in.telnoto.shadowsocksrr.inter.HttpCallBack;
import in.telnoto.shadowsocksrr.utils.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each job through NetUtil and OkhttpUtil, with a MockWebServer as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    /**
     * Base URLs of the two services. Requests never reach these hosts, because the proxy settings
     * send them to the mock server.
     */
    private static final String SSO = "http://203.0.113.1:20080/ego/vpn-sso/";
    private static final String BSS = "http://203.0.113.1:20081/ego/vpn-bss/";
    private final MockWebServer server = new MockWebServer();
    /**
     * The last success value, or null; the poll loop reads null as no answer yet.
     */
    private Object response;
    /**
     * The last failure code, with 0 meaning none. The tests expect a 404 passed through unchanged,
     * and 401, 600 and 700 for the other failures.
     */
    private int code;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Plain system proxy settings route the client's connections to the mock server. They are
        // set in each test because every server start picks a new port.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Clears any token a previous test stored, so requests start with no Authorization header.
        UserSession.getInstance().setUserToken(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the job against the answer; returns the request that went out. */
    private RecordedRequest call(MockResponse answer, Consumer<HttpCallBack<Object>> job) throws Exception {
        // Connection: close stops the client from keeping the connection for reuse, so each call
        // opens its own.
        server.enqueue(answer.addHeader("Connection", "close"));
        // Cleared so that the loop below waits for this call's callback instead of seeing the
        // previous one's result.
        response = null;
        code = 0;
        job.accept(new HttpCallBack<Object>() {
            public void onResponse(Object r) { response = r; }
            public void onFailure(int c, String msg) { code = c; }
        });
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper so callbacks
        // queued there can run. An onResponse with null does not end the loop early.
        for (int i = 0; i < 1000 && response == null && code == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits at most one second and returns null when nothing was sent; the failure cases
        // ignore this value.
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    private RecordedRequest call(String body, Consumer<HttpCallBack<Object>> job) throws Exception {
        return call(new MockResponse().setBody(body), job);
    }

    private static void assertSent(RecordedRequest r, String method, String url, String json) {
        // Through a proxy the request line carries the absolute URL, so this one check covers the
        // method and the full URL, query included. GET and DELETE bodies are expected to be empty.
        assertEquals(method + " " + url + " HTTP/1.1", r.getRequestLine());
        assertEquals(json, r.getBody().readUtf8());
    }

    /** The whole URL: through a proxy the request line holds it. */
    private static HttpUrl url(RecordedRequest r) {
        // Splits METHOD URL VERSION on spaces and parses the middle part.
        return HttpUrl.get(r.getRequestLine().split(" ")[1]);
    }

    @SuppressWarnings("unchecked")
    private <T> T first() {
        // Unchecked cast: T is taken from the call site, so a wrong element type shows up as a
        // ClassCastException where the element is used, and an answer that is not a list fails
        // here.
        return ((List<T>) response).get(0);
    }

    @Test
    public void getVerfiyCode() throws Exception {
        RecordedRequest r = call("sent", cb -> NetUtil.getVerfiyCode("138", 1, cb));
        HttpUrl url = url(r);
        // The query is stripped so the parameters can be checked one by one, whatever their order.
        assertEquals("GET " + SSO + "verify/send", r.getMethod() + " " + url.newBuilder().query(null));
        assertEquals("138", url.queryParameter("telNumber"));
        assertEquals("1", url.queryParameter("resetFlag"));
        assertEquals("sent", response);
    }

    @Test
    public void loginSendsItsTokenAfter() throws Exception {
        RecordedRequest r = call(new MockResponse().setHeader("Authorization", "tk").setBody("{\"account\":\"a\"}"),
                cb -> NetUtil.login("a", "p", cb));
        assertSent(r, "POST", SSO + "user/login", "{\"account\":\"a\",\"password\":\"p\"}");
        assertEquals("a", ((UserBean) response).getAccount());
        r = call("[]", NetUtil::getCoupons);
        assertEquals("Bearer tk", r.getHeader("Authorization"));
    }

    @Test
    public void register() throws Exception {
        RecordedRequest r = call(new MockResponse().setHeader("Authorization", "tk")
                .setBody("{\"account\":\"a\",\"name\":\"n\",\"tel\":\"t\"}"), cb -> NetUtil.register("a", "n", "t", "c", "p", "", cb));
        // The arguments run account, name, tel, code, password, referral, so c lands in verifyCode
        // and p in password, and the empty referral code gets no key.
        assertSent(r, "POST", SSO + "user", "{\"account\":\"a\",\"name\":\"n\",\"tel\":\"t\",\"password\":\"p\",\"verifyCode\":\"c\"}");
        assertEquals("t", ((UserBean) response).getTel());
        // The token is stored with its Bearer prefix already added.
        assertEquals("Bearer tk", UserSession.getInstance().getUserToken());
    }

    @Test
    public void forgetPassword() throws Exception {
        RecordedRequest r = call("ok", cb -> NetUtil.forgetPassword("t", "c", "np", cb));
        assertSent(r, "PUT", SSO + "user/reset", "{\"telNumber\":\"t\",\"verifyCode\":\"c\",\"newPassword\":\"np\"}");
        assertEquals("ok", response);
    }

    @Test
    public void updataPassword() throws Exception {
        RecordedRequest r = call("{\"name\":\"n\"}", cb -> NetUtil.updataPassword("np", cb));
        assertSent(r, "PUT", SSO + "user/token", "{\"password\":\"np\"}");
        assertEquals("n", ((UserBean) response).getName());
    }

    @Test
    public void addDeviceId() throws Exception {
        RecordedRequest r = call("{\"message\":\"m\"}", NetUtil::addDeviceId);
        assertSent(r, "POST", BSS + "client-device/add",
                "{\"deviceId\":\"" + OkhttpUtil.deviceID + "\",\"deviceName\":\"" + Build.DEVICE + "\"}");
        assertEquals("m", ((ForgetPasswordBean) response).getMessage());
    }

    @Test
    public void unbindDevice() throws Exception {
        RecordedRequest r = call("{\"message\":\"m\"}", cb -> NetUtil.unbindDevice("5", cb));
        assertSent(r, "DELETE", BSS + "client-device?clientDeviceId=5", "");
        assertEquals("m", ((Result) response).getMessage());
    }

    @Test
    public void getBindDevice() throws Exception {
        RecordedRequest r = call("[{\"id\":\"5\",\"deviceId\":\"d\",\"deviceName\":\"n\"}]", NetUtil::getBindDevice);
        assertSent(r, "GET", BSS + "client-device/user-id", "");
        assertEquals("d", this.<GetDevice>first().getDeviceId());
    }

    @Test
    public void getCombo() throws Exception {
        RecordedRequest r = call("[{\"id\":1,\"name\":\"m\",\"price\":30}]", NetUtil::getCombo);
        assertSent(r, "GET", BSS + "price-packages/region?region=ego", "");
        assertEquals(30, this.<BuyRegionBean>first().getPrice());
    }

    @Test
    public void getCoupons() throws Exception {
        RecordedRequest r = call("[{\"id\":\"c\",\"name\":\"n\",\"price\":5}]", NetUtil::getCoupons);
        assertSent(r, "GET", BSS + "coupons", "");
        assertEquals(5, this.<Coupon>first().getPrice());
    }

    @Test
    public void generateCode() throws Exception {
        RecordedRequest r = call("{\"referralCode\":\"R\",\"type\":\"1\"}", cb -> NetUtil.generateCode("1", cb));
        assertSent(r, "GET", SSO + "referral-code/generate?type=1", "");
        assertEquals("R", ((GenerAteCode) response).getReferralCode());
    }

    @Test
    public void getUserCode() throws Exception {
        RecordedRequest r = call("{\"account\":\"a\",\"referralCode\":\"R\"}", NetUtil::getUserCode);
        assertSent(r, "GET", SSO + "user/token", "");
        assertEquals("R", ((UserSharCode) response).getReferralCode());
    }

    @Test
    public void getAllLines() throws Exception {
        RecordedRequest r = call("[{\"id\":\"1\",\"name\":\"Tokyo\"}]", NetUtil::getAllLines);
        assertSent(r, "GET", BSS + "region-configs", "");
        assertEquals("Tokyo", this.<GetAllLine>first().getName());
    }

    @Test
    public void getAgentMonery() throws Exception {
        RecordedRequest r = call("{\"userCount\":2,\"totalPrices\":90}", NetUtil::getAgentMonery);
        assertSent(r, "GET", SSO + "referral-settle-accounts/user-id", "");
        assertEquals(90, ((AgentPrice) response).getTotalPrices());
    }

    @Test
    public void sendIdeaMessage() throws Exception {
        RecordedRequest r = call("{\"id\":\"7\"}", cb -> NetUtil.sendIdeaMessage("hi", cb));
        assertSent(r, "POST", BSS + "report-message", "{\"reportMessage\":\"hi\"}");
        assertEquals("7", ((SendIdea) response).getId());
    }

    @Test
    public void getHistoryOrder() throws Exception {
        RecordedRequest r = call("[{\"id\":\"b\",\"totalPrices\":25,\"status\":\"UNPAID\"}]", NetUtil::getHistoryOrder);
        assertSent(r, "GET", BSS + "bills/user-id", "");
        assertEquals("UNPAID", this.<HistoryOrder>first().getStatus());
    }

    @Test
    public void getVpnMessage() throws Exception {
        RecordedRequest r = call("{\"host\":\"h\",\"port\":9001,\"method\":\"m\"}", NetUtil::getVpnMessage);
        assertSent(r, "GET", BSS + "serve-account/v2", "");
        assertEquals(9001, ((VpnConnMessage) response).getPort());
    }

    @Test
    public void creatOrder() throws Exception {
        RecordedRequest r = call("{\"id\":\"b\",\"totalPrices\":25,\"status\":\"UNPAID\"}",
                cb -> NetUtil.creatOrder(25, 1, 1, "WX", "0", "2", "s", "c", cb));
        // Traced: 25 is totalPrices, the two 1s fill pricePackageId and pricePackageNum, WX is
        // payChannel, 0 is type, 2 is regionConfigId, s is serveId and c is couponId. The exact
        // string also pins the key order.
        assertSent(r, "POST", BSS + "bill", "{\"payChannel\":\"WX\",\"pricePackageId\":1,\"pricePackageNum\":1,"
                + "\"regionConfigId\":\"2\",\"totalPrices\":25,\"couponId\":\"c\",\"type\":\"0\",\"serveId\":\"s\"}");
        assertEquals(25, ((BillBean) response).getTotalPrices());
    }

    @Test
    public void payment() throws Exception {
        RecordedRequest r = call("{\"billId\":\"b\",\"status\":\"UNPAID\"}", cb -> NetUtil.payment("b", "PAID", cb));
        HttpUrl url = url(r);
        // Only the path and clientPayStatus are checked; any other query parameters are not
        // asserted.
        assertEquals(BSS + "bill/payment", url.newBuilder().query(null).toString());
        assertEquals("PAID", url.queryParameter("clientPayStatus"));
        assertEquals("UNPAID", ((WXPayResult) response).getStatus());
    }

    @Test
    public void upLoadServerImage() throws Exception {
        File f = File.createTempFile("shot", ".png");
        Files.write(f.toPath(), "PNGDATA".getBytes());
        RecordedRequest r = call("1", cb -> NetUtil.upLoadServerImage("7", cb, Collections.singletonList(f.getPath())));
        // The report id travels as a query parameter, while the file goes into the multipart body
        // under the part name image with its own file name.
        assertEquals(BSS + "report-message/image?reportId=7", url(r).toString());
        String body = r.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"image\"; filename=\"" + f.getName() + "\"") && body.contains("PNGDATA"));
        assertEquals("1", response);
    }

    @Test
    public void notices() throws Exception {
        RecordedRequest r = call("[\"bill 1 UNPAID 25\"]", NetUtil::notices);
        assertSent(r, "GET", BSS + "notices/user", "");
        // Notice lists parse to plain strings, so first returns the text itself.
        assertEquals("bill 1 UNPAID 25", first());
    }

    @Test
    public void noticesGlobal() throws Exception {
        RecordedRequest r = call("[\"hello\"]", NetUtil::noticesGlobal);
        assertSent(r, "GET", BSS + "notices/global", "");
        assertEquals("hello", first());
    }

    @Test
    public void failures() throws Exception {
        // A 404 status reaches onFailure with that code unchanged.
        call(new MockResponse().setResponseCode(404), cb -> NetUtil.unbindDevice("9", cb));
        assertEquals(404, code);
        // A login answer without an Authorization header is expected to fail with 401 and to leave
        // the token null.
        call("{\"account\":\"a\"}", cb -> NetUtil.login("a", "p", cb));
        assertEquals(401, code);
        assertNull(UserSession.getInstance().getUserToken());
        // A string where the int port belongs makes parsing fail, which is expected as 600.
        call("{\"port\":\"x\"}", NetUtil::getVpnMessage);
        assertEquals(600, code);
        // A path to a file that does not exist is expected as 700.
        call("1", cb -> NetUtil.upLoadServerImage("7", cb, Collections.singletonList("/no/such.png")));
        assertEquals(700, code);
        // After shutdown the connection itself fails, which is also expected as 700.
        server.shutdown();
        call("[]", NetUtil::getAllLines);
        assertEquals(700, code);
    }
}
