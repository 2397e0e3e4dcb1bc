/*
 * Wraps the postal-to-sac lookup so that its data is read only when first queried, and permits
 * construction only in the quick init model. getSacForPostalBase calls the inherited load when
 * isLoaded reports false, then hands off to the inherited lookup.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;

import java.io.IOException;

/**
 * Post->Sac data that is loaded on demand; only valid in the quick init model.
 */
public class QuickInitMMJPost2SacData extends MMJPost2SacData {

    public QuickInitMMJPost2SacData(MMJPost2SacRecord factory, SacMetadata metadata, String geoName) throws IOException, MMJEDataCorruptedException {
        super(factory, metadata, geoName);
        // This check runs after super(...), so the superclass constructor has already executed
        // when the exception is thrown.
        if (!EngineInitModel.useQuickInit()) {
            throw new IllegalStateException("QuickInitMMJPost2SacData only valid in quckInit model.");
        }
    }

    public SacData getSacForPostalBase(IPostalBase base) {
        // load's checked exceptions cannot pass through this signature, so they are wrapped
        // unchecked: I/O failures as code 2102, corrupted data as code 2101.
        if (!isLoaded()) {
            try {
                load();
            } catch (IOException ioe) {
                throw new DataAccessRuntimeException(new DataAccessException(2102, ioe));
            } catch (MMJEDataCorruptedException e) {
                throw new DataAccessRuntimeException(new DataAccessException(2101, e));
            }
        }
        return super.getSacForPostalBase(base);
    }
}
