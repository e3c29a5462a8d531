/*
 * Pulls the location-settings exception out of location feature state; a null state, or one
 * without an error, gives null.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.exceptions.LocationSettingsException
import com.telvavik.dorletro.presentation.ui.common.LocationFeature

object LocationToResulitionHandler : (LocationFeature.State?) -> LocationSettingsException? {

    override fun invoke(p1: LocationFeature.State?): LocationSettingsException? = p1?.error
}
