/*
 * Adds a hit counter to the session: prepareExtra and clearExtra zero it, prepareExtra also
 * reseeds from seed, and it is saved and read back as one four-byte int.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Game extends GameSession {
    public int hits;

    public boolean prepareExtra() {
        hits = 0;
        setSeed(seed);
        return true;
    }

    public void clearExtra() {
        hits = 0;
    }

    public void writeExtra(DataOutputStream dos) throws IOException {
        dos.writeInt(hits);
    }

    public void readExtra(DataInputStream dis) throws IOException {
        hits = dis.readInt();
    }

    public int getExtraSize() {
        return 4;
    }
}
