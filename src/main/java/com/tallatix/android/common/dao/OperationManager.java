/*
 * Stores promotion objects as JSON rows in t_operation through JsonRows. Reads see only the newest
 * row by _id, and updateOperation collapses the table to a single row.
 */
package com.tallatix.android.common.dao;

import com.tallatix.android.common.database.JsonRows;
import com.tallatix.android.model.OperationBottom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the one shelf-bottom promotion last fetched, with its shown state.
 */
public class OperationManager {
    public static String tableName = "t_operation";
    public static String createSql = "_id integer primary key autoincrement,info text";

    /**
     * Null when none is stored.
     */
    public OperationBottom queryOperation() {
        // Newest first with limit 1, so after several inserts only the last one counts.
        List<OperationBottom> operations = JsonRows.query("SELECT info FROM " + tableName + " order by _id desc limit 1",
                new String[0], OperationBottom.class);
        return operations.isEmpty() ? null : operations.get(0);
    }

    public void insertOperation(OperationBottom operation) {
        JsonRows.execute("INSERT INTO " + tableName + "(info) VALUES (?)", JsonRows.GSON.toJson(operation));
    }

    public void updateOperation(OperationBottom operation) {
        // Arguments pair with the statements by index: an empty array for the DELETE and the JSON
        // for the INSERT. Both run in one transaction, so a failure leaves the old row in place.
        List<Object[]> args = new ArrayList<Object[]>();
        args.add(new Object[0]);
        args.add(new Object[]{JsonRows.GSON.toJson(operation)});
        JsonRows.execute(Arrays.asList("DELETE FROM " + tableName, "INSERT INTO " + tableName + "(info) VALUES (?)"), args);
    }

    public void deleteOperation() {
        JsonRows.execute("DELETE FROM " + tableName);
    }
}
