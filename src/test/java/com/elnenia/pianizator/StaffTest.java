/*
 * Turns on the staff display through the options panel and checks that touching or dragging over
 * the staves seeks to a note, that each note gets a tail value that fits its length, that touches
 * past either end clamp to the end notes, and that step mode moves the mark without sound. Note
 * positions come from the PianoCanvas lists stanX and stanY.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the melody as notes on two staves; touching or dragging over them plays from that note. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    /**
     * The options panel is opened with nastrbtn, staff is toggled with nastr_stan, and a tap on
     * nastr_wrapper closes the panel again.
     */
    static MainActivity startWithStaff() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_stan);
        Device.tap(activity.nastr_wrapper);
        return activity;
    }

    @Test
    public void aTouchOrADragOnTheStaffPlaysFromThatNote() throws Exception {
        MainActivity activity = startWithStaff();
        PianoCanvas piano = activity.pianoCanvas;
        assertTrue(activity.izStan);
        assertEquals(R.drawable.ic_stan, Device.background(activity.nastr_stan_icon));
        // With the staff shown, OptionsTest.drawnTexts finds no text drawn.
        assertTrue(OptionsTest.drawnTexts(activity).isEmpty());

        // A tap on note 3 seeks there and plays its sample, s067.
        Device.tap(activity.kanvaz, piano.stanX.get(3), piano.stanY.get(3));
        assertEquals(3, activity.globalcounter);
        assertTrue(Device.played(activity, R.raw.s067));

        // The drag keeps y fixed and moves along x from note 5 to note 9, so seeking follows the
        // horizontal position.
        float y = piano.stanY.get(5);
        Device.touch(activity.kanvaz, MotionEvent.ACTION_DOWN, piano.stanX.get(5), y);
        Device.touch(activity.kanvaz, MotionEvent.ACTION_MOVE, piano.stanX.get(9), y);
        assertEquals(9, activity.globalcounter);
        Device.touch(activity.kanvaz, MotionEvent.ACTION_UP, piano.stanX.get(9), y);
    }

    @Test
    public void eachNoteTakesTheShapeOfItsLength() {
        PianoCanvas piano = startWithStaff().pianoCanvas;
        // Ode to Joy at bpm 120: notes 12 to 14 last 180, 60 and 240, a dotted quarter, an eighth
        // and a half note.
        assertEquals(4, (int) piano.hvosty.get(12));
        assertEquals(8, (int) piano.hvosty.get(13));
        assertEquals(2, (int) piano.hvosty.get(14));
    }

    @Test
    public void touchesPastEitherEndPickTheEndNotes() {
        MainActivity activity = startWithStaff();
        PianoCanvas piano = activity.pianoCanvas;
        int last = activity.melody.melodyLenght - 1;

        // A tap at the right edge gives the last note and a tap at x = 1 gives the first, at the
        // same y.
        Device.tap(activity.kanvaz, piano.getWidth() - 1, piano.stanY.get(0));
        assertEquals(last, activity.globalcounter);
        Device.tap(activity.kanvaz, 1, piano.stanY.get(0));
        assertEquals(0, activity.globalcounter);
    }

    @Test
    public void inStepModeATouchMovesTheMarkWithoutPlaying() throws Exception {
        MainActivity activity = startWithStaff();
        PianoCanvas piano = activity.pianoCanvas;
        // Step mode is switched on as well. A tap on note 4 then moves both globalcounter and the
        // canvas mark, with no sound.
        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_step);
        Device.tap(activity.nastr_wrapper);

        Device.tap(activity.kanvaz, piano.stanX.get(4), piano.stanY.get(4));
        assertEquals(4, activity.globalcounter);
        assertEquals(4, piano.counter);
        assertFalse(Device.played(activity, R.raw.s065));
    }
}
