/*
 * Runs one maze level: builds a private copy of the tile grid and the door objects, which modes
 * other than 0 and 1 rotate by 180 degrees. It finds the start and goal cells and then drives a
 * five-state machine from update with the keys pressed each frame. During play, canStep checks
 * walls and canMoveTo checks doors before a move is accepted. tryMove then swings doors in the
 * cell entered and the cell left, and update lets each swing settle after 90 ms before updateDoors
 * chains it into the next cell. loadImages must run after the constructor and before play, because
 * it builds the door sprites and door grids that movement and drawing read; release frees them
 * once the level is won.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level {

    /**
     * Modes 0 and 1 keep the map as given and other modes get it rotated in loadMap; values 0, 1
     * and 2 also choose the win text, the unlock text and how the time is saved in update.
     */
    public int gameMode;

    /**
     * Value isDoorOpen returns when a door lets the move through; triggerDoors and propagateDoors
     * compare their checks against it to tell a blocking door from a passable one.
     */
    private static boolean canPass = true;

    /**
     * Static, so constructing a new Level replaces the player of any earlier instance, and release
     * clears it for every instance.
     */
    private static Player2 player;
    /**
     * Static end-of-level animation, created on leaving state 2 and unloaded either on SELECT in
     * state 3 or by release.
     */
    private static AnimatedSprite animation;

    /**
     * Value isDoorOpen returns when the door's current frame lies across the axis of the move.
     */
    private static boolean canPassWhileClosed = false;

    /**
     * levelImage is drawn over the floor; floorImage holds two tile variants side by side, read at
     * source x 0 or tileSize to form a checkerboard.
     */
    private Image levelImage;
    private Image floorImage;
    /**
     * Drawn on the goal cell only while drawBoard is called with playing true, that is in states 0
     * and 1.
     */
    public Image cheeseImage;

    private int levelNumber;

    /**
     * Pixel position of the top-left cell; originX may go negative when the board is wider than
     * the view, originY is clamped to 0.
     */
    private int originX;
    private int originY;

    private int rows;
    private int cols;

    /**
     * Largest valid row and column index, used as bounds by nextPosition and canStep.
     */
    private int lastRow;
    private int lastCol;

    private int tileSize;
    /**
     * imageOffset is subtracted from the origin when levelImage is drawn, so that image can reach
     * past the board edges by that margin.
     */
    private int imageOffset;

    /**
     * True while a door swing may still push doors in a neighbouring cell; update runs updateDoors
     * only when no door is mid-swing, so chain steps happen one at a time.
     */
    private boolean pendingDoor;

    /**
     * Indexed [row][col]; 0 means no cell, bits 1, 2, 4 and 8 are walls on the left, right, top
     * and bottom side, 32 marks the start and 64 the goal.
     */
    private int[][] tiles;
    /**
     * Both hold {column, row}; playerPos changes as soon as a move is accepted, before the player
     * sprite has reached the new cell.
     */
    private int[] playerPos;
    private int[] goalPos;
    /**
     * doorState[i] is 1 from openDoor until updateDoors has chained that door; doorDirection[i] is
     * the frame the door shows once its swing ends.
     */
    private int[] doorState;
    private int[] doorDirection;

    /**
     * Set by openDoor; once more than 90 ms have passed since doorTimestamp, update writes every
     * moving door's final frame.
     */
    private boolean doorsMoving;
    private long doorTimestamp;
    /**
     * Per door: {type, column, row}, filled by initDoors and read by updateDoors and
     * resolveDoorDirection.
     */
    private int[][] doorInfo;

    /**
     * Indexed [column][row], the reverse of tiles, holding a door index or -1; a door of type 1
     * goes in upperDoors, 2 in rightDoors, 0 in leftDoors and 3 in lowerDoors.
     */
    private int[][] upperDoors;
    private int[][] rightDoors;
    private int[][] leftDoors;
    private int[][] lowerDoors;

    /**
     * Objetos del nivel: [0] es la casilla del objeto y [1] la secuencia y el
     * frame de su animacion
     */
    private int[][][] objects;

    /**
     * Estado actual del nivel (0 intro, 1 jugando, 2 terminado, 3 animacion de
     * fin, 4 mensaje final)
     */
    public int state;

    /**
     * Al iniciar el nivel se debe mostrar un mensaje informativo
     */
    public boolean introPending;

    /**
     * Indica que falta reproducir la musica de fin
     */
    public boolean winMusicPending;

    /**
     * Contenedor del mensaje a mostrar
     */
    public String message;

    /**
     * Coordenada X del mensaje
     */
    public int messageX;

    /**
     * Altura del mensaje
     */
    public int messageHeight;

    /**
     * Arreglo de sprites animados para las puertas
     */
    private AnimatedSprite[] doorAnims;
    /**
     * Second sprite per door, painted beneath doorAnims and always set to the same sequence and
     * frame.
     */
    private AnimatedSprite[] doorOverlays;

    /**
     * Paginas del mensaje final ya mostradas
     */
    private int stepCount;

    /**
     * Manejador del nivel... aqui cargamos el nivel
     *
     * @param mode
     * @param number
     * @param tiles
     * @param objects
     * @param tileSize
     * @param imageOffset
     * @param viewWidth
     * @param viewHeight
     */
    public Level(int mode, int number, int[][] tiles, int[][][] objects, int tileSize, int imageOffset, int viewWidth, int viewHeight) {

        // gameMode must be set before loadMap, which reads it to decide whether to rotate the map.
        this.gameMode = mode;
        this.levelNumber = number;

        // Everything below reads the copies loadMap makes, so in rotated modes the start, goal and
        // door positions are found in rotated coordinates.
        loadMap(tiles, objects);

        // One slot per object, since every object is handled as a door.
        doorState = new int[this.objects.length];
        doorDirection = new int[this.objects.length];
        doorsMoving = false;

        rows = this.tiles.length;
        cols = this.tiles[0].length;

        lastRow = rows - 1;
        lastCol = cols - 1;

        this.tileSize = tileSize;
        this.imageOffset = imageOffset;

        // Centres the board in the view; e.g. a width of 240, 8 columns and 24-pixel tiles give
        // 120 - 96 = 24.
        originX = (viewWidth >> 1) - (cols * tileSize >> 1);
        originY = (viewHeight >> 1) - (rows * tileSize >> 1);
        // Only the vertical origin is clamped, keeping the board's top row on screen when it is
        // taller than the view.
        if (originY < 0) {
            originY = 0;
        }

        playerPos = null;
        goalPos = null;

        //buscamos en el origen el inicio del raton
        for (int y = 0; y < rows && (playerPos == null || goalPos == null); ++y) {
            for (int x = 0; x < cols && (playerPos == null || goalPos == null); ++x) {
                // Row-major scan that stops once both cells are found, so the first marked cell
                // wins; the continue makes a cell carrying both bits count only as the start.
                if ((this.tiles[y][x] & 32) > 0) {
                    playerPos = new int[2];
                    playerPos[0] = x;
                    playerPos[1] = y;
                    continue;
                }
                if ((this.tiles[y][x] & 64) > 0) {
                    goalPos = new int[2];
                    goalPos[0] = x;
                    goalPos[1] = y;
                }
            }
        }

        //Buscamos la destino y definimos la orientación por defecto
        int orientation = 0;

        // The map must contain both a start and a goal cell. Otherwise playerPos or goalPos stays
        // null and this line throws.
        if (playerPos[1] > goalPos[1]) {
            // Facing flags: 2 when the goal lies above, 8 when it lies below.
            orientation = 2;
        } else if (playerPos[1] < goalPos[1]) {
            orientation = 8;
        }

        // Ored in: 4 when the goal lies to the left, 1 to the right; e.g. start (1,5) and goal
        // (4,2) give 2 | 1 = 3.
        if (playerPos[0] > goalPos[0]) {
            orientation |= 4;
        } else if (playerPos[0] < goalPos[0]) {
            orientation |= 1;
        }

        // Placed at the start cell's pixel position using the origin computed above.
        player = new Player2(
                originX + playerPos[0] * tileSize, originY + playerPos[1] * tileSize, orientation);

        // With introPending set, draw paints nothing and the first update call starts the intro.
        introPending = true;
        state = 0;
    }

    /**
     * Cargamos el mapa
     *
     * @param tiles
     * @param objects
     */
    private void loadMap(int[][] tiles, final int[][][] objects) {
        // Sized from row 0, so the source grid must be rectangular.
        this.tiles = new int[tiles.length][tiles[0].length];
        int y;
        int x;

        // Modes 0 and 1 copy cell by cell into new arrays, so later door and map changes never
        // touch the caller's arrays.
        if (gameMode == 0 || gameMode == 1) {

            for (y = 0; y < tiles.length; ++y) {
                for (x = 0; x < tiles[y].length; ++x) {
                    this.tiles[y][x] = tiles[y][x];
                }
            }

            // The shape is taken from objects[0], so objects must hold at least one entry and
            // every entry must have that shape.
            this.objects = new int[objects.length][objects[0].length][objects[0][0].length];
            for (x = 0; x < objects.length; ++x) {
                for (y = 0; y < objects[x].length; ++y) {
                    for (int z = 0; z < objects[x][y].length; ++z) {
                        this.objects[x][y][z] = objects[x][y][z];
                    }
                }
            }

        } else {
            //En los demas modos el mapa se rota: se invierten filas, columnas y paredes
            y = tiles.length - 1;
            // y and x are write cursors that start at the last row and column and move backwards
            // while the source moves forwards; on a 3 by 4 grid the source cell (0,0) lands at row
            // 2, column 3.
            x = tiles[0].length - 1;
            int currentCell;
            int translatedWalls;
            int temp;
            for (int i = 0; i < tiles.length; ++i) {
                for (int j = 0; j < tiles[i].length; ++j) {
                    // Swaps top with bottom and left with right walls to match the rotation; e.g.
                    // 0x25 (start, top and left walls) becomes 0x20 | 8 | 2 = 0x2A.
                    temp = tiles[i][j] & 0xf;
                    translatedWalls = 0;

                    if ((temp & 4) > 0) {
                        translatedWalls |= 8;
                    }

                    if ((temp & 8) > 0) {
                        translatedWalls |= 4;
                    }

                    if ((temp & 1) > 0) {
                        translatedWalls |= 2;
                    }

                    if ((temp & 2) > 0) {
                        translatedWalls |= 1;
                    }

                    // Keeps the high nibble with the start and goal flags; bits above 0xff are
                    // dropped in rotated modes only.
                    currentCell = (tiles[i][j] & 0xf0) | translatedWalls;
                    this.tiles[y][x] = currentCell;
                    x--;
                }
                // Rewinds the column cursor for the next source row.
                x = tiles[0].length - 1;
                y--;
            }

            this.objects = new int[objects.length][objects[0].length][objects[0][0].length];

            for (x = 0; x < objects.length; ++x) {
                for (y = 0; y < objects[x].length; ++y) {
                    for (int z = 0; z < objects[x][y].length; ++z) {
                        temp = objects[x][y][z];

                        //[0] es la casilla del objeto, se invierte
                        //[1][0] es la secuencia de animacion, se cambia por la opuesta
                        if (y == 0 && z == 0) {
                            // this.tiles is already filled here, so its sizes flip the door cell;
                            // with 8 columns, column 2 becomes 5.
                            temp = this.tiles[0].length - 1 - temp;
                        } else if (y == 0 && z == 1) {
                            // Row flip, done the same way with the row count.
                            temp = this.tiles.length - 1 - temp;
                        } else if (y == 1 && z == 0) {
                            // Swaps types 0 and 2 and types 1 and 3, so the corner each door is
                            // anchored at by doorOffset turns with the board; the initial frame at
                            // [1][1] is left unchanged.
                            if (temp == 0) {
                                temp = 2;
                            } else if (temp == 1) {
                                temp = 3;
                            } else if (temp == 2) {
                                temp = 0;
                            } else if (temp == 3) {
                                temp = 1;
                            }
                        }
                        this.objects[x][y][z] = temp;
                    }
                }
            }
        }
    }

    /**
     * Iniciamos la intro
     */
    private void startIntro() {
        // Resets the timer and the pending flags, then shows text 46, which state 0 waits on until
        // drawMessage clears it.
        elapsedSeconds = 0;
        lastTickTime = Game.currentTime;
        introPending = false;
        winMusicPending = false;
        state = 0;
        showMessage(Game.textResources.getLine(46));

        // lastTickTime ends at 0, so the first tickTimer call in state 1 measures from 0 instead
        // of from the intro start.
        lastTickTime = 0;
        // Page counter for the unlock popup read in state 4.
        stepCount = 0;
    }

    /**
     * Segundos transcurridos en el nivel
     */
    private int elapsedSeconds;

    /**
     * Momento del ultimo segundo contado
     */
    private long lastTickTime;

    /**
     * Esto actualiza a los segundos
     */
    private void tickTimer() {
        // Adds one second per call once more than 1000 ms have passed, then restarts from the
        // current time, so a 1500 ms gap between calls still counts only 1.
        if (Game.currentTime - lastTickTime > 1000) {
            ++elapsedSeconds;
            lastTickTime = Game.currentTime;
        }
    }

    /**
     * Actualización del nivel...
     *
     * @param pressedKeys
     */
    public final void update(int pressedKeys) {
        // Runs before the state switch; after more than 90 ms each door started by openDoor jumps
        // from its middle frame to the stored final frame on both sprites.
        if (doorsMoving && ((Game.currentTime - doorTimestamp) > 90)) {
            doorsMoving = false;
            for (int i = 0; i < doorState.length; i++) {
                if (doorState[i] == 1) {
                    doorAnims[i].setFrame(doorDirection[i]);
                    doorOverlays[i].setFrame(doorDirection[i]);
                }
            }
        } else if (!doorsMoving && pendingDoor) {
            // A chain step runs only after the previous swing has ended, since openDoor sets
            // doorsMoving again.
            updateDoors();
        }

        int temp;

        switch (state) {
            case 0:

                //Mostramos el mensaje de inicio y esperamos a que termine
                if (introPending) {
                    // Passes the keys pressed now to Game.releaseHeldKeys before the intro message
                    // starts.
                    Game.releaseHeldKeys(pressedKeys);
                    startIntro();
                } else if (message == null) {
                    // drawMessage clears message when its exit animation ends, so play begins only
                    // after draw has run the intro message through.
                    state = 1;
                }
                break;
            case 1:
                /**
                 * Si se esta jugando hay que actualizar el tiempo que paso
                 */
                tickTimer();

                // Input is read and the goal is checked only once the sprite has reached the cell
                // in playerPos.
                if (!player.isMoving()) {
                    //si jugador se movió a la meta (el objetivo en el mapa)
                    if (playerPos[0] == goalPos[0] && playerPos[1] == goalPos[1]) {
                        // Win text per mode; mode 1 appends the elapsed time, other modes show
                        // text only.
                        switch (gameMode) {
                            case 0:
                                showMessage(Game.textResources.getLine(47));
                                break;
                            case 1:
                                // Formats as minutes:seconds with a padded second part; e.g. 125 s
                                // gives 2 and 5, shown as 2:05.
                                temp = elapsedSeconds % 60;
                                showMessage(Game.textResources.getLine(48) + " " + elapsedSeconds / 60 + ":"
                                        + (temp > 9 ? "" + temp : "0" + temp));
                                break;
                            case 2:
                                showMessage(Game.textResources.getLine(49));
                                break;
                        }
                        // State switches to 2 here, and the frame ends before the keys below are
                        // read.
                        state = 2;
                        winMusicPending = true;
                        break;
                    }

                    // Distance handed to player.move: a full tile when the step is accepted, 0
                    // when it is not.
                    int resolvedMove = tileSize;
                    //movimiento teclas
                    if ((pressedKeys & Game.UP) > 0) {
                        // Keys are tried in the order up, down, left, right and only the first
                        // pressed counts; the && keeps tryMove, which swings doors, from running
                        // when a wall already blocks.
                        if (canStep(0) && tryMove(0)) {
                            playerPos[1]--;
                        } else {
                            resolvedMove = 0;
                        }
                        // The direction is passed even on a blocked step, with distance 0.
                        player.move(0, resolvedMove);
                    } else if ((pressedKeys & Game.DOWN) > 0) {
                        if (canStep(1) && tryMove(1)) {
                            playerPos[1]++;
                        } else {
                            resolvedMove = 0;
                        }
                        player.move(1, resolvedMove);
                    } else if ((pressedKeys & Game.LEFT) > 0) {
                        if (canStep(2) && tryMove(2)) {
                            playerPos[0]--;
                        } else {
                            resolvedMove = 0;
                        }
                        player.move(2, resolvedMove);
                    } else if ((pressedKeys & Game.RIGHT) > 0) {
                        if (canStep(3) && tryMove(3)) {
                            playerPos[0]++;
                        } else {
                            resolvedMove = 0;
                        }
                        player.move(3, resolvedMove);
                    }
                }

                // Called every playing frame so an accepted move keeps advancing the sprite.
                player.moveTowardTarget();
                break;

            case 2:

                // winMusicPending ensures sound 1 is loaded and played once on entering state 2.
                if (winMusicPending) {
                    //reproducir musica de victoria
                    Game.soundManager.load((byte) 1);
                    Game.soundManager.play((byte) 1, false);
                    winMusicPending = false;
                }

                // Advancing requires both that the win message has finished and that a confirm key
                // (Game.SELECT) is pressed.
                if (message == null && (pressedKeys & Game.SELECT) > 0) {
                    // Moves on to the end animation; the board is not drawn after this.
                    state = 3;

                    // Must come before the animation is created, because release unloads the
                    // static animation field.
                    release();

                    //limpiar...:
                    Game.releaseHeldKeys(pressedKeys);
                    System.gc();

                    //Mostramos la animacion de fin de nivel
                    animation = new AnimatedSprite(1, GameAssetTables.spriteSheetPaths[1],
                            GameAssetTables.animationFilePaths[1], 15, 50, GameAssetTables.spriteSheetPaths.length);
                    // updateData is called on this sprite before setSequence selects sequence 0.
                    animation.updateData();
                    animation.setSequence(0);
                }
                break;

            case 3:
                // Advanced every frame until SELECT is pressed.
                animation.tick();

                if ((pressedKeys & Game.SELECT) > 0) {
                    // Frees the end animation and stops all sounds before the result is saved.
                    animation.unload();
                    animation = null;
                    Game.soundManager.stopAll();

                    boolean newRecord = false;

                    switch (gameMode) {
                        case 0:
                        case 2:

                            // In modes 0 and 2, newRecord is set only on the first completion of
                            // level 24, which is when its stored time is still 0.
                            if (levelNumber == 24 && Game.levelProgress[Game.currentLevel][levelNumber] == 0) {
                                newRecord = true;
                            }

                            //guardamos el tiempo si no habia uno o si es menor al guardado
                            if (Game.levelProgress[Game.currentLevel][levelNumber] == 0
                                    || elapsedSeconds < Game.levelProgress[Game.currentLevel][levelNumber]) {
                                // Keeps the best time; 0 doubles as 'no time saved', so a run of 0
                                // seconds is stored but later treated as missing.
                                Game.levelProgress[Game.currentLevel][levelNumber] = elapsedSeconds;
                            }
                            break;

                        case 1:
                            if (Game.levelProgress[Game.currentLevel][levelNumber] == 0
                                    || elapsedSeconds < Game.levelProgress[Game.currentLevel][levelNumber]) {
                                Game.levelProgress[Game.currentLevel][levelNumber] = elapsedSeconds;
                            }

                            //Si el bonus no ha sido desbloqueado verificar si todos los tiempos al menos se registraron y existen
                            if (!Game.levelTwoUnlocked) {
                                // Bonus check: every level of the current world must have a stored
                                // time above 0.
                                boolean unlockBonus = true;

                                for (int i = 0; i < Game.levelProgress[Game.currentLevel].length; i++) {
                                    //si todos son mayores a 0.. son true.. y si alguno es 0 es false
                                    unlockBonus &= Game.levelProgress[Game.currentLevel][i] > 0;
                                }

                                if (unlockBonus) {
                                    //Sumamos los tiempos del mundo
                                    Game.levelTotalTime = 0;
                                    // levelTotalTime is the world's summed best times, compared
                                    // with Game.CLEAR_TIME_LIMIT.
                                    for (int i = 0; i < Game.levelProgress[Game.currentLevel].length; i++) {
                                        Game.levelTotalTime += Game.levelProgress[Game.currentLevel][i];
                                    }

                                    //10 minutos
                                    if (Game.levelTotalTime <= Game.CLEAR_TIME_LIMIT) {
                                        newRecord = true;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    if (newRecord) {
                        // temp receives the wrapped text height used to centre the popup.
                        temp = 0;

                        // Popup sits 10 pixels from the left and top edges, screenWidth - 20 wide
                        // and screenHeight - 30 tall.
                        Game.popupBox = new ScrollText(Game.textRenderer, 10, 10, Game.screenWidth - 20, Game.screenHeight - 30, 4, 1, false, false);

                        // First page per mode: text 51 for mode 0, 53 for mode 1, 55 for mode 2;
                        // modes 0 and 1 also set their unlock flag.
                        switch (gameMode) {
                            case 0:
                                Game.levelOneUnlocked = true;
                                temp = Game.textRenderer.measureWrapped(Game.getText(51), Game.screenWidth - 20, 0);
                                Game.popupBox.append(Game.getText(51), false);
                                break;
                            case 1:
                                Game.levelTwoUnlocked = true;
                                temp = Game.textRenderer.measureWrapped(Game.getText(53), Game.screenWidth - 20, 0);
                                Game.popupBox.append(Game.getText(53), false);
                                break;
                            case 2:
                                temp = Game.textRenderer.measureWrapped(Game.getText(55), Game.screenWidth - 20, 0);
                                Game.popupBox.append(Game.getText(55), false);
                                break;
                        }

                        // Centres the text block vertically; e.g. a height of 80 with centerY 160
                        // puts the box at y = 120.
                        Game.popupBox.setPosition(Game.popupBox.x, Game.centerY - (temp >> 1));
                        state = 4;
                        stepCount = 0;
                        Game.releaseHeldKeys(pressedKeys);

                    } else {
                        // No unlock: return straight to the level menu.
                        Game.changeState(Game.STATE_LEVELMENU, true);
                    }
                }
                break;

            case 4:
                if ((pressedKeys & Game.SELECT) > 0) {
                    // The second confirm saves and leaves for the game menu. The first one swaps in
                    // the second page of text.
                    if (stepCount != 0) {
                        // Second SELECT: saves progress and leaves for the game menu.
                        Game.syncProgress(true);
                        Game.changeState(Game.STATE_GAMEMENU, true);
                    } else {
                        // First SELECT: replaces the text with the second page (52, 54 or 56) and
                        // re-centres it the same way.
                        Game.popupBox.clear();

                        temp = 0;

                        switch (gameMode) {
                            case 0:
                                temp = Game.textRenderer.measureWrapped(Game.getText(52), Game.screenWidth - 20, 0);
                                Game.popupBox.append(Game.getText(52), false);
                                break;
                            case 1:
                                temp = Game.textRenderer.measureWrapped(Game.getText(54), Game.screenWidth - 20, 0);
                                Game.popupBox.append(Game.getText(54), false);
                                break;
                            case 2:
                                temp = Game.textRenderer.measureWrapped(Game.getText(56), Game.screenWidth - 20, 0);
                                Game.popupBox.append(Game.getText(56), false);
                                break;
                        }

                        Game.popupBox.setPosition(Game.popupBox.x, Game.centerY - (temp >> 1));
                        stepCount++;
                        Game.releaseHeldKeys(pressedKeys);
                    }
                } else if ((pressedKeys & Game.UP) > 0) {
                    // UP scrolls with argument 1, DOWN with 0.
                    Game.popupBox.scroll(1);
                } else if ((pressedKeys & Game.DOWN) > 0) {
                    Game.popupBox.scroll(0);
                }
                break;
        }
    }

    /**
     * Retorna la casilla vecina en la orientacion dada, o null si no existe
     *
     * @param orientation
     * @param coordinates
     * @return
     */
    private int[] nextPosition(int orientation, int[] coordinates) {
        // Returns a new array, so the caller's coordinates are never modified.
        int[] nextPosition = new int[2];
        nextPosition[0] = coordinates[0];
        nextPosition[1] = coordinates[1];

        switch (orientation) {
            case 0:
                if (coordinates[1] > 0) {
                    nextPosition[1] = coordinates[1] - 1;
                }
                break;
            case 1:
                if (coordinates[1] < lastRow) {
                    nextPosition[1] = coordinates[1] + 1;
                }
                break;
            case 2:
                if (coordinates[0] > 0) {
                    nextPosition[0] = coordinates[0] - 1;
                }
                break;
            case 3:
                if (coordinates[0] < lastCol) {
                    nextPosition[0] = coordinates[0] + 1;
                }
                break;
        }

        // Unchanged coordinates mean the step would leave the board or the orientation is not 0 to
        // 3, and null is returned.
        if (nextPosition[0] == coordinates[0] && nextPosition[1] == coordinates[1]) {
            return null;
        }

        return nextPosition;
    }

    /**
     * Intentar mover
     *
     * @param orientation
     * @return
     */
    private boolean tryMove(int orientation) {
        // Runs after canStep has passed the walls; checks the board edge, then the doors of the
        // current cell.
        int[] nextPos = null;
        boolean open;

        if ((nextPos = nextPosition(orientation, playerPos)) == null) {
            return false;
        }

        // Only the doors of the cell being left decide whether the move is allowed.
        open = canMoveTo(orientation, playerPos[0], playerPos[1]);

        if (open) {
            // Swings the doors in the entered cell that lie across the move, then those in the
            // cell being left that canMoveTo found passable.
            triggerDoors(orientation, nextPos[0], nextPos[1]);
            propagateDoors(orientation, playerPos[0], playerPos[1]);
        }
        return open;
    }

    /**
     * Actualiza las puertas.. estados etc...
     */
    private void updateDoors() {
        // Takes the first door that finished a swing, clears its flag and pushes doors in the
        // neighbouring cell its new frame points to.
        int orientation;
        for (int i = 0; i < doorState.length; i++) {
            if (doorState[i] > 0) {
                doorState[i] = 0;

                // The frame is final here, because update calls this only after it has set the
                // final frames.
                orientation = resolveDoorDirection(i);

                int[] nextPos = nextPosition(orientation, new int[]{doorInfo[i][1], doorInfo[i][2]});
                // Returns after the first door that starts another swing, leaving later flagged
                // doors for the following round.
                if (nextPos != null && triggerDoors(orientation, nextPos[0], nextPos[1])) {
                    pendingDoor = true;
                    return;
                }
            }
        }

        // No door triggered anything, so the chain is over.
        pendingDoor = false;
    }

    /**
     * Resuelve direcciones de una puerta
     *
     * @param doorIdx
     * @return
     */
    private int resolveDoorDirection(int doorIdx) {
        // Frame 2 points a type 0 door down, a type 1 up, a type 2 up and a type 3 down; any other
        // frame points types 0 and 1 left and types 2 and 3 right. An unknown type gives -1, which
        // nextPosition turns into null.
        int resolvedMove = -1;

        switch (doorInfo[doorIdx][0]) {
            case 0:
                resolvedMove = (doorAnims[doorIdx].frame == 2) ? 1 : 2;
                break;
            case 1:
                resolvedMove = (doorAnims[doorIdx].frame == 2) ? 0 : 2;
                break;
            case 2:
                resolvedMove = (doorAnims[doorIdx].frame == 2) ? 0 : 3;
                break;
            case 3:
                resolvedMove = (doorAnims[doorIdx].frame == 2) ? 1 : 3;
                break;
        }

        return resolvedMove;
    }

    /**
     * Verifica si la puerta deja pasar en la orientacion dada
     *
     * @param doorIdx
     * @param orientation
     * @return
     */
    private boolean isDoorOpen(int doorIdx, int orientation) {
        // Frame 2 blocks up and down moves, frame 0 blocks left and right moves, and the middle
        // frame 1 blocks neither.
        boolean isOpen = canPass;

        switch (orientation) {
            case 0:
            case 1:
                if (doorAnims[doorIdx].frame == 2) {
                    isOpen = canPassWhileClosed;
                }
                break;
            case 2:
            case 3:
                if (doorAnims[doorIdx].frame == 0) {
                    isOpen = canPassWhileClosed;
                }
                break;
        }

        return isOpen;
    }

    /**
     * Verifica si esta libre para ir a la posición
     *
     * @param orientation
     * @param x
     * @param y
     * @return
     */
    private boolean canMoveTo(int orientation, int x, int y) {
        // Each move checks two grids of the current cell: up checks upper and right, down checks
        // left and lower, left checks upper and left, right checks right and lower. Any blocking
        // door refuses the move.
        boolean isOpen = true;
        switch (orientation) {
            case 0:
                if (upperDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(upperDoors[x][y], orientation);
                }
                if (rightDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(rightDoors[x][y], orientation);
                }
                break;
            case 1:
                if (leftDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(leftDoors[x][y], orientation);
                }
                if (lowerDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(lowerDoors[x][y], orientation);
                }
                break;
            case 2:
                if (upperDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(upperDoors[x][y], orientation);
                }
                if (leftDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(leftDoors[x][y], orientation);
                }
                break;
            case 3:
                if (rightDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(rightDoors[x][y], orientation);
                }
                if (lowerDoors[x][y] != -1) {
                    isOpen &= isDoorOpen(lowerDoors[x][y], orientation);
                }
                break;
        }

        return isOpen;
    }

    /**
     * Abrir puerta
     *
     * @param doorIdx
     * @param direction
     * @return
     */
    private boolean openDoor(int doorIdx, int direction) {
        // Callers check for -1 before calling, so this branch only prints and reports failure.
        if (doorIdx < 0) {
            System.out.println("estas verificando alguna puerta mal");
            return false;
        }

        //Frame intermedio de la puerta
        doorAnims[doorIdx].setFrame(1);
        // The middle frame shows until update writes doorDirection after 90 ms.
        doorOverlays[doorIdx].setFrame(1);

        //frame final al terminar el movimiento
        doorDirection[doorIdx] = direction;

        //flag de abierto
        doorState[doorIdx] = 1;
        // Starts the timer, and pendingDoor lets updateDoors chain this swing once it ends.
        doorsMoving = true;
        pendingDoor = true;
        doorTimestamp = Game.currentTime;
        return true;
    }

    /**
     * Abrir puertas
     *
     * @param direction
     * @param column
     * @param row
     * @return
     */
    private boolean triggerDoors(int direction, int column, int row) {
        // Swings doors in the target cell that block the move direction: to frame 0 on up and down
        // moves, to frame 2 on left and right moves. Returns whether any door moved.
        boolean moved = false;

        // -1 is the value resolveDoorDirection gives for an unknown door type.
        if (direction == -1) {
            return false;
        }

        switch (direction) {
            case 0:
                if (leftDoors[column][row] != -1 && isDoorOpen(leftDoors[column][row], direction) != canPass) {
                    moved = openDoor(leftDoors[column][row], 0);
                }
                if (lowerDoors[column][row] != -1 && isDoorOpen(lowerDoors[column][row], direction) != canPass) {
                    moved = openDoor(lowerDoors[column][row], 0);
                }
                break;
            case 1:
                if (upperDoors[column][row] != -1 && isDoorOpen(upperDoors[column][row], direction) != canPass) {
                    moved = openDoor(upperDoors[column][row], 0);
                }
                if (rightDoors[column][row] != -1 && isDoorOpen(rightDoors[column][row], direction) != canPass) {
                    moved = openDoor(rightDoors[column][row], 0);
                }
                break;
            case 2:
                if (rightDoors[column][row] != -1 && isDoorOpen(rightDoors[column][row], direction) != canPass) {
                    moved = openDoor(rightDoors[column][row], 2);
                }
                if (lowerDoors[column][row] != -1 && isDoorOpen(lowerDoors[column][row], direction) != canPass) {
                    moved = openDoor(lowerDoors[column][row], 2);
                }
                break;
            case 3:
                if (upperDoors[column][row] != -1 && isDoorOpen(upperDoors[column][row], direction) != canPass) {
                    moved = openDoor(upperDoors[column][row], 2);
                }
                if (leftDoors[column][row] != -1 && isDoorOpen(leftDoors[column][row], direction) != canPass) {
                    moved = openDoor(leftDoors[column][row], 2);
                }
                break;
        }

        return moved;
    }

    /**
     * Mueve las puertas de la casilla que se deja
     *
     * @param direction
     * @param column
     * @param row
     */
    private void propagateDoors(int direction, int column, int row) {
        // Swings doors in the cell being left that the move passed: to frame 2 after up and down
        // moves, to frame 0 after left and right moves, so each ends up lying across the axis just
        // used.
        switch (direction) {
            case 0:
                if (upperDoors[column][row] != -1 && isDoorOpen(upperDoors[column][row], direction) == canPass) {
                    openDoor(upperDoors[column][row], 2);
                }
                if (rightDoors[column][row] != -1 && isDoorOpen(rightDoors[column][row], direction) == canPass) {
                    openDoor(rightDoors[column][row], 2);
                }
                break;
            case 1:
                if (leftDoors[column][row] != -1 && isDoorOpen(leftDoors[column][row], direction) == canPass) {
                    openDoor(leftDoors[column][row], 2);
                }
                if (lowerDoors[column][row] != -1 && isDoorOpen(lowerDoors[column][row], direction) == canPass) {
                    openDoor(lowerDoors[column][row], 2);
                }
                break;
            case 2:
                if (upperDoors[column][row] != -1 && isDoorOpen(upperDoors[column][row], direction) == canPass) {
                    openDoor(upperDoors[column][row], 0);
                }
                if (leftDoors[column][row] != -1 && isDoorOpen(leftDoors[column][row], direction) == canPass) {
                    openDoor(leftDoors[column][row], 0);
                }
                break;
            case 3:
                if (rightDoors[column][row] != -1 && isDoorOpen(rightDoors[column][row], direction) == canPass) {
                    openDoor(rightDoors[column][row], 0);
                }
                if (lowerDoors[column][row] != -1 && isDoorOpen(lowerDoors[column][row], direction) == canPass) {
                    openDoor(lowerDoors[column][row], 0);
                }
                break;
        }
    }

    /**
     * Si el nivel esta en ejecución
     *
     * @return
     */
    public final boolean isPlaying() {
        // True only in state 1, after the intro message and before the goal is reached.
        if (state == 1) {
            return true;
        }
        return false;
    }

    /**
     * Puede pasar
     *
     * @param orientation
     * @return
     */
    private boolean canStep(int orientation) {
        // Refuses a step that leaves the board, enters a missing cell (value 0), or crosses a wall
        // bit on either side of the shared edge.
        boolean canStep = true;
        int c = playerPos[0];
        int r = playerPos[1];
        int temp;

        switch (orientation) {
            case 0:
                temp = playerPos[1] - 1;
                // Moving up is blocked by the current cell's top wall (4) or the upper cell's
                // bottom wall (8); the other cases mirror this with 8/4, 1/2 and 2/1.
                if (temp < 0 || tiles[temp][c] == 0 || (tiles[playerPos[1]][playerPos[0]] & 4) > 0 || (tiles[temp][c] & 8) > 0) {
                    canStep = false;
                }
                break;
            case 1:
                temp = playerPos[1] + 1;
                if (temp > lastRow
                        || tiles[temp][c] == 0
                        || (tiles[playerPos[1]][playerPos[0]] & 8) > 0
                        || (tiles[temp][c] & 4) > 0) {
                    canStep = false;
                }
                break;
            case 2:
                temp = playerPos[0] - 1;
                if (temp < 0
                        || tiles[r][temp] == 0
                        || (tiles[playerPos[1]][playerPos[0]] & 1) > 0
                        || (tiles[r][temp] & 2) > 0) {
                    canStep = false;
                }
                break;
            case 3:
                temp = playerPos[0] + 1;
                if (temp > lastCol
                        || tiles[r][temp] == 0
                        || (tiles[playerPos[1]][playerPos[0]] & 2) > 0
                        || (tiles[r][temp] & 1) > 0) {
                    canStep = false;
                }
                break;
        }

        return canStep;
    }

    /**
     * Dibuja el nivel
     *
     * @param g
     */
    public final void draw(Graphics g) {
        // Paints nothing until the first update has started the intro.
        if (introPending) {
            return;
        }

        // States 0 and 1 draw the board with the goal marker and text 41; state 2 draws it without
        // the marker and with text 42.
        switch (state) {
            case 0:
            case 1:
                drawBoard(g, true);
                Game.drawLabels(g, null, Game.getText(41));
                break;

            case 2:
                drawBoard(g, false);
                Game.drawLabels(g, Game.getText(42), null);
                break;

            case 3:
                Game.textRenderer.drawText(g, Game.textResources.getLine(36 + Game.selectedRow) + " - " + (Game.selectedIndex + 1), Game.centerX, 15, 1);
                Game.textRenderer.drawTextAligned(g, Game.getText(50), Game.centerX, 15 + TextRenderer.getLeading(), 1, 1);
                animation.paint(g);
                Game.drawLabels(g, Game.getText(42), null);
                break;
            case 4:
                Game.popupBox.paint(g);
                Game.drawLabels(g, Game.getText(42), null);
                break;
        }

        // The message band is drawn last, over any state, and advances its own animation here.
        if (message != null) {
            drawMessage(g, 0x00E54D02, 0x00FFF474);
        }
    }

    /**
     * Dibuja el tablero
     *
     * @param g
     * @param playing
     */
    private void drawBoard(Graphics g, boolean playing) {

        int tmpX;
        int tmpY = originY;
        // Toggled before each cell, so the first cell uses the source at x tileSize.
        boolean backgroundTileIndex = true;

        for (int j = 0; j < rows; j++) {
            tmpX = originX;
            for (int i = 0; i < cols; i++) {
                backgroundTileIndex = !backgroundTileIndex;
                /**
                 * Solo se dibuja el piso donde existe una casilla
                 */
                if (tiles[j][i] > 0) {
                    // Only existing cells get floor, but the toggle above runs for every cell so
                    // the pattern stays tied to grid positions.
                    Game.drawRegionPart(g, floorImage,
                            backgroundTileIndex ? 0 : tileSize, 0, tileSize, tileSize,
                            tmpX, tmpY, 0, 0);
                }

                tmpX += tileSize;
            }

            // With an even column count the row ends on the colour it started with, so an extra
            // toggle makes the next row start on the other one.
            if (cols % 2 == 0) {
                backgroundTileIndex = !backgroundTileIndex;
            }

            tmpY += tileSize;
        }

        // Rotated modes pass an extra argument 3 to Game.drawImage, while modes 0 and 1 draw the
        // image with 0.
        if (gameMode == 0 || gameMode == 1) {
            Game.drawImage(g, levelImage, originX - imageOffset, originY - imageOffset, 0);
        } else {
            //En los demas modos la imagen se dibuja transformada, igual que el mapa rotado
            Game.drawImage(g, levelImage, originX - imageOffset, originY - imageOffset,
                    3, 0);
        }

        /**
         * Dibujamos la capa inferior de las puertas
         */
        for (int i = 0; i < objects.length; i++) {
            // All overlays are painted before any door sprite, so every overlay lies beneath every
            // door.
            if (doorOverlays[i] != null) {
                doorOverlays[i].paint(g);
            }
        }

        /**
         * Dibujamos las puertas
         */
        for (int i = 0; i < objects.length; i++) {
            if (doorAnims[i] != null) {
                doorAnims[i].paint(g);
            }
        }

        /**
         * Dibujamos el queso en la meta
         */
        if (playing) {
            // Goal marker scaled into the goal cell's square.
            Game.drawImageCentered(g, cheeseImage, originX + (goalPos[0] * tileSize), originY + (goalPos[1] * tileSize), tileSize, tileSize);
        }

        // The player is painted last, on top of the board and the doors.
        player.draw(g);
    }

    /**
     * Cargar imagenes del nivel y preparar las puertas
     */
    public final void loadImages() {
        // Levels whose numbers give the same quotient by Game.GRID_COLUMNS share one floor image.
        levelImage = Game.loadImage("/level_" + levelNumber + ".png");
        floorImage = Game.loadImage("/floor_" + (levelNumber / Game.GRID_COLUMNS) + ".png");
        cheeseImage = Game.loadImage("/cheese.png");
        // initDoors also builds the grids used by canMoveTo, so this must run before play starts.
        player.load();
        initDoors();
    }

    /**
     * Prepara las puertas con sus coordenadas
     */
    private void initDoors() {
        // Four grids sized [columns][rows] and filled with -1, then each object is registered in
        // one of them by its type.
        doorAnims = new AnimatedSprite[objects.length];
        doorOverlays = new AnimatedSprite[objects.length];

        //Cuadriculas de puertas
        upperDoors = new int[tiles[0].length][tiles.length];
        rightDoors = new int[tiles[0].length][tiles.length];
        leftDoors = new int[tiles[0].length][tiles.length];
        lowerDoors = new int[tiles[0].length][tiles.length];

        clearGrid(upperDoors);
        clearGrid(rightDoors);
        clearGrid(leftDoors);
        clearGrid(lowerDoors);

        doorInfo = new int[objects.length][3];
        int[] pos;

        //Recorremos la cantidad de objetos...
        for (int i = 0; i < objects.length; i++) {

            //Obtenemos las coordenadas del objeto
            int[] sqCoordinate = new int[]{objects[i][0][0], objects[i][0][1]};

            //calculamos los pixeles en los que esta ubicado
            pos = new int[]{originX + (objects[i][0][0] * tileSize), originY + (objects[i][0][1] * tileSize)};

            //Desplazamiento segun el tipo de puerta
            int[] offset = doorOffset(objects[i][1][0]);

            //Creamos la puerta pues...
            doorAnims[i] = new AnimatedSprite(2,
                    GameAssetTables.spriteSheetPaths[2],
                    GameAssetTables.animationFilePaths[2],
                    pos[0] + offset[0], pos[1] + offset[1], GameAssetTables.spriteSheetPaths.length);

            // Same position and animation file as the door sprite but sprite id 3, so each overlay
            // moves with its door.
            doorOverlays[i] = new AnimatedSprite(3,
                    GameAssetTables.spriteSheetPaths[3],
                    GameAssetTables.animationFilePaths[2],
                    pos[0] + offset[0], pos[1] + offset[1], GameAssetTables.spriteSheetPaths.length);

            //Secuencia de animacion de la puerta
            doorAnims[i].setSequence(objects[i][1][0]);
            // The sequence is the door type and the frame its starting angle.
            doorOverlays[i].setSequence(objects[i][1][0]);
            //Frame inicial de la puerta
            doorAnims[i].setFrame(objects[i][1][1]);
            doorOverlays[i].setFrame(objects[i][1][1]);

            /**
             * Guardamos la casilla de la puerta
             */
            doorInfo[i][1] = sqCoordinate[0];
            // The door's cell, used later by updateDoors to find neighbouring cells.
            doorInfo[i][2] = sqCoordinate[1];

            //Registramos la puerta en la cuadricula segun su tipo
            switch (objects[i][1][0]) {
                // If two doors share a cell and type, the later index overwrites the earlier one;
                // an unknown type is not registered and keeps doorInfo type 0.
                case 0:
                    leftDoors[sqCoordinate[0]][sqCoordinate[1]] = i;
                    doorInfo[i][0] = 0;
                    break;
                case 1:
                    upperDoors[sqCoordinate[0]][sqCoordinate[1]] = i;
                    doorInfo[i][0] = 1;
                    break;
                case 2:
                    rightDoors[sqCoordinate[0]][sqCoordinate[1]] = i;
                    doorInfo[i][0] = 2;
                    break;
                case 3:
                    lowerDoors[sqCoordinate[0]][sqCoordinate[1]] = i;
                    doorInfo[i][0] = 3;
                    break;
            }
        }

        // Called on index 0 only, so the level needs at least one door.
        doorAnims[0].updateData();
        doorOverlays[0].updateData();
    }

    /**
     * Limpiamos la cuadricula...
     *
     * @param grid
     */
    private static void clearGrid(int[][] grid) {
        // -1 marks 'no door' in every cell.
        for (int j = 0; j < grid.length; j++) {
            for (int k = 0; k < grid[j].length; k++) {

                grid[j][k] = -1;
            }
        }
    }

    /**
     * Desplazamiento en pixeles de la puerta segun su tipo
     *
     * @param objectType
     * @return
     */
    private int[] doorOffset(int objectType) {
        // Anchors the door sprite at a corner of its cell: type 1 top-left, type 2 top-right, type
        // 0 bottom-left, type 3 bottom-right; one pixel short of tileSize keeps it inside the
        // cell.
        int[] ret = new int[2];

        if (objectType == 1) {
            //sin desplazamiento
        } else if (objectType == 2) {
            ret[0] = tileSize - 1;
        } else if (objectType == 0) {
            ret[1] = tileSize - 1;
        } else if (objectType == 3) {
            ret[0] = tileSize - 1;
            ret[1] = tileSize - 1;
        }

        return ret;
    }

    /**
     * Prepara un mensaje para mostrarlo entrando desde la derecha
     *
     * @param message
     */
    private void showMessage(String message) {
        // Starting at screenWidth with height 0 makes drawMessage slide the band in from the right
        // edge.
        this.message = message;
        TextRenderer.selectFont(2);
        messageHeight = 0;
        messageX = Game.screenWidth;

    }

    /**
     * Dibujar el mensaje en pantalla.
     *
     * @param g
     * @param bgColor
     * @param textColor
     */
    private void drawMessage(Graphics g, int bgColor, int textColor) {
        // The first frame of a message records Game.timestamp, which the centre pause measures
        // from.
        if (messageX == Game.screenWidth) {
            Game.timestamp = Game.currentTime;
        }

        //El mensaje entra, se detiene 2 segundos en el centro y luego sale
        if (messageX > Game.centerX) {
            // Slides in 15 pixels per frame and stops exactly on centre; the height grows 0, 15,
            // 30, 45, 60 and then stops.
            messageX -= 15;
            if (messageX < Game.centerX) {
                messageX = Game.centerX;
            }
            if (messageHeight < 50) {
                messageHeight += 15;
            }
        } else if (messageX != Game.centerX) {
            // Past the centre the text keeps moving left while the band shrinks by 10 per frame;
            // from 60 that takes six frames to reach 0.
            messageX -= 15;

            if (messageHeight > 0) {
                messageHeight -= 10;
            } else {
                // Clearing message is the signal update waits for in states 0 and 2.
                message = null;
                return;
            }
        } else {
            // Holds at the centre until more than 2000 ms after the first frame, then one 5-pixel
            // step drops below centre and starts the exit.
            if (Game.currentTime - Game.timestamp > 2000) {
                messageX -= 5;
            }
            if (messageHeight < 50) {
                messageHeight += 15;
            }
        }

        // The band is centred vertically on the screen.
        int backgroundY = Game.centerY - (messageHeight >> 1);

        g.setClip(0, backgroundY, Game.screenWidth, messageHeight);
        g.setColor(bgColor);
        g.fillRect(0, backgroundY, Game.screenWidth, messageHeight);

        // The light fill is clipped 2 pixels inside the band, leaving a 2-pixel border of bgColor
        // above and below.
        if (messageHeight > 4) {
            g.setColor(textColor);

            g.setClip(0, backgroundY + 2, Game.screenWidth, messageHeight - (2 * 2));
            g.fillRect(0, backgroundY, Game.screenWidth, messageHeight);

            drawClouds(g, backgroundY);

            // Text is drawn at messageX and wraps to screenWidth - 10.
            Game.textRenderer.drawWrapped(g, message, messageX, (Game.centerY - TextRenderer.getHalfLineHeight()),
                    1, Game.screenWidth - 10, 0);
        }
    }

    /**
     * Dibuja las barras superior e inferior
     *
     * @param g
     */
    public final void drawHud(Graphics g) {
        //Barra superior
        g.setColor(0x00E54D02);
        // Top bar: dark fill, then the light fill clipped to 18 pixels leaves a 2-pixel dark line
        // at its bottom.
        g.fillRect(0, 0, Game.screenWidth, 20);

        // The clip also keeps the clouds inside the bar.
        g.setClip(0, 0, Game.screenWidth, 20 - 2);
        g.setColor(0x00FFF474);
        g.fillRect(0, 0, Game.screenWidth, 20);

        drawClouds(g, 10);

        //Reset clip
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        //Barra inferior
        g.setColor(0x00E54D02);
        // Bottom bar: the clip starts 2 pixels down, so the dark line sits on its top edge.
        g.fillRect(0, Game.screenHeight - 20, Game.screenWidth, 20);

        g.setClip(0, Game.screenHeight - 20 + 2, Game.screenWidth, 20);
        g.setColor(0x00FFF474);
        g.fillRect(0, Game.screenHeight - 20, Game.screenWidth, 20);

        // Clouds are centred on the bar's middle row, 10 pixels in.
        drawClouds(g, (Game.screenHeight - 20 + 10));

        // Restores the full-screen clip for whatever is drawn next.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * Dibuja las nubes decorativas
     *
     * @param g
     * @param y
     */
    private static void drawClouds(Graphics g, int y) {
        // Circles at fixed x positions reach from about y - 5 to y + 70, so callers clip them to
        // their band.
        g.setColor(0x00DDCF26);

        g.fillArc(10, y - 5, 20, 20, 0, 360);
        g.fillArc(10, y + 40, 10, 10, 0, 360);
        g.fillArc(5, y + 30, 15, 15, 0, 360);
        g.fillArc(30, y + 10, 18, 18, 0, 360);

        g.fillArc(70, y - 5, 20, 20, 0, 360);
        g.fillArc(65, y + 40, 30, 30, 0, 360);
        g.fillArc(90, y + 15, 10, 10, 0, 360);
        g.fillArc(110, y + 25, 15, 15, 0, 360);
        g.fillArc(120, y + 35, 12, 12, 0, 360);
        g.fillArc(115, y + 5, 10, 10, 0, 360);
        g.fillArc(120, y + 10, 30, 30, 0, 360);
        g.fillArc(115, y + 30, 10, 10, 0, 360);
        g.fillArc(140, y + 10, 12, 12, 0, 360);

        g.fillArc(180, y - 5, 20, 20, 0, 360);
        g.fillArc(175, y + 40, 30, 30, 0, 360);
        g.fillArc(200, y + 15, 10, 10, 0, 360);
        g.fillArc(220, y + 25, 15, 15, 0, 360);
        g.fillArc(190, y + 35, 12, 12, 0, 360);
        g.fillArc(230, y + 35, 12, 12, 0, 360);
        g.fillArc(225, y + 5, 10, 10, 0, 360);

        // A second set covering x from 235 onward is added only on screens wider than 240 pixels.
        if (Game.screenWidth > 240) {
            g.setColor(0x00DDCF26);
            g.fillArc(240, y - 5, 20, 20, 0, 360);
            g.fillArc(240, y + 40, 10, 10, 0, 360);
            g.fillArc(235, y + 30, 15, 15, 0, 360);
            g.fillArc(260, y + 10, 18, 18, 0, 360);

            g.fillArc(300, y - 5, 20, 20, 0, 360);
            g.fillArc(295, y + 40, 30, 30, 0, 360);
            g.fillArc(320, y + 15, 10, 10, 0, 360);
            g.fillArc(340, y + 25, 15, 15, 0, 360);
            g.fillArc(350, y + 35, 12, 12, 0, 360);
            g.fillArc(345, y + 5, 10, 10, 0, 360);
            g.fillArc(350, y + 10, 30, 30, 0, 360);
            g.fillArc(345, y + 30, 10, 10, 0, 360);
            g.fillArc(370, y + 10, 12, 12, 0, 360);

            g.fillArc(410, y - 5, 20, 20, 0, 360);
            g.fillArc(405, y + 40, 30, 30, 0, 360);
            g.fillArc(430, y + 15, 10, 10, 0, 360);
            g.fillArc(450, y + 25, 15, 15, 0, 360);
            g.fillArc(420, y + 35, 12, 12, 0, 360);
            g.fillArc(460, y + 35, 12, 12, 0, 360);
            g.fillArc(455, y + 5, 10, 10, 0, 360);
        }
    }

    /**
     * Frees the images, door sprites, player and map arrays; after it, update and draw only work
     * in states 3 and 4.
     */
    public final void release() {
        levelImage = null;
        floorImage = null;
        cheeseImage = null;

        if (doorAnims != null) {
            for (int i = 0; i < doorAnims.length; i++) {
                if (doorAnims[i] != null) {
                    doorAnims[i].unload();
                    doorAnims[i] = null;
                }
            }
            doorAnims = null;
        }

        if (doorOverlays != null) {
            for (int i = 0; i < doorOverlays.length; i++) {
                if (doorOverlays[i] != null) {
                    doorOverlays[i].unload();
                    doorOverlays[i] = null;
                }
            }
            doorOverlays = null;
        }

        // player is static, so this also ends the player of every other Level instance.
        if (player != null) {
            player.release();
        }

        upperDoors = leftDoors = lowerDoors = rightDoors = null;
        doorDirection = null;
        objects = null;
        player = null;
        message = null;
        goalPos = null;
        tiles = null;
        playerPos = null;
        // Also unloads a still-loaded end animation, which is why update calls this before
        // creating a new one.
        if (animation != null) {
            animation.unload();
            animation = null;
        }
    }
}
