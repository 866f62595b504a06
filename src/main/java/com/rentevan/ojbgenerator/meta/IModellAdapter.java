package com.rentevan.ojbgenerator.meta;

/**
 * <p>Defines how to load reverse data and write the reverse information.</p>
 */
public interface IModellAdapter {

    // status
    public final static int SUCCESSFULL = 1;
    /**
     * loadModell and saveModell both report one of these two codes. They have the same values as
     * the IGenerator constants, so callers can test both the same way.
     */
    public final static int NOTSUCCESSFULL = -1;

    /**
     * Load the data from a source based on the properties of the metamodell
     * @param metamodell the root model container
     * @return int see constants
     */
    public int loadModell(IMetamodell metamodell);

    /**
     * Saves the metamodell to its original place stored in the properties or given parameters.
     * @param metamodell the root model container
     * @return int see constants
     */
    public int saveModell(IMetamodell metamodell);

}
