/*
 * Holds the feedback screen's state between view callbacks and talks to the services. The view
 * stores the region through setRegion and then calls loadReasons, whose result is kept for mapping
 * a title to a code and is passed back to the view. Attachment URIs are added and removed as the
 * user edits them. sendFeedback fills in the reason code, gathers device and app details in
 * createSystemInfo, and sends everything off the main thread, reporting success or failure to the
 * view on the main thread.
 */
package com.telvavik.dorletro.presentation.ui.about;

import android.graphics.Point;
import android.net.Uri;
import android.os.Build;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.SystemInfoJson;
import com.telvavik.dorletro.data.apiservices.CommonService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.FeedbackReason;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.Feedback;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedbackPresenter extends BaseActivityPresenter<FeedbackActivity> {

    /**
     * Kept from onSubscribe so cancelFeedbackRequest can stop the send in progress.
     */
    private Disposable feedbackDisposable;
    private Region region;
    private List<FeedbackReason> reasons;
    /**
     * Kept in the order the images were picked; removal drops the first URI equal to the given
     * one.
     */
    private List<Uri> attachmentUris = new ArrayList<>();

    public void setRegion(Region region) {
        this.region = region;
    }

    /**
     * Needs setRegion to have run first, since it reads the region's id and name.
     */
    private SystemInfoJson createSystemInfo() {
        SystemInfoJson systemInfoJson = new SystemInfoJson();
        systemInfoJson.setRegionId(region.getId());
        systemInfoJson.setRegionName(region.getName());
        systemInfoJson.setUuid(Prefs.getUuid());
        systemInfoJson.setDeviceManufacturer(Build.MANUFACTURER);
        systemInfoJson.setScreenScaleFactor(App.instance().getResources().getDisplayMetrics().density);
        systemInfoJson.setAppVersion("1.9.6");
        systemInfoJson.setLocale(Locale.getDefault().toString());
        systemInfoJson.setDeviceType(App.instance().getResources().getBoolean(R.bool.is_tablet) ? "tablet" : "phone");
        systemInfoJson.setAuid(Prefs.getAuid());
        systemInfoJson.setAppPlatform("android");
        systemInfoJson.setOsVersion(Build.VERSION.SDK_INT);
        systemInfoJson.setDeviceModel(Build.MODEL);
        systemInfoJson.setAppBuild(183);

        Point screenSize = Utils.getScreenSize(App.instance());
        systemInfoJson.setScreenWidth(screenSize.x);
        systemInfoJson.setScreenHeight(screenSize.y);

        return systemInfoJson;
    }

    public void loadReasons() {
        StartupService.getInstance().getFeedbackReasons()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(reasons -> runViewAction(() -> {
                this.reasons = reasons;
                getView().onReasonsLoaded(reasons);
            }), ReportSupport::logError);
    }

    public void cancelFeedbackRequest() {
        // Does nothing when no send has started or when its subscription is already disposed.
        if ((feedbackDisposable != null) && !feedbackDisposable.isDisposed())
            feedbackDisposable.dispose();
    }

    public void sendFeedback(Feedback feedback) {
        // Marked busy here, and cleared again in both onNext and onError.
        setExecutingRequest(true);
        // Takes the code of the first reason whose title equals the chosen title, or null if none
        // matches.
        feedback.setReasonCode(Stream.of(reasons)
            .filter(reason -> reason.getTitle().equals(feedback.getReasonTitle()))
            .map(FeedbackReason::getCode)
            .findFirst().orElse(null));

        CommonService.getInstance().sendFeedback(feedback, attachmentUris, createSystemInfo())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new PresenterRxObserver<RxNoResult>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    feedbackDisposable = disposable;
                }

                @Override
                public void onNext(RxNoResult result) {
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onFeedbackSuccess());
                }

                @Override
                public void onError(Throwable exception) {
                    setExecutingRequest(false);
                    ReportSupport.logError(exception);
                    // After logging, the base observer's own error handling runs.
                    super.onError(exception);
                }
            });
    }

    public void addAttachmentUri(Uri uri) {
        attachmentUris.add(uri);
    }

    public void removeAttachmentUri(Uri uri) {
        attachmentUris.remove(uri);
    }
}
