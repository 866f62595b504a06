package com.rentevan.ojbgenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Interface for abstract generate functions in meta data classes
 *
 */
public interface MetadataNodeInterface {
	
	/**
	 * Implementations write generated Java into outDir; FileNotFoundException is already a
	 * subclass of IOException.
	 */
	public void generateJava(File outDir, Properties prop, String extendedClass,String implementedInterface) throws IOException, FileNotFoundException;	
	public void setPackage(String path);
}
