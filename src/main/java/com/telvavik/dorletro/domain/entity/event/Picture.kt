/*
 * Holds an event image's thumbnail and full-size URLs, either of which may be null, and implements
 * Parcelable for passing through Android parcels.
 */
package com.telvavik.dorletro.domain.entity.event

import android.os.Parcel
import android.os.Parcelable

data class Picture(val thumb: String?, val big: String?) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them: thumb first, then big.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thumb)
        parcel.writeString(big)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Picture> {
        override fun createFromParcel(parcel: Parcel): Picture {
            return Picture(parcel)
        }

        override fun newArray(size: Int): Array<Picture?> {
            return arrayOfNulls(size)
        }
    }
}
