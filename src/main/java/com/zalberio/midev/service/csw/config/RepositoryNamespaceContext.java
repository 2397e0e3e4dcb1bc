package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import javax.jcr.Session;
import javax.xml.namespace.NamespaceContext;

/**
 * The class to retrieve namespaces in the repository
 */

public class RepositoryNamespaceContext implements NamespaceContext {
    private static final Log LOG = Log.getInstance(RepositoryNamespaceContext.class);
    /**
     * Shared by every instance. Both directions go into this one map: prefix to URI and URI to
     * prefix.
     */
    private static final HashMap<String, String> NSCONTEXT = new HashMap<String, String>();

    /**
     * get the namespace URI associated to the prefix in repository
     *
     * @param prefix prefix
     * @return namespace URI
     */
    public String getNamespaceURI(String prefix) {
        synchronized (NSCONTEXT) {
            //if not in the hashmap, load namespace
            String nameSpaceValue = NSCONTEXT.get(prefix);
            // On a miss, every namespace is reloaded from the repository. A prefix that is still
            // unknown returns null, and each later lookup of it reloads again.
            if (nameSpaceValue == null) {
                reload();
                nameSpaceValue = NSCONTEXT.get(prefix);
            }

            return nameSpaceValue;
        }
    }

    /**
     * get the prefix associated to the namespace URI in repository
     *
     * @param namespace namespace URI
     * @return prefix
     */
    public String getPrefix(String namespace) {
        synchronized (NSCONTEXT) {
            //if not in the hashmap, load namespace
            String prefixValue = NSCONTEXT.get(namespace);
            // The same reload-on-miss rule applies to lookups by URI.
            if (prefixValue == null) {
                reload();
                prefixValue = NSCONTEXT.get(namespace);
            }

            return prefixValue;
        }
    }

    /**
     * Non-implemented function
     *
     * @param namespace the namespace
     * @return nothing as it is unsupported
     */
    public Iterator getPrefixes(String namespace) {
        throw new UnsupportedOperationException();
    }

    /**
     * initial loading from repository
     */
    private void reload() {
        try {
            String prefix;

            Session session = Repository.login().getJCRSession();

            String[] prefixes = session.getNamespacePrefixes();
            for (String prefix1 : prefixes) {
                prefix = prefix1;
                NSCONTEXT.put(prefix, session.getNamespaceURI(prefix));
                // A second entry under the URI makes the reverse lookup in getPrefix work.
                NSCONTEXT.put(session.getNamespaceURI(prefix), prefix);
            }
            // Each namespace adds two entries, so the size is halved. For example, 5 namespaces
            // make 10 entries and log 5.
            LOG.debug("Loaded namespace into context - [" + (NSCONTEXT.size() == 0 ? 0 : NSCONTEXT.size() / 2) + "]");
        } catch (Exception ex) {
            LOG.debug("Load namespace error - " + ex.getMessage());
        }
    }
}
