package fr.ralbetor.jdll.dlldescriptorsetimpl;

import fr.ralbetor.jdll.ParameterDescriptor;

/**
 * Description du paramètre de la fonction d'une DLL utilisable par un programme Java.
 */
public abstract class ParameterDescriptorImpl implements ParameterDescriptor  {

     //<Constantes>
     /**
      * Version du processeur DTD.
      */
     public static final java.lang.String DTD2JAVA_VERSION = "1.0";

     //</Constantes>

     private java.lang.String typeStr;
     /**
      * Defaults to 0; stored without validation.
      */
     private int dim              = 0;
     /**
      * Default name "prm_x" when none is set; names are not checked for uniqueness.
      */
     private java.lang.String name   = "prm_x";

     //Pour l'identificateur unique de l'instance
     private static int occNum = 0;
     /**
      * Instance number from a non-synchronized class counter, lost on serialization.
      */
     private transient int idNum = ++occNum;


   //<ParameterDescriptor>

		public void setTypeStr(java.lang.String s) { this.typeStr = s; }
         /**
          * Null until set; no default type.
          */
        public java.lang.String getTypeStr() { return typeStr; }

		public void setDim(int i) { this.dim = i; }
		public int getDim() { return dim; }

		public void setName(java.lang.String s) { this.name = s; }
         @Override
        public java.lang.String getName() { return name; }

//</ParameterDescriptor>

     /**
	  * Retourne la représentation textuelle de l'objet.
	  *
	  * @return  la représentation textuelle de l'objet
	  */
      @Override
	  public java.lang.String toString()
	{  return new StringBuffer(getClass().getName())
	                       .append('@').append(Integer.toString(idNum))
	                       .toString(); }
}
