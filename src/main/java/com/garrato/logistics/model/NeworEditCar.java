/*
 * Carries a vehicle's plate parts, type, length, load and inner dimensions, a province, city and
 * district, and four image sources, and toString prints all sixteen fields in declaration order.
 * The class is marked deprecated, so the compiler warns wherever it is used. CarType is the only
 * int field and reads 0 when unset, while every other field is a String and reads null.
 */
package com.garrato.logistics.model;

/**
 * 
 * @deprecated 已废弃
 */
@Deprecated
public class NeworEditCar {

    // 车牌号
    private String CarNumberArea;
    /**
     * Together with CarNumberArea above, the plate is split into three independent strings, and
     * nothing here joins or validates them.
     */
    private String CarNumberType;
    private String CarNumber;
    /**
     * A primitive int, so an unset type cannot be told apart from an explicit 0.
     */
    private int CarType;
    // 车长
    private String CarLength;
    /** 载重 */
    private String CarWeight;
    /** 车内长 */
    private String InnerLength;
    /** 车内宽 */
    private String InnerWidth;
    /** 车内高 */
    private String InnerHeight;

    /**
     * Location is three separate strings with no check that the district lies in the city or the
     * city in the province.
     */
    private String Province;
    private String City;
    private String District;

    /**
     * Four fixed image slots rather than a list, so there is no place for a fifth image, and
     * unused slots stay null.
     */
    private String ImageSrc1;
    private String ImageSrc2;
    private String ImageSrc3;
    private String ImageSrc4;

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

    public int getCarType() {
        return CarType;
    }

    public void setCarType(int carType) {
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

    public String getImageSrc1() {
        return ImageSrc1;
    }

    public void setImageSrc1(String imageSrc1) {
        ImageSrc1 = imageSrc1;
    }

    public String getImageSrc2() {
        return ImageSrc2;
    }

    public void setImageSrc2(String imageSrc2) {
        ImageSrc2 = imageSrc2;
    }

    public String getImageSrc3() {
        return ImageSrc3;
    }

    public void setImageSrc3(String imageSrc3) {
        ImageSrc3 = imageSrc3;
    }

    public String getImageSrc4() {
        return ImageSrc4;
    }

    public void setImageSrc4(String imageSrc4) {
        ImageSrc4 = imageSrc4;
    }

    /**
     * Concatenates every field, so unset strings appear as null and an unset CarType as 0, and a
     * new field appears here only if it is added to this method by hand.
     */
    @Override
    public String toString() {
        return "NeworEditCar [CarNumberArea=" + CarNumberArea + ", CarNumberType=" + CarNumberType + ", CarNumber="
                + CarNumber + ", CarType=" + CarType + ", CarLength=" + CarLength + ", CarWeight=" + CarWeight
                + ", InnerLength=" + InnerLength + ", InnerWidth=" + InnerWidth + ", InnerHeight=" + InnerHeight
                + ", Province=" + Province + ", City=" + City + ", District=" + District + ", ImageSrc1=" + ImageSrc1
                + ", ImageSrc2=" + ImageSrc2 + ", ImageSrc3=" + ImageSrc3 + ", ImageSrc4=" + ImageSrc4 + "]";
    }

}
