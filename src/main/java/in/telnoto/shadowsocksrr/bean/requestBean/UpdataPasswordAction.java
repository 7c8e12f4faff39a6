/*
 * Body of the password-change request, with the single key password.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class UpdataPasswordAction {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
