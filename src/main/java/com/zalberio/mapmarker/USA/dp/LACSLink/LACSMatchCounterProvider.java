/*
 * Holds one process-wide ILACSMatchCounter, chosen once in a static initializer from the engine
 * threading model, and hands that same instance to every caller.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.EngineThreadingModel;

public class LACSMatchCounterProvider 
{
    private static ILACSMatchCounter m_counter;
    
    static
    {
        // A thread-safe engine gets the no-op counter; otherwise the single-threaded counter is
        // used.
        if (EngineThreadingModel.isThreadsafe())
        {
            m_counter = new NoOpLACSMatchCounter();
        }
        else
        {
            m_counter = new SingleThreadedLACSMatchCounter();
        }
    }
    
    private LACSMatchCounterProvider()
    {
    }
    
    public static ILACSMatchCounter getCounter()
    {
        return m_counter;
    }

}
