package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

/**
 * Support of the whole MI SQL language, as the in-process engine gives it.
 */
public final class MISqlCapabilities implements ILanguageCapabilities
{
   public ILanguage getLanguage()
   {
      return MISqlLanguage.getInstance();
   }
}
