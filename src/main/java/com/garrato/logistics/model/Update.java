/*
 * Carries the result of an update check: an integer version, a URL and a description. The version
 * is an int, so it can be compared numerically.
 */
package com.garrato.logistics.model;

public class Update {
	private int Version;
	private String Url;
	private String Desc;

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}
}
