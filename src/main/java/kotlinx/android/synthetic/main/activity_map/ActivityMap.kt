/*
 * Extension properties on Activity, each looking its view up afresh on every read and casting it
 * to the declared type. progressView here is a GradientProgressView, unlike the ProgressBar of the
 * same name in the events package.
 */
package kotlinx.android.synthetic.main.activity_map

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.mapbox.mapboxsdk.maps.MapView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.presentation.widget.progressBar.GradientProgressView

/**
 * The views of activity_map that the kotlin-android-extensions plugin would expose, each looked
 * up by its id on every access.
 */
val Activity.acceptButton: Button get() = findViewById(R.id.acceptButton)
val Activity.addressButton: LinearLayout get() = findViewById(R.id.addressButton)
val Activity.closeButton: ImageButton get() = findViewById(R.id.closeButton)
val Activity.locButton: ImageButton get() = findViewById(R.id.locButton)
/**
 * The Mapbox MapView as found in the layout; nothing here manages its lifecycle.
 */
val Activity.map: MapView get() = findViewById(R.id.map)
val Activity.nameView: TextView get() = findViewById(R.id.nameView)
val Activity.progressView: GradientProgressView get() = findViewById(R.id.progressView)
