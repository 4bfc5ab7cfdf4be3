/*
 * Groups sprites under a part id and flags so that a session can store, activate and deactivate
 * them together. write and read stream each sprite's state in array order, and getDataSize gives
 * 30 bytes per sprite.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SessionPart {
    public int id;
    public int flags; // bit 1: stored with the session, bit 2: required when loading
    public AnimatedSprite[] sprites;
    public GameSession session;

    public SessionPart(int partId, int partFlags, AnimatedSprite[] partSprites) {
        id = partId;
        flags = partFlags;
        sprites = partSprites;
    }

    public int getFlags() {
        return flags;
    }

    public int getDataSize() {
        return sprites.length * 30; // bytes of one AnimatedSprite.writeState
    }

    public void write(DataOutputStream dos) throws IOException {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].writeState(dos);
        }
    }

    /**
     * The array must hold the same number of sprites, in the same order, as when the data was
     * written; otherwise states land on the wrong sprites and the stream falls out of step.
     */
    public void read(DataInputStream dis) throws IOException {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].readState(dis);
        }
    }

    public boolean attach(GameSession owner) {
        session = owner;
        return true;
    }

    public void activate() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].active = true;
        }
    }

    public void deactivate() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].active = false;
        }
    }
}
