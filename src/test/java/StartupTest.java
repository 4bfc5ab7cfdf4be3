import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

class StartupTest {

    // the running game's hit count; the emulator loads startup with a class loader of its own
    static int hits(MIDlet midlet) throws Exception {
        Object game = midlet.getClass().getField("game").get(midlet);
        return game == null ? 0 : game.getClass().getField("hits").getInt(game);
    }

    @Test
    void gameRunsInTheEmulatorAndIsSavedOnExit() throws Exception {
        Headless.main(new String[] { "startup" });
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the first overlap, so the tick loop has certainly run.
        while (hits(midlet) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // destroyApp stores the session in the emulator's record store under "startup".
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);

        byte[] data = RecordStore.openRecordStore("startup", false).getRecord(1);
        AnimatedSprite[] sprites = GameTest.sprites();
        Game game = GameTest.load(data, new SessionPart[] { new SessionPart(0, 1, sprites) });
        // The state stored is the running one, not a paused one.
        assertEquals(GameSession.STATE_ACTIVE, game.getState());
        assertTrue(game.hits > 0 && sprites[0].active && sprites[1].active);
        // the same seed gives the step sprite 1 started from: it has swung on, and sprite 0 has animated
        assertNotEquals(game.randomUpTo(63), sprites[1].extra);
        // Either frame or tick moving shows that sprite 0 advanced at least one tick.
        assertTrue(sprites[0].frame > 0 || sprites[0].tick > 0);
    }
}
