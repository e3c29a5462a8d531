/*
 * Image URLs for a menu item, a full image from main_url and a thumbnail from thumb_url; unknown
 * keys in the image object are ignored rather than failing deserialization.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemImageJson {

  @JsonProperty("main_url")
  private String mainUrl;

  @JsonProperty("thumb_url")
  private String thumbUrl;

  public void setThumbUrl(final String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public void setMainUrl(final String mainUrl) {
    this.mainUrl = mainUrl;
  }

  public String getMainUrl() {
    return mainUrl;
  }
}
