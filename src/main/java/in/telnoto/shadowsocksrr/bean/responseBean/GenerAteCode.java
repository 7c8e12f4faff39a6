/*
 * Referral code parsed from JSON together with a type string.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class GenerAteCode {
    private String referralCode;
    private String type;

    public String getReferralCode() {
        return referralCode;
    }

    public String getType() {
        return type;
    }
}
