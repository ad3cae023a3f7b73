/*
 * Holds the app's server addresses, local page addresses and storage keys as static strings.
 * Server URLs append a path to URL, which is read from SplashActivity.propertiesmap under rootRUL
 * only once, when the class first initializes, so that map must be filled before any field here is
 * touched. Local pages prefix HTMLREQUESTURL, an asset folder reached through the file scheme. The
 * fields are not final, but the derived values are computed once, so assigning URL later changes
 * none of the strings built from it.
 */
package com.dravevel.android.emergentpro.common;

import com.dravevel.android.emergentpro.splash.SplashActivity;

public class Constant1
{
    /**
     * If get returns null, every derived address starts with the text null, because string
     * concatenation turns null into "null".
     */
    public static String URL = SplashActivity.propertiesmap.get("rootRUL");
    public static String HTMLREQUESTURL = "file:///android_asset/web/";
    /**
     * Fields initialize top to bottom. A qualified reference such as Constant1.URL compiles even
     * above its declaration but would then read null, so each base must stay declared above the
     * strings built from it.
     */
    public static String LOGINWITHPHONRANDMAC = Constant1.URL + "appUser/registerToPhone";//根据设备ID请求初始化账号信息
    public static String LOGINTOMAC = Constant1.URL + "appUser/loginToMAC";//根据设备ID登陆
    /**
     * Ends in pkey= so that a dictionary key can follow. GUIDETYPEURL below, for example, becomes
     * <root>appDict/dictType?pkey=guideLevel_0.
     */
    public static String LEVELTYPEURL = Constant1.URL + "appDict/dictType?pkey=";//获取字典信息列表

    //需要获取的字典分类
    public static final byte TYPE_SCENIC = 0x01;
    public static final byte TYPE_HOTEL = 0x02;
    public static final byte TYPE_AGENCY = 0x03;
    public static final byte TYPE_BUS = 0x04;

    public static String GUIDETYPEURL = Constant1.LEVELTYPEURL + "guideLevel_0";//获取导游级别字典信息
    public static String HOTELTYPEURL = Constant1.LEVELTYPEURL + "hotelStarLevel_0";//获取酒店级别字典信息
    public static String TRAVELTYPEURL = Constant1.LEVELTYPEURL + "travelLevel_0";//获取旅行社级别字典信息
    public static String VIEWTYPEURL = Constant1.LEVELTYPEURL + "viewType_0";//获取景区类型字典信息

    public static String ALLSECENICSURL = Constant1.URL + "appScencyImage/scencyImageList";//查询所有资源和地市数量
    public static String REGIONLISTURL = Constant1.URL + "appRegion/regionList";//查询所有地市信息
    /**
     * These four open the same asset page, resourceStatInfo.html, and differ only in the type
     * parameter, 1 to 4.
     */
    public static String HTMLHOTELURL = Constant1.HTMLREQUESTURL + "resourceStatInfo.html?type=1";//酒店统计分析页面
    public static String HTMLAGENCYURL = Constant1.HTMLREQUESTURL + "resourceStatInfo.html?type=2";//旅行社统计分析页面
    public static String HTMLSCENERYURL = Constant1.HTMLREQUESTURL + "resourceStatInfo.html?type=3";//景区统计分析页面
    public static String HTMLGUIDEURL = Constant1.HTMLREQUESTURL + "resourceStatInfo.html?type=4";//导游统计分析页面
    public static String HTMLPROTECTURL = Constant1.HTMLREQUESTURL + "ProtectInfo.html";//接口的地址
    /**
     * Ends in resourcecode= so that a resource code can be appended to it.
     */
    public static String HTMLREALNUMURL = Constant1.HTMLREQUESTURL + "scenicreal.html?resourcecode=";//景区当前实时接待人数
    public static String HTMLREALPERSONURL = Constant1.HTMLREQUESTURL + "realnumber.html";//我的实时人数
    public static String HTMLABOUTURL = Constant1.HTMLREQUESTURL + "about.html";//核产品介绍说明
    public static String HTMLSURVEYBUSINESSURL = Constant1.HTMLREQUESTURL + "Operator.html";//客户信息统计分析

    public static String SCENERYTODAYHTMLURL = Constant1.URL + "appRealtimePeople/realSumTime";//景区历史时间段接待人数
    public static String SCENERYHOURHTMLURL = Constant1.URL + "appRealtimePeople/realTime";//景区按小时接待人数
    public static String SCENERYHISTORYHTMLURL = Constant1.URL + "appRealtimePeople/sevenRealTime";//景区近7日接待人数
    public static String TODAYHTMLURL = Constant1.URL + "appRealtimePeople/todayRealTime";//景区今日接待人数
    public static String VIDEOCOUNTBYCITYURL = Constant1.URL + "appVideo/videoCountByCity";//摄像头分地市按状态分组数量
    public static String VIDEOLISTURL = Constant1.URL + "appVideo/videoList";//摄像头列表
    public static String MINANDMAXHTMLURL = Constant1.URL + "appPeopleCounting/minAndMax";//景区实时人数
    public static String SEVENHTMLURL = Constant1.URL + "appPeopleCounting/queryCountByYearMonth?";//近7天实时人数
    public static String REALBYMONTHHTMLURL = Constant1.URL + "appPeopleCounting/realByMonth";//协助人群数据分析

    /**
     * Addresses ending in ? are bases for a query string added at the point of use. Those without
     * it, such as SCENERYDETAILSURL, carry no query here.
     */
    public static String SCENERYGROUPHTMLURL = Constant1.URL + "appScency/scencyGroup?";//景区分组数量
    public static String SCENERYLISTURL = Constant1.URL + "appScency/scencyList?";//景区数据分析
    public static String SCENERYDETAILSURL = Constant1.URL + "appScency/scencyDetails";//景区详情
    public static String GUIDEGROUPHTMLURL = Constant1.URL + "appGuide/guideGroup?";//导游分组数量
    public static String GUIDELISTURL = Constant1.URL + "appGuide/guideList?";//导游数据分析
    public static String TRAVELGROUPHTMLURL = Constant1.URL + "appTravel/travelGroup?";//旅行社分组数量
    public static String TRAVELLISTURL = Constant1.URL + "appTravel/travelList?";//旅行社数据分析
    public static String HOTELGROUPHTMLURL = Constant1.URL + "appHotel/hotelGroup?";//酒店分组数量
    public static String HOTELLISTURL = Constant1.URL + "appHotel/hotelList?";//酒店数据分析
    public static String TOURSLISTURL = Constant1.URL + "appTours/toursList?";//团队数据列表
    public static String TOURSDETAILURL = Constant1.URL + "appTours/toursDetailList?";//团队详情列表

    public static String BUSNUMURL = Constant1.URL + "appBus/busNum?";//车辆分组数量
    public static String BUSLISTURL = Constant1.URL + "appBus/busList?";//车辆信息列表
    public static String BUSLOCUSDATALISTURL = Constant1.URL + "appBus/buslocusDataList?";//查询车辆通行信息列表
    public static String WEATHERSEVENURL = Constant1.URL + "appWeather/weatherSeven?";//景区未来7天天气数据
    public static String HOTSCENCRYURL = Constant1.URL + "appScency/hotScencyList?";//查询热门景区信息

    /**
     * Built from two other propertiesmap entries, protectRUL and protectCode, and not from URL. A
     * missing entry becomes the text null inside the address.
     */
    public static String PROTECTHTMLURL = SplashActivity.propertiesmap.get("protectRUL") + "directlyInfo?code=" + SplashActivity.propertiesmap.get("protectCode");
    /**
     * A fixed address that does not follow URL, so changing rootRUL does not change where uploads
     * go.
     */
    public static String UPLODEFILEURL = "http://api-two.example/upload";//上传图片的地址
    public static String EMERGENCYLISTURL = Constant1.URL + "appEmergency/emergencyList";//查询应急预案数据
    public static String SAVEEMERGENCYURL = Constant1.URL + "appEmergency/saveEmergency";//保存应急事件

    public static String ADRESSURL = Constant1.URL + "appAddress/addressList";//地址路由地址
    public static String REQUESTHTMLDATA=Constant1.URL + "appHoliday/holidayData";//控制接口的地址

    /**
     * Key names rather than addresses, one per list.
     */
    public static String SEARCH4SCENERYMAP = "map_scenery_keys";//景区数据地图搜索
    public static String SEARCH4HOTELMAP = "map_hotel_keys";//酒店列表地图搜索
    public static String SEARCH4AGENCYMAP = "map_agency_keys";//旅行社列表地图搜索

    public static String SEARCH4BUSMAP = "map_bus_keys";//车辆列表搜索
    public static String SEARCH4BUS = "bus_keys";//车辆监控列表搜索
    public static String SEARCH4SCENERY = "scenery_keys";//景区列表搜索
    public static String SEARCH4HOTEL = "hotel_keys";//酒店列表搜索
    public static String SEARCH4AGENCY = "agency_keys";//旅行社列表搜索
    public static String SEARCH4GUIDE = "guide_keys";//导游列表搜索
    public static String SEARCH4TOURTEAM = "tour_team_keys";//游客信息列表搜索
    public static String SEARCH4WEATHER = "weather_scenic_keys";//天气预案页粗搜索
    public static String SEARCH4SENICWEATHER = "weather_scenic_history_keys";//天气预案历史搜索
    public static String SEARCH4VEDIO = "vedio_keys";//视频列表搜索

    /**
     * InitList uses these as SpFile keys whose stored JSON holds slevel and type fields.
     */
    public static String FILTER4SCENERY = "scenery_filter";//景区搜索筛选
    public static String FILTER4HOTEL = "hotel_filter";//酒店搜索筛选
    public static String FILTER4LEADER = "leader_filter";//领队搜索筛选
    public static String FILTER4GUIDE = "guide_filter";//导游搜索筛选
    public static String FILTER4AGENCY = "agency_filter";//旅行社搜索筛选

    public static String PAGESIZE = "10";//接口返回数据显示条数
}
