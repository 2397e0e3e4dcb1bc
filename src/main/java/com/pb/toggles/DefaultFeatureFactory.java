/*
 * Reports whether a named feature is enabled by wrapping the name in a Feature and looking up its
 * state in a file-backed repository built from the classpath resource features.properties. One
 * lazily created instance holds that repository, and the static helper delegates to it.
 */
package com.pb.toggles;

import com.pb.toggles.repository.FeatureState;
import com.pb.toggles.repository.StateRepository;
import com.pb.toggles.repository.file.FileBasedStateRepository;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class DefaultFeatureFactory {

  private static DefaultFeatureFactory factory;
  private String repositoryName = "/features.properties";
  
  StateRepository repository;
  private DefaultFeatureFactory(){
    File file = new File("");//default is an empty file
    try {
      URL url = this.getClass().getResource(repositoryName);
      // getResource gives null when the resource is not on the classpath, so path stays null and
      // the empty File is kept.
      String path = url != null ? url.toURI().getPath() : null;
      if (path != null)
        file = new File (path);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    repository = new FileBasedStateRepository(file);
  }
  
  public static DefaultFeatureFactory getInstance(){
    if(factory == null)
      factory = new DefaultFeatureFactory();
    return factory;
  }
  
  public boolean isActive(String name){
    FeatureState state = repository.getFeatureState(new MyFeature(name));
    // A feature with no stored state counts as inactive.
    return state!=null ? state.isEnabled() : false;
  }
  
  public static boolean isFeatureActive(String name){
    return getInstance().isActive(name);
  }
 
  
  /**
   * Carries only the name, which is the lookup key passed to the repository.
   */
  public class MyFeature implements Feature{
    String name;
    MyFeature(String name){
      this.name = name;
    }
    @Override
    public String name() {
      return name;
    }
    
  }
}
