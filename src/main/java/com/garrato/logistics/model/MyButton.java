/*
 * Holds a button's type, name and a string array of parameters. getParams returns the stored array
 * itself, so changes a caller makes to it are seen by this object.
 */
package com.garrato.logistics.model;

public class MyButton {
	private String Type;
	private String Name;
	private String[] Params;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String[] getParams() {
		return Params;
	}

	public void setParams(String[] params) {
		Params = params;
	}
}
