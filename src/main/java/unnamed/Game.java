/*
 * Runs a game loop on a Canvas as a state machine for a small puzzle game. Each pass of run calls
 * the update method for the current state, then repaints and sleeps so frames are at least 90 ms
 * apart, while paint dispatches to the matching draw method. State changes are requested through
 * changeState, which parks the machine in STATE_LOADING with the target in nextState until
 * StageLoader reports the stage loaded. Key events are folded into static bitmasks that the loop
 * thread drains through queueKeyEvent. Popups, menus and the level grid share static state such as
 * popupBox, menuCursor and the selection fields, and settings and progress are kept in two RMS
 * record stores through syncConfig and syncProgress.
 */
package unnamed;

import Main.WhereIsMyCheeseMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The instance is both the canvas and the loop thread, while most state is static, so helpers such
 * as changeState and syncProgress are called without an instance.
 */
public final class Game extends Canvas implements Runnable {

    /**
     * Upper bound, in seconds, on the summed level-1 cell times for unlocking level two in
     * syncProgress; 25 cells averaging 24 s total exactly 600 and still unlock.
     */
    public static final int CLEAR_TIME_LIMIT = 600;
    // splash screen shows for 1 sec. before going to the next screen
    public static int transitionDelay = 1000;
    /*
     *	Program Flow Control
     */
    // screen bounds
    public static int screenWidth, screenHeight, centerX, centerY;
    // game states
    public static final int STATE_LOADING = 0,  STATE_SPLASH = 1,  STATE_LANGUAGEMENU = 2,  STATE_MESSAGE = 3,  STATE_TITLE = 4,  STATE_GAMEMENU = 5,  STATE_EXIT = 6,  STATE_BOARD = 7,  STATE_LEVELMENU = 8;
    // current/last/next game states
    public static int previousState, state, nextState;
    /**
     * Start time of the previous frame as read by limitFrameRate; 0 means no frame yet, which
     * skips the first sleep.
     */
    public long lastFrameTime = 0;

    /*
     *	Menu lists
     */
    public static MenuList menuCursor = new MenuList();

    /*
     *	Sub-Menu selection
     */
    // game menu sub-states
    public static final int SUB_STATE_MENU = 0,  SUB_STATE_AREYOUSURE = 1,  SUB_STATE_INFO = 3;
    /**
     * Substate of the game menu: SUB_STATE_MENU routes keys to the menu list, and the other two
     * route them to processKeys and draw through drawPopupMenu.
     */
    public static int subState;
    /*
     *	Singular cached text fields
     */
    public static int leftTextWidth, rightTextWidth;
    /**
     * Last strings measured by drawLabels; a label equal to the last one reuses leftTextWidth or
     * rightTextWidth instead of being measured again each frame.
     */
    public static String lastLeftText = "", lastRightText = "";
    public static long timestamp;

    /*
     *	Popup information text
     */
    // popup types
    public static final int POPUP_NONE = -1,  POPUP_CONFIRM_EXIT = 0,  POPUP_CREDITS = 1,  POPUP_WEBSITE = 2,  POPUP_MESSAGE = 3,  POPUP_CONFIRM_DELETEALL = 4,  POPUP_HELP = 5,  POPUP_ABOUT = 6;
    // current popup type
    public static int popupType = POPUP_NONE, popupTextHeight = -1, popupWidth = -1;
    /**
     * Text waiting for the popup: showPopup sets popupTopText and drawPopup moves it into popupBox
     * and nulls it, so a non-null value means the box is still to be built; popupBottomText is
     * drawn as one line above the box.
     */
    public static String popupTopText = null, popupBottomText = null;
    /**
     * Scrolling text area of the open popup, built lazily when drawn and released by hidePopup,
     * clearPopup, showPopup or processKeys.
     */
    public static ScrollText popupBox;
    /*
     *	Sound toggles
     */
    public static boolean soundEnabled, vibrationEnabled;
    public static MidiPlayer soundManager;
    /**
     * Set by updateMessage when sound is switched on and cleared by updateTitle once it has
     * started the music.
     */
    public static boolean pendingSound = false;
    /*
     *	Title screen text layout
     */
    public int titleTextHeight;
    /*
     *	i18n text and display
     */
    // resources for text and display modification
    public static int languageIndex;
    /**
     * Lines of the current language file, loaded as "/<code>_main.txt" from getLanguageCode;
     * getText and the draw methods index into it, so it must be loaded before any state that shows
     * text.
     */
    public static LineResource textResources;
    // lookup tables
    public static int[] languageOrder;
    /**
     * Shared renderer for all text; the font is selected statically on TextRenderer, so callers
     * select one before measuring or drawing.
     */
    public static TextRenderer textRenderer = new TextRenderer(1);
    /*
     *	Sprites and graphics
     */
    public static Image backgroundImage, splashImage, baseImage, popupImage, arrowImage, selectorImage, loadingBackground, labelBackground, cheeseSelectedImage, cheeseUnselectedImage, noseImage, boardRightCap, boardLeftCap;
    /**
     * Cell images per grid row: drawLevelGrid uses filledCellImages[row] for solved cells and
     * emptyCellImages[row] for the first unsolved one.
     */
    public static Image[] filledCellImages, emptyCellImages;
    /**
     * Set by changeState; drawSplash and drawMessage skip drawing while it is false, leaving the
     * previous frame on screen.
     */
    public static boolean needsRedraw;

    /*
     *	Level state and progress
     */
    // level specific
    public static Level puzzleScreen;
    /**
     * Values of puzzleState: updateBoard takes input only in STATE_IN_PROGRESS, ignores keys in
     * STATE_WIN and leaves for the game menu on any key in STATE_FAIL.
     */
    public static final int STATE_IN_PROGRESS = 0,  STATE_WIN = 1,  STATE_FAIL = 2;
    public static int puzzleState;
    // puzzle state
    public static boolean puzzleStarted = false;
    /**
     * Level-grid mode: 0 points at a whole row with an arrow, 1 shows the cell selector; left,
     * right or select moves from 0 to 1 and the right soft key goes back from 1 to 0.
     */
    public static int pendingConfirm;
    // current selection column and row
    public static int selectedRow, selectedColumn, selectedIndex;
    // board grid dimensions
    public static int GRID_ROWS = 5,  GRID_COLUMNS = 5,  CELL_COUNT = GRID_COLUMNS * GRID_ROWS;
    // level access flags
    public static boolean levelOneUnlocked = false, levelTwoUnlocked = false;
    // current level index
    public static int currentLevel;
    // level progress (times)
    public static int[][] levelProgress;
    // level total time
    public static int levelTotalTime;

    /*
     *	Wobble animation
     */
    // current time
    public static long currentTime;
    // time since last transition in ms
    public static long lastTransitionTime;
    // wobble animation
    public static int wobbleOffset = 0, wobbleAmplitude = 3;
    /**
     * Direction of updateWobble: true counts wobbleOffset up to wobbleAmplitude, false down to its
     * negative.
     */
    private static boolean wobbleDirection = true;

    // keys currently pressed
    public static int pressedKeys = 0, keyMask = 0, heldKeys = 0, previousHeldKeys = 0;
    /**
     * Result of the previous pollKeysDebounced call, compared with the next one to drop a repeat.
     */
    private static int lastKeyState = 0;
    
    // times for key press/release events
    public static long lastKeyTime = 0,
            // time of last key release event
            lastReleaseTime = 0;
    
    /**
     * True until updateSplash has loaded config and progress, so those loads run once per launch.
     */
    public static boolean introPending;

    /*
     *	Menu item ids
     */
    // main menu
    public static final int CMD_PLAY = 10,
            CMD_SETTINGS = 11,
            CMD_INFO = 12,
            CMD_VISIT_WEBSITE = 13,
            CMD_EXIT_GAME = 14;
    
    // level menu
    public static final int CMD_ENDLESS_MODE = 20,
            CMD_TASK_MODE = 21,
            CMD_MATRIX_MODE = 22;
    
    // settings menu
    public static final int CMD_SOUND = 25,
            CMD_VIBRATION = 26,
            CMD_LANGUAGE = 27,
            CMD_CLEAR_PROGRESS = 30;
    
    // info menu
    public static final int CMD_INFO_HELP = 31,
            CMD_INFO_ABOUT = 32,
            CMD_INFO_CREDITS = 33;

    // board pause menu
    public static final int CMD_RESUME = 36,
            CMD_RESTART = 37,
            CMD_LEVEL_SELECT = 38,
            CMD_QUIT_TO_MENU = 39;

    /**
     * All drawing coordinates below assume this fixed 128 × 160 screen with its centre at 64, 80,
     * not the canvas size reported at run time.
     */
    public Game() {
        setFullScreenMode(true);
        screenWidth = 128;
        screenHeight = 160;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
    }

    private static int absoluteValue(int x) {
        return x >= 0 ? x : -x;
    }

    private static int halve(int value) {
        return value >> 1;
    }

    /**
     * The loop in run executes on this new thread, while key callbacks arrive on the display's
     * event thread, which is why input is handed over through the static masks.
     */
    public final void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * changeState comes first so the loop starts in STATE_LOADING with the splash as its target;
     * languageIndex -1 marks no chosen language until syncConfig loads one, and titleTextHeight -1
     * makes drawTitle measure its text once.
     */
    private void initGame() {
        changeState(STATE_SPLASH, false);
        languageIndex = -1;
        introPending = true;
        initLanguages();
        soundManager = new MidiPlayer();
        titleTextHeight = -1;
    }

    /**
     * Maps menu position to a language id; getLanguageCode turns the ids into file prefixes, so
     * ids 1, 6 and 7 are not reached from this table.
     */
    private static void initLanguages() {
        languageOrder = new int[5];  // [0-4]
        languageOrder[0] = 0;  // English
        languageOrder[1] = 2;  // Spanish
        languageOrder[2] = 3;  // French
        languageOrder[3] = 4;  // Italian
        languageOrder[4] = 5;  // Portuguese
    }

    /**
     * languageIndex must lie in 0..4 when this runs; for example index 2 reads languageOrder[2] =
     * 3 and gives "FR", so the file is "/FR_main.txt". An id without a case yields an empty code.
     */
    private static String getLanguageCode() {
        String name = "";
        switch (languageOrder[languageIndex]) {
            case 0:
                name += "EN";
                break;
            case 1:
                name += "DE";
                break;
            case 2:
                name += "ES";
                break;
            case 3:
                name += "FR";
                break;
            case 4:
                name += "IT";
                break;
            case 5:
                name += "PT";
                break;
            case 6:
                name += "PO";
                break;
            case 7:
                name += "RU";
                break;
        }
        return name;
    }

    public final void keyPressed(int keyCode) {
        // The OR runs under the class lock, the same lock the static synchronized queueKeyEvent
        // takes, so a press cannot slip in between the poll's read and its masking of pressedKeys.
        synchronized (Game.class) {
            pressedKeys |= keyToMask(keyCode, true);
        }
        updateKeyState();
    }

    public final void keyReleased(int keyCode) {
        // keyToMask is passed true, so keyMask is ANDed with the key's own bit; keyMask starts at
        // 0 and this is its only write in this class, so while it stays 0 queueKeyEvent empties
        // pressedKeys on each poll. releaseHeldKeys then decides whether a held direction reverts.
        keyMask &= keyToMask(keyCode, true);
        releaseHeldKeys(keyToMask(keyCode, true));
    }

    private void limitFrameRate() {
        try {

            currentTime = System.currentTimeMillis();

            // Paces frames to at least 90 ms: with the last frame at 1000 and now 1030 the thread
            // sleeps 60 ms; there is no sleep while lastFrameTime is 0 or when the frame already
            // took 90 ms or more.
            if (lastFrameTime > 0 && currentTime < lastFrameTime + 90) {
                Thread.sleep(90 - (currentTime - lastFrameTime));
            }
            // lastFrameTime keeps the pre-sleep time, so the sleep itself counts toward the next
            // frame's 90 ms.
            lastFrameTime = currentTime;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /*
     *	Main thread, repaints, main game loop
     */
    public final void run() {
        // The loop ends only through STATE_EXIT, which is reached through the loading state like
        // any other target and saves progress and config before stopping.
        boolean isRunning = true;
        initGame();
        while (isRunning) {
            currentTime = System.currentTimeMillis();
            switch (state) {
                case STATE_LOADING:
                    updateLoadScreen();
                    break;
                case STATE_SPLASH:
                    updateSplash();
                    break;
                case STATE_LANGUAGEMENU:
                    updateLanguageMenu();
                    break;
                case STATE_MESSAGE:
                    updateMessage();
                    break;
                case STATE_TITLE:
                    updateTitle();
                    break;
                case STATE_GAMEMENU:
                    updateGameMenu();
                    break;
                case STATE_EXIT: // exit
                    syncProgress(true);
                    syncConfig(true);
                    isRunning = false;
                    break;
                case STATE_BOARD:
                    updateBoard();
                    break;
                case STATE_LEVELMENU:
                    updateLevelGrid();
                    break;
            }
            // Animation and music advance once per pass even in states that draw nothing;
            // serviceRepaints waits for paint to finish, so each update gets its frame before the
            // pacing sleep.
            TextRenderer.requestAnimTick();
            MidiPlayer.update();
            repaint();
            serviceRepaints();
            limitFrameRate();
        }
        // exit game
        if (!isRunning) WhereIsMyCheeseMIDlet.gameMidlet.notifyDestroyed();
    }
    
    public final void paint(Graphics g) {
        // Resetting the clip every frame undoes the narrowed clip drawLoadScreen leaves after its
        // progress bar; STATE_EXIT has no case and draws nothing.
        g.setClip(0, 0, screenWidth, screenHeight);
        switch (state) {
            case STATE_LOADING:
                drawLoadScreen(g);
                return;
            case STATE_SPLASH:
                drawSplash(g);
                return;
            case STATE_LANGUAGEMENU:
                drawLanguageMenu(g);
                return;
            case STATE_MESSAGE:
                drawMessage(g);
                return;
            case STATE_TITLE:
                drawTitle(g);
                return;
            case STATE_GAMEMENU:
                drawGameMenu(g);
                return;
            case STATE_BOARD:
                drawBoard(g);
                return;
            case STATE_LEVELMENU:
                drawLevelGrid(g);
                return;
        }
    }

    /*
     *	Program flow control
     */
    public static void changeState(int newState, boolean release) {
        // Every switch passes through STATE_LOADING: updateLoadScreen lets StageLoader load
        // nextState's assets and then sets state to it. Resetting menuType and selectedIndex to -1
        // makes the menu states rebuild their list on their first update and makes the menu draw
        // methods skip until then; release also frees the current stage's assets.
        previousState = state;
        state = STATE_LOADING;
        nextState = newState;
        needsRedraw = true;
        StageLoader.resetStage();
        if (release) {
            StageLoader.releaseCurrent();
        }
        menuCursor.menuType = -1;
        menuCursor.selectedIndex = -1;
    }

    /**
     * Releases the text area but, unlike hidePopup, keeps popupType; drawPopup then returns false
     * unless popupTopText is set again.
     */
    public static void clearPopup() {
        if (popupBox != null) popupBox.release();
        popupBox = null;
        System.gc();
    }

    private static void vibrate(int duration) {
        // Does nothing while vibration is off, so callers need no check of their own.
        if (!vibrationEnabled) return;
        WhereIsMyCheeseMIDlet.midletDisplay.vibrate(duration);
    }

    /*
     *	Popups and popup interaction
     */
    private static void showPopup(int type) {
        // Only chooses the text; the box is built by the next drawPopup. Any old box is released
        // first so a popup opened over another starts with fresh text and size, and font 1 is
        // unloaded before the new text is laid out.
        if (popupBox != null) {
            popupBox.release();
            popupBox = null;
        }
        popupTopText = null;
        popupBottomText = null;
        TextRenderer.unloadFont(1);
        popupType = type;
        switch (type) {
            case POPUP_CONFIRM_EXIT:
                popupTopText = textResources.getLine(30);
                break;
            case POPUP_CREDITS:
                popupTopText = textResources.getLine(33);
                break;
            case POPUP_WEBSITE:
                popupTopText = "WAP.GAMEPORTAL.EXAMPLE";
                break;
            case POPUP_MESSAGE:
                popupTopText = textResources.getLine(32);
                break;
            case POPUP_CONFIRM_DELETEALL:
                popupTopText = textResources.getLine(31);
                break;
            case POPUP_HELP:
                popupBottomText = textResources.getLine(26);
                popupTopText = textResources.getLine(34);
                break;
            case POPUP_ABOUT:
                popupBottomText = textResources.getLine(27);
                popupTopText = textResources.getLine(35);
                break;
        }
    }

    /**
     * Needs at least two calls before it draws: the first loads popup.png and returns false, the
     * next builds popupBox from popupTopText. It returns true only when it drew, which drawMessage
     * uses to keep redrawing, and false at once with no popup open.
     */
    private static boolean drawPopup(Graphics g, int font) {
        if (popupType == POPUP_NONE) return false;
        TextRenderer.selectFont(font);
        if (popupImage == null) {
            popupImage = loadImage("/popup.png");
            return false;
        } else if (popupBox == null && popupTopText != null) {
            popupWidth = popupImage.getWidth();
            // Text wraps to the image width less an 8 px margin; if it fits in the image height
            // less 8 px the box shrinks to the text, otherwise it is one line shorter than that
            // and scrolls. For a 100 × 80 image and 120 px of text the box is 92 wide and 72 minus
            // one line high.
            int contentHeight = textRenderer.measureWrapped(popupTopText, popupWidth - 8, 0);
            popupTextHeight = popupImage.getHeight() - 8;
            if (contentHeight < popupTextHeight) {
                popupTextHeight = contentHeight;
            } else popupTextHeight -= TextRenderer.getLineHeight();
            // The box is centred on screen and shifted right by 4 px, half the margin, so it sits
            // inside the frame image.
            popupBox = new ScrollText(
                    textRenderer,
                    centerX - halve(popupWidth) + halve(8),
                    centerY - halve(popupTextHeight),
                    popupWidth - 8,
                    popupTextHeight,
                    0,
                    1,
                    false,
                    false
            );
            popupBox.append(popupTopText, false);
            // Clearing the text marks the box as built, so later frames skip this branch.
            popupTopText = null;
        }
        if (popupBox == null) return false;
        // The frame image is centred 4 px above screen centre, from the extra 8 in the height
        // term.
        drawImage(g, popupImage, centerX - halve(popupImage.getWidth()),
                centerY - halve(popupImage.getHeight() + 8), 0);
        popupBox.paint(g);
        if (popupBottomText != null) {
            TextRenderer.selectFont(0);
            // Bottom text is drawn in font 0, one line plus 2 px above the box's top edge, outside
            // the scrolling area.
            textRenderer.drawText(g, popupBottomText, centerX,
                    popupBox.y - TextRenderer.getLineHeight() - 2, 1);
        }
        return true;
    }

    /**
     * Up scrolls with argument 1 and down with 0; nothing happens until drawPopup has built the
     * box.
     */
    private static void handlePopupInput(int keysReleased) {
        if (popupType == POPUP_NONE || popupBox == null) return;
        if ((keysReleased & UP) > 0) popupBox.scroll(1);
		else if ((keysReleased & DOWN) > 0) popupBox.scroll(0);
    }

    /**
     * Dropping popupImage makes the next popup reload it, which drawPopup covers by returning
     * false for that frame; font 0 is restored for the screen underneath.
     */
    public static void hidePopup() {
        popupType = POPUP_NONE;
        popupTextHeight = -1;
        popupTopText = null;
        popupImage = null;
        TextRenderer.selectFont(0);
        if (popupBox != null) popupBox.release();
        popupBox = null;
        System.gc();
    }

    /**
     * Draws soft-key captions in font 2 at the bottom corners and restores the caller's font. Each
     * label is at least as wide as labelBackground and centred 4 px in from its edge: with a 40 px
     * background and 30 px of text the left centre is 4 + 20 = 24 and the background starts at x
     * 4; 60 px of text moves the centre to 34, with the 40 px background centred beneath it.
     */
    public static void drawLabels(Graphics g, String leftText, String rightText) {
        int prevFont = TextRenderer.fontIndex;
        TextRenderer.selectFont(2);

        if (leftText != null) {
            // Width is measured only when the text differs from the last string drawn on that
            // side.
            if (!leftText.equals(lastLeftText)) {
 				lastLeftText = leftText;
				leftTextWidth = textRenderer.measureWidth(leftText);
			}

            int labelWidth;
            if (leftTextWidth < labelBackground.getWidth()) labelWidth = labelBackground.getWidth();
			else labelWidth = leftTextWidth;

            drawImage(g, labelBackground, 4 + (labelWidth >> 1) - (labelBackground.getWidth() >> 1),
				screenHeight - labelBackground.getHeight(), 0);
            textRenderer.drawText(g, leftText, 4 + (labelWidth >> 1),
				screenHeight - TextRenderer.getLineHeight(), 1);
        }

        if (rightText != null) {
            if (!rightText.equals(lastRightText)) {
				lastRightText = rightText;
				rightTextWidth = textRenderer.measureWidth(rightText);
			}

            int labelWidth;
            if (rightTextWidth < labelBackground.getWidth()) labelWidth = labelBackground.getWidth();
			else labelWidth = rightTextWidth;

            // The right side mirrors the left: its centre is at screenWidth - 4 - labelWidth / 2,
            // which is 104 for a 40 px label on the 128 px screen.
            drawImage(g, labelBackground,
				screenWidth - 4 - (labelWidth >> 1) - (labelBackground.getWidth() >> 1),
				screenHeight - labelBackground.getHeight(), 0);
            textRenderer.drawText(g, rightText, screenWidth - 4 - (labelWidth >> 1),
				screenHeight - TextRenderer.getLineHeight(), 1);
        }

        if (prevFont != TextRenderer.fontIndex) TextRenderer.selectFont(prevFont);
    }

    /*
     *	Load screen stuff
     */
    private void updateLoadScreen() {
        // Takes one loading step per frame until StageLoader reports done; keys are drained every
        // frame, so presses made while loading do not reach the next state, except the FIRE the
        // board waits for.
        if (!StageLoader.finishLoading()) StageLoader.advanceLoading(nextState);

        int keys = pollKeysDebounced();
        releaseHeldKeys(keys);
		if (StageLoader.finishLoading()) {
            // The board waits for FIRE on the finished loading screen, while other targets switch
            // in the frame loading ends; the loading scene sprite is unloaded first so it does not
            // stay in memory next to the board.
            if (nextState == STATE_BOARD) {
                // the board waits for fire once loaded
                if ((keys & FIRE) > 0) {
					// release the loading scene
					if (StageLoader.scene != null) {
						StageLoader.scene.unload();
						StageLoader.scene = null;
					}
					state = nextState;
				}
			} else state = nextState;
        }
    }

    /**
     * Draws nothing unless StageLoader counts the target as a heavy stage. For the board it shows
     * an animated scene chosen by selectedRow and a caption of the row name and 1-based cell
     * number, so selectedIndex 7 shows "- 8"; other targets show a centred loading image, falling
     * back to loading.png when loadingBackground is not set.
     */
    private void drawLoadScreen(Graphics g) {
        if (StageLoader.isHeavyStage(nextState)) {
            drawBase(g);
            if (nextState == STATE_BOARD) {
                // load scene //
                if (StageLoader.scene == null) {
                    // The scene sprite is created once per loading screen and kept in
                    // StageLoader.scene so updateLoadScreen can unload it when the board starts.
                    StageLoader.scene = new AnimatedSprite(
                        4,
                        GameAssetTables.spriteSheetPaths[4],
                        GameAssetTables.animationFilePaths[4],
                        30,
                        30,
                        GameAssetTables.spriteSheetPaths.length
                    );
                    StageLoader.scene.updateData();
                    StageLoader.scene.setSequence(selectedRow);
                }
                TextRenderer.selectFont(2);
                textRenderer.drawText(g,
                    textResources.getLine(36 + selectedRow) + " - " + (selectedIndex + 1),
                    screenWidth >> 1,
                    10,
                    1
                );

                if (StageLoader.scene != null) {
                    // scene paint
                    StageLoader.scene.paint(g);
                }
            } else {
				if (loadingBackground != null) {
					drawImageCentered(
						g,
						loadingBackground,
						0, 0,
						screenWidth, 100
					);
				} else {
                	if (StageLoader.backImage == null) {
						try {
							StageLoader.backImage = loadImage("/loading.png");
						} catch (Exception dump) {}
					}
					drawImageCentered(
						g,
						StageLoader.backImage,
						0, 0,
						screenWidth, 100
					);
				}
            }
            // Draw loading bar / please wait // 
            if (nextState == STATE_BOARD) {
                // Once the board is loaded the progress bar gives way to the prompt drawn by
                // drawThrottled, and the return skips the bar.
                if (StageLoader.finishLoading()) {
                    textRenderer.drawThrottled(
						g,
						textResources.getLine(14),
						screenWidth >> 1,
						screenHeight - (TextRenderer.getLineHeight() << 1) - 5,
						1,
						screenWidth - 10,
						-2
					);

					return;
                }
            }

            TextRenderer.selectFont(2);
            textRenderer.drawText(
				g,
				textResources.getLine(8),
				screenWidth >> 1,
				120 - TextRenderer.getLineHeight() - 5,
				1
			);

            // progress bar
            g.setColor(0xdd2233);
            g.fillRect(18, 118, 92, 14);
            g.setColor(0x4c1019);
            g.fillRect(20, 120, 88, 10);
            g.setColor(0xf4e601);
            // The yellow fill is clipped to the progress share of the 88 px track: progress 50
            // gives 44 px and 100 the full track.
            g.setClip(20, 120, (StageLoader.getProgress() * 88) / 100, 10);
            g.fillRect(20, 120, 88, 10);
            g.setColor(0xf9eb0a);
            g.fillRect(20, 122, 88, 6);
            g.setColor(0xffffff);
            g.fillRect(20, 124, 88, 2);
        }
    }

    /*
     *	Splash screen stuff
     */
    private static void updateSplash() {
		// Times are measured from lastTransitionTime: after a quarter of transitionDelay (250 ms,
		// since >> binds tighter than >=) config and progress are loaded once, and after the full
		// delay the splash ends. The loads must come first, because the language check below
		// depends on syncConfig having set languageIndex.
		if (introPending) {
			if ((currentTime - lastTransitionTime) >= transitionDelay >> 2) {
				syncConfig(false);
				syncProgress(false);
				introPending = false;
			}
		}

        if ((currentTime - lastTransitionTime) >= transitionDelay) {
            // without a saved language, let the player pick one when there is a choice
            if (languageIndex == -1 && languageOrder.length > 1) {
				// Index 0 is loaded so the language menu has text to show before the player
				// chooses; with a single language it is used without asking.
				languageIndex = 0;
				textResources = new LineResource("/" + getLanguageCode() + "_main.txt");
                changeState(STATE_LANGUAGEMENU, true);
                return;
            } else if (languageIndex == -1) languageIndex = 0;

			textResources = new LineResource("/" + getLanguageCode() + "_main.txt");
			// With a language known, the game goes straight to the sound question.
			changeState(STATE_MESSAGE, true);
        }
    }

    private static void drawSplash(Graphics g) {
        // Draws once per state entry: changeState sets needsRedraw and this clears it, so later
        // frames paint nothing over it.
        if (!needsRedraw) return;
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawImageCentered(
			g,
			backgroundImage,
			0, 0,
			screenWidth,
			screenHeight
		);
        needsRedraw = false;
    }

    /**
     * Handles the two popup substates of the game menu: up and down scroll, other keys go to
     * releaseHeldKeys, and the right soft key closes the box and returns to SUB_STATE_MENU.
     * popupBox is read without a null check, so this relies on drawPopupMenu having built the box.
     */
    private static void processKeys(int keysReleased) {
        if ((keysReleased & UP) > 0) popupBox.scroll(1);
		else if ((keysReleased & DOWN) > 0) popupBox.scroll(0);
		else releaseHeldKeys(keysReleased);

        if ((keysReleased & RIGHT_SOFT) > 0) {
            popupBox.release();
            popupBox = null;
            popupImage = null;
            subState = SUB_STATE_MENU;
            TextRenderer.selectFont(0);
        }
    }

    /**
     * Builds the box once in font 2, 10 px narrower and 40 px shorter than the popup image and
     * centred on screen, holding text 34 in the confirmation substate and 35 otherwise.
     */
    private static void drawPopupMenu(Graphics g) {
        if (popupBox == null) {
            if (popupImage == null) popupImage = loadImage("/popup.png");
            TextRenderer.selectFont(2);
            popupBox = new ScrollText(
                textRenderer,
                centerX - halve(popupImage.getWidth() - 10),
                centerY - halve(popupImage.getHeight() - 40),
                popupImage.getWidth() - 10,
                popupImage.getHeight() - 40,
                5,
                1,
                false,
                false
            );
            popupBox.append(
				getText(subState == SUB_STATE_AREYOUSURE ? 34 : 35),
				false
			);
        }
        drawImage(
			g,
			popupImage,
			centerX - halve(popupImage.getWidth()),
			centerY - halve(popupImage.getHeight()),
			0
		);
        popupBox.paint(g);
    }

    /*
     *	Menu stuff
     */
    // language menu
    private void updateLanguageMenu() {
        // The first frame only builds menu type 0 and returns, which matches drawLanguageMenu
        // skipping while menuType is -1; debounced polling drops a repeat of the same keys on the
        // next poll within 800 ms.
        if (menuCursor.menuType == -1) {
			menuCursor.setMenuType(0);
			return;
        }

		int keysReleased;
		
		if ((keysReleased = pollKeysDebounced()) > 0) {
            if ((keysReleased & UP) > 0) {
                menuCursor.moveSelection(0);  // select up
			} else if ((keysReleased & DOWN) > 0) {
                menuCursor.moveSelection(1);  // select down
			} else if ((keysReleased & SELECT) > 0) {
                // selects language
                loadLanguageAndMenu();
                // Confirming a language leads to the sound question, which reads its text from the
                // file just loaded.
                changeState(STATE_MESSAGE, true);
            }
		}
    }

    /**
     * Relies on the menu listing languages in languageOrder order, so the cursor position is the
     * language index; labels are rebuilt in the new language and the choice is saved at once.
     */
    private void loadLanguageAndMenu() {
        // language has the same index as the menu
        languageIndex = menuCursor.selectedIndex;
        // set language
        textResources = new LineResource("/" + getLanguageCode() + "_main.txt");
        // set menu
        menuCursor.rebuildLabels();
        syncConfig(true);
    }

    private void drawLanguageMenu(Graphics g) {
        if (menuCursor.menuType == -1) return;
        // The list is measured once, while totalHeight is still 0, then centred vertically.
        if (menuCursor.totalHeight == 0) menuCursor.measureVertical(40, 0, 0);
        drawBase(g);

        menuCursor.paintVertical(
            g,
            cheeseSelectedImage,
            cheeseUnselectedImage,
            noseImage,
            centerY - halve(menuCursor.totalHeight),
            108,
            40,
            1,
            1,
            0
        );
    }

    // sound question
    private void updateMessage() {
        // Opens the sound question popup on the first frame; left soft enables sound and right
        // soft disables it, and both go on to the title.
        int keysReleased = pollKeysDebounced();
        if (popupType == POPUP_NONE) showPopup(POPUP_MESSAGE);
		else handlePopupInput(keysReleased);

        if ((keysReleased & LEFT_SOFT) > 0) {
            // sound on
            soundEnabled = true;
            changeState(STATE_TITLE, true);
            // The flag lets updateTitle start the music on its first frame, after the state
            // change has loaded.
            pendingSound = true;
        } else if ((keysReleased & RIGHT_SOFT) > 0) {
            // sound off
            soundEnabled = false;
            changeState(STATE_TITLE, true);
        }
    }

    private static void drawBase(Graphics g) {
        // The background is loaded on first use and kept afterwards.
        if (baseImage == null) baseImage = loadImage("/base.png");
        drawImage(g, baseImage, 0, 0, 0);
    }

    private void drawMessage(Graphics g) {
        if (!needsRedraw) return;
        drawBase(g);
        boolean drawnPopup = drawPopup(g, 0);
        drawLabels(g, textResources.getLine(10), textResources.getLine(11));
        // keep redrawing until the popup is ready
        needsRedraw = !drawnPopup;
    }

    private static void updateTitle() {
        // FIRE moves on to the game menu; other keys are dropped.
        int keysReleased = pollKeysDebounced();
        if (pendingSound) {
            soundManager.play((byte) 0, true);
            pendingSound = false;
        }
        if ((keysReleased & FIRE) > 0) {
            changeState(STATE_GAMEMENU, true);
        }
    }

    private void drawTitle(Graphics g) {
        // The wrapped height of text 14 is measured once and used to bottom-align the text 5 px
        // above the screen edge.
        if (titleTextHeight == -1) {
            titleTextHeight = textRenderer.measureWrapped(getText(14), screenWidth - 10, 0);
        }
        drawImage(g, splashImage, 0, 0, 0);

        textRenderer.drawThrottled(g, getText(14), centerX, screenHeight - titleTextHeight - 5, 1, screenWidth - 10, 0);
    }

    // game menu
    private void updateGameMenu() {
        // Uses pollKeys, which returns heldKeys, so a key stays reported between frames until
        // releaseHeldKeys clears it in the SUB_STATE_MENU branch. soundManager.play is called each
        // frame while the menu is shown, and an open popup takes all input.
        if (menuCursor.menuType == -1) {
            menuCursor.setMenuType(1);
            return;
        }
        soundManager.play((byte) 0, true);
        int keysReleased = pollKeys();
        if (popupType != POPUP_NONE) {  // popup menu
            handleMenuPopupInput(keysReleased);
            return;
        }
        switch (subState) {
            case SUB_STATE_MENU:
                releaseHeldKeys(keysReleased);
                if ((keysReleased & UP) > 0) {
                    menuCursor.moveSelection(0);  // select up
				} else if ((keysReleased & DOWN) > 0) {
                    menuCursor.moveSelection(1);  // select down
				} else if ((keysReleased & SELECT) > 0) {
                    // pick menu option (depending on what's open)
                    switch (menuCursor.menuType) {
                        case 0: // language menu
                            loadLanguageAndMenu();
                            menuCursor.setMenuType(1);
                            break;
                        case 1: // main menu
                            handleMenuSelect();
                            break;
                        case 2: // level selection menu
                            handleLevelSelect();
                            break;
                        case 3: // settings menu
                            handleSettingsSelect();
                            break;
                        case 4: // info menu
                            handleInfoSelect();
                            break;
                    }
                } else if ((keysReleased & RIGHT_SOFT) > 0) {
                    // back
                    handleBackSelect();
				}
                break;
            case SUB_STATE_AREYOUSURE: // confirmation menu
            case SUB_STATE_INFO: // info menu
                processKeys(keysReleased);
                break;
        }
    }

    /**
     * Select (fire or left soft) confirms: exit goes through STATE_EXIT, which saves and ends the
     * loop; the website popup opens the link; delete-all replaces levelProgress with zeros for all
     * 3 × 25 cells, locks both modes and saves. Select does nothing on credits, help or about, and
     * right soft closes the popup and returns to the menu it came from.
     */
    private void handleMenuPopupInput(int keysReleased) {
        if ((keysReleased & UP) > 0) { if (popupBox != null) popupBox.scroll(1); }
		else if ((keysReleased & DOWN) > 0) { if (popupBox != null) popupBox.scroll(0); }
		else releaseHeldKeys(keysReleased);

        if ((keysReleased & SELECT) > 0) { // confirmed
            switch (popupType) {
                case POPUP_CONFIRM_EXIT: // quit accepted
                    changeState(STATE_EXIT, true);
                    break;
                case POPUP_WEBSITE: // follow link accepted
                    openWebsite();
                    break;
                case POPUP_CONFIRM_DELETEALL: // delete all records accepted
                    // A fresh zeroed array is saved at once, so syncProgress rewrites every record
                    // as zero.
                    levelProgress = new int[3][CELL_COUNT];
                    levelOneUnlocked = false;
                    levelTwoUnlocked = false;
                    syncProgress(true);
                    hidePopup();
                    break;
            }
        } else if ((keysReleased & RIGHT_SOFT) > 0) { // denied (or cancelled)
            switch (popupType) {
                case POPUP_CONFIRM_EXIT: // back to main menu
                case POPUP_WEBSITE:
                    hidePopup();
                    break;
                case POPUP_CREDITS: // back to info menu
                case POPUP_HELP:
                case POPUP_ABOUT:
                    menuCursor.setMenuType(4);
                    hidePopup();
                    break;
                case POPUP_CONFIRM_DELETEALL: // back to settings menu
                    menuCursor.setMenuType(3);
                    hidePopup();
                    break;
            }
        }
    }

    /**
     * Dispatches on the id stored for the highlighted item, not on its position; submenus replace
     * the list in place.
     */
    private void handleMenuSelect() {
        switch (menuCursor.itemIds[menuCursor.selectedIndex]) {
            case CMD_PLAY:
                menuCursor.setMenuType(2);
                // open level select menu
                break;
            case CMD_SETTINGS:
                menuCursor.setMenuType(3);
                // open settings menu
                break;
            case CMD_INFO:
                menuCursor.setMenuType(4);
                // open info menu
                break;
            case CMD_VISIT_WEBSITE:
                showPopup(POPUP_WEBSITE);
                // open website popup
                break;
            case CMD_EXIT_GAME:
                showPopup(POPUP_CONFIRM_EXIT);
                // open exit popup
                break;
        }
    }


    /**
     * Turning sound off releases all players; turning it on restarts the title music only when
     * initialToggle is true, as from the settings menu, while the board passes false. Labels are
     * rebuilt so the on/off text follows the flag.
     */
    private static void toggleSound(boolean initialToggle) {
        if (soundEnabled) {
            soundEnabled = false;
            MidiPlayer.releaseAll();
        } else {
            soundEnabled = true;
            if (initialToggle) soundManager.play((byte) 0, true);
        }
        menuCursor.rebuildLabels();
    }

    private static void toggleVibration() {
        // A 200 ms buzz confirms vibration when switched on; vibrate checks the new flag, so none
        // fires when switching off. The flag is saved by syncConfig on exit or after a language
        // choice.
        vibrationEnabled = !vibrationEnabled;
        if (vibrationEnabled) vibrate(200);
        menuCursor.rebuildLabels();
    }

    private void handleSettingsSelect() {
        switch (menuCursor.itemIds[menuCursor.selectedIndex]) {
            case CMD_SOUND: // toggle sound
                toggleSound(true);
                break;
            case CMD_VIBRATION: // toggle vibrations
                toggleVibration();
                break;
            case CMD_LANGUAGE: // language menu
                menuCursor.setMenuType(0);
                break;
            case CMD_CLEAR_PROGRESS:
                showPopup(POPUP_CONFIRM_DELETEALL);
                break;
        }
    }

    /**
     * Mode 0 is always open; modes 1 and 2 need the flags syncProgress sets, and a locked choice
     * leaves the menu as it is. currentLevel picks the levelProgress row the grid uses.
     */
    private static void handleLevelSelect() {
        switch (menuCursor.itemIds[menuCursor.selectedIndex]) {
            case CMD_ENDLESS_MODE:
                currentLevel = 0;
                changeState(STATE_LEVELMENU, true);
                break;
            case CMD_TASK_MODE:
			if (levelOneUnlocked) {
				// go to level select screen
				currentLevel = 1;
				changeState(STATE_LEVELMENU, true);
			}
			break;
            case CMD_MATRIX_MODE:
                if (levelTwoUnlocked) {
                    // go to level select screen
                    currentLevel = 2;
                    changeState(STATE_LEVELMENU, true);
                }
        }
    }

    private static void openWebsite() {
        // If platformRequest throws, the game stays in the menu; otherwise it heads for
        // STATE_EXIT, which saves and closes.
        try {
            WhereIsMyCheeseMIDlet.gameMidlet.platformRequest("http://wap.gameportal.example");
            changeState(STATE_EXIT, true);
        } catch (Exception exception) {}
    }

    private void handleInfoSelect() {
        switch (menuCursor.itemIds[menuCursor.selectedIndex]) {
            case CMD_INFO_HELP:
                showPopup(POPUP_HELP);
                break;
            case CMD_INFO_ABOUT:
                showPopup(POPUP_ABOUT);
                break;
            case CMD_INFO_CREDITS: // credits
                showPopup(POPUP_CREDITS);
                break;
        }
    }

    private void handleBackSelect() {
        // Back from the main menu asks to quit; back from any submenu returns to the main menu.
        switch (menuCursor.menuType) {
            case 1: // main menu > back asks to quit
                showPopup(POPUP_CONFIRM_EXIT);
                break;
            // back to main menu
            case 0:
            case 2:
            case 3:
            case 4:
                menuCursor.setMenuType(1);
                break;
        }
    }

    private void drawGameMenu(Graphics g) {
        if (menuCursor.menuType == -1) return;
        if (menuCursor.totalHeight == 0) menuCursor.measureVertical(40, 0, 0);
        drawBase(g);
        if (popupType == POPUP_NONE) {
            switch (subState) {
                case SUB_STATE_MENU: // game menu
                    menuCursor.paintVertical(
                        g,
                        cheeseSelectedImage,
                        cheeseUnselectedImage,
                        noseImage,
                        centerY - halve(menuCursor.totalHeight),
                        108,
                        40,
                        1,
                        1,
                        0
                    );
                    break;
                case SUB_STATE_AREYOUSURE: // confirmation menu
                case SUB_STATE_INFO: // info menu
                    drawPopupMenu(g);
                    break;
            }
        } else drawPopup(g, 2);
        /* Draw button labels */
        if (popupType == POPUP_CONFIRM_EXIT) {
            drawLabels(
                /* g: */    g,
                /* left: */ textResources.getLine(10),
                /* right: */textResources.getLine(11)
            );
        } else if (popupType == POPUP_WEBSITE || popupType == POPUP_CONFIRM_DELETEALL) {
            drawLabels(
                /* g: */    g,
                /* left: */ textResources.getLine(10),
                /* right:*/  textResources.getLine(12)
            );
        } else {
            if (menuCursor.menuType != 1) drawLabels(
				g,
				null, 
				textResources.getLine(12)
			);
            else if (popupType == POPUP_NONE) drawLabels(
				g,
				null,
				textResources.getLine(13)
			);
        }
        updateWobble();
    }

    /*
     *	Board interaction and display, input
     */
    private void updateBoard() {
        // puzzleStarted true means the in-board menu is open and keys move and pick its items;
        // otherwise keys go to puzzleScreen, except right soft during play, which opens the menu
        // and lays it out horizontally. Each key branch returns after one action, so fire wins
        // over up and down.
        int keysReleased = pollKeys();
        switch (puzzleState) {
            case STATE_IN_PROGRESS:
                if (puzzleStarted) {
                    releaseHeldKeys(keysReleased);
                    if ((keysReleased & FIRE) > 0) {
                        handleBoardMenuSelect();
                        return;
                    }
                    if ((keysReleased & UP) > 0) {
                        menuCursor.moveSelection(0);
                        return;
                    }
                    if ((keysReleased & DOWN) > 0) {
                        menuCursor.moveSelection(1);
                        return;
                    }
                } else {
                    if (((keysReleased & RIGHT_SOFT) > 0) && puzzleScreen.isPlaying()) {
                        puzzleStarted = true;
                        menuCursor.measureHorizontal(5, TextRenderer.getFontIndex(), TextRenderer.getFontIndex());
                    } else {
                        puzzleScreen.update(keysReleased);
                    }
                }
                break;
            case STATE_WIN:
                break;
            case STATE_FAIL:
                // On failure any key leaves for the game menu.
                if (keysReleased > 0) changeState(STATE_GAMEMENU, true);
                break;
        }
    }


    /**
     * Resume only closes the menu; restart reloads the board through the loading state, and
     * clearing puzzleStarted after changeState makes the reloaded board start without the menu.
     */
    private void handleBoardMenuSelect() {
        switch (menuCursor.itemIds[menuCursor.selectedIndex]) {
            case CMD_EXIT_GAME:
                changeState(STATE_EXIT, true);
                break;
            case CMD_SOUND: // toggle sound
                toggleSound(false);
                break;
            case CMD_RESUME:
                puzzleStarted = false;
                break;
            case CMD_RESTART:
                changeState(STATE_BOARD, true);
                puzzleStarted = false;
                break;
            case CMD_LEVEL_SELECT:
                changeState(STATE_LEVELMENU, true);
                break;
            case CMD_QUIT_TO_MENU: // Quit to play menu
                changeState(STATE_GAMEMENU, true);
                break;
        }
    }

    private void drawBoard(Graphics g) {
        // With the menu open, the HUD and the horizontal menu are drawn and the cheese marker is
        // placed at the y position paintHorizontal returns; nothing is drawn before puzzleScreen
        // exists or outside STATE_IN_PROGRESS.
        switch (puzzleState) {
            case STATE_IN_PROGRESS:
                if (puzzleScreen == null) return;
                drawBase(g);
                if (puzzleStarted) {
                    puzzleScreen.drawHud(g);
                    int mly = menuCursor.paintHorizontal(
                        g,
                        25,
                        centerY - (menuCursor.totalHeight >> 1),
                        0,
                        5,
                        1,
                        TextRenderer.getFontIndex(),
                        TextRenderer.getFontIndex()
                    );
                    drawImage(g, puzzleScreen.cheeseImage, 5, mly, 0);
                    return;
				}
                puzzleScreen.draw(g);
                break;
            default:
                break;
        }
    }

    /*
     *	Level select screen
     */
    private static void updateLevelGrid() {
        // Cells are numbered row * 5 + column; selectedIndex is computed before this frame's move,
        // so after left or right it still names the previous cell until the next frame. Up and
        // down change the row in either mode, right advances only from a solved cell so the cursor
        // stops at the first unsolved one, and the right soft key is checked apart from the other
        // keys.
        int keysReleased = pollKeysDebounced();
        selectedIndex = (selectedRow * GRID_ROWS) + (selectedColumn);
        if ((keysReleased & UP) > 0) {
            if (selectedRow > 0) {
				selectedRow--;
			}
        } else if ((keysReleased & DOWN) > 0) {
            if (selectedRow < GRID_ROWS - 1) {
                selectedRow++;
                // Worked case: row 0 fully solved and row 1 solved in columns 0 and 1; down from
                // column 3 lands on index 8, index 7 is unsolved so the cursor steps to 7, and
                // index 6 is solved, so it stops on 7.
                selectedIndex = (selectedRow * GRID_ROWS) + (selectedColumn);
                // step back to the first cell after the last solved one
                while (selectedIndex != 0 && levelProgress[currentLevel][(selectedIndex - 1)] == 0) {
                    selectedColumn--;
                    if (selectedColumn < 0) {
                        selectedRow--;
                        selectedColumn = GRID_ROWS - 1;
                    }
                    selectedIndex = (selectedRow * GRID_ROWS) + (selectedColumn);
                }
            }
        } else if ((keysReleased & LEFT) > 0) {
            // The first left, right or select only switches from row mode to cell mode; later ones
            // move or start the cell. Left wraps from column 0 to the last column of the row
            // above.
            if (pendingConfirm == 0) pendingConfirm = 1;
			else if (selectedColumn > 0) selectedColumn--;
			else if (selectedRow > 0) {
                selectedRow--;
                selectedColumn = GRID_ROWS - 1;
            }
            pendingConfirm = 1;
        } else if ((keysReleased & RIGHT) > 0) {
            if (pendingConfirm == 0) pendingConfirm = 1;
			else if (levelProgress[currentLevel][selectedIndex] > 0) {
                if (selectedColumn < GRID_ROWS - 1) selectedColumn++;
				else if (selectedRow < GRID_ROWS - 1) {
                    selectedRow++;
                    selectedColumn = 0;
                }
            }
        } else if ((keysReleased & SELECT) > 0) {
            // In cell mode select loads the board for the selected cell.
            if (pendingConfirm == 0) pendingConfirm = 1;
			else changeState(STATE_BOARD, true);
        }
        if ((keysReleased & RIGHT_SOFT) > 0) {
            if (pendingConfirm == 0) changeState(STATE_GAMEMENU, true);
			else pendingConfirm = 0;
        }
    }

    /**
     * The board moves up 5 px per row, so selectedRow 3 puts its top at y = -5. Cells are drawn
     * row by row, 16 px apart and offset per row by BoardLayout.cellLayout, up to the first
     * unsolved cell, which gets the empty image and ends both loops by setting col and row to
     * GRID_ROWS.
     */
    private void drawLevelGrid(Graphics g) {
        drawBase(g);

        // draw board, scrolled up as the selected row moves down
        int y = 10 - (selectedRow * 5);

		// draw left endcap
		drawImage(g, boardLeftCap, 20, y, 0);

		for (int row = 0; row < GRID_ROWS; row++) {
            int leftX = 20 + BoardLayout.cellLayout[row][0];
            int cellY = y + BoardLayout.cellLayout[row][1];
            /* Draw each row horizontally */
            for (int col = 0; col < GRID_COLUMNS; col++) {
				if (levelProgress[currentLevel][row * 5 + col] == 0) {
                    drawImage(g, emptyCellImages[row], leftX, cellY, 0);
                    // stop at the first unsolved cell
                    col = row = GRID_ROWS;
                } else {
                    drawImage(g, filledCellImages[row], leftX, cellY, 0);
                    leftX += 16;
                    cellY += BoardLayout.cellLayout[row][2];
                }
            }
        }

		// draw right endcap
		drawImage(
			g,
			boardRightCap,
			20 + boardLeftCap.getWidth() - boardRightCap.getWidth(),
			y,
			0
		);

        // Row mode shows the mode title and an arrow beside the row with its name; cell mode shows
        // the bobbing selector over the cell and, for level 1, the times.
        switch (pendingConfirm) {
            case 0:
                TextRenderer.selectFont(2);
                textRenderer.drawText(g,
                    getText(58) + " " +
                    getText(19 + currentLevel),
                    centerX, 5, 1);
		
                TextRenderer.selectFont(0);
                int arrowYOffset = 0;
                // On row 0 the arrow and row name move up by one cell height.
                if (selectedRow == 0) arrowYOffset = filledCellImages[selectedRow].getHeight();
                drawImage(g, arrowImage, 20 - arrowImage.getWidth() + wobbleOffset,
                    BoardLayout.cellLayout[selectedRow][1] + y - arrowYOffset, 0);
                textRenderer.drawTextAligned(g, getText(36 + selectedRow), centerX,
				BoardLayout.cellLayout[selectedRow][1] + y - TextRenderer.getHalfLineHeight() - arrowYOffset, 1, 1);
                break;

            case 1:
                // Selector x for column 2 of a row with offset 0 and a 10 px wide selector is 20 +
                // 32 + 5 = 57; its y rides wobbleOffset.
                drawImage(
					g,
					selectorImage,
					(20 + BoardLayout.cellLayout[selectedRow][0] + 16 * selectedColumn) + halve(selectorImage.getWidth()),
					BoardLayout.cellLayout[selectedRow][1] + y + BoardLayout.cellLayout[selectedRow][2] * selectedColumn - selectorImage.getHeight() + wobbleOffset,
					0
				);
                switch (currentLevel) {
                    case 0:
                    case 2:
                        TextRenderer.selectFont(0);
                        textRenderer.drawText(g, getText(36 + selectedRow), centerX, 5, 1);
                        drawLabels(g, getText(9), getText(12));
                        updateWobble();
                        return;
                    case 1: // timed levels
                        TextRenderer.selectFont(2);
                        // The total shows only for 1 to 3599 s, as m:ss with padded seconds, so
                        // 125 gives "2:05"; syncProgress sets levelTotalTime only once every
                        // level-1 cell is solved.
                        if (levelTotalTime > 0 && levelTotalTime < 60 * 60) {
                            int totalMinutes = levelTotalTime / 60;
                            int totalSeconds = levelTotalTime % 60;
                            textRenderer.drawText(g, getText(57) + " " + totalMinutes + ":" + ((totalSeconds > 9) ? ("" + totalSeconds) : ("0" + totalSeconds)), centerX, 5, 1);
                        }
                        TextRenderer.selectFont(2);
                        int time = 0;
                        // A cell time of 0 means unsolved and shows nothing; otherwise the time
                        // appears beside the selector in the same m:ss form.
                        if ((time = levelProgress[currentLevel][selectedIndex]) > 0) textRenderer.drawText(g,
							((time / 60) + ":") +
							(((time % 60) > 9) ? ("" + (time % 60)) : "0" + (time % 60)),

							(20 + BoardLayout.cellLayout[selectedRow][0] + 16 * selectedColumn) + selectorImage.getWidth(),
							BoardLayout.cellLayout[selectedRow][1] + y + BoardLayout.cellLayout[selectedRow][2] * selectedColumn - selectorImage.getHeight(),
							1
						);
                        drawLabels(g, getText(9), getText(12));
                        updateWobble();
                        return;
                    default:
                        drawLabels(g, getText(9), getText(12));
                        updateWobble();
                        return;
                }
            default:
                break;
        }
        drawLabels(g, getText(9), getText(12));
        updateWobble();
    }

    /*
     *	Utility/String lookup stuff
     */
    public static String getText(int identifier) {
        // Dereferences textResources directly, so it can be used only after updateSplash or the
        // language menu has loaded a file.
        return textResources.getLine(identifier);
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int direction, int alignment) {
        // A null image draws a red 20 × 20 square instead of failing, so a resource loadImage
        // could not read shows up on screen.
        if (image == null) {
            drawPlaceholder(g, x, y);
            return;
        }
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), direction, x, y, alignment);
    }
    
    public static void drawRegionPart(Graphics g, Image image, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int direction, int alignment) {
        if (image == null) {
            drawPlaceholder(g, destX, destY);
            return;
        }
        g.drawRegion(image, srcX, srcY, srcWidth, srcHeight, direction, destX, destY, alignment);
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int alignment) {
        if (image == null) {
            drawPlaceholder(g, x, y);
            return;
        }
        drawImage(g, image, x, y, 0, alignment);
    }

    public static void drawImageCentered(Graphics g, Image image, int actualX, int actualY, int frameWidth, int frameHeight) {
        // Centres the image in the frame at actualX, actualY: a 100 × 60 image in a 128 × 100
        // frame at 0, 0 lands at 14, 20.
        if (image == null) {
            drawPlaceholder(g, actualX, actualY);
            return;
        }
        int x = halve(frameWidth) - (image.getWidth() >> 1),
			y = halve(frameHeight) - (image.getHeight() >> 1);
        drawImage(g, image, actualX + x, actualY + y, 0);
    }

    private static void drawPlaceholder(Graphics g, int x, int y) {
        g.setColor(0xff0000);
        g.fillRect(x, y, 20, 20);
    }

    public static void updateWobble() {
        // Steps wobbleOffset by 1 per call between -3 and 3 with the default amplitude, pausing
        // one call at each end to flip: 0, 1, 2, 3, 3, 2, …, -3, -3, -2.
        if (wobbleDirection) {
            if (wobbleOffset < wobbleAmplitude) {
                wobbleOffset++;
                return;
            }
            wobbleDirection = false;
            return;
        }
        if (wobbleOffset > -wobbleAmplitude) {
            wobbleOffset--;
            return;
        }
        wobbleDirection = true;
    }

    public static Image loadImage(String filename) {
        // Returns null when the resource cannot be read, which drawImage turns into the
        // placeholder.
        try { return Image.createImage(filename); }
        catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /*
     * Keypad input as bitmasks: key events collect in pressedKeys until
     * polled; a held direction key keeps its state while it repeats.
     */
    // one bit per key; digit keys use the low bits
    private static final int KEY_DPAD_UP = 0x1 << 12,
			KEY_DPAD_DOWN = 0x1 << 13,
			KEY_DPAD_LEFT = 0x1 << 10,
			KEY_DPAD_RIGHT = 0x1 << 11,
			KEY_DPAD_FIRE = 0x1 << 14,
			KEY_SOFT_LEFT = 0x1 << 15,
			KEY_SOFT_RIGHT = 0x1 << 16,
			key_0 = 0x1 << 9,
			key_1 = 0x1 << 0,
			key_2 = 0x1 << 1,
			key_3 = 0x1 << 2,
			key_4 = 0x1 << 3,
			key_5 = 0x1 << 4,
			key_6 = 0x1 << 5,
			key_7 = 0x1 << 6,
			key_8 = 0x1 << 7,
			key_9 = 0x1 << 8,
			// all key bits, used for the release masks
			ALL_KEYS = 0xffffff;

    // keys
    public static final int UP = KEY_DPAD_UP | key_2,
		DOWN = KEY_DPAD_DOWN | key_8,
		LEFT = KEY_DPAD_LEFT | key_4,
		RIGHT = KEY_DPAD_RIGHT | key_6,
		FIRE = KEY_DPAD_FIRE | key_5,
		LEFT_SOFT = KEY_SOFT_LEFT,
		RIGHT_SOFT = KEY_SOFT_RIGHT,
		// fire or left soft key
		SELECT = KEY_SOFT_LEFT | FIRE;

    /**
     * Called after each press. When a direction is pressed while keys are held, the old held set
     * is kept in previousHeldKeys so releaseHeldKeys can restore it; heldKeys then becomes the
     * pressed set. With nothing saved, lastReleaseTime restarts at currentTime, opening pollKeys'
     * 400 ms window.
     */
    private static void updateKeyState() {
        // when a direction key is pressed again retain state...
        if (heldKeys != 0 && (
				(pressedKeys & LEFT) > 0 ||
				(pressedKeys & UP) > 0 ||
				(pressedKeys & RIGHT) > 0 ||
				(pressedKeys & DOWN) > 0)) {
            previousHeldKeys = heldKeys;
        } else {
            previousHeldKeys &= 0;
        }
        heldKeys &= 0;
        heldKeys |= pressedKeys;
        if (previousHeldKeys == 0) {
            // synchronize on frame
            lastReleaseTime = currentTime;
        }
    }

    /**
     * Without a saved set heldKeys is cleared; with one, releasing a direction that is in heldKeys
     * restores the saved set. The saved set is dropped on every path.
     */
    public static void releaseHeldKeys(int keysReleased) {
        if (previousHeldKeys == 0) {
            heldKeys &= 0;
            return;
        }
        if ((keysReleased & LEFT) > 0 ||
			(keysReleased & UP) > 0 ||
			(keysReleased & RIGHT) > 0 ||
			(keysReleased & DOWN) > 0) {
            if ((keysReleased & heldKeys) > 0) heldKeys = previousHeldKeys;
			else {
				previousHeldKeys &= 0;
				return;
			}
        }
        previousHeldKeys &= 0;
    }

    /**
     * Codes 1 to 7 are matched by absolute value, so a negative code and its positive form give
     * the same bit; digit keys map through the KEY_NUM constants, and UP, DOWN, LEFT, RIGHT and
     * FIRE combine each pad bit with a digit bit. Unknown codes give 0, and with pressed false the
     * complement within ALL_KEYS is returned, though every call in this class passes true.
     */
    private static int keyToMask(int key, boolean pressed) {
        // navigation and soft keys are matched by absolute key code
        int k = absoluteValue(key);

        if (k == 6) return (pressed ? KEY_SOFT_LEFT : ALL_KEYS ^ KEY_SOFT_LEFT);
        if (k == 7) return (pressed ? KEY_SOFT_RIGHT : ALL_KEYS ^ KEY_SOFT_RIGHT);

		switch (k) {
			case 1: return (pressed ? KEY_DPAD_UP : ALL_KEYS ^ KEY_DPAD_UP);
			case 2: return (pressed ? KEY_DPAD_DOWN : ALL_KEYS ^ KEY_DPAD_DOWN);
			case 3: return (pressed ? KEY_DPAD_LEFT : ALL_KEYS ^ KEY_DPAD_LEFT);
			case 4: return (pressed ? KEY_DPAD_RIGHT : ALL_KEYS ^ KEY_DPAD_RIGHT);
			case 5: return (pressed ? KEY_DPAD_FIRE : ALL_KEYS ^ KEY_DPAD_FIRE);

			case KEY_NUM0: return (pressed ? key_0 : ALL_KEYS ^ key_0); case KEY_NUM1: return (pressed ? key_1 : ALL_KEYS ^ key_1);
			case KEY_NUM2: return (pressed ? key_2 : ALL_KEYS ^ key_2); case KEY_NUM3: return (pressed ? key_3 : ALL_KEYS ^ key_3);
			case KEY_NUM4: return (pressed ? key_4 : ALL_KEYS ^ key_4); case KEY_NUM5: return (pressed ? key_5 : ALL_KEYS ^ key_5);
			case KEY_NUM6: return (pressed ? key_6 : ALL_KEYS ^ key_6); case KEY_NUM7: return (pressed ? key_7 : ALL_KEYS ^ key_7);
			case KEY_NUM8: return (pressed ? key_8 : ALL_KEYS ^ key_8); case KEY_NUM9: return (pressed ? key_9 : ALL_KEYS ^ key_9);
		}
		
		return 0x0;
    }

    /**
     * Returns the bits gathered since the last poll and keeps only those also in keyMask; it locks
     * the class like keyPressed's block.
     */
    private static synchronized int queueKeyEvent() {
        int keysReleased = pressedKeys;
 		pressedKeys &= keyMask;
        return keysReleased;
    }

    /**
     * Drains the queue but returns heldKeys, so a key keeps being reported each frame until
     * releaseHeldKeys clears it. lastReleaseTime is refreshed when the drained bits equal heldKeys
     * and either nothing is held or the last refresh is at most 400 ms old.
     */
    private static int pollKeys() {
		int keysReleased = queueKeyEvent(),
			threshold = 400;  // 4/10 s
        if ((heldKeys == 0) || (currentTime - lastReleaseTime) <= threshold) {
            if (heldKeys == keysReleased) lastReleaseTime = currentTime;
        }

        return heldKeys;
    }

    // ignores the same input repeated within 800 ms
    private static int pollKeysDebounced() {
 		// A result equal to the previous call's becomes 0 if that call was under 800 ms ago; the 0
 		// is then stored, so a third identical result passes. lastKeyTime moves on every call, so
 		// the window runs from the previous poll, not the previous key.
 		int keysReleased = queueKeyEvent();
        if (lastKeyState == keysReleased &&
			(currentTime - lastKeyTime) < 800) {
            keysReleased = 0x0;
        }
        lastKeyState = keysReleased;
        lastKeyTime = currentTime;
		
		return keysReleased;
    }
    
    

    // saves (set) or loads language and vibration; a broken record is rewritten
    private static boolean syncConfig(boolean set) {
        // The config store holds one 2-byte record: the language index as a signed byte, so -1
        // survives a round trip, and 1 or 0 for vibration. Saving overwrites the first record or
        // adds one to an empty store.
        RecordStore store = null;
        RecordEnumeration enumerator = null;

        try {
			// language index and vibration flag
            byte[] entry = new byte[2];  // [0-1]
            enumerator = (store = RecordStore.openRecordStore("CHESSE_Config", true)).enumerateRecords(null, null, false);

            if (set) {
                entry[0] = (byte) languageIndex;
                entry[1] = (byte) (vibrationEnabled ? 1 : 0);
                if (enumerator.hasNextElement()) {
                    store.setRecord(enumerator.nextRecordId(), entry, 0, entry.length);
                } else {
                    store.addRecord(entry, 0, entry.length);
                }
                return true;
            }
            // load
            try {
                // With no record nextRecordId throws; the handler closes what it opened, writes
                // the current values with a recursive save and returns false. At first launch
                // languageIndex is still -1, so -1 is written and the splash then offers the
                // language menu.
                entry = store.getRecord(enumerator.nextRecordId());
                languageIndex = entry[0];
                vibrationEnabled = entry[1] != 0;
                return true;
            } // missing or broken: write the current values
            catch (Exception dump) {
				enumerator.reset();
				if (enumerator != null) {
					enumerator.destroy();
					enumerator = null;
				}
				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (RecordStoreException exception) {
					}
					store = null;
				}
				syncConfig(true);
				return false;
			}
        } catch (RecordStoreException exception) {
            return false;
		} finally {
			// cleanup routine
			if (enumerator != null) enumerator.destroy();
			// Handles nulled by the load handler are skipped here, so nothing is closed twice.
			if (store != null) try {
				store.closeRecordStore();
			} catch (RecordStoreException exception) {
			}
			System.gc();
		}
    }

    /*
     * Saves (set) or loads the level times, two bytes per cell.
     * Loading also updates the level unlock flags; a broken store is rewritten.
     */
    public static boolean syncProgress(boolean set) {
        RecordStore store = null;
        RecordEnumeration enumerator = null;

        try {
            // The first call creates a zeroed 3 × 25 levelProgress, so both a load from an empty
            // store and a save before any load have an array to work on.
            if (levelProgress == null) levelProgress = new int[3][CELL_COUNT];

            enumerator = (store = RecordStore.openRecordStore("CheeseGameplay", true)).enumerateRecords(null, null, false);


            // First wipes all
            if (set) {
                // Every old record is deleted first, so the store holds exactly one record per
                // cell, 3 × 25 = 75 in all, under the 75 ids just before getNextRecordID. The read
                // below counts on that.
                enumerator.reset();
                for (int i = 0, count = enumerator.numRecords(); i < count; i++) {
                    store.deleteRecord(enumerator.nextRecordId());
                }

                for (int levIndex = 0; levIndex < levelProgress.length; levIndex++) {
                    for (
						int cellIndex = 0,
							length = levelProgress[levIndex].length;
							cellIndex < length;
							cellIndex++
					) {
                        // Each time is stored big-endian in two bytes, so 300 s becomes {1, 44};
                        // values above 65535 keep only their low 16 bits.
                        int progressValue = levelProgress[levIndex][cellIndex];
                        byte[] progressEntry = {
                            (byte)((progressValue & (0xff << 8)) >> 8),
                            (byte)((progressValue & (0xff << 0)))
                        };
                        store.addRecord(
							progressEntry,
							0,
							progressEntry.length
						);
                    }
                }
                return true;
            }

            byte[] entry;

            // each cell is read by its own id: cell j of level i was added (i * 25 + j)-th
            for (int i = levelProgress.length - 1; i >= 0; i--) {
                for (int j = levelProgress[i].length - 1; j >= 0; j--) {
                    try {
                        // With getNextRecordID N after a full write, level 0 cell 0 reads id N -
                        // 75 and level 2 cell 24 reads N - 25 + 24 = N - 1. Both bytes are masked
                        // with 0xff before recombining, so a high byte of 0x80 or more does not
                        // turn negative.
                        entry = store.getRecord(store.getNextRecordID() - (levelProgress.length - i) * levelProgress[i].length + j);
                        levelProgress[i][j] = ((0xff & entry[0]) << 8) + (0xff & entry[1]);
                    } // rewrite the store
					catch (Exception dump) {
                        // When there are fewer records than cells, getRecord throws. The store
                        // is then rewritten from levelProgress as it stands: cells already read
                        // keep their loaded values and the rest keep whatever they held before.
                        syncProgress(true);
                        // The handler nulls its handles after closing them so the finally block
                        // does not close them again.
                        enumerator.reset();
						if (enumerator != null) {
							enumerator.destroy();
							enumerator = null;
						}
						if (store != null) {
							try {
								store.closeRecordStore();
							} catch (RecordStoreException exception) {
							}
							store = null;
						}
                        return false;
                    }
                }
            }


			// unlock levels
            if (!levelOneUnlocked) {
                if (levelProgress[0][levelProgress[0].length - 1] > 0) {
                    levelOneUnlocked = true;
                }
            }
			if (!levelTwoUnlocked) {
                // Level two needs every level-1 cell solved and their sum within CLEAR_TIME_LIMIT:
                // 25 cells of 20 s total 500 and unlock, 25 of 30 s total 750 and do not.
                // levelTotalTime is updated only when all those cells are solved.
                boolean granted = true;
				for (int i = 0; i < levelProgress[1].length; i++) {
					granted &= levelProgress[1][i] > 0;
				}
				if (granted) {
					levelTotalTime = 0;
					for (int i = 0; i < levelProgress[1].length; i++) {
						levelTotalTime += levelProgress[1][i];
					}
					if (levelTotalTime <= CLEAR_TIME_LIMIT) {
						levelTwoUnlocked = true;
					}
				}
			}

            return true;
        } // recreate
        catch (RecordStoreException recordStoreException) {
            // A store error while loading triggers a full rewrite from levelProgress; a failed
            // save is only reported as false.
            if (!set) syncProgress(true);
            return false;
		} finally {
			// cleanup routine
			if (enumerator != null) enumerator.destroy();
			if (store != null) try {
				store.closeRecordStore();
			} catch (RecordStoreException exception) {
			}
			System.gc();
		}
    }

}
