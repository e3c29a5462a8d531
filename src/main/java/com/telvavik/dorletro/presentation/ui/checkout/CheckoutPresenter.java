/*
 * Drives the checkout screen: it loads the current region, then the cart with its bonus-point
 * model and prices, recalculates prices when bonus use, shipping or pay type changes, creates the
 * order, and sends a Google Pay token for it. Most work runs as Rx streams subscribed on the io
 * scheduler and observed on the Android main thread, and most subscriptions go to
 * unsubscribeOnDetach so they end with the view. The fields region, order and bonusModel are
 * shared state: region must be loaded before payByGoogle, order is set by payByGoogle and read by
 * sendPaymentData, and whether bonusModel holds a cart manager decides if the bonus model is
 * fetched again or reused.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.wallet.PaymentData;
import com.google.gson.Gson;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.api.models.payment.GooglePaymentResponse;
import com.telvavik.dorletro.data.api.models.payment.PaymentDataJson;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.repositories.promo_codes.CodeRepositoryImpl;
import com.telvavik.dorletro.domain.cart.CartValidate;
import com.telvavik.dorletro.domain.checkout.CheckoutInteractor;
import com.telvavik.dorletro.domain.checkout.CreateOrder;
import com.telvavik.dorletro.domain.checkout.ICheckoutInteractor;
import com.telvavik.dorletro.domain.core.DefaultObserver;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.entity.BonusPoints;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.presentation.ui.checkout.models.CheckoutBonusModel;
import com.telvavik.dorletro.presentation.ui.checkout.paymentmethod.GooglePayment;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class CheckoutPresenter extends BaseActivityPresenter<CheckoutActivity>
{
    /**
     * Supplies the region, cart records, bonus model and price streams that the methods below
     * subscribe to.
     */
    private ICheckoutInteractor interactor = new CheckoutInteractor();
    /**
     * Set only by loadCurrentRegion; payByGoogle reads its merchant id, so the region has to be
     * loaded before a Google Pay attempt.
     */
    private Region region;
    /**
     * Kept between payByGoogle and sendPaymentData so the token is sent for that order's id and
     * the same order is passed to the success callback.
     */
    private FullOrder order;
    /**
     * Placeholder with bonus off and a null cart manager; the null cart manager makes loadCart and
     * attach treat the cart as not yet loaded until getBonusViewModel replaces this model.
     */
    private CheckoutBonusModel bonusModel = CheckoutBonusModel.builder()
                                                              .bonusEnabled(false)
                                                              .isUsed(false)
                                                              .amountBonusPoint(0f)
                                                              .expectedBonusPoint(0f)
                                                              .usedBonusPoints(0f)
                                                              .cartManager(null)
                                                              .build();

    /**
     * Runs order creation through its own job executor and UI-thread scheduler; results arrive in
     * CreateOrderObserver.
     */
    private CreateOrder createOrder = new CreateOrder(new CodeRepositoryImpl(), new JobExecutor(), new UIThread());
    private CartValidate cartValidate = new CartValidate(new CodeRepositoryImpl(), new JobExecutor(), new UIThread());

    /**
     * Starts the load chain; the cart is loaded from the region success callback, not here.
     */
    public void onCreate()
    {
        loadCurrentRegion();
    }

    @Override
    public void loadCurrentRegion()
    {
        // On success the region is stored, shown, and only then is loadCart called, so cart and
        // prices never load without a region; on failure the error is only logged and the cart is
        // not loaded.
        Disposable disposable = interactor.getCurrentRegion()
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(region -> {
                                              this.region = region;
                                              runViewAction(() -> getView().onCurrentRegionLoaded(region));
                                              loadCart();
                                          }, e -> {
                                              Timber.d(e);
                                              ReportSupport.logError(e);
                                          });

        // Disposed when the view detaches, so no callback reaches a view that is gone.
        unsubscribeOnDetach(disposable);
    }

    public void createOrder()
    {
        // The busy flag set here is cleared in both CreateOrderObserver callbacks.
        setExecutingRequest(true);
        createOrder.execute(new CreateOrderObserver(), new NoParams());
    }

    public void validateCart()
    {
        setExecutingRequest(true);
        // Delivers the cart manager and its validation response as one pair; the busy flag is
        // cleared on success and on error before the view is told.
        interactor.loadCartRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<Pair<CartManager, CartValidationResponse>>()
                {
                    @Override
                    public void onNext(Pair<CartManager, CartValidationResponse> result)
                    {
                        setExecutingRequest(false);
                        runViewAction(() ->getView().onCartValidationResult(result.first, result.second));
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        setExecutingRequest(false);
                        runViewAction(() ->getView().onCartValidationError(e));
                    }
                });
    }

    /**
     * Receives the created order; a failure clears the busy flag before the view shows the error.
     */
    private final class CreateOrderObserver extends DefaultObserver<FullOrder>
    {
        @Override
        public void onNext(final FullOrder result)
        {
            super.onNext(result);

            runViewAction(() -> getView().onOrderCreated(result));
            // Prices are requested again through reloadCalculator after the view gets the new
            // order.
            reloadCalculator();
            setExecutingRequest(false);
        }

        @Override
        public void onError(final Throwable e)
        {
            super.onError(e);
            setExecutingRequest(false);
            runViewAction(() -> getView().onOrderCreationError(e));
        }
    }

    /**
     * Two paths, chosen by whether a bonus model with a cart manager is already held: if so, it
     * only redraws the bonus payment block and refetches prices for the current bonus choice; if
     * not, it fetches the bonus model, stores it and shows the choose box and cart.
     */
    @Override
    public void loadCart()
    {
        if (bonusModel != null && bonusModel.getCartManager() != null)
        {

            runViewAction(() -> getView().renderBonusPayment(bonusModel));
            unsubscribeOnDetach(interactor.getPrice(bonusModel.isUsed())
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(price -> runViewAction(() ->getView().updatePrices(price)),
                                                     e -> {
                                                         Timber.d(e);
                                                         ReportSupport.logError(e);
                                                     }));

        }
        else
        {
            // The bonus model and the price request below run in parallel, so the price uses the
            // bonus flag held at call time, which is false for the initial placeholder.
            unsubscribeOnDetach(interactor.getBonusViewModel().subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(model -> {
                                        bonusModel = model;
                                        Log.d("Bonus cart", model.toString());
                                        runViewAction(() -> getView().renderBonusChooseBox(bonusModel));
                                        runViewAction(() -> getView().onCartLoaded(bonusModel.getCartManager()));
                                    },
                                    e -> {
                                        e.printStackTrace();
                                        ReportSupport.logError(e);
                                    }));

            unsubscribeOnDetach(interactor.getPrice(bonusModel.isUsed())
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .retry(2)
                                          .subscribe(price -> runViewAction(() ->getView().updatePrices(price)),
                                                     e -> {
                                                         Timber.d(e);
                                                         ReportSupport.logError(e);
                                                         runViewAction(() -> getView().showCalculateError());
                                                     }));

        }
    }

    @Override
    public void reloadCalculator()
    {
        // The recalculation uses the bonus choice held in bonusModel at call time.
        unsubscribeOnDetach(interactor.reloadCalculator(bonusModel.isUsed()).subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(price -> {
                                          // Prices are shown only once a cart manager is held, so
                                          // a result that arrives before the cart has loaded is
                                          // dropped.
                                          if (bonusModel.getCartManager() != null)
                                          {
                                              runViewAction(() ->getView().updatePrices(price));
                                          }
                                      },
                                                 e -> {
                                                     Timber.d(e);
                                                     ReportSupport.logError(e);
                                                 }));
    }

    /**
     * Stores the choice in the model and writes bonus points into the saved order details, then
     * fetches prices for the new choice.
     */
    public void changeBonusChecked(boolean isUsed)
    {

        bonusModel.setUsed(isUsed);
        OrderDetails orderDetails = Prefs.getOrderDetails();
        final BonusPoints bonusPoints = new BonusPoints();
        bonusPoints.setPointsExpected(bonusModel.getExpectedBonusPoint());
        // Expected points are always stored, used points only when the box is checked; for example
        // unchecking with 120 usable points stores 0 used.
        bonusPoints.setPointsUsed(isUsed ? bonusModel.getUsedBonusPoints() : 0F);
        orderDetails.setBonusPoints(bonusPoints);
        // The current comment is saved with the bonus points, so it is not lost when order details
        // are rewritten.
        orderDetails.setComment(getView().getComment());
        Prefs.setOrderDetails(orderDetails);

        unsubscribeOnDetach(interactor.getPrice(isUsed)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(price -> {
                                          Log.d("Bonus checked", bonusModel.toString());
                                          runViewAction(() -> getView().renderBonusPayment(bonusModel));
                                          runViewAction(() ->getView().updatePrices(price));
                                      },
                                                 e -> {
                                                     Timber.d(e);
                                                     ReportSupport.logError(e);
                                                 }));
    }

    /**
     * On re-attach with a loaded cart the bonus block and prices are refreshed at once, without
     * waiting for loadCart.
     */
    @Override
    public void attach(CheckoutActivity view)
    {
        super.attach(view);

        if (bonusModel != null && bonusModel.getCartManager() != null)
        {

            runViewAction(() -> getView().renderBonusPayment(bonusModel));
            unsubscribeOnDetach(interactor.getPrice(bonusModel.isUsed())
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(price -> runViewAction(() ->getView().updatePrices(price)),
                                                     e -> {
                                                         Timber.d(e);
                                                         ReportSupport.logError(e);
                                                     }));

        }
    }

    /**
     * Checks Google Pay availability for the region's merchant; if it is unavailable the view
     * disables the option, otherwise payment is requested for the order's final price.
     */
    public void payByGoogle(Activity activity, FullOrder order)
    {
        this.order = order;
        GooglePayment googlePayment = new GooglePayment(activity);
        googlePayment.setMerchantId(region.getMerchantId());
        unsubscribeOnDetach(googlePayment.isAvailableSingle().subscribe(aBoolean -> {
            if (!aBoolean)
            {
                runViewAction(() ->getView().renderGPayDisable());
            }
            else
            {
                googlePayment.requestPayment(order.getOrder().getFinalPrice());
            }
        }, throwable -> runViewAction(() -> getView().onError(throwable))));
    }

    /**
     * Parses the PaymentData JSON with Gson to reach the tokenization token, Base64-encodes it and
     * sends it with the stored order's id.
     */
    public void sendPaymentData(PaymentData paymentData)
    {
        String token = paymentData.toJson();
        PaymentDataJson paymentDataJson = new Gson().fromJson(token, PaymentDataJson.class);

        String googleToken = paymentDataJson.getPaymentMethodData().getTokenizationData().getToken();

        String base64GoogleToken = Base64.encodeToString(googleToken.getBytes(), Base64.DEFAULT);
        // Stays 0 when there are no saved order details or no address, which the success screen
        // treats as no delivery time.
        long deliveryTime = 0;
        OrderDetails orderDetails = Prefs.getOrderDetails();
        if (orderDetails != null)
        {
            Address address = Prefs.getOrderDetails().getAddress();
            if (address != null)
            {
                deliveryTime = address.getDeliveryTime();
            }
        }

        setExecutingRequest(true);
        // Copied into an effectively final local so the anonymous observer can capture it.
        final long finalDeliveryTime = deliveryTime;
        interactor.sendGoogleToken(base64GoogleToken, order.getOrder().getId())
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new SimpleRxObserver<GooglePaymentResponse>()
                  {
                      @Override
                      public void onNext(GooglePaymentResponse googlePaymentResponse)
                      {
                          super.onNext(googlePaymentResponse);
                          runViewAction(
                                  () -> getView().onPaySuccess(order, finalDeliveryTime));
                          setExecutingRequest(false);
                      }

                      @Override
                      public void onError(Throwable throwable)
                      {
                          super.onError(throwable);
                          runViewAction(() -> getView().onError(throwable));
                          setExecutingRequest(false);
                      }
                  });
    }

    /**
     * The comment is read inside runViewAction with the view checked again; a successful save is
     * ignored and only errors are reported.
     */
    public void saveComment()
    {
        runViewAction(() -> {
            if (getView() != null)
            {

                interactor.saveComment(getView().getComment())
                          .subscribe(aBoolean -> {
                          }, e -> ReportSupport.logError(e));
            }
        });

    }

    /**
     * Shipping changes can alter the total, so prices are recalculated.
     */
    public void shippingMethodChanged()
    {
        reloadCalculator();
    }

    /**
     * Pay type changes also trigger a price recalculation.
     */
    public void payTypeChanged()
    {
        reloadCalculator();
    }
}
