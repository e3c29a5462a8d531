/*
 * Both methods pass the URL as Glide's model, so an image that preload fetched is found in Glide's
 * cache when load requests it.
 */
package com.telvavik.dorletro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

/**
 * Loads dish images through Glide's disk cache: preload fetches an image ahead of time, and load
 * then finds it there.
 */
public class ImagePreloader {

    public static RequestBuilder<Drawable> load(Context context, String url) {
        // Returns a request that only loads once the caller starts it with into; it follows the
        // lifecycle of the given context.
        return Glide.with(context).load(url);
    }

    /**
     * Downloads the image into the disk cache; may be called off the main thread.
     */
    public static FutureTarget<File> preload(Context context, String url) {
        // The application context keeps the download from being cancelled with a screen; calling
        // get() on the returned future blocks until the file is cached.
        return Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit();
    }
}
