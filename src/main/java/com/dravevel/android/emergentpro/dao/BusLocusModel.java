/*
 * Plain holder for one located point. isChecked starts false and is set by callers, and
 * BusLocusAdapter uses it to highlight that row.
 */
package com.dravevel.android.emergentpro.dao;

/**
 * 用于展示定位信息
 */
public class BusLocusModel {
	public String city,time,coordinate_x,coordinate_y,speed;
	public boolean isChecked;
	
	public BusLocusModel(String city,String time,String coordinate_x,String coordinate_y,String speed) {
		this.city          = city;
		this.time          = time;
		this.coordinate_x  = coordinate_x;
		this.coordinate_y  = coordinate_y;
		this.speed         = speed;
	}
}
