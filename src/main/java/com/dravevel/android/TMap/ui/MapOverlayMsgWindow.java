/*
 * Shows one map marker's details in a popup built from the overlay_msg_window layout. Every
 * constructor inflates the layout into this view and caches its child views, so setModel can run
 * on any instance. setModel reads the model's type, sets each text view's visibility for that type
 * and writes labelled text. It then attaches the caller's listeners: the tip-fill listener goes to
 * the detail or track link, and the other listener goes to the list row.
 */
package com.dravevel.android.TMap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.TMap.entity.OverlayModel;
import com.example.tianmapproject.R;

/**
 *  Des : 地图覆盖物显示窗口
 */
public class MapOverlayMsgWindow extends RelativeLayout {

    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_addr;
    private TextView tv_tip;
    private TextView tv_tip_sec;
    private TextView tv_tip_fill;
    private TextView tv_other;
    /**
     * Row container whose click listener is supplied by each setModel call, whatever the model
     * type.
     */
    private LinearLayout ll_listModel;

    public MapOverlayMsgWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);

    }



    public MapOverlayMsgWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MapOverlayMsgWindow(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly, so the findViewById
     * lookups below search this view, and all nine fields are set from here on.
     */
    private void initView(Context con) {
        View.inflate(con, R.layout.overlay_msg_window, this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip_sec = (TextView) findViewById(R.id.tv_tip_sec);
        tv_tip_fill = (TextView) findViewById(R.id.tv_tip_fill);
        tv_other = (TextView) findViewById(R.id.tv_other);
        ll_listModel = (LinearLayout) findViewById(R.id.ll_listModel);
    }

    /**
     * Does nothing for a null model, not even setting the row listener. modelIndex prefixes the
     * title, so 3 and "Hotel A" give "3.Hotel A". Each type branch sets the visibility of all
     * seven views other than the title, so reusing one window for a different type leaves no stale
     * lines visible. An unknown type changes no text and only sets the row listener.
     */
    public void setModel(final OverlayModel model, int modelIndex, final TipFillClickListener tipClickListener, OnClickListener listModelOnclick) {
        if (model != null) {
            switch (model.modelType) {
                case OverlayModel.OVERLAY_TYPE_SCENIC:
                    tv_tip.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    tv_tel.setVisibility(View.GONE);
                    tv_other.setVisibility(View.GONE);

                    tv_tip_sec.setVisibility(View.VISIBLE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.GONE);

                    tv_title.setText(modelIndex + "." + model.title);
                    tv_tip_fill.setText("查看详情");
                    tv_tip_sec.setText(model.secTip);
                    tv_addr.setText(model.addr);
                    // The listener is only set when one is given; with null, a listener set by an
                    // earlier call on this window stays attached.
                    if (tipClickListener != null) {
                        tv_tip_fill.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {

                                tipClickListener.onTipFillClick();
                            }
                        });
                    }

                    break;

                // Hotels show tip, contact, phone and address, and this branch sets no click
                // listener on the tip-fill view.
                case OverlayModel.OVERLAY_TYPE_HOTEL:
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.GONE);

                    tv_tip_sec.setVisibility(View.GONE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.GONE);

                    tv_title.setText(modelIndex + "." + model.title);
                    tv_tip.setText(model.tip);
                    tv_name.setText("联系人：" + model.name);
                    tv_tel.setText("联系电话：" + model.tel);
                    tv_addr.setText("联系地址：" + model.addr);
                    break;

                // other holds the team name only when the model was built with OVERLAY_TYPE_BUS,
                // which routes the second argument there; the visible link reads "查看轨迹" and
                // forwards clicks to tipClickListener.
                case OverlayModel.OVERLAY_TYPE_BUS:
                    tv_tip.setVisibility(View.GONE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.VISIBLE);

                    tv_tip_sec.setVisibility(View.GONE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.VISIBLE);

                    tv_title.setText(modelIndex + "." + model.title);
                    tv_tip_fill.setText("查看轨迹");
                    tv_name.setText("司机姓名：" + model.name);
                    tv_tel.setText("联系电话：" + model.tel);
                    tv_addr.setText("当前位置：" + model.addr);
                    tv_other.setText("运行团队：" + model.other);
                    if (tipClickListener != null) {
                        tv_tip_fill.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {

                                tipClickListener.onTipFillClick();
                            }
                        });
                    }

                    break;

                // Agency models carry other from their own constructor, and tipClickListener is
                // not used here.
                case OverlayModel.OVERLAY_TYPE_AGENCY:
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.VISIBLE);

                    tv_tip_sec.setVisibility(View.GONE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.GONE);

                    tv_title.setText(modelIndex + "." + model.title);
                    tv_tip.setText(model.tip);
                    tv_name.setText("联系人：" + model.name);
                    tv_tel.setText("联系电话：" + model.tel);
                    tv_addr.setText("联系地址：" + model.addr);
                    tv_other.setText("正在运行团队：" + model.other);
                    break;

                default:
                    break;
            }

            ll_listModel.setOnClickListener(listModelOnclick);

        }
    }


    /**
     *  Des : 微窗口选项点击事件监听器
     */
    public interface TipFillClickListener {

        /**
         * Takes no arguments, so a caller sharing one listener across windows cannot tell from the
         * call which model was tapped.
         */
        public void onTipFillClick();
    }

}
