package fr.ralbetor.java.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 
 * Permet de parcourir un tableau d'objets via un
 * {@link java.util.Iterator}.
 * 
 * 
 */
public class ObjectArrayIterator implements Iterator {

    // Le contenu de l'objet.
    Object[] array;
    
    // Le nombre d'éléments de l'objet.
    int length;
    
    // Index courant, utilisée par next.
    int indx;

    /**
     * Un tableau null donne un itérateur vide.
     */
    public ObjectArrayIterator(Object[] array) {
        
        // With a null array, length stays 0, so next throws NoSuchElementException and hasNext
        // returns false.
        if (array == null) {
            return;
        }

            // Le jeu de données.
            this.array = array;

            // Le nombre d'éléments.
            this.length = array.length;
            
            // On se prépare à parcourir l'objet.
            this.indx = 0;
    }

    // Teste si l'objet contient encore des éléments.
    public boolean hasNext() {
        // indx only moves forward; the array is read in place, so later changes to its elements
        // are seen.
        if (this.array != null && this.indx < this.length) {
            return true;
        } 
            return false;
        
    }

    public Object next() {
        
        if (this.indx >= this.length) {
            throw new NoSuchElementException(); 
        }
        
        return this.array[this.indx++];
    }

    public void remove() {
        // Removing from an array is not supported.
        throw new UnsupportedOperationException("ArrayIterator.remove()");
    }
}
