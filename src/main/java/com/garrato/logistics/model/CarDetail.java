/*
 * Mutable holder for one vehicle listing: ids, origin and destination, two load-time windows, the
 * share flag, expected fare, plate, vehicle size and capacity, departure location, status with its
 * text, a CSS class, a mobile number and an image path. Every field is a String with a plain
 * getter and setter and starts as null. No value is parsed, validated or derived from another, so
 * paired fields such as ShareCar and ShareCarDes or CarType and CarTypeDes can disagree. Most
 * fields are declared after the accessors that use them, which Java allows.
 */
package com.garrato.logistics.model;

public class CarDetail
{
    // 车源ID
    private String CarInfoID;
    // 车主ID
    private String CustomerID;
    // 所发省市
    private String OriginProvince;
    private String OriginCity;
    private String OriginDistrict;

    /**
     * Listing id and owner id are stored as given; nothing checks their format or whether they
     * refer to existing records.
     */
    public String getCarInfoID()
    {
        return CarInfoID;
    }

    public void setCarInfoID(String carInfoID)
    {
        CarInfoID = carInfoID;
    }

    public String getCustomerID()
    {
        return CustomerID;
    }

    public void setCustomerID(String customerID)
    {
        CustomerID = customerID;
    }

    /**
     * Origin province, city and district are set one by one and are never combined or checked
     * against each other.
     */
    public String getOriginProvince()
    {
        return OriginProvince;
    }

    public void setOriginProvince(String originProvince)
    {
        OriginProvince = originProvince;
    }

    public String getOriginCity()
    {
        return OriginCity;
    }

    public void setOriginCity(String originCity)
    {
        OriginCity = originCity;
    }

    public String getOriginDistrict()
    {
        return OriginDistrict;
    }

    public void setOriginDistrict(String originDistrict)
    {
        OriginDistrict = originDistrict;
    }

    /**
     * Destination accessors; their fields are declared further down with the other route fields.
     */
    public String getDestinationProvince()
    {
        return DestinationProvince;
    }

    public void setDestinationProvince(String destinationProvince)
    {
        DestinationProvince = destinationProvince;
    }

    public String getDestinationCity()
    {
        return DestinationCity;
    }

    public void setDestinationCity(String destinationCity)
    {
        DestinationCity = destinationCity;
    }

    public String getDestinationDistrict()
    {
        return DestinationDistrict;
    }

    public void setDestinationDistrict(String destinationDistrict)
    {
        DestinationDistrict = destinationDistrict;
    }

    public String getCarID()
    {
        return CarID;
    }

    public void setCarID(String carID)
    {
        CarID = carID;
    }

    /**
     * First load window: start, end and type are independent strings, so an end earlier than the
     * start is accepted unchanged.
     */
    public String getLoadStarTime1()
    {
        return LoadStarTime1;
    }

    public void setLoadStarTime1(String loadStarTime1)
    {
        LoadStarTime1 = loadStarTime1;
    }

    public String getLoadEndTime1()
    {
        return LoadEndTime1;
    }

    public void setLoadEndTime1(String loadEndTime1)
    {
        LoadEndTime1 = loadEndTime1;
    }

    public String getLoadTimeType1()
    {
        return LoadTimeType1;
    }

    public void setLoadTimeType1(String loadTimeType1)
    {
        LoadTimeType1 = loadTimeType1;
    }

    /**
     * Second load window, shaped like the first and unrelated to it in code.
     */
    public String getLoadStarTime2()
    {
        return LoadStarTime2;
    }

    public void setLoadStarTime2(String loadStarTime2)
    {
        LoadStarTime2 = loadStarTime2;
    }

    public String getLoadEndTime2()
    {
        return LoadEndTime2;
    }

    public void setLoadEndTime2(String loadEndTime2)
    {
        LoadEndTime2 = loadEndTime2;
    }

    public String getLoadTimeType2()
    {
        return LoadTimeType2;
    }

    public void setLoadTimeType2(String loadTimeType2)
    {
        LoadTimeType2 = loadTimeType2;
    }

    /**
     * Text for the first window's type is set separately, and changing LoadTimeType1 does not
     * update it; the second window has no such text field.
     */
    public String getLoadTimeType1Desc()
    {
        return LoadTimeType1Desc;
    }

    public void setLoadTimeType1Desc(String loadTimeType1Desc)
    {
        LoadTimeType1Desc = loadTimeType1Desc;
    }

    public String getShareCar()
    {
        return ShareCar;
    }

    public void setShareCar(String shareCar)
    {
        ShareCar = shareCar;
    }

    /**
     * Expected fare is text, so any arithmetic needs the caller to parse it first.
     */
    public String getExpectFare()
    {
        return ExpectFare;
    }

    public void setExpectFare(String expectFare)
    {
        ExpectFare = expectFare;
    }

    public String getRemark()
    {
        return Remark;
    }

    public void setRemark(String remark)
    {
        Remark = remark;
    }

    public String getCreateTime()
    {
        return CreateTime;
    }

    public void setCreateTime(String createTime)
    {
        CreateTime = createTime;
    }

    /**
     * CarFullNumber is a single plate string; this class has no separate area, type or number
     * parts.
     */
    public String getCarFullNumber()
    {
        return CarFullNumber;
    }

    public void setCarFullNumber(String carFullNumber)
    {
        CarFullNumber = carFullNumber;
    }

    /**
     * Status is replaced outright with no check of allowed values; its text is held separately in
     * StatusDes.
     */
    public String getStatus()
    {
        return Status;
    }

    public void setStatus(String status)
    {
        Status = status;
    }

    // 所要到省市
    private String DestinationProvince;
    private String DestinationCity;
    private String DestinationDistrict;
    // 车辆ID
    private String CarID;
    // 配单时间
    private String LoadStarTime1;
    private String LoadEndTime1;

    private String LoadTimeType1;
    private String LoadStarTime2;
    private String LoadEndTime2;
    private String LoadTimeType2;
    // 根据ID取配单时间文本
    private String LoadTimeType1Desc;
    // 是否拼车零担
    private String ShareCar;
    // 是否拼车零担文本
    private String ShareCarDes;

    public String getShareCarDes()
    {
        return ShareCarDes;
    }

    public void setShareCarDes(String shareCarDes)
    {
        ShareCarDes = shareCarDes;
    }

    // 期望运价
    private String ExpectFare;
    // 备注
    private String Remark;
    // 创建时间
    private String CreateTime;
    // 车牌(汉字省份简拼)
    private String CarFullNumber;
    // 状态
    private String Status;
    // 车型
    private String CarType;
    /**
     * Text companion of CarType, set on its own.
     */
    private String CarTypeDes;
    // 车长度
    private String CarLength;
    // 车长
    private String CarLengthDes;
    // 载重
    private String CarWeight;
    // 内长
    private String InnerLength;
    // 内宽
    private String InnerWidth;
    // 内高
    private String InnerHeight;
    // 车厢容积m³
    private String CarSpace;
    // 状态描述
    private String StatusDes;
    // Css样式
    private String CssClass;
    //电话
    private String Mobile;

    public String getCarType()
    {
        return CarType;
    }

    public void setCarType(String carType)
    {
        CarType = carType;
    }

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

    public String getCarSpace()
    {
        return CarSpace;
    }

    public void setCarSpace(String carSpace)
    {
        CarSpace = carSpace;
    }

    /**
     * Inner length, width and height are never multiplied into CarSpace; each of the four is just
     * what was set.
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

    /**
     * Departure province, city and district, separate from the route's origin fields.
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
    // 发车地址所在省市
    private String Province;
    private String City;
    private String District;

    public String getStatusCar()
    {
        return StatusCar;
    }

    public void setStatusCar(String statusCar)
    {
        StatusCar = statusCar;
    }

    public String getCarTypeDes()
    {
        return CarTypeDes;
    }

    public void setCarTypeDes(String carTypeDes)
    {
        CarTypeDes = carTypeDes;
    }

    public String getCarLengthDes()
    {
        return CarLengthDes;
    }

    public void setCarLengthDes(String carLengthDes)
    {
        CarLengthDes = carLengthDes;
    }

    public String getStatusDes()
    {
        return StatusDes;
    }

    public void setStatusDes(String statusDes)
    {
        StatusDes = statusDes;
    }

    /**
     * Returns the stored CSS class name as text; this class applies no styling itself.
     */
    public String getCssClass()
    {
        return CssClass;
    }

    public void setCssClass(String cssClass)
    {
        CssClass = cssClass;
    }

    /**
     * Mobile number as given, with no formatting or validation.
     */
    public String getMobile()
    {
        return Mobile;
    }

    public void setMobile(String mobile)
    {
        Mobile = mobile;
    }

    //图片路径
    public String getImageSrc()
    {
        // Returns the image path as stored; no base URL is added here.
        return ImageSrc;
    }

    public void setImageSrc(String imageSrc)
    {
        ImageSrc = imageSrc;
    }

    /**
     * Declared last, after its accessors; it stays null until setImageSrc is called.
     */
    private String ImageSrc;
}
