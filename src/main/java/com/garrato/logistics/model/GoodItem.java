/*
 * Holds one goods listing as a flat set of string properties: an identifier and type, an origin
 * and a destination each split into province, city and district, two loading time windows, cargo
 * and vehicle terms, fare and payment terms, status, and the posting customer. Nothing here
 * parses, validates or converts a value, so times, weights and fares stay text and each field is
 * null until its setter runs. Coded fields such as CarType, CarLength, FarePayType and Status sit
 * beside description fields that are set on their own, and the class never keeps a code and its
 * description in step. Every field is a String, so default Java serialization can write all of
 * them.
 */
package com.garrato.logistics.model;

import java.io.Serializable;

/**
 * 货源Model
 * 
 */
public class GoodItem implements Serializable {

    /**
     * The listing's identifier and the only field toString reads, so two items with equal IDs
     * print the same even when every other field differs.
     */
    private String GoodsInfoID;
    private String GoodsType;

    /**
     * Origin is three independent strings, and nothing checks that the district lies in the city
     * or the city in the province.
     */
    private String OriginProvince;
    private String OriginCity;
    private String OriginDistrict;

    /**
     * Destination uses the same three-part split as the origin, with its district declared apart
     * below.
     */
    private String DestinationProvince;
    private String DestinationCity;

    private String DestinationDistrict;

    /**
     * First loading window: start, end and a type value, all kept as unparsed text, so nothing
     * here enforces that start comes before end.
     */
    private String LoadStarTime1;
    private String LoadEndTime1;
    private String LoadTimeType1;

    /**
     * Second window mirrors the first, but it has no description field, whereas the first window's
     * type has LoadTimeType1Desc.
     */
    private String LoadStarTime2;
    private String LoadEndTime2;
    private String LoadTimeType2;

    /**
     * Bulk, weight, length and fare are stored as strings, not numbers, so any arithmetic needs
     * parsing by the caller, who must also cope with null before a setter has run.
     */
    private String GoodsName;
    private String GoodsBulk;
    private String GoodsWeight;
    private String Direction;
    private String CarType;
    private String CarLength;
    private String ExpectFare;

    private String FarePayType;

    /**
     * Kept as strings rather than booleans, so any value the producer supplies passes through
     * unchecked.
     */
    private String Invoice;
    private String Receipt;

    private String ShareCar;

    /**
     * Creation time is text, not a Date, so sorting by it follows string order and only matches
     * time order if the format allows that.
     */
    private String CreateTime;
    private String Status;
    private String Remark;
    /**
     * Description fields pair with CarType, CarLength, FarePayType, Status and LoadTimeType1, and
     * each is set on its own, so changing a code leaves its description stale until the matching
     * setter is also called.
     */
    private String CarTypeDes;
    private String CarLengthDes;
    private String FarePayTypeDes;
    private String StatusDes;
    private String LoadTimeType1Desc;
    private String ShowButton;
    // 客户编号
    private String CustomerID;
    /**
     * Names are stored beside CustomerID and are not looked up from it here.
     */
    private String CustomerName;
    private String CompanyName;

    private String FavID;

    /**
     * Quantity and PackingType are declared last but have the first accessors, and like the other
     * fields they are plain strings with no default.
     */
    private String Quantity;
    private String PackingType;

    public String getPackingType() {
        return PackingType;
    }

    /**
     * Setters assign the capitalized field without this., which works because the lowercase
     * parameter differs in case and so never shadows the field.
     */
    public void setPackingType(String packingType) {
        PackingType = packingType;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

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

    public String getGoodsInfoID() {
        return GoodsInfoID;
    }

    /**
     * Replacing the ID also changes what toString prints.
     */
    public void setGoodsInfoID(String goodsInfoID) {
        GoodsInfoID = goodsInfoID;
    }

    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }

    // 客户编号
    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        // Here this. is optional for the same reason, since customerID and CustomerID are
        // different names.
        this.CustomerID = customerID;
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

    /**
     * Not checked against LoadEndTime1, because the two values are set independently.
     */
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

    /**
     * Does not read LoadTimeType1, so the stored description is whatever the caller passes.
     */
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

    /**
     * Prints only GoodsInfoID, and a null ID prints as the word null.
     */
    @Override
    public String toString() {
        return "GoodItem [GoodsInfoID=" + GoodsInfoID + "]";
    }
}
