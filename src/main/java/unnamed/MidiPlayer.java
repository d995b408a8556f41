/*
 * Manages up to three MIDI players in static arrays, with each slot tagged by the track id it
 * holds or -1 when empty. load reuses, fills or evicts a slot. play only records which slot should
 * sound and whether it loops, and update, called repeatedly, does the actual starting and
 * stopping. The constructor must run first because it creates the arrays, and currentIndex -1
 * means nothing is waiting to play.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {

    public static Player[] players;
    public static byte[] playerIds;
    public static byte currentIndex;
    public static boolean loop = false;

    public static byte nextSlot = 0;

    public static long lastChangeTime;

    public MidiPlayer() {
        players = new Player[3];
        playerIds = new byte[3];
        for (int i = 0; i < playerIds.length; i++) {
            playerIds[i] = -1;
        }
        currentIndex = -1;
        lastChangeTime = Game.currentTime;
    }

    /**
     * Returns the slot that holds id, or -1 if the track could not be opened.
     */
    public final int load(byte id) {
        byte index = -1;
        for (int i = 0; i < playerIds.length; i++) {
            if (playerIds[i] == id) {
                return i;
            }
        }
        for (int i = 0; i < playerIds.length; i++) {
            if (playerIds[i] == -1) {
                if (index == -1) {
                    index = (byte) i;
                }
            }
        }
        // Si no hay Player libre, se reemplaza uno ya cargado
        if (index == -1) {
            try {
                closePlayer(nextSlot);
                index = nextSlot;
                nextSlot++;
                if (nextSlot == playerIds.length) {
                    nextSlot = 0;
                }
            } catch (Exception e) {
                return -1;
            }
        }

        try {
            // Track ids map to resource names through fileForTrack. If the resource is missing or
            // no player can be created, -1 is returned and playerIds is not updated.
            InputStream is = getClass().getResourceAsStream("/" + fileForTrack(id));
            players[index] = Manager.createPlayer(is, "audio/midi");
            playerIds[index] = id;
            return index;
        } catch (Exception e) {
            return -1;
        }

    }

    private static void closePlayer(int i) {
        try {
            if (players[i] == null) {
                return;
            }
            if (players[i].getState() == Player.STARTED) {
                players[i].stop();
            }
            players[i].close();
            players[i] = null;
            // A slot is marked empty only when it closes without error. A MediaException leaves
            // its id in place.
            playerIds[i] = -1;
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    public final void stopAll() {
        for (int i = 0; i < playerIds.length; i++) {
            if (playerIds[i] != -1) {
                closePlayer(i);
            }
        }
        currentIndex = -1;
        System.gc();
    }

    /**
     * Nothing starts here. When sound is off the call does nothing. Otherwise the slot is stored
     * in currentIndex for update to start, and a failed load leaves it at -1, so nothing plays.
     */
    public final void play(byte id, boolean loop) {
        if (!Game.soundEnabled) {
            return;
        }

        MidiPlayer.loop = loop;
        int index = 0;
        boolean found = false;
        for (int i = 0; (i < playerIds.length) && !found; i++) {
            if (playerIds[i] == id) {
                index = i;
                found = true;
            }
        }
        if (!found) {
            index = load(id);
        }
        currentIndex = (byte) index;
    }

    public static void releaseAll() {
        // i valid within playerIds and players
        for (int i = 0; i < players.length; i++) {
            // Players are stopped and deallocated but not closed, so they keep their track ids and
            // can be started again. Only empty slots are reset to -1.
            if (players[i] != null) {
                try {
                    if (players[i].getState() == Player.STARTED) {
                        players[i].stop();
                        players[i].deallocate();
                    }

                } catch (MediaException me) {
                    me.printStackTrace();
                }
            } else {
                playerIds[i] = -1;
            }
        }
        currentIndex = -1;
    }

    public static void update() {

        // Within 200 of the last change, the call returns only when nothing is pending. A pending
        // request is handled at once.
        if (Game.currentTime - lastChangeTime < 200) {
            if (currentIndex == -1) {
                return;
            }

        }
        lastChangeTime = Game.currentTime;
        // i valid within players
        try {
            if (currentIndex == -1) {
                for (int i = 0; i < players.length; i++) {
                    if (players[i] != null) {
                        if (players[i].getState() == Player.PREFETCHED) {
                            players[i].deallocate();
                        }
                    }
                }

                return;
            }

            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    try {
                        // Every other playing player is stopped. The current one is kept only when
                        // it loops, so a one-shot sound is restarted by the stop below.
                        if (players[i].getState() == Player.STARTED && (!loop || i != currentIndex)) {
                            players[i].stop();
                            players[i].deallocate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // A looping request stays in currentIndex, so each update starts it again once it has
            // stopped. A one-shot request is started once and then cleared.
            if (loop) {
                if (players[currentIndex].getState() != Player.STARTED) {
                    players[currentIndex].start();
                }
            } else {
                if (players[currentIndex].getState() == Player.STARTED) {
                    players[currentIndex].stop();
                    players[currentIndex].deallocate();
                }
                players[currentIndex].start();
                currentIndex = -1;
            }

        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    private static String fileForTrack(byte id) {
        switch (id) {
            case 0:
                return "MainMenu.mid";
            case 1:
                return "win.mid";
            case 2:
                return "door.mid";
            default:
                return null;
        }

    }

}
