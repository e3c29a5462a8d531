/*
 * Gathers checkout data. It validates the stored cart against the saved promo codes, builds the
 * bonus points model and the order price, saves the order comment and sends a Google payment
 * token. Each cart-based method creates its own CartManager, loads the cart records from the
 * database, and combines them with the order details from Prefs, the stored bonus amount or the
 * promo codes, using zip or flatMap. The repositories and the region interactor are created in
 * field initializers.
 */
package com.telvavik.dorletro.domain.checkout;

import android.util.Log;
import android.util.Pair;

import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.api.models.payment.GooglePaymentResponse;
import com.telvavik.dorletro.data.api.models.payment.PaymentToken;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.BonusPointsSettings;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.repositories.checkout.CheckoutRepository;
import com.telvavik.dorletro.data.repositories.promo_codes.CodeRepositoryImpl;
import com.telvavik.dorletro.domain.checkout.repository.ICheckoutRepository;
import com.telvavik.dorletro.domain.common.BonusSettingsInteractor;
import com.telvavik.dorletro.domain.common.IRegionInteractor;
import com.telvavik.dorletro.domain.common.RegionInteractor;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.repository.CodeRepository;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.DiscountCalculator;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.presentation.ui.checkout.models.CheckoutBonusModel;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class CheckoutInteractor implements ICheckoutInteractor {

    private IRegionInteractor regionInteractor = new RegionInteractor();
    private ICheckoutRepository checkoutRepository = new CheckoutRepository();
    private CodeRepository codeRepository = new CodeRepositoryImpl();

    @Override
    public Observable<Pair<CartManager, CartValidationResponse>> loadCartRecords() {
        // The lambdas capture this CartManager, so validateCart gets the same instance that
        // loadCartRecordsFromDb was called on; false goes in as validateCart's third argument.
        CartManager cartManager = new CartManager();
        return cartManager.loadCartRecordsFromDb()
                .flatMap(result -> codeRepository.getCodes().toObservable())
                .flatMap(codes -> MenuService.getInstance()
                        .validateCart(cartManager, codes, false));
    }

    @Override
    public Observable<CheckoutBonusModel> getBonusViewModel() {
        CartManager cartManager = new CartManager();
        // zip waits for one item from each of the four sources before combining them. The
        // loaded-cart value is ignored and the captured cartManager is passed to convert instead.
        // If any source completes without emitting, the model is never emitted.
        return Observable.zip(getBonusSettings(), getBonusAmount(), cartManager.loadCartRecordsFromDb(),
                checkoutRepository.getOrderDetails().toObservable(),
                (bonusPointsSettings, bonusPoints, loadedCart, orderDetails) -> convert(bonusPointsSettings, bonusPoints, cartManager, orderDetails));
    }

    @Override
    public Single<Price> getPrice(boolean bonuseUsed) {
        CartManager cartManager = new CartManager();
        // When bonus points are not used the amount is fixed at 0, so the price sees zero points.
        // Otherwise the stored amount is read, and singleOrError fails unless exactly one value is
        // emitted.
        Single<Float> observableAmount = bonuseUsed ? getBonusAmount().singleOrError() : Single.just(0.0f);
        // All four Singles must succeed before convertToPrice runs, and an error from any one of
        // them fails the whole price.
        return Single.zip(checkoutRepository.getOrderDetails(), observableAmount, cartManager.loadCartRecordsFromDb().singleOrError(),
                codeRepository.getCodes(), ((orderDetails, bonusAmount, loadedCart, promoCodes) -> convertToPrice(orderDetails, bonusAmount, cartManager, promoCodes)));

    }

    @Override
    public Single<Price> reloadCalculator(boolean bonuseUsed) {
        // clearContext runs as soon as this method is called, not when the result is subscribed;
        // the price is recalculated only after loadCalculator emits.
        DiscountCalculator.getInstance().clearContext();
        // singleOrError expects the flatMapped stream to yield exactly one price, so more than one
        // emission from loadCalculator makes the Single fail.
        return StartupService.getInstance().loadCalculator().flatMap(integer -> getPrice(bonuseUsed).toObservable()).singleOrError();
    }

    @Override
    public Observable<FullOrder> createOrder() {

        return null;
    }

    @Override
    public Single<Boolean> saveComment(final String s) {
        return checkoutRepository.saveComment(s);
    }

    @Override
    public Observable<GooglePaymentResponse> sendGoogleToken(final String token, final long orderId) {
        // The raw token is wrapped in a PaymentToken and sent for the given order id through
        // ApiUtils.wrapAuthApiCall.
        return ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().sendGoogleToken(new PaymentToken(token), orderId));
    }

    @Override
    public Observable<Region> getCurrentRegion() {
        return regionInteractor.getCurrentRegion();
    }

    private Observable<BonusPointsSettings> getBonusSettings() {
        BonusSettingsInteractor bonusSettingsInteractor = new BonusSettingsInteractor();
        return bonusSettingsInteractor.getBonusSettings();
    }

    private Observable<Float> getBonusAmount() {
        // Reads the Prefs value BONUS_POINTS_AMOUNT on each subscription and falls back to 0 when
        // it is not set.
        return Observable.fromCallable(() -> Prefs.getFloat("BONUS_POINTS_AMOUNT", 0f));
    }

    private Price convertToPrice(OrderDetails orderDetails, final Float bonusPoints, CartManager cartManager, List<PromoCode> promoCodes) {
        // A missing payment method or shipping type becomes an empty type string, so
        // calculatePrice never receives null for either type.
        String paymentType = (orderDetails.getPaymentMethod() != null) ? (orderDetails.getPaymentMethod().getStrType()) : "";
        String deliveryType = (orderDetails.getShippingType() != null) ? (orderDetails.getShippingType().getStrType()) : "";

        // This builder overload passes the promo codes; the three-argument calculatePrice used in
        // convert does not receive them.
        Price price = cartManager.calculatePrice(CartManager.Params.builder()
                .paymentType(paymentType)
                .deliveryType(deliveryType)
                .bonusPoints(bonusPoints)
                .promoCodes(promoCodes)
                .build());
        return price;
    }

    private CheckoutBonusModel convert(final BonusPointsSettings bonusPointSettings,
                                       final Float bonusPoints,
                                       final CartManager cartManager,
                                       final OrderDetails orderDetails) {
        // Without bonus settings the model says bonuses are disabled, sets every amount to 0 and
        // carries no cart manager.
        if (bonusPointSettings == null) {
            CheckoutBonusModel bonusModel = CheckoutBonusModel.builder()
                    .bonusEnabled(false)
                    .isUsed(false)
                    .amountBonusPoint(0.0f)
                    .percentageOfOrder(0.0f)
                    .expectedBonusPoint(0.0f)
                    .usedBonusPoints(0.0f)
                    .cartManager(null)
                    .build();

            Log.d(getClass().getSimpleName(), bonusModel.toString());
            return bonusModel;
        }

        String paymentType = (orderDetails.getPaymentMethod() != null) ? (orderDetails.getPaymentMethod().getStrType()) : "";
        String deliveryType = (orderDetails.getShippingType() != null) ? (orderDetails.getShippingType().getStrType()) : "";

        // This call gets the stored bonus amount and both type strings but no promo codes, and its
        // points used and points expected fill the model.
        Price price = cartManager.calculatePrice(bonusPoints, paymentType, deliveryType);

        CheckoutBonusModel bonusModel = CheckoutBonusModel.builder()
                .bonusEnabled(bonusPointSettings.getEnabled())
                .percentageOfOrder(bonusPointSettings.getMaxPercentageOfOrder() != null ? bonusPointSettings.getMaxPercentageOfOrder().intValue() : 100.0f)
                .usedBonusPoints(price.getPointsUsed())
                .expectedBonusPoint(price.getPointsExpected())
                .amountBonusPoint(bonusPoints)
                .cartManager(cartManager)
                .isUsed(false)
                .build();

        Log.d(getClass().getSimpleName(), bonusModel.toString());
        return bonusModel;
    }
}
