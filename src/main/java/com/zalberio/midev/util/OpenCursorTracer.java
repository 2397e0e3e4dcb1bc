package com.zalberio.midev.util;

/**
 * {@link ICursor} tracer.
 * It prints message to {@link Log} about cursor that was not disposed.
 *
 */
public final class OpenCursorTracer
{
    /**
     * Internal logging.
     */
    private static final Log LOG = Log.getInstance(OpenCursorTracer.class);

    /**
     * Exception recording where the cursor was opened. It is logged
     * if the tracer is finalized without being disposed.
     */
    private Exception m_tracer = new MapInfoRuntimeException("CursorNotDisposed");


    /**
     * Creates a tracer and captures the current stack trace.
     */
    public OpenCursorTracer()
    {
        // Records the stack at construction, so the warning shows where the cursor was opened.
        m_tracer.fillInStackTrace();
    }


    //--------------------------------
    /**
     * Informs this tracer that open cursor was disposed. Disposing
     * the tracer will make sure no log message is issued at the
     * cursor finalization.
     */
    public void dispose()
    {
        // Once this is cleared, finalization logs nothing.
        m_tracer = null;
    }


	/**
     * Logs a warning with the opening stack trace if the tracer
     * was not disposed.
     */
	@Override
	public void finalize()
    {
		// Runs when the garbage collector finalizes the tracer. Only a tracer that was never
		// disposed logs its opening stack.
		if (!(m_tracer == null))
		{
			LOG.warn("There is code leaving cursor open. Cursor was opened here: ", m_tracer);
		}
	}
}
