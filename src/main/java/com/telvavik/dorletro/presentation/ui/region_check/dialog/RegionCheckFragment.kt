/*
 * Bottom-sheet dialog that lets the user check whether an address falls in a delivery zone, then
 * routes them to follow-up screens. It consumes RegionModel states from its bindings and publishes
 * UIEvents through source, which feeds both the bindings and any outside subscriber. There are two
 * check paths. With map address support, the picked address goes out as a UIEvent and the outcome
 * returns through accept. Otherwise the street goes to the presenter, which reports back through
 * onGeozoneCheckSuccess, onAddressSaved or onError. Follow-up screens are started for result under
 * the companion's request codes and handled in onActivityResult.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telvavik.dorletro.R
import com.telvavik.dorletro.data.api.ApiException
import com.telvavik.dorletro.data.api.models.GeozoneResponse
import com.telvavik.dorletro.data.database.Address
import com.telvavik.dorletro.data.database.Region
import com.telvavik.dorletro.data.database.Street
import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.presentation.mvp.PresenterClass
import com.telvavik.dorletro.presentation.ui.ErrorActivity
import com.telvavik.dorletro.presentation.ui.checkout.shipping.StreetSearchActivity
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.MapActivity
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.toOldAddress
import com.telvavik.dorletro.presentation.ui.common.ZoneFeature
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpBottomSheetFragment
import com.telvavik.dorletro.presentation.ui.region_check.RegionChangeActivity
import com.telvavik.dorletro.presentation.ui.region_check.RegionSuccessActivity
import com.telvavik.dorletro.presentation.ui.webview.WebViewActivity
import com.telvavik.dorletro.utils.Prefs
import com.telvavik.dorletro.utils.Utils
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

@PresenterClass(RegionCheckPresenter::class)
class RegionCheckFragment(
        private val source: PublishSubject<UIEvent> = PublishSubject.create()
) : BaseMvpBottomSheetFragment<RegionCheckPresenter>(), Consumer<RegionModel>, ObservableSource<UIEvent> {

    /**
     * Assigned in bindFeatures, which runs from onViewCreated. Reading it earlier throws.
     */
    private lateinit var binding : RegionCheckBindings

    /**
     * Set only in onActivityResult after a location pick. onError reads it, so it must hold a
     * value before any ApiException reaches onError.
     */
    private lateinit var street: Street
    /**
     * Filled by onCurrentRegionLoaded and null until then. It is handed unchanged to the dial
     * action.
     */
    private var deliveryServicePhone: String? = null
    /**
     * True for a freely typed street or any map pick. It is forwarded to the presenter and to
     * RegionChangeActivity.
     */
    var customStreet: Boolean = false
    private fun bindFeatures(view: View) {
        // This fragment is passed twice: once as the owner of the bindings and once as the
        // RegionModel consumer. source is the UIEvent stream.
        binding = RegionCheckBindings(
            this,
            CurrentRegionFeature(),
            this,
            ZoneFeature(),
            source
        )

        binding.setup(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.region_choose_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recorded as soon as the view exists, whether or not the user presses anything.
        Prefs.put("REGION_BANNER_SHOWN_SESSION", true)
        // Both buttons set REGION_BANNER_DISABLED, so either choice turns the banner off. Only
        // dismiss also closes the dialog.
        view.findViewById<View>(R.id.dismiss)
                .setOnClickListener {
                    Prefs.put("REGION_BANNER_DISABLED", true)
                    dismiss()
                }
        view.findViewById<View>(R.id.check)
                .setOnClickListener {

                    // The same resource flag selects the result branch in onActivityResult, so the
                    // launched flow and its handling always match.
                    if (resources.getBoolean(R.bool.support_map_address)) {
                        MapActivity.startActivity(this, REQUEST_SEARCH_LOCATION)
                    } else {
                        val intent = Intent(context, StreetSearchActivity::class.java)
                        startActivityForResult(intent, REQUEST_SEARCH_LOCATION)
                    }

                    Prefs.put("REGION_BANNER_DISABLED", true)
                }
        // Bindings are created after the listeners, on every onViewCreated.
        bindFeatures(view)
    }



    /**
     * Supplies the number dialled from the unknown-geozone screen's main button.
     */
    fun onCurrentRegionLoaded(currentRegion: Region) {
        deliveryServicePhone = currentRegion.phone
    }

    private fun sendEvent(event : UIEvent) = source.onNext(event)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_SEARCH_LOCATION && resultCode == Activity.RESULT_OK) {

            if (resources.getBoolean(R.bool.support_map_address)) {
              // Map path: the address goes into the bindings as a UiLocation event rather than
              // through the presenter. The "arg:address" extra is asserted non-null. street holds
              // its text as a custom street, which another region's check looks up.
              data?.also {
                  Prefs.put("REGION_BANNER_CHECKED", true)
                  val addressDto = it.getParcelableExtra<AddressDto>("arg:address")!!
                  sendEvent(UIEvent.UiLocation(addressDto = addressDto))
                  this.street = Street(addressDto.toOldAddress().address)
                  customStreet = true
              }
            } else if (data != null) {
                // List path: the pick arrives as separate extras. ADDRESS replaces the street name
                // only when the street is custom.
                val streetName = data.getStringExtra("EXTRA_STREET")
                street = Street(streetName)
                street.building = data.getStringExtra("EXTRA_BUILDING")
                street.cityName = data.getStringExtra("EXTRA_CITY")
                customStreet = data.getBooleanExtra("EXTRA_CUSTOM_STREET", false)

                if (customStreet) {
                    street.name = data.getStringExtra("ADDRESS")
                }

                // Stays blocked until onAddressSaved or onError, both of which call unblockUi.
                blockUi(getString(R.string.loading))
                presenter.checkGeozone(street, customStreet)
            }
        }

        // The error and success screens close this dialog on return, whatever their result code.
        if (requestCode == REQEUST_ERROR) {
            dismiss()
        }

        if (requestCode == REQUEST_REGION_SUCCESS) {
            dismiss()
        }

        // The dialog is dismissed first. With RESULT_OK the chosen button's action then runs; any
        // other result only dismisses.
        if (requestCode == REQUST_UNKNOWN_GEOZONE) {
            dismiss()
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val extras = data!!.extras!!
                    // 0 is the main button (call), 1 is the first extra button (delivery rules)
                    when (extras.getInt(ErrorActivity.EXTRA_SELECTED_BUTTON)) {
                        ErrorActivity.BUTTON1     -> startActivity(WebViewActivity.createIntent(context, getString(R.string.delivery_terms), getString(R.string.delivery_conditions_url), true))
                        // Uses the phone from onCurrentRegionLoaded, which is null if that has not
                        // run.
                        ErrorActivity.MAIN_BUTTON -> Utils.startDialActivity(context, deliveryServicePhone)
                    }
                }
            }
        }

        if (requestCode == REQUEST_CHANGE_GEO_ZONE) {
            if (resultCode == Activity.RESULT_OK) {
                dismiss()
                val regionName = data!!.getStringExtra("EXTRA_REGION_NAME")
                val address = data.getParcelableExtra<Address>("EXTRA_ADDRESS")
                // The address extra is asserted non-null. Its text, minimum price and delivery
                // time go to the success screen.
                onGeozoneChanged(address!!)
            }

            // Cancelling shows a notice started under REQEUST_ERROR.
            if (resultCode == Activity.RESULT_CANCELED) {
                dismiss()
                onGeozoneChangeCanceled()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // window is asserted non-null. The area behind the sheet is painted
        // AlertModalOverlayBackgroundColor.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.AlertModalOverlayBackgroundColor)))
        return dialog
    }

    /**
     * ApiException is handled in detail. Other throwables show a generic error.
     */
    override fun onError(e: Throwable) {
        unblockUi()
        if (e is ApiException) {
            // If the first error names another region, the user is offered a switch to it. Any
            // other ApiException shows its first title and description, or the generic title with
            // no description when errors is empty.
            if (e.errors.isNotEmpty() && e.errors[0].meta != null && e.errors[0].meta.other_region != null) {

                // Change region?
                val otherRegionId = e.errors[0].meta.other_region.id
                val otherRegionName = e.errors[0].meta.other_region.name
                // street.name fills two of the arguments. The answer returns under
                // REQUEST_CHANGE_GEO_ZONE.
                startActivityForResult(
                        RegionChangeActivity.createIntent(
                                context,
                                otherRegionId.toLong(),
                                otherRegionName,
                                street.name,
                                street.building,
                                street.cityName,
                                street.name,
                                customStreet),
                                REQUEST_CHANGE_GEO_ZONE)
            } else {
                val title = if (e.errors.isNotEmpty()) e.errors[0].title else getString(R.string.error_unknown2)
                val description = if (e.errors.isNotEmpty()) e.errors[0].description else null
                showErrorDialog(title, description)
            }
        } else {
            showErrorDialog(getString(R.string.error_unknown2), null)
        }
    }

    /**
     * The result returns under REQEUST_ERROR, which dismisses this dialog.
     */
    fun showErrorDialog(title: String?, description: String?) {
        startActivityForResult(
            ErrorActivity.Builder(activity).setTitle(title)
                    .setDescription(description)
                    .setMainButtonText(context!!.getString(R.string.continue_menu_selection))
                    .create(),
            REQEUST_ERROR)
    }

    fun onGeozoneCheckSuccess(street: Street, geozone: GeozoneResponse) {
        // Street "Main" with building "5" shows as "Main, 5". With an empty name the city name is
        // used instead, and with no building the text is left as the name or city alone.
        val displayableText = if (street.name.isEmpty()) street.cityName else street.name
        var displayableText2 = displayableText
        if (!TextUtils.isEmpty(street.building)) {
            displayableText2 = String.format("%s, %s", displayableText2, street.building)
        }
        val address = Address()
        address.geozoneId = geozone.geozone.id
        address.deliveryTime = geozone.geozone.deliveryTime
        address.address = displayableText2
        address.street = street.name
        address.building = street.building
        address.minDeliveryPrice = geozone.geozone.minDeliveryPrice
        address.deliveryTime = geozone.geozone.deliveryTime

        // The presenter receives both the built address and the raw response.
        presenter.saveAddress(address, geozone)
    }

    fun onAddressSaved(address: Address, geozone: GeozoneResponse) {
        unblockUi()
        // A response with no geozone id is treated as an unknown geozone. The user gets a screen
        // with call and delivery-rules buttons, handled under REQUST_UNKNOWN_GEOZONE.
        if (geozone.geozone.id == null) {
            startActivityForResult(ErrorActivity.Builder(context).setTitle(getString(R.string.unknown_geozone_title))
                    .setDescription(getString(R.string.unknown_geozone_description))
                    .setButton1Text(getString(R.string.see_delivery_rules))
                    .setMainButtonText(getString(R.string.call_delivery_service))
                    .setImageResource(R.drawable.il_map)
                    .setShowCloseButton(true)
                    .create(),
                    REQUST_UNKNOWN_GEOZONE)
        } else {

           // The success screen returns under REQUEST_REGION_SUCCESS, which dismisses the dialog.
           startActivityForResult(

                   RegionSuccessActivity.createIntent(context, address.address, geozone.geozone.minDeliveryPrice, geozone.geozone.deliveryTime),
                   REQUEST_REGION_SUCCESS)
        }
    }

    /**
     * Started without a request code, so nothing comes back to onActivityResult.
     */
    private fun onGeozoneChanged(address: Address) {
        startActivity(RegionSuccessActivity.createIntent(
                context, address.address, address.minDeliveryPrice, address.deliveryTime))
    }

    private fun onGeozoneChangeCanceled() {
        startActivityForResult(
                ErrorActivity.Builder(activity)
                        .setTitle(context!!.getString(R.string.region_change_cancel_title))
                        .setDescription(context!!.getString(R.string.region_change_cancel_description))
                        .setMainButtonText(context!!.getString(R.string.continue_menu_selection))
                        .create(),
                REQEUST_ERROR)
    }

    /**
     * Called with each model from BufferAddr. The steps are independent and run in order, so one
     * model can save the address, set loading, close the dialog and report an error.
     */
    override fun accept(t: RegionModel?) {
        val model = t ?: return

        // The address is saved only when the delivery price is to be shown and an address is
        // present. Before saving, it is stamped with the current time and the model's price and
        // delivery time.
        if (model.showDeliveryPrice && model.address != null) {
            val address = model.address!!.toOldAddress()
                    .also {
                        it.timestamp = System.currentTimeMillis()
                        it.minDeliveryPrice = model.minDeliveryPrice
                        it.deliveryTime = model.deliveryTime
                    }
            Prefs.setUserAddress(address)
            onGeozoneChanged(address)
        }

        // Every model sets the block state, so a model with loading false unblocks the UI.
        if (model.loading) blockUi(getString(R.string.loading))
        else unblockUi()

        if (model.shouldClose){
            dismiss()
        }

        // Errors take the same route as presenter errors. An ApiException naming another region
        // therefore reads street.
        if (model.throwable != null){
            onError(model.throwable!!)
        }
    }

    /**
     * Request codes for the screens this dialog starts; onActivityResult branches on them.
     */
    companion object {
        private const val REQUEST_SEARCH_LOCATION = 101
        private const val REQEUST_ERROR = 102
        private const val REQUEST_REGION_SUCCESS = 103
        private const val REQUST_UNKNOWN_GEOZONE = 104
        private const val REQUEST_CHANGE_GEO_ZONE = 105
    }

    /**
     * Outside observers get the same UIEvents as the bindings, including the map path's
     * UiLocation.
     */
    override fun subscribe(observer: Observer<in UIEvent>) = source.subscribe(observer)
}
