/*
 * Range over strings, either one quoted literal or length bounds, chosen by setRange; the
 * isInRange, isMax and isMin tests follow whichever form was chosen.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

public class StringRange extends DataRange
{

private String regexp;
static DresourceBundle res = DresourceBundle.getBundle(StringRange.class);

public StringRange(String rangeStr) throws AppliError
{
  super(rangeStr);
}

public void setRange(String rangeStr) throws AppliError
{
  // For "'abc'", regexp becomes abc, the text between the first two quotes; a missing closing
  // quote throws AppliError, and text with no quote goes to setSizeRange.
  int deb = rangeStr.indexOf('\'');
  int end = -1;
  if (deb >=0 )
  {
    rangeStr = rangeStr.substring(deb+1);
    end = rangeStr.indexOf('\'');
  if (end < 0) throw new AppliError(res.getString("rangeStringExprRegMalForme"));
    regexp = rangeStr.substring(0,end);
  }
  else
  {
    setSizeRange(rangeStr);
  }
}

/**
 * @see DataRange#isInRange(Object)
 */
public boolean isInRange(Object o)
{
  // With a literal set, only a string equal to it is in range; otherwise null counts as length 0,
  // and a non-String throws ClassCastException.
  if (regexp != null)
  {
    return regexp.equals(o);// faudra faire la gestion du regexpt<=> <\[xxxxx\]*$>
  }
  int len = 0;
  if (o!=null)
  {
    String s = (String)o;
    len = s.length();
  }
  // With size[0] of 5 and sizemin[0] of 2, "ab" passes, while "a" and "abcdef" fail.
  if (len > size[0]) return false;
  if (sizemin != null && len < sizemin[0])  return false;
  return true;
}

/**
 * @see DataRange#isMax(Object)
 */
public boolean isMax(Object o)
{
  if (regexp != null)
  {
    return regexp.equals(o);
  }
  int len = 0;
  if (o!=null)
  {
    String s = (String)o;
    len = s.length();
  }
  if (len >= size[0]) return true;
  return false;
}

/**
 * @see DataRange#isMin(Object)
 */
public boolean isMin(Object o)
{
  if (regexp != null)
  {
    return regexp.equals(o);
  }
  int len = 0;
  if (o!=null)
  {
    String s = (String)o;
    len = s.length();
  }
  // As in isInRange, a missing sizemin means no minimum size, so the minimum length is 0.
  if (len <= (sizemin == null ? 0 : sizemin[0])) return true;
  return false;
}
}
