package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.type.MITime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * A formatting class for MITime values. 
 */
public class MITimeFormat
{
    /**
     * Declared as DateTimePatternTranslator but holds a TimePatternTranslator, so translate
     * dispatches to that subclass.
     */
    private DateTimePatternTranslator m_translator;
    private String m_pattern;
    
    MITimeFormat(String fmt)
    {
        m_pattern = fmt;
        m_translator = new TimePatternTranslator();
    }
    
    /**
     * Formats the specified MITime using this format and the specified Locale. 
     * @param time  cannot be null.
     * @param locale    cannot be null.
     * @return formatted String.
     */
    public String format(MITime time, Locale locale)
    {
        // Goes through epoch milliseconds, so the fields shown depend on the time zone of the
        // translated DateFormat.
        Date date   = new Date(time.getTimeInMilliSeconds());
        DateFormat fmt = m_translator.translate(m_pattern, locale);
        return fmt.format(date);
    }

    /**
     * Parses the specified String to MITime using this format and the specified Locale.
     * @param str       text to parse.
     * @param locale    locale used for parsing.
     * @return the parsed MITime.
     */
    public MITime parse(String str, Locale locale)
    {
        DateFormat fmt = m_translator.translate(m_pattern, locale);
        java.util.Date date;
        try
        {
            // Trailing text may be ignored. Only a failure at the start raises ParseException.
            date = fmt.parse(str);
        }
        catch (ParseException px)
        {
            throw new LanguageRuntimeException("LanguageEx_CouldNotParseDateTime", px);
        }

        // MITime receives the full millisecond value of the parsed Date, including any date part
        // the format produced.
        return new MITime(date.getTime());
    }

}
