package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.palette.palettedataviewer.PaletteDataCouleurRenderer;
import fr.ralbetor.palette.palettedataviewer.RectangleColor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyVetoException;

/**
 * <b>CLASSE D'EXTENSION DE LA BIBLIOTHÈQUE</b><br>
 * Affichage de la partie PaletteDataCouleurRenderer de PaletteDataViewer.<br>
 * Les rectangles de couleur sont disposés sur une ligne dans un GridBagLayout ; la largeur de
 * chacun suit son poids (rectangleWeight), recalculée dans computePreferedSize en fonction de la
 * largeur du panel.
 */
public class PaletteDataCouleurRendererEx extends PaletteDataCouleurRenderer
{

    /**
     * Place les rectangles de couleur dans le GridBagLayout du renderer, avec leur poids en
     * largeur.
     *
     * @param r : le tableau de RectangleColor à afficher
     *
     * @exception PropertyVetoException
     */
    @Override
    public void setRectangleColors(RectangleColor[] r) throws PropertyVetoException
    {
        super.setRectangleColors(r);
        // The old rectangles are removed before the layout is rebuilt; with a null array the panel
        // stays empty.
        removeAll();

        // pas de rectangle, pas de placement
        if ( r==null ) return;

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // A new GridBagLayout on each call, so no constraints from earlier rectangles remain.
        setLayout( gridbag );
        // les rectangles occupent toute leur cellule
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;

        for (int i=0; i< r.length; i++)
            {
                // la largeur supplémentaire est répartie selon le poids du rectangle
                c.weightx = r[i].getRectangleWeight();
                // setConstraints keeps a copy, so changing c for the next rectangle does not alter
                // earlier ones.
                gridbag.setConstraints( r[i], c );
                add( r[i] );
            }
        revalidate();
    }


    /**
     * Déterminer la largeur préférée de chaque rectangle de couleur en fonction de son poids.
     * Les pixels perdus par la troncature des largeurs sont répartis sur les premiers rectangles.
     *
     * @param width : largeur du conteneur dans lequel est affiché le PaletteDataCouleurRenderer
     */
    public void computePreferedSize(double width)
    {
        RectangleColor[] r = getRectangleColors();
        if ( r==null ) return;

        int largeur = 0;
        for (int i=0; i< r.length; i++)
            largeur += (int) (width * r[i].getRectangleWeight() );

        // marge is the pixels lost to truncation: width 100 with three weights of 0.333 gives 33
        // each, 99 in all, so marge is 1 and the first rectangle gets 34; weights summing to more
        // than 1 make marge negative.
        int marge = (int) width - largeur;

        for (int i=0; i< r.length; i++)
            {
                int widthRect = (int) (width * r[i].getRectangleWeight() );
                // At most one pixel is moved per rectangle, so a margin larger than the number of
                // rectangles is not fully spread.
                if (marge<0) {marge++; widthRect--;}
                else if (marge>0) {marge--; widthRect++;}

                // Preferred height 0: the height comes from fill BOTH and weighty in the layout.
                r[i].setPreferredSize( new Dimension( widthRect, 0 ) );
                r[i].revalidate();
            }
    }

}
