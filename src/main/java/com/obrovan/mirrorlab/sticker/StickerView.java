package com.obrovan.mirrorlab.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shows stickers above its children and lets the user drag, zoom, rotate, flip and delete them. */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker current, lastClicked;
    private BitmapStickerIcon activeIcon;
    private boolean locked, constrained, zooming;
    private float downX, downY, midX, midY, oldDist, oldAngle;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        update();
    }

    public List<BitmapStickerIcon> getIcons() {
        return Collections.unmodifiableList(icons);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public List<Sticker> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    /** Centres the sticker, scaled down to fit; without a size yet, onSizeChanged places it. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        current = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        update();
        return this;
    }

    private void place(Sticker s) {
        float w = getWidth(), h = getHeight();
        float sc = Math.min(1f, Math.min(w / s.getWidth(), h / s.getHeight()));
        s.getMatrix().setScale(sc, sc);
        s.getMatrix().postTranslate((w - s.getWidth() * sc) / 2, (h - s.getHeight() * sc) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw * oldh == 0 && w * h > 0) {
            for (Sticker s : stickers) {
                place(s);
            }
            update();
        }
    }

    public boolean removeCurrentSticker() {
        Sticker s = current;
        if (s == null) {
            return false;
        }
        stickers.remove(s);
        current = null;
        if (listener != null) {
            listener.onStickerDeleted(s);
        }
        update();
        return true;
    }

    public void flipCurrentSticker() {
        if (current != null) {
            current.flip();
            if (listener != null) {
                listener.onStickerFlipped(current);
            }
            update();
        }
    }

    /** Scales and rotates about the sticker centre, relative to where the icon was pressed. */
    public void zoomAndRotateCurrentSticker(MotionEvent e) {
        zoom(midX, midY, e.getX(), e.getY());
    }

    /** Saves the pivot, the matrix and the distance and angle from (x0, y0) to (x1, y1). */
    private void begin(float px, float py, float x0, float y0, float x1, float y1) {
        midX = px;
        midY = py;
        oldDist = (float) Math.hypot(x1 - x0, y1 - y0);
        oldAngle = angle(x0, y0, x1, y1);
        downMatrix.set(current.getMatrix());
    }

    private void zoom(float x0, float y0, float x1, float y1) {
        if (current != null && oldDist >= 1) {
            float sc = Math.max(0.05f, (float) Math.hypot(x1 - x0, y1 - y0) / oldDist);
            Matrix m = current.getMatrix();
            m.set(downMatrix);
            m.postScale(sc, sc, midX, midY);
            m.postRotate(angle(x0, y0, x1, y1) - oldAngle, midX, midY);
            constrain();
        }
    }

    private void constrain() {
        if (constrained) {
            PointF c = current.getMappedCenter();
            float x = Math.max(0, Math.min(getWidth(), c.x)), y = Math.max(0, Math.min(getHeight(), c.y));
            current.getMatrix().postTranslate(x - c.x, y - c.y);
        }
        update();
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private void update() {
        if (current != null) {
            float[] p = current.getMappedPoints();
            for (BitmapStickerIcon icon : icons) {
                int g = Math.max(0, Math.min(3, icon.getGravity())) * 2;
                icon.setPosition(p[g], p[g + 1]);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (!locked && current != null) {
            float[] p = current.getMappedPoints();
            canvas.drawLines(new float[] {p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                    p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) {
            return false;
        }
        int action = e.getActionMasked();
        float x = e.getX(), y = e.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            zooming = false;
            activeIcon = null;
            for (int i = 0; current != null && i < icons.size() && activeIcon == null; i++) {
                if (icons.get(i).getIconEvent() != null && icons.get(i).contains(x, y)) {
                    activeIcon = icons.get(i);
                }
            }
            if (activeIcon == null) {
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        current = stickers.get(i);
                    }
                }
            }
            if (current == null) {
                update();
                return false;
            }
            PointF c = current.getMappedCenter();
            begin(c.x, c.y, c.x, c.y, x, y);
            if (activeIcon != null) {
                activeIcon.getIconEvent().onActionDown(this, e);
            } else if (listener != null) {
                listener.onStickerTouchedDown(current);
            }
            update();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && current != null && activeIcon == null) {
            zooming = true;
            begin((x + e.getX(1)) / 2, (y + e.getY(1)) / 2, x, y, e.getX(1), e.getY(1));
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (activeIcon != null) {
                activeIcon.getIconEvent().onActionMove(this, e);
            } else if (zooming && e.getPointerCount() > 1) {
                zoom(x, y, e.getX(1), e.getY(1));
            } else if (!zooming && current != null) {
                current.getMatrix().set(downMatrix);
                current.getMatrix().postTranslate(x - downX, y - downY);
                constrain();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            onUp(e);
        }
        return true;
    }

    private void onUp(MotionEvent e) {
        if (activeIcon != null) {
            activeIcon.getIconEvent().onActionUp(this, e);
        } else if (current != null && listener != null) {
            if (zooming) {
                listener.onStickerZoomFinished(current);
            } else if (Math.hypot(e.getX() - downX, e.getY() - downY) >= touchSlop) {
                listener.onStickerDragFinished(current);
            } else {
                listener.onStickerClicked(current);
                long t = e.getEventTime();
                if (current == lastClicked && t - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    listener.onStickerDoubleTapped(current);
                    lastClicked = null;
                } else {
                    lastClicked = current;
                    lastClickTime = t;
                }
            }
        }
        zooming = false;
        activeIcon = null;
        update();
    }

    /** Callbacks for what the user does to stickers. */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
