/*
 * ORMLite table row keyed by room id, so saving a second Record for the same room overwrites the
 * first instead of adding a row.
 */
package com.cydelix.sk2.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What was last read in a chat room: the room id, the id (type) of the announcement read and its
 * update time.
 */
@DatabaseTable
public class Record {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int type;
    @DatabaseField
    private long timestamp;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public Record() {
    }

    public Record(int id, int type, long timestamp) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
