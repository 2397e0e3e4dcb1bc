package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * AbstractInputIndexFileHelper provides bare bones implementations that makes
 * writing IInputIndexFileHelper easier.
 *
 * Implementing IInputIndexFileHelper does not require this base class.
 */
public abstract class AbstractInputIndexFileHelper implements IInputIndexFileHelper
{
  public MapMarkerIndexValue getIndexValueType()
  {
    // Input values are single values by default; subclasses override this for other value types.
    return new MapMarkerIndexSingleValue();
  }
}
