package com.obrovan.mirrorlab;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Lists the files of one assets folder, each shown as its image, or as a sample word in its
 * typeface when the item layout is a TextView. A tap hands the file's name on.
 */
class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final ImageShapeActivity activity;
    private final String folder;
    private final String[] names;
    private final int layout;
    private final Consumer<String> onPick;

    AssetAdapter(ImageShapeActivity activity, String folder, String[] names, int layout, Consumer<String> onPick) {
        this.activity = activity;
        this.folder = folder;
        this.names = names;
        this.layout = layout;
        this.onPick = onPick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String name = names[position];
        String path = folder + "/" + name;
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(activity.getAssets(), path));
        } else {
            try (InputStream in = activity.getAssets().open(path)) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        holder.itemView.setOnClickListener(v -> onPick.accept(name));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
