package com.obrovan.mirrorlab;

/**
 * Frames: a tap makes that frame the border.
 */
public class FrameRecyclerAdapter extends AssetAdapter {

    public FrameRecyclerAdapter(ImageShapeActivity activity, String[] frames) {
        super(activity, "frames", frames, R.layout.item_image, activity::setFrame);
    }
}
