/*
 * Orders strings alphabetically but places every string that starts with "(Search" after all the
 * others.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Comparator;

/**
 * Compares two strings alphabetically, sorting '(Search ...' strings last.
 */
class SearchLastComparator implements Comparator
{
  final MetaModelSelectionPage page;

  SearchLastComparator( MetaModelSelectionPage page )
  {
    this.page = page;
  }

  /**
   * For example, "(Search more)" against "Alpha" returns 1, so it sorts after. Two "(Search"
   * strings fall through to plain compareTo.
   */
  public int compareSearchFirst( String k1, String k2 )
  {
    if( k1.startsWith( "(Search" ) && !k2.startsWith( "(Search" ) )
    {
      return 1;
    }
    if( k2.startsWith( "(Search" ) && !k1.startsWith( "(Search" ) )
    {
      return -1;
    }
    return k1.compareTo( k2 );
  }

  @Override
  public int compare( Object o1, Object o2 )
  {
    // Arguments that are not Strings throw ClassCastException here.
    return compareSearchFirst( (String) o1, (String) o2 );
  }
}
