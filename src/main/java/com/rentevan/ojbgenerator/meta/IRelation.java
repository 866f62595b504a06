/*
 * Declares a typed link between two metamodel elements: set stores both ends and one of the
 * cardinality constants, which getA, getB and getType then return.
 */
package com.rentevan.ojbgenerator.meta;

/**
 * <p>Define the Relation between two Objects.</p>
 *
 */
public interface IRelation {

    final static public int ONE_TO_ONE = 1;
    final static public int ONE_TO_MANY = 2;
    final static public int ZERO_TO_ONE = 3;
    final static public int ZERO_TO_MANY = 4;
    final static public int MANY_TO_MANY = 5;

    public void set(IMetamodell a, IMetamodell b, int type);

    public IMetamodell getA();

    public IMetamodell getB();

    public int getType();

}
