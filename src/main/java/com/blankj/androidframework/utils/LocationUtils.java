/*
 * Reads the device's last known position once, when constructed, and returns latitude and
 * longitude as strings. The constructor prefers the GPS provider, then the network provider. If
 * neither is enabled, or no fix exists yet, the location stays null and both getters return an
 * empty string.
 */
package com.blankj.androidframework.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 获取用户Gps 经纬度
 */
public class LocationUtils {
	private Location location = null;

	public LocationUtils(Context ctx) {
		initLocation(ctx);
	}

	/**
	 * 设置地理位置信息
	 */
	private void initLocation(Context ctx) {
		LocationManager manager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);

		// 获取所有可用的位置提供器
		List<String> providers = manager.getProviders(true);

		String provider = null;
		// GPS wins whenever it is enabled, so a provider list of network and gps yields gps.
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			return;
		}

		/** getLastKnownLocation()方法获取最近一次的位置，当设备第一次定位时， 使用时容易出现null的情况，建议直接使用requestLocationUpdates()方法 */

		location = manager.getLastKnownLocation(provider);
	}

	/**
	 * 获取纬度
	 */
	public String getLatitude() {
		return location == null ? "" : String.valueOf(location.getLatitude());
	}

	/**
	 * 获取经度
	 */
	public String getLongitude() {
		return location == null ? "" : String.valueOf(location.getLongitude());
	}
}
