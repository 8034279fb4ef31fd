/*
 * Extends a palette of threshold ranges ("plages") with a table model, a list of data dimensions,
 * special colours and XML persistence. The inner PaletteTableModel reads and writes the enclosing
 * object's fields and ranges directly. It maps a value to the colour of the range that contains
 * it, builds a 65536-entry 16-bit colour lookup table, and exposes the origin threshold plus one
 * row per range for editing. Symmetry and threshold mode are handed to the gradient palette given
 * through setSource, so setSource must run before either is used. Ranges can be replaced from
 * parallel arrays or written to XML after their rgb fields are synced, and the LOADED event
 * handler fills in missing colours from rgb.
 */
package fr.ralbetor.palette.palettedataextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.ralbetor.palette.gradientpalette.GradientPalette;
import fr.ralbetor.palette.gradientpalette.GradientpaletteFactory;
import fr.ralbetor.palette.gradientpalette.Plage;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;
import fr.ralbetor.palette.gradientpaletteextend.PlageEx;
import fr.ralbetor.palette.palettedata.PaletteData;
import fr.ralbetor.palette.support.PaletteDataInterface;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.ralbetor.xml.dtd2java.XmlWriter;

import java.awt.Color;
import java.beans.PropertyVetoException;

public class PaletteDataEx extends PaletteData implements XmlEventListener {
    
    /**
     * Created lazily by getTableModel. The transient fields are left out of Java serialization, so
     * they must be set again after deserialization.
     */
    private transient PaletteDataInterface tableModel = null;
    transient DataDimension[] dims = null;
    transient Color[] colorSpecial = null;
    transient int[] indiceColorSpecial = null;
    transient GradientPaletteEx gradientPalette = null;
    
    /**
     * Indexes into the two-element seuils array in getColorTab.
     */
    private static final int VMIN = 0, VMAX = 1;

    /**
     * The default model is an inner instance, so it always sees this object's current dims,
     * special colours and ranges. An instance passed to setTableModel replaces it.
     */
    public PaletteDataInterface getTableModel() {
	if (tableModel == null){
	    tableModel = new PaletteTableModel();
        }
	return tableModel;
    }
    public void setTableModel(PaletteDataInterface pal) {
        this.tableModel = pal;
    }
    public void setSource(Object source){
        if ( source instanceof GradientPalette) {
            gradientPalette = (GradientPaletteEx)source;
        } else {
            throw new AppliRuntimeException("Unexpected source : "+source);
        }
    }
    /**
     * Ids are resolved in order. On the first unknown id the exception is thrown after dims has
     * already been replaced by the new array, which leaves the earlier entries filled and the
     * later ones null.
     */
    public void setDimensions(String[] dimId){
        dims = new DataDimension[dimId.length];
        for (int i=0; i<dimId.length; i++) {
            dims[i] = DimensionManager.getDimensionById(dimId[i]);
            if (dims[i] == null){
                throw new DimensionRuntimeException("Impossible d'initialiser la dimension "+dimId[i]);
            }
        }
    }
    public DataDimension[] getDimensions(){
        return dims;
    }
    public void setColorSpecial(Color[] c){
        this.colorSpecial = c;
    }
    public void setIndiceColorSpecial(int[] indice){
        this.indiceColorSpecial = indice;
    }
    /**
     * A vetoed change is processed here and not rethrown, so the caller cannot tell whether the
     * symmetry flag actually changed.
     */
    public void setSymetrique(boolean b){
        try {
            gradientPalette.setSymetrique(b);
        } catch (PropertyVetoException e){
            new AppliException(e).process();
        }
    }
    public void setModeSeuil(boolean b){
        gradientPalette.setModeSeuil(b);
    }
    
    /**
     * Row 0 is the origin threshold and row r (r ≥ 1) is range r-1. Columns are threshold, colour,
     * special flag and label.
     */
    public class PaletteTableModel extends DCloneableAbstractTableModel implements PaletteDataInterface {
        public Object getSource()                     { return gradientPalette; }
        public Color[] getColorSpecial()              { return colorSpecial; }
        public void setColorSpecial(Color[] color)           { colorSpecial = color; }
        public int[] getIndiceColorSpecial()          { return indiceColorSpecial; }
        public void setIndiceColorSpecial(int[] indice)           { indiceColorSpecial = indice; }
        public boolean getSymetrique()                { return gradientPalette.getSymetrique(); }
        public boolean getModeSeuil()                { return gradientPalette.getModeSeuil(); }
        public String getName()                      { return PaletteDataEx.this.getNom(); }
        public double[] getValue(double[] params)    { throw new AppliRuntimeException("M\u00e9thode nonimpl\u00e9ment\u00e9e pour les palettes"); }
        public double getValue(double[] params, int iDim) { throw new AppliRuntimeException("M\u00e9thode nonimpl\u00e9ment\u00e9e pour les palettes"); }
        public int getNbParams()                      { return 1; }
        /**
         * Both bounds ignore their arguments: the minimum is the origin threshold and the maximum
         * is the last range's seuilMax. Both assume at least one range.
         */
        public double getMinValue(int param, double[] fixedParams) { return PaletteDataEx.this.getSeuilOrigine(); }
        public double getMaxValue(int param, double[] fixedParams) { return PaletteDataEx.this.getPlages(PaletteDataEx.this.getPlagesLength()-1).getSeuilMax(); }
        public int getDimensionsLength() {
            if (dims == null) return 0;
            else return dims.length;
        }
        public DataDimension getDimensions(int indx)  { return dims[indx]; }
        public DataDimension[] getDimensions()  { return dims; }
        /**
         * Linear search on exact id equality, stopping at the first match. If no dimension has the
         * id, it throws rather than returning null.
         */
        public DataDimension getDimensions(String id) {
            DataDimension result = null;
            for (int i=0; i<dims.length && result==null; i++){
                if (dims[i].getId().compareTo(id) == 0){
                    result = getDimensions(i);
                }
            }
            if (result == null){
                throw new fr.ralbetor.dimension.DimensionRuntimeException("La dimension "+id+"n'éxiste pas dans le point"+this.toString());
            }
            return result;
        }
        public int getDimensionIndex(String id) {
            int result = -1;
            for (int i=0; i<dims.length && result==-1; i++){
                if (dims[i].getId().compareTo(id) == 0){
                    result = i;
                }
            }
            if (result == -1){
                throw new fr.ralbetor.dimension.DimensionRuntimeException("La dimension "+id+" n'éxiste pas dans "+this.toString());
            }
            return result;
        }
        /**
         * Ranges are half-open intervals [previous max, own max), starting from the origin
         * threshold. Example: origin 0 and maxima 10 and 20 give value 10 to range 1. Value 20, or
         * any value below 0, ends the loop with numPlage equal to the length and returns null.
         */
        public Color getColorFromValue(double value) {
            int numPlage=0;
            Plage[] pl = PaletteDataEx.this.getPlages();
            double seuilMin = PaletteDataEx.this.getSeuilOrigine();
            for ( ; numPlage<pl.length; numPlage++){
                // on commence par la plage d'indice 0
                // de PaletteData au lieu de la plage d'indice 1
                // de GradientPalette
                double seuilMax = pl[numPlage].getSeuilMax();
                if (value >= seuilMin && value < seuilMax){
                    break;
                }
                seuilMin = seuilMax;
            }
            Color c = null;
            if (numPlage < pl.length){
                c = pl[numPlage].getColor();
            }
            return c;
        }
        /**
         * Each range gets a share of the 65536 entries in proportion to its width. Example: origin
         * 0 and maxima 25 and 100 give pcent 0.25 (16384 entries) and then 0.75 (49152 entries).
         * The int truncation can leave trailing entries unassigned, and those stay 0.
         */
        public short[] getColorTab(){
            /* allouer le tableau des 65536 couleurs 16 bits
             * évaluer la taille de chacune des plages par rapport à l'ensemble de la palette
             * évaluer le nombre d'éléments colorés à imposer pour chaque plage
             * imposer la couleur à chaque élément
             */
            short[]s = new short[65536];
            System.out.println("passe dans getColorTab");
            double [] seuils = new double[2];
            seuils[VMIN] = PaletteDataEx.this.getSeuilOrigine();
            seuils[VMAX] = PaletteDataEx.this.getPlages(PaletteDataEx.this.getPlagesLength()-1).getSeuilMax();
            Trace.logDbg("seuils min et max : "+seuils[VMIN]+", "+seuils[VMAX]);
            
            // currentSeuilMin carries the previous range's maximum forward, so each width is
            // measured from where the last range ended.
            double pcent=0, seuilMax=0, currentSeuilMin = seuils[VMIN];
            int elementsSameColor=0, idElement=0;
            Color color=null;
            // boucle sur toutes les plages pour évaluer nombre d'élémentes sensés avoir la même couleur  de la plage
            // en fonction de la taille de la plage par rapport aux autres plages
            for (int i=0; i<PaletteDataEx.this.getPlagesLength() ; i++){
                seuilMax = PaletteDataEx.this.getPlages(i).getSeuilMax();
                pcent = (seuilMax-currentSeuilMin)/(seuils[VMAX]-seuils[VMIN]);
                Trace.logDbg("plage "+i+" : pcent = "+pcent);
                elementsSameColor = (int)(65536.*pcent);
                Trace.logDbg("plage "+i+" : elementsSameColor = "+elementsSameColor);
                color = PaletteDataEx.this.getPlages(i).getColor();
                // Rouge et Bleu sur 5 bits, Vert sur 6 bits
                short sColor = (short)((color.getRed()*31/255)*32*64 + (color.getGreen()*63/255)*32 + (color.getBlue()*31/255));
                Trace.logDbg("plage "+i+" : sColor = "+sColor);
                // The idElement bound stops writing at 65536 even if rounding of the shares ever
                // overshoots.
                for (int j=0; j<elementsSameColor && idElement < s.length; j++){
                    s[idElement++] = sColor;
                }
                currentSeuilMin = seuilMax;
            }
            return s;
        }
        
        public Class getColumnClass(int columnIndex){
            switch(columnIndex) {
                case 0 : return Double.class;
                case 1 : return Color.class;
                case 2 : return Boolean.class;
                case 3 : return String.class;
            }
            return null;
        }
        public int getColumnCount(){
            return 4;
        }
        public int getRowCount(){
            // One row per range plus the origin row at the top.
            return PaletteDataEx.this.getPlagesLength()+1;
        }
        public Object getValueAt(int rowIndex, int columnIndex){
            // le haut de la table (rowIndex=0) correspond au seuilOrigine (tjs éditable)
            // ainsi que la premiere Colonne (seuilMax éditable)
            if (rowIndex==0) {
                if (columnIndex==0) {
                    return new Double(PaletteDataEx.this.getSeuilOrigine());
                } else {
                    // Row 0 has only an origin value in column 0. For other columns it shows range
                    // 0, so rows 0 and 1 share colour, flag and label.
                    rowIndex++;
                }
            }
            Plage plage = PaletteDataEx.this.getPlages(rowIndex-1);
            switch(columnIndex){
                case 0 : return new Double(plage.getSeuilMax());
                case 1 : return plage.getColor();
                case 2 : return plage.getIsSpecial();
                // Special ranges show their comment and ordinary ones show their threshold as
                // text.
                case 3 : return (plage.getIsSpecial()?plage.getComment():Double.toString(plage.getSeuilMax()));
                default : throw new RuntimeException("indice de colonne non reconnu : "+columnIndex);
            }
        }
        /**
         * Only the threshold and colour columns are editable. The flag and label columns are
         * read-only.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex){
            return ( columnIndex < 2 );
        }
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            try{
                switch(columnIndex){
                    case 0:
                        Double d = (Double)aValue;
                        // Editing row 0 moves the origin, and editing any other row moves that
                        // range's upper bound.
                        if (rowIndex==0) {
                            PaletteDataEx.this.setSeuilOrigine(d.doubleValue());
                        } else {
                            PaletteDataEx.this.getPlages(rowIndex-1).setSeuilMax(d.doubleValue());
                        }
                        break;
                    case 1:
                        Color c = (Color)aValue;
                        // A colour set on row 0 is ignored, because that row's colour belongs to
                        // range 0 and is edited through row 1.
                        if (rowIndex>0) {
                            PaletteDataEx.this.getPlages(rowIndex-1).setColor(c);
                        }
                        break;
                    default:
                        throw new RuntimeException("indice de colonne non reconnu : "+columnIndex);
                }
            } catch (PropertyVetoException pe){
                // le seuil modifié a été refusé
                new AppliException (pe).process();
            } finally {
                // The finally block fires both notifications even after a veto or a cast failure,
                // so listeners re-read the unchanged values.
                PaletteDataEx.this.firePropertyChange("seuils", null, PaletteDataEx.this.getPlages());
                fireTableCellUpdated(rowIndex,columnIndex);
            }
        }
        
        /* Clonage sans effet pour ce modèle */
        public void setEqualTo(Object other){
            return;
        }
        public Object clone() {
            return null;
        }
    }
    
    /**
     * Adds the xml extension if needed and returns whatever object the reader builds, cast to
     * PaletteData.
     */
    public static PaletteData createFromXmlFile(String xmlFileFullPath) throws AppliException{
        Trace.logDbg("Modèle palette créé à partir du fichier de paramètrs : "+xmlFileFullPath);
        XmlClassLoader classLoader = new XmlClassLoader();
        XmlReader xml = new XmlReader(classLoader);
        
        PaletteData dataDefinition = null;
        xmlFileFullPath = DFile.addExtension(xmlFileFullPath, "xml");
        dataDefinition = (PaletteData)xml.read(xmlFileFullPath);
        
        return dataDefinition;
    }
    
    public void setPlages(double[] seuilMaxs, Color[] colors, boolean[] specialFlags, String[] comments) throws PropertyVetoException{
        // Only colours and comments are checked against seuilMaxs. specialFlags is read at the
        // same indices.
        if (seuilMaxs.length!=colors.length || seuilMaxs.length!=comments.length){
            throw new RuntimeException("Les tableaux des propriétés de la palette ne sont pas de même dimension.");
        }
        
        try{
            for (int i=0 ; i<PaletteDataEx.this.getPlagesLength(); i++){
                PaletteDataEx.this.removePlages(i);
            }
        } catch (AppliException ae){
            throw new RuntimeException(ae.getMessage());
        }
        // Clears the current array before building the new ranges, so no earlier range survives
        // the replacement.
        setPlages(null);
        
        Plage[] plages = new Plage[seuilMaxs.length];
        for (int i=0; i<plages.length ; i++){
            // New ranges come from the factory in the order given. Their maxima are expected to
            // increase, because getColorFromValue and getColorTab scan them in order.
            plages[i] = GradientpaletteFactory.createPlage();
            plages[i].setSeuilMax(seuilMaxs[i]);
            plages[i].setColor(colors[i]);
            plages[i].setIsSpecial(specialFlags[i]);
            plages[i].setComment(comments[i]);
        }
        setPlages(plages);
    }
    
    /**
     * Every range must be a PlageEx. Its Color is copied into its rgb form first, so the written
     * file carries the rgb values that loading falls back on.
     */
    public void writeToXml(String xmlFileFullPath) throws AppliException{
        try{
            for(int i=0; i<this.getPlagesLength(); i++){
                ((PlageEx)this.getPlages(i)).initializeRgbFromColor();
            }
        } catch (PropertyVetoException pve){
            throw new AppliException(pve);
        }
        xmlFileFullPath = DFile.addExtension(xmlFileFullPath, "xml");
        Trace.logDbg("target data file for XmlWriter : "+xmlFileFullPath);
        XmlClassLoader classLoader = new XmlClassLoader();
        // The writer is given the palettedata DTD from the install directory so it knows the
        // element structure of the output.
        classLoader.parseDtd(ApplicationServeur.getDeliComponentsInstallDir()+"/constant/palettedata.dtd");
        XmlWriter xmlwr = new XmlWriter(classLoader);
        xmlwr.write(this,xmlFileFullPath);
    }
    
    
    /**
     * Every exception, including the wrapped veto, is caught here and processed instead of
     * reaching the caller that delivered the event.
     */
    public void xmlEvent(XmlEvent xev) {
        try{
            switch(xev.getId()){
                // LOADED marks the data as loaded, then fills in any colour left null from its
                // rgb value. UNLOAD revokes the data.
                case XmlEvent.LOADED:
                    // Data are marked available before the colours are repaired, so a veto partway
                    // through still leaves them marked available.
                    setDatasAvailable();
                    int i=0;
                    try{
                        for( ; i< this.getPlagesLength(); i++){
                            if (this.getPlages(i).getColor()==null){
                                // si la couleur n'a pas été lue, c'est qu'il s'agit d'un vieil xml
                                // en l'absence de color dans le modèle, si la couleur est nulle
                                // on prendra celle enregistrée sous rgb
                                ((PlageEx)this.getPlages(i)).initializeColorFromRgb();
                            }
                        }
                    } catch (PropertyVetoException pve){
                        // This exception is caught by the outer handler below, which stops the
                        // colour repair at range i.
                        throw new AppliException(pve);
                    }
                    break;
                case XmlEvent.UNLOAD:
                    revokeDatas();
                    break;
            }
        } catch (Exception exc){
            new AppliException(exc).process();
        }
    }
}
