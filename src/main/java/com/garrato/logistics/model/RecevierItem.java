/*
 * Serializable record of a receiver: ID, name, mobile, address, and a default flag stored as a
 * string next to its description text. Its layout matches DriverItem with an address added.
 */
package com.garrato.logistics.model;

import java.io.Serializable;

public class RecevierItem implements Serializable {

	/**
	 * Explicit so serialization does not compute a value from the class structure; changing it
	 * makes objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String ReceiverID;
	private String ReceiverName;
	private String Mobile;
	private String Address;
	/**
	 * A String rather than a boolean, so whatever text the source supplies is stored unchanged.
	 */
	private String IsDefault;
	private String IsDefaultDes;

	public String getReceiverID() {
		return ReceiverID;
	}

	public void setReceiverID(String receiverID) {
		ReceiverID = receiverID;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}

	public String getIsDefaultDes() {
		return IsDefaultDes;
	}

	public void setIsDefaultDes(String isDefaultDes) {
		IsDefaultDes = isDefaultDes;
	}
}
