package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.javax.units.converter.HRConverter;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;
import fr.ralbetor.palette.support.PaletteDataInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Adapteur d'objets graphiques pour lutilisation des palettes
 * 
 * 
 * @see fr.ralbetor.graphic.PaletteAdapter
 */
public class PaletteAdapterImplEx extends GraphicObjectImplEx implements PaletteAdapter, TableModelListener
{
	private PaletteDataInterface palette ;
	private int[] 	tabInt 				= null ;
	private boolean useCoefficient		= false ;	// Utilise un coefficient sur le tableau
	private int 	CoefficientId		= 1 ;		// Coef du tableau 
	private boolean ignoreParticular	= false ;

	
	
	// -----------------------------------------------------------
	//			IMPLEMENTATION DE GRAPHIC_OBJECT
	// -----------------------------------------------------------

	public void tableChanged(TableModelEvent e)
	{
		// On recréer le tableau d'int
		creerTableauInt() ;
		
		// On prévient les modif
		firePropertyChange("palette", null, null) ;
	}

	public void setSource(Object source) throws SourceClassException
	{	super.setSource(source) ;
		// The listener moves from the old palette to the new one, so only the current source
		// triggers rebuilds.
		if (palette!=null) palette.removeTableModelListener(this) ;
		palette = (PaletteDataInterface) source ;
		if (palette!=null)  palette.addTableModelListener(this) ;
	}

	public PaletteDataInterface getPaletteSource() { return palette ; }
	
	public String getName()
	{	if (palette==null) return null ;
		else return palette.getName() ;
	}

	
	public Color getColorFromValue(double val)
	{
		if (palette==null) throw new AppliRuntimeException("La source de l'adapter est nulle, impossible de rendre une valeur") ;
		return palette.getColorFromValue(val) ;
	}

	
	// -----------------------------------------------------------
	//			IMPLEMENTATION DE PALETTE_ADAPTER
	// -----------------------------------------------------------


	
	public int getCoefficient() { return CoefficientId ; }

	public void setCoefficient(int coef) { CoefficientId = coef ; }

	
	@Deprecated
	public byte[] getTabByte() { return null ; }

	@Deprecated
	public short[] getTabShort() { return null ; }

	public int[] getTabInt(boolean useCoeff)
	{
		// Si le tableau d'int n'a pas été créé alors on le créer
		if (tabInt==null || useCoefficient!=useCoeff)
		{	useCoefficient = useCoeff ;
		creerTableauInt() ;
		}

		return tabInt ;
	}

	public int[] getTabInt()
	{
		// Si le tableau d'int n'a pas été créé alors on le créer
		if (tabInt==null || useCoefficient==true)
		{	useCoefficient = false ;
		creerTableauInt() ;
		}
		
		return tabInt ;
	}

	protected void creerTableauShort() { throw new AppliRuntimeException("Méthode non implémentée actuellement") ;}

	protected void creerTableauByte()  { throw new AppliRuntimeException("Méthode non implémentée actuellement") ; }

	/**
	 * Cette méthode créer le tableau d'int de représentation des couleurs contenues dans la palette de couleurs
	 * Elle se base sur les valeurs inscrite de la palette au moment de l'appel 
	 * Si le paramètre useCoefficient est à true alors elle essai d'optimiser les valeurs rendues grace à un coefficient (x10, x50, ...)
	 */
	protected void creerTableauInt()
	{
		// On verifie qu'une palette est bel et bien affectée à l'adapter
		if (palette==null) throw new AppliRuntimeException("La source de l'adapter est nulle, impossible de rendre une valeur") ;

		// On récupère le nombre de lignes
		int nbRow = palette.getRowCount() ;

		// Le tableau possédera une taille fixe
		int nbVal=65536 ;
		
		// On recherche le minimum et le maximum de la palette
		double minmind = getMin() ;		// La valeur réel minimum
		int minmin = (int) getMin() ;	// La valeur entière minimum
		int maxmax = (int) getMax() ;	// La valeur entière maximum

		 		
		// Reset on every rebuild; it only goes above 1 when the coefficient mode is on.
		CoefficientId = 1 ;

		// Ecriture debug
		if (GradientPaletteEx.debugPalette!=null) GradientPaletteEx.debugPalette.actionPerformed(new ActionEvent(this, 0, "creerTableauInt")) ;

		// Si nous utilisons un coefficient
		if (useCoefficient)
		{
			// Détermine la valeur du coefficient
			if (maxmax!=minmin) // Certes on ne peut diviser par zero
			{	if ((maxmax-minmin) < 65536)	// Le coefficient est justifié à condition que la différence maximum/minimum soit inferieur à la taille du tableau
				{	CoefficientId = 65536 / (maxmax-minmin) ;
				if (CoefficientId >= 50) 		CoefficientId = 50 ;
				else if (CoefficientId >= 10) 	CoefficientId = 10 ;
				else 							CoefficientId = 1 ;
				}
			}

			// Il se peut que suite à l'application du coefficient certaines valeurs de la palette atteignent les plages réservées pour les définitions particulière de couleurs.
			// Certes nous devons les éliminées du tableau
			if ((maxmax * CoefficientId) > HRConverter.A_DISTANCE_HR_PARTICULAR_VALUES_LOWER)
			{	CoefficientId = 65536 / (HRConverter.A_DISTANCE_HR_PARTICULAR_VALUES_LOWER-minmin) ; 
			if (CoefficientId < 1) CoefficientId=1 ;
			}
		}

		int min=0, max=0, mincoul=0, maxcoul=0 ;

		// Creation du table si nécéssaire
		if (tabInt==null || tabInt.length!=65536) tabInt = new int[65536] ;

		// Determine le nombre de composante couleurs que nous transportons (3 couleurs a ce jour) voir 4 pour les couleur ARGB
		int NB_COUL = 3 ;

		// Tableau de masque permettant de lire les differentes couleurs
		int maskrgb[] = new int[NB_COUL] ;

		// Tableau des valeurs actuel de chaque couleur. Ces valeurs sont en chaque representable en FLOAT.
		float valrgb[] = new float[NB_COUL] ;
		// Tableau des valeurs d'incrementation de chaque couleur
		float incrgb[] = new float[NB_COUL] ;
		
		// Masque des differentes composantes couleurs
		maskrgb[0] = 0x000000ff ;
		maskrgb[1] = 0x0000ff00 ;
		maskrgb[2] = 0x00ff0000 ;

				
		if (CoefficientId>1) // Si un coefficient a été appliqué aux valeurs de la palette
		{	
			for(int i=1 ; i<nbRow ; i++)		// Pour chaque ligne apres la premiere
			{	// Recuperer les valeurs MIN et MAX de la palette et leur couleur associé
				// Relies on column 0 holding Double values and column 1 holding Color values, in
				// rising order of value.
				min 	= ((Double) palette.getValueAt(i-1, 0)).intValue() ;
				max 	= ((Double) palette.getValueAt(i, 0)).intValue() ;
				mincoul = ((Color) palette.getValueAt(i-1, 1)).getRGB() ;
				maxcoul = ((Color) palette.getValueAt(i, 1)).getRGB() ;
				
				// Calcul de l'intervale de valeurs en cette palier (minimum - maximum)
				int nbr = CoefficientId * (max-min) ;
				
				if (nbr>0)
				{	// Rnetre les differentes composantes couleurs
					for(int c=0 ; c<NB_COUL; c++)
					{	valrgb[c] = (mincoul & maskrgb[c]) ;
						// Each channel is stepped linearly from the color of the lower row to the
						// color of the upper row, across nbr slots.
						incrgb[c] = (float) ((maxcoul & maskrgb[c]) - (mincoul & maskrgb[c])) / nbr ;
					}

					// Parcourir chaque valeur de l'intervale
					int j = min ; 

					// Determine le PIXEL du tableau de destination
					int val = (int) ((j-minmind) * CoefficientId) ;

					// Pour toute les valeurs de l'intervale
					while (nbr-- > 0)
					{
						// Reconstruction de la couleur finale
						int coul = 0xff000000 ;
						for(int c=0 ; c<NB_COUL ; c++)
						{	coul |= ((int) valrgb[c] & maskrgb[c]) ;
						valrgb[c] += incrgb[c] ;
						}
						
						// Si la valeur pixel depasse la taille du tableau, on sort de la boucle
						if (val >= 65536) 
						{	// -!- Attention, il se peut qu'un nombre n'étant pas un multiple du coefficient (par ex 5 * 100.4) atteigne les valeurs de la palette qui sont reservé pour autre chose
							break;
						}

						// Si la valeur pixel est negative, on passe à la suite
						if (val < 0) { val++ ; continue ; }
						
						// Ecriture de la couleur dans le tableau de retour 
						tabInt[val] = coul ;
	
						// Inc. de la valeur pixel
						val++ ;
					}
				
					// La valeur Max de chaque palier d'interval ne devrait donc pas être traité, sauf si nous ne sommes pas au dernier palier
					val++ ;
				} // if nbr>0
				
			}
		}
		else 	// Pas de coefficient : on copie simplement tout les intervales de valeur dans le tableau
		{	boolean first = true ;
			for(int i=1; i<nbRow ; i++)		// Pour chaque ligne apres la premiere
			{	// Recuperer les valeurs MIN et MAX de la palette et leur couleur associé
				min 	= (int) Math.round(((Double) palette.getValueAt(i-1, 0)).doubleValue()) ;
				max 	= (int) Math.round(((Double) palette.getValueAt(i, 0)).doubleValue()) ;
				mincoul = ((Color) palette.getValueAt(i-1, 1)).getRGB() ;
				maxcoul = ((Color) palette.getValueAt(i, 1)).getRGB() ;

				double offset = minmind ;
				if (first)
				{	min = -32768 ;
					first = false ;
					offset = -32768 ;
				}
				// The last step runs to the end of the table, so values above the palette maximum
				// take the last color.
				if (i==nbRow-1) max = tabInt.length ;
				
				// Parcourir chaque valeur de l'intervale
				for(int j=min; j<=max ; j++)
				{	int val =  (int) (j - offset) ;	// On calcule la position dans le tableau grace au minimum réel de la palette (l'offset)
				// Positions are clamped to 0..65535 so that the offset never writes outside the
				// table.
				if (j-offset>=65536)	val = 65535 ;
				if (val < 0) 			val = 0 ;

				// In threshold mode the first and last steps are painted white.
				if (palette.getModeSeuil() && (i==1 || i==nbRow-1) ) tabInt[val]= Color.white.getRGB() ;
				else tabInt[val]=maxcoul ;
				}
			}
		}

		// recherche les indices de valeurs particulieres dans la palette
		if (palette.getColorSpecial()!=null && palette.getIndiceColorSpecial()!=null && !ignoreParticular)
		{	if (palette.getIndiceColorSpecial().length!=palette.getColorSpecial().length) throw new AppliRuntimeException("Les valeurs spéciales sont mal définies.") ;
			int nb = palette.getIndiceColorSpecial().length ;
			int[] tabI = palette.getIndiceColorSpecial() ;
			Color[] col = palette.getColorSpecial() ;
			for(int i=0 ; i<nb ; i++)
			{	if (!isInPalette(tabI[i])) throw new AppliRuntimeException("Les valeurs spéciales sont mal définies.") ;
				// Les palettes atténuées utilisent directement l'indice, les autres sont décalées du minimum de la palette
				if (isColorMapAtt()) tabInt[tabI[i]] = col[i].getRGB() ;
				else tabInt[tabI[i]-(int) getMin()] = col[i].getRGB() ;
			}
		}
	}

	
	/**
	 * Retourne la valeur minimun des valeurs contenue dans la palette
	 * @see PaletteAdapter#getMin()
	 */
	public double getMin()
	{
		return (Double) palette.getValueAt(0,  0) ;
	}

	/**
	 * Retourne la valeur maximun des valeurs contenue dans la palette
	 * @see PaletteAdapter#getMax()
	 */	
	public double getMax()
	{
		return (Double) palette.getValueAt( palette.getRowCount()-1,  0) ;
	}
	 
/**
 * Vérifie que la valeur des données est bien dans la palette. Car on peut tomber dans certain cas sur des valeurs spéciales aléatoires à l'intérieur des tableaux de valeurs.
 * Les valeurs doivent être dans les limites d'un short : [-32768..32767]
*/	     
   private boolean isInPalette(int valPal)
   {
	   // The index must fit in a short, that is -32768..32767.
	   if (valPal>Short.MAX_VALUE) return false;
	   if (valPal<Short.MIN_VALUE) return false;
	   return true;
   }

   private boolean isColorMapAtt()
   {
	   boolean attenuee	= false ;
		if (palette!=null)
		{	String name = palette.getName() ;
		if (name!=null) 
		{
			if (name.indexOf("_ATT")!=-1) attenuee = true;
		}
		}
	   return attenuee ; 
   }



	// -----------------------------------------------------------
	//			IMPLEMENTATION DE IS_PARAMS_DIMENSION
	// -----------------------------------------------------------

	public double[] getValue(double[] params) {	return palette.getValue(params) ; }

	public double getValue(double[] params, int iDim) { return palette.getValue(params, iDim)	; }

	public int getNbParams() { return palette.getNbParams() ; }

	public double getMinValue(int param, double[] fixedParams)	{ return palette.getMinValue(param, fixedParams) ; }

	public double getMaxValue(int param, double[] fixedParams)	{ return palette.getMaxValue(param, fixedParams) ; }


	// -----------------------------------------------------------
	//			IMPLEMENTATION DE HAS_DIMENSIONS
	// -----------------------------------------------------------


	public int getDimensionsLength() { return palette.getDimensionsLength() ; }
	
	public DataDimension getDimensions(int indx) { return palette.getDimensions(indx) ; }

	public DataDimension[] getDimensions() { return palette.getDimensions() ; }

	public DataDimension getDimensions(String id) { return palette.getDimensions(id) ; }

	public int getDimensionIndex(String id) { return palette.getDimensionIndex(id) ;}



	// ----------------------------
	//		 EXCLUSIF
	// ----------------------------
	
	public void setIgnoreParticular(boolean b){ if (b!=ignoreParticular){ignoreParticular=b;tabInt=null;}}
}
