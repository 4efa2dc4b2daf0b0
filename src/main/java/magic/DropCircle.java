package magic;

import android.graphics.Path;

import java.util.Random;

/**
 * One ring of the charging ball: a circle whose edge waves a little, at a random phase, so that
 * rings drawn rotated apart differ. Hidden, it draws nothing.
 */
public class DropCircle {

    private final int radius;
    private final int cx;
    private final int cy;
    private final Path path = new Path();
    private final Path empty = new Path();
    private int state = 0;

    public DropCircle(int radius, int cx, int cy) {
        this.radius = radius;
        this.cx = cx;
        this.cy = cy;
    }

    public void prepare() {
        double phase = new Random().nextDouble() * Math.PI * 2;
        Path ring = new Path();
        for (int i = 0; i <= 72; i++) {
            double angle = Math.PI * 2 * i / 72;
            double r = radius * (1 + 0.03 * Math.sin(4 * angle + phase));
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                ring.moveTo(x, y);
            } else {
                ring.lineTo(x, y);
            }
        }
        ring.close();
        synchronized (path) {
            path.set(ring);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public Path getPath() {
        return state == 0 ? path : empty;
    }

    public void release() {
        synchronized (path) {
            path.reset();
        }
    }
}
