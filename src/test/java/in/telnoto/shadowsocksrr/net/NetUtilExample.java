/*
 * Runs the calls by hand against a live backend: it signs in, then fetches the lines and the VPN
 * settings, printing each answer as JSON. Each call gets a fresh callback from print and is then
 * waited on with await. So the three requests run strictly one after another, and the later ones
 * can rely on the token the login stored.
 */
package in.telnoto.shadowsocksrr.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import in.telnoto.shadowsocksrr.inter.HttpCallBack;
import in.telnoto.shadowsocksrr.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: signs in, then prints the lines and the VPN account. With the backend's stand-in running:
 * mvn test -Dtest=NetUtilExample -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8808 [-Daccount=.. -Dpassword=..]
 */
@RunWith(RobolectricTestRunner.class)
public class NetUtilExample {
    private boolean answered;

    private <T> HttpCallBack<T> print(final String what) {
        // The flag is reset here, and this is in time because the callback argument is built
        // before NetUtil is called, so no answer can set the flag before it is cleared.
        answered = false;
        return new HttpCallBack<T>() {
            public void onResponse(T response) {
                System.out.println(what + ": " + JsonUtil.getSimpleString(response));
                answered = true;
            }

            public void onFailure(int code, String msg) {
                System.out.println(what + " failed: " + code + " " + msg);
                answered = true;
            }
        };
    }

    private void await() throws InterruptedException {
        // No time limit: it loops until either callback fires. Each round it idles the Robolectric
        // main looper so that work queued there runs.
        while (!answered) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws InterruptedException {
        NetUtil.login(System.getProperty("account", "demo"), System.getProperty("password", "demo123"), print("login"));
        await();
        NetUtil.getAllLines(print("lines"));
        await();
        NetUtil.getVpnMessage(print("VPN account"));
        await();
    }
}
