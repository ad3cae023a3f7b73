package com.tianditu.android.maps;

/**
 * 天地图 SDK 的替身（stand-in for the Tianditu map SDK's TDrivingRouteResult）：驾车路线结果；代码只把它当字段类型，没有成员。
 */
public class TDrivingRouteResult {
}
