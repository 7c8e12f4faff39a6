/*
 * Write-only request body: its two fields become the JSON keys of the device-binding request, so
 * only setters are needed.
 */
package in.telnoto.shadowsocksrr.bean.requestBean;

public class AddDeviceAction {
    private String deviceId;
    private String deviceName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
