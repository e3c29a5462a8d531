/*
 * Loads the tag list and the previously chosen tag ids through use cases that run on a JobExecutor
 * and report on a UIThread, and pushes the results to TagsActivity through runViewAction. When the
 * tags arrive they are rendered, and only then are the chosen ids fetched and selected. Each
 * toggle rebuilds acceptIds, updates the count, and then either asks GetDisableTags which tags to
 * disable or refreshes every chip when none is checked. acceptIds is the state shared by toggling,
 * accepting and clearing. Clearing saves an empty selection and reloads the tags.
 */
package com.telvavik.dorletro.presentation.ui.tags;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.data.repositories.MenuRepositoryImpl;
import com.telvavik.dorletro.data.repositories.TagsRepositoryImpl;
import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.tags.GetChosenTags;
import com.telvavik.dorletro.domain.tags.GetDisableTags;
import com.telvavik.dorletro.domain.tags.GetTags;
import com.telvavik.dorletro.domain.tags.SaveChosenTags;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TagsPresenter extends BaseActivityPresenter<TagsActivity> {

  private GetTags getTags;
  private GetDisableTags getDisableTags;
  private SaveChosenTags saveChosenTags;
  private GetChosenTags getChosenTags;
  private final TagsDataMapper tagsDataMapper;

  /**
   * Every use case gets its own repository, executor and UI thread instance.
   */
  public TagsPresenter() {
    this.getTags = new GetTags(new TagsRepositoryImpl(), new JobExecutor(), new UIThread());
    getDisableTags = new GetDisableTags(new MenuRepositoryImpl(), new JobExecutor(), new UIThread());
    saveChosenTags = new SaveChosenTags(new TagsRepositoryImpl(), new JobExecutor(), new UIThread());
    getChosenTags = new GetChosenTags(new TagsRepositoryImpl(), new JobExecutor(), new UIThread());
    this.tagsDataMapper = new TagsDataMapper();
  }

  public void getTags() {
    this.getTags.execute(new TagsObserver(), null);
  }

  private void showLoadingInView() {
    runViewAction(() -> getView().blockUi(""));
  }

  private void hideLoadingInView() {
    runViewAction(() -> getView().unblockUi());
  }

  private final class TagsObserver extends DefaultSingleObserver<List<Tag>> {

    @Override public void onSuccess(List<Tag> users) {
      showTagsInView(users);
      // Chosen ids are requested only after the render action has been issued, so selectTag can
      // find the chips in the view's map.
      getChosenTags.execute(new TagsChosenObserver(), null);
    }
  }

  private final class TagsChosenObserver extends DefaultSingleObserver<List<Long>> {

    @Override public void onSuccess(List<Long> ids) {
      selectChosenTagsInView(ids);
    }
  }


  private void showTagsInView(final Collection<Tag> usersCollection) {
    // The mapper returns an empty list for null or empty input, so the view then shows no chips.
    final Collection<TagModel> tagsModelCollection = this.tagsDataMapper.transform(usersCollection);
    runViewAction(() -> getView().renderTags(tagsModelCollection));
  }

  /**
   * This same list object is passed to saveChosenTags and onAcceptedTags and is rebuilt in place
   * on every toggle.
   */
  private ArrayList<Long> acceptIds = new ArrayList<>();

  /**
   * For example, with tags 3, 5 and 8 where 3 and 8 are checked, acceptIds becomes [3, 8], the
   * count shows 2, and the disable lookup runs with [3, 8]. With nothing checked the count is 0
   * and every chip is refreshed.
   */
  void tagsStateChanged(Collection<TagModel> tags) {
    acceptIds.clear();
    for (TagModel t : tags) {
      if (t.isCheck()) {
        acceptIds.add(t.getId());
      }
    }
    showTagsCountInView(acceptIds.size());
    if (acceptIds.size() > 0) {
      getDisableTags.execute(new TagsDisableObserver(), acceptIds);
    } else {
      runViewAction(() -> getView().enableAllTag());
    }
  }

  void acceptTags() {
    // The view is told to finish right after the save starts, not from SaveTagsObserver.
    saveChosenTags.execute(new SaveTagsObserver(), acceptIds);
    runViewAction(() -> getView().onAcceptedTags(acceptIds));
  }

  void clearButtonClick(){
    // Passing an empty collection empties acceptIds, sets the count to 0 and refreshes every chip.
    // After that, the empty selection is saved and RemoveTagsObserver reloads the list.
    tagsStateChanged(Collections.emptyList());
    saveChosenTags.execute(new RemoveTagsObserver(), Collections.emptyList());

    showTagsCountInView(0);
  }

  private void showTagsCountInView(final int usersCollection) {
    runViewAction(() -> getView().renderCount(usersCollection));
  }

  private final class TagsDisableObserver extends DefaultSingleObserver<List<Long>> {

    @Override public void onSuccess(List<Long> ids) {
      disableTagsInView(ids);
    }
  }

  private final class SaveTagsObserver extends DefaultSingleObserver<RxNoResult> {
  }

  /**
   * After the empty selection is saved, the list is reloaded. The chips are rendered again and the
   * chosen ids are re-applied, and those ids are now empty.
   */
  private final class RemoveTagsObserver extends DefaultSingleObserver<RxNoResult> {
    @Override public void onSuccess(RxNoResult rxNoResult) {
      getTags.execute(new TagsObserver(), null);
    }
  }


  private void disableTagsInView(final List<Long> ids) {
    // Posts one view action per id, and the view ignores any id that has no chip.
    for (long id : ids){
      runViewAction(() -> getView().disableTag(id));
    }
  }

  private void selectChosenTagsInView(final List<Long> ids) {
    // Each id becomes its own view action, and selectTag both selects and enables the matching
    // chip.
    for (long id : ids){
      runViewAction(() -> getView().selectTag(id));
    }
  }

}
