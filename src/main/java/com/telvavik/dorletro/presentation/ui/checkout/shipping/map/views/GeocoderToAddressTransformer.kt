/*
 * Copies the reverse-geocoding state's name, city, street, house number and loading flag into an
 * AddressModel, leaving the coordinates at their -1.0 defaults.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import com.telvavik.dorletro.presentation.ui.common.ReverseGeoFeature

object GeocoderToAddressTransformer : (ReverseGeoFeature.State) -> AddressModel {
    override fun invoke(state: ReverseGeoFeature.State): AddressModel {
        return AddressModel(state.name, state.city, state.street, state.houseNumber, state.loading)
    }

}
