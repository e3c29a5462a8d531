/*
 * Turns user actions, launches, cart changes and orders into analytics events. Most calls go to
 * Amplitude and Yandex Metrica, and some also go to AppsFlyer or Firebase. Each method builds an
 * EventParameters object and asks it for the shape each SDK's call takes. Methods that need the
 * current region or the stored cart start an RxJava lookup on the io scheduler and report on the
 * main thread. Lookup errors go to ReportSupport instead of any event. The class keeps no fields
 * beyond constants; the only value it persists is the launch counter in Prefs.
 */
package com.telvavik.dorletro.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.ErrorJson;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.Discount;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.yandex.metrica.YandexMetrica;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Every member is static, so callers use the class directly and no instance ever holds state.
 */
public class Analytics {

    /**
     * Fixed SwipeWay labels; logBannerSwiped forwards its direction string unchecked, so a caller
     * must pass one of these for events to group consistently.
     */
    public static final String BANNER_SWIPED_LEFT = "left";
    public static final String BANNER_SWIPED_RIGHT = "right";

    /**
     * Reports one finished order to AppsFlyer, Firebase and Amplitude, but not to Yandex Metrica;
     * it runs synchronously, so the order, its items and its discounts list must already be
     * loaded.
     */
    public static void logOrderCreatedEvent(FullOrder fullOrder) {
        Timber.d("logOrderCreatedEvent");
        //Appsflyer
        EventParameters params = new EventParameters()
                .put("af_revenue", fullOrder.getOrder().getFinalPrice().toString())
                .put("af_order_id", fullOrder.getOrder().getId())
                .put("shipping_method", fullOrder.getOrder().getShippingType().name())
                .put("af_currency", "RUB");
        // AppsFlyer receives the final price as text, with the currency fixed to RUB whatever the
        // order holds.
        AppsFlyerLib.getInstance().trackEvent(App.instance(), "af_purchase", params.getParamsForAppsFlyer());

        //Firebase
        EventParameters params2 = new EventParameters()
                .put("order_id", fullOrder.getOrder().getId())
                .put("revenue", fullOrder.getOrder().getFinalPrice());
        // Firebase gets only the order id and the final price, passed as the value object rather
        // than its text.
        FirebaseAnalytics.getInstance(App.instance()).logEvent("purchase", params2.getParamsForFirebase());

        //Amplitude
        BigDecimal discount = BigDecimal.ONE;
        if (!fullOrder.getOrder().getDiscounts().isEmpty()) {
            // Only the first discount in the list is applied. A 15 percent discount gives (100 -
            // 15) / 100 = 0.85; dividing by 100 always yields a terminating decimal, so
            // BigDecimal.divide without a MathContext cannot throw here.
            discount = BigDecimal.valueOf(100 - fullOrder.getOrder().getDiscounts().get(0).getPercent()).divide(BigDecimal.valueOf(100));
        }
        // One Amplitude revenue record is sent per order item, carrying the unit price and the
        // count. An item at 200 with a 0.85 factor and count 2 reports price 170.0 and quantity 2.
        for (OrderItem orderItem : fullOrder.getItems()) {
            Revenue revenue = new Revenue()
                    .setProductId(orderItem.getId()+"")
                    .setQuantity(orderItem.getCount())
                    .setPrice(orderItem.getPrice().multiply(discount).doubleValue());
            Amplitude.getInstance().logRevenueV2(revenue);
        }
    }

    /**
     * Called on every start or resume. The Firebase launch event is sent at once, while the
     * Amplitude and Yandex open events wait for the advertising id lookup.
     */
    public static void logAppLaunch(boolean newAppLaunch) {
        Timber.d("logLaunchEvent, new app launch = " + newAppLaunch);
        // Firebase sees only fresh launches; resumes skip this block entirely.
        if (newAppLaunch) {
            EventParameters firebaseParams = new EventParameters()
                    .put("uuid", Prefs.getUuid());

            String auid = Prefs.getAuid();
            // The auid key is left out rather than sent empty before the user has one.
            if (!TextUtils.isEmpty(auid)) {
                firebaseParams.put("auid", auid);
            }

            FirebaseAnalytics.getInstance(App.instance()).logEvent("launch", firebaseParams.getParamsForFirebase());
        }

        // AdvertisingIdClient blocks and must not run on the main thread, so the lookup is
        // subscribed on io. The SDK calls in the callback then run back on the main thread.
        getAdvertisingId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adId -> {
                    Timber.d("ad id = %s", adId);
                    // The GAID user property is sent before the open event, so Amplitude can tie
                    // that event to the id.
                    Identify identify = new Identify().set("GAID", adId);
                    Amplitude.getInstance().identify(identify);

                    // The stored count plus one becomes this launch's number. For example, a
                    // stored 4 reports LaunchCounter 5 and writes 5 back.
                    int count = Prefs.getInt("APP_LAUNCH_COUNT") + 1;

                    EventParameters params = new EventParameters()
                            .put("Type", newAppLaunch ? "Creation" : "Resume")
                            .put("LaunchCounter", count)
                            .put("isAuthorized", AuthenticationService.getInstance().isAuthorized() ? 1 : 0);

                    // The counter is written only on the success path. If the ad id lookup fails,
                    // the count is unchanged and no Tech.OpenApp event is sent.
                    Prefs.put("APP_LAUNCH_COUNT", count);
                    Amplitude.getInstance().logEvent("Tech.OpenApp", params.getParamsForAmplitude());
                    // Yandex receives the same Type, LaunchCounter and isAuthorized values in the
                    // map form built for AppsFlyer.
                    YandexMetrica.reportEvent("open", params.getParamsForAppsFlyer());
                }, error -> ReportSupport.logError(error));
    }

    /**
     * Reads the auid from Prefs rather than taking it as an argument, so it must be called after
     * the new value is stored there.
     */
    public static void onAuidUpdated() {
        Amplitude.getInstance().setUserId(Prefs.getAuid());
    }

    /**
     * The token becomes an Amplitude user property, and Yandex gets a separate event holding it.
     */
    public static void setPushToken(String pushToken) {
        Identify identify = new Identify().set("Push Token", pushToken);
        Amplitude.getInstance().identify(identify);
        Map<String, Object> params = new HashMap<>();
        params.put("Push Token", pushToken);
        YandexMetrica.reportEvent("push token received", params);
    }

    /**
     * Every SDK call happens inside the region callback, so nothing is sent for this event if the
     * region lookup fails.
     */
    public static void logFirstDishAdded(MenuItem menuItem) {
        StartupService.getInstance().getCurrentRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(region -> {
                    Timber.d("logFirstDishAdded");
                    EventParameters params = new EventParameters()
                            .put("isWorkingHours", region.restaurantsWorking() ? 1 : 0)
                            .put("MenuItemPrice", menuItem.getPrice().toString());
                    addMenuItemParams(params, menuItem);
                    Amplitude.getInstance().logEvent("CartFilling.Add1stDishToCart", params.getParamsForAmplitude());
                    EventParameters appsFlyerParams = new EventParameters()
                            .put("af_price", menuItem.getPrice().toString())
                            .put("af_currency", "RUB")
                            .put("af_content_id", menuItem.getServerId())
                            .put("af_content_type", menuItem.getMenuGroup() != null ? menuItem.getMenuGroup().getId() : "");
                    AppsFlyerLib.getInstance().trackEvent(App.instance(), "af_add_to_cart", appsFlyerParams.getParamsForAppsFlyer());
                    // Yandex reuses the AppsFlyer price, currency and content fields rather than
                    // the Amplitude set.
                    YandexMetrica.reportEvent("first item added to cart", appsFlyerParams.getParamsForAppsFlyer());
                }, error -> ReportSupport.logError(error));
    }

    /**
     * Splits a deep link into its address part and its query so the two can be grouped separately.
     */
    public static void logDeepLinkOpened(Uri uri) {
        String[] uriQuery = uri.toString().split("\\?");
        EventParameters params = new EventParameters()
                .put("DeepLinkURI", uriQuery[0])
                .put("DeepLinkParams", uri.getQuery());
        Timber.d("logDeepLinkOpened uri = [%s], query = [%s], full uri = [%s]", uriQuery[0], uri.getQuery(), uri);
        Amplitude.getInstance().logEvent("Tech.OpenDeepLink", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("deep link opened", params.getParamsForAppsFlyer());
    }

    /**
     * AppsFlyer is given no parameter map for this event.
     */
    public static void logPushReceived() {
        Timber.d("logPushReceived");
        AppsFlyerLib.getInstance().trackEvent(App.instance(), "af_opened_from_push_notification", null);
        Amplitude.getInstance().logEvent("Tech.GetPush");
        YandexMetrica.reportEvent("push notification received");
    }

    /**
     * Sends both events only after the region lookup succeeds; isWorkingHours is 1 while the
     * region reports its restaurants as working.
     */
    public static void logMenuOpened() {
        StartupService.getInstance().getCurrentRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(region -> {
                    Timber.d("logMenuOpened");
                    EventParameters params = new EventParameters()
                            .put("isWorkingHours", region.restaurantsWorking() ? 1 : 0);
                    Amplitude.getInstance().logEvent("MenuSurvey.OpenMenu", params.getParamsForAmplitude());
                    // Yandex gets a plain map holding the same working-hours flag instead of an
                    // EventParameters form.
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("isWorkingHours", region.restaurantsWorking() ? 1 : 0);
                    YandexMetrica.reportEvent("menu opened", parameters);
                }, error -> ReportSupport.logError(error));
    }

    public static void logCartValidationStarted() {
        Timber.d("logCartValidationStarted");
        Amplitude.getInstance().logEvent("CartValidation.SendValidationRequest");
        YandexMetrica.reportEvent("validation request sent");
    }

    /**
     * The user id and name come from Prefs at call time, so this must run after sign-in has stored
     * them. timerValue is passed through as given.
     */
    public static void logAuthFinished(String timerValue) {
        Timber.d("logAuthFinished");
        EventParameters params = new EventParameters()
                .put("UserID", Prefs.getAuid())
                .put("UserName", Prefs.getString("USER_NAME"))
                .put("TimerValue", timerValue);
        Amplitude.getInstance().logEvent("Auth.SendSMSCodeForm", params.getParamsForAmplitude());
        // AppsFlyer records the registration event with no parameters.
        AppsFlyerLib.getInstance().trackEvent(App.instance(), "af_complete_registration", null);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("TimerValue", timerValue);
        parameters.put("UserID", Prefs.getAuid());
        parameters.put("UserName", Prefs.getString("USER_NAME"));
        YandexMetrica.reportEvent("menu opened", parameters);
    }

    public static void logCheckoutClosed() {
        Timber.d("logCheckoutClosed");
        Amplitude.getInstance().logEvent("Checkout.CloseCheckout");
        YandexMetrica.reportEvent("checkout closed");
    }

    public static void logAuthScreenOpened() {
        Timber.d("logAuthScreenOpened");
        Amplitude.getInstance().logEvent("Auth.OpenAuthForm");
        YandexMetrica.reportEvent("login screen opened");
    }

    public static void logAuthClosed() {
        Timber.d("logAuthClosed");
        Amplitude.getInstance().logEvent("Auth.CloseAuthForm");
        YandexMetrica.reportEvent("login screen closed");
    }

    public static void logAuthNameEntered(String name) {
        Timber.d("logAuthNameEntered");
        EventParameters params = new EventParameters().put("UserName", name);
        Amplitude.getInstance().logEvent("Auth.InputAuthName", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("UserName", name);
        YandexMetrica.reportEvent("auth name entered", parameters);
    }

    /**
     * Amplitude gets the validity flag as 1 or 0, while Yandex gets the raw boolean.
     */
    public static void logAuthPhoneEntered(boolean phoneIsValid) {
        Timber.d("logAuthPhoneEntered");
        EventParameters params = new EventParameters().put("isValidNumber", phoneIsValid ? 1 : 0);
        Amplitude.getInstance().logEvent("Auth.InputAuthPhoneNumber", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("isValidNumber", phoneIsValid);
        YandexMetrica.reportEvent("auth phone entered", parameters);
    }

    /**
     * The checkbox state is sent as 1 or 0 to both SDKs.
     */
    public static void logAuthCheckChanged(boolean isChecked) {
        Timber.d("logAuthCheckChanged");
        EventParameters params = new EventParameters().put("FlagValue", isChecked ? 1 : 0);
        Amplitude.getInstance().logEvent("Auth.ChangeConfidentialPolicyFlag", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("auth confidential policy flag changed", params.getParamsForAppsFlyer());
    }

    public static void logAuthSentForm() {
        Timber.d("logAuthSentForm");
        Amplitude.getInstance().logEvent("Auth.SendAuthForm");
        YandexMetrica.reportEvent("send auth form");
    }

    public static void logAuthOpenSmsCodeForm() {
        Timber.d("logAuthOpenSmsCodeForm");
        Amplitude.getInstance().logEvent("Auth.OpenSMSCodeForm");
        YandexMetrica.reportEvent("sms code screen opened");
    }

    /**
     * Shares logAuthError with the code form, differing only in the two event names.
     */
    public static void logAuthFormError(ApiException error) {
        Timber.d("logAuthFormError");
        logAuthError("Auth.Error.SendAuthForm", error, "send auth form error");
    }

    /**
     * Same reporting as logAuthFormError, under the SMS code event names.
     */
    public static void logAuthCodeFormError(ApiException error) {
        Timber.d("logAuthCodeFormError");
        logAuthError("Auth.Error.InputSMSCode", error, "sms code error");
    }

    /**
     * retryCount is forwarded as given; this method does no counting of its own.
     */
    public static void logAuthRetryClicked(int retryCount) {
        Timber.d("logAuthRetryClicked");
        EventParameters params = new EventParameters().put("AttemptCounter", retryCount);
        Amplitude.getInstance().logEvent("Auth.GetNewSMSCode", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("auth get new sms code", params.getParamsForAppsFlyer());
    }

    public static void logAuthReadPolicy() {
        Timber.d("logAuthReadPolicy");
        Amplitude.getInstance().logEvent("Auth.ReadConfidentialPolicy");
        YandexMetrica.reportEvent("auth confidential policy read");
    }

    /**
     * All four values are forwarded as given, with the HTTP status kept numeric.
     */
    public static void logCartValidationError(int httpStatus, String warningCode, String title, String description) {
        Timber.d("logCartValidationError");
        EventParameters params = new EventParameters()
                .put("HTTPStatus", httpStatus)
                .put("WarningCode", warningCode)
                .put("Title", title)
                .put("Desription", description);
        Amplitude.getInstance().logEvent("CartValidation.GetValidationError", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("got validation error", params.getParamsForAppsFlyer());
    }

    /**
     * Waits for the region so it can attach the working-hours flag. WayOut holds the swipe or
     * counter label from getRemovedWithSwipe.
     */
    public static void logLastCartItemRemoved(boolean removedWithSwipe) {
        StartupService.getInstance().getCurrentRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(region -> {
                    Timber.d("logLastCartItemRemoved");
                    EventParameters params = new EventParameters()
                            .put("isWorkingHours", region.restaurantsWorking() ? 1 : 0)
                            .put("WayOut", getRemovedWithSwipe(removedWithSwipe));
                    Amplitude.getInstance().logEvent("CartFilling.CloseCartByEmptyState", params.getParamsForAmplitude());
                    YandexMetrica.reportEvent("cart closed by empty state", params.getParamsForAppsFlyer());
                }, error -> ReportSupport.logError(error));
    }

    /**
     * The Yandex Type value Pause sits alongside the Creation and Resume types that logAppLaunch
     * sends.
     */
    public static void logAppClosed() {
        Timber.d("logAppClosed");
        Amplitude.getInstance().logEvent("Tech.CloseApp");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("Type", "Pause");
        YandexMetrica.reportEvent("app closed", parameters);
    }

    /**
     * Runs synchronously on the caller's thread and reads the cart from cartManager as it is, so
     * the items must already be loaded.
     */
    public static void logCheckoutOpened(
            boolean isRecurrentOrder,
            OrderDetails.DataInfo isAutoFilled,
            boolean enoughForDelivery,
            CartManager cartManager) {
        Timber.d("logCheckoutOpened");
        Price price = cartManager.calculatePrice();
        // Only the first discount is reported; a null discount marks a cart with no discount and
        // drives both the flag and the optional keys below.
        Discount discount = price.getDiscountsList().isEmpty() ? null : price.getDiscountsList().get(0);
        EventParameters params = new EventParameters()
                .put("isRecurrentOrder", isRecurrentOrder ? 1 : 0)
                .put("isAutoFilled", getCheckoutAutoFillValue(isAutoFilled))
                .put("isAddressChecked", Prefs.getBoolean("REGION_BANNER_CHECKED") ? 1 : 0)
                .put("isPickupOnlyOrder", !enoughForDelivery ? 1 : 0)
                .put("MenuItemQuantity", cartManager.getItems().size())
                .put("ServingQuantity", cartManager.getTotalCount())
                .put("Sum", cartManager.calculatePrice().getDiscountedPrice())
                .put("isDiscountAvailable", discount != null ? 1 : 0);
        // The discount percent and name are added only when a discount exists, so a cart with no
        // discount sends only isDiscountAvailable = 0.
        if (discount != null) {
            params.put("DiscountPercent", discount.getPercent())
                    .put("DiscountName", discount.getName());
        }
        Amplitude.getInstance().logEvent("Checkout.OpenCheckout", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout screen opened", params.getParamsForAppsFlyer());
    }

    /**
     * Reported to Amplitude only, with no Yandex counterpart.
     */
    public static void logOpenMenuFromSideBar() {
        Timber.d("logOpenMenuFromSideBar");
        Amplitude.getInstance().logEvent("MenuSurvey.OpenMenuFromSidebar");
    }

    public static void logOpenCategoriesMenu() {
        Timber.d("logOpenCategoriesMenu");
        Amplitude.getInstance().logEvent("MenuSurvey.OpenCategoriesMenu");
        YandexMetrica.reportEvent("open menu categories");
    }

    public static void logCloseCategoriesMenu() {
        Timber.d("logCloseCategoriesMenu");
        Amplitude.getInstance().logEvent("MenuSurvey.CloseCategoriesMenu");
        YandexMetrica.reportEvent("close menu categories");
    }

    /**
     * Yandex gets the Amplitude property object as JSON text through its string overload, rather
     * than as a map.
     */
    public static void logOpenMenuCategory(MenuGroup menuGroup) {
        Timber.d("logOpenMenuCategory");
        EventParameters params = new EventParameters()
                .put("MenuCategoryID", menuGroup.getId())
                .put("MenuCategoryName", menuGroup.getName());
        Amplitude.getInstance().logEvent("MenuSurvey.OpenMenuCategory", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("open menu category", params.getParamsForAmplitude().toString());
    }

    /**
     * Yandex gets the same three values as a separate map.
     */
    public static void logViewMenuCategory(MenuGroup menuGroup, int itemsCount) {
        Timber.d("logViewMenuCategory");
        EventParameters params = new EventParameters()
                .put("MenuCategoryID", menuGroup.getId())
                .put("MenuCategoryName", menuGroup.getName())
                .put("NumberOfItems", itemsCount);
        Amplitude.getInstance().logEvent("MenuSurvey.ViewMenuCategory", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("MenuCategoryID", menuGroup.getId());
        parameters.put("MenuCategoryName", menuGroup.getName());
        parameters.put("NumberOfItems", itemsCount);
        YandexMetrica.reportEvent("view menu category", parameters);
    }

    /**
     * whereIs is stored as the object itself, and the same value names the screen in the debug
     * log.
     */
    public static void logOpenDishDetails(WhereIs whereIs, MenuItem menuItem) {
        Timber.d("logOpenDishDetails %s", whereIs);
        EventParameters params = new EventParameters().put("WhereIs", whereIs);
        addMenuItemParams(params, menuItem);
        Amplitude.getInstance().logEvent("MenuSurvey.OpenDishDetails", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("opened dish details", params.getParamsForAmplitude().toString());
    }

    /**
     * Like logOpenDishDetails, Yandex receives the Amplitude properties as JSON text.
     */
    public static void logOpenSearch(WhereIs whereIs) {
        Timber.d("logOpenSearch");
        EventParameters params = new EventParameters().put("WhereIs", whereIs);
        Amplitude.getInstance().logEvent("MenuSurvey.OpenSearch", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("open search", params.getParamsForAmplitude().toString());
    }

    public static void logCloseSearch() {
        Timber.d("logCloseSearch");
        Amplitude.getInstance().logEvent("MenuSurvey.CloseSearch");
        YandexMetrica.reportEvent("close search");
    }

    /**
     * The raw search string and the result count go to both SDKs.
     */
    public static void logGetSearchResult(String searchString, int itemCounter) {
        Timber.d("logGetSearchResult");
        EventParameters params = new EventParameters()
                .put("SearchString", searchString)
                .put("ItemCounter", itemCounter);
        Amplitude.getInstance().logEvent("MenuSurvey.GetSearchResult", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("get search results", params.getParamsForAppsFlyer());
    }

    /**
     * Only the chosen history string is sent, under the key SearchHystoryString.
     */
    public static void logOpenHistorySearchItem(String searchString) {
        Timber.d("logOpenHistorySearchItem");
        EventParameters params = new EventParameters()
                .put("SearchHystoryString", searchString);
        Amplitude.getInstance().logEvent("MenuSurvey.OpenHistorySearchItem", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("search history item selected", params.getParamsForAppsFlyer());
    }

    /**
     * whereIs identifies the screen from which the sidebar was opened.
     */
    public static void logOpenSidebar(WhereIs whereIs) {
        Timber.d("logOpenSidebar %s", whereIs);
        EventParameters params = new EventParameters().put("WhereIs", whereIs);
        Amplitude.getInstance().logEvent("Tech.OpenSidebar", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("open sidebar", params.getParamsForAppsFlyer());
    }

    public static void logCloseSidebar() {
        Timber.d("logCloseSidebar");
        Amplitude.getInstance().logEvent("Tech.CloseSidebar");
        YandexMetrica.reportEvent("close sidebar");
    }

    /**
     * Runs synchronously with no region lookup. cartItemOrder and the price text are added to the
     * shared menu item fields.
     */
    public static void logItemAddedToCart(MenuItem menuItem, WhereIs whereIs, int cartItemOrder) {
        Timber.d("logItemAddedToCart");
        EventParameters params = new EventParameters()
                .put("WhereIs", whereIs)
                .put("CartItemOrder", cartItemOrder)
                .put("MenuItemPrice", menuItem.getPrice().toString());
        addMenuItemParams(params, menuItem);
        Amplitude.getInstance().logEvent("CartFilling.AddToCart", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("add to cart", params.getParamsForAppsFlyer());
    }

    /**
     * Loads the cart and the region together before reporting, so the event reflects the stored
     * cart.
     */
    public static void logCartOpened() {
        Timber.d("logCartOpened");
        // A fresh CartManager is filled by the load below; its items and prices are read only
        // inside the callback, after the load has emitted.
        CartManager cartManager = new CartManager();
        // zipInPair fires the callback only when both sources have emitted, and an error from
        // either one goes to ReportSupport.
        RxUtils.zipInPair(cartManager.loadCartRecordsFromDb(), StartupService.getInstance().getCurrentRegion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxPair -> {
                    // rxPair.first is not read; item count and price come from cartManager itself.
                    Region currentRegion = rxPair.second;
                    Price price = cartManager.calculatePrice();
                    Discount discount = price.getDiscountsList().isEmpty() ? null : price.getDiscountsList().get(0);
                    EventParameters params =  new EventParameters()
                            .put("isWorkingHours", currentRegion.restaurantsWorking() ? 1 : 0)
                            .put("MenuItemQuantity", cartManager.getItems().size())
                            .put("isCheckoutAvailable", getCheckoutAvailability(cartManager, currentRegion))
                            .put("GeoZoneId", Prefs.getLastGeoZoneId())
                            .put("Sum", price.getDiscountedPrice())
                            .put("isDiscountAvailable", discount != null ? 1 : 0);
                    if (discount != null) {
                        params.put("DiscountPercent", discount.getPercent())
                        .put("DiscountName", discount.getName());
                    }
                    Amplitude.getInstance().logEvent("CartFilling.OpenCart", params.getParamsForAmplitude());
                    YandexMetrica.reportEvent("opened cart", params.getParamsForAppsFlyer());
                }, error -> ReportSupport.logError(error));
    }

    /**
     * Sent only for the cross button; emptying the cart is reported by logLastCartItemRemoved.
     */
    public static void logCartClosedByCloseButton() {
        Timber.d("logCartClosedByCloseButton");
        Amplitude.getInstance().logEvent("CartFilling.CloseCartByCross");
        YandexMetrica.reportEvent("closed cart by cross");
    }

    /**
     * Delegates to logCartButtonClicked with the plus event names.
     */
    public static void logCartPlusButtonClicked(CartItem cartItem, WhereIs whereIs) {
        Timber.d("logCartPlusButtonClicked");
        logCartButtonClicked(cartItem, whereIs, "CartFilling.TapOnPlus", "tap on plus");
    }

    /**
     * Delegates to logCartButtonClicked with the minus event names.
     */
    public static void logCartMinusButtonClicked(CartItem cartItem, WhereIs whereIs) {
        Timber.d("logCartMinusButtonClicked");
        logCartButtonClicked(cartItem, whereIs, "CartFilling.TapOnMinus", "tap on minus");
    }

    /**
     * Reports a single deletion; when the cart ends up empty, logLastCartItemRemoved is reported
     * as a separate event.
     */
    public static void logItemRemovedFromCart(boolean removedWithSwipe) {
        Timber.d("logItemRemovedFromCart");
        EventParameters params = new EventParameters().put("WayToDelete", getRemovedWithSwipe(removedWithSwipe));
        Amplitude.getInstance().logEvent("CartFilling.DeleteDishFromCart", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("cart item deleted", params.getParamsForAppsFlyer());
    }

    /**
     * Reloads the cart and the region so it can report whether checkout was possible at the moment
     * of the tap.
     */
    public static void logGoToCheckoutButtonClicked() {
        Timber.d("logGoToCheckoutButtonClicked");
        CartManager cartManager = new CartManager();
        RxUtils.zipInPair(cartManager.loadCartRecordsFromDb(), StartupService.getInstance().getCurrentRegion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxPair -> {
                    int checkoutAvailability = getCheckoutAvailability(cartManager,  rxPair.second);
                    EventParameters params = new EventParameters()
                            .put("isCheckoutAvailable", checkoutAvailability)
                            .put("isButtonActive", checkoutAvailability > 0 ? 1 : 0);
                    Amplitude.getInstance().logEvent("CartFilling.GetToCheckout", params.getParamsForAmplitude());
                    YandexMetrica.reportEvent("get to checkout pressed", params.getParamsForAppsFlyer());
                }, error -> ReportSupport.logError(error));
    }

    /**
     * orderNumber and ordersQuantity are forwarded as given.
     */
    public static void logRepeatOrder(String orderNumber, int ordersQuantity) {
        Timber.d("logRepeatOrder");
        EventParameters params = new EventParameters()
                .put("OrdersQuantity", ordersQuantity)
                .put("OrderNumber", orderNumber);
        Amplitude.getInstance().logEvent("MyOrders.RepeateOrder", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("repeat order", params.getParamsForAppsFlyer());
    }

    /**
     * Same fields as logRepeatOrder, under the cancel event names.
     */
    public static void logCancelOrder(String orderNumber, int ordersQuantity) {
        Timber.d("logCancelOrder");
        EventParameters params = new EventParameters()
                .put("OrdersQuantity", ordersQuantity)
                .put("OrderNumber", orderNumber);
        Amplitude.getInstance().logEvent("MyOrders.CancelOrder", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("cancel order", params.getParamsForAppsFlyer());
    }

    /**
     * Adds the swipe or counter label to the order number and quantity.
     */
    public static void logDeleteOrder(String orderNumber, int ordersQuantity, boolean removedWithSwipe) {
        Timber.d("logDeleteOrder");
        EventParameters params = new EventParameters()
                .put("OrderNumber", orderNumber)
                .put("OrdersQuantity", ordersQuantity)
                .put("WayToDelete", getRemovedWithSwipe(removedWithSwipe));
        Amplitude.getInstance().logEvent("MyOrders.DeleteOrder", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("delete order", params.getParamsForAppsFlyer());
    }

    /**
     * Amplitude only, with no Yandex counterpart.
     */
    public static void logExpandItemList() {
        Timber.d("logExpandItemList");
        Amplitude.getInstance().logEvent("Checkout.ExpandItemList");
    }

    /**
     * Amplitude only, like logExpandItemList.
     */
    public static void logCollapseItemList() {
        Timber.d("logCollapseItemList");
        Amplitude.getInstance().logEvent("Checkout.CollapseItemList");
    }

    /**
     * persons is the count after the change, as given by the caller.
     */
    public static void logIncreasePersons(int persons) {
        Timber.d("logIncreasePersons");
        EventParameters params = new EventParameters().put("Persons", persons);
        Amplitude.getInstance().logEvent("Checkout.IncreasePersons", params.getParamsForAmplitude());
    }

    /**
     * Mirrors logIncreasePersons for the decrease button.
     */
    public static void logDecreasePersons(int persons) {
        Timber.d("logDecreasePersons");
        EventParameters params = new EventParameters().put("Persons", persons);
        Amplitude.getInstance().logEvent("Checkout.DecreasePersons", params.getParamsForAmplitude());
    }

    /**
     * Reports a change of delivery type or destination, comparing the order's previous state with
     * the new choice.
     */
    public static void logChangeDeliveryMethods(OrderDetails oldOrderDetails, ShippingType newShippingType, String newValue) {
        Timber.d("logChangeDeliveryMethods");
        // The first choice, made when no shipping type is set yet, is not reported at all.
        if (oldOrderDetails.getShippingType() == null) {
            return;
        }

        ShippingType oldShippingType = oldOrderDetails.getShippingType();
        String oldValue = null;
        // The old value is the address text for delivery or the pickup point name for pickup; any
        // other type leaves it null, and it is then omitted.
        if (oldShippingType == ShippingType.DELIVERY) {
            oldValue = oldOrderDetails.getAddress().getAddress();
        } else if (oldShippingType == ShippingType.PICKUP) {
            oldValue = oldOrderDetails.getPickupPoint().getName();
        }

        EventParameters params = new EventParameters()
                .put("OldDeliveryType", oldShippingType == null ? "empty" : oldShippingType.toString().toLowerCase())
                .put("NewDeliveryType", newShippingType == null ? "empty" : newShippingType.toString().toLowerCase());
        // OldValue and NewValue are added only when they are non-empty.
        if (!TextUtils.isEmpty(oldValue)) {
            params.put("OldValue", oldValue);
        }

        if (!TextUtils.isEmpty(newValue)) {
            params.put("NewValue", newValue);
        }

        Amplitude.getInstance().logEvent("Checkout.ChangeDeliveryMethods", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout changed delivery method", params.getParamsForAppsFlyer());
    }

    /**
     * newPaymentMethod must be non-null because its toString is called; a null old method just
     * leaves OldValue out.
     */
    public static void logChangePaymentMethods(PaymentMethodType oldPaymentMethod, PaymentMethodType newPaymentMethod) {
        Timber.d("logChangePaymentMethods");
        EventParameters params = new EventParameters().put("NewValue", newPaymentMethod.toString().toLowerCase());
        if (oldPaymentMethod != null) {
            params.put("OldValue", oldPaymentMethod.toString().toLowerCase());
        }
        Amplitude.getInstance().logEvent("Checkout.ChangePaymentMethods", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout changed payment method", params.getParamsForAppsFlyer());
    }

    /**
     * NewValue is always added, even when empty, while OldValue is added only when there was a
     * previous comment.
     */
    public static void logChangeOrderComment(String oldComment, String newComment) {
        Timber.d("logChangeOrderComment");
        EventParameters params = new EventParameters().put("NewValue", newComment);
        if (!TextUtils.isEmpty(oldComment)) {
            params.put("OldValue", oldComment);
        }
        Amplitude.getInstance().logEvent("Checkout.ChangeOrderComment", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout changed comment", params.getParamsForAppsFlyer());
    }

    /**
     * Same old and new value rule as logChangeOrderComment, applied to the user details text.
     */
    public static void logChangeUserDetails(String oldDetails, String newDetails) {
        Timber.d("logChangeUserDetails");
        EventParameters params = new EventParameters().put("NewValue", newDetails);
        if (!TextUtils.isEmpty(oldDetails)) {
            params.put("OldValue", oldDetails);
        }
        Amplitude.getInstance().logEvent("Checkout.ChangeUserDetails", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout changed user details", params.getParamsForAppsFlyer());
    }

    /**
     * Paired with logOpenPickupTab for the checkout tab switch.
     */
    public static void logOpenDeliveryTab() {
        Timber.d("logOpenDeliveryTab");
        Amplitude.getInstance().logEvent("Checkout.OpenDeliveryTab");
        YandexMetrica.reportEvent("checkout open delivery tab");
    }

    public static void logOpenPickupTab() {
        Timber.d("logOpenPickupTab");
        Amplitude.getInstance().logEvent("Checkout.OpenPickupTab");
        YandexMetrica.reportEvent("checkout open pickup tab");
    }

    /**
     * The flag becomes alphabet when sorting by name and distance otherwise.
     */
    public static void logSortPickupPoints(boolean sortByName) {
        Timber.d("logSortPickupPoints");
        String sortType = sortByName ? "alphabet" : "distance";
        EventParameters params = new EventParameters().put("SortBy", sortType);
        Amplitude.getInstance().logEvent("Checkout.SortPickupPoints", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout pickup sort change", params.getParamsForAmplitude().toString());
    }

    /**
     * PurchaseParameters builds the whole property set, and both SDKs receive it in the Amplitude
     * form.
     */
    public static void logPurchase(PurchaseParameters purchaseParameters) {
        EventParameters params = purchaseParameters.createEventParameters();
        Timber.d("logPurchase %s", params.getParamsForAmplitude());
        Amplitude.getInstance().logEvent("Checkout.Purchase", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("purchase", params.getParamsForAmplitude().toString());
    }

    /**
     * Amplitude and Yandex get identical id and order values, with the order shifted the same way
     * in both.
     */
    public static void logBannerClicked(long bannerID, int bannerOrder) {
        Timber.d("logBannerClicked");
        EventParameters params = new EventParameters()
                .put("BannerId", bannerID)
                .put("BannerOrder", bannerOrder + 1); // banner order is counted from 1
        Amplitude.getInstance().logEvent("Promo.TapOnBanner", params.getParamsForAmplitude());
        Log.d("Metrica", "banner Clicked order:->"+bannerID);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("BannerId", bannerID);
        parameters.put("BannerOrder", bannerOrder + 1);
        YandexMetrica.reportEvent("banner tap", parameters);
    }

    /**
     * direction is forwarded unchecked; see the swipe constants at the top of the class.
     */
    public static void logBannerSwiped(long bannerID, String direction) {
        Timber.d("logBannerSwiped");
        EventParameters params = new EventParameters()
                .put("BannerId", bannerID)
                .put("SwipeWay", direction);
        Amplitude.getInstance().logEvent("Promo.SwipeBanner", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("BannerId", bannerID);
        parameters.put("SwipeWay", direction);
        YandexMetrica.reportEvent("banners swipe", parameters);
    }

    /**
     * Reports which banner became visible, by its id only.
     */
    public static void logBannerChanged(long bannerID) {
        Timber.d("logBannerChanged");
        EventParameters params = new EventParameters().put("BannerId", bannerID);
        Amplitude.getInstance().logEvent("Promo.ViewBanner", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("BannerId", bannerID);
        YandexMetrica.reportEvent("banner view", parameters);
    }

    /**
     * As in logAuthPhoneEntered, Amplitude gets 1 or 0 while Yandex gets the boolean.
     */
    public static void logGeoPermission(boolean isEnabled) {
        Timber.d("logGeoPermission");
        EventParameters params = new EventParameters().put("isEnable", isEnabled ? 1 : 0);
        Amplitude.getInstance().logEvent("Tech.GeoPermission", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("isEnable", isEnabled);
        YandexMetrica.reportEvent("geo permissions changed", parameters);
    }

    /**
     * The id and name are passed in rather than read from Prefs, unlike logAuthFinished.
     */
    public static void logLogOut(String auid, String userName) {
        EventParameters params = new EventParameters().put("UserID", auid).put("UserName", userName);
        Amplitude.getInstance().logEvent("Auth.LogOut", params.getParamsForAmplitude());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("UserID", auid);
        parameters.put("UserName", userName);
        YandexMetrica.reportEvent("logout", parameters);
    }

    /**
     * Joins all error names into one value, so ["name", "phone"] is sent as "name; phone".
     */
    public static void logGetFormValidationError(List<String> errorParams) {
        EventParameters params =  new EventParameters().put("ErrorType", TextUtils.join("; ", errorParams));
        Timber.d("logGetFormValidationError %s", params.getParamsForAmplitude());
        Amplitude.getInstance().logEvent("Checkout.GetFormValidationError", params.getParamsForAmplitude());
        YandexMetrica.reportEvent("checkout form validation error", params.getParamsForAppsFlyer());
    }

    /**
     * Wraps the blocking advertising id lookup in a cold Observable; the lookup runs on whatever
     * scheduler the subscriber picks.
     */
    private static Observable<String> getAdvertisingId() {
        return Observable.fromCallable(() -> {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // getAdvertisingIdInfo performs blocking IPC, which is why callers must subscribe
                // on a background scheduler.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.instance());
                return adInfo.getId();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }

            // Each handled exception falls through to a null result. RxJava 2 rejects null from
            // fromCallable, so a failed lookup reaches the subscriber's error handler.
            return null;
        });
    }

    /**
     * PARTIALLY_FILLED maps to -1, FROM_SERVER to 1, and every other state to 0. The argument must
     * be non-null, since switching on a null enum throws NullPointerException.
     */
    private static int getCheckoutAutoFillValue(OrderDetails.DataInfo isAutoFilled) {
        switch (isAutoFilled) {
            case PARTIALLY_FILLED:
                return -1;
            case FROM_SERVER:
                return 1;
        }
        return 0;
    }

    /**
     * Returns -1 when restaurants are closed, 0 below the smallest minimum order, 2 when only
     * pickup is possible, and 1 when delivery is possible.
     */
    private static int getCheckoutAvailability(CartManager cartManager, Region currentRegion) {
        if (!currentRegion.restaurantsWorking()) return -1;
        BigDecimal sum = cartManager.calculatePrice().getDiscountedPrice();
        StartupShippingMethod delivery = currentRegion.getShippingMethod(ShippingType.DELIVERY);
        StartupShippingMethod pickup = currentRegion.getShippingMethod(ShippingType.PICKUP);
        // The minimum delivery price can be null, which the branches below handle by falling back
        // to the pickup minimum.
        BigDecimal minDeliveryPrice = Utils.getMinDeliveryPrice(currentRegion);

        BigDecimal checkoutMinimalPrice  = minDeliveryPrice;
        // With both minimums set, the lower one decides whether any checkout is possible; with
        // only pickup, the pickup minimum is used.
        if (pickup != null && minDeliveryPrice != null) {
            checkoutMinimalPrice = minDeliveryPrice.min(pickup.getMinOrderPrice());
        }
        else if (pickup != null) {
            checkoutMinimalPrice = pickup.getMinOrderPrice();
        }

        // With delivery at 500 and pickup at 300, a sum of 250 is below 300 and gives 0.
        if (NumberUtils.lessThan(sum, checkoutMinimalPrice)) {
            return 0;
        }
        else if (delivery == null || NumberUtils.lessThan(sum, minDeliveryPrice)){
            return 2;
        }
        return 1;
    }

    /**
     * Adds the id, name and modifier flag shared by the dish detail, add-to-cart and cart button
     * events; it writes into the caller's params.
     */
    private static void addMenuItemParams(EventParameters params, MenuItem menuItem) {
        params.put("MenuItemID", menuItem.getServerId())
                .put("MenuItemName", menuItem.getName())
                .put("isVariable", menuItem.hasModifiers() ? 1 : 0);
    }

    /**
     * Waits for the region so the working-hours flag can be added. The serving count is read from
     * the cart record only when the callback runs, not when the button was pressed.
     */
    private static void logCartButtonClicked(CartItem cartItem, WhereIs whereIs, String amplitudeEventName, String yandexEventName) {
        StartupService.getInstance().getCurrentRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentRegion -> {
                    EventParameters params = new EventParameters()
                            .put("isWorkingHours", currentRegion.restaurantsWorking() ? 1 : 0)
                            .put("WhereIs", whereIs)
                            .put("ServingCounter", cartItem.getCartRecord().getCount())
                            .put("MenuItemPrice", cartItem.getOneItemPrice());
                    addMenuItemParams(params, cartItem.getMenuItem());
                    Amplitude.getInstance().logEvent(amplitudeEventName, params.getParamsForAmplitude());
                    YandexMetrica.reportEvent(yandexEventName, params.getParamsForAppsFlyer());
                }, error -> ReportSupport.logError(error));
    }

    /**
     * The HTTP status is always sent, while the code, title and description come only from the
     * first error in the list and are skipped when the list is empty.
     */
    private static void logAuthError(String amplitudeEventName, ApiException error, String yandexEventName) {
        EventParameters params = new EventParameters().put("HTTPStatus", error.getHttpCode());
        if (!error.getErrors().isEmpty()) {
            ErrorJson errorJson = error.getErrors().get(0);
            params.put("WarningCode", errorJson.getCode())
                    .put("Title", errorJson.getTitle())
                    .put("Desription", errorJson.getDescription());
        }
        Amplitude.getInstance().logEvent(amplitudeEventName, params.getParamsForAmplitude());
        YandexMetrica.reportEvent(yandexEventName, params.getParamsForAppsFlyer());
    }

    /**
     * Maps the removal gesture to the label used by WayOut and WayToDelete.
     */
    private static String getRemovedWithSwipe(boolean removedWithSwipe) {
        return removedWithSwipe ? "BySwipe" : "ByCounter";
    }
}
