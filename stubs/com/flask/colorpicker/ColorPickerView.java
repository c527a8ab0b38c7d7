// Stand-in for com.flask.colorpicker.ColorPickerView of a library that no registry here
// serves: a wheel of coloured dots.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.*;
import android.view.*;

public class ColorPickerView extends View {
    /**
     * Neither value changes drawing here; this stub paints one layout of dot rings, while the
     * library draws flower and circle wheels differently.
     */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 12, selected = Color.WHITE;
    private float selX = -1, selY;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context c) {
        super(c);
    }

    public void setDensity(int d) {
        density = Math.max(2, d);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener l) {
        listener = l;
    }

    public int getSelectedColor() {
        return selected;
    }

    // (dx, dy) from the view's middle, r = 0.45 * shorter side. Ring k = round(min(1, dist/r) *
    // (density-1)): saturation k/(density-1), hue (clockwise from +x) snapped to 6k sectors.
    public static int colorAt(float dx, float dy, float r, int density) {
        int k = Math.round(Math.min(1f, (float) Math.hypot(dx, dy) / r) * (density - 1));
        if (k == 0) return Color.WHITE;
        double a = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        float hue = Math.round(a * k / 60) % (6 * k) * 60f / k;
        return Color.HSVToColor(new float[] {hue, k / (density - 1f), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) * 0.45f, step = r / (density - 1);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < density; k++) {
            for (int j = 0, n = Math.max(1, 6 * k); j < n; j++) {
                double a = 2 * Math.PI * j / n;
                float x = (float) Math.cos(a) * k * step, y = (float) Math.sin(a) * k * step;
                paint.setColor(colorAt(x, y, r, density));
                canvas.drawCircle(getWidth() / 2f + x, getHeight() / 2f + y, step / 2, paint);
            }
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        if (selX >= 0) canvas.drawCircle(selX, selY, step * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int act = e.getActionMasked();
        float dx = e.getX() - getWidth() / 2f, dy = e.getY() - getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) * 0.45f;
        if ((act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE)
                && Math.hypot(dx, dy) <= r) {
            selected = colorAt(dx, dy, r, density);
            selX = e.getX();
            selY = e.getY();
            if (listener != null) listener.onColorSelected(selected);
            invalidate();
        }
        return true;
    }
}
