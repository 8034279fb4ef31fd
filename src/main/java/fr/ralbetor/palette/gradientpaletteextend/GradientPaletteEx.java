/*
 * Turns a gradient palette bean into a table of fine color ranges held by a PaletteDataEx, and
 * keeps that table, an Infobus N-dimensional model and linked palettes in step. initialize is the
 * core: it reads thresholds, input range and gradient segments, then writes a band array into
 * paletteData. Setters, the table's own "seuils" events and model bound changes all funnel into
 * initialize. The initialized flag marks the table as stale, and initializeInProgress stops these
 * paths from re-entering one another. Links form an undirected graph, and a LinkListener copies
 * each property change to every palette reachable through it.
 */
package fr.ralbetor.palette.gradientpaletteextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.ArrayParticularValues;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelNDEvent;
import fr.ralbetor.dimension.MutableModelND;
import fr.ralbetor.dimension.ParticularValues;
import fr.ralbetor.ibviewer.IbImmConsumerAdapter;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.ralbetor.palette.gradientpalette.GradientPalette;
import fr.ralbetor.palette.gradientpalette.GradientSegmentXml;
import fr.ralbetor.palette.gradientpalette.GradientpaletteFactory;
import fr.ralbetor.palette.gradientpalette.ParticularValuesXml;
import fr.ralbetor.palette.gradientpalette.Plage;
import fr.ralbetor.palette.palettedata.PalettedataFactory;
import fr.ralbetor.palette.palettedataextend.PaletteDataEx;
import fr.ralbetor.palette.support.GradientSegment;
import fr.ralbetor.palette.support.PaletteDataInterface;
import fr.ralbetor.palette.viewers.ViewerPaletteOptions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 *  Extended Bean for Deli gradient palettes handling.<p>
 *
 *  This class implements up to two kind of gradient of colors in an object compatible with the palette viewing classes.<p>
 *
 *@see        PaletteDataEx
 *@see        ViewerPaletteOptions
 */
 
public class GradientPaletteEx extends GradientPalette implements PropertyChangeListener
{

/**
 * Id that setDimensionsIds, setDimensionsIdsAt and addDimensionsIds store in place of
 * DIM_PROFONDEUR_NUM_PALETTE, so only this id is kept; the model listener matches against the
 * stored first id.
 */
private static final String DIM_PROFONDEUR_NUM = "D_profondeurNum";
private static final String DIM_PROFONDEUR_NUM_PALETTE = "D_profondeurNumPalette";

/**
 * Created lazily by initialize and never replaced there; it receives the computed bands, and its
 * "seuils" events come back through propertyChange.
 */
private PaletteDataEx paletteData=null;
/**
 * Created on the first non-empty modelNDIBItem and reused afterwards; it is unplugged before each
 * rename.
 */
private transient PaletteModelNDInfobusUpdater paletteModelNDInfobusUpdater=null;
/**
 * Structure listener registered on the current MutableModelND; null means none is registered, and
 * itemChanged adds at most one.
 */
private transient PropertyChangeListener modelNDPropChgList=null;

/**
 * Cleared by any real property change or threshold setter and set only at the end of a complete
 * initialize; getTableModel rebuilds whenever it is false.
 */
private boolean initialized = false;
/**
 * Re-entrance guard. While it is set, the threshold setters skip their rebuild, and propertyChange
 * and updateSeuilPaletteFromModelND return at once. initialize clears it in its finally block.
 */
private boolean initializeInProgress = false;

/**
 * One color per band, sampled from the gradient; it is reallocated only when getNbPlages changes.
 */
private Color[] tabCoul=null;
/**
 * RGB scratch buffer filled by GradientSegment.getColor for each band.
 */
private float[] colors=null;
/**
 * Band array handed to paletteData.setPlages; it is reused, and its Plage objects are overwritten,
 * while the total band count stays the same.
 */
private Plage[] plagesFinesse=null;
/**
 * Read only when initialize first creates paletteData, so later changes do not reach an existing
 * table.
 */
transient private boolean modeSeuil=false;


public GradientPaletteEx()
{
	// Registers the LinkListener, so changes on this bean are copied to linked palettes from
	// construction on.
	setLinkListenerActivated(true);
}

//-----------------------------------------------
//			Plages speciales
//-----------------------------------------------
public Plage[] getPlagesSpeciales()
{
	ArrayList vec = new ArrayList( getPlagesLength());
	// Walks backwards, so the array lists special ranges in reverse index order; when there are
	// none the result is null, not an empty array.
	for(int i=getPlagesLength()-1;i>=0;i--)
		if (getPlages(i).getIsSpecial())
			vec.add(getPlages(i));

	if (vec.isEmpty())
		return null;

	vec.trimToSize();
	return (Plage[])vec.toArray(new Plage[vec.size()]);
}


/**
 * Pulls thresholds back from the table after paletteData fires "seuils" (registered in initialize
 * and cloneFull); other property names are ignored.
 */
public void propertyChange(PropertyChangeEvent evt)
{
try
	{
	if (evt.getPropertyName().compareTo("seuils")!=0)
		return;
	if (initializeInProgress)
		return;
	// Guard set before the setters so they store values without calling initializeFull; the
	// explicit initialize below clears it.
	initializeInProgress = true;
	if (getSymetrique())
		{
		// Symmetric tables take the origin from the middle band. For 7 bands, 7 stays odd and 7/2
		// gives 3; for 8 bands, 8 becomes 9 and 9/2 gives 4.
		int indexPlage= paletteData.getPlagesLength();
		if ((indexPlage % 2)==0)
			indexPlage++;
		indexPlage = indexPlage/2;
		setSeuilOrigine(paletteData.getPlages(indexPlage).getSeuilMax());
		}
	else
		setSeuilOrigine(paletteData.getPlages(0).getSeuilMax());

	// The max comes from the second-to-last band, because the last one is the limit band that
	// extends to rangeMax.
	setSeuilMax(paletteData.getPlages(paletteData.getPlagesLength()-2).getSeuilMax());
	initialize();
	// Notifies listeners added through addListenerSeuil after the rebuild.
	forceListener();
	}
catch (PropertyVetoException pve)
	{throw new AppliRuntimeException(pve);}
}

/**
 * The superclass stores the value first. Outside a rebuild, the table is marked stale and rebuilt
 * through initializeFull, whose initialize clears the guard.
 */
public void setSeuilOrigine(double seuil) throws PropertyVetoException
{
super.setSeuilOrigine(seuil);
if (initializeInProgress)
	return;

initializeInProgress=true;
initialized = false;
initializeFull();
}

/**
 * Same flow as setSeuilOrigine: store, mark stale, rebuild, unless a rebuild is already running.
 */
public void setSeuilMax(double seuil) throws PropertyVetoException
{
super.setSeuilMax(seuil);
if (initializeInProgress)
	return;
	
initializeInProgress=true;
initialized = false;
initializeFull();
}

/**
 * The guard makes any overridden threshold setter reached by super.setEqualTo skip its rebuild;
 * the table is only marked stale and gets rebuilt on the next getTableModel.
 */
public void setEqualTo(Object objclone)
{
	initializeInProgress=true;
	super.setEqualTo(objclone);
	initialized = false;
	initializeInProgress = false;
}

public void setModelNDIBItem(String modelNDIBItem) throws PropertyVetoException
{
// Old name kept so a plug failure can be reported as a veto carrying the old and new values; the
// superclass has already stored the new name by then.
String modelNDIBItemOld = getModelNDIBItem();
super.setModelNDIBItem(modelNDIBItem);
// Detaches from the previous item before anything else, so a null or empty name leaves no consumer
// listening.
if (paletteModelNDInfobusUpdater != null)
	paletteModelNDInfobusUpdater.unplug();

if ((modelNDIBItem == null) || (modelNDIBItem.length() == 0))
	return;

if (paletteModelNDInfobusUpdater == null)
	paletteModelNDInfobusUpdater = new PaletteModelNDInfobusUpdater();
paletteModelNDInfobusUpdater.setDataItemName(modelNDIBItem);
try {
   paletteModelNDInfobusUpdater.plug();
}
catch(fr.ralbetor.application.errtrace.AppliException aexc)
{
   // Infobus plug errors become a PropertyVetoException, which is the only checked exception this
   // setter declares.
   throw new PropertyVetoException(aexc.getMessage(),new PropertyChangeEvent(this,"modelNDIBItem",modelNDIBItemOld, modelNDIBItem));
}
}

/**
 * Recomputes thresholds from the bounds of the model's third dimension, index 2, but only when the
 * model has more than two dimensions and that dimension's id equals this palette's first dimension
 * id.
 */
protected void updateSeuilPaletteFromModelND(BoundedModelND boundedModelND)
{
if ((boundedModelND == null) || (boundedModelND.getDimensionsLength() <= 2))
	return;
	
if (initializeInProgress)
	return;

IntervalND inter = boundedModelND.getBounds();
//--------------------------------------------------------------
//		Trouve les indices la dimension profondeurNum
//--------------------------------------------------------------
if (getDimensionsIds(0).compareTo(boundedModelND.getDimensions(2).getId())!=0)
	return;

try 
	{
	
	// Inverted bounds are logged and ignored, leaving the thresholds unchanged.
	if ((inter.getMins(2) > inter.getMaxs(2)))
	{
		Trace.logDetail("ERREUR dans Gradient palette   : min > max !!");
		return ;
	}
	//-----------------------------------------------------------------------------------------------
	//		Met a jour le seuil maxi en symetrique en fonction du max et min de la table
	//-----------------------------------------------------------------------------------------------
	if ((getTypePalette() != TYPEPALETTE_PALIERDB) && (getInputRange()==INPUTRANGE_UNDEFINED))
	{
			// For an undefined input range, thresholds sit one unit inside the bounds and fall
			// back to the raw bounds when that collapses them. For bounds 0..1, max 0 and origin 1
			// give max <= origin, so they become 1 and 0. Super setters avoid the overridden
			// rebuild.
			super.setSeuilMax(inter.getMaxs(2)-1d);
			super.setSeuilOrigine(inter.getMins(2)+1d);
			if (getSeuilMax()<= getSeuilOrigine())
			{
				super.setSeuilMax(inter.getMaxs(2));
				super.setSeuilOrigine(inter.getMins(2));
			}
			// The range follows the model bounds, truncated to int.
			super.setRangeMin((int)inter.getMins(2));
			super.setRangeMax((int)inter.getMaxs(2));
	}
	else {
		if (getSymetrique())
		{
			// Symmetric palettes need the largest magnitude. For bounds -5..3, 3 is less than 5,
			// so seuilMax becomes 5; for -8..-2 it is 8; for 0..4 it is 4.
			if ((inter.getMaxs(2)>0) && (inter.getMins(2)>=0))
				super.setSeuilMax(inter.getMaxs(2));
			else
			{
				if ((inter.getMaxs(2)<=0) && (inter.getMins(2)<0))
					super.setSeuilMax(-inter.getMins(2));
				else
					if (inter.getMaxs(2)>= Math.abs(inter.getMins(2)))
						super.setSeuilMax(inter.getMaxs(2));
					else
						super.setSeuilMax(-inter.getMins(2));
			}
		}
		else  {
			super.setSeuilMax(inter.getMaxs(2));
		}
		
		// Keeps the max strictly below rangeMax. With rangeMax 127 and a max of 127, it becomes
		// 126.
		if (getSeuilMax()>=getRangeMax())
			super.setSeuilMax(getRangeMax()-1);
		
		super.setSeuilOrigine(0);
				
	}
	//--------------------------------------------------------------------------
	//		Met a jour les plages speciales depuis les valeurs particulieres
	//--------------------------------------------------------------------------
	if (boundedModelND instanceof ArrayParticularValues)
	{
		// Particular values of dimension 2 are matched to special ranges by range name, and their
		// values become the ranges' special indices.
		ParticularValues particularValues = ((ArrayParticularValues)boundedModelND).getParticularValues(2);
		if (particularValues!=null)
		{
			Plage[] plages = getPlagesSpeciales();
			if (plages != null)
			{
				for(int i=plages.length-1;i>=0;i--)
				{
					Number partVal = particularValues.getParticularValue(plages[i].getNom());
					if (partVal != null)
						plages[i].setSeuilSpecial(partVal.intValue());
				}
			// Pushes the updated special colors and indices into paletteData before the rebuild.
			updatePlagespeciales();
			}
		}
	}
	// Only one rebuild runs, after every threshold has been stored through the super setters.
	initialize();
	}
catch (Exception exc)
	{ new AppliException(exc).process();} 
}

/**
 * Any property change whose old and new values differ marks the table stale, before listeners
 * (including the LinkListener) are notified.
 */
protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue)
{
if (!PropertyUtil.areEquals(oldValue, newValue))
   initialized = false;
super.doFirePropertyChange(propertyName, oldValue, newValue);
}

//----------------------------------------------------------------------
//			updatePlagespeciales
//----------------------------------------------------------------------
private void updatePlagespeciales()
{
	// No-op before initialize has created paletteData; initialize calls it again right after
	// creating it.
	if (paletteData == null)
		return;
	//----------------------------------
	//		Prend les plages speciales
	//----------------------------------
	int nbSpecial=0;
	// The first pass counts the special ranges so the two parallel arrays can be sized exactly.
	for(int i=0;i<getPlagesLength();i++)
		if (getPlages(i).getIsSpecial())
			nbSpecial++;
	//--------------------------------------
	//		dimensionne les tableaux
	//--------------------------------------
	if (nbSpecial>0)
		{
		Color[] colorsSpecial = new Color[nbSpecial];
		int[] indicesSpecial = new int[nbSpecial];
		int indice=0;

		// The second pass fills colors and indices in range order, so position k of both arrays
		// describes the same range.
		for(int i=0;i<getPlagesLength();i++)
			if (getPlages(i).getIsSpecial())
				{
				colorsSpecial[indice] = getPlages(i).getColor();
				indicesSpecial[indice] = getPlages(i).getSeuilSpecial();
				indice++;
				}
		paletteData.setColorSpecial(colorsSpecial);
		paletteData.setIndiceColorSpecial(indicesSpecial);
		}
	else {
		// With no special range, both arrays are cleared rather than left from an earlier state.
		paletteData.setColorSpecial(null);
		paletteData.setIndiceColorSpecial(null);
		}
}

//----------------------------------------------------------------------
//			getTableModel
//----------------------------------------------------------------------
public PaletteDataInterface getTableModel()
{
	// Lazy entry point: it builds the table on first use or after any change that cleared
	// initialized.
	if (paletteData== null || !initialized)
		initialize();	
	return paletteData.getTableModel();
}

/**
 * Rebuilds only if the table is stale, announcing the structure change before and after, then
 * fires "seuils" to option viewers; it does nothing before paletteData exists.
 */
public void initializeFull()
   {
	if (paletteData==null)
		return ;
	((DCloneableAbstractTableModel)paletteData.getTableModel()).fireTableStructureChanged();
	getTableModel();
	((DCloneableAbstractTableModel)paletteData.getTableModel()).fireTableStructureChanged();
	forceListener();
   }
   
   /**
    * Static hook shared by every instance; when set, it is notified with command "initialize" at
    * the start of each rebuild.
    */
   public static ActionListener debugPalette = null;
/**
 * initialise la palette a partir du bean palette 
 */
public void initialize()
   {
	if (debugPalette != null)
		debugPalette.actionPerformed(new ActionEvent(this,0,"initialize"));
	else
		debugPalette=debugPalette;
	
   // Rebuild steps: create or complete paletteData, reconcile special colors with the XML
   // particular values, resolve range and thresholds, build gradient segments, sample band colors,
   // lay out bands (mirrored when symmetric), then push them to paletteData.
   try {
      //--------------------------------------------------
		//		Instancie le palettedata
		//--------------------------------------------------
		if (paletteData==null)
			{
			// The "seuils" listener is registered only here, once, so edits made on the table come
			// back through propertyChange.
			paletteData =(PaletteDataEx)PalettedataFactory.createPaletteData();
			paletteData.setSource(this);
			paletteData.setNom(getNom());
			paletteData.addPropertyChangeListener("seuils",this);

			if (getDimensionsIdsLength()>0)
				paletteData.setDimensions(getDimensionsIds());

			paletteData.setSymetrique(getSymetrique());
			paletteData.setModeSeuil(getModeSeuil());
			updatePlagespeciales();
			}
		else  {
			// Dimension ids that arrive after paletteData was created are copied in on a later
			// rebuild.
			if ((getDimensionsIdsLength() > 0) && (paletteData.getDimensions() == null))
				paletteData.setDimensions(getDimensionsIds()); 
			}

		//----------------------------------
		//		met a jour indiceParticulier
		//----------------------------------
		ParticularValuesXml[] values = getParticularValuesXmls();
		
		int[] indice = paletteData.getTableModel().getIndiceColorSpecial();
		Color[] colorSpecial = paletteData.getTableModel().getColorSpecial();
	
				
		// Special colors are reconciled only when the table's index and color arrays exist and
		// match in length.
		if (indice != null && colorSpecial != null && indice.length == colorSpecial.length)
		{
			if (values != null && values.length > 0)
			{	 
			   int nbIndices = indice.length;
				// XML colors override table colors for matching indices.
				for(int i=0; i<nbIndices; i++)
				{
			      int nbValues = values.length;
					for(int j=0; j<nbValues; j++)
					{
						if (indice[i] == values[j].getIndice())
							colorSpecial[i] = values[j].getColor();
					}
				}
				
			   int nbIndices1 = indice.length;
				// Table indices missing from the XML are appended one at a time, each time copying
				// into an array one element longer. Example: table indices [3,7], XML [7:red]; 7
				// becomes red, and the XML becomes [7:red, 3:table color].
				for(int i=0; i<nbIndices1; i++)
				{
					boolean notValueFound = true;
			      int nbValues = values.length;
					for(int j=0; j<nbValues; j++)
					{
						if (indice[i] == values[j].getIndice())
							notValueFound = false;	
					}
					
					if (notValueFound)   
					{
						ParticularValuesXml[] newValues = new ParticularValuesXml[values.length+1];
						int nbValues1 = values.length;
						for(int j=0; j<nbValues1; j++)
							newValues[j] = values[j];
						newValues[values.length] = new ParticularValuesXml();	
						newValues[values.length].setIndice(indice[i]);
						newValues[values.length].setColor(colorSpecial[i]);
						values = newValues;						
					}
						
				}
				setParticularValuesXmls(values);
				
				paletteData.setIndiceColorSpecial(indice);
				paletteData.setColorSpecial(colorSpecial);				
			}				
			else {
			
				
				// With no XML values, the XML is rebuilt entirely from the table's indices and
				// colors.
				indice = paletteData.getTableModel().getIndiceColorSpecial();
				colorSpecial = paletteData.getTableModel().getColorSpecial();
				
				if (indice != null && colorSpecial != null && indice.length == colorSpecial.length) 
				{											
					values = new ParticularValuesXml[indice.length];							
				   int nbIndices = indice.length;
					for(int i=0; i<nbIndices; i++)
					{
						values[i] = new ParticularValuesXml();											
						values[i].setIndice(indice[i]);
						values[i].setColor(colorSpecial[i]);
					}
				
					setParticularValuesXmls(values);	
				}
			}
		}	
		//-----------------------------------------------------
		//		dimensionne selon le inputrange
		//-----------------------------------------------------
		boolean redresse=getRedresse();
		boolean symetrique=getSymetrique();
		double rangeMin, rangeMax,seuilMin=getSeuilOrigine(),seuilMax;
		seuilMax=getSeuilMax();
		int nbPlage;
		// Fixed input ranges set their own bounds; unsigned and positive-only ranges turn symmetry
		// off. Symmetric cases clamp the origin to zero or above, since negative values come from
		// mirroring.
		switch ( getInputRange() )
			{
			case INPUTRANGE_BYTE :
				rangeMin=-128;
				rangeMax=127;
			if (symetrique)
				seuilMin=Math.max(0,seuilMin);
				break;
			case INPUTRANGE_POSITIVE_BYTE:
				rangeMin=0;
				rangeMax=127;
				symetrique=false;
				break;
			case INPUTRANGE_UBYTE:
				rangeMin=0;
				rangeMax=255;
				symetrique=false;
				break;
			case INPUTRANGE_SHORT:
				rangeMin=-32768;
				rangeMax=32767;
			if (symetrique)
				seuilMin=Math.max(0,seuilMin);
				break;
			case INPUTRANGE_POSITIVE_SHORT:
				rangeMin=0;
				rangeMax=32767;
				symetrique=false;
				break;
			case INPUTRANGE_USHORT:
				rangeMin=0;
				rangeMax=64535;
				symetrique=false;
				break;
			case INPUTRANGE_UNDEFINED:
				rangeMin=getRangeMin();
				rangeMax=getRangeMax();
				// An undefined range with both bounds at 0 falls back to the default bounds.
				if ((rangeMin==0) && (rangeMax==0))
					{
					rangeMin=getDefaultRangeMin();
					rangeMax=getDefaultRangeMax();
					}
			if (symetrique)
				seuilMin=Math.max(0,seuilMin);
				break;
			default:
				throw new fr.ralbetor.java.lang.IllegalCaseException(Integer.toString(getInputRange()));
			}
			
		// Display bounds replace the input range only when they differ from their unset sentinels.
		if (rangeAffichageMin != Integer.MIN_VALUE)
			rangeMin = (double)rangeAffichageMin;
		if (rangeAffichageMax != Integer.MAX_VALUE)
			rangeMax = (double)rangeAffichageMax;
			
		// Rectified palettes start at zero for fixed input ranges; undefined ranges keep their
		// bounds.
		if (redresse)
			if (getInputRange()!=INPUTRANGE_UNDEFINED)
			{
				rangeMin=0;
			seuilMin=Math.max(0,seuilMin);
			}
			
			
		//-------------------
		//		Verifie les seuils
		//-------------------
		if (seuilMax > rangeAffichageMax)
			seuilMax = rangeAffichageMax;
		
		// Forces max above origin. A negative max is negated (origin 5, max -3 gives 3); otherwise
		// max becomes origin + 1 (origin 10, max 4 gives 11).
		if (seuilMax <= seuilMin)
			{
			if (seuilMax <0)
				seuilMax=-seuilMax;
			else 
			   seuilMax=seuilMin+1;
			setSeuilMax(seuilMax);
			}
		Color couleurSeg;
			GradientSegment[] gradientSegmentsToUse;
			// dB step palettes build flat segments from cumulative widths: each threshold is
			// 10^(-dB/20). Widths 6 and 6 give 1, about 0.501 and about 0.251, which are sorted
			// ascending.
			if (getTypePalette() == TYPEPALETTE_PALIERDB)
			{
				int nbSegments = 0;
				if (getPaliersLength()==0)
					throw new AppliRuntimeException("GradientPalette node must contain palier nodes !");
				else
					{
					 nbSegments = getPaliersLength();
					}
				
				double[] seuils = new double[nbSegments+1];
				
				double seuilDbCourant = 0;		
				for(int segmentIndex = 0;segmentIndex <= nbSegments;segmentIndex++)
					{												
					seuils[segmentIndex] = Math.pow(10,-seuilDbCourant/20);
					if(segmentIndex != nbSegments)
						seuilDbCourant	+= getPaliers(segmentIndex).getWidth();
					}	
					
				Arrays.sort(seuils);	
						
				// Segment 0 spans 0 up to the smallest threshold in palier 0's color. Segment i+1
				// spans thresholds i to i+1 in palier i's color, with both ends set to the same
				// color.
				GradientSegmentXml[] gsTab = new GradientSegmentXml[nbSegments+1];
				GradientSegmentXml  segmentXml = GradientpaletteFactory.createGradientSegmentXml();
				segmentXml.setColor1(getPaliers(0).getColor());
				segmentXml.setColor2(getPaliers(0).getColor());
				segmentXml.setSeuil1(0d);
				segmentXml.setSeuil2(seuils[0]);
				gsTab[0]=segmentXml;
				for(int i=0; i<nbSegments;i++)
				{
					segmentXml = GradientpaletteFactory.createGradientSegmentXml();
					segmentXml.setColor1(getPaliers(i).getColor());
					segmentXml.setColor2(getPaliers(i).getColor());
					segmentXml.setSeuil1(seuils[i]);
					segmentXml.setSeuil2(seuils[i+1]);
					gsTab[i+1]=segmentXml;						
				}

				gradientSegmentsToUse=gsTab;
			}
			else 
				gradientSegmentsToUse=getGradientSegmentXmls();

		//--------------------------------------
		//	 	Remplit les plages de couleurs
		//--------------------------------------
			nbPlage=getNbPlages();
		// The color array is reused unless the band count changed.
		if ((tabCoul==null) || (tabCoul.length!=nbPlage))
			tabCoul=new Color[nbPlage];
		
		if (colors==null)
			colors = new float[3];

		
		GradientSegment segcour;
		// colorScale walks 0..1 in steps of 1/nbPlage; for 4 bands it samples 0, 0.25, 0.5 and
		// 0.75.
		double step = 1f/(nbPlage);
		int indseg=0;
		float colorScale = 0;
		// Without segments the rebuild stops here; initialized stays false, and the finally block
		// still clears the guard.
		if (gradientSegmentsToUse==null)
			return;
			
		segcour = gradientSegmentsToUse[indseg];
		for(int i=0;i<nbPlage;i++)
			{
			// Moves on to the next segment once the scale passes the current one's end, never past
			// the last segment, and at most one segment per band.
			if ( (colorScale > segcour.getRangeEnd()) && (indseg != gradientSegmentsToUse.length-1) )
				{
				indseg++;
				segcour = gradientSegmentsToUse[indseg];
				}
			segcour.getColor(colorScale,colors);
			couleurSeg = new Color(colors[0],colors[1],colors[2]);

			tabCoul[i]=couleurSeg;
			colorScale += (float)step;
			}
			
		//------------------------
		//		Dimensionne plagesFinesse
		//		-> nb plages + plages limites
		//------------------------
		int nbPlagesTotal=nbPlage;
		// Total bands are the gradient bands plus a low limit band if the origin is above
		// rangeMin, plus a high limit band if max is below rangeMax. Symmetry doubles the total,
		// minus one when the origin is 0, so both halves share the zero band. Example: 4 bands,
		// both limits, symmetric, origin 0 gives 11.
		if (seuilMin > rangeMin)
			nbPlagesTotal++;
		if (seuilMax < rangeMax)
			nbPlagesTotal++;
		if (symetrique)
			{
			nbPlagesTotal=nbPlagesTotal*2;
			if (seuilMin==0)
				nbPlagesTotal--;
			}
					
		
		// Value step per band. With origin 0, max 100 and 4 bands, the upper bounds are 25, 50, 75
		// and 100.
		step=(seuilMax-seuilMin)/nbPlage;		
		if ((plagesFinesse==null) || (plagesFinesse.length!=nbPlagesTotal))
			plagesFinesse=new Plage[nbPlagesTotal];		
		
		int i = 0;
		// Symmetric layouts fill the upper half first, starting at the middle index; in the
		// 11-band example that is index 5.
		if (symetrique)
			i=nbPlagesTotal/2;
		//---------------------------------------------
		//		Cree les plages
		//---------------------------------------------
		if (seuilMin > rangeMin)
			{						
			// The low limit band ends at the origin and takes the first gradient color.
			if (plagesFinesse[i] == null)
				plagesFinesse[i]=GradientpaletteFactory.createPlage(); 
			plagesFinesse[i].setSeuilMax(seuilMin);
			plagesFinesse[i].setColor(tabCoul[0]);
			i++;
			}
		for(int j=0;j<nbPlage;j++)
			{
			if (plagesFinesse[i] == null)
				plagesFinesse[i]=GradientpaletteFactory.createPlage(); 
			double val=(step*(j+1))+seuilMin;
			plagesFinesse[i].setSeuilMax(val);
			plagesFinesse[i].setColor(tabCoul[j]);
			i++;
			}
		if (seuilMax < rangeMax)
			{
			if (plagesFinesse[i] == null)
				plagesFinesse[i]=GradientpaletteFactory.createPlage(); 
			// The high limit band ends at rangeMax and takes the last gradient color.
			plagesFinesse[i].setSeuilMax(rangeMax);
			plagesFinesse[i].setColor(tabCoul[nbPlage-1]);
			i++;
			}
		//-----------------------------------------------
		//		Remplit la colonne de symetrie
		//-----------------------------------------------
		if (symetrique)
			{
			// The lower half mirrors the upper half with negated upper bounds: index j copies
			// nbPlagesTotal-1-j.
			for(int j=0;j<nbPlagesTotal/2;j++)
				{
				if (plagesFinesse[j] == null)
					plagesFinesse[j]=GradientpaletteFactory.createPlage(); 
				plagesFinesse[j].setEqualTo(plagesFinesse[nbPlagesTotal-1-j]);
				plagesFinesse[j].setSeuilMax(plagesFinesse[j].getSeuilMax()*-1);
				}
			}
						
		// The table's origin is the range's lower bound, below the first band's upper bound.
		paletteData.setSeuilOrigine(rangeMin);
		try
		{
			paletteData.setPlages(plagesFinesse);
		}
		catch (ArrayIndexOutOfBoundsException exc)
		{
		}
		((DCloneableAbstractTableModel)paletteData.getTableModel()).fireTableStructureChanged();

		
      // Reached only after a complete rebuild; early returns and exceptions leave the table marked
      // stale.
      initialized = true;
	}
	catch (PropertyVetoException ve)
	{throw new AppliRuntimeException(ve);}
	finally 
   {initializeInProgress = false;}
}

/**
 * Consommateur Infobus qui met a jour les seuils de la palette a partir du modelND.
 */
private class PaletteModelNDInfobusUpdater extends IbImmConsumerAdapter
{

/**
 * Detaches the structure listener from the revoked model, so it no longer drives this palette.
 */
public void itemRevoked(Object lastItem)
   {
   Object value = ((DefaultImmediateDataItem)lastItem).getValueAsObject();
   if (modelNDPropChgList != null)
      {
      ((MutableModelND)value).removePropertyChangeListener(modelNDPropChgList);
      modelNDPropChgList = null;
      }
   }

/**
 * Applies the new model's bounds immediately, then registers one structure listener; later
 * "structure" events rerun the update with the event's new model.
 */
public void itemChanged(Object itemCour)
   {
   Object value = ((DefaultImmediateDataItem)itemCour).getValueAsObject();
   
   if (value instanceof BoundedModelND)
      updateSeuilPaletteFromModelND((BoundedModelND)value);
   if (value instanceof MutableModelND)
      if (modelNDPropChgList == null)
         {
         modelNDPropChgList = new PropertyChangeListener()
         	{
            @Override
            public void propertyChange(PropertyChangeEvent e)
               {
					if ( e instanceof ModelNDEvent )
						{
						if (e.getPropertyName().compareTo("structure")==0)
							{
							updateSeuilPaletteFromModelND((BoundedModelND)e.getNewValue());
							}
						}
               }
         	};
        ((MutableModelND)value).addPropertyChangeListener(modelNDPropChgList);
        }

   }

}




//-----------------------------------------------
//			isGraysColorMap
//-----------------------------------------------
/**
 * returns true if the first color of every gradient segment is a gray level
 */
public boolean isGraysColorMap()
{
	// Checks only each segment's first color; an empty segment array counts as gray.
	Color color = null;


	GradientSegmentXml[] segmentXmls =getGradientSegmentXmls();

	for(int i=0;i<segmentXmls.length;i++)
		{
		color = segmentXmls[i].getColor1();
		if ((color.getRed()!=color.getGreen()) || (color.getGreen()!=color.getBlue()))
			return false;
		}
	return true;
}

//-----------------------------------------------
//			isLinearColorMap
//-----------------------------------------------
/**
 * returns true if the colormap is not logarithmic
 */
public boolean isLinearColorMap()
{
	return !getLogarithmic();
}
//-----------------------------------------------
//			{CLONE}
//-----------------------------------------------
public GradientPaletteEx cloneFull(String nom) throws PropertyVetoException, CloneNotSupportedException 
{
	// The table is cloned before the bean, so the copy owns a separate PaletteDataEx.
	PaletteDataEx paletteDatacloned=null;
	if (paletteData!=null)
		paletteDatacloned = (PaletteDataEx)paletteData.clone();
		
	GradientPaletteEx gp = (GradientPaletteEx)clone();
		
	// The shallow clone would share the listener support and link collections with the original;
	// these are replaced, so the copy starts with no links.
	gp.propertyChangeListeners = new PropertyChangeSupport(gp);
	gp.linked = new ArrayList<GradientPaletteEx>();
	gp.linkedIncludeSeuil = new HashMap<GradientPaletteEx, Boolean>();
	// Cleared so setLinkListenerActivated creates a listener bound to the copy instead of sharing
	// the original's.
	gp.linkListener = null;
	gp.setLinkListenerActivated(isLinkListenerActivated());
	gp.paletteData = paletteDatacloned;
	gp.setNom(nom);
	
	if (gp.paletteData!=null)
	{
		gp.paletteData.setNom(nom);
		//----------------------------------------------------
		//  reaffectation de la source du palettedata a gp
		//----------------------------------------------------
		gp.paletteData.setSource(gp);
		gp.paletteData.addPropertyChangeListener("seuils",gp);
	   // Clears the cloned table model and requests it again before the copy's bands are rebuilt.
	   gp.paletteData.setTableModel(null);
	   gp.paletteData.getTableModel();	
	}
	gp.initialize();
	
	return gp;
}

// =============================================
//
//			setDimensions
//
// Remplacement des dim 'profondeurNumPalette' par 'profondeurNum'
// =============================================
public void setDimensionsIds(String[] dimensionsIds) throws PropertyVetoException
{
   // Rewrites the caller's array in place before storing it.
   replaceDimProfondeurNumPalette(dimensionsIds);
	super.setDimensionsIds(dimensionsIds);
}

public void setDimensionsIdsAt(String dimensionsId, 
                               int index) throws PropertyVetoException
{
	// Maps the legacy dimension id to DIM_PROFONDEUR_NUM for single-slot updates as well.
	if ((dimensionsId != null) && (dimensionsId.equals(DIM_PROFONDEUR_NUM_PALETTE)))
      dimensionsId = DIM_PROFONDEUR_NUM;
	super.setDimensionsIdsAt(dimensionsId,index);  
}

public void addDimensionsIds(String[] dimensionsIds) throws PropertyVetoException
{
   replaceDimProfondeurNumPalette(dimensionsIds); 
	super.addDimensionsIds(dimensionsIds);
}
	
/**
 * Replaces matching entries in place; null arrays and null entries are left alone.
 */
private void replaceDimProfondeurNumPalette(String[] dimensionsIds)
{
   if (dimensionsIds != null)
      {
      String dim = null;
      for (int i=0; i < dimensionsIds.length; i++) 
         {
         dim = dimensionsIds[i];
         if ((dim != null) && (dim.equals(DIM_PROFONDEUR_NUM_PALETTE)))
            dimensionsIds[i] = DIM_PROFONDEUR_NUM;               
         }
      } 
}	
 
 public boolean getModeSeuil() {
	 return modeSeuil;
 }
 
 /**
  * Does not mark the table stale or forward the value to an existing paletteData.
  */
 public void setModeSeuil(boolean mode) {
	modeSeuil= mode;
 }
 
 /**
  * Only re-announces the table structure without rebuilding; it does nothing before the first
  * build.
  */
 public void updateAttenuee() {
	 if (paletteData==null)
			return ;
	 if (plagesFinesse==null)
			return ;
	((DCloneableAbstractTableModel)paletteData.getTableModel()).fireTableStructureChanged();
 }
 
 /**
  * Viewers added here listen on a separate support that only forceListener fires, not on the
  * bean's own properties.
  */
 public void addListenerSeuil(ViewerPaletteOptions viewer) 
  	{
     		support.addPropertyChangeListener(viewer);
  	}
  	
  public void removeListenerSeuil(ViewerPaletteOptions viewer) 
  	{
     		support.removePropertyChangeListener(viewer);
  	}
   
  public void forceListener()
   {
   	if (support == null)
   		return;
     // Old false and new true always differ, so the event is delivered every time.
     support.firePropertyChange("seuils",false,true);
   }

   /**
    * Force les parametres d'attenuation : plage min/max, non symetrique, lineaire, redresse,
    * avec un rangeMin et un seuil d'origine positifs ou nuls.
    **/
	public void checkParamAtt() 
		{
		try {
			// Each setter fires its own change event; the range minimum is clamped to zero or
			// above before it also becomes the origin, which triggers a rebuild.
			setInputRange(INPUTRANGE_UNDEFINED);
			setSymetrique(false);
			setLogarithmic(false);
			setRedresse(true);
			
			int rangeMin= getRangeMin();
			rangeMin=Math.max(0,rangeMin);
			setRangeMin(rangeMin);
			setSeuilOrigine(rangeMin);
			} catch (PropertyVetoException e) {e.printStackTrace();}
		}
		
	/**
	 * Separate from the bean's property support; it carries only the "seuils" notifications for
	 * option viewers.
	 */
	private final PropertyChangeSupport  support = new PropertyChangeSupport (this);

	public int hashCode()
		{
		// Every instance returns the same hash, so keys in the link map are told apart only by
		// equals.
		return 0;
		}

   //------------------------------------------------------------------
   // Link management
   //------------------------------------------------------------------
   private ArrayList<GradientPaletteEx> linked = new ArrayList<GradientPaletteEx>();
   /**
    * Holds each direct link's includeSeuil flag, keyed by the same palettes as the linked list.
    */
   private HashMap<GradientPaletteEx, Boolean> linkedIncludeSeuil = new HashMap<GradientPaletteEx, Boolean>();
   /**
    * Per-instance lock guarding the link list and map.
    */
   private final Object linkSyncObject = new Object();
   /**
    * Shared by all palettes, so only one link propagation runs at a time in the whole process.
    */
   private static Object linkHandlingSyncObject = new Object();   
   /**
    * Set during propagation, so palettes being updated do not propagate again. A change therefore
    * spreads once over the link graph instead of bouncing between linked palettes.
    */
   private static boolean linkHandling = false;
   
   // Link management
   public void linkTo(GradientPaletteEx gradient, boolean includeSeuil)
      {
      // Self-links and null are ignored. Relinking with a different includeSeuil removes the old
      // link first, then adds the new one.
      if ((gradient == null) || (gradient == this))
         return;
      if ((linkedIncludeSeuil.containsKey(gradient)) && (linkedIncludeSeuil.get(gradient).booleanValue() != includeSeuil))
         removeLinkTo(gradient);
      if (linked.contains(gradient))
         return;

      synchronized(linkSyncObject)
         {
         if (!linked.contains(gradient))
            {
            linked.add(gradient);
            linkedIncludeSeuil.put(gradient, Boolean.valueOf(includeSeuil));
            // Links are symmetric. The other palette's reciprocal call finds this palette already
            // in its own list? No: it finds the link it is adding already present here, because
            // the add happens before the call, and stops there.
            gradient.linkTo(this, includeSeuil);
            }
         }

      saveLinksToData();
      }

   /**
    * Removes links one at a time outside the lock, since removeLinkTo also locks and unlinks the
    * other side; the loop ends when the list is empty.
    */
   public void clearLinks()
      {
      GradientPaletteEx nextPalette = null;
      do
         {
         nextPalette = null;
   
         // take the first linked palette, if any
         synchronized(linkSyncObject)
            {
            if (linked.size() > 0)
               nextPalette = linked.get(0);
            }
               
         if (nextPalette != null)
            removeLinkTo(nextPalette);
         }
      while(nextPalette != null);
      }
      
   public void removeLinkTo(GradientPaletteEx gradient)
      {
      if ((gradient == null) || (gradient == this))
         return;
      if (!linked.contains(gradient))
         return;

      synchronized(linkSyncObject)
         {
         if (linked.contains(gradient))
            {
            linked.remove(gradient);
            linkedIncludeSeuil.remove(gradient);
            // Removes the reverse link; the reciprocal call returns because this side was removed
            // first.
            gradient.removeLinkTo(this);
            }
         }

      saveLinksToData();
      }
   
   public GradientPaletteEx[] getLinked(boolean includeIndirectLinks)
      {
      GradientPaletteEx[] output = null;
      // The indirect view is the transitive closure, excluding this palette; the direct view keeps
      // list order.
      if (includeIndirectLinks)
         {
         HashMap<GradientPaletteEx, Boolean> allLinks = retrieveAllLinks();
         output = new GradientPaletteEx[allLinks.size()];
         output = retrieveAllLinks().keySet().toArray(output);
         }
      else
         {
         output = new GradientPaletteEx[linked.size()];
         output = linked.toArray(output);
         }
      return output;
      }

   private HashMap<GradientPaletteEx, Boolean> retrieveAllLinks()
      {
      HashMap<GradientPaletteEx, Boolean> links = new HashMap<GradientPaletteEx, Boolean>();
      populateAllLinks(this, links, new ArrayList<GradientPaletteEx>());
      return links;
      }
   
   /**
    * Depth-first walk. current is the starting palette and is never added; callStack skips
    * palettes already being expanded, and the map keeps the includeSeuil flag of the first edge
    * that reached each palette. Example A-B-C from A gives B with A's flag for B, then C with B's
    * flag for C.
    */
   private void populateAllLinks(GradientPaletteEx current, HashMap<GradientPaletteEx, Boolean> links, ArrayList<GradientPaletteEx> callStack)
      {
      if (callStack.contains(this))
         return;
      callStack.add(this);
      synchronized(linkSyncObject)
         {
         for(GradientPaletteEx link : linkedIncludeSeuil.keySet())
            {
            if ((links.containsKey(link)) || (link == current))
               continue;
            links.put(link, linkedIncludeSeuil.get(link));
            link.populateAllLinks(current, links, callStack);
            }
         }
      callStack.remove(this);
      }
   
   private void saveLinksToData()
      {
      // Parallel arrays in list order, stored as bean properties so loadLinksFromData can restore
      // links by name.
      String[] names = new String[linked.size()];
      boolean[] includeSeuils = new boolean[linked.size()];
      synchronized(linkSyncObject)
         {
         for(int index = 0; index < linked.size(); index++)
            {
            String name = linked.get(index).getNom(); 
            boolean includeSeuil = linkedIncludeSeuil.get(linked.get(index)).booleanValue();
            names[index] = name;
            includeSeuils[index] = includeSeuil;
            }
         }
      try
         {
         setLinkedPaletteNames(names);
         setLinkedPaletteIncludeSeuils(includeSeuils);
         }
      catch(PropertyVetoException ex)
         {
         new fr.ralbetor.application.errtrace.AppliException(ex).process();
         }
      }

   public void loadLinksFromData(GradientPaletteEx[] gradientPaletteExs)
      {
      // Restores persisted links by name. includeSeuils must be at least as long as names, names
      // already linked are skipped, and names not found among the candidates are ignored.
      String[] names = getLinkedPaletteNames();
      boolean[] includeSeuils = getLinkedPaletteIncludeSeuils();

      if ((names == null) || (includeSeuils == null))
         return;
         
      ArrayList<String> currentNames = new ArrayList<String>();
      synchronized(linkSyncObject)
         {
         for(GradientPaletteEx gradient : linked)
            {
            if (gradient.getNom() != null)
               currentNames.add(gradient.getNom());
            }
         }
      for(int index = 0; index < names.length; index++)
         {
         String name = names[index];
         boolean includeSeuil = includeSeuils[index];
         if (!currentNames.contains(name))
            {
            GradientPaletteEx gradient = findGradientPalette(name, gradientPaletteExs);
            if (gradient != null)
               linkTo(gradient, includeSeuil);
            }
         }
      }
   
   /**
    * Returns the last candidate with a matching name, or null if there is none.
    */
   private GradientPaletteEx findGradientPalette(String name, GradientPaletteEx[] gradientPaletteExs)
      {
      GradientPaletteEx output = null;
      for(GradientPaletteEx gradientPaletteEx : gradientPaletteExs)
         {
         if ((gradientPaletteEx.getNom() != null) && (gradientPaletteEx.getNom().equals(name)))
            output = gradientPaletteEx;
         }
      return output;
      }
   
   
   //------------------------------------------------------------------
   // Link listener/updater support
   //------------------------------------------------------------------
   private class LinkListener implements PropertyChangeListener
      {
      /**
       * Copies the changed property to every palette reachable by links. The copies fire events on
       * those palettes, whose listeners see linkHandling set and return.
       */
      public void propertyChange(PropertyChangeEvent evt)
         {
         if (linkHandling)
            return;
   
         synchronized(linkHandlingSyncObject)
            {
            if (!linkHandling)
               linkHandling = true;
   
            HashMap<GradientPaletteEx, Boolean> allLinks = retrieveAllLinks();
   
            try
               {
               for(GradientPaletteEx linkedGradient : allLinks.keySet())
                  linkedGradient.copyFrom(GradientPaletteEx.this, allLinks.get(linkedGradient).booleanValue(), evt.getPropertyName());
               }
            finally
               {
               // Always reset, so an error in one copy does not block later propagation.
               linkHandling = false;
               }
            }
         }
      }

   private LinkListener linkListener = null;
   private final Object linkListenerSyncObject = new Object();
   
   public boolean isLinkListenerActivated()
      {
      boolean output = false;
      synchronized(linkListenerSyncObject)
         {
         output = (linkListener != null);
         }
      return output;
      }
   
   public void setLinkListenerActivated(boolean newValue)
      {
      updateLinkListener(newValue);
      }
      
   private void updateLinkListener(boolean activate)
      {
      // Quick exit outside the lock when nothing would change; the state is checked again inside
      // the lock.
      if (!((activate && (linkListener == null)) || (!activate && (linkListener != null))))
         return;
         
      synchronized(linkListenerSyncObject)
         {
         if ((activate) && (linkListener == null))
            {
            linkListener = new LinkListener();
            GradientPaletteEx.this.addPropertyChangeListener(linkListener);
            }
         else if ((!activate) && (linkListener != null))
            {
            GradientPaletteEx.this.removePropertyChangeListener(linkListener);
            linkListener = null;
            }
         }
      }
   
   public void copyFrom(GradientPaletteEx gradient, boolean includeSeuil)
      {
      // A null field name copies every supported property.
      copyFrom(gradient, includeSeuil, null);
      }
   
   /**
    * A null field name copies everything; otherwise only the named property is copied. Errors are
    * reported through AppliException, and the palette is always rebuilt at the end.
    */
   private void copyFrom(GradientPaletteEx gradient, boolean includeSeuil, String restrictFieldName)
      {
      try
         {
         double seuilMax = 0;
         double seuilOrigine = 0;
         boolean rangeModified = false;
         // Thresholds are read whenever they or the gradient are involved, then clamped into this
         // palette's range; rangeModified records any clamping. Example: source max 200 with
         // rangeMax 127 becomes 127.
         if (   (restrictFieldName == null)
					 || (restrictFieldName.toLowerCase().equals("gradientsegmentxmls".toLowerCase()))
					 || (restrictFieldName.toLowerCase().equals("seuilmax".toLowerCase()))
					 || (restrictFieldName.toLowerCase().equals("seuilorigine".toLowerCase())))
            {
            seuilMax = gradient.getSeuilMax();
            seuilOrigine = gradient.getSeuilOrigine();
   
            rangeModified = false;
   
            if (seuilMax > getRangeMax())
               {
               seuilMax = getRangeMax();
               rangeModified = true;
               }
            if (seuilOrigine > getRangeMax())
               { 
               seuilOrigine = getRangeMax();
               rangeModified = true;
               }
               
            if (seuilMax < getRangeMin())
               {
               seuilMax = getRangeMin();
               rangeModified = true;
               }
            if (seuilOrigine < getRangeMin())
               {
               seuilOrigine = getRangeMin();
               rangeModified = true;
               }
            }
                           
         if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("gradientsegmentxmls".toLowerCase())))
            {
            // When thresholds were clamped and are copied, the gradient is clipped to the part
            // this range can show, as fractions of the source's origin..max span. Source 0..200
            // clamped to max 127 gives clip 0..0.635.
            if ((rangeModified) && (includeSeuil))
               {
               double clip1 = 0;
               if(gradient.getSeuilMax()!=gradient.getSeuilOrigine())
               clip1 = (seuilMax - gradient.getSeuilOrigine()) / (gradient.getSeuilMax() - gradient.getSeuilOrigine());
   
               double clip2 = 0;
               if(gradient.getSeuilMax()!=gradient.getSeuilOrigine())
               clip2 = (seuilOrigine - gradient.getSeuilOrigine()) / (gradient.getSeuilMax() - gradient.getSeuilOrigine()); 
               
               double lowerClip,upperClip;
               if (clip1 < clip2)
                  {
                  lowerClip = clip1;
                  upperClip = clip2;
                  }
               else
                  {
                  lowerClip = clip2;
                  upperClip = clip1;
                  }
                  
               try
                  {
                  setGradientSegmentXmls(clipGradientSegments(gradient.getGradientSegmentXmls(), (float)lowerClip, (float)upperClip));
                  }
               catch(Exception exc)
                  { new AppliException(exc).process(); }
               }
            else
               try
                  {
                  // Otherwise the segments are cloned, so the palettes never share segment
                  // objects.
                  setGradientSegmentXmls(deepCloneGradientSegmentXmls(gradient.getGradientSegmentXmls()));
                  }
               catch(Exception exc)
                  { new AppliException(exc).process(); }
            }
         if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("particularvaluesxmls".toLowerCase())))
            setParticularValuesXmls(deepCloneParticularValuesXmls(gradient.getParticularValuesXmls()));
            
         if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("symetrique".toLowerCase())))
            setSymetrique(gradient.getSymetrique());
         if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("logarithmic".toLowerCase())))
            setLogarithmic(gradient.getLogarithmic());
         if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("nbplages".toLowerCase())))
            setNbPlages(gradient.getNbPlages());
         // Thresholds are applied only on links that include them, using the clamped values.
         if (includeSeuil)
            {
            if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("seuilmax".toLowerCase())))
               setSeuilMax(seuilMax);
            if ((restrictFieldName == null) || (restrictFieldName.toLowerCase().equals("seuilorigine".toLowerCase())))
               setSeuilOrigine(seuilOrigine);
            }
         }
      catch(Exception e)
         { new AppliException(e).process(); }
      finally
         {
         // Always rebuilds, even after an error, so the table matches whatever was copied.
         initialize();
         }
      }

   private GradientSegmentXml[] deepCloneGradientSegmentXmls(GradientSegmentXml[] input)
      {
      if (input == null)
         return null;
      GradientSegmentXml[] output = new GradientSegmentXml[input.length];
      for(int index=0; index<input.length; index++)
         try
            {
            // A segment that cannot be cloned leaves a null entry.
            output[index] = (GradientSegmentXml)input[index].clone();
            }
         catch(CloneNotSupportedException e)
            {}
      return output;
      }

   private ParticularValuesXml[] deepCloneParticularValuesXmls(ParticularValuesXml[] input)
      {
      if (input == null)
         return null;
      ParticularValuesXml[] output = new ParticularValuesXml[input.length];
      for(int index=0; index<input.length; index++)
         try
            {
            // A value that cannot be cloned leaves a null entry.
            output[index] = (ParticularValuesXml)input[index].clone();
            }
         catch(CloneNotSupportedException e)
            {}
      return output;
      }
      
   /**
    * Stretches the fraction [clipStart, clipEnd] of the segments' overall span onto the whole
    * span, drops segments whose ends both fall outside, and clips the rest. Example: span 0..1,
    * clip 0..0.5, factor 2: segment 0.25..0.75 maps to 0.5..1.5, is clipped to 0.5..1, and its
    * colors are re-sampled at positions 0 and 0.5.
    */
   private GradientSegmentXml[] clipGradientSegments(GradientSegmentXml[] input, float clipStart, float clipEnd)
      {
      GradientSegmentXml[] output = null;
      if ((input != null) && (input.length > 0))
         {
         java.util.ArrayList list = new java.util.ArrayList();
         Float minValue = null;
         Float maxValue = null;
         for(GradientSegmentXml segment : input)
            {
            // Overall min and max over every start and end, so reversed segments count as well.
            if((minValue == null) || (segment.getRangeStart() < minValue))
               minValue = Float.valueOf(segment.getRangeStart());
            if ((minValue == null) || (segment.getRangeEnd() < minValue))
               minValue = Float.valueOf(segment.getRangeEnd());
            if ((maxValue == null) || (segment.getRangeStart() > maxValue))
               maxValue = Float.valueOf(segment.getRangeStart());
            if ((maxValue == null) || (segment.getRangeEnd() > maxValue))
               maxValue = Float.valueOf(segment.getRangeEnd());               
            }
         float factor = 1/(clipEnd-clipStart);
         float newMinValue = minValue + (maxValue - minValue) * clipStart;
         for(GradientSegmentXml segment : input)
            {
            float rangeStart = segment.getRangeStart();
            float rangeEnd = segment.getRangeEnd();
            rangeStart = ((rangeStart - newMinValue) * factor) + minValue;
            rangeEnd = ((rangeEnd - newMinValue) * factor) + minValue;
            
            if (((rangeStart < minValue) || (rangeStart > maxValue))
                && ((rangeEnd < minValue) || (rangeEnd > maxValue)))
                   {
                   continue;
                   }
            
            float clippedRangeStart = rangeStart;
            float clippedRangeEnd = rangeEnd;
            if (clippedRangeStart < minValue)
               clippedRangeStart = minValue;
            if (clippedRangeStart > maxValue)
               clippedRangeStart = maxValue;
            if (clippedRangeEnd < minValue)
               clippedRangeEnd = minValue;
            if (clippedRangeEnd > maxValue)
               clippedRangeEnd = maxValue;                              
            
            float rangeStartColorPosition = 0;
            if (rangeEnd != rangeStart)
               rangeStartColorPosition = (clippedRangeStart - rangeStart) / (rangeEnd - rangeStart);
            
            float rangeEndColorPosition = 0;
            if (rangeEnd != rangeStart)
               rangeEndColorPosition = (clippedRangeEnd - rangeStart) / (rangeEnd - rangeStart);

            GradientSegmentXml newSegment = null;
            try
               {
               newSegment = (GradientSegmentXml)segment.clone();
               }
            catch(java.lang.CloneNotSupportedException e)
               {
               new fr.ralbetor.application.errtrace.AppliException(e).process();
               }
            if (newSegment != null)
               {
               // A temporary 0..1 range lets getColor take the clipped positions as fractions of
               // the original segment before the real range is set.
               newSegment.setRange(0, 1);
               java.awt.Color color1 = newSegment.getColor(rangeStartColorPosition);
               java.awt.Color color2 = newSegment.getColor(rangeEndColorPosition);
               newSegment.setColor1(color1);
               newSegment.setColor2(color2);
               newSegment.setRange(clippedRangeStart, clippedRangeEnd);
               list.add(newSegment);
               }            
            }
         output = new GradientSegmentXml[list.size()];
         output = (GradientSegmentXml[])list.toArray(output);
         }
      else if (input != null)
         {
         // An empty input yields an empty copy; a null input yields null.
         output = input.clone();
         }

      return output;
      }
		
		/**
		 * MIN_VALUE means unset; initialize then keeps the input range's lower bound.
		 */
		private int rangeAffichageMin = Integer.MIN_VALUE;
		
		private int rangeAffichageMax = Integer.MAX_VALUE;
		
		public void setRangeAffichageMin(int rangeMin) {
			int old = rangeAffichageMin;
			rangeAffichageMin = rangeMin;
			// The first value set from the sentinel does not rescale. Later changes scale the
			// origin by new/old and clamp it to the new minimum: old 10, new 20, origin 4 gives 8.
			// An old value of 0 keeps the origin.
			if(old==Integer.MIN_VALUE)
				return;
			double coeff=(double)rangeAffichageMin/(double)old;
			if(old==0)
				coeff=1;
			double seuilMin=getSeuilOrigine();
			seuilMin=seuilMin*coeff;
			if(seuilMin<rangeAffichageMin)
				seuilMin=rangeAffichageMin;
			try {
				setSeuilOrigine(seuilMin);
			} catch (PropertyVetoException pve) {pve.printStackTrace();}
		}
		
		public void setRangeAffichageMax(int rangeMax) {
			int old = rangeAffichageMax;
			rangeAffichageMax = rangeMax;
			// Same flow for the max, clamped to the new maximum: old 100, new 50, max 80 gives 40.
			if(old==Integer.MAX_VALUE)
				return;
			double coeff=(double)rangeAffichageMax/(double)old;
			double seuilMax=getSeuilMax();
			seuilMax=seuilMax*coeff;
			if(seuilMax>rangeAffichageMax)
				seuilMax=rangeAffichageMax;
			try {
				setSeuilMax(seuilMax);
			} catch (PropertyVetoException pve) {pve.printStackTrace();}
		}
		
		/**
		 * Falls back to the bean's range while the display bound is unset.
		 */
		public int getRangeAffichageMin() {
			if(rangeAffichageMin==Integer.MIN_VALUE)
				return getRangeMin();
			else
				return rangeAffichageMin;
		}
		
		public int getRangeAffichageMax() {
			if(rangeAffichageMax==Integer.MAX_VALUE)
				return getRangeMax();
			else
				return rangeAffichageMax;
		}
		
}
