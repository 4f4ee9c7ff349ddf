/*
 * Pairs a display string with a Date. Nothing keeps the two in step, and the Date reference is
 * stored and returned as given, so later changes to that Date object show through.
 */
package com.garrato.logistics.model;

import java.util.Date;

public class KakaLoadingTime {
	/**
	 * 显示时间
	 */
	private String displayTime;
	/**
	 * 真实时间
	 */
	private Date realDate;

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public Date getRealDate() {
		return realDate;
	}

	public void setRealDate(Date realDate) {
		this.realDate = realDate;
	}

	public KakaLoadingTime(String displayTime, Date realDate) {
		super();
		this.displayTime = displayTime;
		this.realDate = realDate;
	}

	public KakaLoadingTime() {
		super();
	}  

}
