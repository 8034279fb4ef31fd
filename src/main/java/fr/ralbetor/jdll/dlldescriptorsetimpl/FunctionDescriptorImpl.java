package fr.ralbetor.jdll.dlldescriptorsetimpl;

import fr.ralbetor.jdll.FunctionDescriptor;

/**
 * Description de la fonction d'une DLL utilisable par un programme Java.
 */
public abstract class FunctionDescriptorImpl implements FunctionDescriptor  {

     //<Constantes>
     /**
      * Version du processeur DTD.
      */
     public static final java.lang.String DTD2JAVA_VERSION = "1.0";

     /**
      * Liste des valeurs possibles pour l'attribut \"callLock\".
      */
     public static final java.lang.String[] CALLLOCK
         = {"LOCK_NO", "LOCK_FUNC", "LOCK_DLL"};

     /**
      * <BR><I>Associated set element is</I> := LOCK_NO<BR>
      * Index dans le champs final statique CALLLOCK qui correspond au cas
      * où la <I>FunctionDescriptor</I> est : <BR><I>LOCK_NO</I>
      */
     public static final int CALLLOCK_LOCK_NO = 0;

     /**
      * <BR><I>Associated set element is</I> := LOCK_FUNC<BR>
      * Index dans le champs final statique CALLLOCK qui correspond au cas
      * où la <I>FunctionDescriptor</I> est : <BR><I>LOCK_FUNC</I>
      */
     public static final int CALLLOCK_LOCK_FUNC = 1;

     /**
      * <BR><I>Associated set element is</I> := LOCK_DLL<BR>
      * Index dans le champs final statique CALLLOCK qui correspond au cas
      * où la <I>FunctionDescriptor</I> est : <BR><I>LOCK_DLL</I>
      */
     public static final int CALLLOCK_LOCK_DLL = 2;

     //</Constantes>

     private boolean varargs      = false;
     /**
      * Defaults to true; stored only.
      */
     private boolean checkArgs    = true;
     private java.lang.String id;
     /**
      * Default true; not read here.
      */
     private boolean throwException = true;
     private java.lang.String funcName;
     /**
      * Default 0 is CALLLOCK_LOCK_NO; values are not range-checked.
      */
     private int callLock = 0;
     /**
      * Transient: this back-reference to the owning DLL is not serialized and must be set again
      * afterwards.
      */
     private transient fr.ralbetor.jdll.DllDescriptor dllDesc;
     /**
      * Null means no parameters.
      */
     private fr.ralbetor.jdll.ParameterDescriptor[] parameterDescriptors;

     //Pour l'identificateur unique de l'instance
     private static int occNum = 0;
     /**
      * Per-class counter, not synchronized and not restored after deserialization.
      */
     private transient int idNum = ++occNum;


   //<FunctionDescriptor>

		public void setVarargs(boolean b) { this.varargs = b; }
         /**
          * Plain getter; the flag has no effect inside this class.
          */
        public boolean getVarargs() { return varargs; }

         @Override
		public void setCheckArgs(boolean b) { this.checkArgs = b; }
         @Override
        public boolean getCheckArgs() { return checkArgs; }

		public void setId(java.lang.String s) { this.id = s; }
     /**
      * Retourne l'identificateur de la classe.<BR>
      * Si aucun identificateur n'a été défini, un identificateur unique de
      * la classe est retourné.
      *
      * @return  identificateur de la classe
      */
         @Override
		public java.lang.String getId()
     { java.lang.String s = id;
       // With no id, derives one from toString, e.g. "a.B$C@3" becomes "a.B.C.3".
       if (s == null) {
         s = toString();
         if (s != null) {
           s = s.replace('@', '.');
           s = s.replace('$', '.');
         }
       }
       return s;
     }

         @Override
		public void setThrowException(boolean b) { this.throwException = b; }
         @Override
		public boolean getThrowException() { return throwException; }

		public void setFuncName(java.lang.String s) { this.funcName = s; }
         @Override
        public java.lang.String getFuncName() { return funcName; }

         /**
          * Any int is accepted, not only the CALLLOCK indexes.
          */
		public void setCallLock(int i) { this.callLock = i; }
         @Override
		public int getCallLock() { return callLock; }

         /**
          * Not checked for consistency with the DLL's function list.
          */
		public void setDllDesc(fr.ralbetor.jdll.DllDescriptor d) { this.dllDesc = d; }
        public fr.ralbetor.jdll.DllDescriptor getDllDesc() { return dllDesc; }

		/**
		 * Stores by reference; not declared in the interface.
		 */
		public void setParameterDescriptors(fr.ralbetor.jdll.ParameterDescriptor[] p) { this.parameterDescriptors = p; }

       /**
        * Retourne le tableau des descriptions des paramètres.
        *
        * @return  null(=tableau vide)  ou   le tableau des descriptions des paramètres.
        */
         @Override
		public fr.ralbetor.jdll.ParameterDescriptor[] getParameterDescriptors()
{ return parameterDescriptors;}

/**
 * Remplace dans le tableau des descriptions des paramètres
 * l'élément à la position \"indx0\" par \"p\".
 *
 * @param indx0 index de l'élément à remplacer dans le tableau
 * @param p description du paramètre
 */
		public void setParameterDescriptorsAt(fr.ralbetor.jdll.ParameterDescriptor p, int indx0)
     { this.parameterDescriptors[indx0] = p;}

/**
 * Rajoute l'élément \"p\" au tableau des descriptions des paramètres.
 *
 * @param p description du paramètre
 */
		  public void addParameterDescriptors(fr.ralbetor.jdll.ParameterDescriptor p)
   {  fr.ralbetor.jdll.ParameterDescriptor [] ptab = {p};
      // Goes through the array version, which always copies.
      addParameterDescriptors(ptab); }
       /**
        * Retourne le nombre de descriptions des paramètres.
        *
        * @return  le nombre de descriptions des paramètres
        */
         @Override
		public int getParameterDescriptorsLength() {
         // A null array counts as 0 parameters.
         int ln = 0;
         if (parameterDescriptors != null) {
           ln = parameterDescriptors.length;
         }
         return ln;
       }

/**
 * Rajoute le tableau d'éléments \"p\" au tableau des descriptions des paramètres.
 *
 * @param p tableau contenant des descriptions des paramètres
 */
		  public void addParameterDescriptors(fr.ralbetor.jdll.ParameterDescriptor[] p)
   {  fr.ralbetor.jdll.ParameterDescriptor[] oldparameterDescriptors = parameterDescriptors;
      // A new array of old+new length; p must not be null.
      fr.ralbetor.jdll.ParameterDescriptor[] newparameterDescriptors = (fr.ralbetor.jdll.ParameterDescriptor[]) null;
      int indxdeb = 0;    //0 ou l'index du premier élément à copier

      if (oldparameterDescriptors != null) {
        indxdeb = oldparameterDescriptors.length;
        newparameterDescriptors = new fr.ralbetor.jdll.ParameterDescriptor[indxdeb + p.length];
        System.arraycopy(oldparameterDescriptors, 0, newparameterDescriptors, 0, indxdeb);
        System.arraycopy(p, 0, newparameterDescriptors, indxdeb, p.length);
      } else {
        //S'il n'y a pas d'anciens éléments, il suffit de recopier
        //les nouveaux éléments que l'on souhaite ajouter.
        newparameterDescriptors = new fr.ralbetor.jdll.ParameterDescriptor[p.length];
        System.arraycopy(p, 0, newparameterDescriptors, 0, p.length);
      }

      // Replacing the array leaves references handed out earlier unchanged.
      setParameterDescriptors( newparameterDescriptors );
    }

/**
 * Retourne dans le tableau des descriptions des paramètres
 * le descripteur du paramètre positionné à l'index \"indx0\".
 *
 * @param indx0 index du descripteur de paramètre dans le tableau
 */
	     @Override
         public fr.ralbetor.jdll.ParameterDescriptor getParameterDescriptors(int indx0) { return parameterDescriptors[indx0]; }

/**
 * Enlève du tableau des descripteurs de paramètres de la fonction,
 * l'élément positionné à l'index \"indx\".
 *
 * @param indx index de l'élément à enlever du tableau
 * @exception AppliError // index de l'élément inexistant
 */
   public void removeParameterDescriptors(int indx) throws fr.ralbetor.application.errtrace.AppliError
    {   fr.ralbetor.jdll.ParameterDescriptor[] oldparameterDescriptors = parameterDescriptors;
        // Ends null when one or zero parameters were present.
        fr.ralbetor.jdll.ParameterDescriptor[] newparameterDescriptors = (fr.ralbetor.jdll.ParameterDescriptor[]) null;

        if (oldparameterDescriptors != null) {
          // A negative index is not caught here and fails inside arraycopy.
          if (indx >= oldparameterDescriptors.length) {
           throw new fr.ralbetor.application.errtrace.AppliError(
                 new StringBuffer("l'élément n° ").append(indx+1)
                 .append(" n'existe pas").toString());
          }

          // Removing the only parameter leaves null.
          if (oldparameterDescriptors.length > 1) {

            newparameterDescriptors = new fr.ralbetor.jdll.ParameterDescriptor[oldparameterDescriptors.length - 1];
            if (indx >   0) {
              System.arraycopy(oldparameterDescriptors, 0, newparameterDescriptors, 0, indx);
            }
            if (indx <   oldparameterDescriptors.length - 1 ) {
              System.arraycopy(oldparameterDescriptors, indx + 1,  newparameterDescriptors, indx,
                                oldparameterDescriptors.length - indx - 1);
            }
          }
        }
        // Assigned even on the empty path.
        setParameterDescriptors( newparameterDescriptors );
    }

/**
 * Enlève du tableau des descripteurs de paramètres de la fonction,
 * tous les éléments positionnés à l'index
 * dont la liste est contenue dans le tableau \"indx\".
 *
 * @param indx index des éléments à enlever du tableau
 * @exception AppliError // index d'un élément inexistant
 *                       // ou doublon d'une suppression
 */
public void removeParameterDescriptors(int[] indx) throws fr.ralbetor.application.errtrace.AppliError
 {   fr.ralbetor.jdll.ParameterDescriptor[] oldparameterDescriptors = parameterDescriptors;
     // Any failing check leaves the parameters unchanged.
     fr.ralbetor.jdll.ParameterDescriptor[] newparameterDescriptors = (fr.ralbetor.jdll.ParameterDescriptor[]) null;

     //Test si des éléments sont à supprimer et si l'ancien tableau n'est pas vide
     if (oldparameterDescriptors != null && indx != null && indx.length != 0)
     {  //Test si le nombre d'éléments à effacer ne dépasse pas le nombre d'éléments
        //existants et que les indexs sont unique
        for (int i=indx.length-1; i >=  0; i--) {
          // Reports the 1-based position in the message.
          if (indx[i] >= oldparameterDescriptors.length || indx[i] <  0 ) {
            throw new fr.ralbetor.application.errtrace.AppliError(
                  new StringBuffer("l'élément n° ").append(indx [i]+1).append(" n'existe pas").toString());
          }
          // Rejects duplicates so the new length stays correct.
          for (int j=indx.length-1; j >=  0; j--) {
            if (i !=  j && indx[i] ==  indx[j]) {
              throw new fr.ralbetor.application.errtrace.AppliError(
                      new StringBuffer("Suppression en double de l'élément n° ").append(indx [i]+1)
                      .toString());
            }
          }
        }

        //Supprime les indexs contenues dans indx
        if (oldparameterDescriptors.length > 1) {
          // Example: 3 parameters minus {0,2} gives 1, holding the old index 1.
          newparameterDescriptors = new fr.ralbetor.jdll.ParameterDescriptor[oldparameterDescriptors.length - indx.length];
          // Fills backwards, keeping the original order of the kept parameters.
          for (int i=oldparameterDescriptors.length-1, j=newparameterDescriptors.length - 1; i >=  0; i--) {
            //Test si l'indexi est concerné
            boolean foundIndex = false;
            for (int k=indx.length-1; k >=  0; k--) {
              if (indx[k] ==  i) {
                foundIndex = true;
                break;
              }
            }
            //Si l'indexi  n'est pas concerné
            if (!foundIndex)
              System.arraycopy(oldparameterDescriptors, i, newparameterDescriptors, j--, 1);
          }
        }
     }
     // Replaces the array, or sets it to null, when indexes are given.
     if (indx != null && indx.length != 0)
       setParameterDescriptors( newparameterDescriptors );
 }

//</FunctionDescriptor>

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
