/*
 * Holds the search state of one dictionary: its data info is fixed at construction, while its
 * wrapper and result stay null until set.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

/**
 * The search state of one dictionary: its data, its search wrapper and its latest result.
 */
public class CurrentSearchInfo
{
    private final WrapperDataInfo m_dataInfo;
    private AddressSearchWrapper m_wrapper;
    /**
     * searchMoreAddresses returns 0 unless this holds a result made by searchAddress, and it then
     * widens that result's count in place.
     */
    private IWrappedSearchResult m_result;

    public CurrentSearchInfo(WrapperDataInfo dataInfo)
    {
        m_dataInfo = dataInfo;
    }

    public WrapperDataInfo getDataInfo()
    {
        return m_dataInfo;
    }

    public AddressSearchWrapper getWrapper()
    {
        return m_wrapper;
    }

    public void setWrapper(AddressSearchWrapper wrapper)
    {
        m_wrapper = wrapper;
    }

    public IWrappedSearchResult getResult()
    {
        return m_result;
    }

    public void setResult(IWrappedSearchResult result)
    {
        m_result = result;
    }
}
