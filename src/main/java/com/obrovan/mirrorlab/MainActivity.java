package com.obrovan.mirrorlab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start: asks for a photo and opens the editor with it. A cancelled pick closes the app.
 */
public class MainActivity extends Activity {
    private static final int SELECT_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), SELECT_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, ImageShapeActivity.class).putExtra("BitmapImage1", data.getData().toString()));
        }
        finish();
    }
}
