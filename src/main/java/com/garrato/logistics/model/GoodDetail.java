/*
 * Holds one goods listing as a mutable bean: contact phone, route, two loading windows, cargo
 * name, bulk and weight, required vehicle type and length, fare and payment terms, plus readable
 * descriptions. Every field is a String, and each setter stores its argument unchanged with no
 * validation. The class overrides no equals, hashCode or toString. Comparison is therefore by
 * identity, and printing gives Object's default form.
 */
package com.garrato.logistics.model;

public class GoodDetail {
	/**
	 * Kept as text, so leading zeros and separators stay exactly as entered.
	 */
	private String Mobile;//联系电话
	/**
	 * The only id for the goods record. Because equals is not overridden, two instances with the
	 * same id are still unequal.
	 */
	private String GoodsInfoID;
	private String GoodsType;
	private String CustomerID;
	private String OriginProvince;
	private String OriginCity;
	private String OriginDistrict;
	private String DestinationProvince;
	private String DestinationCity;
	private String DestinationDistrict;
	/**
	 * The window bounds are raw strings; no ordering or format check is applied.
	 */
	private String LoadStarTime1;
	private String LoadEndTime1;
	private String LoadTimeType1;
	private String LoadStarTime2;
	private String LoadEndTime2;
	private String LoadTimeType2;
	private String GoodsName;
	/**
	 * Bulk and weight are numeric in meaning but stored as text, so callers must parse them and
	 * handle empty or null values.
	 */
	private String GoodsBulk;
	private String GoodsWeight;
	private String Direction;
	/**
	 * These codes have readable counterparts in CarTypeDes and CarLengthDes, which are set
	 * separately.
	 */
	private String CarType;
	private String CarLength;
	private String ExpectFare;
	/**
	 * Paired with FarePayTypeDes; setting one leaves the other untouched.
	 */
	private String FarePayType;
	/**
	 * Invoice and Receipt are strings rather than booleans, so they hold whatever value the caller
	 * supplies.
	 */
	private String Invoice;
	private String Receipt;
	private String ShareCar;
	private String CreateTime;
	private String Status;
	private String Remark;
	/**
	 * A description exists only for the first loading window's type.
	 */
	private String LoadTimeType1Desc;
	private String CarTypeDes;
	private String CarLengthDes;
	private String FarePayTypeDes;
	private String StatusDes;
	/**
	 * A String rather than a boolean; how its value is read is left entirely to the code that uses
	 * it.
	 */
	private String ShowButton;
	
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getGoodsInfoID() {
		return GoodsInfoID;
	}
	public void setGoodsInfoID(String goodsInfoID) {
		GoodsInfoID = goodsInfoID;
	}
	public String getGoodsType() {
		return GoodsType;
	}
	public void setGoodsType(String goodsType) {
		GoodsType = goodsType;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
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
	public String getLoadEndTime1() {
		return LoadEndTime1;
	}
	public void setLoadEndTime1(String loadEndTime1) {
		LoadEndTime1 = loadEndTime1;
	}
	public String getLoadTimeType1() {
		return LoadTimeType1;
	}
	public void setLoadTimeType1(String loadTimeType1) {
		LoadTimeType1 = loadTimeType1;
	}
	public String getLoadStarTime2() {
		return LoadStarTime2;
	}
	public void setLoadStarTime2(String loadStarTime2) {
		LoadStarTime2 = loadStarTime2;
	}
	public String getLoadEndTime2() {
		return LoadEndTime2;
	}
	public void setLoadEndTime2(String loadEndTime2) {
		LoadEndTime2 = loadEndTime2;
	}
	public String getLoadTimeType2() {
		return LoadTimeType2;
	}
	public void setLoadTimeType2(String loadTimeType2) {
		LoadTimeType2 = loadTimeType2;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getGoodsBulk() {
		return GoodsBulk;
	}
	public void setGoodsBulk(String goodsBulk) {
		GoodsBulk = goodsBulk;
	}
	public String getGoodsWeight() {
		return GoodsWeight;
	}
	public void setGoodsWeight(String goodsWeight) {
		GoodsWeight = goodsWeight;
	}
	public String getDirection() {
		return Direction;
	}
	public void setDirection(String direction) {
		Direction = direction;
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
	public String getExpectFare() {
		return ExpectFare;
	}
	public void setExpectFare(String expectFare) {
		ExpectFare = expectFare;
	}
	public String getFarePayType() {
		return FarePayType;
	}
	public void setFarePayType(String farePayType) {
		FarePayType = farePayType;
	}
	public String getInvoice() {
		return Invoice;
	}
	public void setInvoice(String invoice) {
		Invoice = invoice;
	}
	public String getReceipt() {
		return Receipt;
	}
	public void setReceipt(String receipt) {
		Receipt = receipt;
	}
	public String getShareCar() {
		return ShareCar;
	}
	public void setShareCar(String shareCar) {
		ShareCar = shareCar;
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
	public String getLoadTimeType1Desc() {
		return LoadTimeType1Desc;
	}
	public void setLoadTimeType1Desc(String loadTimeType1Desc) {
		LoadTimeType1Desc = loadTimeType1Desc;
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
	public String getFarePayTypeDes() {
		return FarePayTypeDes;
	}
	public void setFarePayTypeDes(String farePayTypeDes) {
		FarePayTypeDes = farePayTypeDes;
	}
	public String getStatusDes() {
		return StatusDes;
	}
	public void setStatusDes(String statusDes) {
		StatusDes = statusDes;
	}
	public String getShowButton() {
		return ShowButton;
	}
	public void setShowButton(String showButton) {
		ShowButton = showButton;
	}
	
	
}
