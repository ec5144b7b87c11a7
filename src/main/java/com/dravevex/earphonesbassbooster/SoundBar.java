package com.dravevex.earphonesbassbooster;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drag bar for either one EQ band (first constructor) or the music stream volume (second). The
 * other field stays null, so call only the matching setActive and refresh methods.
 */
public class SoundBar {
	
	private LinearLayout volumeLayout, volumeButton;
	private EQ equalizer;
	private int level;
	// volume
	private AudioManager audioManager;
	
	public SoundBar(LinearLayout soundLayout,LinearLayout soundButton, EQ equalizer, int level) {
		this.volumeLayout = soundLayout;
		this.volumeButton = soundButton;
		this.equalizer = equalizer;
		this.level = level;
	}
	
	public SoundBar(LinearLayout soundLayout,LinearLayout soundButton, AudioManager audioManager) {
		this.volumeLayout = soundLayout;
		this.volumeButton = soundButton;
		this.audioManager = audioManager;
	}
	
    public void setActiveEQ() {
    	
        volumeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				              
            	// Top maps to +range and bottom to -range, i.e. -(y * 2 * range / travel - range).
            	// Example: range 1500, travel 300 px, y 75 gives 1000. This uses the button
            	// position before this event moves it.
            	equalizer.setLevel((short) level, 
            			(short) ( ((((volumeButton.getY() * (equalizer.getRange() * 2)) / 
            									(volumeLayout.getHeight() - volumeButton.getHeight())) - equalizer.getRange()))*(-1) ));
            	equalizer.activate(true);
            	
            	// keep the button inside the bar
            	float endPoint = volumeLayout.getHeight() - volumeButton.getHeight();    
        		// Centre the button on the finger, then clamp it between 0 and the travel end.
        		volumeButton.setY(event.getY() - volumeButton.getHeight() / 2); 
        		if (volumeButton.getY() >= 0 && volumeButton.getY() >= endPoint)
        			volumeButton.setY(endPoint);
        		if (volumeButton.getY() <= 0)
        			volumeButton.setY(0);
                return true;
			}
		});
    
    } 
    
    public void setActiveVol() {
    	
        volumeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				              
            	// Top is maximum volume and bottom is 0, i.e. max - y * max / travel. Example: max
            	// 15, travel 300, y 100 gives 10.
            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
            			(short)( audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 
            					(volumeButton.getY()*audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
            						/(volumeLayout.getHeight() - volumeButton.getHeight())*(-1) ),
            				0);
            	
            	// keep the button inside the bar
            	float endPoint = volumeLayout.getHeight() - volumeButton.getHeight();    
        		volumeButton.setY(event.getY() - volumeButton.getHeight() / 2); 
        		if (volumeButton.getY() >= 0 && volumeButton.getY() >= endPoint)
        			volumeButton.setY(endPoint);
        		if (volumeButton.getY() <= 0)
        			volumeButton.setY(0);
                return true;
			}
		});
    
    } 
    
    public void setActiveVolHorizontal() {
    	
        volumeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Left is 0 and right is maximum volume. Example: x 150 on 300 px with max 15
				// gives 7, truncated.
				int iTotalWidth = volumeLayout.getWidth() - volumeButton.getWidth();
				double iVol = volumeButton.getX() ;
				double iCurVolX = iVol / iTotalWidth ;
            	
            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
            			(short)(int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * iCurVolX), 
            			0);
            	
            	// keep the button inside the bar
            	float endPoint = volumeLayout.getWidth() - volumeButton.getWidth();    
            	volumeButton.setX(event.getX() - volumeButton.getWidth() / 2); 
        		if (volumeButton.getY() >= 0 && volumeButton.getX() >= endPoint)
        			volumeButton.setX(endPoint);
        		if (volumeButton.getX() <= 0)
        			volumeButton.setX(0);
                return true;
			}
		});
    
    }

    public void refreshVolumeBarPosition() {
    	// Reverse of setActiveVol: volume v puts the button at travel - v * (travel / max).
    	// Example: travel 300, max 15, v 10 gives 100. Full volume pins the button to the top.
    	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
    		this.volumeButton.setY(0);
    		else
    		volumeButton.setY(volumeLayout.getHeight() - volumeButton.getHeight() - 
    					audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*((float)(volumeLayout.getHeight() - volumeButton.getHeight()) / 
    						audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    }
    
    public void refreshVolumeBarPositionHorizontal() {
    	// Volume v places the button at v / max of the travel. Example: 5 of 15 on 300 px gives
    	// 100.
    	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
    		this.volumeButton.setX(volumeLayout.getWidth() - volumeButton.getWidth());
    		else{
    		int iCurVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) ;
    		int iCMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
    		double fl = (double)iCurVol / (double)iCMaxVol ;
    		volumeButton.setX((float)fl*(volumeLayout.getWidth() - volumeButton.getWidth()));
    	}
    }
    
    public void setDefaultEQPosition() {
    	// Centres the button in the bar, which is the level-0 position in setActiveEQ.
    	this.volumeButton.setY((volumeLayout.getHeight()/2) - (volumeButton.getHeight()/2));
    }
    
}
