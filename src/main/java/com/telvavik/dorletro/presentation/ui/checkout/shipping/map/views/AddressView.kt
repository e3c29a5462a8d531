/*
 * Renders an AddressModel into the map screen's address panel. Each model animates the panel and
 * swaps the title for a progress view while loading. The accept button is enabled only for a
 * finished, non-empty address.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.Visibility
import com.telvavik.dorletro.R
import io.reactivex.functions.Consumer

class AddressView(
        private val root: ViewGroup,
        private val title: TextView,
        private val progressView: View,
        private val acceptButton: Button
) : Consumer<AddressModel> {

    override fun accept(model: AddressModel) {
        // beginDelayedTransition must run before the visibility and text changes below so that
        // they are captured and animated within root; each of the three transitions lasts 200 ms.
        val set = TransitionSet()
        set.addTransition(Fade(Visibility.MODE_OUT).setDuration(200))
        set.addTransition(ChangeBounds().setDuration(200))
        set.addTransition(Fade(Visibility.MODE_IN).setDuration(200))
        TransitionManager.beginDelayedTransition(root, set)
        if (model.loading) {
            title.visibility = View.INVISIBLE
            progressView.visibility = View.VISIBLE
        } else {
            progressView.visibility = View.INVISIBLE
            title.visibility = View.VISIBLE
            // Builds "city street, house" after stripping the house number and commas from the
            // street, e.g. city "Town", street "Lenina," and house "12" give "Town Lenina, 12".
            var title =
                    (if (!model.city.isNullOrEmpty()) model.city else "") +
                            (if (!model.street.isNullOrEmpty()) (" " + model.street?.replace(model.houseNumber ?: "", "")?.replace(",", "")) else "") +
                            (if (!model.houseNumber.isNullOrEmpty()) (", " + model.houseNumber) else "")
            this.title.text = model.name
            val stub = this.title.context.resources.getString(R.string.address_not_found)
            // An empty model shows the address_not_found string; if the built title is empty, the
            // name is shown instead; otherwise the built title wins.
            this.title.text = if (model.isEmpty) stub else if (title.isEmpty()) model.name else title
        }
        // Disabled while loading or when every text part is empty, so a missing address cannot be
        // accepted.
        acceptButton.isEnabled = !model.loading && !model.isEmpty
    }

    fun deleteLast(string: String) {
        string.replace(",", "")
    }

}
