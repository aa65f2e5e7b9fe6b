/*
 * Holds the arguments of one SQLite query and carries them through a Parcel: writeToParcel writes
 * the nine fields in a fixed order, and the Parcel constructor, called by CREATOR, reads them back
 * in the same order. The eight-argument constructor leaves parentColumn null.
 */
package com.cydelix.sk2.view.activity.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query settings of a picker (the arguments of SQLiteDatabase.query on sk2.db) carried between
 * activities as an intent extra. parentColumn names the column that links a child row to its
 * parent's id in the two-level pickers.
 */
public class QueryParams implements Parcelable
{
    public String table;
    public String[] columns;
    public String selection;
    public String[] selectionArgs;
    public String groupBy, having, orderBy, limit;
    public String parentColumn;

    public QueryParams(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                       String having, String orderBy, String limit)
    {
        this(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, null);
    }

    public QueryParams(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                       String having, String orderBy, String limit, String parentColumn)
    {
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
        this.limit = limit;
        this.parentColumn = parentColumn;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The order here must match the reads in the Parcel constructor exactly; a parcel carries
        // no field names, so a swapped or missing line shifts every later value.
        parcel.writeString(table);
        // writeStringArray and createStringArray keep a null array null, so absent columns or
        // selectionArgs survive the trip as null.
        parcel.writeStringArray(columns);
        parcel.writeString(selection);
        parcel.writeStringArray(selectionArgs);
        parcel.writeString(groupBy);
        parcel.writeString(having);
        parcel.writeString(orderBy);
        parcel.writeString(limit);
        parcel.writeString(parentColumn);
    }

    protected QueryParams(Parcel parcel)
    {
        // Reads in the same order as writeToParcel writes.
        table = parcel.readString();
        columns = parcel.createStringArray();
        selection = parcel.readString();
        selectionArgs = parcel.createStringArray();
        groupBy = parcel.readString();
        having = parcel.readString();
        orderBy = parcel.readString();
        limit = parcel.readString();
        parentColumn = parcel.readString();
    }

    /**
     * Parcelable requires this field under the name CREATOR; the system uses it to rebuild the
     * object from an intent extra.
     */
    public static final Creator<QueryParams> CREATOR = new Creator<QueryParams>()
    {
        @Override
        public QueryParams createFromParcel(Parcel parcel)
        {
            return new QueryParams(parcel);
        }

        @Override
        public QueryParams[] newArray(int i)
        {
            return new QueryParams[i];
        }
    };
}
