/*
 * Extension properties on Activity that look their views up afresh on every read; toolbar shares
 * its name and type with the events package, and the import decides which one is used.
 */
package kotlinx.android.synthetic.main.activity_search_address

import android.app.Activity
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.telvavik.dorletro.R

/**
 * The views of activity_search_address that the kotlin-android-extensions plugin would expose,
 * each looked up by its id on every access.
 */
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
/**
 * The view found is cast to EditText when read.
 */
val Activity.queryView: EditText get() = findViewById(R.id.queryView)
val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
