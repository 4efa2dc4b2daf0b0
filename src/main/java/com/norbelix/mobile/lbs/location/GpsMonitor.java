/*
 * Bridges the platform GPS provider to a LocationTask. open registers this object for GPS location
 * updates on the task's looper, using the task option's interval and minimum distance, and, if the
 * option enables it, for GPS status events. Each fix is forwarded to LocationTask.onGpsLocation
 * together with satelliteCount, the number of satellites used in a fix, which onGpsStatusChanged
 * refreshes at most once per 10 seconds. Provider status changes are logged and passed on to the
 * task's listener. close unregisters both listeners and clears started so that a later open
 * registers again, and callback failures are caught and printed so they do not escape into the
 * platform callback.
 */
package com.norbelix.mobile.lbs.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

import magic.Logger;

final class GpsMonitor implements GpsStatus.Listener, LocationListener {
	private LocationTask task;
	private LocationManager locationManager;
	private Looper looper;

	GpsMonitor(LocationTask task, Looper looper, LocationContext ctx) {
		this.task = task;
		this.locationManager = ctx.locationManager;
		this.looper = looper;
	}

	/**
	 * Guards open against registering twice; set only after requestLocationUpdates returns, so a
	 * request that throws leaves it false and a later open tries again.
	 */
	private boolean started = false;
	private GpsStatus gpsStatus;
	/**
	 * Elapsed realtime of the last satellite count; starts at 0, so the first status event counts
	 * once elapsed realtime exceeds 10 seconds.
	 */
	private long lastGpsCheckTime;
	/**
	 * Stays 0 when status listening is off in the option, and is attached to every forwarded fix.
	 */
	private int satelliteCount = 0;

	public final void open() {
		try {
			if (!started) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, task.option.getInterval(),
						task.option.getMinDistance(), this, looper);
				started = true;
				if (task.option.isGpsStatusEnabled()) {
					locationManager.addGpsStatusListener(this);
				}
				Logger.log("GpsMonitor openGps");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLocationChanged(Location location) {
		try {
			if (Logger.enabled) Logger.log("onGpsLocationChanged:" + location);
			// The satellite count passed here may be up to about 10 seconds old.
			task.onGpsLocation(location, satelliteCount);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void close() {
		try {
			// Cleared before the removals, so a later open re-registers even if a removal below
			// throws.
			started = false;
			locationManager.removeUpdates(this);
			locationManager.removeGpsStatusListener(this);
			Logger.log("GpsMonitor close");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		if (Logger.enabled) Logger.log("onProviderDisabled:" + provider);
	}

	@Override
	public final void onProviderEnabled(String provider) {
		if (Logger.enabled) Logger.log("onProviderEnabled:" + provider);
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		try {
			if (Logger.enabled) switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Logger.log("onStatusChanged--" + provider + "状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Logger.log("onStatusChanged--" + provider + "状态为暂停服务状态");
				break;
			case LocationProvider.AVAILABLE:
				Logger.log("onStatusChanged--" + provider + "状态为可见状态");
				break;
			}
			// Forwarded whatever the status; the switch above only logs.
			task.listener.onStatusChanged(provider, status, extras);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED: // GPS当前模块状态
			try {
				Logger.log("GPS_EVENT_STARTED");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			try {
				Logger.log("GPS_EVENT_FIRST_FIX");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // GPS卫星状态
			try {
				long now = SystemClock.elapsedRealtime();
				// 每10秒最多统计一次参与定位的卫星数
				if (now - lastGpsCheckTime > 10000L) {
					lastGpsCheckTime = now;
					// The first call lets the platform create the GpsStatus; later calls hand it
					// back so the same object is refilled.
					if (gpsStatus == null) {
						// 获取当前状态
						gpsStatus = locationManager.getGpsStatus(null);
					} else {
						locationManager.getGpsStatus(gpsStatus);
					}
					int maxSatellites = gpsStatus.getMaxSatellites();
					int count = 0;
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					// Counts satellites flagged usedInFix; the count <= maxSatellites test ends
					// the loop after at most maxSatellites + 1 matches.
					while (iters.hasNext() && count <= maxSatellites) {
						if (iters.next().usedInFix()) {
							count++;
						}
					}
					satelliteCount = count;
					// 获取当前搜索到的卫星数量
					Logger.log("GpsSatelliteStatusChanged:" + count);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			try {
				Logger.log("GPS_EVENT_STOPPED");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
