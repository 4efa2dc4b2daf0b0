/*
 * Performs one server position lookup: serializes the scan, signs the base URL, posts the body
 * through HttpUtil and parses the JSON reply into an LbsLocation. resultCode holds the outcome of
 * the last locate call, and LocationTask copies it into its errorCode on failure. The codes are
 * 40000 for a scan that could not be serialized, 20400 for no usable HTTP response, 30000 for an
 * unparsable reply, the service's own non-10000 code or 30001, and 0 on success.
 */
package com.norbelix.mobile.lbs.location;

import android.location.LocationManager;

import magic.ScanData;
import magic.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class NetworkLocator {

	static String baseUrl = "https://api.geo.example/local";
	int resultCode = 20000;

	/**
	 * 根据给出的ScanData，做网络定位请求获取LbsLocation。
	 * 
	 * @param scan 用于发起网络请求的网络扫描结果
	 * @param needAddress 是否需要地址
	 * @return 定位结果，null时表示定位失败
	 */
	public final LbsLocation locate(ScanData scan, boolean needAddress) {
		StringBuilder ret = new StringBuilder();
		if (!scan.appendTo(ret, needAddress, "+")) {
			resultCode = 40000;
			return null;
		}
		String postData = ret.toString();
		this.resultCode = 20000;
		// Encodes with the platform default charset.
		byte[] body = postData.getBytes();
		String signedUrl = UrlSigner.signer.sign(baseUrl);
		if (Logger.enabled) Logger.log(signedUrl + " => " + postData);
		// No extra headers are sent; HttpUtil gzips bodies of 8 bytes or more.
		String response = HttpUtil.post(signedUrl, body, null);
		if (response == null) {
			this.resultCode = 20400;
			return null;
		} else {
			if (Logger.enabled) Logger.log("=>>>response:" + response);
			this.resultCode = 0;
		}
		if (response == null || response.length() == 0) {
			this.resultCode = 30000; // an empty body is what parseResponse reports as a parse error
			return null;
		}

		LbsLocation loc = new LbsLocation(LocationManager.NETWORK_PROVIDER);
		this.resultCode = parseResponse(response, loc);
		if (resultCode == 0) {
			loc.finish();
			return loc;
		} else {
			return null;
		}
	}

	/**
	 * 解析定位服务返回的JSON，结果写入loc，返回结果码(0为成功)
	 */
	private static int parseResponse(String response, LbsLocation loc) {
		try {
			JSONObject o = (JSONObject) (new JSONTokener(response)).nextValue();
			// A code other than 10000 is returned as the result code itself; a reply with no code
			// skips this check.
			if (o.has("code")) {
				int status = o.optInt("code");
				if (status != 10000) return status;
			}
			if (!"1".equals(o.optString("status"))) return 30001; // 逻辑错误
			JSONObject r = o.optJSONObject("result");
			if (r == null) return 30000;
			// Maps the service type to the location type as 0→3, 1→4, 2→2, 3→1, anything else →5;
			// a missing type reads as 0 and becomes 3.
			switch (r.optInt("type")) {
			case 0:
				loc.setType(3);
				break;
			case 1:
				loc.setType(4);
				break;
			case 2:
				loc.setType(2);
				break;
			case 3:
				loc.setType(1);
				break;
			default:
				loc.setType(5);
				break;
			}
			if (r.has("location")) {
				JSONArray loca = r.getJSONArray("location");
				// The array is ordered latitude first: index 0 is latitude and index 1 is
				// longitude.
				loc.setLongitude(loca.getDouble(1));
				loc.setLatitude(loca.getDouble(0));
			}
			if (r.has("radius")) {
				loc.setAccuracy((float) r.getDouble("radius"));
			}
			if (r.has("country") || r.has("city")) {
				loc.setAddress(AddressParser.parse(r));
			}
			loc.setCoordType(r.optString("coor_type", "GCJ02"));
			return 0;
		} catch (Exception e) {
			// Only the first 100 characters of a bad reply are logged.
			if (response.length() > 100) response = response.substring(0, 100);
			Logger.error("parse error:" + response);
			return 30000;
		}
	}

}
