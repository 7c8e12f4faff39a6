/*
 * One shared in-memory holder for the auth token.
 */
package in.telnoto.shadowsocksrr.utils;

/**
 * Holds the signed-in user's session in memory.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    /**
     * Volatile, so a token set on one thread is seen by reads on other threads. Null means there
     * is no token; the tests reset it to null before each case.
     */
    private volatile String userToken;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
