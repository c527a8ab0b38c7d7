package com.obrovan.mirrorlab.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/** Base of everything a StickerView shows: a content box placed in the view by a matrix. */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final int width, height;
    private boolean flipped;

    Sticker(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Draws the content in its own box, from (0, 0) to (width, height). */
    abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlippedHorizontally() {
        return flipped;
    }

    void flip() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        flipped = !flipped;
    }

    /** Screen corners left-top, right-top, left-bottom, right-bottom as x, y; a flip keeps the order. */
    public float[] getMappedPoints() {
        float l = flipped ? getWidth() : 0, r = flipped ? 0 : getWidth(), b = getHeight();
        float[] p = {l, 0, r, 0, l, b, r, b};
        matrix.mapPoints(p);
        return p;
    }

    public PointF getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public float getCurrentScale() {
        float[] p = getMappedPoints();
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]) / getWidth();
    }

    /** Rotation in degrees of the top edge, in (-180, 180]. */
    public float getCurrentAngle() {
        float[] p = getMappedPoints();
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }

    public boolean contains(float x, float y) {
        Matrix inv = new Matrix();
        if (!matrix.invert(inv)) {
            return false;
        }
        float[] p = {x, y};
        inv.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
