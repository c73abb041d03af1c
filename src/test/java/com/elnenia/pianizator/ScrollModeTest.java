/*
 * Switches the display mode with modebtn and checks how the keyboard moves and how touches on the
 * scroll of circles, which hold the notes, seek through the melody. Circle positions come from the
 * PianoCanvas lists circlesX and circlesY, which are indexed by note number.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: mode 1 shows the notes as a scroll rising over the keys; touching it seeks. */
@RunWith(RobolectricTestRunner.class)
public class ScrollModeTest {
    @Test
    public void modeOneScrollsTheMelodyOverTheKeys() throws Exception {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        PianoCanvas piano = activity.pianoCanvas;
        // The keyboard's top is recorded in mode 0 so it can be compared after the switch to mode
        // 1 and after the switch back.
        float pianoTop = piano.pianoY;

        Device.tap(activity.modebtn);
        assertEquals(1, activity.mode);
        assertTrue(piano.pianoY > pianoTop);
        assertEquals(View.GONE, activity.top_info.getVisibility());

        // Tapping the centre of circle 6 seeks to note 6 and plays its sample, s064.
        Device.tap(activity.kanvaz, piano.circlesX.get(6), piano.circlesY.get(6));
        assertEquals(6, activity.globalcounter);
        assertTrue(Device.played(activity, R.raw.s064));

        // The drag keeps x fixed and moves only in y, from circle 6 to circle 12, and
        // globalcounter follows the finger to 12.
        Device.touch(activity.kanvaz, MotionEvent.ACTION_DOWN, 10, piano.circlesY.get(6));
        Device.touch(activity.kanvaz, MotionEvent.ACTION_MOVE, 10, piano.circlesY.get(12));
        assertEquals(12, activity.globalcounter);
        Device.touch(activity.kanvaz, MotionEvent.ACTION_UP, 10, piano.circlesY.get(12));

        Device.tap(activity.modebtn);
        assertEquals(0, activity.mode);
        assertEquals(pianoTop, piano.pianoY, 0.01f);
    }

    @Test
    public void theScrollsEndsPickTheFirstAndTheLastNote() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        PianoCanvas piano = activity.pianoCanvas;
        Device.tap(activity.modebtn);

        // A tap at notesTop picks the last note and a tap at notesBottom picks the first, which
        // fits notes rising over the keys.
        Device.tap(activity.kanvaz, 10, piano.notesTop);
        assertEquals(activity.melody.melodyLenght - 1, activity.globalcounter);
        Device.tap(activity.kanvaz, 10, piano.notesBottom);
        assertEquals(0, activity.globalcounter);
    }

    @Test
    public void theCirclesFollowTheirSpacingBetweenTheBounds() {
        MainActivity activity = Device.start("9999");
        PianoCanvas piano = activity.pianoCanvas;
        Device.tap(activity.modebtn);

        // The 15 notes of the scale put shag / 2.2 between notesHeight / 36 and notesHeight / 32.
        assertEquals(piano.shag / 2.2f, piano.razm, 0.01f);
    }
}
