/*
 * On INVALID_REFRESH_TOKEN while signed in, logs the user out and answers with neither a repeat
 * nor a result. The wrapper therefore re-emits the original exception once logout completes.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.data.apiservices.AuthenticationService;

import io.reactivex.Observable;

public class RefreshTokenErrorInterceptor implements ApiExceptionInterceptor {

    @Override
    public Observable<Result<?>> interceptException(ApiException apiException) {

        if (apiException.getError() == ApiError.INVALID_REFRESH_TOKEN
                && AuthenticationService.getInstance().isAuthorized()) {
            return AuthenticationService.getInstance().logout()
                    .map(logoutResult -> new Result<>(false, null));
        } else {
            return Observable.error(apiException);
        }
    }
}
