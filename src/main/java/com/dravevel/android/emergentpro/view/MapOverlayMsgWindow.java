/*
 * Builds the popup view for a map overlay item from the overlay_msg_window layout and fills it
 * from an OverlayModel. Each constructor inflates the layout into this view and caches its child
 * views. setModel then uses the model's modelType to pick which rows are visible, sets their text,
 * and wires in the caller's tip and row click listeners in the same call.
 */
package com.dravevel.android.emergentpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.entity.OverlayModel;

public class MapOverlayMsgWindow extends RelativeLayout {
	/**
	 * Looked up once in initView. setModel changes their visibility and text on every call, so
	 * each constructor must run initView first.
	 */
	private TextView tv_title, tv_name, tv_tel, tv_addr,tv_tip,tv_tip_sec,tv_tip_fill,tv_other;
	private LinearLayout ll_listModel;

	public MapOverlayMsgWindow(Context context) {
		super(context);
		initView(context);
	}

	public MapOverlayMsgWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MapOverlayMsgWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflating with this as the root attaches the layout's children to this view, so the
	 * findViewById calls below find them. setModel relies on every field set here.
	 */
	private void initView(Context con) {
		inflate(con, R.layout.overlay_msg_window, this);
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
	 * modelIndex is shown as a numeric prefix of the title, e.g. index 3 with title "X" gives
	 * "3.X". A null model leaves the view untouched and sets no listener. A type outside 0 to 3
	 * changes no row but still gets the row click listener.
	 */
	public void setModel(final OverlayModel model, int modelIndex,final TipFillClickListener tipClickListener,OnClickListener listModelOnclick) {
		if (model != null) {
			switch (model.modelType) {
			// Type 0 shows the title, the secondary tip followed by a fixed suffix, and the
			// address; the contact rows are hidden.
			case 0:
				tv_tip.setVisibility(View.GONE);
				tv_name.setVisibility(View.GONE);
				tv_tel.setVisibility(View.GONE);
				tv_other.setVisibility(View.GONE);
				tv_tip_sec.setVisibility(View.VISIBLE);
				tv_addr.setVisibility(View.VISIBLE);
				tv_tip_fill.setVisibility(View.GONE);
				tv_title.setText(modelIndex + "." + model.title);
				tv_tip_sec.setText(model.secTip+"级景区");
				tv_addr.setText(model.addr);
				if (tipClickListener != null) {
					tv_tip_fill
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									tipClickListener.onTipFillClick();
								}
							});
				}
				break;
			// Type 1 shows the tip, the contact name and phone behind fixed labels, and the
			// address; the other and fill rows are hidden.
			case 1:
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
				tv_addr.setText(model.addr);
				break;
			// Type 2 is type 1 plus the other row, which shows model.other behind a fixed label.
			case 2:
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
				tv_addr.setText(model.addr);
				tv_other.setText("正在运行团队：" + model.other);
				break;
			// Type 3 is the only case that makes tv_tip_fill visible, as a fixed-text link that
			// forwards taps to tipClickListener. The tip row is hidden here, and the name label
			// differs from types 1 and 2.
			case 3:
				tv_tip.setVisibility(View.GONE);
				tv_name.setVisibility(View.VISIBLE);
				tv_tel.setVisibility(View.VISIBLE);
				tv_other.setVisibility(View.VISIBLE);
				tv_tip_sec.setVisibility(View.GONE);
				tv_addr.setVisibility(View.VISIBLE);
				tv_tip_fill.setVisibility(View.VISIBLE);
				tv_title.setText(modelIndex + "." + model.title);
				tv_tip_fill.setText("查看轨迹");
				tv_name.setText("司机姓名："+model.name);
				tv_tel.setText("联系电话："+model.tel);
				tv_addr.setText(model.addr);
				tv_other.setText("运行团队："+model.other);
				if(tipClickListener != null){
					tv_tip_fill.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							tipClickListener.onTipFillClick();
						}
					});
				}
				break;
			}
			// Set after the switch so every non-null model of any type gets it; passing null
			// removes a listener set by an earlier call.
			ll_listModel.setOnClickListener(listModelOnclick);
		}
	}
	
	/**
	 * Receives taps on tv_tip_fill. A listener is attached only when the caller passes one, and
	 * only type 3 makes that row visible.
	 */
	public interface TipFillClickListener{
		public void onTipFillClick();
	}

}
