/*
 * Marker drawn from row 0 of a DimensionedTableModel source, one column per dimension, which users
 * can hit-test and drag. contains finds the dimensions it shares with a point and records the ones
 * close enough; transform later moves only those recorded dimensions, so contains must run before
 * transform. A property editor panel edits colour, line style, thickness and two font sizes. When
 * the source is a SaveFormatImplementation, those settings are loaded from it in setSource and
 * written back after each combo change.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.CursorSupport;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.MarqueurNDImpl;
import fr.ralbetor.graphic.support.ICursorTableModel;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;
import fr.ralbetor.units.IntegerRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MarqueurNDImplEx extends MarqueurNDImpl {
    /**
     * Localized labels for the property editor and the colour dialog title.
     */
    private static DresourceBundle res = DresourceBundle.getBundle(MarqueurNDImplEx.class);
    /**
     * Table model whose row 0 holds the marker position as Double values, one column per marker
     * dimension.
     */
    DimensionedTableModel source = null;
    /**
     * While null, getBoundingBox returns null; otherwise it is rebuilt on each call.
     */
    IntervalNDImpl boundingBox = null;
    /**
     * Count of dimension ids written into selectedDims by the last contains call.
     */
    int nbDimsSel = 0;
    /**
     * Ids of dimensions hit by the last contains call; unused slots stay null, and transform
     * updates only the dimensions listed here.
     */
    String[] selectedDims = null;

    public MarqueurNDImplEx() {
        super();
        try {
            // The marker can be moved with transform but is not zoomed; a veto on any of these
            // setters aborts construction with a runtime exception.
            this.setMarqueurProperties(
                    fr.ralbetor.graphic.impl.ImplFactory.createMarqueurProperties());
            this.setTransformable(true);
            this.setZoomable(false);
        } catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        }
    }

    /**
     * Null clears the source. Any other object must be a DimensionedTableModel or a
     * SourceClassException is thrown, and the parent's setSource has already run by then.
     */
    public void setSource(Object o) throws SourceClassException {
        super.setSource(o);

        if (o != null) {
            DimensionedTableModel t = null;

            if (!(o instanceof DimensionedTableModel))
                throw new SourceClassException(
                        "Impossible d'afficher un objet de type : " + o.getClass().getName()
                                + " avec un objet " + this.getClass().getName());

            t = (DimensionedTableModel) o;

            source = t;
            // A source that keeps saved format settings overrides the factory defaults. A veto on
            // one setter skips the settings after it without any report.
            if (source != null && source instanceof SaveFormatImplementation) {
                try {
                    SaveFormatImplementation sf = (SaveFormatImplementation) source;
                    SaveFormatImplementation.FormatDescription fd =
                            sf.getProperties();
                    if (fd != null) {
                        this.getMarqueurProperties().setEpaisseurTrait(
                                fd.getEpaisseurTrait());
                        this.getMarqueurProperties().setSizeFontDynamique(
                                fd.getSizeFontDynamique());
                        this.getMarqueurProperties().setSizeFontStatique(
                                fd.getSizeFontStatique());
                        this.getMarqueurProperties().setStyleTrait(fd.getStyleTrait());
                    }
                } catch (PropertyVetoException pve) {
                }
            }

        } else {
            source = null;
        }
    }


    public Object getSource() {
        return source;
    }


    public GraphicProperties getGraphicProperties() {
        return getMarqueurProperties();
    }


    /**
     * Builds an interval over the marker's dimensions that runs from negative to positive infinity
     * in every one of them, so the box never limits the marker's extent.
     */
    public IntervalND getBoundingBox() {
        try {

            if (boundingBox == null)
                return null;
            boundingBox = fr.ralbetor.dimension.impl.ImplFactory.createIntervalNDImpl();
            boundingBox.setDataDimensions(getDataDimensions());
            int nbDim = getDataDimensionsLength();
            double[] min = new double[nbDim];
            double[] max = new double[nbDim];

            for (int col = 0; col < nbDim; col++) {
                min[col] = Double.NEGATIVE_INFINITY;
                max[col] = Double.POSITIVE_INFINITY;
            }

            boundingBox.setMins(min);
            boundingBox.setMaxs(max);

        } catch (java.beans.PropertyVetoException pve) {
            throw new RuntimeException(pve);
        }
        return this.boundingBox;
    }


    /**
     * A hit needs at least one dimension shared with the point and a distance in that dimension
     * strictly below the tolerance. The tolerance comes from dp, read at the point's index, or is
     * 5 in every dimension when dp is null. For example, a point at 12 against a marker value of
     * 10 gives a distance of 2, below 5, so that dimension is hit. Each call resets selectedDims,
     * even when no dimension matches.
     */
    public boolean contains(PointND p, PointND dp) {
        boolean result = false;

        try {
            DataDimension[] dims = this.getDimensions();
            DataDimension[] pDim = p.getDimensions();
            DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, pDim);
            // No shared dimensions means no hit, and selectedDims keeps whatever the previous call
            // left.
            if (compatibleDim == null)
                return false;

            nbDimsSel = 0;
            selectedDims = new String[compatibleDim.length];
            if (compatibleDim.length > 0) {
                double[] delta;
                if (dp != null)
                    delta = dp.getValue();
                else {
                    delta = new double[p.getValue().length];
                    for (int i = 0; i < delta.length; i++)
                        delta[i] = 5;
                }

                for (int i = 0; i < compatibleDim.length; i++) {
                    int numDimMarqueur = getIndexDimById(dims, compatibleDim[i].getId());
                    int numDimPoint = getIndexDimById(pDim, compatibleDim[i].getId());
                    // The marker coordinate is read from row 0 of the source at the marker's own
                    // column index, which can differ from the point's index for the same id.
                    double dist = p.getValue(numDimPoint) - ((Double) this.source.getValueAt(0, numDimMarqueur)).doubleValue();
                    if (Math.abs(dist) < Math.abs(delta[numDimPoint])) {
                        selectedDims[nbDimsSel++] = compatibleDim[i].getId();
                        result = true;
                    }

                }

            }
        } catch (DimensionRuntimeException dre) {
            result = false;
        }
        return result;
    }


    /**
     * Collects the marker position in the transformer's dimension order, lets the transformer
     * rewrite it, then writes back only the dimensions selected by the last contains call. The bag
     * is redrawn in the finally block even when something fails.
     */
    public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv) throws AppliException {
        DataDimension[] dims = this.getDimensions();
        DataDimension[] tDim = t.getDimensions();
        double[] pos = new double[tDim.length];

        DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, tDim);
        for (int i = 0; i < compatibleDim.length; i++) {
            int numDimMarqueur = getIndexDimById(dims, compatibleDim[i].getId());
            int numDimT = getIndexDimById(tDim, compatibleDim[i].getId());
            // Dimensions of the transformer that the marker lacks stay at 0 in pos.
            pos[numDimT] = ((Double) this.source.getValueAt(0, numDimMarqueur)).doubleValue();
        }


        IntervalND limit = gbv.getIntervalIsometrique();
        try {
            t.transform(tDim, pos);
            for (int i = 0; i < compatibleDim.length; i++) {

                int numDimMarqueur = -1;
                int numDimT = -1;
                // If a dimension's index cannot be resolved, this catch skips that dimension
                // instead of failing the whole move.
                try {
                    numDimMarqueur = getIndexDimById(dims, compatibleDim[i].getId());
                    numDimT = getIndexDimById(tDim, compatibleDim[i].getId());
                } catch (RuntimeException e) {
                    // Si un erreur on continue
                    continue;
                }

                // si c'est un curseur
                if (this.source instanceof CursorSupport) {
                    // Only the cursor with index 0 is held inside the visible interval; other
                    // cursors may leave it.
                    int indice = ((CursorSupport) this.source).getIndice();
                    // seul le premier curseur est borné à l'intervalle visible
                    if (indice == 0) {
                        int dimInView = limit.getDimensionIndex(compatibleDim[i].getId());
                        double min = limit.getMins(dimInView);
                        double max = limit.getMaxs(dimInView);
                        // Bounds are swapped when the view stores a reversed axis. For example,
                        // min 10 and max 0 become 0 and 10, and a position of 12 is clamped to 10.
                        if (min > max) {
                            double minCour = min;
                            min = max;
                            max = minCour;
                        }
                        if (pos[numDimT] < min)
                            pos[numDimT] = min;
                        if (pos[numDimT] >= max)
                            pos[numDimT] = max;
                    }
                }


                // A cursor table model receives the view's dimensions and the dimension itself, so
                // it can place the value; other models simply get the Double in row 0.
                if (this.source instanceof ICursorTableModel) {
                    for (int dim = 0; dim < selectedDims.length; dim++) {
                        if (selectedDims[dim] == null)
                            continue;
                        if (selectedDims[dim].compareTo(compatibleDim[i].getId()) == 0) {
                            double posCursor = pos[numDimT];
                            ((ICursorTableModel) this.source).setValueAt(gbv.getDimensions(), compatibleDim[i], numDimMarqueur, posCursor);
                        }
                    }
                } else {
                    for (int dim = 0; dim < selectedDims.length; dim++) {
                        if (selectedDims[dim] == null)
                            continue;
                        if (selectedDims[dim].compareTo(compatibleDim[i].getId()) == 0) {
                            Double posCursor = new Double(pos[numDimT]);
                            this.source.setValueAt(posCursor, 0, numDimMarqueur);
                        }
                    }
                }

            }
        } finally {
            this.getGraphicBag().startRedrawAndRedraw(null);
        }
    }


    /**
     * Returns the index of the first dimension with the given id, or -1 when the array is null or
     * holds no such id.
     */
    private int getIndexDimById(DataDimension[] tabD, String id) {
        int numDim = -1;
        if (tabD == null)
            return numDim;
        for (int i = 0; i < tabD.length; i++) {
            if (id.compareTo(tabD[i].getId()) == 0) {
                numDim = i;
                break;
            }
        } // fin boucle
        return numDim;
    }

    /**
     * On a double left click, lets the user choose a new marker colour and paints the given swatch
     * with it.
     */
    protected class ColorListener extends MouseAdapter {
        Component comp;

        public ColorListener(Component c) {
            comp = c;
        }

        public void mouseClicked(MouseEvent e) {
            {
                try {

                    if (e.getButton() == MouseEvent.BUTTON1) {
                        if (e.getClickCount() == 2) {
                            Color c = JColorChooser.showDialog(null, res.getString("ModifColor"), getColor());
                            // If the dialog is cancelled, the previous color is kept for the
                            // swatch and the marker.
                            if (c == null) c = getColor();
                            comp.setBackground(c);
                            comp.setForeground(c);
                            setColor(c);

                        }
                    }
                } catch (PropertyVetoException pve) {
                    new AppliException(pve).process();
                }
                // The marker is invalidated on every click, not only after a colour change.
                getGraphicBag().invalideObject(MarqueurNDImplEx.this);
            }

        }
    }

    /**
     * The type code chooses the property: 0 thickness, 1 line style, 2 static font size, 3 dynamic
     * font size.
     */
    protected class ComboListener implements ActionListener {
        int type;

        public ComboListener(int t) {
            type = t;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                JComboBox cb = (JComboBox) e.getSource();
                if (type == 1) {
                    Integer val = (Integer) cb.getSelectedItem();
                    if (val == null)
                        return;
                    int st = val.intValue();
                    getMarqueurProperties().setStyleTrait(st);
                } else if (type == 2) {
                    // Font combos hold "x n" strings, so the size is taken from the index; index +
                    // 1 matches the size - 1 used when the editor selects the current entry.
                    int st = cb.getSelectedIndex() + 1;
                    getMarqueurProperties().setSizeFontStatique(st);
                } else if (type == 3) {
                    int st = cb.getSelectedIndex() + 1;
                    getMarqueurProperties().setSizeFontDynamique(st);
                } else if (type == 0) {
                    Integer val = (Integer) cb.getSelectedItem();
                    if (val == null)
                        return;
                    int ep = val.intValue();

                    // le style de trait 3 n'accepte pas de changement d'épaisseur
                    if (getMarqueurProperties().getStyleTrait() == 3) {
                        new AppliException("Choix de l'épaisseur de trait incompatible avec le style de trait sélectionné").process();
                        cb.setSelectedIndex(0);
                    } else
                        getMarqueurProperties().setEpaisseurTrait(ep);

                }

                // mise à jour des propriétés sauvegardées
                if (source instanceof SaveFormatImplementation) {
                    SaveFormatImplementation.FormatDescription fd =
                            new SaveFormatImplementation.FormatDescription();
                    fd.setEpaisseurTrait(getMarqueurProperties().getEpaisseurTrait());
                    fd.setSizeFontDynamique(
                            getMarqueurProperties().getSizeFontDynamique());
                    fd.setSizeFontStatique(getMarqueurProperties().getSizeFontStatique());
                    fd.setStyleTrait(getMarqueurProperties().getStyleTrait());
                    SaveFormatImplementation sfi = (SaveFormatImplementation) source;
                    sfi.saveProperties(fd);
                }


                getGraphicBag().invalideObject(MarqueurNDImplEx.this);
            } catch (PropertyVetoException pve) {
                new AppliException(pve).process();
            }
        }
    }

    /**
     * Builds a five-row panel of colour swatch, style, thickness and the two font sizes. Each
     * combo gets its current value before its listener is added, so filling the panel does not
     * trigger a property change. An AppliException returns null.
     */
    public Component getPropertyEditor() {
        JPanel panReturn = null;
        try {
            JPanel panInterne = null;
            panInterne = new JPanel(new GridLayout(5, 1, 5, 20));

            JPanel pan1 = null;
            JComboBox combo;

            pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel(res.getString("Color")), BorderLayout.WEST);
            // The blank text only gives the opaque swatch a width; double-clicking it opens the
            // colour dialog.
            final JLabel color = new JLabel("                   ");
            color.addMouseListener(new ColorListener(color));

            color.setOpaque(true);
            color.setBackground(getColor());
            color.setForeground(getColor());
            pan1.add(color, BorderLayout.EAST);
            panInterne.add(pan1);

            pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel(res.getString("Style")), BorderLayout.WEST);
            IntegerRange ir = (IntegerRange) getMarqueurProperties().getStyleTraitDataRange();
            Object[] tab = getTabFromRange(ir, null);
            combo = new JComboBox(tab);
            combo.setSelectedItem(new Integer(getMarqueurProperties().getStyleTrait()));
            combo.addActionListener(new ComboListener(1));
            combo.setRenderer(new ComboBoxRenderer(ComboBoxRenderer.TYPE_STYLE));
            pan1.add(combo, BorderLayout.EAST);
            panInterne.add(pan1);

            pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel(res.getString("Epaisseur")), BorderLayout.WEST);
            ir = (IntegerRange) getMarqueurProperties().getEpaisseurTraitDataRange();
            tab = getTabFromRange(ir, null);
            combo = new JComboBox(tab);
            combo.setSelectedItem(new Integer(getMarqueurProperties().getEpaisseurTrait()));
            combo.addActionListener(new ComboListener(0));
            combo.setRenderer(new ComboBoxRenderer(ComboBoxRenderer.TYPE_EPAISSEUR));
            pan1.add(combo, BorderLayout.EAST);
            panInterne.add(pan1);

            pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel(res.getString("font1")), BorderLayout.WEST);
            ir = (IntegerRange) getMarqueurProperties().getSizeFontStatiqueDataRange();
            tab = getTabFromRange(ir, "x ");
            combo = new JComboBox(tab);
            combo.setSelectedIndex(getMarqueurProperties().getSizeFontStatique() - 1);
            combo.addActionListener(new ComboListener(2));
            // Fixes the font combos at 40 pixels wide.
            Dimension d = new Dimension(40, -1);
            combo.setMaximumSize(d);
            combo.setMinimumSize(d);
            combo.setPreferredSize(d);
            pan1.add(combo, BorderLayout.EAST);
            panInterne.add(pan1);


            pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel(res.getString("font2")), BorderLayout.WEST);
            ir = (IntegerRange) getMarqueurProperties().getSizeFontDynamiqueDataRange();
            tab = getTabFromRange(ir, "x ");
            combo = new JComboBox(tab);
            combo.setSelectedIndex(getMarqueurProperties().getSizeFontDynamique() - 1);
            combo.addActionListener(new ComboListener(3));
            d = new Dimension(40, -1);
            combo.setMaximumSize(d);
            combo.setMinimumSize(d);
            combo.setPreferredSize(d);
            pan1.add(combo, BorderLayout.EAST);
            panInterne.add(pan1);


            JPanel panLocal = new JPanel();
            panLocal.add(panInterne);
            panReturn = new JPanel(new BorderLayout());
            panReturn.add(panLocal, BorderLayout.CENTER);


        } catch (AppliException ae) {
            ae.process();
        }


        return panReturn;
    }

    /**
     * Turns the range into the half-open span [min, max) and lists each value, prefixed by s when
     * it is not null. For example, 1 to 5 with both ends included becomes max 6 and the five
     * entries 1 to 5, or "x 1" to "x 5" with prefix "x ".
     */
    public Object[] getTabFromRange(IntegerRange ir, String s) {
        int min = ir.getMin();
        int max = ir.getMax();
        if (ir.isMaxIncluded())
            max++;
        if (!ir.isMinIncluded())
            min++;
        Object[] tab = new Object[max - min];
        for (int i = 0; i < tab.length; i++) {
            tab[i] = new Integer(min + i);
            if (s != null)
                tab[i] = s + tab[i];
        }

        return tab;
    }
}
