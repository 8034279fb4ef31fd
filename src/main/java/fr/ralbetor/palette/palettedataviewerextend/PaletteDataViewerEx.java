package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.palette.palettedataviewer.PaletteDataCouleurRenderer;
import fr.ralbetor.palette.palettedataviewer.PaletteDataSeuilRenderer;
import fr.ralbetor.palette.palettedataviewer.PaletteDataViewer;
import fr.ralbetor.palette.palettedataviewer.PalettedataviewerFactory;
import fr.ralbetor.palette.palettedataviewer.RectangleColor;
import fr.ralbetor.palette.palettedataviewer.SeuilLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Listens to its own TableModel so the labels, weights and colors are rebuilt whenever the model
 * changes; setModel registers and unregisters this listener.
 */
public class PaletteDataViewerEx extends PaletteDataViewer implements TableModelListener 
{
            
    // la table de couleurs et de seuils
    private TableModel palTab;
    // polices pour le texte des seuils curseur et non curseur
    Font fNorm, fCurs;
    /**
     * Component width stored during the last paint() and passed to both computePreferedSize methods.
     */
    private double width=0;
    
    
    /**
     * <b>ENTREE EDITION PALETTE DE COULEUR DE L'APPLICATION HOTE</b><br>
     * Gérer la recherche du rectangle de couleur cliqué et l'appel à PaletteDataCouleurEditeurEx
     * pour l'édition de la couleur.<br>
     * les paramètres de PaletteDataCouleurEditeurEx.getColorChooser() sont :<br>
     * - la table des couleurs/seuils du modèle courant,<br>
     * - l'indice du rectangle dans le tableau de rectangles des renderers de couleur,<br>
     * - l'indice de la colonne Color de la table palTab du modèle.
     *  
     * @param r : rectangle de couleur ayant déclenché la méthode
     */
    public void clickOnRectangle(RectangleColorEx r)
    {
        
        // Only renderer 0 is searched; setModel builds only the threshold palette, because
        // setPaletteChoix(false) means pr[0] is that palette.
        PaletteDataCouleurRenderer[] pr = getPaletteDataCouleurRenderers();
        RectangleColor[] rc = pr[0].getRectangleColors();
        
        // indice du rectangle
        int indice=0;
        // The search compares references; if r is not found, indice equals rc.length and nothing
        // is edited.
        for (indice=0 ; indice< rc.length && rc[indice] != r ; indice++);
        
        if (indice < rc.length)
            {
                
                Color c = Color.white;
                // The Color column is located by its exact class through getColumnIndice, which
                // returns 0 if no such column exists.
                int indiceColor = getColumnIndice( c.getClass() );
                
                PaletteDataCouleurEditeurEx choixCouleur = new PaletteDataCouleurEditeurEx ();
                choixCouleur.getColorChooser (palTab, indice, indiceColor);
            }
        
    }
    
    
    /**
     * <b>ENTREE EDITION DES SEUIL DYNAMIQUES DE L'APPLICATION HOTE</b><br>
     * Gérer l'appel à PaletteDataSeuilEditeurEx pour l'édition des valeurs de seuils d'une table de seuils.<br>
     * Les paramètres de getEditSeuil() sont :<br>
     * - la table des seuils/couleurs du modèle courant,<br>
     * - l'indice de la ligne du seuil,<br>
     * - l'indice de la colonne de la table palTab du modèle contenant les valeurs des seuils.
     *
     * @param s : seuil ayant déclenché la méthode
     */
    public void clickOnSeuil(SeuilLabelEx s)
        throws PropertyVetoException
    {
        
        PaletteDataSeuilRenderer pr = getPaletteDataSeuilRenderer();
        SeuilLabel[] seuil = pr.getSeuilLabels();
        
        // indice du seuil
        int indice=0;
        // Compares references, as clickOnRectangle does; the cursor only moves when s belongs to
        // this renderer.
        for (indice=0 ; indice< seuil.length && seuil[indice] != s ; indice++);
        
        if (indice < seuil.length)
            {
                
                setIndiceCursor(indice);
                
                // on commence par identifier l'indice de la colonne Seuils
                double d = 0;
                Double od = new Double ( d );
                // The thresholds column is the first one whose getColumnClass is exactly
                // Double.class.
                int indiceSeuils = getColumnIndice( od.getClass() );

                PaletteDataSeuilEditeurEx editionSeuil = new PaletteDataSeuilEditeurEx ();
                editionSeuil.getEditseuil(palTab, indice, indiceSeuils);
            }
        
    }
    
    
    /**
     * <b>ENTREE COULEUR ET EPAISSEUR DE CURSEUR DE L'APPLICATION HOTE</b><br>
     * Définir l'indice courant du curseur et dessiner un bord (Border) gris
     * autour du rectangle de couleur courant.
     *
     * @param r : rectangle de couleur ayant déclenché la méthode
     */
    public void enteredOnRectangle(RectangleColorEx r) throws PropertyVetoException
    {
        // When there are more colors than getMaxColorsForDynamicRenderer(), initRectangles gave
        // the rectangles no border, so hover does nothing either.
        if(getPaletteDataCouleurRenderers(0).getRectangleColorsLength()>getMaxColorsForDynamicRenderer()) return;
        
        PaletteDataCouleurRenderer[] pr = getPaletteDataCouleurRenderers();
        RectangleColor[] rc = pr[0].getRectangleColors();
        
        // recherche du rectangle disposant du curseur en le comparant
        // depuis le premier en passant par tous les rectangles  
        for (int indice=0; indice< rc.length ; indice++)
            {
                if ( rc[indice] == r )
                    {
                        setIndiceCursor( indice );
                        Border grayline = BorderFactory.createLineBorder( Color.gray );
                        rc[ getIndiceCursor() ].setBorder(grayline);
                    }
            }
        
        // The border is only set on the rectangle that matches r; the earlier border is restored
        // by exitedOnRectangle.
        pr[0].repaint();
        
    }
    
    
    /**
     * <b>SORTIE COULEUR ET EPAISSEUR DE CURSEUR DE L'APPLICATION HOTE</b><br>
     * Redéfinir le bord (Border) du rectangle de couleur courant.<br>
     * Les styles de bord sont redessinés à l'identique de leurs valeurs d'origine.
     */
    public void exitedOnRectangle()
    {
        
        // This must use the same limit as enteredOnRectangle so a border is only restored where
        // one was set.
        if( getPaletteDataCouleurRenderers(0).getRectangleColorsLength() > getMaxColorsForDynamicRenderer() ) return;
        
        PaletteDataCouleurRenderer[] pr = getPaletteDataCouleurRenderers();
        
        if (pr != null )
            {
                
                // colonne indiquant une couleur spécifique
                boolean b=false;
                Boolean ob = new Boolean(b);
                int indiceCoulSpec = getColumnIndice ( ob.getClass() );
                
                RectangleColor[] rc = pr[0].getRectangleColors();
                Border whiteline = BorderFactory.createLineBorder( Color.white );
                Border blackline = BorderFactory.createLineBorder( Color.black );
                
                // bord blanc pour une couleur spécifique, noir sinon
                if ( ( (Boolean) palTab.getValueAt( getIndiceCursor(), indiceCoulSpec) ).booleanValue() )
                    rc[getIndiceCursor()].setBorder(whiteline);
                else rc[getIndiceCursor()].setBorder(blackline);
                
                pr[0].repaint();
                
            }
    }
    
    
    /**
     * <b>ENTREE COULEUR ET EPAISSEUR DE TEXTE ET LIGNE DE CURSEUR DE L'APPLICATION HOTE</b><br>
     * Définir la couleur et la police du seuil courant avec appel de la 
     * méthode de renderer repaint().<br>
     *
     * @param s : seuil ayant déclenché la méthode
     */
   public void enteredOnSeuil(SeuilLabelEx s) throws PropertyVetoException
    {
        
       
        // Sets the cursor style on the label under the mouse; exitedOnSeuil sets it back through
        // getIndiceCursor(), so the cursor index must not change in between.
        PaletteDataSeuilRenderer ps = getPaletteDataSeuilRenderer();
        SeuilLabel[] lab = ps.getSeuilLabels();
       
        // recherche du seuil survolé en le comparant
        // depuis le premier en passant par tous les seuils  
        for (int indice=0; indice< lab.length ; indice++)
            {
               
                if ( lab[indice] == s )
                    {

                        setIndiceCursor( indice );
                        
                        lab[indice].setForeground( ps.getCursorColor() );
                        lab[indice].setFont(fCurs);
                        
                    }
            }
        
        ps.repaint();          
    }
    
    
   /**
    * <b>SORTIE COULEUR ET EPAISSEUR DE TEXTE ET LIGNE DE CURSEUR DE L'APPLICATION HOTE</b><br>
    * Définir la couleur et la police du seuil par défaut avec appel de la 
    * méthode de renderer repaint().
    */
   public void exitedOnSeuil()
    {
       
        PaletteDataSeuilRenderer ps = getPaletteDataSeuilRenderer();
       
        if (ps != null )
            {
                JLabel[] lab = ps.getSeuilLabels();
                
                // Works on the cursor index, not on the label that was left, so it relies on
                // enteredOnSeuil having set that index.
                lab[ getIndiceCursor() ].setForeground( ps.getCurrentColor() );
                lab[ getIndiceCursor() ].setFont(fNorm);
                
                ps.repaint();
                
            }
    }
   
   
   /**
    * <b>CLIC DROIT SUR UN RECTANGLE DE COULEUR</b><br>
    * Aucun traitement.
    */
   public void clickedonRight() throws PropertyVetoException
    {
 
    }





   
   
    /**
     * <b>ACTUALISATION TOTALE COULEURS ET SEUILS DE L'APPLICATION</b><br>
     * Actualiser les textes des seuils, les échelles des rectangles et des seuils
     * ainsi que les couleurs des rectangles
     * suite à un changement de la table des couleurs/seuils.<br>
     *
     * @param e : le TableModelEvent déclenchant la méthode
     * 
     */
    @Override
    public void tableChanged(TableModelEvent e) 
    {

        // table des rectangles de couleur
        PaletteDataCouleurRenderer[] pr = getPaletteDataCouleurRenderers();
        
        // actualise les seuils
        PaletteDataSeuilRenderer ps = getPaletteDataSeuilRenderer();
        if (  ps != null )
            {

                // récupère les seuils affichés 
                SeuilLabel[] lab = ps.getSeuilLabels();
                
                // Objects like this one are only used for getClass(); the value they hold does not
                // matter.
                Boolean  objB = Boolean.TRUE;
                int indiceCoulSpec = getColumnIndice( objB.getClass() );
                
                Double od = new Double (0);
                int indiceSeuils = getColumnIndice( od.getClass() );
                
                // The first non-specific row keeps its text, as initSeuils set it from the String
                // column; only the rows after it show their Double value. Rows with a specific
                // color are never updated here.
                boolean firstSeuil = true;
                // nombre de ligne du tableau
                for (int i=0; i< palTab.getRowCount(); i++)
                    {
                        // si le seuil n'est pas à couleur spécifique
                        if ( ! ( (Boolean) palTab.getValueAt(i, indiceCoulSpec) ).booleanValue() )
                            {
                                // le texte du premier seuil rencontré n'est pas mis à jour
                                if (firstSeuil) firstSeuil = false;
                                else lab[i].setText( ( (Double) palTab.getValueAt(i, indiceSeuils) ).toString() );
                            }
                    }
                
                // récupère les rectangles de couleur
                RectangleColor[] pan = pr[0].getRectangleColors();
                
                // lab and pan are indexed by row, so the model's row count must match the number
                // of labels built in setModel. Rows added or removed without a new setModel go out
                // of bounds.
                try
                    {
                        // met à jour les échelles relatives aux couleurs
                        initEchelle();
                        
                        // met à jour les poids des rectangles de couleur et des seuils
                        for (int i=0; i< palTab.getRowCount(); i++)
                            {
                                // Thresholds and rectangles get the same weight from getEchelles,
                                // which keeps every label lined up with its color.
                                lab[i].setSeuilWeight( getEchelles(i) );
                                pan[i].setRectangleWeight( getEchelles(i) );
                            }
                        
                        // ps.setSeuilLabels rebuilds all the JPanels and GridBagLayouts of the Ex
                        // renderer from these labels.
                        pr[0].setRectangleColors(pan);
                        ps.setSeuilLabels(lab);
                    }
                catch (PropertyVetoException pve) { throw new AppliRuntimeException(pve); }
                
                this.repaint();
                
            }
        
        // actualise les couleurs affichées
        if ( pr != null && pr[0] !=null )
            {
                // Column 1 is read directly as a Color here, while the other accesses look up the
                // column by class.
                JPanel[] pan = pr[0].getRectangleColors();
                for (int i=0; i< palTab.getRowCount(); i++)
                    pan[i].setBackground( (Color)  palTab.getValueAt(i, 1) );
            }
        
    }
    
    
    /**
     * ACTUALISATION DES ECHELLES DES COULEURS
     *
     * Déterminer le poids de chaque rectangle : les rectangles de la première ligne, des couleurs spécifiques
     * et du seuil maximal ont un poids fixe, les autres un poids proportionnel à l'écart avec le seuil suivant.
     */
    private void initEchelle() throws PropertyVetoException
    {
        
        // recherche la colonne des seuils
        double d=0;
        Double od = new Double ( d );
        int indiceSeuils = getColumnIndice( od.getClass() );
        
        // colonne indiquant un seuil de couleur spécifique
        boolean b = false;
        Boolean ob = new Boolean(b);
        int indiceCoulSpec = getColumnIndice( ob.getClass() );
        
        // tableau des weightx des rectangles
        double[] rWeight = new double [palTab.getRowCount()];
        
        // recherche du seuil le plus haut parmi les seuils non spécifiques
        double seuilMaxi = ((Double) palTab.getValueAt(1, indiceSeuils) ).doubleValue();
        // The search starts at row 1, so row 0 never counts; rows with a specific color are
        // skipped from row 2 onward, while row 1 is always taken as the starting value.
        for (int i=2; i< palTab.getRowCount(); i++)
             {
                 if ( seuilMaxi < ( (Double) palTab.getValueAt(i, indiceSeuils) ).doubleValue() 
                      && ! ( (Boolean) palTab.getValueAt(i, indiceCoulSpec) ).booleanValue()
                       )
                     seuilMaxi=( (Double) palTab.getValueAt(i, indiceSeuils) ).doubleValue();
             }
        // étendue des valeurs entre le seuil de la deuxième ligne et le seuil maximal
        double range = (seuilMaxi - ( (Double) palTab.getValueAt(1, indiceSeuils) ).doubleValue() );

        // poids cumulé des rectangles à poids fixe
        // (première ligne, couleur spécifique ou seuil maximal)
        double poidCumuleValPart = 0;
        // Fixed-weight rows each get 1/n of the width, and the proportional rows share what is
        // left. Example: n = 5 with 2 fixed rows leaves 1 - 0.4 = 0.6.
        for (int i=0; i< palTab.getRowCount(); i++)
            if (
                i == 0
                ||
                ((Boolean) palTab.getValueAt(i, indiceCoulSpec)).booleanValue()
                ||  
                ((Double) palTab.getValueAt(i, indiceSeuils)).doubleValue()  == seuilMaxi
                )
                poidCumuleValPart += 1.0 / palTab.getRowCount() ;
        
        // The condition must be the same as in the loop above, or the weights no longer add up to
        // about 1.
        for (int i=0; i< palTab.getRowCount(); i++)
            {
                // rectangle à poids fixe
                if (
                    i ==0
                    || 
                    ((Boolean) palTab.getValueAt(i, indiceCoulSpec)).booleanValue()
                    ||  
                    ((Double) palTab.getValueAt(i, indiceSeuils)).doubleValue()  == seuilMaxi
                    )
                    rWeight[i] = 1.0 / (palTab.getRowCount());
                // rectangle proportionnel à l'écart avec le seuil suivant
                else
                    rWeight[i] = (
                                 ( 1 - poidCumuleValPart )
                                 *
                                 (
                                  ( ( ( (Double) palTab.getValueAt(i+1, indiceSeuils) ).doubleValue()
                                      - ( (Double) palTab.getValueAt(i, indiceSeuils) ).doubleValue()
                                      ) 
                                     / range
                                    )
                                  )
                                 );
            }
        setEchelles( rWeight );
        
    }
    
    
    /**
     * Obtenir l'indice de la colonne d'un TableModel appartenant à la classe class passée en paramètre
     *
     * @param curClass : la classe en cours d'association dans la table des couleurs/seuils
     */
    private int getColumnIndice( Class curClass )
    {
        // obtention de l'indice d'une colonne 
        int indice=0;
        // Returns the first column whose declared class is exactly curClass, or 0 when none
        // matches; callers cannot tell a miss apart from a real column 0.
        for (int i=0;i< palTab.getColumnCount(); i++)
            {
                if ( palTab.getColumnClass(i)== curClass )
                    {
                        indice = i;
                        break;
                    }
            }
        return indice;
    }
    
    
    /**
     * <b>CREATION PALETTE COULEUR ET VALEURS DE SEUILS DE L'APPLICATION</b><br>
     * INITIALISATION DE LA PALETTE DU TABLEAU DES PALETTES DE COULEUR DU PALETTE DATAVIEWER<BR>
     * Définir la table des couleurs/seuils avec :<br>
     * Activation de l'affichage des tables des couleur et seuils,<br>
     * Activation de l'affichage des seuils.
     * 
     */
    @Override
    public void setModel(TableModel t )
        throws PropertyVetoException
    {
        
        // Setting the same model again is ignored, so no second listener is added and nothing is
        // rebuilt.
        if( palTab == t ) return; // pas de changement de table des couleurs et seuils

        
        // color renderer
        RectangleColorEx[] colorRectangle = new RectangleColorEx [t.getRowCount()];

        // seuils
        SeuilLabelEx[] valeurSeuils = new SeuilLabelEx[t.getRowCount()];
        
        // si la table avait déjà un affichage
        if ( palTab != null )
            {
                // enlève le listener sur le changement du modèle et
                // les listeners sur les couleur et seuils.
                palTab.removeTableModelListener(this);
                for ( int i=0; i< t.getRowCount(); i++ )
                    {
                        if ( colorRectangle[i] != null ) colorRectangle[i].removeMouseListener(colorRectangle[i]);
                        if ( valeurSeuils[i] != null ) valeurSeuils[i].removeMouseListener(valeurSeuils[i]);
                    }
            }
        
        // le nouveau modèle de table des couleurs/seuils
        palTab = t;
        
        // polices des seuils
        fNorm = new Font ( null, Font.ITALIC, 10);
        // A null font name gives the default logical font; fNorm is used for normal thresholds and
        // fCurs for the one under the cursor.
        fCurs = new Font ( null, Font.BOLD, 10 );
        
        // s'il n'y a pas au moins deux valeurs de couleur a afficher
        // pas de JLabel "jusqu'à" à créer
        if( t.getRowCount() <= 1) 
            {
                // With fewer than two rows every renderer and editor is cleared, but the listener
                // is not added again.
                setPaletteDataViewers(null);
                setPaletteDataCouleurEditeur(null);
                setPaletteDataSeuilEditeur(null);
                setPaletteDataCouleurRenderers(null);
                setPaletteDataSeuilRenderer (null);
                
                return;
            }
        
        // création du tableau des échelles de rectangles de couleur
        initEchelle();
        
        // pas d'affichage de la palette de choix des couleurs
        setPaletteChoix(false);
        
        // l'affichage de rectangles et seuils est systématique
        setPaletteSeuils(true);
        // getPaletteChoix false and getPaletteSeuils true give nb = 1, so pr holds only the
        // threshold palette, and that is the one every method later reads as pr[0].
        setSeuils(true);
        
        // l'ordre de ces instructions correspond à l'ordre d'affichage
        int nb = 0;
        // The order of these checks must match setPaletteDataCouleurRenderers, which fills the
        // layout rows in the same order.
        if( getPaletteChoix()) nb++;
        if( getPaletteSeuils() ) nb++;
        
        PaletteDataCouleurRenderer[] pr = new PaletteDataCouleurRenderer[nb];
        
        // création des palettes de choix de couleur
        nb = 0;
        if( getPaletteChoix() )
            {
                pr[nb] = PalettedataviewerFactory.createPaletteDataCouleurRenderer();
                
                initRectangles(pr[nb], colorRectangle, true);
                
                nb++;
            }
        
        // création des palettes de choix de seuil
        if( getPaletteSeuils() )
            {
                pr[nb] = PalettedataviewerFactory.createPaletteDataCouleurRenderer();
                initRectangles(pr[nb], colorRectangle, false);
            }
        
        // rajoute les interfaces graphiques de la palette de couleurs
        addPaletteDataCouleurRenderers( pr );
        
        // création des seuils
        if ( getSeuils() )
            initSeuils(valeurSeuils);

        // écoute des changements de la table des couleurs/seuils
        t.addTableModelListener( this );

    }
    
    
    
    /**
     * Créer les rectangles de couleurs dans un tableau
     *
     * @param pr : le renderer de la palette de couleur à remplir
     * @param colorRectangle : le tableau des RectangleColor à créer
     * @param lineaire : détermine le poids des rectangles.
     * Si vrai : poids de 1.0, chaque rectangle occupe le même espace,
     * sinon : poids issu de l'échelle associée au seuil
     *
     * @exception PropertyVetoException
     */
    private void initRectangles(PaletteDataCouleurRenderer pr
                                , RectangleColorEx[] colorRectangle
                                , boolean lineaire
                                )
        throws PropertyVetoException
    {
        
        // construction d'un rectangle par couleur
        // la couleur associée est récupérée dans la table des couleurs (modèle de la table)
        Color c = Color.white;
        int indiceColor = getColumnIndice( c.getClass() );
        
        boolean b = false;
        Boolean ob = new Boolean(b);
        int indiceCoulSpec = getColumnIndice( ob.getClass() );
        
        for (int i=0; i< palTab.getRowCount(); i++)
            {

                // création du rectangle de couleur
                colorRectangle[i] = (RectangleColorEx) PalettedataviewerFactory.createRectangleColor();
                // Only the first Color column is used for the rectangle colors.
                colorRectangle[i].setBackground( ( (Color) palTab.getValueAt(i, indiceColor ) ) );
                
                // poids du rectangle
                if (lineaire) colorRectangle[i].setRectangleWeight(1);
                else colorRectangle[i].setRectangleWeight(getEchelles(i));
                
                // définition du comportement en réaction à la souris sur un rectangle
                colorRectangle[i].addMouseListener( colorRectangle[i] );
                
                // bords blanc pour une couleur spécifique, noir sinon
                Border blackline = BorderFactory.createLineBorder( Color.black );
                Border whiteline = BorderFactory.createLineBorder( Color.white );
                
                // n'affiche les bords que si le nombre de couleurs le permet
                if ( colorRectangle.length <= getMaxColorsForDynamicRenderer() )
                    {
                
                        if ( ( (Boolean) palTab.getValueAt(i, indiceCoulSpec) ).booleanValue() )
                            colorRectangle[i].setBorder(whiteline);
                        else colorRectangle[i].setBorder(blackline);
                
                    }
                // permet de réduire le rectangle de couleurs jusqu'à une taille nulle
                colorRectangle[i].setMinimumSize( new Dimension(0, 0) );
                
            }
        
        // rajoute les rectangles de couleur à la palette courante
        pr.addRectangleColors( colorRectangle );
        
    }

    
    
    
    /**
     * Créer les seuils au dessus de chaque rectangle de couleur
     *
     * @param valeurSeuils : le tableau des SeuilLabelEx à créer
     *
     * @exception PropertyVetoException
     */
    private void initSeuils(SeuilLabelEx[] valeurSeuils)
        throws PropertyVetoException
    {
        
        // d'abord créer le renderer puis placer les labels en son sein
        PaletteDataSeuilRendererEx seuilsRenderer = new PaletteDataSeuilRendererEx();
        seuilsRenderer.setBackground(Color.orange);
        // The GridLayout set here is replaced by setSeuilLabels in the Ex renderer, which installs
        // its own GridBagLayout.
        seuilsRenderer.setLayout( new GridLayout(1, palTab.getRowCount()) );
        
        String s = "";
        int indiceString = getColumnIndice( s.getClass() );
        
        double d=0;
        Double od = new Double ( d );
        int indiceSeuils = getColumnIndice( od.getClass() );
        
        
        boolean b = false;
        Boolean ob = new Boolean(b);
        int indiceCoulSpec = getColumnIndice( ob.getClass() );
        
        // couleur de fond des seuils
        seuilsRenderer.setBackground(Color.orange);
        
        seuilsRenderer.setLayout( new GridLayout(1, palTab.getRowCount()) );
        for (int i=0; i< palTab.getRowCount(); i++)
            {
                // affectation des textes aux labels
                valeurSeuils[i] = (SeuilLabelEx) PalettedataviewerFactory.createSeuilLabel();
                
                // bordure autour du seuil signalant sa position
                Border etched = BorderFactory.createEtchedBorder();
                valeurSeuils[i].setBorder(etched);
                
                valeurSeuils[i].setFont(fNorm);
                valeurSeuils[i].setForeground( seuilsRenderer.getCurrentColor() );

                // texte du seuil selon la colonne de type String
                if ( "seuilNull".equals( palTab.getValueAt( i, indiceString ) ) ) valeurSeuils[i].setText(" ");
                else if ( "couleur".equals( palTab.getValueAt( i, indiceString ) ) )
                    valeurSeuils[i].setText( ((Double) palTab.getValueAt( i, indiceSeuils ) ).toString() );
                else if ( palTab.getValueAt( i, indiceString ) != null ) 
                    valeurSeuils[i].setText( (String) palTab.getValueAt( i, indiceString ) );
                       
                // pas d'affichage
                else valeurSeuils[i].setText(" ");
                
                // ajustement du seuil au rectangle de couleur associé
                valeurSeuils[i].setSeuilWeight(getEchelles(i));
               
                // seuls les seuils sans couleur spécifique réagissent à la souris
                if ( ! ( (Boolean) palTab.getValueAt(i, indiceCoulSpec) ).booleanValue() )
                    valeurSeuils[i].addMouseListener( valeurSeuils[i] );

            }

        // ajout des seuils au renderer
        seuilsRenderer.setSeuilLabels(valeurSeuils) ;
        
        // déclare le renderer de seuils au palettedataviewer courant    
        setPaletteDataSeuilRenderer(seuilsRenderer);
       
    }
    
    
    
    /**
     * ajout des renderers de couleurs de la palette à la palette
     * dans cette méthode l'affichage s'adapte au nombre de renderers de couleur passés en paramètre.
     *
     * @param p : la table de renderers de la palette de couleur à remplir
     *
     * @exception PropertyVetoException
     * @see PaletteDataCouleurRendererEx
     */
    @Override
    public void setPaletteDataCouleurRenderers(PaletteDataCouleurRenderer[] p)
        throws PropertyVetoException
    {
        // déclare la palette
        super.setPaletteDataCouleurRenderers(p);
        
        // réinitialise le layout à vide
        removeAll();
        
        // pas de palette
        if( p == null ) return;
        
        // affecter le nombre de rangées
        int nb = 0;
        // Each enabled part takes one row; the threshold renderer is added later by
        // setPaletteDataSeuilRenderer and fills the last row.
        if( getPaletteChoix() ) nb++;
        if( getPaletteSeuils() ) nb++;
        if( getSeuils() ) nb++;
        setLayout( new GridLayout(nb,1) );
        
        // ajout des palettes de choix de couleurs
        nb = 0;
        if( getPaletteChoix() )
            {
                add(p[nb]);
                nb++;
            }
        
        // ajout des palettes de choix de seuils
        if( getPaletteSeuils() )
            {
                add(p[nb]);
            }
        
    }
    
    
    /**
     * Déclarer la palette de seuils puis l'ajouter
     * à la fin du layout de classe mère PaletteDataViewer.
     *
     * @param seuils : PaletteDataSeuilRenderer à ajouter au layout de classe mère PaletteDataViewer
     *
     * @exception PropertyVetoException
     * @see PaletteDataSeuilRenderer
     * @see PaletteDataViewer
     */
    public void setPaletteDataSeuilRenderer(PaletteDataSeuilRendererEx seuils)
        throws PropertyVetoException
    {
        
        // déclare la palette
        super.setPaletteDataSeuilRenderer(seuils);
        
        // s'il n'y a pas.... pas de travail !!!
        if( seuils == null ) return;
        
        // It is added after the color renderers, so it ends up in the last row of the GridLayout.
        add(seuils);
        
    }




    
    
    
    /**
     * <b>DESSIN DE L'INTERFACE DE L'APPLICATION</b><br>
     * Recalcul des tailles préférées des renderers avant dessin
     */
    @Override
    public void paint( Graphics g )
    {

        // dimension de la palette en pixel
        width = getWidth();
        
        PaletteDataCouleurRenderer[] pr = getPaletteDataCouleurRenderers();
        if (pr != null )
            {
                PaletteDataCouleurRendererEx prEx = (PaletteDataCouleurRendererEx) pr[0];
                prEx.computePreferedSize(width);
            }
        
        // affecte la taille des seuils
        // cast du PaletteDataSeuilRenderer d'origine en PaletteDataSeuilRendererEx
        // pour acceder à la méthode computePreferedSize()
        PaletteDataSeuilRenderer ps = getPaletteDataSeuilRenderer();
        // The cast fails unless the threshold renderer is the Ex type set by initSeuils.
        PaletteDataSeuilRendererEx psEx = (PaletteDataSeuilRendererEx) ps;
        if (psEx != null )             
            {
                psEx.computePreferedSize(width, getIndiceCursor());
            }
        
        // The preferred sizes are set before super.paint so the child JPanels use the new widths.
        super.paint(g);

    }
    
    
    
    
    
    
    /**
     * Définir l'indice du curseur puis redessiner la palette.
     *
     * @param indiceCursor : le nouvel indice du curseur
     */
    @Override
    public void setIndiceCursor(int indiceCursor)
    {
        // The veto is wrapped because this override declares no checked exception, and the repaint
        // that follows recomputes the sizes around the new cursor.
        try { super.setIndiceCursor(indiceCursor); }
        catch (PropertyVetoException pve) { throw new AppliRuntimeException(pve); }
      
        repaint();
    }

    
    
    
    
}
