package com.zalberio.mapmarker.common.dp.gui.ud;

/**
 * A column of the user's table that the wizard asks to map: whether it is required, the
 * processing property it sets (UDKey) and the text shown for it (UDText).
 */
public class UDColumnDefinition {

	private boolean required;
	private String propertyKey;
	private String propertyText;

	public UDColumnDefinition(boolean required, String propertyKey, String propertyText) {
		this.required = required;
		this.propertyKey = propertyKey;
		this.propertyText = propertyText;
	}

	public boolean isRequired() {
		return required;
	}

	public String getPropertyKey() {
		return propertyKey;
	}

	public String getPropertyText() {
		return propertyText;
	}
}
