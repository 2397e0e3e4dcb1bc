package com.zalberio.geocode.geostan;

import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.InitProps;
import com.centrus.geostan.StatusProps;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper around an instance of the GeoStan API.
 */
public class GeoStanObject {

    private static final Logger logger = LoggerFactory.getLogger(GeoStanObject.class);

    /**
     * GeoStan handle created by a single instance of GeoStanAPI
     */
    private long gsID = 0;

    /**
     * Instance of the GeoStan API
     */
    private final GeoStan gsHandle;

    /**
     * GeoStan properties for a single FindRequest
     */
    private final FindProps m_findProps;

    /**
     * Messages logged for this handle, usually fatal errors
     */
    private StringBuilder messages = new StringBuilder();

    /**
     * Create a single instance of the GeoStan API, intializing it with properties provided.
     *
     * @param props properties used to initialize an individual instance of the GeoStan API.
     * @throws GeocodingException
     */
    public GeoStanObject(InitProps props) throws GeocodingException {

        StatusProps statusProps = new StatusProps();
        gsHandle = new GeoStan();
        m_findProps = new FindProps();
        statusProps.clear();
        InitProps initProps = new InitProps(props);

        try {
            gsHandle.init(initProps, statusProps);
            gsID = gsHandle.getGsId();

            // A zero handle means init did not produce a usable instance. The GeocodingException
            // thrown here is not caught by the GeoStanException handler below, so it reaches the
            // caller.
            if (gsID == 0) {
                logger.debug("Failure to initialize GeoStan, gsID: {}", gsID);
                throw new GeocodingException("Failed to initialize GeoStan core library", ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
            }

            // Status flags are checked only once a non-zero handle exists.
            checkStatusProps(initProps, statusProps);
        } catch (GeoStanException gse) {
            logger.debug("Failure to initialize GeoStan, gsID: {}, message: {}", gsID, gse.getMessage());
            throw new GeocodingException("Exception during GeoStan initialization", ExceptionCode.GEOSTAN_FATAL_EXCEPTION, gse);
        } finally {
            // Runs on success and failure alike, so GeoStan's messages are drained after every
            // init attempt.
            updateMessages();
        }
    }

    /**
     * Each enabled feature whose status reports a failure appends a line to errorStatus. A single
     * GeocodingException listing every failure is thrown at the end, after all checks have logged
     * their warnings.
     */
    private void checkStatusProps(InitProps initProps, StatusProps statusProps) throws GeocodingException, GeoStanException {
        String errorStatus = "";

        // DPV
        if (initProps.contains(14) && initProps.getBool(14)) {
            if (statusProps.contains(2022) && !statusProps.getBool(2022)) {
                errorStatus = "DPV security key failed to verify\n";
                logger.warn("{} for key : {}", errorStatus, 19);
            } else if (statusProps.contains(2023) && !statusProps.getBool(2023)) {
                errorStatus = "DPV data failed to initialize\n";
                logger.warn("{} for data path : {}", errorStatus, 18);
            }
        }

        // LACSLINK
        if (initProps.contains(15) && initProps.getBool(15)) {
            if (statusProps.contains(2025) && !statusProps.getBool(2025)) {
                errorStatus += "LACSLink security key failed to verify\n";
                logger.warn("LACSLink security key failed to verify for key : {}", 21);
            } else if (statusProps.contains(2026) && !statusProps.getBool(2026)) {
                errorStatus += "LACSLink data failed to initialize\n";
                logger.warn("LACSLink data failed to initialize with data path : {}", 20);
            }
        }

        //SUITELINK
        if (initProps.contains(23) && initProps.getBool(23)) {
            if (statusProps.contains(2031) && !statusProps.getBool(2031)) {
                errorStatus += "SuiteLink data failed to initialize\n";
                logger.warn("SuiteLink data failed to initialize for data path : {}", 24);
            }
        }
        // APN
        if (initProps.contains(10) && initProps.getBool(10)) {
            if (!statusProps.getBool(2018)) {
                errorStatus += "APN data failed to initialize\n";
                logger.warn("APN data failed to initialize for data path : {}", initProps.getAsStr(2));
            }
        }

        // Elevation
        if (initProps.contains(11) && initProps.getBool(11)) {
            if (!statusProps.getBool(2019)) {
                errorStatus += "Elevation data failed to initialize\n";
                logger.warn("Elevation data failed to initialize for data path : {}", initProps.getAsStr(2));
            }
        }

        // PBKEY Zip +4
        if (initProps.contains(26) && initProps.getBool(26)) {
            if (!statusProps.getBool(2035)) {
                errorStatus += "PBKey Zip data failed to initialize\n";
                logger.warn("PBKey Zip data failed to initialize for data path: {}", initProps.getAsStr(2));
            }
        }

        // Expanded Centroids
        if (statusProps.getBool(2034)) {
            // This check only logs; it never adds to errorStatus.
            logger.debug("Loaded Expanded Centroid data from data path: {}", initProps.getAsStr(2));
        }

        // The message is newline-separated, with one line per failed feature.
        if (!errorStatus.isEmpty())
            throw new GeocodingException(errorStatus, ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
    }

    /**
     * Gets an instance of the GeoStan API.
     *
     * @return an instance of the GeoStan API.
     */
    public GeoStan getGsHandle() {
        return gsHandle;
    }

    /**
     * Gets properties for a single FindRequest.
     *
     * @return properties for a single FindRequest.
     */
    public FindProps getFindProps() {
        // The same FindProps instance is returned on every call, so find settings persist on this
        // handle between requests.
        return m_findProps;
    }

    /**
     * Gets messages logged for this handle, usually fatal errors
     *
     * @return messages logged for this handle, usually fatal errors
     */
    public String getMessages() {
        // Messages accumulate across updateMessages calls until deleteMessages replaces the
        // buffer.
        return messages.toString();
    }

    /**
     * Updates messages logged for this handle, usually fatal errors
     */
    public void updateMessages() {
        try {
            messages.append(gsHandle.readMessages());
        } catch (GeoStanException gse) {
            /*
             *  Exception has been thrown while updating messages, this will not be used to determine geocoder health,
             *  simply ignore it.
             */
            logger.debug("Suppressing exception while updating messages in GeoStanObject", gse);
        }
    }

    /**
     * Delete messages logged for this handle, usually fatal errors
     */
    public void deleteMessages() {
        messages = new StringBuilder();
    }

    /**
     * Logs the handle and its messages when the object is reclaimed
     */
    @Override
    protected void finalize() {
        // This only logs; the GeoStan handle is not terminated here. Termination happens in
        // GeoStanObjectFactory.destroyObject.
        logger.debug("GeoStanObject with gsID {} being reclaimed, messages : {}", gsID, messages.toString());
    }
}
