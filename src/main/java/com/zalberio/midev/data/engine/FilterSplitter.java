package com.zalberio.midev.data.engine;

import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.LogicalOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a filter into the part that a set of filter capabilities supports and the part left for
 * the client. The conjuncts of an AND are split one by one; any other filter goes to one side
 * whole. Running the supported part and then the client part selects the same rows as the whole
 * filter.
 */
public final class FilterSplitter {

    private final FilterCapabilities m_capabilities;
    private final IFeatureMetadata m_featureMetadata;
    private IFilter m_supportedFilter;
    private IFilter m_clientFilter;

    /**
     * @param capabilities the capabilities of the side that runs the supported part.
     * @param featureMetadata the attributes of the filtered features; an attribute filter on any
     * other attribute is left to the client.
     */
    public FilterSplitter(final FilterCapabilities capabilities, final IFeatureMetadata featureMetadata) {
        m_capabilities = capabilities;
        m_featureMetadata = featureMetadata;
    }

    /**
     * Splits the filter; the results replace those of the previous call. A null filter gives two
     * null parts.
     */
    public void splitFilter(final IFilter filter) {
        m_supportedFilter = null;
        m_clientFilter = null;
        if (filter == null) {
            return;
        }
        if (isSupported(filter)) {
            m_supportedFilter = filter;
            return;
        }
        if (filter instanceof LogicalFilter && ((LogicalFilter) filter).getLogicalOperator() == LogicalOperator.AND) {
            final List<IFilter> supported = new ArrayList<IFilter>();
            final List<IFilter> client = new ArrayList<IFilter>();
            for (final IFilter operand : ((LogicalFilter) filter).getOperands()) {
                splitFilter(operand);
                if (m_supportedFilter != null) {
                    supported.add(m_supportedFilter);
                }
                if (m_clientFilter != null) {
                    client.add(m_clientFilter);
                }
            }
            // The supported conjuncts are sent together when that is supported too; otherwise
            // only the first one is sent and the others join the client part.
            m_supportedFilter = null;
            if (supported.size() == 1) {
                m_supportedFilter = supported.get(0);
            } else if (supported.size() > 1) {
                final IFilter all = LogicalFilter.createAndFilter(supported);
                if (isSupported(all)) {
                    m_supportedFilter = all;
                } else {
                    m_supportedFilter = supported.get(0);
                    client.addAll(supported.subList(1, supported.size()));
                }
            }
            m_clientFilter = client.isEmpty() ? null
                    : client.size() == 1 ? client.get(0) : LogicalFilter.createAndFilter(client);
            return;
        }
        m_clientFilter = filter;
    }

    public IFilter getSupportedFilter() {
        return m_supportedFilter;
    }

    public IFilter getClientFilter() {
        return m_clientFilter;
    }

    /**
     * True when the capabilities support the whole filter, its operands and their combination.
     */
    private boolean isSupported(final IFilter filter) {
        if (m_capabilities == null || !attributesKnown(filter)) {
            return false;
        }
        try {
            FilterLanguage.assertFilter(filter, m_capabilities);
            return true;
        } catch (final RuntimeException e) {
            return false;
        }
    }

    private boolean attributesKnown(final IFilter filter) {
        if (filter instanceof AttributeFilter) {
            return m_featureMetadata == null
                    || m_featureMetadata.getAttributeDefinitions().get(((AttributeFilter) filter).getAttributeName()) != null;
        }
        if (filter instanceof LogicalFilter) {
            for (final IFilter operand : ((LogicalFilter) filter).getOperands()) {
                if (!attributesKnown(operand)) {
                    return false;
                }
            }
        }
        return true;
    }
}
