package com.zalberio.midev.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for storing errors.
 */
public final class XmlValidationResult
{
    /**
     * List of warning messages.
     */
    private List<String> m_warnings = new ArrayList<String>();
    /**
     * List of error messages.
     */
    private List<String> m_errors = new ArrayList<String>();
    /**
     * List of fatal error messages.
     */
    private List<String> m_fatalErrors = new ArrayList<String>();

    /**
     * @return list of warnings
     */
    public List<String> getWarnings()
    {
        return m_warnings;
    }

    /**
     * @return list of errors
     */
    public List<String> getErrors()
    {
        return m_errors;
    }

    /**
     * @return list of fatal errors
     */
    public List<String> getFatalErrors()
    {
        return m_fatalErrors;
    }

    /**
     * @return all messages
     */
    public List<String> getAllErrors()
    {
        List<String> allErrors = new ArrayList<String>();
        allErrors.addAll(m_warnings);
        allErrors.addAll(m_errors);
        allErrors.addAll(m_fatalErrors);
        return allErrors;
    }
}
