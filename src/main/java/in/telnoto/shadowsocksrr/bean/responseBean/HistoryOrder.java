/*
 * Past order parsed from JSON. Keys missing from the answer leave the ints at 0 and the strings
 * null; the history test sends no package fields at all.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class HistoryOrder {
    private String id;
    private int pricePackageId;
    private int pricePackageNum;
    private int totalPrices;
    private String status;

    public String getId() {
        return id;
    }

    public int getPricePackageId() {
        return pricePackageId;
    }

    public int getPricePackageNum() {
        return pricePackageNum;
    }

    public int getTotalPrices() {
        return totalPrices;
    }

    public String getStatus() {
        return status;
    }
}
