/*
 * Generic message result, parsed from the unbind call's answer.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class Result {
    private String message;

    public String getMessage() {
        return message;
    }
}
