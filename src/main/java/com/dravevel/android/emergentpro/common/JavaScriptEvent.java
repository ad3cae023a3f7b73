/*
 * Lets page script open the scenery list, and offers a helper that closes every tracked activity
 * except those of one class, rebuilding InitMainApplication.allACTIVITY from the activities it
 * keeps.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dravevel.android.emergentpro.scenery.SceneryListActivity;

import java.util.ArrayList;
import java.util.List;

import z.com.basic.Log;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 处理html页面里面的js逻辑，这儿这写存在与webview相关的方法
 * 
 * 
 */
public class JavaScriptEvent
{
	// 打开景区列表页面
	@JavascriptInterface
	public static void href2Hotel()
	{
		PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new SceneryListActivity(), 0);
	}
	
	public static void clearactivityAllbesidescontents(String keepClassName){
		List<Activity> allHrefActivities = InitMainApplication.allACTIVITY;
		int allcounts = allHrefActivities.size();
		List<Activity> listnew=new ArrayList<Activity>();
		Log.w("总打开页面数："+allcounts);
		for(int i=0;i<allHrefActivities.size();i++){
			if(allHrefActivities.get(i)!=null){
				Activity activity=allHrefActivities.get(i);
				String className=activity.getClass().getName();
				System.out.println("当前类名："+className);
				if(!keepClassName.equals(className)){
					// No class name equals "", so an empty keepClassName keeps only the entry at
					// index 0, when it is non-null, and finishes the rest.
					if(keepClassName.equals("") && i==0){
						listnew.add(activity);
					}else{
						activity.finish();
						// Passing 0, 0 closes each finished activity with no transition animation.
						activity.overridePendingTransition(0, 0);
					}
				}else{
					listnew.add(activity);
				}
			}else{
				System.out.println("空的："+allHrefActivities.get(i));
			}
		}
		// Null entries and finished activities are left out of the list that replaces the shared
		// one.
		InitMainApplication.allACTIVITY=listnew;
	}
}
