/*
 * Parcelable address value passed between screens, carrying display parts and coordinates; the
 * custom constructor and writeToParcel must keep the same field order, and convertToOld turns it
 * into the database Address model.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address

import android.os.Parcel
import android.os.Parcelable
import com.telvavik.dorletro.data.database.Address

data class AddressDto(
    val name: String?,
    val city: String,
    val street: String,
    val houseNumber: String?,
    val lat: Double,
    val lng: Double
): Parcelable {

    /**
     * With a null house number the result ends in a space, e.g. city "A" and street "B" give "A B
     * ".
     */
    val address: String
        get() =  "$city $street ${houseNumber ?: ""}"

    /**
     * Reads the six values in writeToParcel's order; a null city or street becomes an empty
     * string.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString(),
        source.readDouble(),
        source.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(city)
        dest.writeString(street)
        dest.writeString(houseNumber)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
    }

    fun convertToOld(): Address = toOldAddress()

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressDto> = object : Parcelable.Creator<AddressDto> {
            override fun createFromParcel(parcel: Parcel): AddressDto {
                return AddressDto(parcel)
            }

            override fun newArray(size: Int): Array<AddressDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
