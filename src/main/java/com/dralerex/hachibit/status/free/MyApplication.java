/*
 * Keeps a process-wide reference to the Application and creates one Google Analytics tracker per
 * TrackerId on first request. Each tracker is cached in a map, so later calls with the same id get
 * the same object.
 */
package com.dralerex.hachibit.status.free;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/** 
 * アプリ全体で共通利用ApplicationContextクラス MyApplication#getTrackerで呼び出し可能
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs; getInstance returns whatever is stored.
	 */
	private static MyApplication instance = null;
	
	// 生成済みトラッカー
	HashMap trackers = new HashMap();
	
	public static MyApplication getInstance() {
		return instance;
	}
	
	/**
	 * Synchronized so two threads cannot both create and store a tracker for one id. Any id other
	 * than APP_TRACKER and GLOBAL_TRACKER gets the ecommerce configuration.
	 */
	final synchronized Tracker getTracker(TrackerId trackerId) {
		
		// トラッカーがこれまで生成されていなければ、生成する
		if (!trackers.containsKey(trackerId)) {
			final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			
			if (trackerId == TrackerId.APP_TRACKER) {
				tracker = analytics.newTracker("");
			} else if (trackerId == TrackerId.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);				
			} else {
				tracker = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			
			trackers.put(trackerId, tracker);
		}
		
		return (Tracker) trackers.get(trackerId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
