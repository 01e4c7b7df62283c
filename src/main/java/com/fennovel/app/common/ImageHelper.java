package com.fennovel.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images (http, file and "drawable://" uris) through Universal Image Loader, which
 * MainApplication initialises; memory and disk cached.
 */
public class ImageHelper {

    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;

    public ImageHelper(Context context) {
        // The shared loader must be initialised before use, as MainApplication does; context is
        // not used.
        mImageLoader = ImageLoader.getInstance();
        // Every image shares these options, cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void loadImage(String uri, ImageView imageView) {
        mImageLoader.displayImage(uri, imageView, mOptions);
    }

    public void loadImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        mImageLoader.displayImage(uri, imageView, mOptions, listener);
    }

    /**
     * Loads the image on the calling thread (not the main thread); null when it fails.
     */
    public Bitmap getBitmap(String uri) {
        // Blocks until the image is loaded or fails.
        return mImageLoader.loadImageSync(uri, mOptions);
    }
}
