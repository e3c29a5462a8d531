/*
 * Extensions on View rather than Activity, so they are read from a row's root view, such as an
 * inflated row, and search only that view's subtree.
 */
package kotlinx.android.synthetic.main.item_news.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telvavik.dorletro.R

/**
 * The views of item_news that the kotlin-android-extensions plugin would expose on the row's root
 * view, each looked up by its id on every access.
 */
val View.dateView: TextView get() = findViewById(R.id.dateView)
val View.description: TextView get() = findViewById(R.id.description)
val View.picture: ImageView get() = findViewById(R.id.picture)
