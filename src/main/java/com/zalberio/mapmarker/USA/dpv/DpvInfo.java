/*
 * Holds the DPV results for one address: the DPV code, the false-positive and CMRA indicators as
 * single chars, and up to six footnote strings. The class has only getters and setters, with no
 * validation or logic.
 */
package com.zalberio.mapmarker.USA.dpv;

public class DpvInfo {

	private char dpvCode;
	private char falsePositive;
	private char cmra;
	/**
	 * Footnote fields remain null until set, so readers must handle null for any footnote that was
	 * never assigned.
	 */
	private String footnote1;
	private String footnote2;
	private String footnote3;
	private String footnote4;
	private String footnote5;
	private String footnote6;

	public char getDpvCode() {
		return dpvCode;
	}

	public void setDpvCode(char dpvCode) {
		this.dpvCode = dpvCode;
	}

	public char getFalsePositive() {
		return falsePositive;
	}

	public void setFalsePositive(char falsePositive) {
		this.falsePositive = falsePositive;
	}

	public char getCmra() {
		return cmra;
	}

	public void setCmra(char cmra) {
		this.cmra = cmra;
	}

	public String getFootnote1() {
		return footnote1;
	}

	public void setFootnote1(String footnote1) {
		this.footnote1 = footnote1;
	}

	public String getFootnote2() {
		return footnote2;
	}

	public void setFootnote2(String footnote2) {
		this.footnote2 = footnote2;
	}

	public String getFootnote3() {
		return footnote3;
	}

	public void setFootnote3(String footnote3) {
		this.footnote3 = footnote3;
	}

	public String getFootnote4() {
		return footnote4;
	}

	public void setFootnote4(String footnote4) {
		this.footnote4 = footnote4;
	}

	public String getFootnote5() {
		return footnote5;
	}

	public void setFootnote5(String footnote5) {
		this.footnote5 = footnote5;
	}

	public String getFootnote6() {
		return footnote6;
	}

	public void setFootnote6(String footnote) {
		this.footnote6 = footnote;
	}
}
