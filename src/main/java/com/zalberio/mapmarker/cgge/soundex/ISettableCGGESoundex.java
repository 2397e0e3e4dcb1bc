package com.zalberio.mapmarker.cgge.soundex;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A soundex whose settings a CGGESoundexPropertiesLoader sets from its configuration.
 */
public interface ISettableCGGESoundex {

	void setCharReplacements(List<KeyedPattern> charReplacements);

	void setSoundexMap(Map<Character, Byte> soundexMapping);

	void setSoundexFilterPattern(Pattern soundexFilterPattern);

	void setUniqueSounds(Set<Byte> uniqueSounds);

	void setMaxSoundexLen(int maxSoundexLen);

	void setSoundexReplacements(List<KeyedPattern> soundexReplacements);

	void setNumeralSoundexLen(short numeralSoundexLen);
}
