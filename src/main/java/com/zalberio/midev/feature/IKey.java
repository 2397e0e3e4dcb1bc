package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Identifies a feature within its collection. Two keys are equal when they identify the same
 * feature; {@link Object#toString()} gives the key's text form, which key filters use.
 */
@PublicAPI
public interface IKey extends Serializable
{
}
