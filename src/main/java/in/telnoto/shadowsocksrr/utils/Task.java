package in.telnoto.shadowsocksrr.utils;

/**
 * Holds the signed-in user's session in memory.
 */
public class Task {
    private static final Task ENGINE = new Task();
    private volatile String userToken;

    public static Task engine() {
        return ENGINE;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
