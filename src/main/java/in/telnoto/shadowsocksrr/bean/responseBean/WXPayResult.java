/*
 * Payment check result: the bill id and its status string.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class WXPayResult {
    private String billId;
    private String status;

    public String getBillId() {
        return billId;
    }

    public String getStatus() {
        return status;
    }
}
