/*
 * Mutable particle state holding origin, current, start and end coordinates, ratios, scale and
 * alpha. setPosition updates only the current x and y.
 */
package magic;

public class ParticlePoint {

    public float originX, originY;
    public float x, y;
    public float startX, startY;
    public float endX, endY;
    public float startRatio, endRatio;
    public float scale;
    public int alpha;

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
