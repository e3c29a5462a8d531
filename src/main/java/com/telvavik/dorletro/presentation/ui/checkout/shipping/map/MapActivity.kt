/*
 * Lets the user pick a delivery address on a Mapbox map and returns it to the calling fragment as
 * an activity result. The activity is itself the event source: clicks, returned search results,
 * GPS-settings answers and debounced camera moves are pushed into source as UiMapEvent values.
 * Once the map is ready, a lifecycle-bound Binder wires those events and the permission, location,
 * region and reverse-geocoding features into the zoomer, location button and address views.
 * Geocoded addresses and search results end up in sessionStore, which the accept button reads to
 * build the result intent.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.badoo.mvicore.android.lifecycle.CreateDestroyBinderLifecycle
import com.badoo.mvicore.binder.Binder
import com.badoo.mvicore.binder.using
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.telvavik.dorletro.R
import com.telvavik.dorletro.exceptions.ReportSupport
import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.AddressView
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.changesObserver
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.GeocoderToAddressTransformer
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.GpsResolutionHandler
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.LocationButton
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.MapLocationComponent
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.MapZoomer
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.PermissionTransformer
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.UiMapEvent
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressSearchActivity
import com.telvavik.dorletro.presentation.ui.common.LocationFeature
import com.telvavik.dorletro.presentation.ui.common.Logger
import com.telvavik.dorletro.presentation.ui.common.PermissionFeature
import com.telvavik.dorletro.presentation.ui.common.ReverseGeoFeature
import com.telvavik.dorletro.presentation.ui.dialogs.AddressCommentDialogFragment
import com.telvavik.dorletro.presentation.widget.px

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_map.*

import java.util.concurrent.TimeUnit

/**
 * Every primary constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor that Android can use; source then starts as a fresh subject that every screen event
 * passes through.
 */
class MapActivity(
    val source: PublishSubject<UiMapEvent> = PublishSubject.create()
) : BaseActivity(), OnMapReadyCallback, ObservableSource<UiMapEvent> {

    companion object {
        /**
         * Style URI loaded from the app's assets once the map is ready.
         */
        const val MAP_STYLE = "asset://map_style.json"

        /**
         * These keys name the extras of the result this activity returns, and are also used to
         * read the result that AddressSearchActivity sends back.
         */
        const val ADDRESS = "arg:address"
        const val COMMENT = "arg:comment"

        /**
         * Starting through the fragment routes the result, with requestCode, to that fragment's
         * onActivityResult rather than to its host activity.
         */
        fun startActivity(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, MapActivity::class.java), requestCode)
        }
    }


    /**
     * Assigned only in onMapReady; the style callback and the camera-change subscription both read
     * it.
     */
    private lateinit var mapBox: MapboxMap
    private lateinit var mapView: MapView
    /**
     * Camera-change subscription, kept so it can be disposed on destroy or replaced if onMapReady
     * runs again.
     */
    private var disposeMapChanges: Disposable? = null
    /**
     * Holds the currently chosen address and optional comment; the accept button reads both from
     * here.
     */
    private val sessionStore = AddressSessionStore()
    /**
     * Wraps the address views and is only built in onMapReady, so code that can run earlier must
     * check isInitialized first.
     */
    private lateinit var defaultAddressMiddleware: DefaultAddressMiddleware
    /**
     * Built eagerly, unlike the field above, so returned search results can be recorded even
     * before the map is ready.
     */
    private val storeDefaultMiddleware = DefaultAddressMiddleware(sessionStore, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Mapbox.getInstance(this, "")
        setContentView(R.layout.activity_map)
        initMap(savedInstanceState)

        // Raises the buttons above the map view, with locButton drawn above addressButton.
        ViewCompat.setTranslationZ(addressButton, 20F)
        ViewCompat.setTranslationZ(locButton, 30F)

        // Opens the search screen prefilled with the current address text, or an empty string when
        // nothing is chosen yet.
        addressButton.setOnClickListener { AddressSearchActivity.startActivityForResult(this, sessionStore.address?.address ?: "") }
        closeButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // With no chosen address no result is set, so the caller receives the default
        // RESULT_CANCELED even though accept was pressed.
        acceptButton.setOnClickListener {
            val intent = Intent()
            sessionStore.address?.let { dto ->
                intent.putExtra(
                    ADDRESS, AddressDto(
                        name =  dto.name,
                        city = dto.city.orEmpty(),
                        street = dto.street.orEmpty(),
                        houseNumber = dto.houseNumber,
                        lat = dto.latitude,
                        lng = dto.longitude
                    )
                )

                // The comment extra is added only when non-empty, so callers must treat a missing
                // COMMENT extra as no comment.
                if (!sessionStore.comment.isNullOrEmpty()) {
                    intent.putExtra(COMMENT, sessionStore.comment)
                }
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
        locButton.setOnClickListener { source.onNext(UiMapEvent.MyLocationClick) }
        initPreloader()
    }

    private fun initPreloader() {
        val color = ContextCompat.getColor(this, R.color.AddressSearchMapAddressLoaderColor)
        // The spinner gradient runs from a copy of the loader color with alpha 0 to the opaque
        // color.
        val transparentColor = ColorUtils.setAlphaComponent(color, 0)
        progressView.setGradient(transparentColor,color)
        progressView.strokeWidth = 9f.px
    }


    /**
     * mapView must receive onCreate before getMapAsync; the lifecycle overrides below forward each
     * callback so the map follows the activity state.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mapView = findViewById(R.id.map)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
    }


    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A search result seeds both middlewares once and asks the map to zoom to its coordinates.
        if (requestCode == AddressSearchActivity.ADDRESS_REQUEST && resultCode == Activity.RESULT_OK) {
            val address = data?.extras?.getParcelable<AddressDto>(ADDRESS)
            address?.let {
                // defaultAddressMiddleware exists only after onMapReady; a result arriving earlier
                // would otherwise throw UninitializedPropertyAccessException.
                if (::defaultAddressMiddleware.isInitialized) defaultAddressMiddleware.bindDefaultOnce(it)
                storeDefaultMiddleware.bindDefaultOnce(it)
                source.onNext(UiMapEvent.ZoomTo(it.lat, it.lng))
            }
            val comment = data?.extras?.getString(COMMENT)
            // A returned comment is stored for the accept button and the comment dialog is shown.
            if (comment != null && !comment.isNullOrEmpty()) {
                sessionStore.comment = comment

                AddressCommentDialogFragment.Builder(this)
                    .build()
                    .show(supportFragmentManager, null)
            }


        }
        // Checked separately from the search branch; the GPS settings prompt's answer becomes
        // SwitchGps(true) only on RESULT_OK and false for any other result code.
        if (requestCode == GpsResolutionHandler.REQUEST_CHECK_SETTINGS) {
            source.onNext(UiMapEvent.SwitchGps(resultCode == Activity.RESULT_OK))
        }
    }

    /**
     * Builds the features and views, configures the map UI, then binds everything once the style
     * has loaded.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        // Bindings follow the activity lifecycle and are released when it is destroyed, so no
        // manual unbinding is needed.
        val lifeCycle = CreateDestroyBinderLifecycle(lifecycle)
        val binder = Binder(lifeCycle)
        val permission = PermissionFeature(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val geoCoder = ReverseGeoFeature()
        val addressView = AddressView(addressButton, nameView, progressView, acceptButton)
        val location = LocationFeature()

        val locationResulution = GpsResolutionHandler(this)
        val locationBtn = LocationButton(locButton)

        val currentRegion = CurrentRegionFeature(500)
        // Puts the compass at the bottom with margins converted through px, turns rotation
        // gestures off and places the logo on the right.
        val uiSettings = mapboxMap.uiSettings
        uiSettings.isCompassEnabled = true
        uiSettings.setCompassMargins(16.px, 0, 0, 8.px)
        uiSettings.isRotateGesturesEnabled = false

        uiSettings.compassGravity = Gravity.BOTTOM
        uiSettings.isLogoEnabled = true
        uiSettings.logoGravity = Gravity.RIGHT
        uiSettings.isDisableRotateWhenScaling = false
        defaultAddressMiddleware = DefaultAddressMiddleware(addressView)
        // Bindings are made inside the style callback because the location component is built from
        // the loaded style.
        mapboxMap.setStyle(Style.Builder().fromUri(MAP_STYLE)) { it ->
            val locationComponent = MapLocationComponent(this, it, mapBox)
            val mapZoom = MapZoomer(mapBox)
            // The location component follows a boolean that is true only when permission was both
            // requested and granted.
            binder.bind(
                using(permission to locationComponent, PermissionToLocationComponent)
            )
            binder.bind(using(currentRegion to mapZoom, RegionToZoomer))
            binder.bind(using(location to mapZoom, LocationToCoordinat))
            binder.bind(using(location to locationResulution, LocationToResulitionHandler))
            // Events emitted by this activity through subscribe drive location, zoom and
            // geocoding; geocoder output then feeds both address middlewares.
            binder.bind(using(this to location, UiEventToLocation))
            binder.bind(using(this to mapZoom, UiEventToMapZoom))
            binder.bind(using(this to geoCoder, CoordinateToGeocoder))
            binder.bind(using(geoCoder to defaultAddressMiddleware, GeocoderToAddressTransformer))
            binder.bind(using(geoCoder to storeDefaultMiddleware, GeoToStoreTransformer))

            binder.bind(using(permission to locationBtn, PermissionTransformer))
            // Geocoder states go straight to Logger with no transformer.
            binder.bind(geoCoder to Logger) // geo coder logger feature

        }
        mapBox = mapboxMap
        // Disposing first keeps a repeated onMapReady from leaving two subscriptions emitting.
        disposeMapChanges?.dispose()
        // Camera changes are debounced by 800 ms and deduplicated, so only a settled new position
        // reaches the main thread; the pair is passed to ChangedCenter with second before first.
        disposeMapChanges = mapBox.changesObserver()
            .subscribeOn(Schedulers.io())
            .debounce(800, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    source.onNext(UiMapEvent.ChangedCenter(it.second, it.first))
                },
                {
                    // An error is reported and ends the subscription, so later camera moves
                    // produce no events.
                    ReportSupport.logError(it)
                }
            )
    }

    override fun onDestroy() {
        // The subscription is disposed before the map view is destroyed, and super runs last.
        disposeMapChanges?.dispose()
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Lets Binder use the activity as an event source by forwarding each subscriber to source.
     */
    override fun subscribe(observer: Observer<in UiMapEvent>) {
        source.subscribe(observer)
    }

}
