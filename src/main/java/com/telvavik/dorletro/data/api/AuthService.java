/*
 * Retrofit declarations for the session endpoints: refreshing tokens, starting a phone
 * authorization and confirming it with a code. All three are POST requests that send the client id
 * and secret as query parameters and deliver their responses as Observables.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.data.api.models.auth.AuthRequestResponse;
import com.telvavik.dorletro.data.api.models.auth.AuthTokenResponse;
import com.telvavik.dorletro.data.api.models.auth.PhoneConfirmResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthService {

    @POST("session/refresh")
    Observable<AuthTokenResponse> refreshToken(@Query("refresh_token") String refreshToken,
                                               @Query("client_id") String clientId,
                                               @Query("client_secret") String clientSecret);

    @POST("authorization_requests/new")
    Observable<AuthRequestResponse> requestAuth(@Query("phone") String phone,
                                                @Query("client_id") String clientId,
                                                @Query("client_secret") String clientSecret);

    /**
     * requestId fills the {id} segment of the path; the code and client credentials go in the
     * query string.
     */
    @POST("authorization_requests/{id}/confirm")
    Observable<PhoneConfirmResponse> confirmPhone(@Path("id") String requestId,
                                                  @Query("code") String code,
                                                  @Query("client_id") String clientId,
                                                  @Query("client_secret") String clientSecret);
}
