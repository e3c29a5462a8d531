/*
 * Builds a domain PromoCode from a promo code response, taking name, discount, result and id from
 * the nested promocode object and mapping its status text to a PromoStatus. The code itself comes
 * from the constructor, so one mapper instance stamps every result it maps with the same code.
 */
package com.telvavik.dorletro.data.mappers;

import com.telvavik.dorletro.data.api.models.promo_codes.PromoCodeResponse;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.entity.promo_code.PromoStatus;

public class PromoCodeMapper implements Mapper<PromoCodeResponse, PromoCode> {

    private String code;

    public PromoCodeMapper(String promoCode) {
        code = promoCode;
    }

    @Override
    public PromoCode map(PromoCodeResponse in) {

        PromoCode promoCode = new PromoCode();
        promoCode.setInformation(in.getPromocode().getName());

        // Matching is exact and case-sensitive: "active" gives ACTIVE, "error" gives ERROR, and
        // any other text such as "Active" or "expired" falls to NONE; a null status throws, as any
        // switch on a null String does.
        switch(in.getPromocode().getStatus()) {

            case "active":
                promoCode.setStatus(PromoStatus.ACTIVE);
                break;
            case "error":
                promoCode.setStatus(PromoStatus.ERROR);
                break;

            default:
                promoCode.setStatus(PromoStatus.NONE);
        }

        promoCode.setCode(code);
        promoCode.setDiscount(in.getPromocode().getDiscount());
        promoCode.setResult(in.getPromocode().getResult());
        promoCode.setId(in.getPromocode().getId());

        return promoCode;


    }
}
