package com.rentevan.ojbgenerator;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A schema of the database with its tables by name.
 */
public class DBSchema {

    private final String schemaName;
    private final TreeMap tables = new TreeMap();

    public DBSchema(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public TreeMap getTables() {
        return tables;
    }

    public int getChildCount() {
        return tables.size();
    }

    /** the table at this position in name order */
    public Object getChildAt(int index) {
        return new ArrayList(tables.values()).get(index);
    }
}
