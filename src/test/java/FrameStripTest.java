/*
 * Checks FrameStrip.drawSequence against a Graphics stub that logs clip and image calls, using an
 * 80 by 12 strip split into ten 8-pixel frames.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.Test;

class FrameStripTest {

    static class Recorder extends Graphics {
        StringBuffer log = new StringBuffer();
        int[] clip = { 0, 0, 176, 208 };

        public void setClip(int x, int y, int w, int h) {
            clip = new int[] { x, y, w, h };
            log.append("clip " + x + "," + y + "," + w + "," + h + " ");
        }

        public int getClipX() { return clip[0]; }
        public int getClipY() { return clip[1]; }
        public int getClipWidth() { return clip[2]; }
        public int getClipHeight() { return clip[3]; }

        public void drawImage(Image img, int x, int y, int anchor) {
            log.append("image " + x + "," + y + " ");
        }
    }

    static final Image STRIP = new Image() {
        public int getWidth() { return 80; }
        public int getHeight() { return 12; }
    };

    @Test
    void drawsEachDigitInItsPlace() {
        FrameStrip strip = new FrameStrip(STRIP, 10);
        Recorder g = new Recorder();
        // 472 is drawn right to left: digit 2 in the cell at x 116 with the strip shifted 16 left
        // to 100, then 7 at 108 with the strip at 52, then 4 at 100 with it at 68. The starting
        // clip is restored last.
        strip.drawSequence(g, 100, 20, 3, 472, 10);
        assertEquals("clip 116,20,8,12 image 100,20 clip 108,20,8,12 image 52,20 "
                + "clip 100,20,8,12 image 68,20 clip 0,0,176,208 ", g.log.toString());

        strip.horizontal = false;
        g = new Recorder();
        strip.drawSequence(g, 100, 20, 2, 35, 10);
        // Vertical strips shift by frame height instead: digit 5 puts the strip at y 20 minus 60.
        assertEquals("clip 108,20,8,12 image 108,-40 clip 100,20,8,12 image 100,-16 clip 0,0,176,208 ", g.log.toString());

        g = new Recorder();
        strip.drawSequence(g, 100, 20, 2, -1, 10);
        assertEquals("clip 0,0,176,208 ", g.log.toString());
    }
}
