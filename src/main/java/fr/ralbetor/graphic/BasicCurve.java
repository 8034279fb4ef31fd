package fr.ralbetor.graphic;

/**
 * Interface définissant une courbe.
 *
 */
public interface BasicCurve extends GraphicObject
{
    // laissée vide
}
