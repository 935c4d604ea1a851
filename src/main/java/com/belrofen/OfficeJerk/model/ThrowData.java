package com.belrofen.OfficeJerk.model;

import java.util.Map;

/**
 * Plist keys read: none.
 * <p>
 * One entry of the level's "throws" array. LevelInfo builds one per entry, but nothing in the
 * game reads them, so no key of the entry is kept.
 */
public class ThrowData
{
  public ThrowData(Map<String, Object> dict)
  {
  }
}
