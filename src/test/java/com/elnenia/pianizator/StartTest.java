package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J1: the launcher starts the app; once sounds, layout and melody are ready the loader goes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsSoundsLayoutAndAStartMelody() {
        MainActivity activity = Device.start();

        assertEquals(View.GONE, activity.uberloader.getVisibility());
        assertTrue(activity.sounds_ok.getText().toString().endsWith("ок"));
        assertTrue(activity.melody_ok.getText().toString().endsWith("ок"));
        assertTrue(Arrays.asList("4266", "1537", "1787", "970", "1722", "2739", "3082", "406", "3414")
                .contains(activity.LastMelodyID2));
        String artist = activity.melody.artist;
        String title = activity.songName.getText().toString();
        assertTrue(title, title.matches("\\[1/\\d+]  " + artist + " — .+"));
    }
}
