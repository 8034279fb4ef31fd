package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.QuadrillageProperties;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.converter.TofdTimeDistanceConverter;
import fr.ralbetor.javax.units.converter.UnitsConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.PropertyVetoException;

import ucar.units.ConversionException;

/**
 * {@link Quadrillage2D} optimisé. Traces une grille optimisée : graphisme ne génant pas la visualisation des données.
 */
public class QuadrillageOptimise  extends Quadrillage2D {
					
	/** Couleur forcée du fond */
	private static Color backGroundColor = null;
	
	private static boolean hidePlotGrid = false;

	/** Epsilon pour les arrondis */
	protected static final double DELTA_RINT = 0.5d;
	/** Valeur maxi calculée par l'optimiseur. */
	protected transient double optMaxAxe = Double.NEGATIVE_INFINITY;
	/** Valeur mini calculée par l'optimiseur. */
	protected transient double optMinAxe = Double.POSITIVE_INFINITY;
	/** Vertical */
	protected static final transient int IND_AXE_V = 0;
	/** Horizontal */
	protected static final transient int IND_AXE_H = 1;
	/** Base */
	protected static final transient int BASE = 10;
	
	/** tableau de deux valeurs (Min, max) */
	protected final double[] dd = new double[2];
		
	
	/** Constructor. */
	public QuadrillageOptimise() { 
		super();
		inhibeConverter = true;
	}

	/**
	 * Optimize position of the grid. This implementation aims to make the grid start and end on a round value. 
	 * @param idAxe Axis of iteration
	 * @param minX Lower value
	 * @param maxX Higher Value
	 * @return calculated increment 
	 */
	public double optimiseNbGraduations(int idAxe, double minX, double maxX) throws AppliException, PropertyVetoException {
				/** Etendue de valeurs         */
		double deltaX = maxX - minX;
		// A zero range has no log; NaN tells both callers to stop before the line counts are
		// changed.
		if(deltaX == 0) {
			return Double.NaN;
			}
		// Calcul du log
		double  puissanceX = Math.log(deltaX)/Math .log(BASE);
		// Subtracting DELTA_RINT before rounding turns the round into a floor for positive logs,
		// so the power is the order of magnitude just below the range; e.g. deltaX = 350 gives log
		// 2.544, then round(2.044) = 2.
		puissanceX = Math.round(puissanceX - DELTA_RINT); 
		// Calcul de a x
		double aX = deltaX/Math.pow(BASE, puissanceX);
		aX = Math.round(aX);
		
		// Ajustement de la puissance suivant 'aX'
		
		double gradX = getDeltaGraduation(aX, puissanceX);
	
		// Min and max are snapped to the nearest multiple of the step, so the grid starts and ends
		// on round values; e.g. minX = 12, maxX = 347, step 100 gives optMinAxe = 0 and optMaxAxe
		// = 300.
		int nbGrad = (int)Math.round(maxX/gradX);
		optMaxAxe = (nbGrad * gradX) ;  
		nbGrad = (int)Math.round(minX/gradX);
		optMinAxe = (nbGrad * gradX) ;  
		// The line count is one more than the number of steps between the snapped bounds, so both
		// ends get a line.
		int nbGradX = (int)Math.round((optMaxAxe - optMinAxe)/gradX);
			
		if(idAxe == IND_AXE_H) {
			quad.setNbTraitsH(nbGradX + 1);
		}
		else if(idAxe == IND_AXE_V) {
			quad.setNbTraitsV(nbGradX + 1);
		}
		else {
			// Only IND_AXE_H and IND_AXE_V are accepted; any other index is rejected before the
			// increment is returned.
			throw new AppliRuntimeException("Axe non prévu");
		}
		
		return gradX; 
		
	}	
	
	/**
	 * Get the increment of the grid. This implementation aims to make the grid start and end on a round value. 
	 * @param valeur Rounded mantissa of the range of values
	 * @param puissance Order of magnitude of values
	 * @return Correct multiplier of the increment 
	 */
	protected double getDeltaGraduation(double valeur, double puissance) throws AppliException {
		double deltaGraduation = 0d;
				
		// For the unit power (range between about 1 and 10) the mantissa is ignored and the base
		// step is 0.5, doubled to 1 on return.
		if((int)puissance == 0) {
			deltaGraduation = (0.5d * Math.pow(BASE, puissance)) ;
		}
		else {
			// Mantissa bands: [1,2) gives 0.1, [2,4] gives 0.2, (4,10) gives 0.5 of the power, and
			// exactly 10 moves up one power; e.g. mantissa 3 at power 2 gives 0.2 * 100 * 2 = 40.
			if(valeur < 2d && valeur >= 1d) {
				// The .1f and .2f literals are floats, so the product carries float precision, not
				// the exact decimal.
				deltaGraduation = ((.1f) * Math.pow(BASE, puissance));
			}
			else { if(valeur <=4d && valeur >= 2d) {
				deltaGraduation = (.2f * Math.pow(BASE,puissance));
				}
			else { if ((valeur <10d) && (valeur > 4d)){
				deltaGraduation = 0.5d * Math.pow(BASE,puissance);
				}
			else {  if(valeur == BASE){
					deltaGraduation = .1f * Math.pow(BASE, puissance + 1d);
				}	
			else {
				// A mantissa outside [1,10] has no band; NaN is passed on and makes the caller
				// return without placing lines.
				deltaGraduation = Double.NaN; 
				}
			}	
			}	
	     }
		}
		// Every band is doubled, so the grid is coarser than the raw band step.
		return deltaGraduation * 2d;
	}
		
	
	@Override
	public void calculPosTraitLinH(int height, double minY, double maxY, TransformerND t, DUnit unit, DUnit currentUnit) {
		
		int nbTraitsH = quad.getNbTraitsH();
		
		if ( nbTraitsH == 0 )
		    return;
		if (!echelleLogY){
			
			double delta = 1d;
			// optimiseNbGraduations assumes min <= max, so reversed bounds are swapped first.
			if(maxY < minY) {
				double tmp = 0d;
				tmp = minY;
				minY = maxY;
				maxY = tmp;
			}
			try {
				delta = optimiseNbGraduations(QuadrillageOptimise.IND_AXE_H, minY, maxY);
				if(Double.isNaN(delta)) {
					return;
				}
			}
			catch(Exception e) {
				// On failure delta stays at 1 and the loop below still runs with the previous line
				// count.
				new AppliException(e).process();
			}
			// The count is read again because optimiseNbGraduations has just changed it.
			nbTraitsH = quad.getNbTraitsH();
			// The arrays are only reallocated when the count changes; otherwise the earlier values
			// are overwritten in place.
			if (posTraitsH == null || (posTraitsH!=null&&posTraitsH.length != nbTraitsH)) {
			posTraitsH   = new double[nbTraitsH];
			valTraitsH   = new double[nbTraitsH];
			}	
			double[] pos = new double[2];
			for (int i = 0; i < posTraitsH.length; i++) {
				pos[0] = 0;
				double valTmp = optMinAxe + i * delta;
				// Snapped values may fall outside the data range; they are clamped so no line is
				// drawn beyond the bounds.
				if(valTmp < minY) {
					valTmp = minY;
					} 
				if(valTmp > maxY) {
					valTmp = maxY;
					}
				 
				try {
					double position = valTmp;
					if (currentUnit != null)
						position = currentUnit.convertTo(valTmp, unit);
					pos[1] = position;
				
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}

				t.transform(t.getDimensions(), pos);
				// position out of the screen, probably due to a broken position. 	
				// (probably because of a NaN while converting the position) 				
				if(Double.isNaN(pos[1])) {
					// A NaN screen position stops the fill, leaving the remaining entries from the
					// previous computation.
					return;
				}
				posTraitsH[i] = pos[1];
				valTraitsH[i] = valTmp;
				pos[0] = 0;
			}	
		} else { 
			
			// For a log scale the stored values are only converted in place to the display unit;
			// positions are left as they are.
			for (int i = 0; i < nbTraitsH; i++) {
				try {
					double valTmp = valTraitsH[i];
					double position = unit.convertTo(valTmp, currentUnit);
					valTraitsH[i] = position;
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}
			}	
		}
		
	}
	
	
	/**
	 * Calcule la position et la valeur des traits verticaux dans le cas d'une ap
	 * plication d'un converteur.
	 * Surcharge afin de modifier (opt) le calcul du pas des traits verticaux par soucis de cohérence.
	 * @param width Taille du panpanel.
	 * @param minX valeur minimum.
	 * @param maxX valeur maximum.
	 * @param t         transformateur
	 * @param unit      unité initiale
	 * @param currentUnit unité de conversion
	 */
	@Override
	protected void calculPosTraitLinV(int width, double minX, double maxX, TransformerND t, DUnit unit, DUnit currentUnit) {
		
   		int nbTraitsV = quad.getNbTraitsV();
		
		if ( nbTraitsV == 0 )
		    return;
		
		// Si l'échelle n'est pas log
		if (!echelleLogX){
			double delta = 1d;
			if(maxX < minX) {
				double tmp = 0d;
				tmp = minX;
				minX = maxX;
				maxX = tmp;
			}
			try {
				delta = optimiseNbGraduations(IND_AXE_V, minX, maxX);
				if(Double.isNaN(delta)) {
					return;
				}
			}
			catch(Exception e) {
				new AppliException(e).process();
			}
			nbTraitsV = quad.getNbTraitsV();
			if (posTraitsV == null ||  (posTraitsV!=null&&posTraitsV.length != nbTraitsV)){
			posTraitsV   = new double[nbTraitsV];	
			valTraitsV   = new double[nbTraitsV];
			}	
			double[] pos = new double[2];
			for (int i = 0; i < posTraitsV.length; i++) {
				double valTmp = optMinAxe + i * delta;
				// Overwritten by the converted position further down; set here in case the
				// conversion throws.
				pos[0] = valTmp;
				pos[1] = 0.0; 
				if(valTmp < minX) {
					valTmp = minX;
					} 
				if(valTmp > maxX) {
					valTmp = maxX;
					}
				try {
					double position = valTmp;
					if (currentUnit != null)
						position = currentUnit.convertTo(valTmp, unit);
					pos[0] = position;
				
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}

				t.transform(t.getDimensions(), pos);
				// position out of the screen, probably due to a broken position. 	
				// (probably because of a NaN while converting the position)	
				if(Double.isNaN(pos[0])) {
					return;
				}
				posTraitsV[i] = pos[0];
				valTraitsV[i] = valTmp;
				pos[1] = 0;
			}

			
		}
		else {
			for (int i = 0; i < nbTraitsV; i++) {
				try {
					double valTmp = valTraitsV[i];
					double position = unit.convertTo(valTmp, currentUnit);
					valTraitsV[i] = position;
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}
			}
		}
		
	}	
	
	/**
	 * Draws the linear grid with the computed line positions.
	 */
	@Override
	protected void drawQuadrillageLineaire(Graphics2D g2d, int width, int height, TransformerND t) {  
		
		if (!isTracable(t.getDimensions())) 
			return;
		
		// The static flag hides the grid for every instance at once.
		if (hidePlotGrid) return;
		
		// tableauAjour is true only when the position arrays exist and the grid was drawn from
		// them.
		tableauAjour=false; 
		QuadrillageProperties prop = quad.getQuadrillageProperties();
		int nbTraitH = quad.getNbTraitsH();
		int nbTraitV = quad.getNbTraitsV();

		// positions des traits non encore calculees
		if (posTraitsH == null || posTraitsV == null) 
			return;

		tableauAjour=true;
		
		// couleur actuelle
		Color memo = g2d.getColor();
		Color colorDefaut = Quadrillage2D.COLOR_QUAD_DEFAULT;
		
		// traits horizontaux
		for (int i = 0; i < nbTraitH; i++) {
			if (prop.getCouleurTraitHs() != null && i < prop.getCouleurTraitHsLength())
				g2d.setColor(new Color(prop.getCouleurTraitHs(i)));
			else
				g2d.setColor(colorDefaut);
			
			// Casting to int truncates the fractional pixel position toward zero.
			g2d.drawLine(0, (int) posTraitsH[i], width, (int) posTraitsH[i]);
		}

		// traits verticaux
		for (int i = 0; i < nbTraitV; i++) {
			if (prop.getCouleurTraitVs() != null && i < prop.getCouleurTraitVsLength())
				g2d.setColor(new Color(prop.getCouleurTraitVs(i)));
			else
				g2d.setColor(colorDefaut);
			
			g2d.drawLine((int) posTraitsV[i], 0, (int) posTraitsV[i], height);
		}

		g2d.setColor(memo);
	}
	
	/**
	 * Draws the grid through a volatile image, recomputing the line positions when the size or the scale changes.
	 */
	@Override
	public boolean draw(DGraphics g, TransformerND t) {
		
		
		try {
		
		int width=  g.getWidth() ;
				int height=g.getHeight() ;

				
				// on recalcule la position des traits si
				if (height != oldHeight || width != oldWidth	
						|| hasToRecomputeScale() || volGraphics == null){
					
					
						calculPosTraits(width, height, t);
						
					
					
					// on libere l'image volatile
					releaseVolatileImage();

					// on la reinitialise
					volImage = g.getSourceComponent()
							.createVolatileImage(width, height);
					// null when the source component is not displayable (an off-screen save)
					if (volImage != null)
						volGraphics = volImage.createGraphics();

					oldHeight = height;
					oldWidth = width;
					
				}
				
				// est graphics2D
				Graphics2D gtoDraw = (Graphics2D)g.getGraphics(); 
			
				// la couleur du fond
				Color back =  g.getSourceComponent().getBackground();

				// The forced colour only replaces the component background for a PanelViewImpl2DEx
				// that asks for the default background.
				if(backGroundColor != null &&
						g.getSourceComponent() instanceof PanelViewImpl2DEx &&
						((PanelViewImpl2DEx)g.getSourceComponent()).getUseDefaultBackGround()) { 
					back = backGroundColor;
				}
				
				// on test si l'image a bien ete creee. Ceci evite une NPE. 
				if (volImage == null || volGraphics == null) {
					return false;
				}
				
				volGraphics.setColor(back);
				volGraphics.fillRect(0, 0, width, height);			
				
				// The stroke is saved and restored in finally, since the draw methods may change
				// it on the shared offscreen graphics.
				Stroke s = volGraphics.getStroke();
				
				try
				{
					if (!echelleLogX && !echelleLogY)
						drawQuadrillageLineaire(volGraphics, width, height, t);
					else 
						drawQuadrillageLog(volGraphics, width, height, t);
				}
				finally
				{
					volGraphics.setStroke(s);
				}

				gtoDraw.drawImage(volImage, 0, 0, null);
		} catch (AppliException ae) {
			ae.process();
		}

		
				return true;
	}
	
	
	@Override
	protected void drawQuadrillageLog(Graphics2D g2d, int width, int height, TransformerND t) {
		
		if (!isTracable(t.getDimensions())) 
			return;
		
		if (hidePlotGrid) return;
		
		tableauAjour=false;
		
		// positions des traits non encore calculees
		if (posTraitsH == null || posTraitsV == null) 
			return;
		
		tableauAjour=true;

		// les propriétés
		QuadrillageProperties prop = quad.getQuadrillageProperties();
		
		//TODO : vérifier que réelement dans le cas log il n'y a que deux traits
		if (echelleLogY){

			int nbTraitH = quad.getNbTraitsH();
			int nbTraitV = quad.getNbTraitsV();

			// Only the first configured colour is used for every line in the log case.
			g2d.setColor(new Color(prop.getCouleurTraitHs(0)));
			for (int i = 0; i < nbTraitH; i++) {
				g2d.drawLine( 0, (int)posTraitsH[i] , width, (int)posTraitsH[i]);
			}
			
			// affichage des traits verticaux
				g2d.setColor(new Color(prop.getCouleurTraitVs(0)));
				for (int i = 0; i < nbTraitV; i++) {
					g2d.drawLine( (int)posTraitsV[i], 0, (int)posTraitsV[i], height );
				}
		}
		else if (echelleLogX){

			int nbTraitH = quad.getNbTraitsH();
			int nbTraitV = quad.getNbTraitsV();

			g2d.setColor(new Color(prop.getCouleurTraitVs(0)));
			for (int i = 0; i < nbTraitV; i++) {
				// When only X is logarithmic, the vertical arrays are drawn as vertical lines
				// and the horizontal arrays as horizontal lines, as in the other cases.
				g2d.drawLine( (int)posTraitsV[i], 0, (int)posTraitsV[i], height );
			}
			
			// affichage des traits verticaux
				g2d.setColor(new Color(prop.getCouleurTraitHs(0)));
				for (int i = 0; i < nbTraitH; i++) {
					g2d.drawLine( 0, (int)posTraitsH[i] , width, (int)posTraitsH[i]);
				}
		}		
	}

	
	/**
	 * Calcule la position et la valeur des traits verticaux et horizontaux dans le cas d'une application
	 * d'un converteur. As {@link Quadrillage2D} but may produce some optimization
	 * @param width Taille du panpanel.
	 * @param t transformateur des donnees en coordonnees reelles a la dimension (surface de dessin).
	 */
	@Override
	public void calculPosTraits(int width, int height, TransformerND t) throws AppliException {
		UnitsConverter[] c_unitAffichageV = null;
		UnitsConverter[] c_unitBaseV = null;
		UnitsConverter[] c_unitAffichageH = null;
		UnitsConverter[] c_unitBaseH = null;
		boolean convertV = false;
		boolean convertH = false;
		try
		{
			
			/* The display unit could be null if the differents quadrillages are not initialised, add this test
			 * prevents get a NullPointerException */
			if ( _unitAffichageH == null )
				_unitAffichageH = _unitBaseH;
			
			if ( _unitAffichageV == null )
				_unitAffichageV = _unitBaseV;
			
			// Repaint on unit change is suspended while the converters are swapped, so installing
			// temporary converters does not trigger a redraw.
			DPanelView2D.setNoRepaintOnUnitChange(true);
			
			if(_unitAffichageConverterH != null)
			{
				// The current converters are saved so they can be restored once the positions are
				// computed.
				c_unitAffichageH = _unitAffichageH.getUnitsConverters();
				c_unitBaseH = _unitBaseH.getUnitsConverters();
				_unitAffichageH.setUnitsConverters(_unitAffichageConverterH);
				_unitBaseH.setUnitsConverters(_unitAffichageConverterH);
				convertH = true;
			}
			
			if(_unitAffichageConverterV != null)
			{
				c_unitAffichageV = _unitAffichageV.getUnitsConverters();
				c_unitBaseV = _unitBaseV.getUnitsConverters();
				_unitAffichageV.setUnitsConverters(_unitAffichageConverterV);
				_unitBaseV.setUnitsConverters(_unitAffichageConverterV);
				convertV = true;
			}

			DPanelView2D.setNoRepaintOnUnitChange(false);
			

			double minV;
			double maxV;
			double[] valTraits;

			// echelle logarithmique ou lineaire
			if (echelleLogX) {
				// double log sur l'axe v
				if(_unitBaseV != null) {
					calculPosTraitLogV(width, t, _unitBaseV, _unitAffichageV);
					calculPosTraitLinH(height,t);
				}
			} else if (echelleLogY) {
				// double log sur l'axe h
				if (_unitBaseH!=null){
					calculPosTraitLogH(width, height, t, _unitBaseH, _unitAffichageH);
					calculPosTraitLinV(width,t);
				}
			} else {
				// lineaire sur les axes v et h	
				calculPosTraitLinH(height,t); 
				// reste lineaire 
				calculPosTraitLinV(width,t); 
			}

			// The first pass computes the raw values; the second pass below recomputes positions
			// from the extremes in the display unit.
			valTraits = getValTraitsV();
		
			// An empty line set stops here; the saved converters are restored in the finally
			// block.
			if (valTraits.length == 0)
				return;
			
			minV = valTraits[0];
			maxV = valTraits[valTraits.length - 1];
			

			if(_unitBaseV != null) {
				dd[0] = minV;
				dd[1] = maxV;
				getExtremumValuesFoncUnitDisplay(_unitBaseV, _unitAffichageV, dd);
				minV = dd[0];
				maxV = dd[1];	
				calculPosTraitLinV(width, minV, maxV, t, _unitBaseV, _unitAffichageV);
			}
			
			valTraits = getValTraitsH();
			if (valTraits.length == 0)
				return;

			minV = valTraits[0];
			maxV = valTraits[valTraits.length - 1];
			
			if(_unitBaseH != null) {
				dd[0] = minV;
				dd[1] = maxV;
				getExtremumValuesFoncUnitDisplay(_unitBaseH, _unitAffichageH, dd);
				minV = dd[0];
				maxV = dd[1];
				calculPosTraitLinH(height, minV, maxV, t, _unitBaseH, _unitAffichageH);
			}
		} 
		catch (ConversionException e){
			new AppliException(e).process();
		}
		catch(PropertyVetoException pve)
		{
			throw new AppliException(pve);
		}
		finally
		{
			DPanelView2D.setNoRepaintOnUnitChange(true);
			
			// Restores the saved converters on every exit path.
			if(convertV)
			{
				_unitAffichageV.setUnitsConverters(c_unitAffichageV);
				_unitBaseV.setUnitsConverters(c_unitBaseV);
			}
			if(convertH)
			{
				_unitAffichageH.setUnitsConverters(c_unitAffichageH);
				_unitBaseH.setUnitsConverters(c_unitBaseH);
			}
			
			DPanelView2D.setNoRepaintOnUnitChange(false);
		}
	}

	/**
	 * Convertit les bornes dans l'unité d'affichage et ramène la plus petite à zéro
	 * lorsque l'utilisateur affiche des millimètres avec un convertisseur TOFD actif.
	 * Attention : le paramètre values est actualisé.
	 * @param _unitBase unité de base des données
	 * @param _unitAffichage Unité d'affichage de l'utilisateur
	 * @param values[0] valeur minimale des valeurs affichées
	 * @param values[1] valeur maximale des valeurs affichées
	 * @throws ConversionException
	 */
	protected void getExtremumValuesFoncUnitDisplay(DUnit _unitBase, DUnit _unitAffichage, double values[]) throws ConversionException 
	{		
		double first = values[0];
		double last = values[1];

		first = _unitBase.convertTo(first, _unitAffichage);
		// A NaN conversion is replaced by 0, which also prevents the minimum from being pulled to
		// zero below.
		if (Double.isNaN(first)){
			first = 0d;
		}
		last = _unitBase.convertTo(last, _unitAffichage);
		if (Double.isNaN(last)){
			last = 0d;
		}
		// Only when both ends are non-zero is the smaller end possibly brought down to zero.
		if (first != 0d && last != 0d){
			// première valeur saisie inférieure à la seconde
			if (first < last){
				first = getMinValueFoncUnitDisplay(_unitBase, _unitAffichage, first);
			}			
			else{ 
				// seconde valeur saisie inférieure à la première
				last = getMinValueFoncUnitDisplay(_unitBase, _unitAffichage, last);
			}
		}		
		values[0] = first;
		values[1] = last;		
	}
	
	/**
	 * Renvoie zéro si l'unité d'affichage est le millimètre avec un convertisseur TOFD non neutre,
	 * sinon la valeur inchangée.
	 * @param _unitBase unité de base des données
	 * @param _unitAffichage unité d'affichage
	 * @param value valeur à ajuster
	 * @return valeur ajustée
	 * @throws ConversionException
	 */
	private double getMinValueFoncUnitDisplay(DUnit _unitBase, DUnit _unitAffichage, double value) throws ConversionException
	{
		if (_unitAffichage.getName().equals("U_millimeter")){
			UnitsConverter[] converters = _unitAffichage.getUnitsConverters();
			// Only a three-converter chain whose third entry is a non-neutral
			// TofdTimeDistanceConverter triggers the reset to zero.
			if (converters != null&& converters.length == 3){
				if (converters[2] instanceof TofdTimeDistanceConverter){
					TofdTimeDistanceConverter tofdConverter = (TofdTimeDistanceConverter) converters[2]; 
					if(!tofdConverter.isNeutral()) {
						value = 0d;
					}
				}
			}
		}
		return value;	
	}
	
	/** Force la couleur du fond de la grille. */
	public static void setBackGroundColor(Color backGround) {
		QuadrillageOptimise.backGroundColor = backGround;
	}


	/**
	 * Masque ou affiche la grille.
	 * @param hidePlot true pour masquer la grille
	 */
	public static void setHidePlotGrid(boolean hidePlot) {
		QuadrillageOptimise.hidePlotGrid = hidePlot;
	}
}
