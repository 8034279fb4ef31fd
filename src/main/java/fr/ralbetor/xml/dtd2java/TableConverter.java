/*
 * Converts table text to and from Java values for a MaquetteVariable, reading through TableReader
 * and writing through TableWriter. When the context object is a Table, its column count, line
 * count, separator and header flag configure the reader or writer. After a read, the headers and
 * sizes that were found are stored back into that Table, which may also be registered in Tables.
 * Any other context leaves the shape to the variable's dimension. Each public entry first sets
 * componentType and dim from the variable and optional args, and the private helpers read those
 * fields to choose the shape of the result.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.reader.TableReader;
import fr.ralbetor.writer.TableWriter;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class TableConverter
       implements Converter	{

    private static DresourceBundle res;
    /**
     * Dimension of the value, from 0 to 2, taken from the variable or from args[2].
     */
    private int dim;
    /**
     * Element class of the value, taken from the variable or from a class named in args[1].
     */
    private Class componentType;

    public TableConverter() {
        super();
    }


 	/**
 	 * StringBuffer and String inputs are all routed to the Reader form.
 	 */
 	public Object	valueOf(StringBuffer	s, MaquetteVariable mvTarget, Object ctx, String[] args)
 							throws AppliError{
 		return	valueOf(s.toString(), mvTarget, ctx, args);
 	}

 	public Object	valueOf(String s, MaquetteVariable mvTarget, Object ctx, String[] args)
 							throws AppliError{
 		return	valueOf(new StringReader(s), mvTarget, ctx, args);
 	}

 	public Object	valueOf(Reader r, MaquetteVariable mvTarget, Object ctx, String[] args)
 							throws AppliError	{
 		if(ctx instanceof Table) {
 			initConvTable(mvTarget, args);
 			return	valueOf(r,mvTarget,(Table)ctx, args);
 		}
 		else	{
 			initConvNoTable(mvTarget, args);
 			TableReader tblr = new TableReader();
 			// Without a Table, a one-dimensional variable has the reader told to build a
 			// one-dimensional result of componentType.
 			if( dim == 1 )	{
 				tblr.setDim1(true);
 				tblr.setComponentType(componentType);
 			}
 			return	valueOf(r, tblr);
 		}
 	}

	private Object	valueOf(Reader r, MaquetteVariable mvTarget, Table t, String[] args)
							throws AppliError{
		try {
			TableReader	tblr = new TableReader();
	    	int	ncol	= t.getNcol();
	    	tblr.setNbc(ncol);
	    	int	nlig	= t.getNlig();
	    	tblr.setNbl(nlig);
	    	tblr.setSeparateur( t.getSeparateur() );
	    	boolean firstLineHeader = t.getFirstLineHeader();
	    	tblr.setFirstLineHeader( firstLineHeader );
	    	// Reads first, then copies the headers and the column and line counts the reader found
	    	// back into the Table, so the caller's Table describes the parsed data.
	    	Object elements = valueOf( r, tblr );
	    	t.setHeaders(tblr.getColumnHeaders());
	    	ncol	= tblr.getColumnNumber();
	    	t.setNcol(ncol);
	    	nlig	= tblr.getRawNumber();
	    	t.setNlig(nlig);
	    	addToTables(t, mvTarget);
	    	return elements;
		}
		catch(AppliError ae)	{
			String id = t.getId();
			if( id == null )
 		    	id = t.toString();
	    	Trace.logDetail(res.getString("erreurSurLaTable")+id);
			throw ae;
		}
		catch(RuntimeException re)	{
			String id = t.getId();
			if( id == null )
 		    	id = t.toString();
	    	Trace.logDetail(res.getString("erreurSurLaTable")+id);
			throw re;
		}
	}

	private Object	valueOf(Reader r, TableReader tblr)
							throws AppliError{
	    int	ncol	= tblr.getColumnNumber();
	    int	nlig	= tblr.getRawNumber();
	    // A column count of -1 lets lines have different lengths.
	    if( ncol == -1 )
	    	tblr.setAllowDifferentLines( true );
	    // Single row or column: a primitive element type needs a dim of at least 1, while an
	    // object type with dim 0 falls back to vectors for both columns and lines.
	    if( ncol == 1 || nlig == 1)	{
	    	if( componentType.isPrimitive() ) {
	    		if( dim < 1)
	    			throw new AppliError(res.getString("typePrimitifNeedDim1"));
	    		tblr.setComponentType(componentType);
	    	} else {
	    		if( dim >= 1)
	    			tblr.setComponentType(componentType);
	    		else{
	    			tblr.setColsInVector(true);
	    			tblr.setLinesInVector(true);
	    		}
	    	}
	    } else {
	    	// Full grid: primitives need dim 2, and objects use column vectors for dim 1, a typed
	    	// result for dim 2 and vectors of both for dim 0. Example: a 3x4 int table with dim 1
	    	// fails with typePrimitifNeedDim2.
	    	if( componentType.isPrimitive() ){
	    		if( dim != 2 )
	    			throw new AppliError(res.getString("typePrimitifNeedDim2"));
	    		tblr.setComponentType(componentType);
	    	} else {

	    		if( dim == 1 )
	    			tblr.setColsInVector(true);
	    		else if( dim == 2 )
	    			tblr.setComponentType(componentType);
	    		else
	    		{
	    			tblr.setColsInVector(true);
	    			tblr.setLinesInVector(true);
	    		}
	    	}
	    }
    	return tblr.valueOf(r);
	}

 	public String toXmlString(Object src, MaquetteVariable mvTarget, Object ctx, String[] args)
 							throws AppliError{
 		StringWriter sw	= new StringWriter();
 		writeXml(sw,src,mvTarget,ctx, args);
 		return	sw.toString();
 	}

 	public void writeXml(Writer w, Object src, MaquetteVariable mvTarget, Object ctx, String[] args)
 						 throws AppliError	{
 		if(ctx instanceof Table) {
 			initConvTable(mvTarget, args);
 			writeXml(w, src, mvTarget, (Table)ctx, args);
 		}
 		else	{
 			initConvNoTable(mvTarget, args);
 			TableWriter tblw = new TableWriter();
 			// Without a Table, values of dim 0 or 1 are written with a line count of 0, and dim 2
 			// with -1.
 			if( mvTarget.getVarDim() < 2 )
 				tblw.setNbl(0);
 			else
 				tblw.setNbl(-1);
 			writeXml(w, src, tblw);
 		}
 	}

	private void writeXml(Writer w, Object src, MaquetteVariable mvTarget, Table t, String[] args)
							throws AppliError{
		try {
			initConvTable(mvTarget, args);
			TableWriter	tblw = new	TableWriter();
	    	int	ncol	= t.getNcol();
	    	tblw.setNbc(ncol);
	    	int	nlig	= t.getNlig();
	    	tblw.setNbl(nlig);
	    	tblw.setSeparateur( t.getSeparateur() );
	    	boolean firstLineHeader = t.getFirstLineHeader();
	    	tblw.setFirstLineHeader( firstLineHeader );
	    	tblw.setColumnHeaders( t.getHeaders() );
	    	writeXml( w, t.getElements(), tblw );
	    }
		catch(AppliError ae){
			String id = t.getId();
			if( id == null )
 		    	id = t.toString();
	    	Trace.logDetail(res.getString("erreurSurLaTable")+id);
			throw ae;
		}
		catch(RuntimeException re){
			String id = t.getId();
			if( id == null )
 		    	id = t.toString();
	    	Trace.logDetail(res.getString("erreurSurLaTable")+id);
			throw re;
		}
	}

	private void writeXml(Writer w, Object elems, TableWriter tblw)
							throws AppliError{
	    int	ncol	= tblw.getNbc();
	    int	nlig	= tblw.getNbl();
	    if( ncol == -1 )
	    	tblw.setAllowDifferentLines( true );
	    // A line count of 0 is treated like a single line; unlike the reading side, these checks
	    // only reject primitive types whose dim is too small.
	    if( ncol == 1 || nlig == 1 || nlig == 0 )	{
	    	if( componentType.isPrimitive() ) {
	    		if( dim < 1)
	    			throw new AppliError(res.getString("typePrimitifNeedDim1"));
	    	}
	    }
	    else {
	    	if( componentType.isPrimitive() && dim != 2)
	    		throw new AppliError(res.getString("typePrimitifNeedDim2"));
	    }
    	tblw.write(w, elems );
	}

	protected void addToTables(Table t, MaquetteVariable mvTarget)
						throws AppliError{
		VarSpecialAttributes spe = mvTarget.getSpecialAttributes();
 		if( spe != null )		{
	 		// Registers the table only when the variable asks for it and does not also forbid it;
	 		// a previous entry returned by Tables.put is only logged.
	 		boolean add = spe.getIndexAddTable() && ! spe.getIndexNoAddTable();
		 	if( add )		{
		 		Object	last = Tables.put(t);
		 		if( last != null )
		    		Trace.logDbg(res.getString("tableDejaPresente")+t.getId());
	 		}
	 	}
	}


 	protected void initConvTable(MaquetteVariable mvTarget, String[] args) throws AppliError {
		componentType = mvTarget.getDefaultVarClass();
		if( componentType == null )
			throw new AppliError(res.getString("typeDeVariableNonSupporte"));
		dim = mvTarget.getVarDim();
	    // args[1], unless it is "*", names an element class loaded through this class's loader; an
	    // unknown name becomes an AppliError.
	    if( args.length >= 2) {
            try   {
                if( ! "*".equals(args[1]) )       {
                    Class argClass = getClass().getClassLoader().loadClass(args[1]);
                    componentType = argClass;
                }
            }
            catch(ClassNotFoundException cnf)
            {
                throw new AppliError(cnf);
            }
	    }
	    // args[2], unless it is "*", overrides dim only within 0..2, so "5" is ignored, and a
	    // non-numeric value throws NumberFormatException. Example: {"x", "java.lang.Double", "1"}
	    // gives Double elements with dim 1.
	    if( args.length >= 3 && ! "*".equals(args[2]) ) {
            Integer argDim = new Integer(args[2]);
            int     argdim = argDim.intValue();
            if( argdim >= 0 && argdim <= 2)
                dim = argdim;
	    }
 	}

 	/**
 	 * Does the same as initConvTable without reading args.
 	 */
 	protected void	initConvNoTable(MaquetteVariable mvTarget, String[] args)
 					throws AppliError	{
            	 	componentType = mvTarget.getDefaultVarClass();
					if( componentType == null )
						throw new AppliError(res.getString("typeDeVariableNonSupporte"));
					dim = mvTarget.getVarDim();
	}

 	static Class bundleClass;
    static {
        // Loads the message bundle once, when the class is initialised.
        Class c = bundleClass;
        if (c == null) try {
            c = bundleClass =
                  Class.forName("fr.ralbetor.xml.dtd2java.TableConverter");
        } catch (ClassNotFoundException t) {
            throw new NoClassDefFoundError(t.getMessage());
        }
        res = DresourceBundle.getBundle(c);
    }

}
