/*
 * Sends a feedback form with image attachments. sendFeedback copies each attachment Uri into a
 * temporary file in the feedback cache directory, shrinks it when needed and wraps it as a
 * multipart part named "attachments[]". It then posts the form fields, the system info and all
 * parts in one API call. The cache directory is cleared after the upload completes or fails.
 */
package com.telvavik.dorletro.data.apiservices;

import android.net.Uri;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.SystemInfoJson;
import com.telvavik.dorletro.entity.Feedback;
import com.telvavik.dorletro.utils.ImageUtils;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CommonService {

    private static CommonService instance;

    /**
     * Creates the single instance on first call and returns that same instance afterwards.
     */
    public static CommonService getInstance() {
        if (instance == null) {
            instance = new CommonService();
        }
        return instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private CommonService() {

    }

    @SuppressWarnings("unchecked")
    public Observable<RxNoResult> sendFeedback(Feedback feedback, List<Uri> attachments, SystemInfoJson systemInfo) {
        // fromCallable defers the file copies until subscription. An empty attachment list gives
        // an empty part list, and the feedback is still sent.
        return
                Observable.fromCallable(() ->
                        Stream.of(attachments)
                                .map(uri -> {
                                    // Each attachment becomes its own temporary file in the cache
                                    // directory, which the cleanup below later empties.
                                    File feedbackImage = Utils.createTempFile(App.instance().getString(R.string.feedback_cache_dir), uri);
                                    // shrink the JPEG attachment if needed before upload
                                    ImageUtils.minimizeJpegIfNeeded(feedbackImage.getAbsolutePath());
                                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), feedbackImage);
                                    return MultipartBody.Part.createFormData("attachments[]", feedbackImage.getName(), requestFile);
                                }).toList())
                        .flatMap(attachmentsList -> ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().sendFeedback(
                                feedback.getReasonCode(),
                                feedback.getReasonTitle(),
                                feedback.getEmail(),
                                feedback.getMessage(),
                                systemInfo,
                                attachmentsList))
                                .map(responseBody -> new RxNoResult()))
                        .doOnComplete(() -> Utils.cleanCacheDir(App.instance().getString(R.string.feedback_cache_dir)))
                        .doOnError(throwable -> {
                            // Cleanup also runs on error, so temporary files from a failed upload
                            // do not stay in the cache directory.
                            Utils.cleanCacheDir(App.instance().getString(R.string.feedback_cache_dir));
                        });
    }

}
