/*
 * Drives a menu search screen: it reacts to query text and chosen tags, runs menu searches and
 * passes saved queries, recommendations and results to the attached view. On attach it builds its
 * use cases and asks for all tags, which decides whether the tags button is shown. It also asks
 * for the chosen tags, which set tagIds and can start a tag-only search. Text edits go through
 * searchTextQueryChanged to searchItem, which searches with the current tagIds and hands results
 * to SearchObserver. The MenuService calls work on the io scheduler and deliver on the Android
 * main thread.
 */
package com.telvavik.dorletro.presentation.ui.menu.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.data.repositories.TagsRepositoryImpl;
import com.telvavik.dorletro.domain.core.DefaultObserver;
import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.menu.SearchMenu;
import com.telvavik.dorletro.domain.tags.GetChosenTags;
import com.telvavik.dorletro.domain.tags.GetTags;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BlockingPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ItemSearchPresenter extends BlockingPresenter<ItemSearchFragment> {

   private SearchMenu searchUseCase;
   private GetTags getTags;
   private GetChosenTags getChosenTags;
   /**
    * Starts empty so the isEmpty check in searchTextQueryChanged works before chosen tags arrive;
    * recivedChosenTags replaces the whole list rather than adding to it.
    */
   private List<Long> tagIds = new ArrayList<>();
   /**
    * Stays null until the first recommendations load succeeds, then acts as a cache for later
    * calls to loadRecomendations.
    */
   private List<MenuItem> recommendations;
   /**
    * Held on its own so searchItem can cancel a recommendations load that is still running.
    */
   private Disposable recommendationsDisposable;

   //Lifecycle events

   @Override
   protected void onViewAttached() {
      super.onViewAttached();
      // New use case instances are built on every attach, so nothing from an earlier attach is
      // reused.
      getTags = new GetTags(new TagsRepositoryImpl(), new JobExecutor(), new UIThread());
      searchUseCase = new SearchMenu(new JobExecutor(), new UIThread());
      getChosenTags = new GetChosenTags(new TagsRepositoryImpl(), new JobExecutor(), new UIThread());

      // Both requests are asynchronous, so the chosen-tags result may arrive after the text search
      // below has started.
      getTags.execute(new TagsObserver(), null);
      getChosenTags.execute(new TagsChosenObserver(), null);

      // If the field already holds text when the view attaches, the search is run again for it.
      if (!getView().getTextQuery().isEmpty()) {
         searchTextQueryChanged();
      }
   }

   void showTagsButtonInView() {
      runViewAction(() -> getView().showTagsButton());
   }

   void hideTagsButtonInView() {
      runViewAction(() -> getView().hideTagsButton());
   }

   //Begin presenter logic

   public void loadQueries() {
      Disposable disposable = MenuService.getInstance().getSearchQueries()
            .subscribeOn(Schedulers.io())
            .observeOn(
                  AndroidSchedulers.mainThread()).subscribe(
                  recommendations -> runViewAction(() -> getView().onQueriesLoaded(recommendations)),
                  e -> {
                     Timber.d(e);
                     ReportSupport.logError(e);
                  });

      unsubscribeOnDetach(disposable);
   }

   public void searchTextQueryChanged() {
      // Calls made while no view is attached are ignored.
      if (this.getView() != null) {
         String query = getView().getTextQuery();
         // A query of zero or one character is not searched as text. With "a" and chosen tags it
         // searches by tags alone using ""; with no tags it shows an empty result.
         if (query.length() <= 1) {
            if (!tagIds.isEmpty()) {
               searchItem("");
            } else {
               runViewAction(() -> getView().renderEmptyResult());
            }
         } else if (query.matches(".*[\\p{L}\\p{N}_].*")) {
            searchItem(query);
         }
      }
   }

   public void searchItem(String query) {
      // Disposing the pending recommendations load stops it from reaching the view once search
      // results are shown. Because recommendations then stays null, the next loadRecomendations
      // fetches them again.
      if (recommendationsDisposable != null && !recommendationsDisposable.isDisposed()) {
         recommendationsDisposable.dispose();
      }
      // Each search gets a new SearchObserver, and its params combine the query with the tagIds
      // current at the time of the call.
      searchUseCase.execute(new SearchObserver(),
            SearchMenu.Params.forSearch(query, tagIds));
   }

   void recivedChosenTags(List<Long> tagIds) {
      this.tagIds = tagIds;
   }

   void showTagsCountInView(int size) {
      runViewAction(() -> getView().renderCountTags(size));
   }

   void clearRequestInView() {
      runViewAction(() -> getView().clearSearchBar());
   }

   void resetFoundItemsInView() {
      runViewAction(() -> getView().renderEmptyResult());
   }

   public void tagsAccepted() {
      getChosenTags.execute(new TagsChosenObserver(), null);
   }

   public void addQuery(MenuItem menuItem, String query) {
      // An empty query saves nothing and opens the item's detail directly, or does nothing if
      // there is no item.
      if (TextUtils.isEmpty(query)) {
         if (menuItem != null) {
            runViewAction(() -> getView().openDetail(menuItem));
         }
      } else {
         // The query is saved first, and the view then receives both the item and the saved query.
         Disposable disposable = MenuService.getInstance().addSearchQuery(query)
               .subscribeOn(Schedulers.io())
               .observeOn(
                     AndroidSchedulers.mainThread()).subscribe(
                     addedQuery -> runViewAction(
                           () -> getView().onQueryAdded(menuItem, addedQuery)),
                     e -> ReportSupport.logError(e));

         unsubscribeOnDetach(disposable);
      }
   }

   public void clearQueries() {
      Disposable disposable = MenuService.getInstance().deleteSearchQueries()
            .subscribeOn(Schedulers.io())
            .observeOn(
                  AndroidSchedulers.mainThread()).subscribe(
                  s -> runViewAction(() -> getView().onQueriesClear()),
                  e -> ReportSupport.logError(e));

      unsubscribeOnDetach(disposable);
   }

   public void checkIsMenuLoaded() {
      Disposable disposable = MenuService.getInstance().getMenuItemsIfNotLoaded()
            .subscribeOn(Schedulers.io())
            .observeOn(
                  AndroidSchedulers.mainThread()).subscribe(
                  s -> runViewAction(() -> getView().onMenuLoaded()),
                  e -> ReportSupport.logError(e));

      unsubscribeOnDetach(disposable);
   }

   public void loadRecomendations() {
      // After the first successful load, the cached list is reused; every delivery passes a new
      // ArrayList copy, so the view never holds the cache itself.
      if (recommendations == null) {
         recommendationsDisposable = MenuService.getInstance().getRecommendations().subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(items -> {
                  recommendations = items;
                  runViewAction(() -> getView().onRecommendationsLoaded(new ArrayList<>(recommendations)));
               }, ReportSupport::logError);
      } else {
         runViewAction(() -> getView().onRecommendationsLoaded(new ArrayList<>(recommendations)));
      }
   }

   public void clickTagButton() {
      runViewAction(() -> getView().showTagsView());
   }

   @Override public void restoreState(Bundle savedInstanceState) {
      super.restoreState(savedInstanceState);
   }

   private final class SearchObserver extends DefaultObserver<List<MenuItem>> {

      @Override
      protected void onStart() {
         super.onStart();
         // The executing flag is set when the search starts and cleared on the first onNext or on
         // an error.
         setExecutingRequest(true);
      }

      @Override public void onNext(List<MenuItem> items) {
         // The second argument is always "", whatever query was searched.
         runViewAction(() -> getView().onItemsFound(items, ""));
         setExecutingRequest(false);
      }

      @Override
      public void onError(Throwable exception) {
         super.onError(exception);
         setExecutingRequest(false);
      }
   }

   private final class TagsChosenObserver extends DefaultSingleObserver<List<Long>> {

      @Override public void onSuccess(List<Long> chosenTags) {
         // If no tags are chosen, tagIds is reset, the count is set to 0 and the results are
         // cleared, even when text is in the search bar.
         if (chosenTags == null || chosenTags.isEmpty()) {
            recivedChosenTags(Collections.emptyList());
            showTagsCountInView(0);
            resetFoundItemsInView();
         } else {
            recivedChosenTags(chosenTags);
            showTagsCountInView(chosenTags.size());
            // When tags are chosen, the search bar is cleared before the tag-only search runs with
            // "".
            clearRequestInView();
            searchItem("");
         }
      }
   }

   private final class TagsObserver extends DefaultSingleObserver<List<Tag>> {

      @Override public void onSuccess(List<Tag> tags) {
         // The tags button is shown only when at least one tag exists.
         if (tags.size() > 0) {
            showTagsButtonInView();
         } else {
            hideTagsButtonInView();
         }
      }
   }
}
