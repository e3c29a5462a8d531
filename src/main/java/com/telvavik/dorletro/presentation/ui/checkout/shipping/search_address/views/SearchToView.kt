/*
 * Converts geocoding feature state into the screen's view model, keeping only addresses that have
 * a building number.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views

import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.GeoCodeFeature

object SearchToView : (GeoCodeFeature.State) -> ViewModel {
    override fun invoke(state: GeoCodeFeature.State): ViewModel {

        // Addresses with a null or empty building are dropped here, so building is non-null when
        // read with !! below.
        val list = state.addressList.mapNotNull {
            if (it.building.isNullOrEmpty()) null else it
        }
        // showEmpty is true only when loading is false, afterLoading is true and no address with a
        // building remains.
        return ViewModel(
            loading = state.loading,
            showEmpty = list.isEmpty() && (!state.loading) && state.afterLoading,
            items = list.map {
                    ItemModel(
                        name = "",
                        address = it.street,
                        coordinates = arrayListOf(it.longitude , it.latitude),
                        city = it.city,
                        street = it.street,
                        houseNumber = it.building!!,
                        area =  it.city,
                    )

            }
        )
    }
}
