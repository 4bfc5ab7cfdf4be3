/*
 * Draws a number as fixed-width digits cut from one strip image of equal-sized frames, one frame
 * per digit value. Each digit is drawn by clipping to a single cell and offsetting the whole image
 * so the wanted frame falls inside that cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameStrip {
    public boolean horizontal;
    private Image image;

    public int frameWidth;
    public int frameHeight;
    public int frameCount;

    public FrameStrip(Image image, int frameCount) throws NullPointerException {
        this.horizontal = true;
        this.frameCount = frameCount;
        this.frameHeight = image.getHeight();
        // Frame width is the image width divided by frameCount with integer division; a count of 0
        // throws ArithmeticException.
        this.frameWidth = image.getWidth() / frameCount;
        this.image = image;
    }

    public void drawSequence(Graphics g, int x, int y, int digitCount, int value, int base) {
        digitCount--; // last position
        int cx = x + frameWidth * digitCount; // left edge of the last digit

        // save clip
        int ch = g.getClipHeight();
        int cw = g.getClipWidth();
        int clipx = g.getClipX();
        int clipy = g.getClipY();

        // Negative values draw nothing. Digits fill right to left, padded with leading zeros, and
        // digits beyond digitCount are dropped. Example: value 42, base 10, digitCount 3 draws 0,
        // 4, 2.
        if (value >= 0) {
            if (this.horizontal) {
                while (digitCount >= 0) {
                    int digit = value % base;
                    int sx = digit * frameWidth;

                    g.setClip(cx, y, frameWidth, frameHeight);
                    // Shifting the image left by digit * frameWidth puts frame number digit under
                    // the clip cell.
                    g.drawImage(this.image, cx - sx, y, 0);

                    value /= base;
                    digitCount--;
                    cx -= frameWidth;
                }
            } else { // vertical
                while (digitCount >= 0) {
                    int digit = value % base;
                    int sy = digit * frameHeight;
                    g.setClip(cx, y, frameWidth, frameHeight);
                    g.drawImage(this.image, cx, y - sy, 0);

                    value /= base;
                    digitCount--;
                    cx -= frameWidth;
                }
            }
        }

        // restore clip
        g.setClip(clipx, clipy, cw, ch);
    }


}
