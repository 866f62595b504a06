/*
 * Checks the generator's rules one at a time against small in-process HSQLDB databases built by
 * the base class. Each test saves its properties to the temporary property file, reads the meta
 * data through read, and then inspects the tables, relations, columns or XML that result. read and
 * table rely on the catalog and schema both being PUBLIC, as database sets them. The autoincrement
 * test shows that makeTableClassMaping picks up a changed setting once it is saved, without
 * reading the meta data again.
 */
package com.rentevan.ojbgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Iterator;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * The rules that the generation rests on.
 */
public class GeneratorRulesTest extends GeneratorTestBase {

    /**
     * Saves prop first, opens a connection from those properties, and sets catalog and schema
     * before read() so the read uses them. The package is set afterwards, and the connection is
     * closed before returning, so the tests see only what read() collected.
     */
    static DBMeta read(GeneratorProperties prop) throws Exception {
        save(prop);
        Connection conn = new DBConnectAction(GeneratorProperties.getPropertie(prop)).actionConnect();
        DBMeta met = new DBMeta(conn.getMetaData());
        met.setCatalog(prop.getCatalog());
        met.setSchema(prop.getSchema());
        met.read();
        met.setPackage(prop.getSPackage());
        conn.close();
        return met;
    }

    /**
     * Looks the table up by its upper-case name in the PUBLIC catalog and schema.
     */
    static DBTable table(DBMeta met, String name) {
        DBSchema schema = (DBSchema) ((DBCatalog) met.getCatalogs().get("PUBLIC")).getSchemas().get("PUBLIC");
        return (DBTable) schema.getTables().get(name);
    }

    @Test
    public void propertiesRoundTrip() throws Exception {
        // With no property file yet in the temporary home, getFromFile still returns an object,
        // and its catalog and schema settings are empty strings.
        GeneratorProperties empty = GeneratorProperties.getFromFile();
        assertEquals("", empty.getCatalog());
        assertEquals("", GeneratorProperties.getPropertie(empty).getProperty("schema"));

        // The values are chosen to survive a write and a read: backslashes in a path, a leading
        // space and a non-ASCII letter in the password, a boolean, a Java type mapping, and two
        // driver entries whose order must be kept.
        GeneratorProperties prop = new GeneratorProperties();
        prop.setUserRepositoryPath("C:\\temp\\");
        prop.setPassword(" secret\u00e9");
        prop.setUseSchemaForSelect(true);
        prop.setJavaTypesVARCHAR("String");
        prop.addJdbcDriver("file:/opt/a.jar");
        prop.addJdbcDriver("file:/opt/b.jar");
        save(prop);
        GeneratorProperties back = GeneratorProperties.getFromFile();
        // Comparing the toString of both objects checks every setting at once, since toString is
        // the text that save writes.
        assertEquals(prop.toString(), back.toString());
        assertEquals("C:\\temp\\", back.getUserRepositoryPath());
        assertEquals(" secret\u00e9", back.getPassword());
        assertTrue(back.isUseSchemaForSelect());
        assertFalse(back.isCopyfuction());
        assertEquals("file:/opt/b.jar", back.getJdbcDrivers().get(1));
        // The Java type set for VARCHAR appears in the Properties under the key JavaTypes.VARCHAR.
        assertEquals("String", GeneratorProperties.getPropertie(back).getProperty("JavaTypes.VARCHAR"));
        // getDefaults maps platform names to preset properties, and the Hsqldb preset uses the
        // schema PUBLIC.
        assertEquals("PUBLIC", ((GeneratorProperties) GeneratorProperties.getDefaults().get("Hsqldb")).getSchema());
    }

    @Test
    public void autoincrementOnlyForKeyColumnsStartingWithPrefix() throws Exception {
        // Three integer columns: ID_A is a key and starts with the prefix, B_ID is a key that only
        // ends with it, and ID_C starts with it but is no key. Only ID_A gets autoincrement, so
        // the lowercase prefix id matches the upper-case name ID_A.
        GeneratorProperties prop = database("auto", "create table A (ID_A integer, B_ID integer, ID_C integer, primary key (ID_A, B_ID))");
        prop.setAutoincrement("id");
        save(prop);
        DBMeta met = read(prop);
        String xml = OJBXMLGenerator.makeTableClassMaping(table(met, "A"));
        // The expected text fixes the layout: each attribute on its own line indented four spaces,
        // and the element closed by two spaces and />.
        assertTrue(xml, xml.contains("column=\"ID_A\"\n    jdbc-type=\"INTEGER\"\n    primarykey=\"true\"\n    autoincrement=\"true\""));
        assertTrue(xml, xml.contains("column=\"B_ID\"\n    jdbc-type=\"INTEGER\"\n    primarykey=\"true\"\n  />"));
        assertTrue(xml, xml.contains("column=\"ID_C\"\n    jdbc-type=\"INTEGER\"\n  />"));
        // An empty prefix turns autoincrement off for every column rather than matching every key
        // column. The same meta data is reused, so only the saved setting differs.
        prop.setAutoincrement("");
        save(prop);
        assertFalse(OJBXMLGenerator.makeTableClassMaping(table(met, "A")).contains("autoincrement"));
    }

    @Test
    public void foreignKeysBecomeReferencesAndCollections() throws Exception {
        // NODE refers to itself, LINK refers to NODE twice and to PAIR_KEY through a two-column
        // key given in reverse order, which makes four foreign keys in all.
        DBMeta met = read(database("rel",
                "create table NODE (ID integer primary key, PARENT_ID integer, foreign key (PARENT_ID) references NODE(ID))",
                "create table PAIR_KEY (K1 integer, K2 integer, primary key (K1, K2))",
                "create table LINK (ID integer primary key, FROM_ID integer, TO_ID integer, P1 integer, P2 integer,"
                        + " foreign key (FROM_ID) references NODE(ID), foreign key (TO_ID) references NODE(ID),"
                        + " foreign key (P2, P1) references PAIR_KEY(K2, K1))"));
        DBTable node = table(met, "NODE");
        DBTable link = table(met, "LINK");
        // The count is the sixth line of the messages that read() collects.
        assertEquals("4 foreign keys found", met.getMessages().split("\n")[5]);
        assertEquals("[refNode]", node.getReferences().keySet().toString());
        // Relation names are the other table's name in camel case with a ref or coll prefix, and a
        // second relation to the same table gets a 2 appended. NODE's self-reference appears both
        // as refNode and as collNode.
        assertEquals("[collLink, collLink2, collNode]", node.getCollection().keySet().toString());
        assertEquals("[refNode, refNode2, refPairKey]", link.getReferences().keySet().toString());

        // The field type is the class name made from PAIR_KEY: the underscore is dropped and each
        // word is capitalised.
        DBFKRelation pair = (DBFKRelation) link.getReferences().get("refPairKey");
        assertEquals("PairKey", pair.getFieldType());
        assertSame(table(met, "PAIR_KEY"), pair.getPKTable());
        // Each element is an array holding the primary-key column first and the foreign-key column
        // second, in the order of the key's columns. So K1 pairs with P1 even though the
        // constraint listed P2 first.
        Iterator it = pair.getColumnPairIterator();
        Object[] first = (Object[]) it.next();
        assertEquals("K1", ((DBColumn) first[0]).getColumnName());
        assertEquals("P1", ((DBColumn) first[1]).getColumnName());
        assertEquals("P2", ((DBColumn) ((Object[]) it.next())[1]).getColumnName());
        assertFalse(it.hasNext());
        // On the referenced side the relation field is typed as java.util.Collection.
        assertEquals("java.util.Collection", ((DBFKRelation) table(met, "PAIR_KEY").getCollection().get("collLink")).getFieldType());
    }

    @Test
    public void columnTypesMapThroughTheJavaTypesSettings() throws Exception {
        // INTEGER is mapped to int, VARCHAR to an empty string, and BOOLEAN keeps the value of a
        // fresh property object. The empty and the unset mappings both fall back to Object.
        GeneratorProperties prop = database("types", "create table T (N integer, S varchar(5), B boolean)");
        prop.setJavaTypesINTEGER("int");
        prop.setJavaTypesVARCHAR("");
        DBTable t = table(read(prop), "T");
        assertEquals("int", ((DBColumn) t.getColums().get("N")).getJavaFieldType());
        assertEquals("Object", ((DBColumn) t.getColums().get("S")).getJavaFieldType());
        assertEquals("Object", ((DBColumn) t.getColums().get("B")).getJavaFieldType());
        // hmJDBCTypeToName turns the column's JDBC type code back into its name in java.sql.Types.
        assertEquals("BOOLEAN", Utilities.hmJDBCTypeToName.get(Integer.valueOf(((DBColumn) t.getColums().get("B")).getColumnType())));
    }

    @Test
    public void onlyEnabledTablesReachTheUserRepository() throws Exception {
        DBMeta met = read(database("enabled", "create table ONE (ID integer)", "create table TWO (ID integer)"));
        // Disabling ONE after the read keeps it out of the user repository, while TWO is written
        // with the schema-qualified table name.
        table(met, "ONE").setEnabled(false);
        String xml = OJBXMLGenerator.getUserRepositoryXML(met);
        assertFalse(xml.contains("ONE"));
        assertTrue(xml.contains("table=\"PUBLIC.TWO\""));
    }

    @Test
    public void driverIsLoadedFromAJarUrlOffTheClassPath() throws Exception {
        // Builds a driver class that is reachable only through a jar: a subclass of the HSQLDB
        // driver is compiled against the test class path into a temporary folder and packed at the
        // root of driver.jar.
        File src = home.newFolder("src");
        Files.write(new File(src, "JarDriver.java").toPath(), "public class JarDriver extends org.hsqldb.jdbc.JDBCDriver {}".getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), new File(src, "JarDriver.java").getPath());
        File jar = new File(home.getRoot(), "driver.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("JarDriver.class"));
            out.write(Files.readAllBytes(new File(src, "JarDriver.class").toPath()));
        }
        GeneratorProperties prop = database("jar");
        prop.setDriver("JarDriver");
        save(prop);
        // With no jar listed, the class cannot be found and getDriver returns null rather than
        // throwing.
        assertNull(DriverManager.reloadInstance().getDriver("JarDriver"));

        // Once the jar's file URL is listed and saved, reloadInstance finds the class. The
        // two-argument getDriver returns it for the HSQLDB URL, and a real connection goes through
        // it.
        prop.addJdbcDriver(jar.toURI().toURL().toString());
        save(prop);
        assertNotNull(DriverManager.reloadInstance().getDriver("JarDriver", "jdbc:hsqldb:mem:jar"));
        assertNotNull(new DBConnectAction(GeneratorProperties.getPropertie(prop)).actionConnect());

        // A plain file path in place of the URL also lets the driver load.
        prop.getJdbcDrivers().set(0, jar.getPath()); // a plain file path
        save(prop);
        assertNotNull(DriverManager.reloadInstance().getDriver("JarDriver"));
    }
}
