/*
 * Lets the user pick a place and returns it to the launching screen as the activity result. On
 * creation it shows the passed current city, fills a region grid and a hot scenic grid from a
 * stored cache or from RequestData, and builds a history grid from stored name#code pairs. A city
 * tap returns cityname and region. A tap on a hot scenic spot, a history entry or a search result
 * returns resourcecode and sname. Every pick puts extras on the launching intent, sets RESULT_OK
 * and finishes. A search runs only when Enter is pressed, using the trimmed text the text watcher
 * keeps.
 */
package com.dravevel.android.emergentpro.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.CityAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.ui.extend.MGridView;

public class VenueOptionsActivity extends BaseActivity implements View.OnKeyListener{

	private TextView tvLocation,tvHistory;
	private AutoCompleteTextView actvSearch;
	private Button btnClear;
	private MGridView mgvCitys,mgvScenerys,mgvHistory;
	/**
	 * The launching intent, reused as the result intent; each pick adds its extras to it before
	 * setResult.
	 */
	private Intent intent;
	/**
	 * cityDatas and scenicDatas stay null until a real list is parsed, so the grid click handlers
	 * can ignore taps on the failure row.
	 */
	private ArrayList<HashMap<String, Object>> cityDatas,scenicDatas,scenicSearchHistoryList;
	private CityAdapter adapter,historyAdapter;
	private ListView lv_result;
	private ScrollView sv;
	private ImageButton ibClearKey;
	private String currCity,strSearchKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_venue_options);
		intent = getIntent();
		// Falls back to an empty string when HelpUtils.isnotNull rejects the extra, so tvLocation
		// gets that instead of the raw value.
		currCity = HelpUtils.isnotNull(intent.getStringExtra("currCity"))?intent.getStringExtra("currCity"):"";
		setBaseInfo("地点选择", true, "", null);
		// initView must run before initData and setListener, because both use the views it looks
		// up. A cached region list is put into its grid during initData itself.
		initView();
		
		initData();
		
		setListener();
	}

	private void setListener() {
		mgvCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取失败时只有提示行，点击不作处理
				if (cityDatas == null) {
					return;
				}
				// The "" + conversion turns a missing key into the text "null" rather than a null
				// extra.
				intent.putExtra("cityname", ""+cityDatas.get(position).get("cityname"));
				intent.putExtra("region", ""+cityDatas.get(position).get("region"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mgvScenerys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (scenicDatas == null) {
					return;
				}
				intent.putExtra("resourcecode", ""+scenicDatas.get(position).get("resourcecode"));
				intent.putExtra("sname", ""+scenicDatas.get(position).get("sname"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// No null check here: this grid gets an adapter only after scenicSearchHistoryList has
		// been built.
		mgvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.putExtra("resourcecode", ""+scenicSearchHistoryList.get(position).get("resourcecode"));
				intent.putExtra("sname", ""+scenicSearchHistoryList.get(position).get("sname"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		actvSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is kept for onKey, which searches only on Enter and only then
				// saves it to history; typing alone sends no request.
				strSearchKey = actvSearch.getText().toString().trim();
				if (strSearchKey.length() >= 1) {
					ibClearKey.setVisibility(View.VISIBLE);
					if (HelpUtils.isnotNull(strSearchKey)) {
						SpFile.dropTextView(VenueOptionsActivity.this,
								actvSearch, Constant1.SEARCH4WEATHER,strSearchKey);
					}
				} else {
					// An empty key switches back from the result list to the scroll view that
					// holds the grids.
					sv.setVisibility(View.VISIBLE);
					lv_result.setVisibility(View.GONE);
				}
			}
		});
		actvSearch.setOnKeyListener(this);
	}

	private void initView() {
		sv = (ScrollView) findViewById(R.id.sv);
		lv_result = (ListView) findViewById(R.id.lv_result);
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		tvLocation =(TextView) findViewById(R.id.venue_options_tv_location);
		mgvCitys = (MGridView) findViewById(R.id.venue_options_mgv_city);
		mgvScenerys = (MGridView) findViewById(R.id.venue_options_mgv_scenery);
		mgvHistory = (MGridView) findViewById(R.id.venue_options_mgv_history);
		actvSearch.setHint("请输入景区名");
		tvHistory = (TextView) findViewById(R.id.venue_options_tv_history);
		btnClear = (Button) findViewById(R.id.venue_options_btn_clear_history);
		tvLocation.setText(currCity);
	}

	private void initData() {
		getData("",Constant1.REGIONLISTURL,mgvCitys);
		getData("",Constant1.HOTSCENCRYURL,mgvScenerys);
		getScenicHistoryData();
	}

	private void getScenicHistoryData() {
		// Read as comma-separated entries, each split at # into name and code. For example,
		// "A#1,B#2" gives two rows: A with code 1 and B with code 2.
		String history = SpFile.getString(Constant1.SEARCH4SENICWEATHER);
		if (HelpUtils.isnotNull(history)) {
			mgvHistory.setVisibility(View.VISIBLE);
			tvHistory.setText("搜索历史");
			btnClear.setVisibility(View.VISIBLE);
			String[] historys = history.split(",");
			scenicSearchHistoryList = new ArrayList<HashMap<String, Object>>();
			for (String s : historys) {
				String[] scenic = s.split("#");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sname", scenic[0]);
				map.put("resourcecode", scenic[1]);
				scenicSearchHistoryList.add(map);
			}
			historyAdapter = new CityAdapter(this,
					scenicSearchHistoryList, CityAdapter.TYPE_HISTORY);
			mgvHistory.setAdapter(historyAdapter);
		} else {
			mgvHistory.setVisibility(View.GONE);
			tvHistory.setText("搜索历史（暂无）");
			btnClear.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the region list with no search term is served from the cached "cities" string; every
	 * other call goes to the server. A reply goes to showSearchResult when search is non-empty,
	 * otherwise to parseAndShowData. gridView is not used on the search path, which is why onKey
	 * passes null.
	 */
	private void getData(final String search,final String url,
			final MGridView gridView) {
		String citys = SpFile.getString("cities");
		if (TextUtils.isEmpty(search) && url.equals(Constant1.REGIONLISTURL) && !TextUtils.isEmpty(citys)) {
			parseAndShowData(url, gridView, citys);
		}else{
			RequestData.getWeatherCityOrScenicList(this,search,url, new RequestData.RequestOneInterface() {
				
				@Override
				public void returnData(String result) {
					if (!TextUtils.isEmpty(search)) {
						showSearchResult(result);
					}else{
						parseAndShowData(url, gridView, result);
					}
				}
			});
		}
	}

	/**
	 * Replaces the scroll view with the result list and shows each item's name. A tap returns that
	 * item and saves name#resourcecode under SEARCH4SENICWEATHER, the key getScenicHistoryData
	 * reads.
	 */
	protected void showSearchResult(String result) {
		ArrayList<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(result);
		// The click listener indexes this list by position, which matches the adapter rows built
		// from it.
		final ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		sv.setVisibility(View.GONE);
		lv_result.setVisibility(View.VISIBLE);
		// With no results a single "not found" row is shown and the item click listener of an
		// earlier search is removed, so tapping it does nothing.
		if (items != null && items.size() >= 1) {
			HashMap<String, String> maps;
			for (HashMap<String, Object> map : items) {
				maps = new HashMap<String, String>();
				maps.put("name", ""+map.get("name"));
				maps.put("resourcecode", ""+map.get("resourcecode"));
				datas.add(maps);
			}
			lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					intent.putExtra("resourcecode", ""+datas.get(position).get("resourcecode"));
					intent.putExtra("sname", ""+datas.get(position).get("name"));
					SpFile.saveHistory(datas.get(position).get("name")+"#"+datas.get(position).get("resourcecode")
							,Constant1.SEARCH4SENICWEATHER);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}else{
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("name", "未找到结果");
			datas.add(maps);
			lv_result.setOnItemClickListener(null);
		}
		lv_result.setAdapter(new SimpleAdapter(this, datas, android.R.layout.simple_list_item_1,new String[]{"name"},new int[]{android.R.id.text1}));
	}

	/**
	 * A non-empty hot scenic reply is also stored under "scenics". An empty or unparsable hot
	 * scenic reply falls back to that stored text by calling this method again. Any other failure
	 * shows one message row keyed cityname with the city layout and leaves the data fields null,
	 * so taps on it are ignored.
	 */
	private void parseAndShowData(String url,
			MGridView gridView, String result) {
		ArrayList<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(result);
		if (items != null && items.size() >= 1) {
			int type = CityAdapter.TYPE_CITY;
			if (url.equals(Constant1.HOTSCENCRYURL)) {
				type = CityAdapter.TYPE_SCENIC;
				scenicDatas = items;
				SpFile.putString("scenics", result);
			}else{
				cityDatas = items;
			}
			// adapter is shared by both grids and overwritten on each call; only the value set
			// just before setAdapter matters.
			adapter = new CityAdapter(this, items, type);
		}else{
			String scenics = SpFile.getString("scenics");
			if (url.equals(Constant1.HOTSCENCRYURL) && !TextUtils.isEmpty(scenics)) {
				parseAndShowData(url, gridView, scenics);
				return;
			}else{
				items = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> temMap = new HashMap<String, Object>();
				temMap.put("cityname", "获取列表失败，请稍后再试。");
				items.add(temMap);
				adapter = new CityAdapter(this,items, CityAdapter.TYPE_CITY);
			}
		}
		gridView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Empties the stored history and the adapter's rows; the grid and the clear button stay
		// visible until the history is loaded again.
		case R.id.venue_options_btn_clear_history:
			SpFile.putString(Constant1.SEARCH4SENICWEATHER, "");
			if (historyAdapter != null) {
				historyAdapter.clearData();
			}
			break;
		case R.id.include_ib_clear:
			// Setting empty text triggers afterTextChanged, which brings back the grids and hides
			// the result list.
			actvSearch.setText("");
			ibClearKey.setVisibility(View.GONE);
			break;
	
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Checking for ACTION_DOWN makes one Enter press search once instead of on both key down
		// and key up. The raw key is saved under SEARCH4WEATHER, separate from the name#code
		// history the grid shows. Returning false lets the field handle the key as usual.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!TextUtils.isEmpty(strSearchKey)) {
				SpFile.saveHistory(strSearchKey,Constant1.SEARCH4WEATHER);
				getData(strSearchKey, Constant1.SCENERYLISTURL,null);
			}else{
				ShowToast.showText("请输入景区名称。");
			}
		}
		return false;
	}
	
	
}
