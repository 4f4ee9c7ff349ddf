/*
 * Combines a quote reply (price, remark, reply id), driver details, and vehicle and route details
 * into one serializable record. Identity rests on CarID alone: equals and hashCode ignore every
 * other field. Two records for the same vehicle with different drivers or prices therefore compare
 * equal, and only one survives as a HashSet element or HashMap key. All fields are plain values
 * stored exactly as given, with no validation in any setter.
 */
package com.garrato.logistics.model;

import java.io.Serializable;

public class CarManageItem implements Serializable {

	/**
	 * A fixed version id: serialized forms are checked against this value on deserialization.
	 * Changing it makes previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4373174750483076992L;
	private String Price; //回复价格
	private String PriceRemark; //回复备注
	/**
	 * A primitive int that defaults to 0, so an unset reply id cannot be told apart from an id of
	 * 0.
	 */
	private int QutID; //回复ID
	private String DriverID; //司机信息号码
	private String DriverCard; //身份证
	private String ImageSrc; //司机照片
	private String Province; //司机所在省份
	private String City; //司机所在城市
	private String District; //司机所在区
	
	private String Fare; //司机运费
	private String DriverName; //司机姓名
	private String Mobile; //司机电话
	/**
	 * A primitive that defaults to false. Its getter follows the boolean bean convention and is
	 * named isHasTax.
	 */
	private boolean HasTax;
	
	private String CarID;
	private String CustomerID;	
	/**
	 * The plate is kept as three separate parts, and nothing here joins them into one string.
	 */
	private String CarNumberArea; 
	private String CarNumberType;
	private String CarNumber;
	private String CarType;//车辆类型
	private String CarLength;//车辆长度
	private String CarWeight;//最大载货量-吨 
	
	private String InnerLength;//车辆内部空间长度
	private String InnerWidth;//车辆内部宽度
	private String InnerHeight;//车辆内部高度
	private String CarSpace;//最大载货量-方
	private String CreateTime; //创建时间
	private String Status;//车辆状态
	private String Remark;//备注
	
	private String CarTypeDes;
	private String CarLengthDes;
	/**
	 * Filled independently of Status; setting either leaves the other unchanged.
	 */
	private String StatusDes; //状态描述
	private String OriginProvince; //开始省份 --原产地	
	private String OriginCity; //开始市----原产地
	private String OriginDistrict; //开始地区---原产地	
	private String DestinationProvince;  //目标省份	
	private String DestinationCity; //目标城市	
	private String DestinationDistrict;	//目标地区

	/**
	 * Derived from CarID only. With CarID null the result is 31*1+0 = 31; otherwise it is 31 +
	 * CarID.hashCode(), matching equals so that equal objects share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((CarID == null) ? 0 : CarID.hashCode());
		return result;
	}

	/**
	 * The getClass comparison means an instance of a subclass never equals an instance of this
	 * class, even with the same CarID.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CarManageItem other = (CarManageItem) obj;
		// Two records that both have a null CarID count as equal, and a null CarID never equals a
		// non-null one.
		if (CarID == null) {
			if (other.CarID != null)
				return false;
		} else if (!CarID.equals(other.CarID))
			return false;
		return true;
	}

	public int getQutID() {
		return QutID;
	}

	public void setQutID(int qutID) {
		QutID = qutID;
	}

	
	
	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPriceRemark() {
		return PriceRemark;
	}

	public void setPriceRemark(String priceRemark) {
		PriceRemark = priceRemark;
	}

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getDriverCard() {
		return DriverCard;
	}

	public void setDriverCard(String driverCard) {
		DriverCard = driverCard;
	}

	public String getImageSrc() {
		return ImageSrc;
	}

	public void setImageSrc(String imageSrc) {
		ImageSrc = imageSrc;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public boolean isHasTax() {
		return HasTax;
	}

	public void setHasTax(boolean hasTax) {
		HasTax = hasTax;
	}

	public String getFare() {
		return Fare;
	}

	public void setFare(String fare) {
		Fare = fare;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getMobile() {
		return Mobile;
	}

	/**
	 * The parameter name differs, but the value goes straight into Mobile.
	 */
	public void setMobile(String driverMobile) {
		Mobile = driverMobile;
	}

	public String getCarID() {
		return CarID;
	}

	/**
	 * Changing CarID changes equality and the hash code. An instance already stored in a
	 * hash-based collection may no longer be found after this call.
	 */
	public void setCarID(String carID) {
		CarID = carID;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}

	public String getCarNumberArea() {
		return CarNumberArea;
	}

	public void setCarNumberArea(String carNumberArea) {
		CarNumberArea = carNumberArea;
	}

	public String getCarNumberType() {
		return CarNumberType;
	}

	public void setCarNumberType(String carNumberType) {
		CarNumberType = carNumberType;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}

	public String getCarType() {
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}

	public String getCarLength() {
		return CarLength;
	}

	public void setCarLength(String carLength) {
		CarLength = carLength;
	}

	public String getCarWeight() {
		return CarWeight;
	}

	public void setCarWeight(String carWeight) {
		CarWeight = carWeight;
	}

	public String getInnerLength() {
		return InnerLength;
	}

	public void setInnerLength(String innerLength) {
		InnerLength = innerLength;
	}

	public String getInnerWidth() {
		return InnerWidth;
	}

	public void setInnerWidth(String innerWidth) {
		InnerWidth = innerWidth;
	}

	public String getInnerHeight() {
		return InnerHeight;
	}

	public void setInnerHeight(String innerHeight) {
		InnerHeight = innerHeight;
	}

	public String getCarSpace() {
		return CarSpace;
	}

	public void setCarSpace(String carSpace) {
		CarSpace = carSpace;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getCarTypeDes() {
		return CarTypeDes;
	}

	public void setCarTypeDes(String carTypeDes) {
		CarTypeDes = carTypeDes;
	}

	public String getCarLengthDes() {
		return CarLengthDes;
	}

	public void setCarLengthDes(String carLengthDes) {
		CarLengthDes = carLengthDes;
	}

	public String getStatusDes() {
		return StatusDes;
	}

	public void setStatusDes(String statusDes) {
		StatusDes = statusDes;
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
	
	
	
	
}
