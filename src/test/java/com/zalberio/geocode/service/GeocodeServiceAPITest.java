/*
 * Checks the geocoding service end to end through a Spring context. It builds a test dataset for
 * XXA in a temporary folder, writes a JSON data configuration that points at it, and points the
 * config.location and res.location system properties at folders before the context is created. The
 * context scans com.zalberio.geocode, and the service bean is fetched by type. One split address
 * is then geocoded, and the test expects exactly one match, on Main Street.
 */
package com.zalberio.geocode.service;

import static org.junit.Assert.assertEquals;

import com.pb.addressing.api.AddressValidatorTest;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.api.Address;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The service built by Spring from the project's own bean definitions (the @Service classes of
 * com.zalberio.geocode), over a data configuration of the made-up country XXA in the
 * configuration and native-library folders the host names.
 */
public class GeocodeServiceAPITest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void geocodesThroughTheSpringBuiltService() throws Exception {
        File xxa = AddressValidatorTest.buildXXA(folder, null);
        File config = folder.newFolder("config");
        // The JSON names one country, XXA, with one dataset called streets whose path is the
        // folder built just above.
        AddressValidatorTest.write(new File(config, "JsonDataConfig.json"), "{\"countries\":[{\"country\":\"XXA\","
                + "\"dataSets\":[{\"name\":\"streets\",\"path\":\"" + xxa.getPath() + "\"}]}]}");
        // Both properties are set before the context is built so they are in place when its beans
        // are created; they are never cleared, so later tests in the same JVM still see them.
        System.setProperty("config.location", config.getPath());
        System.setProperty("res.location", folder.newFolder("bin").getPath());
        // Try-with-resources closes the context, and with it its beans, even when an assertion
        // fails.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.zalberio.geocode")) {
            GeocodeServiceAPI service = context.getBean(GeocodeServiceAPI.class);
            Address address = new GeocodeAddress();
            address.setMainAddressLine("7 Main Street");
            address.setAreaName3("Testville");
            address.setCountry("XXA");
            GeocodeRequest request = new GeocodeRequest();
            request.setAddresses(Collections.singletonList(address));
            GeocodeServiceResponse response = service.geocode(request);
            assertEquals(1, response.getTotalMatches());
            assertEquals("Main Street", response.getCandidates().get(0).getStreetName());
        }
    }
}
