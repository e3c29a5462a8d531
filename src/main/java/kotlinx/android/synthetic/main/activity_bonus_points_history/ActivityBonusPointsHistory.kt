/*
 * Extension properties on Activity that each call findViewById anew, so nothing is cached and
 * every read walks the view tree. A read before setContentView, or on a screen without these ids,
 * finds no view. The view found is cast to the declared type.
 */
package kotlinx.android.synthetic.main.activity_bonus_points_history

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.presentation.widget.CartView

/**
 * The views of activity_bonus_points_history that the kotlin-android-extensions plugin would
 * expose, each looked up by its id on every access.
 */
val Activity.bonusAmount: TextView get() = findViewById(R.id.bonusAmount)
val Activity.bonusCurrentDate: TextView get() = findViewById(R.id.bonusCurrentDate)
val Activity.bonusEmptyStateButton: Button get() = findViewById(R.id.bonusEmptyStateButton)
val Activity.bonusPointsList: RecyclerView get() = findViewById(R.id.bonusPointsList)
/**
 * The layout must use the app's own CartView class for this id.
 */
val Activity.cart: CartView get() = findViewById(R.id.cart)
val Activity.dataLayout: LinearLayout get() = findViewById(R.id.dataLayout)
val Activity.loginState: LinearLayout get() = findViewById(R.id.loginState)
