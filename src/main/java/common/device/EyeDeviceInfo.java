/*
 * Holds one device's fields as EyeDeviceManager reads them from and writes them to its table, in
 * the column order name, id, user, password, channels. Only the channel count can change after
 * construction, so editing any other field means building a new instance and passing it to
 * EyeDeviceManager.update.
 */
package common.device;

/** A stored device: its record name (unique), P2P ID or ip:port, login and channel count. */
public class EyeDeviceInfo {
	private String deviceName;
	private String deviceId;
	private String user;
	private String password;
	private int channelNum;

	public EyeDeviceInfo(String deviceName, String deviceId, String user, String password, int channelNum) {
		this.deviceName = deviceName;
		this.deviceId = deviceId;
		this.user = user;
		this.password = password;
		this.channelNum = channelNum;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
}
