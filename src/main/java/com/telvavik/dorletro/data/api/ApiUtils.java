/*
 * Wraps RxJava network calls so every failure reaches subscribers as an ApiException, and some
 * failures are recovered from. A failed call first passes through a mapping stage. HTTP errors
 * have their body parsed into server error entries and are classified by status code plus first
 * error code. Unreachable hosts and refused connections become NO_INTERNET_CONNECTION, and
 * anything else becomes UNKNOWN_ERROR. The resulting ApiException then goes to an interceptor,
 * whose answer either resubscribes to the same call, supplies a replacement value, or lets the
 * original exception through. The public entry points differ only in which interceptors they chain
 * and whether sign-in is checked up front.
 */
package com.telvavik.dorletro.data.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvavik.dorletro.data.api.models.ErrorJson;
import com.telvavik.dorletro.data.api.models.ErrorResponse;
import com.telvavik.dorletro.data.api.models.errors.PromoCodeErrorJson;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

public class ApiUtils {

    private static <T> Observable<T> internalWrapApiCall(Observable<T> apiCall, ApiExceptionInterceptor<T> apiExceptionInterceptor) {
        // Stage one turns any throwable into an ApiException, so the second stage below only has
        // to deal with that type.
        Observable<T> result = apiCall.onErrorResumeNext((e) -> {
            if (e instanceof HttpException) {
                return Observable.error(parseApiException((HttpException) e));
            } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
                return Observable.error(new ApiException(ApiError.NO_INTERNET_CONNECTION, e));
            } else {
                return Observable.error(new ApiException(ApiError.UNKNOWN_ERROR, e));
            }
        }).onErrorResumeNext((e) -> {
            // Stage two asks the interceptor what to do. A repeat resubscribes to the same apiCall
            // through a fresh copy of this whole wrapper, so a repeated attempt that fails again
            // is mapped and intercepted again. With no repeat, a non-null result replaces the
            // error; otherwise the original exception e is re-emitted. An error emitted by the
            // interceptor itself propagates through flatMap in place of e.
            if (e instanceof ApiException && apiExceptionInterceptor != null)
                return apiExceptionInterceptor.interceptException((ApiException) e)
                        .flatMap(response -> response.isRepeatRequest() ?
                                internalWrapApiCall(apiCall, apiExceptionInterceptor)
                                : response.getResult() != null ? Observable.just(response.getResult()) : Observable.error(e));
            else
                return Observable.error(e);
        });
        return result;
    }

    /**
     * Interceptors for general calls: region lookup failures, expired auth tokens and rejected
     * refresh tokens.
     */
    public static <T> Observable<T> wrapApiCall(Observable<T> apiCall) {
        return internalWrapApiCall(apiCall, new ApiExceptionInterceptorChain()
                .addInterceptor(new RegionErrorInterceptor(), 1)
                .addInterceptor(new AuthErrorInterceptor(), 1)
                .addInterceptor(new RefreshTokenErrorInterceptor(), 1));
    }

    /**
     * Single counterpart of wrapApiCall with the same three interceptors.
     */
    public static <T> Single<T> wrapApiCallSingle(Single<T> apiCall) {
        return internalWrapApiCallSingle(apiCall, new ApiExceptionInterceptorChain()
                .addInterceptor(new RegionErrorInterceptor(), 1)
                .addInterceptor(new AuthErrorInterceptor(), 1)
                .addInterceptor(new RefreshTokenErrorInterceptor(), 1));
    }

    private static <T> Single<T> internalWrapApiCallSingle(Single<T> apiCall, ApiExceptionInterceptor<T> apiExceptionInterceptor) {
        Single<T> result = apiCall.onErrorResumeNext((e) -> {
            if (e instanceof HttpException) {
                return Single.error(parseApiException((HttpException) e));
            } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
                return Single.error(new ApiException(ApiError.NO_INTERNET_CONNECTION, e));
            } else {
                return Single.error(new ApiException(ApiError.UNKNOWN_ERROR, e));
            }
        }).onErrorResumeNext((e) -> {
            // Same decision as in the Observable version; singleOrError makes this Single fail
            // unless the interceptor's Observable emits exactly one item.
            if (e instanceof ApiException && apiExceptionInterceptor != null)
                return apiExceptionInterceptor.interceptException((ApiException) e).singleOrError()
                        .flatMap(response -> response.isRepeatRequest()
                                ? internalWrapApiCallSingle(apiCall, apiExceptionInterceptor)
                                : response.getResult() != null ? Single.just(response.getResult()) : Single.error(e));
            else
                return Single.error(e);
        });
        return result;
    }

    /**
     * When no user is signed in, fails at once with NOT_AUTHORIZED and never subscribes to
     * apiCall. Otherwise the auth and region interceptors are chained, followed by the caller's
     * interceptor if one is given; no refresh-token interceptor is added here.
     */
    public static <T> Observable<T> wrapAuthApiCall(Observable<T> apiCall, ApiExceptionInterceptor apiExceptionInterceptor) {
        if (!AuthenticationService.getInstance().isAuthorized())
            return Observable.error(new ApiException(ApiError.NOT_AUTHORIZED));

        ApiExceptionInterceptorChain interceptors = new ApiExceptionInterceptorChain()
                .addInterceptor(new AuthErrorInterceptor(), 1)
                .addInterceptor(new RegionErrorInterceptor(), 1);
        if (apiExceptionInterceptor != null) interceptors.addInterceptor(apiExceptionInterceptor, 1);

        return internalWrapApiCall(apiCall, interceptors);
    }

    /**
     * Like wrapApiCall, but without the refresh-token interceptor and without the sign-in check of
     * wrapAuthApiCall.
     */
    public static <T> Observable<T> wrapAuthTokenApiCall(Observable<T> apiCall) {
        return internalWrapApiCall(apiCall, new ApiExceptionInterceptorChain()
                .addInterceptor(new RegionErrorInterceptor(), 1)
                .addInterceptor(new AuthErrorInterceptor(), 1));
    }

    public static <T> Observable<T> wrapAuthApiCall(Observable<T> apiCall) {
        return wrapAuthApiCall(apiCall, null);
    }

    /**
     * Reading the body with string() consumes it, so it is read once here and the same text goes
     * into the exception. If reading fails, errorJson stays null and Gson returns null for it. The
     * error list is then empty, and the status maps to UNKNOWN_ERROR.
     */
    private static ApiException parseApiException(HttpException e) {
        String errorJson = null;
        try {
            errorJson = e.response().errorBody().string();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }
        List<ErrorJson> errors = getErrors(errorJson);
        return new ApiException(getError(e.code(), errors), errors, e.code(), errorJson);
    }

    // Maps the HTTP status and the first server error code to an ApiError
    private static ApiError getError(int httpCode, List<ErrorJson> errors) {
        // Only the first error's code counts. An empty list gives an empty code that matches no
        // case. Any code not listed under its own status, such as 422 with invalid_auth_token,
        // breaks out to UNKNOWN_ERROR.
        String errorCode = errors.isEmpty() ? "" : errors.get(0).getCode();
        switch (httpCode) {
            case 400:
                switch (errorCode) {
                    case "missing_uuid":
                        return ApiError.MISSING_UUID;
                    case "invalid_refresh_token":
                        return ApiError.INVALID_REFRESH_TOKEN;
                }
                break;
            case 401:
                switch (errorCode) {
                    case "invalid_auth_token":
                        return ApiError.INVALID_AUTH_TOKEN;
                    case "invalid_client":
                        return ApiError.INVALID_CLIENT;
                }
                break;
            case 404:
                switch (errorCode) {
                    case "region_not_found":
                        return ApiError.REGION_NOT_FOUND;
                    case "geo_zone_not_found":
                        return ApiError.GEO_ZONE_NOT_FOUND;
                    case "customer_not_found":
                        return ApiError.CUSTOMER_NOT_FOUND;
                }
                break;
            case 403:
                switch (errorCode) {
                    case "customer_blocked":
                        return ApiError.CUSTOMER_BLOCKED;
                    case "region_blocked":
                        return ApiError.REGION_BLOCKED;
                }
                break;
            case 422:
                switch (errorCode) {
                    case "cart_expired":
                        return ApiError.CART_EXPIRED;
                    case "unavailable_menu_items":
                        return ApiError.UNAVAILABLE_MENU_ITEMS;
                    case "insufficient_total_price":
                        return ApiError.INSUFFICIENT_TOTAL_PRICE;
                    case "promocode_error":
                        return ApiError.PROMOCODE_NOT_VALIDE;
                    case "incorrect_code":
                        return ApiError.INCORRECT_CODE_FOR_PHONE;
                    case "invalid_phone":
                        return ApiError.INVALID_PHONE;
                    case "exceeded_attempts":
                        return ApiError.EXCEEDED_ATTEMPTS;
                    case "expired_code":
                        return ApiError.EXPIRED_CODE_FOR_PHONE;
                    case "no_shipping_methods":
                        return ApiError.NO_SHIPPING_METHODS;
                    case "closed":
                        return ApiError.CLOSED;
                }
                break;
        }
        return ApiError.UNKNOWN_ERROR;
    }

    /**
     * Malformed JSON and a null parse both yield an empty list rather than an error. When the
     * standard shape parses but lists no errors, the body is retried with customParser.
     */
    private static List<ErrorJson> getErrors(String errorJson) {
        ErrorResponse responseObj = null;
        try {
            responseObj = new Gson().fromJson(errorJson, ErrorResponse.class);
            if (responseObj == null) {
                return Collections.emptyList();
            }
            if (responseObj.getErrors().isEmpty()){
                responseObj = customParser(errorJson);
            }
        } catch (JsonSyntaxException e) {
            return Collections.emptyList();
        }
        return responseObj.getErrors();
    }

    /**
     * Handles bodies that carry a promocode object instead of an errors list. Its message becomes
     * the description of a single synthetic error with code promocode_error, which getError maps
     * to PROMOCODE_NOT_VALIDE under status 422. Bodies without that key get an ErrorResponse with
     * nothing added.
     */
    private static ErrorResponse customParser(String errorJson) {
        ErrorResponse responseObj = new ErrorResponse();
        if (errorJson.contains("\"promocode\":")) {
            PromoCodeErrorJson promocode = new Gson().fromJson(errorJson, PromoCodeErrorJson.class);
            ErrorJson errorJson1 = new ErrorJson();
            errorJson1.setDescription(promocode.getPromocode().getMessage());
            errorJson1.setCode("promocode_error");
            responseObj.addError(errorJson1);
        }
        return responseObj;
    }
}
