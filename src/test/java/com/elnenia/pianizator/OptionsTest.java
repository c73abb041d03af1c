/*
 * Checks two settings reached from the options panel: a speed row, which sets the melody's unit
 * length and the tempo label, and the note-name mode, which cycles the eye icon and what
 * PianoCanvas draws. The drawn text is captured by drawing the canvas into a Canvas that records
 * drawText calls.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J8 and J10: the speed list and the note names, from the options panel. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    @Test
    public void aSpeedRowAppliesItsTempo() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_tempo);
        assertEquals(View.VISIBLE, activity.speed_list.getVisibility());
        assertEquals(R.drawable.menu_active, Device.background(activity.tempo));

        Device.tap(activity.tempo_minus5);
        // The melody is Ode to Joy at 120 bpm, so 50% is 60 bpm, and a quarter split into 4 units
        // gives 60000 / 60 / 4 = 250 ms per unit.
        assertEquals(60000f / 60f / 4f, activity.melody.kof, 0.01f);
        assertEquals(R.drawable.menu_active, Device.background(activity.tempo_minus5));
        assertEquals("Tempo 50%", activity.nastr_tempo_txt.getText().toString());

        Device.tap(activity.tempo_minus7);
        Device.tap(activity.overlay);
        assertEquals(View.GONE, activity.speed_list.getVisibility());
        // The time is read before the tap, because a tap's animations advance the clock and
        // idleUntilTime measures from this reading.
        long play = SystemClock.uptimeMillis();
        Device.tap(activity.pausebtn);
        // At the slower row the first note, 4 units long, should last about 4 s: the counter is
        // still 0 at 3900 ms and 1 at 4100 ms.
        Device.idleUntilTime(play + 3900);
        assertEquals(0, activity.globalcounter);
        Device.idleUntilTime(play + 4100);
        assertEquals(1, activity.globalcounter);
    }

    @Test
    public void noteNamesCycleOnKeysAndTimebar() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        Device.tap(activity.nastrbtn);

        // Each tap moves to the next mode: letter names such as E4, then syllable names such as
        // mi4, then numbers such as 30 with no letter names.
        Device.tap(activity.nastr_notes);
        assertEquals(R.drawable.ic_eye, Device.background(activity.nastr_notes_icon));
        assertTrue(drawnTexts(activity).contains("E4"));
        Device.tap(activity.nastr_notes);
        assertEquals(R.drawable.ic_eye3, Device.background(activity.nastr_notes_icon));
        assertTrue(drawnTexts(activity).contains("mi4"));
        Device.tap(activity.nastr_notes);
        assertEquals(R.drawable.ic_eye2, Device.background(activity.nastr_notes_icon));
        List<String> numbers = drawnTexts(activity);
        assertTrue(numbers.contains("30") && !numbers.contains("E4"));
    }

    /**
     * The 10 by 10 bitmap only backs the canvas; drawText is overridden to record each string and
     * draw nothing.
     */
    static List<String> drawnTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        activity.pianoCanvas.draw(canvas);
        return texts;
    }
}
