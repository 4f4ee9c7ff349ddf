/*
 * Holds a list of CarDetail entries behind a plain getter and setter.
 */
package com.garrato.logistics.model;

import java.util.List;

public class CarDetailReturnData {
	private List<CarDetail> list;

	public List<CarDetail> getList() {
		return list;
	}

	public void setList(List<CarDetail> list) {
		this.list = list;
	}
}
