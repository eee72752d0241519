/*
 * Abstract description of a SQLite table plus static helpers that turn column names and integer
 * type codes into a CREATE TABLE statement. Subclasses supply the name, columns, content URI and
 * identifying column. KeyValueTable and StationTable pass their column arrays to getTableScript to
 * build their create scripts.
 */
package com.norvofen.library.db;

import android.net.Uri;

abstract public class DBTable {

    public static final int COLUMN_TYPE_AUTO = 0;
    public static final int COLUMN_TYPE_TEXT = 2;
    public static final int COLUMN_TYPPE_REAL = 1;
    public static final int COLUMN_TYPE_INT = 3;
    public static final int COLUMN_TYPE_BIGINT = 4;

    abstract public String getTableName();

    abstract public String[] getColumns();

    abstract public Uri getContentUri();

    abstract public String getUniqueColumnName();

    /**
     * Linear, case-insensitive scan of getColumns; a null argument never matches.
     */
    public boolean hasColumn(String column) {
        String[] columns = getColumns();
        boolean found = false;
        for (String col : columns) {
            if (col.equalsIgnoreCase(column)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * columnsTypes is read at the same index as columns, so it must be at least as long. Table t
     * with _id AUTO and k TEXT gives CREATE TABLE t ( _id integer primary key autoincrement  ,k
     * text  );
     */
    public static String getTableScript(String tableName, String[] columns, int[] columnsTypes) {
        StringBuilder script = new StringBuilder("CREATE TABLE ");
        script.append(tableName).append(" ( ");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                script.append(" ,");
            }
            script.append(columns[i])
                    .append(" ");
            script.append(getColumntype(columnsTypes[i]))
                    .append(" ");
        }
        script.append(" );");
        return script.toString();
    }

    /**
     * Codes other than the five constants keep the text default.
     */
    public static String getColumntype(int type) {
        String columnTypeName = "text";
        switch (type) {
            case COLUMN_TYPE_TEXT:
                columnTypeName = "text";
                break;
            case COLUMN_TYPPE_REAL:
                columnTypeName = "real";
                break;
            case COLUMN_TYPE_BIGINT:
                columnTypeName = "BIGINT";
                break;
            case COLUMN_TYPE_AUTO:
                columnTypeName = "integer primary key autoincrement";
                break;
            case COLUMN_TYPE_INT:
                columnTypeName = "INT";
                break;

        }
        return columnTypeName;
    }
}
