/*
 * Holds promo codes for the running process in one lazily created singleton list. getPromoCodeList
 * returns the field itself, not a copy, so later saveCode, deleteCode or clear calls show up in
 * any list a caller already holds.
 */
package com.telvavik.dorletro.data.repositories.promo_codes;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;

import java.util.ArrayList;
import java.util.List;

public class SessionCache {

    private static SessionCache instance;
    private List<PromoCode> promoCodeList = new ArrayList<>();


    public static synchronized SessionCache getInstance() {
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    private SessionCache() {
    }

    public boolean saveCode(final PromoCode promoCode) {
        return promoCodeList.add(promoCode);
    }

    public List<PromoCode> getPromoCodeList() {
        return promoCodeList;
    }


    /**
     * The id is compared with each entry's code text, and only the first match is removed; if
     * nothing matches, the list is left as it was.
     */
    public void deleteCode(final String id) {
        PromoCode promoCode = Stream.of(promoCodeList)
                .filter(e -> e.getCode().contentEquals(id))
                .findFirst()
                .orElse(null);
        if (promoCode != null) {
            promoCodeList.remove(promoCode);
        }
    }

    public void clear() {
        promoCodeList.clear();
    }
}
