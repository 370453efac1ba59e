/*
 * A plain holder filled through setters; only the name can be read back from outside.
 */
package at.icool.phone.bean;

/**
 * A brand entry of a code list (id, name, number of codes, the codes).
 */
public class AirBrandBean {
	private int id;
	private String name;
	private int airNum;
	private int[] codeLib;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAirNum(int airNum) {
		this.airNum = airNum;
	}

	/**
	 * Stores the caller's array by reference, not a copy.
	 */
	public void setCodeLib(int[] codeLib) {
		this.codeLib = codeLib;
	}
}
