package unnamed;

import javax.microedition.lcdui.Image;

/**
 * StageLoader.java
 *
 * Clase que maneja la carga de recursos e inicialización por etapas.
 * Cada llamada a {@link #advanceLoading(int)} avanza un paso en la secuencia de carga del juego.
 * La clase permite también descargar recursos de estados previos
 * y calcular el progreso de carga.
 *
 * <p>Las etapas principales son:</p>
 * <ul>
 *   <li>0 - Inicialización del loader y preparación de recursos.</li>
 *   <li>1 - Pausa (waiting).</li>
 *   <li>2 - Recolección de basura (GC).</li>
 *   <li>3 - Carga de imágenes del estado.</li>
 *   <li>4 - Carga o reproducción de la música del estado.</li>
 *   <li>5 - Selección de la fuente preparada para el estado.</li>
 *   <li>6+ - Finalización de la carga; libera recursos base y marca el juego como listo.</li>
 * </ul>
 *
 * <p>Incluye también métodos de descarga selectiva, análisis de progreso y utilidades auxiliares
 * como {@link #releaseStage(int)} y {@link #isHeavyStage(int)}.</p>
 *
 * @see unnamed.Game
 */

public final class StageLoader {


    // ========== CAMPOS ESTÁTICOS ==========

    /** Etapa actual de carga. */
    public static int stage;
    
    /** Indica si el loader está en espera entre etapas. */
    public static boolean waiting;
    
    /** Sprite asociado al cargador. */
    public static AnimatedSprite scene;
    
    
    /** Fuente que se selecciona en la etapa 5 si es distinta de la 2. */
    private static int stageFont;
    
    /** Imagen de fondo que se libera al terminar la carga. */
    public static Image backImage;


    // ========== CONSTANTES ==========

    /** Etapa a partir de la cual la carga se considera terminada. */
    private static final int MAX_STAGES = 6;


    // ========== MÉTODOS PRINCIPALES ==========

    /**
     * Reinicia la etapa de carga al estado inicial (0).
     */
    public static void resetStage() {
        stage = 0;
    }
    
    
    /**
     * Libera los recursos de la etapa actualmente seleccionada en el juego.
     */
    public static void releaseCurrent () {
        // The stage to free comes from Game.previousState, not from the stage counter of this
        // class.
        releaseStage(Game.previousState);
    }

    /**
     * Descarga los recursos de una etapa específica según su tipo.
     *
     * @param stage Identificador de la etapa a liberar:
     *              <ul>
     *                <li>1 - Logo de la compañía.</li>
     *                <li>2 - Imágenes de cheese y nariz.</li>
     *                <li>3 - Fonts, tablero y base.</li>
     *                <li>4 - Splash screen.</li>
     *                <li>5 - Recursos generales (fuentes y sprites cargados).</li>
     *                <li>7 - Nivel activo y música.</li>
     *                <li>8 - Imágenes de items ("cheeses") y elementos gráficos auxiliares.</li>
     *              </ul>
     */

    private static void releaseStage(int stage) {
        // Ids not listed here release nothing, but the collection call below still runs.
        switch(stage) {
            case 1:
                Game.backgroundImage = null;
                break;
            case 2:
                Game.cheeseSelectedImage = null;
                Game.cheeseUnselectedImage = null;
                Game.noseImage = null;
                break;
            case 3:
            	TextRenderer.unloadFont(0);
            	Game.splashImage = null;
            	Game.baseImage = null;
            	// After unloading the font and images, stage 3 also hides the sound question's popup.
            	Game.hidePopup();
            	break;
            case 4:
            	Game.splashImage = null;
            	break;                
            case 5:
                Game.splashImage = null;
                Game.cheeseSelectedImage = null;
                Game.cheeseUnselectedImage = null;
                Game.noseImage = null;
                TextRenderer.unloadFont(0);
                TextRenderer.unloadFont(1);
                Game.menuCursor.reset();
                break;
            case 7:
                // The level is released and its reference cleared, so stage 7 must not be released
                // twice without loading the level again.
                Game.puzzleScreen.release();
                Game.puzzleScreen = null;
    			Game.soundManager.stopAll();
                break;
            case 8:
                Game.filledCellImages = null;
                Game.boardLeftCap = null;
                Game.boardRightCap = null;
                Game.emptyCellImages = null;
                Game.arrowImage = null;
                Game.selectorImage = null;
                TextRenderer.unloadFont(0);
    			Game.soundManager.stopAll();
                break;
        }
        System.gc();
    }

    /**
     * Ejecuta el avance a la siguiente etapa del proceso de carga.
     * Dependiendo del número de etapa, llama al método correspondiente
     * (preparación, recolección de GC, carga de assets, transición, etc.).
     *
     * @param stageId Identificador del estado cuyos recursos se cargan
     * @return {@code true} si la carga ha finalizado; {@code false} si aún quedan pasos.
     */
    public static boolean advanceLoading(int stageId){
        // Each call runs one step chosen by the static counter stage, not by stageId, and then
        // increments it. From reset, calls with stage 0 to 5 return false and the seventh call, at
        // stage 6, returns true.
        boolean isDone = false;
        // waiting is cleared on every call, so the pause set by step 1 lasts for a single call
        // only.
        waiting = false;
        switch (stage) {
            case 0: {
                // Font 2 is selected first so it is available while the rest of the load runs.
                // Step 5 may later replace it.
                TextRenderer.selectFont(2);
                // A popup box left by the previous screen is released, and an open popup (any type
                // other than -1) is hidden, before the stage-specific preparation.
                if(Game.popupBox != null)
                    Game.clearPopup();

                // Si queda un popup abierto, se oculta
                if(Game.popupType != -1)
                    Game.hidePopup();

                prepareStage(stageId);
                break;
            }
            case 1: {
                waiting = true;
                break;
            }
            // This step only requests a collection, so memory freed by the preparation step can be
            // reclaimed before images are loaded in step 3.
            case 2: {
                collectGarbage(stageId);
                break;
            }
            case 3: {
                loadAssets(stageId);
                break;
            }
            case 4: {
                loadMusic(stageId);
                break;
            }
            // stageFont is set by prepareStage during step 0. Stage ids 4 and 7 set it to 2, which
            // keeps font 2 selected. Ids 2, 3, 5 and 8 set it to 0, which unloads font 2 and
            // selects font 0. Ids not handled there keep the value from the previous load.
            case 5: {
                // Cambia a la fuente preparada para el estado si no es la 2
                if(stageFont != 2) {
                    TextRenderer.unloadFont(2);
                    TextRenderer.selectFont(stageFont);
                }
                break;
            }
            default: {
                isDone = finishLoading();
                break;
            }                
        }
        // The counter also advances after the final step, so further calls keep landing in the
        // default branch and keep returning true until resetStage is called.
        stage++;
        return isDone;        
    }    

    /**
     * Finaliza el proceso de carga, liberando recursos base
     * que ya no son necesarios tras concluir todas las etapas.
     *
     * @return {@code true} si la carga ha concluido completamente.
     */
    public static boolean finishLoading() {
        boolean isDone;
        // The assignment inside the condition records the result. Only stage 6 or later counts as
        // finished, and only then are the background images dropped and Game.needsRedraw set.
        if(isDone = (stage >= MAX_STAGES)){
            backImage = null;
            Game.loadingBackground = null;
            Game.needsRedraw = true;
        }
        return isDone;
    }

    /**
     * Carga los recursos gráficos según el estado indicado.
     *
     * @param stage Identificador del estado cuyos recursos se cargan.
     */
    private static void loadAssets(int stage){
    	// Any exception is swallowed. A failed load leaves the images assigned before the failure
    	// in place and the rest unchanged, and the collection call below is skipped.
    	try{
	        switch(stage) {
	            case 1: {
	                Game.backgroundImage = Image.createImage("/kitmaker.png");
	                break;
	            }
	            case 2: {
	                Game.baseImage = Image.createImage("/base.png");
	                Game.cheeseSelectedImage = Game.loadImage("/cheese_selected.png");
	                Game.cheeseUnselectedImage = Game.loadImage("/cheese_unselected.png");
	                Game.noseImage = Game.loadImage("/nose.png");
	                break;
	            }
	            case 3: {
	            	Game.baseImage = Image.createImage("/base.png");
	            	Game.labelBackground = Image.createImage("/sftKey.png");
	            	break;
	            }
	            case 4: {
	            	// The language id picks the splash image. Ids 2 and 7 have their own files,
	            	// and every other id falls back to the EN image.
	            	if(Game.languageOrder[Game.languageIndex] == 2)Game.splashImage = Image.createImage("/splash_ES.png");
	            	else if(Game.languageOrder[Game.languageIndex] == 7)Game.splashImage = Image.createImage("/splash_RU.png");
	            	else Game.splashImage = Image.createImage("/splash_EN.png");
	                break;
	            }
	            case 5: {
	                // The base image is loaded only when it is absent, unlike stage ids 2 and 3,
	                // which always reload it.
	                if(Game.baseImage == null) Game.baseImage = Image.createImage("/base.png");
	                Game.cheeseSelectedImage = Game.loadImage("/cheese_selected.png");
	                Game.cheeseUnselectedImage = Game.loadImage("/cheese_unselected.png");
	                Game.noseImage = Game.loadImage("/nose.png");
	                break;
	            }
	            case 7: {
	                Game.puzzleScreen.loadImages();
	                break;
	            }
	            case 8: {
	                Game.arrowImage = Game.loadImage("/arrowSelectionRight.png");
	                Game.selectorImage = Game.loadImage("/arrowSelectionDown.png");
	                Game.boardLeftCap = Game.loadImage("/repisaBack.png");
	                Game.boardRightCap = Game.loadImage("/repisaFront.png");

	                // Both arrays are sized from cheeseImagePaths, so cheeseAlphaImagePaths must
	                // have at least as many entries.
	                Game.filledCellImages = new Image[GameAssetTables.cheeseImagePaths.length];
	                Game.emptyCellImages = new Image[GameAssetTables.cheeseImagePaths.length];
	                for(int assetIndex = 0; assetIndex < Game.filledCellImages.length; assetIndex++) {
	                    Game.filledCellImages[assetIndex] = Game.loadImage(GameAssetTables.cheeseImagePaths[assetIndex]);
	                    Game.emptyCellImages[assetIndex] = Game.loadImage(GameAssetTables.cheeseAlphaImagePaths[assetIndex]);
	                }
	                break;
	            }
	        }
	        System.gc();
    	} catch (Exception e) {}
    }

    /**
     * Método auxiliar que ejecuta la recolección manual de basura (GC),
     * útil en transiciones entre etapas para liberar memoria.
     */
    private static void collectGarbage(int stage) {   
    	try{
    		System.gc(); // Requerir garbage collection manual
    	} catch (Exception e) {}
    }

    /**
     * Carga o reproduce la música del menú dependiendo del estado indicado.
     *
     * @param stage Identificador del estado que se está procesando.
     */
    private static void loadMusic(int stage) {
    	try{
	        switch(stage) {
	            // Stage ids 4 and 5 only load the menu music, while id 8 queues it looping. Other
	            // ids only trigger a collection.
	            case 4: {
	                Game.soundManager.load((byte) 0);
	                break;
	            }
	            case 5: {
	                Game.soundManager.load((byte) 0);
	                break;
	            }
	            case 8: {
	                Game.soundManager.play((byte) 0, true);
	                break;
	            }
	            default:
	            	break;
	        }
	        System.gc();
    	} catch (Exception e) {}
    }

    /**
     * Prepara los recursos y variables iniciales necesarias
     * para cada estado antes de cargarlo.
     *
     * @param stage Identificador del estado que se prepara.
     */
    private static void prepareStage(int stage){
        switch(stage) {
            case 1: {
                // Stage id 1 only starts the splash's timer. It does not change stageFont.
                Game.lastTransitionTime = Game.currentTime;
                break;
            }
            case 2: {                
                stageFont = 0;
                break;
            }
            case 3: {
            	Game.soundEnabled = false;
                stageFont = 0;
                break;
            }
            case 4: {
                stageFont = 2;
                break;
            }
            case 5: {
                Game.subState = 0;
                stageFont = 0;
                break;
            }
            case 7: {
    			Game.menuCursor.setMenuType(5);
    			stageFont = 2;
    			Game.puzzleState = 0;
                Game.puzzleStarted = false;
				// The level index is read once so the level and both of its table rows use the
				// same entry.
				final int currLevel = Game.selectedIndex;
				Game.puzzleScreen = new Level(Game.currentLevel,
                    currLevel, 
                    GameAssetTables.tileGridTable[currLevel], 
                    GameAssetTables.tileLinkTable[currLevel],
                    15,
                    3,
                    128, 
                    145);
                break;
            }
            case 8: {
                // Localizar la primera celda no positiva del grid del nivel
                int cellIndex = 0;
                while(Game.levelProgress[Game.currentLevel].length > cellIndex && Game.levelProgress[Game.currentLevel][cellIndex] > 0)cellIndex++;
                if(cellIndex == Game.levelProgress[Game.currentLevel].length) cellIndex = 0;

                // Converts the linear index to a position. For example, with 5 columns, cell 7
                // gives row 1 and column 2.
                Game.selectedRow = cellIndex / Game.GRID_COLUMNS;
                Game.selectedColumn = cellIndex % Game.GRID_COLUMNS;

                // The total is recomputed only for level set 1. Other sets keep whatever
                // totalCount already holds.
                if(Game.currentLevel == 1) {
                    Game.levelTotalTime = 0;
                    for(int countIndex = 0; countIndex < Game.levelProgress[Game.currentLevel].length; countIndex++)
                        Game.levelTotalTime += Game.levelProgress[Game.currentLevel][countIndex];
                }
                Game.pendingConfirm = 0;
                stageFont = 0;
                break;
            }
        }
        System.gc();
    }
    
    /**
     * Devuelve el progreso total de carga como porcentaje entero.
     *
     * @return porcentaje del progreso.
     */
    public static int getProgress(){
        // Integer percentage of the six steps. For example, stage 3 gives 300 / 6 = 50, and
        // stage 6 and later give 100.
        return (Math.min(stage, MAX_STAGES) * 100 / MAX_STAGES);
    }

    /**
     * Determina si una etapa específica representa una carga "pesada".
     *
     * @param stage Número de la etapa.
     * @return {@code true} si la etapa es considerada pesada.
     */
    public static boolean isHeavyStage(int stage) {
        // Ids without a case, including 6, are reported as not heavy.
        boolean isHeavy = false;
        switch(stage) {
            case 1: {
                isHeavy = false;
                break;
            }
            case 2: {
                isHeavy = false;
                break;
            }
            case 3: {
                isHeavy = false;
                break;
            }
            case 4: {
                isHeavy = true;
                break;
            }
            case 5: {
                isHeavy = true;
                break;
            }
            case 7: {
                isHeavy = true;
                break;
            }
            case 8: {
                isHeavy = true;
                break;
            }
        }
        return isHeavy;
    }   
    
}
