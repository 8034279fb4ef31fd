package fr.ralbetor.jdll.dlldescriptorsetimpl;

/**
 * Classe <I>abstraite</I> de spécification des métadonnées d'un liste de DLLs.<p>
 *    <p>Cette classe défini les paramètres pour l'usage de la classe <I>DllSet</I></p>
 */
public abstract class DllDescriptorSetImpl implements fr.ralbetor.jdll.DllDescriptorSet {

    //<Constantes>
    /**
     * Version du processeur DTD.
     */
    public static final java.lang.String DTD2JAVA_VERSION = "1.0";

    //</Constantes>

    private boolean throwException = true;
    /**
     * Null until set; stored as given.
     */
    private java.lang.String name;
    /**
     * Null means no DLL descriptors.
     */
    private fr.ralbetor.jdll.DllDescriptor[] dllDescriptors;


    //Pour l'identificateur unique de l'instance
    private static int occNum = 0;
    /**
     * Same per-class counter scheme as DllDescriptorImpl: not synchronized, and not kept through
     * serialization.
     */
    private transient int idNum = ++occNum;


  //<DllDescriptorSet>

	public void setThrowException(boolean b) { this.throwException = b; }
      /**
       * Default true; only stored here.
       */
	public boolean getThrowException() { return throwException; }

	public void setName(java.lang.String s) { this.name = s; }
    public java.lang.String getName() { return name; }

	/**
	 * Stores the array by reference, and it is not part of the interface.
	 */
	public void setDllDescriptors(fr.ralbetor.jdll.DllDescriptor[] f) { this.dllDescriptors = f; }

    /**
     * Retourne le tableau des descriptions de DLLs.
     *
     * @return  null(=tableau vide)  ou   le tableau des descriptions de DLLs.
     */
      @Override
	public fr.ralbetor.jdll.DllDescriptor[] getDllDescriptors()
{ return dllDescriptors;}

/**
 * Remplace dans le tableau des descriptions de DLLs
 * l'élément à la position \"indx0\" par \"f\".
 *
 * @param indx0 index de l'élément à remplacer dans le tableau
 * @param f description de la DLL
 */
	public void setDllDescriptorsAt(fr.ralbetor.jdll.DllDescriptor f, int indx0)
  { this.dllDescriptors[indx0] = f;}

/**
 * Rajoute l'élément \"f\" au tableau des descriptions de DLLs.
 *
 * @param f description de la DLL
 */
	  public void addDllDescriptors(fr.ralbetor.jdll.DllDescriptor f)
   {  fr.ralbetor.jdll.DllDescriptor [] ftab = {f};
      // Delegates to the array version, so each single add copies the whole array.
      addDllDescriptors(ftab); }

    /**
     * Retourne le nombre de descriptions de DLLs de la bibliothèque.
     *
     * @return  le nombre de descriptions de DLLs
     */
      @Override
	public int getDllDescriptorsLength() {
      // A null array yields 0.
      int ln = 0;
      if (dllDescriptors != null) {
        ln = dllDescriptors.length;
      }
      return ln;
    }

/**
 * Rajoute le tableau d'éléments \"f\" au tableau des descriptions de DLLs.
 *
 * @param f tableau contenant des descriptions de DLLs
 */
	  public void addDllDescriptors(fr.ralbetor.jdll.DllDescriptor[] f)
   {  fr.ralbetor.jdll.DllDescriptor[] olddllDescriptors = dllDescriptors;
      // The result is always a new array of old+new length; f must be non-null.
      fr.ralbetor.jdll.DllDescriptor[] newdllDescriptors = (fr.ralbetor.jdll.DllDescriptor[]) null;
      int indxdeb = 0;    //0 ou l'index du premier élément à copier

      if (olddllDescriptors != null) {
        indxdeb = olddllDescriptors.length;
        newdllDescriptors = new fr.ralbetor.jdll.DllDescriptor[indxdeb + f.length];
        System.arraycopy(olddllDescriptors, 0, newdllDescriptors, 0, indxdeb);
        System.arraycopy(f, 0, newdllDescriptors, indxdeb, f.length);
      } else {
        //S'il n'y a pas d'anciens éléments, il suffit de recopier
        //les nouveaux éléments que l'on souhaite ajouter.
        newdllDescriptors = new fr.ralbetor.jdll.DllDescriptor[f.length];
        System.arraycopy(f, 0, newdllDescriptors, 0, f.length);
      }
      // The setter replaces the field, so arrays returned earlier are not affected.
      setDllDescriptors( newdllDescriptors );
  }

/**
 * Retourne dans le tableau des descriptions de DLLs
 * le descripteur de la DLL positionnée à l'index \"indx0\ ".
 *
 * @param indx0 index du descripteur de DLL dans le tableau
 */
	  @Override
      public fr.ralbetor.jdll.DllDescriptor getDllDescriptors(int indx0) { return dllDescriptors[indx0]; }

/**
 * Enlève du tableau des descripteurs de DLLs,
 * l'élément positionné à l'index \"indx\".
 *
 * @param indx index de l'élément à enlever du tableau
 * @exception AppliError // index de l'élément inexistant
 */
public void removeDllDescriptors(int indx) throws fr.ralbetor.application.errtrace.AppliError
 {   fr.ralbetor.jdll.DllDescriptor[] olddllDescriptors = dllDescriptors;
     // Stays null when the array was null or had one element.
     fr.ralbetor.jdll.DllDescriptor[] newdllDescriptors = null;

     if (olddllDescriptors != null) {
       // No lower-bound check; a negative index throws from arraycopy instead.
       if (indx >= olddllDescriptors.length) {
        throw new fr.ralbetor.application.errtrace.AppliError(
              new StringBuffer("l'élément n° ").append(indx+1)
              .append(" n'existe pas").toString());
       }

       // With only one element, removal yields null.
       if (olddllDescriptors.length > 1) {

         newdllDescriptors = new fr.ralbetor.jdll.DllDescriptor[olddllDescriptors.length - 1];
         if (indx >   0) {
           System.arraycopy(olddllDescriptors, 0, newdllDescriptors, 0, indx);
         }
         if (indx <   olddllDescriptors.length - 1 ) {
           System.arraycopy(olddllDescriptors, indx + 1,  newdllDescriptors, indx,
                             olddllDescriptors.length - indx - 1);
         }
       }
     }
     // Always assigns, even when nothing was there.
     setDllDescriptors( newdllDescriptors );
 }

    /**
     * Enlève du tableau des descripteurs de DLLs,
     * tous les éléments positionnés à l'index
     * dont la liste est contenue dans le tableau \"indx\".
     *
     * @param indx index des éléments à enlever du tableau
     * @exception AppliError // index d'un élément inexistant
     *                       // ou doublon d'une suppression
     */
public void removeDllDescriptors(int[] indx) throws fr.ralbetor.application.errtrace.AppliError
 {   fr.ralbetor.jdll.DllDescriptor[] olddllDescriptors = dllDescriptors;
     // The whole indx is validated before anything is removed.
     fr.ralbetor.jdll.DllDescriptor[] newdllDescriptors = (indx == null || indx.length == 0)
         ? olddllDescriptors : (fr.ralbetor.jdll.DllDescriptor[]) null;

     //Test si des éléments sont à supprimer et si l'ancien tableau n'est pas vide
     if (olddllDescriptors != null && (indx != null && indx.length > 0))
     {   //Test si le nombre d'éléments à effacer ne dépasse pas le nombre d'éléments
         //existants et que les indexs sont unique
         for (int i=indx.length-1; i >=  0; i--) {
           // Out-of-range or negative indexes raise AppliError with a 1-based position.
           if (indx[i] >= olddllDescriptors.length || indx[i] <  0 ) {
             throw new fr.ralbetor.application.errtrace.AppliError(
                   new StringBuffer("l'élément n° ").append(indx [i]+1).append(" n'existe pas").toString());
           }
           // Each pair is compared twice; acceptable for small index lists.
           for (int j=indx.length-1; j >=  0; j--) {
             if (i !=  j && indx[i] ==  indx[j]) {
               throw new fr.ralbetor.application.errtrace.AppliError(
                       new StringBuffer("Suppression en double de l'élément n° ").append(indx [i]+1)
                       .toString());
             }
           }
         }

         //Supprime les indexs contenues dans indx
         if (olddllDescriptors.length > 1) {
           // Example: 4 descriptors minus {1} gives 3.
           newdllDescriptors = new fr.ralbetor.jdll.DllDescriptor[olddllDescriptors.length - indx.length];
           // The j cursor only moves down when an element survives.
           for (int i=olddllDescriptors.length-1, j=newdllDescriptors.length - 1; i >=  0; i--) {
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
               System.arraycopy(olddllDescriptors, i, newdllDescriptors, j--, 1);
           }
         }
     }
     // Replaces the field with the compacted array or null.
     setDllDescriptors( newdllDescriptors );
 }

//</DllDescriptorSet>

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
