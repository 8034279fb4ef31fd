package fr.ralbetor.infobus;

/**
 * ImmediateAccess acceptant une présentation localisée de la valeur
 *-------------------------------------------------------------------------------------------------------*/

public interface DImmediateAccess
   extends javax.infobus.ImmediateAccess
{
   /**
    * MIME type by which this access is requested as a DataFlavor.
    */
   final public String MIME_TYPE_DIMMEDIATE_ACCESS =
                          "application/x-java-infobus;class=fr.ralbetor.infobus.DImmediateAccess";

  /**
   * Modifie la valeur à partir de sa présentation
   *
   * @param presentationString String
   * @param locale             Locale
   * @throws InvalidDataException Exception
   */
   void setPresentationString(String presentationString, java.util.Locale locale)
      throws javax.infobus.InvalidDataException;
} // DImmediateAccess
