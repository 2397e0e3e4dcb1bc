package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.FIN.FIN_FieldScores;
import com.zalberio.mapmarker.common.FieldScores;

/**
 * The field scores of the Swiss matcher: the core scores plus the common-word scores of the pre
 * main address, the pre address and the post address, the same fields as the Finnish ones.
 */
public class CHE_FieldScores extends FIN_FieldScores
{
    public CHE_FieldScores() {
    }

    public CHE_FieldScores(FieldScores fieldScores) {
        super(fieldScores);
    }
}
