/*
 * Draws a data cursor, which is a line across the whole 2D panel at one value on one axis, and
 * builds the text of its value labels. On the instance path, setGraphicObject binds the cursor and
 * its value. draw then sets the colour, stroke and font, and drawCurseur maps the value to a pixel
 * and keeps a thin band around the line, which getBoundingBox and contains use for hit testing,
 * before handing off to the static drawing routines. The static unit helpers find the panel's unit
 * combo, install the provider's converters for a moment, add the graduation panels' display
 * offsets, convert, and then put the original converters back. Two static fields, labelStatic and
 * forceNoXOrMode, are shared by every cursor.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.DimensionedNumber;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.CurseurImpl;
import fr.ralbetor.graphic.support.StrokeFactory;
import fr.ralbetor.ibswing.IbUaJComboBox;
import fr.ralbetor.javax.units.ConvertersProvider;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.converter.UnitsConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.PropertyVetoException;
import java.text.Format;
import java.text.NumberFormat;

import ucar.units.ConversionException;

/**
 * Rendering peer for one CurseurImpl. It caches fonts and the last bounding box per instance, so
 * setGraphicObject must bind it before the first draw.
 */
public class Curseur2D extends GraphicObjectImpl2DEx {
    
    /**
     * Value of the cursor, read on each drawCurseur; the name of its dimension chooses the axis
     * the line crosses.
     */
    DimensionedNumber dn = null;
    /**
     * Bound cursor; its properties give the line style, line thickness and the two label font
     * sizes.
     */
    CurseurImpl cur = null;
    /**
     * A band one pixel either side of the drawn line, turned back into data coordinates. It stays
     * null until a draw finds a matching axis, and until then getBoundingBox and contains use the
     * source or the superclass.
     */
    IntervalNDImpl lastBB = null;

    /**
     * Half-length in pixels of each arm of the small cross: a cross at (50,20) covers x 46..54 and
     * y 16..24.
     */
    final static private int tailleCroixX=4;
    final static private int tailleCroixY=4;

    /**
     * Suffix added to every label built by formatVal and getConvertValStr, for all cursors at
     * once; null adds nothing.
     */
    private static String labelStatic = null;

    /**
     * Cached label font, rebuilt only when the static size property changes. The initial size of 1
     * is never compared on first use, because the null font forces the build.
     */
    private Font cursorLabelsFont = null;
    private int cursorLabelsFontSize = 1;

    /**
     * Same cache for the font used while the cursor is selected, keyed on the dynamic size
     * property.
     */
    private Font cursorLabelsFontSelected = null;
    private int cursorLabelsFontSelectedSize = 1;

    /**
     * Static switch: when true, each XOR request from the static drawCurseur draws in plain paint
     * mode instead.
     */
    private static boolean forceNoXOrMode = false;
    
    /** Creates a new instance of Curseur2D */
    public Curseur2D() {  
    }
    
    /**
     * The casts require a CurseurImpl whose source is a DimensionedNumber, or a ClassCastException
     * follows. cur and dn stay null until this runs, so draw depends on it being called first.
     */
    @Override
    public void setGraphicObject(GraphicObject go) {
        super.setGraphicObject(go);
        cur = (CurseurImpl)go;
        dn = (DimensionedNumber)cur.getSource();
    }


    /**
     * Returns false and draws nothing when hidden. The colour and stroke are restored on the
     * normal path, but the font chosen here stays set on the Graphics2D. AppliException is
     * rethrown unchecked because the signature declares no checked exception.
     */
    @Override
    public boolean draw(DGraphics g, TransformerND t) {      
        try {

            if (!getVisible()) {
                return false;
            }

            Graphics2D gr = (Graphics2D) g.getGraphics();
            Color oldCol = gr.getColor();
            Stroke oldS = gr.getStroke();


            gr.setColor(source.getColor());

            gr.setStroke(StrokeFactory.createStroke(cur.getCurseurProperties().getStyleTrait(),
                             cur.getCurseurProperties().getEpaisseurTrait()));


            // The font keeps the current font's name and style, with the point size set to the
            // property times 12: a property of 2 gives 24 points.
            if ((cursorLabelsFont == null) || (cursorLabelsFontSize != cur.getCurseurProperties().getSizeFontStatique())) {
                Font graphicFont = gr.getFont();

                cursorLabelsFontSize = cur.getCurseurProperties().getSizeFontStatique();
                int size = cursorLabelsFontSize*12;

                cursorLabelsFont = new Font( graphicFont.getName(), graphicFont.getStyle(), size);
            }

            if ((cursorLabelsFontSelected == null) || (cursorLabelsFontSelectedSize != cur.getCurseurProperties().getSizeFontDynamique())) {
                Font graphicFont = gr.getFont();

                cursorLabelsFontSelectedSize = cur.getCurseurProperties().getSizeFontDynamique();
                int size = cursorLabelsFontSelectedSize*12;

                cursorLabelsFontSelected = new Font( graphicFont.getName(), graphicFont.getStyle(), size);
            }
            

            // A selected cursor labels with the dynamic-size font and an unselected one with the
            // static-size font.
            if (getSelected()) {
                gr.setFont(cursorLabelsFontSelected);
            }

            else {
                gr.setFont(cursorLabelsFont);
            }

            // Fonts are set before drawing so that label text is measured with them, and the
            // selection is drawn after the line so that it sits on top.
            drawCurseur(g,t);
            
            if (getSelected()) {
                drawSelection(g,t);
            }
            gr.setColor(oldCol);
            gr.setStroke(oldS);

            return true;
        }
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }
    }
    
    /**
     * Finds the transformer axis whose name matches the cursor's dimension, puts the value on that
     * axis, and transforms it to pixels. It records the hit band and then draws through the static
     * overload.
     */
    public void drawCurseur(DGraphics g, TransformerND t) throws AppliException {
        DataDimensionImpl[] dims = (DataDimensionImpl [])t.getDimensions() ;
        
        // Only the cursor's axis is filled in; the other coordinates stay 0 in both arrays.
        double pos[] = new double[dims.length];
        double posSrc[] = new double[dims.length];

        // Nothing is drawn when the panel's dimensions are not compatible with this object's.
        DataDimension compatibleDim[] = getCompatibleDimensions(getDimensions(), dims);

        if (compatibleDim == null) {
            return;
        }

        String dim = dn.getDimension().getName();
        int numDim = -1;
        // The loop does not stop at a match, so when several dimensions share the name the last
        // one wins. When none matches, numDim stays -1 and nothing is drawn.
        for (int i=0; i< dims.length; i++) {
            if ((dim).compareTo(dims[i].getName()) == 0) {
                numDim = i;
            }
        }
        if (numDim == -1) {
            return;
        }
        // posSrc keeps the data value for labels, while pos is then transformed and used as the
        // pixel position by saveTaille and the static drawing.
        pos[numDim] = dn.doubleValue();

        posSrc[numDim] = pos[numDim];
        
        t.transform(dims, pos);

        saveTaille(g,pos[numDim],numDim,t);

        boolean traceContour = false;
        // Only style code 3 adds the black contour lines.
        if (cur.getCurseurProperties().getStyleTrait() == 3) {
            traceContour = true;
        }

        // This overload passes getSelected() as the XOR flag and turns labels off, so the instance
        // path never draws labels.
        drawCurseur(g, pos, posSrc, numDim, traceContour, compatibleDim, getSelected() );
    }
    
    /**
     * Stores as lastBB the data-space rectangle for a band two pixels wide around the line,
     * crossing the whole panel. For numDim 0 with val 120 and height 300, pixel (119,299) gives
     * the mins and (121,0) the maxs. For numDim 1 with width 400, pixel (0,121) gives the mins and
     * (400,119) the maxs. The 1-numDim indexing assumes two axes.
     */
    private void saveTaille(DGraphics g, double val, int numDim, TransformerND t) {
        
        try
        {
            // Built once, from the transformer's first two dimensions, then reused and overwritten
            // on each later draw.
            if (lastBB == null) {
                lastBB = ImplFactory.createIntervalNDImpl();
                DataDimensionImpl[] dims = (DataDimensionImpl [])t.getDimensions() ;
                lastBB.setDataDimensions(new DataDimensionImpl[]{dims[0],dims[1]});
            }


            // The corners are written into the arrays that lastBB returns here.
            double[] min = lastBB.getMins();

            double max[] = lastBB.getMaxs();

            DataDimension dims[] = t.getDimensions();

            double pos[];

            pos = new double[dims.length];

            double deb,fin,delta;
            // The inverse transformer turns the pixel corners back into data coordinates.
            TransformerND tr = t.getInverse();

            if (numDim == 0) {
                deb=g.getHeight()-1;
                fin=0;
                delta = 1;
            }
            else {
                deb=0;
                fin=g.getWidth();
                delta = -1;
            }

            pos[numDim]=val-delta;
            pos[1-numDim]=deb;
            tr.transform(dims,pos);
            min[0]=pos[0];
            min[1]=pos[1];
            pos[numDim]=val+delta;
            pos[1-numDim]=fin;
            tr.transform(dims,pos);
            max[0]=pos[0];
            max[1]=pos[1];
        }
        catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        }
    }
    
    /**
     * Before the first successful draw there is no band, so the source object's own box is used.
     */
    @Override
    public IntervalND getBoundingBox() {
        if (lastBB == null) {
            return source.getBoundingBox();
        }
        else {
            return lastBB;
        }
    }
    
    /**
     * The hit test uses the pixel band from the last draw. A DimensionRuntimeException, such as
     * from mismatched dimensions, counts as a miss.
     */
    @Override
    public boolean contains(PointND p, PointND dp) {
        try {
            if (lastBB != null) {
                return lastBB.contains(p,dp);
            }
            else {
                return super.contains(p,dp);
            }
        }
        catch (DimensionRuntimeException dre) {
            return false;
        }
    }

    
    /**
     * No source values and no compatible dimensions, so labels are impossible; isSelected goes
     * through as the XOR flag.
     */
    public static void drawCurseur(DGraphics dg, double pos[], int numDim, boolean traceContour, boolean isSelected) {
        drawCurseur(dg, pos, (double[])null, numDim, traceContour, (DataDimension[])null, isSelected);
    }
    
    /**
     * Labels are off; isSelected becomes the cursorXorMode of the full overload.
     */
    public static void drawCurseur(DGraphics dg, double pos[], double posSrc[],
                                   int numDim, boolean traceContour, DataDimension[] compatibledim, boolean isSelected) {
        drawCurseur(dg, pos, posSrc, numDim, traceContour, false, compatibledim, isSelected);
    }

    /**
     * Same as the full overload with XOR mode off.
     */
    public static void drawCurseur(DGraphics dg, double pos[], double posSrc[],
                                   int numDim, boolean traceContour, boolean drawCursorsLabel, DataDimension[] compatibledim) {
        drawCurseur(dg, pos, posSrc, numDim, traceContour, drawCursorsLabel, compatibledim, false);
    }
    
    /**
     * Draws a vertical line at pos[0] when numDim is 0, and a horizontal line at pos[1] otherwise,
     * across the whole panel. It can add labels and a black contour one pixel either side. The
     * colour and stroke changes made here are left on the Graphics.
     */
    public static void drawCurseur(DGraphics dg, double pos[], double posSrc[],
                                   int numDim, boolean traceContour, boolean drawCursorsLabel,
                                   DataDimension[] compatibledim, boolean cursorXorMode) {


        Graphics g = dg.getGraphics();
        
        // Pixel coordinates are rounded, so 10.5 draws at 11 and 10.4 at 10.
        int x = (int) Math.round(pos[0]);
        int y = (int) Math.round(pos[1]);

        // Source values default to 0 when posSrc is null; they only feed the labels.
        double posX=0,posY=0;
        if (posSrc != null) {
            posX = posSrc[0];
            posY = posSrc[1];
        }

        if (numDim == 0) {
            // Black drawn in XOR against white inverts the pixels, so drawing the same line again
            // erases it. setPaintMode restores normal drawing, but the colour stays black.
            if (cursorXorMode && forceNoXOrMode == false) {
                g.setColor(Color.BLACK);
                g.setXORMode(Color.WHITE);
                g.drawLine(x,0,x,dg.getHeight()-1);
                g.setPaintMode();
            }
            else {
                g.drawLine(x,0,x,dg.getHeight()-1);
            }

            // Labels need both the flag and the dimension array; the X label is pinned to the top
            // edge.
            if (drawCursorsLabel == true && compatibledim != null) {
                y=0;
                drawCursorLabels(dg, x, y, posX, numDim, compatibledim);
            }

            // Contour: one-pixel black lines at x-1 and x+1 frame the cursor line.
            if (traceContour) {
                g.setColor(Color.black);
                ((Graphics2D)g).setStroke(new BasicStroke(1f));
                g.drawLine(x-1,0,x-1,dg.getHeight()-1);
                g.drawLine(x+1,0,x+1,dg.getHeight()-1);

            }
        }
        else {

            if (cursorXorMode && forceNoXOrMode == false) {
                g.setColor(Color.BLACK);
                g.setXORMode(Color.WHITE);
                g.drawLine(0,y,dg.getWidth()-1,y);
                g.setPaintMode();
            }
            else {
                g.drawLine(0,y,dg.getWidth()-1,y);
            }

            // The Y label is pinned to the left edge.
            if (drawCursorsLabel == true && compatibledim != null) {
                x=0;
                drawCursorLabels(dg, x, y, posY, numDim, compatibledim);
            }

            if (traceContour) {
                g.setColor(Color.black);
                g.drawLine(0,y-1,dg.getWidth()-1,y-1);
                g.drawLine(0,y+1,dg.getWidth()-1,y+1);
               
            }
        }
        
    }   
    
    /**
     * Reports that this object is not drawn in XOR, so callers are expected to use draw rather
     * than drawXOR.
     */
    @Override
    public boolean isXOR() {
        return false;
    }
    @Override
    public void drawXOR(DGraphics g, TransformerND t) {
        // drawXOR always throws, naming the source object.
        throw new RuntimeException("Appel a drawXOR illegal sur l'objet "+source.getName());
    }

    /** Retourne une propriété */
    @Override
    public Object getProperty(String key) {
        // Any property read throws.
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

    /** Affecte une propriété */
    @Override
    public void setProperty(String key, Object o) {
        // Any property write throws as well.
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

    /**
     * Returns val plus any graduation display offset for its dimension, converted from the
     * dimension's unit to the unit selected in the axis combo. It returns val unchanged when the
     * panel has no combo array, and the offset value without conversion when the conversion fails.
     */
    public static double convertValDouble(DGraphics dg, double val, int  iDim,  DataDimension[] compatibledim){

        double convertVal=val;
        
        // The DGraphics source must be a PanelViewImpl2DEx, and its parent a DPanelView2D, or the
        // casts fail.
        PanelViewImpl2DEx pan = (PanelViewImpl2DEx) dg.getSourceComponent();

        DataDimension dim = pan.getDimensions()[iDim];

        // Charger le format ici !
        IbUaJComboBox axeCombo = pan.getUnitComboByUnitGroupName(dim.getDefaultUnitsGroupName());

        // Fallback order: the combo for the dimension's unit group first, then the combo at index
        // iDim, then the first combo when the array is shorter.
        if (axeCombo == null) {
            IbUaJComboBox[] unitCombos = pan.getUnitComboTab();
            if (unitCombos == null) {
                return val;
            }

            if (unitCombos.length > iDim) {
                axeCombo = unitCombos[iDim];
            }
            else {
                axeCombo = unitCombos[0];
            }
        }

        UnitAlias alias=null;

        DUnit currentUnit = null;
        DUnit unit = null;

        // The selected alias's unit is the target and the dimension's unit is the source. When the
        // combo slot is null, both are the dimension's unit, so no conversion takes place.
        if (axeCombo != null) {
            alias = (UnitAlias)axeCombo.getItemAt(axeCombo.getSelectedIndex());
            if (alias != null) {
                currentUnit = alias.getUnit();
            }
            
            unit = dim.getUnit();
        }
        else {
            unit = dim.getUnit();
            currentUnit = dim.getUnit();
        }

        // Kept so that the units get back their own converters once this call has converted.
        UnitsConverter[] ucU = unit.getUnitsConverters();
        UnitsConverter[] ucCU = currentUnit.getUnitsConverters();

        ConvertersProvider provider = pan.getUnitsConvertersProvider();
        // The provider's converters for this dimension replace both units' converters for the time
        // of the conversion. The no-repaint flag stops these unit changes from triggering
        // repaints.
        if (provider != null) {
            UnitsConverter[]  uc = provider.getUnitsConverters(dim.getId());

            if (uc != null) {
                DPanelView2D.setNoRepaintOnUnitChange(true);
                unit.setUnitsConverters(uc);
                currentUnit.setUnitsConverters(uc);
                DPanelView2D.setNoRepaintOnUnitChange(false);
            }
        }

        DPanelView2D.JPanelGraduation jjH = ((DPanelView2D)pan.getParent()).getPanelGraduationHorizontal();

        // Identity comparison: an offset is added only when the graduation panel holds this exact
        // dimension object. For example, val 10 with an offset of 2 converts 12.
        if (jjH.getDimH() == dim)  {
            val+=jjH.getOffsetDisplay();
        }

        DPanelView2D.JPanelGraduation jjV = ((DPanelView2D)pan.getParent()).getPanelGraduationVertical();

        if (jjV.getDimV() == dim) {
            val+=jjV.getOffsetDisplay();
        }

        convertVal=val;

        // If ucar.units cannot convert, convertVal keeps val with the offsets already added.
        try {
            if (unit != null) {
                convertVal=unit.convertTo(val,currentUnit);
            }
            else {
                convertVal = (int)val;
            }
        }  catch (ucar.units.ConversionException e) {
            // conversion impossible : la valeur reste non convertie
        }

        // Restores the saved converters, again without repaint.
        DPanelView2D.setNoRepaintOnUnitChange(true);
        unit.setUnitsConverters(ucU);
        currentUnit.setUnitsConverters(ucCU);
        DPanelView2D.setNoRepaintOnUnitChange(false);

        return convertVal;
    }

    /**
     * Formats val as given, with no conversion and no offset. The number format comes from the
     * selected alias, else the dimension unit's format, else the default-locale NumberFormat. The
     * alias's localized name and labelStatic are then appended. Returns null when the panel has no
     * combo array.
     */
    public static String formatVal(DGraphics dg, double val, int  iDim,  DataDimension[] compatibledim){

        double result=0;
        
        PanelViewImpl2DEx pan = (PanelViewImpl2DEx) dg.getSourceComponent();

        DataDimension dim = pan.getDimensions()[iDim];

        // Charger le format ici !
        IbUaJComboBox axeCombo = pan.getUnitComboByUnitGroupName(dim.getDefaultUnitsGroupName());

        if (axeCombo == null) {
            IbUaJComboBox[] unitCombos = pan.getUnitComboTab();
            if (unitCombos == null) {
                return null;
            }

            if (unitCombos.length > iDim) {
                axeCombo = unitCombos[iDim];
            }
            else {
                axeCombo = unitCombos[0];
            }
        }

        UnitAlias alias=null;

        DUnit currentUnit = null;
        DUnit unit = null;

        if (axeCombo != null) {
            alias = (UnitAlias)axeCombo.getItemAt(axeCombo.getSelectedIndex());
          
            if (alias != null) {
                currentUnit = alias.getUnit();
            }
            
            unit = dim.getUnit();
        }
        else {
            unit = dim.getUnit();
            currentUnit = dim.getUnit();
        }

        Format unitFormat = null;

        if (unit != null) {
            unitFormat = unit.getFormat();
        }
        

        NumberFormat num = null;

        if (alias != null) {
            num = (NumberFormat)alias.getFormat();
        }
        else if (unitFormat != null) {
            num = (NumberFormat)unitFormat;
        }

        String valStr = null;
        
        if (num == null) {
            num=NumberFormat.getInstance();
        }

        // Zero fraction digits truncates toward zero rather than rounding: 2.7 becomes "2" and
        // -2.7 becomes "-2".
        if (num.getMaximumFractionDigits() == 0) {
            valStr = Integer.toString((int)val);
        }
        else {
            // With the default format (three fraction digits), 1.23456 gives "1.235" in an English
            // locale.
            valStr = num.format(val);
        }

        String localizedName=null;

        // The unit name is appended with no separator.
        if (alias != null) {
            localizedName = alias.getLocalizedName();
            valStr += localizedName;
        }

        if (labelStatic != null) {
            valStr += labelStatic;
        }

        return valStr;
    }
    
  
    /**
     * Converts like convertValDouble, then formats like formatVal. Returns "?" when either unit is
     * missing, and null when the panel has no combo array.
     */
    public static String getConvertValStr(DGraphics dg, double val, int  iDim,  DataDimension[] compatibledim){
        
        PanelViewImpl2DEx pan = (PanelViewImpl2DEx) dg.getSourceComponent();

        DataDimension dim = pan.getDimensions()[iDim];

        // Charger le format ici !
        IbUaJComboBox axeCombo = pan.getUnitComboByUnitGroupName(dim.getDefaultUnitsGroupName());

        if (axeCombo == null) {
            IbUaJComboBox[] unitCombos = pan.getUnitComboTab();
            if (unitCombos == null) {
                return null;
            }

            if (unitCombos.length > iDim) {
                axeCombo = unitCombos[iDim];
            }
            else {
                axeCombo = unitCombos[0];
            }
        }

        DUnit currentUnit = null;
        DUnit unit = null;
        UnitAlias alias=null;
        
        if (axeCombo != null) {
            alias = (UnitAlias)axeCombo.getItemAt(axeCombo.getSelectedIndex());
            
            if (alias != null) {
                currentUnit = alias.getUnit();
            }
            
            unit = dim.getUnit();
        }
        else {
            unit = dim.getUnit();
            currentUnit = dim.getUnit();
        }
        
        // Guards against a missing source or target unit before their converters are read.
        if (unit == null || currentUnit == null) {
            return("?");
        }
        
        UnitsConverter[] ucU = unit.getUnitsConverters();
        UnitsConverter[] ucCU = currentUnit.getUnitsConverters();

        ConvertersProvider provider = pan.getUnitsConvertersProvider();
        if (provider != null) {
            UnitsConverter[]  uc = provider.getUnitsConverters(dim.getId());

            if (uc != null) {
                DPanelView2D.setNoRepaintOnUnitChange(true);
                unit.setUnitsConverters(uc);
                currentUnit.setUnitsConverters(uc);
                DPanelView2D.setNoRepaintOnUnitChange(false);
            }
        }

        DPanelView2D.JPanelGraduation jjH = ((DPanelView2D)pan.getParent()).getPanelGraduationHorizontal();

        if (jjH.getDimH() == dim)  {
            val += jjH.getOffsetDisplay();
        }

        DPanelView2D.JPanelGraduation jjV = ((DPanelView2D)pan.getParent()).getPanelGraduationVertical();

        if (jjV.getDimV() == dim) {
            val += jjV.getOffsetDisplay();
        }

        // On a failed conversion, the text shows the value with offsets but without conversion.
        double convertVal=val;

        try {
            if (unit != null) {
                convertVal=unit.convertTo(val,currentUnit);
            }
            else {
               convertVal = (int)val;
            }
        }  catch (ucar.units.ConversionException e) {
            // conversion impossible : la valeur reste non convertie
        }

        Format unitFormat = null;

        if (unit != null) {
            unitFormat = unit.getFormat();
        }

        // Converters are restored before formatting, because formatting does not need them.
        DPanelView2D.setNoRepaintOnUnitChange(true);
        unit.setUnitsConverters(ucU);
        currentUnit.setUnitsConverters(ucCU);
        DPanelView2D.setNoRepaintOnUnitChange(false);

        NumberFormat num = null;

        if (alias != null) {
            num = (NumberFormat)alias.getFormat();
        }
        else if (unitFormat != null) {
            num = (NumberFormat)unitFormat;
        }

        String valStr = null;


        if (num == null) {
            num=NumberFormat.getInstance();
        }

        if (num.getMaximumFractionDigits() == 0) {
            // Here the converted value is what gets truncated or formatted, not the raw val.
            valStr = Integer.toString((int)convertVal);
        }
        else {
            valStr = num.format(convertVal);
        }

        String localizedName=null;

        if (alias != null) {
            localizedName = alias.getLocalizedName();
            valStr += localizedName;
        }

        if (labelStatic != null) {
            valStr += labelStatic;
        }

        return valStr;
    }


    /**
     * Same steps as convertValDouble, except that a panel with no combo array gives 0.0 instead of
     * val.
     */
    public static double getConvertVal(DGraphics dg, double val, int  iDim,  DataDimension[] compatibledim){

        PanelViewImpl2DEx pan = (PanelViewImpl2DEx) dg.getSourceComponent();

        DataDimension dim = pan.getDimensions()[iDim];

        // Charger le format ici !
        IbUaJComboBox axeCombo = pan.getUnitComboByUnitGroupName(dim.getDefaultUnitsGroupName());

        if (axeCombo == null) {
            IbUaJComboBox[] unitCombos = pan.getUnitComboTab();
            if (unitCombos == null) {
                return 0.0;
            }

            if (unitCombos.length > iDim) {
                axeCombo = unitCombos[iDim];
            }
            else {
                axeCombo = unitCombos[0];
            }
        }

        UnitAlias alias=null;

        DUnit currentUnit = null;
        DUnit unit = null;

        if (axeCombo != null) {
            alias = (UnitAlias)axeCombo.getItemAt(axeCombo.getSelectedIndex());
            if (alias != null) {
                currentUnit = alias.getUnit();
            }
            
            unit = dim.getUnit();
        }
        else {
            unit = dim.getUnit();
            currentUnit = dim.getUnit();
        }

        UnitsConverter[] ucU = unit.getUnitsConverters();
        UnitsConverter[] ucCU = currentUnit.getUnitsConverters();

        ConvertersProvider provider = pan.getUnitsConvertersProvider();
        if (provider != null) {
            UnitsConverter[]  uc = provider.getUnitsConverters(dim.getId());

            if (uc != null) {
                DPanelView2D.setNoRepaintOnUnitChange(true);
                unit.setUnitsConverters(uc);
                currentUnit.setUnitsConverters(uc);
                DPanelView2D.setNoRepaintOnUnitChange(false);
            }
        }

        DPanelView2D.JPanelGraduation jjH = ((DPanelView2D)pan.getParent()).getPanelGraduationHorizontal();

        if (jjH.getDimH() == dim)  {
            val+=jjH.getOffsetDisplay();
        }

        DPanelView2D.JPanelGraduation jjV = ((DPanelView2D)pan.getParent()).getPanelGraduationVertical();

        if (jjV.getDimV() == dim) {
            val+=jjV.getOffsetDisplay();
        }

        double convertVal=val;

        try {
            if (unit != null) {
               convertVal = unit.convertTo(val,currentUnit);
            }
            else {
                convertVal = (int)val;
            }
        }  catch (ucar.units.ConversionException e) {
            // conversion impossible : la valeur reste non convertie
        }

        DPanelView2D.setNoRepaintOnUnitChange(true);
        unit.setUnitsConverters(ucU);
        currentUnit.setUnitsConverters(ucCU);
        DPanelView2D.setNoRepaintOnUnitChange(false);

        return convertVal;
    }



    
    /**
     * Returns the text for the distance between two values on the dimension at iDim. No unit
     * conversion or display offset is applied, and the lookup is repeated inside formatVal.
     * Returns null when the panel has no combo array.
     */
    public static String getDeltaConvertValStr(double v0, double v1, DGraphics dg, int  iDim,  DataDimension[] compatibledim){
        
        PanelViewImpl2DEx pan = (PanelViewImpl2DEx) dg.getSourceComponent();

        DataDimension dim = pan.getDimensions()[iDim];

        // Charger le format ici !
        IbUaJComboBox axeCombo = pan.getUnitComboByUnitGroupName(dim.getDefaultUnitsGroupName());

        if (axeCombo == null) {
            IbUaJComboBox[] unitCombos = pan.getUnitComboTab();
            if (unitCombos == null) {
                return null;
            }

            if (unitCombos.length > iDim) {
                axeCombo = unitCombos[iDim];
            }
            else {
                axeCombo = unitCombos[0];
            }
        }

        UnitAlias alias=null;

        DUnit currentUnit = null;
        DUnit unit = null;

        if (axeCombo != null) {
            alias = (UnitAlias)axeCombo.getItemAt(axeCombo.getSelectedIndex());
           
            if (alias != null) {
                currentUnit = alias.getUnit();
            }
            
            unit = dim.getUnit();
        }
        else {
            unit = dim.getUnit();
            currentUnit = dim.getUnit();
        }

        UnitsConverter[] ucU = unit.getUnitsConverters();
        UnitsConverter[] ucCU = currentUnit.getUnitsConverters();


        // The distance is unsigned: v0 3.5 and v1 1.25 give 2.25.
        double convertVal=Math.abs(v1-v0);
        Format unitFormat = null;

        if (unit != null) {
            unitFormat = unit.getFormat();
        }

        DPanelView2D.setNoRepaintOnUnitChange(true);
        unit.setUnitsConverters(ucU);
        currentUnit.setUnitsConverters(ucCU);
        DPanelView2D.setNoRepaintOnUnitChange(false);

        NumberFormat num = null;

        if (alias != null) {
            num = (NumberFormat)alias.getFormat();
        }
        else if (unitFormat != null) {
            num = (NumberFormat)unitFormat;
        }

        // formatVal picks the format again and appends the unit name and labelStatic.
        return formatVal(dg,convertVal,iDim,compatibledim) ;
    }
    
    /**
     * Draws the converted, formatted value at (x, y) on a filled background, pulled back inside
     * the panel when it would overflow. It draws nothing when labels are not allowed for these
     * dimensions, when the text is null, or when the point lies past the panel's right or bottom
     * edge.
     */
    public static void drawCursorLabels(DGraphics dg, int x, int y, double val, int iDim, DataDimension[] compatibledim) {
        
        PanelViewImpl2DEx pan = (PanelViewImpl2DEx) dg.getSourceComponent();
        if (!pan.isLabelsAllowed(compatibledim)) {
            return;
        }

        String valStr = getConvertValStr( dg,  val,  iDim,   compatibledim);

        if (valStr == null) {
            return;
        }

        Graphics g = dg.getGraphics();
        FontMetrics f = g.getFontMetrics();
        // Label height is ascent plus descent, without leading.
        int fontHeight = f.getAscent()+f.getDescent();

        int stringwidth = f.stringWidth(valStr);

        // Clamp example: width 300 and text width 60 give maxWidth 239, so x 280 draws at 239 and
        // fills columns 240..299, while x 301 draws nothing.
        int maxWidth = dg.getWidth() - (stringwidth + 1);
        int maxHeight = dg.getHeight() - (fontHeight + 1);

        if (x >= maxWidth ) {
            if (x > dg.getWidth()) {
                return;
            }
            x = maxWidth;
        }

        if (y >= maxHeight) {
            if (y > dg.getHeight()) {
                return; 
            }
            y = maxHeight;
        }
        
        // fond de l'etiquette
        g.setColor(new Color( 0xF2F4C6 ));
        // The background starts one pixel right of and below the anchor point and is one pixel
        // shorter than the text height.
        g.fillRect(x + 1 ,y + 1 ,stringwidth,fontHeight -1 );
        
        g.setColor(Color.BLACK);
        
        // The baseline ends up at the original y plus the ascent: with ascent 12, descent 3 and y
        // 184, the text is drawn at y 196.
        y=y+fontHeight;
        
        int descent = f.getDescent();
        
        g.drawString(valStr, x + 1 , y - descent);
    }


 
    /**
     * Sets the suffix shared by every cursor's labels; it applies to later formatting until it is
     * set again, and null removes it.
     */
    public static void setLabelValue(DGraphics dg, String s) {
        labelStatic = s;
    }
    

    /**
     * Draws a cross at pos, either spanning the panel (etendu) or as a small ±4 pixel cross. With
     * labels on, posSrc must hold the data values. traceEnHautAGauche needs at least two slots, is
     * overwritten, and returns whether the X label went to the top and the Y label to the left.
     */
    public static void drawCurseurCroix( DGraphics dg, double pos[],  double posSrc[], boolean etendu, boolean traceContour, boolean drawCursorsLabel,  DataDimension[] compatibledim, boolean[] traceEnHautAGauche){
        
        Graphics g = dg.getGraphics();

        int x = (int) Math.round(pos[0]);
        int y = (int) Math.round(pos[1]);

        if (etendu) {           
            g.drawLine(0, y, dg.getWidth() - 1, y);
            g.drawLine(x, 0, x, dg.getHeight() - 1);

            if (drawCursorsLabel == true) {

                double posX = posSrc[0];
                double posY = posSrc[1];

                // Both labels default to top and left; any values the caller put in the array are
                // ignored.
                traceEnHautAGauche[0] = true;
                traceEnHautAGauche[1] = true;

                // Margins are one line height and the width of five 'X' characters in the current
                // font.
                int heightMoyen = g.getFontMetrics().getHeight();
                int widthMoyen = g.getFontMetrics().stringWidth("XXXXX");
                
                // etiquettes en bas / a droite quand le curseur est trop pres du bord haut / gauche
                if (y< heightMoyen && traceEnHautAGauche[0]) {
                       traceEnHautAGauche[0] = false;
                    }
                if (x < widthMoyen && traceEnHautAGauche[1] ){
                        traceEnHautAGauche[1] = false;
                    }
                // These two checks only change a side already moved away, so in a panel shorter
                // than two lines, or narrower than two margins, the label returns to top or left.
                if (y > dg.getHeight()-heightMoyen && traceEnHautAGauche[0]==false ){
                        traceEnHautAGauche[0] = true;
                    }
                if (x > dg.getWidth()-widthMoyen && traceEnHautAGauche[1] ==false ){
                        traceEnHautAGauche[1] = true;
                    }

                 // Top and left labels are anchored at the edge; the X label uses posX on axis 0
                 // and the Y label uses posY on axis 1.
                 if (traceEnHautAGauche[0] == true) {
                      drawCursorLabels(dg, x, 0, posX, 0, compatibledim);
                 }
                 if (traceEnHautAGauche[1] == true) {
                      drawCursorLabels(dg, 0, y, posY, 1, compatibledim);
                 }
                 // The bottom and right labels are placed at the panel's edge; x and y keep the
                 // cross position for the contour below.
                 if (traceEnHautAGauche[0] == false) {  
                      // Anchors at the last row or column let drawCursorLabels clamp the label
                      // flush against the bottom or right edge.
                      drawCursorLabels(dg, (int)pos[0], dg.getHeight()-1, posX, 0, compatibledim);
                 }
                 if (traceEnHautAGauche[1] == false) {
                      drawCursorLabels(dg, dg.getWidth()-1, (int)pos[1], posY, 1, compatibledim);
                 }

            }
            // The contour doubles each full-length line with black lines one pixel either side.
            // The 1-pixel stroke set here stays on g.
            if (traceContour) {
                g.setColor(Color.black);
                ((Graphics2D) g).setStroke(new BasicStroke(1f));
                g.drawLine(0, y - 1, dg.getWidth() - 1, y - 1);
               

                g.drawLine(x - 1, 0, x - 1, dg.getHeight() - 1);
               

                g.drawLine(0, y + 1, dg.getWidth() - 1, y + 1);
               

                g.drawLine(x + 1, 0, x + 1, dg.getHeight() - 1);
              

            }
        }
        else {

            // The small cross uses the fixed pixel arm lengths, whatever the panel size.
            g.drawLine(x - tailleCroixX, y, x + tailleCroixX, y);
          
            g.drawLine(x, y - tailleCroixY, x, y + tailleCroixY);
          

            // The small-cross contour uses black lines offset by one pixel, the same length as the
            // cross arms.
            if (traceContour) {
                g.setColor(Color.black);
                g.drawLine(x - tailleCroixX, y - 1, x + tailleCroixX, y - 1);
             

                g.drawLine(x - 1, y - tailleCroixY, x - 1, y + tailleCroixY);
               

                g.drawLine(x - tailleCroixX, y + 1, x + tailleCroixX, y + 1);
            

                g.drawLine(x + 1, y - tailleCroixY, x + 1, y + tailleCroixY);
               

            }
        }
    }


    /**
     * Static, so it affects every cursor drawn afterwards until it is changed again.
     */
    public static void forceNoXOrMode(boolean val) {
        Curseur2D.forceNoXOrMode = val;
    }

}
