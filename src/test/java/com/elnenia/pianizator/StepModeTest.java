/*
 * Checks step mode: once it is on, the key of the next note is marked, a tap on any other key
 * neither plays nor advances, and the marked key plays and moves on when released. The next and
 * prev buttons still move one note each way, and prev stops at the first note.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: in step mode the next note is marked and only its key plays it and moves on. */
@RunWith(RobolectricTestRunner.class)
public class StepModeTest {
    @Test
    public void onlyTheMarkedKeyPlaysAndMovesOn() throws Exception {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        PianoCanvas piano = activity.pianoCanvas;
        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_step);
        Device.tap(activity.nastr_wrapper);
        assertTrue(activity.izStep);
        assertEquals(R.drawable.ic_step2, Device.background(activity.nastr_step_icon));
        // The first note is E4, white key 16.
        assertEquals(piano.whitesRects[16].centerX(), piano.whitePurplesX, 0.01f);

        // whiteKey 14 is C4, not the marked key, so the tap makes no sound and the counter stays
        // at 0.
        float[] c4 = Device.whiteKey(piano, 14);
        Device.tap(activity.kanvaz, c4[0], c4[1]);
        assertFalse(Device.played(activity, R.raw.s060));
        assertEquals(0, activity.globalcounter);

        float[] e4 = Device.whiteKey(piano, 16);
        // Pressing the marked key plays its sample and sets greenRectWhite. The counter advances
        // only on release, to 1.
        Device.touch(activity.kanvaz, MotionEvent.ACTION_DOWN, e4[0], e4[1]);
        assertTrue(Device.played(activity, R.raw.s064));
        assertNotNull(piano.greenRectWhite);
        Device.touch(activity.kanvaz, MotionEvent.ACTION_UP, e4[0], e4[1]);
        assertEquals(1, activity.globalcounter);

        Device.tap(activity.nextbtn);
        assertEquals(2, activity.globalcounter);
        Device.tap(activity.prevbtn);
        Device.tap(activity.prevbtn);
        Device.tap(activity.prevbtn);
        // Three taps on prev from note 2 end at 0, not at -1.
        assertEquals(0, activity.globalcounter);
    }
}
