/*
 * Wraps an audio Equalizer so that band levels are applied only within a limit valid at both ends
 * of its band level range. When a band write throws, it shows a Dialog instead. The constructor
 * runs prepare before any setLevel call, because setLevel checks against the limit that prepare
 * computes.
 */
package com.dravevex.earphonesbassbooster;

import android.content.Context;
import android.media.audiofx.Equalizer;

public class EQ {

    private Equalizer equalizer;
    private Dialog dialog;

    /**
     * Holds the smaller of the two absolute range ends, so any level with |level| <= range fits
     * both ends; e.g. range [-1500, 1200] gives 1200.
     */
    private short range;

    public EQ(Context context, Equalizer equalizer) {
        this.equalizer = equalizer;
        prepare();
        this.dialog = new Dialog(context, MainActivity.getMainLayout());
    }

    // range equals to absolute value of max or min value
    public void prepare() {

        if (Math.abs(equalizer.getBandLevelRange()[0]) == Math.abs(equalizer.getBandLevelRange()[1])) {
            range = (short) Math.abs(equalizer.getBandLevelRange()[0]);
        } else if (Math.abs(equalizer.getBandLevelRange()[0]) < Math.abs(equalizer.getBandLevelRange()[1])) {
            range = (short) Math.abs(equalizer.getBandLevelRange()[0]);
        } else {
            range = (short) Math.abs(equalizer.getBandLevelRange()[1]);
        }

    }

    public void setLevel(short idx, short level) {

        try {
            // Levels beyond ±range are dropped silently and no dialog is shown; only an exception
            // from setBandLevel opens it.
            if (range >= Math.abs(level)) {
                equalizer.setBandLevel(idx, level);
            }
        } catch (Exception exception) {
            dialog.showDialog();
        }
    }

    public void activate(boolean status) {
        equalizer.setEnabled(status);
    }

    public short getRange() {
        return this.range;
    }

    public Equalizer getEqualizer() {
        return this.equalizer;
    }
}
