package com.pb.spectrum.gav.data;

/**
 * The name and folder of a dictionary to configure.
 */
public class DictionaryPath {

	private final String name;
	private final String path;

	public DictionaryPath(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
