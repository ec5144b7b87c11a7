/*
 * Entry screen with a horizontal music-volume slider; tapping the logo or the entrance button
 * moves on to MainActivity. onCreate starts loading an interstitial ad. A tap goes straight to
 * MainActivity when there is no network. Otherwise it shows a spinner and polls isLoaded every 500
 * ms. When the ad is ready, the poll opens MainActivity and shows the ad; if polling gives up, it
 * opens MainActivity without one. The handler, dialog and counter are shared between taps and
 * onDestroy, and key and focus callbacks keep the slider matched to the stream volume.
 */
package com.dravevex.earphonesbassbooster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EntranceActivity extends Activity {
	private ImageView imgLoGo;
	private Button btnEntrance;
	private Handler handler;
	public static Context mContext;
	private InterstitialAd interstitial;
	private ProgressDialog progDailog;
	/**
	 * Counts poll misses for the ad; it is reset only in onCreate, so a second tap continues from
	 * the earlier count rather than starting from zero.
	 */
	private int iCnt = 0;
	
	
    private SoundBar volumeSoundBar;
    
	private AudioManager audioManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrance); 
		
		mContext = getApplicationContext();

		iCnt = 0;
		// Loading starts at creation so that the ad may already be ready by the time the user
		// taps.
		EntranceActivity.this.loadInterstitialAds();
        
	    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	    volumeSoundBar = new SoundBar((LinearLayout) findViewById(R.id.volume_hor).findViewById(R.id.line),
	    		(LinearLayout) findViewById(R.id.volume_hor).findViewById(R.id.button),
	    		audioManager);
	    volumeSoundBar.setActiveVolHorizontal();
		imgLoGo = (ImageView)findViewById(R.id.imgLoGo); 
		btnEntrance = (Button)findViewById(R.id.btn_entrance);

		imgLoGo.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				if(isNetworkConnected(mContext) == false) {
					finish();
	    			Intent MainAct = new Intent(EntranceActivity.this, MainActivity.class);
	    			startActivity(MainAct);    		   
					
				} else {
					EntranceActivity.this.openIntersititalAds();
				}
			}
		});

		btnEntrance.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				if(isNetworkConnected(mContext) == false) {
	    			Intent MainAct = new Intent(EntranceActivity.this, MainActivity.class);
	    			startActivity(MainAct);
	    			EntranceActivity.this.finish();
	    			
				} else {
					EntranceActivity.this.openIntersititalAds();
				}
			}
		});
	}
	
	
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Connecting counts as online, so a tap while the network is still connecting goes through
	    // the ad poll rather than straight to MainActivity.
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	private void openIntersititalAds() {
		// A second tap replaces the first spinner and poll, so only one poll starts MainActivity.
		if (progDailog != null) progDailog.dismiss();
		if (handler != null) handler.removeCallbacksAndMessages(null);
		progDailog = new ProgressDialog(EntranceActivity.this);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDailog.setIndeterminate(true);
		progDailog.setCanceledOnTouchOutside(false);
		progDailog.show();

    	handler = new Handler();
    	Runnable r = new Runnable() {
    		@Override
    		public void run() {
    			// MainActivity is started and this activity finished before show() is called, so
    			// the ad appears over the new screen.
    			if(interstitial.isLoaded() == true){
    				progDailog.dismiss();
	    			Intent MainAct = new Intent(EntranceActivity.this, MainActivity.class);
	    			startActivity(MainAct);
	    			EntranceActivity.this.finish();
    				interstitial.show();
    			} else {
    				iCnt ++;
    				// Each 500 ms miss raises iCnt; the 11th miss makes it 11 > 10, so the user
    				// waits about 5.5 seconds before MainActivity opens without an ad.
    				if(iCnt > 10) {
    					progDailog.dismiss();
    					
    	    			Intent MainAct = new Intent(EntranceActivity.this, MainActivity.class);
    	    			startActivity(MainAct);
    	    			EntranceActivity.this.finish();
	
    				} else {
			            // this is the Runnable itself, so the same poll is reposted for another
			            // 500 ms.
			            handler.postDelayed(this, 500);					
    				}
    			}
            }
        };
        handler.postDelayed(r, 500);
	}
	
	private void loadInterstitialAds() {
		interstitial = new InterstitialAd(EntranceActivity.this);
		interstitial.setAdUnitId(EntranceActivity.this.getResources().getString(
                R.string.admob_interstitial_id).trim());
		
		AdRequest fullScreenRequest = new AdRequest.Builder()
										.addTestDevice(EntranceActivity.this.getResources().getString(
												R.string.addTestDevice).trim())
										.build();
		
		interstitial.loadAd(fullScreenRequest);

		
		// The listener does nothing; readiness is detected only through the isLoaded polling in
		// openIntersititalAds.
		interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
	}
	
	
	@Override
	protected void onDestroy() {
		// A poll still pending when the user leaves must not open MainActivity afterwards.
		if (handler != null) handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * on window focus change update progressbar for volume change by button
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Volume can change while the activity is covered, so the slider is repositioned whenever
	    // focus changes.
	    volumeSoundBar.refreshVolumeBarPositionHorizontal();
	}

	/**
	 * on key up update progressbar for volume change by button
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		volumeSoundBar.refreshVolumeBarPositionHorizontal();
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * on key down update progressbar for volume change by button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		volumeSoundBar.refreshVolumeBarPositionHorizontal();
		return super.onKeyDown(keyCode, event);
	}
	
	
}
