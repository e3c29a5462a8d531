/*
 * Supplies Android's main-thread RxJava scheduler as the PostExecutionThread, so results observed
 * on it run where views may be touched.
 */
package com.telvavik.dorletro.presentation.ui;

import com.telvavik.dorletro.domain.core.PostExecutionThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UIThread implements PostExecutionThread {

    @Override public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
