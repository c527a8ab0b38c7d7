/*
 * Runs a photo-editing screen that loads one image from a URI passed in the launching intent, then
 * shows it both in a masked frame layout and in a second background image view. A row of six
 * toolbar buttons switches which option panel is visible: shape masks, frames, blur, backgrounds,
 * emoji stickers and text. Blur, the none button and the loader task all share the
 * backgroundBitmap field, so blurring needs LoadImageTask or setBackgroundImage to have filled it
 * first. Text stickers take their look from the shared tf and colorpick fields. Saving renders the
 * square saveLayout to a JPEG and opens a preview screen with the file path.
 */
package com.obrovan.mirrorlab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.obrovan.mirrorlab.sticker.BitmapStickerIcon;
import com.obrovan.mirrorlab.sticker.DeleteIconEvent;
import com.obrovan.mirrorlab.sticker.DrawableSticker;
import com.obrovan.mirrorlab.sticker.FlipHorizontallyEvent;
import com.obrovan.mirrorlab.sticker.Sticker;
import com.obrovan.mirrorlab.sticker.StickerView;
import com.obrovan.mirrorlab.sticker.TextSticker;
import com.obrovan.mirrorlab.sticker.ZoomIconEvent;
import com.obrovan.mirrorlab.util.AdUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Inside the click lambdas below, this refers to the activity, so each recycler adapter is built
 * with the activity as its first argument.
 */
public class ImageShapeActivity extends Activity {
    /**
     * These are the six toolbar buttons. Each one's click handler gives itself its press drawable
     * and gives the other five their unpress drawables.
     */
    ImageView frame_image, shape_image, blur_image, bg_image, addText, sticker;
    /**
     * Holds the masked view of the image. Its mask is replaced by OnClicked, and by LoadImageTask
     * on every load, which resets it to shape 1.
     */
    private MaskableFrameLayout mMaskableFrameLayout;
    LinearLayout noneLayout, border, editTextLayout, noneLayoutFrame, fontStyle, color;
    EditText edittext;
    /**
     * Shows the loaded image. It is set only in LoadImageTask.onPostExecute, so blur and
     * background changes never reach it.
     */
    TouchImageView imageView;
    RecyclerView framerecycler, stickerRecycler, fontRecycler, bgRecycler;
    /**
     * Each array is refilled from an asset folder listing every time its panel opens. If listing
     * throws, the array keeps its previous value, which is null on the first try.
     */
    String[] frames, emojies, fontStyles, bgs;
    /**
     * shape1 to shape10 are the mask tiles handled by OnClicked. imageView2 is the background view
     * that blur, setBackgroundImage and the loader write to.
     */
    ImageView image, shape1, shape2, shape3, shape4, shape5, shape6, shape7, shape8, shape9, shape10, imageView2, imageView3, image2, savebtn, backbttn, complete;
    /**
     * backgroundBitmap is shared. The loader task and setBackgroundImage both overwrite it, and blurring
     * and the none button read whichever was written last.
     */
    Bitmap original, resized, blurred, bitmap, mask1, backgroundBitmap;
    /**
     * Its progress is used directly as the blur radius when a drag ends.
     */
    SeekBar blurrsk;
    LinearLayout LinearTouch, mainImageLayout;
    Bitmap bitmapbg;
    RelativeLayout relative;
    /**
     * bgadapter and fontadapter are replaced by a new instance each time their panel is opened.
     */
    BackGroundRecyclerview bgadapter;
    FontRecyclerViewAdapter fontadapter;
    LinearLayout filters, brightnesslevel, editOption;
    private static final int SELECT_IMAGE = 1;
    ImageView nobg;
    /**
     * Holds both emoji and text stickers. It is locked while text is being edited and just before
     * saving, and unlocked when editing returns to the main screen.
     */
    StickerView sticker_view;
    /**
     * Refers to the text sticker built by the latest successful tap on complete.
     */
    TextSticker tv_sticker;
    HorizontalScrollView textEditOption, framelist, bglist, shapelist, filterList;
    /**
     * Holds the file that saveBitMap last tried to write.
     */
    File pictureFile;
    /**
     * The typeface given to the next text sticker. setTextTypeface sets it from an asset, and a
     * tap on the text field sets it to serif.
     */
    Typeface tf;
    Button btnadd;
    /**
     * Black until a colour is confirmed in the picker, and again after each tap on the text field.
     */
    int colorpick = Color.BLACK;
    /**
     * saveLayout is made a width-by-width square in onCreate, and it is the view rendered into the
     * saved JPEG.
     */
    RelativeLayout saveLayout, relativee;
    /**
     * Parsed from the BitmapImage1 intent extra, so the launching code must supply that string.
     */
    Uri imageUri;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_shape);


        mMaskableFrameLayout = findViewById(R.id.frm_mask_animated);
        border = findViewById(R.id.border);
        noneLayout = findViewById(R.id.noneLayout);
        fontRecycler = findViewById(R.id.fontRecycler);
        stickerRecycler = findViewById(R.id.stickerRecycler);
        shapelist = findViewById(R.id.shapelist);

        shape_image = findViewById(R.id.shape_image);
        bg_image = findViewById(R.id.bg_image);
        blur_image = findViewById(R.id.blur_image);
        frame_image = findViewById(R.id.frame_image);
        sticker = findViewById(R.id.sticker);
        addText = findViewById(R.id.addText);
        edittext = findViewById(R.id.edittext);
        mainImageLayout = findViewById(R.id.mainImageLayout);
        imageView = findViewById(R.id.imageview);
        LinearTouch = findViewById(R.id.LinearTouch);
        imageView2 = findViewById(R.id.imageview2);
        saveLayout = findViewById(R.id.saveLayout);
        blurrsk = findViewById(R.id.blurrsk);
        sticker_view = findViewById(R.id.sticker_view);
        fontStyle = findViewById(R.id.fontStyle);
        color = findViewById(R.id.color);
        textEditOption = findViewById(R.id.textEditOption);
        editTextLayout = findViewById(R.id.editTextLayout);
        relative = findViewById(R.id.relative);
        complete = findViewById(R.id.complete);
        editOption = findViewById(R.id.editOption);
        savebtn = findViewById(R.id.savebtn);
        backbttn = findViewById(R.id.backbttn);
        bgRecycler = findViewById(R.id.bgRecycler);

        framerecycler = findViewById(R.id.framerecycler);
        shape1 = findViewById(R.id.shape1);
        shape2 = findViewById(R.id.shape2);
        shape3 = findViewById(R.id.shape3);
        shape4 = findViewById(R.id.shape4);
        shape5 = findViewById(R.id.shape5);
        shape6 = findViewById(R.id.shape6);
        shape7 = findViewById(R.id.shape7);
        shape8 = findViewById(R.id.shape8);
        shape9 = findViewById(R.id.shape9);
        shape10 = findViewById(R.id.shape10);
        noneLayoutFrame = findViewById(R.id.noneLayoutFrame);
        // The delete, zoom and flip icons are each scaled to 25 by 25 pixels and handed to the
        // sticker view as one list in that order.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cancel_sv)).getBitmap();
        Drawable actualDeleteIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 25, 25, true));
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(actualDeleteIcon, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.resize_sv)).getBitmap();
        Drawable actualZoomIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap2, 25, 25, true));
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(actualZoomIcon, 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.flip_sv)).getBitmap();
        Drawable actualFlipIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap3, 25, 25, true));
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(actualFlipIcon, 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        sticker_view.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Stickers start out unlocked, so they can be moved as soon as they are added.
        sticker_view.setLocked(false);
        sticker_view.setConstrained(true);

        // The default display's width in pixels sets both sides of saveLayout. For example, a
        // 1080-pixel-wide screen gives a 1080 by 1080 area, so the saved JPEG is 1080 by 1080.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        saveLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

        // The caller must pass the BitmapImage1 extra, because its string is parsed into the URI
        // that LoadImageTask reads.
        imageUri = Uri.parse(getIntent().getStringExtra("BitmapImage1"));
        // Starts the first load of backgroundBitmap. The progress dialog cannot be cancelled while it runs.
        new LoadImageTask().execute();

        // The on-screen back button goes through onBackPressed, so it follows the same three cases
        // as the system back key.
        backbttn.setOnClickListener(v -> onBackPressed());

        // Clears only the border background.
        noneLayoutFrame.setOnClickListener(v -> border.setBackgroundResource(android.R.color.transparent));
        // Opens the frame panel: it shows the frame recycler and the no-frame button and hides the
        // shape, background, blur, sticker, font and text-option panels.
        frame_image.setOnClickListener(view -> {
            shape_image.setImageResource(R.drawable.unpress_shape_btn);
            frame_image.setImageResource(R.drawable.press_frame);
            sticker.setImageResource(R.drawable.unpress_sticker);
            addText.setImageResource(R.drawable.unpress_text);
            blur_image.setImageResource(R.drawable.unpress_blur);
            bg_image.setImageResource(R.drawable.unpress_bg);
            shapelist.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            blurrsk.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.GONE);
            textEditOption.setVisibility(View.GONE);
            framerecycler.setVisibility(View.VISIBLE);
            noneLayoutFrame.setVisibility(View.VISIBLE);
            // A new horizontal layout manager and a new adapter are created on each tap, so the
            // list always reflects the current contents of assets/frames.
            framerecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            try {
                frames = getAssets().list("frames");
            } catch (IOException e) {
                e.printStackTrace();
            }

            framerecycler.setAdapter(new FrameRecyclerAdapter(this, frames));

        });

        // Reloads the original image from imageUri. The task runs asynchronously, so the next line
        // shows whatever backgroundBitmap holds at this moment. onPostExecute later puts the
        // reloaded bitmap into both image views and resets the mask to shape 1.
        noneLayout.setOnClickListener(view -> {
            new LoadImageTask().execute();
            imageView2.setImageBitmap(backgroundBitmap);
        });

        // Opens the shape panel. It changes visibility only and loads nothing, because the ten
        // tiles are fixed views handled by OnClicked.
        shape_image.setOnClickListener(v -> {
            shape_image.setImageResource(R.drawable.press_shape_btn);
            frame_image.setImageResource(R.drawable.unpress_frame);
            sticker.setImageResource(R.drawable.unpress_sticker);
            addText.setImageResource(R.drawable.unpress_text);
            blur_image.setImageResource(R.drawable.unpress_blur);
            bg_image.setImageResource(R.drawable.unpress_bg);
            shapelist.setVisibility(View.VISIBLE);
            noneLayoutFrame.setVisibility(View.GONE);
            blurrsk.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.GONE);
            textEditOption.setVisibility(View.GONE);

        });

        // Shows the blur seek bar. The blur itself happens only when a drag on the bar ends.
        blur_image.setOnClickListener(v -> {
            shape_image.setImageResource(R.drawable.unpress_shape_btn);
            frame_image.setImageResource(R.drawable.unpress_frame);
            sticker.setImageResource(R.drawable.unpress_sticker);
            addText.setImageResource(R.drawable.unpress_text);
            blur_image.setImageResource(R.drawable.press_blur);
            bg_image.setImageResource(R.drawable.unpress_bg);
            blurrsk.setVisibility(View.VISIBLE);
            fontRecycler.setVisibility(View.GONE);
            noneLayoutFrame.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            shapelist.setVisibility(View.GONE);
            textEditOption.setVisibility(View.GONE);

        });

        // Opens the background panel: it shows the none button and fills bgRecycler with the names
        // listed in assets/backgrounds_image.
        bg_image.setOnClickListener(view -> {
            shape_image.setImageResource(R.drawable.unpress_shape_btn);
            frame_image.setImageResource(R.drawable.unpress_frame);
            sticker.setImageResource(R.drawable.unpress_sticker);
            addText.setImageResource(R.drawable.unpress_text);
            blur_image.setImageResource(R.drawable.unpress_blur);
            bg_image.setImageResource(R.drawable.press_bg);
            blurrsk.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            shapelist.setVisibility(View.GONE);
            noneLayoutFrame.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.GONE);
            noneLayout.setVisibility(View.VISIBLE);

            bgRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            try {
                bgs = getAssets().list("backgrounds_image");
            } catch (IOException e) {
                e.printStackTrace();
            }
            bgadapter = new BackGroundRecyclerview(this, bgs);
            bgRecycler.setAdapter(bgadapter);

        });


        // Only the end of a drag has an effect, so the first two callbacks are left empty.
        blurrsk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Blurring runs once when the drag ends, not on every progress step. It always starts
            // from backgroundBitmap, so blurs do not stack: dragging to 10 and then to 5 gives a radius-5
            // blur of the unblurred image.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The int progress becomes the float radius. For example, progress 0 is raised to
                // 0.1 inside the blur method and progress 8 blurs with radius 8.
                imageView2.setImageBitmap(createBitmap_ScriptIntrinsicBlur(backgroundBitmap, blurrsk.getProgress()));
            }
        });

        // Locks the sticker view, then renders saveLayout to a file.
        savebtn.setOnClickListener(v -> {
            sticker_view.setLocked(true);
            saveBitMap(saveLayout);
        });

        // Opens the emoji panel, listing assets/stickers_emojies into a new horizontal adapter.
        // The picker hides itself when addEmojiSticker runs.
        sticker.setOnClickListener(view -> {
            shape_image.setImageResource(R.drawable.unpress_shape_btn);
            frame_image.setImageResource(R.drawable.unpress_frame);
            sticker.setImageResource(R.drawable.press_sticker);
            addText.setImageResource(R.drawable.unpress_text);
            blur_image.setImageResource(R.drawable.unpress_blur);
            bg_image.setImageResource(R.drawable.unpress_bg);
            textEditOption.setVisibility(View.GONE);
            blurrsk.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.GONE);
            noneLayoutFrame.setVisibility(View.GONE);
            shapelist.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.VISIBLE);
            stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            try {
                emojies = getAssets().list("stickers_emojies");
            } catch (IOException e) {
                e.printStackTrace();
            }
            stickerRecycler.setAdapter(new EmogiesRecyclerView(this, emojies));

        });

        // Keeps focus on the text field but hides the keyboard, which leaves room for the
        // two-column font grid to show.
        fontStyle.setOnClickListener(view -> {
            edittext.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(relative.getWindowToken(), 0);

            blurrsk.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            shapelist.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.VISIBLE);
            fontRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

            try {
                fontStyles = getAssets().list("fonts_style");
            } catch (IOException e) {
                e.printStackTrace();
            }
            fontadapter = new FontRecyclerViewAdapter(this, fontStyles);
            fontRecycler.setAdapter(fontadapter);


        });

        // Only the ok button changes anything: it stores the colour in colorpick and tints the
        // text field. Live selection and cancel both leave colorpick as it was.
        color.setOnClickListener(view -> {
            ColorPickerDialogBuilder
                    .with(ImageShapeActivity.this)
                    .setTitle("Choose color")
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            colorpick = selectedColor;
                            edittext.setTextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();


        });


        // Enters text-edit mode. It hides the image, save area and sticker view, shows the edit
        // layout and the complete button, and locks the sticker view. The field is reset to empty,
        // serif and black, but tf and colorpick are not reset here. Unless the field is tapped,
        // the next sticker keeps the previous font and colour.
        addText.setOnClickListener(view -> {
            shape_image.setImageResource(R.drawable.unpress_shape_btn);
            frame_image.setImageResource(R.drawable.unpress_frame);
            sticker.setImageResource(R.drawable.unpress_sticker);
            addText.setImageResource(R.drawable.press_text);
            blur_image.setImageResource(R.drawable.unpress_blur);
            bg_image.setImageResource(R.drawable.unpress_bg);
            fontRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            try {
                fontStyles = getAssets().list("fonts_style");
            } catch (IOException e) {
                e.printStackTrace();
            }
            fontadapter = new FontRecyclerViewAdapter(this, fontStyles);
            fontRecycler.setAdapter(fontadapter);
            edittext.setText("");
            edittext.setTypeface(Typeface.SERIF);
            edittext.setTextColor(Color.BLACK);
            stickerRecycler.setVisibility(View.GONE);
            LinearTouch.setVisibility(View.GONE);
            border.setVisibility(View.GONE);
            editOption.setVisibility(View.GONE);
            noneLayoutFrame.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            sticker_view.setVisibility(View.GONE);
            textEditOption.setVisibility(View.VISIBLE);
            editTextLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.GONE);
            blurrsk.setVisibility(View.GONE);
            savebtn.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
            sticker_view.setLocked(true);
            fontRecycler.setVisibility(View.VISIBLE);
            savebtn.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            shapelist.setVisibility(View.GONE);
            mainImageLayout.setVisibility(View.GONE);
            edittext.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as a non-forced request, right after focus has
            // moved to the field.
            imgr.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);

        });


        // Empty text shows a toast and keeps the editing screen. Otherwise a centred TextSticker
        // is built from the field using tf and colorpick. tf stays null until a font is chosen
        // through setTextTypeface or the text field is tapped.
        complete.setOnClickListener(v -> {

            // The check is an exact match on the empty string, so text made only of spaces still
            // becomes a sticker.
            if (edittext.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please add some text here", Toast.LENGTH_SHORT).show();
            } else {
                edittext.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(relative.getWindowToken(), 0);


                // Builds the sticker from the current field text, tf and colorpick, centres the
                // text and resizes it before it is added.
                tv_sticker = new TextSticker(getApplicationContext());
                tv_sticker.setText(edittext.getText().toString());
                tv_sticker.setTypeface(tf);
                tv_sticker.setTextColor(colorpick);
                tv_sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                tv_sticker.resizeText();
                sticker_view.addSticker(tv_sticker);

                // Undoes the visibility changes made by addText, which returns to the main editing
                // screen with stickers unlocked.
                sticker_view.setLocked(false);
                sticker_view.setVisibility(View.VISIBLE);
                editTextLayout.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                editOption.setVisibility(View.VISIBLE);
                textEditOption.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
                LinearTouch.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                savebtn.setVisibility(View.VISIBLE);
                complete.setVisibility(View.GONE);
                border.setVisibility(View.VISIBLE);
                savebtn.setVisibility(View.VISIBLE);
            }

            // This listener is set on every tap of complete, even when the text was empty.
            // addEmojiSticker sets its own listener on the same view.
            sticker_view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onStickerAdded(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerAdded");
                }

                @Override
                public void onStickerClicked(@NonNull Sticker sticker) {
                    // Redraws on a click only for text stickers. The emoji listener redraws for
                    // any sticker.
                    if (sticker instanceof TextSticker) {
                        sticker_view.invalidate();
                    }
                    Log.d("Constraints", "onStickerClicked");
                }

                @Override
                public void onStickerDeleted(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerDeleted");
                }

                @Override
                public void onStickerDragFinished(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerDragFinished");
                }

                @Override
                public void onStickerTouchedDown(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerTouchedDown");
                }

                @Override
                public void onStickerZoomFinished(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerZoomFinished");
                }

                @Override
                public void onStickerFlipped(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerFlipped");
                }

                @Override
                public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onDoubleTapped: double tap will be with two click");
                }
            });
            // This runs in both branches, including the empty-text case where the edit layout
            // stays visible.
            mainImageLayout.setVisibility(View.VISIBLE);


        });

        // Each tap on the field reloads the font list and resets the field's look, and the font and
        // colour that the next text sticker takes, to serif and black.
        edittext.setOnClickListener(v -> {
            fontRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            try {
                fontStyles = getAssets().list("fonts_style");
            } catch (IOException e) {
                e.printStackTrace();
            }
            fontadapter = new FontRecyclerViewAdapter(this, fontStyles);
            fontRecycler.setAdapter(fontadapter);
            noneLayoutFrame.setVisibility(View.GONE);
            // After a tap on the field, tf is serif, so a text sticker never gets a null typeface
            // from this path.
            tf = Typeface.SERIF;
            colorpick = Color.BLACK;
            edittext.setTypeface(Typeface.SERIF);
            edittext.setTextColor(Color.BLACK);
            textEditOption.setVisibility(View.VISIBLE);
        });

        // Ads load only when AdUtils.isAdShow is set. AdUtils.isloadFbAd chooses which of
        // AdUtils's two banner and interstitial paths is used.
        LinearLayout banner_container = findViewById(R.id.banner_container);
        if (AdUtils.isAdShow) {
            if (!AdUtils.isloadFbAd) {
                Log.e("admob", "admob");
                AdUtils.initAd(ImageShapeActivity.this);
                AdUtils.loadBannerAd(ImageShapeActivity.this, banner_container);
                AdUtils.loadInterAd(ImageShapeActivity.this);
            } else {
                AdUtils.fbBannerAd(ImageShapeActivity.this, AdUtils.fb_placement_id, banner_container);
                AdUtils.loadFbInterAd(ImageShapeActivity.this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the ad through AdUtils before the activity is torn down.
        AdUtils.destroyFbAd();
        super.onDestroy();
    }

    /**
     * Loads assets/frames/img as the border background. The asset must decode to a bitmap for the
     * BitmapDrawable cast to hold.
     */
    public void setFrame(String img) {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("frames/" + img);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null source name is passed, so the drawable is decoded from the stream alone.
        Bitmap frame = ((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Replaces any earlier frame. The no-frame button clears this background again.
        border.setBackground(new BitmapDrawable(frame));


    }

    /**
     * Renders drawView to a JPEG at quality 100 in the public "Mirror Lab" directory, named by the
     * current time in milliseconds. It returns null, with no toast and no preview, when the
     * directory is missing and cannot be created or the JPEG cannot be written.
     */
    private File saveBitMap(View drawView) {

        // The directory is a named folder at the root of the public external storage, which is
        // created on the first save.
        File pictureFileDir = Environment.getExternalStoragePublicDirectory("Mirror Lab");
        if (!pictureFileDir.exists()) {
            if (!pictureFileDir.mkdirs()) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The name is the current millisecond count followed by .jpg, so each save in a new
        // millisecond gets its own file.
        pictureFile = new File(pictureFileDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
        // The view is rendered before the file is created, so a rendering failure leaves no empty
        // file behind.
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            // try-with-resources closes the stream even when compress or flush throws, and the
            // outer catch then returns null.
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                oStream.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(getApplicationContext(), PhotoPreviewActivity.class);
        i.putExtra("Bitmap_image", pictureFile.getAbsolutePath());
        // When an interstitial is due, the preview intent goes to AdUtils with the ad counter
        // raised by one, instead of being started here.
        if (AdUtils.isShowInterstitial) {
            if (!AdUtils.isloadFbAd) {
                AdUtils.adCounter++;
                AdUtils.showInterAd(ImageShapeActivity.this, i);
            } else {
                AdUtils.adCounter++;
                AdUtils.showFbInterAd(ImageShapeActivity.this, i);
            }
        } else {
            startActivity(i);
        }

        return pictureFile;
    }

    private Bitmap getBitmapFromView(View view) {
        // The view must already be laid out. A width or height of zero makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // With no background, the canvas is filled white first, so transparent areas come out
        // white rather than black in the JPEG, which has no alpha.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * fontPath is an asset path. tf keeps this typeface for the next text sticker.
     */
    public void setTextTypeface(String fontPath) {

        // The path is relative to the assets root, and the field shows the typeface at once so the
        // user can preview it.
        tf = Typeface.createFromAsset(getAssets(), fontPath);
        edittext.setTypeface(tf);
    }


    /**
     * Loads assets/backgrounds_image/img into backgroundBitmap and shows it in imageView2, replacing any
     * blur shown there.
     */
    public void setBackgroundImage(String img) {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("backgrounds_image/" + img);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Overwrites the shared bitmap, so later blurs and the none button's immediate redraw use
        // this background instead of the loaded image.
        backgroundBitmap = ((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView2.setImageBitmap(backgroundBitmap);
    }


    /**
     * Adds the emoji at assets/stickers_emojies/emoji as a drawable sticker and hides the picker.
     * If opening the asset throws, the exception is ignored and nothing is added, but the picker
     * is still hidden and the sticker view is still shown.
     */
    public void addEmojiSticker(String emoji) {
        stickerRecycler.setVisibility(View.GONE);
        sticker_view.setVisibility(View.VISIBLE);
        try (InputStream is = getAssets().open("stickers_emojies/" + emoji)) {
            Drawable d = Drawable.createFromStream(is, null);
            sticker_view.addSticker(new DrawableSticker(d));
            sticker_view.setOnClickListener(v -> {

            });

            // A new listener is set each time an emoji is added. This one redraws on any sticker
            // click.
            sticker_view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onStickerAdded(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerAdded");
                }

                @Override
                public void onStickerClicked(@NonNull Sticker sticker) {
                    sticker_view.invalidate();
                    Log.d("Constraints", "onStickerClicked");
                }

                @Override
                public void onStickerDeleted(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerDeleted");
                }

                @Override
                public void onStickerDragFinished(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerDragFinished");
                }

                @Override
                public void onStickerTouchedDown(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerTouchedDown");
                }

                @Override
                public void onStickerZoomFinished(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerZoomFinished");
                }

                @Override
                public void onStickerFlipped(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onStickerFlipped");
                }

                @Override
                public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                    Log.d("Constraints", "onDoubleTapped: double tap will be with two click");
                }
            });


        } catch (IOException ignored) {

        }
    }


    /**
     * Has three cases. On the main screen it finishes as usual. In text editing it leaves without
     * making a sticker and restores the main screen, undoing addText's changes, while the typed
     * text stays in the field. In any other state it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mainImageLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (editTextLayout.getVisibility() == View.VISIBLE) {
            edittext.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(relative.getWindowToken(), 0);
            mainImageLayout.setVisibility(View.VISIBLE);
            sticker_view.setVisibility(View.VISIBLE);
            savebtn.setVisibility(View.VISIBLE);
            complete.setVisibility(View.GONE);
            editOption.setVisibility(View.VISIBLE);
            LinearTouch.setVisibility(View.VISIBLE);
            border.setVisibility(View.VISIBLE);
            editTextLayout.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.GONE);
            sticker_view.setLocked(false);
            textEditOption.setVisibility(View.GONE);
            LinearTouch.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Clamps the radius to the range from just above zero to 25. For example, 0 becomes 0.1, 40
     * becomes 25 and 12 is unchanged. The output is a new ARGB_8888 bitmap the same size as src,
     * and src must not be null.
     */
    private Bitmap createBitmap_ScriptIntrinsicBlur(Bitmap src, float r) {
        //Radius range (0 < r <= 25)
        if (r <= 0) {
            r = 0.1f;
        } else if (r > 25) {
            r = 25;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        // A RenderScript context is created for each call and destroyed before returning, so
        // nothing carries over between blurs.
        RenderScript renderScript = RenderScript.create(this);

        Allocation input = Allocation.createFromBitmap(renderScript, src);
        Allocation output = Allocation.createFromBitmap(renderScript, bitmap);

        // The U8_4 element is four unsigned bytes per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setInput(input);
        blurScript.setRadius(r);
        blurScript.forEach(output);

        // Copies the blurred allocation back into the bitmap that is returned. src itself is never
        // changed, which is why blurs never stack.
        output.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;
    }


    /**
     * Handles taps on the ten shape tiles. Tile N shows drawable shape(2N-1) and masks the frame
     * with asset shape/shape_effectN.png; for example, shape4 uses shape7 and shape_effect4.png.
     * unpressImage and unpressBackground must run first so every tile is cleared before the tapped one is
     * marked. A missing asset leaves the previous mask in place.
     */
    public void OnClicked(View view) {
        if (view.getId() == R.id.shape1) {
            unpressImage();
            unpressBackground();
            shape1.setBackgroundResource(R.drawable.shape1);
            shape1.setImageResource(R.drawable.press);
            // try-with-resources closes the asset stream once the mask is built. The IOException
            // is ignored, and the tile is still marked as pressed.
            try (InputStream is = getAssets().open("shape/shape_effect1.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape2) {
            unpressImage();
            unpressBackground();
            shape2.setBackgroundResource(R.drawable.shape3);
            shape2.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect2.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape3) {
            unpressImage();
            unpressBackground();
            shape3.setBackgroundResource(R.drawable.shape5);
            shape3.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect3.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape4) {
            unpressImage();
            unpressBackground();
            shape4.setBackgroundResource(R.drawable.shape7);
            shape4.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect4.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape5) {
            unpressImage();
            unpressBackground();
            shape5.setBackgroundResource(R.drawable.shape9);
            shape5.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect5.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape6) {
            unpressImage();
            unpressBackground();
            shape6.setBackgroundResource(R.drawable.shape11);
            shape6.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect6.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape7) {
            unpressImage();
            unpressBackground();
            shape7.setBackgroundResource(R.drawable.shape13);
            shape7.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect7.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape8) {
            unpressImage();
            unpressBackground();
            shape8.setBackgroundResource(R.drawable.shape15);
            shape8.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect8.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape9) {
            unpressImage();
            unpressBackground();
            shape9.setBackgroundResource(R.drawable.shape17);
            shape9.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect9.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        } else if (view.getId() == R.id.shape10) {
            unpressImage();
            unpressBackground();
            shape10.setBackgroundResource(R.drawable.shape19);
            shape10.setImageResource(R.drawable.press);
            try (InputStream is = getAssets().open("shape/shape_effect10.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                animate();
            } catch (IOException ignored) {
            }
        }


    }

    /**
     * Replays the mask only when it is an AnimationDrawable. Selecting frame 0 and stopping before
     * starting makes it restart from the first frame even if it is already running. A mask decoded
     * from a PNG stream is a BitmapDrawable, so for those nothing happens.
     */
    private void animate() {
        Drawable drawable = mMaskableFrameLayout.getDrawableMask();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    /**
     * Returns each tile to its plain shape image. OnClicked then moves the tapped tile's shape
     * into its background and lays the press image over it.
     */
    public void unpressImage() {
        shape1.setImageResource(R.drawable.shape1);
        shape2.setImageResource(R.drawable.shape3);
        shape3.setImageResource(R.drawable.shape5);
        shape4.setImageResource(R.drawable.shape7);
        shape5.setImageResource(R.drawable.shape9);
        shape6.setImageResource(R.drawable.shape11);
        shape7.setImageResource(R.drawable.shape13);
        shape8.setImageResource(R.drawable.shape15);
        shape9.setImageResource(R.drawable.shape17);
        shape10.setImageResource(R.drawable.shape19);

    }

    /**
     * Resource id 0 removes each tile's background, which clears the pressed look that OnClicked
     * gives a tile.
     */
    public void unpressBackground() {
        shape1.setBackgroundResource(0);
        shape2.setBackgroundResource(0);
        shape3.setBackgroundResource(0);
        shape4.setBackgroundResource(0);
        shape5.setBackgroundResource(0);
        shape6.setBackgroundResource(0);
        shape7.setBackgroundResource(0);
        shape8.setBackgroundResource(0);
        shape9.setBackgroundResource(0);
        shape10.setBackgroundResource(0);

    }


    /**
     * Loads backgroundBitmap from imageUri off the UI thread behind a non-cancellable progress dialog.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each run creates its own dialog, which is shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageShapeActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Writes the shared field from the worker thread. The views are updated only
            // afterwards, in onPostExecute on the UI thread.
            backgroundBitmap = new MirrorBitmap().getBitmap(imageUri, getApplicationContext());
            animate();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Every load, including a reload from the none button, resets the mask to the first
            // shape asset, but it does not change which tile looks pressed.
            try (InputStream is = getAssets().open("shape/shape_effect1.png")) {
                Drawable d = Drawable.createFromStream(is, null);
                mMaskableFrameLayout.setMask(d);
                // Both image views get the same freshly loaded bitmap, which replaces any
                // background or blur shown in imageView2.
                imageView.setImageBitmap(backgroundBitmap);
                imageView2.setImageBitmap(backgroundBitmap);
                animate();
            } catch (IOException ignored) {
                return;
            }
            progressDialog.dismiss();
        }
    }

}
