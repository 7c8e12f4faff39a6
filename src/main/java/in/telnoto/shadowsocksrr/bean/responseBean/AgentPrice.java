/*
 * Read-only result filled from JSON: a user count and a total of prices.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class AgentPrice {
    private int userCount;
    private int totalPrices;

    public int getUserCount() {
        return userCount;
    }

    public int getTotalPrices() {
        return totalPrices;
    }
}
