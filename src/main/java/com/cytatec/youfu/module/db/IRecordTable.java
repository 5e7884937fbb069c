/*
 * Shared names for the local database file, its compose table and that table's key column.
 */
package com.cytatec.youfu.module.db;

public interface IRecordTable {

    public static final String DB_NAME = "compose.db";

    public static final String TABLE_NAME_COMPOSE = "localCompose";

    public static final String _ID = "_id";
}
