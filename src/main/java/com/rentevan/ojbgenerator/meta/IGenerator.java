package com.rentevan.ojbgenerator.meta;

/**
 * Implementations return SUCCESSFULL or NOTSUCCESSFULL from generate as the status code.
 */
public interface IGenerator {
    public final static int SUCCESSFULL = 1;
    public final static int NOTSUCCESSFULL = -1;
    
    /** This method generates data (any kind of) from a given metamodell.
     * 
     * @param metamodell
     * @return Integer a status code
     */
    public int generate(IMetamodell metamodell);
}
