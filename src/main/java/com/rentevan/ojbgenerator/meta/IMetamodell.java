package com.rentevan.ojbgenerator.meta;

import java.util.List;

/**
 * <p>This interface defines the structure of the metamodell that represents the
 * a relation database. It is the abstract view.
 */
public interface IMetamodell {

    // type defintion
    public final static int META_UNDEFINED = -1;
    /**
     * Type codes returned by getType. Database-side kinds occupy 0 to 5, and META_UNDEFINED (-1)
     * marks a node of no known kind.
     */
    public final static int META_RDB = 0;
    public final static int META_TABLE = 1;
    public final static int META_COLUMN = 2;
    public final static int META_SCHEMA = 3;
    public final static int META_CATALOG = 4;
    public final static int META_DATABASE = 5;

    /**
     * Java-side kinds start at 1000, so they never collide with the database range and the side of
     * a node can be told from its code alone.
     */
    public final static int META_JAVA = 1000;
    public final static int META_PACKAGE = 1001;
    public final static int META_CLASS = 1002;
    public final static int META_ATTRIBUT = 1003;

    /**
     * Returns the Id of this archetype
     */
    public int getType();

    /**
     * Returns a list of all Children elements.
     * @return List results of IMetamodell[]
     */
    public List getChildren();

    /**
     * Returns the parent Element
     * @return IMetamodell
     */
    public IMetamodell getParent();

    /**
     * Returns the Value of this element
     * @return Object
     */
    public Object getValue();

    /**
     * Returns the label of this object
     */
    public String getLable();

    /**
     * Get all relations for this object
     */
    public IRelations getChildrenRelation();

    /**
     * Add a new Relation
     * @param rel IRelations
     */
    public void addChildrenRelation(IRelations rel);

    /**
     * Add an element to this object
     */
    public void addChild(IMetamodell child);

    /**
     * Remove a child element from this object
     * @param child IMetamodell
     */
    public void removeChild(IMetamodell child);

    /**
     * Remove all the Children
     */
    public void removeAllChildren();

    /**
     * Set the value for this object
     */
    public void setValue(Object value);

    /**
     * Set the label for this object
     */
    public void setLable(String label);

}
