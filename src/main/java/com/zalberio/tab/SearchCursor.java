package com.zalberio.tab;

import com.zalberio.dp.Attribute;

import java.io.IOException;
import java.util.List;

/**
 * Implementation of the RecordCursor interface which delivers the records of a table
 * matching a list of row numbers, a set of column values, or both.
 * <p>
 * If no row numbers are given, each call to {@link #hasNext()} scans rows from the file.
 */
public class SearchCursor extends AbstractRecordEditor implements EditableRecordCursor {

	/**
	 * The column names used in the search, or
	 * <code>null</code> if no column values are matched.
	 */
	private String[] columns = null;
	/**
	 * A list of arrays containing values for each of the columns.
	 */
	private Attribute[][] values = null;
	/**
	 * A list of integer row numbers to fetch, or
	 * <code>null</code> if the whole table is scanned.
	 */
	private List rowIds = null;

	/**
	 * hasNext reads into this record. nextRecord swaps it with the working record, so the two
	 * objects trade places instead of being reallocated.
	 */
	private Record candidate = null;

	private boolean returnGeometry = true;

	/**
	 * Constructs an instance of this class for the given MITable
	 * with a specific list of row numbers to query.
	 *
	 * @param table the MITable object that this class represents
	 * @param ids   the list of IDs to query
	 */
	public SearchCursor(MITable table, List ids) throws IOException, TABException {
		TabLog.getLog().debug("Search by row id on " + table.getName());
		openTable(table);
		rowIds = ids;
		candidate = new Record(this.table.getMetaData());
	}

	/**
	 * Constructs an instance of this class for the given MITable
	 * with rows already found by an index, filtered by the given column values.
	 *
	 * @param table the MITable object that this class represents
	 * @param ids   the list of IDs indicating the rows already found by an index
	 * @param cols  the columns to match
	 * @param atts  the value sets to match against the columns
	 */
	public SearchCursor(MITable table, List ids, String[] cols, Attribute[][] atts) throws IOException, TABException {
		TabLog.getLog().debug("Index used for attribute search on " + table.getName());
		openTable(table);
		rowIds = ids;
		columns = cols;
		values = atts;
		candidate = new Record(this.table.getMetaData());
	}

	/**
	 * Constructs an instance of this class for the given MITable
	 * which scans all rows to match the given column values.
	 *
	 * @param table the MITable object that this class represents
	 * @param cols  the columns to match
	 * @param atts  the value sets to match against the columns
	 */
	public SearchCursor(MITable table, String[] cols, Attribute[][] atts) throws IOException, TABException {
		TabLog.getLog().debug("Brute force attribute search on " + table.getName());
		openTable(table);
		columns = cols;
		values = atts;
		candidate = new Record(this.table.getMetaData());
	}


	/**
	 * Sets whether records are read together with their geometry.
	 *
	 * @param value <code>false</code> to read only the data file
	 */
	public void setReturnGeometry(boolean value) {
		returnGeometry = value;
	}

	public boolean hasNext() throws IOException {
		// With rowIds, currentRow and scanRow count positions in that list, not row ids. The
		// search restarts from currentRow on every call, so repeated calls find the same record;
		// only nextRecord moves forward.
		if (rowIds != null && currentRow < rowIds.size()) {
			boolean success = false;
			scanRow = currentRow;

			Object id = null;
			do {
				success = false;
				scanRow = scanRow + 1;
				candidate.clear();
				id = rowIds.get(scanRow - 1);
				// Entries that are not Numbers, and row ids outside 1..getRecordCount(), are
				// skipped as non-matches.
				if (id instanceof Number) {
					int rowid = ((Number) rowIds.get( scanRow - 1)).intValue();
					if ((0 < rowid) && (rowid <= table.getRecordCount())) {
						candidate.setRowId(rowid);
						if (returnGeometry) {
							table.getRecord(rowid,candidate);
						} else {
							table.getRecordFromDataFile(rowid, candidate);
						}
						success = matches(candidate);
					} else
						success = false; //row id out of range
				}
			} while ((candidate.isDeleted() || !success)
					&& scanRow < rowIds.size());
			// Rechecked because the loop also ends when the list runs out on a failing or deleted
			// candidate.
			return success && scanRow <= rowIds.size() && !candidate.isDeleted() && id instanceof Number;
		} else if (rowIds == null && currentRow < table.getRecordCount()) {
			// no row ids given: scan the table for matching records
			boolean success = false;
			// Without rowIds, positions are row numbers starting at 1.
			scanRow = currentRow;
			do {
				scanRow = scanRow + 1;
				candidate.clear();
				candidate.setRowId(scanRow);
				if (returnGeometry) {
					table.getRecord(scanRow, candidate);
				} else {
					table.getRecordFromDataFile(scanRow, candidate);
				}
				success = matches(candidate);
			} while ((candidate.isDeleted() || !success)
					&& scanRow < table.getRecordCount());
			return scanRow <= table.getRecordCount() && !candidate.isDeleted() && success;
		} else
			return false;
	}

	/**
	 * Makes the record found by {@link #hasNext()} the current record,
	 * running the search first if it has not been run.
	 */
	public void nextRecord() throws IllegalAccessException, IOException, TABException {
		// Equal counters mean hasNext has not found a record since the last advance, so it is run
		// here.
		if (scanRow == currentRow) {
			// run search
			if (!this.hasNext())
				throw new InvalidRecordException(scanRow, rowIds != null ? rowIds.size() : table.getRecordCount());
		}
		currentRow = scanRow;

		// swap candidate into working record
		Record r = record;
		record = candidate;
		candidate = r;
	}

	/**
	 * Checks the record's column values against each value set, ignoring case.
	 * Returns true if all columns match one of the value sets, or if no
	 * columns or values were given.
	 *
	 * @param r the record to check
	 * @return true if the record matches
	 */
	protected boolean matches(Record r) {
		boolean success = false; //test for success on all columns in the current set of values

		if (columns == null || values == null)
			return true;

		// Value sets are alternatives: one set matching every column is enough. Each values[v] is
		// indexed by column position. Example: columns {STATE} and values {{ny},{nj}} accept NY or
		// NJ.
		for (int v = 0; v < values.length && !success; v++) {
			success = true;
			for (int col = 0; col < columns.length; col++) {
				String colTest = r.getColumnValue(columns[col]).toString();
				if (!values[v][col].toString().equalsIgnoreCase(colTest)) {
					success = false;
					break;
				}
			}
		}

		return success;
	}

}
