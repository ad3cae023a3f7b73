/*
 * Shows a bus's recorded track on a satellite map. onCreate looks up the views and sets up the
 * map, then getData fetches the track for the bus number passed in the intent. getData draws the
 * full route and cuts the track down to at most ten sampled points, which feed both the side list
 * and the map markers. Tapping a list row or a marker goes through setFocusedOverlayMarker, which
 * moves a popup bubble, swaps the highlighted marker icon and checks the matching row. City names
 * are then reverse-geocoded one point at a time, from newest to oldest, and each result rebuilds
 * the markers so their bubbles show it.
 */
package com.dravevel.android.emergentpro.map;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.dao.DrivingOverlay;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.BusLocusAdapter;
import com.dravevel.android.emergentpro.dao.BusLocusModel;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapController;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 类描述：大巴轨迹地图
 */
public class BusLocusMapActivity extends BaseActivity implements TGeoDecode.OnGeoResultListener {
    private MapView mMapView;
    /**
     * Sampled track points; an index here is the same index in locusModels, cityList and
     * overlayItems.
     */
    private ArrayList<HashMap<String, Object>> locusList = new ArrayList<HashMap<String, Object>>();
    private List<BusLocusModel> locusModels;
    /**
     * City text per sampled point, shown as the marker snippet; it holds a placeholder until that
     * point's geocode result arrives.
     */
    private List<String> cityList = new ArrayList<String>();
    private MapController mMapController;
    private BusOverlayItem busItem;
    private DrivingOverlay mDrivingOverlay;
    private String busnum;
    private List<OverlayItem> overlayItems;
    protected BusLocusAdapter busLocusAdapter;
    private ListView busLocusList;
    private View mPopView;
    private TextView tv_pop_time;
    private TextView tv_pop_city;
    private TGeoDecode td = new TGeoDecode(this);
    /**
     * -1 means no marker has been focused yet, which tells addOverlay to focus the newest point
     * instead of restoring a previous choice.
     */
    private int currFocusIndex = -1;
    /**
     * Index of the sampled point whose reverse-geocode result is awaited; onGeoDecodeResult counts
     * it down toward 0.
     */
    int busOverlayIndex = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bus_locus);
        busnum = getIntent().getStringExtra("busnum");
        setBaseInfo(busnum + getString(R.string.main_bus_locus), true, "", null);
        initView();
        initMap();
        getData();
        setListener();
    }

    private void setListener() {
        busLocusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFocusedOverlayMarker(position);
            }
        });
    }


    // 标记列表中的选中项
    private void setListViewFocus(int position) {
        // locusModels is built one entry per locusList entry, so both lists share these bounds.
        for (int i = 0; i < locusList.size(); i++) {
            if (i == position) {
                locusModels.get(i).isChecked = true;
            } else {
                locusModels.get(i).isChecked = false;
            }
        }
        busLocusAdapter.notifyDataSetChanged();
    }

    /**
     * 添加覆盖物
     */
    public void addOverlay(ArrayList<HashMap<String, Object>> keyLocusList) {
        if (keyLocusList == null || keyLocusList.size() < 1) return;
        overlayItems = new ArrayList<OverlayItem>();
        int i = 0;
        for (HashMap<String, Object> map : keyLocusList) {
            try {
                // coordinate_y is used as latitude and coordinate_x as longitude, both scaled from
                // degrees to integer microdegrees, e.g. 30.5 becomes 30500000; the title is the
                // point's time and the snippet its city.
                overlayItems.add(new OverlayItem(new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1E6)), ""
                        + map.get("btime"), cityList.size() > 0 ? cityList.get(i) : "正在查询"));
                i++;
            } catch (NumberFormatException e) {
            }
        }
        busItem = new BusOverlayItem(getResources().getDrawable(R.drawable.circle_map), overlayItems, new BusOverlayItem.OnOverlayItemClickListener() {
            @Override public void onItemClick(int i) {
                setFocusedOverlayMarker(i);
            }
        });
        Log.i("buslocus", "覆盖物的数量为：" + mMapView.getOverlays().size());
        // Index 0 holds the route overlay added earlier by showRoute and index 1 the previous
        // marker overlay, which is removed so that each rebuild replaces the markers instead of
        // stacking them.
        if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 1) {
            mMapView.getOverlays().remove(1);
        }
        mMapView.getOverlays().add(busItem);
        mMapView.postInvalidate();
        // On the first build the last (newest) point is focused; a rebuild after a geocode result
        // keeps the focused point.
        if (currFocusIndex < 0) {
            setFocusedOverlayMarker(keyLocusList.size() - 1);
        } else {
            setFocusedOverlayMarker(currFocusIndex);
        }
    }

    /**
     * 获取轨迹数据
     */
    private void getData() {
        // Requests up to 1000 records for this bus; on failure the screen shows a toast and
        // closes.
        RequestData.getUrl(this, 1, "", Constant1.BUSLOCUSDATALISTURL + "&pageSize=1000&busnum=" + busnum, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int totalSize) {
                final ArrayList<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(result);
                if (items != null && items.size() >= 1) {
                    //解析出的最原始数据
                    ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
                    // An explicit iterator lets points with unparseable coordinates be removed
                    // while looping, so the markers and list never hit them later.
                    for (Iterator<HashMap<String, Object>> it = items.iterator(); it.hasNext(); ) {
                        HashMap<String, Object> map = it.next();
                        try {
                            points.add(new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1E6)));
                        } catch (NumberFormatException e) {
                            // 坐标缺失或无法解析的点不取样，标记、列表与路线保持一致
                            it.remove();
                        }
                    }
                    //如取样后的数据小于等于10，那么就原样输出，不需要取样
                    if (items.size() <= 10) {
                        locusList.addAll(items);
                    } else {
                        //取样后的数据
                        double num = Math.floor(items.size() / 10);
                        int index = 0;
                        for (int i = 0; i < 9; i++) {
                            locusList.add(items.get(index));
                            index += num;
                        }
                        locusList.add(items.get(items.size() - 1));
                    }
                    locusModels = new ArrayList<BusLocusModel>();
                    for (HashMap<String, Object> map : locusList) {
                        locusModels.add(new BusLocusModel("", "" + map.get("btime"), "" + map.get("coordinate_x"), "" + map.get("coordinate_y"), "" + map.get("speed")));
                        cityList.add("正在查询...");
                    }
                    // showRoute must run before addOverlay so that the route sits at overlay index
                    // 0 and the markers at index 1; the route uses every parsed point, not only
                    // the samples.
                    showRoute(points);
                    busLocusAdapter = new BusLocusAdapter(BusLocusMapActivity.this, locusModels);
                    busLocusList.setAdapter(busLocusAdapter);
                    addOverlay(locusList);
                    // Starts the geocode chain with the newest sample; each result in
                    // onGeoDecodeResult requests the next older one.
                    if (locusList.size() > 0) getCitysData(locusList.get(locusList.size() - 1));
                    busOverlayIndex = locusList.size() - 1;
                } else {
                    ShowToast.showText("该大巴暂无轨迹信息");
                }
            }
            @Override
            public void returnFailer(int codeId) {
                ShowToast.showText("该大巴暂无轨迹信息");
                finish();
            }
        });
    }

    protected void getCitysData(HashMap<String, Object> map) {
        // This repeats the parse used for the markers; getData has already dropped the points
        // whose coordinates do not parse.
        GeoPoint gp = new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1E6));
        td.search(gp);
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bus_mapview);
        busLocusList = (ListView) findViewById(R.id.bus_locus_list);
        mPopView = getLayoutInflater().inflate(R.layout.bus_locus_popview, null);
        tv_pop_time = (TextView) mPopView.findViewById(R.id.tv_pop_time);
        tv_pop_city = (TextView) mPopView.findViewById(R.id.tv_pop_city);
    }

    private void initMap() {
        mMapView.setDrawOverlayWhenZooming(false);
        // 设置显示卫星图
        mMapView.setSatellite(true);
        // 获取地图控制器
        mMapController = mMapView.getController();
        mMapController.setZoom(11);
        // The popup is attached once and hidden; setFocusedOverlayMarker later moves it with
        // updateViewLayout and shows it.
        mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 51));
        mPopView.setVisibility(View.GONE);
    }

    private void showRoute(ArrayList<GeoPoint> points) {
        // 添加覆盖物
        mDrivingOverlay = new DrivingOverlay(this, points);
        if (points == null || points.size() < 1) {
            ShowToast.showText("对不起，暂无轨迹数据。");
            return;
        }
        // The map centres on the middle recorded point, e.g. index 3 of 7 points.
        int centerPointIndex = (int) Math.floor(points.size() / 2);
        mMapView.getController().animateTo(points.get(centerPointIndex));
        if (mDrivingOverlay != null) {
            // Removing before adding keeps this overlay from appearing twice in the overlay list.
            mMapView.getOverlays().remove(mDrivingOverlay);
        }
        mMapView.getOverlays().add(mDrivingOverlay);
        mMapView.postInvalidate();
    }

    /**
     * 将marker移动到地图中心，并且弹出气泡
     *
     * @param position marker位置
     */
    private void setFocusedOverlayMarker(int position) {
        // The index is stored before the early return, so a later rebuild in addOverlay restores
        // this focus.
        currFocusIndex = position;
        if (mMapView.getOverlays().size() < 1) return;
        GeoPoint pt = overlayItems.get(position).getPoint();
        mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, 81));
        mPopView.setVisibility(View.VISIBLE);
        tv_pop_city.setText(overlayItems.get(position).getSnippet());
        tv_pop_time.setText(overlayItems.get(position).getTitle());

        // Relies on the marker overlay being at index 1, behind the route at index 0.
        BusOverlayItem overItemT = (BusOverlayItem) mMapView.getOverlays().get(1);
        for (int i = 0; i < overItemT.geoList.size(); i++) {
            if (i == position) {
                overItemT.geoList.get(i).setMarker(getResources().getDrawable(R.drawable.bus_map));
            } else {
                overItemT.geoList.get(i).setMarker(getResources().getDrawable(R.drawable.circle_map));
            }
        }
        mMapView.getController().animateTo(pt);
        setListViewFocus(position);
    }

    @Override public void onGeoDecodeResult(TGeoAddress address, int errCode) {// 回调查询地址

        // On success the city goes both to the model, for the list row, and to cityList, for the
        // marker bubble; on an error, or if no models exist yet, only the bubble text changes to
        // the failure text.
        if (errCode == 0 && locusModels != null) {
            locusModels.get(busOverlayIndex).city = address.getCity();
            busLocusAdapter.notifyDataSetChanged();
            cityList.set(busOverlayIndex, address.getCity());
        } else {
            cityList.set(busOverlayIndex, "获取失败");
        }
        // Markers are rebuilt so the new snippet appears; currFocusIndex keeps the same marker
        // focused.
        addOverlay(locusList);
        Log.i("buslocus", cityList.get(busOverlayIndex) + "当前请求index=" + busOverlayIndex);
        Log.i("buslocus", "当前请求经度=" + locusList.get(busOverlayIndex).get("coordinate_x"));
        // Moves to the next older point; the chain stops once index 0 has been handled.
        busOverlayIndex--;
        if (busOverlayIndex >= 0) {
            getCitysData(locusList.get(busOverlayIndex));
        }
    }
}
