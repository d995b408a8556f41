/*
 * Stores times through the game's own exit and reads them back after a restart. It checks that
 * each mode's times return to their own cells, that the unlocks are worked out from them, and that
 * a save the record store can't hold leaves the game running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class ProgressTest {

    @After
    public void noErrors() {
        assertNoErrors();
    }


    private static void exitAndRestart() throws Exception {
        // UP wraps to Exit, the first FIRE opens the exit question and the second confirms it. The
        // restart then answers the sound question with no and enters the game menu.
        press(UP);
        press(FIRE);
        press(FIRE);
        waitForEnd();
        start();
        waitForState(3);
        press(RIGHT_SOFT);
        waitForState(4);
        press(FIRE);
        waitForState(5);
    }

    @Test
    public void savedTimesComeBackInTheirOwnCellsWithTheUnlocksTheyEarn() throws Exception {
        toGameMenu();
        // Settings, then Clear progress confirmed with LEFT_SOFT, so every time starts from zero
        // before the seeding below.
        press(DOWN);
        press(FIRE);
        press(DOWN, 2);
        press(FIRE);
        press(LEFT_SOFT);
        press(RIGHT_SOFT);

        int[][] times = new int[3][25];
        times[0][24] = 7;
        // Task's times add up to 25 + 24 × 24 = 601; setting cell 0 to 24 later makes 600.
        for (int i = 0; i < 25; i++) times[1][i] = 24;
        times[1][0] = 25;
        times[2][13] = 3;
        for (int mode = 0; mode < 3; mode++) System.arraycopy(times[mode], 0, progress()[mode], 0, 25);
        exitAndRestart();
        assertArrayEquals(times, progress());
        assertTrue("the last endless cell opens task", bool("levelOneUnlocked"));
        assertFalse("601 s of task is too slow for matrix", bool("levelTwoUnlocked"));

        progress()[1][0] = 24;
        times[1][0] = 24;
        exitAndRestart();
        assertArrayEquals(times, progress());
        assertTrue("600 s of task opens matrix", bool("levelTwoUnlocked"));
    }

    @Test
    public void aSaveOnAFullPhoneFailsAndTheGameGoesOn() throws Exception {
        toGameMenu();
        Common host = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager phone = host.getRecordStoreManager();
        host.setRecordStoreManager(new MemoryRecordStoreManager() {
            // Every store reports no room, so the save that follows Clear progress can't be
            // written.
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        });
        try {
            press(DOWN);
            press(FIRE);
            press(DOWN, 2);
            press(FIRE);
            press(LEFT_SOFT);
            assertEquals(-1, integer("popupType"));
            press(RIGHT_SOFT);
            assertEquals(1, menuType());
        } finally {
            // The host lasts for the whole JVM, so the phone's own manager is put back for the
            // tests that follow.
            host.setRecordStoreManager(phone);
        }
    }
}
