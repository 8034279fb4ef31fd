/*
 * Curve whose x is computed as offset + step*u and whose y values sit in a primitive array of a
 * chosen type, persisted to a file through Java serialization. The mode set by setModeAccess
 * drives init: 1 wipes the file and opens a fresh output stream, 4 opens for writing without
 * clearing memory, and any other non-zero mode reads the header and array back, with 3 then
 * reopening for writing. init acts only once mode, file and dimensions are all set, which is why
 * setFile and setDimensions both call it, and setModeAccess must come first. write stores buffer
 * values into the array and marks it dirty; forceOnDisk writes the header and array when dirty,
 * and closeFile flushes before closing.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND_IO;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.lang.reflect.PrimitiveUtil;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.List;

public class CurveArray2DStep_IO extends AbstractCurveND implements ModelArrayND, LinearStep, ModelND_IO {

	/**
	 * Supplies the formatted log messages used by updateFileName.
	 */
	private static DresourceBundle res=DresourceBundle.getBundle(CurveArray2DStep_IO.class);
	
	/**
	 * When true, getBounds scans the y values for their actual range; otherwise it uses the full
	 * range of the component type.
	 */
	protected transient  boolean optimizedBounds=false;
  /**
   * Primitive array of componentType holding one y value per index.
   */
  private Object tabx;
  /**
   * x = offset + step*index. Both step and offset are saved in the file header.
   */
  private double step;
  private double offset;
  
  
  /**
   * Array length; replaced from the file in readAll.
   */
  private transient int nbu;
  private transient Class componentType;
  
  

  /**
   * 0 makes init return early. Modes 1, 3 and 4 open an output stream, and close skips the flush
   * in mode 2.
   */
  private transient int modeAccess=0;
  /**
   * Open after init in modes 1, 3 and 4; closeFile flushes, closes and nulls it.
   */
  private transient ObjectOutputStream oos;
  /**
   * When 1, write keeps the larger of the stored and incoming values.
   */
  private transient int critereDeSauvegarde;
  /**
   * Set when init succeeds and cleared by clear; it also blocks redefining the file or dimensions.
   */
  protected transient boolean isValidStatus;
  private transient File file;
  /**
   * Dirty flag. It is set by the constructor and by each accepted write, and cleared by
   * forceOnDisk or readAll.
   */
  private transient  boolean needToWriteOnDisk;
  /**
   * Becomes false after an I/O failure in init, which stops getArrayValues from retrying.
   */
  private transient boolean notInError=true;  
	/**
	 * Built lazily by getBounds and reset to null by clear.
	 */
	private transient MutableIntervalND bounds;
  
	private transient IntervalND boundingBox;
  



  public CurveArray2DStep_IO(String[] dimId, int nbu, Class componentType,double step, double offset) {
    super(dimId);
    // Exactly two dimension ids are required.
    if(dimId.length!=2)
    	throw new IllegalArgumentException();
		// Array.newInstance with a primitive class yields a primitive array, e.g. short.class
		// gives short[nbu].
		this.tabx=java.lang.reflect.Array.newInstance(componentType,nbu)	;
		this.componentType=componentType;
		this.step=step;
		this.offset=offset;
		this.nbu=nbu;
		// Marked dirty so the first flush writes the freshly allocated array.
		needToWriteOnDisk=true;
  }
  
	public void setOptimizedBounds(  boolean optimizedBounds){
		this.optimizedBounds=optimizedBounds;
	} 
	
	public boolean isOptimizedBounds(){
		return 	this.optimizedBounds;
	}
  
  
  
  public IntervalND getBounds(){
  	try{
  		if(bounds==null){
  			// Built once; later calls return the cached interval until clear resets it.
  			bounds = DimensionFactory.getInstance().createIntervalND(this.getDimensions())	;			
  			double[] mins=new double[2],maxs=new double[2];
  		
  			// The x range comes from the first and last parameters. With nbu = 10, step = 2 and
  			// offset = 1, u = 0.5 gives 2.0 and u = 9.5 gives 20.0.
  			double u=getMinValue(0,null);
  			mins[0]=getValue(u,0);  			
  			u=getMaxValue(0,null);
  			maxs[0]=getValue(u,0);  
  		
  			if(optimizedBounds){
  				// Min is seeded with the largest double and max with its negative, so the first
  				// value read replaces both.
  				mins[1]=Double.MAX_VALUE;
  				maxs[1]=-1d*mins[1];
  				// The loop runs u over the index range 0.5..nbu-0.5 and reads y there.
  				for(u=getMinValue(0,null);u<=getMaxValue(0,null);u++){
  					// Truncation maps u = k + 0.5 to index k, so each element is read once.
  					double val=getValue(u,1);
  					if(val<mins[1]){
  						mins[1]=val;
  					}
  					if(val>maxs[1]){
  						maxs[1]=val;
  					}
  				}
  			}else{
  				// The y limits come from the component type alone, without reading any data.
  				mins[1]= PrimitiveUtil.getMinValue(componentType);
 				maxs[1]= PrimitiveUtil.getMaxValue(componentType);  
  			}
  			bounds.setMins(mins);
  			bounds.setMaxs(maxs);
  		}
  	}catch(PropertyVetoException pve){
  		// A veto is handled through process and not rethrown, so the returned bounds may lack the
  		// limits not yet set.
  		new AppliException(pve).process();
  	}  	
    return bounds;
  }
  
  public IntervalND getBoundingBox(){
    try {
      // Built from getBounds, so the first call may trigger the y scan when optimizedBounds is
      // set.
      if (boundingBox==null)
      		boundingBox=DimensionSupportUtil.getBoundingBox(this,getBounds());
     return boundingBox;
    }
    catch (PropertyVetoException pve) {
      throw new AppliRuntimeException(pve);
    }
  }   
  
  

  public double getValue(double u, int iDim) {
    if (iDim == 0) {
     // x is computed, not stored, and u is used here without truncation.
     return 	offset+step*u;
    } else if(iDim==1){
    	// y is read reflectively according to componentType; any other type throws.
    	if(short.class==componentType){
    		return java.lang.reflect.Array.getShort(tabx,(int)u);
    	}else if(double.class==componentType){
    		return java.lang.reflect.Array.getDouble(tabx,(int)u);
    	}else if(byte.class==componentType){
    		return java.lang.reflect.Array.getByte(tabx,(int)u);
    	}else if(int.class==componentType){
    		return java.lang.reflect.Array.getInt(tabx,(int)u);
    	}else if(long.class==componentType){
    		return java.lang.reflect.Array.getLong(tabx,(int)u);
    	}else if(float.class==componentType){
    		return java.lang.reflect.Array.getFloat(tabx,(int)u);
    	}else{
    		throw new IllegalStateException();
    	}
    }else{
    	// Only dimensions 0 and 1 exist.
    	throw new IllegalArgumentException(Integer.toString(iDim));
    }
  }

  public int getLinkedDim(int param) {
    // Only parameter 0 maps to a dimension; any other parameter gives -1.
    if (param != 0)
     return -1;
    else
      return param;
  }

  public double getValue(int param, double value) {
    throw new RuntimeException("Methode non implémentée");
  }

  public double getParam(int iDim, double value) {

    throw new RuntimeException("Methode non implémentée");
  }

  public double getMinValue(int param, double[] fixedParams) {
    return 0.5;
  }

  public double getMaxValue(int param, double[] fixedParams) {
        // E.g. nbu = 10 gives 9.5, which truncates to the last index, 9.
        return nbu - 1 + 0.5;
  }

  public double[] getValue(double u) {
    double[] val = new double[2];
      val[0] = getValue(u,0);
      val[1] = getValue(u,1);
    return val;
  }


  public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
    throw new IllegalStateException("Valeurs de la courbe non modifiables");
  }

  public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException {
    throw new IllegalStateException("Valeurs de la courbe non modifiables");
  }
  




  public double[] getValue(double[] params) {
    if (params.length != 1) {
      throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
    }
    else {
      return getValue(params[0]);
    }
  }

  public double getValue(double[] params, int iDim) {
    if (params.length != 1) {
      throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
    }
    else {
      return getValue(params[0], iDim);
    }
  }

  public int getNbParams() {
    return 1;
  }
  
  

  public Object getArrayValues(int iDim) {
  	// Lazy initialisation: while not valid and no earlier I/O error has occurred, init is tried;
  	// if it fails, isValidStatus stays false and null is returned.
  	if(!isValidStatus){
  		if(notInError){
  			try {
					this.init();
				} catch (AppliException e) {
					// validity is checked just below
				}
  		}
  		if(!isValidStatus){
  			return null;
  		}
  	}
      // Only y has a stored array; x is computed, so it gives null.
      if (iDim == 1)
        return tabx;
      else
        return null;
  }
  public Object getArrayValues(int iDim,double[]params){
		// The array is returned only when params[0] is the all-values marker.
		if(isAllValue(params[0]))
			return getArrayValues(iDim);
		else
			return null;
  }
  
  

  public boolean isArrayAccessible(int iDim, boolean[] params) {
    // Only y is array-backed, and only when params[0] is true.
    if (iDim == 1 && params[0])
      return true;
    else
     return false;
  }

  public Class getComponentType() {
    return componentType;
  }

	/**
	 * The same step applies to any parameter.
	 */
	public double getStep(int param){
		return step;
	} 


	
	public  void close()throws AppliException{
		try{
			// Mode 2 skips the flush. Flush failures are processed rather than propagated, and
			// finally always closes the stream.
			if(modeAccess!=2){
				try{
					forceOnDisk();
				}catch(AppliException aexc){
					aexc.process();
				}catch(Exception exc){
					new AppliException(exc).process();
				}
			}
		}finally{
			closeFile();
		}
	}
	
	public  void forceOnDisk()throws AppliException	{
		try{
			if(needToWriteOnDisk){
				// The header goes first, then the array; readAll reads them in the same order.
				CurveArray2DStep_IO_Header h=new CurveArray2DStep_IO_Header();
				h.step=step;
				h.offset=offset;
				this.oos.writeObject(h);
				this.oos.writeObject(tabx);
				// Cleared so that close followed by closeFile writes the data only once.
				needToWriteOnDisk=false;
			}
		}catch(IOException ioexc){
			throw new AppliException(ioexc);
		}
	}	

	public  File getFile(){
		return file;
	} 

	public  int getModeAccess(){
		return modeAccess;
	} 

	public  void setCritereDeSauvegarde(int critere){
		this.critereDeSauvegarde=critere;
	} 
	
	public void setDimensions(List dimId) {
		// Dimensions cannot be redefined once the curve is valid.
		if(dims!=null && isValidStatus)
			throw new  AppliRuntimeException("Redéfinition non permise");

		// Fewer than two dimension ids is rejected.
		if(dimId.size()<=1)
			throw new AppliRuntimeException("Pas de dimensions à stocker");
		// After the ids are converted, init opens the file if the mode and file are already set.
		this.convertDimIdToDims(dimId);
		try{
			init();
		}catch(AppliException aexc){
			throw new AppliRuntimeException(aexc);
		}
	}	


	public void setFile(File file) throws AppliException{
		// The file cannot be replaced once the curve is valid; init then opens it according to the
		// mode.
		if(this.file!=null && this.isValidStatus)
			throw new AppliException("Redéfinition non permise");
		this.file=file;
		init();
	}		
	
	public  void setModeAccess(int modeAccess)	throws AppliException{
		// Does not call init, so the mode must be set before setFile or setDimensions for it to
		// take effect.
		this.modeAccess=modeAccess;		
  }  	

	public	void	updateFileName(File newfilename){
		if(file==null || newfilename==null)
			return ;
		if(newfilename.equals(file))
			return ;
		
		
		String tmpDirApp=ApplicationServeur.getAppliTmpDir();

		// a file in the application temp directory is moved, any other one is copied
		if(tmpDirApp.length()<file.getAbsolutePath().length() &&
			DFile.comparePath(tmpDirApp,file.getAbsolutePath().substring(0,tmpDirApp.length()))){
				// If the rename fails, a warning is logged and the old file is kept.
				if(!file.renameTo(newfilename)){
					Trace.logWarn(res.getFormattedString("impossiblerename",new Object[]{file.getAbsolutePath(),newfilename}));	
				}else{
					file=newfilename;
					Trace.logDetail(res.getFormattedString("filenamerename",new Object[]{file.getAbsolutePath(),newfilename}));	
				}
		}
		else{
			try{
				new DFile(file).copyTo(newfilename,65536);
				Trace.logDetail(res.getFormattedString("filenamecopy",new Object[]{file.getAbsolutePath(),newfilename}));	
				// The file switches only after a successful copy; on failure a warning is logged
				// and the old file is kept.
				file=newfilename;
			}catch(Exception exc){
				Trace.logWarn(res.getFormattedString("impossiblecopy",new Object[]{file.getAbsolutePath(),newfilename}));	
			}
		}
		
	}


		/**
		 * v must be 0, and u is truncated; an index outside 0..nbu-1 returns false without any
		 * change. The value is read from buff at buffOffset as componentType, in the buffer's byte
		 * order.
		 */
		public boolean write(double uu, double v,ByteBuffer buff,int buffOffset)throws IOException{
			if(v!=0)
				throw new IllegalArgumentException();
			int u=(int)uu;
			if(u<0 || u>=nbu)
				return false;
			if(short.class==componentType){
				short s=buff.getShort(buffOffset);			
				// Criterion 1 keeps the maximum: with 7 stored, an incoming 5 is rejected and
				// false is returned, while an incoming 9 replaces it.
				if(critereDeSauvegarde==1){
					short v2=java.lang.reflect.Array.getShort(tabx,u);
					if(v2>s)
						return false;
				}	
				java.lang.reflect.Array.setShort(tabx,u,s);
			}else if(double.class==componentType){
				double d=buff.getDouble(buffOffset);			
				if(critereDeSauvegarde==1){
					double v2=java.lang.reflect.Array.getDouble(tabx,u);
					if(v2>d)
						return false;
				}	
				java.lang.reflect.Array.setDouble(tabx,u,d);			
			}else if(byte.class==componentType){
				byte b=buff.get(buffOffset);			
				if(critereDeSauvegarde==1){
					byte v2=java.lang.reflect.Array.getByte(tabx,u);
					if(v2>b)
						return false;
				}	
				java.lang.reflect.Array.setByte(tabx,u,b);						
			}else if(int.class==componentType){
				int i=buff.getInt(buffOffset);			
				if(critereDeSauvegarde==1){
					int v2=java.lang.reflect.Array.getInt(tabx,u);
					if(v2>i)
						return false;
				}	
				java.lang.reflect.Array.setInt(tabx,u,i);						
			}else if(long.class==componentType){
				long l=buff.getLong(buffOffset);			
				if(critereDeSauvegarde==1){
					long v2=java.lang.reflect.Array.getLong(tabx,u);
					if(v2>l)
						return false;
				}	
				java.lang.reflect.Array.setLong(tabx,u,l);								
			}else if(float.class==componentType){
				float f=buff.getFloat(buffOffset);			
				if(critereDeSauvegarde==1){
					float v2=java.lang.reflect.Array.getFloat(tabx,u);
					if(v2>f)
						return false;
				}	
				java.lang.reflect.Array.setFloat(tabx,u,f);						
			}			
			// Any accepted value marks the array for the next flush.
			needToWriteOnDisk=true;
			return true; 
		}
		

		public boolean write(double[] params,ByteBuffer buff,int offset)throws IOException{
			// With two parameters the second is passed as v; otherwise v is 0 and only params[0]
			// is used.
			if(params.length==2)
				return write(params[0],params[1],buff,offset);
			else
				return write(params[0],0,buff,offset);
		}
		
		protected void init() throws AppliException{
			// Returns silently until the mode, file and dimensions are all set.
			if(modeAccess==0 || file==null || dims==null)
				return ;
			try{

				if(modeAccess==1){
					// Mode 1 also needs a known component type.
					if(componentType==null)
						return ;
					// The previous stream is flushed and closed. clear resets state, including
					// modeAccess to 0, which is restored next, and the existing file is deleted
					// before the new stream opens.
					closeFile();
					clear();
					modeAccess=1;
					if(file.exists()){
						file.delete();
					}
					oos=new ObjectOutputStream(new FileOutputStream(file));
					
				}else	if(modeAccess==4){
					closeFile();
					// FileOutputStream truncates the file, so in mode 4 it holds only what the
					// next flush writes from memory.
					oos=new ObjectOutputStream(new FileOutputStream(file));
				}else{
					if(!file.exists()){
						throw new AppliException("Fichier \""+file.getName()+"\" : inexistant ");
					}
					readAll();
					// Mode 3 reopens for writing after the read. Because readAll clears the dirty
					// flag, a flush writes data only after a later accepted write.
					if(modeAccess==3)
						oos=new ObjectOutputStream(new FileOutputStream(file));
				}
				isValidStatus=true;
			}catch(IOException exc){
				// On an I/O error the stream is closed and notInError is cleared, so
				// getArrayValues will not retry.
				closeFile();
				notInError=false;
				throw new AppliException(exc);
			}
		}
		
		protected void clear(){
			// No-op in mode 0.
			if(modeAccess==0)
				return ;
			modeAccess=0;
			isValidStatus=false;
			needToWriteOnDisk=false;
			bounds=null;
			boundingBox=null;
		}
		
		private void closeFile(){
			try{
				if(oos!=null){
					// Pending data is flushed before closing. Failures become unchecked
					// exceptions, and oos is nulled in every case.
					forceOnDisk();
					oos.close();
					oos=null;
				}	
			}
			catch(IOException exc2){
				throw new AppliRuntimeException(exc2)	;
			}
			catch(AppliException ae){
				throw new AppliRuntimeException(ae)	;
			}finally{
				oos=null;
				System.gc()	;
			}
		}
		
		protected void readAll()throws AppliException{
			// The dimensions must be set before reading.
			if(getDimensions()==null)
				throw new IllegalStateException();
			ObjectInputStream ois=null;
			try{
				ois=new ObjectInputStream(new FileInputStream(file));	
				Object o=ois.readObject();
				CurveArray2DStep_IO_Header h=(CurveArray2DStep_IO_Header)o;
				step=h.step;
				offset=h.offset;
				// The second object is the array; its length and element class replace nbu and
				// componentType.
				tabx=ois.readObject();
				this.nbu=java.lang.reflect.Array.getLength(tabx);
				componentType=tabx.getClass().getComponentType();
				needToWriteOnDisk=false;
			}catch(IOException e){
				throw new AppliException(e);			
			}catch(ClassNotFoundException e){
				throw new AppliException(e);			
			}finally{
				if(ois!=null){
					// A failure while closing is only logged.
					try{ois.close();
					}catch(IOException e){new AppliException(e).log();}
					ois=null;
				}
			}
		}
		
		/**
		 * Static variant built from dimension ids; a veto becomes unchecked. maxs are set before
		 * mins.
		 */
		protected static IntervalND createBounds(String[] dimId,double[] mins,double[] maxs){
			MutableIntervalND b=null;
			try{
			b=DimensionFactory.getInstance().createIntervalND(dimId);		
			b.setMaxs(maxs);
			b.setMins(mins);
			}catch(PropertyVetoException e){
				throw new AppliRuntimeException(e);
			}
			return b;
		}
		
		/**
		 * Instance variant using this curve's dimensions; a veto propagates to the caller.
		 */
		protected  IntervalND createBounds(double[] mins,double[] maxs)throws PropertyVetoException{
			MutableIntervalND b=DimensionFactory.getInstance().createIntervalND(this.getDimensions());		
			b.setMaxs(maxs);
			b.setMins(mins);
			return b;
		}
  
		
		  
		
	/**
	 * Serialized just before the array in the file; it holds only step and offset.
	 */
	private static class CurveArray2DStep_IO_Header	implements Serializable {
		double step;
		double offset;
		CurveArray2DStep_IO_Header(){}
	}
}
