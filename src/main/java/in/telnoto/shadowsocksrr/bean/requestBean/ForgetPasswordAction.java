/*
 * Password-reset request body: phone number, verification code and new password, sent under JSON
 * keys of the same names.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class ForgetPasswordAction {
    private String telNumber;
    private String verifyCode;
    private String newPassword;

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
