/*
 * Manages the phone-based sign-in session through a lazily created singleton. requestAuth starts
 * sign-in for a phone number. confirmPhone then sends the received code and, when a reply arrives,
 * stores the user's name, phone, both tokens and the AUID in Prefs. refreshToken later replaces
 * the stored auth token using the stored refresh token. isAuthorized checks those same Prefs keys,
 * and logout clears them, so the methods share session state only through Prefs.
 */
package com.telvavik.dorletro.data.apiservices;

import android.text.TextUtils;

import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.api.models.auth.AuthRequestResponse;
import com.telvavik.dorletro.data.api.models.auth.AuthTokenResponse;
import com.telvavik.dorletro.data.api.models.auth.PhoneConfirmResponse;
import com.telvavik.dorletro.entity.DiscountCalculator;
import com.telvavik.dorletro.events.BannersUpdateEvent;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class AuthenticationService {

    /**
     * Both credentials are read from string resources when the singleton is constructed, so
     * App.instance() must be ready before the first getInstance call.
     */
    private final String clientId = App.instance().getString(R.string.client_id);
    private final String clientSecret = App.instance().getString(R.string.client_secret);
    private static AuthenticationService instance;

    /**
     * synchronized stops two threads from each creating their own instance on first use.
     */
    public static synchronized AuthenticationService getInstance() {
        if (instance == null) {
            instance = new AuthenticationService();
        }
        return instance;
    }

    public Observable<AuthRequestResponse> requestAuth(String phone) {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getAuthService().requestAuth(phone, clientId, clientSecret));
    }

    public Observable<PhoneConfirmResponse> confirmPhone(String retryId, String phone, String customerName, String code) {
        return ApiUtils
                .wrapApiCall(ApiServiceFactory.getAuthService().confirmPhone(retryId, code, clientId, clientSecret))
                .doOnNext(response -> {
                    Prefs.put("USER_NAME", customerName);
                    Prefs.put("USER_PHONE", phone);
                    Prefs.put("AUTH_TOKEN", response.getAuthToken());
                    Prefs.put("REFRESH_TOKEN", response.getRefreshToken());
                    Prefs.setAuid(response.getAuid());
                });
    }

    public boolean isAuthorized() {
        // All three values must be non-empty. Stored tokens without a stored phone count as signed
        // out.
        return !TextUtils.isEmpty(Prefs.getString("AUTH_TOKEN"))
                && !TextUtils.isEmpty(Prefs.getString("REFRESH_TOKEN"))
                && !TextUtils.isEmpty(Prefs.getString("USER_PHONE"));
    }

    public Observable<AuthTokenResponse> refreshToken() {
        // The refresh token is read when refreshToken() is called, not when the returned
        // Observable is subscribed.
        String refreshToken = Prefs.getString("REFRESH_TOKEN");
        return ApiUtils.wrapApiCall(ApiServiceFactory.getAuthService().refreshToken(refreshToken, clientId, clientSecret))
                .doOnNext(response -> Prefs.put("AUTH_TOKEN", response.getAuthToken()));
    }

    public Observable<RxNoResult> logout() {
        // Logout is local and runs as soon as the method is called, before anyone subscribes: no
        // request goes to the server, and the stored session values, order details and AUID are
        // cleared at once.
        Prefs.put("USER_NAME", null);
        Prefs.put("USER_PHONE", null);
        Prefs.put("AUTH_TOKEN", null);
        Prefs.put("REFRESH_TOKEN", null);
        Prefs.setOrderDetails(null);
        Prefs.setAuid(null);
        DiscountCalculator.getInstance().clearContext();
        // The calculator is reloaded on the io scheduler with no one waiting on it, so logout
        // returns before the reload finishes.
        StartupService.getInstance().loadCalculator().subscribeOn(Schedulers.io()).subscribe(new SimpleRxObserver());

        EventBus.getDefault().post(new BannersUpdateEvent());

        // The returned Observable only emits one RxNoResult, because all of the work above has
        // already run.
        return Observable.just(new RxNoResult());
    }


}
