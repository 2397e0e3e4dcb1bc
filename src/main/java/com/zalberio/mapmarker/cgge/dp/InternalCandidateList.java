package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The scored candidates of one parse, as the matcher gives them to the candidate convertor:
 * close matches first, each group best first.
 */
public class InternalCandidateList extends ArrayList<InternalScoringAddress> {

	private static final long serialVersionUID = 1L;

	private int m_numberOfCloseMatches;

	public InternalCandidateList() {
	}

	/** The candidates of the list, none of them a close match. */
	public InternalCandidateList(List<InternalScoringAddress> candidates) {
		super(candidates);
	}

	/** Adds the candidates and orders the list: close matches first, each group best first. */
	public void addCandidates(Collection<InternalScoringAddress> candidates) {
		addAll(candidates);
		sort((a, b) -> a.isCloseMatch() != b.isCloseMatch() ? (a.isCloseMatch() ? -1 : 1)
				: Double.compare(b.getCombinedScore(), a.getCombinedScore()));
		int close = 0;
		for (InternalScoringAddress cand : this) {
			close += cand.isCloseMatch() ? 1 : 0;
		}
		m_numberOfCloseMatches = close;
	}

	/** Makes the candidates those of the list, in its order. */
	public void setCandidateList(List<InternalScoringAddress> candidates) {
		clear();
		addAll(candidates);
	}

	public int getCandidateCount() {
		return size();
	}

	public InternalScoringAddress getIndexedCandidate(int index) {
		return get(index);
	}

	public boolean hasCandidates() {
		return !isEmpty();
	}

	public boolean hasCloseCandidates() {
		return m_numberOfCloseMatches > 0;
	}

	public List<InternalScoringAddress> getCandidateList() {
		return this;
	}

	/** The number of close matches, which lead the list. */
	public int getNumberOfCloseMatches() {
		return m_numberOfCloseMatches;
	}

	public void setNumberOfCloseMatches(int count) {
		m_numberOfCloseMatches = count;
	}
}
