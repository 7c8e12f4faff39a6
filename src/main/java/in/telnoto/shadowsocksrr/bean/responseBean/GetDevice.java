/*
 * Bound device entry: a record id kept apart from the device's own id, plus the device name.
 */
package in.telnoto.shadowsocksrr.bean.responseBean;

public class GetDevice {
    private String id;
    private String deviceId;
    private String deviceName;

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
