/*
 * Shows a bottom sheet where the user picks a delivery or pickup time for the current region.
 * getInstance stores the mode in the arguments, and onViewCreated reads it and calls
 * loadCurrentRegion, which fetches the region off the main thread and passes it to
 * calculateDeliveryTime. That method takes the region's first shipping method of the matching
 * type, builds a time map from its order-on-time settings and gives the map to the picker. Only
 * then does Done get a handler, which sends the picked pair to the host activity captured in
 * onAttach and dismisses the sheet.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.OrderOnTime;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.deliverytotime.DeliveryTime;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

import ru.dorletro.timepicker.TimePickerView;

import timber.log.Timber;

public class TimeChooseDialog extends BottomSheetDialogFragment {

    /**
     * Argument key shared by getInstance and onViewCreated.
     */
    public static final String IS_DELIVERY = "IS_DELIVERY";

    private DateChangeListener listener;
    private TimePickerView timePickerView;
    private Button timeDone;
    private boolean isDelivery = false;

    /**
     * The flag goes into the arguments bundle because the framework restores arguments when it
     * recreates the fragment.
     */
    public static TimeChooseDialog getInstance(boolean isDelivery) {
        Bundle rs = new Bundle();
        rs.putBoolean(IS_DELIVERY, isDelivery);
        TimeChooseDialog fragment = new TimeChooseDialog();
        fragment.setArguments(rs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_bottom_sheet, container, false);
    }

    @Override
    public void setupDialog(final Dialog dialog, final int style) {
        super.setupDialog(dialog, style);

        // The design_bottom_sheet container is looked up on the shown dialog, and STATE_EXPANDED
        // opens the sheet fully instead of at its peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                dialog.setCancelable(false);
                d.setCanceledOnTouchOutside(true);
            }
        });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timePickerView = view.findViewById(R.id.timepicker);
        timeDone = view.findViewById(R.id.time_done);
        // Expects arguments to be set, as getInstance does; without them getArguments() returns
        // null.
        isDelivery = getArguments().getBoolean(IS_DELIVERY);
        timePickerView.setTextStyle(R.style.CA);

        loadCurrentRegion();
    }

    /**
     * True when, for any shipping method, today's working hours cover the current region-local
     * time; a null region gives false. getDayOfWeek is Joda's 1 (Monday) to 7 (Sunday) and is used
     * directly as the key into each method's working hours.
     */
    private boolean isRestOpen(Region currentRegion) {
        if (currentRegion == null) {
            return false;
        }
        DateTime correctCurrentTime = Utils.getCorrectCurrentTime(currentRegion.getUtcOffset());
        int dayOfWeek = correctCurrentTime.getDayOfWeek();
        Timber.d("Current calculated time: %s; day of week: %d", correctCurrentTime.toString(), dayOfWeek);
        for (StartupShippingMethod shippingMethod : currentRegion.getShippingMethods()) {
            WorkingHour workingHour = shippingMethod.getWorkingHours().get(dayOfWeek);
            if (workingHour.isWorking(correctCurrentTime)) {
                return true;
            }
        }
        return false;
    }

    private void calculateDeliveryTime(Region currentRegion) {
        ShippingType shippingType = isDelivery ? ShippingType.DELIVERY : ShippingType.PICKUP;
        // Takes the first method whose type matches the mode. If the region has none, get()
        // throws, and because this runs inside the subscriber's success callback, RxJava passes
        // the exception to the error callback in loadCurrentRegion.
        StartupShippingMethod startupShippingMethod = Stream.of(currentRegion.getShippingMethods())
                .filter(item -> item.getShippingType() == shippingType)
                .findFirst()
                .get();

        OrderOnTime orderOnTime = startupShippingMethod.getOrderOnTime();
        // When ordering for a time is disabled, the picker gets no map and Done gets no click
        // handler.
        if (orderOnTime.isEnabled()) {
            DeliveryTime.Builder builder = new DeliveryTime.Builder()
                    .countDays(orderOnTime.getCountDays())
                    .disabledStart(orderOnTime.getRangeDisabledStart())
                    .disabledEnd(orderOnTime.getRangeDisabledEnd())
                    .interval(orderOnTime.getIntervalMinutes())
                    .workingHours(startupShippingMethod.getWorkingHours())
                    .startOffset(orderOnTime.getOffsetFromStart())
                    .utcOffset(currentRegion.getUtcOffset());

            // The map is built on the I/O scheduler and applied on the main thread, where the
            // views may be touched.
            builder
                    .build()
                    .getMapForUi()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(map -> {
                        timePickerView.setTimeMap(map);
                        // Attached only after the map arrives, so Done cannot report a selection
                        // before any times exist.
                        timeDone.setOnClickListener(view -> {
                            Pair<DateTime, DateTime> selectedPair = timePickerView.getSelected();
                            if (listener != null) {
                                listener.onChangeDate(selectedPair);
                            }
                            // Dismisses after notifying, and also when no listener is attached.
                            dismiss();
                        });
                    }, ReportSupport::logError);
        }
    }

    public void loadCurrentRegion() {
        StartupService.getInstance()
                .getCurrentRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(region -> calculateDeliveryTime(region),
                        e -> ReportSupport.logError(e));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement DateChangeListener; otherwise the cast fails and is
            // rethrown with a message naming the activity.
            listener = (DateChangeListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DateChangeListener");
        }
    }


    public interface DateChangeListener {
        void onChangeDate(Pair<DateTime, DateTime> date);
    }

}
