package com.zalberio.midev.dp.tab.tab;

/**
 * Enum representing the kind of database used by a MapInfo table. A table can
 * use either MapInfo's own database format or DBF.
 * 
 * @see TABFile
 */
public enum DBType {

	/**
	 * TABReader compares these names case-insensitively with the type clause, so renaming a
	 * constant changes parsing.
	 */
	NATIVE, DBF;

}
