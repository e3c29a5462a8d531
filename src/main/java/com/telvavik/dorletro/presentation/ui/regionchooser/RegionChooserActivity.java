/*
 * Screen for picking a delivery region. onCreate sets up the toolbar and the list, then asks the
 * presenter for the regions, which come back through onRegionsLoaded into the adapter. Tapping a
 * region saves it to Prefs, asks the presenter to refresh data that depends on the region, and
 * closes the screen.
 */
package com.telvavik.dorletro.presentation.ui.regionchooser;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.utils.Prefs;

import java.util.List;

@PresenterClass(RegionChooserPresenter.class)
public class RegionChooserActivity extends BaseMvpActivity<RegionChooserPresenter>
{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RegionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_chooser);
        // Fields must be bound before initRecyclerView uses recyclerView.
        ButterKnife.bind(this);
        // The toolbar id is taken from com.dorletro.shaurmovsky.R, not this module's R.
        Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
        initRecyclerView();
        // The adapter has to exist before the load starts, because onRegionsLoaded writes into it.
        getPresenter().loadRegions();
    }

    private void initRecyclerView()
    {
        adapter = new RegionAdapter(this, region ->
        {
            // Only a real change resets state. Picking the current region keeps the saved address
            // and order details, while picking a different one clears both.
            if (Prefs.getRegionId() != region.getId())
            {
                Prefs.setRegionId(region.getId());
                Prefs.setUserAddress(null);
                Prefs.setOrderDetails(null);
            }

            // The refresh runs even when the region is unchanged, and it is started before finish.
            getPresenter().updateData();
            finish();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the default divider look with the app's own drawable.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.pickup_item_divider));
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void onRegionsLoaded(List<Region> regions)
    {
        adapter.setItems(regions);
    }
}
