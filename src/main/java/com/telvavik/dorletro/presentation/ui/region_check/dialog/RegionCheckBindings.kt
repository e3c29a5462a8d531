/*
 * Connects the region-check dialog's streams with the MVICore binder. UI events drive the zone
 * feature and also fill the address buffer. Output from both the region feature and the zone
 * feature goes through that buffer to the RegionModel consumer. As a result, every model that
 * reaches the consumer carries the latest address picked in the UI. setup has to be called with
 * the dialog's view before anything flows.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import android.view.View
import com.badoo.mvicore.android.AndroidBindings
import com.badoo.mvicore.binder.using
import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto
import com.telvavik.dorletro.presentation.ui.common.ZoneFeature
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RegionCheckBindings(
    val fragment: RegionCheckFragment,
    private val regionFeature: CurrentRegionFeature,
    private val regionConsumer: Consumer<RegionModel>,
    private val zoneFeature: ZoneFeature,
    private val uiEvent: PublishSubject<UIEvent>
): AndroidBindings<View>(fragment) {

    /**
     * A single shared instance, so the address set from UI events is stamped onto both features'
     * output.
     */
    private val bufferAddr = BufferAddr(regionConsumer)

    override fun setup(view: View) {
        binder.bind(uiEvent to Consumer<AddressDto> {
            bufferAddr.buffer = it
        } using UiEventToBuffer)

        binder.bind(regionFeature to bufferAddr using RegionToView)
        binder.bind(zoneFeature to bufferAddr using ZoneToView)
        binder.bind(uiEvent to zoneFeature using UiEventsToZone)
    }
}
