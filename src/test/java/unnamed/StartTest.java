/*
 * Times the splash on a first start after a wipe. It checks that both record stores exist by the
 * time the language list shows, and that a later start keeps English.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    @After
    public void noErrors() {
        assertNoErrors();
    }


    @Test
    public void theSplashLoadsTheSavesThenAsksForALanguageOnlyOnTheFirstStart() throws Exception {
        start();
        wipeSaves();
        start();
        // Timing starts once start has seen the canvas shown, so the 900 ms floor covers the whole
        // of state 1.
        long started = System.currentTimeMillis();
        waitFor("the splash", new Check() {
            public boolean ok() throws Exception {
                return integer("state") == 1;
            }
        });
        waitFor("the language list", new Check() {
            public boolean ok() throws Exception {
                return integer("state") != 1;
            }
        });
        assertTrue("the logo shows for about a second", System.currentTimeMillis() - started >= 900);
        waitForState(2);
        List<String> stores = Arrays.asList(RecordStore.listRecordStores());
        assertTrue(stores.contains("CHESSE_Config") && stores.contains("CheeseGameplay"));

        press(FIRE);
        waitForState(3);
        // The restart reaches state 3 with no key pressed, and the English choice is read back
        // from the saves.
        start();
        waitForState(3);
        assertEquals(0, integer("languageIndex"));
    }
}
