/*
 * Checks the panels that depend on how often the app has started, and the language chosen on a
 * first start. startAfter writes the start count and clears the novice flag in the shared
 * preferences before launching, so the activity reads those values when it is created. After each
 * one-off panel is dismissed, a second start from the same preferences checks that it does not
 * return. The language tests write no preferences and set only the device locale.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J21: the help panel on the 4th start, the alert after the 20th, and the first start's language. */
@RunWith(RobolectricTestRunner.class)
public class HelpAlertTest {
    /**
     * Preferences are committed before the controller starts the activity, so its first read
     * already sees them; for example startAfter(3) stores a count of 3, and the test then expects
     * the help panel of the 4th start.
     */
    static MainActivity startAfter(int starts, ActivityController<MainActivity> controller) {
        Device.prefs().edit().putInt("ABSZAPUSKI", starts).putBoolean("izNovice", false).commit();
        return Device.start(controller);
    }

    static MainActivity startAfter(int starts) {
        return startAfter(starts, Robolectric.buildActivity(MainActivity.class));
    }

    @Test
    public void theFourthStartOffersHelp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = startAfter(3, controller);
        assertEquals(View.VISIBLE, activity.help_wrapper.getVisibility());
        Device.tap(activity.help2);
        assertEquals(View.GONE, activity.help_wrapper.getVisibility());
        // The help button should also start an intent whose data is the store page.
        assertEquals("market://details?id=com.example.mainapp", shadowOf(activity).getNextStartedActivity().getDataString());

        // The first activity is torn down fully before a fresh one starts from the same
        // preferences, which should no longer show the help panel.
        controller.pause().stop().destroy();
        assertEquals(View.GONE, Device.start().help_wrapper.getVisibility());
    }

    @Test
    public void theHelpBackdropClosesIt() {
        MainActivity activity = startAfter(3);
        // A tap at (5, 5) falls on the backdrop rather than a button.
        Device.tap(activity.help_wrapper, 5, 5);
        assertEquals(View.GONE, activity.help_wrapper.getVisibility());
    }

    @Test
    public void theTwentyFirstStartAlertsOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = startAfter(20, controller);
        assertEquals(View.VISIBLE, activity.alert_wrapper.getVisibility());
        Device.tap(activity.alert2);
        // 150 ms of looper time pass before the alert's visibility is checked.
        Device.idleFor(150);
        assertEquals(View.GONE, activity.alert_wrapper.getVisibility());
        assertEquals("https://music.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause().stop().destroy();
        assertEquals(View.GONE, Device.start().alert_wrapper.getVisibility());
    }

    @Test
    public void backClosesTheAlert() {
        MainActivity activity = startAfter(20);
        // Back while the alert is showing should close only the alert, not open the exit panel.
        BankExitTest.pressBack(activity);
        assertEquals(View.GONE, activity.alert_wrapper.getVisibility());
        assertEquals(View.GONE, activity.exit_wrapper.getVisibility());
    }

    /**
     * The locale qualifier is the only input here; no count is stored, so this is a first start.
     */
    @Test
    @Config(qualifiers = "ru")
    public void aFirstStartInRussianPicksRussian() {
        MainActivity activity = Device.start();
        assertTrue(activity.izRussian);
        assertEquals("Вся музыка", activity.sidebar_all.getText().toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aFirstStartInChinesePicksChinese() {
        MainActivity activity = Device.start();
        assertTrue(activity.izChina);
        assertEquals("全部音乐", activity.sidebar_all.getText().toString());
    }
}
