/*
 * Runs Game through its session rules: which states allow start, setMode, advance and release;
 * saving and loading with stored and unstored parts; rejecting records that are cut short or lack
 * a required part; and repeatable seeded draws from randomUpTo. The helpers build started, saved
 * and loaded games, and StartupTest reuses them.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class GameTest {

    static AnimatedSprite[] sprites() {
        return new AnimatedSprite[] { new AnimatedSprite(0), new AnimatedSprite(1) };
    }

    static Game started(SessionPart[] parts) {
        Game game = new Game();
        game.markReady();
        // The third start argument is the level, so loaded games report 3.
        assertTrue(game.start(424174132, 5, 3, parts, null, null));
        return game;
    }

    static byte[] save(Game game) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        game.save(new DataOutputStream(bos));
        return bos.toByteArray();
    }

    static Game load(byte[] data, SessionPart[] parts) throws IOException {
        Game game = new Game();
        game.markReady();
        game.load(new DataInputStream(new ByteArrayInputStream(data)), parts, null);
        return game;
    }

    @Test
    void statesGuardStartModeAdvanceAndRelease() {
        AnimatedSprite[] sprites = sprites();
        SessionPart[] parts = { new SessionPart(0, 1, sprites) };
        Game game = new Game();
        // start fails before markReady and when it is given no parts.
        assertFalse(game.start(1, 1, 1, parts, null, null));
        assertFalse(game.setMode(1));
        game.markReady();
        assertFalse(game.start(1, 1, 1, null, null, null));
        assertTrue(game.start(1, 1, 1, parts, null, null));
        assertTrue(game.setMode(1));
        // From READY, setMode switches the session to ACTIVE; from IDLE, setMode is refused.
        game.setState(GameSession.STATE_READY);
        assertTrue(game.setMode(2));
        assertEquals(GameSession.STATE_ACTIVE, game.getState());
        game.setState(GameSession.STATE_IDLE);
        assertFalse(game.setMode(3));
        // advance from IDLE makes the session active and leaves every part's sprites active.
        game.advance();
        assertEquals(GameSession.STATE_ACTIVE, game.getState());
        assertTrue(sprites[0].active && sprites[1].active);
        game.release();
        assertEquals(GameSession.STATE_INITIALIZED, game.getState());
        assertFalse(sprites[0].active || sprites[1].active);
    }

    @Test
    void saveAndLoadKeepTheGame() throws IOException {
        AnimatedSprite[] sprites = sprites();
        AnimatedSprite[] unsaved = sprites();
        // Part 0 has flag bit 1 and is stored; part 1 is not stored, so load leaves its new
        // sprites inactive.
        Game game = started(new SessionPart[] { new SessionPart(0, 1, sprites), new SessionPart(1, 0, unsaved) });
        game.activateParts();
        game.setMode(2);
        game.hits = 12;
        sprites[1].setPosition(30, 40);
        sprites[1].extra = 17;
        sprites[0].frame = 3;
        byte[] data = save(game);
        // estimateSize matches the exact number of bytes saved from an active session.
        assertEquals(game.estimateSize(), data.length);

        AnimatedSprite[] copies = sprites();
        AnimatedSprite[] others = sprites();
        Game loaded = load(data, new SessionPart[] { new SessionPart(0, 1, copies), new SessionPart(1, 0, others) });
        // Hits come back through the extra data, the level from start and the mode from setMode.
        assertArrayEquals(new int[] { 12, 3, 2 }, new int[] { loaded.hits, loaded.getLevel(), loaded.mode });
        assertArrayEquals(AnimatedSpriteTest.fields(sprites[0]), AnimatedSpriteTest.fields(copies[0]));
        assertArrayEquals(AnimatedSpriteTest.fields(sprites[1]), AnimatedSpriteTest.fields(copies[1]));
        assertFalse(others[0].active);

        game.setState(GameSession.STATE_IDLE);
        // Saving an idle session throws.
        assertThrows(IOException.class, () -> save(game));
    }

    @Test
    void loadSkipsUnknownPartsAndRefusesRequiredOrCutRecords() throws IOException {
        AnimatedSprite[] sprites = sprites();
        sprites[0].setPosition(-1, -1);
        Game game = started(new SessionPart[] { new SessionPart(0, 1, sprites) });
        game.hits = 9;
        byte[] data = save(game);
        // Part 7 matches nothing in the record, so the stored part 0 is skipped and hits still
        // read back as 9.
        assertEquals(9, load(data, new SessionPart[] { new SessionPart(7, 1, sprites()) }).hits);

        // Dropping the last byte makes load throw.
        byte[] cut = new byte[data.length - 1];
        System.arraycopy(data, 0, cut, 0, cut.length);
        assertThrows(IOException.class, () -> load(cut, new SessionPart[] { new SessionPart(0, 1, sprites()) }));

        // Flag 3 adds bit 2, required when loading, so a load with no part 0 is refused.
        byte[] required = save(started(new SessionPart[] { new SessionPart(0, 3, sprites()) }));
        assertThrows(IOException.class, () -> load(required, new SessionPart[] { new SessionPart(7, 1, sprites()) }));
    }

    @Test
    void randomUpToStaysInRangeAndFollowsTheSeed() {
        // this seed makes the first nextInt() Integer.MIN_VALUE; a session with the same seed draws the same
        Game game = started(new SessionPart[] { new SessionPart(0, 1, sprites()) });
        Game same = started(new SessionPart[] { new SessionPart(0, 1, sprites()) });
        for (int i = 0; i < 1000; i++) {
            int value = game.randomUpTo(63);
            // The range is 0 to 63 inclusive. This also holds for the first draw,
            // Integer.MIN_VALUE, which has no positive int counterpart.
            assertTrue(value >= 0 && value <= 63, "randomUpTo(63) gave " + value);
            // Both sessions share a seed, so they draw the same sequence.
            assertEquals(same.randomUpTo(63), value);
        }
    }
}
