/*
 * Runs a game session as a small state machine that is also its own random number source. start
 * attaches an array of SessionPart objects and moves to STATE_ACTIVE; save writes a header, each
 * part whose flags have bit 1 set, a -1 terminator and subclass extra data, and load reads that
 * layout back through start and setMode. Subclasses supply the extra data handling and its size.
 * setState always records the old state in prevState, so the order of state changes and of
 * restoring prevState matters.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public abstract class GameSession extends Random {
    public static final int STATE_UNDEFINED = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_IDLE = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_COMPLETED = 5;

    public startup host;
    public int mode;
    public int level;
    public int seed;
    public int startTime;
    public int state;
    public int prevState;
    public SessionPart[] snapshot;

    public SessionPart[] parts;

    public void setState(int newState) {
        this.prevState = this.state;
        this.state = newState;
    }

    public int getState() {
        return this.state;
    }

    public boolean markReady() {
        setState(STATE_INITIALIZED);
        return true;
    }

    /**
     * Only works from STATE_INITIALIZED, reached through markReady or release; anystring is not
     * used. When an attach or prepareExtra call fails it returns false without changing state,
     * keeping the fields already assigned.
     */
    public boolean start(int seed, int startTime, int level, SessionPart[] parts, startup host, String anystring) {
        if (getState() != STATE_INITIALIZED) {
            return false;
        }
        if (parts == null) {
            return false;
        }
        this.seed = seed;
        this.startTime = startTime;
        this.level = level;
        this.host = host;
        this.parts = parts;
        this.snapshot = null;

        if (!attachParts()) return false;
        if (!prepareExtra()) return false;

        setState(STATE_ACTIVE);
        return true;
    }

    public void reset() {
        setState(STATE_UNDEFINED);
    }

    public void release() {
        setState(STATE_INITIALIZED);
        clearExtra();
        if (parts != null) {
            deactivateParts();
        }
        snapshot = null;
    }

    public void advance() {
        if (getState() == STATE_COMPLETED) {
            setState(STATE_ACTIVE);
        } else if (getState() == STATE_IDLE) {
            setState(STATE_ACTIVE);
            activateParts();
        } else if (getState() >= 10) {
            setState(STATE_ACTIVE);
        }
    }

    public boolean setMode(int mode) {
        if (getState() != STATE_READY && getState() != STATE_ACTIVE) {
            return false;
        }
        // The snapshot is cleared even when the call then fails for lack of parts.
        this.snapshot = null;
        this.mode = mode;
        if (parts == null) {
            return false;
        }
        setState(STATE_ACTIVE);
        return true;
    }

    public int getLevel() {
        return this.level;
    }

    public void save(DataOutputStream dos) throws IOException {
        // Saving is only allowed in STATE_ACTIVE; the prevState written here is what load later
        // restores.
        if (getState() != STATE_ACTIVE) {
            throw new IOException();
        }
        dos.writeInt(seed);
        dos.writeInt(startTime);
        dos.writeByte(level);
        dos.writeByte(prevState);
        dos.writeByte(mode);
        // only parts whose flags have bit 1 set are stored
        for (int i = 0; i < parts.length; i++) {
            SessionPart part = parts[i];
            if ((part.getFlags() & 1) == 0) continue;
            // Each stored part has a four-byte header of id, flags and a two-byte data size, which
            // load uses to skip parts it cannot find.
            dos.writeByte(part.id);
            dos.writeByte(part.getFlags());
            dos.writeShort(part.getDataSize());
            part.write(dos);
        }
        dos.writeByte(-1);
        writeExtra(dos);
    }

    public void load(DataInputStream dis, SessionPart[] parts, startup host) throws IOException {
        if (dis == null) {
            throw new IOException();
        }
        if (getState() != STATE_INITIALIZED) {
            throw new IOException();
        }
        int savedSeed = dis.readInt();
        int savedStartTime = dis.readInt();
        byte l = dis.readByte();
        byte ps = dis.readByte();
        byte m = dis.readByte();
        // start moves the session to STATE_ACTIVE, which setMode requires next.
        if (!start(savedSeed, savedStartTime, l, parts, host, null)) {
            throw new IOException("I can't initialize new game session");
        }
        if (!setMode(m)) {
            release();
            throw new IOException();
        }
        // Assigned after setMode because setState there overwrites prevState with the old state.
        prevState = ps;
        while (true) {
            byte partId = dis.readByte();
            if (partId == -1) {
                break;
            } else {
                byte flags = dis.readByte();
                short size = dis.readShort();
                SessionPart part = findPart(partId);
                if (part == null) {
                    // unknown parts may be skipped unless flagged as required
                    if ((flags & 2) != 0) {
                        throw new IOException();
                    }
                    dis.skip(size);
                } else {
                    // A found part reads its own data from the stream; the stored size is used
                    // only when skipping.
                    part.read(dis);
                }
            }
        }
        try {
            readExtra(dis);
        } catch(IOException ex) {
            // A failure in the extra data releases the session back to STATE_INITIALIZED before
            // the new exception is thrown.
            release();
            ex.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * Counts bytes as save writes them: 9 for seed, startTime and level, one each for prevState
     * and mode, 4 per stored part plus its data, and 1 for the terminator. Example: two stored
     * parts of 10 and 6 bytes give 11 + 14 + 10 + 1 = 36 plus getExtraSize(). With no parts
     * attached, 100 is added instead.
     */
    public int estimateSize() {
        int total = 9;
        total++;
        total++;
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if ((parts[i].getFlags() & 1) != 0) {
                    total += 4;
                    total += parts[i].getDataSize();
                }
            }
            total++;
        } else {
            total += 100;
        }
        return total + getExtraSize();
    }

    public abstract int getExtraSize();

    /**
     * Returns the first part with a matching id, or null; parts must already be set.
     */
    public SessionPart findPart(int partId) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].id == partId) {
                return parts[i];
            }
        }
        return null;
    }

    public SessionPart[] getSnapshot() {
        return snapshot;
    }

    public abstract boolean prepareExtra();

    public boolean attachParts() {
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].attach(this)) {
                return false;
            }
        }
        return true;
    }

    public void activateParts() {
        for (int i = 0; i < parts.length; i++) {
            parts[i].activate();
        }
    }

    public void deactivateParts() {
        for (int i = 0; i < parts.length; i++) {
            parts[i].deactivate();
        }
    }

    public abstract void clearExtra();

    public static final int[] COS_TABLE = { // 64 steps per full turn, scaled by 256
            0,    25,    50,    74,    98,    121,    142,    162,
            181,    198,    213,    226,    237,    245,    251,    255,
            256,    255,    251,    245,    237,    226,    213,    198,
            181,    162,    142,    121,    98,    74,    50,    25,
            0,    -25,    -50,    -74,    -98,    -121,    -142,    -162,
            -181,    -198,    -213,    -226,    -237,    -245,    -251,    -255,
            -256,    -255,    -251,    -245,    -237,    -226,    -213,    -198,
            -181,    -162,    -142,    -121,    -98,    -74,    -50,    -25
    };

    public abstract void writeExtra(DataOutputStream dos) throws IOException;

    public abstract void readExtra(DataInputStream dis) throws IOException;

    // uniform value from 0 to max inclusive
    public int randomUpTo(int max) {
        // nextInt() >>> 1 is a non-negative 31-bit value; multiplying it by max + 1 as a long and
        // shifting right 31 scales it to 0..max. Example: max 9 and a 31-bit value of 2^30 give 10
        // * 2^30 >>> 31 = 5.
        return (int) ((long) (max + 1) * (nextInt() >>> 1) >>> 31);
    }
}
