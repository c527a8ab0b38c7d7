package com.obrovan.mirrorlab;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the saved image whose absolute path comes as the extra "Bitmap_image".
 */
public class PhotoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ImageView preview = findViewById(R.id.preview);
        preview.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("Bitmap_image")));
    }
}
