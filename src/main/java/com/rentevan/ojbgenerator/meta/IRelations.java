/*
 * Declares a set of element pairs that is filled by pair, queried per element or whole, and
 * emptied per pair, per element or entirely.
 */
package com.rentevan.ojbgenerator.meta;

import java.util.List;

/**
 * <p>Defines all relations for a object. </p>
 *
 */
public interface IRelations {

    public void set(IMetamodell a, IMetamodell b);

    public List get(IMetamodell a);

    public List getAll();

    public void remove(IMetamodell a, IMetamodell b);

    public void removeAll();

    public void removeAll(IMetamodell a);
}
