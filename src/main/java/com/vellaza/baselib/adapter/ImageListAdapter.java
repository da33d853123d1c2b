/*
 * Shows image URLs as a row of pictures loaded by Picasso. A tap builds a SlideshowFragment for
 * the activity, puts a copy of every URL and the tapped position in its arguments and shows it as
 * a dialog through the activity's fragment manager, so the slideshow can open at the tapped image.
 */
package com.vellaza.baselib.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.R;
import com.vellaza.baselib.ui.SlideshowFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Image gallery row; a tap opens the images full screen at the tapped one.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private final FragmentActivity activity;
    /**
     * Held by reference; the count and pictures follow the caller's list once the adapter is
     * notified.
     */
    private final List<String> imageUrls;

    public ImageListAdapter(FragmentActivity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Picasso loads the URL asynchronously and sets the result on this row's ImageView.
        Picasso.with(activity).load(imageUrls.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Copied into an ArrayList because putSerializable needs a Serializable value,
                // which a plain List need not be; the slideshow gets the URLs under imageUrlList
                // and the start index under position.
                args.putSerializable("imageUrlList", new ArrayList<>(imageUrls));
                args.putInt("position", position);
                SlideshowFragment slideshow = SlideshowFragment.newInstance(activity);
                slideshow.setArguments(args);
                // Shown as a dialog tagged slideshow; each tap shows a new one.
                slideshow.show(activity.getSupportFragmentManager(), "slideshow");
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgGalleryItem);
        }
    }
}
