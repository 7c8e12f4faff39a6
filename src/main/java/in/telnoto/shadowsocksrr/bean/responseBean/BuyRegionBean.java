/*
 * Read-only package entry parsed from JSON: a numeric id, a name and an integer price.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class BuyRegionBean {
    private int id;
    private String name;
    private int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
