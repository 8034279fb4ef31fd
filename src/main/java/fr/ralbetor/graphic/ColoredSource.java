package fr.ralbetor.graphic;

/**
 * Source of data that carries the colour to give a graphic object built from it.
 */
public interface ColoredSource {
    /**
     * La méthode <code>setColor</code> permet de définir la couleur qui sera attribuée
     * si, par exemple, on reconstitue une GraphicObject à partir de cette source.
     * 
     *
     * @param color la couleur à affecter à la source
     */
    void setColor(int color);

    /**
     * La méthode <code>getColor</code> permet de connaître la couleur de la source.
     * 
     *
     * @return la couleur de la source.
     */
    int getColor();
}
