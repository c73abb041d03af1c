/*
 * Drives MainActivity through Device's taps and Back presses to check switching the sound bank and
 * the exit panel. The bank test keeps its own ActivityController, because confirming the other
 * bank recreates the app and Device.tapToRecreate must fetch the new instance from that controller
 * and wait for its sounds to load. The exit tests open the panel by Back or from the options
 * panel, then check that its backdrop hides it, that one button starts a view intent and that
 * another finishes the activity. pressBack is reused by HelpAlertTest.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J12 and J13: switching the sound bank, and the exit panel. */
@RunWith(RobolectricTestRunner.class)
public class BankExitTest {
    /**
     * A Back press needs both the down and the up event to reach the activity; the 10 ms of looper
     * time then let the resulting visibility change run before the caller checks it.
     */
    static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.idleFor(10);
    }

    @Test
    public void theOtherBankRecreatesTheAppWithItsSounds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = Device.start(controller);
        assertEquals("Sounds: bank 1", activity.nastr_bank_txt.getText().toString());

        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_bank);
        // The bank panel's visibility is checked only after the looper has had 100 ms of clock.
        Device.idleFor(100);
        assertEquals(View.VISIBLE, activity.conf_bank_wrapper.getVisibility());
        Device.tap(activity.bank_cancel);
        assertEquals(View.GONE, activity.conf_bank_wrapper.getVisibility());
        assertEquals(View.VISIBLE, activity.nastr_wrapper.getVisibility());

        Device.tap(activity.nastr_bank);
        Device.idleFor(100);
        // After this tap the old activity is gone, so every later check must use the returned
        // instance.
        MainActivity again = Device.tapToRecreate(controller, activity.bank_yes);
        assertTrue(again.izBank2);
        assertEquals("Sounds: bank 2", again.nastr_bank_txt.getText().toString());
        // The first white key of the recreated app should play from bank 2, so the test expects
        // z036 rather than bank 1's s036.
        float[] c2 = Device.whiteKey(again.pianoCanvas, 0);
        Device.tap(again.kanvaz, c2[0], c2[1]);
        assertTrue(shadowOf(again.zvuki.mSoundPool).wasResourcePlayed(R.raw.z036));
    }

    @Test
    public void theExitPanelFinishesOrOpensItsLinks() {
        MainActivity activity = Device.start();
        pressBack(activity);
        assertEquals(View.VISIBLE, activity.exit_wrapper.getVisibility());
        // A tap at (5, 5) lands on the wrapper's corner, the backdrop outside the panel's buttons,
        // which should close it.
        Device.tap(activity.exit_wrapper, 5, 5);
        assertEquals(View.GONE, activity.exit_wrapper.getVisibility());

        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_exit);
        assertEquals(View.VISIBLE, activity.exit_wrapper.getVisibility());
        Device.tap(activity.exit_app);
        // The link button starts a view intent instead of finishing, so the intent is read back
        // from the activity's shadow.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://music.example/", link.getDataString());

        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_exit);
        Device.tap(activity.exit1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenPopupFirst() {
        MainActivity activity = Device.start();
        Device.tap(activity.nastrbtn);
        // With the options panel open, Back should only close that panel and must not open the
        // exit panel as well.
        pressBack(activity);
        assertEquals(View.GONE, activity.nastr_wrapper.getVisibility());
        assertEquals(View.GONE, activity.exit_wrapper.getVisibility());
    }
}
