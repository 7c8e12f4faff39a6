/*
 * One entry of the line list: a string id and a display name.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class GetAllLine {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
