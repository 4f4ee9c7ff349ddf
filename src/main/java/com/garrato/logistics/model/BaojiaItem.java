/*
 * Plain mutable holder for one quotation record. It joins the quotation itself (ids, type, status
 * and the two fares) with the goods side (origin, destination, load time, name, volume and weight)
 * and the vehicle and driver side (plate, type, length, load, inner size, location, status and
 * contact). Every field is a String with a bare getter and setter, so nothing is parsed, checked
 * or derived. Null, empty text or non-numeric amounts pass through unchanged, and all fields start
 * as null. No field depends on another, and the class has no synchronization of its own.
 */
package com.garrato.logistics.model;

public class BaojiaItem
{
    /**
     * Descriptive text for the status, kept apart from Status; setting one never updates the
     * other, so callers must keep the pair consistent.
     */
    private String StatusDes;

    /**
     * Returns the last value passed to the setter, or null if the setter was never called.
     */
    public String getStatusDes()
    {
        return StatusDes;
    }

    public void setStatusDes(String statusDes)
    {
        StatusDes = statusDes;
    }

    // 报价id
    private String QuotationID;
    // 报价类型
    private String QuotationType;

    /**
     * Id and type are independent strings; no format or allowed set of types is enforced.
     */
    public String getQuotationID()
    {
        return QuotationID;
    }

    public void setQuotationID(String quotationID)
    {
        QuotationID = quotationID;
    }

    public String getQuotationType()
    {
        return QuotationType;
    }

    public void setQuotationType(String quotationType)
    {
        QuotationType = quotationType;
    }

    // 货源ID
    private String GoodsInfoID;
    // 车源ID
    private String CarInfoID;
    // 司机id
    private String DriverID;
    // 是否拼车零担
    private String ShareCar;

    /**
     * The four ids below link this quotation to goods, car and driver records by value only;
     * nothing here looks them up or checks that they exist.
     */
    public String getGoodsInfoID()
    {
        return GoodsInfoID;
    }

    public void setGoodsInfoID(String goodsInfoID)
    {
        GoodsInfoID = goodsInfoID;
    }

    public String getCarInfoID()
    {
        return CarInfoID;
    }

    public void setCarInfoID(String carInfoID)
    {
        CarInfoID = carInfoID;
    }

    public String getDriverID()
    {
        return DriverID;
    }

    public void setDriverID(String driverID)
    {
        DriverID = driverID;
    }

    public String getShareCar()
    {
        return ShareCar;
    }

    /**
     * ShareCar is stored verbatim, so whatever flag encoding the caller uses comes back unchanged.
     */
    public void setShareCar(String shareCar)
    {
        ShareCar = shareCar;
    }

    // 货主报价金额
    private String GoodsFare;

    /**
     * The goods owner's fare and the driver's fare are separate fields with no comparison or
     * arithmetic; callers must parse them before doing any sums.
     */
    public String getGoodsFare()
    {
        return GoodsFare;
    }

    public void setGoodsFare(String goodsFare)
    {
        GoodsFare = goodsFare;
    }

    // 司机报价金额
    private String CarFare;

    public String getCarFare()
    {
        return CarFare;
    }

    public void setCarFare(String carFare)
    {
        CarFare = carFare;
    }

    // 修改时间
    private String ModifyTime;

    /**
     * Modification time is text in whatever format it was set with; no date parsing happens here.
     */
    public String getModifyTime()
    {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime)
    {
        ModifyTime = modifyTime;
    }

    // 状态
    private String Status;

    public String getStatus()
    {
        return Status;
    }

    /**
     * Replaces the status outright, with no check of allowed values or transitions.
     */
    public void setStatus(String status)
    {
        Status = status;
    }

    // 备注
    private String Remark;

    public String getRemark()
    {
        return Remark;
    }

    public void setRemark(String remark)
    {
        Remark = remark;
    }

    // 货主ID
    private String CustomerIDGoods;

    public String getCustomerIDGoods()
    {
        return CustomerIDGoods;
    }

    public void setCustomerIDGoods(String customerIDGoods)
    {
        CustomerIDGoods = customerIDGoods;
    }

    // 车主ID
    private String CustomerIDCar;

    public String getCustomerIDCar()
    {
        return CustomerIDCar;
    }

    public void setCustomerIDCar(String customerIDCar)
    {
        CustomerIDCar = customerIDCar;
    }

    // 所发省市县货主
    private String OriginProvinceGoods;
    /**
     * City and district of the goods origin, set independently of the province; a district without
     * a city is accepted.
     */
    private String OriginCityGoods;
    private String OriginDistrictGoods;
    // 所要到省市县货主
    private String DestinationProvinceGoods;
    /**
     * City and district of the goods destination; as with the origin trio, the three parts are
     * never combined or validated together.
     */
    private String DestinationCityGoods;
    private String DestinationDistrictGoods;
    // 配单时间
    private String LoadTimeType1Goods;
    /**
     * Load start time as given text; its pairing with LoadTimeType1Goods is not enforced.
     */
    private String LoadStarTime1Goods;

    public String getOriginProvinceGoods()
    {
        return OriginProvinceGoods;
    }

    public void setOriginProvinceGoods(String originProvinceGoods)
    {
        OriginProvinceGoods = originProvinceGoods;
    }

    public String getOriginCityGoods()
    {
        return OriginCityGoods;
    }

    public void setOriginCityGoods(String originCityGoods)
    {
        OriginCityGoods = originCityGoods;
    }

    public String getOriginDistrictGoods()
    {
        return OriginDistrictGoods;
    }

    public void setOriginDistrictGoods(String originDistrictGoods)
    {
        OriginDistrictGoods = originDistrictGoods;
    }

    public String getDestinationProvinceGoods()
    {
        return DestinationProvinceGoods;
    }

    public void setDestinationProvinceGoods(String destinationProvinceGoods)
    {
        DestinationProvinceGoods = destinationProvinceGoods;
    }

    public String getDestinationCityGoods()
    {
        return DestinationCityGoods;
    }

    public void setDestinationCityGoods(String destinationCityGoods)
    {
        DestinationCityGoods = destinationCityGoods;
    }

    public String getDestinationDistrictGoods()
    {
        return DestinationDistrictGoods;
    }

    public void setDestinationDistrictGoods(String destinationDistrictGoods)
    {
        DestinationDistrictGoods = destinationDistrictGoods;
    }

    public String getLoadStarTime1Goods()
    {
        return LoadStarTime1Goods;
    }

    public void setLoadStarTime1Goods(String loadStarTime1Goods)
    {
        LoadStarTime1Goods = loadStarTime1Goods;
    }

    public String getLoadTimeType1Goods()
    {
        return LoadTimeType1Goods;
    }

    public void setLoadTimeType1Goods(String loadTimeType1Goods)
    {
        LoadTimeType1Goods = loadTimeType1Goods;
    }

    // 货名
    private String GoodsName;
    // 货物体积m³
    private String GoodsBulk;
    // 货物重量Kg
    private String GoodsWeight;

    public String getGoodsName()
    {
        return GoodsName;
    }

    public void setGoodsName(String goodsName)
    {
        GoodsName = goodsName;
    }

    /**
     * The field notes give volume in m³ and weight in kg, but both are plain text: a value such as
     * 3.5 must be parsed by the caller, and units are never checked.
     */
    public String getGoodsBulk()
    {
        return GoodsBulk;
    }

    public void setGoodsBulk(String goodsBulk)
    {
        GoodsBulk = goodsBulk;
    }

    public String getGoodsWeight()
    {
        return GoodsWeight;
    }

    public void setGoodsWeight(String goodsWeight)
    {
        GoodsWeight = goodsWeight;
    }

    // 车辆ID
    private String CarID;
    // 车牌省份简拼
    private String CarNumberArea;
    // 车牌类型
    private String CarNumberType;
    // 车牌
    private String CarNumber;
    // 车型
    private String CarType;

    // 车长度
    private String CarLength;
    // 车长
    private String CarLengthDes;

    // 载重
    private String CarWeight;

    /**
     * The vehicle fields below belong to this object alone; changing them here affects no other
     * instance.
     */
    public String getCarID()
    {
        return CarID;
    }

    public void setCarID(String carID)
    {
        CarID = carID;
    }

    /**
     * Plate area, plate type and plate number are held separately, and nothing joins them into a
     * full plate string.
     */
    public String getCarNumberArea()
    {
        return CarNumberArea;
    }

    public void setCarNumberArea(String carNumberArea)
    {
        CarNumberArea = carNumberArea;
    }

    public String getCarNumberType()
    {
        return CarNumberType;
    }

    public void setCarNumberType(String carNumberType)
    {
        CarNumberType = carNumberType;
    }

    public String getCarNumber()
    {
        return CarNumber;
    }

    public void setCarNumber(String carNumber)
    {
        CarNumber = carNumber;
    }

    public String getCarType()
    {
        return CarType;
    }

    public void setCarType(String carType)
    {
        CarType = carType;
    }

    /**
     * CarLength and CarLengthDes are set separately, and neither is derived from the other.
     */
    public String getCarLength()
    {
        return CarLength;
    }

    public void setCarLength(String carLength)
    {
        CarLength = carLength;
    }

    public String getCarWeight()
    {
        return CarWeight;
    }

    public void setCarWeight(String carWeight)
    {
        CarWeight = carWeight;
    }

    // 内长
    private String InnerLength;
    // 内宽
    private String InnerWidth;
    // 内高
    private String InnerHeight;
    // 车厢容积m³
    private String CarSpace;

    /**
     * Inner length, width and height are never multiplied into CarSpace; the volume is whatever
     * was set, so the four values can disagree.
     */
    public String getInnerLength()
    {
        return InnerLength;
    }

    public void setInnerLength(String innerLength)
    {
        InnerLength = innerLength;
    }

    public String getInnerWidth()
    {
        return InnerWidth;
    }

    public void setInnerWidth(String innerWidth)
    {
        InnerWidth = innerWidth;
    }

    public String getInnerHeight()
    {
        return InnerHeight;
    }

    public void setInnerHeight(String innerHeight)
    {
        InnerHeight = innerHeight;
    }

    public String getCarSpace()
    {
        return CarSpace;
    }

    public void setCarSpace(String carSpace)
    {
        CarSpace = carSpace;
    }

    // 发车地址所在省市区
    private String Province;
    private String City;
    private String District;

    /**
     * Province, city and district of the departure address; in code they are unrelated to the
     * goods origin fields above.
     */
    public String getProvince()
    {
        return Province;
    }

    public void setProvince(String province)
    {
        Province = province;
    }

    public String getCity()
    {
        return City;
    }

    public void setCity(String city)
    {
        City = city;
    }

    public String getDistrict()
    {
        return District;
    }

    public void setDistrict(String district)
    {
        District = district;
    }

    // 车辆状态
    private String StatusCar;

    /**
     * StatusCar and StatusCarDes form an independent pair, just like Status and StatusDes.
     */
    public String getStatusCar()
    {
        return StatusCar;
    }

    public void setStatusCar(String statusCar)
    {
        StatusCar = statusCar;
    }

    // ----------------------司机信息------------------
    // 司机姓名
    private String DriverName;
    // 司机联系手机
    private String DriverMobile;
    // 司机联系讯通
    private String DriverContact;
    // 司机地址
    private String DriverAddress;

    /**
     * Driver fields hold contact text only; mobile numbers are not normalized or validated.
     */
    public String getDriverName()
    {
        return DriverName;
    }

    public void setDriverName(String driverName)
    {
        DriverName = driverName;
    }

    public String getDriverMobile()
    {
        return DriverMobile;
    }

    public void setDriverMobile(String driverMobile)
    {
        DriverMobile = driverMobile;
    }

    public String getDriverContact()
    {
        return DriverContact;
    }

    public void setDriverContact(String driverContact)
    {
        DriverContact = driverContact;
    }

    public String getDriverAddress()
    {
        return DriverAddress;
    }

    public void setDriverAddress(String driverAddress)
    {
        DriverAddress = driverAddress;
    }

    // 车辆状态描述
    private String StatusCarDes;

    public String getStatusCarDes()
    {
        return StatusCarDes;
    }

    public void setStatusCarDes(String statusCarDes)
    {
        StatusCarDes = statusCarDes;
    }

    /**
     * Accessors for CarLengthDes, whose field is declared with the other car fields further up.
     */
    public String getCarLengthDes()
    {
        return CarLengthDes;
    }

    public void setCarLengthDes(String carLengthDes)
    {
        CarLengthDes = carLengthDes;
    }
}
