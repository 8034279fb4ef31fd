/*
 * Shows a surface or rasterizable N-dimensional model as a 2D graphic object on top of
 * GSurfaceNDImpl. setSource checks the source type, moves a ModelListener from the old source to
 * the new one and clears the cached bounding box. The listener turns model and palette changes
 * into a property change named IMAGE_PROPERTY_NAME, always fired on the Swing event thread.
 * ImageListenerAdapter wraps each registered ImageEventListener so that this change reaches it as
 * an imageChanged call with the bounds and a structure-changed flag. getPropertyEditor builds a
 * panel whose palette combo box rebinds the palette listener and redraws the bag.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelNDEvent;
import fr.ralbetor.dimension.MutableModelND;
import fr.ralbetor.dimension.RasterizableND;
import fr.ralbetor.dimension.SurfaceND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.ImageEventListener;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.impl.GSurfaceNDImpl;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * D?finit un objet graphique 2D repr?sentant les valeurs d'une surface.
 *
 */
public class GSurfaceNDImplEx extends GSurfaceNDImpl
{

    /**
     * Kept next to the superclass copy because getSource, getBoundingBox and the listener all read
     * it from here.
     */
    private Object source;

    /**
     * Sert pour g?rer les changement de l'objet source
     */
    private ModelListener modelListener=null;
    /**
     * Cached result of getBoundingBox; null means it must be recomputed, which setSource and any
     * structural change force.
     */
    private IntervalNDImpl boundingBox=null;
    /**
     * RasterizableND is tested before SurfaceND, so a source implementing both counts as a raster.
     */
    boolean isRaster=false;
    /**
     * Last event handed to any ImageListenerAdapter; the runnable posted to the event thread reads
     * the event from this shared field.
     */
    PropertyChangeEvent evtCour;
    private final static String IMAGE_PROPERTY_NAME = "fr.ralbetor.graphic.implextend.GSurfaceNDImplEx.image";

    public GSurfaceNDImplEx()
    {
        super();
    }

    /**
     * A null source is accepted: no new model listener is attached, but the old one is still
     * detached and the cached box is cleared.
     */
    public void setSource(final Object o) throws SourceClassException
    {
        SurfaceND t=null;
        RasterizableND r=null;
        if (o!=null) {
            if (o instanceof RasterizableND){
                r=(RasterizableND)o;
                isRaster=true;
            }
            else if (o instanceof SurfaceND){
                t=(SurfaceND)o;
                isRaster=false;
            }
            else
                throw new SourceClassException(
                    "Impossible d'afficher un objet de type : " + o.getClass
                    ().getName() + " avec un objet " + this.getClass().getName()
                );
        }

        // The listener is removed both unnamed and under "values" because setSource may have
        // registered it either way.
        if (source!=null && source instanceof DPropertyChangeSupport) {
            ((DPropertyChangeSupport)source).removePropertyChangeListener(modelListener);
            ((DPropertyChangeSupport)source).removePropertyChangeListener("values", modelListener);
        }

        this.source=o;
        super.setSource(o);
        boundingBox=null;
        modelListener = new ModelListener();
        // Raster sources are only watched for "values" changes, while mutable surfaces report
        // every property; instanceof on a null t is false, so nothing is added then.
        if (r!=null && r instanceof DPropertyChangeSupport)
            ((DPropertyChangeSupport)r).addPropertyChangeListener("values", modelListener);
        else if (t instanceof MutableModelND)
            ((MutableModelND)t).addPropertyChangeListener(modelListener);
    }


    public void setGraphicBag(GraphicBag gb){
        super.setGraphicBag(gb);
        // Listens to "palette" changes of the palette named in the image properties so palette
        // edits refresh the image; the cast requires a PaletteAdapterImplEx.
        String nomPal=getImageProperties().getNomPalette();
        PaletteAdapter p = getGraphicBag().getPalette(nomPal);
        if (p!=null)
            ((PaletteAdapterImplEx)p).addPropertyChangeListener("palette",modelListener);
    }

    public Object getSource() {
        return source;
    }

    public boolean isRasterizable(){
        return isRaster;
    }

    /**
     * @return la bo?te englobante calcul?e ? partir de la bo?te englobante de la source de l'objet graphique
     */
    public IntervalND getBoundingBox() {
        // Besides BoundedModelND, the source must also be LinearStep and LinkedModelND, and its
        // bounds a cloneable IntervalNDImpl, or a ClassCastException follows.
        try{
            if (boundingBox!=null)
                return boundingBox;
            if (!(source instanceof fr.ralbetor.dimension.BoundedModelND))
                return null;
            IntervalND inter = ((fr.ralbetor.dimension.BoundedModelND)source).getBounds();
            double stepu=((fr.ralbetor.dimension.LinearStep)source).getStep(0);
            double stepv=((fr.ralbetor.dimension.LinearStep)source).getStep(1);
            // Works on a clone so that adding the steps leaves the source's own bounds untouched.
            boundingBox = (fr.ralbetor.dimension.impl.IntervalNDImpl)((fr.ralbetor.java.lang.DCloneable)inter).clone();
            double max[] = boundingBox.getMaxs();
            // Each linked dimension gets one step more, e.g. a max of 10 with step 0.5 becomes
            // 10.5, so the last sample cell is covered.
            max[((fr.ralbetor.dimension.LinkedModelND)source).getLinkedDim(0)]+=stepu;
            max[((fr.ralbetor.dimension.LinkedModelND)source).getLinkedDim(1)]+=stepv;
            return boundingBox;
        }
        catch(CloneNotSupportedException cne){
            // The checked clone failure is rethrown unchecked so callers need no throws clause.
            throw new AppliRuntimeException(cne);
        }
    }


    /**
     * Enregistre un ?couteur sur imageChanged
     */
    public void addImageEventListener(fr.ralbetor.graphic.ImageEventListener il)
    {
        // A null listener is ignored; each call wraps in a new adapter, so registering the same
        // listener twice delivers it twice.
        if (il!=null)
            addPropertyChangeListener(
                IMAGE_PROPERTY_NAME,
                new ImageListenerAdapter(il)
            );
    }

    /**
     * Supprime l'?couteur s'il existe
     */
    public void removeImageEventListener(fr.ralbetor.graphic.ImageEventListener il)
    {
        if (il==null) return;
        // propertyChangeListeners is the inherited support object; only the first adapter whose
        // wrapped listener is the same instance (==) is removed.
        PropertyChangeListener pl[] = propertyChangeListeners.getPropertyChangeListeners(
                IMAGE_PROPERTY_NAME
            );
        for (int i=0; i<pl.length; i++){
            // The cast holds while every listener under this name is added through
            // addImageEventListener.
            ImageListenerAdapter ila = (ImageListenerAdapter)pl[i];
            if (ila.imageListener == il){
                removePropertyChangeListener(
                    IMAGE_PROPERTY_NAME,
                    ila
                );
                break;
            }
        }

    }

    /**
     * Fournit les propri?t?s image de l'ojet graphique
     */
    public GraphicProperties getGraphicProperties(){
        return getImageProperties();
    }

    private class ModelListener implements PropertyChangeListener
    {

        /**
         * Fires old value = bounds (the event's new value if it is an interval, else the source
         * bounds) and new value = Boolean structure-changed flag.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {

            IntervalND inter = null;
            if (evt.getNewValue() instanceof IntervalND)
                inter = (IntervalND)evt.getNewValue();
            // An event that carries no interval is treated as a structural change.
            boolean structureChanged = inter==null;
            // For example, a "values" ModelNDEvent with dims {2} changes values only along
            // dimension index 2, so it counts as non-structural and the cached box is kept.
            if (evt.getPropertyName().compareTo("values")==0 && evt instanceof ModelNDEvent) {
                int []dims = ((ModelNDEvent)evt).getDims();
                if (dims!=null && dims.length==1 && dims[0]==2)
                    structureChanged=false;
            }

            if ( inter == null && GSurfaceNDImplEx.this.source instanceof fr.ralbetor.dimension.BoundedModelND)
                inter = ((BoundedModelND)GSurfaceNDImplEx.this.source).getBounds();

            if (structureChanged)
                GSurfaceNDImplEx.this.boundingBox=null;

            // Off the event thread invokeAndWait blocks the caller until listeners have run;
            // listener exceptions and interruptions are then dropped silently.
            if (SwingUtilities.isEventDispatchThread())
                GSurfaceNDImplEx.this.firePropertyChange(
                    IMAGE_PROPERTY_NAME,
                    inter,
                    Boolean.valueOf(structureChanged)
                );
            else{
                final IntervalND interFinal = inter;
                final boolean structureChangedFinal = structureChanged;

                try{
                    SwingUtilities.invokeAndWait(
                        new Runnable(){
                            public void run(){
                                GSurfaceNDImplEx.this.firePropertyChange(
                                    IMAGE_PROPERTY_NAME,
                                    interFinal,
                                    Boolean.valueOf(structureChangedFinal)
                                );
                            }
                        }
                    );
                }catch(InvocationTargetException ite){
                }
                catch(InterruptedException ie){
                }
            }
        }
    }

    private class ImageListenerAdapter implements PropertyChangeListener
    {
        ImageEventListener imageListener;

        ImageListenerAdapter(ImageEventListener il){
            imageListener=il;
        }

        /**
         * Unpacks the event built by ModelListener: interval from the old value, flag from the new
         * value.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            GSurfaceNDImplEx.this.evtCour=evt;
            if (SwingUtilities.isEventDispatchThread())
                imageListener.imageChanged(
                    (IntervalND)evt.getOldValue(),
                    (Boolean)evt.getNewValue()
                );
            else{
                try{
                    // Exceptions here are logged and not propagated to the thread that fired the
                    // change.
                    SwingUtilities.invokeAndWait(
                        new Runnable(){
                            public void run(){
                            imageListener.imageChanged(
                                (IntervalND)GSurfaceNDImplEx.this.evtCour.getOldValue(),
                                (Boolean)GSurfaceNDImplEx.this.evtCour.getNewValue()
                            );
                        }
                        }
                    );
                }
                catch (Exception exc) {
                    (new AppliException(exc)).log();
                }
            }
        }
    }


    /**
     * Moves the palette listener from the current palette to the selected one before renaming,
     * then stops and restarts redrawing to repaint with the new palette.
     */
    public class ComboListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {
            try{
                JComboBox cb = (JComboBox)e.getSource();
                int pos=cb.getSelectedIndex();
                String nomPal=(String)cb.getItemAt(pos) ;
                PaletteAdapter p = getGraphicBag().getPalette(getImageProperties().getNomPalette());
                if (p!=null)
                    ((PaletteAdapterImplEx)p).removePropertyChangeListener("palette",modelListener);
                // The name must change between removal and addition so that each lookup targets
                // the right palette.
                getImageProperties().setNomPalette(nomPal);
                p = getGraphicBag().getPalette(nomPal);
                if (p!=null)
                    ((PaletteAdapterImplEx)p).addPropertyChangeListener("palette",modelListener);
                getGraphicBag().stopRedraw();
                getGraphicBag().startRedrawAndRedraw();
            }
            catch (Exception exc) {(new AppliException(exc)).process();}
        }
    }


    /**
     * Builds a read-only name field and a combo box listing every palette name in the map's key
     * order.
     */
    public Component getPropertyEditor() {
        JPanel pan = null;
        try{
            pan = new JPanel(new BorderLayout());

            JPanel panG=new JPanel();
            // Three grid rows are reserved but only two are filled.
            JPanel panInterne=new JPanel(new GridLayout(3,1,5,20)) ;
            JPanel pan1 ;
            pan1= new JPanel(new BorderLayout()) ;
            pan1.add(new JLabel("Nom : "), BorderLayout.WEST ) ;
            JTextField jtext= new JTextField(getName());
            jtext.setEditable(false);
            jtext.setColumns(15);
            jtext.setAlignmentX(JTextField.RIGHT) ;
            pan1.add(jtext, BorderLayout.EAST ) ;
            panInterne.add(pan1 ) ;
            pan1= new JPanel(new BorderLayout()) ;
            pan1.add(new JLabel("Palette : "), BorderLayout.WEST ) ;
            HashMap map= getGraphicBag().getAllPalettes() ;
            Object[] tabNom= map.keySet().toArray() ;
            // The combo starts on its first entry, not on the palette currently in use.
            JComboBox combo= new JComboBox(tabNom) ;
            combo.addActionListener(new ComboListener()) ;
            pan1.add(combo , BorderLayout.EAST) ;
            panInterne.add(pan1 ) ;
            panG.add(panInterne) ;
            pan.add(panG, BorderLayout.WEST ) ;

        }
        catch (Exception exc) {(new AppliException(exc)).process();}
        // After a handled exception the partly built panel is still returned.
        return pan;
    }



}//GSurfaceNDImplEx
