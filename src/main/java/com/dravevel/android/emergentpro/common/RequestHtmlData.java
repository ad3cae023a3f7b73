/*
 * Lets script in a WebView page fetch data over HTTP and open native screens. Each exposed method
 * fills a parameter map, usually opens the countdown dialog with showLoading, and posts the map
 * with AsynPost to one of the Constant1 URLs. The success callback swaps a "2" or "3" reply for
 * errorData and passes the reply text to a named page function through mCurrentWebView.loadUrl.
 * All members are static, so mCurrentWebView is shared by every call and must point at the live
 * page before any reply arrives. hrefAndBundle instead parses a class name with a query string
 * into a Bundle and hands a new instance of that class to PhoneUtils.hrefActivity.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.dravevel.emergent.R;

import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class RequestHtmlData
{
	/**
	 * Every success callback calls loadUrl on this view. It is never assigned in this class, so
	 * the code that owns the page has to set it; while it is null, each callback throws.
	 */
	public static WebView mCurrentWebView = null;
	/**
	 * Passed as the countdown value to ShowCountdownDialog on every showLoading call.
	 */
	private static Integer requestTime = 25;
	
	/**
	 * These static initializers read strings through the application context, so this class must
	 * not be loaded before InitMainApplication.getContext() returns a live context.
	 */
	private static Resources mResource = InitMainApplication.getContext().getResources();
	
	private static String get_failure = mResource.getString(R.string.tip_for_get_data_failure);
	private static String get_noNet = mResource.getString(R.string.tip_for_no_net);
	
	private static String gettingData = mResource.getString(R.string.tip_for_get_data);
	
	/**
	 * Replacement body for a "2" or "3" reply, so page functions still receive a JSON object with
	 * total 0 and an empty rows array instead of a bare digit.
	 */
	private static String errorData = "{\"total\":0,\"rows\":[]}";
	
	public RequestHtmlData()
	{
	}
	@JavascriptInterface
	public static void showLoading()
	{
		// Casts the running context to Activity, so it must be an Activity whenever script calls
		// this, or a ClassCastException is thrown.
		ShowCountdownDialog.showDialog(
				(Activity) InitMainApplication.RUNNINGContext,
				"",get_failure,
				requestTime);
	}
	
	@JavascriptInterface
	public static void hideLoading()
	{
		ShowCountdownDialog.hideDialog();
	}
	
	/**
	 * 
	 * @param year 年份 
	 * @param time 时间段 
	 * @param type 非空时回调showDayDataInAll，否则回调showDayDataInHb
	 * @param festevl 假期名称
	 * @param more 附加条件
	 */
	@JavascriptInterface
	public static void getHolideDayData(String year,final String time,final String type,final String festevl,String more)
	{
		// Posts method uninetCountByCity with all five arguments; in the callback only type
		// decides which page function is called.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("method", "uninetCountByCity");
		paramsmap.put("year", year);
		paramsmap.put("type", type);
		paramsmap.put("festevl", festevl);
		paramsmap.put("time", time);
		paramsmap.put("more", more);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						// Only the exact replies "2" and "3" count as no data; any other text is
						// passed through unchanged.
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						// The reply is spliced in as raw script text, so it must be a valid
						// JavaScript expression. For example, a non-empty type and the reply
						// {"total":1} give javascript:showDayDataInAll({"total":1}).
						mCurrentWebView.loadUrl("javascript:"+(HelpUtils.isnotNull(type)?"showDayDataInAll(":"showDayDataInHb(")+resultStrMsg+")");
					}
				}).execute();
	}
	
	/**
	 * @param year 年份
	 * @param type 非空时回调showMobileHolidays，否则回调showMobileHbHolidays
	 * @param festevl 假期名字
	 * @param time 时间段
	 * @param more 附加条件
	 */
	// 获取移动H5页面的假期数据
	@JavascriptInterface
	public static void getHolideDataByMobile(String year,final String type,String festevl,String time,String more)
	{
		// Same flow as getHolideDayData but with method mobileCountByCity, and the dialog is
		// closed after the page function has been called.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("method", "mobileCountByCity");
		paramsmap.put("year", year);//年
		paramsmap.put("type", type);
		paramsmap.put("time", time);//时间段
		paramsmap.put("festevl", festevl);//假期名称
		paramsmap.put("more", more);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:"+(HelpUtils.isnotNull(type)?"showMobileHolidays(":"showMobileHbHolidays(")+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	//根据 一个假期 来请求 假期的详细数据
	@JavascriptInterface
	public static void getDetailHoliday(String festevl){
		// Sends method getDay with only the holiday name and passes the reply to
		// showDetailHoliday.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("method", "getDay");
		paramsmap.put("festevl", festevl);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 20L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:showDetailHoliday("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	// 按年份查询各假期的统计数据
	@JavascriptInterface
	public static void getHolidayByYear(String year){
		// Sends method countByFestevl; its reply goes to showHolidays, the same page function that
		// getHolidayName uses, so both replies land in one handler.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("method", "countByFestevl");
		paramsmap.put("year", year);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:showHolidays("+resultStrMsg+")");
					}
				}).execute();
	}
	
	// 获取H5页面所有的假期名称
	@JavascriptInterface
	public static void getHolidayName(String year)
	{
		// Sends method getFestevl for one year, then closes the dialog after calling showHolidays.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("method", "getFestevl");
		paramsmap.put("year", year);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 1440L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:showHolidays("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	// 获取H5页面所有运营商的数据
	@JavascriptInterface
	public static void getAllOperators(String year,String month)
	{
		// Sends method searchByOperators with year and month and passes the reply to
		// showAllOperators.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("method", "searchByOperators");
		paramsmap.put("year", year);
		paramsmap.put("month", month);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:showAllOperators("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	// 运营商H5页面的数据/联通和移动
	/**
	 *@param isAll true 请求mobileByQuarter，false 请求HBmobileByQuarter
	 *@param strType 运营商类型 
	 *@param strTime 时间
	 *@param strYear 年份
	 *@param strMore 附加条件
	 */
	@JavascriptInterface
	public static void getOpratorData(final boolean isAll,final String strType,String strTime,String strYear,String strMore)
	{
		Map<String, String> paramsmap = new HashMap<>();
		// isAll picks both the server method here and the page function in the callback.
		paramsmap.put("method", isAll?"mobileByQuarter":"HBmobileByQuarter");
		paramsmap.put("type", strType);
		paramsmap.put("time", strTime);
		paramsmap.put("year", strYear);
		paramsmap.put("more", strMore);
		showLoading();
		new AsynPost(Constant1.REQUESTHTMLDATA, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						// A strType of "2" routes to the unicom functions and "3" to the mobile
						// ones. Any other value calls no page function, though the dialog is still
						// hidden.
						if ("2".equals(strType)) {
							mCurrentWebView.loadUrl("javascript:"+(isAll?"unicomData(":"unicomHBData(")+resultStrMsg+")");
						}else if("3".equals(strType)){
							mCurrentWebView.loadUrl("javascript:"+(isAll?"mobileData(":"mobileHBData(")+resultStrMsg+")");
						}
						hideLoading();
					}
				}).execute();
	}
	
	// 获取H5页面的最值数据
	@JavascriptInterface
	public static void getOpratorExtremum()
	{
		// Posts an empty map to MINANDMAXHTMLURL without opening the loading dialog and hands the
		// reply to extremum.
		Map<String, String> paramsmap = new HashMap<>();
		new AsynPost(Constant1.MINANDMAXHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:extremum("+resultStrMsg+")");
					}
				}).execute();
	}
	
	//获取H5页面的所有年份
	@JavascriptInterface
	public static void getOpratorYears(){
		// Also posts an empty map with no dialog, this time to REALBYMONTHHTMLURL, and hands the
		// reply to yearComming.
		Map<String, String> paramsmap = new HashMap<>();
		new AsynPost(Constant1.REALBYMONTHHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:yearComming("+resultStrMsg+")");
					}
				}).execute();
	}
	
	// 获取H5页面7天数据
	@JavascriptInterface
	public static void getBeforeSeven(String month,String year)
	{
		// Sends only month and year, with no method key, to SEVENHTMLURL.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("month", month);
		paramsmap.put("year", year);
		showLoading();
		new AsynPost(Constant1.SEVENHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:beforeSeven("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	//获取一个旅游组 的 旅游数据
	@JavascriptInterface
	public static void getStatData(String type){
		// A type from "1" to "4" selects which group URL is posted to, and every reply goes to the
		// same resourceData page function. No loading dialog is shown.
		Map<String, String> paramsmap = new HashMap<>();
		String url="";
		if ("1".equals(type)) {//酒店
			url=Constant1.HOTELGROUPHTMLURL;
		}else if("2".equals(type)){//旅行社
			url=Constant1.TRAVELGROUPHTMLURL;
		}else if("3".equals(type)){//景区
			url=Constant1.SCENERYGROUPHTMLURL;
		} else if("4".equals(type)){//导游
			url=Constant1.GUIDEGROUPHTMLURL;
		}
		new AsynPost(url, paramsmap, 20L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:resourceData("+resultStrMsg+")");
					}
				}).execute();
	}
	
	// 获取H5页面的保护数据
	@JavascriptInterface
	public static void getProtectInfo(String time)
	{
		Map<String, String> paramsmap = new HashMap<>();
		showLoading();
		new AsynPost(Constant1.PROTECTHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:protectData("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	// 获取H5页面今日实时数据
	@JavascriptInterface
	public static void getSceneryToday(final String code)
	{
		// code is final so the callback can read it; it is sent as resourcecode and also decides
		// which page function gets the reply.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("resourcecode", code);
		showLoading();
		new AsynPost(Constant1.SCENERYTODAYHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						// When HelpUtils.isnotNull(code) holds, the single-scenery function is
						// called; otherwise the multi-scenery one is.
						if (HelpUtils.isnotNull(code)) {//单个景区
							mCurrentWebView.loadUrl("javascript:sceneryToday("+resultStrMsg+")");
						}else {//多个景区
							mCurrentWebView.loadUrl("javascript:sceneriesToday("+resultStrMsg+")");
						}
						hideLoading();
					}
				}).execute();
	}
	
	// 获取H5页面历史数据
	@JavascriptInterface
	public static void getSceneryHistory(final String code)
	{
		// Same routing as getSceneryToday, but posted to SCENERYHISTORYHTMLURL.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("resourcecode", code);
		showLoading();
		new AsynPost(Constant1.SCENERYHISTORYHTMLURL, paramsmap, 20L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						if (HelpUtils.isnotNull(code)) {//单个景区
							mCurrentWebView.loadUrl("javascript:sceneryHistory("+resultStrMsg+")");
						}else{//多个景区
							mCurrentWebView.loadUrl("javascript:sceneriesHistory("+resultStrMsg+")");
						}
						hideLoading();
					}
				}).execute();
	}
	
	// 获取H5页面多景区一小时数据
	@JavascriptInterface
	public static void getSceneriesOneHour()
	{
		// Asks SCENERYHOURHTMLURL for format json, with no scenery code, and passes the reply to
		// sceneriesOneHour.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("format", "json");
		showLoading();
		new AsynPost(Constant1.SCENERYHOURHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:sceneriesOneHour("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	// 获取H5页面单个景区一小时数据
	@JavascriptInterface
	public static void getSceneryOneHour(String code)
	{
		// Posts one resourcecode to TODAYHTMLURL and passes the reply to sceneryOneHour.
		Map<String, String> paramsmap = new HashMap<>();
		paramsmap.put("resourcecode", code);
		showLoading();
		new AsynPost(Constant1.TODAYHTMLURL, paramsmap, 0L,
				new CompleteFuncData()
				{
					@Override
					public void success(String resultStrMsg)
					{
						Log.e(resultStrMsg);
						if ("3".equals(resultStrMsg)||"2".equals(resultStrMsg)) {
							resultStrMsg = errorData;
						}
						mCurrentWebView.loadUrl("javascript:sceneryOneHour("+resultStrMsg+")");
						hideLoading();
					}
				}).execute();
	}
	
	/**
	 * Accepts a string of the form class?key=value&key=value, checks that the class is an Activity
	 * subclass, and opens it with the parsed pairs as string extras in a Bundle.
	 */
	@JavascriptInterface
	public static void hrefAndBundle(String classpackage){
		Log.e("跳转的类名地址："+classpackage);
		String params="";
		Class<?> c=null;
		Bundle bundle=new Bundle();
		
		// Because the test is indexOf > 0, a leading "?" is not treated as a separator, and the
		// whole string is then taken as the class name.
		if(classpackage.indexOf("?")>0){
			// With more than one "?", params keeps everything after the first one so that later
			// "?" stay inside values. For example, "a.B?x=1&y=c?d=2" gives params "x=1&y=c?d=2"
			// and the class "a.B".
			if(classpackage.split("\\?").length>2){
				params=classpackage.substring(classpackage.indexOf("?")+1);
			}else{
				params=classpackage.split("\\?")[1];
			}
			classpackage=classpackage.split("\\?")[0];
		}
		
		try {
			// Two short aliases are mapped to full class names; the Share name is built from the
			// running package name.
			if(classpackage.equals("Share")){
				classpackage=InitMainApplication.RUNNINGContext.getPackageName()+".share.Share_Activity";
			}else if(classpackage.equals("Video")){
				classpackage="io.vov.vitamio.activity.VideoViewActivity";
			}
			// With initialize set to false the class is loaded without running its static
			// initializers, so a non-Activity name is rejected before any of its code runs.
			c = Class.forName(classpackage, false, RequestHtmlData.class.getClassLoader());
			if(!Activity.class.isAssignableFrom(c)){
				Log.e("不是Activity类："+classpackage);
				return;
			}
		 
		 } catch (ClassNotFoundException e) {
			// An unknown class name is printed and ignored, and nothing is opened.
			e.printStackTrace();
			return;
		}
		
		try {
			if(!params.equals("")){//带有参数的
				String[] paramarray=params.split("&");//得到键值对数组
				int allcount=paramarray.length;
				for(int i=0;i<allcount;i++){
					// Each pair is split on "=". "k=" yields the value "", and "k=a=b" keeps only
					// "a" because the later pieces are dropped.
					String[] split = paramarray[i].split("=");
					String key="",value="";
					if(split.length>=1){
						key=split[0].trim();
					}
					if(split.length>=2){
						value=split[1].trim();
					}
					// 值中带有"?"时，把剩余的整段参数作为该键的值
					if(value.indexOf("?")>-1){
						// A value that holds "?" takes the rest of params after key= as its value
						// and ends parsing. In the example above, y gets "c?d=2" and no key d is
						// added.
						value=params.substring(params.indexOf(key)+key.length()+1);
						bundle.putString(key, value);
						break;
					}
					bundle.putString(key, value);
					
					
				}
			}
			// The running context must be an Activity. The target is created with its no-argument
			// constructor via newInstance and handed to PhoneUtils.hrefActivity with the bundle.
			PhoneUtils.hrefActivity((Activity)InitMainApplication.RUNNINGContext, (Activity)c.newInstance(), bundle, 0);
			return;
		} catch (InstantiationException e1) {
			// Instantiation failures are only printed, and the method then ends without opening
			// anything.
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}
	
}
