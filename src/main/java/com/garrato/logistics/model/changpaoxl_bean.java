/*
 * Read-only, serializable route record: an ID, a car ID, origin and destination each split into
 * province, city and district, a default flag, a fare string and a tax flag. There are no setters
 * or constructor, so values arrive only through deserialization or reflection.
 */
package com.garrato.logistics.model;

import java.io.Serializable;
import java.util.Arrays;

public class changpaoxl_bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int RegularLineID;
	private int CarID;
	private String OriginProvince;
	private String OriginCity;
	private String OriginDistrict;
	private String DestinationProvince;
	private String DestinationCity;
	private String DestinationDistrict;
	private boolean IsDefault;
	private String Fare;
	private boolean HasTax;

	public int getRegularLineID() {
		return RegularLineID;
	}

	public int getCarID() {
		return CarID;
	}

	public String getOriginProvince() {
		return OriginProvince;
	}

	public String getOriginCity() {
		return OriginCity;
	}

	public String getOriginDistrict() {
		return OriginDistrict;
	}

	public String getDestinationProvince() {
		return DestinationProvince;
	}

	public String getDestinationCity() {
		return DestinationCity;
	}

	public String getDestinationDistrict() {
		return DestinationDistrict;
	}

	public boolean isIsDefault() {
		return IsDefault;
	}

	public String getFare() {
		return Fare;
	}

	public boolean isHasTax() {
		return HasTax;
	}

	/**
	 * Both equals and hashCode read this one array, so they always agree; a new field has to be
	 * added here to take part in either.
	 */
	private Object[] values() {
		return new Object[] { RegularLineID, CarID, OriginProvince, OriginCity, OriginDistrict, DestinationProvince, DestinationCity, DestinationDistrict, IsDefault, Fare, HasTax };
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode combines element hashes in order after the ints and booleans are boxed;
		// a null string contributes 0.
		return Arrays.hashCode(values());
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, and the element-wise Arrays.equals treats two null fields
		// as equal.
		return o instanceof changpaoxl_bean && Arrays.equals(values(), ((changpaoxl_bean) o).values());
	}
}
