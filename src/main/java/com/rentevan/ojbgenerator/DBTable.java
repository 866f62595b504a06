package com.rentevan.ojbgenerator;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

/**
 * A table of the database: its columns in column order, the references it holds (its foreign
 * keys) and the collections of the tables that refer to it, all by Java field name. A DBTable made
 * with no arguments is a comparator that orders tables by name.
 */
public class DBTable implements Comparator {

    private String tableName = "";
    private String catalogName;
    private String schemaName;
    private String packageName = "";
    private boolean enabled = true;
    private final LinkedHashMap columns = new LinkedHashMap();
    private final TreeMap references = new TreeMap();
    private final TreeMap collection = new TreeMap();

    public DBTable() {
    }

    public DBTable(String catalogName, String schemaName, String tableName) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public int compare(Object o1, Object o2) {
        return ((DBTable) o1).getTableName().compareTo(((DBTable) o2).getTableName());
    }

    public String getTableName() {
        return tableName;
    }

    String getCatalogName() {
        return catalogName;
    }

    String getSchemaName() {
        return schemaName;
    }

    /** the table name in camel case, for example ORDER_ITEM gives OrderItem */
    public String getClassName() {
        StringBuffer ret = new StringBuffer();
        boolean upper = true;
        for (int i = 0; i < tableName.length(); i++) {
            char c = tableName.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                upper = true;
            }
            else {
                ret.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
                upper = false;
            }
        }
        if (ret.length() == 0 || Character.isDigit(ret.charAt(0))) {
            ret.insert(0, 'T');
        }
        return ret.toString();
    }

    public String getFQClassName() {
        return packageName.length() > 0 ? packageName + "." + getClassName() : getClassName();
    }

    /** the table name with its schema, as SQL names it */
    public String getFQTableName() {
        return schemaName != null && schemaName.length() > 0 ? schemaName + "." + tableName : tableName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** DBColumn by column name, in column order */
    public LinkedHashMap getColums() {
        return columns;
    }

    /** DBFKRelation by field name, one for each foreign key of this table */
    public TreeMap getReferences() {
        return references;
    }

    /** DBFKRelation by field name, one for each foreign key that refers to this table */
    public TreeMap getCollection() {
        return collection;
    }

    /** only enabled tables are generated */
    public boolean isTreeEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasDynamicProxy() {
        return false;
    }
}
