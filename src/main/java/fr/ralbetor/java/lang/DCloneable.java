package fr.ralbetor.java.lang;

/**
 * Surcharge {@link Cloneable} pour ajouter la méthode
 * {@link #setEqualTo(Object)}.
 * 
 */
public interface DCloneable extends Cloneable {

    /**
     * Affecte les valeurs des propriétés de <code>aValue</code> dans
     * cette instance.
     * Cette méthode peut <b>interdire</b> de changer l'état des propriétés
     * en fonction des états des autres (par exemple invoquer
     * {@link java.beans.PropertyVetoException()}).
     */
    public void setEqualTo(Object aValue);
    
    /**
     * Deep clone method : si certaines propriétés de l'objet sont elles-mêmes des
     * objets, ceux-ci seront copiés, et non plus référencés
     */
    public Object clone() throws CloneNotSupportedException;
    
    /**
     * Permet de tester une propriété particulière.
     * Attention, le but n'est pas du tout de surcharger la méthode <code>equals</code>.
     * @param propertyName peut contenir separateur de propriété séquentiel: . et d'index: [*] et [].
     * ces propriétés sont déclenchées vers chaque élément de l 'array, et ne renvoie
     * un résultat positif que si toutes (du lot) le sont.
     * @return true si la/les propriétés sont identiques et initialisées ou si les propriétés sont identiques &
     * égales à null, ou si les propriétés n'existent pas ou n'ont pas de méthode get accessor.
     */
    public boolean isEqualProperty(String propertyName);
    
    

}
