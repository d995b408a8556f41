/*
 * Drives the game from a fresh game menu through the mode menu and the level grid into a level. It
 * checks the grid's cursor, loading, steps and doors, end-of-level messages, unlocks, saves, the
 * pause menu and the matrix mode's turned map. openGrid seeds a mode's times and unlock flags
 * before walking the menus. play and begin then load the selected cell and hand back the level
 * object once it reaches its state 1. walk, position and doorFrame read that object's fields by
 * reflection. Every step runs against the live MIDlet, so the helpers wait on frames or states
 * rather than returning at once.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import java.lang.reflect.Array;

import org.junit.After;
import org.junit.Test;

public class BoardTest {

    @After
    public void noErrors() {
        // Runs after every test, so an exception traced through the game's code, or a load-failure
        // message printed meanwhile, fails a test whose assertions all passed.
        assertNoErrors();
    }


    /** From a fresh game menu, with the first cells of the mode solved, opens the grid of that mode. */
    private static void openGrid(int mode, int solved) throws Exception {
        toGameMenu();
        // Each seeded cell gets the time 5, and the cursor then opens on cell n. With 7 solved
        // that is row 7 / 5 = 1, column 7 % 5 = 2, as the grid test asserts.
        for (int i = 0; i < solved; i++) progress()[mode][i] = 5;
        // The flags are set in memory only, so the mode menu offers the chosen mode; a Locked item
        // does nothing on FIRE, as the first test shows.
        setGame("levelOneUnlocked", Boolean.valueOf(mode > 0));
        setGame("levelTwoUnlocked", Boolean.valueOf(mode > 1));
        press(FIRE);
        // The first FIRE picks Play, and mode presses of DOWN move from Endless to the mode's item
        // before the FIRE that opens the grid.
        press(DOWN, mode);
        press(FIRE);
        waitForState(8);
    }

    /** Loads the selected cell, starts it and waits until the intro message has gone. */
    private static Object play() throws Exception {
        press(FIRE);
        // After these two FIREs the load test sees nextState 7 while StageLoader is still loading
        // the cell.
        press(FIRE);
        return begin();
    }

    private static Object begin() throws Exception {
        waitForLoaded();
        // This FIRE is sent only after StageLoader reports the load finished; until then the game
        // sits in state 0 with the scene held.
        press(FIRE);
        waitForState(7);
        // The level object is read once the game shows state 7, and is returned so callers can
        // query it directly.
        final Object level = game("puzzleScreen");
        waitFor("the intro message", new Check() {
            public boolean ok() throws Exception {
                return ((Integer) member(level, "state")).intValue() == 1;
            }
        });
        return level;
    }

    private static void waitForLoaded() throws Exception {
        waitFor("the level to load", new Check() {
            public boolean ok() throws Exception {
                // finishLoading is looked up through the running MIDlet's class loader, so the
                // call reaches the game's own StageLoader and not a copy loaded by the test JVM.
                return ((Boolean) gameClass("StageLoader").getMethod("finishLoading").invoke(null)).booleanValue();
            }
        });
    }

    private static void waitForMessageGone() throws Exception {
        waitFor("the message", new Check() {
            public boolean ok() throws Exception {
                // A null message means the banner shown at the goal, such as "Well done!", has
                // cleared; the end-of-level FIRE presses wait for it.
                return member(game("puzzleScreen"), "message") == null;
            }
        });
    }

    private static int[] position(Object level) throws Exception {
        // Cloned so the returned snapshot doesn't follow later changes to the level's own array.
        return ((int[]) member(level, "playerPos")).clone();
    }

    private static void walk(Object level, int... keys) throws Exception {
        for (int key : keys) {
            press(key);
            // Three frames after each key give the step and any door swing time to show before the
            // next key or check.
            frames(3);
        }
    }

    private static int doorFrame(Object level, int door) throws Exception {
        // Reads the frame of one door's animation; the tests see frame 2 on a door not yet pushed
        // and 0 once it has swung.
        return ((Integer) member(Array.get(member(level, "doorAnims"), door), "frame")).intValue();
    }

    /** Puts the mouse on the goal, as its last step would, once a second of play has passed. */
    private static void reachGoal(Object level) throws Exception {
        // The wait makes the time recorded at the goal nonzero; the task test's pattern "0:0[1-9]"
        // rejects 0:00.
        frames(13);
        // The goal array is cloned so the player position and the goal never share one array, and
        // a change to one can't move the other.
        setMember(level, "playerPos", ((int[]) member(level, "goalPos")).clone());
        frames(2);
    }

    private static void waitForLevelState(final Object level, final int s) throws Exception {
        waitFor("level state " + s, new Check() {
            public boolean ok() throws Exception {
                return ((Integer) member(level, "state")).intValue() == s;
            }
        });
    }

    @Test
    public void theModeMenuOpensTaskAndMatrixOnlyOnceUnlocked() throws Exception {
        toGameMenu();
        press(FIRE);
        // With nothing unlocked, the three items are Endless and two Locked ones.
        assertArrayEquals(new String[]{"Endless", "Locked", "Locked"}, menuLabels());
        press(DOWN);
        // FIRE on a Locked item leaves the mode menu open (state 5, menuType 2). The third DOWN
        // wraps from the last item back to Endless, whose FIRE opens the grid at level 0.
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertEquals(5, integer("state"));
        assertEquals(2, menuType());
        press(DOWN);
        press(FIRE);
        waitForState(8);
        assertEquals(0, integer("currentLevel"));
    }

    @Test
    public void theGridMovesOnlyPastSolvedCellsAndGoesBack() throws Exception {
        openGrid(0, 7);
        for (String image : new String[]{"arrowImage", "selectorImage", "boardLeftCap", "boardRightCap"}) {
            assertNotNull(image, game(image));
        }
        for (int row = 0; row < 5; row++) {
            assertNotNull(((Object[]) game("filledCellImages"))[row]);
            assertNotNull(((Object[]) game("emptyCellImages"))[row]);
        }
        assertEquals(1, integer("selectedRow"));
        assertEquals(2, integer("selectedColumn"));
        assertEquals(0, integer("pendingConfirm"));
        // The cursor can't pass the first unsolved cell: RIGHT from it only sets pendingConfirm,
        // and a second RIGHT still leaves column 2.
        press(RIGHT);
        assertEquals(1, integer("pendingConfirm"));
        assertEquals(2, integer("selectedColumn"));
        press(RIGHT);
        assertEquals(2, integer("selectedColumn"));
        // Three LEFTs go to (1,1), then (1,0), then wrap to the end of the row above, (0,4).
        press(LEFT, 3);
        assertEquals(0, integer("selectedRow"));
        assertEquals(4, integer("selectedColumn"));
        // DOWN from (0,4) lands on row 1 but is held back to column 2, the first unsolved cell.
        press(DOWN);
        assertEquals(1, integer("selectedRow"));
        assertEquals(2, integer("selectedColumn"));
        // The first RIGHT_SOFT only clears pendingConfirm; the second leaves the grid for the mode
        // menu, state 5.
        press(RIGHT_SOFT);
        assertEquals(0, integer("pendingConfirm"));
        press(RIGHT_SOFT);
        waitForState(5);
    }

    @Test
    public void aLevelLoadsWithItsSceneAndStartsOnFire() throws Exception {
        openGrid(0, 7);
        press(FIRE);
        press(FIRE);
        assertEquals(7, integer("nextState"));
        waitForLoaded();
        assertNotNull(gameClass("StageLoader").getField("scene").get(null));
        frames(5);
        // The game stays in state 0 until FIRE, with the loaded level numbered after the selected
        // cell, 7; starting it frees the loader's scene.
        assertEquals(0, integer("state"));
        assertEquals(7, member(game("puzzleScreen"), "levelNumber"));
        press(FIRE);
        waitForState(7);
        assertNull(gameClass("StageLoader").getField("scene").get(null));
    }

    @Test
    public void playingRefusesBlockedStepsSwingsDoorsAndKeepsTheTimeOfTheGoal() throws Exception {
        openGrid(0, 0);
        Object level = play();
        for (String image : new String[]{"levelImage", "floorImage", "cheeseImage"}) {
            assertNotNull(image, member(level, image));
        }
        for (int sprite = 0; sprite < 5; sprite++) {
            Object data = Array.get(gameClass("AnimatedSprite").getField("pool").get(null), sprite);
            // Sprites 1 and 4 may still lack a sheet here; sprite 1 is checked again after the
            // goal, where it has one.
            assertTrue(sprite == 1 || sprite == 4 || member(data, "sheet") != null);
        }
        walk(level, UP, RIGHT, RIGHT);
        assertArrayEquals("the map edge and the empty cell refuse", new int[]{1, 0}, position(level));
        // This walk brings the mouse beside door 1 at {3,1}, still at frame 2. Stepping UP through
        // the door swings it to frame 0.
        walk(level, LEFT, DOWN, RIGHT, RIGHT, RIGHT);
        assertArrayEquals(new int[]{3, 1}, position(level));
        assertEquals(2, doorFrame(level, 1));
        walk(level, UP);
        assertArrayEquals(new int[]{3, 0}, position(level));
        assertEquals("the door swings when pushed", 0, doorFrame(level, 1));
        // Three RIGHTs and a DOWN end on the goal, which turns the level to state 2 with "Well
        // done!" and loads track 1.
        walk(level, RIGHT, RIGHT, RIGHT, DOWN);
        waitForLevelState(level, 2);
        assertEquals("Well done!", member(level, "message"));
        assertTrue(trackLoaded(1));
        waitForMessageGone();
        // Once the message clears, one FIRE takes the level to state 3 and the next returns to the
        // grid, with cell 0's time saved and the cursor on cell 1.
        press(FIRE);
        assertEquals(3, member(level, "state"));
        assertNotNull(member(Array.get(gameClass("AnimatedSprite").getField("pool").get(null), 1), "sheet"));
        press(FIRE);
        waitForState(8);
        assertTrue(progress()[0][0] > 0);
        assertEquals(1, integer("selectedColumn"));

        // Cell 1 is another map; here door 0 is at frame 2 and door 1 at 0, and both refused steps
        // leave the mouse where asserted.
        level = play();
        walk(level, LEFT, DOWN);
        assertArrayEquals("the wall under the cell refuses", new int[]{2, 0}, position(level));
        walk(level, LEFT, LEFT, DOWN, RIGHT, RIGHT);
        assertEquals(2, doorFrame(level, 0));
        assertEquals(0, doorFrame(level, 1));
        assertArrayEquals("the door across the way refuses", new int[]{1, 1}, position(level));
    }

    @Test
    public void clearingEndlessShowsTwoPagesUnlocksTaskAndSaves() throws Exception {
        // With 24 cells solved, the cursor opens on the last endless cell, 24.
        openGrid(0, 24);
        Object level = play();
        reachGoal(level);
        waitForMessageGone();
        press(FIRE);
        press(FIRE);
        assertEquals(4, member(level, "state"));
        assertTrue(bool("levelOneUnlocked"));
        assertEquals(text(51), member(game("popupBox"), "text").toString());
        press(FIRE);
        assertEquals(text(52), member(game("popupBox"), "text").toString());
        press(FIRE);
        waitForState(5);
        // The restart, with no wipe, shows that the unlock and cell 24's time reached the record
        // stores.
        start();
        waitForState(3);
        assertTrue(bool("levelOneUnlocked"));
        assertTrue(progress()[0][24] > 0);
    }

    @Test
    public void clearingTaskInTimeShowsTheTimeAndUnlocksMatrix() throws Exception {
        openGrid(1, 24);
        // Before cell 24 is played, levelTotalTime equals the 24 seeded times of 5, that is 120.
        assertEquals(24 * 5, integer("levelTotalTime"));
        Object level = play();
        reachGoal(level);
        // The time shows as soon as the mouse is on the goal, before the level reaches state 2.
        assertTrue(((String) member(level, "message")).matches("Your time: 0:0[1-9]"));
        waitForLevelState(level, 2);
        waitForMessageGone();
        press(FIRE);
        press(FIRE);
        // The total stays far below the 600 s that ProgressTest finds opens matrix, so matrix
        // unlocks and popup text 53 shows.
        assertTrue(bool("levelTwoUnlocked"));
        assertEquals(text(53), member(game("popupBox"), "text").toString());
        press(FIRE);
        press(FIRE);
        waitForState(5);
    }

    @Test
    public void thePauseMenuResumesRestartsTogglesSoundAndQuits() throws Exception {
        openGrid(0, 0);
        Object level = play();
        // puzzleStarted is true while the pause menu is open and false again after Continue or
        // Restart.
        press(RIGHT_SOFT);
        assertTrue(bool("puzzleStarted"));
        assertArrayEquals(new String[]{"Continue", "Restart", "Level select", "Sound: No", "Quit to menu"}, menuLabels());
        press(FIRE);
        assertFalse(bool("puzzleStarted"));
        press(RIGHT_SOFT);
        // Three DOWNs from Continue reach the sound item, and FIRE flips it to Yes in place.
        press(DOWN, 3);
        press(FIRE);
        assertEquals("Sound: Yes", menuLabels()[3]);
        // Two UPs from the sound item reach Restart, which passes through state 0 and yields a new
        // level object from begin.
        press(UP, 2);
        press(FIRE);
        waitForState(0);
        assertFalse(bool("puzzleStarted"));
        assertNotSame(level, begin());
        press(RIGHT_SOFT);
        // The menu opens on Continue again after the restart, so two DOWNs reach Level select,
        // which goes back to the grid.
        press(DOWN, 2);
        press(FIRE);
        waitForState(8);
        level = play();
        press(RIGHT_SOFT);
        // UP from Continue wraps to Quit to menu, which returns to the game menu, state 5.
        press(UP);
        press(FIRE);
        waitForState(5);
    }

    @Test
    public void matrixTurnsTheMapHalfRoundAndPlaysTheSameWay() throws Exception {
        openGrid(2, 0);
        Object level = play();
        int[][] tiles = (int[][]) member(level, "tiles");
        // These are the tiles, start, goal and door 1 values the matrix mode gives cell 0's map.
        assertArrayEquals(new int[]{64, 16, 0, 16, 16, 16, 16}, tiles[0]);
        assertArrayEquals(new int[]{6, 1}, position(level));
        assertArrayEquals(new int[]{0, 0}, (int[]) member(level, "goalPos"));
        int[][][] doors = (int[][][]) member(level, "objects");
        assertArrayEquals(new int[][]{{3, 1}, {2, 2}}, doors[1]);
        // Each step reverses the matching endless step, so the mouse ends beside door 1 at {3,1}
        // with the door swung to 0, and the rest of the walk reaches the goal.
        walk(level, UP, LEFT, LEFT, LEFT, DOWN);
        assertArrayEquals(new int[]{3, 1}, position(level));
        assertEquals(0, doorFrame(level, 1));
        walk(level, LEFT, LEFT, LEFT, UP);
        waitForLevelState(level, 2);
    }
}
