/*
 * Parcelable bundle of list display settings (title, search hint, row layout and column-to-view
 * mapping) that the picker activities receive as the "extra_display_params" extra. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR is what Android
 * uses to rebuild the object from an Intent.
 */
package com.cydelix.sk2.view.activity.common;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayParams implements Parcelable
{
    public int titleId, hintId, layoutId;
    public String[] fromColumns;
    public int[] toViewIds;
    /**
     * Not set by the constructor; callers assign it afterwards, and any nonzero value makes
     * SingleCursorListActivity add its header row.
     */
    public int addHeaderFlag = 0;

    public DisplayParams(int titleId, String[] fromColumns, int[] toViewIds, int layoutId, int hintId)
    {
        this.titleId = titleId;
        this.fromColumns = fromColumns;
        this.toViewIds = toViewIds;
        this.layoutId = layoutId;
        this.hintId = hintId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(titleId);
        parcel.writeStringArray(fromColumns);
        parcel.writeIntArray(toViewIds);
        parcel.writeInt(layoutId);
        parcel.writeInt(hintId);
        parcel.writeInt(addHeaderFlag);
    }

    protected DisplayParams(Parcel parcel)
    {
        titleId = parcel.readInt();
        fromColumns = parcel.createStringArray();
        toViewIds = parcel.createIntArray();
        layoutId = parcel.readInt();
        hintId = parcel.readInt();
        addHeaderFlag = parcel.readInt();
    }

    public static final Creator<DisplayParams> CREATOR = new Creator<DisplayParams>()
    {
        @Override
        public DisplayParams createFromParcel(Parcel parcel)
        {
            return new DisplayParams(parcel);
        }

        @Override
        public DisplayParams[] newArray(int i)
        {
            return new DisplayParams[i];
        }
    };
}
