/*
 * Sets the process-wide instance returned by getInstance, creates the AppHelper, and initialises
 * Capture with the assets, the pictures folder and the private work dir, then builds an analytics
 * Tracker. callback packs its five arguments into a local "callback" broadcast, the action
 * CamActivity's receiver is registered for.
 */
package com.pelvavio.facecam;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelvavio.lib.Capture;

import java.io.File;

public class CamApplication extends Application {
	static CamApplication instance;
	
	AppHelper appHelper;
	Tracker tracker;
	
	public static CamApplication getInstance() {
		return instance;
	}
	
	Tracker getTracker() {
		return tracker;
	}
	
	AppHelper getAppHelper() {
		return appHelper;
	}
	
	public void callback(int type, int arg0, int arg1, String str0, String str1) {
		// Extras use the keys type, intArg0, intArg1, strArg0 and strArg1.
		Intent intent = new Intent("callback");
		intent.putExtra("type", type);
		intent.putExtra("intArg0", arg0);
		intent.putExtra("intArg1", arg1);
		intent.putExtra("strArg0", str0);
		intent.putExtra("strArg1", str1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appHelper = new AppHelper(this);
		
// create working dir
		File workdir = getDir("work", MODE_PRIVATE);
		workdir.mkdirs();
		Capture.create(this, getAssets(), MediaUtil.getPicturesFolder(), workdir.getAbsolutePath());
		
	    this.tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
	    tracker.enableAdvertisingIdCollection(true);
	}
}
