/*
 * Opens the search panel from the playlist, types on the app's own keyboard Klava by tapping key
 * centres on the klaffa view, then runs the search and reads the rows. The type helper works from
 * Klava's rows and key sizes, so it holds as long as those match the drawn layout.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J17: typing on the on-screen keyboard and searching titles and artists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static MainActivity openSearch() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        PlaylistTest.openPlaylist(activity);
        Device.tap(activity.search_btn);
        // A short 20 ms idle after opening the panel, before any key is tapped.
        Device.idleFor(20);
        return activity;
    }

    /** Taps each key on Klava, as labelled. */
    static void type(MainActivity activity, String... keys) {
        Klava klava = activity.klava;
        for (String key : keys) {
            // Every row is searched, so a label that appears in more than one row is tapped once
            // in each of those rows.
            for (int r = 0; r < klava.rows.length; r++) {
                int k = Arrays.asList(klava.rows[r]).indexOf(key);
                if (k >= 0) {
                    float w = klava.keyWidth(klava.rows[r]);
                    // The tap lands at the centre of key k in row r. For example, with rowStart 10
                    // and width 40, k = 2 gives x = 10 + 2.5 × 40 = 110, and y is 1.5 key heights
                    // in row 1.
                    Device.tap(activity.klaffa, klava.rowStart(klava.rows[r]) + (k + 0.5f) * w, (r + 0.5f) * klava.keyHeight());
                }
            }
        }
    }

    @Test
    public void typedTextFindsTitlesAndArtists() {
        MainActivity activity = openSearch();
        assertEquals(View.VISIBLE, activity.search_frame.getVisibility());

        type(activity, "j", "o", "x", Klava.DELETE, "y");
        // The x is removed by DELETE, and the field shows the typed text followed by a trailing
        // "_".
        assertEquals("joy_", activity.editText.getText().toString());
        Device.tap(activity.poisk_btn);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Beethoven  —  Ode to Joy  (2)"), Device.rows(activity.lvSimple));

        Device.tap(activity.clearpoisk_btn);
        // Clearing leaves only the "_" marker.
        assertEquals("_", activity.editText.getText().toString());
        type(activity, "b", "a", "c", "h");
        Device.tap(activity.poisk_btn);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Bach  —  Minuet in G major"), Device.rows(activity.lvSimple));
    }

    @Test
    public void theSearchIgnoresCaseAndRunsOfSpaces() {
        MainActivity activity = openSearch();
        // Lowercase input with a double space still finds "Ode to Joy".
        type(activity, "o", "d", "e", Klava.SPACE, Klava.SPACE, "t", "o");
        Device.tap(activity.poisk_btn);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Beethoven  —  Ode to Joy  (2)"), Device.rows(activity.lvSimple));
    }

    @Test
    public void anEmptySearchListsEverySong() {
        MainActivity activity = openSearch();
        Device.tap(activity.poisk_btn);
        Device.waitForList(activity);
        assertEquals(16, Device.rows(activity.lvSimple).size());
    }
}
