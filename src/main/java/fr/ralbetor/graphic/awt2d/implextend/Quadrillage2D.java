package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.Quadrillage;
import fr.ralbetor.graphic.impl.QuadrillageProperties;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.converter.UnitsConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.VolatileImage;
import java.beans.PropertyVetoException;

import ucar.units.ConversionException;

/**
 * Quadrillage dessine dans une VolatileImage.<br>
 */
public class Quadrillage2D extends GraphicObjectImpl2DEx {
  /**
   * Quadrillage source.
   */
  protected Quadrillage quad = null;
  
  /**
   * Position des traits horizontaux.
   */
  protected double[] posTraitsH;

  /**
   * Position des traits verticaux.
   */
  protected double[] posTraitsV;
  
  /**
   * Valeur des traits horizontaux (en reperes).
   */
  protected double[] valTraitsH;

  /**
   * Valeur des traits verticaux (en reperes).
   */
  protected double[] valTraitsV;
  
  /**
   * Inhibition des converters Unit.
   */
  protected boolean inhibeConverter = false;

  /**
   * Indique si les tableaux sont dans un etat stable (a jour).
   */
  protected boolean tableauAjour = false;

  /**
   * Nb initial de traits horizontaux.
   */
  private int nbTraitsInitH = 0;

  /**
   * Nb initial de traits verticaux.
   */
  private int nbTraitsInitV = 0;

  /**
   * Determine quand redessiner la VolatileImage.
   */
  protected int oldWidth;

  /**
   * Determine quand redessiner la VolatileImage.
   */
  protected int oldHeight;

  /**
   * Determine quand redessiner la VolatileImage.
   */
  private final double[] oldPoint = new double[3];

  /**
   * VolatileImage.
   */
  protected VolatileImage volImage = null;

  /**
   * Contexte Graphics de la VolatileImage.
   */
  protected Graphics2D volGraphics = null;
  
  /**
   * Encelle logarithmique selon X.
   */
  protected boolean echelleLogX = false;

  /**
   * Encelle logarithmique selon Y.
   */
  protected boolean echelleLogY = false;

  /**
   * Unites de base et d'affichage, et convertisseurs, pour chaque direction.
   */
  protected transient DUnit _unitBaseV=null;
  protected transient DUnit _unitAffichageV=null;
  protected transient DUnit _unitBaseH=null;
  protected transient DUnit _unitAffichageH=null;
  protected transient UnitsConverter[] _unitAffichageConverterH=null;
  protected transient UnitsConverter[] _unitAffichageConverterV=null;

  /**
   * Pour le calcul de la position des traits en fonction de la largeur de la fenetre.
   */
  protected transient boolean recomputeScale;
  
  
  /**
   * Couleur par defaut du quadrillage
   */
  public static final Color COLOR_QUAD_DEFAULT = Color.gray;
  
  /**
   * Couleur du quadrillage de la TOFD
   */
  public static Color COLOR_QUAD_TOFD = Color.pink;

  /**
   * Sensibilisation au changement d'échelle en unité physique.
   */
  public void setUnitBaseV(DUnit unitBaseV) { this._unitBaseV=unitBaseV; }
  public void setUnitAffichageV(DUnit unitAffichageV) { this._unitAffichageV=unitAffichageV; }
  public void setUnitBaseH(DUnit unitBaseH) { this._unitBaseH=unitBaseH; }
  public void setUnitAffichageH(DUnit unitAffichageH) { this._unitAffichageH=unitAffichageH; }
  public void setUnitsConvertersH(UnitsConverter[] c) {	this._unitAffichageConverterH=c; }
  public void setUnitsConvertersV(UnitsConverter[] c) {	this._unitAffichageConverterV=c; }  
  /**
   * Accesseurs utiles
   */
  public double[] getPosTraitsH() { return posTraitsH; }
  public double[] getPosTraitsV() { return posTraitsV; }
  public double[] getValTraitsH() { return valTraitsH; }
  public double[] getValTraitsV() { return valTraitsV; }
  
  /**
   * Mutateur indiquant que l'on travaille sur une échelle log
   * @param b vrai s'il faut travailler sur une échelle log
   */
  public void setEchelleLogX(boolean b) {
    if (echelleLogX != b) {
      echelleLogX = b;
      // Resetting oldHeight forces the next draw to recreate the image and repaint.
      oldHeight = 0;
      try {
        // The line counts go back to the values saved by init, because log computation overwrites
        // them with its own counts.
        quad.setNbTraitsH(nbTraitsInitH);
        quad.setNbTraitsV(nbTraitsInitV);
      } catch (PropertyVetoException pve) {
        // erreur rare
        new AppliException(pve).process();
      }
    }
  }

  /**
   * Mutateur indiquant que l'on travaille sur une échelle log
   * @param b vrai s'il faut travailler sur une échelle log sinon faux
   */
  public void setEchelleLogY(boolean b) {
    if (echelleLogY != b) {
      echelleLogY = b;
      oldHeight = 0;
      try {
        quad.setNbTraitsH(nbTraitsInitH);
        quad.setNbTraitsV(nbTraitsInitV);
      } catch (PropertyVetoException pve) {
        // erreur rare
        new AppliException(pve).process();
      }
    }
  }
  
  /**
   * @see GraphicObjectImpl2D#setGraphicObject(GraphicObject)
   */
  @Override
  public void setGraphicObject(GraphicObject go) {
    // permet de verifier des echanges de source
    super.setGraphicObject(go);

    // A null object releases the image and skips init, which would otherwise dereference quad.
    if (go == null) {
      releaseVolatileImage();
      return;
    }
    if (source instanceof Quadrillage) {
      quad = (Quadrillage) source;
    }
    try {
      init();
    } catch (PropertyVetoException pve) {
      new AppliException(pve).process();
    }
  }

  /**
   * Initialisations initiales (couleur, epaisseur).
   * @throws PropertyVetoException si probleme
   */
  protected void init() throws PropertyVetoException {
    QuadrillageProperties p = quad.getQuadrillageProperties();
    // Default colours are filled only when none exist, one per initial line, so the properties
    // arrays match the line counts.
    if (p.getCouleurTraitHs() == null) {
      int coul = COLOR_QUAD_DEFAULT.getRGB();
      int[] couls = new int[quad.getNbTraitsH()];
      for (int i=0; i<couls.length; i++)
        couls[i] = coul;
      p.setCouleurTraitHs(couls);
      couls = new int[quad.getNbTraitsV()];
      for (int i=0; i<couls.length; i++)
        couls[i] = coul;
      p.setCouleurTraitVs(couls);
    }
    // These counts are restored whenever the scale switches between linear and log.
    nbTraitsInitH = quad.getNbTraitsH();
    nbTraitsInitV = quad.getNbTraitsV();
  }

  /**
   * @see GraphicObject#draw(DGraphics, TransformerND)
   */
  @Override
  public boolean draw(DGraphics g, TransformerND t) {
    Graphics2D gtoDraw = (Graphics2D) g.getGraphics();
    boolean doPaint = false;
        
    int height = g.getHeight();
    int width = g.getWidth();
    
    // la VolatileImage a t elle la bonne taille
    if (height != oldHeight || width != oldWidth) {
      // on la jete
      releaseVolatileImage();
      // on en recree une de la bonne taille
      volImage = g.getSourceComponent().createVolatileImage(width, height);
      volGraphics = volImage.createGraphics();
      oldHeight = height;
      oldWidth = width;
      doPaint = true;
    }
    
    // A fixed reference point is pushed through the transform; if its pixel position moved, the
    // view was zoomed or panned and the grid must be repainted.
    if (!doPaint) {
      // on dessine plus près de l'origine pour eviter que 2 transfo successifs
      // bulguent...
      double[] pt = new double[3];
      pt[0] = 50;
      pt[1] = 60;
      pt[2] = 0;
      t.transform(t.getDimensions(), pt);
      // Only X and Y are compared; a change in the third coordinate alone does not trigger a
      // repaint.
      if (pt[0] != oldPoint[0] || pt[1] != oldPoint[1]) {
        doPaint = true;
      }
      oldPoint[0] = pt[0];
      oldPoint[1] = pt[1];
    }
    
    // Without a size or transform change the image is not redrawn, so property changes such as
    // colours show up only at the next resize or zoom, or after reset.
    if (doPaint) {
      // ecriture de l'objet source dans la volImage
      volGraphics.setColor(g.getSourceComponent().getBackground());
      // efface tout car mode pas XOR, pas besoin de nouvel objet graphic
      volGraphics.fillRect(0, 0, width, height);
      // on sauvegarde l'epaisseur du trait
      Stroke s = volGraphics.getStroke();
      
			// The log path is taken as soon as either axis is log; it still graduates one axis
			// linearly.
			if( !echelleLogY && !echelleLogX ) drawQuadrillageLineaire(volGraphics, width, height, t);
      else drawQuadrillageLog(volGraphics, width, height, t);
      
      // on remet l'epaisseur du trait avant de copier l'image
      volGraphics.setStroke(s);
    }
    
    // copie de la volImage dans DGraphics
    gtoDraw.drawImage(volImage, 0, 0, null);
    
    return true;
  }
  
  /**
   * Determine si l'on peut dessiner dans l'image.
   * @param dim dimensions possibles
   * @return vrai si la dimension est compatible avce le quadrillage
   */
  protected boolean isTracable(DataDimension[] dim) {
    DataDimension[] myDim = getDimensions();
    boolean isTracable = true;
    
    // Both dimension arrays need at least two entries, since indexes 0 and 1 are read even when
    // the length test already failed.
    if (myDim.length > dim.length)
      isTracable = false;
    if (myDim[0].getId().compareTo(dim[0].getId()) != 0)
      isTracable = false;
    if (myDim[1].getId().compareTo(dim[1].getId()) != 0)
      isTracable = false;
    
    return isTracable;
  }

  /**
   * Dessine les traits horizonraux et verticaux.
   * @param g2d contexte graphique
   * @param width longueur
   * @param height largeur
   * @param t transformation des pixels en valeur
   */
  protected void drawQuadrillageLineaire
  (Graphics2D g2d, int width, int height, TransformerND t) {
    // la bonne transformation ?
    if (!isTracable(t.getDimensions())) return;
    // tableauAjour stays false while the position and value arrays are rebuilt, so readers can
    // tell a half-updated state.
    tableauAjour = false;
    QuadrillageProperties prop = quad.getQuadrillageProperties();
    calculPosTraitLinH(height,t);
    calculPosTraitLinV(width,t);
    int nbTraitH = quad.getNbTraitsH();
    int nbTraitV = quad.getNbTraitsV();
    tableauAjour = true;
    
    // dessin
    g2d.setColor(new Color(prop.getCouleurTraitHs(0)));
    // travail sur les traits d'abord (evite lignes en diagonales)
    for (int i=0; i<nbTraitH; i++) {
      // Positions are truncated to int pixels; all horizontal lines use the colour of the first
      // entry.
      g2d.drawLine(0, (int)posTraitsH[i], width, (int)posTraitsH[i]);
    }
    g2d.setColor(new Color(prop.getCouleurTraitVs(0)));
    for (int i=0; i<nbTraitV; i++) {
      g2d.drawLine((int)posTraitsV[i], 0, (int)posTraitsV[i], height);
    }
  }

  /**
   * Dessine les traits horizonraux et verticaux.
   * @param g2d contexte graphique
   * @param width longueur
   * @param height largeur
   * @param t transformation des pixels en valeur
   */
  protected void drawQuadrillageLog
  (Graphics2D g2d, int width, int height, TransformerND t) {
    // la bonne transformation ?
    if (!isTracable(t.getDimensions())) return;
    
    tableauAjour = false;
    // calcul des positions des traits
    try {
    	// The log axis is chosen from which base unit is set, not from the echelleLog flags; with
    	// no unit set both axes stay linear.
    	if( _unitBaseH!=null ) {
        calculPosTraitLinV( width, t);
        calculPosTraitLogH(width, height, t, _unitBaseH, _unitAffichageH );
    	}
      else if( _unitBaseV!=null ) {
        calculPosTraitLinH(height, t);
        calculPosTraitLogV( width, t, _unitBaseV, _unitAffichageV );
      }
      else  {
	      // si pas de conversion (dans ce contexte il s'agit d'une image brute)
        calculPosTraitLinH(height, t);
	      calculPosTraitLinV( width, t);
      }
    } 
    catch (ConversionException ce) {
      // Conversion and veto errors are rethrown unchecked because draw cannot throw checked
      // exceptions.
      throw new AppliRuntimeException(ce);
    } catch (PropertyVetoException pve) {
      throw new AppliRuntimeException(pve);
    }
    tableauAjour = true;
    
    QuadrillageProperties prop = quad.getQuadrillageProperties();
    int nbTraitH = quad.getNbTraitsH();
    int nbTraitV = quad.getNbTraitsV();

    // dessin
    g2d.setColor(new Color(prop.getCouleurTraitHs(0)));
    // travail sur les traits d'abord (evite lignes en diagonales)
    for (int i=0; i<nbTraitH; i++) {
    	g2d.drawLine(0, (int)posTraitsH[i], width, (int)posTraitsH[i]);
    }
    g2d.setColor(new Color(prop.getCouleurTraitVs(0)));
    for (int i=0; i<nbTraitV; i++) {
      g2d.drawLine((int)posTraitsV[i], 0, (int)posTraitsV[i], height);
    }
  }
  

  
  /**
   * Calcule les positions des traits, en fonction de la longueur
   * et la largeur en pixels, de la transformation des pixels en valeur,
   * de l'unite de base et de l'unite d'affichage.
   * @param width largeur
   * @param height longueur
   * @param t transformation des pixels en valeur
   * @exception AppliException exception d'api interne
   */
  public void calculPosTraits(int width, int height, TransformerND t)
      throws AppliException {
    
    try {
      if (echelleLogY) {
        calculPosTraitLogH(width, height, t, _unitBaseH, _unitAffichageH);
        calculPosTraitLinV(width, t);
      }
      else if (echelleLogX) {
        calculPosTraitLogV(width, t, _unitBaseV, _unitAffichageV);
        calculPosTraitLinH(height, t);
      }
      else {
        calculPosTraitLinH(height, t);
        calculPosTraitLinV(width, t);
      }
    } catch (ConversionException ce) {
      throw new AppliException(ce);
    } catch (PropertyVetoException pve) { 
      throw new AppliException(pve);
    }
  }
  
  /**
   * Calcule le positions des traits horizontaux.<br>
   * Stocke les positions et leur valeur dans la fonction d'echelle.
   * @param width largeur
   * @param t transformation des pixels en valeur
   * @param unitBase unite de la fonction d'echelle 
   * @param unitAffichage unite d'affichage souhaitee
   * @throws ConversionException exception
   * @throws PropertyVetoException exception
   */
  protected void calculPosTraitLogV( int width, TransformerND t, 
      DUnit unitBase, DUnit unitAffichage)
  throws ConversionException, PropertyVetoException {
    calculPosTraitLog(width, 0, t, unitBase, unitAffichage);
  }

  /**
   * Calcule les positions des traits horizontaux.<br>
   * Stocke les positions et leur valeur dans la fonction d'echelle.
   * @param width largeur
   * @param height longueur
   * @param t transformation des pixels en valeur
   * @param unitBase unite de la fonction d'echelle 
   * @param unitAffichage unite d'affichage souhaitee
   * @throws ConversionException exception
   * @throws PropertyVetoException exception
   */
  protected void calculPosTraitLogH(int width, int height, TransformerND t, 
      DUnit unitBase, DUnit unitAffichage)
  throws ConversionException, PropertyVetoException {
    calculPosTraitLog(width, height, t, unitBase, unitAffichage);
  }

  /**
   * Calcule les positions des traits.<br>
   * Stocke les positions et leur valeur dans la fonction d'echelle.
   * @param width largeur
   * @param height longueur
   * @param t transformation des pixels en valeur
   * @param unitBase unite de la fonction d'echelle 
   * @param unitAffichage unite d'affichage souhaitee
   * @throws ConversionException exception
   * @throws PropertyVetoException exception
   */
  private void calculPosTraitLog(int width, int height, TransformerND t, 
      DUnit unitBase, DUnit unitAffichage)  
   throws ConversionException, PropertyVetoException {
    // ecart minimal en pixels entre deux traits
    int intervalTraitsHMin = 15;
    int idDim0 = 0, idDim1 = 1;
    // With a log X scale the same routine computes vertical lines: width replaces height and the
    // two coordinate indexes swap, so idDim1 always points at the axis being graduated.
    if (echelleLogX) {
      height = width;
      idDim0 = 1;
      idDim1 = 0;
    }
    int nbTraitsHMax = 40;
    double[] posTemp = new double[nbTraitsHMax];
    double[] valTemp = new double[nbTraitsHMax];
    TransformerND pixToVal = t.getInverse();
    double[] pos = new double[2];
    
    // valeur minimale du tableau
    pos[idDim0] = 0;
    pos[idDim1] = height;
    pixToVal.transform(pixToVal.getDimensions(), pos);
    double min = pos[idDim1];
    pos[idDim1] = 0;
    pixToVal.transform(pixToVal.getDimensions(), pos);
    // The inverse transform maps pixel row height (bottom edge) to min and row 0 (top edge) to
    // max, so min and max are the values at the two ends of the axis, not necessarily ordered.
    double max = pos[idDim1];
    
    // a quelle unite commence-t-on ?
    double intervalDB = 1;
    double valCours;
    double lastPixCalc;
    boolean uniteAugmentee;
    double valDepart;
    int nbTraits = 0; // nb de traits a tracer
    // A negative product means the axis crosses zero; the negative and positive halves are
    // graduated separately, each starting from its own edge and walking toward the middle.
    if (min * max < 0) { // change de signe
      posTemp[nbTraits] = height;
      valTemp[nbTraits++] = min;
      min = unitBase.convertTo(min, unitAffichage);
      valDepart = Math.floor(min);
      lastPixCalc = height;
      uniteAugmentee = false;
      if (valDepart == min) // entiers naturels
        valDepart -= intervalDB;
      // partie negative
      while (intervalDB < 100 && nbTraits < posTemp.length) {
        // The negated converted value places the negative-half lines symmetrically to the positive
        // ones, so this branch assumes the unit conversion works on magnitudes.
        valCours = -unitAffichage.convertTo(valDepart, unitBase);
        // calcul de la position
        pos[idDim1] = valCours;
        t.transform(t.getDimensions(), pos);
        // A line is kept only if it lies more than intervalTraitsHMin (15) pixels from the last
        // kept line; otherwise the step grows and the candidate is retried.
        if (Math.abs(lastPixCalc - pos[idDim1]) > intervalTraitsHMin) {
          // on a fait varier l'ecart, on ajoute un trait
          posTemp[nbTraits] = pos[idDim1];
          valTemp[nbTraits++] = valCours;
          uniteAugmentee = false;
          lastPixCalc = pos[idDim1];
          valDepart -= intervalDB;
        }
        else {
          // When the step has just grown and the new candidate is still too close, it replaces the
          // last stored line instead of adding another, so crowded lines are overwritten rather
          // than piled up.
          if (uniteAugmentee) {
            // cas ou on a fait varier l'ecart
            posTemp[nbTraits - 1] = pos[idDim1];
            valTemp[nbTraits - 1] = valCours;
          }
          // The step grows through multiples of 3: 1 becomes 3, 3 becomes 6, 6 becomes 9, and so
          // on; the loop stops once it reaches 100, which bounds the number of retries.
          intervalDB = ((int) (intervalDB / 3) + 1) * 3;
          uniteAugmentee = true;
          // une unite forte tombe sur une unite + petite --> reajustement
          if (valDepart == min || valDepart % intervalDB != 0.0) {
            // The start value is snapped down to a multiple of the new step, e.g. with step 6 a
            // start of -7 becomes (int)(-7/6 - 1) * 6 = -12, so later lines fall on round values
            // of the larger unit.
            valDepart = (int) (valDepart / intervalDB - 1) * intervalDB;
          }
        }
      }
      // on a une valeur de trop : des fois que la derniere unite ne soit
      // pas loin d'une dizaine au milieu de l'image
      nbTraits--;
      while (Math.abs(posTemp[nbTraits] - height/2) < 7 && --nbTraits > 0);
      // The loop above drops trailing lines within 7 pixels of the middle, where the two halves
      // meet; this line restores the count to the number of lines actually kept.
      nbTraits++;
      // One slot is kept free for the top edge line the positive half always stores first, so the
      // array index cannot overflow.
      if (nbTraits == posTemp.length)
        nbTraits--;
      
      // partie positive
      max = unitBase.convertTo(max, unitAffichage);
      valDepart = Math.floor(max);
      lastPixCalc = 0;
      uniteAugmentee = false;
      intervalDB = 1;
      if (valDepart == max) // entiers naturels
        valDepart -= intervalDB;
      // The top edge (pixel 0) is always stored as a line with its exact value, mirroring the
      // bottom edge stored for the negative half.
      pos[idDim1] = 0;
      pixToVal.transform(pixToVal.getDimensions(), pos);
      posTemp[nbTraits] = 0;
      valTemp[nbTraits++] = pos[idDim1];
      
      while (intervalDB < 100 && nbTraits < posTemp.length) {
        valCours = unitAffichage.convertTo(valDepart, unitBase);
        pos[idDim1] = valCours;
        t.transform(t.getDimensions(), pos);
        if (Math.abs(pos[idDim1] - lastPixCalc) > intervalTraitsHMin) {
          posTemp[nbTraits] = pos[idDim1];
          valTemp[nbTraits++] = valCours;
          uniteAugmentee = false;
          lastPixCalc = pos[idDim1];
          valDepart -= intervalDB;
        }
        else {
          // on etait en plein dans un recalcul, il faut prendre la derniere
          // valeur valable ! Sinon les doubles ne tombent pas forcement et pb.
          if (uniteAugmentee) {
            posTemp[nbTraits - 1] = pos[idDim1];
            valTemp[nbTraits - 1] = valCours;
          }
          intervalDB = ((int) (intervalDB / 3) + 1) * 3;
          uniteAugmentee = true;
          // This compares against min, which was converted with the negative half; the test
          // mirrors the negative-half loop.
          if (valDepart == min || valDepart % intervalDB != 0.0) {
            valDepart = (int) (valDepart / intervalDB - 1) * intervalDB;
          }
        }
      }
      // le cas decrit precedemment est aggrave sur la partie positive :
      // on a tendance a avoir une unite en plein milieu de l'image !
      // (Et c'est du a n fois la derniere unite que l'on rajoute).
      // on a une valeur de trop : des fois que la derniere unite ne soit
      // pas loin d'une dizaine au milieu de l'image
      nbTraits--;
      while (Math.abs(posTemp[nbTraits] - height/2) < 7 && --nbTraits > 0);
      nbTraits++;
      
      // Only the nbTraits valid entries of the 40-slot buffers are copied, and the Quadrillage
      // line count is set to match, so draw loops cannot read past the arrays.
      double[] tab = new double[nbTraits];
      if (echelleLogX) {
        System.arraycopy(posTemp, 0, tab, 0, nbTraits);
        posTraitsV = tab;
        // et on n'oublie pas les valeurs
        tab = new double[nbTraits];
        System.arraycopy(valTemp, 0, tab, 0, nbTraits);
        valTraitsV = tab;
        quad.setNbTraitsV(valTraitsV.length);
      }
      else {
        System.arraycopy(posTemp, 0, tab, 0, nbTraits);
        posTraitsH = tab;
        // et on n'oublie pas les valeurs
        tab = new double[nbTraits];
        System.arraycopy(valTemp, 0, tab, 0, nbTraits);
        valTraitsH = tab;
        quad.setNbTraitsH(valTraitsH.length);
      }
    }
    else { // on reste du meme signe
      double facteur = 1;
      valCours = max;
      // pour avoir un calcul en base de l'echelle
      double maxDB = unitBase.convertTo(max, unitAffichage);
      double minDB = unitBase.convertTo(min, unitAffichage);
      // Both edges share one sign here; facteur carries that sign back onto values computed from
      // magnitudes.
      if (min < 0)
        facteur = -1;
      
      // Lines are generated from the larger display value downward; if the axis runs the other
      // way, min and max swap and the start line is the bottom edge instead of the top.
      if (maxDB > minDB) {
        posTemp[nbTraits] = 0;
        valTemp[nbTraits++] = max;
      }
      else {
        // echange
        double tmp = min;
        min = max;
        max = tmp;
        posTemp[nbTraits] = height;
        valTemp[nbTraits++] = max;
        minDB = maxDB;
      }
      // tout gentiment, on commence par la valeur min
      lastPixCalc = posTemp[idDim0];
      max = unitBase.convertTo(max, unitAffichage);
      valDepart = Math.floor(max);
      uniteAugmentee = false;
      if (valDepart == max) // entiers naturels
        valDepart -= intervalDB;
      // The walk stops at the lower display value, at 40 lines, or once the step reaches 100.
      while (intervalDB < 100 && nbTraits < nbTraitsHMax && valDepart > minDB) {
        valCours = facteur * unitAffichage.convertTo(valDepart, unitBase);
        // calcul de la position
        pos[idDim1] = valCours;
        t.transform(t.getDimensions(), pos);
        if (Math.abs(lastPixCalc - pos[idDim1]) > intervalTraitsHMin) {
          // on a fait varier l'ecart, on ajoute un trait
          posTemp[nbTraits] = pos[idDim1];
          valTemp[nbTraits++] = valCours;
          uniteAugmentee = false;
          lastPixCalc = pos[idDim1];
          valDepart -= intervalDB;
        }
        else {
          // cas ou on a fait varier l'ecart
          if (uniteAugmentee) {
            posTemp[nbTraits - 1] = pos[idDim1];
            valTemp[nbTraits - 1] = valCours;
          }
          intervalDB = ((int) (intervalDB / 3) + 1) * 3;
          uniteAugmentee = true;
          // une unite forte tombe sur une unite + petite --> reajustement
          if (valDepart == min || valDepart % intervalDB != 0.0) {
            valDepart = (int) (valDepart / intervalDB - 1) * intervalDB;
          }
        }
      }
      // enleve la dernier unité qui est dans le bord
      if (posTemp[nbTraits - 1] > height || posTemp[nbTraits - 1] < 0) nbTraits--;
      double[] tab = new double[nbTraits];
      if (echelleLogX) {
        System.arraycopy(posTemp, 0, tab, 0, nbTraits);
        posTraitsV = tab;
        // et on n'oublie pas les valeurs
        tab = new double[nbTraits];
        System.arraycopy(valTemp, 0, tab, 0, nbTraits);
        valTraitsV = tab;
        quad.setNbTraitsV(valTraitsV.length);
      }
      else {
        System.arraycopy(posTemp, 0, tab, 0, nbTraits);
        posTraitsH = tab;
        // et on n'oublie pas les valeurs
        tab = new double[nbTraits];
        System.arraycopy(valTemp, 0, tab, 0, nbTraits);
        valTraitsH = tab;
        quad.setNbTraitsH(valTraitsH.length);
      }
    }
  }

  
  /**
   * Calcule les positions des traits horizontaux.<br>
   * Ne fait rien ici.
   * @param height largeur
   * @param minY minY
   * @param maxY maxY
   * @param t transformation des pixels en valeur
   * @param unit unite des valeurs negatives (ou unite d'affichage au
   * moment du zoom par display)
   * @param currentUnit unite d'affichage courante
   */
  protected void calculPosTraitLinH(int height, double minY, double maxY, 
      TransformerND t, DUnit unit, DUnit currentUnit) {
  }
  
  /**
   * Calcule les positions des traits verticaux.<br>
   * Ne fait rien ici.
   *
   * @param width largeur
   * @param minX valeur minimum X
   * @param maxX valeur maximum X
   * @param t transformation des pixels en valeur
   * @param unit unite des valeurs negatives (ou unite d'affichage au
   * moment du zoom par display)
   * @param currentUnit unite d'affichage courante
   */
  protected void calculPosTraitLinV(int width, double minX, double maxX, 
      TransformerND t, DUnit unit, DUnit currentUnit) {
  }
  
  /**
   * Tampon de calcul des traits horizontaux.
   */
  private final double[] posTraitLinH=new double[2];

  /**
   * Calcule les positions des traits horizontaux, regulierement espaces.
   * @param height hauteur
   * @param t transformation des pixels en valeur
   */
  protected void calculPosTraitLinH(int height, TransformerND t) {
    int nbTraitsH = quad.getNbTraitsH();
    // Arrays are reallocated only when the line count changed, so these buffers are reused between
    // redraws.
    if (posTraitsH == null || posTraitsH.length != nbTraitsH) {
      posTraitsH = new double[nbTraitsH];
      valTraitsH = new double[nbTraitsH];
    }
    TransformerND pixToVal = t.getInverse();
    for (int i=0; i<nbTraitsH; i++) {
      posTraitLinH[0] = 0;
      // Lines are evenly spaced from the bottom edge (i = 0) to the top (last index); e.g. height
      // 200 and 5 lines gives rows 200, 150, 100, 50, 0. A single line divides by zero.
      posTraitLinH[1] = height-i*(double)height/(nbTraitsH-1);
      posTraitsH[i] = posTraitLinH[1];
      pixToVal.transform(pixToVal.getDimensions(),posTraitLinH );
      
      // When the inverse transform yields NaN, the index stands in as the value so the array never
      // holds NaN.
      if (Double.isNaN(posTraitLinH[1])) {
        valTraitsH[i] = i;
      }
      else  valTraitsH[i] = posTraitLinH[1];
    }
  }
  
  /**
   * Tampon de calcul des traits verticaux.
   */
  private final double[] posTraitLinV=new double[2];
  /**
   * Calcule les positions des traits verticaux.
   * @param width largeur
   * @param t transformation des pixels en valeur
   */
  protected void calculPosTraitLinV(int width, TransformerND t) {
    int nbTraitsV = quad.getNbTraitsV();
    if (posTraitsV == null || posTraitsV.length != nbTraitsV) {
      posTraitsV = new double[nbTraitsV];
      valTraitsV = new double[nbTraitsV];
    }
    TransformerND pixToVal = t.getInverse();
    for (int i=0; i<nbTraitsV; i++) {
      // Same even spacing along X, from column 0 to width inclusive; e.g. width 300 and 4 lines
      // gives 0, 100, 200, 300.
      posTraitLinV[0] = i * (double) width/(nbTraitsV-1);
      posTraitsV[i] = posTraitLinV[0];
      posTraitLinV[1] = 0;
      pixToVal.transform(pixToVal.getDimensions(),posTraitLinV );
      if (Double.isNaN(posTraitLinV[0])) {
        valTraitsV[i] = i;
      }
      else  valTraitsV[i] = posTraitLinV[0];
    }
  }
  
  /**
   * @see GraphicObject#drawSelection(DGraphics, TransformerND)
   */
  @Override
  public void drawSelection(DGraphics g, TransformerND t) {
    // correspond au draw si draw en XOR
    draw(g, t);
  }
  
  /**
   * @see GraphicObject#isXOR()
   */
  @Override
  public boolean isXOR() {
    return false;
  }
  
  /**
   * @see GraphicObject#drawXOR(DGraphics, TransformerND)
   */
  @Override
  public void drawXOR(DGraphics g, TransformerND t) {
    throw new RuntimeException
        ("Appel a drawXOR illegal sur l'objet " + source.getName());
  }
  
  /**
   * @see GraphicObject#getProperty(String)
   */
  @Override
  public Object getProperty(String key) {
    throw new RuntimeException("Méthode non implémentée actuellement");
  }
  
  /**
   * @see GraphicObject#setProperty(String, Object)
   */
  @Override
  public void setProperty(String key, Object value) {
    throw new RuntimeException("Méthode non implémentée actuellement");
  }
  
  /**
   * Liberation de la volatile image.
   */
  protected void releaseVolatileImage() {
    // Graphics are disposed only when an image exists; both fields are nulled so the next draw
    // recreates them.
    if (volImage != null) {
      volImage.flush();
      try {
        if (volGraphics != null) {
          volGraphics.dispose();
          volGraphics.finalize();
        }
      } catch (Exception e){
        // erreur rare
      }
      volImage = null;
      volGraphics = null;
    }
  }



  @Override
  public void setSource(Object source) throws SourceClassException {
  
  }

  public void reset() {
    // -1 never equals a real size, so the next draw always rebuilds and repaints the image.
    oldWidth = -1;
    oldHeight = -1;
  }

  public boolean hasToRecomputeScale() {
    return recomputeScale;
  }

  public void recomputeScale(boolean computeScale, boolean horizontal) {
    this.recomputeScale = computeScale;
    if (quad != null) {
      QuadrillageProperties properties = quad.getQuadrillageProperties();
      if (properties != null) {
         int[] colorV = properties.getCouleurTraitVs();
         int[] colorH = properties.getCouleurTraitHs();
         // Horizontal mode recolours the first vertical line, the other mode the first horizontal
         // line; this edits the properties array in place.
         if (horizontal) {
           if (colorV != null && colorV.length > 0) {
             if (computeScale)
               colorV[0] = COLOR_QUAD_TOFD.getRGB();
             else {
               colorV[0] = COLOR_QUAD_DEFAULT.getRGB();
             }
           }
         }
         else {
           if (colorH != null && colorH.length > 0) {
             if (computeScale)
               colorH[0] = COLOR_QUAD_TOFD.getRGB();
             else {
               colorH[0] = COLOR_QUAD_DEFAULT.getRGB();
             }
           }
         }
      }
    }
  }

  /**
   * This changes the colour for every instance, and existing grids pick it up only through
   * recomputeScale.
   */
  public static void setColorQuadTofd(Color colorQuadTofd) {
    COLOR_QUAD_TOFD = colorQuadTofd;
  }
}
