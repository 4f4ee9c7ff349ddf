/*
 * Holds one message record as text properties: sender and recipient IDs, title, content, type, a
 * parent ID, and display extras such as a type description, a CSS class, a show-button value and a
 * row value. Each accessor only stores or returns a field, so unset values stay null.
 */
package com.garrato.logistics.model;

public class ZhanNeiXin {
	 private String ID;//站内信息ID
     private String FromCustomerID	;//发件人ID
     private String ToCustomerID	;//收件人ID
     private String Title;//标题
     private String Content;//内容
     private String MessageType	;//消息类型
     private String Remark;//备注
     private String CreateTime; //创建时间 
     private String ParentID;//父ID
     /**
      * MessageTypeDes, CssClass and ShowButton are set apart from MessageType; changing the type
      * does not update them.
      */
     private String MessageTypeDes	;
     private String CssClass;
     private String ShowButton	;
     /**
      * Row is text like every other field; nothing here numbers rows, so its value is whatever the
      * caller assigned.
      */
     private String  Row;
     
     /**
      * Parameters share the field names, so the this. prefix is what makes the assignment reach
      * the field; without it the parameter would be assigned to itself and the field would stay
      * null.
      */
     public void setRow(String Row) {
         this.Row = Row;
      }
      
      public String getRow() {
         return this.Row;
      }
     public void setID(String ID) {
         this.ID = ID;
      }
      
      /**
       * Because the name after get starts with two capitals, JavaBeans keeps the property name as
       * ID rather than lowering its first letter.
       */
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

     public void setRemark(String Remark) {
         this.Remark = Remark;
      }
      
      public String getRemark() {
         return this.Remark;
      }

     public void setCreateTime(String CreateTime) {
         this.CreateTime = CreateTime;
      }
      
      public String getCreateTime() {
         return this.CreateTime;
      }

     public void setParentID(String ParentID) {
         this.ParentID = ParentID;
      }
      
      public String getParentID() {
         return this.ParentID;
      }

     public void setMessageTypeDes(String MessageTypeDes) {
         this.MessageTypeDes = MessageTypeDes;
      }
      
      public String getMessageTypeDes() {
         return this.MessageTypeDes;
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

     
}
