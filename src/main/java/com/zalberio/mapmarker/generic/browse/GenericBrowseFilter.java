package com.zalberio.mapmarker.generic.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

/**
 * Browse filter that returns the browse alternatives unchanged,
 * without any sorting, pruning or other processing.
 */
public class GenericBrowseFilter implements IBrowseFilter 
{

  /**
   * Constructor.
   */
  public GenericBrowseFilter() {}
  
  /**
   * Default implementation does no filtering.
   * @param constraints IConstraints  
   * @param addressStub Address
   * @param browseList List
   * @throws MatcherException
   * @return List
   */ 
  public List filterAddresses( IConstraints constraints, Address addressStub, List browseList ) 
      throws MatcherException 
  {    
    // browseList is the result of the browse and is handed back as it is
    return browseList;
  }
}
