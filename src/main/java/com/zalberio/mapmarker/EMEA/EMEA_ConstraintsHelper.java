package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.GenericConstraintsHelper;

/**
 * The local constraints helper of the European countries (the generic one).
 */
public class EMEA_ConstraintsHelper extends GenericConstraintsHelper
{
}
