/*
 * Shows the available tags as chips in a flow layout, lets the user toggle them, and passes every
 * action to TagsPresenter, which calls back into the render methods here. onCreate binds the
 * views, sets up the toolbar and asks the presenter to load the tags. renderTags rebuilds the
 * chips and fills an id-to-chip map, so selectTag and disableTag can find a chip by tag id. Each
 * toggle updates that tag's check flag and sends the whole collection back to the presenter, and
 * accepting ends the screen with RESULT_OK.
 */
package com.telvavik.dorletro.presentation.ui.tags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorletro.shaurmovsky.R;
import com.nex3z.flowlayout.FlowLayout;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.widget.Chip;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@PresenterClass(TagsPresenter.class)
public class TagsActivity extends BaseMvpActivity<TagsPresenter> {

  @BindView(R.id.tagsContainer) FlowLayout tagsContainer;
  @BindView(R.id.countView) TextView countView;
  @BindView(R.id.clearButton) Button clearButton;
  @BindView(R.id.acceptButton) Button acceptButton;
  /**
   * Maps a tag id to its chip, and renderTags rebuilds it each time. If two tags share an id, the
   * later chip replaces the earlier one here, but both stay in the container.
   */
  private HashMap<Long, Chip> chips = new HashMap<>();

  public static final String TAGS_RESULT = "TAGS_RESULT";
  public static final int TAGS_REQUEST = 75;

  /**
   * This is a plain explicit intent with no extras, because the screen loads its own tags through
   * the presenter.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, TagsActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tags);
    ButterKnife.bind(this);

    setSupportActionBar(R.id.toolbar)
        .setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

    // The load is started after ButterKnife.bind because the render callbacks it triggers use the
    // bound views.
    getPresenter().getTags();

    clearButton.setOnClickListener(v -> {
      // The lookup map is emptied before the presenter clears the selection. The presenter then
      // reloads the tags, and renderTags fills the map again.
      chips.clear();
      getPresenter().clearButtonClick();
    });

    acceptButton.setOnClickListener(v ->{
      getPresenter().acceptTags();
    });
  }

  /**
   * Every listener holds the same tags collection, so each toggle reports all current flags and
   * the presenter recounts from scratch. For example, if two of three tags are checked, the
   * presenter sees two checked models.
   */
  public void renderTags(Collection<TagModel> tags) {
    // Old views and map entries are dropped first, so a repeated render, such as the reload after
    // clearing, does not add duplicate chips.
    tagsContainer.removeAllViews();
    chips.clear();
    for (final TagModel tag : tags) {
      Log.d("Tags ids", " ---> " + tag.getId());
      final Chip v = createChipView(tag);
      v.setChangeListener((buttonView, isChecked) -> {
        tag.setCheck(isChecked);
        getPresenter().tagsStateChanged(tags);
      });
      tagsContainer.addView(v);
      chips.put(tag.getId(), v);
    }
  }

  /**
   * A positive count shows the formatted text with the number in it, and zero or less shows the
   * plain prompt.
   */
  public void renderCount(int count) {
    if (count > 0) {
      countView.setText(getString(R.string.choose_format, count));
    } else {
      countView.setText(getString(R.string.choose_tag));
    }
  }

  /**
   * Ids with no rendered chip are ignored.
   */
  public void disableTag(long id){
   Chip chip = chips.get(id);
   if (chip!=null){
     chip.setEnabled(false);
   }
  }

  /**
   * The chip is also re-enabled, so a chosen tag stays usable even if an earlier update disabled
   * it.
   */
  public void selectTag(long id){
    Chip chip = chips.get(id);
    if (chip!=null){
      chip.setSelected(true);
      chip.setEnabled(true);
    }
  }

  /**
   * Walks the container's children instead of the map, so every chip view present is reached and
   * any non-Chip child is skipped.
   */
  public void enableAllTag(){
    for (int i = 0; i < tagsContainer.getChildCount(); i++) {
      View child = tagsContainer.getChildAt(i);
      if (child instanceof Chip){
         ((Chip)child).refreshState();
      }
    }
  }

  /**
   * Colours are set for the normal, selected and disabled states. apply() is called last, after
   * all colours and the text are set.
   */
  private Chip createChipView(TagModel tag) {
    final Chip chip = new Chip(this);
    chip.setBackgroundColor(getResources().getColor(R.color.TagButtonNormal));
    chip.setSelectedBackgroundColor(getResources().getColor(R.color.TagButtonAdd));
    chip.setSelectedTextColor(getResources().getColor(R.color.TagAddTextColor));
    chip.setTextColor(getResources().getColor(R.color.TagNormalTextColor));
    chip.setDisabledBackgroundColor(getResources().getColor(R.color.TagButtonDisable));
    chip.setDisabledTextColor(getResources().getColor(R.color.TagDisableTextColor));
    chip.setText(tag.getText());
    chip.apply();
    return chip;
  }

  @Override
  public void blockUi(String message) {
    super.blockUi(message);
    // Accept stays hidden while the UI is blocked and comes back in unblockUi.
    acceptButton.setVisibility(View.INVISIBLE);
  }

  @Override
  public void unblockUi() {
    super.unblockUi();
    acceptButton.setVisibility(View.VISIBLE);
  }

  public void onAcceptedTags(List<Long> acceptIds) {
    // The result carries no data intent. The presenter has already started saving the chosen ids
    // before it calls this.
    setResult(RESULT_OK);
    finish();
  }
}
