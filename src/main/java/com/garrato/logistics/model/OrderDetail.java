/*
 * Holds one order as a flat set of text properties that joins the order record with its goods,
 * car, driver and receiver, the customers on the goods and car sides, and readable descriptions
 * for several coded values. Every value is a String that starts out null. Each getter returns
 * exactly what its setter last stored, with no parsing, trimming, validation or defaulting in
 * between. Nothing links one property to another, so a code and its description, or a goods-side
 * and a car-side value, agree only if the caller sets both. No constructor is declared, so the
 * implicit no-argument one is used and the object is filled property by property.
 */
package com.garrato.logistics.model;

/**
 * Equality and hashing come from Object, so two instances holding identical values are still
 * unequal. The accessors follow JavaBeans naming, so bean tools see properties such as
 * orderInfoID, while the private fields are capitalized; anything that binds by field name rather
 * than by accessor sees OrderInfoID instead.
 */
public class OrderDetail {

	/**
	 * OrderInfoID and OrderRealID are two separate order identifiers; neither is computed from the
	 * other, so a caller needing both must set both.
	 */
	private String OrderInfoID;
	private String OrderRealID;
	/**
	 * GoodsInfoID, CarID, DriverID and ReceiverID only hold keys; the names, mobiles and addresses
	 * further down are separate copies that are not looked up or refreshed when a key changes.
	 */
	private String GoodsInfoID;
	private String CarID;

	private String DriverID;
	private String ReceiverID;
	/**
	 * ShareCar is a code whose readable form lives in ShareCarDes; setting one leaves the other
	 * untouched.
	 */
	private String ShareCar;
	/**
	 * FinalFare is text, so any format, including an empty string, passes through unchanged, and a
	 * caller doing arithmetic must parse it and handle a failed parse itself.
	 */
	private String FinalFare;

	/**
	 * Status and the four values below are plain strings; nothing here checks that a value belongs
	 * to a known set or that they change in any order, so any combination is stored as given.
	 */
	private String Status;
	private String Arrive;
	private String Receive;
	private String Invoice;
	private String Receipt;

	/**
	 * CreateTime is a string, not a date type, so its format is whatever the setter received, and
	 * comparing two values as text says nothing reliable about their order unless both use one
	 * sortable format.
	 */
	private String CreateTime;
	private String Remark;
	private String OriginDetail;
	private String OriginContact;
	private String OriginContactMobile;
	private String DestinationDetail;
	private String DestinationContact;
	private String DestinationContactMobile;

	/**
	 * Fields from here to CarLengthGoods describe the goods side; CustomerIDGoods pairs by name
	 * with GoodsCusName and GoodsMobile, which are not filled from it.
	 */
	private String CustomerIDGoods;
	private String GoodsName;
	private String GoodsBulk;
	private String GoodsWeight;

	private String OriginProvince;
	private String OriginCity;
	private String OriginDistrict;
	private String DestinationProvince;
	private String DestinationCity;
	private String DestinationDistrict;
	private String LoadStarTime1;
	/**
	 * LoadTimeType1 is a code whose text form is LoadTimeType1Desc further down; the two are
	 * independent fields.
	 */
	private String LoadTimeType1;
	private String Direction;
	/**
	 * CarTypeGoods and CarLengthGoods are kept apart from CarType and CarLength below, so the two
	 * sides can hold different values and nothing here compares them.
	 */
	private String CarTypeGoods;
	private String CarLengthGoods;

	private String CustomerIDCar;
	private String CarFullNumber;
	private String CarType;
	private String CarLength;
	private String CarWeight;
	private String CarSpace;

	/**
	 * The three inner dimensions are unitless strings; computing a volume from them means parsing
	 * each one and handling null, since unset fields stay null.
	 */
	private String InnerLength;
	private String InnerWidth;
	private String InnerHeight;

	private String DriverName;
	private String DriverMobile;
	private String DriverContact;
	private String DriverAddress;
	private String ReceiverName;
	private String ReceiverMobile;
	private String ReceiverContact;
	private String ReceiverAddress;
	private String LoadTimeType1Desc;

	private String GoodsCusName;
	private String GoodsMobile;
	private String CarCusName;
	private String CarMobile;

	/**
	 * The Des fields pair by name with CarLengthGoods, CarTypeGoods, CarLength, CarType and
	 * ShareCar; they are filled separately, so a caller that changes a code must also replace its
	 * description or the two will disagree.
	 */
	private String CarLengthDesGoods;
	private String CarTypeDesGoods;
	private String CarLengthDes;
	private String CarTypeDes;
	private String ShareCarDes;
	
	private String CustomerType;

	public String getCustomerType() {
		return CustomerType;
	}

	/**
	 * The parameter differs from the field only in its first letter, which is why no this. prefix
	 * is needed; renaming a parameter to match its field would turn that setter into a
	 * self-assignment that leaves the field unchanged.
	 */
	public void setCustomerType(String customerType) {
		CustomerType = customerType;
	}

	public String getOrderInfoID() {
		return OrderInfoID;
	}

	public void setOrderInfoID(String orderInfoID) {
		OrderInfoID = orderInfoID;
	}

	public String getOrderRealID() {
		return OrderRealID;
	}

	public void setOrderRealID(String orderRealID) {
		OrderRealID = orderRealID;
	}

	public String getGoodsInfoID() {
		return GoodsInfoID;
	}

	public void setGoodsInfoID(String goodsInfoID) {
		GoodsInfoID = goodsInfoID;
	}

	public String getCarID() {
		return CarID;
	}

	public void setCarID(String carID) {
		CarID = carID;
	}

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getReceiverID() {
		return ReceiverID;
	}

	public void setReceiverID(String receiverID) {
		ReceiverID = receiverID;
	}

	public String getShareCar() {
		return ShareCar;
	}

	public void setShareCar(String shareCar) {
		ShareCar = shareCar;
	}

	public String getFinalFare() {
		return FinalFare;
	}

	public void setFinalFare(String finalFare) {
		FinalFare = finalFare;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getArrive() {
		return Arrive;
	}

	public void setArrive(String arrive) {
		Arrive = arrive;
	}

	public String getReceive() {
		return Receive;
	}

	public void setReceive(String receive) {
		Receive = receive;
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

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getOriginDetail() {
		return OriginDetail;
	}

	public void setOriginDetail(String originDetail) {
		OriginDetail = originDetail;
	}

	public String getOriginContact() {
		return OriginContact;
	}

	public void setOriginContact(String originContact) {
		OriginContact = originContact;
	}

	public String getOriginContactMobile() {
		return OriginContactMobile;
	}

	public void setOriginContactMobile(String originContactMobile) {
		OriginContactMobile = originContactMobile;
	}

	public String getDestinationDetail() {
		return DestinationDetail;
	}

	public void setDestinationDetail(String destinationDetail) {
		DestinationDetail = destinationDetail;
	}

	public String getDestinationContact() {
		return DestinationContact;
	}

	public void setDestinationContact(String destinationContact) {
		DestinationContact = destinationContact;
	}

	public String getDestinationContactMobile() {
		return DestinationContactMobile;
	}

	public void setDestinationContactMobile(String destinationContactMobile) {
		DestinationContactMobile = destinationContactMobile;
	}

	public String getCustomerIDGoods() {
		return CustomerIDGoods;
	}

	public void setCustomerIDGoods(String customerIDGoods) {
		CustomerIDGoods = customerIDGoods;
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

	public String getLoadTimeType1() {
		return LoadTimeType1;
	}

	public void setLoadTimeType1(String loadTimeType1) {
		LoadTimeType1 = loadTimeType1;
	}

	public String getDirection() {
		return Direction;
	}

	public void setDirection(String direction) {
		Direction = direction;
	}

	public String getCarTypeGoods() {
		return CarTypeGoods;
	}

	public void setCarTypeGoods(String carTypeGoods) {
		CarTypeGoods = carTypeGoods;
	}

	public String getCarLengthGoods() {
		return CarLengthGoods;
	}

	public void setCarLengthGoods(String carLengthGoods) {
		CarLengthGoods = carLengthGoods;
	}

	public String getCustomerIDCar() {
		return CustomerIDCar;
	}

	public void setCustomerIDCar(String customerIDCar) {
		CustomerIDCar = customerIDCar;
	}

	public String getCarFullNumber() {
		return CarFullNumber;
	}

	public void setCarFullNumber(String carFullNumber) {
		CarFullNumber = carFullNumber;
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

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverMobile() {
		return DriverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		DriverMobile = driverMobile;
	}

	public String getDriverContact() {
		return DriverContact;
	}

	public void setDriverContact(String driverContact) {
		DriverContact = driverContact;
	}

	public String getDriverAddress() {
		return DriverAddress;
	}

	public void setDriverAddress(String driverAddress) {
		DriverAddress = driverAddress;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

	public String getReceiverMobile() {
		return ReceiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		ReceiverMobile = receiverMobile;
	}

	public String getReceiverContact() {
		return ReceiverContact;
	}

	public void setReceiverContact(String receiverContact) {
		ReceiverContact = receiverContact;
	}

	public String getReceiverAddress() {
		return ReceiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		ReceiverAddress = receiverAddress;
	}

	public String getLoadTimeType1Desc() {
		return LoadTimeType1Desc;
	}

	public void setLoadTimeType1Desc(String loadTimeType1Desc) {
		LoadTimeType1Desc = loadTimeType1Desc;
	}

	public String getGoodsCusName() {
		return GoodsCusName;
	}

	public void setGoodsCusName(String goodsCusName) {
		GoodsCusName = goodsCusName;
	}

	public String getGoodsMobile() {
		return GoodsMobile;
	}

	public void setGoodsMobile(String goodsMobile) {
		GoodsMobile = goodsMobile;
	}

	public String getCarCusName() {
		return CarCusName;
	}

	public void setCarCusName(String carCusName) {
		CarCusName = carCusName;
	}

	public String getCarMobile() {
		return CarMobile;
	}

	public void setCarMobile(String carMobile) {
		CarMobile = carMobile;
	}

	public String getCarLengthDesGoods() {
		return CarLengthDesGoods;
	}

	public void setCarLengthDesGoods(String carLengthDesGoods) {
		CarLengthDesGoods = carLengthDesGoods;
	}

	public String getCarTypeDesGoods() {
		return CarTypeDesGoods;
	}

	public void setCarTypeDesGoods(String carTypeDesGoods) {
		CarTypeDesGoods = carTypeDesGoods;
	}

	public String getCarLengthDes() {
		return CarLengthDes;
	}

	public void setCarLengthDes(String carLengthDes) {
		CarLengthDes = carLengthDes;
	}

	public String getCarTypeDes() {
		return CarTypeDes;
	}

	public void setCarTypeDes(String carTypeDes) {
		CarTypeDes = carTypeDes;
	}

	public String getShareCarDes() {
		return ShareCarDes;
	}

	/**
	 * Like every setter here, this stores the reference it is given, so passing null clears the
	 * value and the next get returns null.
	 */
	public void setShareCarDes(String shareCarDes) {
		ShareCarDes = shareCarDes;
	}


}
