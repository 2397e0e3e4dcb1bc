package com.zalberio.mapmarker.cgge.address;

/**
 * A house number range of a candidate being scored: the record it comes from, its fields (numbers from and to, and the
 * range fields of a country), its parity (as RawAddress) and whether it is a close match.
 */
public class InternalScoringRange extends ScoringItem {

	private final int m_oddEvenType;
	private boolean m_closeMatch;
	private double m_combinedScore;

	public InternalScoringRange(InternalAddress internalAddress) {
		super(internalAddress);
		m_oddEvenType = internalAddress.getRecord().getOddEvenType();
	}

	/** The dictionary entry of the range: its geometry, fields and units. */
	public InternalRangeAddress getRange() {
		return new InternalRangeAddress(getInternalAddress().getRecord().getCoordinates(), this);
	}

	/** The first number of the range, or null when it has none. */
	public AddressNumber getFrom() {
		int from = getNumber(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE);
		return from < 0 ? null : new AddressNumber(from);
	}

	/** The last number of the range, or null when it has none. */
	public AddressNumber getTo() {
		int to = getNumber(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE);
		return to < 0 ? null : new AddressNumber(to);
	}

	/** The score of the range's fields by their weights. */
	public double getCombinedScore() {
		return m_combinedScore;
	}

	public void setCombinedScore(double score) {
		m_combinedScore = score;
	}

	public int getOddEvenType() {
		return m_oddEvenType;
	}

	/** The number of a range field, -1 when it has none. */
	public int getNumber(FieldType type) {
		InternalFieldValue value = getField(type);
		String text = value == null ? "" : value.toString().trim();
		return text.matches("[0-9]{1,9}") ? Integer.parseInt(text) : -1;
	}

	/** True when the range holds the number with the range's parity (2 even, 3 odd). */
	public boolean contains(int number) {
		int from = getNumber(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE);
		int to = getNumber(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE);
		if (from < 0) {
			return false;
		}
		if (to < 0) {
			to = from;
		}
		if (number < Math.min(from, to) || number > Math.max(from, to)) {
			return false;
		}
		return !(m_oddEvenType == 2 && number % 2 != 0) && !(m_oddEvenType == 3 && number % 2 == 0);
	}

	/** How far along the range (0 to 1) the number lies; 0.5 for a range of one number. */
	public double fraction(int number) {
		int from = getNumber(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE);
		int to = getNumber(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE);
		return (to < 0 || to == from) ? 0.5 : (double) (number - from) / (to - from);
	}

	public boolean isCloseMatch() {
		return m_closeMatch;
	}

	public void setCloseMatch(boolean closeMatch) {
		m_closeMatch = closeMatch;
	}
}
