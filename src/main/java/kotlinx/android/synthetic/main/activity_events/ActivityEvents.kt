/*
 * Extension properties on Activity, each looking its view up afresh on every read. Names such as
 * toolbar and progressView also exist in other layouts' packages, where progressView has another
 * type, so the package a screen imports decides which declaration it gets.
 */
package kotlinx.android.synthetic.main.activity_events

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.telvavik.dorletro.R

/**
 * The views of activity_events that the kotlin-android-extensions plugin would expose, each
 * looked up by its id on every access.
 */
val Activity.emptyText: TextView get() = findViewById(R.id.emptyText)
val Activity.emptyView: LinearLayout get() = findViewById(R.id.emptyView)
val Activity.eventList: RecyclerView get() = findViewById(R.id.eventList)
val Activity.progressView: ProgressBar get() = findViewById(R.id.progressView)
val Activity.titleView: TextView get() = findViewById(R.id.titleView)
/**
 * The appcompat Toolbar class, so the layout must use that widget for this id.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
