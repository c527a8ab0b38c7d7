package com.obrovan.mirrorlab.sticker;

import android.view.MotionEvent;

/** Scales and rotates the current sticker about its centre as the icon is dragged. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        StickerView.OnStickerOperationListener l = stickerView.getOnStickerOperationListener();
        Sticker s = stickerView.getCurrentSticker();
        if (l != null && s != null) {
            l.onStickerZoomFinished(s);
        }
    }
}
