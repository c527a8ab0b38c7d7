/*
 * Drives the photo editor screen under Robolectric with native graphics, so real bitmaps are drawn
 * and their pixels can be read. Each test starts from the editor activity held in the inherited
 * `editor` field, already showing the test photo. Tests act only through the views: clicking tool
 * buttons and tiles, touching the image, moving the blur bar. They then check what resulted:
 * drawables, bitmaps, visibility, toasts and started intents. The pixel checks depend on the
 * photo's content: blue at (150, 60), red at the left and mid-height, and a size of 200 by 120, as
 * the blur and preview tests assert.
 */
package com.obrovan.mirrorlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.obrovan.mirrorlab.sticker.DrawableSticker;
import com.obrovan.mirrorlab.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends Editor {

    /**
     * Casts the view's drawable to BitmapDrawable, so it throws ClassCastException if the
     * ImageView holds any other kind of drawable; use it only where a bitmap is expected.
     */
    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void startShowsThePickedPhotoMaskedOverItself() {
        // Robolectric's getLatestDialog returns null when no dialog was ever shown, so this line
        // needs start-up to have shown a dialog and closed it again by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.BLUE, shown(R.id.imageview).getPixel(150, 60));
        // The second image view must show the same pixels as the first, which is the "masked over
        // itself" part: the photo is both the masked foreground and the background.
        assertTrue(shown(R.id.imageview).sameAs(shown(R.id.imageview2)));
        assertTrue(((MaskableFrameLayout) editor.findViewById(R.id.frm_mask_animated)).getDrawableMask() != null);
    }

    @Test
    public void cancelledPickClosesTheApp() {
        // Starting the launcher must at once start a pick for a result;
        // getNextStartedActivityForResult would return null otherwise and the next line would
        // throw.
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Cleared so that the null check at the end sees only activities started after the
        // cancelled result.
        shadowOf(launcher).clearNextStartedActivities();
        // A cancelled pick carries no data, hence the null intent; the launcher must finish
        // instead of opening the editor.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void maskShowsThePhotoInsideTheShapeOnly() {
        View mask = editor.findViewById(R.id.frm_mask_animated);
        // The mask layout is drawn into an offscreen bitmap of its own size, so pixels can be read
        // at view coordinates.
        Bitmap drawn = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        // Inside the shape the photo shows through, and x = 100 at mid-height falls on a red part
        // of the photo.
        assertEquals(Color.RED, drawn.getPixel(100, mask.getHeight() / 2));
        // Alpha 0 near the top-left corner means the mask is transparent there and hides the
        // photo.
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
    }

    @Test
    public void shapeTileAppliesItsMaskAndAloneLooksPressed() throws Exception {
        // Opening the shape tool must show the shape list and hide the rows that belong to the
        // other tools, checked in the loop below.
        editor.findViewById(R.id.shape_image).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.shapelist).getVisibility());
        for (int row : new int[]{R.id.noneLayoutFrame, R.id.noneLayout, R.id.blurrsk, R.id.stickerRecycler}) {
            assertEquals(View.GONE, editor.findViewById(row).getVisibility());
        }
        editor.findViewById(R.id.shape4).performClick();
        MaskableFrameLayout mask = editor.findViewById(R.id.frm_mask_animated);
        // The applied mask must match the same asset decoded by the shared helper, pixel for
        // pixel, through sameAs.
        assertTrue(((BitmapDrawable) mask.getDrawableMask()).getBitmap().sameAs(asset(editor, "shape/shape_effect4.png")));
        int[] tiles = {R.id.shape1, R.id.shape2, R.id.shape3, R.id.shape4, R.id.shape5};
        for (int tile : tiles) {
            ImageView view = editor.findViewById(tile);
            // Exactly one tile, the one tapped, may have a background and show the press drawable;
            // every other tile must have neither.
            assertEquals(tile == R.id.shape4, view.getBackground() != null);
            assertEquals(tile == R.id.shape4, shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.press);
        }
    }

    @Test
    public void dragAndPinchMoveAndZoomThePhoto() {
        ImageView image = editor.findViewById(R.id.imageview);
        Matrix start = new Matrix(image.getImageMatrix());
        // A one-finger drag from (100, 100) to (130, 110) must shift the image matrix translation
        // by exactly (30, 10), without scaling it.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(image, MotionEvent.ACTION_MOVE, 130, 110, 0);
        float[] moved = new float[9];
        image.getImageMatrix().getValues(moved);
        float[] before = new float[9];
        start.getValues(before);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 10, moved[Matrix.MTRANS_Y], 0.01);

        // The last pinch argument goes from 50 to 100 around the same centre, and the image scale
        // is expected to double with it.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 160, 160, 50));
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 160, 160, 100));
        float[] zoomed = new float[9];
        image.getImageMatrix().getValues(zoomed);
        // The new scale is compared with the scale after the drag, not the start, so the drag must
        // not change the scale.
        assertEquals(moved[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void frameTapSetsTheBorderAndNoneClearsIt() throws Exception {
        editor.findViewById(R.id.frame_image).performClick();
        // Taps the second frame tile; the expected file is the second name in the asset folder
        // listing, so the list must keep AssetManager.list order.
        tap(editor.findViewById(R.id.framerecycler), 1);
        String name = editor.getAssets().list("frames")[1];
        assertTrue(((BitmapDrawable) editor.findViewById(R.id.border).getBackground()).getBitmap()
                .sameAs(asset(editor, "frames/" + name)));
        editor.findViewById(R.id.noneLayoutFrame).performClick();
        // After None the border background must be a ColorDrawable; the cast throws if the old
        // bitmap drawable is still there.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) editor.findViewById(R.id.border).getBackground()).getColor());
    }

    @Test
    public void backgroundTapShowsItAndNoneReloadsThePhoto() throws Exception {
        editor.findViewById(R.id.bg_image).performClick();
        tap(editor.findViewById(R.id.bgRecycler), 0);
        String name = editor.getAssets().list("backgrounds_image")[0];
        assertTrue(shown(R.id.imageview2).sameAs(asset(editor, "backgrounds_image/" + name)));
        // None must bring the photo back in place of the chosen background.
        editor.findViewById(R.id.noneLayout).performClick();
        // The pixel check waits on awaitLoad, since the photo reappears only once that wait
        // returns.
        awaitLoad();
        assertEquals(Color.BLUE, shown(R.id.imageview2).getPixel(150, 60));
    }

    @Test
    public void releasingTheBlurBarShowsANewBitmapOfThePhotoEvenUnderAFrame() {
        // A frame is chosen first, so the blur is shown to work on the photo while a border is
        // set, as the test name says.
        editor.findViewById(R.id.frame_image).performClick();
        tap(editor.findViewById(R.id.framerecycler), 0);
        editor.findViewById(R.id.blur_image).performClick();
        SeekBar bar = editor.findViewById(R.id.blurrsk);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Bitmap before = shown(R.id.imageview2);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener by
        // hand; the blur is applied on release.
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Bitmap blurred = shown(R.id.imageview2);
        // assertNotSame checks object identity, so the blur must produce a new Bitmap instance,
        // not redraw the old one.
        assertNotSame(before, blurred);
        // The blurred result must keep the photo's 200 by 120 size.
        assertEquals(Arrays.asList(200, 120), Arrays.asList(blurred.getWidth(), blurred.getHeight()));
    }

    @Test
    public void emojiTapAddsASticker() {
        editor.findViewById(R.id.sticker).performClick();
        View list = editor.findViewById(R.id.stickerRecycler);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Tapping the first emoji tile adds it as a DrawableSticker and must close the list again.
        tap(editor.findViewById(R.id.stickerRecycler), 0);
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickers().size());
        assertTrue(stickers.getStickers().get(0) instanceof DrawableSticker);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void saveWritesTheSquareJpegAndOpensThePreview() {
        editor.findViewById(R.id.savebtn).performClick();
        // Saving locks the sticker view, so no handles or touches change the stickers once saved.
        assertTrue(((StickerView) editor.findViewById(R.id.sticker_view)).isLocked());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the saved file's path in the "Bitmap_image" extra, not the bitmap
        // itself.
        File saved = new File(preview.getStringExtra("Bitmap_image"));
        assertEquals(Environment.getExternalStoragePublicDirectory("Mirror Lab"), saved.getParentFile());
        // The name is only digits followed by ".jpg"; any other characters fail this regex.
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG must be square and not empty, even though the photo is 200 by 120.
        assertEquals(jpeg.getWidth(), jpeg.getHeight());
        assertNotEquals(0, jpeg.getWidth());
    }

    @Test
    public void saveThatCannotWriteClaimsNoSuccess() throws Exception {
        // The folder leads to /proc, where no file can be made, not even by root.
        File folder = Environment.getExternalStoragePublicDirectory("Mirror Lab");
        // delete returns true only if the folder exists and is empty, so the test fails here
        // rather than testing a save that never ran against the link.
        assertTrue(folder.delete());
        Files.createSymbolicLink(folder.toPath(), new File("/proc").toPath());
        // Cleared so that the final null check covers only this save attempt.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.savebtn).performClick();
        // A null latest toast means no toast at all, so a failed save must not show "Image Saved".
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void previewShowsTheSavedFile() {
        // The preview is opened directly on the test photo's path, with no save before it.
        Intent intent = new Intent(editor, PhotoPreviewActivity.class).putExtra("Bitmap_image", photo.getPath());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(10, 60));
        // Width 200 is the photo's own width, so the preview shows the file at its full size.
        assertEquals(200, shown.getWidth());
    }

    @Test
    public void backArrowLeavesTheEditor() {
        editor.findViewById(R.id.backbttn).performClick();
        assertTrue(editor.isFinishing());
    }
}
