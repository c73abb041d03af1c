/*
 * Checks that touching kanvaz plays notes and highlights keys, using the key centres Device
 * computes from PianoCanvas. One test sends a single finger's down and up as separate events, to
 * see the highlight held between them. The other builds raw multi-pointer MotionEvents to hold two
 * keys at once and lift one.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: touching keys on kanvaz plays their sounds and highlights them until release. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    @Test
    public void aTouchedKeyPlaysAndLightsUntilReleased() {
        MainActivity activity = Device.start();
        PianoCanvas piano = activity.pianoCanvas;

        // Device.whiteKey aims below the black keys, so the touch can only hit the white key.
        float[] white = Device.whiteKey(piano, 0);
        // Only the down event is sent, so the sound must already have played and the key must stay
        // lit until the up.
        Device.touch(activity.kanvaz, MotionEvent.ACTION_DOWN, white[0], white[1]);
        assertTrue(shadowOf(activity.zvuki.mSoundPool).wasResourcePlayed(R.raw.s036));
        assertEquals(1, piano.whitesBlue.size());
        Device.touch(activity.kanvaz, MotionEvent.ACTION_UP, white[0], white[1]);
        assertEquals(0, piano.whitesBlue.size());

        float[] black = Device.blackKey(piano, 0);
        Device.tap(activity.kanvaz, black[0], black[1]);
        assertTrue(shadowOf(activity.zvuki.mSoundPool).wasResourcePlayed(R.raw.s037));
    }

    @Test
    public void twoFingersPlayTwoNotesAtOnce() {
        MainActivity activity = Device.start();
        PianoCanvas piano = activity.pianoCanvas;
        float[] c = Device.whiteKey(piano, 7);
        float[] g = Device.whiteKey(piano, 11);

        // A new PointerProperties has id 0, so only the second one needs an id.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = c[0];
        at[0].y = c[1];
        at[1].x = g[0];
        at[1].y = g[1];
        long now = SystemClock.uptimeMillis();
        // The first down carries a pointer count of 1, so only the first finger is reported; the
        // arguments after the coordinates are meta state 0, button state 0, precisions 1 and 1,
        // and device, edge flags, source and flags all 0.
        activity.kanvaz.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger's index, 1, is shifted into the action bits, and the pointer count
        // rises to 2.
        activity.kanvaz.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));

        assertTrue(shadowOf(activity.zvuki.mSoundPool).wasResourcePlayed(R.raw.s048));
        assertTrue(shadowOf(activity.zvuki.mSoundPool).wasResourcePlayed(R.raw.s055));
        assertEquals(2, piano.whitesBlue.size());

        // Lifting pointer index 1 releases the second key; the first finger is still down, so one
        // highlight remains.
        activity.kanvaz.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, piano.whitesBlue.size());
    }
}
