/*
 * Turns reverse-geocode feature state into an AddressModel, mapping lat and lon to latitude and
 * longitude.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.AddressModel
import com.telvavik.dorletro.presentation.ui.common.ReverseGeoFeature

object GeoToStoreTransformer : (ReverseGeoFeature.State) -> AddressModel {

    /**
     * Copies reverse-geocode state field by field; loading is always false here.
     */
    override fun invoke(p1: ReverseGeoFeature.State): AddressModel =
        AddressModel(
            name = p1.name,
            city = p1.city,
            street = p1.street,
            houseNumber = p1.houseNumber,
            loading = false,
            latitude = p1.lat,
            longitude = p1.lon
        )

}
