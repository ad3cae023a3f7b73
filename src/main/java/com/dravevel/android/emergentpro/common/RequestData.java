/*
 * Wraps AsynPost for the app's server calls and turns each reply into one of three callback
 * styles. post optionally shows a progress dialog and hides it on reply. It then maps the raw
 * result either to Back.ok with the parsed object or to Back.fail with code 2 or 3. The public
 * methods choose the parameters and a Back that forwards to RequestTwoInterface, RequestInterface
 * or RequestOneInterface. RequestOneInterface has no failure method, so failures arrive there as
 * an empty string.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;

import com.android.dravevel.emergent.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowCountdownDialog;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 接口数据请求。服务器回复 {"total":N,"data":X,"rows":X}；
 * AsynPost 回 "2" 为无网络，"3"、无法解析或 data 为空为无数据。
 */
public class RequestData {
	public interface RequestTwoInterface {
		void returnData(String json, int total);

		void returnFailer(int codeId);
	}

	public interface RequestInterface {
		void returnData(String json);

		void returnFailer(int codeId);
	}

	/** 失败时回调 returnData("") */
	public interface RequestOneInterface {
		void returnData(String json);
	}

	/** 请求成功且有数据时 ok，否则 fail(2 无网络 / 3 无数据) */
	private static abstract class Back {
		abstract void ok(JSONObject obj, String result) throws JSONException;

		abstract void fail(int codeId);
	}

	/**
	 * The same isShowPb decides both showing and hiding the dialog, so post hides only a dialog it
	 * opened itself.
	 */
	private static void post(Activity activity, String url, Map<String, String> params, final boolean isShowPb, final Back back) {
		if (isShowPb) {
			ShowCountdownDialog.showDialog(activity, activity.getString(R.string.tip_for_get_data), activity.getString(R.string.tip_for_get_data_failure), 25);
		}
		new AsynPost(url, params, 0, new CompleteFuncData() {
			@Override
			public void success(String result) {
				if (isShowPb) {
					ShowCountdownDialog.hideDialog();
				}
				// The "2" result is checked first, so no network yields code 2 rather than the
				// parse failure code 3.
				if ("2".equals(result)) {
					back.fail(2);
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					// get throws JSONException when the key is absent, and the catch turns that
					// into code 3.
					Object data = obj.get("data");
					if (!HelpUtils.isnotNull(data) || (data instanceof JSONArray && ((JSONArray) data).length() == 0)) {
						back.fail(3);
					} else {
						// A JSONException thrown inside ok, such as a missing total in getUrlList,
						// is caught below and also reported as code 3.
						back.ok(obj, result);
					}
				} catch (JSONException e) {
					back.fail(3);
				}
			}
		}).execute();
	}

	/** 只取 data 的文本，失败时回 "" */
	private static void postForData(Activity activity, String url, Map<String, String> params, final RequestOneInterface iface) {
		post(activity, url, params, false, new Back() {
			@Override
			void ok(JSONObject obj, String result) throws JSONException {
				iface.returnData(obj.get("data").toString());
			}

			@Override
			void fail(int codeId) {
				iface.returnData("");
			}
		});
	}

	/**
	 * 分页列表，每页20条；url 可以 ",true" 或 ",false" 结尾，表示是否显示进度框（默认显示）。
	 * search 作为参数 name 发送。
	 */
	public static void getUrlList(Activity activity, int pageNo, String search, String url, final RequestTwoInterface iface) {
		// Example: "list?a=1,false" gives isShowPb false and url "list?a=1"; "list?a=1,true" gives
		// true and the same url; a url with neither suffix is kept as is and the dialog is shown.
		boolean isShowPb = !url.endsWith(",false");
		if (url.endsWith(",true") || !isShowPb) {
			// lastIndexOf cuts at the last comma, which is the one before the suffix.
			url = url.substring(0, url.lastIndexOf(','));
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "20");
		params.put("name", search);
		post(activity, url, params, isShowPb, new Back() {
			@Override
			void ok(JSONObject obj, String result) throws JSONException {
				// getInt runs before returnData, so a reply without a numeric total reaches
				// returnFailer(3) and returnData is not called.
				iface.returnData(obj.get("data").toString(), obj.getInt("total"));
			}

			@Override
			void fail(int codeId) {
				iface.returnFailer(codeId);
			}
		});
	}

	/** url 中已有的参数优先（如 pageSize） */
	public static void getUrl(Activity activity, int pageNo, String search, String url, RequestTwoInterface iface) {
		// Delegates unchanged, so the same suffix handling and the pageNo, pageSize and name
		// parameters apply.
		getUrlList(activity, pageNo, search, url, iface);
	}

	/** data 为数量 */
	public static void getBusNum(Activity activity, String url, RequestInterface iface) {
		// Sends no parameters, shows no progress dialog and returns only the data text.
		postForInterface(activity, url, new HashMap<String, String>(), false, false, iface);
	}

	/** 景区详情：data 为一个对象 */
	public static void getScenicDetail(Activity activity, String code, RequestOneInterface iface) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourcecode", code);
		postForData(activity, Constant1.SCENERYDETAILSURL, params, iface);
	}

	/** 监控视频列表，回调整个回复 */
	public static void getVedioList(boolean isShowPb, Activity activity, String pageNo, String pageSize, String region, String levels, String name, String resourcecode, RequestInterface iface) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		params.put("region", region);
		params.put("levels", levels);
		params.put("name", name);
		params.put("resourcecode", resourcecode);
		// Only this method and getAddressData pass isWhole true, so their callbacks get the full
		// reply text.
		postForInterface(activity, Constant1.VIDEOLISTURL, params, isShowPb, true, iface);
	}

	/** 应急事件列表，每页10条 */
	public static void getMessageList(int pageNo, Activity activity, RequestInterface iface) {
		postForInterface(activity, Constant1.EMERGENCYLISTURL, pageParams(pageNo), false, false, iface);
	}

	/** 通讯录，每页10条，回调整个回复（读其 rows） */
	public static void getAddressData(Activity activity, int page, RequestInterface iface) {
		postForInterface(activity, Constant1.ADRESSURL, pageParams(page), false, true, iface);
	}

	/** url 的数据列表，search 非空时作为参数 name 发送 */
	public static void getWeatherCityOrScenicList(Activity activity, String search, String url, RequestOneInterface iface) {
		Map<String, String> params = new HashMap<String, String>();
		// With an empty search, no name parameter is sent at all.
		if (HelpUtils.isnotNull(search)) {
			params.put("name", search);
		}
		postForData(activity, url, params, iface);
	}

	/** 七天天气：type 0 时 key 为地市 region，1 时为景区 resourcecode */
	public static void getWeather(Activity activity, String key, String url, int type, RequestOneInterface iface) {
		Map<String, String> params = new HashMap<String, String>();
		// Any type other than 0 sends resourcecode.
		params.put(type == 0 ? "region" : "resourcecode", key);
		postForData(activity, url, params, iface);
	}

	public static void getCitys(Activity activity, RequestOneInterface iface) {
		postForData(activity, Constant1.REGIONLISTURL, new HashMap<String, String>(), iface);
	}

	private static Map<String, String> pageParams(int pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "" + pageNo);
		// The page size here comes from Constant1, unlike the fixed 20 in getUrlList.
		params.put("pageSize", Constant1.PAGESIZE);
		return params;
	}

	/** isWhole 时回调整个回复，否则只回 data */
	private static void postForInterface(Activity activity, String url, Map<String, String> params, boolean isShowPb, final boolean isWhole, final RequestInterface iface) {
		post(activity, url, params, isShowPb, new Back() {
			@Override
			void ok(JSONObject obj, String result) throws JSONException {
				iface.returnData(isWhole ? result : obj.get("data").toString());
			}

			@Override
			void fail(int codeId) {
				iface.returnFailer(codeId);
			}
		});
	}
}
