/*
 * Resets every audio control when the reset image is tapped. A click starts a one-second full turn
 * of the image, and when the animation starts, restart sets equalizer bands 0 to 4 to level 0. It
 * then centres each EQ slider, selects the first item of both spinners and disables virtualizer
 * and bass boost. Errors while writing bands are shown through a Dialog.
 */
package com.dravevex.earphonesbassbooster;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;

public class ResetEQ {

    private ImageView reset;
    private Equalizer equalizer;
    private Dialog dialog;
    private ArrayList<SoundBar> EQSoundBars;
    private Virtualizer virtualizer;
    private BassBoost bassBoost;
    private Spinner bassSpinner, virtualizerSpinner;

    public ResetEQ(Context context, Equalizer equalizer, ImageView reset, ArrayList<SoundBar> EQSoundBars,
                   Virtualizer virtualizer, BassBoost bassBoost, Spinner bassSpinner, Spinner virtualizerSpinner) {

        this.equalizer = equalizer;
        this.reset = reset;
        this.EQSoundBars = EQSoundBars;
        this.virtualizer = virtualizer;
        this.bassBoost = bassBoost;
        this.bassSpinner = bassSpinner;
        this.virtualizerSpinner = virtualizerSpinner;
        // Reads MainActivity's layout at construction, so MainActivity.start must have assigned it
        // first, as it does.
        this.dialog = new Dialog(context, MainActivity.getMainLayout());
    }

    public void setClickable() {
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The listener is added right after startAnimation within the same click; the
                // animation begins on a later frame, so onAnimationStart still runs restart.
                refreshRotateAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        restart();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
    }

    public void restart() {

        try {
            // If any write throws, the remaining band writes are skipped, but the sliders,
            // spinners and effects below are still reset.
            equalizer.setBandLevel((short) 0, (short) 0);
            equalizer.setBandLevel((short) 1, (short) 0);
            equalizer.setBandLevel((short) 2, (short) 0);
            equalizer.setBandLevel((short) 3, (short) 0);
            equalizer.setBandLevel((short) 4, (short) 0);
        } catch (Exception exception) {
            dialog.showDialog();
        }

        for (SoundBar sb : EQSoundBars) {
            // The middle of a bar corresponds to level 0 under SoundBar's EQ mapping.
            sb.setDefaultEQPosition();
        }

        bassSpinner.setSelection(0);
        virtualizerSpinner.setSelection(0);
        virtualizer.setEnabled(false);
        bassBoost.setEnabled(false);
    }

    public RotateAnimation refreshRotateAnimation() {
        // Pivot is the view's centre in pixels; sizes are valid here because a click comes after
        // layout.
        RotateAnimation rotate = new RotateAnimation(0, 360, reset.getWidth() / 2, reset.getHeight() / 2);
        rotate.setRepeatCount(0);
        rotate.setDuration(1000);
        reset.startAnimation(rotate);
        return rotate;
    }
}
