/*
 * Shared setup for the generator tests. Before each test it points the property-file names of both
 * Main and GeneratorProperties at a fresh temporary folder, creates an out folder and reloads the
 * DriverManager. database builds an in-process HSQLDB database, save writes properties where the
 * code under test reads them, and run captures what Main prints.
 */
package com.rentevan.ojbgenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Points the user's home at a temporary folder and fills in-process HSQLDB databases.
 */
public abstract class GeneratorTestBase {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    protected File out;

    @Before
    public void pointHome() throws IOException {
        // Main and GeneratorProperties each keep their own static file name, so both are set to
        // the same path.
        Main.m_PropertieName = new File(home.getRoot(), "ImpartOJBGenerator.properties").getPath();
        GeneratorProperties.m_PropertieName = Main.m_PropertieName;
        out = home.newFolder("out");
        // Reloaded so that drivers loaded for an earlier test's properties do not carry over.
        DriverManager.reloadInstance();
    }

    /** creates the tables in the in-process database of this name and returns its properties */
    protected static GeneratorProperties database(String name, String... ddl) throws Exception {
        // Starts from whatever property file exists, then fills in the HSQLDB connection settings.
        // Protocol, subprotocol and alias together form the same URL that is opened below,
        // jdbc:hsqldb:mem: plus the name.
        GeneratorProperties prop = GeneratorProperties.getFromFile();
        prop.setDriver("org.hsqldb.jdbcDriver");
        prop.setProtocol("jdbc");
        prop.setSubprotocol("hsqldb");
        prop.setDbalias("mem:" + name);
        prop.setUsername("sa");
        prop.setCatalog("PUBLIC");
        prop.setSchema("PUBLIC");
        // Connects through java.sql.DriverManager rather than the project's DriverManager, and
        // runs the DDL statements in the order given.
        try (Connection conn = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "sa", "");
             Statement st = conn.createStatement()) {
            for (String sql : ddl) {
                st.execute(sql);
            }
        }
        return prop;
    }

    protected static void save(GeneratorProperties prop) throws IOException {
        // Writes prop's toString text, which is the property file format, to the path in
        // m_PropertieName.
        try (FileWriter w = new FileWriter(GeneratorProperties.m_PropertieName)) {
            w.write(prop.toString());
        }
    }

    /**
     * Runs Main with no arguments and returns what it printed. System.out is restored in the
     * finally block even if main throws.
     */
    static String run() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Main.main(new String[0]);
        }
        finally {
            System.setOut(old);
        }
        return buf.toString();
    }
}
