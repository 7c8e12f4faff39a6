/*
 * Order as returned after creation: an id, an integer total price and a status string, which the
 * tests give as UNPAID.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class BillBean {
    private String id;
    private int totalPrices;
    private String status;

    public String getId() {
        return id;
    }

    public int getTotalPrices() {
        return totalPrices;
    }

    public String getStatus() {
        return status;
    }
}
