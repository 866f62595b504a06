package com.rentevan.ojbgenerator;

import java.util.Iterator;
import java.util.Vector;

/**
 * One side of a foreign key: the reference that the FK table holds to the PK table, or the
 * collection that the PK table holds of the FK table's rows.
 */
public class DBFKRelation {

    private final DBTable pkTable;
    private final DBTable fkTable;
    private final boolean isCollection;
    private final String fieldName;
    private final int id;
    /** Object[] {PK column, FK column} for each column of the key */
    private final Vector columnPairs = new Vector();

    public DBFKRelation(DBTable pkTable, DBTable fkTable, boolean isCollection, String fieldName, int id) {
        this.pkTable = pkTable;
        this.fkTable = fkTable;
        this.isCollection = isCollection;
        this.fieldName = fieldName;
        this.id = id;
    }

    void addColumnPair(DBColumn pkColumn, DBColumn fkColumn) {
        columnPairs.add(new Object[] { pkColumn, fkColumn });
    }

    public DBTable getFKTable() {
        return fkTable;
    }

    public DBTable getPKTable() {
        return pkTable;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** the PK table's class for a reference, a collection of the FK table's objects otherwise */
    public String getFieldType() {
        return isCollection ? "java.util.Collection" : pkTable.getClassName();
    }

    public boolean isTreeEnabled() {
        return true;
    }

    public int getId() {
        return id;
    }

    public Iterator getColumnPairIterator() {
        return columnPairs.iterator();
    }

    public boolean getAutoRetrieve() {
        return true;
    }

    public boolean getAutoUpdate() {
        return false;
    }

    public boolean getAutoDelete() {
        return false;
    }
}
