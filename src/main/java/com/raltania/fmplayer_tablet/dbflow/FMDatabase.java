/*
 * Names the SQLite database and sets its schema version through the library's Database annotation.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = FMDatabase.NAME, version = FMDatabase.VERSION)
public class FMDatabase {
    public static final String NAME = "FMDatabase";

    public static final int VERSION = 3;
}
