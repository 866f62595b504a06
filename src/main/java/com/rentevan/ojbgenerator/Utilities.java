package com.rentevan.ojbgenerator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;

/**
 * Helpers shared by the generators.
 */
public class Utilities {

    /** JDBC type code (Integer) to its name in java.sql.Types, for example 4 to "INTEGER" */
    public static final HashMap hmJDBCTypeToName = new HashMap();

    static {
        Field[] fields = Types.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class) {
                    hmJDBCTypeToName.put(Integer.valueOf(fields[i].getInt(null)), fields[i].getName());
                }
            }
            catch (IllegalAccessException e) {
            }
        }
    }
}
