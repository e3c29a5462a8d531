/*
 * Drives the cart screen: it validates the cart, repeats a past order, and manages promo codes
 * whose stored list decides the price shown. The promo code use cases are built in the constructor
 * on one shared repository, executor and UI thread. Their observers call back into the presenter,
 * and both a save and a delete completion reload the stored codes through getCodes. CodesObserver
 * then rebuilds the view's code list and sends CartManager params carrying those codes to
 * updatePrice. promoCodeModels is the in-memory set the observers add to, and the view is only
 * ever handed copies of it.
 */
package com.telvavik.dorletro.presentation.ui.cart;

import android.util.Pair;

import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.data.repositories.promo_codes.CodeRepositoryImpl;
import com.telvavik.dorletro.domain.cart.CartValidate;
import com.telvavik.dorletro.domain.core.DefaultCompletableObserver;
import com.telvavik.dorletro.domain.core.DefaultObserver;
import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.entity.promo_code.PromoStatus;
import com.telvavik.dorletro.domain.promo_codes.CheckCode;
import com.telvavik.dorletro.domain.promo_codes.DeleteCode;
import com.telvavik.dorletro.domain.promo_codes.GetCodes;
import com.telvavik.dorletro.domain.promo_codes.SaveCode;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.utils.NumberUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CartPresenter extends BaseActivityPresenter<CartActivity> {

    private CheckCode checkCode;
    private GetCodes getCodes;
    private SaveCode saveCode;
    private CartValidate cartValidate;
    /**
     * Set of codes shown in the view; duplicates collapse by PromoCodeModel's equals/hashCode.
     * Reloads only add to it, so removal happens only in deletePromoCode.
     */
    private HashSet<PromoCodeModel> promoCodeModels;
    private DeleteCode deleteCode;
    /**
     * Baseline total for isPriceChanged, supplied by the caller through setInitialPrice.
     */
    private BigDecimal initialPrice;

    public void setInitialPrice(BigDecimal initialPrice) {
        this.initialPrice = initialPrice;
    }

    public CartPresenter() {
        CodeRepositoryImpl codeRepository = new CodeRepositoryImpl();
        JobExecutor executor = new JobExecutor();
        UIThread thread = new UIThread();
        checkCode = new CheckCode(codeRepository, executor, thread);
        getCodes = new GetCodes(codeRepository, executor, thread);
        saveCode = new SaveCode(codeRepository, executor, thread);
        cartValidate = new CartValidate(codeRepository, executor, thread);
        deleteCode = new DeleteCode(codeRepository, executor, thread);
        promoCodeModels = new HashSet<>();
    }

    public boolean isPriceChanged(CartManager cartManager) {
        // Recalculates the cart total now and compares it with the stored baseline through
        // NumberUtils rather than BigDecimal.equals.
        return !NumberUtils.equals(cartManager.calculatePrice().getPrice(), initialPrice);
    }

    public void validateCart(CartManager cartManager) {
        // The busy flag is cleared again in CartValidateObserver, on either onNext or onError.
        setExecutingRequest(true);
        // The boolean passed to forValidate is always true from this presenter.
        cartValidate.execute(new CartValidateObserver(), CartValidate.Params.forValidate(cartManager, true));
    }

    public void repeatOrder(CartManager cartManager, long repeatOrderId) {
        // Repeats the order on the server, then validates the cart locally. flatMap keeps the
        // local check from starting until the repeat call has emitted. The work runs on the io
        // scheduler and the result is delivered on the main thread. The subscription is handed to
        // unsubscribeOnDetach, and errors are only logged, so the view hears nothing on failure.
        unsubscribeOnDetach(OrderService.getInstance().repeatOrder(cartManager, repeatOrderId)
                .flatMap(result -> MenuService.getInstance().validateCartLocal(cartManager))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> runViewAction(() -> getView().onCartValidationLocalResult()),
                        ReportSupport::logError));
    }

    public void priceChanged() {
        updatePriceInView();
    }

    public void promoCodeAccept() {
        if (getView() != null) {
            String code = getView().getPromoCode();
            // A blank field does nothing: no request is made and no error is shown.
            if (!code.isEmpty()) {
                // The observer keeps the typed text, because that text, not the code returned by
                // the server, becomes the model's name.
                checkCode.execute(new CheckCodeObserver(code), code);
            }
        }

    }

    public void deletePromoCode(PromoCodeModel codeModel) {
        // Removed locally first, so the view updates at once. CodesObserver only adds entries, so
        // this removal is what takes the code out of the set. The stored copy is deleted
        // asynchronously, and its completion reloads the price.
        promoCodeModels.remove(codeModel);
        deleteCode.execute(new DeleteCodeObserver(), codeModel.getName());
        // A copy is passed so the view never holds the live set.
        runViewAction(() -> getView().onPromoCodeUpdate(new ArrayList<>(promoCodeModels)));
    }

    private void updatePriceInView() {
        // Reloads every stored code; CodesObserver turns them into both the code list and the
        // price update.
        getCodes.execute(new CodesObserver(), new NoParams());
    }

    private void saveActivePromo(PromoCode promoCode) {
        // When the save completes, SaveCodeObserver reloads the codes, so the new discount reaches
        // the price.
        saveCode.execute(new SaveCodeObserver(), promoCode);
    }

    private final class CartValidateObserver extends DefaultObserver<Pair<CartManager, CartValidationResponse>> {
        @Override
        public void onNext(Pair<CartManager, CartValidationResponse> result) {
            super.onNext(result);
            CartPresenter.this.setExecutingRequest(false);
            CartPresenter.this.runViewAction(() -> CartPresenter.this.getView().onCartValidationResult(result.first,
                    result.second));
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            CartPresenter.this.setExecutingRequest(false);
            CartPresenter.this.runViewAction(() -> CartPresenter.this.getView().onCartValidationError(e));
        }
    }

    private final class CheckCodeObserver extends DefaultSingleObserver<PromoCode> {
        private String code;

        CheckCodeObserver(String code) {
            this.code = code;
        }

        @Override
        public void onSuccess(PromoCode promoCode) {
            // Codes with any status other than ACTIVE are silently ignored: they are not added,
            // saved or reported.
            if (promoCode.getStatus() == PromoStatus.ACTIVE) {
                PromoCodeModel promoCodeModel = new PromoCodeModel(code);
                promoCodeModels.add(promoCodeModel);
                runViewAction(() -> {
                    getView().onPromoCodeUpdate(new ArrayList<>(promoCodeModels));
                    getView().clearPromoCodeField();
                });
                // Saving comes after the view update. The price itself is refreshed only after the
                // save completes.
                saveActivePromo(promoCode);
            }
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            if (t instanceof ApiException) {
                ApiException cause = (ApiException) t;
                // Only an ApiException carrying at least one error shows text, and then only the
                // first error's description. Other failures are left to the base observer alone.
                if (!cause.getErrors().isEmpty()) {
                    runViewAction(() -> getView().promoCodeError(
                            cause.getErrors().get(0).getDescription()));
                }
            }
        }
    }

    private final class DeleteCodeObserver extends DefaultCompletableObserver {
        @Override
        public void onComplete() {
            super.onComplete();
            CartPresenter.this.updatePriceInView();
        }
    }

    private final class SaveCodeObserver extends DefaultCompletableObserver {
        @Override
        public void onComplete() {
            super.onComplete();
            CartPresenter.this.updatePriceInView();
        }
    }

    private final class CodesObserver extends DefaultSingleObserver<List<PromoCode>> {
        @Override
        public void onSuccess(List<PromoCode> promoCodes) {
            super.onSuccess(promoCodes);
            // Stored codes are merged into the existing set rather than replacing it. For example,
            // if the set holds A and storage returns A and B, the set ends as A and B.
            for (PromoCode p : promoCodes) {
                PromoCodeModel promoCodeModel = new PromoCodeModel(p.getCode());
                promoCodeModels.add(promoCodeModel);
            }
            runViewAction(() -> getView().onPromoCodeUpdate(new ArrayList<>(promoCodeModels)));
            // The price is recalculated from the stored codes list, not from promoCodeModels.
            runViewAction(() -> getView().updatePrice(CartManager.Params.builder().promoCodes(promoCodes).build()));
        }
    }
}
