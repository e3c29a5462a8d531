/*
 * When location settings fail with a resolvable cause, starts the Google Play services resolution
 * dialog from the activity. The result comes back to that activity's onActivityResult tagged with
 * REQUEST_CHECK_SETTINGS.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import android.app.Activity
import com.google.android.gms.common.api.ResolvableApiException
import com.telvavik.dorletro.exceptions.LocationSettingsException
import io.reactivex.functions.Consumer

/** Компонент, отображающий активацию gps c полученнным разрешением **/
class GpsResolutionHandler(
        val activity: Activity
) : Consumer<LocationSettingsException> {

    companion object {
        const val REQUEST_CHECK_SETTINGS = 4687
    }

    override fun accept(exeption: LocationSettingsException?) {
        // A null exception, or one without a resolvable cause, is ignored.
        exeption?.resolvableApiException?.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
    }

}
