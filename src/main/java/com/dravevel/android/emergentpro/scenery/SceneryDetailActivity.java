/*
 * Shows the detail screen for one scenic spot identified by the "scenicCode" intent extra.
 * onCreate sets the layout and header, reads the code and binds the views, then getDataAndShown
 * starts two RequestData calls. The detail callback passes its JSON to setBaseInfo(String), which
 * fills weather, temperature, visitor counts and the image pager. The video callback fills the
 * video count and grid. initView must run before the requests start, because both callbacks write
 * to the bound views. onClick reuses strSceneryCode and scenicName to open the weather screen or
 * the live visitor-count web page, but only when a network is available.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.VedioGvAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.MGridView;

/**
 * 景区详情类
 * 
 */
public class SceneryDetailActivity extends BaseActivity {
	/**
	 * Filled by setBaseInfo(String) from the detail response. scenicName stays null until that
	 * response is parsed.
	 */
	private String scenicName, city, weatherDesc, regionid, tempAndWind;
	private String strSceneryCode = "";
	private String[] useVedios;
	private PicsandcirclePageView images;
	private MGridView mGrideView;
	private TextView tvWeatherDesc, tvTemprature, tvCurrentPersons,
			tvGrandPersons, tvVedioTotal, tvMaxTourise, tvTicketTotal,
			tvParkResidue, tvParkTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_scenery_detail, true);
		setBaseInfo("景区详情", true, "地区", null);
		strSceneryCode = getIntent().getStringExtra("scenicCode");
		// Views are bound before the requests so that their callbacks have text views to update.
		initView();
		getDataAndShown();
	}

	private void initView() {
		images = (PicsandcirclePageView) findViewById(R.id.scenery_detail_images);
		mGrideView = (MGridView) findViewById(R.id.scenic_detail_mgv);
		tvWeatherDesc = (TextView) findViewById(R.id.scenery_detail_tv_weather_desc);
		tvTemprature = (TextView) findViewById(R.id.scenery_detail_tv_weather_temprature);
		tvCurrentPersons = (TextView) findViewById(R.id.scenery_detail_tv_current_persons);
		tvMaxTourise = (TextView) findViewById(R.id.scenery_detail_tv_max_visitor);
		tvGrandPersons = (TextView) findViewById(R.id.scenery_detail_tv_grand_visitor);
		tvVedioTotal = (TextView) findViewById(R.id.scenery_detail_tv_vedio_total);
		tvTicketTotal = (TextView) findViewById(R.id.scenery_detail_tv_ticket_total);
		tvParkResidue = (TextView) findViewById(R.id.scenery_detail_tv_park_residue);
		tvParkTotal = (TextView) findViewById(R.id.scenery_detail_tv_park_total);
	}

	private void getDataAndShown() {
		if (HelpUtils.isnotNull(strSceneryCode)) {
			RequestData.getScenicDetail(this, strSceneryCode,
					new RequestData.RequestOneInterface() {
						@Override
						public void returnData(String result) {
							// This is the one-argument setBaseInfo defined below, not the
							// inherited overload used in onCreate.
							setBaseInfo(result);
						}
					});
			// 视频
			RequestData.getVedioList(true, this, "1", "1", "", "", "",
					strSceneryCode, new RequestData.RequestInterface() {

						@Override
						public void returnFailer(int codeId) {

						}

						@Override
						public void returnData(String result) {
							Log.e(result);
							try {
								// Only the first element of "data" is read. Its "mname" is split
								// on '&', so "a&b&c" gives 3 entries and the text "监控视频（3）". A
								// missing or empty array throws, and the exception is printed,
								// leaving the grid hidden.
								JSONObject dataobj = new JSONObject(result)
										.getJSONArray("data").getJSONObject(0);
								if (HelpUtils.isnotNull(dataobj.get("mname"))) {
									useVedios = dataobj.get("mname").toString()
											.split("\\&");
									tvVedioTotal.setText("监控视频（"
											+ useVedios.length + "）");
									mGrideView.setVisibility(View.VISIBLE);
									mGrideView
											.setAdapter(new VedioGvAdapter(
													useVedios,
													SceneryDetailActivity.this));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ShowToast.showText("抱歉，数据传递有误~");
			finish();
		}
	}

	protected void setBaseInfo(String strInfo) {
		try {
			JSONObject obj = new JSONObject(strInfo);
			if (HelpUtils.isnotNull(obj)) {
				// Each field falls back to a default when isnotNull rejects its value. A missing
				// city falls back to the "searchCity" entry of SplashActivity.propertiesmap.
				scenicName = HelpUtils.isnotNull(obj.opt("name")) ? obj
						.getString("name") : "未知";
				city = HelpUtils.isnotNull(obj.opt("cityname")) ? obj
						.getString("cityname") : SplashActivity.propertiesmap
						.get("searchCity");
				// Redoes the header set up in onCreate, with the scenic name and city in place of
				// the placeholder texts.
				setBaseInfo(scenicName, true, "" + city, null);
				regionid = obj.optString("regionid");
				weatherDesc = HelpUtils.isnotNull(obj.opt("wt")) ? obj
						.getString("wt") : "未知天气";
				tvWeatherDesc.setText(weatherDesc);
				String wind = HelpUtils.isnotNull(obj.opt("wind")) ? obj
						.getString("wind") : "未知风向";
				String dayTemp = HelpUtils.isnotNull(obj.opt("t2")) ? obj
						.getString("t2") : "0";
				String nightTemp = HelpUtils.isnotNull(obj.opt("t1")) ? obj
						.getString("t1") : "0";
				// For example, t2 "25", t1 "18" and wind "NE 3" give "25~18℃   NE 3". When both
				// temperatures are missing the text starts "0~0℃".
				tempAndWind = dayTemp + "~" + nightTemp + "℃   " + wind;
				tvTemprature.setText(tempAndWind);
				String realPerson = HelpUtils.isnotNull(obj.opt("real")) ? obj
						.getString("real") : "0";
				tvCurrentPersons.setText(realPerson);
				String maxPerson = HelpUtils.isnotNull(obj.opt("maxpeople")) ? obj
						.getString("maxpeople") : "0";
				tvMaxTourise.setText(maxPerson);
				String s = HelpUtils.isnotNull(obj.opt("allpeople")) ? obj
						.getString("allpeople") : "0";
				// Drops the unit character, so "1200人" is shown as "1200".
				tvGrandPersons.setText(s.replace("人", ""));
				// Without "urlphoto" the image pager is left untouched.
				if (HelpUtils.isnotNull(obj.opt("urlphoto"))) {
					setImages(obj.getString("urlphoto"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setImages(String result) {
		try {
			String[] images = result.split(",");
			int size = 0;
			if (images != null) {
				size = images.length;
			}
			for (int i = 0; i < size; i++) {
				if (images[i].startsWith("http://")) {
					images[i] = images[i];
				} else {
					images[i] = Constant1.URL + images[i];
				}
			}
			// The click callback is empty, so tapping an image does nothing.
			PhoneUtils.setImagesPageView2(this.images, images, false, true,
					R.drawable.dot_normal, R.drawable.dot_select, 6, 6, 20, 0,
					new ViewpageLookfunClickinterface() {

						@Override
						public void returnclick(int position) {

						}
					}, HelpUtils.getIntOnlyOne());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		// Without a network, neither target screen opens and only a toast is shown.
		if (InitMainApplication.gethaveNet()) {
			switch (v.getId()) {
			case R.id.scenery_detail_ll_weather: // 天气跳转
				Bundle bundle = new Bundle();
				// The keys are spelled exactly as written here, "resourceCode" and "scenryName".
				bundle.putString("resourceCode", strSceneryCode);
				bundle.putString("scenryName", scenicName);
				PhoneUtils.hrefActivity(this, new WeatherActivity(), bundle, 0);
				break;
			case R.id.scenery_detail_ib_href: // 实时人数
				StringBuffer sb = new StringBuffer();
				// The URL is Constant1.HTMLREALNUMURL directly followed by the scenic code, then
				// "&sceneryName=" and the name. The same name plus "门禁实时人数" becomes the page
				// title.
				sb.append(Constant1.HTMLREALNUMURL).append(strSceneryCode)
						.append("&sceneryName=").append(scenicName);
				Log.e(scenicName);
				Common.href2WebPage(this, sb.toString(), scenicName + "门禁实时人数", true);
				break;
			default:
				break;
			}
		} else {
			ShowToast.showText(R.string.tip_for_no_network);
		}
	}
}
