package fr.ralbetor.xml.dtd2java;

/**
  * <p>Interface d'un element d'une classe generee par dtd2java donnant
  * les identifiants de la DTD de reference.
  * </p>
*/

public interface XmlRootNode {

      /**
        * Renvoie le Public id de la DTD de reference pour la structure
        * des objets traites.
        */
      public String getDtdPublicId();

      /**
        * Renvoie le System id de la DTD qui contient la structure des objets
        * traites.
        */
      public String getDtdSystemId();
}
