package com.rentevan.ojbgenerator;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Reads the tables of a database from its JDBC meta data into catalogs, schemas, tables and
 * columns, with the primary keys, and each foreign key as a reference on the FK table and a
 * collection on the PK table.
 */
public class DBMeta {

    private final DatabaseMetaData meta;
    private String catalog;
    private String schema;
    private String packageName = "";
    private final TreeMap catalogs = new TreeMap();
    private final StringBuffer m_strBuf = new StringBuffer();

    public DBMeta(DatabaseMetaData meta) {
        this.meta = meta;
    }

    /** the catalog to read, passed on to JDBC as it is: null reads all */
    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /** the schema to read, passed on to JDBC as it is: null reads all */
    public void setSchema(String schema) {
        this.schema = schema;
    }

    /** sets the package of the value classes on every table read */
    public void setPackage(String packageName) {
        this.packageName = packageName;
        Iterator it = getAllTables().iterator();
        while (it.hasNext()) {
            ((DBTable) it.next()).setPackage(packageName);
        }
    }

    /** DBCatalog by name; a table with no catalog stands under "" */
    public TreeMap getCatalogs() {
        return catalogs;
    }

    public String getMessages() {
        return m_strBuf.toString();
    }

    /**
     * Reads the tables of the catalog and schema set; an error ends the reading, is kept in the
     * messages and is thrown on.
     */
    public void read() throws SQLException {
        catalogs.clear();
        m_strBuf.append("catalog: " + catalog + " schema: " + schema + "\n");
        try {
            ResultSet rs = meta.getTables(catalog, schema, "%", null);
            while (rs.next()) {
                DBTable table = new DBTable(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"));
                table.setPackage(packageName);
                getSchema(table.getCatalogName(), table.getSchemaName(), true).getTables().put(table.getTableName(), table);
            }
            rs.close();
            Vector tables = getAllTables();
            m_strBuf.append(tables.size() + " tables found\n");
            for (int i = 0; i < tables.size(); i++) {
                readColumns((DBTable) tables.get(i));
            }
            int relations = 0;
            for (int i = 0; i < tables.size(); i++) {
                relations = readRelations((DBTable) tables.get(i), relations);
            }
            m_strBuf.append(relations + " foreign keys found\n");
        }
        catch (SQLException e) {
            m_strBuf.append("Error by reading meta data: " + e.getMessage() + "\n");
            throw e;
        }
    }

    private void readColumns(DBTable table) throws SQLException {
        ResultSet rs = meta.getColumns(table.getCatalogName(), table.getSchemaName(), table.getTableName(), "%");
        while (rs.next()) {
            // the table name is a pattern here, so '_' may match the columns of other tables too
            if (table.getTableName().equals(rs.getString("TABLE_NAME"))) {
                DBColumn col = new DBColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"),
                        rs.getInt("ORDINAL_POSITION"));
                table.getColums().put(col.getColumnName(), col);
            }
        }
        rs.close();
        rs = meta.getPrimaryKeys(table.getCatalogName(), table.getSchemaName(), table.getTableName());
        while (rs.next()) {
            DBColumn col = (DBColumn) table.getColums().get(rs.getString("COLUMN_NAME"));
            if (col != null) {
                col.primaryKeyPart = true;
            }
        }
        rs.close();
        m_strBuf.append("table " + table.getFQTableName() + ": " + table.getColums().size() + " columns\n");
    }

    /**
     * Adds the foreign keys of the table whose PK table was read too; returns the number of
     * relations read so far, which also numbers them.
     */
    private int readRelations(DBTable fkTable, int count) throws SQLException {
        ResultSet rs = meta.getImportedKeys(fkTable.getCatalogName(), fkTable.getSchemaName(), fkTable.getTableName());
        DBFKRelation reference = null;
        DBFKRelation coll = null;
        while (rs.next()) {
            DBSchema pkSchema = getSchema(rs.getString("PKTABLE_CAT"), rs.getString("PKTABLE_SCHEM"), false);
            DBTable pkTable = pkSchema == null ? null : (DBTable) pkSchema.getTables().get(rs.getString("PKTABLE_NAME"));
            if (pkTable == null) {
                reference = null;
                continue;
            }
            if (rs.getInt("KEY_SEQ") == 1 || reference == null) {
                count++;
                reference = new DBFKRelation(pkTable, fkTable, false, fieldName(fkTable, "ref" + pkTable.getClassName()), count);
                fkTable.getReferences().put(reference.getFieldName(), reference);
                coll = new DBFKRelation(pkTable, fkTable, true, fieldName(pkTable, "coll" + fkTable.getClassName()), count);
                pkTable.getCollection().put(coll.getFieldName(), coll);
            }
            DBColumn pkCol = (DBColumn) pkTable.getColums().get(rs.getString("PKCOLUMN_NAME"));
            DBColumn fkCol = (DBColumn) fkTable.getColums().get(rs.getString("FKCOLUMN_NAME"));
            reference.addColumnPair(pkCol, fkCol);
            coll.addColumnPair(pkCol, fkCol);
        }
        rs.close();
        return count;
    }

    /** the name, numbered from 2 on when the table holds a relation of that name already */
    private static String fieldName(DBTable table, String name) {
        String ret = name;
        for (int i = 2; table.getReferences().containsKey(ret) || table.getCollection().containsKey(ret); i++) {
            ret = name + i;
        }
        return ret;
    }

    private DBSchema getSchema(String catalogName, String schemaName, boolean create) {
        String catKey = catalogName == null ? "" : catalogName;
        String schemaKey = schemaName == null ? "" : schemaName;
        DBCatalog cat = (DBCatalog) catalogs.get(catKey);
        if (cat == null && create) {
            cat = new DBCatalog(catKey);
            catalogs.put(catKey, cat);
        }
        DBSchema ret = cat == null ? null : (DBSchema) cat.getSchemas().get(schemaKey);
        if (ret == null && create) {
            ret = new DBSchema(schemaKey);
            cat.getSchemas().put(schemaKey, ret);
        }
        return ret;
    }

    private Vector getAllTables() {
        Vector ret = new Vector();
        Iterator cats = catalogs.values().iterator();
        while (cats.hasNext()) {
            Iterator schemas = ((DBCatalog) cats.next()).getSchemas().values().iterator();
            while (schemas.hasNext()) {
                ret.addAll(((DBSchema) schemas.next()).getTables().values());
            }
        }
        return ret;
    }
}
