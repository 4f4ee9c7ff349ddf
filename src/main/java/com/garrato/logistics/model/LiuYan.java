/*
 * Holds one message record: sender and recipient IDs, title, content, type, creation time and a
 * ParentID, plus two sets of account, real name, nickname and portrait fields suffixed 1 and 2.
 * Nested records attach through ChildList, a list of LiuYanChild. LiuYanChild has the same fields
 * but no list of its own, so this model nests only one level deep. All values are strings, and the
 * class neither fills names or portraits from the IDs nor ties a child's ParentID to this record's
 * ID.
 */
package com.garrato.logistics.model;

public class LiuYan {
	private String ID;
	private String FromCustomerID;
	private String ToCustomerID;
	private String Title;
	private String Content;
	private String MessageType;
	private String CreateTime;
	private String Remark;
	private String ParentID;
	/**
	 * The 1 and 2 groups are independent copies of the same four values, and this class does not
	 * tie either group to FromCustomerID or ToCustomerID.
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
	 * RowNumber, CssClass, ShowButton and CanReceive are carried as strings and never read by this
	 * class.
	 */
	private String RowNumber;
	private String CssClass;
	private String ShowButton;
	private String CanReceive;
	/**
	 * Names are stored beside the IDs, not derived from them, and HeaderPortrait is a third
	 * portrait field separate from the suffixed ones.
	 */
	private String FromCustomerName;
	private String ToCustomerName;
	private String HeaderPortrait;
	/**
	 * Declared with the concrete ArrayList type and null until setChildList runs, so callers must
	 * check it before iterating.
	 */
	private java.util.ArrayList<LiuYanChild> ChildList;
	
	/**
	 * Each parameter has exactly the field's name, so this. is required; without it the setter
	 * would assign the parameter to itself and leave the field unchanged.
	 */
	public void setID(String ID) {
	    this.ID = ID;
	}
	public String getID() {
	    return this.ID;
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
	public void setTitle(String Title) {
	    this.Title = Title;
	}
	public String getTitle() {
	    return this.Title;
	}
	public void setContent(String Content) {
	    this.Content = Content;
	}
	public String getContent() {
	    return this.Content;
	}
	public void setMessageType(String MessageType) {
	    this.MessageType = MessageType;
	}
	public String getMessageType() {
	    return this.MessageType;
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
	public void setParentID(String ParentID) {
	    this.ParentID = ParentID;
	}
	public String getParentID() {
	    return this.ParentID;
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
	public void setRowNumber(String RowNumber) {
	    this.RowNumber = RowNumber;
	}
	public String getRowNumber() {
	    return this.RowNumber;
	}
	public void setCssClass(String CssClass) {
	    this.CssClass = CssClass;
	}
	public String getCssClass() {
	    return this.CssClass;
	}
	public void setShowButton(String ShowButton) {
	    this.ShowButton = ShowButton;
	}
	public String getShowButton() {
	    return this.ShowButton;
	}
	public void setCanReceive(String CanReceive) {
	    this.CanReceive = CanReceive;
	}
	public String getCanReceive() {
	    return this.CanReceive;
	}
	
	public void setFromCustomerName(String FromCustomerName) {
	    this.FromCustomerName = FromCustomerName;
	}
	public String getFromCustomerName() {
	    return this.FromCustomerName;
	}
	public void setToCustomerName(String ToCustomerName) {
	    this.ToCustomerName = ToCustomerName;
	}
	public String getToCustomerName() {
	    return this.ToCustomerName;
	}
	public void setHeaderPortrait(String HeaderPortrait) {
	    this.HeaderPortrait = HeaderPortrait;
	}
	public String getHeaderPortrait() {
	    return this.HeaderPortrait;
	}
	
	
	
	/**
	 * Returns the held list itself, so adding to or removing from it changes this record's
	 * children.
	 */
	public java.util.ArrayList<LiuYanChild> getChildList() {
		return ChildList;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show here too.
	 */
	public void setChildList(java.util.ArrayList<LiuYanChild> childList) {
		ChildList = childList;
	}
}
