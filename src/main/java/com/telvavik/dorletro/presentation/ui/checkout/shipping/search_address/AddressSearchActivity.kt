/*
 * Lets the user search for an address and returns the choice to the calling activity. Debounced
 * query text enters the source subject as ChangeText events; the binder combines them with the
 * current region, feeds GeoCodeFeature and renders its state through ScreenView. A tapped result
 * returns an AddressDto under ADDRESS and the no-item entry returns the raw query under COMMENT,
 * while back navigation or a result without coordinates cancels.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.badoo.mvicore.android.lifecycle.CreateDestroyBinderLifecycle
import com.badoo.mvicore.binder.Binder
import com.badoo.mvicore.binder.using
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.telvavik.dorletro.R
import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views.ItemModel
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views.ScreenView
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views.SearchToView
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views.UiEvent
import com.telvavik.dorletro.presentation.ui.common.Logger
import com.telvavik.dorletro.presentation.ui.combineLatest
import com.telvavik.dorletro.presentation.widget.BaseItemListAdapter
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_search_address.*
import java.util.concurrent.TimeUnit

class AddressSearchActivity(
    val source: PublishSubject<UiEvent> = PublishSubject.create()
) : BaseActivity(), ObservableSource<UiEvent>, BaseItemListAdapter.OnItemClickListener<ItemModel> {

    override fun onClick(item: ItemModel?) {
        val coordinates = item?.coordinates
        // Without coordinates no AddressDto can be built, so the screen closes as cancelled.
        if (coordinates == null || coordinates.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            // Coordinates arrive longitude first: index 1 becomes lat and index 0 becomes lng,
            // e.g. [10.7, 59.9] gives lat 59.9, lng 10.7. The street field also carries the house
            // number, as "street, number".
            val dto = AddressDto(
                item.name,
                item.city,
                "${item.street}, ${item.houseNumber}",
                item.houseNumber,
                item.coordinates[1].toDouble(),
                item.coordinates[0].toDouble()
            )
            val intent = Intent()
            intent.putExtra(ADDRESS, dto)
            setResult(Activity.RESULT_OK, intent)

            finish()
        }

    }

    override fun onNoItemClick() {
        // Returns whatever the user typed as free text when none of the results was chosen.
        val text = queryView.text.toString()
        val intent = Intent()
        intent.putExtra(COMMENT, text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)

        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        val binder = Binder(CreateDestroyBinderLifecycle(lifecycle))
        val streetSearch = GeoCodeFeature()
        val screenView = ScreenView(
            progress = progressBar,
            recyclerView = recycler,
            listener = this
        )
        val currentRegion = CurrentRegionFeature()
        binder.bind((combineLatest(this, currentRegion) to streetSearch) using UiToStreetSearch)
        binder.bind((streetSearch to screenView) using SearchToView)
        binder.bind(streetSearch to Logger)

        // Debounce waits for 1000 ms without typing, so only the settled query reaches the search;
        // observeOn brings emissions back to the main thread, since debounce emits on the
        // computation scheduler.
        queryView
            .textChangeEvents()
            .subscribeOn(AndroidSchedulers.mainThread())
            .debounce(1000, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { source.onNext(UiEvent.ChangeText(it.text.toString())) }

        // The caller's prefilled address string is set after the text subscription exists, so it
        // also triggers a search.
        val text = intent?.extras?.getString(AddressSearchActivity.ADDRESS)
        text?.let { queryView.setText(it) }
    }

    /**
     * Delegating to the subject lets the binder treat this activity as the source of UiEvents.
     */
    override fun subscribe(observer: Observer<in UiEvent>) {
        source.subscribe(observer)
    }

    companion object {
        const val ADDRESS_REQUEST = 45
        const val ADDRESS = "arg:address"
        const val COMMENT = "arg:comment"
        const val COORDINATES = "arg:location"

        /**
         * Passes the current address text under ADDRESS; the result arrives in the caller's
         * onActivityResult with ADDRESS_REQUEST.
         */
        fun startActivityForResult(context: Activity, address: String) {
            Intent(context, AddressSearchActivity::class.java)
                .putExtra(ADDRESS, address)
                .let {
                    context.startActivityForResult(it, ADDRESS_REQUEST)
                }
        }
    }
}
