/*
 * In-memory table of string-keyed rows, tagged with a table name and a sync mode fixed at
 * construction. Rows keep insertion order, and getAllRows returns the internal list itself, so
 * changes made through it alter this table.
 */
package com.norvofen.library.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataTable {

    private final String tableName;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private final SYNC_MODE syncMode;


    public DataTable(String tableName, SYNC_MODE syncMode) {
        this.tableName = tableName;
        this.syncMode = syncMode;
    }

    public String getTableName() {
        return tableName;
    }

    public SYNC_MODE getSyncMode() {
        return syncMode;
    }

    public void addRow(Map<String, String> rowHash) {

        rows.add(rowHash);
    }

    public List<Map<String, String>> getAllRows() {
        return rows;
    }

    public enum SYNC_MODE {
        RECREATE,
        INSERT,
        UPDATE;
    }
}
