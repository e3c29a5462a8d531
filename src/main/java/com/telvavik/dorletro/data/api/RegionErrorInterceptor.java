/*
 * On REGION_NOT_FOUND, forgets the stored region, reloads startup data and answers with a repeat
 * request; other errors are re-emitted unchanged.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;

public class RegionErrorInterceptor implements ApiExceptionInterceptor {

    @Override
    public Observable<Result<?>> interceptException(ApiException apiException) {

        if (apiException.getError() == ApiError.REGION_NOT_FOUND) {
            // Removed before the reload so that BasicInterceptor stops sending X-Region-ID until a
            // region id is stored again.
            Prefs.remove("REGION_ID");
            return StartupService.getInstance().updateStartupData()
                    .map((response) -> new Result<>(true, null));
        } else {
            return Observable.error(apiException);
        }
    }

}
