package com.zalberio.midev.xml.mws;

import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.xml.read.IXmlReader;

/**
 * Reads a named resource from its XML form.
 *
 * @param <T> the type of the resource
 */
public interface INamedResourceReader<T>
{
    /**
     * Reads the resource at the reader's position.
     *
     * @param r the reader, at the start of the resource
     * @param tableDepot the tables that the resource may refer to
     * @return the resource
     */
    T read(IXmlReader r, TableDepot tableDepot);
}
