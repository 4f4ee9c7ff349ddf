/*
 * Holds one assessment record as text properties: its ID, type and content, the order it refers to
 * by two identifiers, the sending and receiving customer IDs, and two parallel sets of account,
 * real name, nickname and portrait values. Every setter stores its argument as given and every
 * getter returns it, so unset fields are null.
 */
package com.garrato.logistics.model;

public class list {

	private String AssessmentID;
	private String AssessmentType;
	private String Content;
	/**
	 * OrderID and OrderRealID are two separate order identifiers; neither is computed from the
	 * other.
	 */
	private String OrderID;
	private String FromCustomerID;
	private String ToCustomerID;
	private String CreateTime;
	private String Remark;
	private String OrderRealID;
	/**
	 * Fields suffixed 1 and 2 form two parallel profiles; nothing here ties either set to
	 * FromCustomerID or ToCustomerID, so which party each describes depends on the code that fills
	 * them.
	 */
	private String Account1;
	private String RealName1;
	private String NickName1;
	private String HeaderPortrait1;
	private String Account2;
	private String RealName2;
	private String NickName2;
	private String HeaderPortrait2;
	/**
	 * AssessmentTypeDes is stored independently of AssessmentType, and CustomerName is separate
	 * from both name sets, so the caller must keep them in step.
	 */
	private String AssessmentTypeDes;
	private String CustomerName;
	
	/**
	 * The parameter has the field's name, so this. is required; dropping it would assign the
	 * parameter to itself and leave the field unchanged.
	 */
	public void setAssessmentID(String AssessmentID) {
		this.AssessmentID = AssessmentID;
	}

	public String getAssessmentID() {
		return this.AssessmentID;
	}

	public void setAssessmentType(String AssessmentType) {
		this.AssessmentType = AssessmentType;
	}

	public String getAssessmentType() {
		return this.AssessmentType;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getContent() {
		return this.Content;
	}

	public void setOrderID(String OrderID) {
		this.OrderID = OrderID;
	}

	public String getOrderID() {
		return this.OrderID;
	}

	public void setFromCustomerID(String FromCustomerID) {
		this.FromCustomerID = FromCustomerID;
	}

	public String getFromCustomerID() {
		return this.FromCustomerID;
	}

	public void setToCustomerID(String ToCustomerID) {
		this.ToCustomerID = ToCustomerID;
	}

	public String getToCustomerID() {
		return this.ToCustomerID;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getCreateTime() {
		return this.CreateTime;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public String getRemark() {
		return this.Remark;
	}

	public void setOrderRealID(String OrderRealID) {
		this.OrderRealID = OrderRealID;
	}

	public String getOrderRealID() {
		return this.OrderRealID;
	}

	public void setAccount1(String Account1) {
		this.Account1 = Account1;
	}

	public String getAccount1() {
		return this.Account1;
	}

	public void setRealName1(String RealName1) {
		this.RealName1 = RealName1;
	}

	public String getRealName1() {
		return this.RealName1;
	}

	public void setNickName1(String NickName1) {
		this.NickName1 = NickName1;
	}

	public String getNickName1() {
		return this.NickName1;
	}

	public void setHeaderPortrait1(String HeaderPortrait1) {
		this.HeaderPortrait1 = HeaderPortrait1;
	}

	public String getHeaderPortrait1() {
		return this.HeaderPortrait1;
	}

	public void setAccount2(String Account2) {
		this.Account2 = Account2;
	}

	public String getAccount2() {
		return this.Account2;
	}

	public void setRealName2(String RealName2) {
		this.RealName2 = RealName2;
	}

	public String getRealName2() {
		return this.RealName2;
	}

	public void setNickName2(String NickName2) {
		this.NickName2 = NickName2;
	}

	public String getNickName2() {
		return this.NickName2;
	}

	public void setHeaderPortrait2(String HeaderPortrait2) {
		this.HeaderPortrait2 = HeaderPortrait2;
	}

	public String getHeaderPortrait2() {
		return this.HeaderPortrait2;
	}

	public void setAssessmentTypeDes(String AssessmentTypeDes) {
		this.AssessmentTypeDes = AssessmentTypeDes;
	}

	public String getAssessmentTypeDes() {
		return this.AssessmentTypeDes;
	}

	public void setCustomerName(String CustomerName) {
		this.CustomerName = CustomerName;
	}

	public String getCustomerName() {
		return this.CustomerName;
	}
}
