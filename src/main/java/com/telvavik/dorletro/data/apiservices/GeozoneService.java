/*
 * Looks up geozones and the nearest region through a lazily created singleton, each method
 * wrapping one API call. A Street is resolved either by city, street name and building, or by its
 * name alone when it is a custom address. The two-argument getGeozone chooses between these.
 * Coordinates can also be resolved directly.
 */
package com.telvavik.dorletro.data.apiservices;

import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.api.models.NearestRegionResponse;
import com.telvavik.dorletro.data.database.Street;

import io.reactivex.Observable;

public class GeozoneService {
    private static GeozoneService instance;

    public static synchronized GeozoneService getInstance() {
        if (instance == null)
            instance = new GeozoneService();

        return instance;
    }

    public Observable<GeozoneResponse> getGeozone(Street street) {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance()
                .getGeozone(street.getCityName(), street.getName(), street.getBuilding()));
    }

    /**
     * Only the street name is sent. City and building are ignored for custom addresses.
     */
    public Observable<GeozoneResponse> getCustomGeozone(Street street) {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance()
                .getCustomGeozone(street.getName()));
    }

    /**
     * For a custom address, the lookup goes by street name only. Otherwise the full city, street
     * and building lookup is used.
     */
    public Observable<GeozoneResponse> getGeozone(Street street, boolean isCustomAddress) {
        if (isCustomAddress)
            return getCustomGeozone(street);
        else
            return getGeozone(street);
    }

    public Observable<GeozoneResponse> getGeozoneByLocation(double lat, double lng) {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance()
                .getGeozoneByLocation(lat, lng));
    }

    public Observable<NearestRegionResponse> getNearestRegion(Double latitude, Double longitude) {
        // Each Double is turned into a float through its string form, so 59.93863 becomes
        // "59.93863" and then about 59.93863f, keeping only float precision. A null argument
        // throws a NullPointerException at toString.
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance()
                .getNearestRegion(Float.parseFloat(latitude.toString()), Float.parseFloat(longitude.toString())));
    }

}
