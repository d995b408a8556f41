/*
 * Checks the menus before play: the language list and its saved choice, the sound question, the
 * game menu's three-item window, and the settings, info, website and exit items. It also checks
 * what a later start finds saved. Most tests begin with toGameMenu, which wipes the saves and
 * answers the first-start questions with English and no sound. A start without a wipe is how a
 * test sees what the last run stored.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.After;
import org.junit.Test;

public class MenuTest {

    @After
    public void noErrors() {
        assertNoErrors();
    }


    @Test
    public void theLanguageListWrapsAndItsChoiceIsLoadedAndKeptForTheNextStart() throws Exception {
        start();
        wipeSaves();
        start();
        waitForState(2);
        assertArrayEquals(new String[]{"English", "Español", "Français", "Italiano", "Português"}, menuLabels());
        // The list wraps both ways: UP from English selects the last item, 4, and DOWN from there
        // returns to 0.
        press(UP);
        assertEquals(4, menuSelection());
        press(DOWN);
        assertEquals(0, menuSelection());
        press(DOWN);
        press(FIRE);
        waitForState(3);
        assertEquals("¿Activar el sonido?", text(32));
        // With no wipe, the restart reaches state 3 with no key pressed, and the saved index 1
        // still selects the Spanish text.
        start();
        waitForState(3);
        assertEquals(1, integer("languageIndex"));
        assertEquals("Jugar", text(15));
    }

    @Test
    public void theSoundQuestionSetsTheFlagAndTheTitleQueuesTheMusic() throws Exception {
        toGameMenu();
        assertFalse(bool("soundEnabled"));
        // toGameMenu answered no. The new start puts up popup 3 again, and LEFT_SOFT there turns
        // sound on and loads track 0.
        start();
        waitForPopup(3);
        press(DOWN);
        press(LEFT_SOFT);
        waitForState(4);
        assertTrue(bool("soundEnabled"));
        assertTrue(trackLoaded(0));
        assertNotNull(game("splashImage"));
        press(FIRE);
        waitForState(5);
        assertEquals(1, menuType());
    }

    @Test
    public void theGameMenuShowsThreeItemsAtATimeAndScrollsAndWraps() throws Exception {
        toGameMenu();
        assertArrayEquals(new String[]{"Play", "Settings", "Info", "Visit website", "Exit"}, menuLabels());
        for (String image : new String[]{"baseImage", "cheeseSelectedImage", "cheeseUnselectedImage", "noseImage", "labelBackground"}) {
            assertNotNull(image, game(image));
        }
        Object[] fonts = (Object[]) gameClass("TextRenderer").getField("fonts").get(null);
        assertNotNull(member(fonts[0], "image"));
        assertNotNull(member(fonts[1], "image"));
        Object menu = game("menuCursor");
        // Five items show three at a time. DOWN to item 3 shifts the window to 1..3, DOWN past the
        // last wraps to 0 with the window at the top, and UP from 0 wraps to 4 with the window at
        // 2..4.
        assertEquals(3, member(menu, "visibleCount"));
        press(DOWN, 3);
        assertEquals(3, menuSelection());
        assertEquals(1, member(menu, "scrollOffset"));
        press(DOWN, 2);
        assertEquals(0, menuSelection());
        assertEquals(0, member(menu, "scrollOffset"));
        press(UP);
        assertEquals(4, menuSelection());
        assertEquals(2, member(menu, "scrollOffset"));
        // RIGHT_SOFT opens popup 0, the exit question; a second RIGHT_SOFT dismisses it and leaves
        // the game in the game menu.
        press(RIGHT_SOFT);
        assertEquals(0, integer("popupType"));
        press(RIGHT_SOFT);
        assertEquals(-1, integer("popupType"));
        assertEquals(5, integer("state"));
    }

    @Test
    public void settingsToggleSoundChangeLanguageAndClearProgress() throws Exception {
        toGameMenu();
        press(DOWN);
        press(FIRE);
        assertArrayEquals(new String[]{"Sound: No", "Language", "Clear progress"}, menuLabels());
        // Each FIRE on the first settings item flips soundEnabled, renames the item, and queues or
        // drops the music.
        press(FIRE);
        assertTrue(bool("soundEnabled"));
        assertEquals("Sound: Yes", menuLabels()[0]);
        assertTrue(musicQueued());
        press(FIRE);
        assertFalse(bool("soundEnabled"));
        assertEquals("Sound: No", menuLabels()[0]);
        assertFalse(musicQueued());

        progress()[0][0] = 42;
        progress()[1][3] = 42;
        // syncProgress(true) stores the times set in memory, so the clear below has saved values
        // to remove.
        gameClass("Game").getMethod("syncProgress", boolean.class).invoke(null, Boolean.TRUE);
        setGame("levelOneUnlocked", Boolean.TRUE);
        press(DOWN, 2);
        press(FIRE);
        assertEquals(4, integer("popupType"));
        // LEFT_SOFT confirms popup 4, which zeroes the times and locks task again.
        press(LEFT_SOFT);
        assertEquals(-1, integer("popupType"));
        assertEquals(0, progress()[0][0] + progress()[1][3]);
        assertFalse(bool("levelOneUnlocked"));

        // UP from Clear progress selects Language, which opens the language list (menuType 0).
        // Three DOWNs there pick Italiano, and the game menu comes back in Italian.
        press(UP);
        press(FIRE);
        assertEquals(0, menuType());
        press(DOWN, 3);
        press(FIRE);
        assertEquals(1, menuType());
        assertEquals("Gioca", menuLabels()[0]);
        // The restart shows that the clear was saved and not only made in memory.
        start();
        waitForState(3);
        assertEquals(0, progress()[0][0] + progress()[1][3]);
    }

    private static boolean musicQueued() throws Exception {
        // currentIndex is -1 while no track is queued.
        return ((Byte) gameClass("MidiPlayer").getField("currentIndex").get(null)).intValue() != -1;
    }

    @Test
    public void infoPopupsScrollTheirTextAndGoBackToTheInfoMenu() throws Exception {
        toGameMenu();
        press(DOWN, 2);
        press(FIRE);
        assertArrayEquals(new String[]{"Help", "About", "Credits"}, menuLabels());
        press(FIRE);
        assertEquals(5, integer("popupType"));
        Object box = game("popupBox");
        assertNotNull(game("popupImage"));
        // scrollY is taken before scrolling: DOWN lowers it as the text moves up, and UP puts it
        // back exactly.
        int top = ((Integer) member(box, "scrollY")).intValue();
        press(DOWN);
        assertTrue(((Integer) member(box, "scrollY")).intValue() < top);
        press(UP);
        assertEquals(top, member(box, "scrollY"));
        // RIGHT_SOFT returns to the info menu (menuType 4), where two DOWNs reach Credits and open
        // popup 1.
        press(RIGHT_SOFT);
        assertEquals(-1, integer("popupType"));
        assertEquals(4, menuType());
        press(DOWN, 2);
        press(FIRE);
        assertEquals(1, integer("popupType"));
    }

    @Test
    public void visitWebsiteAsksThenMakesThePlatformRequestAndEnds() throws Exception {
        toGameMenu();
        press(DOWN, 3);
        press(FIRE);
        assertEquals(2, integer("popupType"));
        // LEFT_SOFT accepts popup 2; the MIDlet then ends, which waitForEnd sees as the host's
        // launcher taking over.
        press(LEFT_SOFT);
        waitForEnd();
    }

    @Test
    public void exitAsksThenSavesAndEndsAndTheNextStartFindsTheSaves() throws Exception {
        toGameMenu();
        progress()[2][7] = 99;
        press(UP);
        // FIRE is held while popup 0 opens and released only after a DOWN, so the release lands
        // inside the popup; the full FIRE after it still confirms the exit.
        send("keyPressed", FIRE);
        waitForPopup(0);
        press(DOWN);
        send("keyReleased", FIRE);
        press(FIRE);
        waitForEnd();
        start();
        waitForState(3);
        // The restart finds the 99 set only in memory, so the exit saved it.
        assertEquals(0, integer("languageIndex"));
        assertEquals(99, progress()[2][7]);
    }
}
