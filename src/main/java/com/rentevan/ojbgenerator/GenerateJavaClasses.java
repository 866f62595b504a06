/*
 * Writes one Java source file for each tree-enabled table into the repository directory named in
 * GeneratorProperties. The DBMeta entry point walks every catalog, schema and table and passes
 * each table to generateJavaFromTable, which is also reachable directly for a single table. For
 * each table it writes a header, a package line, imports, the class declaration, private fields
 * for enabled columns and relations, a getter and setter for each field, a toString, and, when the
 * properties ask for it, a copy method. Settings are read from the properties file again at each
 * entry point and for every table.
 */
package com.rentevan.ojbgenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;

/**
 * This class generates Java classes from DB Meta data.
 */
public class GenerateJavaClasses {
    
    /** Creates a new instance of GenerateJavaClasses */
    public GenerateJavaClasses() {
    }
    
    /**
     * if path exists and is writeable than try to generate java classes
     *
     * @param	metadata	for db tables
     */
    public static void actionGenerateJavaFiles(DBMeta metadata)
    {
        File f;
        // Returns without telling the caller when the configured path is not a directory or cannot
        // be written.
        GeneratorProperties prop = GeneratorProperties.getFromFile();
        String fName = prop.getUserRepositoryPath();
        f = new File(fName);
        if(!f.isDirectory())
        {
            return;
        }
        if(f.canWrite())
        {
            generateJavaFromMeta(metadata, f);
        }
    }
    
    /**
     * Returns -1 only when the path is not a directory. A directory that cannot be written still
     * returns 0, although no file is written.
     */
    public static int actionGenerateJavaFiles(DBTable table)
    {
        File f;
        GeneratorProperties prop = GeneratorProperties.getFromFile();
        String fName = prop.getUserRepositoryPath();
        f = new File(fName);
        if(!f.isDirectory())
        {
            return -1;
        }
        if(f.canWrite())
        {
            generateJavaFromTable(table, f);
        }
        return 0;
    }
    
    /**
     * Try to generate java classes based of the given Meta data to the given folder
     *
     * @param	metadata	for db tables
     * @param	f	directory to store java classes
     */
    public static void generateJavaFromMeta(DBMeta metadata, File f)
    {
        // Every table is written into the same root f, whatever its catalog or schema. So a later
        // table with the same package and class name replaces the file of an earlier one.
        Iterator dbCatalogs = metadata.getCatalogs().values().iterator();
        
        while(dbCatalogs.hasNext()) // foreach catalog
        {
            DBCatalog cat = (DBCatalog)dbCatalogs.next();
            Iterator dbSchemas   = cat.getSchemas().values().iterator();
            
            while(dbSchemas.hasNext()) // foreach schema
            {
                DBSchema schema = (DBSchema)dbSchemas.next();
                Iterator dbTables   = schema.getTables().values().iterator();
                
                while(dbTables.hasNext()) // foreach table
                {
                    DBTable table = (DBTable)dbTables.next();
                    generateJavaFromTable(table, f);
                }// tables
            }// schemas
        }// catalogs
    }
    
    /**
     * Try to generate a java class based on the given Table
     *
     * @param	table	for table meta data
     * @param	f	directory to store java classes
     */
    public static void generateJavaFromTable(DBTable table, File f)
    {
        GeneratorProperties prop = GeneratorProperties.getFromFile();
        // A table that is not tree-enabled produces no file at all.
        if(table.isTreeEnabled()) // generate table with tree mg
        {
            // The package from the properties replaces the table's own package before it is read
            // below, so every generated class uses that one package.
            table.setPackage(prop.getSPackage());
            File packageDir;
            if( (table.getPackageName()!=null) && (table.getPackageName().trim().length()>0) )
            {
                // For example, the package "com.x.model" becomes the subdirectory com/x/model
                // under f, using the platform's separator.
                String dirName = table.getPackageName().replace('.',File.separatorChar);
                // path => "repository/path/to/be/generated"
                packageDir = new File(f, dirName );
            }
            else
            {
                // path => "repository/path"
                packageDir = f;
            }
            
            if( !packageDir.exists() )
            {
                packageDir.mkdirs();
            }
            PrintWriter pw;
            File javaFile;
            javaFile = new File(packageDir,  table.getClassName() + ".java");
            
            try
            {
                if(!javaFile.exists())
                {
                    javaFile.createNewFile();
                }
                // FileOutputStream truncates an existing file, so running the generator again
                // replaces the earlier output.
                pw = new PrintWriter(new FileOutputStream(javaFile));
            }
            catch(Exception ex)
            {
                // On failure the message goes to stderr and this table is skipped. No exception
                // reaches the caller, so the other tables still run.
                System.err.println(ex.getMessage());
                return;
            }
            pw.println("// Generated by Acme OJB Generator");
            pw.println("// www.acme.example developer@acme.example");
            Date d = new Date(System.currentTimeMillis());
            pw.println("// created at "+d.toGMTString());
            pw.println("");
            pw.println(getPackage(table.getPackageName()));
            pw.println("");
            printImports(pw, prop.getSImport());               
            pw.println("");
            // An empty or missing extends or implements value only leaves extra spaces, for
            // example "public class Foo  ".
            pw.println("public class "+table.getClassName()+" "+getExtends(prop.getSExtends())+" "+getImplements(prop.getSImplements()));
            pw.println("{");
            
            // The same column map is walked again for the accessors, toString and copy. Fields and
            // methods follow the order of its values.
            Iterator it = table.getColums().values().iterator();
            pw.println("");
            while(it.hasNext())
            {
                DBColumn col = (DBColumn)it.next();
                if(col.isTreeEnabled())
                    pw.println("  private "+ col.getJavaFieldType() + " " +col.getJavaFieldName()+";");
            }
            pw.println("");
            it = table.getReferences().values().iterator();
            while(it.hasNext())
            {
                DBFKRelation rel = (DBFKRelation)it.next();
                // A relation field is written only when the relation and the tables at both of its
                // ends are tree-enabled. The later relation loops repeat this exact test, so each
                // field gets matching accessors.
                if(rel.isTreeEnabled() && rel.getFKTable().isTreeEnabled() && rel.getPKTable().isTreeEnabled()  )
                    pw.println("  private "+ rel.getFieldType() + " " +rel.getFieldName()+";");
            }
            pw.println("");
            
            // Collection relations are emitted in the same way as references. The declared type is
            // whatever getFieldType returns for the relation.
            it = table.getCollection().values().iterator();
            while(it.hasNext())
            {
                DBFKRelation rel = (DBFKRelation)it.next();
                if(rel.isTreeEnabled() && rel.getFKTable().isTreeEnabled() && rel.getPKTable().isTreeEnabled() )
                {
                    pw.println("  private "+ rel.getFieldType() + " " +rel.getFieldName()+";");
                }
            }
            pw.println("");
            it = table.getColums().values().iterator();
            while(it.hasNext())
            {
                DBColumn col = (DBColumn)it.next();
                if(col.isTreeEnabled())
                {
                    // capitalize lowercases all but the first letter, so a column field "userName"
                    // gets getUsername/setUsername. The relation accessors below keep the rest of
                    // the name, so "parentNode" gives getParentNode.
                    String strReturn = "  public "+col.getJavaFieldType()+" get"+capitalize(col.getJavaFieldName())+"()"+System.getProperty("line.separator");
                    strReturn += "  {"+System.getProperty("line.separator");
                    strReturn += "     return this."+col.getJavaFieldName()+";"+System.getProperty("line.separator");
                    strReturn += "  }"+System.getProperty("line.separator");
                    strReturn += "  public void set"+capitalize(col.getJavaFieldName())+"("+col.getJavaFieldType()+" param)"+System.getProperty("line.separator");
                    strReturn += "  {"+System.getProperty("line.separator");
                    strReturn += "    this."+col.getJavaFieldName()+" = param;"+System.getProperty("line.separator");
                    strReturn += "  }"+System.getProperty("line.separator");
                    pw.println(strReturn);
                    pw.println("");
                }
            }
            
            it = table.getReferences().values().iterator();
            while(it.hasNext())
            {
                DBFKRelation rel = (DBFKRelation)it.next();
                if(rel.isTreeEnabled() && rel.getFKTable().isTreeEnabled() && rel.getPKTable().isTreeEnabled())
                {
                    // The relation field name is kept as it is apart from an upper-cased first
                    // letter. It must be at least one character long, or substring throws.
                    String strReturn = "  public "+rel.getFieldType()+" get"+rel.getFieldName().substring(0,1).toUpperCase()+rel.getFieldName().substring(1)+"()"+System.getProperty("line.separator");
                    strReturn += "  {"+System.getProperty("line.separator");
                    strReturn += "     return this."+rel.getFieldName()+";"+System.getProperty("line.separator");
                    strReturn += "  }"+System.getProperty("line.separator");
                    strReturn += "  public void set"+rel.getFieldName().substring(0,1).toUpperCase()+rel.getFieldName().substring(1)+"("+rel.getFieldType()+" param)"+System.getProperty("line.separator");
                    strReturn += "  {"+System.getProperty("line.separator");
                    strReturn += "    this."+rel.getFieldName()+" = param;"+System.getProperty("line.separator");
                    strReturn += "  }"+System.getProperty("line.separator");
                    pw.println(strReturn);
                    pw.println("");
                }
            }
            
            it = table.getCollection().values().iterator();
            while(it.hasNext())
            {
                DBFKRelation rel = (DBFKRelation)it.next();
                if(rel.isTreeEnabled() && rel.getFKTable().isTreeEnabled() &&  rel.getPKTable().isTreeEnabled() )
                {
                    String strReturn = "  public "+rel.getFieldType()+" get"+rel.getFieldName().substring(0,1).toUpperCase()+rel.getFieldName().substring(1)+"()"+System.getProperty("line.separator");
                    strReturn += "  {"+System.getProperty("line.separator");
                    strReturn += "     return this."+rel.getFieldName()+";"+System.getProperty("line.separator");
                    strReturn += "  }"+System.getProperty("line.separator");
                    strReturn += "  public void set"+rel.getFieldName().substring(0,1).toUpperCase()+rel.getFieldName().substring(1)+"("+rel.getFieldType()+" param)"+System.getProperty("line.separator");
                    strReturn += "  {"+System.getProperty("line.separator");
                    strReturn += "    this."+rel.getFieldName()+" = param;"+System.getProperty("line.separator");
                    strReturn += "  }"+System.getProperty("line.separator");
                    pw.println(strReturn);
                    pw.println("");
                }
            }
            
            // Builds one expression, for example: return  " [ID] " + id + " [NAME] " + name; The
            // first flag keeps a leading "+" off the first term. Like the fields, this lists only
            // the tree-enabled columns.
            String sret = "    return ";
            boolean first = true;
            // The generated toString labels each value with the database column name, not the Java
            // field name.
            pw.println("  public String toString(){");
            it = table.getColums().values().iterator();
            while(it.hasNext())
            {
                DBColumn col = (DBColumn)it.next();
                if(!col.isTreeEnabled())
                    continue;
                if(first)
                {
                    first = false;
                    sret += " \" ["+col.getColumnName()+"] \"";
                }
                else
                {
                    sret += " + \" ["+col.getColumnName()+"] \"";
                }
                sret += " + "+col.getJavaFieldName();
            }
            pw.println(sret+";");
            pw.println("");
            pw.println("  }");
            
            // The generated copy casts its argument before the null check, which is fine because
            // casting null succeeds. A null argument returns this unchanged. IValueObject is not
            // imported here, so it must reach the generated file through the import property or
            // the same package.
            if( prop.isCopyfuction() )
            {
                pw.println("  public IValueObject copy(IValueObject vo){");
                pw.println("    "+table.getClassName()+" tmp = ("+table.getClassName()+") vo;");
                pw.println("    if(vo==null) return this;");
                pw.println("");
                it = table.getColums().values().iterator();
                while(it.hasNext())
                {
                    DBColumn col = (DBColumn)it.next();
                    if(col.isTreeEnabled())
                        pw.println("    set"+capitalize(col.getJavaFieldName())+"(tmp.get"+capitalize(col.getJavaFieldName())+"());");
                }
                pw.println("");
                pw.println("    return this;");
                pw.println("  }");
            }
            
            pw.println("}");
            // Closing flushes the buffered text to disk. PrintWriter does not throw on write
            // errors, so a failed write is not reported here.
            pw.close();
        }
    }
    
    
    
    /**
     * Splits a comma-separated list into one import line per entry. For example,
     * "java.util.*,,java.io.File" gives "import java.util.*;" and "import java.io.File;". Empty
     * entries are dropped and spaces are not trimmed.
     */
    private static void printImports(PrintWriter pw, String imp)
    {
        if(imp==null)return;
        if(imp.length()<1) return;
        
        String sRest = imp;
        String sPart = "";
        int i = sRest.indexOf(",");
        boolean bWhile = false;
        // With no comma at all, the whole string is a single import, and the loop below does not
        // run.
        if(i<0 && sRest.length()>0) pw.println("import "+sRest+";");
        while( i > -1 )
        {
            bWhile  = true;
            // The text before the comma becomes one import, and the text after it is searched
            // again for the next comma.
            sPart = sRest.substring(0,i);
            sRest = sRest.substring(i+1);
            i     = sRest.indexOf(",");
            if(sPart.length()>0) pw.println("import "+sPart+";");
        }
        // Writes the entry after the last comma. A trailing comma leaves it empty, so nothing
        // extra is written.
        if(bWhile && sRest.length()>0) pw.println("import "+sRest+";");
    }
    
    /**
     * A null or empty value returns "", so the class declaration gets no implements clause.
     */
    private static String getImplements(String sImplements)
    {
        if(sImplements==null) {return "";}
        if(sImplements.length()<1) return "";
        return "implements "+sImplements;
    }
    
    /**
     * A null or empty value returns "", so the class declaration gets no extends clause.
     */
    private static String getExtends(String sExtends)
    {
        if(sExtends==null) {return "";}
        if(sExtends.length()<1) return "";
        return "extends "+sExtends;
    }
    
    /**
     * A null or empty package returns "", which leaves a blank line where the package statement
     * would be.
     */
    private static String getPackage(String sPackage)
    {
        if(sPackage==null) {return "";}
        if(sPackage.length()<1) return "";
        return "package "+sPackage+";";
    }
    
    /**
     * Upper-cases the first letter and lower-cases the rest, for example "userName" becomes
     * "Username". The input needs at least one character, since substring(0,1) throws on an empty
     * string.
     */
    private static String capitalize(String s)
    {
        return s.substring(0,1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
