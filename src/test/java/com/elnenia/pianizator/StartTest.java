/*
 * Starts the app the way the launcher would and checks that the loader is gone, that both status
 * lines are done and that a start melody is loaded. It also checks the fallback for an unknown
 * melody id, and that an old database file on disk is replaced.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.Arrays;

/** J1: the launcher starts the app; once sounds, layout and melody are ready the loader goes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsSoundsLayoutAndAStartMelody() {
        MainActivity activity = Device.start();

        // uberloader is hidden only once loading has finished.
        assertEquals(View.GONE, activity.uberloader.getVisibility());
        assertTrue(activity.sounds_ok.getText().toString().endsWith("ок"));
        assertTrue(activity.melody_ok.getText().toString().endsWith("ок"));
        // With no id given, the start melody is one of these ten ids.
        assertTrue(Arrays.asList("4266", "1537", "1787", "970", "1722", "2739", "3082", "406", "3414", "4466")
                .contains(activity.LastMelodyID2));
        String artist = activity.melody.artist;
        String title = activity.songName.getText().toString();
        // The title must read "[1/n]", then the melody's own artist, a dash and a title. The title
        // string is the assertion message.
        assertTrue(title, title.matches("\\[1/\\d+]  " + artist + " — .+"));
    }

    @Test
    public void aMelodyThatIsGoneFallsBackToTheScale() {
        // "12345" is not a known melody, so the app loads the scale exercise, which has one part.
        MainActivity activity = Device.start("12345");
        assertEquals("[1/1]  Exercises — C major scale", activity.songName.getText().toString());
    }

    @Test
    public void anOlderInstalledDatabaseIsReplaced() {
        // A database with a bare melodies table is created at the app's own database path before
        // the start. The app must still load ODE with its full title, so it has to have replaced
        // that file.
        File installed = RuntimeEnvironment.getApplication().getDatabasePath("melodies.db");
        installed.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(installed, null);
        old.execSQL("CREATE TABLE melodies (id INTEGER)");
        old.close();

        MainActivity activity = Device.start(PlaybackTest.ODE);
        assertEquals("[1/2]  Beethoven — Ode to Joy", activity.songName.getText().toString());
    }
}
