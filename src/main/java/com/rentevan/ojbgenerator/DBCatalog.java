package com.rentevan.ojbgenerator;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A catalog of the database with its schemas by name.
 */
public class DBCatalog {

    private final String catalogName;
    private final TreeMap schemas = new TreeMap();

    public DBCatalog(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public TreeMap getSchemas() {
        return schemas;
    }

    public int getChildCount() {
        return schemas.size();
    }

    /** the schema at this position in name order */
    public Object getChildAt(int index) {
        return new ArrayList(schemas.values()).get(index);
    }
}
