package com.rentevan.ojbgenerator;

import java.util.Comparator;

/**
 * A column of a table. Its Java field is the column name in lower case, so the accessors that the
 * generator names from either of them agree. A DBColumn made with no arguments is a comparator
 * that orders columns by their position in the table.
 */
public class DBColumn implements Comparator {

    private String columnName = "";
    private int columnType;
    private String columnTypeName = "";
    private int id;
    boolean primaryKeyPart;
    private boolean autoIncrement;

    public DBColumn() {
    }

    /**
     * @param id the position of the column in its table, from 1
     */
    public DBColumn(String columnName, int columnType, String columnTypeName, int id) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnTypeName = columnTypeName;
        this.id = id;
    }

    public int compare(Object o1, Object o2) {
        return Integer.compare(((DBColumn) o1).getId(), ((DBColumn) o2).getId());
    }

    public String getColumnName() {
        return columnName;
    }

    /** the java.sql.Types code */
    public int getColumnType() {
        return columnType;
    }

    /** the type name of the database */
    public String getColumnTypeName() {
        return columnTypeName;
    }

    public String getJavaFieldName() {
        return columnName.toLowerCase();
    }

    /** the JavaTypes.&lt;JDBC type name&gt; setting; Object where there is none */
    public String getJavaFieldType() {
        String type = GeneratorProperties.getFromFile()
                .get("JavaTypes." + Utilities.hmJDBCTypeToName.get(Integer.valueOf(columnType))).trim();
        return type.length() > 0 ? type : "Object";
    }

    public boolean isPrimaryKeyPart() {
        return primaryKeyPart;
    }

    public int getId() {
        return id;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public boolean getAutoIncrement() {
        return autoIncrement;
    }

    public boolean isTreeEnabled() {
        return true;
    }
}
