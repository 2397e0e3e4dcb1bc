/*
 * Keeps one shared registry of build components keyed by name, created lazily by
 * gethandlerInstance. Callers register objects with addComponent and later look them up or drop
 * them by the same key.
 */
package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.core.CoreHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Generic_DataBuildHandler extends CoreHandler  implements IDataBuildHandler
{
  private Map m_databuildmap;
  private static Generic_DataBuildHandler m_Handler;
  
  private Generic_DataBuildHandler ()
  {
     m_databuildmap = new HashMap();
     m_databuildmap = Collections.synchronizedMap( m_databuildmap );
  }
  
  
  public void addComponent(String databuildmapkey , Object obj )
  {
     // A key already present keeps its first object, so a later add under the same key is ignored.
     if ( !m_databuildmap.containsKey( databuildmapkey ) )
     m_databuildmap.put ( databuildmapkey ,obj );
  }
  
  public void removeComponent(String databuildmapkey )
  {
    if ( m_databuildmap != null )
    m_databuildmap.remove(databuildmapkey);
  }
  
  public Object getComponent(String databuildmapkey )
  {
    Object compValue = null;
    if ( m_databuildmap != null )
    {
     compValue =  m_databuildmap.get(databuildmapkey);
    }
    
    return compValue;
  }
  
   /**
    * Synchronized so that concurrent first calls create only one instance; every later call
    * returns that same object.
    */
   public static synchronized Generic_DataBuildHandler gethandlerInstance() {
    if (m_Handler == null) {
      m_Handler = new Generic_DataBuildHandler();
    }
    return m_Handler;
  }
}
