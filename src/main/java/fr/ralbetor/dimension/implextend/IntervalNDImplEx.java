package fr.ralbetor.dimension.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.util.Selectable;

import java.beans.PropertyVetoException;

/**
 * Lazily initialised interval: getters of dimensions, mins or maxs call init() first, so the
 * dimension names given to a constructor are resolved only on first use and lookup failures
 * surface there, not at construction.
 */
public class IntervalNDImplEx extends IntervalNDImpl implements Selectable {
        /**
         * Pour l'initialisation différée
         */
    protected boolean initialized;
    /**
     * Kept after init() has run; init() does nothing while this is null, so the no-argument
     * constructor leaves the interval empty until dimensions are set explicitly.
     */
    protected String [] dimsForInit;
    protected double [] minsForInit;
    protected double [] maxsForInit;

    // chaine de caractères décrivant l'intervalle
    private String name;
    private boolean transformable=true;
    // axes parcourus en sens inverse (du max vers le min), par indice de dimension
    private boolean[] axisInverted;

    /**
     * Constructeur avec initialisation différée<br>
     * l'initialisation aura lieu lors de la premiére demande
     * concernant les dimensions, les mins ou les maxs.<br>
     * Si aucune méthode d'initialisation n'est appelée, rien ne sera fait.
     * @see #init
     *
     */
    public IntervalNDImplEx() {
        super();
    }

    /**
     * Constructeur avec initialisation différée<br>
     * l'initialisation aura lieu lors de la premiére demande
     * concernant les dimensions, les mins ou les maxs.
     * @param dims - le tableau de noms de dimensions pour l'initialisation
     */
    public IntervalNDImplEx (String [] dims) {
        super();
        dimsForInit = dims;
    }

    /**
     * Constructeur avec initialisation différée<br>
     * l'initialisation aura lieu lors de la premiére demande
     * concernant les dimensions, les mins ou les maxs.
     * @param dims - le tableau de noms de dimensions pour l'initialisation
     * @param mins - le tableau de valeurs minimum pour l'initialisation
     * @param maxs - le tableau de valeurs maximum pour l'initialisation
     */
    public IntervalNDImplEx (String [] dims, double [] mins, double [] maxs) {
        super();
        dimsForInit = dims;
        minsForInit = mins;
        maxsForInit = maxs;
    }

    /**
     *
     * @return true si l'intervalle peut subir des transformations, false sinon.
     */
    public boolean getTransformable(){
        return transformable;
    }

    /**
     * positionne le mode de transformation de l'intervalle
     * @param b - true si l'intervalle peut subir des transformations, false sinon.
     */
    public void setTransformable(boolean b){
        transformable=b;
    }

    /**
     * Retourne un clone de l'objet.
     * 
     * @see Cloneable
     * @return le clone de l'objet.
     */
    public Object clone() throws CloneNotSupportedException {
        // Initialise before super.clone() so the clone copies resolved dimensions rather than a
        // pending init state.
        if (!initialized) init();
        /* Clone la classe */
        try {
            IntervalNDImpl leclone = (IntervalNDImpl)super.clone();
        
            // The min and max arrays are duplicated so the clone and this interval do not share
            // bound arrays; the setters also fire a "values" change on the clone.
            double[] min = (double[])null;
            if (getMins() != null)
               min = getMins().clone();
               
            double[] max = (double[])null;
            if (getMaxs() != null)
               max = getMaxs().clone();
        
            if (min != null) leclone.setMins(min);
            if (max != null) leclone.setMaxs(max);
            if (axisInverted != null)
                ((IntervalNDImplEx)leclone).axisInverted = axisInverted.clone();

            return leclone;
        }
        catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        }
    }
    
    /**
     * Retourne le nombre de dimension. <br>
     * 
     * @see fr.ralbetor.dimension.DimensionProducer
     * @return le nombre de dimension.
     */
    public int getDimensionsLength() {
        if (!initialized) init();
        return getDataDimensionsLength();
    }
    
    /**
     * Retourne une dimension sous forme d'unDimension. <br>
     * 
     * @see fr.ralbetor.dimension.DimensionProducer
     * @param indx l'indice de la dimension.
     * @return une dimension.
     */
    public DataDimension getDimensions(int indx) {
        if (!initialized) init();
        return getDataDimensions(indx);
    }
    
    /**
     * Retourne le tableau des maxima des intervalles<br>
     * 
     * @see fr.ralbetor.dimension.IntervalND
     * @return les maxima des intervalles.
     */
    public double[] getMaxs() {
        if (!initialized) init();
        return super.getMaxs();
    }
    
    /**
     * Retourne le tableau des minima des intervalles<br>
     * 
     * @see fr.ralbetor.dimension.IntervalND
     * @return les minima des intervalles.
     */
    public double[] getMins() {
        if (!initialized) init();
        return super.getMins();
    }//getMins
    
    public void setEqualTo(Object objclone) {
        super.setEqualTo(objclone);
        try {
            double[] min = (double[])null;
            // Copies as many values as this interval now has dimensions, after super.setEqualTo;
            // the source arrays must be at least that long or arraycopy throws.
            if (getMinsLength() > 0) {
                min = new double[getMinsLength()];
                System.arraycopy(((IntervalND)objclone).getMins(), 0, min, 0, min.length);
            }
        
            double[] max = (double[])null;
            if (getMaxsLength() > 0) {
                max = new double[getMaxsLength()];
                System.arraycopy(((IntervalND)objclone).getMaxs(), 0, max, 0, max.length);
            }
        
            if (min != null) setMins(min);
            if (max != null) setMaxs(max);
            // Marks the copy as initialised so a later getter will not run init() and overwrite
            // the copied bounds.
            initialized=true;
        }
        catch (PropertyVetoException pe) {
            // A veto here is reported through AppliException.process() and not rethrown, so the
            // interval may keep its old bounds.
            new AppliException(pe).process();
        }
    }
    
    /**
     * Positionne le tableau des minima des intervalles<br>
     * 
     * @see fr.ralbetor.dimension.IntervalND
     * @param d les minima des intervalles.
     */
    public void setMins (double[] d) throws PropertyVetoException {
        // Bounds must have exactly one value per dimension; a null array throws
        // NullPointerException before this check.
        if (d.length != getDataDimensionsLength()) {
            throw new IllegalArgumentException();
        }
        super.setMins(d);
        firePropertyChange("values", null, null);
    }
    
    /**
     * Positionne le tableau des maxima des intervalles<br>
     * 
     * @see fr.ralbetor.dimension.IntervalND
     * @param d les maxima des intervalles.
     */
    public void setMaxs (double[] d) throws PropertyVetoException {
        if (d.length != getDataDimensionsLength()) {
            throw new IllegalArgumentException();
        }
        super.setMaxs(d);
        firePropertyChange("values", null, null);
    }
    
    public void setDataDimensions(DataDimension[] d) throws PropertyVetoException {
        // Clears the dimensions first so a null argument leaves the interval with none.
        super.setDataDimensions(null);
        if (d == null) return;
        
        for (int i=0; i<d.length ; i++)
            addDataDimensions((DataDimensionImpl)d[i]);
        setDataDimensions(getDataDimensions());
    }
    
    public void addDataDimension(DataDimension d) throws PropertyVetoException {
        super.addDataDimensions((DataDimensionImpl)d);
    }//addDataDimension
    
    /**
     * Retourne une dimension sous forme de DataDimension dont l'identifiant
     * est celui placé en paramêtre.
     * @param id l'identifiant de la dimension.
     * @return la dimension trouvée.
     */
    public DataDimension getDimensions(String id) {
        if (!initialized) init();
        DataDimension[]  tab = getDimensions();
        
        for (int i=0;i<tab.length;i++) {
            if (tab[i].getId().compareTo(id) == 0) return tab[i];
        }
        throw new DimensionRuntimeException("L'interval " + toString() + 
        " ne contient pas la dimension" + id);
    }//getDimensions

    /**
     * Retourne le tableau de toutes les dimensions sous forme de DataDimension.
     * @return le tableau de DataDimension.
     */
    public DataDimension[] getDimensions() {
        if (!initialized) init();
        return getDataDimensions();
    }//getDimensions

    public double [] getValue(double[] params) {
        if (params == null || params.length != 1)
            throw new IllegalArgumentException("Trop de paramètre pour l'intervalle.");
        // Parameter 0 selects the mins and 1 the maxs; any other value yields null, matching the
        // single parameter range [0, 1] reported below.
        if (params[0]==0) return getMins();
        if (params[0]==1) return getMaxs();        
        return null;
    }

    public double getValue(double [] params, int iDim) {
        if (params == null || params.length != 1)
            throw new IllegalArgumentException("Trop de paramètre pour l'intervalle.");
        if (params[0]==0) return getMins(iDim);
        if (params[0]==1) return getMaxs(iDim);
        return Double.NaN;
    }

    public int getNbParams() {
        return 1;
    }

    public double getMinValue(int param, double [] fixedParams) {
        return 0.;
    }

    public double getMaxValue(int param, double [] fixedParams) {
        return 1.;
    }

    // interface de la classe --------------------------------------------------

    public void setName(String n) {
        name=n;
    }

    public String getName() {
        if (name!=null) return name;
        return this.toString();
    }

    public boolean contains(PointND p, PointND dp) {
        //XXX utiliser la valeur d'écart
        if (!initialized) init();
        //XXX déterminé si p est bien dans l'interval a un epsilon prés

        DataDimension [] d = p.getDimensions();
        double [] min = getMins();
        double [] max = getMaxs();
        double [] pos = p.getValue();
        boolean result = true;

        // Iterates the point's dimensions, not this interval's; a point dimension absent here
        // makes getDimensionIndex throw DimensionRuntimeException.
        for (int i = 0 ; i < d.length ; i++) {
            int index = getDimensionIndex(d[i].getId());
            if (pos[i] < min[index] || pos[i] > max[index]) {
                    result = false;
            }
        }

        return result;
    }

    public boolean contains(PointND p) {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

    public boolean contains(IntervalND i) {
        if (!initialized) init();
        boolean result = true;

        double [] min1 = i.getMins();
        double [] max1 = i.getMaxs();
        double [] min2 = getMins();
        double [] max2 = getMaxs();

        for (int indx1=0;indx1<i.getDimensionsLength();indx1++) {
            int indx2 = getDimensionIndex(i.getDimensions(indx1).getId());
            if (min1[indx1] < min2[indx2] || max1[indx1] > max2[indx2]) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Retourne l'indice dans le tableau de dimensions de l'interval pour
     * une dimension donnée.
     * @param id l'identifiant de la dimension à interroger.
     * @return l'indice dans le tableau..
     */
    public int getDimensionIndex(String id) {
        if (!initialized) init();
        DataDimension[] dims = getDataDimensions();
        int result = -1;
        for (int i=0; i<dims.length && result == -1;i++) {
            if (dims[i].getId().compareTo(id) == 0) result = i;
        }
        if (result==-1) throw new DimensionRuntimeException("La dimension " + id + " n'éxiste pas dans l'interval " + toString());
        return result;
    }

    public void setDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
        super.setDataDimensions(d);
        int nbDim = getDataDimensionsLength();
        // A new set of dimensions starts with an empty box: min +infinity and max -infinity, so
        // any later union widens it to the other bounds.
        double [] min = new double[nbDim];
        double [] max = new double[nbDim];
        for (int i = 0 ; i < nbDim ; i++) {
            min[i] = Double.POSITIVE_INFINITY;
            max[i] = Double.NEGATIVE_INFINITY;
        }

        // Maxs are set before mins, and init is marked done, so a later getter never replaces
        // these with constructor values.
        setMaxs(max);
        setMins(min);
        initialized=true;
    }

    public void setDataDimensions(String[] dims) throws PropertyVetoException {
        DataDimensionImpl [] dataDims = new DataDimensionImpl[dims.length];
        for(int i = 0 ; i < dims.length ; i++) {
            // Every name must be known to DimensionManager; the first unknown one aborts with no
            // dimension changed.
            dataDims[i] = (DataDimensionImpl)DimensionManager.getDimensionById(dims[i]);
            if (dataDims[i] == null) throw new DimensionRuntimeException("dimension non trouvée : "+dims[i]);
        }
        setDataDimensions(dataDims);
    }

    public synchronized IntervalND union(IntervalND inter) {
        if (!initialized) init();
        DataDimension[] intarValDims = inter.getDimensions();
        // With no dimensions on either side there is nothing to merge and this interval is
        // returned unchanged.
        if (intarValDims ==  null || getDataDimensions() ==  null) return this;

        int my_nbDim = getDataDimensionsLength();
        int other_nbDim = inter.getDimensionsLength();

        boolean [] keep = new boolean[other_nbDim];

        double [] my_min = new double[my_nbDim];
        // Working copies: the bounds are only applied after all dimensions are processed, through
        // the setters below.
        System.arraycopy(getMins(),0,my_min,0,my_nbDim);
        double [] my_max = new double[my_nbDim];
        System.arraycopy(getMaxs(),0,my_max,0,my_nbDim);
        double [] other_min = inter.getMins();
        double [] other_max = inter.getMaxs();

        // teste s'il est nécessaire d'étendre mes dimensions
        int nbDim = my_nbDim;
        for (int dim = 0 ; dim < other_nbDim ; dim++) {
            try {
                DataDimension dimension = inter.getDimensions(dim);

                if (dimension == null) return this;

                // A dimension missing here throws DimensionRuntimeException, which is counted as a
                // new dimension to append. Example: 2 own dims, other has 3 with 1 unknown, so
                // nbDim becomes 3.
                int indx = getDimensionIndex(dimension.getId());
                if (my_min[indx] > other_min[dim]) my_min[indx] = other_min[dim];
                if (my_max[indx] < other_max[dim]) my_max[indx] = other_max[dim];
                // keep marks dimensions already merged so the second loop appends only the unknown
                // ones, in the other interval's order.
                keep[dim] = true;
            }
            catch (DimensionRuntimeException dre) {
                nbDim++;
            }
        }
        DataDimensionImpl [] tabDim = new DataDimensionImpl[nbDim];
        double [] min = new double[nbDim];
        double [] max = new double[nbDim];
        for (int d = 0 ; d < my_nbDim ; d++) {
            tabDim[d] = getDataDimensions(d);
            min[d] = my_min[d];
            max[d] = my_max[d];
        }

        int added = 0;

        for (int d = 0 ; d  < other_nbDim ; d++) {
            if (keep[d]) continue;
            tabDim[my_nbDim + added] = (DataDimensionImpl)inter.getDimensions(d);
            min[my_nbDim + added] = other_min[d];
            max[my_nbDim + added] = other_max[d];
            added++;
        }
        try {
            // setDataDimensions resets bounds to an empty box, so the merged maxs and mins must be
            // set after it.
            setDataDimensions(tabDim);
            setMaxs(max);
            setMins(min);
        }
        catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        }
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////

    public void addOnDimensions(IntervalND i) {
        if (!initialized) init();
        int nbDim = getDataDimensionsLength();
        double [] my_min = getMins();
        double [] my_max = getMaxs();
        double [] other_min = i.getMins();
        double [] other_max = i.getMaxs();
        DataDimensionImpl [] tabDim = getDataDimensions();
        // Widens only dimensions shared with i; the others are skipped. Changes go straight into
        // the arrays returned by getMins/getMaxs, with no setter or change event.
        for (int dim = 0 ; dim < nbDim ; dim++) {
            try {
                int indx = i.getDimensionIndex(tabDim[dim].getId());
                if (my_min[dim] > other_min[indx]) my_min[dim] = other_min[indx];
                if (my_max[dim] < other_max[indx]) my_max[dim] = other_max[indx];
            }
            catch(DimensionRuntimeException e) {}
        }
    }

    public IntervalND intersection(IntervalND i) {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

    public boolean intersect(IntervalND i) {
        if (!initialized) init();
        boolean result = true;
        boolean common = false;
        double [] my_min = getMins();
        double [] my_max = getMaxs();
        double [] other_min = i.getMins();
        double [] other_max = i.getMaxs();

        DataDimensionImpl [] tabDim = getDataDimensions();
        DataDimension[] compatibleDims = DataDimensionImplEx.getCompatibleDimensions(i.getDimensions(),tabDim);
        if(compatibleDims==null)
            return false;

        int nbDim = compatibleDims.length;

         //XXX manque la réciproque
        for (int dim = 0 ; dim < nbDim ; dim++) {
            try {
                int indx = i.getDimensionIndex(compatibleDims[dim].getId());
                int myIndx = getDimensionIndex(compatibleDims[dim].getId());
                common = true;
                if (my_min[myIndx] > other_max[indx] || my_max[myIndx] < other_min[indx]) {
                    result = false;
                }
            }
            catch (DimensionRuntimeException e) {}
        }
        // False when no compatible dimension was found in i, even if no bound test failed.
        return (common & result);
    }

    /**
     * Initialisation différée. Mettra en place les dimensions
     * et éventuellement les valeurs min et max si elles ont été
     * fournies lors de la construction.<br>
     * S'il s'agit d'un clonage en cours, les valeurs seront postérieurement recopiées.
     */
     protected synchronized void init() {
        // Without dimension names nothing happens and initialized stays false, so later getters
        // retry.
        if (initialized) return;
        if (dimsForInit == null) return;
        try {
            setDataDimensions(dimsForInit);
            int len = getDataDimensionsLength();
            if (minsForInit != null) {
                // Constructor bounds must match the resolved dimension count, otherwise init fails
                // with an exception naming the array.
                if (minsForInit.length != len) throw new IllegalArgumentException("mins");
                setMins(minsForInit);
            }
            if (maxsForInit != null) {
                if (maxsForInit.length != len) throw new IllegalArgumentException("maxs");
                setMaxs(maxsForInit);
            }
            initialized = true;
        }
        catch(PropertyVetoException ve) {
            throw new AppliRuntimeException(ve);
        }
    }

    /**
     * Positionne les valeurs min ou max suivant le paramètre.<br>
     * S'il n'y a qu'un paramètre, si celui-ci vaut 0, les valeurs minimales sont modifiées,
     * s'il vaut 1, les valeurs maximales sont ajustées. Pour les autres valeurs,
     * la méthode ne fait rien.
     * @param params un tableau d'un unique paramètre.
     * @param val - le tableau de valeurs.
     */
    public void setValue(double [] params, double [] val) throws java.beans.PropertyVetoException {
        if(params[0]==0) this.setMins(val);
        else if(params[0]==1) this.setMaxs(val);
    }

    /**
     * Positionne une valeur min ou max suivant le paramètre.<br>
     * S'il n'y a qu'un paramètre, si celui-ci vaut 0, valeur minimale est modifiée,
     * s'il vaut 1, la valeur maximale est ajustée. Pour les autres valeurs,
     * la méthode ne fait rien.
     * @param params le tableau d'un unique paramètre.
     * @param iDim - l'indice de la valeur à modifier
     * @param val - la valeur de la coordonnée .
     */
    public void setValue(double [] params, int iDim, double val) throws java.beans.PropertyVetoException {
        if(params[0]==0) this.setMinsAt(val, iDim);
        else if(params[0]==1) this.setMaxsAt(val, iDim);
    }
    
    /**
     * Retourne vrai si l'intervalle placé en paramêtre contient les mêmes dimensions
     * et comprend les mêmes valeurs que l'intervalle courant.
     * @param intervalToCompare - l'intervalle à comparer.
     * @return - true si les intervalles sont identiques, false sinon.
     */

    public boolean isSame(IntervalND intervalToCompare) {
        boolean isSame = true;
        if(intervalToCompare == null) return false;
        
        double [] mins = getMins();
        double [] maxs = getMaxs();
        
        double [] minsToCompare = intervalToCompare.getMins();
        double [] maxsToCompare = intervalToCompare.getMaxs();
          
        DataDimension [] currentDims = getDimensions();
        DataDimension [] dimsToCompare = intervalToCompare.getDimensions();
        
        int nbDimsOk = 0;

        int nbInfiniteMaxValues = 0;
        int nbInfiniteMinValues = 0;

        int nbDimsToCompare = dimsToCompare.length;
        for(int i = 0; i< currentDims.length ; i++) {
            for(int j = 0; j < nbDimsToCompare; j++) {
                if(currentDims[i].equals(dimsToCompare[j])) {
                    nbDimsOk++;
                    // Dimensions whose compared min or max is infinite are counted and skip the
                    // value test.
                    if(Double.isInfinite(minsToCompare[j])) {
                        nbInfiniteMinValues++;
                        if(Double.isInfinite(maxsToCompare[j])) nbInfiniteMaxValues++;
                    }
                    else if(Double.isInfinite(maxsToCompare[j]))
                        nbInfiniteMaxValues++;
                    else {
                        if(Double.isInfinite(maxs[i])) {
                            return false;
                        }
                        if(Double.isInfinite(mins[i])) {
                            return false;
                        }
                        // Values within 0.001 count as equal.
                        if(Math.abs(mins[i] - minsToCompare[j]) > Math.abs(0.001)) {
                            isSame = false;
                        } 
                        else if(Math.abs(maxs[i] - maxsToCompare[j]) > Math.abs(0.001)) {
                            isSame = false;
                        }
                    }
                }
            }
        }
           
        // Forced false when every compared dimension has an infinite min and an infinite max, as
        // in an interval still holding its empty box.
        boolean force = ((nbInfiniteMinValues == nbDimsToCompare) && (nbInfiniteMaxValues == nbDimsToCompare));

        // Fails when some dimension of the compared interval has no equal dimension here.
        if(nbDimsOk < nbDimsToCompare || force) 
            return false;
        else
            return isSame;
    }
    
    /**
     * @param iDim - l'indice de la dimension.
     * @return true si l'axe de la dimension iDim est parcouru du max vers le min.
     */
    public boolean getAxisInverted(int iDim) {
        return axisInverted != null && iDim < axisInverted.length && axisInverted[iDim];
    }

    /**
     * Positionne le sens de parcours de l'axe de la dimension iDim. Les bornes restent rangées
     * dans l'ordre croissant.
     * @param iDim - l'indice de la dimension.
     * @param inverted - true si l'axe est parcouru du max vers le min.
     */
    public void setAxisInverted(int iDim, boolean inverted) {
        if (axisInverted == null || axisInverted.length <= iDim) {
            boolean[] tab = new boolean[Math.max(iDim + 1, getDimensionsLength())];
            if (axisInverted != null)
                System.arraycopy(axisInverted, 0, tab, 0, axisInverted.length);
            axisInverted = tab;
        }
        axisInverted[iDim] = inverted;
    }

    /**
     * Reporte un zoom d'une autre vue : sur chacune des nbDims premières dimensions de cet
     * intervalle qui a une dimension de même nom dans external, prend les bornes et le sens
     * d'axe de external.
     * @see #updateBoundsOnCompatibleDims(IntervalNDImplEx, IntervalNDImplEx, int, boolean)
     */
    public boolean updateBoundsOnCompatibleDims(IntervalNDImplEx external, IntervalNDImplEx data, int nbDims) {
        return updateBoundsOnCompatibleDims(external, data, nbDims, false);
    }

    /**
     * Reporte un zoom ou un dézoom d'une autre vue sur les nbDims premières dimensions de cet
     * intervalle. Seules sont traitées les dimensions qui ont une dimension de même nom dans
     * external : au zoom elles prennent les bornes et le sens d'axe de external, au dézoom les
     * bornes de data (l'étendue des données de cette vue) sur cette dimension.
     * @param external - l'intervalle affiché par l'autre vue.
     * @param data - l'intervalle des données de cette vue.
     * @param nbDims - le nombre de dimensions à traiter.
     * @param unzoom - true pour un dézoom.
     * @return true si les nbDims dimensions ont toutes été traitées.
     */
    public boolean updateBoundsOnCompatibleDims(IntervalNDImplEx external, IntervalNDImplEx data,
                                                int nbDims, boolean unzoom) {
        if (!initialized) init();
        DataDimension[] myDims = getDimensions();
        DataDimension[] extDims = external.getDimensions();
        double[] min = getMins().clone();
        double[] max = getMaxs().clone();
        int treated = 0;
        for (int i = 0; i < nbDims && i < myDims.length; i++) {
            int iExt = DataDimensionImplEx.getIndexDimByName(extDims, myDims[i].getName());
            if (iExt < 0) continue;
            if (unzoom) {
                int iData = DataDimensionImplEx.getIndexDimByName(data.getDimensions(), myDims[i].getName());
                if (iData < 0) continue;
                min[i] = data.getMins(iData);
                max[i] = data.getMaxs(iData);
            } else {
                min[i] = external.getMins(iExt);
                max[i] = external.getMaxs(iExt);
                setAxisInverted(i, external.getAxisInverted(iExt));
            }
            treated++;
        }
        try {
            setMins(min);
            setMaxs(max);
        }
        catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        }
        return treated == nbDims;
    }

}
