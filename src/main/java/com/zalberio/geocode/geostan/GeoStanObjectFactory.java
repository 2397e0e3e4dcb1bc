package com.zalberio.geocode.geostan;

import com.centrus.geostan.GeoStan;
import com.centrus.geostan.InitProps;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the BasePoolableObjectFactory for generating pooled GeoStanObjects
 */
public class GeoStanObjectFactory extends BasePoolableObjectFactory<GeoStanObject> {

    /**
     * GeoStan properties used to initialize an individual instance of the GeoStan API
     */
    private final InitProps props;

    /**
     * SLF4J logger for this class
     */
    private static final Logger logger = LoggerFactory.getLogger(GeoStanObjectFactory.class);

    /**
     * Create a factory for yielding GeoStanObject instances
     *
     * @param props properties used to initialize an individual instance of the GeoStan API.
     */
    public GeoStanObjectFactory(InitProps props) {
        // Every object this factory makes is initialized from this same props instance.
        this.props = props;
    }

    @Override
    public GeoStanObject makeObject() throws Exception {
        return new GeoStanObject(props);
    }

    @Override
    public void destroyObject(GeoStanObject geoStanObject) throws Exception {
        GeoStan gs = geoStanObject.getGsHandle();

        if (gs != null) {
            // The id is read before term so that the log names the handle being closed.
            long gsID = gs.getGsId();
            gs.term();
            logger.debug("Destroying GeoStan object with handle: {}, messages: {}", gsID, gs.getMessage());
        }
    }

    @Override
    public void passivateObject(GeoStanObject geoStanObject) throws Exception {
        // Called when an object returns to the pool. Messages gathered during the borrow are
        // drained, logged and cleared, so the next borrower starts with an empty buffer.
        geoStanObject.updateMessages();

        if (!geoStanObject.getMessages().isEmpty()) {
            logger.debug(geoStanObject.getMessages());
            geoStanObject.deleteMessages();
        }
    }
}
