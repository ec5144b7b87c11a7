/*
 * Main screen that ties audio effects to on-screen controls: five vertical SoundBar sliders for
 * equalizer bands, a vertical volume slider, and two spinners that pick bass boost and virtualizer
 * strength by percentage. onCreate optionally loads a banner ad, prepares an interstitial, then
 * calls start, which finds the views, creates the effects and hooks up the reset button through
 * ResetEQ. The static mainLayout is assigned at the top of start because EQ, ResetEQ and the error
 * dialogs read it when they are built. A notification is shown during start and closed before
 * exit.
 */
package com.dravevex.earphonesbassbooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Have lots of duplicated code but I can't find a way how to refactor them 
 * in the only one method
 * 
 * */
public class MainActivity extends Activity{
	
	public String PACKAGE_NAME;
	public static Context mContext;
    /**
     * Static so that EQ, ResetEQ and Dialog callers can reach it through getMainLayout; it is null
     * until start runs.
     */
    private static RelativeLayout mainLayout; 
	
	private Notification notification;
    private EQ equalizer;
    private SoundBar volumeSoundBar;
    
    private Spinner bassSpinner, virtualizerSpinner;
    /**
     * Both effects are built with the activity instance, before onCreate, with priority 0 on audio
     * session 0, which attaches them to the global output mix.
     */
    private Virtualizer virtualizer = new Virtualizer(0, 0);
    private BassBoost bassBoost = new BassBoost(0, 0);
    
    /**
     * Filled in start with bands 4, 3, 2, 1, 0 in that order. ResetEQ gets this same list before
     * it is filled, but it only iterates the list on a click, so it sees all five bars.
     */
    private ArrayList<SoundBar> eqSoundBars = new ArrayList<SoundBar>();
    
    private ImageView exit, btnShare;
    private AudioManager audioManager;
    
	private static InterstitialAd interstitial;
	
    
    public static RelativeLayout getMainLayout() {
        return mainLayout;
    }
    
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main); 
		
		mContext = getApplicationContext();
		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		// Boolean.parseBoolean returns true only for "true" in any letter case, so any other
		// resource value skips the banner.
		if(Boolean.parseBoolean(getResources().getString(R.string.admob_true_or_false))) {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(MainActivity.this.getResources().getString(R.string.addTestDevice).trim())
				.build();
			mAdView.loadAd(adRequest);
		}
		
		// Only the unit id is set here; loading and showing happen in showInterstitialAds.
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_id).trim());
		
		this.start();
	}
	
	
	public void start() {
		// Must stay first: the Notification, EQ and ResetEQ built below rely on getMainLayout
		// returning this view.
		mainLayout = (RelativeLayout) findViewById(R.id.base);
		this.notification = new Notification(this);
		
		exit = (ImageView) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notification.closeNotification();
				// System.exit ends the process at once, so the notification is removed just before
				// it.
				System.exit(0);
			}
		});


		btnShare = (ImageView) findViewById(R.id.imgShare);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strShare = getResources().getString(R.string.share_msg);
				String strShareVia = getResources().getString(R.string.share_via);
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(android.content.Intent.EXTRA_TEXT, strShare + " : http://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
				startActivity(Intent.createChooser(share, strShareVia));
			}
		});
		
		
		// bass spinner list
        bassSpinner = (Spinner) findViewById(R.id.bassSpinner);
        // One adapter serves both spinners, so bass and virtualizer offer the same percent_array
        // choices.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.percent_array, 
        		R.layout.my_spinner_textview);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bassSpinner.setAdapter(adapter);
        
        bassSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
        	
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String percent = adapterView.getItemAtPosition(i).toString();
				// For any other item, the last character is dropped and the rest is parsed, e.g.
				// "50%" gives 50 and a strength of 500. If the remainder is not a number, parseInt
				// throws NumberFormatException.
				if (!percent.equals("Default")) {
					setBassBoost(bassBoost, Integer.parseInt(percent.substring(0, percent.length() - 1)));
				} else {
					// "Default" disables the effect rather than setting its strength to zero.
					setBassBoostOff(bassBoost);
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
        });
        
        // virtualizer spinner list
        virtualizerSpinner = (Spinner) findViewById(R.id.virtualizerSpinner);
        virtualizerSpinner.setAdapter(adapter);
        
        virtualizerSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
        	
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String percent = adapterView.getItemAtPosition(i).toString();
				if (!percent.equals("Default")) {
					setVirtualizer(virtualizer, Integer.parseInt(percent.substring(0, percent.length() - 1)));
				} else {
					setVirtualizerOff(virtualizer);
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
        });

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The Equalizer is also attached to session 0; the EQ constructor computes its level limit
        // here.
        equalizer = new EQ(this, new Equalizer(0, 0));
        this.notification.showNotification();

        // set ResetEQ listener
        new ResetEQ(this, equalizer.getEqualizer(), (ImageView) findViewById(R.id.reset),
        	eqSoundBars, virtualizer, bassBoost, bassSpinner, virtualizerSpinner).setClickable();
        
        
        // Band indexes run downward, so the first included bar drives band 4 and include7 drives
        // band 0.
        eqSoundBars.add(new SoundBar((LinearLayout) findViewById(R.id.include).findViewById(R.id.line),
        		(LinearLayout) findViewById(R.id.include).findViewById(R.id.button),
        		equalizer, 4));		
		eqSoundBars.add(new SoundBar((LinearLayout) findViewById(R.id.include4).findViewById(R.id.line),
        		(LinearLayout) findViewById(R.id.include4).findViewById(R.id.button),
        		equalizer, 3));
		eqSoundBars.add(new SoundBar((LinearLayout) findViewById(R.id.include5).findViewById(R.id.line),
        		(LinearLayout) findViewById(R.id.include5).findViewById(R.id.button),
        		equalizer, 2));
		eqSoundBars.add(new SoundBar((LinearLayout) findViewById(R.id.include6).findViewById(R.id.line),
        		(LinearLayout) findViewById(R.id.include6).findViewById(R.id.button),
        		equalizer, 1));
		eqSoundBars.add(new SoundBar((LinearLayout) findViewById(R.id.include7).findViewById(R.id.line),
        		(LinearLayout) findViewById(R.id.include7).findViewById(R.id.button),
        		equalizer, 0));
		
		for (SoundBar sb : eqSoundBars) {
			sb.setActiveEQ();
		}
		
		// Activate equalizer at the first start
        equalizer.setLevel((short) 1, (short) 1);
        // Turned on here so that the equalizer is active even before any slider is touched.
        equalizer.activate(true);
        
        // Volume slider in vertical mode, using refreshVolumeBarPosition below rather than the
        // horizontal variant.
        volumeSoundBar = new SoundBar((LinearLayout) findViewById(R.id.include2).findViewById(R.id.line),
                (LinearLayout) findViewById(R.id.include2).findViewById(R.id.button),
                audioManager);
        volumeSoundBar.setActiveVol();
                
	}
	
	/**
	 * on window focus change update progressbar for volume change by button
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Hardware keys or other apps can change the volume, so focus and key events reposition
	    // the slider to the current stream volume.
	    volumeSoundBar.refreshVolumeBarPosition();
	}
	
	/**
	 * on key up update progressbar for volume change by button
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		volumeSoundBar.refreshVolumeBarPosition();
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * on key down update progressbar for volume change by button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		volumeSoundBar.refreshVolumeBarPosition();
		return super.onKeyDown(keyCode, event);
	}
	
	// Bass and Virtualizer methods
	@SuppressLint("NewApi")
	private void setBassBoost(BassBoost b, int percent) {
        // Multiplying by 10 maps 0–100 percent onto the 0–1000 strength scale; e.g. 75% becomes
        // 750.
        short strength = (short) (percent * 10);
        try {
        	b.setStrength(strength);
        	b.setEnabled(true);
        } catch (Exception e) {
        	// A new Dialog is built on each failure, attached to mainLayout.
        	Dialog dialog = new Dialog(this, mainLayout);
    		dialog.showDialog();
        }
    }
	@SuppressLint("NewApi")
	private void setBassBoostOff(BassBoost b) {
		// Unlike setBassBoost, this call is not wrapped in a try block.
		b.setEnabled(false);
	}
	private void setVirtualizer(Virtualizer v, int percent) {
        short strength = (short) (percent * 10);
        try {
        	v.setStrength(strength);
        	v.setEnabled(true);
        } catch (Exception e) {
        	Dialog dialog = new Dialog(this, mainLayout);
    		dialog.showDialog();
        }
    }
	private void setVirtualizerOff(Virtualizer v) {
		v.setEnabled(false);
	}
	
	
	/**
	 * Builds a request without a test device, loads it into the static interstitial and shows the
	 * ad as soon as it loads. Any exception is caught and ignored.
	 */
	public static void showInterstitialAds() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					interstitial.show();
				}
			});
		} catch (Exception e) {
		}
	}	
}
