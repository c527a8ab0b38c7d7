// Stand-in for com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout of a
// library that no registry here serves: children show only where the mask is opaque.
package com.christophesmet.android.views.maskableframelayout;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskableFrameLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private Drawable mask;
    private Bitmap cache;

    public MaskableFrameLayout(Context c) {
        this(c, null);
    }

    /**
     * Unlike the library, which reads a mask and blend mode from XML attributes, this stub ignores
     * them: always DST_IN, mask only via setMask.
     */
    public MaskableFrameLayout(Context c, AttributeSet a) {
        super(c, a);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable d) {
        mask = d;
        cache = null;
        invalidate();
    }

    public Drawable getDrawableMask() {
        return mask;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (mask == null || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (cache == null || cache.getWidth() != w || cache.getHeight() != h) {
            cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, w, h);
            mask.draw(new Canvas(cache));
        }
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(cache, 0, 0, paint);
        canvas.restoreToCount(save);
    }
}
