/*
 * Chooses and caches, on the first call, one IGeoStanPool for the process. It is a blocking
 * GeoStanPool of the requested size when EngineThreadingModel reports thread-safe mode, and a
 * single-holder adapter otherwise. Later calls return the cached pool and ignore their size
 * argument.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.USA.reverseGeocode.USA_ReverseGecodeFatalException;

public class GeoStanPoolFactory {

    private static IGeoStanPool m_instance;

    /**
     * Returns the singleton GeoStan pool for USA
     * @param maxAllowableConcurrentUsers number of holders in the thread-safe pool
     * @throws USA_GeocodableAddressCreationException
     */
    public static synchronized IGeoStanPool getPoolInstance(
            final int maxAllowableConcurrentUsers) throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException {
        // If pool construction throws, m_instance stays null and the next call tries again.
        if (m_instance == null) {
            if (EngineThreadingModel.isThreadsafe()) {
                m_instance = new GeoStanPool(maxAllowableConcurrentUsers);
            } else {
                m_instance = new SingleThreadedGeoStanPool();
            }
        }
        return m_instance;
    }
    
    /**
     * An adapter to allow a single thread to use the same interface as 
     * a thread-safe, multi-thread capable implementation.
     */
    static class SingleThreadedGeoStanPool implements IGeoStanPool {
        /**
         * Created along with the adapter, so a failure here escapes the constructor, which is why
         * it declares these exceptions.
         */
        private GeoStanHolder m_instance=new GeoStanHolder();
        
        SingleThreadedGeoStanPool() throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException
        {
        }

        /**
         * Each take returns the same holder without blocking, and put does nothing, so callers
         * keep the same take/put pattern as with the blocking pool.
         */
        public GeoStanHolder takeGeoStanHolder() {
            return this.m_instance;
        }

        public void putGeoStanHolder(final GeoStanHolder geo) {
        }
        /**
         * If building the new holder throws, m_instance is left null and isValid reports false
         * until a later reset succeeds.
         */
        public void requestDataReset() throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException{
            if (this.m_instance != null){
                this.m_instance.terminateGeoStan();
                this.m_instance = null;
            }
            this.m_instance = new GeoStanHolder();
        }
        
        public boolean isValid(){
            return m_instance!=null;                            
        }
    }
}
