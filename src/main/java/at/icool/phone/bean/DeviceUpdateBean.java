/*
 * Serializable holder for a device's name, nickname and version code, plus an online flag that
 * starts false.
 */
package at.icool.phone.bean;

import java.io.Serializable;

public class DeviceUpdateBean implements Serializable {

    private static final long serialVersionUID = 8300416332625017943L;
    public String deviceName;
    public String deviceNickName;
    public String deviceVersionCode;
    public boolean onlinestate = false;
}
