/*
 * Parcelable display model of one event. The parcel constructor reads the fields in exactly the
 * order that writeToParcel writes them, and CREATOR lets Android rebuild instances from a Parcel.
 */
package com.telvavik.dorletro.presentation.ui.events

import android.os.Parcel
import android.os.Parcelable
import com.telvavik.dorletro.domain.entity.event.Picture

data class EventViewModel(
    val id: Int,
    val title: String?,
    val text: String?,
    val date: Long,
    val images: List<Picture>?
) : Parcelable {
    /**
     * The read order must match writeToParcel: an int, two strings, a long, then the Picture list.
     * Any mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(),
        parcel.readLong(), parcel.createTypedArrayList(Picture.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeLong(date)
        // The list is read back with Picture.CREATOR, so Picture must stay Parcelable.
        parcel.writeTypedList(images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventViewModel> {
        override fun createFromParcel(parcel: Parcel): EventViewModel {
            return EventViewModel(parcel)
        }

        override fun newArray(size: Int): Array<EventViewModel?> {
            return arrayOfNulls(size)
        }
    }

}
