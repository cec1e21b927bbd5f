/*
 * Holds one FAQ entry or category, which may nest child entries, and passes it between Android
 * components through Parcelable. The parcel constructor must read values in the same order that
 * writeToParcel writes them. Children and style are never written, so they come back null after a
 * round trip. Nullable Ints go through writeValue and readValue so that a null id survives.
 */
package com.elvator.chat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class FaqBean(

    val content: String? = null,
    var id: Int? = null,
    var name: String? = null,
    var children: ArrayList<FaqBean>? = null,
    val answer: String? = null,
    val category_id: Int? = null,
    val question: String? = null,
    val main_id: String? = null,
    val record_status: Int? = null,
    val is_have: Int? = null,
    val is_faq: Int? = null,
    val category_str: String? = null,
    val style: String? = null
) : Parcelable {
    /**
     * Reads eleven values in write order and passes null for children and style. If a field is
     * added or moved on one side only, every later field is misread.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        null,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(answer)
        parcel.writeValue(category_id)
        parcel.writeString(question)
        parcel.writeString(main_id)
        parcel.writeValue(record_status)
        parcel.writeValue(is_have)
        parcel.writeValue(is_faq)
        parcel.writeString(category_str)
    }

    /**
     * Copies question into name when name is null, so an entry that only has a question still gets
     * a name. An existing name, even an empty one, is kept.
     */
    fun toFormat(){
        if (name==null){
            name=question
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FaqBean> {
        override fun createFromParcel(parcel: Parcel): FaqBean {
            return FaqBean(parcel)
        }

        override fun newArray(size: Int): Array<FaqBean?> {
            return arrayOfNulls(size)
        }
    }
}
