/*
 * Retrofit description of the main REST API. Each path is resolved against the base URL given to
 * ApiServiceFactory. Calls are made lazily through RxJava types, mostly Observable, with a few
 * Single and Completable. Response bodies are mapped to model classes by the Jackson converter set
 * up in the factory. Endpoints that return ResponseBody hand back the raw body without parsing it.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.data.api.models.BonusPointsHistoryResponse;
import com.telvavik.dorletro.data.api.models.CardModel;
import com.telvavik.dorletro.data.api.models.CardPaymentInfoResponse;
import com.telvavik.dorletro.data.api.models.CardsResponse;
import com.telvavik.dorletro.data.api.models.CartValidationRequest;
import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.api.models.MenuResponse;
import com.telvavik.dorletro.data.api.models.NearestRegionResponse;
import com.telvavik.dorletro.data.api.models.OrderCreationRequest;
import com.telvavik.dorletro.data.api.models.OrderResponse;
import com.telvavik.dorletro.data.api.models.OrdersResponse;
import com.telvavik.dorletro.data.api.models.PaymentStatusResponse;
import com.telvavik.dorletro.data.api.models.PromotionsResponse;
import com.telvavik.dorletro.data.api.models.PushTokenJson;
import com.telvavik.dorletro.data.api.models.RecommendationsResponse;
import com.telvavik.dorletro.data.api.models.RegionSettingsResponse;
import com.telvavik.dorletro.data.api.models.RestaurantsResponse;
import com.telvavik.dorletro.data.api.models.StartupResponse;
import com.telvavik.dorletro.data.api.models.SystemInfoJson;
import com.telvavik.dorletro.data.api.models.events.EventResponse;
import com.telvavik.dorletro.data.api.models.payment.GooglePaymentResponse;
import com.telvavik.dorletro.data.api.models.payment.PaymentToken;
import com.telvavik.dorletro.data.api.models.promo_codes.PromoCodeResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Marked deprecated; getMenuData reads the newer menu_data endpoint and parses it into a
     * different MenuResponse class.
     */
    @GET("menu")
    @Deprecated
    Observable<MenuResponse> getMenu();

    @GET("carts/calculator")
    Observable<ResponseBody> getCalculator();

    @POST("carts/validate")
    Observable<CartValidationResponse> validateCart(@Body CartValidationRequest cartRequest);

    @POST("orders")
    Observable<OrderResponse> createOrder(@Body OrderCreationRequest orderCreationRequest);

    /**
     * Three methods share this path and differ only in their query parameters: a street address,
     * coordinates, or one free-text address.
     */
    @GET("geo_zones/search")
    Observable<GeozoneResponse> getGeozone(@Query("city") String city, @Query("street") String street, @Query("building") String house);

    @GET("geo_zones/search")
    Observable<GeozoneResponse> getGeozoneByLocation(@Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * The unconfirmed_address parameter carries an address as one string, for cases where it has
     * not been split into city, street and building.
     */
    @GET("geo_zones/search")
    Observable<GeozoneResponse> getCustomGeozone(@Query("unconfirmed_address") String unconfirmed_address);

    @GET("orders")
    Observable<OrdersResponse> getOrders();

    @GET("startup")
    Observable<StartupResponse> startup();

    /**
     * Completable, because only success or failure matters here, not any response body.
     */
    @POST("push_tokens")
    Completable sendPushToken(@Body PushTokenJson pushTokenJson);

    @GET("region")
    Observable<RegionSettingsResponse> updatePointsSettings();

    /**
     * Observable<Void> discards the response body; callers can react only to completion or error.
     */
    @DELETE("orders/{id}")
    Observable<Void> deleteOrder(@Path("id") long orderId);

    /**
     * Paged history: page_size sets how many entries come back, and page picks which slice.
     */
    @GET("point_histories")
    Observable<BonusPointsHistoryResponse> getBonusPointsHistory(@Query("page_size") int page_size, @Query("page") int page);

    @POST("feedbacks")
    @Multipart
    Observable<ResponseBody> sendFeedback(@Part("reason_code") String reason_code,
                                          @Part("reason_title") String reason_title,
                                          @Part("email") String email,
                                          @Part("message") String message,
                                          @Part("system_info") SystemInfoJson systemInfo,
                                          @Part List<MultipartBody.Part> files);

    /**
     * Uses the MenuResponse from the models.menu package, which is a different type from the
     * imported MenuResponse used by getMenu.
     */
    @GET("menu_data")
    Observable<com.telvavik.dorletro.data.api.models.menu.MenuResponse> getMenuData();

    @GET("payments/cards")
    Observable<CardsResponse> getUserCards();

    @HTTP(method = "DELETE", path = "payments/cards", hasBody = true)
    Completable deleteCard(@Body CardModel card);

    @GET("menu_items/recommendation")
    Observable<RecommendationsResponse> getRecommendations();

    @GET("banners")
    Observable<PromotionsResponse> getPromotions();

    /**
     * Single, since a promo code check yields exactly one response or an error.
     */
    @GET("promocodes")
    Single<PromoCodeResponse> validatePromoCode(@Query("code") String code);

    @GET("restaurants")
    Observable<RestaurantsResponse> getRestaurants();

    @POST("orders/{order_id}/clone")
    Observable<OrderResponse> cloneOrder(@Path("order_id") long orderId);

    /**
     * Coordinates are sent as float here, unlike getGeozoneByLocation, which sends them as double.
     */
    @GET("region/nearest")
    Observable<NearestRegionResponse> getNearestRegion(@Query("latitude") float lat, @Query("longitude") float lng);

    /**
     * Events are paged like the bonus history; the event_type parameter filters them by kind.
     */
    @GET("events")
    Single<EventResponse> getEvents(@Query("event_type") String type, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * POST and GET share this path: the POST returns card payment details for the order, and the
     * GET on the next method reads its payment status.
     */
    @POST("orders/{order_id}/payment")
    Observable<CardPaymentInfoResponse> getCardPaymentInfo(@Path("order_id") long orderId);

    @GET("orders/{order_id}/payment")
    Observable<PaymentStatusResponse> getPaymentStatus(@Path("order_id") long orderId);

    /**
     * Sends a Google Pay token in the body for the order named in the path.
     */
    @POST("orders/{order_id}/payment/google_pay")
    Observable<GooglePaymentResponse> sendGoogleToken(@Body PaymentToken paymentToken, @Path("order_id") long orderId);
}
