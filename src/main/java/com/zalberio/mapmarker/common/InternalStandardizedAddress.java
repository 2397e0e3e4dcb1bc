/*
 * Wraps a standardized address, whose fields come from AddressImpl, as a candidate that becomes a
 * CandidateAddress carrying formatted street and location lines. Each formatter joins the non-null
 * fields in a fixed order with single spaces, and toCandidateAddress stores both results. The
 * original input address is held alongside and can be set or read. The copy constructor carries it
 * over only from another InternalStandardizedAddress.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

public class InternalStandardizedAddress extends AddressImpl implements IStandardizeCandidate, ICandidate
  {
    private Address inputAddress;

    public InternalStandardizedAddress()
      {
      }

    /**
     * When the source is a plain Address rather than another InternalStandardizedAddress,
     * inputAddress stays null until setInputAddress is called.
     */
    public InternalStandardizedAddress(Address address)
      {
        super(address);
        if (address instanceof InternalStandardizedAddress)
          {
            this.inputAddress = ((InternalStandardizedAddress) address).inputAddress;
          }
      }

    public String toString()
      {
        StringBuffer sb = new StringBuffer();
        sb.append("InternalStandardizedAddress strings:\n");
        sb.append(super.toString());
        return sb.toString();
      }

    /**
     * Both parameters are ignored. The result is built from this address itself, and only the two
     * formatted lines are added to it.
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
      {
        CandidateAddress ca = new CandidateAddress(this);
        ca.setFormattedStreetAddress(getFormattedStreetAddress());
        ca.setFormattedLocationAddress(getFormattedLocationAddress());
        return ca;
      }

    /**
     * The order is areaName3, areaName1, postCode1, postCode2, and null fields are skipped. For
     * example, "X", null, "123", null gives "X 123". An empty string is not null, so it still adds
     * its separator and leaves a double space.
     */
    public String getFormattedLocationAddress()
      {
        StringBuffer sb = new StringBuffer();
        String s = null;
        s = getAreaName3();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getAreaName1();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getPostCode1();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getPostCode2();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        // Every appended field ends in a space, so deleting the last character removes only the
        // trailing separator. The length check keeps an all-null address as an empty string.
        int loc = sb.length();
        if (0 != loc)
          {
            sb.deleteCharAt(loc - 1);
          }
        return sb.toString();
      }

    /**
     * The order is number, pre-address, pre type, main name, post type, post-address, then unit
     * value before unit type. Null parts are skipped and the trailing space is trimmed as in the
     * location line.
     */
    public String getFormattedStreetAddress()
      {
        StringBuffer sb = new StringBuffer();
        String s = null;
        s = getAddressNumber();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getPreAddress();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getPreThoroughfareType();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getMainAddress();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getPostThoroughfareType();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getPostAddress();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getUnitValue();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }
        s = getUnitType();
        if (null != s)
          {
            sb.append(s);
            sb.append(" ");
          }

        int loc = sb.length();
        if (0 != loc)
          {
            sb.deleteCharAt(loc - 1);
          }
        return sb.toString();
      }

    /**
     * Reports a close match for every standardized address, whatever the input.
     */
    public boolean isCloseMatch()
      {
        return true;
      }

    public void setInputAddress(Address inputAddress)
      {
        this.inputAddress = inputAddress;
      }

    public Address getInputAddress()
      {
        return inputAddress;
      }
  }
