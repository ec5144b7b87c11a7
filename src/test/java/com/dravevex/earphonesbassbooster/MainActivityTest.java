/*
 * Robolectric tests of the main screen, each starting from a fresh activity whose equalizer
 * wrapper setUp pulls out by reflection. Tests reach private effects and ads through field and
 * find parts of the repeated bar layouts through their include containers. They change spinners
 * with select, and give the equalizer a chosen level range with giveBandLevelRange before checking
 * how knob positions map to band levels and to volume. Other tests cover the banner request, the
 * notification, exit, the failing-effect dialog, reset and sharing. Exit swaps in a
 * SecurityManager and restores none afterwards even on failure.
 */
package com.dravevex.earphonesbassbooster;

import static com.dravevex.earphonesbassbooster.EntranceActivityTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import com.google.android.gms.ads.InterstitialAd;
import java.lang.reflect.Field;
import java.security.Permission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private EQ eq;

    /**
     * Reads a private field by name from the class that declares it, cast to whatever type the
     * caller assigns. A null instance reads a static field, and a wrong target type fails with
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> owner, Object instance, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(instance);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The EQ wrapper holds the platform Equalizer the bars drive; tests read band levels from
        // it directly.
        eq = field(MainActivity.class, activity, "equalizer");
    }

    /**
     * Every bar reuses the same layout, so ids such as line and button repeat; looking up the
     * include first picks the bar, where a direct search would stop at the first match.
     */
    private View bar(int include, int part) {
        return activity.findViewById(include).findViewById(part);
    }

    /**
     * Selects without animation, then idles the main looper so the selection listener has run
     * before the caller asserts.
     */
    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void giveBandLevelRange(int min, int max) {
        // Writes the minimum and maximum band levels, in millibels, as one parameter pair.
        eq.getEqualizer().setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE}, new short[] {(short) min, (short) max});
        // prepare runs after the write so EQ takes up the new range; the range tests read it
        // straight after.
        eq.prepare();
    }

    @Test
    public void mainScreenOpensWithBannerAndEqualizerOn() {
        for (int id : new int[] {R.id.base, R.id.exit, R.id.imgShare, R.id.reset, R.id.bassSpinner,
                R.id.virtualizerSpinner}) {
            assertNotNull(activity.findViewById(id));
        }
        for (int id : new int[] {R.id.include, R.id.include4, R.id.include5, R.id.include6, R.id.include7,
                R.id.include2}) {
            assertNotNull(bar(id, R.id.button));
        }
        // The banner request is logged with its test device, confirming the screen built an
        // AdRequest and loaded the banner.
        assertEquals("banner requested for test device local-test-device",
                ShadowLog.getLogsForTag("AdView").get(0).msg);
        // The equalizer is enabled as soon as the screen opens, before any bar is touched.
        assertTrue(eq.getEqualizer().getEnabled());
    }

    @Test
    public void notificationShownWhileMainScreenRuns() {
        // The first posted notification is the one the screen posted on start; its title and text
        // come from the app's strings.
        android.app.Notification shown = shadowOf((NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Bass Booster", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Bass booster is on", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void exitClosesNotificationThenEndsProcess() {
        // Turns System.exit into a SecurityException carrying the status, so the exit button can
        // be pressed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets this manager be installed and later removed.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // The finally block removes the manager even when an assertion fails, so later tests run
        // without it.
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> activity.findViewById(R.id.exit).performClick());
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The notification is already gone although exit cut the click short, so it is cancelled
        // before System.exit is reached.
        assertTrue(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void failingEffectShowsDialogUntilOk() throws Exception {
        ((BassBoost) field(MainActivity.class, activity, "bassBoost")).release();
        // The effect was released just above, so the strength change this selection triggers fails
        // and puts the dialog over the base layout.
        select(R.id.bassSpinner, 5);

        View ok = activity.findViewById(R.id.base).findViewById(R.id.dialog_ok);
        assertNotNull(ok);
        ok.performClick();
        // After OK the message view is removed from base, so its button can no longer be found.
        assertNull(activity.findViewById(R.id.base).findViewById(R.id.dialog_ok));
    }

    @Test
    public void showInterstitialAdsLoadsThenShows() throws Exception {
        // The interstitial is static on MainActivity, so field is given no instance; idle runs the
        // posted load, after which the ad has been shown.
        MainActivity.showInterstitialAds();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((InterstitialAd) field(MainActivity.class, null, "interstitial")).isLoaded());
        assertEquals("shown: local-interstitial", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void draggingBarsSetsTheirBands() {
        // getRange returns 1200 for this range, so the bars span plus and minus 1200, 2400 in all,
        // as the comment below uses.
        giveBandLevelRange(-1500, 1200);
        eq.activate(false);

        // Travel is 150 px: the knob left at 30 reads as 1200 - 30 * 2400 / 150 = 720, at 60 as 240.
        drag(bar(R.id.include, R.id.line), 10, 50);
        drag(bar(R.id.include7, R.id.line), 10, 80);
        // The include container drives band 4 and include7 drives band 0, as these two checks pin
        // down.
        assertEquals(720, eq.getEqualizer().getBandLevel((short) 4));
        assertEquals(240, eq.getEqualizer().getBandLevel((short) 0));
        // The equalizer is enabled after the drags.
        assertTrue(eq.getEqualizer().getEnabled());
    }

    @Test
    public void levelRangeIsTheSmallerEndAndLevelsBeyondItAreDropped() {
        // The range is the smaller end in magnitude: -900 and 1500 give 900.
        giveBandLevelRange(-900, 1500);
        assertEquals(900, eq.getRange());
        // -1500 and 1200 give 1200.
        giveBandLevelRange(-1500, 1200);
        assertEquals(1200, eq.getRange());

        // -1200 sits exactly on the edge of the range and is applied.
        eq.setLevel((short) 2, (short) -1200);
        // 1201 is one past the range, so it is dropped and band 2 keeps -1200.
        eq.setLevel((short) 2, (short) 1201);
        assertEquals(-1200, eq.getEqualizer().getBandLevel((short) 2));
    }

    private void assertSpinnerDrivesEffect(int spinner, String effectField) throws Exception {
        // One check serves both effects: position 5 must give a rounded strength of 500 and enable
        // the effect, and position 0 must disable it.
        AudioEffect effect = field(MainActivity.class, activity, effectField);
        select(spinner, 5);
        assertEquals(500, effect instanceof BassBoost ? ((BassBoost) effect).getRoundedStrength()
                : ((Virtualizer) effect).getRoundedStrength());
        assertTrue(effect.getEnabled());
        select(spinner, 0);
        assertFalse(effect.getEnabled());
    }

    @Test
    public void bassSpinnerSetsStrength() throws Exception {
        assertSpinnerDrivesEffect(R.id.bassSpinner, "bassBoost");
    }

    @Test
    public void virtualizerSpinnerSetsStrength() throws Exception {
        assertSpinnerDrivesEffect(R.id.virtualizerSpinner, "virtualizer");
    }

    @Test
    public void volumeBarSetsVolumeAndFollowsKeys() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        View knob = bar(R.id.include2, R.id.button);

        // Travel is 150 px: the knob left at 30 reads as 15 - 30 * 15 / 150 = 12.
        drag(bar(R.id.include2, R.id.line), 10, 50);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A focus change places the knob from the volume: (15 - 5) * 150 / 15 = 100 px from the
        // top.
        activity.onWindowFocusChanged(true);
        assertEquals(100f, knob.getY(), 0f);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        // At the maximum of 15 the key leaves the volume there and the knob sits at the top, y =
        // 0, unlike the entrance bar which grows to the right.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0f, knob.getY(), 0f);
    }

    @Test
    public void resetPutsEverythingBack() throws Exception {
        // A symmetric range puts level 0 at the middle of each bar, which the knob checks below
        // rely on.
        giveBandLevelRange(-1500, 1500);
        // Moves include5's knob off centre so reset has a band and a knob to restore.
        drag(bar(R.id.include5, R.id.line), 10, 50);
        select(R.id.bassSpinner, 3);
        select(R.id.virtualizerSpinner, 4);
        // A bar placed below the top of its parent still centres its knob within itself.
        bar(R.id.include6, R.id.line).setTranslationY(20);

        activity.findViewById(R.id.reset).performClick();
        // Idling lets any selection callbacks queued by reset run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        for (short band = 0; band < 5; band++) {
            // All five bands are back at level 0.
            assertEquals(0, eq.getEqualizer().getBandLevel(band));
        }
        for (int id : new int[] {R.id.include, R.id.include4, R.id.include5, R.id.include6, R.id.include7}) {
            // Half the 150 px travel, where level 0 sits with the symmetric range; include6 reads
            // 75 too despite its shifted bar.
            assertEquals(75f, bar(id, R.id.button).getY(), 0f);
        }
        assertEquals(0, ((Spinner) activity.findViewById(R.id.bassSpinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.virtualizerSpinner)).getSelectedItemPosition());
        // Position 0 on both spinners also leaves both effects disabled.
        assertFalse(((BassBoost) field(MainActivity.class, activity, "bassBoost")).getEnabled());
        assertFalse(((Virtualizer) field(MainActivity.class, activity, "virtualizer")).getEnabled());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        // The share button starts a chooser wrapping a plain-text send intent with the store link.
        activity.findViewById(R.id.imgShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Boost the bass of your earphones with this app : "
                + "http://play.google.com/store/apps/details?id=com.dravevex.earphonesbassbooster",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
