/*
 * Holds the data for one map marker's info window: its position, a type code chosen from the
 * OVERLAY_TYPE_* constants, and text fields that MapOverlayMsgWindow.setModel shows or hides per
 * type. Each constructor fills only the fields its type uses, and the rest stay null.
 */
package com.dravevel.android.TMap.entity;

import com.tianditu.android.maps.GeoPoint;

/**
 *  Des : 地图图标背景视图类型
 */
public class OverlayModel {

    public static final int OVERLAY_TYPE_SCENIC = 0;        //  景点视图
    public static final int OVERLAY_TYPE_HOTEL = 1;         //  酒店视图
    public static final int OVERLAY_TYPE_AGENCY = 2;        //  旅行社视图
    public static final int OVERLAY_TYPE_BUS = 3;           //  车辆视图

    public String title;
    public GeoPoint overlayPoint;
    /**
     * Defaults to scenic, which the four-argument constructor relies on because it never sets the
     * type.
     */
    public int modelType = OVERLAY_TYPE_SCENIC;
    public String name;
    public String tel;
    public String addr;
    public String tip;
    public String other;
    public String tipFill;
    public String secTip;

    public OverlayModel(String title, String secTip, String addr, GeoPoint overlayPoint) {
        this.title = title;
        this.secTip = secTip;
        this.addr = addr;
        this.overlayPoint = overlayPoint;
    }

    /**
     * The type argument decides where second goes: for OVERLAY_TYPE_BUS it fills other, and for
     * any other value it fills tip.
     */
    public OverlayModel(String title, String second, String name, String tel, String addr, int type, GeoPoint overlayPoint) {
        this.modelType = type;
        this.tel = tel;
        // 车辆视图的第二个参数为运行团队，其它类型为提示
        if (type == OVERLAY_TYPE_BUS)
            this.other = second;
        else
            this.tip = second;
        this.name = name;
        this.addr = addr;

        this.title = title;
        this.overlayPoint = overlayPoint;
    }

    /**
     * This overload differs from the one above only in that its sixth parameter is a String, and
     * it always yields an agency model.
     */
    public OverlayModel(String title, String tip, String name, String tel, String addr, String other, GeoPoint overlayPoint) {
        this.modelType = OVERLAY_TYPE_AGENCY;
        this.tel = tel;
        this.tip = tip;
        this.name = name;
        this.addr = addr;
        this.title = title;
        this.other = other;
        this.overlayPoint = overlayPoint;
    }


}
