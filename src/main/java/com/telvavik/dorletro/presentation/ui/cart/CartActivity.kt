/*
 * Shows the shopping cart: item list, prices with discounts and expected bonus points, promo-code
 * chips, and an order button whose label and enabled state follow the region's shipping methods,
 * minimum order prices and working hours. User actions go out as UiEvent values on the source
 * subject shared with CardBindings. GlobalCartModel updates come back through accept, which
 * installs the cart manager and region. Prices are redrawn in updatePrice, and the presenter's
 * priceChanged is called whenever the cart, region or items change. The order button signs the
 * user in if needed, then validates the cart; the result leads to checkout, a warning screen or an
 * error, and those screens report back through onActivityResult.
 */
package com.telvavik.dorletro.presentation.ui.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.telvavik.dorletro.R
import com.telvavik.dorletro.data.api.ApiError
import com.telvavik.dorletro.data.api.ApiException
import com.telvavik.dorletro.data.api.models.CartValidationResponse
import com.telvavik.dorletro.data.apiservices.AuthenticationService
import com.telvavik.dorletro.data.database.Region
import com.telvavik.dorletro.entity.CartItem
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.entity.Price
import com.telvavik.dorletro.entity.ShippingType
import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.features.InitCartManagerFeature
import com.telvavik.dorletro.features.RecommendFeature
import com.telvavik.dorletro.presentation.mvp.PresenterClass
import com.telvavik.dorletro.presentation.ui.ErrorActivity
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity
import com.telvavik.dorletro.presentation.ui.adapter.CartListAdapter
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity
import com.telvavik.dorletro.presentation.ui.checkout.CheckoutActivity
import com.telvavik.dorletro.presentation.ui.dish.CartItemDetailActivity
import com.telvavik.dorletro.presentation.ui.region_check.dialog.RegionCheckFragment
import com.telvavik.dorletro.utils.Analytics
import com.telvavik.dorletro.utils.NumberUtils
import com.telvavik.dorletro.utils.Prefs
import com.telvavik.dorletro.utils.ShadowController
import com.telvavik.dorletro.utils.TopSnackbar
import com.telvavik.dorletro.utils.Utils
import com.telvavik.dorletro.utils.WhereIs
import com.telvavik.dorletro.utils.deliverytotime.DeliveryTime
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import timber.log.Timber

/**
 * The source subject is shared with CardBindings, so every UiEvent emitted here reaches the
 * bindings created in onCreate.
 */
@PresenterClass(CartPresenter::class)
class CartActivity(
    private val source: PublishSubject<UiEvent> = PublishSubject.create<UiEvent>()
) : BaseMvpActivity<CartPresenter>(), Consumer<GlobalCartModel> {
    /**
     * Calls checkWorkingHours now and then every ORDER_BUTTON_UPDATE_INTERVAL ms. It is started
     * when a region arrives or on resume with a known region, and stopped in onPause.
     */
    private val workingHoursUpdater = WorkingHoursUpdater()
    private lateinit var cartListAdapter: CartListAdapter
    private lateinit var cartListView: RecyclerView
    private lateinit var totalPriceView: TextView
    private lateinit var priceView: TextView
    /**
     * Cart captured before AuthActivity is launched; the REQUEST_AUTH result validates it, falling
     * back to cartManager when it is null.
     */
    private var unauthorizedCart: CartManager? = null
    private var bonusExpectedView: TextView? = null
    private var bonusExpectedName: TextView? = null
    private lateinit var orderButton: ViewGroup
    private lateinit var orderButtonTitle: TextView
    private lateinit var orderButtonSubtitle: TextView
    /**
     * Gate checked by the order button's click listener. The view stays clickable when this is
     * false, so enableOrderButton must be used rather than only restyling the button.
     */
    private var orderButtonEnabled: Boolean = false
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var promoCodeView: EditText
    private lateinit var promoCodeContainer: ChipGroup
    private lateinit var acceptCodeButton: Button
    private lateinit var promoBox: View
    private var discountPriceView: TextView? = null
    private var discountName: TextView? = null
    /**
     * Set by checkWorkingHours. While false, updatePrices leaves the order button in the closed
     * state instead of recomputing it from prices.
     */
    private var isWorking: Boolean = false
    /**
     * Lets onResume skip its reload on the first resume after onCreate, so OnResume and loadCart
     * only run when returning to the screen.
     */
    private var firstResume: Boolean = true
    /**
     * Overwritten in onCreate from the intent, with EXTRA_NO_ORDER (-1) as the default.
     */
    private var repeatOrderId: Long = 0
    /**
     * Null until accept delivers one. checkWorkingHours and updateOrderButton dereference it with
     * !!, so they must only run after updateRegion.
     */
    private var region: Region? = null

    /**
     * True when the last cart validation response carried default values; passed to checkout
     * analytics.
     */
    var isRecurrentOrder: Boolean = false

    /**
     * Any id above -1 counts, so 0 also counts as a repeat order.
     */
    private val isRepeatOrder: Boolean
        get() = repeatOrderId > -1

    /**
     * Ensures repeatOrder is sent to the presenter once, even though updateCartManager runs on
     * every new cart manager.
     */
    var orderRepeated: Boolean = false
    lateinit var bindings: CardBindings
    /**
     * Builds the views and the bindings before reading the repeat order id. Then it wires the
     * order button, cart list and promo-code input, and shows the promo box only when the
     * PROMO_CODES_ENABLED preference is true (default false).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = LayoutInflater.from(this).inflate(R.layout.activity_cart, null, false)
        setContentView(view)
        initViews()
        // The activity is passed both as the view context and as the Consumer that receives
        // GlobalCartModel updates.
        bindings = CardBindings(
            this,
            source,
            CurrentRegionFeature(),
            RecommendFeature(),
            InitCartManagerFeature(),
            ReccomendView(source, view),
            this
        )
        bindings.setup(view)
        repeatOrderId = intent.getLongExtra(PARAM_REPEAT_ORDER_ID, EXTRA_NO_ORDER.toLong())
        ShadowController(this, findViewById<View>(R.id.llayout), findViewById<View>(R.id.root) as ViewGroup, R.layout.bottom_panel_shadow, 48)
        // Analytics logs every click, even when the button is gated off.
        orderButton.setOnClickListener {
            Analytics.logGoToCheckoutButtonClicked()
            if (!orderButtonEnabled) {
                return@setOnClickListener
            }
            if (!AuthenticationService.getInstance().isAuthorized()) {
                // Keep the cart to validate it after the user has signed in
                unauthorizedCart = cartManager
                // The saved reference is the live cart manager, not a copy; only its discount
                // calculator is copied here.
                unauthorizedCart?.copyDiscountCalculator()
                startActivityForResult(Intent(this, AuthActivity::class.java), REQUEST_AUTH)
            } else {
                getPresenter()?.validateCart(cartManager)
            }
        }
        setupCartList()
        // Logs the opening only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            Analytics.logCartOpened()
        }
        acceptCodeButton.setOnClickListener {
            getPresenter()?.promoCodeAccept()
            hideSoftKeyboard(currentFocus)
            // The typed code is also sent as an AddPromoCode event after the presenter is told to
            // accept it.
            source.onNext(UiEvent.AddPromoCode(promoCode))
        }
        // Only the IME Done action is handled; returning false for other actions lets the system
        // process them. This path notifies the presenter but emits no AddPromoCode event.
        promoCodeView.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getPresenter()!!.promoCodeAccept()
                hideSoftKeyboard(currentFocus)
                return@setOnEditorActionListener true
            }
            false
        }
        val isPromoCodeEnabled = Prefs.getBoolean("PROMO_CODES_ENABLED", false)
        promoBox.visibility = if (isPromoCodeEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Looks up all views used later through lateinit fields, so it must run before setupCartList,
     * CardBindings setup or any price update.
     */
    private fun initViews() {
        promoBox = findViewById(R.id.promoBox)
        nestedScrollView = findViewById(R.id.nestedScrollView)
        acceptCodeButton = findViewById(R.id.acceptCodeButton)
        promoCodeView = findViewById(R.id.promoCodeView)
        promoCodeContainer = findViewById(R.id.promoCodeContainer)
        orderButtonSubtitle = findViewById(R.id.order_button_subtitle)
        orderButtonTitle = findViewById(R.id.order_button_title)
        orderButton = findViewById(R.id.order_button)
        cartListView = findViewById(R.id.cart_recycler)
        totalPriceView = findViewById(R.id.total)
        priceView = findViewById(R.id.oldPrice)
        bonusExpectedView = findViewById(R.id.bonusExpected)
        bonusExpectedName = findViewById(R.id.bonusExpectedName)
        discountName = findViewById(R.id.discountName)
        discountPriceView = findViewById(R.id.discountPrice)
        // The toolbar id comes from the com.dorletro.shaurmovsky R class, not this package's R.
        val toolbar = findViewById<Toolbar>(com.dorletro.shaurmovsky.R.id.toolbar)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp)
        // Closing from the toolbar finishes without the RESULT_OK that onBackPressed sets when the
        // price changed.
        toolbar.setNavigationOnClickListener {
            Analytics.logCartClosedByCloseButton()
            finish()
        }
    }

    /**
     * Empty string when the field has no text, never null.
     */
    val promoCode: String
        get() = promoCodeView.text?.toString() ?: ""

    /**
     * Rebuilds all chips from the list each time; an empty list removes every chip.
     */
    fun onPromoCodeUpdate(promoCodes: List<PromoCodeModel>) {
        promoCodeContainer.removeAllViews()
        for (code in promoCodes) {
            promoCodeContainer.addView(createCodeChip(code))
        }
    }

    /**
     * The chip's tag carries its PromoCodeModel, so the close-icon listener can pass the same
     * model to deletePromoCode without capturing a loop variable.
     */
    private fun createCodeChip(code: PromoCodeModel): Chip {
        val chip = Chip(this)
        chip.text = code.name
        chip.isCloseIconVisible = true
        chip.setCloseIconTintResource(R.color.PromocodIconColorClose)
        chip.setTextAppearanceResource(R.style.PRA)
        chip.setChipBackgroundColorResource(R.color.TagButtonNormal)
        chip.tag = code
        chip.setOnCloseIconClickListener { v -> getPresenter()!!.deletePromoCode(v.tag as PromoCodeModel) }
        return chip
    }

    /**
     * Clears the input and puts focus back on it for the next code.
     */
    fun clearPromoCodeField() {
        promoCodeView.text.clear()
        promoCodeView.requestFocus()
    }

    /**
     * Cancelable dialog with the description and a single OK button that only dismisses it.
     */
    fun promoCodeError(description: String?) {
        val builder: AlertDialog.Builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        builder.setMessage(description).setCancelable(true).setNegativeButton("OK") { _, _ -> }
        val alert = builder.create()
        alert.show()
    }

    /**
     * On later resumes, tells the bindings and reloads the cart through the presenter. The
     * working-hours updater restarts only if a region has already arrived.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            source.onNext(UiEvent.OnResume)
            getPresenter()!!.loadCart()
        }
        if (region != null) {
            workingHoursUpdater.start()
        }
    }

    /**
     * Stops the periodic working-hours check. removeCallbacks drops every pending post of the
     * updater.
     */
    override fun onPause() {
        super.onPause()
        workingHoursUpdater.stop()
    }

    /**
     * The adapter listener keeps prices and the stored change amount in sync with edits, closes
     * the screen when the cart empties, opens item details, and forwards item updates as UiEvents.
     */
    private fun setupCartList() {
        cartListAdapter = CartListAdapter(object : CartListAdapter.Listener {
            override fun onPriceUpdate(price: Price) {
                getPresenter()!!.priceChanged()
                // intValueExact throws ArithmeticException if the price has a nonzero fractional
                // part or does not fit in an Int.
                Prefs.resetChangeFor(cartManager!!.calculatePrice().price.intValueExact())
                source.onNext(UiEvent.UpdateBacket)
            }

            override fun onLastItemRemoved(removedWithSwipe: Boolean) {
                Prefs.resetChangeFor(cartManager!!.calculatePrice().price.intValueExact())
                // The change reset reads cartManager before finish, so the stored amount reflects
                // the emptied cart.
                finish()
                Analytics.logLastCartItemRemoved(removedWithSwipe)
            }

            override fun onItemClicked(item: CartItem?) {
                // Null items and records with a count of zero or less open nothing.
                if (item != null && item.cartRecord.count > 0) {
                    Analytics.logOpenDishDetails(WhereIs.CART, item.menuItem)
                    startActivity(CartItemDetailActivity.createIntent(this@CartActivity, item.cartRecord.id.toLong()))
                }
            }

            override fun onItemUpdate(menuServerId: Long) {
                source.onNext(UiEvent.ItemUpdateFromCard(menuServerId))
            }
        })
        cartListView.adapter = cartListAdapter
        cartListView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Decides whether ordering is possible right now in the region's time zone. Ordering counts as
     * possible if delivery or pickup offers any order-ahead time slot, or if any shipping method's
     * hours for today include the current time. When closed, the button is disabled and shows the
     * closed title of the last method checked (empty if there are none). When open and a cart
     * exists, it asks the presenter to recompute prices, which redraws the button.
     */
    private fun checkWorkingHours() {
        val correctCurrentTime = Utils.getCorrectCurrentTime(region!!.utcOffset)
        val dayOfWeek = correctCurrentTime.dayOfWeek
        Timber.d("Current calculated time: %s; day of week: %d", correctCurrentTime.toString(), dayOfWeek)
        isWorking = hasOrderOnTime(ShippingType.DELIVERY) || hasOrderOnTime(ShippingType.PICKUP)
        var closedTitle = ""
        for (shippingMethod in region!!.shippingMethods) {
            // The working hours map is indexed by the computed day of week and must contain an
            // entry for it, because of the !! below.
            val workingHours = shippingMethod.workingHours[dayOfWeek]
            if (workingHours!!.isWorking(correctCurrentTime)) {
                isWorking = true
                break
            } else {
                // Overwritten on each closed method, so the title shown comes from the last closed
                // method in the list.
                closedTitle = workingHours.closedTitle
            }
        }
        if (!isWorking) {
            enableOrderButton(false)
            hideView(orderButtonTitle)
            showView(orderButtonSubtitle)
            orderButtonSubtitle.text = closedTitle
        } else if (cartManager != null) {
            showView(orderButtonTitle)
            getPresenter()!!.priceChanged()
        }
    }

    /**
     * Returns true only when the region has this shipping method, its order-on-time setting exists
     * and is enabled, and the DeliveryTime built from that setting and the method's working hours
     * has at least one available time. Every other case returns false.
     */
    private fun hasOrderOnTime(shippingType: ShippingType): Boolean {
        val shippingMethod = if (region == null) null else region!!.getShippingMethod(shippingType)
        if (shippingMethod == null) return false
        val orderOnTime = region!!.getShippingMethod(shippingType).orderOnTime
        if (orderOnTime != null && orderOnTime.isEnabled) {
            return DeliveryTime.Builder()
                .countDays(orderOnTime.countDays)
                .disabledStart(orderOnTime.rangeDisabledStart)
                .disabledEnd(orderOnTime.rangeDisabledEnd)
                .interval(orderOnTime.intervalMinutes)
                .workingHours(shippingMethod.workingHours)
                .startOffset(orderOnTime.offsetFromStart)
                .utcOffset(region!!.utcOffset)
                .build()
                .hasAnyTime()
        }
        return false
    }

    /**
     * Does nothing until a cart manager is set. Otherwise it calculates the price with the given
     * params and redraws all price views.
     */
    fun updatePrice(params: CartManager.Params?) {
        if (cartManager != null) {
            val price = cartManager!!.calculatePrice(params)
            updatePrices(price)
        }
    }

    /**
     * The old price and its title appear only when price and discountedPrice differ. The discount
     * rows appear only when the formatted discount text is non-empty. The total always shows
     * discountedPrice. The order button is recomputed only while isWorking is true.
     */
    private fun updatePrices(price: Price) {
        val hasDiscount = !NumberUtils.equals(price.price, price.discountedPrice)
        val discountVisibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<View>(R.id.priceTitle).visibility = discountVisibility
        priceView.visibility = discountVisibility
        val discountDescription = Utils.getDiscountDescriptions(price.discountsList)
        val discount = Utils.getDiscountPrices(price.discountsList)
        val visibility = if (discount.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.discountName).visibility = visibility
        findViewById<View>(R.id.discountPrice).visibility = visibility
        // Texts are set even when the rows are hidden, so they are current if visibility changes
        // later.
        discountName!!.text = discountDescription
        discountPriceView!!.text = discount
        priceView.text = getString(R.string.price_format, NumberUtils.formatPrice(price.price))
        totalPriceView.text = getString(R.string.price_format, NumberUtils.formatPrice(price.discountedPrice))
        updateBonus(price)
        if (isWorking) {
            updateOrderButton(price.discountedPrice)
        }
    }

    /**
     * Bonus rows are shown only when bonuses are enabled in Prefs and pointsExpected is above
     * zero. The price must be non-null because of the !!.
     */
    private fun updateBonus(price: Price?) {
        val bonusDescription = Utils.getBonusAmount(price!!.pointsExpected.toFloat())
        val enableBonus = Prefs.isBonusEnabled() && price.pointsExpected.toFloat() > 0
        if (enableBonus) {
            bonusExpectedView!!.text = bonusDescription
            bonusExpectedView!!.visibility = View.VISIBLE
            bonusExpectedName!!.visibility = View.VISIBLE
        } else {
            bonusExpectedView!!.visibility = View.GONE
            bonusExpectedName!!.visibility = View.GONE
        }
    }

    /**
     * Recomputes prices once the discount calculator is ready; skipped if no presenter is
     * attached.
     */
    override fun onCalculatorLoaded() {
        if (getPresenter() != null) {
            getPresenter()!!.priceChanged()
        }
    }

    /**
     * When both delivery and pickup exist, the three checks run in order and later ones overwrite
     * earlier ones. Suppose pickup minimum is 300 and the delivery threshold from
     * getMinDeliveryPrice is 500. At 400 with pickup open, the pickup check shows register_pickup
     * with a 500 subtitle, enabled. At 600, the delivery check replaces that with register_order
     * and a hidden subtitle. At 200, only the last check applies: the button is disabled and shows
     * 300.
     */
    private fun updateOrderButton(discountedPrice: BigDecimal) {
        val deliveryMethod = region!!.getShippingMethod(ShippingType.DELIVERY)
        val pickupMethod = region!!.getShippingMethod(ShippingType.PICKUP)
        var minPriceWithDelivery = Utils.getMinDeliveryPrice(region)
        // Starts enabled. If the region has neither shipping method, the early return below leaves
        // it enabled with the title unchanged.
        enableOrderButton(true)
        if (deliveryMethod != null && pickupMethod != null) {
            if (NumberUtils.lessThanOrEquals(pickupMethod.minOrderPrice, discountedPrice)) {
                val correctCurrentTime = Utils.getCorrectCurrentTime(region!!.utcOffset)
                val workingHours = pickupMethod.workingHours[correctCurrentTime.dayOfWeek]

                // Самовывоз доступен
                if (workingHours != null && workingHours.isWorking(correctCurrentTime)) {
                    orderButtonTitle.setText(R.string.register_pickup)
                    orderButtonSubtitle.text = getString(R.string.min_price_delivery_description, NumberUtils.formatPrice(minPriceWithDelivery))
                    showView(orderButtonSubtitle)
                    enableOrderButton(true)
                } else {
                    // The closed-pickup branch leaves the subtitle's visibility as it was.
                    orderButtonTitle.text = getString(R.string.min_price_delivery_description, NumberUtils.formatPrice(minPriceWithDelivery))
                    enableOrderButton(false)
                }
            }
            if (NumberUtils.lessThanOrEquals(minPriceWithDelivery, discountedPrice)) {
                orderButtonTitle.setText(R.string.register_order)
                // The subtitle with the pickup minimum is shown only when delivery is reachable
                // but pickup is not yet.
                if (NumberUtils.greaterThan(pickupMethod.minOrderPrice, discountedPrice)) {
                    orderButtonSubtitle.text = getString(R.string.min_price_pickup_description, NumberUtils.formatPrice(pickupMethod.minOrderPrice))
                    showView(orderButtonSubtitle)
                } else {
                    hideView(orderButtonSubtitle)
                }
                enableOrderButton(true)
            }
            if (NumberUtils.greaterThan(pickupMethod.minOrderPrice, discountedPrice)
                && NumberUtils.greaterThan(minPriceWithDelivery, discountedPrice)
            ) {
                enableOrderButton(false)
                // This fallback compares against deliveryMethod.minOrderPrice directly, not the
                // getMinDeliveryPrice value used in the checks above.
                minPriceWithDelivery = if (NumberUtils.lessThan(pickupMethod.minOrderPrice, deliveryMethod.minOrderPrice))
                    pickupMethod.minOrderPrice
                else
                    deliveryMethod.minOrderPrice
                orderButtonTitle.text = getString(R.string.min_price_description, NumberUtils.formatPrice(minPriceWithDelivery))
                hideView(orderButtonSubtitle)
            }
        } else {
            if (pickupMethod == null && deliveryMethod == null) {
                return
            }
            hideView(orderButtonSubtitle)
            // With only pickup available, its minimum replaces the delivery threshold. With only
            // delivery, getMinDeliveryPrice stays the threshold.
            if (deliveryMethod == null && pickupMethod != null) {
                minPriceWithDelivery = pickupMethod.minOrderPrice
            }
            if (NumberUtils.greaterThan(minPriceWithDelivery, discountedPrice)) {
                enableOrderButton(false)
                orderButtonTitle.text = getString(R.string.min_price_description, NumberUtils.formatPrice(minPriceWithDelivery))
                hideView(orderButtonSubtitle)
            } else {
                orderButtonTitle.setText(R.string.register_order)
            }
        }
    }

    /**
     * Keeps the click gate flag, background and both text colors consistent. Disabled uses a flat
     * background color and the description color for both texts.
     */
    private fun enableOrderButton(enable: Boolean) {
        orderButtonEnabled = enable
        if (enable) {
            orderButton.background = resources.getDrawable(R.drawable.primary_button_bg)
        } else {
            orderButton.setBackgroundColor(resources.getColor(R.color.DefaultPrimaryButtonDisabledBackgroundColor))
        }
        val titleColor = if (enable) R.color.DefaultPrimaryButtonTextColor else R.color.DefaultDescriptionTextColor
        val descriptionColor = if (enable) R.color.DefaultPrimaryButtonDescriptionTextColor else R.color.DefaultDescriptionTextColor
        orderButtonTitle.setTextColor(resources.getColor(titleColor))
        orderButtonSubtitle.setTextColor(resources.getColor(descriptionColor))
    }

    /**
     * Redraws the list and prices after local validation. A repeat order that lost unavailable
     * items gets a dismissible top snackbar.
     */
    fun onCartValidationLocalResult() {
        cartListAdapter.setCart(cartManager)
        getPresenter()!!.priceChanged()
        if (isRepeatOrder && cartManager!!.hasDeletedItems()) {
            TopSnackbar(this, findViewById<View>(com.dorletro.shaurmovsky.R.id.toolbar))
                .setMessage(R.string.items_became_unavailable)
                .setActionButton(R.drawable.ic_cancel) { snackbar: TopSnackbar -> snackbar.hide() }
                .show()
        }
    }

    /**
     * The parameter is the cart given to the adapter. The button's enabled state and color use the
     * activity's own cartManager, and this background color stays until the next
     * enableOrderButton. With no warnings and no API error it goes straight to checkout and skips
     * priceChanged. Otherwise it shows the first warning only, reports any API error, and then
     * recomputes prices. Both can happen for one response.
     */
    fun onCartValidationResult(cartManager: CartManager?, response: CartValidationResponse) {
        isRecurrentOrder = response.defaultValues != null
        orderButton.isEnabled = this.cartManager!!.totalCount > 0
        orderButton.setBackgroundColor(
            resources.getColor(
                if (this.cartManager!!.totalCount > 0) R.color.colorAccent else R.color.DefaultPrimaryButtonDisabledBackgroundColor
            )
        )
        cartListAdapter.setCart(cartManager)
        if (response.warnings.isEmpty() && response.apiException == null) {
            startCheckoutActivity()
            return
        } else {
            if (response.warnings.isNotEmpty()) {
                val warning = response.warnings[0]

                startActivityForResult(
                    ErrorActivity.Builder(this)
                        .setTitle(warning.title)
                        .setDescription(warning.description)
                        .setButton1Text(getString(R.string.back_to_cart))
                        .setMainButtonText(getString(R.string.continue_checkout))
                        .create(),
                    REQUEST_SHOW_WARNING
                )
            }
            if (response.apiException != null) {
                onCartValidationError(response.apiException)
            }
        }
        getPresenter()!!.priceChanged()
    }

    /**
     * Only ApiException is handled; null and other throwables are ignored. The calculator is
     * reloaded first. A missing connection gets a retry screen under REQUEST_NETWORK_ERROR.
     * Unavailable items or too low a total get a top snackbar. Any other error gets a full-screen
     * error with request code 0 and a continue-checkout button.
     */
    fun onCartValidationError(e: Throwable?) {
        if (e is ApiException) {
            val apiException = e
            getPresenter()!!.reloadCalculator()
            when (apiException.error) {
                ApiError.NO_INTERNET_CONNECTION -> showFullScreenError(apiException, REQUEST_NETWORK_ERROR, getString(R.string.retry), false)
                ApiError.UNAVAILABLE_MENU_ITEMS, ApiError.INSUFFICIENT_TOTAL_PRICE -> showTopSnackBarError(apiException)
                else -> showFullScreenError(apiException, 0, getString(R.string.continue_checkout), true)
            }
        }
    }

    /**
     * Logs checkout analytics, including whether the discounted total meets the delivery minimum,
     * then opens checkout under REQUEST_CHECKOUT.
     */
    private fun startCheckoutActivity() {
        val deliveryInfo = Prefs.getOrderDetails().dataInfo
        val enoughForDelivery = isEnoughForDelivery
        Analytics.logCheckoutOpened(isRecurrentOrder, deliveryInfo, enoughForDelivery, cartManager)
        startActivityForResult(Intent(this, CheckoutActivity::class.java), REQUEST_CHECKOUT)
    }

    /**
     * True when the current discounted total is at least the region's delivery minimum from
     * getMinDeliveryPrice. It requires a non-null cart manager.
     */
    private val isEnoughForDelivery: Boolean
        get() {
            val discountedPrice = cartManager!!.calculatePrice().discountedPrice
            val minDelivery = Utils.getMinDeliveryPrice(region)
            return NumberUtils.greaterThanOrEquals(discountedPrice, minDelivery)
        }

    override fun onBackPressed() {
        // RESULT_OK tells the caller the price moved from the baseline set in updateCartManager.
        if (getPresenter()!!.isPriceChanged(cartManager)) {
            setResult(Activity.RESULT_OK)
        }
        // If the price did not change, no result is set here, so the caller gets the default
        // result.
        super.onBackPressed()
    }

    /**
     * The main button of any error screen revalidates the current cart, whatever the action code.
     * Other buttons go to the base class.
     */
    override fun retryActionAfterError(actionCode: Int, button: Int): Boolean {
        if (button == ErrorActivity.MAIN_BUTTON) {
            getPresenter()!!.validateCart(cartManager)
            return true
        }
        return super.retryActionAfterError(actionCode, button)
    }

    /**
     * Routes returns from checkout, the warning screen and sign-in. Every branch ends by emitting
     * ActivityResult to the bindings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CHECKOUT -> {
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == CheckoutActivity.RESULT_VALIDATION_ERROR) {
                        val errorText = data?.extras?.getString(CheckoutActivity.EXTRA_VALIDATION_EXCEPTION)
                        // Checkout sends the validation error back as a serialized string extra,
                        // which is turned back into an ApiException and handled like a direct
                        // validation error.
                        onCartValidationError(Utils.deserializeObject(errorText, ApiException::class.java))
                    }
                } else {
                    // A successful checkout closes the cart screen too.
                    finish()
                }
                super.onActivityResult(requestCode, resultCode, data)
                cartListAdapter.notifyDataSetChanged()
            }
            // A result without the selected-button extra, such as leaving the screen with back,
            // does nothing. The main button continues to checkout despite the warning; the other
            // button reloads the cart.
            REQUEST_SHOW_WARNING -> if (data != null && data.hasExtra(ErrorActivity.EXTRA_SELECTED_BUTTON)) {
                if (data.getIntExtra(ErrorActivity.EXTRA_SELECTED_BUTTON, 0) == ErrorActivity.MAIN_BUTTON) {
                    startCheckoutActivity()
                } else {
                    getPresenter()!!.loadCart()
                }
            }
            // A failed or cancelled sign-in leaves the cart as is and does not validate.
            REQUEST_AUTH -> if (resultCode == Activity.RESULT_OK) {
                getPresenter()!!.validateCart(unauthorizedCart ?: cartManager)
            }
            else -> {
                // All other request codes, including the error-screen codes, go to the base class
                // before the list is refreshed.
                super.onActivityResult(requestCode, resultCode, data)
                cartListAdapter.notifyDataSetChanged()
            }
        }
        source.onNext(UiEvent.ActivityResult)
    }

    /**
     * Null models are ignored. Fields are applied in a fixed order: the cart manager first, so the
     * later steps see the new cart, then an inserted item, the region, and an item update. An
     * itemUpdateId of -1 or less means no item to update.
     */
    override fun accept(globalModel: GlobalCartModel?) {
        if (globalModel == null) return
        if (globalModel.cartManager != null) {
            updateCartManager(globalModel.cartManager)
        }
        if (globalModel.itemInserted) {
            cartListAdapter.itemAddedUpdate(true)
            // Scrolls to the bottom 300 ms later, after the list has been told about the
            // insertion.
            nestedScrollView.postDelayed({ nestedScrollView.fullScroll(View.FOCUS_DOWN) }, 300)
            getPresenter()?.priceChanged()
        }
        if (globalModel.region != null) {
            updateRegion(globalModel.region)
        }
        if (globalModel.itemUpdateId > -1) {
            cartListAdapter.updateItem(globalModel.itemUpdateId)
            getPresenter()?.priceChanged()
        }
    }

    /**
     * Starting the updater runs checkWorkingHours right away with the new region, then every
     * interval.
     */
    private fun updateRegion(region: Region) {
        this.region = region
        workingHoursUpdater.start()
    }

    /**
     * The first calculated price becomes the presenter's baseline, which isPriceChanged later
     * compares against on back. A repeat order is replayed once. The region-check dialog is shown
     * on each call while the banner is not disabled and no user address is saved.
     */
    private fun updateCartManager(cartManager: CartManager) {
        this.cartManager = cartManager
        if (getPresenter() != null) {
            getPresenter()!!.setInitialPrice(cartManager.calculatePrice().price)
        }
        cartListAdapter.setCart(cartManager)
        if (getPresenter() != null) {
            getPresenter()!!.priceChanged()
        }
        if (isRepeatOrder && !orderRepeated) {
            orderRepeated = true
            getPresenter()!!.repeatOrder(cartManager, repeatOrderId)
        }
        if (!Prefs.isRegionBannerDisabled() && Prefs.getUserAddress() == null) {
            val regionCheckFragment = RegionCheckFragment()
            regionCheckFragment.show(supportFragmentManager, null)
        }
    }

    // Re-checks working hours periodically while the screen is visible
    private inner class WorkingHoursUpdater : Runnable {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Reposts itself on the main looper, so checks repeat every ORDER_BUTTON_UPDATE_INTERVAL
         * ms until stop removes it.
         */
        override fun run() {
            checkWorkingHours()
            handler.postDelayed(this, ORDER_BUTTON_UPDATE_INTERVAL)
        }

        /**
         * Runs a check immediately instead of waiting one interval.
         */
        fun start() {
            run()
        }

        fun stop() {
            handler.removeCallbacks(this)
        }
    }

    /**
     * Left empty; this screen takes cart and region updates through accept.
     */
    override fun onCartLoaded(cartManager: CartManager) {}
    override fun onCurrentRegionLoaded(region: Region) {}

    companion object {
        /**
         * Default for the repeat order id extra; isRepeatOrder is false only for values of -1 or
         * below.
         */
        const val EXTRA_NO_ORDER = -1
        /**
         * Working-hours recheck period in milliseconds, ten seconds.
         */
        private const val ORDER_BUTTON_UPDATE_INTERVAL = 10000L
        private const val PARAM_REPEAT_ORDER_ID = "PARAM_REPEAT_ORDER_ID"
        private const val REQUEST_SHOW_WARNING = 2
        private const val REQUEST_CHECKOUT = 3
        private const val REQUEST_NETWORK_ERROR = 4
        private const val REQUEST_AUTH = 83

        /**
         * Opens the cart in repeat-order mode. updateCartManager then calls repeatOrder with this
         * id once the cart manager arrives.
         */
        fun createRepeatOrderIntent(context: Context?, repeatOrderId: Long): Intent {
            val intent = Intent(context, CartActivity::class.java)
            intent.putExtra(PARAM_REPEAT_ORDER_ID, repeatOrderId)
            return intent
        }
    }
}
