package com.obrovan.mirrorlab;

/**
 * Frames: a tap makes that frame the border.
 */
public class FrameRecyckerAdapter extends AssetAdapter {

    public FrameRecyckerAdapter(ImageShapeActivity activity, String[] frames) {
        super(activity, "frames", frames, R.layout.item_image, activity::getFrames);
    }
}
