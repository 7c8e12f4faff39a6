/*
 * Result of sending feedback: a single id string, which the tests then pass to the image upload as
 * its report id.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class SendIdea {
    private String id;

    public String getId() {
        return id;
    }
}
