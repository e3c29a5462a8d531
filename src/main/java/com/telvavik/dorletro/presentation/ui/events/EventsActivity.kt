/*
 * Screen that shows a paged list of either news or promo events, chosen by the IS_NEWS intent
 * extra. onCreate builds a LivePagedListBuilder whose factory creates a NewsDatSource tied to the
 * presenter. It observes the resulting LiveData and submits each PagedList to a NewsAdapter or a
 * PromoAdapter. Row taps come back through onItemClick and open a description dialog. The show and
 * hide methods let the presenter toggle the empty view and the progress view.
 */
package com.telvavik.dorletro.presentation.ui.events

import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvavik.dorletro.R
import com.telvavik.dorletro.presentation.mvp.PresenterClass
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity
import com.telvavik.dorletro.presentation.ui.events.adapters.NewsAdapter
import com.telvavik.dorletro.presentation.ui.events.adapters.NewsDatSource
import com.telvavik.dorletro.presentation.ui.events.adapters.PromoAdapter
import com.telvavik.dorletro.presentation.ui.events.description.DescriptionEventDialog
import kotlinx.android.synthetic.main.activity_events.*

@PresenterClass(EventsPresenter::class)
class EventsActivity : NavigationActivity<EventsPresenter>(), EventItemClickListener {

    companion object {
        const val IS_NEWS = "IS_NEWS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.telvavik.dorletro.R.layout.activity_events)
        // The same flag picks the title here, the adapter below, the event type requested by the
        // data source and the empty-state message.
        titleView.setText(if (isNews()) R.string.news else R.string.actions)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        // Page size and initial load hint are both 10, so the first request asks for 10 items.
        val config =
            PagedList.Config.Builder().setEnablePlaceholders(true).setPageSize(10)
                .setInitialLoadSizeHint(10).build()
        val builder = initializedPagedListBuilder(config, isNews())
        // Both adapters receive this activity as their click listener, so row taps land in
        // onItemClick.
        val adapter: PagedListAdapter<EventViewModel, *> =
            if (isNews()) NewsAdapter(this) else PromoAdapter(
                this
            )
        eventList.layoutManager = LinearLayoutManager(baseContext)
        eventList.adapter = adapter
        eventList.addItemDecoration(DividerItemDecoration(applicationContext, 1))
        // The LiveData is tied to this activity's lifecycle. Each new PagedList is handed to the
        // adapter through submitList.
        builder.build().observe(this, Observer<PagedList<EventViewModel>> { list ->
            adapter.submitList(list)
        })

    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)

    }


    // Returns false when there is no intent, no extras or no IS_NEWS key, so promo events are the
    // default.
    fun isNews() = intent?.extras?.getBoolean(IS_NEWS) ?: false

    private fun initializedPagedListBuilder(
        config: PagedList.Config,
        isNews: Boolean
    ): LivePagedListBuilder<Int, EventViewModel> {
        val dataSourceFactory: DataSource.Factory<Int, EventViewModel> =
            object : DataSource.Factory<Int, EventViewModel>() {
                override fun create(): DataSource<Int, EventViewModel> {
                    // Each call returns a fresh data source that shares this screen's presenter,
                    // which it uses to report loading and empty states.
                    return NewsDatSource(isNews(), presenter)
                }
            }

        return LivePagedListBuilder<Int, EventViewModel>(
            dataSourceFactory,
            config
        )
    }

    private fun runDialogDescription(model: EventViewModel) {
        DescriptionEventDialog.getInstance(model).show(supportFragmentManager, "description")
    }

    override fun onItemClick(model: EventViewModel) {
        runDialogDescription(model)
    }


    // Picks the empty-state message by list type before making the empty view visible.
    fun showEmptyView() {
        emptyText.setText(if (isNews()) R.string.empty_news else R.string.empty_promo)
        emptyView.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
    }

    fun showProgressView() {
        progressView.visibility = View.VISIBLE
    }

    fun hideProgressView() {
        progressView.visibility = View.GONE
    }
}
