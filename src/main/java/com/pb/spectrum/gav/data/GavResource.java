package com.pb.spectrum.gav.data;

import java.util.ArrayList;

/**
 * The database resource that the host server hands to the validation module: its name and the
 * data packs (SPDs) it is made of.
 */
public class GavResource {

	private final String databaseName;
	private final ArrayList<SpdInfo> buildGAVProp;

	public GavResource(String databaseName, ArrayList<SpdInfo> buildGAVProp) {
		this.databaseName = databaseName;
		this.buildGAVProp = buildGAVProp;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public ArrayList<SpdInfo> getbuildGAVProp() {
		return buildGAVProp;
	}
}
