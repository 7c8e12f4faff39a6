/*
 * Feedback request body that holds the message text under the reportMessage key.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class SendIdeaMessageAction {
    private String reportMessage;

    public void setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
    }
}
