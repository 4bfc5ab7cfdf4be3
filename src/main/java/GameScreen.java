/*
 * Drives a two-sprite scene on its own thread. Every 50 ms, while the game is active, run advances
 * each active sprite's frame, moves sprite 1 one step along a 64-step horizontal swing, counts a
 * hit whenever the two hit boxes overlap, and repaints. paint shows each sprite's frame as one
 * digit and the hit count as four digits.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements Runnable {
    public startup midlet;
    public FrameStrip digits;
    public AnimatedSprite[] sprites;
    public boolean running = true;

    public GameScreen(startup owner, FrameStrip strip) {
        midlet = owner;
        digits = strip;
        sprites = new AnimatedSprite[] { new AnimatedSprite(0), new AnimatedSprite(1) };
    }

    // sets the sprites up, sprite 0 at the centre and sprite 1 at the given step of its swing
    public void place(int step) {
        int w = digits.frameWidth;
        int h = digits.frameHeight;
        sprites[0].setup(AnimatedSprite.TYPE_PING_PONG, AnimatedSprite.ALIGN_CENTER_X | AnimatedSprite.ALIGN_CENTER_Y, w, h, 10, 0, 4);
        sprites[1].setup(AnimatedSprite.TYPE_LOOP, AnimatedSprite.ALIGN_CENTER_X | AnimatedSprite.ALIGN_CENTER_Y, w, h, 10, 0, 2);
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].setHitBox(0, 0, w, h);
        }
        sprites[0].setPosition(getWidth() / 2, getHeight() / 2);
        swing(step);
    }

    public void swing(int step) {
        sprites[1].extra = step;
        // The offset is COS_TABLE[step] times a third of the width, shifted right 8 bits: width
        // 176 gives 58, so an entry of 128 puts the sprite 29 pixels right of centre.
        sprites[1].setPosition(getWidth() / 2 + (GameSession.COS_TABLE[step] * (getWidth() / 3) >> 8), getHeight() / 2);
    }

    public void run() {
        while (running) {
            Game game = midlet.game;
            // Locked on the game so that destroyApp, which saves under the same lock, never sees a
            // half-done tick.
            synchronized (game) {
                if (game.getState() == GameSession.STATE_ACTIVE) {
                    for (int i = 0; i < sprites.length; i++) {
                        if (sprites[i].active) {
                            sprites[i].advanceFrame();
                        }
                    }
                    // Masking with 63 wraps step 63 back to 0, so the swing repeats every 64
                    // ticks.
                    swing((sprites[1].extra + 1) & 63);
                    if (sprites[0].overlaps(sprites[1])) {
                        game.hits++;
                    }
                    repaint();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < sprites.length; i++) {
            digits.drawSequence(g, sprites[i].baseX, sprites[i].baseY, 1, sprites[i].frame, 10);
        }
        digits.drawSequence(g, 0, 0, 4, midlet.game.hits, 10);
    }
}
