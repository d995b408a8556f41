package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs the MIDlet in MicroEmulator's headless host, as the player's phone would, and reaches the
 * game's classes through the running MIDlet's class loader. The record stores live in the host's
 * memory, so a second start in the same JVM finds what the first one saved.
 */
final class GameHarness {

    /**
     * Negative key codes the canvas receives for the arrows, fire and the left and right soft
     * keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Everything the host and the game printed since the harness began. */
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Headless.main runs only once per JVM; later starts ask the running host to init the MIDlet
     * again.
     */
    private static boolean hostStarted;

    private static MIDlet midlet;

    private GameHarness() {
    }

    /**
     * Starts the MIDlet anew, in a fresh class loader, and waits until the host has shown its
     * canvas. A MIDlet ended before that never paints, so its loop sleeps on until the host
     * interrupts it.
     */
    static synchronized void start() throws Exception {
        // The MIDlet before this start, so the wait below never accepts it.
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        if (!hostStarted) {
            // The tees go in before the host starts, so assertNoErrors sees all of its output.
            PrintStream tee = new PrintStream(new Tee(System.out), true);
            System.setOut(tee);
            System.setErr(new PrintStream(new Tee(System.err), true));
            hostStarted = true;
            Headless.main(new String[]{"Main.WhereIsMyCheeseMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 10000;
        Displayable canvas = null;
        // Waits for a new MIDlet of the game's class whose static canvas is set and shown. While
        // the canvas field is unset, staticOf returns null.
        while (MIDletBridge.getCurrentMIDlet() == old || !MIDletBridge.getCurrentMIDlet().getClass().getName()
                .equals("Main.WhereIsMyCheeseMIDlet")
                || (canvas = (Displayable) staticOf(MIDletBridge.getCurrentMIDlet().getClass(), "game_Canvas")) == null
                || !canvas.isShown()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            Thread.sleep(20);
        }
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** A first start on a phone where the game never ran, through to the game menu in English. */
    static void toGameMenu() throws Exception {
        start();
        // Saves are wiped with the host running; the second start then behaves as a first one.
        wipeSaves();
        start();
        waitForState(2);
        press(FIRE);
        waitForState(3);
        // RIGHT_SOFT answers the sound question with No, so soundEnabled stays false.
        press(RIGHT_SOFT);
        waitForState(4);
        press(FIRE);
        waitForState(5);
    }

    /**
     * Fails on any exception traced through the game's code, or its own load-failure messages. A
     * machine without a sound device logs that the synthesizer can't open a line, and the host
     * dumps the loop of a MIDlet it destroys: those pass.
     */
    static void assertNoErrors() {
        String all;
        synchronized (output) {
            all = output.toString();
            // Reset under the lock, so each test judges only what was printed since the last
            // check.
            output.reset();
        }
        String header = "";
        String[] lines = all.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Trace lines belong to the last line that was neither indented nor a cause, so a
            // frame is judged by its exception.
            if (!lines[i].startsWith("\t") && !lines[i].startsWith("Caused by")) header = lines[i];
            boolean trace = lines[i].contains("at unnamed.") && (header.contains("Exception") || header.contains("Error"))
                    && !header.contains("MidiUnavailableException");
            if (trace || lines[i].contains("no se puede cargar") || lines[i].contains("error al")
                    || lines[i].contains("no hay imagenes")) {
                throw new AssertionError("the game reported: " + header + " " + lines[i]);
            }
        }
    }

    /** Whether a player for the track is loaded in one of MidiPlayer's slots. */
    static boolean trackLoaded(int track) throws Exception {
        byte[] ids = (byte[]) gameClass("MidiPlayer").getField("playerIds").get(null);
        Object[] players = (Object[]) gameClass("MidiPlayer").getField("players").get(null);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == track && players[i] != null) return true;
        }
        return false;
    }

    /**
     * Waits until the game has ended its loop and the host, on the game's thread, has destroyed
     * the MIDlet and started its launcher. A start before that races the host's launcher.
     */
    static void waitForEnd() throws Exception {
        waitFor("the MIDlet to end", new Check() {
            public boolean ok() {
                return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
            }
        });
    }

    /** Deletes the game's record stores, as on a phone where it never ran. */
    static void wipeSaves() throws Exception {
        String[] names = javax.microedition.rms.RecordStore.listRecordStores();
        // listRecordStores gives null when there are no stores.
        for (int i = 0; names != null && i < names.length; i++) {
            javax.microedition.rms.RecordStore.deleteRecordStore(names[i]);
        }
    }

    static Class<?> gameClass(String name) throws Exception {
        // Loaded through the MIDlet's loader, so each start's fresh statics are read, not those of
        // a copy in the test's loader.
        return Class.forName("unnamed." + name, true, midlet.getClass().getClassLoader());
    }

    static Object game(String field) throws Exception {
        return staticOf(gameClass("Game"), field);
    }

    static int integer(String field) throws Exception {
        return ((Integer) game(field)).intValue();
    }

    static boolean bool(String field) throws Exception {
        return ((Boolean) game(field)).booleanValue();
    }

    static void setGame(String field, Object value) throws Exception {
        field(gameClass("Game"), field).set(null, value);
    }

    static int[][] progress() throws Exception {
        return (int[][]) game("levelProgress");
    }

    static Object member(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void setMember(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    static Object call(Object target, String name) throws Exception {
        Method m = target.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(target);
    }

    static String text(int line) throws Exception {
        Object lines = game("textResources");
        Method m = lines.getClass().getMethod("getLine", int.class);
        return (String) m.invoke(lines, Integer.valueOf(line));
    }

    /** The labels of the open menu, in order. */
    static String[] menuLabels() throws Exception {
        return (String[]) member(game("menuCursor"), "itemLabels");
    }

    static int menuSelection() throws Exception {
        return ((Integer) member(game("menuCursor"), "selectedIndex")).intValue();
    }

    static int menuType() throws Exception {
        return ((Integer) member(game("menuCursor"), "menuType")).intValue();
    }

    /** Presses and releases a key through the canvas, as the host does, a few frames apart. */
    static void press(int keyCode) throws Exception {
        send("keyPressed", keyCode);
        // The game loop runs between press and release, so it sees the key held down.
        frames(2);
        send("keyReleased", keyCode);
        frames(2);
    }

    /** Sends one key event ("keyPressed" or "keyReleased") to the canvas and waits for no frame. */
    static void send(String event, int keyCode) throws Exception {
        Object canvas = staticOf(midlet.getClass(), "game_Canvas");
        canvas.getClass().getMethod(event, int.class).invoke(canvas, Integer.valueOf(keyCode));
    }

    static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) press(keyCode);
    }

    /** Waits until the game loop has run n more frames. */
    static void frames(int n) throws Exception {
        final Object canvas = staticOf(midlet.getClass(), "game_Canvas");
        for (int i = 0; i < n; i++) {
            // A change in lastFrameTime marks one frame of the game loop.
            final Object seen = member(canvas, "lastFrameTime");
            waitFor("a frame", new Check() {
                public boolean ok() throws Exception {
                    return !member(canvas, "lastFrameTime").equals(seen);
                }
            });
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** Waits until the game has finished loading and shows state s. */
    static void waitForState(final int s) throws Exception {
        waitFor("state " + s, new Check() {
            public boolean ok() throws Exception {
                return integer("state") == s;
            }
        });
        // Two more frames let the new state finish its first frames before the test acts.
        frames(2);
    }

    /** Waits only until the game opens popup t; its box is built on a later frame. */
    static void waitForPopup(final int t) throws Exception {
        waitFor("popup " + t, new Check() {
            public boolean ok() throws Exception {
                return integer("popupType") == t;
            }
        });
    }

    static int length(Object array) {
        return Array.getLength(array);
    }

    private static Object staticOf(Class<?> c, String name) {
        try {
            return field(c, name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search climbs through the
        // superclasses.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static final class Tee extends OutputStream {
        private final OutputStream out;

        Tee(OutputStream out) {
            this.out = out;
        }

        public void write(int b) {
            // Locked on output, so assertNoErrors never reads or resets it mid-write.
            synchronized (output) {
                output.write(b);
            }
            try {
                out.write(b);
            } catch (Exception e) {
                // the console is only a copy
            }
        }
    }
}
