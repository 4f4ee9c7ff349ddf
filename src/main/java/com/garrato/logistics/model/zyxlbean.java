/*
 * Read-only serializable route record: a main line ID plus origin and destination, each split into
 * province, city and district. It is compared by value over all seven fields.
 */
package com.garrato.logistics.model;

import java.io.Serializable;
import java.util.Arrays;

public class zyxlbean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int MainLineID;
	private String OriginProvince;
	private String OriginCity;
	private String OriginDistrict;
	private String DestinationProvince;
	private String DestinationCity;
	private String DestinationDistrict;

	public int getMainLineID() {
		return MainLineID;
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

	/**
	 * One array drives both equals and hashCode, so equal objects always share a hash; MainLineID
	 * is boxed to Integer first.
	 */
	private Object[] values() {
		return new Object[] { MainLineID, OriginProvince, OriginCity, OriginDistrict, DestinationProvince, DestinationCity, DestinationDistrict };
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	@Override
	public boolean equals(Object o) {
		// Two records with the same MainLineID but different districts are unequal, because every
		// field is compared.
		return o instanceof zyxlbean && Arrays.equals(values(), ((zyxlbean) o).values());
	}
}
