/*
 * Lets the user pick a delivery address, either from street search results for a typed query or as
 * free text in an embedded CustomAddressFragment. Text changes feed
 * StreetSearchPresenter.searchStreet, results come back through onStreetsFound into the
 * StreetSearchAdapter, and choosing a street with a building, or confirming a custom address,
 * finishes with RESULT_OK and the address in the EXTRA_* result keys. Callers open it with
 * createIntent, whose city, street and building prefill the first query.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.adapter.StreetSearchAdapter;
import com.telvavik.dorletro.presentation.ui.dialogs.ConfirmationDialogFragment;
import com.telvavik.dorletro.utils.AbstractTextWatcher;
import com.telvavik.dorletro.utils.KeyboardHelper;

import java.util.Collections;
import java.util.List;

@PresenterClass(StreetSearchPresenter.class)
public class StreetSearchActivity extends BaseMvpActivity<StreetSearchPresenter> implements ConfirmationDialogFragment.Listener {
    /**
     * Result extras; EXTRA_CUSTOM_STREET tells the caller whether only EXTRA_ADDRESS is set (true)
     * or the city, street, building and street id are set as well (false).
     */
    public static final String EXTRA_CUSTOM_STREET = "EXTRA_CUSTOM_STREET";
    public static final String EXTRA_ADDRESS = "ADDRESS";
    public static final String EXTRA_CITY = "EXTRA_CITY";
    public static final String EXTRA_STREET = "EXTRA_STREET";
    public static final String EXTRA_BUILDING = "EXTRA_BUILDING";
    public static final String EXTRA_STREET_ID = "EXTRA_STREET_ID";
    /**
     * Input extras written by createIntent and read only in handleIntent.
     */
    private static final String EXTRA_DEFAULT_STREET = "EXTRA_DEFAULT_STREET";
    private static final String EXTRA_DEFAULT_BUILDING = "EXTRA_DEFAULT_BUILDING";
    private static final String EXTRA_DEFAULT_CITY = "EXTRA_DEFAULT_CITY";

    @BindView(R.id.query) EditText queryEdit;
    @BindView(R.id.clear) ImageView clearBtn;
    @BindView(com.dorletro.shaurmovsky.R.id.recycler) RecyclerView recyclerView;
    @BindView(com.dorletro.shaurmovsky.R.id.toolbar) Toolbar toolbar;

    private StreetSearchAdapter streetsAdapter;
    private CustomAddressFragment customAddressFragment;
    private TextWatcher queryWatcher;
    /**
     * True while the query box is empty; onStreetsFound checks it so results arriving after the
     * user cleared the box don't refill the list.
     */
    private boolean isQueryCleared;

    public static Intent createIntent(Context context, String city, String street, String building) {
        Intent intent = new Intent(context, StreetSearchActivity.class);
        intent.putExtra(EXTRA_DEFAULT_CITY, city);
        intent.putExtra(EXTRA_DEFAULT_STREET, street);
        intent.putExtra(EXTRA_DEFAULT_BUILDING, building);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
        getSupportActionBar().setTitle("");

        // The custom address form comes from the layout and stays hidden until the adapter's
        // custom-street row is tapped; its callback finishes with a custom address.
        customAddressFragment = ((CustomAddressFragment) getSupportFragmentManager().findFragmentById(R.id.custom_fragment));
        hideView(R.id.custom_fragment);
        customAddressFragment.setListener((address -> onCustomStreetChecked(address)));

        streetsAdapter = new StreetSearchAdapter();
        streetsAdapter.setListener(new StreetSearchAdapter.Listener() {
            @Override public void onStreetClicked(Street street) {
                // The presenter remembers this street; onStreetChecked and onDialogConfirm read
                // its name back through getSelectedStreetName.
                getPresenter().setSelectedStreet(street);

                if(street.getBuilding() == null){
                    // No building yet: prefill the query so the user can type it
                    StringBuilder sb = new StringBuilder();
                    // For example, city Riverton and street Main give the query "Riverton, Main, "
                    // with the cursor at the end, which the watcher then searches.
                    sb.append(street.getCityName() + ", ");
                    if (!TextUtils.isEmpty(street.getName())) {
                        sb.append(street.getName() + ", ");
                    }
                    queryEdit.setText(sb.toString());
                    queryEdit.setSelection(queryEdit.length());
                } else {
                    onStreetChecked(street);
                }
            }

            // Swaps the query bar for the custom form, seeding it with the current query; its OK
            // button shows only while the keyboard helper view is hidden, and the close icon marks
            // that back returns to the search.
            @Override public void onCustomStreetClicked() {
                showView(R.id.custom_fragment);
                customAddressFragment.setAddress(queryEdit.getText().toString());
                customAddressFragment.showOkButton(!isViewVisible(R.id.keyboard_helper));
                hideView(R.id.queryContainer);
                toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
            }
        });

        setupKeyboardHelper();
        initQueryTextWatcher();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(streetsAdapter);

        handleIntent();
    }

    private void setupKeyboardHelper() {
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        // While the custom form is showing, its OK button is hidden whenever isVisible is true.
        keyboardHelper.initialize(this, findViewById(R.id.keyboard_helper), isVisible -> {
            if (isViewVisible(R.id.custom_fragment)) {
                customAddressFragment.showOkButton(!isVisible);
            }
        });
    }

    public void onStreetsFound(List<Street> streets) {
        // Empty result lists are ignored, so the previous results stay on screen.
        if (!isQueryCleared && streets.size() > 0) {
            streetsAdapter.setStreets(streets, queryEdit.length() > 0);
        }
    }

    private void handleIntent() {
        String defaultStreet = getIntent().getStringExtra(EXTRA_DEFAULT_STREET);
        String defaultBuilding = getIntent().getStringExtra(EXTRA_DEFAULT_BUILDING);
        String defaultCity = getIntent().getStringExtra(EXTRA_DEFAULT_CITY);

        // The query becomes "city, street, building", skipping an empty city or building; city
        // Riverton, street Main and building 5 give "Riverton, Main, 5", which is searched at once
        // and put in the box.
        if (defaultStreet != null) {
            StringBuilder sb = new StringBuilder();
            if (defaultCity != null && !defaultCity.isEmpty()) {
                sb.append(defaultCity);
                sb.append(", ");
            }

            sb.append(defaultStreet);
            if (defaultBuilding != null && !defaultBuilding.isEmpty()) {
                sb.append(", ");
                sb.append(defaultBuilding);
            }

            getPresenter().searchStreet(sb.toString());
            queryEdit.setText(sb.toString());
            queryEdit.setSelection(queryEdit.length());
            initQueryTextWatcher();

        } else {
            initQueryTextWatcher();
        }
    }

    public void initQueryTextWatcher() {
        // The null check means only one watcher is ever added, though onCreate and handleIntent
        // both call this.
        if (queryWatcher == null) {
            queryWatcher = new AbstractTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    isQueryCleared = s.length() == 0;

                    if (s.length() == 0) {
                        // An empty query empties the list instead of searching.
                        streetsAdapter.setStreets(Collections.emptyList(), queryEdit.length() > 0);

                    } else {
                        getPresenter().searchStreet(s.toString());
                    }
                }
            };

            queryEdit.addTextChangedListener(queryWatcher);
        }
    }

    @OnClick(R.id.clear)
    public void onClearClicked() {
        queryEdit.setText("");
    }

    @Override
    public void onDialogConfirm() {
        onCustomStreetChecked(getPresenter().getSelectedStreetName());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom form and restores the query bar and arrow icon; only when
        // the form is hidden does it leave the activity.
        if (isViewVisible(R.id.custom_fragment)) {
            hideView(R.id.custom_fragment);
            showView(R.id.queryContainer);
            queryEdit.requestFocus();

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

        } else {
            super.onBackPressed();
        }
    }

    public void onStreetChecked(Street street) {
        Intent intent = new Intent();
        // Joins the presenter's selected street name and this street's building with ", ".
        String address = String.format("%s, %s", getPresenter().getSelectedStreetName(), street.getBuilding());

        intent.putExtra(EXTRA_CUSTOM_STREET, false);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_CITY, street.getCityName());
        intent.putExtra(EXTRA_STREET, street.getName());
        intent.putExtra(EXTRA_BUILDING, street.getBuilding());
        intent.putExtra(EXTRA_STREET_ID, street.getId());

        setResult(RESULT_OK, intent);
        finish();
    }

    private void onCustomStreetChecked(String address) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_CUSTOM_STREET, true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
