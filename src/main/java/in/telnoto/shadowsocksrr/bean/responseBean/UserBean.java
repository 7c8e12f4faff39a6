/*
 * The user's account, name and phone, parsed from the login, register and password-change answers.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class UserBean {
    private String account;
    private String name;
    private String tel;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
