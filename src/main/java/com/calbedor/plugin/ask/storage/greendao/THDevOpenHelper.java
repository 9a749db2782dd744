package com.calbedor.plugin.ask.storage.greendao;

import android.content.Context;

import com.calbedor.plugin.ask.greendaogen.DaoMaster;

/**
 * Open helper of the draft database: creates the table on first open (schema version 1, no
 * upgrade steps yet).
 */
public class THDevOpenHelper extends DaoMaster.OpenHelper {
    /**
     * name is the database file name. It opens under SCHEMA_VERSION from DaoMaster.
     */
    public THDevOpenHelper(Context context, String name) {
        super(context, name);
    }
}
