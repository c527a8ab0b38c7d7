package com.obrovan.mirrorlab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drives the app as a user does: the launcher's picker answered with a photo file, then the
 * editor that the launcher starts, once its photo has loaded. Tests that extend it start there.
 */
public abstract class Editor {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File photo;
    ImageShapeActivity editor;

    @Before
    public void openEditor() throws IOException {
        photo = photo(folder.getRoot());
        editor = open(photo);
    }

    /** A 200×120 PNG, red on its left half and blue on its right. */
    static File photo(File dir) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int y = 0; y < 120; y++) {
            for (int x = 100; x < 200; x++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static ImageShapeActivity open(File photo) {
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageShapeActivity editor = Robolectric.buildActivity(ImageShapeActivity.class, shadow.getNextStartedActivity())
                .setup().get();
        awaitLoad();
        return editor;
    }

    /** Waits for the loader, which reads the photo off the UI thread behind its dialog. */
    static void awaitLoad() {
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays a list out and taps its item at position. */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static boolean touch(View view, int action, float x, float y, long time) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Two fingers, half apart from (x, y) to either side; the second finger's action for POINTER_DOWN. */
    static MotionEvent pinch(int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = x - half;
        b.x = x + half;
        a.y = b.y = y;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        return MotionEvent.obtain(0, 0, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static Bitmap asset(Activity activity, String path) throws IOException {
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
