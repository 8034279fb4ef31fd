package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND_IO;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.lang.reflect.PrimitiveUtil;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.jdll.ByteBufferUtil;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

/**
* Moteur de gestion de volume 4D (uvw x I) de données stocké dans un fichier mappé en mémoire.
*/
public class VolumeArray4D_IO extends AbstractVolumeND implements ModelArrayND,ModelND_IO
{
	public final static int MODE_CACHE_ROW_INCREMENTAL=1;

	public final static int MODE_ALL_IN_CACHE=2;

	private static DresourceBundle res=DresourceBundle.getBundle(VolumeArray4D_IO.class);


	private int modeAccess=0;

	private CacheComponentType jdllCache=null;
	private CacheComponentType resultCache=null;
	/**
	* le type des composants
	*/
	private Class componentType=null;


	private File file;

	private int sizeAllocationDimV=-1;

	private int sizeAllocationDimW=-1;


	private boolean WritingOnDisk=false;

	private int rowSize;

	private long sizeChannel=0;
	private boolean notInError =true;

	/**
	*  nombre de dimensions non stockées en mémoires dans le dataDimensionArrayND
	*/
	protected int nbDdimensionsNonStocke=0;


	protected boolean isValidStatus=false;

	protected int currentDimV=0;

	/**
	*  taille maximum de la zone mappée en mémoire
	*/

	protected long mapSizeMax=30*1024*1024;

	private RandomAccessFile raf=null;

	private FileChannel channel=null;
	private MappedByteBuffer mbb=null;
	private long mapOffset=0;
	private transient long oldAboluteAdress=0;
	private transient FileChannel.MapMode channelMode;

	private RowCache rowCache=null;
	/**
	* entête du fichier
	*/

	private  Header header=null;

	private boolean fastAccess=false;
	private boolean uconstant=false;

	private int sizeDimU=0;

	public VolumeArray4D_IO()
	{
		super((DataDimension[])null);

	}

	public VolumeArray4D_IO(File file,int sizeDimV,int sizeDimW,Class componentType, String[] dim)throws AppliException
	{
		super(dim);
		this.file = file;
		this.componentType=componentType;
	  this.modeAccess=MODE_CACHE_ROW_INCREMENTAL;
		sizeAllocationDimV=sizeDimV;
		sizeAllocationDimW=sizeDimW;

		init();
	}



	public VolumeArray4D_IO(File file, boolean readOnly, String[] dim)throws AppliException
	{
		super( dim);
		this.file = file;

		// Read-only opens an existing file with a read-only map. Otherwise mode 3 maps the same
		// existing file read-write.
		if(readOnly==true)
			modeAccess=MODE_ALL_IN_CACHE;
		else
			modeAccess=3;
		init();
	}

	public int getNbParams()
	{
		return 3;
	}

	private int getNbDimensionsStockes()
	{
			return dims.length-nbDdimensionsNonStocke;
	}

	public int getModeAccess()
	{
		return modeAccess;
	}

	public void  setModeAccess(int modeAccess)throws AppliException
	{
		// A pending write is forced and closed before the mode switches and init reopens the file.
		if( WritingOnDisk==true)close();
		this.modeAccess=modeAccess;
		init();
	}

	public void  setFile(File file)throws AppliException
	{
		//non permis après allocation mémoire
		if( this.file!=null && isValidStatus )
		{
			throw new AppliException("Red\u00e9finition non permise");
		}
		this.file=file;
		init();
	}

	public void updateFileName( File newfilename)
	{
		if(file==null || newfilename==null)return;
		if (newfilename.equals( file) )return;
		String tmpDirApp=ApplicationServeur.getAppliTmpDir();
		// The file is renamed only when it lies under the application temp directory. Any other
		// file is copied, so the original stays in place.
		if(tmpDirApp.length()<file.getAbsolutePath().length() && DFile.comparePath(tmpDirApp ,file.getAbsolutePath().substring(0,tmpDirApp.length())))
		{
			if(!file.renameTo( newfilename))
			{
				Trace.logWarn(res.getFormattedString("impossiblerename",
					new Object[]{file.getAbsolutePath(),newfilename}));
			}
			else
			{

				file=newfilename;
				Trace.logDetail(res.getFormattedString("filenamerename",
					new Object[]{file.getAbsolutePath(),newfilename}));
			}
		}
		else
		{
			//on recopie
			try{
				new DFile(file).copyTo(newfilename,65536);
				Trace.logDetail(res.getFormattedString("filenamecopy",
					new Object[]{file.getAbsolutePath(),newfilename}));
				// The name switches only after a successful copy. On failure it keeps pointing to
				// the old file.
				file=newfilename;
			}catch(Exception exc)
			{
				Trace.logWarn(res.getFormattedString("impossiblecopy",
						new Object[]{file.getAbsolutePath(),newfilename}));
			}
		}
	}




	public File getFile()
	{
		return file;
	}




	public int getSizeAllocationDimV()
	{
		return sizeAllocationDimV;
	}

	/**
	*  initialiser la valeur a  -1, puis écrire
	*/
	public void  setSizeAllocationDimV( int sizeDimV)throws AppliException
	{
		// The V size may be set only before a successful init, or after resetting it to -1.
		if( sizeAllocationDimV!=-1 && isValidStatus==true)
		{
			throw new AppliException("Ill\u00e9gale param\u00e8tre ou red\u00e9finition non permise");
		}
		sizeAllocationDimV=sizeDimV;
		init();
	}

	public void setConstantUNumber(int sizeDimU)throws AppliException
	{
		// When a header already exists, every row is rewritten with the same u count and u is
		// marked constant.
		if(header!=null)
		{
			for(int i=0;i<header.nbV;i++)
			{
				header.nbU[i]=sizeDimU;
			}
			uconstant=true;
		}
		this.sizeDimU=sizeDimU;
	}

	public void setFastAccess(boolean fastAccess)
	{
		this.fastAccess=fastAccess;
	}

	public boolean isFastAccess()
	{
		return fastAccess;
	}


	public boolean write(double[] params,ByteBuffer buff,int byteSize)throws IOException
	{
		return write(params[0],params[1],buff,byteSize);
	}

	public void initialize(int mode) throws IOException
	{
		if( mode==MODE_CACHE_ROW_INCREMENTAL)
		{
			// Never more rows than the volume has, at most 3.
			int nbRowInCache=Math.min(header.nbV,3);
			rowCache=new RowCache(this,nbRowInCache);
			double[] params=new double[2];
			params[0]=Double.NaN;
			params[1]=0;
			int cellSize=getCellSize();
			// getMaxValue gives nbU-1+0.5, and the int cast drops the half. With nbU=4 that is 3.5
			// -> 3, so +1 gives 4 cells.
			rowSize=(int)getMaxValue(0,params)+1;
			rowSize*=cellSize;
			// updateEncours stays true only while the first rows are mapped in advance.
			rowCache.updateEncours=true;
			for(int i=0;i<nbRowInCache;i++)
			{
				rowCache.getRowCache(i,rowSize);
			}
			rowCache.updateEncours=false;
		}
		else if(mode==MODE_ALL_IN_CACHE)
		{
			throw new AppliRuntimeException("Mode non impl\u00e9ment\u00e9");
		}
	}

	/**
	* écrire en différé sur le disque.
	* L'écriture sur le disque se fera lorsque le cache d'écriture se remplira, à la fermeture ou bien à la demande explicite
	* d'appeler  forceOnDisk.
	*/
	public boolean write(double u,double v ,ByteBuffer buff,int byteSize)throws IOException
	{
		int ligne=(int)v;
		int colonne=(int)u;
		WritingOnDisk=true;
		double[] params=new double[2];
		params[0]=Double.NaN;
		params[1]=ligne;
		int cellSize=getCellSize();
		// Each row can have its own nbU, so the row length is recomputed from the row index v.
		int rowSize=(int)getMaxValue(0,params)+1;
		rowSize*=cellSize;
		// The cell offset inside the row is byte-based: column 5 with a 12-byte cell starts at
		// byte 60.
		int offsetRow=cellSize*colonne;
		ByteBuffer buffRow=rowCache.getRowCache(ligne,rowSize);
		// Copies byteSize bytes from buff into the row mapping in cell-sized steps, starting at
		// the column's offset.
		ByteBufferUtil.rollingCopy(buff, byteSize, cellSize,buffRow,offsetRow, null);
		return true;
	}

	/**
	 * Only v is used. The result is the header size plus the byte length of all rows before v,
	 * using nbU[i] cells of getCellSize bytes each.
	 */
	protected int getFilePosition(int u,int v)
	{
		int filePos= header.taille_entete;
		double[] params=new double[2];
		params[0]=Double.NaN;
		int nbCases=0;
		for(int i=0;i<v;i++)
		{
			params[1]=i;
			nbCases+=(int)getMaxValue(0,params)+1;
		}
		filePos+=nbCases*getCellSize();
		return filePos;
	}

	protected int getCellSize()
	{
		// A cell is one component per w and stored dimension, e.g. 8-byte doubles with nbW=3 and
		// 2 stored dimensions give 48 bytes.
		return PrimitiveUtil.getByteSize(componentType)*header.nbW*getNbDimensionsStockes();
	}

	/**
	* demander au système de forcer l'écriture sur le disque des zones mémoires en cours
	* de modification.
	*<BR>
	*@exception AppliException en cas d'erreur d'entrée/sortie
	*
	*/
	public void forceOnDisk() throws AppliException
	{
		if (channel==null) return;
		// si le fichier n'a pas été updaté, rien à faire...
		if (modeAccess!=MODE_CACHE_ROW_INCREMENTAL && modeAccess!= 4)
			return;
		try
		{
			if (rowCache!=null) rowCache.flush();
			// Rows are flushed and padded before the header is written, so nbU and the file length
			// agree on disk.
			header.writeHeader();
			channel.force(false);
		}
		catch (IOException ioexc)
		{
			throw new AppliException(ioexc);
		}
	}

	/**
	 * vérifier que la fin du fichier est cohérente de façon sommaire
	 */
	protected void checkReadFile() throws AppliException
	{
		// la taille du fichier doit valoir l'entete + la zone des donnees
		if ((header.taille_entete + header.data_size)!=sizeChannel)
		{
			long delta=sizeChannel-header.taille_entete-header.data_size;
			Trace.logDetail(new StringBuffer("invalid file size (").
							append(  file.getAbsolutePath()).append(" )").
							append(", header=").   append(header.taille_entete).
							append(", data=").     append(header.data_size).
							append(", < total size=").     append(sizeChannel).
							append(", delta=").     append(delta).
							toString());
			// le headear n'est pas encore modifié...
			notInError=false;
			throw new AppliException(new StringBuffer(file.getAbsolutePath()).
									 append("invalid file size").toString());
		}
	}

	/**
	* fermer toute zones mémoires allouées par l'objet
	*
	* Toute nouvelle écriture dans le tableau n'est plus possible, de même que la lecture
	* Le fichier channel et raf se ferment également (si le fichier a été ouvert)
	*/
	public void  close( )
	{
		 if(channel==null) return;
		try
		{
			// si le mode est en lecture seule, on ne doit rien forcer sur le disque
			if (modeAccess!=MODE_ALL_IN_CACHE)
			{
				// si la connexion a été "cassée" pour une  raison ou une autre, on ne force rien sur le disque
				if (!channel.isOpen())
				{
					// le channel est déjà fermé, pas d'écriture, et avertir de perte de données
					new AppliException("channel already closed, data file can be dammaged").log();
				}
				else
				{
					try {
						forceOnDisk();
                        header.close();
					}
					catch(AppliException aexc)
					{
						aexc.process();
					}
					catch(Exception exc)
					{
						new AppliException(exc).process();
					}
				}
			}
		}finally
		{
			// The file is closed even when forcing fails.
			closeFile();
		}
	}

	//************** méthode interne *********************

	private void clear()
	{
		if( modeAccess==0)return;
		modeAccess=0;
		isValidStatus=false;
		WritingOnDisk=false;
		currentDimV=0;

		mbb=null;
		jdllCache=null;
		resultCache=null;
		rowCache=null;
		notInError=true;
		if (raf!=null)closeFile();
	}


	protected void init()throws AppliException
	{
		if(modeAccess==0)return;
		if(file==null)return;
		if(dims==null)return;


		try
		{
			if(modeAccess==MODE_CACHE_ROW_INCREMENTAL)
			{
				// This mode recreates the file: any existing file is deleted and the header is
				// rebuilt from the allocation sizes.
				closeFile();
				clear();

				// clear() resets modeAccess to 0, so the mode is restored right after.
				this.modeAccess=MODE_CACHE_ROW_INCREMENTAL;
				if(file.exists())file.delete();
				raf=new RandomAccessFile(file,"rw");
				channelMode=FileChannel.MapMode.READ_WRITE;
				channel=raf.getChannel();

				header=new Header(sizeAllocationDimV,sizeAllocationDimW,channel);
				rowCache=new RowCache(this,3);
			}

			else if(modeAccess==4)
			{
				closeFile();
				raf=new RandomAccessFile(file,"rw");
				channel=raf.getChannel();

				header=new Header(sizeAllocationDimV,sizeAllocationDimW,channel);
				if(rowCache==null)rowCache=new RowCache(this,3);


			}
			else
			{
				//vérifier s'il existe
				if(file.exists()==false)
				{
					throw new AppliException(new StringBuffer("Fichier \"").append(file.getName()).append("\" : inexistant ").toString());
				}

				if( modeAccess==MODE_ALL_IN_CACHE)
				{
					raf=new RandomAccessFile(file,"r");
					channelMode=FileChannel.MapMode.READ_ONLY;
				}
				else
				{
					raf=new RandomAccessFile(file,"rw");
					channelMode=FileChannel.MapMode.READ_WRITE;
				}
				channel=raf.getChannel();
				sizeChannel=channel.size();
				oldAboluteAdress=0;
				mapOffset=0;
				mbb=channel.map(	channelMode,0,Math.min(sizeChannel,mapSizeMax));
				header=new Header() ;
				header.readHeader(mbb) ;
				checkReadFile();
				jdllCache=new CacheComponentType();
				resultCache=new CacheComponentType();
			}
			isValidStatus=true;
		}
		catch (IOException exc)
		{
			mbb=null;
			if (raf!=null)closeFile();
			throw new AppliException(exc);
		}
	}

	private void closeFile()
	{
		try
		{
			if(channel!=null)channel.close();
			if (raf!=null) raf.close();
		}
		catch (IOException exc2)
		{
			new AppliException(exc2).process();
		}
		finally
		{
			channel=null;
			raf=null;
      // A mapped buffer is released only once it is collected, so the header's mapping is dropped
      // and a collection is requested.
      header=null; // force close of mapped bufferINT
			System.gc(); // force close of mapped buffer
		}
	}

	/**
	 * Trouver l'adresse dans le fichier de l'élément décrit par les indices u, v, w
	 * et l'indice de dimension iDim.
	 *@return l'adresse de la valeur demandée, ou -1 si l'élément cherché n'existe pas
	 * (l'erreur est alors transmise au gestionnaire d'erreur)
	 */
	protected  int searchAdress(int u,int v,int w,int iDim)
	{
		int pos = -1;
		try
		{
			// Modes 0 and 4 have no read mapping, so addresses cannot be resolved.
			if ((modeAccess==4)||(modeAccess==0))
				throw new AppliException("Op\u00e9ration non permise avec ce mode d'acces");
			if (mbb==null)
			{
				// mbb est a null seulement si le fichier a été fermée ou pas encore ouvert
				// ce dernier cas ne peut pas se produire car le init est appelé à la saisie de toute information et
				//  le getValue doit intervenir après une saisie
				// case fermeture:
				//    impossible de comparer des données dans un fichier fermé
				throw new AppliException("Objet non initialis\u00e9 compl\u00e9tement");
			}

			// Each bound is checked against the header read from disk, not against the allocation
			// sizes.
			if(v>=header.nbV)throw new AppliException("Zone inexistante sur dimension v");
			if(w>=header.nbW)throw new AppliException("Zone inexistante sur dimension w");
			if(iDim>getNbDimensionsStockes())throw new AppliException("index dimension inexistant");

			pos = header.taille_entete;
			int byteSize = PrimitiveUtil.getByteSize(getComponentType());
			int vbyteSize=byteSize*getNbDimensionsStockes();
			for(int i=0;i<v;i++)
			{
				// Layout after the header: row v holds nbU[v] cells, each cell holds nbW groups,
				// and each group holds one value per stored dimension. For int data, 2 stored
				// dims, nbW=3 and nbU={4,5}, row 0 spans 4*3*8=96 bytes.
				pos+=header.nbU[i]*header.nbW*vbyteSize;
			}
			// A row with nbU[v]==0 holds no cell, so any u on it yields -1 rather than an address.
			if(header.nbU[v]!=0 )
			{
				if(u>=header.nbU[v])
				{
					throw new AppliException(new StringBuffer("Zone inexistante sur dimension. u=").append(u).
						append(",v=").append( v).append(",maxNbU=").append(header.nbU[v]).toString());
				}
				for(int i=0;i<u;i++)
				{
					pos+=header.nbW*vbyteSize;
				}
				// Continuing that example, (u=1,v=1,w=2,iDim=1) lands at header+96+24+4*(2*2+1) =
				// header+140 bytes.
				pos+=byteSize*(w*getNbDimensionsStockes()+iDim);
			}
			else
			{
				pos=-1;
			}
      // Addresses at or past the file size also yield -1, so callers never read beyond the mapped
      // file.
      if( pos>=sizeChannel)
			{
				pos=-1;
			}



		}
		catch(AppliException aexc)
		{
			pos=-1;
			aexc.process();
		}
		return pos;
	}

	private int positionMbb( long absoluteAdress,int maxSizeToExplore)
	{
		int realIndex=0;
		try
		{
			// When the file fits in mapSizeMax, init mapped it whole from offset 0, so the
			// absolute address is the buffer position.
			if(sizeChannel<=mapSizeMax)
			{
				mbb.position((int)absoluteAdress) ;
				return (int)absoluteAdress;
			}


			// The current window is reused only when the whole span [address,
			// address+maxSizeToExplore) lies inside it.
			if((mapOffset+mbb.capacity()>=absoluteAdress+maxSizeToExplore)&& mapOffset<=absoluteAdress )
			{
				mbb.position((int)(absoluteAdress-mapOffset));
			}
			else
			{
				// Moving backwards, the new window is placed so the request ends at the window's
				// end, keeping earlier addresses mapped. Moving forwards, it starts at the
				// address. In both cases it is clamped to [0, sizeChannel-mapSizeMax].
				if(oldAboluteAdress>absoluteAdress)
				{
					mapOffset=Math.max(0,absoluteAdress+maxSizeToExplore-mapSizeMax);
				}
				else
				{
					// Here sizeChannel > mapSizeMax, so the upper clamp is positive and the window
					// never extends past the file end.
					mapOffset=Math.min(absoluteAdress,sizeChannel-mapSizeMax);
				}
				mbb=channel.map(	channelMode,mapOffset,mapSizeMax);
				mbb.order(header.codage_byte==Header.BIG_ENDIAN_BYTE_ORDER?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
				mbb.position((int)(absoluteAdress-mapOffset));
				oldAboluteAdress=absoluteAdress;

			}
			// The returned index is relative to the window. Callers must use it, not the absolute
			// address, when reading mbb.
			realIndex=(int)(absoluteAdress-mapOffset);
			return realIndex;
		}catch(Exception exc)
		{
			throw new AppliRuntimeException(exc);
		}
	}

	public double getValue( double uU,double uV, double uW,int iDim)
	{
		if(!isValidStatus)
		{
			if( notInError==true)
			{
				// init runs lazily on first access unless an earlier size check failed.
				try{init();}catch(AppliException aexc){throw new AppliRuntimeException(aexc);}
			}
			if(!isValidStatus ) return Double.NaN;
		}

		Class componetClass=getComponentType();

		int absoluteAdress=searchAdress((int)uU, (int)uV,(int)uW,iDim) ;

		if(absoluteAdress==-1)return Double.NaN;

		// Moves the window if needed so the single value at this address is mapped before the
		// typed read.
		positionMbb(absoluteAdress,PrimitiveUtil.getByteSize(componetClass));

		if(componetClass==short.class)
		{
			return mbb.getShort();
		}
		else if(componetClass==double.class)
		{
			return mbb.getDouble();
		}
		else if(componetClass==int.class)
		{
			return mbb.getInt();
		}
		else if(componetClass==byte.class)
		{
			return mbb.get();
		}
		else
			new AppliException(new StringBuffer("Type non pris en compte: ").append(componetClass).toString()).process();
		return Double.NaN;
	}

	/**
	 *  Obtenir la valeur maximale des bornes  maximum d'un paramètres, fixer
	 *éventuellement certains autres paramètres.
	 * <br>
	 *<br>
	 *@param param le paramètre dont on cherche la borne maximum
	 *@param fixedParams le tableau de paramètres à fixer.<br>
	 *@return la borne maximum du paramètres param ou NaN en cas d'erreur...
	 */
	public double getMaxValue( int param, double[] fixedParams)
	{
		double res=Double.NaN;
		if(header==null)return res;
		// Without fixed parameters, the u bound exists only when every row has the same nbU.
		if((fixedParams==null && param==0 && !uconstant))return res;
		if(param==0)
		{
			if(fixedParams==null)//renvoyer la plus grand valeur
			{
				// Bounds are cell centres offset by half a step, consistent with getMinValue
				// returning 0.5.
				return header!=null?header.nbU[0]-1+0.5:res;
			}
			else
			{
				// A row index outside [0, nbV) falls through to NaN.
				if(fixedParams[1]>=0 && fixedParams[1]<header.nbV)
				{
					return header!=null?header.nbU[(int)fixedParams[1]]-1+0.5:res;
				}
			}
		}
		else if (param==1)return header!=null?header.nbV-1+0.5:res;
		else if (param==2)return header!=null?header.nbW-1+0.5:res;

		return res;
	}

	public double getMinValue(int param,double[] fixedParameters)
	{
			return 0.5;
	}

	public double[] getValue( double gridx, double gridy, double gridz)
	{

		double[] res=new double[getDimensionsLength()];
		for(int i=0;i<res.length;i++)
			res[i]=getValue(gridx, gridy,gridz,i);
		return res;
	}

	public void doSetValue(double[] params, double[] val) throws PropertyVetoException
	{
		throw new IllegalStateException("fonction non impl\u00e9ment\u00e9e");
	}



	public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException
	{
		throw new IllegalStateException("fonction non impl\u00e9ment\u00e9e");
	}

	public double[] getValue(double[] params)
	{
			if(params.length!=3)throw new IllegalArgumentException("Le nombre de param\u00e8tre envoy\u00e9 n'est pas correct");
			return getValue(params[0],params[1],params[2]);
	}

	public double getValue(double[] params,int iDim)
	{
			if(params.length!=3)throw new IllegalArgumentException("Le nombre de param\u00e8tre envoy\u00e9 n'est pas correct");
			return getValue(params[0],params[1],params[2],iDim);
	}


	public void setDimensions(DataDimension[] dims)
	{
		if( this.dims!=null && isValidStatus==true)
		{
			new AppliException("Red\u00e9finition non permise").process();
		}
		if(dims.length<=nbDdimensionsNonStocke)
		{
			new AppliException("Pas de dimensions \u00e0 stocker").process();
		}
		this.dims=dims;

		try {init();}catch(AppliException aexc){throw new AppliRuntimeException(aexc);}
	}


	/**
	* Affecter les dimensions des paramètres utilisés lors de la fonction getValue.
	* <br>
	* <br>
	* Une erreur est transmise au gestionnaire d'erreur si:<BR>
	*  " La redéfinition non  permise " <br>
	*  " il n'y a pas de dimensions à stocker <br>
	*/
		public void setDimensions(String[] dimId)
		{
			if( this.dims!=null && isValidStatus==true)
			{
				new AppliException("Red\u00e9finition non permise").process();
			}
			if(dimId.length<=nbDdimensionsNonStocke)
			{
				new AppliException("Pas de dimensions \u00e0 stocker").process();
			}
			convertDimIdToDims(dimId);

			try {init();}catch(AppliException aexc){throw new AppliRuntimeException(aexc);}
		}


	public void setDimensions(List dimId)
	{
			if( this.dims!=null && isValidStatus==true)
			{
				new AppliException("Red\u00e9finition non permise").process();
			}

			if(dimId.size()<=nbDdimensionsNonStocke)
			{
				new AppliException("Pas de dimensions \u00e0 stocker").process();
			}
			convertDimIdToDims(dimId);

			try {init();}catch(AppliException aexc){throw new AppliRuntimeException(aexc);}
	}


	public Class getComponentType()
	{
		return componentType;
	}



	public void setComponentType( Class componentType)throws AppliException
	{
		//non permis après allocation mémoire
		if( this.componentType!=null && isValidStatus)
		{
			throw new AppliException("Red\u00e9finition non permise");
		}
		this.componentType=componentType;
		init();
	}



	public Object getArrayValues(int iDim)
	{
		return null;
	}


	/**
	 * Obtenir  tous les éléments de l'index iDim dans la dimension W pour les valeurs u et v fixées.
	 * Si iDim vaut -1, toutes les dimensions stockées sont renvoyées.
	 *<br>
	 *<br>
	 *@param iDim la valeur de la dimension à obtenir
	 *@param params tableau des paramètres figés (u et v fixés, w à NaN)<br>
	 *@return un tableau de nombre ou bien null<br>
	 *  si le tableau params est incorrect <br>
	 *  si iDim  est incorrect
	 *
	 */
	public Object getArrayValues(int iDim, double[] params)
	{
		if(params==null)return null;
		if(params.length!=3)return null;
		if(Double.isNaN(params[0]))return null;
		else if(Double.isNaN(params[1]))return null;
		else if(!Double.isNaN(params[2]))return null;

		if(iDim<0 ||iDim>=getNbDimensionsStockes())
		{
			if(iDim!=-1)return null;
		}

		if(!isValidStatus)
		{
			if( notInError==true)
			{
				try{init();}catch(AppliException aexc){throw new AppliRuntimeException(aexc);}
			}
			if(!isValidStatus) return null;
		}
		//récupérer le bufferbyte à partir du début de la cellule (u,v)
		int absoluteAdress=searchAdress((int)params[0],(int)params[1],0, 0);
		if(absoluteAdress==-1)return null;

		int taille=getNbDimensionsStockes()*header.nbW;
		Object array=null;



		int mbbAdress=positionMbb(absoluteAdress,taille*PrimitiveUtil.getByteSize(getComponentType()));
		// iDim -1 without fastAccess returns a fresh array the caller may keep. Every other case
		// reads into a shared cached array.
		if(iDim==-1 && fastAccess!=true)
		{
			array=jdllCache.getDatasFromJDLL(mbbAdress,taille,false);
		}
		else
		{
			array=jdllCache.getDatasFromJDLL(mbbAdress,taille,true);
		}

		//fastAccess
			if( iDim==-1 || (getNbDimensionsStockes()==1 && fastAccess==true ) ) return array;

		//extraire les valeurs de la dimension iDim
		Object resArray=null;
		if(fastAccess==true)
			resArray=resultCache.createCache(header.nbW);
		else
			resArray=resultCache.createArray(header.nbW);


		int leng=Array.getLength(array);
		if(getNbDimensionsStockes()==1)
		{
			System.arraycopy(array,0,resArray, 0,leng );
			return resArray;
		}
		int j=0;
		// The values of one w are interleaved by stored dimension, so iDim is picked with a stride
		// of getNbDimensionsStockes().
		for(int i=iDim;i<leng;i+=getNbDimensionsStockes())
		{
			Array.set(resArray,j,Array.get(array,i));
			j++;
		}
		return resArray;
	}

	public boolean isArrayAccessible(int iDim, boolean[] fixedParameters)
	{
		if(fixedParameters!=null)
		{
			if(!fixedParameters[0])
			{
				// True only when the first two flags are false, the third is true, and iDim is a
				// valid dimension or -1 for all.
				if(!fixedParameters[1]&fixedParameters[2])
				{
					if((iDim>=0 && iDim<getDimensionsLength())||iDim==-1)
					{
						return true;
					}
				}
			}
		}
		return false;
	}




    /**
     * données optionnelles ajoutées à l'entête du fichier
     */
	protected static interface optionalHeaderData
	{

		/**
		 * Operation appelee pour lire les donnees optionelles de l'entete.
		 * Le pointeur debute a la fin de l'entete non optionnelle.
		 * Renvoie le nombre d'octets lus.
		 */
		public int read(ByteBuffer buff) throws  AppliException;

		/**
		 * Operation appelee pour ecrire les donnees optionnelles de l'entete.
		 * Le pointeur de buff debute a la fin de l'entete non optionnelle
		 * et doit se terminer a la fin de l'entete.
		 */
		public void write(ByteBuffer buff) throws  AppliException;

		/**
		 * nombre maximum d'octets réservés dans l'entête pour les données optionnelles
		 */
		public int getNbBytesMaxToWrite();
        }

	/**
	* gestion de l'entete du fichier
	*/
	private class Header
	{
    static final int BIG_ENDIAN_BYTE_ORDER = 0;
    static final int LITTLE_ENDIAN_BYTE_ORDER = 1;
		static final int VERSION=1;
		static final byte SIZEOFINT=4;
		// les differents types d'elements utilises (doivent etre coherents avec le type Java defini par la suite
		static final int TYPE_ELEMENT_BYTE = 0;
		static final int TYPE_ELEMENT_SHORT = 1;
		// attention: ne pas changer les valeurs ici, elle correspondent aux valeurs en ecriture
		// et donc lecture sur le disque
		static final int TYPE_ELEMENT_INT = 2;
		static final int TYPE_ELEMENT_DOUBLE = 3;
		private int codage_byte;
		private int version=VERSION;
		private int taille_entete=-1;
		private int nbV=-1;
		private int nbW=-1;
		private int[] nbU=null;
		private int nbDimension=-1;
		private int typeElement;
		// taille des donnees
		private long data_size=0;
		private MappedByteBuffer headerBuffer=null;
		private IntBuffer intBuffer = null;
		private int nbUMax=-1;
		public Header()
		{
		}


		public Header(int sizeDimv,int sizeDimW,FileChannel channelHeader)throws AppliException
		{
			checkTypeElement();
			if(sizeDimv<1)throw new AppliException("Ill\u00e9gale param\u00e8tre pour le nombre d'\u00e9l\u00e9ments pour le param\u00e8tre v");
			if(dims.length<1)throw new AppliException("Ill\u00e9gale param\u00e8tre pour le nombre de param\u00e8tres d'entr\u00e9e");


			nbV=sizeDimv;
			nbW=sizeDimW;
			nbU=new int[nbV];
			for(int i=0;i<nbV;i++)
			{
				// New rows start with the size set by setConstantUNumber, or 0 if it was never
				// called.
				nbU[i]=sizeDimU;
			}
			nbUMax=0;
			nbDimension=getNbDimensionsStockes();
			// Seven fixed ints (order, version, header size, type, dimensions, nbV, nbW) followed
			// by one nbU per row. With nbV=10 that is 17*4 = 68 bytes.
			taille_entete=(7+nbV)*SIZEOFINT;
			// Subclasses carrying optional header data reserve their maximum byte count after the
			// fixed part.
			if (VolumeArray4D_IO.this instanceof VolumeArray4D_IO.optionalHeaderData)
				taille_entete = taille_entete+ ((optionalHeaderData) VolumeArray4D_IO.this).getNbBytesMaxToWrite();
			// on alloue la mémoire pour le header
			try
			{
				headerBuffer=channelHeader.map(FileChannel.MapMode.READ_WRITE,0,taille_entete);

				// Data is written in native order, and the header records which order was used so
				// readHeader can restore it.
				if (ByteOrder.nativeOrder()==ByteOrder.BIG_ENDIAN)
				{
					codage_byte = BIG_ENDIAN_BYTE_ORDER;
					headerBuffer.order(java.nio.ByteOrder.BIG_ENDIAN);
				}
				else
				{
					codage_byte = LITTLE_ENDIAN_BYTE_ORDER;
					headerBuffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
				}
			}
			catch(Exception exc){throw new AppliException(exc);}
		}

		private void updateComponentType() throws AppliException
		{
			if (typeElement==TYPE_ELEMENT_BYTE) componentType=byte.class;
			else if (typeElement==TYPE_ELEMENT_SHORT) componentType=short.class;
			else if (typeElement==TYPE_ELEMENT_INT) componentType=int.class;
			else if (typeElement==TYPE_ELEMENT_DOUBLE) componentType=double.class;
			else throw new AppliException("Type des dimensions incompatible");
		}

		/**
		 * Mettre a jour typeElement selon le type de stockage
		 */
		private void checkTypeElement() throws AppliException
		{
			if (typeElement<0 && typeElement>TYPE_ELEMENT_DOUBLE) throw new AppliException("Type des dimensions inconnu");
			Class typeElt = VolumeArray4D_IO.this.getComponentType();
			if (typeElt==byte[].class) typeElement=TYPE_ELEMENT_BYTE;
			else if (typeElt==short[].class) typeElement=TYPE_ELEMENT_SHORT;
			else if (typeElt==int[].class) typeElement=TYPE_ELEMENT_INT;
			else if (typeElt==double[].class) typeElement=TYPE_ELEMENT_DOUBLE;
			else throw new AppliException("Type des dimensions incompatible");
		}

		/**
		*  lire l'entete de façon sommaire et vérifie que le fichier  contient au moins l'entete...
		*/

		public void readHeader(ByteBuffer buff)throws AppliException
		{
			buff.rewind();
			// The first int is the byte-order code that writeHeader stores in native order. It is
			// read here in the buffer's current order (big-endian on a fresh map). A 0 means
			// big-endian. A little-endian 1 reads as 0x01000000, which is non-zero, so it selects
			// little-endian.
			if (buff.getInt()==BIG_ENDIAN_BYTE_ORDER)
			{
					codage_byte = BIG_ENDIAN_BYTE_ORDER;
					buff.order(java.nio.ByteOrder.BIG_ENDIAN);
			}
			else
			{
					codage_byte = LITTLE_ENDIAN_BYTE_ORDER;
					buff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
			}
			version=buff.getInt();
			taille_entete=buff.getInt();
			typeElement=buff.getInt();
			nbDimension=buff.getInt();


			nbV=buff.getInt();
			nbW=buff.getInt();
			if(version!=VERSION)throw new AppliException("version inconnue");
			updateComponentType();
			if( nbDimension<=0)throw new AppliException("Dimension incorrect");
			if( nbV<=0)throw new AppliException("Ent\u00eate sans donn\u00e9es ou param\u00e8tre d'entr\u00e9e incorrect");
			int taille_entete_theo=(7+nbV)*SIZEOFINT;
			// Without optional data the stored header size must match exactly. With optional data
			// it may be larger, and that is checked after reading the extra bytes.
			if (!(VolumeArray4D_IO.this instanceof VolumeArray4D_IO.optionalHeaderData) && taille_entete!=taille_entete_theo)
				throw new AppliException("Entete principale non conforme");
			nbU=new int[nbV];
			nbUMax=0;
			boolean isUConstant=true;
			data_size=0;
			for(int i=0;i<nbV;i++)
			{
				nbU[i]=buff.getInt();
				if(nbU[i]<0)throw new AppliException("Param\u00e8tre d'entr\u00e9e incorrect");
				// Row 0 only seeds nbUMax. Any later row differing from the running maximum marks
				// u as non-constant.
				if(isUConstant && i!=0 )
				{
					if(nbUMax!=nbU[i])
					{
						isUConstant=false;
					}
				}
				if(nbU[i]>nbUMax)
				{
					nbUMax=nbU[i];
				}
				// The expected data length is the sum over rows of
				// componentBytes*nbU*nbW*nbDimension, which checkReadFile compares to the file
				// size.
				data_size+=PrimitiveUtil.getByteSize(componentType)*nbU[i]*nbW*nbDimension;
			}
			uconstant=isUConstant;
			if (VolumeArray4D_IO.this instanceof VolumeArray4D_IO.optionalHeaderData) {
				taille_entete_theo = taille_entete_theo + ((optionalHeaderData) VolumeArray4D_IO.this).read(buff);
				if (taille_entete<taille_entete_theo)
					throw new AppliException("Entete secondaire non conforme");
			}
		}

		/**
		 * close : elimine l'association faite entre le buffer d'entête et la mappedByteBuffer.
		 * Le GC peut alors liberer le buffer
		 */
		public void close() throws AppliException
		{
			headerBuffer = null;
		}


		public void writeHeader()throws AppliException
		{
			if (headerBuffer==null) return;
			headerBuffer.clear();
			// utiliser un IntBuffer pour ecrire de maniere systematique et rapide
			intBuffer = headerBuffer.asIntBuffer();
			// puis utiliser intBuffer pour ecrire l'entete
			intBuffer.put(codage_byte);
			intBuffer.put(version);
			intBuffer.put(taille_entete);
			intBuffer.put(typeElement);
			intBuffer.put(nbDimension);
			intBuffer.put(nbV);
			intBuffer.put(nbW);
			for(int i=0;i<nbV;i++)
			{
				intBuffer.put(nbU[i]);
			}
			if (VolumeArray4D_IO.this instanceof VolumeArray4D_IO.optionalHeaderData) {
				// The IntBuffer position counts ints, so it is multiplied by 4 to place the byte
				// buffer just after nbU.
				headerBuffer.position(intBuffer.position() *PrimitiveUtil.getByteSize(int.class));
				((optionalHeaderData) VolumeArray4D_IO.this).write(headerBuffer);
			}
			//Force the update to the disk file
			headerBuffer.force();
		}
	}


	private abstract class Cache
	{
		final private int NIVEAUX_CACHE=3;
		private Object[] datas=new Object[NIVEAUX_CACHE];
		private int[] dataSize=new int[NIVEAUX_CACHE];
		private int lastModifiedIndex=0;


		protected abstract Object createArray(int size);

		protected Object createCache(int taille_cache)
		{
			// Returns an existing array of the same size if one is cached. Otherwise it replaces
			// slots in round-robin among three. Arrays returned here are shared and get
			// overwritten by later calls of the same size.
			int index=-1;
			for(int i=0;i<dataSize.length;i++)
			{
				if(dataSize[i]==taille_cache)
				{
					lastModifiedIndex=i;
					index=i;
					break;
				}
			}
			if(index==-1)
			{
				index=lastModifiedIndex++;
				if(index>=NIVEAUX_CACHE)index = 0;
				dataSize[index]=taille_cache;
				datas[index]=createArray(taille_cache);
			}
			return datas[index];
		}
	}

	private class CacheComponentType extends Cache
	{
		protected Object createArray(int taille_cache)
		{
			Class classe=getComponentType();
			if(classe==short.class || classe==double.class || classe==int.class|| classe==byte.class);
			else new AppliException("Type non pris en compte").process();
			return Array.newInstance(classe,taille_cache);
		}

		/**
		* lire les données du fichier mappé dans un objet Java, éventuellement contenu dans le cache.
		*/
		protected Object getDatasFromJDLL(int position_Absolue, int longeur,boolean fastAccess)
		{
			Object array=null;
			if( fastAccess==true)array=createCache(longeur);
			else  array=createArray(longeur);

			if(getComponentType()==short.class)
			{
				short[] tabS=(short[])array;

				ByteBufferUtil.get(tabS,0,longeur,mbb,position_Absolue);
			}
			else if(getComponentType()==double.class )
			{
				double[] tab=(double[])array;


				ByteBufferUtil.get(tab,0,longeur,mbb,position_Absolue);
			}
			else if(getComponentType()==int.class )
			{
				int[] tab=(int[])array;
				ByteBufferUtil.get(tab,0,longeur,mbb,position_Absolue);
			}
			else if(getComponentType()==byte.class )
			{
				byte[] tab=(byte[])array;
				ByteBufferUtil.get(tab,0,longeur,mbb,position_Absolue);
			}
			return array;
		}
	}

	/**
	 *  rowCache est un ensemble rudimentaire de cache de type MappedByteBuffer.
	 *  retourner la première ligne disponible dans un ByteBuffer à partir de son indice fichier
	 *  et de sa taille (doit être identique dans notre cas pour une utilisation avec
	 *  le VolumeArray4D_IO).
	 */

	private static class RowCache
	{
		private MappedByteBuffer[] rows;
		private int[] rowIndex;
		private ThreadedWriter thWEnCours;
		private int nbRowInCache;

		public boolean updateEncours;
		final VolumeArray4D_IO owner;

		public RowCache(VolumeArray4D_IO io,int nbRow)
		{
			owner =io;
			rows=null;
			rowIndex=null;
			thWEnCours=null;
			nbRowInCache =2; // valeur par defaut
			updateEncours=false; // initialiser...
			nbRowInCache=nbRow;
			rows= new MappedByteBuffer[nbRowInCache];
			rowIndex= new int[nbRowInCache];
			for(int i=0;i<nbRowInCache;i++)
			{
				rowIndex[i]=-1;
			}
		}


		/**
		 * getRowCache : retourne la ligne v du cache, en la mappant si elle n'y est pas encore.
		 * Les lignes les plus éloignées sont ecrites sur le disque pour laisser
		 * la place aux nouvelles
		 */
		public ByteBuffer getRowCache(int v,int taille)throws IOException
		{
			int index=-1;
			for(int i=0;i<nbRowInCache;i++)
			{
				if(rowIndex[i]==v)
				{
					index=i;
					break;
				}
			}
			if(index<0)
			{
				index=getEmptyRow(v,taille);
			}
			return rows[index];
		}

		private int getEmptyRow(int v,int taille)throws IOException
		{
			int emptyRow=-1;
			for(int i=0;i<nbRowInCache;i++)
			{
				if(rowIndex[i]==-1)
				{
					emptyRow=i;
					int filePos=owner.getFilePosition(0,v);
					int sizeRequired=filePos+taille;
					// The file is grown with zero bytes up to the end of row v before that row is
					// mapped.
					if(owner.channel.size()<sizeRequired)
					{
						// The gap from the current end to sizeRequired is filled by writing a
						// zero-filled direct buffer at the file end.
						ByteBuffer bb=ByteBuffer.allocateDirect((int)(sizeRequired-owner.channel.size()));
						owner.channel.position(owner.channel.size());
						owner.channel.write(bb);
					}
					rows[i]=owner.channel.map(FileChannel.MapMode.READ_WRITE, owner.getFilePosition(0,v), taille);
					rowIndex[i]=v;
					return emptyRow;
				}
			}
			// écrire ceux qui ne servent plus
			int rowToWrite=0;
			int dist=-1;
			// Evicts the cached row farthest from v. The recursive call then finds the slot freed
			// by writeRow.
			for(int i=0;i<nbRowInCache;i++)
			{
				if (Math.abs(rowIndex[i]-v)>dist)
				{
					rowToWrite=i;dist=Math.abs(rowIndex[i]-v)	;
				}
			}
			writeRow(rowToWrite);
			return getEmptyRow(v,taille);
		}

		private void writeRow(int indx)
		{
			// Only one background writer runs at a time, so the previous one is joined before a
			// new one starts.
			if(thWEnCours!=null && thWEnCours.isWriting()==true)
			{
				try{thWEnCours.join();}catch(InterruptedException e){}//attendre
			}
			thWEnCours= new ThreadedWriter(this, rows[indx],owner.getFilePosition(0,rowIndex[indx]));
			thWEnCours.start();
			// The slot is freed at once. The writer thread keeps its own reference to the mapping
			// until force completes.
			rowIndex[indx]=-1;
			rows[indx]=null;
		}

		private static class ThreadedWriter extends Thread
		{
			MappedByteBuffer buffer;
			long offset;
			boolean writeInProgress;
			final RowCache cache;

			public ThreadedWriter(RowCache cache,MappedByteBuffer buff, long offset)
			{
				this.cache = cache;
				writeInProgress=false;
				buffer=buff;
				this.offset = offset;
			}

			public void run()
			{
				writeInProgress=true;
				// ecrire sur le disque
				buffer.force();
				// l'element n'est plus disponible
				buffer = null;
				writeInProgress=false;
			}

			public boolean isWriting()
			{
				return writeInProgress;
			}
		}



		/**
		 * flush : ecrire sur le disque toutes les zones intermédiaires
		 */
		public void flush()
		{
			if(rows!=null)
			{
				for(int i=0;i<rows.length;i++)
				{
					if(rowIndex[i]!=-1)
					{
						// Unlike eviction, flush forces each remaining row synchronously on the
						// calling thread.
						rows[i].force();
						rowIndex[i]=-1;
						rows[i]=null;
					}
				}
				// verifier si le fichier a sa taille complete...
				try
				{
					int dataSizeTotal=0;
					for(int i=0;i<owner.header.nbV;i++)
					{
						dataSizeTotal+=PrimitiveUtil.getByteSize(owner.componentType)*owner.header.nbW*owner.header.nbU[i]*owner.header.nbDimension;
					}
					long tailleChannel=owner.channel.size();
					long tailleTheo=owner.header.taille_entete+dataSizeTotal;
					// Rows never written leave the file short. The tail is padded with zeros so
					// the file matches header plus data.
					if(tailleTheo>tailleChannel)
					{
						long tailleToWrite=tailleTheo-tailleChannel;
						// Zeros are written in chunks no larger than this constant, reusing one
						// direct buffer.
						int chunksize = (int)Math.min(1232896L, tailleToWrite);
						// compléter la fin du fichier par des zéros
						ByteBuffer bb=ByteBuffer.allocateDirect(chunksize);
						owner.channel.position(owner.channel.size());
						while(tailleToWrite>0)
						{
							if(tailleToWrite<chunksize)
							{
								// The last partial chunk is shortened to the exact remaining byte
								// count.
								bb.limit((int)(tailleToWrite))	;
							}
							owner.channel.write(bb);
							tailleToWrite-=chunksize;
							// write consumes the buffer, so it is rewound before being reused for
							// the next chunk.
							bb.rewind();
						}
					}

				}
				catch(IOException io)
				{
					new AppliException(io).process();
				}
			}
		}
	}

	public void setCritereDeSauvegarde(int critere)
	{
		throw new RuntimeException("Erreur de programmation: choix impossible: Contacter le fabricant");
	}
}
