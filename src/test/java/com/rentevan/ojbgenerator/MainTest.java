/*
 * Runs Main end to end through run and checks what it prints and writes. One test does a full
 * generation from a two-table HSQLDB database and requires the output to compile. Another covers
 * the messages for a failed meta-data read, a refused login, a missing driver and a rejected URL,
 * and a third covers a property file too short to use. Each test prepares the property file with
 * database and save first, since Main takes its settings from that file.
 */
package com.rentevan.ojbgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * The command-line generator against an in-process HSQLDB.
 */
public class MainTest extends GeneratorTestBase {

    @Test
    public void generatesRepositoryAndClassesThatCompile() throws Exception {
        // This run writes the default property file, which database then reads as its starting
        // point.
        run(); // no property file yet: the default one is written
        // Checked after the defaults are written: a REAL column gets the Java type float.
        assertEquals("float", new DBColumn("RATE", java.sql.Types.REAL, "REAL", 1).getJavaFieldType());
        GeneratorProperties prop = database("job",
                "create table CUSTOMER (ID integer primary key, NAME varchar(40))",
                "create table ORDERS (ID integer primary key, CUSTOMER_ID integer, CREATED date,"
                        + " foreign key (CUSTOMER_ID) references CUSTOMER(ID))");
        assertEquals("Hsqldb", prop.getPlatform());
        prop.setUserRepositoryPath(out.getPath() + File.separator);
        prop.setSPackage("demo.model");
        // copyfuction and sImplements make the generated classes implement IValueObject and carry
        // a copy method that takes and returns it, as the Orders check below shows.
        prop.setCopyfuction(true);
        prop.setSImplements("IValueObject");
        save(prop);

        String printed = run();
        assertTrue(printed, printed.contains("package: demo.model"));
        assertTrue(printed, printed.contains("Connected to jdbc:hsqldb:mem:job"));
        assertTrue(printed, printed.contains("2 tables found"));
        // Both repository.xml and repository_user.xml land in the chosen folder. The user file
        // names classes with their package and tables with their schema.
        assertTrue(new File(out, "repository.xml").isFile());
        String user = new String(Files.readAllBytes(new File(out, "repository_user.xml").toPath()));
        assertTrue(user, user.contains("class=\"demo.model.Customer\""));
        assertTrue(user, user.contains("table=\"PUBLIC.ORDERS\""));
        // ID gets autoincrement here although this test sets no prefix, while the foreign-key
        // column CUSTOMER_ID does not.
        assertTrue(user, user.contains("column=\"ID\"\n    jdbc-type=\"INTEGER\"\n    primarykey=\"true\"\n    autoincrement=\"true\""));
        assertTrue(user, user.contains("column=\"CUSTOMER_ID\"\n    jdbc-type=\"INTEGER\"\n  />"));

        // The classes are written into a folder for the package, demo/model. IValueObject is
        // written here by hand because the generated code only refers to it.
        File pkg = new File(out, "demo/model");
        Files.write(new File(pkg, "IValueObject.java").toPath(), "package demo.model; public interface IValueObject {}".getBytes());
        String orders = new String(Files.readAllBytes(new File(pkg, "Orders.java").toPath()));
        assertTrue(orders, orders.contains("private Customer refCustomer;"));
        assertTrue(orders, orders.contains("public IValueObject copy(IValueObject vo)"));
        // Return code 0 from compiling the two generated classes with the interface shows that
        // they are valid Java together.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", home.newFolder("classes").getPath(),
                new File(pkg, "IValueObject.java").getPath(), new File(pkg, "Customer.java").getPath(), new File(pkg, "Orders.java").getPath());
        assertEquals(0, rc);
    }

    @Test
    public void connectionAndMetaDataFailuresAreReported() throws Exception {
        GeneratorProperties prop = database("refused", "create table T (ID integer)");
        prop.setUserRepositoryPath(out.getPath() + File.separator);
        save(prop);
        // Removing the catalog setting by hand makes the meta-data read fail, and Main then writes
        // no repository.
        String noCatalog = new String(Files.readAllBytes(new File(Main.m_PropertieName).toPath())).replace("catalog=PUBLIC", "");
        Files.write(new File(Main.m_PropertieName).toPath(), noCatalog.getBytes());
        String printed = run();
        assertTrue(printed, printed.contains("Error by reading meta data, nothing generated"));
        assertFalse(new File(out, "repository.xml").exists());

        // A wrong password makes the connection fail, and HSQLDB's error text follows the
        // generator's own message.
        prop.setPassword("wrong");
        save(prop);
        printed = run();
        assertTrue(printed, printed.contains("Error by connecting DB"));
        assertTrue(printed, printed.contains("Can not connect: invalid authorization specification"));

        // Used directly without saving, DBConnectAction returns null when the driver class cannot
        // be loaded and records the reason in getMessages.
        prop.setDriver("no.such.Driver");
        DBConnectAction con = new DBConnectAction(GeneratorProperties.getPropertie(prop));
        assertNull(con.actionConnect());
        assertTrue(con.getMessages().contains("Can not load driver: no.such.Driver"));

        prop.setDriver("org.hsqldb.jdbcDriver");
        // A driver that loads but rejects the URL, here built as jdbc:mysql:mem:refused, also
        // gives null together with a message.
        prop.setSubprotocol("mysql");
        con = new DBConnectAction(GeneratorProperties.getPropertie(prop));
        assertNull(con.actionConnect());
        assertTrue(con.getMessages().contains("does not accept the url jdbc:mysql:mem:refused"));
    }

    @Test
    public void shortPropertyFileIsKept() throws Exception {
        // A file holding only a driver line is reported as not found and left unchanged rather
        // than replaced by the defaults, and no connection is tried.
        Files.write(new File(Main.m_PropertieName).toPath(), "driver=x\n".getBytes());
        String printed = run();
        assertTrue(printed.contains("Propertie file not found"));
        assertEquals("driver=x\n", new String(Files.readAllBytes(new File(Main.m_PropertieName).toPath())));
        assertFalse(printed.contains("Connected"));
    }
}
