/*
 * Plain data holder for a name, a NameZh field and an image string. Name can be set but has no
 * getter, so it is seen only through toString.
 */
package com.garrato.logistics.model;

public class CompanyLogistics {
	private String Name;
	private String NameZh;
	private String Image;

	public void setName(String name) {
		Name = name;
	}

	public String getNameZh() {
		return NameZh;
	}

	public void setNameZh(String nameZh) {
		NameZh = nameZh;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	@Override
	public String toString() {
		return "CompanyLogistics [Name=" + Name + ", NameZh=" + NameZh + ", Image=" + Image + "]";
	}
}
