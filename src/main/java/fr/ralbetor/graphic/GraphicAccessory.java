package fr.ralbetor.graphic;

/**
 * Interface représentant la propriété graphique, pour filtrer.
 *
 */
public interface GraphicAccessory {
    // laissée vide
}
