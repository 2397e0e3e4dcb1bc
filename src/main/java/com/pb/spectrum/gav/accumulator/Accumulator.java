package com.pb.spectrum.gav.accumulator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects statistics over the results of a job and reports them.
 */
public interface Accumulator {

    void accumulate(HashMap<String, String> input, List outputList, HashMap<String, String> options);

    Map generateReportMap();
}
