/*
 * Connection settings for the VPN account, parsed from JSON: host, port, password, method,
 * protocol and obfs. Port is an int, so an answer with a non-numeric port cannot be parsed, and
 * the failures test expects that case as code 600.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class VpnConnMessage {
    private String id;
    private String host;
    private int port;
    private String password;
    private String method;
    private String protocol;
    private String obfs;

    public String getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getObfs() {
        return obfs;
    }
}
