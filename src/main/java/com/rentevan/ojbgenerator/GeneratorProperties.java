/*
 * Keeps the generator's settings as string values in one Properties object, keyed by the property
 * file's keys, plus an ordered list of driver jar URLs. getFromFile copies only the keys in KEYS
 * and the contiguous jdbcDriver.N entries out of the file, so any other key in the file is
 * dropped. toString and getPropertie write the same keys back out. The typed getters and setters
 * are thin views over get and set, and the boolean ones are stored as "true" or "false" text.
 * getDefaults builds preset connection settings for each platform through platform, leaving every
 * other key empty.
 */
package com.rentevan.ojbgenerator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of the generator: the entries of the properties file in the user's home (the keys
 * that Main.makePropertyFile writes, with useSchemaForSelect), and the URLs of the JDBC driver
 * jars, stored as jdbcDriver.0, jdbcDriver.1 and so on. A missing file or key reads as "".
 */
public class GeneratorProperties {

    /** name of the property file; the same file that Main reads */
    public static String m_PropertieName = Main.m_PropertieName;

    /** the keys in the order toString writes them */
    private static final String[] KEYS = {
        "jcd-alias", "default-connection", "platform", "jdbc-level", "driver", "protocol",
        "subprotocol", "dbalias", "username", "password", "catalog", "schema", "batch-mode",
        "autoincrement", "userRepositoryPath", "userRepository", "package", "import", "implements",
        "extends", "copyfuction", "useSchemaForSelect", "JavaTypes.ARRAY", "JavaTypes.BIGINT",
        "JavaTypes.BINARY", "JavaTypes.BIT", "JavaTypes.BLOB", "JavaTypes.CHAR", "JavaTypes.CLOB",
        "JavaTypes.DATE", "JavaTypes.DECIMAL", "JavaTypes.DISTINCT", "JavaTypes.DOUBLE",
        "JavaTypes.FLOAT", "JavaTypes.INTEGER", "JavaTypes.JAVA_OBJECT", "JavaTypes.LONGVARBINARY",
        "JavaTypes.LONGVARCHAR", "JavaTypes.NULL", "JavaTypes.NUMERIC", "JavaTypes.OTHER",
        "JavaTypes.REAL", "JavaTypes.REF", "JavaTypes.SMALLINT", "JavaTypes.STRUCT",
        "JavaTypes.TIME", "JavaTypes.TIMESTAMP", "JavaTypes.TINYINT", "JavaTypes.VARBINARY",
        "JavaTypes.VARCHAR"
    };

    /**
     * Prefix of the numbered driver keys. The index is appended directly, so the first jar is
     * stored under jdbcDriver.0.
     */
    private static final String DRIVER_KEY = "jdbcDriver.";

    /**
     * Never holds null: set turns null into "", and get answers "" for a key never set, so callers
     * need no null checks.
     */
    private final Properties values = new Properties();
    /**
     * Order matters here, because the position of each URL becomes its number in the written keys.
     */
    private final Vector jdbcDrivers = new Vector();

    /**
     * Reads the property file; a missing or unreadable file gives empty values.
     */
    public static GeneratorProperties getFromFile() {
        Properties file = new Properties();
        // Try-with-resources closes the stream on success and on failure. An IOException is
        // swallowed, so the settings fall back to "" instead of stopping the caller.
        try (InputStream in = new FileInputStream(m_PropertieName)) {
            file.load(in);
        }
        catch (IOException e) {
        }
        GeneratorProperties ret = new GeneratorProperties();
        // Every key in KEYS is set, with "" for those the file lacks, so the result holds the full
        // key set even when the file is empty or absent.
        for (int i = 0; i < KEYS.length; i++) {
            ret.set(KEYS[i], file.getProperty(KEYS[i], ""));
        }
        // Reads jdbcDriver.0, .1 and so on, and stops at the first missing index. A file with
        // jdbcDriver.0 and jdbcDriver.2 but no jdbcDriver.1 yields one driver.
        for (int i = 0; file.getProperty(DRIVER_KEY + i) != null; i++) {
            ret.addJdbcDriver(file.getProperty(DRIVER_KEY + i));
        }
        return ret;
    }

    /**
     * The settings as Properties under the keys of the property file, every key present.
     */
    public static Properties getPropertie(GeneratorProperties prop) {
        // A fresh Properties is built on each call, so changing it does not change prop.
        Properties ret = new Properties();
        for (int i = 0; i < KEYS.length; i++) {
            ret.setProperty(KEYS[i], prop.get(KEYS[i]));
        }
        // Driver keys are renumbered from 0 in list order, which is the contiguous numbering
        // getFromFile expects.
        for (int i = 0; i < prop.jdbcDrivers.size(); i++) {
            ret.setProperty(DRIVER_KEY + i, (String) prop.jdbcDrivers.get(i));
        }
        return ret;
    }

    /**
     * The connection settings offered by the editor's "defaults for platform", by platform name.
     */
    public static Map getDefaults() {
        // A new map is built on each call. It is a HashMap, so iterating it gives no fixed
        // platform order.
        Map ret = new HashMap();
        ret.put("Hsqldb", platform("2.0", "org.hsqldb.jdbcDriver", "hsqldb", "hsql://localhost", "sa", "", "PUBLIC", "PUBLIC"));
        ret.put("Db2", platform("1.0", "COM.ibm.db2.jdbc.app.DB2Driver", "db2", "HELLO", "db2admin", "db2admin", "null", "DB2ADMIN"));
        ret.put("MsSQLServer", platform("2.0", "com.microsoft.jdbc.sqlserver.SQLServerDriver", "microsoft:sqlserver",
                "//localhost:1433;DatabaseName=java", "java", "java", "Java", "dbo"));
        ret.put("Oracle", platform("2.0", "oracle.jdbc.driver.OracleDriver", "oracle:thin", "@localhost:1521:ORCL", "scott", "tiger", "null", "SCOTT"));
        ret.put("MySQL", platform("2.0", "com.mysql.jdbc.Driver", "mysql", "//localhost:3306/ciapl", "root", "", "", ""));
        return ret;
    }

    private static GeneratorProperties platform(String level, String driver, String subprotocol, String dbalias,
            String user, String password, String catalog, String schema) {
        // Only the connection keys are filled. Package, import, the type mappings and the boolean
        // flags stay unset, so they read as "" or false.
        GeneratorProperties ret = new GeneratorProperties();
        ret.setJcdAlias("MyDB");
        ret.setJdbcLevel(level);
        ret.setDriver(driver);
        // The protocol is the same for every preset, so the protocol:subprotocol:dbalias URL that
        // DBConnectAction builds always begins with jdbc:.
        ret.setProtocol("jdbc");
        ret.setSubprotocol(subprotocol);
        ret.setDbalias(dbalias);
        ret.setUsername(user);
        ret.setPassword(password);
        ret.setCatalog(catalog);
        ret.setSchema(schema);
        return ret;
    }

    /** the value of a key of the property file, "" when it has none */
    String get(String key) {
        // Falls back to "" rather than null, which lets callers such as DBColumn.getJavaFieldType
        // call trim on the result directly.
        return values.getProperty(key, "");
    }

    private boolean isTrue(String key) {
        // Trims first, then Boolean.valueOf accepts "true" in any letter case. Values such as
        // "yes", "1" or "" all read as false.
        return Boolean.valueOf(get(key).trim()).booleanValue();
    }

    private void set(String key, String value) {
        // Properties rejects null values with a NullPointerException, which is why null is mapped
        // to "" here.
        values.setProperty(key, value == null ? "" : value);
    }

    /**
     * Each accessor pair uses a key from KEYS. A new setting needs both a pair here and an entry
     * in KEYS; otherwise getFromFile never loads it and toString never writes it.
     */
    public String getJcdAlias() { return get("jcd-alias"); }
    public void setJcdAlias(String value) { set("jcd-alias", value); }

    public String getPlatform() { return get("platform"); }
    public void setPlatform(String value) { set("platform", value); }

    public String getJdbcLevel() { return get("jdbc-level"); }
    public void setJdbcLevel(String value) { set("jdbc-level", value); }

    public String getDriver() { return get("driver"); }
    public void setDriver(String value) { set("driver", value); }

    public String getProtocol() { return get("protocol"); }
    public void setProtocol(String value) { set("protocol", value); }

    public String getSubprotocol() { return get("subprotocol"); }
    public void setSubprotocol(String value) { set("subprotocol", value); }

    public String getDbalias() { return get("dbalias"); }
    public void setDbalias(String value) { set("dbalias", value); }

    public String getUsername() { return get("username"); }
    public void setUsername(String value) { set("username", value); }

    public String getPassword() { return get("password"); }
    public void setPassword(String value) { set("password", value); }

    public String getCatalog() { return get("catalog"); }
    public void setCatalog(String value) { set("catalog", value); }

    public String getSchema() { return get("schema"); }
    public void setSchema(String value) { set("schema", value); }

    public String getAutoincrement() { return get("autoincrement"); }
    public void setAutoincrement(String value) { set("autoincrement", value); }

    public String getUserRepositoryPath() { return get("userRepositoryPath"); }
    public void setUserRepositoryPath(String value) { set("userRepositoryPath", value); }

    public String getUserRepository() { return get("userRepository"); }
    public void setUserRepository(String value) { set("userRepository", value); }

    public String getSPackage() { return get("package"); }
    public void setSPackage(String value) { set("package", value); }

    public String getSImport() { return get("import"); }
    public void setSImport(String value) { set("import", value); }

    public String getSImplements() { return get("implements"); }
    public void setSImplements(String value) { set("implements", value); }

    public String getSExtends() { return get("extends"); }
    public void setSExtends(String value) { set("extends", value); }

    /**
     * The boolean setters store String.valueOf, that is "true" or "false", which isTrue reads
     * back.
     */
    public boolean isDefaultConnection() { return isTrue("default-connection"); }
    public void setDefaultConnection(boolean value) { set("default-connection", String.valueOf(value)); }

    public boolean isBatchMode() { return isTrue("batch-mode"); }
    public void setBatchMode(boolean value) { set("batch-mode", String.valueOf(value)); }

    public boolean isCopyfuction() { return isTrue("copyfuction"); }
    public void setCopyfuction(boolean value) { set("copyfuction", String.valueOf(value)); }

    public boolean isUseSchemaForSelect() { return isTrue("useSchemaForSelect"); }
    public void setUseSchemaForSelect(boolean value) { set("useSchemaForSelect", String.valueOf(value)); }

    /**
     * Each JavaTypes key gives the Java type used for columns of that JDBC type.
     * DBColumn.getJavaFieldType uses Object when the value is blank.
     */
    public String getJavaTypesARRAY() { return get("JavaTypes.ARRAY"); }
    public void setJavaTypesARRAY(String value) { set("JavaTypes.ARRAY", value); }

    public String getJavaTypesBIGINT() { return get("JavaTypes.BIGINT"); }
    public void setJavaTypesBIGINT(String value) { set("JavaTypes.BIGINT", value); }

    public String getJavaTypesBINARY() { return get("JavaTypes.BINARY"); }
    public void setJavaTypesBINARY(String value) { set("JavaTypes.BINARY", value); }

    public String getJavaTypesBIT() { return get("JavaTypes.BIT"); }
    public void setJavaTypesBIT(String value) { set("JavaTypes.BIT", value); }

    public String getJavaTypesBLOB() { return get("JavaTypes.BLOB"); }
    public void setJavaTypesBLOB(String value) { set("JavaTypes.BLOB", value); }

    public String getJavaTypesCHAR() { return get("JavaTypes.CHAR"); }
    public void setJavaTypesCHAR(String value) { set("JavaTypes.CHAR", value); }

    public String getJavaTypesCLOB() { return get("JavaTypes.CLOB"); }
    public void setJavaTypesCLOB(String value) { set("JavaTypes.CLOB", value); }

    public String getJavaTypesDATE() { return get("JavaTypes.DATE"); }
    public void setJavaTypesDATE(String value) { set("JavaTypes.DATE", value); }

    public String getJavaTypesDECIMAL() { return get("JavaTypes.DECIMAL"); }
    public void setJavaTypesDECIMAL(String value) { set("JavaTypes.DECIMAL", value); }

    public String getJavaTypesDISTINCT() { return get("JavaTypes.DISTINCT"); }
    public void setJavaTypesDISTINCT(String value) { set("JavaTypes.DISTINCT", value); }

    public String getJavaTypesDOUBLE() { return get("JavaTypes.DOUBLE"); }
    public void setJavaTypesDOUBLE(String value) { set("JavaTypes.DOUBLE", value); }

    public String getJavaTypesFLOAT() { return get("JavaTypes.FLOAT"); }
    public void setJavaTypesFLOAT(String value) { set("JavaTypes.FLOAT", value); }

    public String getJavaTypesINTEGER() { return get("JavaTypes.INTEGER"); }
    public void setJavaTypesINTEGER(String value) { set("JavaTypes.INTEGER", value); }

    public String getJavaTypesJAVA_OBJECT() { return get("JavaTypes.JAVA_OBJECT"); }
    public void setJavaTypesJAVA_OBJECT(String value) { set("JavaTypes.JAVA_OBJECT", value); }

    public String getJavaTypesLONGVARBINARY() { return get("JavaTypes.LONGVARBINARY"); }
    public void setJavaTypesLONGVARBINARY(String value) { set("JavaTypes.LONGVARBINARY", value); }

    public String getJavaTypesLONGVARCHAR() { return get("JavaTypes.LONGVARCHAR"); }
    public void setJavaTypesLONGVARCHAR(String value) { set("JavaTypes.LONGVARCHAR", value); }

    public String getJavaTypesNULL() { return get("JavaTypes.NULL"); }
    public void setJavaTypesNULL(String value) { set("JavaTypes.NULL", value); }

    public String getJavaTypesNUMERIC() { return get("JavaTypes.NUMERIC"); }
    public void setJavaTypesNUMERIC(String value) { set("JavaTypes.NUMERIC", value); }

    public String getJavaTypesOTHER() { return get("JavaTypes.OTHER"); }
    public void setJavaTypesOTHER(String value) { set("JavaTypes.OTHER", value); }

    public String getJavaTypesREAL() { return get("JavaTypes.REAL"); }
    public void setJavaTypesREAL(String value) { set("JavaTypes.REAL", value); }

    public String getJavaTypesREF() { return get("JavaTypes.REF"); }
    public void setJavaTypesREF(String value) { set("JavaTypes.REF", value); }

    public String getJavaTypesSMALLINT() { return get("JavaTypes.SMALLINT"); }
    public void setJavaTypesSMALLINT(String value) { set("JavaTypes.SMALLINT", value); }

    public String getJavaTypesSTRUCT() { return get("JavaTypes.STRUCT"); }
    public void setJavaTypesSTRUCT(String value) { set("JavaTypes.STRUCT", value); }

    public String getJavaTypesTIME() { return get("JavaTypes.TIME"); }
    public void setJavaTypesTIME(String value) { set("JavaTypes.TIME", value); }

    public String getJavaTypesTIMESTAMP() { return get("JavaTypes.TIMESTAMP"); }
    public void setJavaTypesTIMESTAMP(String value) { set("JavaTypes.TIMESTAMP", value); }

    public String getJavaTypesTINYINT() { return get("JavaTypes.TINYINT"); }
    public void setJavaTypesTINYINT(String value) { set("JavaTypes.TINYINT", value); }

    public String getJavaTypesVARBINARY() { return get("JavaTypes.VARBINARY"); }
    public void setJavaTypesVARBINARY(String value) { set("JavaTypes.VARBINARY", value); }

    public String getJavaTypesVARCHAR() { return get("JavaTypes.VARCHAR"); }
    public void setJavaTypesVARCHAR(String value) { set("JavaTypes.VARCHAR", value); }

    /**
     * Returns the list itself, not a copy, so changes made through it show in getPropertie and
     * toString.
     */
    public Vector getJdbcDrivers() {
        return jdbcDrivers;
    }

    public void addJdbcDriver(String url) {
        jdbcDrivers.add(url);
    }

    /**
     * The text of the property file, one key=value line per entry, which getFromFile reads back
     * unchanged.
     */
    public String toString() {
        // Uses the platform's line separator. Properties.load accepts \n, \r\n and \r alike.
        String nl = System.getProperty("line.separator");
        // The leading # line is a comment, which load skips.
        StringBuffer ret = new StringBuffer("# Properties of the generator").append(nl);
        for (int i = 0; i < KEYS.length; i++) {
            // Keys are written unescaped; every key in KEYS is plain text with no space, '=' or
            // ':'.
            ret.append(KEYS[i]).append('=').append(escape(get(KEYS[i]))).append(nl);
        }
        for (int i = 0; i < jdbcDrivers.size(); i++) {
            ret.append(DRIVER_KEY).append(i).append('=').append(escape((String) jdbcDrivers.get(i))).append(nl);
        }
        return ret.toString();
    }

    /**
     * Escapes a value the way Properties.load reads it back.
     */
    private static String escape(String value) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash is doubled because load treats a single one as an escape, so C:\db
            // becomes C:\\db. Only a leading space is escaped, since load strips whitespace before
            // a value but keeps later spaces.
            if (c == '\\') ret.append("\\\\");
            else if (c == ' ' && i == 0) ret.append("\\ ");
            else if (c == '\n') ret.append("\\n");
            else if (c == '\r') ret.append("\\r");
            else if (c == '\t') ret.append("\\t");
            else if (c < 0x20 || c > 0x7e) ret.append(String.format("\\u%04x", Integer.valueOf(c)));
            else ret.append(c);
        }
        return ret.toString();
    }
}
