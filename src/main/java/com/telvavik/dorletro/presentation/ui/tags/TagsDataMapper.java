package com.telvavik.dorletro.presentation.ui.tags;

import com.telvavik.dorletro.data.database.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class TagsDataMapper {


  public TagsDataMapper() {
  }

  /**
   * Transform a Tag into a TagModel.
   *
   * @param tag Object to be transformed.
   * @return TagModel.
   */
  public TagModel transform(Tag tag) {
    // A null element also aborts the collection transform, and no partial list is returned.
    if (tag == null) {
      throw new IllegalArgumentException("Cannot transform a null value");
    }
    final TagModel tagModel = new TagModel();
    // Only the name, as the model's text, and the id are copied. The check flag keeps the model's
    // default.
    tagModel.setText(tag.getName());
    tagModel.setId(tag.getId());
    return tagModel;
  }

  /**
   * Transform a Collection of Tag into a Collection of TagModel.
   *
   * @param tagCollection Objects to be transformed.
   * @return Collection of TagModel.
   */
  public Collection<TagModel> transform(Collection<Tag> tagCollection) {
    Collection<TagModel> tagModelsCollection;

    // For null or empty input the result is an immutable empty list, so callers must not add to
    // it.
    if (tagCollection != null && !tagCollection.isEmpty()) {
      // Otherwise there is one model per tag, in the input's iteration order.
      tagModelsCollection = new ArrayList<>();
      for (Tag tag : tagCollection) {
        tagModelsCollection.add(transform(tag));
      }
    } else {
      tagModelsCollection = Collections.emptyList();
    }

    return tagModelsCollection;
  }
}
