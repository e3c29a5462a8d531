/*
 * Recovers from an INVALID_AUTH_TOKEN failure while a user is signed in by refreshing the token
 * and answering with a repeat request. Any other exception, or the same one when signed out, is
 * re-emitted unchanged.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.data.apiservices.AuthenticationService;

import io.reactivex.Observable;

public class AuthErrorInterceptor implements ApiExceptionInterceptor {

    @Override
    public Observable<Result<?>> interceptException(ApiException apiException) {

        if (apiException.getError() == ApiError.INVALID_AUTH_TOKEN
                && AuthenticationService.getInstance().isAuthorized()) {
            return AuthenticationService.getInstance().refreshToken()
                    .map(refreshTokenResponse -> new Result<>(true, null));
        } else {
            return Observable.error(apiException);
        }
    }
}
