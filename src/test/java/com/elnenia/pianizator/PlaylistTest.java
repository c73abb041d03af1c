/*
 * Drives the playlist the way a user would, with the Device helpers: each test starts MainActivity
 * on the ODE melody, opens the playlist, taps sidebar filters, menu rows, letter cells or list
 * rows, and then reads back the rows, counters and visibilities. Rows read as artist, a spaced
 * dash, the title and, for melodies with more than one part, the part count in brackets. The
 * favourites test also ends the activity through its controller and starts a new one, to check
 * that the list is remembered.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J14, J16, J18: favourites, the playlist's lists and filters, and the random pick. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Every test opens the playlist through this helper, so rows are read only after
     * Device.waitForList has returned.
     */
    static void openPlaylist(MainActivity activity) {
        Device.tap(activity.playlist_btn);
        Device.waitForList(activity);
    }

    @Test
    public void aFavouriteIsAddedRemovedAndKept() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = Device.start(controller, PlaybackTest.ODE);

        // The same button toggles: the first tap adds the melody and shows ic_my, and the second
        // removes it and shows ic_my2. Each change also shows its own toast.
        Device.tap(activity.blovedbtn);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_my, Device.background(activity.blovedbtn));
        Device.tap(activity.blovedbtn);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_my2, Device.background(activity.blovedbtn));
        openPlaylist(activity);
        // No favourite is left at this point, so opening the favourites list shows favour_helper.
        Device.tap(activity.sidebar_my);
        Device.waitForList(activity);
        assertEquals(View.VISIBLE, activity.favour_helper.getVisibility());
        Device.tap(activity.playlist_btn);

        // The melody is added again, and then pause, stop and destroy run in lifecycle order
        // before a plain Device.start, so the button state and the list must both be restored from
        // saved state.
        Device.tap(activity.blovedbtn);
        controller.pause().stop().destroy();
        MainActivity again = Device.start();
        assertEquals(R.drawable.ic_my, Device.background(again.blovedbtn));
        openPlaylist(again);
        // After the restart the playlist opens on the favourites and holds only the one saved
        // melody.
        assertEquals(Arrays.asList("Beethoven  —  Ode to Joy  (2)"), Device.rows(again.lvSimple));
    }

    @Test
    public void allArtistsOpenTheirSongsAndASongLoads() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);
        assertEquals(View.VISIBLE, activity.jb_list.getVisibility());
        List<String> artists = Device.rows(activity.lvSimpleArt);
        // There are 13 artist rows, and sidebar_counter0 shows the same count as text.
        assertEquals(13, artists.size());
        assertEquals("13", activity.sidebar_counter0.getText().toString());

        // The row index is looked up by name, so the test holds whatever order the artists are
        // listed in.
        Device.tapRow(activity.lvSimpleArt, artists.indexOf("Beethoven"));
        Device.waitForList(activity);
        assertEquals("<-- Beethoven", activity.sidebar_all.getText().toString());
        assertEquals(Arrays.asList("Beethoven  —  Für Elise  (2)", "Beethoven  —  Ode to Joy  (2)"),
                Device.rows(activity.lvSimple));
        assertEquals(View.VISIBLE, activity.sidebar_counter0.getVisibility());
        assertEquals("2", activity.sidebar_counter0.getText().toString());

        Device.tapRow(activity.lvSimple, 0);
        Device.idleUntil(() -> activity.melody.izMelodyLoaded);
        // The row shows "(2)" and the title shows "[1/2]": a loaded melody starts at its first
        // part out of the part count.
        assertEquals("[1/2]  Beethoven — Für Elise", activity.songName.getText().toString());
        // Loading a melody closes both the playlist and overlay2.
        assertEquals(View.GONE, activity.jb_list.getVisibility());
        assertEquals(View.GONE, activity.overlay2.getVisibility());
    }

    @Test
    public void eachFilterListsItsSongs() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);

        Device.tap(activity.sidebar_band);
        Device.waitForList(activity);
        // The band filter takes its label from the artist of the current melody, which is
        // Beethoven for ODE, and counts 2 songs.
        assertEquals("Beethoven", activity.sidebar_band.getText().toString());
        assertEquals("2", activity.sidebar_counter12.getText().toString());

        Device.tap(activity.sidebar_genre);
        Device.tap(activity.styles18);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("American folk  —  When the Saints Go Marching In",
                "Joplin  —  The Entertainer  (2)"), Device.rows(activity.lvSimple));
        assertEquals("2", activity.sidebar_counter2.getText().toString());
        // genres_menu is only checked after a 150 ms idle, once the pick from it has been made.
        Device.idleFor(150);
        assertEquals(View.GONE, activity.genres_menu.getVisibility());

        Device.tap(activity.sidebar_mood);
        Device.tap(activity.mood3);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Beethoven  —  Für Elise  (2)", "English folk  —  Greensleeves  (3)",
                "Tchaikovsky  —  Swan Lake"), Device.rows(activity.lvSimple));
        assertEquals("3", activity.sidebar_counter4.getText().toString());

        Device.tap(activity.sidebar_new);
        Device.waitForList(activity);
        List<String> newest = Device.rows(activity.lvSimple);
        // The newest list holds all 16 melodies, the same count that an empty search returns.
        assertEquals(16, newest.size());
        assertEquals("Exercises  —  C major scale", newest.get(0));
        assertEquals("Brahms  —  Lullaby", newest.get(15));
    }

    @Test
    public void theSizeFilterSplitsByParts() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);
        // Each pair holds a label, used as the assertion message, and the expected count. The
        // counts 8, 6, 1 and 1 add up to the 16 melodies.
        String[][] sizes = {{"skill0", "8"}, {"skill3", "6"}, {"skill2", "1"}, {"skill1", "1"}};
        View[] rows = {activity.skill0, activity.skill3, activity.skill2, activity.skill1};
        for (int i = 0; i < rows.length; i++) {
            Device.tap(activity.sidebar_skill);
            Device.tap(rows[i]);
            Device.waitForList(activity);
            Device.idleFor(150);
            assertEquals(sizes[i][0], sizes[i][1], activity.sidebar_counter3.getText().toString());
        }
        // The loop ends on skill1, whose only melody is the scale exercise with 12 parts.
        assertEquals(Arrays.asList("Exercises  —  Major scales  (12)"), Device.rows(activity.lvSimple));
        Device.tap(activity.sidebar_skill);
        Device.tap(activity.skill2);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Pierpont  —  Jingle Bells  (7)"), Device.rows(activity.lvSimple));
    }

    @Test
    public void theLetterGridClampsToItsEdges() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);
        // Taps land at (column + 0.5) and (row + 0.5) times this cell size, which is the centre of
        // a cell. For example, 1.5 and 0.5 is column 1, row 0.
        float cell = activity.getResources().getDimension(R.dimen.bukva_dummy);

        Device.tap(activity.sidebar_artist);
        Device.tap(activity.bukvaz_lat, cell * 1.5f, cell * 0.5f);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Bach  —  Minuet in G major", "Beethoven  —  Für Elise  (2)",
                "Beethoven  —  Ode to Joy  (2)", "Brahms  —  Lullaby"), Device.rows(activity.lvSimple));
        assertEquals("4", activity.sidebar_counter1.getText().toString());

        Device.idleFor(150);
        Device.tap(activity.sidebar_artist);
        // Negative coordinates are clamped to the first cell, which lists only the American folk
        // song.
        Device.tap(activity.bukvaz_lat, -5, -5);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("American folk  —  When the Saints Go Marching In"), Device.rows(activity.lvSimple));

        Device.idleFor(150);
        Device.tap(activity.sidebar_artist);
        // A tap 20 cells out is clamped to the last cell. The marker margins of 6 and 3 cells put
        // it at column 6, row 3, and that letter has no songs.
        Device.tap(activity.bukvaz_lat, cell * 20, cell * 20);
        Device.waitForList(activity);
        FrameLayout.LayoutParams marker = (FrameLayout.LayoutParams) activity.aktiv_lat.getLayoutParams();
        assertEquals(Math.round(cell * 6), marker.leftMargin);
        assertEquals(Math.round(cell * 3), marker.topMargin);
        assertTrue(Device.rows(activity.lvSimple).isEmpty());
    }

    /**
     * The ru qualifier loads the Russian resources, so the Cyrillic grid bukvaz_rus is used and
     * the rows show Russian names.
     */
    @Test
    @Config(qualifiers = "ru")
    public void theRussianGridHasNineColumns() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);
        float cell = activity.getResources().getDimension(R.dimen.bukva_dummy);

        Device.tap(activity.sidebar_artist);
        // This taps the centre of column 2, row 3.
        Device.tap(activity.bukvaz_rus, cell * 2.5f, cell * 3.5f);
        Device.waitForList(activity);
        assertEquals(Arrays.asList("Американская народная  —  Когда святые маршируют",
                "Английская народная  —  Зелёные рукава  (3)"), Device.rows(activity.lvSimple));
    }

    @Test
    public void recentSongsAreListedOnceNewestFirst() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);
        Device.tap(activity.sidebar_new);
        Device.waitForList(activity);
        // The first load picks the first row of the newest list, the scale. The second picks the
        // first row of the band filter for the scale's artist.
        Device.tapRow(activity.lvSimple, 0);
        Device.idleUntil(() -> activity.melody.izMelodyLoaded);
        openPlaylist(activity);
        Device.tap(activity.sidebar_band);
        Device.waitForList(activity);
        Device.tapRow(activity.lvSimple, 0);
        Device.idleUntil(() -> activity.melody.izMelodyLoaded);

        openPlaylist(activity);
        Device.tap(activity.sidebar_recent);
        // The scale appears only once at the head of the list, even though it was loaded twice,
        // and the start melody follows it.
        assertEquals(Arrays.asList("Exercises  —  C major scale", "Beethoven  —  Ode to Joy  (2)"),
                Device.rows(activity.lvSimple).subList(0, 2));
    }

    @Test
    public void randomLoadsAMelodyAndClosesThePlaylist() {
        MainActivity activity = Device.start(PlaybackTest.ODE);
        openPlaylist(activity);
        Device.tap(activity.randombtn);
        Device.idleFor(150);
        // The 150 ms idle comes first, then the wait goes on until the melody is both flagged as
        // loaded and has a positive length.
        Device.idleUntil(() -> activity.melody.izMelodyLoaded && activity.melody.melodyLenght > 0);
        assertEquals(View.GONE, activity.jb_list.getVisibility());
        assertTrue(activity.songName.getText().toString().startsWith("[1/"));
    }
}
