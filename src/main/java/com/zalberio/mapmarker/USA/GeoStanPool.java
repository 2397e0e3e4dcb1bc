package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.reverseGeocode.USA_ReverseGecodeFatalException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Implementation which offers a fixed number of {@link GeoStanHolder}s
 * with any number having the potential to be run simultaneously.
 */
public class GeoStanPool implements IGeoStanPool {
    
    
    /**
     * All holders are created up front, so a failure in any GeoStanHolder constructor fails the
     * whole pool. A capacity of zero or less makes ArrayBlockingQueue throw
     * IllegalArgumentException.
     */
    public GeoStanPool(final int numHolders) throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException{
        this.m_pool =new ArrayBlockingQueue(numHolders);
        for (int i=0;i<numHolders;i++){
            // The size stays at i until the put succeeds, so an interrupted put is retried and the
            // pool always ends up full.
            while(m_pool.size()==i){
                try {
                    //create the object here inside the loop such it is only done pool.size times and it is not
                    //done each time the put fails.
                    GeoStanHolder geo = new GeoStanHolder();
                    m_pool.put(geo);
                } catch (InterruptedException e) {
                }
            }
        }
    }
    
    private final BlockingQueue m_pool;
    
    /**
     * Blocks until a holder is free. Interrupts restart the wait, so this never returns null.
     */
    public GeoStanHolder takeGeoStanHolder() {
        GeoStanHolder result = null;
        while (result == null){
            try {
                result = (GeoStanHolder) m_pool.take();
            } catch (InterruptedException e) {
                result = null;
            }
        }
        return result;
    }
    
    /**
     * Each holder taken must be returned exactly once. An extra put blocks once the queue is full.
     */
    public void putGeoStanHolder(final GeoStanHolder geo) {
        boolean putSucessfull = false;
        while(putSucessfull == false){
            try {
                m_pool.put(geo);
                putSucessfull=true;
            } catch (InterruptedException e) {
                putSucessfull = false;
            }
        }
    }

    /**
     * This pool does not support a reset; the call always throws.
     */
    public void requestDataReset() throws USA_GeocodableAddressCreationException{
        throw new IllegalStateException ("Cannot reset thread-safe pool.");
    }

    /**
     * Always returns true for the thread-safe pool.
     */
    public boolean isValid(){
        return true;
    }  

}
