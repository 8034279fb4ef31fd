package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.ParticularValues;
import fr.ralbetor.java.lang.reflect.PrimitiveUtil;

import java.beans.PropertyVetoException;
import java.io.File;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;

/**
 * Cette classe permet de fournir une surface de données où les pas sont
 * constants et stockées selon un tableau non rectangulaire dans un fichier.
 * Ce modèle supporte le modèle SurfaceArrayND_IO en ajoutant les méthodes de
 * l'interface LinearStep.
 *
 */
public class SurfaceArrayNDStep_IO extends SurfaceArrayND_IO implements
                                               LinearStep,
                                               SurfaceArrayND_IO.optionalHeaderData{
    /**
     * Grid spacing along U and V. Each cell value is reported at its centre: origin + index*step +
     * step/2.
     */
    private double stepu = 1.0d;
    private double stepv = 1.0d;
    /**
     * One U origin per V row, so the rows of the surface need not start at the same U. Its length
     * must not exceed the V allocation size.
     */
    private double[] arrayOffsetU;
    private double offsetv = 0.0d;

    private MutableIntervalND bounds = null;
    private IntervalND boundingBox = null;
    private boolean optimizedBounds = false;

    /** constructeur par défaut
     */
    public SurfaceArrayNDStep_IO() {
        super();
        // U and V are computed from the steps and offsets rather than read from the file. Every
        // stored dimension index is therefore shifted by 2 before delegating to the parent.
        nbDdimensionsNonStocke = 2;
    }
    /** 
     * Constructeur pour créer un nouveau fichier.
     * @param newFile fichier à ouvrir en mode lecture/écriture. le contenu du fichier est entièrement écrasé
     * si il existe déjà.
     * @param sizeDimV taille du tableau associé à la dimension V. 
     * @param componentType type du tableau de stockage des valeurs. 
     * @param dimId identifiant des dimensions associées aux axes de la surface N-D. Les deux premières dimensions sont les 
     * dimensions U et V.
     * @see fr.ralbetor.dimension.SurfaceArrayND
     */
    public SurfaceArrayNDStep_IO(File newFile,
                             int sizeDimV,
                             Class componentType,
                             String[] dimId
                                ) throws AppliException {
        super(newFile, sizeDimV, componentType, dimId);
        nbDdimensionsNonStocke  = 2;
    }

    /** 
     * Constructeur pour charger un fichier déjà créé.
     * @param existingFile fichier à ouvrir déjà écrit.
     * @param readOnly si vrai le fichier est accessible en lecture uniquement, sinon accessible également en écriture.
     * @param dimId identifiant des dimensions associées aux axes de la surface N-D. Les deux premières dimensions sont les 
     * dimensions U et V.
     * @see fr.ralbetor.dimension.SurfaceArrayND
     */
    public SurfaceArrayNDStep_IO(File existingFile, boolean readOnly, String[] dimId) throws AppliException {
        super(existingFile, readOnly, dimId);
        nbDdimensionsNonStocke  = 2;
    }

    /** Modifie la taille allouée pour stocker des ensembles de valeurs
     *  selon la dimension V.
     */
    public void setSizeAllocationDimV(int sizeDimV) throws AppliException{
        super.setSizeAllocationDimV(sizeDimV);
        // The offsets array is filled by V row index, so a smaller allocation would leave rows
        // without a valid offset slot.
        if (arrayOffsetU!=null &&
            arrayOffsetU.length>sizeDimV){
            throw new AppliException("Taille du tableau des offsets U plus grande que prévue");
        }
    }

    protected void init() {
        super.init();
        // mode d'accès 1 : fichier ouvert en écriture
        if (isValidStatus && (getModeAccess() ==  1)){
            // Only a file opened for writing gets a fresh offset array, sized to the V allocation.
            // A file opened for reading gets its array from read().
            arrayOffsetU = new double[getSizeAllocationDimV()];
        }
    }

    /** Ecrit un tableau de valeurs dans le fichier avec un offset U nul.
     * @see #writeSequence(Object, double)
     */
    public void writeSequence(Object array) throws AppliException {
        writeSequence(array, 0d);
    }

    /** Ecrit un tableau de valeurs dans le fichier.
     * @param array tableau de valeurs.
     * @param OffsetU offset de u par rapport à zéro. Sert pour la récupération lors de la lecture.
     */
    public void writeSequence(Object array, double OffsetU) throws AppliException {
        // Rows written beyond the offset array are still stored, but their U offset is not
        // recorded.
        if (arrayOffsetU!=null &&
            currentDimV<arrayOffsetU.length){
            arrayOffsetU[currentDimV] = OffsetU;
        }
        super.writeSequence(array);
    }

    /**
     * Upper bound on the header size: stepu, stepv and offsetv (3 doubles), plus one double per V
     * row, plus the int count. For example, 100 rows gives 8*(3+100)+4 = 828 bytes.
     */
    public int getNbBytesMaxToWrite(){
        return Double.SIZE/8*(3+getSizeAllocationDimV())+Integer.SIZE/8;
    }

    /** méthode appelée pour ecrire l'entête (implémentation du pattern Template)
     */
    public void write(ByteBuffer buff) throws AppliException {
        // The field order here must match read() exactly: stepu, stepv, count, offsets, offsetv.
        try{
            buff.putDouble(stepu);
            buff.putDouble(stepv);
            if (arrayOffsetU == null){
                throw new AppliException("tableau des offsets non définis");
            }
            buff.putInt(arrayOffsetU.length);
            for (int i=0, lengthOffsetU = arrayOffsetU.length; i<lengthOffsetU; i++){
                buff.putDouble(arrayOffsetU[i]);
            }
            buff.putDouble(offsetv);
        } catch (Exception exc){
            throw new AppliException(exc,"Erreur lors écriture de l'entête de SurfaceArrayNDStep_IO");
        }
    }

    /** méthode appelée pour lire l'entête (implémentation du pattern Template)
     * @return le nb d'octets lus
     */
    public int read(ByteBuffer buff) throws AppliException {
        try{
            stepu = buff.getDouble();
            stepv = buff.getDouble();
            int lengthOffsetU = buff.getInt();
            arrayOffsetU = new double[lengthOffsetU];
            for (int i=0; i<lengthOffsetU; i++){
                arrayOffsetU[i] = buff.getDouble();
            }
            offsetv = buff.getDouble();
            // The byte count mirrors the layout written by write(). For example, 10 offsets gives
            // (3+10)*8+4 = 108.
            return (3+lengthOffsetU)*8+4;
        } catch (Exception exc){
            throw new AppliException(exc,"entête SurfaceArrayNDStep_IO non conforme");
        }
    }

    public double getValue(double u, double v, int iDim) {
        if (!isValidStatus)
            init(); // U and V are computed from the header's steps and offsets
        // The coordinates are truncated to cell indices, so any point inside a cell returns that
        // cell's centre.
        u = (int)u;
        v = (int)v;
        switch(iDim) {
            case 0 :
            {
                int indexOffset = (int)v;
                if (arrayOffsetU!=null &&
                    indexOffset<arrayOffsetU.length){
                    // U centre for row v. For example, offset 2.0, u=3, stepu=0.5 gives
                    // 2.0+1.5+0.25 = 3.75.
                    return arrayOffsetU[indexOffset]+u*stepu + stepu/2d;
                }else{
                    // A row with no recorded offset has no defined U position.
                    return Double.NaN;
                }
            }
            case 1 :
                return offsetv+v*stepv + stepv/2d;
            default:
                // Stored dimensions start at index 0 in the parent, hence the shift by the two
                // computed dimensions.
                return super.getValue(u, v, iDim-nbDdimensionsNonStocke);
        }
    }

    /**
     * Renvoie un tableau contenant (nbDim) valeurs. L'ordre est ordre des
     * dimensions : iDim=0, iDim=1, iDim=2,...
     * @param u coordonnée u (0-based)
     * @param v coordonnée v (0-based)
     * @return les valeurs pour la position (u,v).
     */
    public double[] getValue(double u, double v) {
        double[] res = new double[getDimensionsLength()];
        for (int i=0; i<res.length; i++){
            res[i]=this.getValue(u,v,i);
        }
        return res;
    }

    /**
     * Any param other than 0 is treated as V.
     */
    public double getStep(int param){
        if (param==0){
            return stepu;
        }else{
            return stepv;
        }
    }

    public void setStepU(double s){stepu = s;}
    public void setStepV(double s){stepv = s;}
    public void setArrayOffsetU(double[] s) throws AppliException{
        this.arrayOffsetU = s;
    }
    public void setOffsetV(double s){this.offsetv = s;}
    public double[] getArrayOffsetU(){return arrayOffsetU;}
    public double getOffsetV(){return offsetv;}

    protected double[][] computeMinMaxDimStockees(){
        // calcul des min/max des dimensions stockées
        int nb_dim_to_compute = this.getDimensionsLength()-nbDdimensionsNonStocke;
        if (nb_dim_to_compute<=0){
            return null;
        }
        double[][] res = new double[nb_dim_to_compute][2];
        // initialisation des min/max des dimensions stockées
        for (int i=0; i<nb_dim_to_compute; i++){
            // The sentinels let the first real value replace them. A dimension that never gets a
            // value falls back to the component type's range below.
            res[i][0] = Double.MAX_VALUE;
            res[i][1] = -Double.MAX_VALUE;
        }
        int vMax = (int)this.getMaxValue(1, null);
        ParticularValues[] pv = this.getArrayParticularValues();
        boolean isParticularValue = false;
        // Each V row can have its own U length, so uMax is queried per row.
        for(int v=0; v<=vMax; v++ ){
            int uMax = (int)this.getMaxValue(0, new double[]{0,v});
            for(int u=0; u<=uMax; u++ ){
                int i = 0;
                for(int idxDim = this.nbDdimensionsNonStocke; idxDim <getDimensionsLength(); idxDim++){      
                    double val = this.getValue(u,v,idxDim);
                    if (val!=java.lang.Double.NaN){
                        isParticularValue =false;
                        // Particular values are only handled for short storage. Other types report
                        // an error and their values are still counted in the min/max.
                        if (pv!=null && pv[idxDim]!=null){
                            if (this.getComponentType()==short.class){
                                isParticularValue = pv[idxDim].isParticularValue((short)val);
                            }else{
                                new AppliException("This type is not implemented").process();
                            }
                        }
                        if (!isParticularValue){
                            if (res[i][0] > val){
                                res[i][0] = val;
                            }
                            if (res[i][1] < val){
                                res[i][1] = val;
                            }
                        }
                        // i indexes res in step with idxDim minus the two computed dimensions.
                        i++;
                    }
                }
            }
        }
        for (int j=0; j<nb_dim_to_compute; j++){
            if (res[j][0]==Double.MAX_VALUE){
                res[j][0] = PrimitiveUtil.getMinValue(this.getComponentType());
            }
            if (res[j][1]==-Double.MAX_VALUE){
                res[j][1] = PrimitiveUtil.getMaxValue(this.getComponentType());
            }
        }
        return res;
    }

    protected double[][] computeMinMaxUV(){
        if (!isValidStatus){
            // Reading the offsets and steps needs the file to be initialised first.
            this.init();
        }
        double uMin = Double.MAX_VALUE;
        double uMax = -Double.MAX_VALUE;
        double vMax = this.getMaxValue(1,null);
        double[] fixedParams = new double[]{0,0};
        double[][] res = new double[2][2];
        res[1][0] = this.getValue(1,0);
        res[1][1] = this.getValue(1,vMax);   
        // The loop scans every row, because with per-row offsets the U extent is the union of all
        // the rows.
        for(int i=(int)vMax; i>=0; i--){
            fixedParams[1] = i;
            // A row with no recorded offset has no defined U position and is skipped.
            if (arrayOffsetU==null || i>=arrayOffsetU.length){
                continue;
            }
            double maxdeu = arrayOffsetU[i]+(int)this.getMaxValue(0,fixedParams)*stepu;
            if (maxdeu>uMax){
                uMax=maxdeu;
            }
            if (arrayOffsetU[i]<uMin){
                uMin=arrayOffsetU[i];
            }
        }
        // The half step places the bounds on cell centres, matching getValue.
        res[0][0] = uMin+stepu/2d;
        res[0][1] = uMax+stepu/2d;
        return res;
    }

    /** Spécifie si les dimensions associées aux bornes du domaine
     *  de définition sont optimisées les valeurs min/max fournies dans
     *  les dimensions stockées. Le calcul des valeurs est réalisé la
     *  première fois dans la méthode getBounds() et peut être assez
     *  long. Par défaut les valeurs ne sont pas optimisées.
     */
    public void setOptimizedBounds(boolean optimizedBounds) {
        this.optimizedBounds = optimizedBounds;
    }
    public boolean isOptimizedBounds(){
        return optimizedBounds;
    }
    
    /** Les valeurs de min/max  des dimensions correspondant aux DimU/DimV
     *  sont renvoyées par le parcours du tableau. Les valeurs associées
     *  aux autres dimensions (stockées) ne sont pas renvoyées et il renvoie
     *  les valeurs min/max des types associés. Cependant, si le boolean
     *  optimizedBounds est à vrai alors elles sont également parcourues.
     *  Par défaut, elles ne sont pas optimisées.
     * <br> Les dimensions sont dans l'ordre : DimU, DimV, Dim1, Dim2,etc...
     *  @return borne de la surface.
     */
    public IntervalND getBounds(){
        try{
            // The result is computed once and cached. Later changes to steps, offsets or
            // optimizedBounds do not refresh it.
            if (bounds == null){
                bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
                double[][] minmaxuv = this.computeMinMaxUV();
                double[] min = new double[this.getDimensionsLength()];
                double[] max = new double[this.getDimensionsLength()];
                min[0] = minmaxuv[0][0];
                max[0] = minmaxuv[0][1];
                min[1] = minmaxuv[1][0];
                max[1] = minmaxuv[1][1];
                // The stored dimensions default to the full range of the component type. Scanning
                // them takes as long as the whole data set.
                if (!optimizedBounds){
                    int j=0;
                    for (int idxDim = this.nbDdimensionsNonStocke; idxDim <this.getDimensionsLength(); idxDim++, j++){
                        min[idxDim] = PrimitiveUtil.getMinValue(this.getComponentType());
                        max[idxDim] = PrimitiveUtil.getMaxValue(this.getComponentType());
                    }
                }else{
                    double[][] minmaxdim = this.computeMinMaxDimStockees();
                    if (minmaxdim!=null){
                        int j=0;
                        for (int idxDim = this.nbDdimensionsNonStocke; idxDim <this.getDimensionsLength(); idxDim++, j++){
                            min[idxDim] = minmaxdim[j][0];
                            max[idxDim] = minmaxdim[j][1];
                        }
                    }
                }                        
                bounds.setMins(min);
                bounds.setMaxs(max);
            }
        }
        catch (PropertyVetoException pve){
            new AppliException(pve).process();
        }
        return bounds;
    }
    
    public IntervalND getBoundingBox(){
        try{
            if (boundingBox!=null){
                return boundingBox;
            }
            // The cache depends on bounds being set already. getBounds() should be called first,
            // or null is passed.
            boundingBox = DimensionSupportUtil.getBoundingBox(this,bounds);
        }
        catch (PropertyVetoException pve){
            new AppliException(pve).process();
        }
        return boundingBox;
    }
    
    public int getLinkedDim(int param){
        return param;
    }

    public double getValue(int param, double value){
        // The value is truncated to a V index. U has no single mapping because its offset varies
        // by row, so U gives NaN.
        value = (int)value;
        if (param==0){
            return java.lang.Double.NaN;
        }else if (param==1){
            return offsetv + value*stepv + stepv/2d;
        }else{
            return java.lang.Double.NaN;
        }
    }

    public double getParam(int iDim, double value){
        if (iDim==0){
            return java.lang.Double.NaN;
        }else{
            // This is the inverse of the V mapping, without the half-step centring. For example,
            // offsetv=0, stepv=2, value=5 gives 2.5.
            return (value-offsetv)/stepv;
        }
    }

    public Object getArrayValues(int iDim, double[] params){
        if (params!= null
            && params.length==2
            && java.lang.Double.isNaN(params[0])
            && !java.lang.Double.isNaN(params[1])){
            // on lit des valeurs selon la dimension V
            if (iDim >= this.nbDdimensionsNonStocke &&
                iDim < this.getDimensionsLength()){
                return super.getArrayValues(iDim-nbDdimensionsNonStocke, params);
            }else if (!java.lang.Double.isNaN(params[0])){
                // cas non géré
                throw new UnsupportedOperationException();
            }
            // détermination de la taille de params[0]
            int len = (int)this.getMaxValue(0,params)+1;
            Object array = Array.newInstance(this.getComponentType(), len);
            int vid = (int)params[1];
            // Only double storage is assembled element by element here.
            if (this.getComponentType().equals(double.class)){
                double[] tabdouble = (double[])array;
                for (int i=0; i<len; i++) {
                    tabdouble[i]= this.getValue(i, vid, iDim);
                }
                return array;
            }else{
                throw new UnsupportedOperationException("componentType not yet supported");
            }
        }else{
            return null;
        }
    }

    public boolean isArrayAccessible(int iDim, boolean[] params){
        if (// on lit des valeurs selon la dimension V
            params!= null
            && params[0]
            && !params[1]
            && iDim >= this.nbDdimensionsNonStocke &&
            iDim < this.getDimensionsLength()){            
            return true;
        }else{
            return false;
        }
    }

    /** Routine de test
     */
    public static void main(String args[]) {
        try{
            System.setProperty("fr.ralbetor.jdll.JDll","C:/Delicomponents/native/JDll/Debug/JDll.dll");
            DataDimension dd = DimensionFactory.getInstance().createDataDimension("axe_x", "axe_x","mm", true);
            DimensionManager.addDimension(dd);
            dd = DimensionFactory.getInstance().createDataDimension("axe_y", "axe_y","mm", true);
            DimensionManager.addDimension(dd);
            dd = DimensionFactory.getInstance().createDataDimension("axe_z", "axe_z","mm", true);
            DimensionManager.addDimension(dd);
            SurfaceArrayNDStep_IO surf = new SurfaceArrayNDStep_IO(new File("c:/tmp/sample.test"),
                                                                   100,
                                                                   short.class,
                                                                   new String[]{"axe_x","axe_y","axe_z"});
            surf.close();
            System.out.println("fichier fermé");
            for (int i = 0; i<100; i++){
                Thread.sleep(1000);
            }
        }catch(Exception ex){
            new AppliException(ex).process();
        }
    }
}
