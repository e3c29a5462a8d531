/*
 * Shows the button when the model says it is visible; a false or null model hides it with GONE, so
 * it takes no layout space.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import android.view.View
import io.reactivex.functions.Consumer

class LocationButton(val button: View) : Consumer<LocationButtonModel> {
    override fun accept(t: LocationButtonModel?) {
        if (t?.visible == true) button.visibility = View.VISIBLE else button.visibility = View.GONE
    }

}
