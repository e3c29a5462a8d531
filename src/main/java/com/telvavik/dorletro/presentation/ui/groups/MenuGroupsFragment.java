/*
 * Shows the top-level menu categories in a vertical list and reports the user's choices over the
 * default EventBus. Once the view exists it styles the search bar, sets the layout manager and
 * asks the presenter to load groups. The presenter later calls onMenuGroupsLoaded, which installs
 * a new adapter. Tapping a category logs it and posts a MenuGroupSelectEvent with its server id.
 * Tapping the search bar plays the disappear animator on the list and posts
 * SearchClickedInMenuGroupsEvent.
 */
package com.telvavik.dorletro.presentation.ui.groups;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.events.MenuGroupSelectEvent;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.adapter.MenuGroupAdapter;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpFragment;
import com.telvavik.dorletro.presentation.ui.groups.models.MenuCategory;
import com.telvavik.dorletro.presentation.ui.menu.SearchClickedInMenuGroupsEvent;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.ResourceGenerator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@PresenterClass(MenuGroupsPresenter.class)
public class MenuGroupsFragment extends BaseMvpFragment<MenuGroupsPresenter> {

    @BindView(R.id.group_list)
    RecyclerView groupsView;

    @BindView(R.id.searchBtnText)
    TextView searchTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_menu_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Transition names need Lollipop or later. The name lets the search bar take part in a
        // shared-element transition with a view that has the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setTransitionName(view.findViewById(R.id.searchBar), getString(R.string.menu_search_bar));
        }
        searchTextView.setBackground(ResourceGenerator.getDishSearchBg(getContext()));
        groupsView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The load starts after the layout manager is set, so the list is ready when
        // onMenuGroupsLoaded supplies the adapter.
        getPresenter().loadMenuGroups();
        Animator disappearAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.menu_groups_disappear);
        disappearAnimator.setTarget(groupsView);
        disappearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns the list to the default layer type once the animation ends, dropping the
                // hardware layer set in the click listener.
                groupsView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        view.findViewById(R.id.searchBar).setOnClickListener(view1 -> {
            // Clearing the exit transition stops a fragment exit transition from running alongside
            // the disappear animation.
            setExitTransition(null);
            // Renders the list on a hardware layer while the animation runs.
            groupsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            disappearAnimator.start();
            EventBus.getDefault().post(new SearchClickedInMenuGroupsEvent());
        });
    }

    public void onMenuGroupsLoaded(List<MenuCategory> menuCategories){
        MenuGroupAdapter groupAdapter = new MenuGroupAdapter(getContext(), menuCategories);
        groupAdapter.setMenuClickListener((category, originalPosition) -> {
            Analytics.logOpenMenuCategory(category);
            EventBus.getDefault().post(new MenuGroupSelectEvent(category.getServerId()));
        });
        groupsView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
    }
}
