/*
 * Opens the settings panel from the playlist and checks the language buttons, the about panel,
 * copying the address and the rows that start links. English and Chinese switch the texts in
 * place. Russian, and leaving Russian, asks for confirmation first, and on yes the activity is
 * recreated through the controller. Links are checked through the data string of the next intent
 * that was started.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J19: the settings panel: languages, the about panel, the address and the links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Settings are opened from inside the playlist, so the playlist is opened first.
     */
    static void openSettings(MainActivity activity) {
        PlaylistTest.openPlaylist(activity);
        Device.tap(activity.setbtn);
    }

    /** Whether the language button is marked as the current one: black behind white text. */
    static boolean marked(MainActivity activity, TextView language) {
        // The cast assumes the button background is a ColorDrawable, and a different drawable
        // would throw ClassCastException.
        return ((ColorDrawable) language.getBackground()).getColor() == activity.getResources().getColor(R.color.black);
    }

    @Test
    public void englishAndChineseSwitchInPlace() {
        MainActivity activity = Device.start();
        openSettings(activity);
        assertEquals(View.VISIBLE, activity.set_wrapper.getVisibility());
        // English is marked when the app starts.
        assertTrue(marked(activity, activity.set_lang1));

        // Chinese applies at once: the texts change, and no confirmation panel is shown.
        Device.tap(activity.set_lang3);
        assertEquals("全部音乐", activity.sidebar_all.getText().toString());
        assertEquals("音色：1号库", activity.nastr_bank_txt.getText().toString());
        assertTrue(marked(activity, activity.set_lang3));
        assertEquals(View.GONE, activity.conf_wrapper.getVisibility());
        Device.tap(activity.set_lang1);
        assertEquals("All music", activity.sidebar_all.getText().toString());
    }

    @Test
    public void russianIsAskedForAndRecreatesTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = Device.start(controller);
        Device.tap(activity.blovedbtn);
        openSettings(activity);

        Device.tap(activity.set_lang2);
        assertEquals(View.VISIBLE, activity.conf_wrapper.getVisibility());
        // Cancel hides the confirmation and leaves the settings panel open.
        Device.tap(activity.conf_cancel);
        assertEquals(View.GONE, activity.conf_wrapper.getVisibility());
        assertEquals(View.VISIBLE, activity.set_wrapper.getVisibility());

        Device.tap(activity.set_lang2);
        // tapToRecreate returns the new activity that was built after conf_yes, and the old
        // reference is no longer used.
        MainActivity russian = Device.tapToRecreate(controller, activity.conf_yes);
        assertTrue(russian.izRussian);
        assertEquals("Вся музыка", russian.sidebar_all.getText().toString());
        assertEquals(View.VISIBLE, russian.bukvaz_rus.getVisibility());
        assertTrue(russian.beloved.isEmpty());

        openSettings(russian);
        // set_card is shown in Russian and starts a link when tapped.
        assertEquals(View.VISIBLE, russian.set_card.getVisibility());
        Device.tap(russian.set_card);
        assertEquals("https://music.example/index.php?page=donate", shadowOf(russian).getNextStartedActivity().getDataString());
        // Tapping the language that is already current asks nothing.
        Device.tap(russian.set_lang2);
        assertEquals(View.GONE, russian.conf_wrapper.getVisibility());
        // Leaving Russian for Chinese also asks for confirmation and recreates the activity.
        Device.tap(russian.set_lang3);
        assertEquals(View.VISIBLE, russian.conf_wrapper.getVisibility());
        MainActivity chinese = Device.tapToRecreate(controller, russian.conf_yes);
        assertTrue(chinese.izChina);
        assertEquals("全部音乐", chinese.sidebar_all.getText().toString());
    }

    @Test
    public void theRowsOpenAboutCopyTheAddressAndStartLinks() {
        MainActivity activity = Device.start();
        openSettings(activity);
        Device.tap(activity.set_help);
        assertEquals(View.VISIBLE, activity.about_menu.getVisibility());
        // The about panel replaces the settings panel, and a tap on overlay3 closes it.
        assertEquals(View.GONE, activity.set_wrapper.getVisibility());
        Device.tap(activity.overlay3);
        assertEquals(View.GONE, activity.about_menu.getVisibility());

        // After the about panel is closed, setbtn reopens the settings directly.
        Device.tap(activity.setbtn);
        Device.tap(activity.set_mylo);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the address, and a toast confirms the copy.
        assertEquals("contact@music.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied", ShadowToast.getTextOfLatestToast());

        // rows and links are parallel arrays. getNextStartedActivity takes one intent per call, so
        // each tap must be checked before the next one.
        View[] rows = {activity.set_down, activity.set_telega, activity.set_donate, activity.set_grand,
                activity.set_demo, activity.set_pia22};
        String[] links = {"https://music.example/", "https://t.me/example_news",
                "market://details?id=com.example.goldapp", "market://details?id=com.example.grandapp",
                "market://details?id=com.example.granddemo", "market://details?id=com.example.englishapp"};
        for (int i = 0; i < rows.length; i++) {
            Device.tap(rows[i]);
            assertEquals(links[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }
}
