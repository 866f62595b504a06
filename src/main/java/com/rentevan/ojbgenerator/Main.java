/*
 * Runs one generation pass. It loads the generator settings from a properties file in the user's
 * home directory, writing a default file first when too few settings are found. It then opens a
 * database connection through DBConnectAction, reads table meta data through DBMeta, and passes
 * that meta data to OJBXMLGenerator and then to GenerateJavaClasses. Progress and errors from each
 * stage, including the messages kept by the connection and meta data objects, are gathered in one
 * message buffer. That buffer is printed at the end and can also be fetched with getMessages,
 * while main creates an instance and calls run once.
 */
package com.rentevan.ojbgenerator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 
 * The base class for the generator
 * 
 *
 */
public class Main {
	/**properties are loaded from the propertie file*/
	private Properties theProperties;
	/**name of the property file */
	public static String m_PropertieName= new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(System.getProperty("file.separator")).append("ImpartOJBGenerator.properties").toString(); 
	
	/** the message buffer*/
	private StringBuffer m_strBuf = new StringBuffer();
	
	/**
	 * constructor
	 * @param args
	 */
	public Main(String[] args) {
		
	}

	/**
	 * Method run all actions over the action classes
	 */
	public void run()
	{
		
		// met stays null if no connection is made or if getMetaData throws, which is why the meta
		// data messages near the end are added only after a null check.
		DBMeta met = null;
		DBConnectAction dbcon=null;
		Connection conn=null;
		// Set only after every step of the try block below succeeds, so a missing catalog or
		// schema key or an error from read leaves it false.
		boolean bRead=false;
		
		
		// The buffer is an instance field that is never cleared, so a second call to run on the
		// same instance appends a new report after the first one.
		m_strBuf.append("**** Generator Messages ***\n");
		m_strBuf.append("Start generation\n");
		System.out.println("Start generation");
		
		// Read Properties
		try {
			// A fresh Properties object is made before loading, so a missing file leaves it empty
			// rather than null and the size check below then falls back to the default file.
			theProperties=new Properties();
			// The path is user.home plus file.separator plus the fixed file name, so a home of
			// /home/u gives /home/u/ImpartOJBGenerator.properties; the field is public and static,
			// so a caller can change it before run.
			try (FileInputStream in = new FileInputStream(m_PropertieName)) {
				theProperties.load(in);
			}
		} catch (IOException e1) {	
		}
		// theProperties cannot be null here, so in practice the test fires when the load failed or
		// the file holds fewer than two entries.
		if(theProperties == null || theProperties.size() < 2)	
		{
			m_strBuf.append("Propertie file not found. Try to generate a default file\n");
			System.out.println("Propertie file not found. Try to generate a default file");
			// makePropertyFile writes only when no file exists at the path, so an existing file
			// with fewer than two entries is reloaded unchanged.
			makePropertyFile();
				try {
					theProperties=new Properties();
					
					// Reloading from disk is the only check that the default file was written,
					// because makePropertyFile swallows its own errors.
					try (FileInputStream in = new FileInputStream(m_PropertieName)) {
						theProperties.load(in);
					}

				} catch (IOException ioex) {
					
					m_strBuf.append("Can not find or generate property file\n");
					System.out.println("Can not find or generate property file");
					
					// Returning here skips the final printing of the buffer, so the messages
					// gathered so far can only be read through getMessages.
					return;
				}
			}
		
		// A null Connection from actionConnect marks a failed connect, and dbcon is kept either
		// way so its messages can be reported at the end.
		dbcon = new DBConnectAction(theProperties);
		conn = dbcon.actionConnect();
		
		if(conn != null)
		{	
			try{	// Read data from meta data

			// getMetaData sits inside the try, so an SQLException from it is reported as a meta
			// data error and leaves met null.
			met = new DBMeta(conn.getMetaData());
			// The text "null" becomes a real null; any other value is passed on as written. A
			// missing key makes getProperty return null, so equals throws and the catch below
			// reports it.
			if(theProperties.getProperty("catalog").equals("null"))
			{	
				met.setCatalog(null);
			}	
			else 	
			{	
				met.setCatalog(theProperties.getProperty("catalog"));
			}
			if(theProperties.getProperty("schema").equals("null"))
			{	
				met.setSchema(null);
			}	
			else	
			{	
				met.setSchema(theProperties.getProperty("schema"));
			}
			// Any exception from read ends the block before bRead is set, and its text is added to
			// the buffer.
			met.read();
			bRead=true;
			
			}catch(Exception ex){
				m_strBuf.append("Error by reading meta data, nothing generated: "+ex+"\n");
			}
		// Only meta data that was read completely is generated.
		if(bRead)
			{
				// The echoed settings use an empty default, so an absent key prints as an empty
				// value instead of the word null.
				m_strBuf.append("package: "+theProperties.getProperty("package","")+"\n");
				m_strBuf.append("userRepositoryPath: "+theProperties.getProperty("userRepositoryPath","")+"\n");
				m_strBuf.append("userRepository: "+theProperties.getProperty("userRepository","")+"\n");
				m_strBuf.append("import: "+theProperties.getProperty("import","")+"\n");
				m_strBuf.append("implements: "+theProperties.getProperty("implements","")+"\n");
				m_strBuf.append("extends: "+theProperties.getProperty("extends","")+"\n");
				
				// The package is set on the meta data before both generator calls, using the same
				// empty default as the echo above.
				met.setPackage(theProperties.getProperty("package",""));
				
				// The XML step runs first and receives the whole settings object, while the Java
				// class step after it receives only the meta data.
				OJBXMLGenerator.actionPerformed(met, theProperties);
				
				GenerateJavaClasses.actionGenerateJavaFiles(met);
			}
			// The connection is closed whether or not the meta data read succeeded, since read
			// errors are caught above, and a failure to close is ignored.
			try {
				conn.close();
			} catch (SQLException e) {
			}
			
		} else {
			m_strBuf.append("Error by connecting DB \n");
		}
		
		m_strBuf.append("  \n **** DB Messages ***\n");
		// dbcon is always set by this point, because the only early return in run happens before
		// it is created.
		m_strBuf.append(dbcon.getMessages());
		
		m_strBuf.append("  \n**** DB Meta Messages ***\n");
		if(met!=null)
		{
			m_strBuf.append(met.getMessages());
		}
		
		m_strBuf.append("\nFinish generation\n");
		
		// Output to standard output
		System.out.println("Finish generation");
		// The buffer holds every message since the start of run, so the start line already printed
		// on its own at the top appears again here.
		System.out.println(m_strBuf);
		
	}
	
	public String getMessages()
	{
		// Returns a snapshot of the buffer, so appends made after the call do not change a string
		// already returned.
		return m_strBuf.toString();
	}
	
	/**
	 * Rund entry main
	 * @param args
	 */
	public static void main(String[] args) {
		// The constructor ignores its arguments, so command line options have no effect on the
		// run.
		Main app = new Main(args);
			
		app.run();
	}
	
	/**
	 * Builds the default settings text and writes it to m_PropertieName only when no file exists
	 * there; every exception is swallowed, so the caller learns of a failure only when it tries to
	 * load the file.
	 */
	private static void makePropertyFile()
	{
		StringBuffer strBuf = new StringBuffer();
		java.io.File f= new java.io.File(m_PropertieName);
		strBuf.append("#");
		// Each entry ends with the platform line.separator, so the file uses the host's line
		// endings, and Properties.load accepts any of them.
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Properies for Impart OJBGenerator");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Mon Dec 23 17:39:37 CET 2002");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		// Lines that start with '#' are skipped by Properties.load, so this block and the other
		// commented blocks are inactive samples.
		strBuf.append("#jcd-alias=MyDB");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#default-connection=true");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#platform=MsSQLServer");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#jdbc-level=2.0");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#driver=com.microsoft.jdbc.sqlserver.SQLServerDriver");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#protocol=jdbc");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#subprotocol=microsoft:sqlserver");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#dbalias=//localhost:1433;DatabaseName=java");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#username=java");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#password=java");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#catalog=Java");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#schema=dbo");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#batch-mode=false");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		// This block without '#' holds the only connection settings a loaded default file
		// contains.
		strBuf.append("jcd-alias=MyDB");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("default-connection=true");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("platform=Hsqldb");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("jdbc-level=2.0");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("driver=org.hsqldb.jdbcDriver");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("protocol=jdbc");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("subprotocol=hsqldb");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("dbalias=hsql://localhost");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("username=sa");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("password=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("catalog=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("schema= ");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("batch-mode=false");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#jcd-alias=MyDB");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#default-connection=true");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#platform=MySQL");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#jdbc-level=2.0");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#driver=com.mysql.jdbc.Driver");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#protocol=jdbc");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#subprotocol=mysql");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#dbalias=//localhost:3306/ciapl");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#username=root");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#password=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#catalog=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#schema=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#batch-mode=false");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#jcd-alias=MyDB");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#default-connection=true");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#platform=Db2");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#jdbc-level=1.0");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#driver=COM.ibm.db2.jdbc.app.DB2Driver");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#protocol=jdbc");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#subprotocol=db2");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#dbalias=HELLO");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#username=db2admin");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#password=db2admin");
		strBuf.append(System.getProperty("line.separator"));
		// run turns the text null for catalog or schema into a real null, and this sample uses
		// that form for catalog.
		strBuf.append("#catalog=null");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#schema=DB2ADMIN");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#batch-mode=false");

		
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Set patern identifie the primary key attribut to autoincrement");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# autoincrement=id means every table attribut with name id* or ID*,null or '' means no autoincrement");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# not set means no autoincrement");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("autoincrement=id");
		
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Properties for the value objects and user repository");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Path where the output files will be written");
		strBuf.append(System.getProperty("line.separator"));
		// The Java literal holds two backslashes per separator, so the file contains C:\\temp\\,
		// which Properties.load unescapes to C:\temp\.
		strBuf.append("userRepositoryPath=C:\\\\temp\\\\");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# OJB user repository name where the table definitions will be written");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("userRepository=repository_user.xml");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# package of the value objects");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("package=com.rentevan.ojbdemo.common");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# import for the value objects use ',' to separate the imports");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("import=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Interfaces for the value objects");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("implements=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# Inheritenc for the value objects");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("extends=");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# If you want a copy function set to true else to false");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# For the copy function you need an interface IValueObject in your project");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("copyfuction=false");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("#");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("# JDBC to JAVA Type Definitions");
		strBuf.append(System.getProperty("line.separator"));
		// Each JavaTypes entry pairs the name of a java.sql.Types constant, placed after the
		// prefix JavaTypes., with a Java type name.
		strBuf.append("JavaTypes.ARRAY=Object[]");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.BIGINT=long");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.BINARY=byte[]");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.BIT=byte");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.BLOB=byte[]");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.CHAR=String");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.CLOB=String");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.DATE=java.sql.Date");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.DECIMAL=long");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.DISTINCT=????");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.DOUBLE=double");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.FLOAT=float");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.INTEGER=long");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.JAVA_OBJECT=Object");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.LONGVARBINARY=byte[]");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.LONGVARCHAR=byte[]");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.NULL=Object");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.NUMERIC=long");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.OTHER=Object");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.REAL=float");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.REF=Object");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.SMALLINT=long");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.STRUCT=Object");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.TIME=java.sql.Time");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.TIMESTAMP=java.sql.Timestamp");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.TINYINT=long");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.VARBINARY=byte[]");
		strBuf.append(System.getProperty("line.separator"));
		strBuf.append("JavaTypes.VARCHAR=String");
		strBuf.append(System.getProperty("line.separator"));
		
		try {
			// An existing file is never overwritten, even when run found it too sparse to use.
			if(!f.exists())
			{
				f.createNewFile();
				// canWrite is checked after createNewFile, so a new file that cannot be written
				// stays empty; the reload in run then finds no entries but does not throw.
				if(f.canWrite())
				{
					PrintWriter pw = new PrintWriter(new java.io.FileOutputStream(f));
					// println adds one more line separator after the text, which already ends with
					// one.
					pw.println(strBuf.toString());
					pw.close();
				}		
			}
		} catch (Exception ex) {
		
		}
	}
}
