package com.zalberio.midev.repository;

import java.util.Collections;
import java.util.Map;
import java.util.ServiceLoader;

import javax.jcr.RepositoryException;
import javax.jcr.RepositoryFactory;
import javax.jcr.Session;

/**
 * A session on the content repository (JCR). The repository is found through the JCR 2.0
 * RepositoryFactory services on the class path, given the repository home of the system property
 * org.apache.jackrabbit.repository.home (set from the CSW configuration's RepositoryURL).
 */
public final class Repository
{
    /** The system property naming the repository home. */
    public static final String REPOSITORY_HOME = "org.apache.jackrabbit.repository.home";

    private final Session m_session;

    private Repository(Session session)
    {
        m_session = session;
    }

    /**
     * Logs in to the repository.
     *
     * @throws RepositoryException when no repository is available or the login fails
     */
    public static Repository login() throws RepositoryException
    {
        String home = System.getProperty(REPOSITORY_HOME);
        Map<String, String> parameters = home == null ? Collections.<String, String>emptyMap()
            : Collections.singletonMap(REPOSITORY_HOME, home);
        for (RepositoryFactory factory : ServiceLoader.load(RepositoryFactory.class))
        {
            javax.jcr.Repository repository = factory.getRepository(parameters);
            if (repository != null)
            {
                return new Repository(repository.login());
            }
        }
        throw new RepositoryException("No content repository is available (home: " + home + ")");
    }

    public Session getJCRSession()
    {
        return m_session;
    }
}
