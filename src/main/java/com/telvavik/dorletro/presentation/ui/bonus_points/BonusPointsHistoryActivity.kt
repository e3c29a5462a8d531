/*
 * Shows the bonus points screen, with the balance, a paged bonus history list, the login state and
 * the cart price, all driven by MVICore features wired in onCreate. The activity is itself an
 * event source: its PublishSubject carries LoadMore from scrolling and ActivityResult after a
 * successful login into the bindings. Each auth state change fans out to the balance and list
 * features, and transformers map each feature's state to its view.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.badoo.mvicore.android.lifecycle.CreateDestroyBinderLifecycle
import com.badoo.mvicore.binder.Binder
import com.badoo.mvicore.binder.using
import com.telvavik.dorletro.R
import com.telvavik.dorletro.consumers.AuthToLoginTransformer
import com.telvavik.dorletro.consumers.BalanceView
import com.telvavik.dorletro.consumers.BonusListView
import com.telvavik.dorletro.consumers.BonusesToListView
import com.telvavik.dorletro.consumers.CartToViewTransformer
import com.telvavik.dorletro.consumers.LoginView
import com.telvavik.dorletro.features.AuthFeature
import com.telvavik.dorletro.features.BonusBalance
import com.telvavik.dorletro.features.BonusListFeature
import com.telvavik.dorletro.features.CartPriceFeature
import com.telvavik.dorletro.presentation.mvp.PresenterClass
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity
import com.telvavik.dorletro.presentation.ui.bonus_points.adapter.BonusPointAdapter
import com.telvavik.dorletro.presentation.ui.bonus_points.depricated.BonusPointsHistoryPresenter
import com.telvavik.dorletro.consumers.CartView
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_bonus_points_history.*
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * A class responsible for showing bonus history list
 */
@PresenterClass(BonusPointsHistoryPresenter::class)
class BonusPointsHistoryActivity(
    val source: PublishSubject<UiEvent> = PublishSubject.create<UiEvent>()
) : NavigationActivity<BonusPointsHistoryPresenter>(), ObservableSource<UiEvent> {

    companion object {
        /**
         * Request code that tags the login launch so that onActivityResult reacts only to that
         * result.
         */
        private val REQUEST_AUTH = 91
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view properties used below, such as
        // bonusPointsList and bonusAmount, are touched.
        setContentView(R.layout.activity_bonus_points_history)
        ButterKnife.bind(this)
        setupNavigationDrawer(setSupportActionBar(R.id.toolbar))
        findViewById<View>(R.id.menu_arrow).visibility = View.GONE
        (findViewById<View>(R.id.title) as TextView).setText(R.string.bonus_points)

        // Binds the connections on create and disposes them on destroy, so features stop pushing
        // into the views of a destroyed activity.
        val binder: Binder = Binder(
            CreateDestroyBinderLifecycle(
                lifecycle
            )
        )

        val bonusBalanceFeature = BonusBalance()
        val balanceView = BalanceView(bonusAmount)
        val authFeature = AuthFeature()
        val loginView = LoginView(loginState, dataLayout)
        val cartPriceFeature = CartPriceFeature()
        val cartConsumerView = CartView(cart)
        val bonusListFeature = BonusListFeature()
        val bonuses = BonusPointAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this)
        bonusPointsList.adapter = bonuses
        bonusPointsList.layoutManager = linearLayoutManager
        val bonusListView = BonusListView(bonuses, bonusPointsList)

        // EventToAuthTransformer yields null for every event except ActivityResult, and null
        // results are not forwarded, so only a returned login triggers an auth check.
        binder.bind(this to authFeature using EventToAuthTransformer)
        // Every auth state emission asks for both a balance load and a list load, so a successful
        // check refreshes both.
        binder.bind(authFeature to bonusBalanceFeature using AuthToBonusTransformer)
        binder.bind(authFeature to bonusListFeature using AuthToBonusListTransformer)
        binder.bind(bonusBalanceFeature to balanceView using BalanceViewTransformer)
        binder.bind(bonusListFeature to bonusListView using BonusesToListView)
        binder.bind(authFeature to loginView using AuthToLoginTransformer)
        binder.bind(cartPriceFeature to cartConsumerView using CartToViewTransformer)
        // Only LoadMore passes EventToLoadMore, which adds next-page requests to the same list
        // feature that the auth binding reloads.
        binder.bind(this to bonusListFeature using EventToLoadMore)

        renderCurrentDate()
        initUiEvents()
        initLoadMore()
    }

    /**
     * Subscribing to infinite scroll
     */
    private fun initLoadMore() {
        bonusPointsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The layout manager is set in onCreate before this listener is added, so the
                // non-null assertion and the LinearLayoutManager cast hold.
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                val lastVisible =
                    (recyclerView.layoutManager!! as LinearLayoutManager).findLastVisibleItemPosition()
                val threshold = 20
                // More bonuses load when the last visible row is within 20 of the end. For
                // example, 50 items with row 30 visible gives 50 <= 50, which is true, while row
                // 29 gives 50 <= 49, which is false.
                val isEndReached: Boolean = totalItemCount <= lastVisible + threshold
                if (isEndReached) {
                    // Emits on every scroll callback while the condition holds, so several
                    // LoadMore events can arrive for one page.
                    source.onNext(UiEvent.LoadMore)
                }
            }
        })
    }

    /**
     * Subscribing to UI events
     */
    private fun initUiEvents() {
        bonusEmptyStateButton.setOnClickListener {
            // Opens login for a result, and a RESULT_OK reply comes back through onActivityResult
            // as an ActivityResult event.
            startActivityForResult(Intent(this, AuthActivity::class.java), REQUEST_AUTH)
        }
    }

    /**
     * Rendering the current date
     */
    private fun renderCurrentDate() {
        // Formats the day, the full month name and a four-digit year in the default locale.
        val simpleDateFormat = SimpleDateFormat("dd MMMM yyyy")
        val calendar: Calendar = Calendar.getInstance()
        val currentDate = calendar.time
        // The on_date string is used as a format pattern that receives the formatted date.
        bonusCurrentDate!!.text = String.format(
            getString(R.string.on_date),
            simpleDateFormat.format(currentDate)
        )

    }

    /**
     * Opens the home screen instead of calling super, so back does not finish this activity and it
     * stays in its task.
     */
    override fun onBackPressed() {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        startActivity(startMain)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled logins and other request codes emit nothing.
        if (requestCode == REQUEST_AUTH && resultCode == Activity.RESULT_OK) {
            source.onNext(UiEvent.ActivityResult)
        }
    }

    override fun hasCartView(): Boolean = true

    /**
     * Lets the Binder subscribe to this activity as a source. All subscribers share the one
     * PublishSubject, which does not replay events sent before they subscribe.
     */
    override fun subscribe(observer: Observer<in UiEvent>) = source.subscribe(observer)


}
