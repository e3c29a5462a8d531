/*
 * Validates a promo code against the server and returns the response as a Single through the
 * shared API wrapper; it keeps no state.
 */
package com.telvavik.dorletro.data.apiservices;

import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.models.promo_codes.PromoCodeResponse;

import io.reactivex.Single;

public class PromoCodeService {

    public Single<PromoCodeResponse> validatePromoCode(String promocode) {
        return ApiUtils.wrapApiCallSingle(ApiServiceFactory.getInstance().validatePromoCode(promocode));
    }
}
