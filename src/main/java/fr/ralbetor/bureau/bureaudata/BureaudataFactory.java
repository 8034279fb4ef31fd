/*
 * Static factory with a private constructor. createBureauData returns the BureauDataEx subclass
 * and createData returns a plain Data.
 */
package fr.ralbetor.bureau.bureaudata;

public class BureaudataFactory
{
  private BureaudataFactory()
  {
  }

  public static String getDtdPublicId()
  {
    // This is the four-letter string, not a null reference.
    return "null";
  }

  public static String getDtdName()
  {
    return "bureaudata_1_0.dtd";
  }

  public static BureauData createBureauData()
  {
    return new fr.ralbetor.bureau.bureaudataextend.BureauDataEx();
  }

  public static Data createData()
  {
    return new Data();
  }

}
