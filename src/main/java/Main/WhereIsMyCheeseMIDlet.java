/*
 * Entry point for the game: it stores the MIDlet and its Display in static fields, then shows the
 * single Game canvas after starting its thread.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class WhereIsMyCheeseMIDlet extends MIDlet {

	public static MIDlet gameMidlet;

	public static Display midletDisplay = null;

	public static Game game_Canvas;

	public static boolean isPaused = false;

	public WhereIsMyCheeseMIDlet() {
		gameMidlet = this;
	}

	public void pauseApp() {
	}

	/**
	 * Start Application
	 */
	public void startApp() {
		// Only the first call to startApp builds the canvas, so a later startApp call does not
		// create a second game thread.
		if (midletDisplay == null) {
			midletDisplay = Display.getDisplay(this);
			game_Canvas = new Game();
			game_Canvas.startThread();
			midletDisplay.setCurrent(game_Canvas);
		}
	}

	/**
	 * Destroy Application
	 */
	public void destroyApp(boolean unconditional){
		exit();
	}

	/**
	 * Asks for garbage collection, then tells the platform the MIDlet is destroyed.
	 */
	public void exit() {
		System.gc();
		notifyDestroyed();
	}
}
