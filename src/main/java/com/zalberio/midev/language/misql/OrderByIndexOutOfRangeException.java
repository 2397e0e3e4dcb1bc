package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.LanguageRuntimeException;

/**
 * Thrown wherever and order by index is detected to be out of range.
 *
 */
public final class OrderByIndexOutOfRangeException extends LanguageRuntimeException
{

  //--- Constructors --------------------------------------------------------

  public OrderByIndexOutOfRangeException(final int offset,
                                         final int size)
  {
    // Offset and size are passed to the message key as its arguments.
    super(MESSAGE_KEY, offset, size);
    // The offset argument is stored as the index. It is the 1-based position that failed the range
    // check.
    m_index = offset;
    m_size = size;
  }

  //--- Public Methods ------------------------------------------------------

  public int getIndex()
  {
    return m_index;
  }

  public int getSize()
  {
    return m_size;
  }

  //--- Private Fields and Methods ---------------------------------------

  private final static String MESSAGE_KEY = "LanguageEx_InvalidOrderByOffset";

  private final int m_index;
  private final int m_size;
}
