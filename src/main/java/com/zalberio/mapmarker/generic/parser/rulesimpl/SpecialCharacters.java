/*
 * Holds one special-character occurrence (its text, with any adjacent spaces, and its index),
 * ordered by index so that lists of them sort left to right; toString gives the "text=index" piece
 * used in additional fields.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

public class SpecialCharacters implements Comparable
{
	private String character = null;
	private int position= 0;


	public SpecialCharacters()
	{
	}

	public SpecialCharacters(String character,int position)
	{
		if((character != null)&&(character.trim().length()>0))
		{
			this.character=character;
			this.position=position;
		}
		else
		{
			throw new RuntimeException("Special character cannot be null or space");
		}
	}

	public String getCharacter()
	{
		return this.character;
	}

	public int getPosition()
	{
		return this.position;
	}

	/**
	 * Only the index is compared, so two entries at the same index give 0; an argument of another
	 * type fails the cast.
	 */
	public int compareTo(Object input)
	{
		int value = 0;
		SpecialCharacters isSpecial = (SpecialCharacters)input;
		if(this.position < isSpecial.getPosition())
		{
			value = -1;
		}
		else if(this.position > isSpecial.getPosition())
		{
			value = 1;
		}
		return value;
	}

	public void setPosition(int pos)
	{
		this.position=pos;
	}

	public void setCharater(String character)
	{
		this.character=character;
	}

	public String toString()
	{
		return character+"="+position;
	}
}
