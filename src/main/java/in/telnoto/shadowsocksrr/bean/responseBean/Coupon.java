/*
 * Coupon entry parsed from JSON, with a string id, a name and an integer price.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class Coupon {
    private String id;
    private String name;
    private int price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
