/*
 * Builds a GeocodingConfiguration from a JSON file in a configuration directory, together with a
 * directory of native binaries. Callers chain the setters and then call build. When classpath
 * resolution is on, which is the default, build first reads application.properties from the system
 * classpath, and those locations replace the set ones. build then requires the configuration
 * directory, the JSON file and the binaries directory to exist. It loads the file and records both
 * absolute directory paths as config entries, and every failure surfaces as a GeocodingException
 * with INVALID_CONFIGURATION.
 */
package com.pb.geocoding.config;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationBuilder {
  private GeocodingConfiguration configuration;
  private Path configurationLocation;
  private Path nativeBinariesLocation;
  private String baseConfigutaionFileName;
  /**
   * Because this defaults to true, a classpath location that exists overrides a location passed to
   * a setter.
   */
  private boolean resolveClassPathConfig = true;

  public ConfigurationBuilder() {

  }

  public ConfigurationBuilder setConfigirationLocation(Path configurationLocation) {
    this.configurationLocation = configurationLocation;
    return this;
  }

  public ConfigurationBuilder setNativeBinariesLocation(Path nativeBinariesLocation) {
    this.nativeBinariesLocation = nativeBinariesLocation;
    return this;
  }

  public ConfigurationBuilder setBaseConfigurationFileName(String baseConfigutaionFileName) {
    this.baseConfigutaionFileName = baseConfigutaionFileName;
    return this;
  }


  public ConfigurationBuilder setResolveClassPathConfig(boolean resolveClassPathConfig) {
    this.resolveClassPathConfig = resolveClassPathConfig;
    return this;
  }


  public GeocodingConfiguration build() throws GeocodingException {
    if (resolveClassPathConfig) {
      resolveClassPathResource();
    }

    // A missing configuration directory and a missing JSON file both produce the same "Invalid
    // configuration location" message.
    if (configurationLocation != null && configurationLocation.toFile().exists()) {
      String baseConfigutaionFileName =
          StringUtils.isNoneEmpty(this.baseConfigutaionFileName) ? this.baseConfigutaionFileName
                                                                 : "JsonDataConfig.json";
      // With location /opt/geo and no file name set, this resolves to
      // /opt/geo/JsonDataConfig.json.
      File configFile = new File(configurationLocation.toAbsolutePath().toString() + "/" + baseConfigutaionFileName);
      if (configFile != null && configFile.exists()) {
        // The binaries directory is checked only after the JSON file is found, so a bad file is
        // reported before a bad binaries path.
        if (nativeBinariesLocation != null && nativeBinariesLocation.toFile().exists()) {
          try {
            configuration = new JsonConfigurationImpl(configFile);
            configuration.addConfig("config.location", configurationLocation.toAbsolutePath().toString());
            if (nativeBinariesLocation != null) {
              configuration.addConfig("res.location", nativeBinariesLocation.toAbsolutePath().toString());
            }
          } catch (Exception basex) {
            throw new GeocodingException(basex.getMessage(), ExceptionCode.INVALID_CONFIGURATION, basex);
          }
        } else {
          throw new GeocodingException("Invalid binaries location", ExceptionCode.INVALID_CONFIGURATION);
        }
      } else {
        throw new GeocodingException("Invalid configuration location", ExceptionCode.INVALID_CONFIGURATION);
      }
    } else {
      throw new GeocodingException("Invalid configuration location", ExceptionCode.INVALID_CONFIGURATION);
    }
    return this.configuration;
  }

  private Path getClassPathResource(String name) throws URISyntaxException {
    // Uses the system class loader, which returns null for a missing resource; the resulting
    // exception reaches resolveClassPathResource and is swallowed there.
    return Paths.get(ClassLoader.getSystemResource(name).toURI());
  }

  /**
   * Read failures are only printed, so the caller gets empty or partial properties and missing
   * keys read as null.
   */
  private Properties readProperties(Path file) {
    Properties properties = new Properties();
    InputStream input = null;
    try {
      input = new FileInputStream(file.toFile());
      properties.load(input);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException closeEx) {
          closeEx.printStackTrace();
        }
      }
    }
    return properties;
  }

  private void resolveClassPathResource() {
    try {
      Properties props = readProperties(getClassPathResource("application.properties"));
      // A missing or empty key yields a null path, which isValidPath rejects, leaving the current
      // location unchanged.
      Path configLocation = makePath(props.getProperty("config.location"));
      if (isValidPath(configLocation)) {
        this.configurationLocation = configLocation;
      }
      Path binLocation = makePath(props.getProperty("res.location"));
      if (isValidPath(binLocation)) {
        this.nativeBinariesLocation = binLocation;
      }
    } catch (Exception e) {
      // classpath configuration is optional; keep the explicitly set locations
    }
  }

  /**
   * Accepts any existing file or directory; it does not check that the path is a directory.
   */
  private boolean isValidPath(Path path) {
    if (path != null) {
      File controlFile = path.toFile();
      if (controlFile.exists()) {
        return true;
      }
    }
    return false;
  }

  private Path makePath(String in) {
    if (StringUtils.isNotEmpty(in)) {
      return Paths.get(in);
    }
    return null;
  }


}
