/*
 * Holds one geocoding request's components and working state in a single object that other
 * components reach through the handler they are given. The constructor installs a default
 * implementation in most component slots. Every slot and flag can be replaced through its setter,
 * so a caller customizes the handler by calling setters after construction. CoreParseHandler
 * stores the parser's output here through setParsedAddressArray, and the parsed-address getters
 * read that array back, treating a two-element array as an intersection. Match results, fallback
 * flags and the geocode result are plain mutable fields, so one instance carries state from one
 * processing step to the next.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.CoreIntersectionHelper;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseHelper;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.core.browse.ICoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicMatcher;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherConstants;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchConstraintsConverter;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.CoreParseHelper;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.CorePreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IIntersectionParser;
import com.zalberio.mapmarker.core.parser.IParseHelper;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;
import com.zalberio.mapmarker.core.postal.CorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.CorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.CorePostalMatcher;
import com.zalberio.mapmarker.core.postal.ICorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;
import com.zalberio.mapmarker.core.standardize.CoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.CoreStandardizeHelper;
import com.zalberio.mapmarker.core.standardize.ICoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeHelper;

import java.util.List;

/**
 * Core handler holding the geocoding, parsing and matching components.
 */
public class CoreHandler
  implements IHandler,
             ICoreStandardizeGeocoder,          ICoreAddressGeocoder,
             ICoreBrowseGeocoder,               ICorePostalGeocoder,
             ICoreGeographicGeocoder,           ICoreStreetGeocoder,
             ICoreParseHandler,                 ICoreGeographicCentroidFilter,
             ICorePostalCentroidFilter,         ICoreStreetIntersectionGeocoder,
             ICoreBrowseFilter,                 ICoreParser,
             ICoreMatcher
{
  /*
   * flags for enabling the various Handlers
   */
  private boolean geocodeSupported = false;
  /**
   * Like geocodeSupported above, each capability flag starts false and changes only through its
   * setter; nothing in this class reads the flags except the matching is-getter, so enabling a
   * feature means calling the setter after construction.
   */
  private boolean geocodePostalSupported = false;
  private boolean geocodeGeographicSupported = false;
  private boolean geocodeCustomSupported = false;
  private boolean standardizeSupported = false;
  private boolean browseSupported = false;

  /*
   * CoreHandler components
   */
  private IStreetGeocoder streetGeocoder;
  /**
   * Left null by the constructor, unlike most component slots, so getCustomGeocoder returns null
   * until setCustomGeocoder is called.
   */
  private ICustomGeocoder customGeocoder;
  private IPostalGeocoder postalGeocoder;
  private IGeographicGeocoder geographicGeocoder;
  private IBrowseGeocoder browseGeocoder;
  private IStandardizeGeocoder standardizeGeocoder;
  private IAddressGeocoder addressGeocoder;
  private IStandardizeHelper standardizeHelper;
  private IScoringHelper scoringHelper;
  private IIntersectionHelper intersectionHelper;
  private IBrowseHelper browseHelper;
  private IMatcherHandler matcherHandler;
  private ILocalConstraintsHelper localConstraintsHelper;
  /**
   * This slot and the single-address slot below get no default from the constructor, so their
   * getters return null until a caller sets them.
   */
  private IStreetIntersectionGeocoder streetIntersectionGeocoder;
  private IStreetSingleAddressGeocoder streetSingleAddressGeocoder;

  /**
   * Filled with a CoreParser by the constructor; CoreParseHandler reaches it through getParser to
   * produce the parsed-address array.
   */
  private IParser parser;
  private IParseHandler parseHandler;
  private IMatcher matcher;
  private IDataManager dataManager;

  /*
   * Core specific state, including the parsed addresses and
   * intermediate results.
   */
  private Address[] parsedAddressArray;
  /**
   * Held separately from parsedAddressArray: setting one never changes the other.
   */
  private Address inputAddress;
  /**
   * Both fallback flags start false and change only through their setters; preferPostalFallBack
   * does not consult them.
   */
  private boolean geoFallbackOccured = false;
  private boolean postalFallbackOccured = false;
  /**
   * Stored independently of parsedAddressArray and returned as stored, which is null until it is
   * first set.
   */
  private Address searchParsedAddress;
  private CoreParsedInputAddressHelper parsedInputAddressHelper;
  /**
   * Raw List fields, so the element type is not checked here; the getters return the stored list
   * itself, so a caller's changes to it are seen by every later reader.
   */
  private List matchResults;
  private List intermediateMatchResults;
  /**
   * Created on demand by getGeocodeResult while still null, so that getter never returns null.
   */
  private GeocodeResult geocodeResult;
  /**
   * Set to CoreMatcherConstants in the constructor; CoreScoringHelper reads the street matcher
   * constants from it, so storing null here would make scoring-address creation fail with a
   * NullPointerException.
   */
  private IMatcherConstants matcherConstants;
  private IMatchConstraintsConverter matchConstraintsConverter;
  private IBrowseFilter browseFilter;
  private IPostalMatcher postalMatcher;
  private IPostalCentroidFilter postalCentroidFilter;
  private IGeographicMatcher geographicMatcher;
  /**
   * Both close-match rule arrays have no default and stay null until their setters are called.
   */
  private ICloseMatchFilterRule[] postalFilterRules;
  private IGeographicCentroidFilter geographicCentroidFilter;
  private ICloseMatchFilterRule[] geographicCentroidFilterRules;
  /**
   * Unlike the other parser components, this slot gets no default from the constructor, so
   * getRuleHandler returns null until setRuleHandler is called.
   */
  private IParseRuleHandler ruleHandler;
  private IIntersectionParser intersectionParser;
  private IPreParseHandler preParseHandler;
  private IParseHelper parseHelper;


  /**
   *  instantiates the default core components.
   */
  public CoreHandler()
  {
    /*
     * create the core components.
     */
    setGeographicGeocoder(new CoreGeographicGeocoder());
    // Defaults are installed through the public setters, so a subclass that overrides a setter
    // sees each of these calls while construction is still running.
    setPostalGeocoder(new CorePostalGeocoder());
    setBrowseGeocoder(new CoreBrowseGeocoder());
    setAddressGeocoder(new CoreAddressGeocoder());
    setStandardizeGeocoder(new CoreStandardizeGeocoder());
    setMatcher(new CoreMatcher());
    setMatcherHandler(new CoreMatcherHandler());
    // The street geocoder receives this handler before construction finishes. At that moment only
    // the slots set above it (geographic, postal, browse, address, standardize, matcher and
    // matcher handler) hold components; the filters, helpers and parser components are still null.
    setStreetGeocoder(new CoreStreetGeocoder(this));
    setMatchConstraintsConverter(new MatchConstraintsConverter());

    // Filters, matchers and helpers follow. Their order among themselves does not matter, because
    // each setter only stores its argument.
    setBrowseFilter(new CoreBrowseFilter());
    setPostalMatcher(new CorePostalMatcher());
    setGeographicMatcher(new CoreGeographicMatcher());
    setPostalCentroidFilter(new CorePostalCentroidFilter());
    setGeographicCentroidFilter(new CoreGeographicCentroidFilter());
    setStandardizeHelper(new CoreStandardizeHelper());
    // The default CoreLocalConstraintsHelper points the given constraints at the handler before
    // converting them, and its add-local methods leave the constraints unchanged.
    setLocalConstraintsHelper(new CoreLocalConstraintsHelper());
    setScoringHelper(new CoreScoringHelper());
    setIntersectionHelper(new CoreIntersectionHelper());
    setBrowseHelper(new CoreBrowseHelper());

    // Must be present before any scoring address is built, because
    // CoreScoringHelper.makeScoringAddress takes its characters to ignore from these constants.
    setMatcherConstants(new CoreMatcherConstants());

    /*
     * Core Parser, set appropriate parser
     */
    setParseHandler(new CoreParseHandler());   //set up parse handler which implements IParseHandler
    // The CoreParseHandler installed just above casts the constraints' handler to
    // ICoreParseHandler and calls getParser().parse on it, so this slot must hold a parser before
    // any parse request.
    setParser(new CoreParser());
    setIntersectionParser(new CoreIntersectionParser());
    setPreParseHandler(new CorePreParseHandler());
    setParseHelper(new CoreParseHelper());

  }

  /**
   *  Enabling/Disabling components in CoreHandler
   * @param b boolean
   */
  public void setGeocodeSupported(boolean b)
  { this.geocodeSupported = b; }

  /**
   * The flag setters and getters only store and return the field; they do not add or remove
   * components.
   */
  public void setGeocodePostalSupported(boolean b)
  { this.geocodePostalSupported = b; }

  public void setGeocodeGeographicSupported(boolean b)
  { this.geocodeGeographicSupported = b; }

  public void setGeocodeCustomSupported(boolean b)
  { this.geocodeCustomSupported = b; }

  public void setStandardizeSupported(boolean b)
  { this.standardizeSupported = b; }

  public void setBrowseSupported(boolean b)
  { this.browseSupported = b; }

  /**
   *  getting components in CoreHandler
   * @return boolean
   */
  public boolean isGeocodeSupported()
  { return this.geocodeSupported; }

  public boolean isGeocodePostalSupported()
  { return this.geocodePostalSupported; }

  public boolean isGeocodeGeographicSupported()
  { return this.geocodeGeographicSupported; }

  public boolean isGeocodeCustomSupported()
  { return this.geocodeCustomSupported; }

  public boolean isStandardizeSupported()
  { return this.standardizeSupported; }

  public boolean isBrowseSupported()
  { return this.browseSupported; }

  /**
   * No default data manager is installed, so this returns null until setDataManager has been
   * called.
   */
  public IDataManager getDataManager()
  { return this.dataManager; }

  /**
   *
   * @param dataManager IDataManager
   */
  public void setDataManager(IDataManager dataManager)
  { this.dataManager = dataManager; }

  public IParser getParser()
  { return this.parser; }

  /**
   *
   * @param parser IParser
   */
  public void setParser(IParser parser)
  { this.parser = parser; }

  public IMatcher getMatcher()
  { return this.matcher; }

  /**
   * Defaults to CoreMatcher. Replacing it leaves matcherConstants untouched, because
   * CoreScoringHelper reads those constants separately.
   */
  public void setMatcher(IMatcher matcher)
  { this.matcher = matcher; }

  public IMatcherConstants getMatcherConstants()
  { return this.matcherConstants; }

  /**
   * A replacement takes effect for every scoring address built afterwards, since CoreScoringHelper
   * fetches the characters to ignore from the handler on each call.
   */
  public void setMatcherConstants(IMatcherConstants matcherConstants)
  { this.matcherConstants = matcherConstants; }

  //*************************************************************************
  //* CoreHandler getter, setter and logic methods
  //*************************************************************************

  /**
   * returns true when there are exactly two parsed addresses.
   * @return boolean
   */
  public boolean isParsedIntersection()
  {
    // Only a length of exactly two counts as an intersection: arrays of length 1, 2 and 3 give
    // false, true and false, so the one-element array from setParsedAddress is never treated as an
    // intersection.
    if (parsedAddressArray != null && parsedAddressArray.length == 2)
        return true;

    return false;


  }

   /**
    * Returns the stored array itself, so writing into it changes what the other parsed-address
    * getters return.
    */
   public Address[] getParsedAddressArray() {
     return parsedAddressArray;
   }

   /**
    * Stores the caller's array by reference; CoreParseHandler records the parser's result this
    * way. A null argument makes both element getters return null.
    */
   public void setParsedAddressArray(Address[] parsedAddrArray) {
     this.parsedAddressArray = parsedAddrArray;
   }

  public void setParsedAddress(Address address)
  {
    // Replaces any earlier array, including a two-element intersection result, with a fresh
    // one-element array, so isParsedIntersection returns false afterwards.
    this.parsedAddressArray = new Address[ 1 ];
    this.parsedAddressArray[ 0 ] = address;

  }

  public Address getFirstParsedAddress()
  {
    // Only null is guarded here; a zero-length array would reach the index below and throw
    // ArrayIndexOutOfBoundsException, so stored arrays need at least one element.
    if ( parsedAddressArray == null )
    {
      return null;
    }
    return this.parsedAddressArray[ 0 ];
  }

  public Address getSecondParsedAddress()
  {
    // Arrays shorter than two, such as the one-element array from setParsedAddress, give null here
    // instead of an index error.
    if ( ( parsedAddressArray == null ) || ( parsedAddressArray.length < 2 )  )
    {
      return null;
    }
    return this.parsedAddressArray[ 1 ];
  }


  public Address getParsedAddress()
  {
    // Gives the same result as getFirstParsedAddress, including null when nothing has been parsed.
    return getFirstParsedAddress();
  }


  public void setPostalFallbackOccured(boolean pf)
  { this.postalFallbackOccured = pf; }

  public boolean getPostalFallbackOccured()
  { return this.postalFallbackOccured; }

  public void setGeoFallbackOccured(boolean geoFall)
  { this.geoFallbackOccured =  geoFall; }

  public boolean getGeoFallbackOccured()
  { return this.geoFallbackOccured; }


  public Address getSearchParsedAddress()
  { return this.searchParsedAddress; }

  /**
   *
   * @param searchParsedAddress Address
   */
  public void setSearchParsedAddress(Address searchParsedAddress)
  {
    this.searchParsedAddress = searchParsedAddress;
  }


  /**
   * Returns true on every call, independent of the fallback flags and of the installed components.
   */
  public boolean preferPostalFallBack()
  {
    /* this method should return a boolean indicating whether the
    * Handler being operated on should prefer a postal fallback to
    * a geographic fallback if both exist.
    */
    return true;
  }

  /**
   * gets the input address.
   * @return Address
   */
  public Address getInputAddress()
  {
    return this.inputAddress;
  }

  /**
   * sets the input address.
   * @param inputAddr Address
   */
  public void setInputAddress(Address inputAddr)
  {
    inputAddress = inputAddr;
  }

  public List getMatchResults() {
    return matchResults;
  }

  public void setMatchResults(List matchResults) {
    this.matchResults = matchResults;
  }

  /**
   * gets the intermediate match results.
   * @return List
   */
  public List getIntermediateMatchResults() {
    return intermediateMatchResults;
  }

/**
 * sets the intermediate match results.
 * @param matchResults A list of MatchResults.
 */
public void setIntermediateMatchResults(List matchResults) {
    this.intermediateMatchResults = matchResults;
  }


  public GeocodeResult getGeocodeResult() {
    // Lazy creation: after setGeocodeResult(null), the next call builds a new empty GeocodeResult,
    // and later calls return that same instance until it is replaced.
    if (geocodeResult == null)
      geocodeResult = new GeocodeResult();
    return geocodeResult;
  }

  public void setGeocodeResult(GeocodeResult gcResult) {
    this.geocodeResult = gcResult;
  }

  /*
   * ILocalConstraintsHelper Related Methods
   */
    public void setLocalConstraintsHelper(ILocalConstraintsHelper localConstraintsHelper) {
      this.localConstraintsHelper = localConstraintsHelper;
    }

    public ILocalConstraintsHelper getLocalConstraintsHelper() {
      return this.localConstraintsHelper;
    }

  /*
   * IStandardizeHelper Related Methods
   */
  public IStandardizeHelper getStandardizeHelper() {
    return standardizeHelper;
  }

  /**
   *
   * @param standardizeHelper IStandardizeHelper
   */
  public void setStandardizeHelper(IStandardizeHelper standardizeHelper) {
   this.standardizeHelper = standardizeHelper;
  }


  //*************************************************************************
  //* IIntersectionHelper Related Methods
  //*************************************************************************
public IIntersectionHelper getIntersectionHelper() { return intersectionHelper; }
/**
 * Only stores and returns the slot; the constructor fills it with CoreIntersectionHelper.
 */
public void setIntersectionHelper(IIntersectionHelper intersectionHelper) {this.intersectionHelper = intersectionHelper;}
  /*
   * IScoringHelper Related Methods
   */
  public IScoringHelper getScoringHelper() {
    return scoringHelper;
  }

  /**
   *
   * @param scoringHelper IScoringHelper
   */
  public void setScoringHelper(IScoringHelper scoringHelper) {
    this.scoringHelper = scoringHelper;
 }


  //*************************************************************************
  //* ICoreParseHandler stuff
  //*************************************************************************
 public void setParseHandler(IParseHandler parseHandler)
  {
    // Replacing the parse handler changes how parsed addresses reach setParsedAddressArray; the
    // default CoreParseHandler relies on getParser returning a parser.
    this.parseHandler = parseHandler;
  }

  /**
   * Returns the component that turns an input address into the stored parsed-address array; the
   * constructor's default is CoreParseHandler.
   */
  public IParseHandler getParseHandler()
  {
    return this.parseHandler;
  }

  //*************************************************************************
  //* Street geocoder Related Methods
  //*************************************************************************
  public IStreetGeocoder getStreetGeocoder() {
    return streetGeocoder;
  }

  public IStreetIntersectionGeocoder getStreetIntersectionGeocoder()  {
    return streetIntersectionGeocoder;
  }

  public IStreetSingleAddressGeocoder getStreetSingleAddressGeocoder() { return this.streetSingleAddressGeocoder; }

  public void setStreetGeocoder(IStreetGeocoder streetGeocoder) {
    // Replacing the street geocoder drops the default CoreStreetGeocoder, the only default
    // constructed with a reference back to this handler.
    this.streetGeocoder = streetGeocoder;
  }
  public void setStreetIntersectionGeocoder(IStreetIntersectionGeocoder streetIntersectionGeocoder) {
    this.streetIntersectionGeocoder = streetIntersectionGeocoder;
  }
  public void setStreetSingleAddressGeocoder(IStreetSingleAddressGeocoder streetSingleAddressGeocoder) {
    this.streetSingleAddressGeocoder = streetSingleAddressGeocoder;
  }

  public ICustomGeocoder getCustomGeocoder() {
    return customGeocoder;
  }

  /**
   *
   * @param customGeocoder ICustomGeocoder
   */
  public void setCustomGeocoder(ICustomGeocoder customGeocoder) {
    this.customGeocoder = customGeocoder;
  }

  //*************************************************************************
  //* ICorePostalGeocoder Related Methods
  //*************************************************************************
  public IPostalGeocoder getPostalGeocoder() {
    return postalGeocoder;
  }

  /**
   *
   * @param postalGeocoder IPostalGeocoder
   */
  public void setPostalGeocoder(IPostalGeocoder postalGeocoder) {
    this.postalGeocoder = postalGeocoder;
  }

  //*************************************************************************
  //* ICoreGeographicGeocoder Related Methods
  //*************************************************************************
  public IGeographicGeocoder getGeographicGeocoder() {
    return geographicGeocoder;
  }

  /**
   *
   * @param geocoder IGeographicGeocoder
   */
  public void setGeographicGeocoder(IGeographicGeocoder geocoder) {
    geographicGeocoder = geocoder;
  }

  //*************************************************************************
  //* ICoreAddressGeocoder Related Methods
  //*************************************************************************
  public IAddressGeocoder getAddressGeocoder() {
    return addressGeocoder;
  }

  /**
   *
   * @param addressGeocoder IAddressGeocoder
   */
  public void setAddressGeocoder(IAddressGeocoder addressGeocoder) {
    this.addressGeocoder = addressGeocoder;
  }

  //*************************************************************************
  //* ICoreBrowseGeocoder Related Methods
  //*************************************************************************
  public IBrowseGeocoder getBrowseGeocoder()
  { return browseGeocoder; }

  public void setBrowseGeocoder(IBrowseGeocoder browseGeocoder)
  { this.browseGeocoder = browseGeocoder; }

  //*************************************************************************
  //* ICoreStandardizeGeocoder Related Methods
  //*************************************************************************
  public IStandardizeGeocoder getStandardizeGeocoder() {
    return standardizeGeocoder;
  }

  /**
   *
   * @param standardizeGeocoder IStandardizeGeocoder
   */
  public void setStandardizeGeocoder(IStandardizeGeocoder standardizeGeocoder)  {
    this.standardizeGeocoder = standardizeGeocoder;
  }

  /**
   * Returns the match constraints converter.
   * @return IMatchConstraintsConverter
   */
  public  IMatchConstraintsConverter getMatchConstraintsConverter() {
    return matchConstraintsConverter;
  }

  /**
   * sets the match constraints converter
   * @param converter IMatchConstraintsConverter
   */
  public  void setMatchConstraintsConverter(IMatchConstraintsConverter converter) {
    matchConstraintsConverter = converter;
  }

  /**
   * sets the browse filter
   * @param filter IBrowseFilter
   */
  public  void setBrowseFilter(IBrowseFilter filter) {
    browseFilter = filter;
  }

  /**
   * gets the browse filter
   * @return IBrowseFilter
   */
  public  IBrowseFilter getBrowseFilter() {
    return browseFilter;
  }

  /**
   * sets the browse helper
   * @param helper IBrowseHelper
   */
  public  void setBrowseHelper(IBrowseHelper helper) {
    // The browse helper, browse filter and browse geocoder are three independent slots; setting
    // one leaves the others unchanged.
    browseHelper = helper;
  }

  /**
   * gets the browse helper
   * @return IBrowseHelper
   */
  public  IBrowseHelper getBrowseHelper() {
    return browseHelper;
  }

  //*************************************************************************
  //* Postal and geographic matcher Related Methods
  //*************************************************************************

  public void setPostalMatcher(IPostalMatcher matcher) {
    // The postal and geographic matchers default to CorePostalMatcher and CoreGeographicMatcher
    // and are stored independently of the centroid filters below.
    this.postalMatcher = matcher;
  }

  public IPostalMatcher getPostalMatcher() {
    return this.postalMatcher;
  }

  public void setGeographicMatcher(IGeographicMatcher matcher) {
    this.geographicMatcher = matcher;
  }

  public IGeographicMatcher getGeographicMatcher() {
    return this.geographicMatcher;
  }


  //*************************************************************************
  //* Filter Related Methods
  //*************************************************************************
  public void setPostalCentroidFilter(IPostalCentroidFilter filter) {
    this.postalCentroidFilter = filter;
  }

  public IPostalCentroidFilter getPostalCentroidFilter() {
    return this.postalCentroidFilter;
  }

  /**
   * The array is kept by reference, not copied, so elements the caller changes later are seen
   * through getPostalFilterRules.
   */
  public void setPostalFilterRules(ICloseMatchFilterRule[] rules) {
    this.postalFilterRules = rules;
  }

  public ICloseMatchFilterRule[] getPostalFilterRules() {
    return this.postalFilterRules;
  }

  public void setGeographicCentroidFilter(IGeographicCentroidFilter filter) {
    this.geographicCentroidFilter = filter;
  }

  public IGeographicCentroidFilter getGeographicCentroidFilter() {
    return this.geographicCentroidFilter;
  }

  /**
   * Uses the same by-reference storage as the postal rules, but these rules are held separately
   * from the postal ones.
   */
  public void setGeographicCentroidFilterRules(ICloseMatchFilterRule[] rules) {
    this.geographicCentroidFilterRules = rules;
  }

  public ICloseMatchFilterRule[] getGeographicCentroidFilterRules() {
    return this.geographicCentroidFilterRules;
  }

  /**
   * gets the parse rule handler.
   * @return IParseRuleHandler
   */
  public IParseRuleHandler getRuleHandler() {
    return ruleHandler;
  }

  /**
   * sets the parse rule handler.
   * @param ruleHandler IParseRuleHandler
   */
  public void setRuleHandler(IParseRuleHandler ruleHandler) {
    this.ruleHandler = ruleHandler;
  }

  /**
   * gets the intersection parser.
   * @return IIntersectionParser
   */
  public IIntersectionParser getIntersectionParser() {
    return this.intersectionParser;
  }

  /**
   * sets the intersection parser.
   * @param intersectionParser IIntersectionParser
   */
  public void setIntersectionParser(IIntersectionParser intersectionParser)
  {
    this.intersectionParser = intersectionParser;
  }

  /**
   * sets the pre parse handler.
   * @param preParseHandler IPreParseHandler
   */
  public void setPreParseHandler(IPreParseHandler preParseHandler) {
    this.preParseHandler = preParseHandler;
  }

  /**
   * gets the pre parse handler.
   * @return IPreParseHandler
   */
  public IPreParseHandler getPreParseHandler() {
    return preParseHandler;
  }

  /**
   * sets the parse helper.
   * @param parseHelper IParseHelper.
   */
  public void setParseHelper(IParseHelper parseHelper) {
    this.parseHelper = parseHelper;
  }

  /**
   * gets the parse helper.
   */
  public IParseHelper getParseHelper() {
    return parseHelper;
  }

  public IMatcherHandler getMatcherHandler()
  {
    return matcherHandler;
  }

  /**
   * The default is CoreMatcherHandler, which is separate from the CoreMatcher held in the matcher
   * slot.
   */
  public void setMatcherHandler (IMatcherHandler matcherHandler)
  {
    this.matcherHandler = matcherHandler;
  }


  /**
   * Returns null until setParsedInputAddressHelper is called, because the constructor installs no
   * default for it.
   */
  public CoreParsedInputAddressHelper getParsedInputAddressHelper()
  {
    return parsedInputAddressHelper;
  }

  public void setParsedInputAddressHelper(CoreParsedInputAddressHelper parsedInputAddressHelper)
  {
    this.parsedInputAddressHelper = parsedInputAddressHelper;
  }
}
