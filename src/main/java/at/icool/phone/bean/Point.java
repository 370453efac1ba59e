/*
 * A curve point made of the hour as text and an integer temperature. setTemp lets a curve be
 * edited in place without building new points.
 */
package at.icool.phone.bean;

import java.io.Serializable;

/**
 * One point of a temperature curve: the hour (as text) and the temperature set for it.
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	public String time;
	public int temp;

	public Point(String time, int temp) {
		this.time = time;
		this.temp = temp;
	}

	public String getTime() {
		return time;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}
}
