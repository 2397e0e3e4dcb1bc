/*
 * Wraps the font arguments of a text style; the font properties have setters and are held by
 * reference, so later changes show here.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The font of a text style.
 */
@PrivateAPI
public final class MapBasicTextStyleProperties {

    private final MapBasicFontProperties m_fontProperties;

    public MapBasicTextStyleProperties(MapBasicFontProperties fontProperties) {
        m_fontProperties = fontProperties;
    }

    public MapBasicFontProperties getFontProperties() {
        return m_fontProperties;
    }
}
