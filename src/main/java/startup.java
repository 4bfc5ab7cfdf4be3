/*
 * Starts the game. On first launch it builds the screen from a ten-frame digit strip and ties both
 * screen sprites to stored session part 0. It then restores the game from record 1 of the startup
 * record store; when that fails, it starts a fresh clock-seeded game at a random swing step.
 * Pausing idles the game, and destroying stops the loop, saves the game back to record 1 and
 * releases it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class startup extends MIDlet {
    public Game game;
    public GameScreen screen;

    protected void startApp() throws MIDletStateChangeException {
        // This is a resume after pauseApp: advance makes the idle game active again and
        // reactivates its parts.
        if (game != null) {
            game.advance();
            return;
        }
        try {
            screen = new GameScreen(this, new FrameStrip(Image.createImage("/digits.png"), 10));
        } catch (IOException e) {
            throw new MIDletStateChangeException(e.toString());
        }
        screen.place(0);
        SessionPart[] parts = new SessionPart[] { new SessionPart(0, 1, screen.sprites) };
        game = new Game();
        game.markReady();
        try {
            RecordStore rs = RecordStore.openRecordStore("startup", false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            // Any failure here, such as a missing store, a missing record or a short record, falls
            // through to a fresh game.
            game.load(new DataInputStream(new ByteArrayInputStream(data)), parts, this);
        } catch (Exception e) {
            // Returns the session to its initialized state before it starts anew.
            game.release();
            int time = (int) System.currentTimeMillis();
            game.start(time, time, 1, parts, this, null);
            screen.place(game.randomUpTo(63));
            game.activateParts();
        }
        Display.getDisplay(this).setCurrent(screen);
        new Thread(screen).start();
    }

    protected void pauseApp() {
        game.setState(GameSession.STATE_IDLE);
        game.deactivateParts();
    }

    protected void destroyApp(boolean unconditional) {
        screen.running = false;
        synchronized (game) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(game.estimateSize());
                game.save(new DataOutputStream(bos));
                byte[] data = bos.toByteArray();
                RecordStore rs = RecordStore.openRecordStore("startup", true);
                // The first record added to a new store gets id 1, and later saves overwrite it.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
            game.release();
        }
    }
}
