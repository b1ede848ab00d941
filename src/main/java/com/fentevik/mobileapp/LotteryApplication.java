/*
 * Initializes the application process: it enables MultiDex, resets the stored web page URL, starts
 * Firebase Analytics with a launch event, and sets the three static base URLs used by the app's
 * requests. The environment is chosen by comparing string literals, so the PROD URLs are set
 * unless the lottery.server system property overrides all three.
 */
package com.fentevik.mobileapp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * This is where the application gets initialized.
 */
public class LotteryApplication extends Application {
	
	// -----------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------
	
	public static final String TAG = "LotteryApplication";
	
    // base root url paths used by the app's APIs
    public static String BASEURL = null;
    /**
     * Set in onCreate and null until then, like BASEURL.
     */
    public static String CWBASEURL = null;
    public static String PFPSTOREURL = null;

	// -----------------------------------------------------------------------------
	// Lifecycle
	// -----------------------------------------------------------------------------
    public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * MultiDex.install must follow super.attachBaseContext, because it needs the base context to
	 * be attached.
	 */
	@Override
	 protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        // reset the current url
        MyLottery360PageFragment.currentPageUrl = "";
        
        //initialize firebase analytics
        initFirebaseAnalytics();

        // The left side is the literal PROD, so only the third branch matches and the first two
        // are never taken.
        if("PROD".equals("QA")) {
        	BASEURL = "https://portal-qa.example/";
        	PFPSTOREURL = "https://shop-qa.example/";
        	CWBASEURL = "https://api-staging.example/";
        }
        else if("PROD".equals("UAT"))
        {
        	BASEURL = "https://portal-staging.example/";
        	PFPSTOREURL = "https://shop-staging.example/";
        	CWBASEURL = "https://api-staging.example/";
        }
        else if("PROD".equals("PROD")) 
        {
        	BASEURL = "https://portal.example/";
        	PFPSTOREURL = "https://shop.example/";
        	CWBASEURL = "https://api.example/";
        }
        // The property value replaces both base URLs and gets store/ appended for the store URL,
        // so a value X gives BASEURL = X and PFPSTOREURL = Xstore/.
        if (System.getProperty("lottery.server") != null)
        	PFPSTOREURL = (BASEURL = CWBASEURL = System.getProperty("lottery.server")) + "store/";
        
        Log.i(TAG, "Configured BASEURL=" + BASEURL);
    }
    
    /**
     * Must run before any call to sendFATrackingEvent, since that method uses mFirebaseAnalytics,
     * which is null until set here.
     */
    private void initFirebaseAnalytics()
    {
    	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

    	// send launch analytics here
    	sendFATrackingEvent( "General","App_Launched","Launched");   	
    	
    }
    /**
     * The category is both the logged event name and ITEM_NAME; action goes to ITEM_ID and label
     * to CONTENT_TYPE.
     */
    public void sendFATrackingEvent(String category,String action,String label)
    {
    	Log.d("debug", "category=="+category+" action event=="+action+"  label="+label);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(category, bundle);
    }
}
