/*
 * Runs single or repeated network position lookups, merges them with GPS fixes and reports to a
 * LocationCallback. start opens a GpsMonitor only when onceLocationMode is false and GPS is
 * enabled, then posts run on the context handler. Each run scans wifi and cell data, then tries in
 * turn a cached result when the scan looks unchanged, offline wifi resolution, a server request
 * through NetworkLocator, and the remaining offline and CDMA fallbacks. While a GPS fix is under
 * 15 seconds old, network results skip handleLocation and GPS fixes arrive through onGpsLocation
 * instead. handleLocation fills in addresses, filters by minimum distance and counts stationary
 * results, which scheduleNext uses to pick the delay before the next run.
 */
package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import magic.WifiSignal;
import magic.LocationAgeUtil;
import magic.ScanData;
import magic.Logger;

final class LocationTask implements Runnable {
	LocationCallback listener;
	LocationOption option;
	private LocationContext context;
	private Handler handler;
	private GpsMonitor gpsMonitor;
	private long lastFixTime;
	/**
	 * Window of the last 5 handled locations, oldest first, used to decide whether the device
	 * stays put.
	 */
	private LinkedList<LbsLocation> recentLocations = new LinkedList<LbsLocation>();
	/**
	 * Most recent accepted scan; compared with new scans after a 30001 error and reused for
	 * offline correction in handleLocation.
	 */
	private ScanData lastScan;
	private LbsLocation lastLocation;
	private Looper looper;
	private boolean closed = false;

	LocationTask(LocationCallback listener, LocationOption option, LocationContext ctx, Looper looper) {
		this.listener = listener;
		this.option = option;
		this.context = ctx;

		// Falls back to the context thread's looper; if that is null too, handler stays null and
		// notifyListener calls the listener directly on the calling thread.
		if (looper == null) looper = ctx.handlerThread.getLooper();
		if (looper != null) {
			handler = new Handler(looper);
		}
		this.looper = looper;

		if (Logger.enabled) Logger.log("" + option);
	}

	/**
	 * Defaults to single-shot: run stops the task after one pass and start opens no GPS, so it
	 * must be set false before start for periodic mode.
	 */
	boolean onceLocationMode = true;

	// 连续静止的定位次数
	private int staticCount = 0;

	/**
	 * Static means more than 10 consecutive stationary results when isLowAccuracy() is true,
	 * otherwise more than 35.
	 */
	private boolean isStaticLocation() {
		if (isLowAccuracy())
			return staticCount > 10;
		else
			return staticCount > 35;
	}

	private boolean isLowAccuracy() {
		return option.getAccuracyMode() != LocationOption.AccuracyMode.Hight_Accuracy;
	}

	/**
	 * Last failure code handed to onError: 40000 for an invalid scan, NetworkLocator.resultCode,
	 * 20000 when cell scanning is off, 40009 for a NaN position. It is reset to 0 only when the
	 * second offline attempt or the CDMA position succeeds, not after a cached or server success.
	 */
	private int errorCode;

	public final void start() {
		if (!onceLocationMode) {
			// 打开gps
			if (option.isGpsEnabled()) {
				gpsMonitor = new GpsMonitor(this, looper, context);
				gpsMonitor.open();
			}
		}
		try {
			// The run is posted on the context handler rather than the task's own handler, so
			// scanning and network I/O happen on that thread.
			context.getHandler().post(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Logger.enabled) Logger.log("LocationTask start, onceLocationMode=" + onceLocationMode);
	}

	public final void stop() {
		// Stops later notifyListener calls and makes any pending run return at once.
		closed = true;
		if (gpsMonitor != null) {
			gpsMonitor.close();
			gpsMonitor = null;
		}
		Logger.log("LocationTask close");
	}

	private static final long GPS_CHECK_INTERVAL = 10000;
	private static final long GPS_VALID_PERIOD = 15000;
	private static final long DEFAULT_SCHEDULE_INTERVAL = 3000;
	private static final long STATIC_LOCATION_INTERVEL = 20000;

	/**
	 * Worked choices with an option interval of 1000 ms: GPS active, moving and high accuracy
	 * gives 10000; GPS inactive and not static gives 3000, or 20000 after a 30001 error; any
	 * static state gives 20000. A larger option interval such as 60000 always wins through the
	 * final check.
	 */
	private void scheduleNext() {
		long interval = 0;
		if (!onceLocationMode) {
			if (closed) {
				Logger.log("locaiton task canceled");
				return;
			} else {
				interval = DEFAULT_SCHEDULE_INTERVAL;
				if (isGpsActive()) {
					if (isStaticLocation()) {
						interval = STATIC_LOCATION_INTERVEL;
					} else if (isLowAccuracy()) {
						interval = 20000;
					} else {
						interval = GPS_CHECK_INTERVAL;
					}
				} else {
					if (isStaticLocation()) {
						interval = STATIC_LOCATION_INTERVEL;
					} else if (option.getInterval() >= DEFAULT_SCHEDULE_INTERVAL) {
						interval = option.getInterval();
					}

					// 服务返回错误状态时，降低请求频率
					if (errorCode == 30001) {
						interval = STATIC_LOCATION_INTERVEL;
					}
				}
				// 如果用户设置了大于内部间隔的定时，以用户为准
				if (interval < option.getInterval()) {
					interval = option.getInterval();
				}
				if (Logger.enabled) Logger.log("schedule interval:" + interval);
				try {
					context.getHandler().postDelayed(this, interval);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void run() {
		try {
			if (closed) {
				Logger.log("locaiton task canceled");
				return;
			} else {
				Logger.log("run locaiton task");
			}
			try {
				LbsLocation loc = null;
				ScanData scan = new ScanData();
				// 尚无上次扫描结果时为true
				boolean scanNetwork = lastScan == null;
				context.scanner.scan(scan, scanNetwork, true, false);

				if (!scan.isValid()) {
					errorCode = 40000;
					loc = null;
				} else if (errorCode == 30001 && lastScan != null &&
						scan.isSimilar(lastScan, 0.99f, 0.99f)) {
					loc = null;
				} else {
					lastScan = scan;
					// 在网络变化时才请求网络位置
					ScanData lastWifiCell = context.getLastScan();
					LbsLocation lastCacheLocation = context.getLastLocation();
					if (lastWifiCell != null && lastCacheLocation != null) {
						// wifi被“认为”没有变化时，重用上次的网络定位结果
						float wifiSimilarity = 0.78f;
						if (isLowAccuracy()) {
							// When isLowAccuracy() is true, 0.33 is passed to isSimilar in place
							// of 0.78.
							wifiSimilarity = 0.33f;
						}
						if (scan.isSimilar(lastWifiCell, wifiSimilarity, wifiSimilarity)) {
							long activeDuration = 86400000L;
							// 类型6、7的缓存结果有效期为1分钟，其余为1天
							if (lastCacheLocation.getType() == 6 ||
									lastCacheLocation.getType() == 7) {
								activeDuration = 60000;
							}
							if (LocationAgeUtil.ageOf(lastCacheLocation) < activeDuration) {
								Logger.log("wifi no changed");
								lastCacheLocation.finish();
								loc = lastCacheLocation;
							}
						}
					}

					if (loc == null) {
						// The first offline try needs wifi in the scan and the second needs none,
						// so at most one offline attempt happens per run.
						if (option.isOfflineEnabled() && scan.hasWifi()) {
							// 尝试进行离线定位
							loc = offlineWifiLocation(scan);
							if (loc != null) {
								Logger.log("offlineLocation cell");
							}
						}
						// 网络定位请求
						if (loc == null) {
							if (context.scanner.isCellEnabled()) {
								// Writes the shared static timeout, which then applies to every
								// HttpUtil caller.
								HttpUtil.timeoutMillis = option.getTimeoutMillis();
								// 向服务请求网络位置
								NetworkLocator nl = new NetworkLocator();
								loc = nl.locate(scan, option.isNeedAddress());
								// On success the previous errorCode is left as it was.
								if (loc == null) errorCode = nl.resultCode;
							} else {
								errorCode = 20000;
							}

							// 网络定位失败，这里考虑进行一次离线定位
							if (loc == null) {
								if (option.isOfflineEnabled() && !scan.hasWifi()) {
									// 开始尝试进行离线定位
									loc = offlineWifiLocation(scan);
									if (loc != null) {
										errorCode = 0;
										Logger.log("offlineLocation wifi");
									}
								}
								// 离线不成功，再尝试一次cdma定位
								if (loc == null && scan.cdmaInfo != null && scan.cdmaInfo.isValid()) {
									loc = getCdmaLocation(scan);
									if (loc != null) {
										errorCode = 0;
										Logger.log("cdma location");
									}
								}
							}
						}
						if (loc != null) {
							context.saveLocation(loc, scan);
							// 更新内存缓存
							if (loc.hasAddress()) {
								// Only results with an address replace the static cache that
								// handleLocation borrows addresses from.
								LocationContext.cachedLocation = loc;
							}
						}
					}
				}
				// While a recent GPS fix exists, neither a network result nor a null error is
				// reported.
				if (!isGpsActive()) {
					handleLocation(loc);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the pass is reported as an error carrying the current errorCode.
				handleLocation(null);
			} finally {
				// Rescheduling sits in finally so periodic mode keeps going after a failed pass.
				if (onceLocationMode) {
					stop();
				} else {
					scheduleNext();
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			// A Throwable escaping the inner handling stops the task and closes GPS.
			stop();
		}
	}

	/**
	 * GPS counts as active only with a monitor, GPS enabled in the option and a fix under 15
	 * seconds old; since lastFixTime starts at 0, it is false before the first fix once elapsed
	 * realtime passes 15 seconds.
	 */
	private boolean isGpsActive() {
		if (gpsMonitor != null) {
			long now = SystemClock.elapsedRealtime();
			return option.isGpsEnabled() && now - lastFixTime < GPS_VALID_PERIOD;
		}
		return false;
	}

	/**
	 * Builds a network-provider location of type 7 from the CDMA cell's coordinates; a zero
	 * latitude or longitude, a short array or any exception yields null.
	 */
	static private LbsLocation getCdmaLocation(ScanData scan) {
		if (scan.cdmaInfo != null) {
			try {
				// [lat,lon]
				double[] latLon = scan.cdmaInfo.getLatLng();
				if (latLon != null && latLon.length > 1) {
					double lat = latLon[0];
					double lon = latLon[1];
					if (lon != 0.0 && lat != 0.0) {
						LbsLocation loc = new LbsLocation(LocationManager.NETWORK_PROVIDER);
						loc.setLatitude(lat);
						loc.setLongitude(lon);
						loc.setType(7);
						loc.finish();
						return loc;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 取出wifi列表中的mac地址
	private static List<String> extractMacs(List<WifiSignal> wifiSignals) {
		List<String> macs = new ArrayList<String>();
		for (WifiSignal ws : wifiSignals) {
			macs.add(ws.getMac());
		}
		return macs;
	}

	/**
	 * Uses the scanner's MCC when it is known: 460 gives true and any other non-zero value false.
	 * With MCC 0 it falls back to a fixed latitude/longitude box, e.g. lat 40, lon 116 lies inside
	 * and lon 10 outside.
	 */
	private boolean isInChina(Location loc) {
		int mcc = context.scanner.getMcc();
		boolean inChina = true;
		if (mcc != 0) {
			if (mcc != 460) {
				inChina = false;
			}
		} else {
			double lat = loc.getLatitude();
			double lon = loc.getLongitude();
			// 粗略地判断
			if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 ||
					lat > 55.8271) {
				inChina = false;
			}
		}
		return inChina;
	}

	/**
	 * Resolves a position from the scan's wifi and nearby MAC lists through the context's
	 * addressParser, writing into a fresh location; returns null when nothing is found.
	 */
	private LbsLocation offlineWifiLocation(ScanData scan) {
		List<String> macs = extractMacs(scan.wifiSignals);
		List<String> nearbyMacs = extractMacs(scan.nearbySignals);
		LbsLocation l = new LbsLocation(LocationManager.NETWORK_PROVIDER);
		boolean found = context.addressParser.resolve(macs, nearbyMacs, l, option.isNeedAddress());
		if (found) {
			l.finish();
			// 未给出坐标系时，按是否在中国境内确定
			if (l.getCoordType() == null || l.getCoordType().length() <= 0) {
				if (isInChina(l)) {
					l.setCoordType("GCJ02");
				} else {
					l.setCoordType("WGS84");
				}
			}
			return l;
		}
		return null;
	}

	/** 处理一次定位结果：补全地址、保存、通知并统计静止次数 */
	private void handleLocation(final LbsLocation location) {
		try {
			// A null result is still reported, as onError with the current errorCode.
			if (location == null) {
				notifyListener(null);
			} else if (!Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude())) {
				if (option.isNeedAddress()) {
					// 把缓存的地址信息填到新提交的定位结果中
					if (!location.hasAddress() && LocationContext.cachedLocation != null) {
						// Borrows the cached address only when the cached point is within 500 m.
						if (LocationContext.cachedLocation.distanceTo(location) < 500) {
							location.setAddress(LocationContext.cachedLocation.getAddress());
						}
					}
				}
				context.saveLocation(location);
				// Starts at Integer.MAX_VALUE so the first location always passes the
				// minimum-distance check.
				double distance = Integer.MAX_VALUE;
				if (lastLocation != null) {
					// Identity check: a reused cached location gives distance 0 and is dropped
					// unless forced.
					if (location == lastLocation) {
						distance = 0;
					} else {
						distance = location.distanceTo(lastLocation);
					}
					if (Logger.enabled) Logger.log("distance to last location:" + distance);
				}
				// 强制通知或移动距离达到最小距离时才通知
				if (location.isForced() || distance >= option.getMinDistance()) {
					lastLocation = location;
					notifyListener(location);
				} else {
					if (Logger.enabled) Logger.log("discard notify location: distance=" + distance +
							", minDistance=" + option.getMinDistance());
				}

				// 尝试矫正offlineLocaiton
				if (distance > 20 &&
						location.getType() != 6 &&
						location.getType() != 7 && option.isOfflineEnabled() &&
						lastScan != null &&
						SystemClock.elapsedRealtime() - lastScan.time <= 7000 &&
						(!isInChina(location) || !"WGS84".equals(location.getCoordType()))) {
					List<String> macs = extractMacs(lastScan.wifiSignals);
					List<String> nearbyMacs = extractMacs(lastScan.nearbySignals);
					if (Logger.enabled) Logger.log("update offlineLocaiton");
					context.addressParser.resolve(macs, nearbyMacs, location);
				}
				// stay is true when the window is non-empty and the new point lies within 20 m of
				// its oldest entry; e.g. 15 m from the oldest adds 1 to staticCount, while 25 m
				// resets it to 0.
				boolean stay = !recentLocations.isEmpty();
				if (!recentLocations.isEmpty()) {
					LbsLocation last = recentLocations.getFirst();
					double distanceToOldest = location != last ? location.distanceTo(last) : 0;
					if (distanceToOldest > 20) {
						stay = false;
					}
				}
				// Drops the oldest entry before adding, keeping at most 5 entries.
				if (recentLocations.size() >= 5) {
					recentLocations.removeFirst();
				}
				recentLocations.addLast(location);
				if (stay) {
					staticCount++;
					if (Logger.enabled) Logger.log("staticCount=" + staticCount);
				} else {
					staticCount = 0;
				}
			} else {
				// A NaN latitude or longitude is reported as error 40009.
				errorCode = 40009;
				notifyListener(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing once closed; the posted runnable does not check closed again, so a callback
	 * already queued still fires after stop.
	 */
	private void notifyListener(final LbsLocation location) {
		try {
			if (!closed) {
				if (Logger.enabled) Logger.log("notifyReceivedLocation: " + location);
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public final void run() {
							try {
								if (location != null) {
									listener.onLocation(location);
								} else {
									listener.onError(errorCode);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					if (location != null) {
						listener.onLocation(location);
					} else {
						listener.onError(errorCode);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by GpsMonitor; wraps the fix as a WGS84 location of type 1 carrying the satellite
	 * count. Inside the isInChina area, a fix that fails InnLooperThread.isValidLocation is
	 * dropped unless option.isAllowOutOfChina() is set, and a dropped fix does not refresh
	 * lastFixTime.
	 */
	final void onGpsLocation(Location gpslocation, int satelliteCount) {
		LbsLocation loc = new LbsLocation(gpslocation.getProvider());
		loc.set(gpslocation);
		loc.setCoordType("WGS84");
		// 强制过滤gps位置
		if (isInChina(gpslocation)) {
			if (!InnLooperThread.isValidLocation(loc) && !option.isAllowOutOfChina()) loc = null;
		}
		if (loc != null) {
			long now = SystemClock.elapsedRealtime();
			// Recording this time makes isGpsActive true, which keeps network results from being
			// reported for 15 seconds.
			lastFixTime = now;
			loc.setSatellites(satelliteCount);
			loc.setType(1);
			handleLocation(loc);
		}
	}

}
