// Stand-in for the map SDK's my-location data.
package com.baidu.mapapi.map;

public class MyLocationData {

	public double latitude;
	public double longitude;
	public float speed;
	public float direction;
	public float accuracy;
	public int satellitesNum;

	public static class Builder {

		private final MyLocationData data = new MyLocationData();

		public Builder latitude(double latitude) {
			data.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			data.longitude = longitude;
			return this;
		}

		public Builder speed(float speed) {
			data.speed = speed;
			return this;
		}

		public Builder direction(float direction) {
			data.direction = direction;
			return this;
		}

		public Builder accuracy(float accuracy) {
			data.accuracy = accuracy;
			return this;
		}

		public Builder satellitesNum(int satellitesNum) {
			data.satellitesNum = satellitesNum;
			return this;
		}

		public MyLocationData build() {
			return data;
		}
	}
}
