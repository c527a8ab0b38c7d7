package com.obrovan.mirrorlab;

/**
 * Backgrounds: a tap shows that image behind the photo.
 */
public class BackGroundRecyclerview extends AssetAdapter {

    public BackGroundRecyclerview(ImageShapeActivity activity, String[] bgs) {
        super(activity, "backgrounds_image", bgs, R.layout.item_image, activity::setBackgroundImage);
    }
}
