package fr.ralbetor.jdll.dlldescriptorsetimpl;

import fr.ralbetor.jdll.DllDescriptor;

/**
 * Classe <I>abstraite</I> de spécification des métadonnées d'une DLL.<p>
 *    <p>Cette classe défini les paramètres pour l'usage de la classe <I>Dll</I></p>
 */
public abstract class DllDescriptorImpl implements DllDescriptor {

    //<Constantes>
    /**
     * Version du processeur DTD.
     */
    public static final java.lang.String DTD2JAVA_VERSION = "1.0";

    /**
     * Liste des valeurs possibles pour l'attribut \"callingConvention\".
     */
    public static final java.lang.String[] CALLINGCONVENTION
        = {"CALLING_CONV_UNKNOWN", "CALLING_CONV_C", "CALLING_CONV_FORTRAN", "CALLING_CONV_STDCALL"};

    /**
     * <BR><I>Associated set element is</I> := CALLING_CONV_UNKNOWN<BR>
     * Index dans le champs final statique CALLINGCONVENTION qui correspond au cas
     * où la convention d'appel est : <BR><I>CALLING_CONV_UNKNOWN</I>
     */
    public static final int CALLINGCONVENTION_CALLING_CONV_UNKNOWN = 0;

    /**
     * <BR><I>Associated set element is</I> := CALLING_CONV_C<BR>
     * Index dans le champs final statique CALLINGCONVENTION qui correspond au cas
     * où la convention d'appel est : <BR><I>CALLING_CONV_C</I>
     */
    public static final int CALLINGCONVENTION_CALLING_CONV_C = 1;

    /**
     * <BR><I>Associated set element is</I> := CALLING_CONV_FORTRAN<BR>
     * Index dans le champs final statique CALLINGCONVENTION qui correspond au cas
     * où la convention d'appel est : <BR><I>CALLING_CONV_FORTRAN</I>
     */
    public static final int CALLINGCONVENTION_CALLING_CONV_FORTRAN = 2;

    /**
     * <BR><I>Associated set element is</I> := CALLING_CONV_STDCALL<BR>
     * Index dans le champs final statique CALLINGCONVENTION qui correspond au cas
     * où la convention d'appel est : <BR><I>CALLING_CONV_STDCALL</I>
     */
    public static final int CALLINGCONVENTION_CALLING_CONV_STDCALL = 3;

    //</Constantes>

    private java.lang.String dllName;
    /**
     * May be null; only stored and returned by this class.
     */
    private java.lang.String dllPropertyName;
    private fr.ralbetor.jdll.Dll[] dependencies;
    /**
     * Default 1 is CALLINGCONVENTION_CALLING_CONV_C; the value is stored without range check
     * against CALLINGCONVENTION.
     */
    private int callingConvention = 1;
    private java.lang.String id;
    /**
     * Defaults to true; this class only stores the flag and never reads it.
     */
    private boolean throwException = true;
    private fr.ralbetor.jdll.FunctionDescriptor[] functionDescriptors;

    //Pour l'identificateur unique de l'instance
    private static int occNum = 0;
    /**
     * Each new instance takes the next value of the shared counter, so the first instance gets 1,
     * the second 2. The counter is not synchronized, and being transient the number is not
     * restored with the object's serialized state.
     */
    private transient int idNum = ++occNum;


  //<DllDescriptor>

	public void setDllName(java.lang.String s) { this.dllName = s; }
      /**
       * Returns null until setDllName is called.
       */
    public java.lang.String getDllName() { return dllName; }

	public void setDllPropertyName(java.lang.String s) { this.dllPropertyName = s; }
    public java.lang.String getDllPropertyName() { return dllPropertyName; }

      /**
       * Stores the caller's array by reference; later changes to it are seen here.
       */
	public void setDependencies(fr.ralbetor.jdll.Dll[] f) { this.dependencies = f; }
    /**
     * Retourne le tableau des dépendances avec d'autres DLLs.
     *
     * @return  null(=tableau vide)  ou   le tableau des dépendances
     */
	public fr.ralbetor.jdll.Dll[] getDependencies() {return dependencies;}
      /**
       * Throws NullPointerException while no dependencies are set, and
       * ArrayIndexOutOfBoundsException outside 0..length-1; the array is never grown here.
       */
	public void setDependenciesAt(fr.ralbetor.jdll.Dll f, int indx0) { this.dependencies[indx0]   = f;}
	public void addDependencies(fr.ralbetor.jdll.Dll f)
    {
      // Wraps the single element so the array version does the growing.
      fr.ralbetor.jdll.Dll[] ftab = {f};
      addDependencies(ftab);
    }
    /**
     * Retourne le nombre de dépendances la DLL.
     *
     * @return  le nombre de dépendances
     */
	public int getDependenciesLength() {
      // A null array counts as empty, so this returns 0 instead of failing.
      int ln = 0;
      if (dependencies != null) {
        ln = dependencies.length;
      }
      return ln;
    }
	public void addDependencies(fr.ralbetor.jdll.Dll[] f)
    {
      // Always builds a new array rather than resizing in place, so an array handed out earlier by
      // getDependencies keeps its old contents.
      fr.ralbetor.jdll.Dll[] olddependencies = dependencies;
      fr.ralbetor.jdll.Dll[] newdependencies = (fr.ralbetor.jdll.Dll[]) null;
      int indxdeb = 0;    //0 ou l'index du premier élément à copier

      if (olddependencies != null) {
        indxdeb = olddependencies.length;
        // Example: 2 existing plus 3 new gives a 5-slot array, with the new ones at indexes 2 to
        // 4. A null f throws NullPointerException.
        newdependencies = new fr.ralbetor.jdll.Dll[indxdeb + f.length];
        System.arraycopy(olddependencies, 0, newdependencies, 0, indxdeb);
        System.arraycopy(f, 0, newdependencies, indxdeb, f.length);
      } else {
        //S'il n'y a pas d'anciens éléments, il suffit de recopier
        //les nouveaux éléments que l'on souhaite ajouter.
        newdependencies = new fr.ralbetor.jdll.Dll[f.length];
        // Copies f, so later changes to the caller's array do not reach this object.
        System.arraycopy(f, 0, newdependencies, 0, f.length);
      }

      // Goes through the setter so that a subclass override also sees additions.
      setDependencies( newdependencies );
    }

      /**
       * Same bounds rules as setDependenciesAt: no null or range check.
       */
	public fr.ralbetor.jdll.Dll getDependencies(int indx0) { return dependencies[indx0]; }
    /**
     * Enlève d'un tableau l'élément positionné à l'index \"indx\".
     *
     * @param indx index de l'élément à enlever du tableau
     * @exception AppliError // index de l'élément inexistant
     */
	public void removeDependencies(int indx) throws fr.ralbetor.application.errtrace.AppliError
    {
      // Example: removing index 1 from [A,B,C] gives [A,C].
      fr.ralbetor.jdll.Dll[] olddependencies = dependencies;
      fr.ralbetor.jdll.Dll[] newdependencies = (fr.ralbetor.jdll.Dll[]) null;

      // With no dependencies the call is a no-op that leaves null, even for an out-of-range index.
      if (olddependencies != null) {
        // Only the upper bound is checked; a negative index reaches System.arraycopy and throws
        // IndexOutOfBoundsException there instead of AppliError.
        if (indx >= olddependencies.length) {
          throw new fr.ralbetor.application.errtrace.AppliError(
                new StringBuffer("l'élément n° ").append(indx+1)
                .append(" n'existe pas").toString());
        }

        // Removing the only element leaves null, not an empty array, which matches the "null means
        // empty" rule of getDependencies.
        if (olddependencies.length > 1) {

          newdependencies = new fr.ralbetor.jdll.Dll[olddependencies.length - 1];
          // Copies the part before indx; skipped when indx is 0 because there is nothing before
          // it.
          if (indx >   0) {
            System.arraycopy(olddependencies, 0, newdependencies, 0, indx);
          }
          // Copies the part after indx one slot to the left; skipped when indx is the last
          // element.
          if (indx <   olddependencies.length - 1 ) {
            System.arraycopy(olddependencies, indx + 1,  newdependencies, indx,
                              olddependencies.length - indx - 1);
          }
        }
      }
      // Always replaces the field, so a one-element array becomes null.
      setDependencies( newdependencies );
    }

    /**
     * Enlève d'un tableau tous les éléments positionnés à l'index
     * dont la liste est contenue dans le tableau \"indx\".
     *
     * @param indx index des éléments à enlever du tableau
     * @exception AppliError // index d'un élément inexistant
     *                       // ou doublon d'une suppression
     */
	 public void removeDependencies(int[] indx) throws fr.ralbetor.application.errtrace.AppliError
    {
      // All checks run before any copy, so a failing index leaves the array unchanged.
      fr.ralbetor.jdll.Dll[] olddependencies = dependencies;
      fr.ralbetor.jdll.Dll[] newdependencies = (fr.ralbetor.jdll.Dll[]) null;

      //Test si des éléments sont à supprimer et si l'ancien tableau n'est pas vide
      if (indx == null || indx.length == 0) return;
      if (olddependencies != null) {

        //Test si le nombre d'éléments à effacer ne dépasse pas le nombre d'éléments
        //existants et que les indexs sont unique
        for (int i=indx.length-1; i >=  0; i--) {
          // Both bounds are checked here, unlike the single-index version.
          if (indx[i] >= olddependencies.length || indx[i] <  0 ) {
            throw new fr.ralbetor.application.errtrace.AppliError(
                  new StringBuffer("l'élément n° ").append(indx [i]+1).append(" n'existe pas").toString());
          }
          // Quadratic pairwise scan; a repeated index is rejected because it would make the new
          // length too small.
          for (int j=indx.length-1; j >=  0; j--) {
            if (i !=  j && indx[i] ==  indx[j]) {
              throw new fr.ralbetor.application.errtrace.AppliError(
                      new StringBuffer("Suppression en double de l'élément n° ").append(indx [i]+1)
                      .toString());
            }
          }
        }

        //Supprime les indexs contenues dans indx
        if (olddependencies.length > 1) {
          // Example: 5 elements minus indexes {0,3} gives 3 slots, and the loop below fills them
          // from the end with 4, 2, 1.
          newdependencies = new fr.ralbetor.jdll.Dll[olddependencies.length - indx.length];
          // Walks old and new arrays backwards; j only moves when an element is kept, so the kept
          // order is preserved.
          for (int i=olddependencies.length-1, j=newdependencies.length - 1; i >=  0; i--) {
            //Test si l'indexi est concerné
            boolean foundIndex = false;
            // Linear search of indx for each old index, so the cost is old length times indx
            // length.
            for (int k=indx.length-1; k >=  0; k--) {
              if (indx[k] ==  i) {
                foundIndex = true;
                break;
              }
            }
            //Si l'indexi  n'est pas concerné
            if (!foundIndex) {
              // Copies one element and then decrements j.
              System.arraycopy(olddependencies, i, newdependencies, j--, 1);
            }
          }
        }
      }
      // A single-element array always ends as null once validation passes.
      setDependencies( newdependencies );
    }

      /**
       * Stored without checking it is a valid CALLINGCONVENTION index.
       */
	public void setCallingConvention(int i) { this.callingConvention = i; }
	public int getCallingConvention() { return callingConvention; }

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
      // With no explicit id, derives one from toString, e.g. "pkg.Cls@7" becomes "pkg.Cls.7".
      // Replacing '$' also turns nested class names into dotted form.
      if (s == null) {
        s = toString();
        if (s != null) {
          s = s.replace('@', '.');
          s = s.replace('$', '.');
        }
      }
      return s;
    }

      /**
       * Stored only; this class does not read it.
       */
      @Override
	public void setThrowException(boolean b) { this.throwException = b; }
      @Override
	public boolean getThrowException() { return throwException; }

	/**
	 * Not part of the interface; stores the array by reference, and null means no functions.
	 */
	public void setFunctionDescriptors(fr.ralbetor.jdll.FunctionDescriptor[] f) { this.functionDescriptors = f; }

    /**
     * Retourne le tableau des descriptions de fonctions de la DLL.
     *
     * @return  null(=tableau vide)  ou   le tableau des descriptions de fonctions de la DLL.
     */
      @Override
	public fr.ralbetor.jdll.FunctionDescriptor[] getFunctionDescriptors()
{ return functionDescriptors;}

/**
 * Remplace dans le tableau des descriptions de fonctions de la DLL
 * l'élément à la position \"indx0\" par \"f\".
 *
 * @param indx0 index de l'élément à remplacer dans le tableau
 * @param f description de la fonction de la DLL
 */
	public void setFunctionDescriptorsAt(fr.ralbetor.jdll.FunctionDescriptor f, int indx0)
  { this.functionDescriptors[indx0] = f;}

/**
 * Rajoute l'élément \"f\" au tableau des descriptions de fonctions de la DLL.
 *
 * @param f description de la fonction de la DLL
 */
	  public void addFunctionDescriptors(fr.ralbetor.jdll.FunctionDescriptor f)
{  fr.ralbetor.jdll.FunctionDescriptor [] ftab = {f};
   // Delegates to the array version, which copies into a new array.
   addFunctionDescriptors(ftab); }
    /**
     * Retourne le nombre de descriptions de fonctions de la DLL.
     *
     * @return  le nombre de descriptions de fonctions
     */
      @Override
	public int getFunctionDescriptorsLength() {
      // Treats null as 0 functions.
      int ln = 0;
      if (functionDescriptors != null) {
        ln = functionDescriptors.length;
      }
      return ln;
    }

/**
 * Rajoute le tableau d'éléments \"f\" au tableau des descriptions de fonctions de la DLL.
 *
 * @param f tableau contenant des descriptions de fonctions de la DLL
 */
	  public void addFunctionDescriptors(fr.ralbetor.jdll.FunctionDescriptor[] f)
{  fr.ralbetor.jdll.FunctionDescriptor[] oldfunctionDescriptors = functionDescriptors;
   // Same append logic as addDependencies: a new array of old+new length, and f must not be null.
   fr.ralbetor.jdll.FunctionDescriptor[] newfunctionDescriptors = (fr.ralbetor.jdll.FunctionDescriptor[]) null;
   int indxdeb = 0;    //0 ou l'index du premier élément à copier

   if (oldfunctionDescriptors != null) {
     indxdeb = oldfunctionDescriptors.length;
     newfunctionDescriptors = new fr.ralbetor.jdll.FunctionDescriptor[indxdeb + f.length];
     System.arraycopy(oldfunctionDescriptors, 0, newfunctionDescriptors, 0, indxdeb);
     System.arraycopy(f, 0, newfunctionDescriptors, indxdeb, f.length);
   } else {
     //S'il n'y a pas d'anciens éléments, il suffit de recopier
     //les nouveaux éléments que l'on souhaite ajouter.
     newfunctionDescriptors = new fr.ralbetor.jdll.FunctionDescriptor[f.length];
     System.arraycopy(f, 0, newfunctionDescriptors, 0, f.length);
   }
   // The new array replaces the field, leaving arrays handed out earlier untouched.
   setFunctionDescriptors( newfunctionDescriptors );
 }

/**
 * Retourne dans le tableau des descriptions de fonctions de la DLL
 * le descripteur de la fonction positionnée à l'index \"indx0\ ".
 *
 * @param indx0 index du descripteur de fonction dans le tableau
 */
	  @Override
      public fr.ralbetor.jdll.FunctionDescriptor getFunctionDescriptors(int indx0) { return functionDescriptors[indx0]; }

/**
 * Enlève du tableau des descripteurs de fonction de la DLL,
 * l'élément positionné à l'index \"indx\".
 *
 * @param indx index de l'élément à enlever du tableau
 * @exception AppliError // index de l'élément inexistant
 */
public void removeFunctionDescriptors(int indx) throws fr.ralbetor.application.errtrace.AppliError
 {   fr.ralbetor.jdll.FunctionDescriptor[] oldfunctionDescriptors = functionDescriptors;
     // Null result means no function descriptors remain.
     fr.ralbetor.jdll.FunctionDescriptor[] newfunctionDescriptors = null;

     if (oldfunctionDescriptors != null) {
       // A negative indx is caught only by System.arraycopy, as IndexOutOfBoundsException.
       if (indx >= oldfunctionDescriptors.length) {
        throw new fr.ralbetor.application.errtrace.AppliError(
              new StringBuffer("l'élément n° ").append(indx+1)
              .append(" n'existe pas").toString());
       }

       // Removing the last remaining descriptor leaves null rather than an empty array.
       if (oldfunctionDescriptors.length > 1) {

         newfunctionDescriptors = new fr.ralbetor.jdll.FunctionDescriptor[oldfunctionDescriptors.length - 1];
         if (indx >   0) {
           System.arraycopy(oldfunctionDescriptors, 0, newfunctionDescriptors, 0, indx);
         }
         if (indx <   oldfunctionDescriptors.length - 1 ) {
           System.arraycopy(oldfunctionDescriptors, indx + 1,  newfunctionDescriptors, indx,
                             oldfunctionDescriptors.length - indx - 1);
         }
       }
     }
     // Runs even when the array was null, keeping it null.
     setFunctionDescriptors( newfunctionDescriptors );
 }

/**
 * Enlève du tableau des descripteurs de fonction de la DLL,
 * tous les éléments positionnés à l'index
 * dont la liste est contenue dans le tableau \"indx\".
 *
 * @param indx index des éléments à enlever du tableau
 * @exception AppliError // index d'un élément inexistant
 *                       // ou doublon d'une suppression
 */
public void removeFunctionDescriptors(int[] indx) throws fr.ralbetor.application.errtrace.AppliError
 {   fr.ralbetor.jdll.FunctionDescriptor[] oldfunctionDescriptors = functionDescriptors;
     // Validation happens before the new array is built, so on error the field is unchanged.
     fr.ralbetor.jdll.FunctionDescriptor[] newfunctionDescriptors = null;

     //Test si des éléments sont à supprimer et si l'ancien tableau n'est pas vide
     if (indx == null || indx.length == 0) return;
     if (oldfunctionDescriptors != null)
     {  //Test si le nombre d'éléments à effacer ne dépasse pas le nombre d'éléments
        //existants et que les indexs sont unique
        for (int i=indx.length-1; i >=  0; i--) {
          // Rejects indexes outside 0..length-1.
          if (indx[i] >= oldfunctionDescriptors.length || indx[i] <  0 ) {
            throw new fr.ralbetor.application.errtrace.AppliError(
                  new StringBuffer("l'élément n° ").append(indx [i]+1).append(" n'existe pas").toString());
          }
          for (int j=indx.length-1; j >=  0; j--) {
            // Any duplicate index aborts the whole removal.
            if (i !=  j && indx[i] ==  indx[j]) {
              throw new fr.ralbetor.application.errtrace.AppliError(
                      new StringBuffer("Suppression en double de l'élément n° ").append(indx [i]+1)
                      .toString());
            }
          }
        }

        //Supprime les indexs contenues dans indx
        if (oldfunctionDescriptors.length > 1) {
          // The size assumes unique, valid indexes, which the checks above ensure.
          newfunctionDescriptors = new fr.ralbetor.jdll.FunctionDescriptor[oldfunctionDescriptors.length - indx.length];
          // Fills from the end so kept elements keep their relative order.
          for (int i=oldfunctionDescriptors.length-1, j=newfunctionDescriptors.length - 1; i >=  0; i--) {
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
              System.arraycopy(oldfunctionDescriptors, i, newfunctionDescriptors, j--, 1);
          }
        }
     }
     // A one-element array ends as null whatever the non-empty indexes.
     setFunctionDescriptors( newfunctionDescriptors );
 }

//</DllDescriptor>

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
