/*
 * Mutable holder with only a no-argument constructor and plain accessors; nothing validates its
 * values, so text may be null and id zero until their setters run.
 */
package com.telvavik.dorletro.presentation.ui.tags;

/**
 * A tag as the tags screen shows it: its chip text and whether the user checked it.
 */
public class TagModel {

  private long id;
  private String text;
  private boolean check;

  public TagModel() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public boolean isCheck() {
    return check;
  }

  public void setCheck(boolean check) {
    this.check = check;
  }
}
