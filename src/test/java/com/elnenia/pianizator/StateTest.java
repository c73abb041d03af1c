/*
 * Covers what a restart keeps: each test changes state on one activity, ends it through the
 * controller with pause, stop and destroy, then starts a new one and compares. The first test
 * covers the melody and part, favourites, the recent list, options and language. The second covers
 * favourite ids stored side by side.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J20: what the app remembers from one start to the next. */
@RunWith(RobolectricTestRunner.class)
public class StateTest {
    @Test
    public void settingsMelodyAndListsComeBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The favourite is added before the part changes, so the saved list holds the SEVEN_PARTS
        // id.
        MainActivity activity = Device.start(controller, PartsTest.SEVEN_PARTS);
        Device.tap(activity.blovedbtn);
        Device.tap(activity.songName);
        // songName opens the parts grid. x at 2.5 cells is the centre of the third cell, which
        // later shows as "[3/7]".
        Device.tap(activity.sib_wrapper2, activity.pieces.cellSize * 2.5f, activity.pieces.cellSize / 2);
        Device.idleFor(100);
        Device.idleUntil(() -> activity.melody.izMelodyLoaded);
        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_loop);
        Device.tap(activity.nastr_step);
        Device.tap(activity.nastr_stan);
        // One tap on nastr_notes leaves keysHelpMode at 1.
        Device.tap(activity.nastr_notes);
        Device.tap(activity.nastr_wrapper);
        SettingsTest.openSettings(activity);
        Device.tap(activity.set_lang3);
        // The recent list is copied before destroy, and only its prefix is compared, because the
        // new start may add its own entries after it.
        List<String> recent = new ArrayList<>(activity.RecentIDNew);
        controller.pause().stop().destroy();

        MainActivity again = Device.start();
        assertEquals("[3/7]  Pierpont — Jingle Bells", again.songName.getText().toString());
        assertEquals(Arrays.asList(PartsTest.SEVEN_PARTS), again.beloved);
        assertEquals(recent, again.RecentIDNew.subList(0, recent.size()));
        assertTrue(again.izRepeat && again.izStep && again.izStan && again.izChina);
        assertEquals(1, again.keysHelpMode);
        assertEquals(R.drawable.ic_loop, Device.background(again.nastr_loop_icon));
        assertEquals(R.drawable.ic_step2, Device.background(again.nastr_step_icon));
        assertEquals(R.drawable.ic_stan, Device.background(again.nastr_stan_icon));
        // The loop label comes back in Chinese, since izChina was saved along with the options.
        assertEquals("循环", again.nastr_loop_txt.getText().toString());
    }

    @Test
    public void savedListsSurviveTheirSeparators() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = Device.start(controller);
        // Three ids are put straight into beloved. They must come back in the same order, each one
        // whole, after being saved and read again.
        activity.beloved.addAll(Arrays.asList("406", "4501", "9999"));
        List<String> recent = new ArrayList<>(activity.RecentIDNew);
        controller.pause().stop().destroy();

        MainActivity again = Device.start();
        assertEquals(Arrays.asList("406", "4501", "9999"), again.beloved);
        assertEquals(recent, again.RecentIDNew.subList(0, recent.size()));
    }
}
