/*
 * Robolectric tests that drive the entrance screen through its real views and the shadowed system
 * services. They check that the launcher resolves to it, that its horizontal volume bar and the
 * music stream stay in step, and how a click reaches the main screen offline and online. Network
 * state is switched through the shadow of the shared connectivity field. The interstitial's load
 * only succeeds while a connected network is active, so when a test changes that state decides
 * which path runs. The drag helper here and the field helper in MainActivityTest serve both test
 * classes.
 */
package com.dravevex.earphonesbassbooster;

import static com.dravevex.earphonesbassbooster.MainActivityTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.ads.InterstitialAd;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

    /**
     * Tests that never touch it keep Robolectric's default active network, which the first test's
     * isLoaded check shows counts as connected.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Also the README's start command: opens the manifest's launcher activity. */
    @Test
    public void launcherActivityOpensAndLoadsInterstitial() throws Exception {
        // Restricting the launcher query to this package makes the test follow the manifest rather
        // than naming EntranceActivity directly.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        // setup runs create, start and resume, so the activity has already asked for its
        // interstitial by this point.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // The load result is posted to the main looper, so isLoaded stays false until this idle
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(EntranceActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.imgLoGo));
        assertNotNull(activity.findViewById(R.id.btn_entrance));
        assertNotNull(activity.findViewById(R.id.volume_hor).findViewById(R.id.line));
        assertTrue(((InterstitialAd) field(EntranceActivity.class, activity, "interstitial")).isLoaded());
    }

    @Test
    public void volumeBarSetsVolumeAndFollowsKeys() {
        EntranceActivity activity = Robolectric.setupActivity(EntranceActivity.class);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        View line = activity.findViewById(R.id.volume_hor).findViewById(R.id.line);
        View knob = line.findViewById(R.id.button);

        // The knob's travel is 200 px; the first touch puts it at 100, the next reads it there.
        drag(line, 120, 20);
        assertEquals(100f, knob.getX(), 0f);
        // With the 15-step stream seen below, 100 of 200 px gives 100 * 15 / 200 = 7 after integer
        // division.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        // Already at its maximum of 15, the key leaves the volume there and the knob is placed at
        // the far end, 200 px.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(200f, knob.getX(), 0f);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // A focus change re-reads the volume without any key or touch: 3 * 200 / 15 = 40 px,
        // compared with a small tolerance for float rounding.
        activity.onWindowFocusChanged(true);
        assertEquals(40f, knob.getX(), 0.01f);
    }

    /**
     * Also used by MainActivityTest for its vertical bars; the point is in the bar's own
     * coordinates and no ACTION_UP follows.
     */
    static void drag(View line, float x, float y) {
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    @Test
    public void offlineButtonAndLogoOpenMainScreenAtOnce() {
        // A null active network counts as offline both for the screen and for the interstitial's
        // load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each view gets a fresh activity, since the first click finishes the one it was made on.
        for (int id : new int[] {R.id.btn_entrance, R.id.imgLoGo}) {
            EntranceActivity activity = Robolectric.setupActivity(EntranceActivity.class);
            activity.findViewById(id).performClick();
            assertMainScreenStarted(activity);
        }
    }

    @Test
    public void onlineWaitsForLoadedAdThenShowsIt() {
        EntranceActivity activity = Robolectric.setupActivity(EntranceActivity.class);
        activity.findViewById(R.id.btn_entrance).performClick();
        // Online, nothing is started synchronously; the screen waits for the ad.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // 500 ms covers the posted load and one poll tick that sees the ad loaded, shows it and
        // starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertMainScreenStarted(activity);
        // The message carries the ad unit id given to setAdUnitId, proving show() ran on the
        // loaded ad.
        assertEquals("shown: local-interstitial", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void onlineGivesUpAfterElevenPollsWhenNoAdLoaded() {
        // Kept so the default network can be restored after the activity is created.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Created offline, the activity's interstitial load returns without posting anything, so
        // the ad never becomes loaded.
        EntranceActivity activity = Robolectric.setupActivity(EntranceActivity.class);
        // Restored before the click so the click takes the online waiting path rather than the
        // offline shortcut.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        activity.findViewById(R.id.btn_entrance).performClick();
        // Ten 500 ms polls find no ad and start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * 500));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The eleventh poll gives up and opens the main screen without an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertMainScreenStarted(activity);
        // No log line, so show() was never called on the unloaded ad.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call checks one start;
     * isFinishing confirms the entrance screen closes behind the main one.
     */
    private static void assertMainScreenStarted(Activity activity) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
