package com.zalberio.mapmarker.core;

import java.util.List;

/**
 * The candidates a data manager retrieved, and whether the data they came from is licensed.
 */
public interface IRetrievedCandidates {

    List getCandidates();

    void setCandidates(List listCandidates);

    boolean getDataLicensed();

    void setDataLicensed(boolean b);
}
