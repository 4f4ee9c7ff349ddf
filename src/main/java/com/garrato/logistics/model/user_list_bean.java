package com.garrato.logistics.model;

import java.io.Serializable;

public class user_list_bean implements Serializable{
	

	private static final long serialVersionUID = 3332803718141878011L;


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + CarID;
		result = prime * result + ((CarLength == null) ? 0 : CarLength.hashCode());
		result = prime * result + ((CarLengthDes == null) ? 0 : CarLengthDes.hashCode());
		result = prime * result + ((CarNumber == null) ? 0 : CarNumber.hashCode());
		result = prime * result + ((CarNumberArea == null) ? 0 : CarNumberArea.hashCode());
		result = prime * result + ((CarNumberType == null) ? 0 : CarNumberType.hashCode());
		result = prime * result + ((CarSpace == null) ? 0 : CarSpace.hashCode());
		result = prime * result + ((CarType == null) ? 0 : CarType.hashCode());
		result = prime * result + ((CarTypeDes == null) ? 0 : CarTypeDes.hashCode());
		result = prime * result + ((CarWeight == null) ? 0 : CarWeight.hashCode());
		result = prime * result + ((City == null) ? 0 : City.hashCode());
		result = prime * result + ((CreateTime == null) ? 0 : CreateTime.hashCode());
		result = prime * result + CustomerID;
		result = prime * result + ((District == null) ? 0 : District.hashCode());
		result = prime * result + ((DriverCard == null) ? 0 : DriverCard.hashCode());
		result = prime * result + ((DriverName == null) ? 0 : DriverName.hashCode());
		result = prime * result + ((ImageSrc == null) ? 0 : ImageSrc.hashCode());
		result = prime * result + ((InnerHeight == null) ? 0 : InnerHeight.hashCode());
		result = prime * result + ((InnerLength == null) ? 0 : InnerLength.hashCode());
		result = prime * result + ((InnerWidth == null) ? 0 : InnerWidth.hashCode());
		result = prime * result + (IsDefault ? 1231 : 1237);
		result = prime * result + (IsDelete ? 1231 : 1237);
		result = prime * result + ((Mobile == null) ? 0 : Mobile.hashCode());
		result = prime * result + ((Province == null) ? 0 : Province.hashCode());
		result = prime * result + ((Remark == null) ? 0 : Remark.hashCode());
		result = prime * result + Status;
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		user_list_bean other = (user_list_bean) obj;
		if (CarID != other.CarID)
			return false;
		if (CarLength == null) {
			if (other.CarLength != null)
				return false;
		} else if (!CarLength.equals(other.CarLength))
			return false;
		if (CarLengthDes == null) {
			if (other.CarLengthDes != null)
				return false;
		} else if (!CarLengthDes.equals(other.CarLengthDes))
			return false;
		if (CarNumber == null) {
			if (other.CarNumber != null)
				return false;
		} else if (!CarNumber.equals(other.CarNumber))
			return false;
		if (CarNumberArea == null) {
			if (other.CarNumberArea != null)
				return false;
		} else if (!CarNumberArea.equals(other.CarNumberArea))
			return false;
		if (CarNumberType == null) {
			if (other.CarNumberType != null)
				return false;
		} else if (!CarNumberType.equals(other.CarNumberType))
			return false;
		if (CarSpace == null) {
			if (other.CarSpace != null)
				return false;
		} else if (!CarSpace.equals(other.CarSpace))
			return false;
		if (CarType == null) {
			if (other.CarType != null)
				return false;
		} else if (!CarType.equals(other.CarType))
			return false;
		if (CarTypeDes == null) {
			if (other.CarTypeDes != null)
				return false;
		} else if (!CarTypeDes.equals(other.CarTypeDes))
			return false;
		if (CarWeight == null) {
			if (other.CarWeight != null)
				return false;
		} else if (!CarWeight.equals(other.CarWeight))
			return false;
		if (City == null) {
			if (other.City != null)
				return false;
		} else if (!City.equals(other.City))
			return false;
		if (CreateTime == null) {
			if (other.CreateTime != null)
				return false;
		} else if (!CreateTime.equals(other.CreateTime))
			return false;
		if (CustomerID != other.CustomerID)
			return false;
		if (District == null) {
			if (other.District != null)
				return false;
		} else if (!District.equals(other.District))
			return false;
		if (DriverCard == null) {
			if (other.DriverCard != null)
				return false;
		} else if (!DriverCard.equals(other.DriverCard))
			return false;
		if (DriverName == null) {
			if (other.DriverName != null)
				return false;
		} else if (!DriverName.equals(other.DriverName))
			return false;
		if (ImageSrc == null) {
			if (other.ImageSrc != null)
				return false;
		} else if (!ImageSrc.equals(other.ImageSrc))
			return false;
		if (InnerHeight == null) {
			if (other.InnerHeight != null)
				return false;
		} else if (!InnerHeight.equals(other.InnerHeight))
			return false;
		if (InnerLength == null) {
			if (other.InnerLength != null)
				return false;
		} else if (!InnerLength.equals(other.InnerLength))
			return false;
		if (InnerWidth == null) {
			if (other.InnerWidth != null)
				return false;
		} else if (!InnerWidth.equals(other.InnerWidth))
			return false;
		if (IsDefault != other.IsDefault)
			return false;
		if (IsDelete != other.IsDelete)
			return false;
		if (Mobile == null) {
			if (other.Mobile != null)
				return false;
		} else if (!Mobile.equals(other.Mobile))
			return false;
		if (Province == null) {
			if (other.Province != null)
				return false;
		} else if (!Province.equals(other.Province))
			return false;
		if (Remark == null) {
			if (other.Remark != null)
				return false;
		} else if (!Remark.equals(other.Remark))
			return false;
		if (Status != other.Status)
			return false;
		return true;
	}

	//用户车辆ID信息
	int CarID;
	//用户ID信息
	int CustomerID;
	//车牌地区代号
	String CarNumberArea;
	String CarNumberType;
	//车牌号
	String CarNumber;
	//车辆类型
	String CarType;
	String CarTypeDes;
	//车辆长度
	String CarLength;
	String CarLengthDes;
	//载重
	String CarWeight;
	//车内长
	String InnerLength;
	//车内宽
	String InnerWidth;
	//车内高
	String InnerHeight;
	//车辆容积
	String CarSpace;
	//省份ID
	String Province;
	//城市ID
	String City;
	//区县ID
	String District;
	//创建时间
	String CreateTime;
	//审核状态
	int Status;
	//是否是默认车辆
	boolean IsDefault;
	//是否被删除
	boolean IsDelete;
	//车主驾驶证
	String DriverCard;
	//驾驶证照
	String ImageSrc;
	//备注
	String Remark;
	//车主姓名
	String DriverName;
	//车主手机
	String Mobile;
	
	
	public int getCarID() {
		return CarID;
	}
	public void setCarID(int carID) {
		CarID = carID;
	}
	public int getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(int customerID) {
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
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public boolean isIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}
	public boolean isIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(boolean isDelete) {
		IsDelete = isDelete;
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
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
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
	public void setMobile(String mobile) {
		Mobile = mobile;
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
	
	
	
}
