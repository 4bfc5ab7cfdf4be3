/*
 * Checks AnimatedSprite's frame stepping for each animation type, how setup aligns the base point,
 * how hit boxes overlap, and that writeState and readState round-trip every state field.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class AnimatedSpriteTest {

    // the frames after each tick, "|" where advanceFrame reported the end of a cycle
    static String ticks(AnimatedSprite s, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(s.advanceFrame() ? "|" : "").append(s.frame);
        }
        return sb.toString();
    }

    /**
     * Flattens the thirteen state fields in a fixed order, with booleans as 0 or 1, so one array
     * comparison checks the whole state; GameTest reuses it.
     */
    static int[] fields(AnimatedSprite s) {
        return new int[] { s.active ? 1 : 0, s.paused ? 1 : 0, s.posX, s.posY, s.baseX, s.baseY, s.frame, s.tick,
                s.reverse ? 1 : 0, s.extra, s.extraCount, s.extraTime, s.extraDuration };
    }

    @Test
    void animationTypes() {
        AnimatedSprite s = new AnimatedSprite(0);
        s.setup(AnimatedSprite.TYPE_LOOP, 0, 8, 12, 3, 0, 1);
        // Three frames looping from 0: the frame goes to 1, then 2, then back to 0 with the end of
        // a cycle reported.
        assertEquals("12|01", ticks(s, 4));
        s.setup(AnimatedSprite.TYPE_ONCE, 0, 8, 12, 3, 0, 1);
        // Once: the frame stays on 2, and every later call reports the end again.
        assertEquals("12|2|2", ticks(s, 4));
        s.setup(AnimatedSprite.TYPE_PING_PONG, 0, 8, 12, 3, 0, 1);
        // Ping-pong reports an end at each turn: up to 2, down to 0, then up again.
        assertEquals("1|21|01", ticks(s, 5));
        s.setup(AnimatedSprite.TYPE_LOOP, 0, 8, 12, 3, 0, 3);
        // With 3 as the last argument, the frame changes only on every third call.
        assertEquals("001112", ticks(s, 6));
    }

    @Test
    void setupAlignsTheBase() {
        AnimatedSprite s = new AnimatedSprite(0);
        s.setPosition(50, 60);
        // An 8 by 12 sprite centred on (50, 60) has its base at (46, 54); the right and bottom
        // alignment below gives (42, 48).
        s.setup(AnimatedSprite.TYPE_LOOP, AnimatedSprite.ALIGN_CENTER_X | AnimatedSprite.ALIGN_CENTER_Y, 8, 12, 3, 0, 1);
        assertArrayEquals(new int[] { 46, 54 }, new int[] { s.baseX, s.baseY });
        s.setup(AnimatedSprite.TYPE_LOOP, AnimatedSprite.ALIGN_LEFT | AnimatedSprite.ALIGN_TOP, 8, 12, 3, 0, 1);
        assertArrayEquals(new int[] { 50, 60 }, new int[] { s.baseX, s.baseY });
        s.setup(AnimatedSprite.TYPE_LOOP, AnimatedSprite.ALIGN_RIGHT | AnimatedSprite.ALIGN_BOTTOM, 8, 12, 3, 0, 1);
        assertArrayEquals(new int[] { 42, 48 }, new int[] { s.baseX, s.baseY });
    }

    @Test
    void hitBoxesOverlapTouchOrStayApart() {
        AnimatedSprite a = new AnimatedSprite(0);
        AnimatedSprite b = new AnimatedSprite(1);
        a.setHitBox(2, 2, 10, 10);
        b.setHitBox(2, 2, 10, 10);
        b.setPosition(5, 5);
        assertTrue(a.overlaps(b));
        // Both boxes are 10 wide at offset 2, so moving b 10 right makes their edges touch, which
        // counts as overlap; moving it 11 right leaves a gap.
        b.setPosition(10, 0);
        assertTrue(a.overlaps(b));
        assertTrue(b.overlaps(a));
        b.setPosition(11, 0);
        assertFalse(a.overlaps(b));
        b.setPosition(0, -11);
        assertFalse(a.overlaps(b));
    }

    @Test
    void stateReadsBackAsWritten() throws IOException {
        AnimatedSprite s = new AnimatedSprite(0);
        s.setup(AnimatedSprite.TYPE_PING_PONG, 0, 8, 12, 10, 0, 4);
        s.active = true;
        s.paused = true;
        s.setPosition(-70, 90);
        s.frame = 7;
        s.tick = 3;
        s.reverse = true;
        s.extra = 11;
        s.extraCount = 12;
        s.extraTime = 13;
        s.extraDuration = 14;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        s.writeState(new DataOutputStream(bos));
        AnimatedSprite copy = new AnimatedSprite(0);
        // The copy gets the same setup, so only what readState restores can differ.
        copy.setup(AnimatedSprite.TYPE_PING_PONG, 0, 8, 12, 10, 0, 4);
        copy.readState(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        assertArrayEquals(fields(s), fields(copy));
    }
}
