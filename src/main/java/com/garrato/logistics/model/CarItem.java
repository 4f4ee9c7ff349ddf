/*
 * Holds one vehicle listing as a mutable bean: identifiers, origin and destination regions, two
 * loading windows, vehicle size and capacity, and text prepared for display. Every field is a
 * String, including numeric ones such as lengths, weights and the fare. Each setter stores its
 * argument exactly as given, with no parsing, trimming or null check. Coded values and their
 * readable forms sit in separate fields that are filled independently. Equality is the inherited
 * identity comparison, and toString is the only method that reads many fields at once.
 */
package com.garrato.logistics.model;

public class CarItem {
	/**
	 * Left out of toString, as are CompanyName, CustomerName and ImageSrc, so these four never
	 * appear in printed or logged output.
	 */
	private String FavID; //收藏车辆
	
	private String CompanyName; //车辆公司名称
	
	private String CustomerName; //客户名称
	
	private String ImageSrc;//车辆图片
	
	/**
	 * CarInfoID and CarID are two separate identifiers. Nothing in the class derives one from the
	 * other or checks that they match.
	 */
	private String CarInfoID; //车辆信息ID
	
	private String CustomerID; //客户ID
	
	/**
	 * The origin is held as three independent strings. No check ties the district to the city or
	 * the city to the province, and any part may be null.
	 */
	private String OriginProvince; //开始省份 --原产地
	
	private String OriginCity; //开始市----原产地
	
	private String OriginDistrict; //开始地区---原产地
	
	private String DestinationProvince;  //目标省份
	
	private String DestinationCity; //目标城市
	
	private String DestinationDistrict; //目标地区
	
	private String CarID;
	
	/**
	 * The loading window is kept as raw text, so nothing enforces that the start comes before
	 * LoadEndTime1. Either value may be null or in any format the caller chose.
	 */
	private String LoadStarTime1;  //预计装车开始日期
	
	private String LoadEndTime1; //预计装车结束日期
	
	/**
	 * This code has a readable counterpart in LoadTimeType1Desc. Setting one never updates the
	 * other, so both must be filled.
	 */
	private String LoadTimeType1;
	
	/**
	 * The second loading window has no description field, unlike the first.
	 */
	private String LoadStarTime2;
	
	private String LoadEndTime2;
	
	private String LoadTimeType2;
	
	private String LoadTimeType1Desc; //装车时间
	
	/**
	 * Coded value whose readable text lives in ShareCarDes; the two are set separately.
	 */
	private String ShareCar; //是否拼车
	
	/**
	 * Stored as text, so "1500" and "1500.00" stay distinct. Any numeric comparison needs the
	 * caller to parse the value first.
	 */
	private String ExpectFare; //期望运费
	
	private String Remark; //备注
	
	private String CreateTime; //创建时间
	
	private String CarFullNumber; //车牌号码
	
	/**
	 * Status, StatusCar and StatusDes are three unrelated fields here; none is computed from
	 * another.
	 */
	private String Status; //车辆状态
	
	private String CarType; //车辆类型
	
	/**
	 * Paired with CarLengthDes, as CarType is paired with CarTypeDes; each pair is filled
	 * independently.
	 */
	private String CarLength; //车辆长度
	
	/**
	 * Weight capacity and volume capacity are stored separately and never cross-checked.
	 */
	private String CarWeight; //最大载货量-吨
	
	private String CarSpace; //最大载货量-方
	
	private String InnerLength; //车辆内部空间长度
	
	private String InnerWidth; //车辆内部宽度
	
	private String InnerHeight; //车辆内部高度
	
	/**
	 * 车辆所在省份
	 */
	private String Province; 	
	/**
	 * 车辆所在市
	 */
	private String City;
	
	/**
	 * 车辆所在区
	 */
	private String District;
	
	
	/**
	 * Separate from Status; the class never links the two.
	 */
	private String StatusCar;
	
	private String CarTypeDes;
	
	private String CarLengthDes;
	
	private String StatusDes;
	
	/**
	 * A presentation value carried on the model and stored verbatim.
	 */
	private String CssClass;
	
	private String ShareCarDes;
	
	

	
	/**
	 * Each getter returns the stored reference, or null if the matching setter was never called.
	 */
	public String getFavID() {
		return FavID;
	}


	public void setFavID(String favID) {
		FavID = favID;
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


	public String getImageSrc() {
		return ImageSrc;
	}


	public void setImageSrc(String imageSrc) {
		ImageSrc = imageSrc;
	}


	public String getCarInfoID() {
		return CarInfoID;
	}


	public void setCarInfoID(String carInfoID) {
		CarInfoID = carInfoID;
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


	public String getCarID() {
		return CarID;
	}


	public void setCarID(String carID) {
		CarID = carID;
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


	public String getLoadTimeType1Desc() {
		return LoadTimeType1Desc;
	}


	public void setLoadTimeType1Desc(String loadTimeType1Desc) {
		LoadTimeType1Desc = loadTimeType1Desc;
	}


	public String getShareCar() {
		return ShareCar;
	}


	public void setShareCar(String shareCar) {
		ShareCar = shareCar;
	}


	public String getExpectFare() {
		return ExpectFare;
	}


	public void setExpectFare(String expectFare) {
		ExpectFare = expectFare;
	}


	public String getRemark() {
		return Remark;
	}


	public void setRemark(String remark) {
		Remark = remark;
	}


	public String getCreateTime() {
		return CreateTime;
	}


	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}


	public String getCarFullNumber() {
		return CarFullNumber;
	}


	public void setCarFullNumber(String carFullNumber) {
		CarFullNumber = carFullNumber;
	}


	public String getStatus() {
		return Status;
	}


	public void setStatus(String status) {
		Status = status;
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


	public String getCarSpace() {
		return CarSpace;
	}


	public void setCarSpace(String carSpace) {
		CarSpace = carSpace;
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


	public String getStatusCar() {
		return StatusCar;
	}


	public void setStatusCar(String statusCar) {
		StatusCar = statusCar;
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


	public String getCssClass() {
		return CssClass;
	}


	public void setCssClass(String cssClass) {
		CssClass = cssClass;
	}


	public String getShareCarDes() {
		return ShareCarDes;
	}


	public void setShareCarDes(String shareCarDes) {
		ShareCarDes = shareCarDes;
	}


	/**
	 * Joins fields with string concatenation, so an unset field prints as "null". For example, if
	 * only CarInfoID="7" is set, the output begins "CarItem [CarInfoID=7, CustomerID=null,
	 * OriginProvince=null".
	 */
	@Override
	public String toString() {
		return "CarItem [CarInfoID=" + CarInfoID + ", CustomerID="
				+ CustomerID + ", OriginProvince=" + OriginProvince
				+ ", OriginCity=" + OriginCity + ", OriginDistrict="
				+ OriginDistrict + ", DestinationProvince="
				+ DestinationProvince + ", DestinationCity=" + DestinationCity
				+ ", DestinationDistrict=" + DestinationDistrict + ", CarID="
				+ CarID + ", LoadStarTime1=" + LoadStarTime1
				+ ", LoadEndTime1=" + LoadEndTime1 + ", LoadTimeType1="
				+ LoadTimeType1 + ", LoadStarTime2=" + LoadStarTime2
				+ ", LoadEndTime2=" + LoadEndTime2 + ", LoadTimeType2="
				+ LoadTimeType2 + ", LoadTimeType1Desc=" + LoadTimeType1Desc
				+ ", ShareCar=" + ShareCar + ", ExpectFare=" + ExpectFare
				+ ", Remark=" + Remark + ", CreateTime=" + CreateTime
				+ ", CarFullNumber=" + CarFullNumber + ", Status=" + Status
				+ ", CarType=" + CarType + ", CarLength=" + CarLength
				+ ", CarWeight=" + CarWeight + ", CarSpace=" + CarSpace
				+ ", InnerLength=" + InnerLength + ", InnerWidth=" + InnerWidth
				+ ", InnerHeight=" + InnerHeight + ", Province=" + Province
				+ ", City=" + City + ", District=" + District + ", StatusCar="
				+ StatusCar + ", CarTypeDes=" + CarTypeDes + ", CarLengthDes="
				+ CarLengthDes + ", StatusDes=" + StatusDes + ", CssClass="
				+ CssClass + ", ShareCarDes=" + ShareCarDes + "]";
	}

	
	
	
}
