package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An ordered set of codes naming one coordsys object, for example "mapinfo:coordsys 1, 104" and
 * "epsg:4326". The order in which the codes are given is kept; a code given twice is held once.
 */
@PublicAPI
public final class CodeSet implements Iterable<Code>, Serializable {
	private final Set<Code> m_codes;

	public CodeSet() {
		m_codes = Collections.emptySet();
	}

	public CodeSet(final String codeSpace, final String code) {
		this(new Code(codeSpace, code));
	}

	public CodeSet(final Code... codes) {
		this(Arrays.asList(codes));
	}

	public CodeSet(final Collection<Code> codes) {
		m_codes = Collections.unmodifiableSet(new LinkedHashSet<Code>(codes));
	}

	public boolean isEmpty() {
		return m_codes.isEmpty();
	}

	public int size() {
		return m_codes.size();
	}

	@Override
	public Iterator<Code> iterator() {
		return m_codes.iterator();
	}

	public boolean contains(final Code code) {
		return m_codes.contains(code);
	}

	public boolean contains(final String codeSpace, final String code) {
		return m_codes.contains(new Code(codeSpace, code));
	}

	/**
	 * @return the first code of the code space (case ignored), or null if there is none
	 */
	public Code getFirstCode(final String codeSpace) {
		for (Code c : m_codes) {
			if (c.getCodeSpace().equalsIgnoreCase(codeSpace)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * @return the codes of the code space (case ignored) in order, or null if there is none
	 */
	public Collection<Code> getCodes(final String codeSpace) {
		List<Code> result = new ArrayList<Code>();
		for (Code c : m_codes) {
			if (c.getCodeSpace().equalsIgnoreCase(codeSpace)) {
				result.add(c);
			}
		}
		return result.isEmpty() ? null : result;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof CodeSet)) return false;
		return m_codes.equals(((CodeSet) o).m_codes);
	}

	@Override
	public int hashCode() {
		return m_codes.hashCode();
	}

	@Override
	public String toString() {
		return m_codes.toString();
	}
}
