/*
 * Checks the part grid that a tap on the title opens, using the grid's cellSize to aim at cells. A
 * melody with 7 parts gives a grid of 2 rows of 4 with an empty last slot, so one tap picks a real
 * part and another picks the empty slot.
 */
package com.elnenia.pianizator;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: the part grid under the title loads the part that is tapped. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    // Jingle Bells has 7 parts: a grid of 2 rows of 4 cells, the last row one short.
    static final String SEVEN_PARTS = "4501";

    @Test
    public void aTappedCellLoadsItsPart() {
        MainActivity activity = Device.start(SEVEN_PARTS);
        // Taps are placed at cell centres: 1.5 cells means the middle of the second column or row.
        float cell = activity.pieces.cellSize;

        Device.tap(activity.songName);
        assertEquals(View.VISIBLE, activity.sib_list.getVisibility());
        // Column 1 of row 1 is cell 1 * 4 + 1 = 5, so part 6 of 7 should load and the list should
        // close.
        Device.tap(activity.sib_wrapper2, cell * 1.5f, cell * 1.5f);
        Device.idleFor(100);
        Device.idleUntil(() -> activity.melody.izMelodyLoaded);

        assertEquals(View.GONE, activity.sib_list.getVisibility());
        assertEquals("[6/7]  Pierpont — Jingle Bells", activity.songName.getText().toString());
        assertEquals(5, activity.LastMelodyPart);
        assertEquals(5, activity.pieces.aktive);

        // A tap on the title toggles the grid: the first opens it, the second closes it.
        Device.tap(activity.songName);
        assertEquals(View.VISIBLE, activity.sib_list.getVisibility());
        Device.tap(activity.songName);
        assertEquals(View.GONE, activity.sib_list.getVisibility());
    }

    @Test
    public void theEmptySlotAfterTheLastCellPicksNothing() {
        MainActivity activity = Device.start(SEVEN_PARTS);
        float cell = activity.pieces.cellSize;

        Device.tap(activity.songName);
        // Column 3 of row 1 is slot 7, past parts 0 to 6, so the first part stays loaded and the
        // grid stays open.
        Device.tap(activity.sib_wrapper2, cell * 3.5f, cell * 1.5f);
        Device.idleFor(200);
        Device.idleUntil(() -> activity.melody.izMelodyLoaded);

        assertEquals("[1/7]  Pierpont — Jingle Bells", activity.songName.getText().toString());
        assertEquals(0, activity.LastMelodyPart);
        assertEquals(View.VISIBLE, activity.sib_list.getVisibility());
    }
}
