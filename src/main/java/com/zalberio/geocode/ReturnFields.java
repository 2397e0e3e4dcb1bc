/*
 * Holds which extra parts of a geocode result to return: four on/off flags and a set of custom
 * field keys. It starts with every flag false and no keys, or is copied from any
 * ReturnFieldsDescriptor, then changed through setters. Equality and hash code use all five
 * values.
 */
package com.zalberio.geocode;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;

import java.util.HashSet;
import java.util.Set;

public class ReturnFields implements ReturnFieldsDescriptor
{
  private boolean returnAllCustomFields = false;
  private boolean returnMatchDescriptor = false;
  private boolean returnStreetAddressFields = false;
  private boolean returnUnitInformation = false;
  /**
   * Final and never reassigned; setters and the copying constructor clear and refill it, so a
   * reference from the getter sees later changes.
   */
  private final Set<String> returnedCustomFieldKeys = new HashSet<String>();

  public ReturnFields()
  {
  }

  /**
   * Copies the flags and adds the descriptor's keys to this instance's own set, so later changes
   * to the descriptor's set are not seen here; a null key set leaves the set empty.
   */
  public ReturnFields(final ReturnFieldsDescriptor descriptor)
  {
    returnAllCustomFields = descriptor.isReturnAllCustomFields();
    returnStreetAddressFields = descriptor.isReturnStreetAddressFields();
    returnUnitInformation = descriptor.isReturnUnitInformation();
    returnMatchDescriptor = descriptor.isReturnMatchDescriptor();
    final Set<String> keys = descriptor.getKeysOfCustomFieldsToReturn();
    if (keys != null)
    {
      returnedCustomFieldKeys.clear();
      returnedCustomFieldKeys.addAll(keys);
    }
  }

  public boolean isReturnAllCustomFields()
  {
    return returnAllCustomFields;
  }

  public Set<String> getKeysOfCustomFieldsToReturn()
  {
    // Returns the internal set itself, so a caller that adds or removes keys changes this instance
    // and its hash code.
    return returnedCustomFieldKeys;
  }

  public boolean isReturnMatchDescriptor()
  {
    return returnMatchDescriptor;
  }

  public boolean isReturnStreetAddressFields()
  {
    return returnStreetAddressFields;
  }

  public boolean isReturnUnitInformation()
  {
    return returnUnitInformation;
  }

  public void setReturnAllCustomFields(final boolean bReturn)
  {
    returnAllCustomFields = bReturn;
  }

  public void setKeysOfCustomFieldsToReturn(final Set<String> keys)
  {
    // Clears first, so passing null or an empty set removes every key set before.
    returnedCustomFieldKeys.clear();
    if (keys != null && !keys.isEmpty())
    {
      returnedCustomFieldKeys.addAll(keys);
    }
  }

  public void setReturnMatchDescriptor(final boolean bReturn)
  {
    returnMatchDescriptor = bReturn;
  }

  public void setReturnStreetAddressFields(final boolean bReturn)
  {
    returnStreetAddressFields = bReturn;
  }

  public void setReturnUnitInformation(final boolean bReturn)
  {
    returnUnitInformation = bReturn;
  }

  @Override
  public String toString()
  {
    return Objects.toStringHelper(this).
            add("returnAllCustomFields", returnAllCustomFields).
            add("returnMatchDescriptor", returnMatchDescriptor).
            add("returnStreetAddressFields", returnStreetAddressFields).
            add("returnUnitInformation", returnUnitInformation).
            add("returnedCustomFieldKeys", returnedCustomFieldKeys).
            toString();
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    // Compares exact classes, so a subclass or another ReturnFieldsDescriptor with equal values is
    // not equal to this one.
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    final ReturnFields that = (ReturnFields) o;

    if (returnAllCustomFields != that.returnAllCustomFields)
    {
      return false;
    }
    if (returnMatchDescriptor != that.returnMatchDescriptor)
    {
      return false;
    }
    if (returnStreetAddressFields != that.returnStreetAddressFields)
    {
      return false;
    }
    if (returnUnitInformation != that.returnUnitInformation)
    {
      return false;
    }
    if (returnedCustomFieldKeys != null ? !returnedCustomFieldKeys.equals(that.returnedCustomFieldKeys) : that.returnedCustomFieldKeys != null)
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    // Chains the fields base 31: with all flags true and no keys, 1, 32, 993, 30784, then 30784*31
    // plus the empty set's hash 0 gives 954304.
    int result = returnAllCustomFields ? 1 : 0;
    result = 31 * result + (returnMatchDescriptor ? 1 : 0);
    result = 31 * result + (returnStreetAddressFields ? 1 : 0);
    result = 31 * result + (returnUnitInformation ? 1 : 0);
    result = 31 * result + (returnedCustomFieldKeys != null ? returnedCustomFieldKeys.hashCode() : 0);
    return result;
  }

}
