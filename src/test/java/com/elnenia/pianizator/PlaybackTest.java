/*
 * Plays Ode to Joy, part 1, and checks the counter, the keys and timebar that PianoCanvas lights,
 * and the play and pause icons. Timing works out from the melody's 125 ms units: a quarter is 500
 * ms, so the looper time each test runs maps to a known note. Device.played joins the sound
 * threads before asking the sound pool what it played.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3, J4, J9: playing the loaded melody, seeking on the timebar, and what its end does. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    // Ode to Joy, part 1: 30 notes at 120 bpm, a quarter (4 units of 125 ms) each at the start.
    static final String ODE = "4266";

    @Test
    public void playPausesStopsAndSteps() throws Exception {
        MainActivity activity = Device.start(ODE);
        PianoCanvas piano = activity.pianoCanvas;

        // Within 20 ms of play the first note should sound, the button should show pause, and note
        // 0 should be lit on the timebar and on one white key.
        Device.tap(activity.pausebtn);
        Device.idleFor(20);
        assertTrue(Device.played(activity, R.raw.s064));
        assertEquals(R.drawable.ic_pause, Device.background(activity.pausebtn));
        assertEquals(0, piano.counter);
        assertEquals(piano.timebar[0], piano.aktivTimebar);
        assertEquals(1, piano.whitesBlue.size());

        // Two quarters of 500 ms each fit in 1000 ms, so the counter should have reached 2.
        Device.idleFor(1000);
        assertEquals(2, activity.globalcounter);
        assertTrue(Device.played(activity, R.raw.s065));
        assertEquals(piano.timebar[2], piano.aktivTimebar);

        // While paused the counter must stay at 2 however long the looper runs.
        Device.tap(activity.pausebtn);
        Device.idleFor(2000);
        assertEquals(2, activity.globalcounter);
        assertEquals(R.drawable.ic_play, Device.background(activity.pausebtn));

        // Stop returns to note 0; the first next after a stop stays on 0 and only the second moves
        // to 1.
        Device.tap(activity.playstopbtn);
        assertEquals(0, activity.globalcounter);
        Device.tap(activity.nextbtn);
        assertEquals(0, activity.globalcounter);
        Device.tap(activity.nextbtn);
        assertEquals(1, activity.globalcounter);
    }

    @Test
    public void nextAndPrevWrapAtTheEnds() {
        MainActivity activity = Device.start(ODE);
        // prev from note 0 should wrap to the last note, and next from there should wrap back to
        // 0.
        int last = activity.melody.melodyLenght - 1;

        Device.tap(activity.prevbtn);
        assertEquals(last, activity.globalcounter);
        Device.tap(activity.nextbtn);
        assertEquals(0, activity.globalcounter);
    }

    @Test
    public void aTimebarCellPlaysItsNote() throws Exception {
        MainActivity activity = Device.start(ODE);
        PianoCanvas piano = activity.pianoCanvas;

        // A tap on a timebar cell seeks to its note and plays it at once.
        Device.tap(activity.kanvaz, piano.timebar[3].centerX(), piano.timebar[3].centerY());
        Device.idleFor(20);
        assertEquals(3, activity.globalcounter);
        assertTrue(Device.played(activity, R.raw.s067));
        assertEquals(piano.timebar[3], piano.aktivTimebar);
    }

    @Test
    public void theEndStopsWithoutLoopAndRestartsWithIt() {
        MainActivity activity = Device.start(ODE);
        PianoCanvas piano = activity.pianoCanvas;
        int last = activity.melody.melodyLenght - 1;

        // Playing and then seeking to the last note makes the end come within one note.
        Device.tap(activity.pausebtn);
        Device.tap(activity.kanvaz, piano.timebar[last].centerX(), piano.timebar[last].centerY());
        // Without loop, 1500 ms after that the melody should have stopped on the last note with
        // the play icon back.
        Device.idleFor(1500);
        assertFalse(activity.melody.izPlayMelody);
        assertEquals(R.drawable.ic_play, Device.background(activity.pausebtn));
        assertEquals(last, activity.globalcounter);

        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_loop);
        assertEquals(R.drawable.ic_loop, Device.background(activity.nastr_loop_icon));
        // This tap on the options backdrop closes the panel before play is pressed again.
        Device.tap(activity.nastr_wrapper);
        Device.tap(activity.pausebtn);
        Device.tap(activity.kanvaz, piano.timebar[last].centerX(), piano.timebar[last].centerY());
        // With loop on, 1100 ms after the seek playback should still be running and should have
        // wrapped to note 0.
        Device.idleFor(1100);
        assertTrue(activity.melody.izPlayMelody);
        assertEquals(0, activity.globalcounter);
    }
}
