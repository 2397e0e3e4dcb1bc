package com.zalberio.midev.repository.spi;

import com.zalberio.midev.tabledepot.TableDepot;

import java.util.Calendar;

import javax.jcr.Node;

/**
 * An object kept as a node of the content repository (JCR).
 */
public interface Resource
{
    /**
     * @return the id of the object, if any
     */
    public String getId();

    /**
     * @return the path of the node that holds the object
     */
    public String getPath();

    /**
     * @return the JCR node type of the node
     */
    public String getType();

    /**
     * @return the definition of the node type in CND notation
     */
    public String getTypeCND();

    public Calendar getLastModified();

    /**
     * Adds a node for this object below the parent.
     */
    public void saveTo(Node parent);

    /**
     * Fills this object from its node.
     */
    public void loadFrom(Node node, TableDepot tableDepot);
}
