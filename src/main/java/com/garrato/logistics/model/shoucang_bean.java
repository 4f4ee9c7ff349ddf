/*
 * Mutable record of a saved entry: an int type, a related ID, origin and destination split into
 * province, city and district, loading time text, cargo name, weight and length descriptions, and
 * company and customer names. Unlike the other route records it has setters and is not
 * Serializable. Equality is by value over all fifteen fields, so two instances built from the same
 * data match as HashSet members or map keys.
 */
package com.garrato.logistics.model;

import java.util.Arrays;

public class shoucang_bean {
	/**
	 * An int code with no meanings defined here; equals compares it only as a number.
	 */
	private int Type;
	/**
	 * Kept as a String, so IDs compare as text: "7" and "07" are different.
	 */
	private String RelatedID;
	private String OriginProvince;
	private String OriginCity;
	private String OriginDistrict;
	private String DestinationProvince;
	private String DestinationCity;
	private String DestinationDistrict;
	private String LoadStarTime1;
	private String LoadTimeType1Des;
	private String InfoNameDes;
	private String InfoWeight;
	private String InfoLengthDes;
	private String CompanyName;
	private String CustomerName;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getRelatedID() {
		return RelatedID;
	}

	public void setRelatedID(String relatedID) {
		RelatedID = relatedID;
	}

	public String getOriginProvince() {
		return OriginProvince;
	}

	public void setOriginProvince(String originProvince) {
		OriginProvince = originProvince;
	}

	public String getOriginCity() {
		return OriginCity;
	}

	public void setOriginCity(String originCity) {
		OriginCity = originCity;
	}

	public String getOriginDistrict() {
		return OriginDistrict;
	}

	public void setOriginDistrict(String originDistrict) {
		OriginDistrict = originDistrict;
	}

	public String getDestinationProvince() {
		return DestinationProvince;
	}

	public void setDestinationProvince(String destinationProvince) {
		DestinationProvince = destinationProvince;
	}

	public String getDestinationCity() {
		return DestinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		DestinationCity = destinationCity;
	}

	public String getDestinationDistrict() {
		return DestinationDistrict;
	}

	public void setDestinationDistrict(String destinationDistrict) {
		DestinationDistrict = destinationDistrict;
	}

	public String getLoadStarTime1() {
		return LoadStarTime1;
	}

	public void setLoadStarTime1(String loadStarTime1) {
		LoadStarTime1 = loadStarTime1;
	}

	public String getLoadTimeType1Des() {
		return LoadTimeType1Des;
	}

	public void setLoadTimeType1Des(String loadTimeType1Des) {
		LoadTimeType1Des = loadTimeType1Des;
	}

	public String getInfoNameDes() {
		return InfoNameDes;
	}

	public void setInfoNameDes(String infoNameDes) {
		InfoNameDes = infoNameDes;
	}

	public String getInfoWeight() {
		return InfoWeight;
	}

	public void setInfoWeight(String infoWeight) {
		InfoWeight = infoWeight;
	}

	public String getInfoLengthDes() {
		return InfoLengthDes;
	}

	public void setInfoLengthDes(String infoLengthDes) {
		InfoLengthDes = infoLengthDes;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	/**
	 * The field order here fixes the hash. All fifteen fields appear, so a difference in any one,
	 * even CustomerName, makes two instances unequal.
	 */
	private Object[] values() {
		return new Object[] { Type, RelatedID, OriginProvince, OriginCity, OriginDistrict, DestinationProvince, DestinationCity, DestinationDistrict, LoadStarTime1, LoadTimeType1Des, InfoNameDes, InfoWeight, InfoLengthDes, CompanyName, CustomerName };
	}

	@Override
	public int hashCode() {
		// Because setters exist, changing a field after the object is placed in a hash-based
		// collection changes this value, and the entry can no longer be found under its new hash.
		return Arrays.hashCode(values());
	}

	@Override
	public boolean equals(Object o) {
		// instanceof accepts subclasses too, and they are compared by these same fifteen fields.
		return o instanceof shoucang_bean && Arrays.equals(values(), ((shoucang_bean) o).values());
	}
}
