/*
 * Adapts the USA auxiliary files writer to take its last line data from a handler set from
 * outside. The constructor installs the USA item builder. The handler passed to
 * setLastLineDataHandler is what getLastLineDataHandler returns, and it is null until that call.
 */
package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.USA_AuxillaryDataItemBuilder;
import com.zalberio.mapmarker.USA.dp.binary.USA_AuxillaryFilesWriter;
import com.zalberio.mapmarker.common.dp.IDataHandler;

public class USA_UDAuxiliaryFilesWriter extends USA_AuxillaryFilesWriter
{
    private USA_UDLastLineDataHandler m_lastLineHandler;
    
    public USA_UDAuxiliaryFilesWriter(){
        m_builder = new USA_AuxillaryDataItemBuilder();
    }
    
    protected IDataHandler getLastLineDataHandler() {
        return m_lastLineHandler;
    }
    
    public void setLastLineDataHandler(USA_UDLastLineDataHandler handler){
        m_lastLineHandler = handler;
    }

}
