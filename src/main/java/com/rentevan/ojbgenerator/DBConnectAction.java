package com.rentevan.ojbgenerator;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens the database connection that the generator properties describe: the URL is
 * protocol:subprotocol:dbalias, and the driver comes through the project's DriverManager, so the
 * jars listed in the property file are searched as well as the class path.
 */
public class DBConnectAction {

    private final Properties prop;
    /** what happened, including the error on failure */
    private final StringBuffer m_strBuf = new StringBuffer();

    public DBConnectAction(Properties prop) {
        this.prop = prop;
    }

    /**
     * Returns the open connection, or null when the driver can not be loaded, rejects the URL or
     * the database refuses the connection.
     */
    public Connection actionConnect() {
        String drv = prop.getProperty("driver", "");
        String url = prop.getProperty("protocol", "") + ":" + prop.getProperty("subprotocol", "") + ":"
                + prop.getProperty("dbalias", "");
        String usr = prop.getProperty("username", "");
        m_strBuf.append("driver: " + drv + "\nurl: " + url + "\nuser: " + usr + "\n");
        DriverManager manager = DriverManager.getInstance();
        Driver driver = manager.getDriver(drv);
        if (driver == null) {
            m_strBuf.append("Can not load driver: " + drv + "\n");
            return null;
        }
        try {
            Connection conn = manager.getConnection(driver, url, usr, prop.getProperty("password", ""));
            if (conn == null) {
                m_strBuf.append("The driver " + drv + " does not accept the url " + url + "\n");
            }
            else {
                m_strBuf.append("Connected to " + url + "\n");
            }
            return conn;
        }
        catch (SQLException e) {
            m_strBuf.append("Can not connect: " + e.getMessage() + "\n");
            return null;
        }
    }

    public String getMessages() {
        return m_strBuf.toString();
    }
}
