/*
 * Single-message result; the device-binding call also parses into it.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class ForgetPasswordBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
