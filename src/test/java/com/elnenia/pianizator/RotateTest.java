/*
 * Checks the rotate entry of the options panel: a tap flips from landscape to reverse landscape,
 * the choice outlives the activity, and a second tap flips back.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J11: rotate flips landscape and reverse landscape, and the choice survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class RotateTest {
    @Test
    public void rotateFlipsAndIsKept() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = Device.start(controller);
        // nastrbtn opens the options panel, and nastr_rotate is the rotate entry inside it.
        Device.tap(activity.nastrbtn);
        Device.tap(activity.nastr_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // Destroying through the controller and then calling Device.start gives a new activity,
        // which must request the saved orientation before any tap.
        controller.pause().stop().destroy();

        MainActivity again = Device.start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, again.getRequestedOrientation());
        Device.tap(again.nastrbtn);
        Device.tap(again.nastr_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
    }
}
