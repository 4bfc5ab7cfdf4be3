/*
 * Holds one animated, positioned sprite: setup fixes frame size, timing and an anchor offset,
 * setPosition turns an anchor point into the frame's top-left corner, advanceFrame steps the frame
 * by a tick counter, and overlaps tests hit boxes placed relative to that corner. Offsets live
 * only in fields, so setup must run before setPosition or readState for the corner to be right.
 * readState and writeState move the runtime state in the same field order, but not the layout set
 * by setup.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AnimatedSprite {
    public static final int ALIGN_CENTER_X = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Horizontal alignment lives in the low four bits and vertical alignment in the next four, so
     * one value combines both, e.g. ALIGN_RIGHT | ALIGN_BOTTOM is 34.
     */
    public static final int ALIGN_MASK_X = 0xf;

    public static final int ALIGN_CENTER_Y = 0;
    public static final int ALIGN_TOP = 16;
    public static final int ALIGN_BOTTOM = 32;
    public static final int ALIGN_MASK_Y = 0xf0;

    public static final int TYPE_LOOP = 0;
    public static final int TYPE_ONCE = 1;
    public static final int TYPE_PING_PONG = 2;

    public int id;
    public int groupId;
    public int animType;

    public int frameWidth;
    public int offsetY;
    public int offsetX;
    /**
     * Hit box offsets are measured from baseX/baseY, the frame's top-left corner, not from the
     * anchor point.
     */
    public int hitOffsetX;
    public int hitOffsetY;

    public int hitWidth;
    public int hitHeight;
    public int extra;
    public int extraCount;
    public int extraTime;
    public int extraDuration;
    /**
     * posX/posY is the anchor point given by callers; baseX/baseY is that point shifted by
     * offsetX/offsetY and is kept in step only through setPosition.
     */
    public int posX;
    public int posY;
    public int baseX;
    public int baseY;
    public boolean reverse;
    public int frame;
    public int tick;
	public int ticksPerFrame;
	public int frameCount;
	public int frameHeight;
    public int variant;

    public boolean active = false;
    public boolean paused;
    public boolean hidden;

    public AnimatedSprite(int spriteId) {
        id = spriteId;
        this.groupId = -1;
        hidden = false;
    }

    public void setHitBox(int offX, int offY, int width, int height) {
        hitOffsetX = offX;
        hitOffsetY = offY;
        hitWidth = width;
        hitHeight = height;
    }

    public void setup(int type, int align, int width, int height, int count, int firstFrame, int tickTime) {
        animType = type;
		frameWidth = width;
		frameHeight = height;
		frameCount = count;
		ticksPerFrame = tickTime;
		tick = 0;
		frame = firstFrame;
		reverse = false;
        // An alignment value outside the listed cases leaves the previous offset untouched.
        // Example: width 32 with ALIGN_CENTER_X gives offsetX -16, with ALIGN_RIGHT gives -32.
        switch (align & ALIGN_MASK_X) {
            case ALIGN_CENTER_X:
                offsetX = 0 - (frameWidth >> 1);
                break;
            case ALIGN_LEFT:
                offsetX = 0;
                break;
            case ALIGN_RIGHT:
                offsetX = 0 - frameWidth;
                break;
            default:
                break;
        }
        switch (align & ALIGN_MASK_Y) {
            case ALIGN_CENTER_Y:
                offsetY = 0 - (frameHeight >> 1);
                break;
            case ALIGN_TOP:
                offsetY = 0;
                break;
            case ALIGN_BOTTOM:
                offsetY = 0 - frameHeight;
                break;
            default:
                break;
        }
        // Re-applies the current anchor so baseX/baseY pick up the offsets just computed.
        setPosition(posX, posY);
    }

    public boolean overlaps(AnimatedSprite other) {
        int x1 = baseX + hitOffsetX;
        int y1 = baseY + hitOffsetY;
        int w1 = hitWidth;
        int h1 = hitHeight;
        int x2 = other.baseX + other.hitOffsetX;
        int y2 = other.baseY + other.hitOffsetY;
        int w2 = other.hitWidth;
        int h2 = other.hitHeight;
        // Uses >=, so boxes whose edges merely touch still count as overlapping; e.g. x1 = 0, w1 =
        // 10 and x2 = 10 overlap on that axis.
        return (x1 + w1 >= x2 && y1 + h1 >= y2 &&
                x2 + w2 >= x1 && y2 + h2 >= y1);
    }

    /**
     * Returns true only on the step that finishes a cycle or reaches an end. With ticksPerFrame 3
     * the frame changes on every third call; a value of 1 or less changes it on every call.
     */
    public boolean advanceFrame() {
        tick++;
        if (tick < ticksPerFrame) {
            return false;
        }
        tick = 0;

        switch (animType) {
            case TYPE_LOOP:
                frame++;
                if (frame >= frameCount) {
                    frame = 0;
                    return true;
                }
                return false;
            // Stays on the last frame and keeps returning true at each later frame step.
            case TYPE_ONCE:
                frame++;
                if (frame >= frameCount) {
                    frame = frameCount - 1;
                    return true;
                }
                return false;
            // With frameCount 3 the frames run 0, 1, 2, 1, 0, 1, ...; true is returned on reaching
            // 2 and on reaching 0.
            case TYPE_PING_PONG:
                if (reverse) {
                    frame--;
                    if (frame == 0) {
                        reverse = false;
                        return true;
                    }
                } else {
                    frame++;
                    if (frame == frameCount - 1) {
                        reverse = true;
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    public void readState(DataInputStream stream) throws IOException {
        active = stream.readBoolean();
        paused = stream.readBoolean();
        setPosition(stream.readInt(), stream.readInt());
        // frame and tick are stored as single bytes, so only values 0 to 255 survive a write
        // followed by a read.
        frame = stream.readUnsignedByte();
        tick = stream.readUnsignedByte();
        reverse = stream.readBoolean();
        extra = stream.readInt();
        extraCount = stream.readInt();
        extraTime = stream.readInt();
        extraDuration = stream.readInt();
        paused = stream.readBoolean();
    }

    public void writeState(DataOutputStream stream) throws IOException {
        stream.writeBoolean(active);
        stream.writeBoolean(paused);
        stream.writeInt(posX);
        stream.writeInt(posY);
        stream.writeByte(frame);
        stream.writeByte(tick);
        stream.writeBoolean(reverse);
        stream.writeInt(extra);
        stream.writeInt(extraCount);
        stream.writeInt(extraTime);
        stream.writeInt(extraDuration);
        stream.writeBoolean(paused);
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
        baseX = posX + offsetX;
        baseY = posY + offsetY;
    }

}
