/*
 * Order-creation request body whose field names become JSON keys. The creatOrder test compares the
 * exact JSON, and its key order matches the declaration order here, so renaming or reordering
 * fields breaks that test.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class BillAction {
    private String payChannel;
    /**
     * The int fields always get a key, with 0 when they were never set. A String field left null
     * gets no key, as the register test shows for the referral code.
     */
    private int pricePackageId;
    private int pricePackageNum;
    private String regionConfigId;
    private int totalPrices;
    private String couponId;
    private String type;
    private String serveId;

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPricePackageId(int pricePackageId) {
        this.pricePackageId = pricePackageId;
    }

    public void setPricePackageNum(int pricePackageNum) {
        this.pricePackageNum = pricePackageNum;
    }

    public void setRegionConfigId(String regionConfigId) {
        this.regionConfigId = regionConfigId;
    }

    public void setTotalPrices(int totalPrices) {
        this.totalPrices = totalPrices;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setServeId(String serveId) {
        this.serveId = serveId;
    }
}
