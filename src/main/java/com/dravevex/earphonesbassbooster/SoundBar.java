/*
 * A drag slider built from a bar layout and a button layout moved inside it. It works in one of
 * two modes: an equalizer band (first constructor) or music volume (second constructor); each
 * mode's fields stay null in the other. On each touch, the value is computed from the button's
 * current position and only then is the button moved to the touch point and clamped, so every
 * write reflects the previous touch. The refresh methods do the reverse and place the button from
 * the current stream volume.
 */
package com.dravevex.earphonesbassbooster;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SoundBar {
	
	private LinearLayout soundLayout, soundButton;
	private EQ equalizer;
	/**
	 * Equalizer band index passed to EQ.setLevel on each touch.
	 */
	private int band;
	// volume
	private AudioManager audioManager;
	
	public SoundBar(LinearLayout soundLayout,LinearLayout soundButton, EQ equalizer, int band) {
		this.soundLayout = soundLayout;
		this.soundButton = soundButton;
		this.equalizer = equalizer;
		this.band = band;
	}
	
	public SoundBar(LinearLayout soundLayout,LinearLayout soundButton, AudioManager audioManager) {
		this.soundLayout = soundLayout;
		this.soundButton = soundButton;
		this.audioManager = audioManager;
	}
	
    public void setActiveEQ() {
    	
        soundLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				              
            	// The top of the bar (y = 0) maps to +range and the bottom (y = travel) to -range.
            	// Example: range 1500, travel 300 px, y 75 gives 75*3000/300 = 750, minus 1500 is
            	// -750, and negating gives 750.
            	equalizer.setLevel((short) band, 
            			(short) ( ((((soundButton.getY() * (equalizer.getRange() * 2)) / 
            									(soundLayout.getHeight() - soundButton.getHeight())) - equalizer.getRange()))*(-1) ));
            	equalizer.activate(true);
            	
            	// keep the button inside the bar
            	float endPoint = soundLayout.getHeight() - soundButton.getHeight();    
        		// Centres the button on the touch point; the following checks clamp y to [0,
        		// endPoint].
        		soundButton.setY(event.getY() - soundButton.getHeight() / 2); 
        		if (soundButton.getY() >= 0 && soundButton.getY() >= endPoint)
        			soundButton.setY(endPoint);
        		if (soundButton.getY() <= 0)
        			soundButton.setY(0);
                return true;
			}
		});
    
    } 
    
    public void setActiveVol() {
    	
        soundLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				              
            	// Volume = max - y*max/travel, so the top is full volume and the bottom silent;
            	// e.g. max 15, travel 300, y 100 gives 15 - 5 = 10. Flags 0 show no system volume
            	// UI.
            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
            			(short)( audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 
            					(soundButton.getY()*audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
            						/(soundLayout.getHeight() - soundButton.getHeight())*(-1) ),
            				0);
            	
            	// keep the button inside the bar
            	float endPoint = soundLayout.getHeight() - soundButton.getHeight();    
        		soundButton.setY(event.getY() - soundButton.getHeight() / 2); 
        		if (soundButton.getY() >= 0 && soundButton.getY() >= endPoint)
        			soundButton.setY(endPoint);
        		if (soundButton.getY() <= 0)
        			soundButton.setY(0);
                return true;
			}
		});
    
    } 
    
    public void setActiveVolHorizontal() {
    	
        soundLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The fraction of travel from the left sets the volume, truncated by the int cast;
				// e.g. travel 400, x 100, max 15 gives 0.25*15 = 3.75, so 3.
				int iTotalWidth = soundLayout.getWidth() - soundButton.getWidth();
				double iVol = soundButton.getX() ;
				double iCurVolX = iVol / iTotalWidth ;
            	
            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
            			(int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * iCurVolX), 
            			0);
            	
            	// keep the button inside the bar
            	float endPoint = soundLayout.getWidth() - soundButton.getWidth();    
            	soundButton.setX(event.getX() - soundButton.getWidth() / 2); 
        		if (soundButton.getY() >= 0 && soundButton.getX() >= endPoint)
        			soundButton.setX(endPoint);
        		if (soundButton.getX() <= 0)
        			soundButton.setX(0);
                return true;
			}
		});
    
    }

    public void refreshVolumeBarPosition() {
    	// At full volume the button sits at the top; otherwise y = travel - vol*travel/max, e.g.
    	// travel 300, max 15, vol 5 gives 200.
    	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
    		this.soundButton.setY(0);
    		else
    		soundButton.setY(soundLayout.getHeight() - soundButton.getHeight() - 
    					audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*((float)(soundLayout.getHeight() - soundButton.getHeight()) / 
    						audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    }
    
    public void refreshVolumeBarPositionHorizontal() {
    	// Horizontal inverse: x = vol/max * travel, with full volume placed at the right end.
    	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
    		this.soundButton.setX(soundLayout.getWidth() - soundButton.getWidth());
    		else{
    		int iCurVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) ;
    		int iCMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
    		double fl = (double)iCurVol / iCMaxVol ;
    		soundButton.setX((float)fl*(soundLayout.getWidth() - soundButton.getWidth()));
    	}
    }
    
    public void setDefaultEQPosition() {
    	// Centring the button corresponds to band level 0 under the setActiveEQ mapping.
    	this.soundButton.setY((soundLayout.getHeight()/2) - (soundButton.getHeight()/2));
    }
    
}
