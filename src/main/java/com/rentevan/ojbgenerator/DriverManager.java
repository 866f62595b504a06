package com.rentevan.ojbgenerator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is a singleton that gives access to JDBC drivers.
 *
 * It encapsulates :
 *
 * <li/> Access to JDBC drivers by creating a DriverClassLoader from
 * the list of drivers given in the GeneratorProperties descriptor.
 * <li/> Connection management.
 *
 * The following drives the behavior of this class :
 * <li/> JDBC Driver class name.
 * <li/> JDBC Url.
 */
public class DriverManager
{
    /**
     * Each DriverManager instance builds its own loader, so a reloaded instance also gets a fresh
     * loader and re-reads the driver entries.
     */
    private static class DriverClassLoader extends URLClassLoader
    {
        // The manager that created this loader
        private final DriverManager owner;

        public DriverClassLoader(DriverManager manager, URL[] urls, ClassLoader parent)
        {
            super(urls, parent);
            this.owner = manager;
        }

        /**
         * Public so the manager can append entries. A URL already on the search path is skipped,
         * so repeated loading of the same properties adds no duplicates.
         */
        public void addURL(URL url)
        {
            URL[] urls = getURLs();
            for (int ii = 0; ii < urls.length; ii++)
            {
                if (urls[ii].equals(url)) return;
            }
            super.addURL(url);
        }
    }

    // The DriverManager is a singleton
    private static DriverManager driverManager = null;

    private DriverClassLoader loader;
    private Map drivers;

    private DriverManager()
    {
        getDriverClassLoader();
    }

    private DriverClassLoader getDriverClassLoader()
    {
        URL[] urls = getURLFromProperties();
        // An existing loader keeps its classes and only gains the new URLs. A new loader delegates
        // to this class's loader first, so drivers on the application class path take precedence
        // over the listed entries.
        if (loader != null)
        {
            for (int ii = 0; ii < urls.length; ii++)
            {
                loader.addURL(urls[ii]);
            }
        }
        else
        {
            loader = new DriverClassLoader(this, urls, this.getClass().getClassLoader());
        }

        return loader;
    }

    public Driver getDriver(String driverClassName, String url)
    {
        Driver driver = getDriver(driverClassName);
        try
        {
            // Null means either the class could not be loaded or the driver rejects this URL.
            // Errors from acceptsURL are printed, not thrown.
            if ((driver != null) && (driver.acceptsURL(url)))
            {
                return driver;
            }
        }
        catch (Exception e)
        {
            System.out.println("No suitable driver :" + e.getMessage());
        }
        return null;
    }

    /**
     * Instances are cached by class name, so each driver class is instantiated at most once per
     * manager. A failed load is not cached and is retried on the next call.
     */
    public Driver getDriver(String driverClassName)
    {
        if (drivers == null)
        {
            drivers = new HashMap();
        }
        Driver driver = (Driver) drivers.get(driverClassName);

        if (driver == null)
        {
            try
            {
                Class driverClass = null;
                if (loader != null)
                {
                    driverClass = loader.loadClass(driverClassName);
                }

                // loadClass throws rather than returning null, so Class.forName is reached only
                // when there is no loader.
                if (driverClass == null)
                {
                    driverClass = Class.forName(driverClassName);
                }
                if (driverClass != null)
                {
                    // The driver class needs a public no-argument constructor.
                    driver = (Driver) driverClass.newInstance();
                    drivers.put(driverClassName, driver);
                }
            }
            catch (Exception e)
            {
                System.out.println("Couldn't create Driver instance of:" + driverClassName + "\nError: " + e.getMessage());
            }
        }
        return driver;
    }

	/**
	 * Create an URL instance for every JDBC driver entry
     * defined in the generator properties.
	 */
	public URL[] getURLFromProperties()
	{
		GeneratorProperties ojbProp = GeneratorProperties.getFromFile();
		URL[] urls = new URL[ojbProp.getJdbcDrivers().size()];
		for (int ii = 0; ii < ojbProp.getJdbcDrivers().size(); ii++)
		{
			try
			{
                // The array always has one slot per entry.
                urls[ii] = new URL((String)ojbProp.getJdbcDrivers().get(ii));
			}
			catch (MalformedURLException e)
			{
                // An entry that is no URL is a file path; a file URI always makes a URL.
                try
                {
                    urls[ii] = new File((String)ojbProp.getJdbcDrivers().get(ii)).toURI().toURL();
                }
                catch (MalformedURLException e2)
                {
                }
			}
		}
		return urls;
	}

    /**
     * Reads the same entries as file paths rather than URLs. An empty list yields an empty array.
     */
    public File[] getDrivers()
    {
        GeneratorProperties ojbProp = GeneratorProperties.getFromFile();
        Vector ret = new Vector();
		for (int ii = 0; ii < ojbProp.getJdbcDrivers().size(); ii++)
		{
            ret.add(new File((String)ojbProp.getJdbcDrivers().get(ii)));
		}
        if (ret.size() > 0) {
            return (File[])ret.toArray(new File[ret.size()]);
        }
        else return new File[]{};
    }

    /**
     * Returns the singleton driver manager instance.
     */
    public static DriverManager getInstance()
    {
        if ( driverManager == null )
        {
            driverManager = new DriverManager();
        }
        return driverManager;
    }

    /**
     * Reloads the driver manager instance.
     */
    public static DriverManager reloadInstance()
    {
        // Discards the cached drivers and closes their loader, so the next getInstance call starts
        // from the current properties.
        if (driverManager != null)
        {
            try
            {
                driverManager.loader.close();
            }
            catch (IOException e)
            {
            }
        }
        driverManager = null;
        return getInstance();
    }

    /**
     *  Returns a Connection from connection informations.
     */
    public Connection getConnection(String drv, String url, String usr, String pwd)
    throws SQLException
    {
        return getConnection(drv, url, getPropertiesForDriver(usr, pwd));
    }

    /**
     *  Returns a Connection from connection informations.
     */
    public Connection getConnection(String drv, String url, Properties prop)
    throws SQLException
    {
        Driver driver = getDriver(drv);
        if (driver != null)
            return driver.connect(url, prop);

        return null;
    }

    /**
     *  Returns a Connection from connection informations.
     */
    public Connection getConnection(Driver drv, String url, String usr, String pwd)
    throws SQLException
    {
        return getConnection(drv, url, getPropertiesForDriver(usr, pwd));
    }

    /**
     *  Returns a Connection from connection informations.
     */
    public Connection getConnection(Driver drv, String url, Properties prop)
    throws SQLException
    {
        if (drv != null)
          return drv.connect(url, prop);

        return null;
    }

    /**
     * Builds a properties object from the given user and password;
     * the password is only set when it is not null.
     */
    public Properties getPropertiesForDriver(String usr, String pwd )
    {
        Properties conProp = new Properties();
        // Properties rejects null values, so usr must not be null.
        conProp.setProperty( "user", usr );
        if ( pwd != null )
        {
            conProp.setProperty( "password", pwd );
        }
        return conProp;
    }

}
