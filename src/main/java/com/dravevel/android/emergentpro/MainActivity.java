/*
 * Builds the home tab: a picture carousel filled from a JSON list saved in shared preferences, and
 * a grid of entries that open web pages or other screens. On creation it reads the comma-separated
 * "show" list from the splash screen's properties map. It then replaces the shared
 * Global.androidClient with a new client that reports status back here, and starts login.
 * Connection and login progress reach the user as text posted through a static Handler. A
 * TimeoutChecker started after the login request is cancelled when a login or child-list reply
 * arrives.
 */
package com.dravevel.android.emergentpro;

import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.Node;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.dravevel.emergent.R;
import com.quatano.client.IClientStatusListener;
import com.quatano.client.SimpleAndroidClient;
import com.quatano.client.StatusType;
import com.quatano.utils.ProxyThread;
import com.quatano.utils.TimeoutChecker;
import com.quatano.utils.TimeoutException;
import com.dravevel.android.emergentpro.address.AddressActivity;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.collect.CollectActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.Global;
import com.dravevel.android.emergentpro.dao.IndexAdapter;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;

/**
 * Acts as the grid's click listener and as the client's status listener, so both item taps and
 * network events arrive at this instance.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,IClientStatusListener{
	private GridView mGridView;
	private IndexAdapter adapter;
	private PicsandcirclePageView ppv;//图片轮播控件
	private JSONObject obj;//当前处理的图片数据
	private String defaultImage="http://images.example/uploads/litimg/20140505125346_33873.jpg";
	private String[] images;//轮播图片路径集
	private String[] codes;//轮播图片对应的景区编码
	/**
	 * Integer form of each entry of arrShow, passed to IndexAdapter; a "show" value of "1,3,5"
	 * gives 1, 3, 5.
	 */
	private Integer[] shows=null;
	private String[] arrShow=null;
	/**
	 * Public and static, so it can be read as MainActivity.isLogin; only loginHandle changes it.
	 */
	public static boolean isLogin = false;
	/**
	 * The only what code that handler acts on, and the one showMsg always sends.
	 */
	static final int STRING_MSG = 0;

	final int UPDATE_LIST = 1;
	final int SHOW_WAITE = 2;
	final int CANCEL_WAITE = 3;
	/**
	 * Grid labels from R.array.index_name; onItemClick compares the tapped item with entries 0 to
	 * 13.
	 */
	private String[] names = null;
	/**
	 * Static because the static login method creates it; StateChange and loginHandle cancel it
	 * when a reply arrives.
	 */
	static TimeoutChecker timeoutChecker;
	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_main);
		setBaseInfo(getString(R.string.title_for_main), false, "", null);
		names = this.getResources().getStringArray(R.array.index_name);
		// Integer.valueOf does not trim, so a piece such as " 2" after a comma throws
		// NumberFormatException here.
		arrShow =  SplashActivity.propertiesmap.get("show").split(",");
		shows= new Integer[arrShow.length];
		for(int i=0;i<arrShow.length;i++){
			shows[i]=Integer.valueOf(arrShow[i]);
		}
		// Runs after shows is filled because initView hands shows to the adapter.
		initView();
		// 创建客户端并监听连接状态（界面重建时先关闭旧的客户端）
		if(Global.androidClient != null) Global.androidClient.close();
		Global.androidClient = new SimpleAndroidClient(this);
		Global.androidClient.addStatusListener(this);
		// Returns at once; the outcome arrives later through showMsg and StateChange.
		login();
	}
	/**
	 * ppv must be assigned before setImages, since every branch there changes its visibility.
	 */
	private void initView(){
		ppv=(PicsandcirclePageView)findViewById(R.id.index_top_images);//图片轮播控件
		setImages();//轮播图片
		mGridView = (GridView)findViewById(R.id.index_gridview);
		mGridView.setOnItemClickListener(this);
		adapter=new IndexAdapter(this,shows);
		mGridView.setAdapter(adapter);
	}
	/**
	 * 轮播图片配置代码
	 */
	private void setImages(){
		String indexScenicInfo=SpFile.getString("indexScenicInfo");//从SharedParences本地存储中取出图片路径集数据
		if(HelpUtils.isnotNull(indexScenicInfo)){//有存储数据时才显示轮播
			try{
				JSONArray array=new JSONArray(indexScenicInfo);//待处理数据解析为JsonArray
				if(array!=null){//解析结果不为空
					int size=array.length();//取得轮播图片总数
					if(size>=1){//图片总数大于等于1，则轮播控件显示，否则隐藏
						ppv.setVisibility(View.VISIBLE);//显示控件
						images=new String[size];//初始化存放路径的数组
						codes = new String[size];
						for(int i=0;i<size;i++){//遍历数组将数据填充进数组
							obj=array.getJSONObject(i);//取得其中的一条数据
							if(HelpUtils.isnotNull(obj.get("urlphoto"))){//获取路径数据，如果非空进入
								//取出路径数据，非完整地址时连接地址前缀
								String image=(String) obj.get("urlphoto");
								if(image.startsWith("http://")){
									images[i]=obj.getString("urlphoto");
								}else{
									images[i]=Constant1.URL+obj.getString("urlphoto");
								}
								// codes shares the index of images, so a tap at position i uses
								// entry i's code; a missing resourcecode becomes "0", and an entry
								// without urlphoto leaves both slots null.
								codes[i] = HelpUtils.isnotNull(obj.get("resourcecode")) ? obj.getString("resourcecode") : "0";
								
							}
						}
						// The click callback looks up codes by carousel position and opens
						// SceneryDetailActivity with that value under "scenicCode".
						PhoneUtils.setImagesPageView2(ppv, images, true, true, R.drawable.dot_normal, R.drawable.dot_select, 12, 12, 20, 2, new ViewpageLookfunClickinterface() {
							@Override
							public void returnclick(int positon) {
								Bundle bundle=new Bundle();
								bundle.putString("scenicCode", codes[positon]);
								PhoneUtils.hrefActivity(MainActivity.this, new SceneryDetailActivity(), bundle, 0);
							}
						},HelpUtils.getIntOnlyOne());
					}else {//如果图片总数小于1隐藏控件
						ppv.setVisibility(View.GONE);//隐藏控件
					}
				}else {//解析结果为空隐藏控件
					ppv.setVisibility(View.GONE);//隐藏控件
				}
			}catch (Exception e) {//解析异常时隐藏控件
				e.printStackTrace();
				ppv.setVisibility(View.GONE);//隐藏控件
			}
		}else {//没有存储数据时隐藏控件
			ppv.setVisibility(View.GONE);//隐藏控件
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch is by label text, not position, so grid order can differ from index_name; a
		// label matching none of names[0..13] does nothing. Seven entries open web pages through
		// Common.href2WebPage and seven start activities.
		String str =adapter.getItem(position);
		if(str.equals(names[0])){
			Common.href2WebPage(this,Constant1.HTMLREALPERSONURL,getString(R.string.main_real_person_num),true);
		}else if(str.equals(names[1])){
			PhoneUtils.hrefActivity(this, new VedioListActivity(),0);
		}else if(str.equals(names[2])){
			Common.href2WebPage(this, Constant1.HTMLSURVEYBUSINESSURL,getString(R.string.title_for_busness), true);
		}else if(str.equals(names[3])){
			Common.href2WebPage(this, Constant1.HTMLSCENERYURL,"", true);
		}else if(str.equals(names[4])){
			Common.href2WebPage(this, Constant1.HTMLHOTELURL,"", true);
		}else if(str.equals(names[5])){
			Common.href2WebPage(this, Constant1.HTMLAGENCYURL,"", true);
		}else if(str.equals(names[6])){
			PhoneUtils.hrefActivity(this, new TourTeamListActivity(),0);
		}else if(str.equals(names[7])){
			PhoneUtils.hrefActivity(this, new BusListActivity(),0);
		}else if(str.equals(names[8])){
			Common.href2WebPage(this, Constant1.HTMLGUIDEURL,"", true);
		}else if(str.equals(names[9])){
			PhoneUtils.hrefActivity(this, new MapActivity(),0);
		}else if(str.equals(names[10])){
			PhoneUtils.hrefActivity(this, new CollectActivity(),0);
		}else if(str.equals(names[11])){
			PhoneUtils.hrefActivity(this, new WeatherActivity(),0);
		}else if(str.equals(names[12])){
			Common.href2WebPage(this, Constant1.HTMLPROTECTURL,"", true);
		}else if(str.equals(names[13])){
			PhoneUtils.hrefActivity(this, new AddressActivity(),0);
		}
	}
	/**
	 * Works only on Global.androidClient inside a ProxyThread: close any open connection, open the
	 * videoServer host, send the login with videoUser and videoPassword, then start a
	 * TimeoutChecker. A failure at open or login closes the client, posts a message and returns
	 * before the checker exists. The login reply arrives later through StateChange.
	 */
	public static void login(){
		ProxyThread loginThread = new ProxyThread();
		loginThread.start(new Runnable() {
			@Override
			public void run() {
				Global.androidClient.close();
				boolean openSuccess = false;
				openSuccess = Global.androidClient.open(SplashActivity.propertiesmap.get("videoServer"),8881);
				if(!openSuccess){
					Global.androidClient.close();
					showMsg("连接服务器失败!");
					return;
				}
				
				boolean loginSuccess = Global.androidClient.login(SplashActivity.propertiesmap.get("videoUser"), SplashActivity.propertiesmap.get("videoPassword"),false);
				if(!loginSuccess){
					Global.androidClient.close();
					showMsg("发送登录请求失败!");
					return;
				}
				
				timeoutChecker = new TimeoutChecker(10000L, new TimeoutException("Timeout"));
				// Any exception escaping the checker's thread, such as the TimeoutException passed
				// above, is shown as a login-timeout message.
				timeoutChecker.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						showMsg("登录超时");
					}
				});
				timeoutChecker.start();
			}
		});
	}

	@Override
	public void StateChange(StatusType status, Object data) {
		switch (status) {
		case Connected:
			showMsg("连接成功");
			break;
		case Timeout:
			showMsg("连接超时");
			break;
		case DisConnected:
			showMsg("连接断开");
			break;
		case ReConnectSuccess:
			showMsg("重连成功");
			break;
		case ReConnectFailed:
			showMsg("重连失败");
			break;
		case GotMsg:
			if(data instanceof LoginRespMsg){
				loginHandle((LoginRespMsg)data);
			}else if (data instanceof GetChildsRespMsg) {
				if(timeoutChecker != null) timeoutChecker.setCanceled(true);
				GetChildsRespMsg msg = (GetChildsRespMsg)data;
				ArrayList<Node> listnodes = (ArrayList<Node>)msg.getNodes(); 
				if(listnodes!=null && listnodes.size()==0){
					
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by all instances; a STRING_MSG shows msg.obj's text and any other code is ignored.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STRING_MSG:
				ShowToast.showText(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends the text to handler instead of calling ShowToast directly, so the login thread and
	 * client callbacks can both use it.
	 */
	private static void showMsg(String msg){
		handler.sendMessage(handler.obtainMessage(STRING_MSG, msg));
	}
	
	/**
	 * A null reply changes nothing. Otherwise the timeout is cancelled, isLogin is cleared, and
	 * only a successful reply sets it back to true; isSuccess() chooses between the two messages.
	 */
	private void loginHandle(LoginRespMsg responseMsg) {
		if(responseMsg!=null){
			if(timeoutChecker != null) timeoutChecker.setCanceled(true);
			if(!responseMsg.isSuccess()) 
			showMsg("登录出错，用户名或密码错误");
			isLogin = false;
			if(responseMsg.isSuccess()) {
				showMsg("登录成功");
				isLogin = true;
			}
		}
	}
	
}
