/*
 * Sign-in request body; its two fields become the account and password keys of the JSON.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class LoginAction {
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
