/*
 * Thumbnail URL and main URL for one event image.
 */
package com.telvavik.dorletro.data.api.models.events

data class Image(val thumb_url: String,
                 val main_url: String)
