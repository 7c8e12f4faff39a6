/*
 * An account plus its referral code, parsed from the user-token lookup answer.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class UserSharCode {
    private String account;
    private String referralCode;

    public String getAccount() {
        return account;
    }

    public String getReferralCode() {
        return referralCode;
    }
}
