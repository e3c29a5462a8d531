/*
 * Runs onHandleIntent on the IntentService worker thread: it reads the stored menu items once and
 * waits for each image download before starting the next.
 */
package com.telvavik.dorletro.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.utils.ImagePreloader;

import timber.log.Timber;

/**
 * Downloads the main image of every stored menu item in the background, one after another, so
 * that dish screens show them at once.
 */
public class ImagerPreloaderService extends IntentService {

    public ImagerPreloaderService() {
        super("ImagerPreloaderService");
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, ImagerPreloaderService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // blockingFirst takes only the first list the database source emits; blocking here keeps
        // the main thread free because IntentService runs this on its worker thread.
        for (MenuItem item : MenuService.getInstance().getMenuItemsFromDb().blockingFirst()) {
            if (TextUtils.isEmpty(item.getMainUrl())) {
                // Null or empty URLs are skipped, not handed to Glide.
                continue;
            }
            try {
                // get() blocks until this download finishes or fails, so images load strictly one
                // at a time.
                ImagePreloader.preload(this, item.getMainUrl()).get();
            } catch (Exception e) {
                // A failure is logged and the loop goes on, so one bad URL does not stop the rest.
                Timber.w(e, "image not preloaded: %s", item.getMainUrl());
            }
        }
    }
}
