package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.palette.palettedataviewer.PaletteDataSeuilRenderer;
import fr.ralbetor.palette.palettedataviewer.SeuilLabel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyVetoException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <b>CLASSE D'EXTENSION DE LA BIBLIOTHÈQUE</b><br>
 * Permet de redéfinir l'affichage par défaut de la partie PaletteDataSeuilRenderer de PaletteDataviewer.<br>
 * A chaque objet SeuilLabel est associé un JPanel ayant la couleur de fond du renderer.
 *  <br>Les JPanel sont disposés dans un GridBagLayout afin de pouvoir redéfinir dynamiquement leur largeur
 * en fonction de la largeur du panel et du poids (weight) de chaque SeuilLabel.<br>
 * Chaque SeuilLabel ainsi qu'un JLabel de remplissage sont placés dans le GridBagLayout de leur JPanel.<br>
 * Il est ainsi possible de redimensionner les JPanel en fonction du poids de chaque SeuilLabel
 * et de masquer les labels après avoir apprécié l'espace nécessaire à leur affichage dans la méthode
 * computePreferedSize.
 */
public class PaletteDataSeuilRendererEx extends PaletteDataSeuilRenderer
{
    
    
    // JPanel associés aux seuils
    private JPanel[] tabPan;
    
    
    /**
     * Construction des labels de seuil dans les
     * <br>1 dim = chaque JLabel de seuils : objet apparenté à une couleur de rectangle (au dessus du rectangle),
     * placé dans un contener JPanel,
     * <br>2 dim = container unique placé dans un GridBagLayout (layout du PaletteDataSeuilRendererEx) pour chaque
     * SeuilLabel, ce container contient à côté du SeuilLabel un Jlabel vide destiné à le remplir.
     *
     * @param s : le tableau de SeuilLabel à intégrer dans le PaletteDataSeuilRendererEx 
     *
     * @exception PropertyVetoException
     */
    @Override
    public void setSeuilLabels(SeuilLabel[] s) throws PropertyVetoException
    {
        // The superclass call comes first so getSeuilLabels() returns the new array; removeAll()
        // then drops the previous JPanels, also when s is null.
        super.setSeuilLabels(s);
        removeAll();
        
        // s'il n'y a pas de seuil pas de traitement
        if ( s==null ) return;
        
        // dimensionne le tableau des JPanel associés aux labels
        tabPan = new JPanel[ s.length ];
        
        // déclaration d'un GridBagConstraints et d'un GridBagLayout
        // pour le placement des JPanel associés aux seuils
        // ces attributs seront appliqués au PaletteDataSeuilRenderer
        GridBagLayout gridbag = new GridBagLayout();
        // A single constraints object is reused for every JPanel; GridBagLayout.setConstraints
        // copies it, so changing weightx afterwards does not affect JPanels already placed.
        GridBagConstraints c = new GridBagConstraints();
        // This GridBagLayout replaces any layout set on the renderer before setSeuilLabels is
        // called, such as the GridLayout set by the viewer.
        setLayout( gridbag );
        // la taille dépend du poids de chaque JPanel
        c.fill =  GridBagConstraints.BOTH;
        // centre les JPanel de seuil dans leur cellule
        c.anchor = GridBagConstraints.CENTER;
        // occupe toute la hauteur disponible
        c.weighty = 1.0;
        
        // déclaration d'un GridBagConstraints et d'un GridBagLayout
        // pour le placement des cellules dans les JPanel associés aux
        // seuils.L'attribut sera appliqué à chaque JPanel
        GridBagLayout gridbagPan = new GridBagLayout();
        // One GridBagLayout instance is shared by all the JPanels; this works because each
        // component is registered with its own constraints in the shared map.
        GridBagConstraints cPan = new GridBagConstraints();
        // la taille d'une cellule dépend du poids de chaque JPanel
        cPan.fill =  GridBagConstraints.BOTH;
        // les cellules peuvent grandir en hauteur
        // elle occupent tout l'espace vertical du JPanel
        cPan.weighty = 1.0;
        // un contener de SeuilLabel+JLabel par JPanel
        for (int i=0; i< s.length ; i++)
            {
                // tabPan[i] always ends with the filler JLabel, and the SeuilLabel, when present,
                // sits at index 0. computePreferedSize relies on this order when it removes or
                // reinserts index 0.
                tabPan[i]= new JPanel();
                tabPan[i].setLayout( gridbagPan );
                tabPan[i].setBackground( getBackground() );

                //cellule à gauche du JPanel pour les seuils
                if ( i<s.length  && s[i].getText()!=null && ! s[i].getText().equals(" ") )
                    {
                        // on n'étire pas le SeuilLabel
                        cPan.weightx = 0 ;
                        // With weightx 0 the SeuilLabel keeps its preferred width and the filler
                        // label takes up the rest of the JPanel.
                        gridbagPan.setConstraints(  s[i], cPan );
                        tabPan[i].add( s[i] );
                    }

                // cellule vide pour occuper tout le JPanel du seuil i
                cPan.weightx = 1.0;
                // The filler label is added even when the text is null or " ", so every JPanel has
                // at least one child and getComponentCount() > 1 means a SeuilLabel is shown.
                JLabel label = new JLabel();
                gridbagPan.setConstraints( label, cPan );
                tabPan[i].add( label );

                // le layout relatif au JPanel par seuil a été construit
                // ajout du JPanel de seuil i a son layout
                // premier et dernier seuils
                if (i==0 || i==(s.length-1) ) c.weightx = 0.5;
                else c.weightx = 0;
                // Only the first and last JPanels get horizontal weight (0.5 each), so extra width
                // is split between the two ends. The inner JPanels take the width set by
                // setPreferredSize.
                gridbag.setConstraints( tabPan[i], c );
                add( tabPan[i] );
            }
    }
    
    
    /**
     * Déterminer la largeur préférée des JPanel du PaletteDataSeuilRendererEx :<br>
     * - chaque JPanel est dimensionné en fonction du poids de son SeuilLabel associé.<br>
     * - Si la largeur d'un des textes est trop importante par rapport à la taille de son JPanel, tous les
     * SeuilLabel sont ôtés de leur JPanel.<br>
     * - Si la somme des largeurs de texte est supérieure à 60% de la largeur à afficher, les seuils sont tous
     * masqués.
     * <br>
     * Lorsque les seuils sont masqués, le seuil du curseur reste affiché, son JPanel étant élargi au détriment
     * des JPanel suivants.
     * <br>Ces paramètres sont redéfinis en fonction de l'évolution de la largeur de la fenêtre.
     *
     * @param width : largeur du conteneur dans lequel est affiché le PaletteDataCouleurRenderer
     * @param indCursor : indice du seuil ayant la couleur du curseur
     */
    public void computePreferedSize(double width, int indCursor)
    {
        // le tableau de seuils et les rectangles de couleur
        SeuilLabel[] s = getSeuilLabels();
        
        // s'il n'y a pas de seuil ou de rectangle pas de dimensionnement
        if (s==null || tabPan.length < s.length ) return;
        
        // Set to false as soon as one text is wider than its share, or when all the texts together
        // go beyond 60% of the width. In that case every label is hidden except the cursor's.
        boolean affichValSeuils = true;
        
        // largeur adds up the truncated shares so that marge can correct the total later. Example:
        // width 100 with three weights of 1/3 gives 33+33+33 = 99, so marge is 1.
        int largeur = 0, marge = 0, largTxtTot = 0, largTemp = 0, largTextTemp = 0;
        // getGraphics() returns null until the component is displayable, so this method must only
        // be called while painting, as paint() does.
        Graphics2D g2d = (Graphics2D) this.getGraphics();
        
        // calcul de la largeur relative à chaque affichage de seuil
        // et comparaison avec la taille de l'espace disponible
        for (int i=0 ; i<s.length; i++)
            {
                // Truncating to int makes the sum fall short of width by up to one pixel per
                // label; marge makes up for it below.
                largTemp = (int) (width * s[i].getSeuilWeight() );
                // largeur nécessaire au texte du JLabel de SeuilLabel
                largTextTemp = s[i].getText() == null ? 0 : (int) g2d.getFont().getStringBounds(s[i].getText(), g2d.getFontRenderContext() ).getWidth();
                // si une des tailles d'affichage est inférieure à la
                // largeur du label tous les seuils sont masqués
                if ( largTextTemp > largTemp ) affichValSeuils = false;
                
                largeur += largTemp;
                largTxtTot += largTextTemp;
            }
        
        // si la taille du texte a afficher pour l'ensemble des seuils
        // est supérieure à 60% de la largeur
        // de la fenêtre ils ne sont pas affichés
        if (largTxtTot >  width * 0.6  ) affichValSeuils = false ;
        
        // Positive when the truncated shares fall short of width and negative when they go over;
        // it is spread one pixel at a time over the first |marge| JPanels.
        marge = (int) width - largeur;
        
        // attribution des seuils à chaque rectangle
        int widthRect = 0;
        for (int i=0; i< s.length; i++)
            {
                // dimension du seuil
                widthRect = (int) (width * s[i].getSeuilWeight() );
                
                // redécoupage de la taille en pixel des seuils
                // afin de compenser les erreurs introduites par le découpage des seuils sur un double
                if (marge<0) {marge++; widthRect--;}
                else if (marge>0) {marge--; widthRect++;}
                
                // Index 0 is the SeuilLabel only when there are two children, and the test is done
                // again on every call, so hiding and showing back follow each resize without
                // adding a label twice.
                if ( ! affichValSeuils  && tabPan [i].getComponentCount() > 1 ) { tabPan [i].remove(0); }
                else if ( affichValSeuils && tabPan [i].getComponentCount() <= 1 && s[i].getText()!=" " && s[i].getText()!= null)
                    { tabPan [i].add( s[i], 0 ); }
                
                // Only the width counts here; a height of 0 is stretched by fill BOTH and weighty
                // 1.0.
                tabPan [i].setPreferredSize( new Dimension( widthRect, 0 ) );
                tabPan [i].revalidate();
            }
        
        // seuils masqués : le seuil du curseur reste affiché en élargissant son JPanel
        // et en réduisant d'autant les JPanel suivants
        if (! affichValSeuils &&  s[indCursor].getText()!= null && ! s[indCursor].getText().equals(" ") )
            {
                // The cursor's JPanel grows to the label's preferred width. The extra pixels are
                // then taken from the next JPanels in turn, wrapping to index 0 after the last
                // one.
                int largText = s[indCursor].getPreferredSize().width;
                // widthDiff is the number of pixels the cursor's JPanel is short of the width
                // needed to show its label.
                int widthDiff = largText - tabPan[indCursor].getPreferredSize().width ;
                if (widthDiff >0)
                    {
                        tabPan[indCursor].setPreferredSize( new Dimension(largText, 0) );
                        tabPan[indCursor].revalidate();
                        int indice = indCursor + 1;
                        if (indice >= tabPan.length ) indice = 0;
                        int prefSize = 0, sizePanSuiv =  0;                        
                        // Each following JPanel gives up as much as it can, down to zero. Example:
                        // widthDiff 30 and next widths 20 then 25 give widths 0 and 15. If every
                        // JPanel shrinks to 0 while widthDiff is still positive, the loop keeps
                        // wrapping around, so the total width must be able to hold the label.
                        while ( widthDiff > 0 )
                            {
                                prefSize = tabPan[indice].getPreferredSize().width ;
                                if( widthDiff >= prefSize  ){  sizePanSuiv =  0;}
                                else sizePanSuiv =  prefSize - widthDiff ;
                                tabPan [indice].setPreferredSize( new Dimension( sizePanSuiv, 0 ) );
                                tabPan [indice].revalidate();
                                widthDiff -= prefSize;
                                indice++;
                                if (indice >= tabPan.length ) indice = 0;
                            }
                        
                    }
                // The label is added back at index 0 so the filler stays after it. Whenever this
                // runs, the loop above has just removed the label from this JPanel.
                tabPan [indCursor].add( s[indCursor], 0 );
            }
    }
    
}
