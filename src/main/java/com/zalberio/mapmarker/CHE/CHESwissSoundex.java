/*
 * Keeps one lazily created shared instance that maps language keys to GenericSoundex encoders and
 * builds a soundex key for a string. getSoundex picks the language, either the fixed one given to
 * setLanguageSoundex or one that CHE_PreParseHandler.preParse derives from the string, then looks
 * up that language's encoder and asks it for the key. The map must be set before lookups, since
 * they read it directly.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.Map;

public class CHESwissSoundex {

	private static CHESwissSoundex m_CHESoundexInstance = null;
	private Map m_SoundexMap = null;
	private String m_soundexLanguage = null;
	
	private CHESwissSoundex(){}
	
	public static CHESwissSoundex getSoundexInstance(){
		// The instance is created on the first call and returned unchanged afterwards, so its map
		// and language are shared by all callers.
		if (m_CHESoundexInstance == null){
			m_CHESoundexInstance = new CHESwissSoundex();
		} 
		return m_CHESoundexInstance;
	}
	
	public void setSoundexMap(Map s_map){
		m_SoundexMap = s_map;
	}
	
	public void setLanguageSoundex(String s_map) {
		m_soundexLanguage = s_map;		
	}
	
	public String getLanguage(String s_map) {
		String language = null;
		// A language set with setLanguageSoundex overrides per-string detection for every later
		// call.
		if (m_soundexLanguage == null){
			language = new CHE_PreParseHandler().preParse(s_map, null);
		} else {
			language = m_soundexLanguage;
		}
		
		return language;
	}
	
	public GenericSoundex getLanguageSoundex() {
		return (GenericSoundex) m_SoundexMap.get(m_soundexLanguage);
	}
	
	public GenericSoundex getLanguageSoundex(String s_map) {
		return (GenericSoundex) m_SoundexMap.get(s_map);
	}
	
	public Map getSoundexMap(){
		return m_SoundexMap;
	}
	
	public ISoundexKey getSoundex(String string) {
		String langugage = getLanguage(string);
		return getLanguageSoundex(langugage).getSoundex(string);
	}
}
