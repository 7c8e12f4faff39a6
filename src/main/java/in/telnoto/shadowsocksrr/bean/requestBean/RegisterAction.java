/*
 * Sign-up request body whose six fields map one-to-one onto JSON keys in declaration order, which
 * the register test checks exactly.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class RegisterAction {
    private String account;
    private String name;
    private String tel;
    private String password;
    private String verifyCode;
    /**
     * While this stays null it has no key in the JSON; the register test passes an empty referral
     * code and expects no such key.
     */
    private String upLineReferralCode;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUpLineReferralCode(String upLineReferralCode) {
        this.upLineReferralCode = upLineReferralCode;
    }
}
