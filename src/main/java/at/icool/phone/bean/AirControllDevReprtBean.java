/*
 * Carries one dev_report push as Gson reads it. Gson matches keys to field names, so the names,
 * including the capitalized mode blocks, must stay equal to the push's keys. A key missing from a
 * push leaves its field null.
 */
package at.icool.phone.bean;

/**
 * A dev_report push as Gson reads it: the box's state as flat strings plus the mode blocks it
 * carries; BeanUtils.refreshData copies it into the box's DevBean.
 */
public class AirControllDevReprtBean {
	public String arc_bond_status;
	public String current_status;
	public String humidity;
	public String mode;
	public String power;
	public String temperature;
	public String temperature_real;
	public String wind_direction;
	public String wind_speed;
	public DevBean.Home HomeMode;
	public DevBean.Leave LeaveMode;
	public DevBean.Humidity SetHumidity;
	public DevBean.Sleep SleepMode;
}
