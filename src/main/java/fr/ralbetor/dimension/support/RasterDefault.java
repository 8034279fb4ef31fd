package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.ArrayParticularValues;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinkedModelND;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.ParticularValues;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.SteppedModelND;
import fr.ralbetor.graphic.RasterizableNDEx;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.java.lang.DMath;
import fr.ralbetor.java.lang.IllegalCaseException;

import java.beans.PropertyVetoException;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Implantation par defaut d'un model raster, creé à partir d'un model de base.
 * Cette implantation ne fait que projeter un model dans l'espace raster par des copies de
 * raster brut dans le sens des paramètres successifs.
 * Le critère de transcription est la valeur centrale de la zone de subdivision.
 * Autres critères possibles le max.
 */
public class RasterDefault extends AbstractMutableModelND implements RasterizableNDEx, BoundedModelND, ArrayParticularValues {

  // critere de subdivision du raster
  /**
   * identifiant du critere de subdivision.
   * La valeur prise est le milieu de la zone de subdivision
   */
  public static final int CRITERE_LAST = 0;
  /**
   * identifiant du critere de subdivision.
   * La valeur maxi est prise dans la zone de subdivision.
   * Le model est forcément SteppedModelND pour pouvoir calculer le pas maxi (step).
   */
  public static final int CRITERE_MAX = 1;
  /**
   * identifiant du critere de subdivision.
   * La valeur maxi (en valeur absolu) est prise dans la zone de subdivision.
   * Le model est forcément SteppedModelND pour pouvoir calculer le pas maxi (step).
   */
  public static final int CRITERE_MAX_ABS = 2;
  /**
   * critere utilisé.
   * @see #CRITERE_LAST , #CRITERE_MAX
   */
  protected int critere = CRITERE_LAST;
  /** modèle source **/
  protected BoundedModelND modelSource;
  /**
   * bornes des dimensions (calculées à partir du modèle source)
   */
  protected MutableIntervalND bounds;
  /**
   * boite englobante dans les dimensions hors raster (dans les dimensions du model source)
   */
  protected MutableIntervalND boundingBox;
  /**
   * Contient l'info indexe dans le modele source pour pouvoir faire les appels sur le modele source. dimIndexes[i] est l'index du modèlesource
   * correpsondant à l'indice dimension courante i. Les i allant de 0 au nombre de dimension du model courant. L' indice 0 étant la première dimension
   * parmi celles toutes celles présentes de dimensions différentes.
   */
  protected int[] dimIndexes;

  /**
   * Indique que ce sont les mêmes dimension que la source. Permet d'optimisée différentes méthodes.
   */
  private boolean isSameDimsThanSource;
  protected ParticularValues[] particularValues;

  protected Object rasterTab; // le raster résultat
  protected IntervalND rasterIntervalD; // l'intervalle utilisé pour la création du raster
  protected int[] rasterDimIndexes; // les dimensions utilisés pour le raster
  protected int[] resolution; // resolution utilisé pour le raster
  protected boolean isUarrayAccessible;
  protected boolean isVarrayAccessible;
  protected ValueCopier copier;
  // tableau indiquant les type de raster
  public static final Class[] RASTER_TYPES = {byte.class,
      short.class,
      short.class,
      int.class,
      float.class,
      double.class};

  /**
   * @param dimId liste des dimension du modèle virtuel. Pour chaque il y aura un tableau pour le raster.
   * @see AbstractMutableModelND#AbstractMutableModelND(String[])
   * @param modelSource modèle source à partir duquel on fait des sous modèles
   */
  public RasterDefault(String[] dimId, BoundedModelND modelSource) {
    super(dimId);

    this.modelSource = modelSource;
    dimIndexes = initDimIndexes(dimId, modelSource);
  }

  /**
   * demande un raster.
   * Si l'intervalle demandée est le même que le précédent et
   * que la resolution est la même
   * alors il n'y a pas réallocation du raster, seul un calcul des points est fait.
   * @param area l'intervalle à projeter en raster. Attention chaque dimension (hors celle de type image) doivent être bornées (borne maxi minmi non nulle).
   * @param resol la résolution demandé. resol[2]=l'index du type de raster demande (cf RasterizableND)
   * @see fr.ralbetor.dimension.RasterizableND RasterizableND pour la signification de WIDTH,DEPTH et TYPE_RASTER.
   */
  public Object getRaster(IntervalND area, int[] resol) {
    // 1ère analyse
    // la resolution ou l'intervalle calculé a changé alors il faut tout recalculer
    if (rasterTab != null) {
      // A changed resolution discards the raster so allocateRaster builds a new array; only when
      // both resolution and interval match is the existing array reused and just recomputed.
      boolean resolChanged = !Arrays.equals(resol, resolution);
      if (resolChanged) {
        rasterTab = null;
      }
      // mais il y a peut être une autre raison
      else {
        // Same resolution but a different interval falls through to allocateRaster, which keeps
        // the array and only records the new interval and dimension indexes.
        boolean intervalChanged = !area.equals(rasterIntervalD);
        if (!intervalChanged) {
          computeRaster();
          return rasterTab;
        }
      }
    }
    // puis préparer le raster
    allocateRaster(area, resol);

    // ensuite si conforme ou raster cree il faut calculer les points.
    computeRaster();
    return rasterTab;
  }

  /**
   * raster pour l'affichage : le raster [ligne][colonne] de getRaster(area, resol) rendu en
   * [colonne][ligne], la ligne 0 en haut de l'écran selon la transformation tr (données -> pixels).
   */
  public Object getRaster(IntervalND displ, int[] nbPoints, TransformerND tr) {
    short[][] raster = (short[][]) getRaster(displ, nbPoints);
    double[] first = {0, 0, 0};
    double[] last = {0, 1, 0};
    tr.transform(displ.getDimensions(), first);
    tr.transform(displ.getDimensions(), last);
    int rows = raster.length;
    short[][] columns = new short[raster[0].length][rows];
    for (int j = 0; j < rows; j++) {
      for (int i = 0; i < raster[j].length; i++) {
        columns[i][first[1] > last[1] ? rows - 1 - j : j] = raster[j][i];
      }
    }
    return columns;
  }

  public void clearRaster() {
    rasterTab = null;
  }

  public boolean isFreezeRaster() {
    return false;
  }

  protected void allocateRaster(IntervalND area, int[] resol) {

    // resol must hold exactly three entries: width, depth and the index into RASTER_TYPES.
    if (resol.length != 3) {
      throw new IllegalArgumentException();
    }

    if (rasterTab != null) {
      if (!Arrays.equals(resolution, resol)) // .. et la résolution a changé ?
      {
        rasterTab = null;
      }
    }

    if (rasterTab == null) {
      Class rasterType = RASTER_TYPES[resol[2]];
      // The array is indexed [depth][width], so Array.get(rasterTab, row) in computeRaster yields
      // one row of length resol[0].
      rasterTab = Array.newInstance(rasterType, new int[] {resol[1], resol[0]});
      // This cast only succeeds for the short entries of RASTER_TYPES (indexes 1 and 2); any other
      // type fails here with ClassCastException before the copier switch is reached.
      short[][] c = (short[][]) rasterTab;
      Trace.logDetail(new StringBuffer("dims[").append(c.length).append("][").append(c[0].length).append("]").toString());
    }

    rasterIntervalD = area;
    resolution = resol.clone();
    rasterDimIndexes = new int[3];
    for (int i = 0; i < 3; i++) {
      // The three dimensions of area are looked up by id in the source model: 0 and 1 are the
      // raster axes, 2 is the dimension whose values fill the raster.
      rasterDimIndexes[i] = modelSource.getDimensionIndex(area.getDimensions(i).getId());
    }

    // 1 - Regarder si les donnees globales de la source sont des tableaux
    Class srcType = double.class; // mise d'une valeur par defaut bidon
    isVarrayAccessible = false;
    isUarrayAccessible = false;
    if (modelSource instanceof ModelArrayND) {
      ModelArrayND arraysrc = (ModelArrayND) modelSource;
      srcType = arraysrc.getComponentType(); // le type de la source
      // Each probe marks exactly one raster axis as the array-varying parameter, so U and V
      // accessibility are tested separately.
      boolean[] bparams = new boolean[modelSource.getNbParams()];
      bparams[rasterDimIndexes[0]] = true;
      isUarrayAccessible = arraysrc.isArrayAccessible(rasterDimIndexes[2], bparams);
      bparams[rasterDimIndexes[0]] = false;
      bparams[rasterDimIndexes[1]] = true;
      isVarrayAccessible = arraysrc.isArrayAccessible(rasterDimIndexes[2], bparams);
    }

    // 2 - et ces tableaux sont ils lineaire ?
    if (modelSource instanceof LinkedModelND) {
      LinkedModelND lksrc = (LinkedModelND) modelSource;
      // Bit 1 is set when some parameter links to the first raster dimension, bit 2 for the
      // second; both are needed to keep array access.
      int linkeddimsmask = 0; // doit valoir 3 pour le mask final
      for (int i = 0; i < lksrc.getNbParams(); i++) {
        int d = lksrc.getLinkedDim(i);
        if (d == rasterDimIndexes[0]) {
          linkeddimsmask |= 1;
        } else if (d == rasterDimIndexes[1]) {
          linkeddimsmask |= 2;
        }
      }
      if (linkeddimsmask != 3) {
        isUarrayAccessible = false;
        isVarrayAccessible = false;
      }
    }

    // 3 - Determiner le mode de transformation de la source en raster
    // si la source autorise cela
    copier = null;
    // Only U-array access with a short raster and a byte, short or int source ends with a copier;
    // every other combination throws, so computeRaster never runs with copier left null.
    if (isUarrayAccessible) {
      // resol[2] : index du type de raster dans RASTER_TYPES
      switch (resol[2]) {
        case 0: // byte
          throw new UnsupportedOperationException();
        case 1: // short
        case 2: // short
          if (srcType.equals(byte.class)) {
            copier = new ByteToShortValueCopier();
          } else if (srcType.equals(short.class)) {
            copier = new ShortToShortValueCopier();
          } else if (srcType.equals(int.class)) {
            copier = new IntToShortValueCopier();
          } else if (srcType.equals(float.class)) {
            throw new UnsupportedOperationException();
          } else if (srcType.equals(double.class)) {
            throw new UnsupportedOperationException();
          } else {
            throw new IllegalArgumentException(srcType.getName() + " -> short : conversion not supported");
          }
          // Returns from the method, not just the switch, so the fall-through throws below are
          // skipped.
          return;
        case 3: // int
          throw new UnsupportedOperationException();
        case 4: // float
          throw new UnsupportedOperationException();
        case 5: // double
          throw new UnsupportedOperationException();
        default:
          throw new IllegalCaseException(Integer.toString(resol[2]));
      }
    } else if (isVarrayAccessible) {
      throw new UnsupportedOperationException();
    } else {
      throw new UnsupportedOperationException();
    }
  }

  protected void computeRaster() {
    double val;
    double[] params = new double[2];

    if (bounds == null) {
      getBounds(); // pour initialiser en obtenant les bornes min max
    }
    IntervalND srcBounds = modelSource.getBounds();

    val = srcBounds.getMins(rasterDimIndexes[1]);
    if (Double.isNaN(val)) {
      throw new UnsupportedOperationException();
    }
    double vmin = val;
    val = srcBounds.getMaxs(rasterDimIndexes[1]);
    if (Double.isNaN(val)) {
      throw new UnsupportedOperationException();
    }
    double vmax = val;

    // The rows sit from vmin to vmax inclusive. Example: bounds 0..100 with resolution[1] = 51
    // gives vstep = 2 and vstep2 = 1.
    double vstep = (vmax - vmin) / (resolution[1] - 1);
    double vstep2 = vstep / 2d;

    switch (critere) {
      case CRITERE_LAST:
        break;
      case CRITERE_MAX:
      case CRITERE_MAX_ABS:
        if (modelSource instanceof SteppedModelND) {
          double sourcevstep = 0d;
          SteppedModelND steppedSrc = (SteppedModelND) modelSource;

          sourcevstep = steppedSrc.getStep(rasterDimIndexes[1], null);
          // For the MAX criteria the step is reduced to the source step when that is finer, so
          // every source sample along v is visited; the row index is still derived from the
          // coarser vstep2.
          if (Math.abs(sourcevstep) < Math.abs(vstep)) {
            vstep = sourcevstep;
          }

        } else {
          Trace.logDetail("CRITERE_MAX requiert source de type SteppedModelND");
        }
        break;
      default:
        throw new IllegalCaseException(Integer.toString(critere));
    }

    // params[0] stays NaN; only params[1] carries the current v.
    params[0] = Double.NaN;
    int lastV = -1;
    Object rasterTabLine = null;
    for (double v = vmin; v <= vmax; v += vstep) {
      // 1. v etant la seconde dimension attribuer sa valeur à params
      params[1] = v;

      // 2. determination du nouvelle image dans le raster
      val = srcBounds.getMins(rasterDimIndexes[0]);
      if (Double.isNaN(val)) {
        throw new UnsupportedOperationException();
      }
      double umin = val;
      val = srcBounds.getMaxs(rasterDimIndexes[0]);
      if (Double.isNaN(val)) {
        throw new UnsupportedOperationException();
      }
      double umax = val;
      if (umax < umin) {
        double t = umax;
        umax = umin;
        umin = t;
      }

      // Row index is v shifted to start at 0, in rows of the requested resolution, rounded. With
      // vmin = 0, vstep = 2 and v = 4, newV = 2.
      int newV = (int) ((v - vmin + vstep2) / (2 * vstep2));
      if (newV != lastV) {
        // Row fetched only when the index changes, so several v values with the same index
        // overwrite the same row and the last one wins.
        rasterTabLine = Array.get(rasterTab, newV);
        lastV = newV;
      }

      // 3. deduction du raster brut
      if (isUarrayAccessible) {
        // 3.1 recuperer le tableau via methode du modelSource
        Object srctab = ((ModelArrayND) modelSource).getArrayValues(rasterDimIndexes[2], params);
        // 3.3 puis le copier une fonction de sa normation,valeurs entre 0 et la resolution demande
        int srclen = (int) umax - (int) umin + 1;
        copier.copy(srctab, (int) umin, srclen, rasterTabLine, 0, Array.getLength(rasterTabLine));
      } else if (isVarrayAccessible) {
        throw new UnsupportedOperationException();
      } else {
        throw new UnsupportedOperationException();
      }
    }
  }

  public ParticularValues[] getArrayParticularValues() {
    return particularValues;
  }

  public ParticularValues getParticularValues(int indexDim) {
    if (particularValues == null) {
      return null;
    } else {
      return particularValues[indexDim];
    }
  }

  public void setParticularValues(ParticularValues pv, int indxdDim) {
    if (particularValues == null) {
      // Sized by the raster's own dimension count; indxdDim must fall within it.
      particularValues = new ParticularValues[dimIndexes.length];
    }
    particularValues[indxdDim] = pv;
  }

  public void addOnDimensions(IntervalND i) {
    throw new UnsupportedOperationException();
  }

  public boolean contains(IntervalND i) {
    return getBoundingBox().contains(i);
  }

  public boolean contains(PointND p) {
    return getBoundingBox().contains(p);
  }

  public boolean contains(PointND p, PointND dp) {
    return getBoundingBox().contains(p, dp);
  }

  public double[] getMaxs() {
    return getBoundingBox().getMaxs();
  }

  public double getMaxs(int indx) {
    return getBoundingBox().getMaxs(indx);
  }

  public double[] getMins() {
    return getBoundingBox().getMins();
  }

  public double getMins(int indx) {
    return getBoundingBox().getMins(indx);
  }

  public boolean intersect(IntervalND i) {
    return getBoundingBox().intersect(i);
  }

  public IntervalND intersection(IntervalND i) {
    return getBoundingBox().intersection(i);
  }

  public void setMaxs(double[] maxs) throws PropertyVetoException {
    throw new UnsupportedOperationException();
  }

  public void setMins(double[] mins) throws PropertyVetoException {
    throw new UnsupportedOperationException();
  }

  public IntervalND union(IntervalND i) {
    return getBoundingBox().union(i);
  }

  public IntervalND getBoundingBox() {
    // The cached field is returned but never assigned in this method, so each call while it is
    // null builds and fills a new interval.
    if (this.boundingBox != null) {
      return this.boundingBox;
    }

    IntervalND sourceBounds = modelSource.getBoundingBox();
    MutableIntervalND boundingBox;
    try {
      boundingBox = DimensionFactory.getInstance().createIntervalND(getDimensions());
    } catch (PropertyVetoException e) {
      throw new AppliRuntimeException(e);
    }
    double[] boundsMins = boundingBox.getMins();
    double[] boundsMaxs = boundingBox.getMaxs();
    for (int i = 0; i < dimIndexes.length; i++) {
        // Each raster dimension i takes the source bounds of source dimension dimIndexes[i]; this
        // relies on getMins/getMaxs returning the interval's own arrays rather than copies.
        boundsMaxs[i] = sourceBounds.getMaxs(dimIndexes[i]);
        boundsMins[i] = sourceBounds.getMins(dimIndexes[i]);
    }
    return boundingBox;
  }

  public IntervalND getBounds() {
    // Unlike getBoundingBox, the result is cached in the field, and computeRaster relies on it
    // being set.
    if (this.bounds != null) {
      return this.bounds;
    }

    IntervalND sourceBounds = modelSource.getBounds();
    try {
      bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
    } catch (PropertyVetoException e) {
      throw new AppliRuntimeException(e);
    }
    double[] boundsMins = bounds.getMins();
    double[] boundsMaxs = bounds.getMaxs();
    for (int i = 0; i < dimIndexes.length; i++) {
      boundsMaxs[i] = sourceBounds.getMaxs(dimIndexes[i]);
      boundsMins[i] = sourceBounds.getMins(dimIndexes[i]);
    }

    return bounds;
  }

  public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
    throw new UnsupportedOperationException();
  }

  public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException {
    throw new UnsupportedOperationException();
  }

  public double getMaxValue(int param, double[] fixedParams) {
    return modelSource.getMaxValue(param, fixedParams);
  }

  public double getMinValue(int param, double[] fixedParams) {
    return modelSource.getMinValue(param, fixedParams);
  }

  public int getNbParams() {
    return modelSource.getNbParams();
  }

  public double[] getValue(double[] params) {
    double[] srcValues = modelSource.getValue(params);
    // Source values are returned untouched only when dimensions map one to one in the same order;
    // otherwise they are reordered through dimIndexes.
    if (isSameDimsThanSource) {
      return srcValues;
    }
    else {
      double[] vals = new double[dimIndexes.length];
      for (int i = 0; i < dimIndexes.length; i++) {
        vals[i] = srcValues[dimIndexes[i]];
      }
      return vals;
    }
  }

  public double getValue(double[] params, int iDim) {
    return modelSource.getValue(params, dimIndexes[iDim]);
  }

  private int[] initDimIndexes(String[] dimId, BoundedModelND modelSource) {
    int[] indexes = new int[dimId.length];
    // Starts true only when counts match, then any index differing from its position clears it.
    isSameDimsThanSource = (dimId.length == modelSource.getDimensionsLength());
    for (int i = 0; i < dimId.length; i++) {
      indexes[i] = modelSource.getDimensionIndex(dimId[i]);
      if (indexes[i] != i) {
        isSameDimsThanSource = false;
      }
    }
    return indexes;
  }

   ///////////////////////////////////////////////////
  //// classes Internes
  /////////////////////////////////////////////////
  protected abstract class ValueCopier {

    /**
     * Copies srcLen source samples into destLen destination cells by nearest-sample resampling;
     * destPos is ignored by the resampling branches.
     */
    protected abstract boolean copy(Object src, int srcPos, int srcLen,
                                    Object dest, int destPos, int destLen);
  }

  protected class ByteToShortValueCopier extends ValueCopier {

    protected ByteToShortValueCopier() {
    }

    protected boolean copy(Object src, int srcPos, int srcLen,
                           Object dest, int destPos, int destLen) {
      byte[] s_src = (byte[]) src;
      short[] s_dest = (short[]) dest;
      double src_indx = srcPos;
      // Example: srcLen 10, destLen 4 gives step 2.5, midpoint 1.25; cells read source indexes 1,
      // 3, 6, 8 from srcPos 0.
      double srcStep = srcLen;
      srcStep /= destLen;
      double srcStep2 = srcStep / 2d;
      for (int i = 0; i < destLen;) {
        s_dest[i] = s_src[(int) (src_indx + srcStep2)];
        i++;
        src_indx += srcStep;
      }
      return true;
    }
  }

  protected class ShortToShortValueCopier extends ValueCopier {

    protected ShortToShortValueCopier() {
    }

    protected boolean copy(Object src, int srcPos, int srcLen,
                           Object dest, int destPos, int destLen) {
      short[] s_src = (short[]) src;
      short[] s_dest = (short[]) dest;
      if (srcLen == destLen) {
        // Equal lengths take the direct copy and, unlike the resampling branch, honour destPos.
        System.arraycopy(src, srcPos, dest, destPos, destLen);
        return true;
      } else {
        double src_indx = srcPos;
        double srcStep = srcLen;
        srcStep /= destLen;
        double srcStep2 = srcStep / 2d;
        for (int i = 0; i < destLen;) {
          s_dest[i] = s_src[(int) (src_indx + srcStep2)];
          i++;
          src_indx += srcStep;
        }
        return true;
      }
    }
  }

  protected class IntToShortValueCopier extends ValueCopier {

    protected IntToShortValueCopier() {
    }

    protected boolean copy(Object src, int srcPos, int srcLen,
                           Object dest, int destPos, int destLen) {
      int[] s_src = (int[]) src;
      short[] s_dest = (short[]) dest;
      double src_indx = srcPos;
      double srcStep = srcLen;
      srcStep /= destLen;
      double srcStep2 = srcStep / 2d;
      for (int i = 0; i < destLen;) {
        // Narrowing keeps only the low 16 bits, so ints outside the short range wrap.
        s_dest[i] = (short) s_src[(int) (src_indx + srcStep2)];
        i++;
        src_indx += srcStep;
      }
      return true;
    }
  }

  protected class FloatToShortValueCopier extends ValueCopier {

    protected double scale;
    protected double offset;

    protected FloatToShortValueCopier(double scale, double offset) {
      this.scale = scale;
      this.offset = offset;
    }

    protected boolean copy(Object src, int srcPos, int srcLen,
                           Object dest, int destPos, int destLen) {
      float[] s_src = (float[]) src;
      short[] s_dest = (short[]) dest;
      double src_indx = srcPos;
      double srcStep = srcLen;
      srcStep /= destLen;
      double srcStep2 = srcStep / 2d;
      for (int i = 0; i < destLen;) {
        // Value mapped as (x - offset) / scale then rounded; a zero scale gives infinity or NaN
        // before the narrowing.
        s_dest[i] = (short) DMath.rint(
            (s_src[(int) (src_indx + srcStep2)] - offset) / scale);
        i++;
        src_indx += srcStep;
      }
      return true;
    }
  }

  protected class DoubleToShortValueCopier extends ValueCopier {

    protected double scale;
    protected double offset;

    protected DoubleToShortValueCopier(double scale, double offset) {
      this.scale = scale;
      this.offset = offset;
    }

    protected boolean copy(Object src, int srcPos, int srcLen,
                           Object dest, int destPos, int destLen) {
      double[] s_src = (double[]) src;
      short[] s_dest = (short[]) dest;
      double src_indx = srcPos;
      double srcStep = srcLen;
      srcStep /= destLen;
      double srcStep2 = srcStep / 2d;
      for (int i = 0; i < destLen;) {
        s_dest[i] = (short) DMath.rint(
            (s_src[(int) (src_indx + srcStep2)] - offset) / scale);
        i++;
        src_indx += srcStep;
      }
      return true;
    }
  }

  public boolean isSame(IntervalND i) {
    return getBoundingBox().isSame(i);
  }
}
