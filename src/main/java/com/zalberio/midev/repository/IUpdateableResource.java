package com.zalberio.midev.repository;

import javax.jcr.Node;

/**
 * A resource that can rewrite the node that holds it in the content repository.
 */
public interface IUpdateableResource
{
    /**
     * Writes the state of this resource into its node.
     */
    public void updateTo(Node node);
}
