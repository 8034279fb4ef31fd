/*
 * Renders a raster image source into a Java2D component. draw asks the source behind the bound
 * BasicImageImpl for a short matrix covering the visible area. It can rotate, mirror and
 * vertically wrap that matrix, then maps each value through a palette into an int RGB
 * BufferedImage, copies it onto a VolatileImage and paints that. The matrix is cached in
 * sourceData together with the last transformer and size. reset, a size or transformer change, or
 * the imageChanged callback clears it so the next draw rasterizes again. setGraphicObject must
 * bind an image before draw, which reads basicImage unguarded.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.amplification.IAmplification;
import fr.ralbetor.amplification.IAmplificationConverter;
import fr.ralbetor.amplification.IAmplificationDelegate;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.attenuation.IAttenuable;
import fr.ralbetor.attenuation.IAttenuableConverter;
import fr.ralbetor.attenuation.IAttenuableDelegate;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.IImageNoParticular;
import fr.ralbetor.graphic.ImageEventListener;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.MappedObject;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.RasterizableNDEx;
import fr.ralbetor.graphic.Transformer3D;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.javax.units.converter.HRConverter;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.VolatileImage;
import java.beans.PropertyVetoException;
import java.util.Arrays;

/**
 * idem isImage2D mais image avec particulars
 */
public class       
BasicImageRasterizable2D 
	extends GraphicObjectImpl2DEx	
    implements ImageEventListener
{

	///////////////////////////////////////////////////////////////////
	//  ATTRIBUTS                                                    //
	///////////////////////////////////////////////////////////////////
	protected BasicImageImpl    basicImage        = null;

	//video buffer
	protected VolatileImage     volImage          = null;
	/**
	 * Graphics of volImage, created with it and created again when validate reports the image was
	 * restored.
	 */
	protected Graphics2D        volGraphics       = null;

  // TransformerND courant
	protected TransformerND   lastTrans = null;

	/**
	 * Resolved on the first colouring pass and replaced later by a map or attenuation palette;
	 * reset does not clear it.
	 */
	protected PaletteAdapter paletteAdapter = null;
    /**
     * Panel-sized TYPE_INT_RGB image whose int data buffer the colouring loop writes directly.
     */
    protected  BufferedImage bufferedImage   = null;
	/**
	 * Indexed [column][row]; null means the next draw must ask the source for a new raster.
	 */
	protected  short [][]       sourceData;
	//High resolution (mm/h)
	protected short [][]       sourceDataHR;
	// Doit entre initialise a la premiere influence de la transformation ( draw )
	protected IntervalNDImpl rasterizationInterval = null;
	/**
	 * Holds {columns, rows, raster type} for the getRaster request; entries 0 and 1 also serve as
	 * the last drawn size for change detection.
	 */
	protected int[] resolutionInterval   = new  int[3];
	
	/**
	 * True only while getRaster runs, so that an imageChanged triggered by the source during
	 * rasterization does not notify the layer again.
	 */
	protected boolean getRasterEncours   = false;
	
	private String nomPal =null;

    
    //Tableau destination de la rotation / du miroir de sourceData
    private short[][] sourceDataRotate;
    //Tableau destination de la rotation / du miroir de sourceDataHR
    private short[][] sourceDataRotateHR;
    //dernière valeur de nbRotationsPiSur2
    private int nbRotationsPiSur2Old;
    
    //locaux à la méthode draw
    private final double [] mins = new double [3];
    /**
     * Data-space bounds of the visible area from the last rasterization, also read by
     * updateWheelOffsetYPix to get the physical height.
     */
    private final double [] maxs = new double [3];

	
	boolean windowsXP           = false;
	
	/**
	 * Valeur du wheelOffsetYPhy de la derniere image affichee
	 */
	private double wheelOffsetYPhyOld;
	
	/**
	 * Tableau des offsetY en pixels, en esperant qu'il soit identique pour les 
	 * methodes draw() des autres BasicImageRasterizable2D disposant du même 
	 * wheelOffsetY
	 */

	/* Valeurs en partant du haut et en recommencant au bas de l'image :
	  
	 source lignes
 		0 1 2 3 4 5 6 7 8 9                                 wheelOffsetY=0
 		
 		0 1 2 3 4 5 6 7 8 9  __________
 		2 3 4 5 6 7 8 9 0 1    wheelOffsetY=2 :
        --------------------            l'image possede les valeurs
 		                                  de lignes des 2ieme triplet 
  		lignes 2,3,4,5,6,7,8,9 dans le triplet 1
 		lignes 0 et 1 du triplet 1 recopiees dans le triplet 2
 		
 		Avec n le premier element du triplet :
 		
 		 - les trois valeurs du triplet auront la valeur        
 		                                             
 		       (n+wheelOffsetY + indice triplet) % 10              
 		--> 
	 */
	private int[] wheelOffsetYPixs;
	
	@Override
	public void 
	setGraphicObject( 
			GraphicObject go)
	{
		// Detaches from any previously bound image and drops all buffers before binding the new
		// one; a null object leaves this instance unbound.
		reset( true );
	
		
        super.setGraphicObject( go);
		
		if (go == null)
			return ;

		// The object must be a BasicImageImpl; registering as listener makes imageChanged run when
		// its data change.
		basicImage = (BasicImageImpl) go;
		basicImage.addImageEventListener( this );
		
		String osname = System.getProperty("os.name");
	    if (osname!=null){
	    	if  (( osname.indexOf("XP") > 0) || ( osname.indexOf("2000") > 0))
	            windowsXP = true;
	    }
	    String javaVersion = System.getProperty("java.version");
	    if (javaVersion.equals("1.6.0_16"))
	    	windowsXP = true;
	    
	    javaVersion = System.getProperty("java.version");
	    if (javaVersion.equals("1.6.0_18"))
	    	windowsXP = true;
	}

	/**
	 * Returns false when hidden or when the transformer's three dimensions cannot all be matched
	 * by id against the source dimensions (computeSourceOrder returns null).
	 */
	public boolean 
	displayable(
			TransformerND t)
	{
		if (getVisible() == false)
			return  false;
		
		if (computeSourceOrder( (RasterizableNDEx)basicImage.getSource(), t ) == null)
			return  false;

		return  true;
	}
	
	@Override
	public boolean 
	draw( 
			DGraphics g, 
            TransformerND t)
	{
		if (displayable( t ) == false)
			return  false;
		
		boolean sizeChanged = false ;
		// Because reset zeroes resolutionInterval, the first draw after any reset counts as a size
		// change when the panel is not empty.
		if (resolutionInterval[0] != g.getWidth())
			sizeChanged = true ;
		if (resolutionInterval[1] != g.getHeight())
			sizeChanged = true ;
		if (sizeChanged)
			reset( false );
	
		//Si image de taille nulle (mais n affichage existe en cas d'un recalcul 
		//de palette);
		if ((g.getWidth()==0) || (g.getHeight()==0))
			return false;
		
		
		// A transformer unequal to the stored one invalidates the cached matrix and buffers, and a
		// clone of it becomes the new reference.
		if (t.equals( lastTrans) == false) 
		{
			reset( false);

			try 
			{
				lastTrans = (Transformer3D) t.clone();
			} 
			catch( CloneNotSupportedException cne) 
			{
				throw new AppliRuntimeException( cne);
			}		  
		}

		if ((volImage != null) && (sizeChanged == true))
			releaseVolatileImage();

		boolean      	updateBufferedImage = false;
		String       	messErreur          = null; 
		String 			messInformation     = null ;
		Label2D []      labels              = null;
		
		RasterizableNDEx rasterizable = (RasterizableNDEx) basicImage.getSource();
		// Rasterizes only when no cached matrix exists. The inverse transformer maps the screen
		// corners (0,0) and (width,height) back to data coordinates, with the third coordinate
		// taken from 0 to 1.
		if (sourceData == null) {
			TransformerND tinv = t.getInverse();
			mins[0] = 0.0; mins[1] = 0.0; mins[2] = 0.0;							      
			tinv.transform( tinv.getDimensions(), mins);   // pixel --> X,Y(,Z)

			maxs[0] = g.getWidth();
			maxs[1] = g.getHeight();
			maxs[2] = 1;
			tinv.transform( tinv.getDimensions(), maxs);   // pixel --> X,Y(,Z)

			// Sorts each axis so mins <= maxs. Example: with Y pointing up, pixel row 0 gives the
			// largest Y, so the two values are swapped.
			for (int i = 0; i < 3; i++)
				if (mins[i] > maxs[i]) {
					double m = maxs[i];
					maxs[i] = mins[i];
					mins[i] = m;
				}

			try {
				rasterizationInterval = ImplFactory.createIntervalNDImpl();
				rasterizationInterval.setDataDimensions( (DataDimensionImpl[]) tinv.getDimensions());
				rasterizationInterval.setMins( mins );
				rasterizationInterval.setMaxs( maxs );

				int columns = g.getWidth();
				int rows = g.getHeight();

				resolutionInterval[0]   = columns;
				resolutionInterval[1]   = rows;
				// The third entry asks for a short raster (index 2 of RasterDefault.RASTER_TYPES).
				resolutionInterval[2]   = 2;

				// For a quarter or three-quarter turn the source is asked for the swapped area and
				// size. Example: an 800x600 panel requests 600 columns by 800 rows, which rotate
				// then turns into the 800x600 destination arrays, reallocated only when the turn
				// count changes.
				if (nbRotationsPiSur2 == 0) {
					sourceDataRotate   = null;
					sourceDataRotateHR   = null;
				}
				else {
	                if (nbRotationsPiSur2 != nbRotationsPiSur2Old || sourceDataRotate == null){
	                	//Une rotation a ete demandee sur le tableau
	                    sourceDataRotate = new short[columns][rows];
	                    sourceDataRotateHR = new short[columns][rows];
	                }

	                if (nbRotationsPiSur2 == 1 || nbRotationsPiSur2 == 3){
	                	//Une rotation de pi/2 ou 3.pi/2 a ete demandee sur le tableau
	                	double d = mins[0];
	                	mins[0] = mins[1];
	                	mins[1] = d;
	                	rasterizationInterval.setMins(mins);
	                	
	                	d = maxs[0];
	                	maxs[0] = maxs[1];
	                	maxs[1] = d;
	                	rasterizationInterval.setMaxs(maxs);
	                	
	                	resolutionInterval[0]   = rows;
	                	resolutionInterval[1]   = columns;
	                }
				}
                nbRotationsPiSur2Old = nbRotationsPiSur2;

				// Mirroring and the wheel offset also need destination arrays even when there is
				// no rotation.
				if ((mirrored || wheelOffsetYPhy!=0) && sourceDataRotate == null){
					//Un mirrored ou wheelOffsetYPhy a ete demandee sur le tableau
                    sourceDataRotate = new short[columns][rows];
                    sourceDataRotateHR = new short[columns][rows];
				}
				getRasterEncours = true;
				try {
					short[][] data = null;
					short[][] dataHR = null;
					String errorMessage = null;
					String infoMessage = null;
					// getRaster can return a short matrix, an error String, or an Object[] whose
					// first entry is the matrix and whose second is labels, an information String
					// or a high-resolution matrix.
					Object raster = rasterizable.getRaster( rasterizationInterval, resolutionInterval, t);

					if (raster instanceof short[][])
						data = (short[][]) raster;
					else if (raster instanceof String)
						errorMessage = (String) raster;
					else if (raster instanceof Object[]) {
						data = (short[][]) ((Object[]) raster)[0];
						
						if (((Object[]) raster)[1] instanceof Label2D[])
							labels = (Label2D[]) ((Object[]) raster)[1];
						else if (((Object[]) raster)[1] instanceof String)
							infoMessage = (String) ((Object[]) raster)[1];
						else
							dataHR = (short[][]) ((Object[]) raster)[1];
					}

					if (data != null) {
						sourceData = data;
						if (dataHR != null)
							sourceDataHR = dataHR;
						
						// Order matters: rotation, which applies the mirror itself, or the mirror
						// alone runs first, then the wheel shift, so the shift acts on rows in
						// screen orientation.
						if (nbRotationsPiSur2 == 0){
							if (mirrored){
								mirror(sourceData, sourceDataRotate);
								sourceData = sourceDataRotate;
								if (sourceDataHR != null){
									mirror(sourceDataHR, sourceDataRotateHR);
									sourceDataHR = sourceDataRotateHR;
								}
							}
						}
						else {
							rotate(sourceData, sourceDataRotate, nbRotationsPiSur2, mirrored);
							sourceData = sourceDataRotate;
							if (sourceDataHR != null){
								rotate(sourceDataHR, sourceDataRotateHR, nbRotationsPiSur2, mirrored);
								sourceDataHR = sourceDataRotateHR;
							}
						}
						
						// Recomputes the shift table only when the physical offset changed; reset
						// sets the old value to NaN, which compares unequal to any value, so the
						// first draw after a reset always recomputes.
						if (wheelOffsetYPhyOld != wheelOffsetYPhy){
							wheelOffsetYPhyOld = wheelOffsetYPhy;
							updateWheelOffsetYPix();
						}
						if (wheelOffsetYPixs!=null){
							wheelY(sourceData, sourceDataRotate, wheelOffsetYPixs);
							sourceData = sourceDataRotate;
							if (sourceDataHR != null){
								wheelY(sourceDataHR, sourceDataRotateHR, wheelOffsetYPixs);
								sourceDataHR = sourceDataRotateHR;
							}
						}
					}
					else if (errorMessage != null)
						messErreur = errorMessage;
										
					if (infoMessage != null)
						messInformation = infoMessage;
				}
				finally {
					getRasterEncours = false;
				}
                // Restores the screen column and row counts after a swapped request, because the
                // error drawing below uses these entries.
                if (sourceDataRotate != null){
                    resolutionInterval[0]   = columns;
                    resolutionInterval[1]   = rows;                	
                }
			}
			catch( PropertyVetoException ve) {
				throw new AppliRuntimeException( ve);
			}
			catch( RuntimeException rt) {
				if (ApplicationServeur.isOptionDefined("traceGraphExc"))
					rt.printStackTrace();
				messErreur = rt.getLocalizedMessage();
			}
			updateBufferedImage = true ;
		}
		
		// A missing volatile image, or one incompatible with the component's current
		// configuration, is allocated again.
		if (volImage != null) {
			if (volImage.validate( g.getSourceComponent().getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)
				allocateVolatileImage( g );
		}
		else
			allocateVolatileImage( g );

		if (volImage.validate( g.getSourceComponent().getGraphicsConfiguration()) == VolatileImage.IMAGE_RESTORED)
			volGraphics =  volImage.createGraphics();

		// A newly allocated buffered image is empty, so it must be coloured even when the matrix
		// was cached.
		if (bufferedImage == null) {
			allocateBufferedImage( g );
			updateBufferedImage = true;
		}
		if (updateBufferedImage)   {
            
						// Error path: clears the panel and writes the message at mid-height, 20
						// pixels from the left.
						if (messErreur != null)   {
							volGraphics.clearRect
							(0,0,resolutionInterval[0],resolutionInterval[1]);
							volGraphics.drawString(messErreur,20,resolutionInterval[1]/2);
						}
						else {
							// Palette choice: the image property palette on first use, then the
							// map name of a MappedObject source, then the attenuation palette when
							// one of that name exists; the last one found wins.
							if (paletteAdapter == null) {
								nomPal = basicImage.getImageProperties().getNomPalette();
								//Recupere la palette a utliser pour la coloriser
								paletteAdapter = basicImage.getGraphicBag().getPalette( nomPal );
								if (paletteAdapter == null) 
									throw new AppliRuntimeException( "Erreur dans BasicImageRasterizable2D.draw() : La palette "+ nomPal + " n'éxiste pas ");				    
							}

							int[] palette = null ;
							int   minPal,maxPal ;
							minPal = maxPal = 0 ;

							if (rasterizable instanceof MappedObject) {
								nomPal = ((MappedObject)rasterizable).getMapName();
								paletteAdapter = basicImage.getGraphicBag().getPalette( nomPal );
								if (paletteAdapter == null) 
									throw new AppliRuntimeException( "Erreur dans BasicImageRasterizable2D.draw() : La palette "+ nomPal + " n'éxiste pas ");
							}

							// Attenuation de l'image
							boolean attenuee = false;
							IAttenuableConverter converter = null;
							if (rasterizable instanceof IAttenuable) {
								IAttenuable attenuable = (IAttenuable) rasterizable;
								if ((attenuable != null) && (attenuable.isAttenuable()==true)) {
									IAttenuableDelegate delegate = attenuable.getAttenuableDelegate();
									if (delegate != null) {
										attenuee  = delegate.isAttenuationActif();
										converter = delegate.getAttenuableConverter();
										// Palette d'attenuation
										String nomPalette = delegate.getNamePaletteCurrent();
										PaletteAdapter paletteAdapterTmp = basicImage.getGraphicBag().getPalette( nomPalette );
										if (paletteAdapterTmp != null)
											paletteAdapter = paletteAdapterTmp ;
									}
								}
							}

							//	Amplification de l'image
							boolean amplification = false;
							IAmplificationConverter ampConverter = null; 
							if (rasterizable instanceof IAmplification) {
		                        IAmplification amp = (IAmplification)rasterizable;
								if ((amp != null) && amp.isAmplification()==true) {            
		                            IAmplificationDelegate delegate = amp.getAmplificationDelegate();
		                            if (delegate != null) {                       
		                                amplification  = delegate.isAmplificationActif() ;
		                                ampConverter   = delegate.getAmplificationConverter();
		                            }                
		                        }
						    }            

							// Sources marked IImageNoParticular make the palette ignore particular
							// values.
							if (rasterizable instanceof IImageNoParticular) {
								//ne tiens pas compte des particulars
								paletteAdapter.setIgnoreParticular(true);
							}
							else
								paletteAdapter.setIgnoreParticular(false);

							// Recupere le tableau d'entiers ARGB associe a la palette
                            int coefPal = 1;
                            // High-resolution data use the palette's extended table, whose length
                            // is scaled by the coefficient read here.
                            if (sourceDataHR == null)
                            	palette = paletteAdapter.getTabInt();
                            else{ //donnees haute resolution
                            	palette = paletteAdapter.getTabInt( true );
                            	coefPal = paletteAdapter.getCoefficient();
                            }

							// Determine les valeurs minimales et maximales 
							minPal = (int)paletteAdapter.getMin();
							maxPal = (int)paletteAdapter.getMax();
							if (GradientPaletteEx.debugPalette != null)
								GradientPaletteEx.debugPalette.actionPerformed(new ActionEvent( paletteAdapter, 0, "draw"));

							//Image matricielle
							int nbValHorsPalette = 0 ;
							DataBufferInt dbi   = (DataBufferInt)bufferedImage.getRaster().getDataBuffer();
							int[] tabBufferInt  = dbi.getData();

							if (sourceData != null) {
								double indexplus;//Pour acces haute resolution
								int indexhr=0; //Pour acces haute resolution
								
								int sourceDataLen = sourceData.length;
								int bufferIntLen = tabBufferInt.length;
								int paletteLen = palette.length;
								
								// The matrix is column-major while the int buffer is row-major, so
								// pixel (i,j) lands at width*j+i. Example: with 800 columns,
								// column 3 of row 2 goes to index 1603; indexes past the buffer
								// are skipped.
								for (int i=0; i<sourceDataLen; i++) { // Colonne
									short[] ligne = sourceData[i];
									int ligneLen = ligne.length;
									
									for (int j = 0; j < ligneLen; j++) {  // Ligne
										
										int pos = (sourceDataLen*j)+i;
										if (pos < bufferIntLen) {

											// Ajustement de la valeur en terme de palette de couleur.
											int indexpal = 0 ;
											// Example without attenuation or amplification: value
											// 120 with palette minimum 100 gives index 20;
											// attenuation delegates the whole mapping to its
											// converter, and amplification first converts the
											// value to a bin.
											if (attenuee == true) {
												if (converter != null)
													indexpal = converter.getValueColorMap( ligne[j], minPal, maxPal );
											}
											else {
												if (amplification == true)
													indexpal = ampConverter.getValueBin( ligne[j]) - minPal;
												else
													indexpal = ligne[j] - minPal;
											}
											
                                            //Acces haute resolution
                                            if (sourceDataHR != null && coefPal>1 && ligne[j]<=HRConverter.A_DISTANCE_HR_PARTICULAR_VALUES_LOWER){
                                            	/*   Dans le criteres pour ne pas afficher les valeurs particulieres,
                                                     il peut y avoir des erreurs d'arrondi. Difficile de voir tout les 
                                                     cas possibles. */
                                            	indexhr = sourceDataHR[i][j];
                                            	indexplus = indexhr;
                                            	indexplus /= HRConverter.HR_PRECISION_DIVIDER;
                                                indexplus += (double)indexpal;
                                            	indexplus *= coefPal;
                                            	
                                            	indexpal = (int)(0 + indexplus);
                                            }


											// Ajustement si probleme de couleurs de bordures.
											if (indexpal < 0) {
												nbValHorsPalette ++;
												tabBufferInt[pos] = palette[0] ;
											}
											else {
												if (indexpal >= paletteLen) {
													nbValHorsPalette ++ ;
													tabBufferInt[pos] = palette[paletteLen-1] ;
												}
												else
													tabBufferInt[pos] = palette[indexpal] ;
											}

										}
									}
								}
							}

                            
                            
                            
							if (nbValHorsPalette>0)
								Trace.logDetail( "attention : "+ nbValHorsPalette + " valeurs hors palette");

							// Recopie les valeurs colorisees par la palette dans l'image matricielle
							bufferedImage.getRaster().setDataElements(0, 0, tabBufferInt);
							volGraphics.drawImage( bufferedImage, null, 0, 0);
							
							// Message d'information général sur la source
							if (messInformation != null) {
								// The source's information text is drawn in yellow near the
								// top-left corner.
								volGraphics.setColor( Color.yellow );
								volGraphics.drawString(messInformation, 5, 14 );
							}

							//Affichage des labels eventuels
							if (labels != null) {
								Label2D label = null ;
								for(int i=0 ; i<labels.length ; i++) {
									label = labels[i];
									if (label != null)
										label.draw(g, volGraphics );
								}
							}

						}					
			}
		
		// The volatile buffer is copied to the screen on each draw that reaches this point, so a
		// cached image is repainted without being coloured again.
		if (volImage != null) {
			Graphics2D gr = (Graphics2D) g.getGraphics();
			gr.drawImage( volImage, 0, 0, null);
		}

		//Si la photo est selectionnee 
		if (getSelected() )
			drawSelection( g, t );
		
		return  true;
	}

	/**
	 * For each of the three destination dimensions, finds the index of the source dimension with
	 * the same id. Example: destination (X,Y,T) and source (T,X,Y,Z) give {1,2,0}. Returns null
	 * unless the destination has exactly three dimensions and the source at least three, or when
	 * any id has no match.
	 */
	protected int[] 
	computeSourceOrder(
			RasterizableNDEx rasterizable, 
			TransformerND t) 
	{
		DataDimension srcDims[] = rasterizable.getDimensions();
		DataDimension destDims[] = t.getDimensions();

		if ((srcDims.length >= 3) && (destDims.length == 3)) {
			int order[] = new int[3];
			for (int i = 0; i < 3; i++) {
				String destId = destDims[i].getId();

				order[i] = -1;
				for (int j = 0; j < srcDims.length; j++)
					if (destId.equals( srcDims[j].getId())) {
						order[i] = j;
						break ;
					}

				if (order[i] == -1)
					return  null;
			}
			return  order;
		}
		else
			return  null;
	}


	protected void 
	allocateVolatileImage( 
			DGraphics g) 
	{
		int w = g.getWidth();
		int h = g.getHeight();

		// A zero width or height leaves volImage as it was, null after a release.
		if ((w != 0) && (h != 0)) {
			volImage = g.getSourceComponent().createVolatileImage( w, h);
			volGraphics = volImage.createGraphics();
		}
	}	

	////////////////////////////////////////////////////////////////////

	protected void 
	allocateBufferedImage(
			DGraphics g) {
		int w = g.getWidth();
		int h = g.getHeight();

		// Builds an int RGB image over an explicitly allocated DataBufferInt of w*h entries, so
		// draw can cast the buffer and address pixels as width*row+column.
		BufferedImage buff  = new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
		ColorModel  c     = buff.getColorModel();

		SampleModel sample = c.createCompatibleSampleModel(w,h);
		int[] tab = new int[w*h];
		DataBufferInt dataBuffer = new DataBufferInt(tab,w*h);
		Raster wRast = Raster.createWritableRaster(sample, dataBuffer, null);
		buff.setData(wRast);
		bufferedImage  = buff;
	}

	///////////////////////////////////////////////////////////////////
	protected void 
	releaseVolatileImage() {
		// Frees both images; errors while disposing the graphics are ignored. Nulling
		// bufferedImage makes the next draw allocate and colour a new one.
		if (volImage != null) {
			volImage.flush();
			try {
				if (volGraphics != null) {
					volGraphics.dispose();
					volGraphics.finalize();
				}
			}
			catch (Exception e) {}  
			volImage = null ;
          
			volGraphics = null;
		}

		if (bufferedImage != null)
			bufferedImage.flush();
		bufferedImage = null;
	}	

	/**
	 * This object never draws in XOR mode, so drawXOR is not expected to be called.
	 */
	@Override
	public boolean isXOR(){
		return false ;
	}

	@Override
	public void drawXOR(DGraphics g, TransformerND t){
        // Any call fails with a RuntimeException naming the source.
        throw new RuntimeException("Appel a drawXOR illegal sur l'objet "+source.getName());
	}
     

	@Override
	public Object getProperty(String key) {
        // Both property accessors always throw.
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

	@Override
    public void setProperty(String key, Object value) {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

	@Override
	public void 
	imageChanged(
			IntervalND rectChanged, 
			boolean structureChanged) {
		LayerEvent le = null ;
		// The cache is dropped even during rasterization, but the layer is notified only outside
		// it.
		sourceData = null ;
		sourceDataHR = null ;

		if (getRasterEncours == true)
			return ;

		// A structure change and a plain data update are reported to the layer as different event
		// kinds.
		if (structureChanged == true)
			le = new SingleLayerEvent( this, LayerEvent.STRUCTURE_CHANGED, null);
		else
			le = new SingleLayerEvent( this, LayerEvent.UPDATED, null);

		Layer l = getLayer();
		if(l!= null)
			l.layerChanged( le );
	}	
	
	private void 
	reset( 
			boolean all) {
		// With all true the image is also detached and forgotten, which only setGraphicObject
		// requests; draw resets only buffers and cached data.
		if ((all == true) && (basicImage != null)) {
			basicImage.removeImageEventListener( this );
			basicImage = null; // Une seule utilisation possible
		}
		releaseVolatileImage();

		
		Arrays.fill( resolutionInterval, 0);
		lastTrans = null ;
		
		sourceData = null ;
		sourceDataHR = null ;
		
        sourceDataRotate   = null;
        sourceDataRotateHR   = null;
	
        wheelOffsetYPixs = null;
        // NaN makes the next comparison with the physical wheel offset in draw always differ.
        wheelOffsetYPhyOld = Double.NaN;
	}
	
	/**
	 * Retourne dans pixelsDest la matrice source pixelsSrc en lui faisant subir nbRotationsPiSur2 rotations de pi/2 autour de l'axe z.
	 * La matrice pixelsDest doit avoir les dimensions appropriees.
	 * pixelsSrc et pixelsDest doivent etre differents.
	 * @param pixelsSrc
	 * @param pixelsDest
	 * @param nbRotationsPiSur2 peut valoir 0,1,2 ou 3.
	 * @param mirrored 
	 */
	private static void 
	rotate(
			short [][] pixelsSrc, 
			short [][] pixelsDest, 
			int nbRotationsPiSur2, 
			boolean mirrored) {
		// Sizes come from the destination. For one or three quarter turns the source holds the
		// transposed shape, with rows columns of columns values each.
		int columns = pixelsDest.length;
		int rows = pixelsDest[0].length;

		if (mirrored){
			switch (nbRotationsPiSur2) {
				case 0: 
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							// Mirrored cases: 0 flips columns; 1 reads src[rows-1-j][columns-1-i],
							// an anti-transpose; 2 flips rows only, since a half turn plus a
							// horizontal mirror is a vertical flip; 3 is a plain transpose.
							pixelsDest[i][j] = pixelsSrc[columns-1-i][j] ;
						}
					}
					break;
				case 1: 
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							pixelsDest[i][j] = pixelsSrc[rows-1-j][columns-1-i] ;
						}
					}
					break;
				case 2:
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							pixelsDest[i][j] = pixelsSrc[i][rows-1-j] ;
						}
					}
					break;
				case 3: 
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							pixelsDest[i][j] = pixelsSrc[j][i] ;
						}
					}
					break;
				default:
					throw new IllegalStateException( "unexpected value for nbRotationsPiSur2 (should be in [0,3]) : "+ nbRotationsPiSur2);
			}
		}
		else{
			switch (nbRotationsPiSur2) {
				case 0: 
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							pixelsDest[i][j] = pixelsSrc[i][j] ;
						}
					}
					break;
				case 1:
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							// Example with columns=2 and rows=3: dest[0][0] = src[2][0] and
							// dest[1][2] = src[0][1].
							pixelsDest[i][j] = pixelsSrc[rows-1-j][i] ;
						}
					}
					break;
				case 2:
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							pixelsDest[i][j] = pixelsSrc[columns-1-i][rows-1-j] ;
						}
					}
					break;
				case 3:
					for (int i=0; i<columns; i++) { // Colonne'
						for (int j = 0; j < rows; j++) {  // Ligne
							pixelsDest[i][j] = pixelsSrc[j][columns-1-i] ;
						}
					}
					break;
				default:
					throw new IllegalStateException( "unexpected value for nbRotationsPiSur2 (should be in [0,3]) : "+ nbRotationsPiSur2);
			}
		}
	}
	
	private static void 
	mirror(
			short[][] pixels, 
			short[][] pixelsDest ){
		// Moves column references rather than values, so the destination shares its inner arrays
		// with the source. Example: with 4 columns, dest[3] is src[0].
		int columns = pixels.length;
		
		for (int i = 0; i < columns; i++) { // Colonne'
			pixelsDest[columns-1-i] = pixels[i];
		}
	}
	
	/**
	 * Asks the bound image's source; false when no image or source is bound.
	 */
	public boolean 
	isFreezeRaster(){
		boolean isFreezeRaster = false;
		RasterizableNDEx rasterizable = null;
		
		if (basicImage != null)  {
			rasterizable = (RasterizableNDEx) basicImage.getSource();
		}
		
		if (rasterizable != null){
			isFreezeRaster = rasterizable.isFreezeRaster();
		}	
		
		return isFreezeRaster;
	}
	
	private void 
	updateWheelOffsetYPix(){
		// Converts the physical offset into rows by the ratio rows / physical height. A negative
		// offset wraps from the bottom. Example: height 10, 10 rows, offset -2 gives 8 rows.
		double height = maxs[1]-mins[1];
		int rows = sourceData[0].length;
		double ratio = rows / height;

		// Offset vertical en nombre de lignes.
		int wheelOffsetYPix = 0; 
		if (wheelOffsetYPhy < 0){
			wheelOffsetYPix = (int)(ratio*(height+wheelOffsetYPhy));
		}
		else{// wheelOffsetYPhy >=0
			wheelOffsetYPix = (int)(ratio*wheelOffsetYPhy);
		}
		// A zero shift clears the table, and draw then skips wheelY altogether.
		if (wheelOffsetYPix==0){
			wheelOffsetYPixs = null;
		}
		else{
			
			if ((wheelOffsetYPixs == null) || (wheelOffsetYPixs.length != rows)){
				wheelOffsetYPixs = new int[rows];	
			} 
			// Example with 10 rows and a shift of 2: entry 0 is 2 and entry 8 is 0, so wheelY
			// moves source row j to row (j+2) % 10.
			for (int i=0; i<rows; i++){
				wheelOffsetYPixs[i]=(i+wheelOffsetYPix) % rows;
			}
		}
	}
	
	/**
	 * Propriete wheelOffsetYPhy
	 * Recopie dans pixelsDest la matrice source pixelsSrc, chaque ligne j etant
	 * placee a la ligne wheelOffsetYPixs[j].
	 *
	 * @param pixelsSrc
	 * @param pixelsDest
	 * @param wheelOffsetYPixs
	 */
	private static void 
	wheelY(
			short [][] pixelsSrc, 
			short [][] pixelsDest, 
			int[] wheelOffsetYPixs) {
		int columns = pixelsDest.length;
		int rows = pixelsDest[0].length;
		
		for (int i=0; i<columns; i++) { // Colonne'
			// Each column is copied first, so source and destination may be the same matrix, as
			// draw passes sourceDataRotate both ways after a rotation.
			short[] colSrc = pixelsSrc[i].clone();
			for (int j = 0; j < rows; j++) {  // Ligne
				pixelsDest[i][wheelOffsetYPixs[j]] = colSrc[j] ;
			}
		}
	}
	
	
	
}
