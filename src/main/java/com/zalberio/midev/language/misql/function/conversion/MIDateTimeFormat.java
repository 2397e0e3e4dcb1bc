package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.type.MIDateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * A formatting class for date/time values.
 */
public class MIDateTimeFormat
{
    private DateTimePatternTranslator m_translator;
    private String m_pattern;
    
    /**
     * Keeps the raw pattern. It is translated to a DateFormat on every call because the locale is
     * chosen per call.
     */
    MIDateTimeFormat(String fmt)
    {
        m_pattern = fmt;
        m_translator = new DateTimePatternTranslator();
    }
    
    /**
     * Formats the specified MIDateTime using this format and the specified Locale. 
     * @param datetime  cannot be null.
     * @param locale    cannot be null.
     * @return formatted String.
     */
    public String format(MIDateTime datetime, Locale locale)
    {
        // Goes through epoch milliseconds, so the fields shown depend on the time zone of the
        // DateFormat returned by the translator.
        Date date   = new Date(datetime.getTimeInMilliSeconds());
        DateFormat fmt = m_translator.translate(m_pattern, locale);
        return fmt.format(date);
    }

    /**
     * Parses the specified String to MIDateTime using this format and the specified Locale.
     * @param str       text to parse.
     * @param locale    locale used for parsing.
     * @return the parsed MIDateTime.
     */
    public MIDateTime parse(String str, Locale locale)
    {
        DateFormat fmt = m_translator.translate(m_pattern, locale);
        Date date;
        try
        {
            // DateFormat.parse reads from the start and may leave trailing text unread. Only a
            // failure at the start raises ParseException.
            date = fmt.parse(str);
        }
        catch (ParseException px)
        {
            // Parse failures surface as LanguageRuntimeException with this message key and the
            // ParseException as cause.
            throw new LanguageRuntimeException("LanguageEx_CouldNotParseDateTime", px);
        }

        return new MIDateTime(date.getTime());
    }

}
