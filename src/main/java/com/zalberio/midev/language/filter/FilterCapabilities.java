package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * This class describes the evaluative capabilities of fitlers embodied by a corresponding IDataSource implementation.
 * Filters are grouped into several categories.
 *
 * The categories, and sections associated with each category, are:
 *
 * <ul>
 * <li>Attribute Filters</li>
 * <li>Attribute Join Filters</li>
 * <li>Between Filters</li>
 * <li>Is Null Filters</li>
 * <li>Mixed Spatial/Non-Spatial Filters</li>
 * <li>Key Filters</li>
 * <li>Geometry Filters</li>
 * <li>Envelope Filters</li>
 * <li>Nearest Filters</li>
 * <li>Distance Filters</li>
 * <li>Geometry Join Filters</li>
 * <li>Logical Filters</li>
 * <li>Limit Filters</li>
 * <li>Offset Filters</li>
 * <li>Order By Filters</li>
 * </ul>
 *
 * Configuration of capabilities is done via a {@link Builder}.
 * 
 * Different filter capabilities are described by instances of the following classes:
 * <ul>
 * <li>{@link AttributeFilterCapability}</li>
 * <li>{@link AttributeJoinFilterCapability}</li>
 * <li>{@link BetweenFilterCapability}</li>
 * <li>{@link DistanceFilterCapability}</li>
 * <li>{@link EnvelopeFilterCapability}</li>
 * <li>{@link GeometryFilterCapability}</li>
 * <li>{@link GeometryJoinFilterCapability}</li>
 * <li>{@link InListFilterCapability}</li>
 * <li>{@link IsNullFilterCapability}</li>
 * <li>{@link KeyFilterCapability}</li>
 * <li>{@link LikeFilterCapability}</li>
 * <li>{@link LogicalFilterCapability}</li>
 * <li>{@link NearestFilterCapability}</li>
 * <li>{@link LimitFilterCapability}</li>
 * <li>{@link OffsetFilterCapability}</li>
 * <li>{@link OrderByFilterCapability}</li>
 * <li>{@link MixedSpatialAndNonSpatialFilterCapability}</li>
 * </ul>
 */
@PublicAPI
public final class FilterCapabilities implements ILanguageCapabilities {

    // members ////////////////////////////////////////////////////////////////////////////
    /**
     * A map of (filter class, capability of that filter)
     */
    private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;

    // constructors ////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new FilterCapabilities object. See {@link Builder}.
     */
    private FilterCapabilities(final Map<Class<? extends IFilterCapability>, IFilterCapability> capabilities) {
        // The map is copied, so a Builder that keeps being modified after build() cannot change
        // this object. The capability objects themselves are shared, not copied.
        m_capabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>(capabilities);
    }

    // public methods ////////////////////////////////////////////////////////////////////////

    /**
     * @return Language instance of this language capabilities object;
     * never <code>null</code>.
     */
    @Override
    public ILanguage getLanguage() {
        // This is always the FilterLanguage singleton. getCapabilities uses the same value as its
        // lookup key.
        return FilterLanguage.getInstance();
    }

    /**
     * Returns the attribute filter capabilities described by this filter capabilities object.
     *
     * @return Attribute filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public AttributeFilterCapability getAttributeFilterCapability() {
        // Each getter casts the entry stored under its own class key. Null means the class was
        // never set or was set to null, and both read as unsupported.
        return (AttributeFilterCapability)m_capabilities.get(AttributeFilterCapability.class);
    }

    /**
     * Returns the attribute join filter capabilities described by this filter capabilities object.
     *
     * @return Attribute join filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    @PrivateAPI
    public AttributeJoinFilterCapability getAttributeJoinFilterCapability() {
        // Join support is a separate key from plain attribute support. Having one says nothing
        // about the other.
        return (AttributeJoinFilterCapability)m_capabilities.get(AttributeJoinFilterCapability.class);
    }

    /**
     * Returns the between filter capabilities described by this filter capabilities object.
     *
     * @return Between filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public BetweenFilterCapability getBetweenFilterCapability() {
        return (BetweenFilterCapability)m_capabilities.get(BetweenFilterCapability.class);
    }

    /**
     * Returns the distance filter capabilities described by this filter capabilities object.
     *
     * @return Distance filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public DistanceFilterCapability getDistanceFilterCapability() {
        // Distance and envelope support are independent entries. A source may support envelope
        // filtering without distance filtering.
        return (DistanceFilterCapability)m_capabilities.get(DistanceFilterCapability.class);
    }

    /**
     * Returns the envelope filter capabilities described by this filter capabilities object.
     *
     * @return Envelope filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public EnvelopeFilterCapability getEnvelopeFilterCapability() {
        return (EnvelopeFilterCapability)m_capabilities.get(EnvelopeFilterCapability.class);
    }

    /**
     * Returns the geometry filter capabilities described by this filter capabilities object.
     *
     * @return Geometry filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public GeometryFilterCapability getGeometryFilterCapability() {
        return (GeometryFilterCapability)m_capabilities.get(GeometryFilterCapability.class);
    }

    /**
     * Returns the geometry join filter capabilities described by this filter capabilities object.
     *
     * @return Geometry join filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    @PrivateAPI
    public GeometryJoinFilterCapability getGeometryJoinFilterCapability() {
        return (GeometryJoinFilterCapability)m_capabilities.get(GeometryJoinFilterCapability.class);
    }

    /**
     * Returns the in-list filter capabilities described by this filter capabilities object.
     *
     * @return In-list filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public InListFilterCapability getInListFilterCapability() {
        return (InListFilterCapability)m_capabilities.get(InListFilterCapability.class);
    }

    /**
     * Returns the is-null filter capabilities described by this filter capabilities object.
     *
     * @return Is null filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public IsNullFilterCapability getIsNullFilterCapability() {
        return (IsNullFilterCapability)m_capabilities.get(IsNullFilterCapability.class);
    }

    /**
     * Returns the key filter capabilities described by this filter capabilities object.
     *
     * @return Key filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    @PrivateAPI
    public KeyFilterCapability getKeyFilterCapability() {
        return (KeyFilterCapability)m_capabilities.get(KeyFilterCapability.class);
    }

    /**
     * Returns the like filter capabilities described by this filter capabilities object.
     *
     * @return Like filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public LikeFilterCapability getLikeFilterCapability() {
        return (LikeFilterCapability)m_capabilities.get(LikeFilterCapability.class);
    }

    /**
     * Returns the logical filter capabilities described by this filter capabilities object.
     *
     * @return Logical filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public LogicalFilterCapability getLogicalFilterCapability() {
        return (LogicalFilterCapability)m_capabilities.get(LogicalFilterCapability.class);
    }

    /**
     * Returns the nearest filter capabilities described by this filter capabilities object.
     *
     * @return Nearest filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public NearestFilterCapability getNearestFilterCapability() {
        return (NearestFilterCapability)m_capabilities.get(NearestFilterCapability.class);
    }

    /**
     * Returns the order by filter capabilities described by this filter capabilities object.
     *
     * @return Order by filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public OrderByFilterCapability getOrderByFilterCapability() {
        return (OrderByFilterCapability)m_capabilities.get(OrderByFilterCapability.class);
    }

    /**
     * Returns the limit filter capabilities described by this filter capabilities object or null if limit is not supported.
     *
     * @return Limit filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public LimitFilterCapability getLimitFilterCapability() {
        // Limit and offset are independent entries. Having one does not imply the other.
        return (LimitFilterCapability)m_capabilities.get(LimitFilterCapability.class);
    }

    /**
     * Returns the offset filter capabilities described by this filter capabilities object or null if offset is not supported.
     *
     * @return Offset filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public OffsetFilterCapability getOffsetFilterCapability() {
        return (OffsetFilterCapability)m_capabilities.get(OffsetFilterCapability.class);
    }

    /**
     * Returns the mixed Spatial Filter and Non-Spatial Filter filter capabilities described by this filter capabilities object.
     *
     * @return mixed Spatial and Non-Spatial filter capabilities; can be <code>null</code>
     * only if the data source does not support this type of filtering.
     */
    public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability() {
        // Mixed support is its own entry. It is not derived from having both spatial and
        // non-spatial capabilities.
        return (MixedSpatialAndNonSpatialFilterCapability)m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);

    }


    /**
     * define an intersection between two FilterCapabilities objects. the result is a new FilterCapabilities object
     * containing only those capabilities common to both original objects.
     * @param filterCapabilities the second FilterCapabilities object to intersect with this one.
     * @return a non null FilterCapabilities object containing the intersection.
     */
    @PrivateAPI
    public FilterCapabilities intersection(final FilterCapabilities filterCapabilities){
        // construct final capabilities, then intersect those one at a time
        final Map<Class<? extends IFilterCapability>, IFilterCapability> newCapabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>();

        // Only this object's entries are walked. A class present only in the other object never
        // reaches the result, so the result holds no class that either side lacks.
        for (Map.Entry<Class<? extends IFilterCapability>, IFilterCapability> entry : m_capabilities.entrySet()) {
            // for each of our capabilities
            // see if the other one also contains this capability
            Class<? extends IFilterCapability> thisFilterCapabilityClass = entry.getKey();
            IFilterCapability thisFilterCapability = entry.getValue();

            // This reads the other object's private map directly. A missing key and a key mapped
            // to null both skip this class.
            IFilterCapability thatFilterCapability = filterCapabilities.m_capabilities.get(thisFilterCapabilityClass);
            if(thisFilterCapability != null && thatFilterCapability != null){
                // they both have this capability - intersect them
                IFilterCapability intersection = thisFilterCapability.intersection(thatFilterCapability);
                // A per-class intersection of null is left out rather than stored. Example: this
                // has Attribute and Between, the other has Attribute and Nearest; the result holds
                // at most the Attribute intersection.
                if(intersection != null){
                    // add this intersection to our final set
                    newCapabilities.put(thisFilterCapabilityClass, intersection);
                }
            }
        }
        // The private constructor copies newCapabilities again, so the returned object owns its
        // own map.
        return new FilterCapabilities(newCapabilities);
    }

    /**
     * <code>supportsFilterCapability</code> checks to see if a given capability is supported a particular FilterCapailities object.
     *
     * @param desiredCapability the filter capability to check
     * @return <code>true</code> if the filter capability is supported by this filter capabilities
     */
    @PrivateAPI
    public boolean supportsFilterCapability(final Class<? extends IFilterCapability> desiredCapability) {
        ArgumentValidator.assertNotNullReference("desiredCapability", desiredCapability);
        // A class stored with a null value reads as unsupported, the same as one never set.
        return m_capabilities.get(desiredCapability) != null;
    }

    /**
     * Indicates whether or not a particular IFilterCapability has been implemented by the data source described
     * by this FilterCapabilities object.
     *
     * @param desiredCapability The capability requested.
     * @return <code>true</code> if the desired capability is supported
     */
    @PrivateAPI
    public boolean isSupported(final IFilterCapability desiredCapability){
        ArgumentValidator.assertNotNullReference("desiredCapability", desiredCapability);
        // The && short-circuit stops get from being dereferenced when the class is absent. The
        // lookup uses the argument's runtime class, so an instance of a subclass finds no entry
        // and is reported unsupported. Otherwise the stored capability decides through its own
        // isSupported.
        return supportsFilterCapability(desiredCapability.getClass()) &&
            m_capabilities.get(desiredCapability.getClass()).isSupported(desiredCapability);
    }

    // static methods and member classes ////////////////////////////////////////////////////

    /**
     * Helper method to retrieve a FilterCapabilities intstance dynamically from a Map of LanguageCapabilities.
     * @param capabilities a Map of keyed by ILanguageCapabilities that contains all of the language capabilities
     * for a single language implementation.
     * @return the FilterCapabilities instance or null if it could not be found.
     */
    @PrivateAPI
    public static FilterCapabilities getCapabilities(final Map<ILanguage, ILanguageCapabilities> capabilities){
        // Returns null when there is no entry for FilterLanguage. An entry of another type under
        // that key fails the cast with ClassCastException.
        return (FilterCapabilities) capabilities.get(FilterLanguage.getInstance());
    }

    /**
     * Asserts that a given filter capability is supported by this data source's filter capabilities.
     *
     * @param capability capability to check for.
     * @throws com.zalberio.midev.language.LanguageRuntimeException
     *         if the given capability is not supported.
     */
    @PrivateAPI
    public void assertSupported(final IFilterCapability capability){
        // A null capability is handled by the argument check in isSupported before this test runs.
        if (!isSupported(capability)) {
           // The unsupported capability itself is passed with the message key, so the exception
           // can name what was asked for.
           throw new LanguageRuntimeException("LanguageEx_UnsupportedFilterCapability", capability);
        }

    }

    /**
     * To facilitate the definition of instances of this class, a builder pattern is supported
     * This is the class definition.
     */
    public static final class Builder {

        // members ///////////////////////////////////////////////////////////////////////////

        /**
         * Map of capabilities to include in the resulting FilterCapabilities object.
         */
        private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;


        // constructors ///////////////////////////////////////////////////////////////////////////

        /**
         * Creates an empty builder.
         */
        public Builder() {
            // The 15 is only an initial sizing hint. The map grows as more capability classes are
            // set.
            m_capabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>(15);

        }

        /**
         * Creates a builder preset with the capabilities of the given filter capabilities object.
         */
        public Builder(final FilterCapabilities filterCapabilities) {
            ArgumentValidator.assertNotNullReference("filterCapabilities", filterCapabilities);
            // The map is copied, so setters on this builder never alter the source object. The
            // capability values are shared.
            m_capabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>(filterCapabilities.m_capabilities);
        }


        // properties  ///////////////////////////////////////////////////////////////////////////

        /**
         * Returns the attribute filter capabilities described by this builder.
         *
         * @return Attribute filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public AttributeFilterCapability getAttributeFilterCapability() {
            // The builder getters reflect the latest setter call for each class, including a null
            // set explicitly.
            return (AttributeFilterCapability)m_capabilities.get(AttributeFilterCapability.class);
        }

        /**
         * Returns the attribute join filter capabilities described by this builder.
         *
         * @return Attribute join filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        @PrivateAPI
        public AttributeJoinFilterCapability getAttributeJoinFilterCapability() {
            return (AttributeJoinFilterCapability)m_capabilities.get(AttributeJoinFilterCapability.class);
        }

        /**
         * Returns the between filter capabilities described by this builder.
         *
         * @return Between filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public BetweenFilterCapability getBetweenFilterCapability() {
            return (BetweenFilterCapability)m_capabilities.get(BetweenFilterCapability.class);
        }

        /**
         * Returns the distance filter capabilities described by this builder.
         *
         * @return Distance filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public DistanceFilterCapability getDistanceFilterCapability() {
            return (DistanceFilterCapability)m_capabilities.get(DistanceFilterCapability.class);
        }

        /**
         * Returns the envelope filter capabilities described by this builder.
         *
         * @return Envelope filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public EnvelopeFilterCapability getEnvelopeFilterCapability() {
            return (EnvelopeFilterCapability)m_capabilities.get(EnvelopeFilterCapability.class);
        }

        /**
         * Returns the geometry filter capabilities described by this builder.
         *
         * @return Geometry filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public GeometryFilterCapability getGeometryFilterCapability() {
            return (GeometryFilterCapability)m_capabilities.get(GeometryFilterCapability.class);
        }

        /**
         * Returns the geometry join filter capabilities described by this filter capabilities object.
         *
         * @return Geometry join filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        @PrivateAPI
        public GeometryJoinFilterCapability getGeometryJoinFilterCapability() {
            return (GeometryJoinFilterCapability)m_capabilities.get(GeometryJoinFilterCapability.class);
        }

        /**
         * Returns the in-list filter capabilities described by this builder.
         *
         * @return In-list filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public InListFilterCapability getInListFilterCapability() {
            return (InListFilterCapability)m_capabilities.get(InListFilterCapability.class);
        }

        /**
         * Returns the is-null filter capabilities described by this builder.
         *
         * @return Is null filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public IsNullFilterCapability getIsNullFilterCapability() {
            return (IsNullFilterCapability)m_capabilities.get(IsNullFilterCapability.class);
        }

        /**
         * Returns the key filter capabilities described by this builder.
         *
         * @return Key filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        @PrivateAPI
        public KeyFilterCapability getKeyFilterCapability() {
            return (KeyFilterCapability)m_capabilities.get(KeyFilterCapability.class);
        }

        /**
         * Returns the like filter capabilities described by this builder.
         *
         * @return Like filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public LikeFilterCapability getLikeFilterCapability() {
            return (LikeFilterCapability)m_capabilities.get(LikeFilterCapability.class);
        }

        /**
         * Returns the logical filter capabilities described by this builder.
         *
         * @return Logical filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public LogicalFilterCapability getLogicalFilterCapability() {
            return (LogicalFilterCapability)m_capabilities.get(LogicalFilterCapability.class);
        }

        /**
         * Returns the nearest filter capabilities described by this builder.
         *
         * @return Nearest filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public NearestFilterCapability getNearestFilterCapability() {
            return (NearestFilterCapability)m_capabilities.get(NearestFilterCapability.class);
        }

        /**
         * Returns the order by filter capabilities described by this builder.
         *
         * @return Order by filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public OrderByFilterCapability getOrderByFilterCapability() {
            return (OrderByFilterCapability)m_capabilities.get(OrderByFilterCapability.class);
        }

        /**
         * Returns the limit filter capabilities described by this filter capabilities object or null if limit is not supported.
         *
         * @return Limit filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public LimitFilterCapability getLimitFilterCapability() {
            return (LimitFilterCapability)m_capabilities.get(LimitFilterCapability.class);
        }

        /**
         * Returns the offset filter capabilities described by this filter capabilities object or null if offset is not supported.
         *
         * @return Offset filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public OffsetFilterCapability getOffsetFilterCapability() {
            return (OffsetFilterCapability)m_capabilities.get(OffsetFilterCapability.class);
        }

        /**
         * Returns the mixed Spatial Filter and Non-Spatial Filter filter capabilities described by this filter capabilities object.
         *
         * @return mixed Spatial and Non-Spatial filter capabilities; can be <code>null</code>
         * only if the data source does not support this type of filtering.
         */
        public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability() {
            return (MixedSpatialAndNonSpatialFilterCapability)m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
        }


        // public methods  ///////////////////////////////////////////////////////////////////////////

        /**
         * Sets the attribute filter capabilities of this builder.
         *
         * @param attributeFilterCapability Attribute filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setAttributeFilterCapability(final AttributeFilterCapability attributeFilterCapability) {
            // put replaces any earlier value for this class. Null keeps a null entry:
            // supportsFilterCapability reports it unsupported, but map equality still tells it
            // apart from a class never set.
            m_capabilities.put(AttributeFilterCapability.class, attributeFilterCapability);
            // Returning this lets setter calls be chained before build().
            return this;
        }

        /**
         * Sets the attribute join filter capabilities of this builder.
         *
         * @param attributeJoinFilterCapability Attribute Join filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        @PrivateAPI
        public Builder setAttributeJoinFilterCapability(final AttributeJoinFilterCapability attributeJoinFilterCapability) {
            m_capabilities.put(AttributeJoinFilterCapability.class, attributeJoinFilterCapability);
            return this;
        }


        /**
         * Sets the between filter capabilities described by this builder.
         *
         * @param betweenFilterCapability Between filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setBetweenFilterCapability(final BetweenFilterCapability betweenFilterCapability) {
            m_capabilities.put(BetweenFilterCapability.class, betweenFilterCapability);
            return this;
        }

        /**
         * Sets the distance filter capabilities described by this builder.
         *
         * @param distanceFilterCapability Distance filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setDistanceFilterCapability(final DistanceFilterCapability distanceFilterCapability) {
            m_capabilities.put(DistanceFilterCapability.class, distanceFilterCapability);
            return this;
        }

        /**
         * Sets the envelope filter capabilities described by this builder.
         *
         * @param envelopeFilterCapability Envelope filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setEnvelopeFilterCapability(final EnvelopeFilterCapability envelopeFilterCapability) {
            m_capabilities.put(EnvelopeFilterCapability.class, envelopeFilterCapability);
            return this;
        }

        /**
         * Sets the geometry filter capabilities described by this builder.
         *
         * @param geometryFilterCapability Geometry filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setGeometryFilterCapability(final GeometryFilterCapability geometryFilterCapability) {
            m_capabilities.put(GeometryFilterCapability.class, geometryFilterCapability);
            return this;
        }

    /**
     * Sets the geometry join filter capabilities of this builder.
     *
     * @param geometryJoinFilterCapability Geometry Join filter capabilities described by this builder; can be <code>null</code>.
     * @return this builder.
     */
    @PrivateAPI
    public Builder setGeometryJoinFilterCapability(final GeometryJoinFilterCapability geometryJoinFilterCapability) {
        m_capabilities.put(GeometryJoinFilterCapability.class, geometryJoinFilterCapability);
        return this;
    }


    /**
         * Sets the in-list filter capabilities described by this builder.
         *
         * @param inListFilterCapability In-list filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setInListFilterCapability(final InListFilterCapability inListFilterCapability) {
            m_capabilities.put(InListFilterCapability.class, inListFilterCapability);
            return this;
        }

        /**
         * Sets the is-null filter capabilities described by this builder.
         *
         * @param isNullFilterCapability Is null filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setIsNullFilterCapability(final IsNullFilterCapability isNullFilterCapability) {
            m_capabilities.put(IsNullFilterCapability.class, isNullFilterCapability);
            return this;
        }

        /**
         * Sets the key filter capabilities described by this builder.
         *
         * @param keyFilterCapability Key filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        @PrivateAPI
        public Builder setKeyFilterCapability(final KeyFilterCapability keyFilterCapability) {
            m_capabilities.put(KeyFilterCapability.class, keyFilterCapability);
            return this;
        }

        /**
         * Sets the like filter capabilities described by this builder.
         *
         * @param likeFilterCapability Like filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setLikeFilterCapability(final LikeFilterCapability likeFilterCapability) {
            m_capabilities.put(LikeFilterCapability.class, likeFilterCapability);
            return this;
        }

        /**
         * Sets the logical filter capabilities described by this builder.
         *
         * @param logicalFilterCapability Logical filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setLogicalFilterCapability(final LogicalFilterCapability logicalFilterCapability) {
            m_capabilities.put(LogicalFilterCapability.class, logicalFilterCapability);
            return this;
        }

        /**
         * Sets the nearest filter capabilities described by this builder.
         *
         * @param nearestFilterCapability Nearest filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setNearestFilterCapability(final NearestFilterCapability nearestFilterCapability) {
            m_capabilities.put(NearestFilterCapability.class, nearestFilterCapability);
            return this;
        }

        /**
         * Sets the order by filter capabilities described by this builder.
         *
         * @param orderByFilterCapability Order by filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setOrderByFilterCapability(final OrderByFilterCapability orderByFilterCapability) {
            m_capabilities.put(OrderByFilterCapability.class, orderByFilterCapability);
            return this;
        }

        /**
         * Sets the limit filter capabilities described by this builder.
         *
         * @param limitFilterCapability limit filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setLimitFilterCapability(final LimitFilterCapability limitFilterCapability) {
            m_capabilities.put(LimitFilterCapability.class, limitFilterCapability);
            return this;
        }

        /**
         * Sets the offset filter capabilities described by this builder.
         *
         * @param offsetFilterCapability offset filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setOffsetFilterCapability(final OffsetFilterCapability offsetFilterCapability) {
            m_capabilities.put(OffsetFilterCapability.class, offsetFilterCapability);
            return this;
        }

        /**
         * Sets the mixed Spatial and non spatial filter capabilities described by this builder.
         *
         * @param mixedSpatialAndNonSpatialFilterCapability Mixed spatial and non-spatial filter capabilities described by this builder; can be <code>null</code>.
         * @return this builder.
         */
        public Builder setMixedSpatialAndNonSpatialFilterCapability(final MixedSpatialAndNonSpatialFilterCapability mixedSpatialAndNonSpatialFilterCapability) {
            m_capabilities.put(MixedSpatialAndNonSpatialFilterCapability.class, mixedSpatialAndNonSpatialFilterCapability);
            return this;
        }

        /**
         * Create a new FilterCapabilities object using this builder.
         * 
         * @return newly generated FilterCapabilities object.
         */
        public FilterCapabilities build() {
            // Each call builds an independent snapshot. Later setter calls on this builder do not
            // affect objects already built.
            return new FilterCapabilities(m_capabilities);
        }
    }

    // equals/hashCode /////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The class is final, so comparing getClass behaves like instanceof apart from the null
        // check.
        if (o == null || getClass() != o.getClass()) return false;

        final FilterCapabilities that = (FilterCapabilities) o;

        // Equality is entry-by-entry map equality, so it depends on each capability's own equals.
        // A null entry and an absent key count as different.
        return m_capabilities.equals(that.m_capabilities);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // This stays consistent with equals because both delegate to the same map.
        return m_capabilities.hashCode();
    }
}
