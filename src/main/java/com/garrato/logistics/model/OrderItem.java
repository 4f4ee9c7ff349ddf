/*
 * Holds an order as plain text properties: its identifiers and references, goods and route
 * details, two loading time slots, commitment counts, and status fields including a next status
 * and a button string. Each getter returns what its setter last stored, with no checks or
 * conversion, and unset values stay null. It shares many property names with OrderDetail, but
 * neither class extends or converts to the other, so copying between them is done property by
 * property.
 */
package com.garrato.logistics.model;

/**
 * The accessors come before most of the fields they read; Java resolves instance fields anywhere
 * in the class body, so this order compiles and has no effect at runtime.
 */
public class OrderItem{

	private String OrderInfoID;//订单信息
	private String OrderRealID;//订单流水号
	private String GoodsInfoID;//货物信息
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
	/**
	 * LoadEndTime1 and LoadTimeType2 sit beside LoadStarTime1 and LoadTimeType1, but nothing here
	 * checks that the end follows the start or that the types agree.
	 */
	public String getLoadEndTime1() {
		return LoadEndTime1;
	}
	public void setLoadEndTime1(String loadEndTime1) {
		LoadEndTime1 = loadEndTime1;
	}
	public String getLoadTimeType2() {
		return LoadTimeType2;
	}
	public void setLoadTimeType2(String loadTimeType2) {
		LoadTimeType2 = loadTimeType2;
	}
	public String getCustomerIDCar() {
		return CustomerIDCar;
	}
	public void setCustomerIDCar(String customerIDCar) {
		CustomerIDCar = customerIDCar;
	}
	/**
	 * The commitment counts are text, so a caller that adds to or compares them must parse them
	 * and decide what null or an empty string means.
	 */
	public String getCommitmentGoodsCount() {
		return CommitmentGoodsCount;
	}
	public void setCommitmentGoodsCount(String commitmentGoodsCount) {
		CommitmentGoodsCount = commitmentGoodsCount;
	}
	public String getCommitmentCarCount() {
		return CommitmentCarCount;
	}
	public void setCommitmentCarCount(String commitmentCarCount) {
		CommitmentCarCount = commitmentCarCount;
	}
	
	private String CarID;// 车辆信息
	private String DriverID;// 驾驶员信息
	private String ReceiverID;// 收货人信息
	/**
	 * ShareCar and FinalFare have no description or numeric counterpart in this class, unlike
	 * OrderDetail, which also keeps ShareCarDes.
	 */
	private String ShareCar;
	private String FinalFare;

	private String Status;

	private String CreateTime;
	private String Remark;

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
	private String LoadTimeType1;
	private String LoadEndTime1;
	private String LoadTimeType2;

	private String CustomerIDCar;
	private String CommitmentGoodsCount;
	private String CommitmentCarCount;
	/**
	 * StatusName, NextStatus and ButtonStr are stored next to Status but never derived from it;
	 * after changing Status a caller must reset all three or they describe the old state.
	 */
	private String StatusName;
	public String getStatusName() {
		return StatusName;
	}
	public void setStatusName(String statusName) {
		StatusName = statusName;
	}
	public String getNextStatus() {
		return NextStatus;
	}
	public void setNextStatus(String nextStatus) {
		NextStatus = nextStatus;
	}
	public String getCustomerType() {
		return CustomerType;
	}
	public void setCustomerType(String customerType) {
		CustomerType = customerType;
	}
	/**
	 * Returned exactly as stored; nothing here escapes or checks the text.
	 */
	public String getButtonStr() {
		return ButtonStr;
	}
	public void setButtonStr(String buttonStr) {
		ButtonStr = buttonStr;
	}
	private String NextStatus;
	private String CustomerType;
	private String ButtonStr;

}
