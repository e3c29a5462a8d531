/*
 * Shows the result of a successful region check: a caller builds the launch Intent with
 * createIntent, and onCreate reads the same three extras back to fill in the address, minimum
 * delivery price and delivery time, then closes when OK is tapped. Both methods use the same extra
 * keys, so a key renamed in one must be renamed in the other.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity;
import com.telvavik.dorletro.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class RegionSuccessActivity extends BaseActivity
{
    private static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    private static final String EXTRA_MIN_DELIVERY_PRICE = "EXTRA_MIN_DELIVERY_PRICE";
    private static final String EXTRA_DELIVERY_TIME = "EXTRA_DELIVERY_TIME";

    /**
     * The price goes in as a Serializable extra and the time as a long in milliseconds, and
     * onCreate reads back exactly these types.
     */
    public static Intent createIntent(Context context, String address, BigDecimal minDeliveryPrice, long deliveryTime)
    {
        Intent intent = new Intent(context, RegionSuccessActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_MIN_DELIVERY_PRICE, minDeliveryPrice);
        intent.putExtra(EXTRA_DELIVERY_TIME, deliveryTime);
        return intent;
    }

    @BindView(R.id.address)
    TextView addressView;
    @BindView(R.id.price)
    TextView priceView;
    @BindView(R.id.time)
    TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_success);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        String address = getIntent().getStringExtra(EXTRA_ADDRESS);
        // A missing time extra falls back to 0, which shows as 0 minutes.
        long deliveryTime = getIntent().getLongExtra(EXTRA_DELIVERY_TIME, 0);
        BigDecimal deliveryPrice = (BigDecimal) getIntent().getSerializableExtra(EXTRA_MIN_DELIVERY_PRICE);

        addressView.setText(getString(R.string.region_success_address, address));
        priceView.setText(getString(R.string.price_format, NumberUtils.formatPrice(deliveryPrice)));
        // toMinutes truncates, so 5,400,000 ms shows as 90 and 119,999 ms shows as 1; the string
        // concatenation turns the long into text for the format argument.
        timeView.setText(getString(R.string.minute_format, TimeUnit.MILLISECONDS.toMinutes(deliveryTime) + ""));
        findViewById(R.id.okButton).setOnClickListener(v -> finish());
    }
}
