/*
 * Plain holder for a pile's serial, id, message and two icon strings; values go in only through
 * setters, and nothing here reads them back.
 */
package com.example.mydemo;

/** A charging pile. */
public class Device {
	private String device_sn;
	private int id;
	private String device_message;
	private String icon;
	private String icon_big;

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDevice_message(String device_message) {
		this.device_message = device_message;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIcon_big(String icon_big) {
		this.icon_big = icon_big;
	}
}
