/*
 * Exposes the Mapbox camera's movement as an RxJava stream. Each camera move emits the camera
 * target as (longitude, latitude), which is the reverse of the order used by the zoom pairs.
 */
@file:JvmName("ExtentionKt")

package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import io.reactivex.Observable

fun MapboxMap.changesObserver(): Observable<Pair<Double, Double>> {
    return Observable.create { emmiter ->
        this.addOnCameraMoveListener {
            val point: LatLng = this.cameraPosition.target
            if (!emmiter.isDisposed) emmiter.onNext(Pair(point.longitude, point.latitude))
        }
    }
}
