/*
 * Shows a weather forecast screen for a region or a scenic spot. onCreate picks the target: with
 * no resourceCode extra it takes the region from the splash properties or the first cached city
 * entry and requests with flag 0, otherwise it requests by resource code with flag 1. Every
 * request's callback goes to showWeather, which fills the list and header and starts
 * changeIconColor, whose worker thread downloads the icon and hands it to handler for tinting on
 * the main thread. onActivityResult repeats the request after a choice in VenueOptionsActivity,
 * and onGeoDecodeResult matches a geocoded city against the cached city list.
 */
package com.dravevel.android.emergentpro.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.WeatherAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class WeatherActivity extends BaseActivity implements TGeoDecode.OnGeoResultListener {

    private TextView tvLocation;

    private ImageView ivWeatherIcon;

    private TextView tvCurrentTemperature;

    private TextView tvWeatherDesc;

    private TextView tvTemperature;

    private ListView mListView;

    /**
     * Scenic-spot code from the launching intent; when present it replaces the region lookup and
     * hides the location label.
     */
    private String resourceCode;

    private String strTitle;

    /**
     * City name from the first successful geocode result; once set, later geocode callbacks are
     * ignored, and it is passed on to VenueOptionsActivity.
     */
    private String currCity;

    /**
     * Both stay empty unless a default source supplies them; region is the key sent with the
     * weather request, regionName only the label text.
     */
    private String regionName = "";
    private String region = "";

    /**
     * Holds the cached city list parsed in onCreate; parseCitysToSearch and showWeather work on
     * their own local lists of the same name.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_weather);
        setBaseInfo("气象数据", true, "", null);

        resourceCode = getIntent().getStringExtra("resourceCode");

        initView();
        if (TextUtils.isEmpty(resourceCode)) {// 未传递景区resourcecode,则走默认逻辑
            // When the splash properties set weatherCheck to "1", the label comes from their
            // cityName; otherwise both values come from the "cities" string cached in SpFile.
            if ("1".equals(SplashActivity.propertiesmap.get("weatherCheck"))) {
                regionName = SplashActivity.propertiesmap.get("cityName");
            } else {
                String citys = SpFile.getString("cities");
                if (!TextUtils.isEmpty(citys)) {
                    items = JSONUtils.getListfromJsonStr(citys);
                    // Only the first entry of the cached city list is used as the default
                    // location; an empty or unreadable list leaves both empty.
                    if (items != null && items.size() >= 1) {
                        regionName = (String) items.get(0).get("cityname");
                        region = (String) items.get(0).get("region");
                    }
                }
            }
            tvLocation.setText(regionName);
            // Region-based request with flag 0; the scenic-spot branch below passes the resource
            // code with flag 1 instead.
            RequestData.getWeather(this, region, Constant1.WEATHERSEVENURL, 0,new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    showWeather(result);
                }
            });
        } else {
            strTitle = getIntent().getStringExtra("scenryName");
            setBaseInfo(strTitle + "天气详情", true, "", null);
            // The scenic-spot name goes into the title, so the location label is hidden.
            tvLocation.setVisibility(View.GONE);
            RequestData.getWeather(this, resourceCode, Constant1.WEATHERSEVENURL, 1,new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    showWeather(result);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 实时定位下显示当前城市天气数据
     *
     * @param currCity
     */
    private void getMyLocationCityWeather(final String currCity) {
        // Uses the city list cached under "cities" when present; otherwise fetches it, caches the
        // raw result for later calls, then searches it.
        final String currCitys = SpFile.getString("cities");
        if (!TextUtils.isEmpty(currCitys)) {
            parseCitysToSearch(currCitys, currCity);
        } else {
            RequestData.getCitys(this, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    SpFile.putString("cities", result);
                    parseCitysToSearch(result, currCity);
                }
            });
        }
    }

    /**
     * Walks the list in order and requests weather for the first entry whose region text occurs
     * inside currCity, then stops. An entry with an empty region matches any city, and a missing
     * region becomes the text "null". With no match the user is told and the label asks to choose
     * an area; a null or empty list does nothing at all.
     */
    private void parseCitysToSearch(String citys, String currCity) {
        ArrayList<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(citys);
        if (items != null && items.size() > 0) {
            for (HashMap<String, Object> map : items) {
                if (currCity.contains("" + map.get("region"))) {
                    RequestData.getWeather(this, "" + map.get("region"), Constant1.WEATHERSEVENURL, 0,new RequestData.RequestOneInterface() {
                        @Override
                        public void returnData(String result) {
                            showWeather(result);
                        }
                    });
                    return;
                }
            }
            ShowToast.showText("对不起，没有当前城市的天气数据。");
            tvLocation.setText("选择地区");
        }
    }

    /**
     * 设置天气数据
     *
     * @param result
     */
    @SuppressLint("SimpleDateFormat")
    protected void showWeather(String result) {
        // Expects one map per day; the adapter shows every day while the header uses only the
        // first entry.
        ArrayList<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(result);
        if (items != null && items.size() >= 1) {
            mListView.setAdapter(new WeatherAdapter(this, items));
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String hour = sdf.format(new Date());
            HashMap<String, Object> dataMap = items.get(0);

            // Hours 06 through 18 count as day, so at 18:59 the max is shown as the current
            // temperature and at 19:00 the min.
            if (Integer.parseInt(hour) >= 6 && Integer.parseInt(hour) <= 18) { // 白天

                tvCurrentTemperature.setText(dataMap.get("max") + "℃");
                changeIconColor("" + dataMap.get("pic_d"));
            } else { // 晚上

                changeIconColor("" + dataMap.get("pic_d"));
                tvCurrentTemperature.setText(dataMap.get("min") + "℃");
            }

            tvWeatherDesc.setText("" + dataMap.get("txt_d"));
            // For max 25 and min 18 this reads "25℃~18℃ " followed by the wind text.
            tvTemperature.setText(dataMap.get("max") + "℃~" + dataMap.get("min") + "℃ " + dataMap.get("wind"));


        } else {
            // Any null or empty parse result, including a failed request, ends here.
            tvLocation.setText("查询失败");
            ShowToast.showText("查询天气失败");
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvLocation = (TextView) findViewById(R.id.protecting_tv_location);
        ivWeatherIcon = (ImageView) findViewById(R.id.protecting_iv_weather_icon);
        tvCurrentTemperature = (TextView) findViewById(R.id.protecting_tv_current_temperature);
        tvWeatherDesc = (TextView) findViewById(R.id.protecting_tv_weather);
        tvTemperature = (TextView) findViewById(R.id.protecting_tv_temperature);
        mListView = (ListView) findViewById(R.id.protecting_lv);
    }

    /**
     * Opens VenueOptionsActivity with request code 2, which onActivityResult checks; currCity may
     * still be null if geocoding has not answered yet.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protecting_ll_location:
                Intent intent = new Intent(this, VenueOptionsActivity.class);
                intent.putExtra("currCity", currCity);
                startActivityForResult(intent, 2);
                PhoneUtils.setTexiao(this, 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker started in onClick are handled, and a picker that returns
        // no data changes nothing.
        if (requestCode == 2 && data != null) {
            String cityName = data.getStringExtra("cityname");
            String region = data.getStringExtra("region");
            String resourceCode = data.getStringExtra("resourcecode");
            String sname = data.getStringExtra("sname");
            if (!TextUtils.isEmpty(region) && !TextUtils.isEmpty(cityName)) {
                tvLocation.setText(cityName);
                RequestData.getWeather(this, region, Constant1.WEATHERSEVENURL, 0,new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String result) {
                        showWeather(result);
                    }
                });
            }
            // If the picker returns both a region and a resource code, both requests are sent; the
            // label shows sname and the screen shows whichever result is processed last.
            if (!TextUtils.isEmpty(resourceCode)) {
                tvLocation.setText(sname);
                RequestData.getWeather(this, resourceCode, Constant1.WEATHERSEVENURL, 1,new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String result) {
                        showWeather(result);
                    }
                });
            }
        }
    }

    @Override
    public void onGeoDecodeResult(TGeoAddress address, int ret) {
        // Only the first resolved city is used; ret 0 is treated as success and any other value as
        // a failed lookup.
        if (!HelpUtils.isnotNull(currCity)) {
            if (ret == 0) {
                Log.i("devlog", "天地图查询成功");
                currCity = address.getCity();
                tvLocation.setText(currCity);
                getMyLocationCityWeather(currCity);
            } else {
                ShowToast.showText("查询所在城市失败。");
                Log.i("devlog", "天地图查询失败");
                tvLocation.setText("选择地区");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 动态去改变天气图标的颜色
     *
     * @param path
     */
    public void changeIconColor(final String path) {

        // Network access must stay off the main thread on Android, so the download runs on a new
        // thread and only the decoded bitmap crosses back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建URL
                    URL url = new URL(path);
                    //通过指定的URL地址开启连接，然后强制转型转成HttpURLConnection
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接超时为5秒
                    conn.setConnectTimeout(5000);
                    //获取资源数据的长度
                    int len = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // Reads in 1024-byte chunks until end of stream, reusing len for each chunk's
                    // size.
                    while ((len = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] result=baos.toByteArray();
                    // decodeByteArray gives null for undecodable data, which the handler skips.
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);

                    Message message = new Message();
                    message.what = 1;
                    message.obj = mBitmap;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any failure, such as a bad URL, a timeout or an I/O error, is only printed,
                    // leaving the current icon unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created on the main thread as an activity field, so it runs on the main looper and may
     * update ivWeatherIcon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.obj != null) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // Tints the icon: extractAlpha keeps only its shape, and drawing that with a paint
                // in R.color.main onto a transparent bitmap of the same size yields a one-colour
                // copy.
                Bitmap mAlphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(mAlphaBitmap);
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //创建画笔
                mPaint.setColor(getResources().getColor(R.color.main));
                Bitmap alphaBitmap = bitmap.extractAlpha();
                mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
                ivWeatherIcon.setImageBitmap(mAlphaBitmap);
            }
        }
    };

}
