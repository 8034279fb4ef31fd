package fr.ralbetor.dimension.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.impl.ParticularValuesImpl;

import java.lang.reflect.Array;

/**
 * Version étendue de ParticularValuesImpl.<br>
 * Cette version implémente la méthode <code>setParticularValue</code>.<br>
 * Pour l'instant, les valeurs doivent appartenir à une unique classe, raison pour 
 * laquelle un tableau primitif est utilisé. 
 * 
 * @see fr.ralbetor.infobus.event.DataItemChangeEvent
 * @see fr.ralbetor.infobus.DataItemChangeListener
 * @see fr.ralbetor.infobus.DataItemProducer
 * @see fr.ralbetor.dimension.impl.ParticularValuesImpl
 */
public class ParticularValuesImplEx extends ParticularValuesImpl {

    /**
     * Set from the first value added; all later values must map to the same primitive type.
     */
    private Class partValueType=null;
    
    private String[] identifiants = null; 
    private Object values = null;
    
    private transient Object oldValues = null;
    private transient String[] oldIdentifiants = null;

    /**
     * Typed views of values; only the one for partValueType is set, and it is refreshed after each
     * add so isParticularValue sees the new array.
     */
    private transient byte [] byteValue = null;
    private transient short [] shortValue = null;
    private transient int [] intValue = null;
    private transient long [] longValue = null;
    private transient float [] floatValue = null;
    private transient double [] doubleValue = null;

    
    /**
     * Ajoute une nouvelle valeur particulière. 
     * Recréé un tableau pour chaque ajout
     */
    public void setParticularValue(String name, Object val) throws AppliException {
        try {
            //Si l'identifiant ou la valeur est null, erreur
            if (name==null || val==null|| name.length()==0){
                throw new AppliException("Illegal arguments");
            }
            //Si ce n'est pas l'initialisation, alors, on ajoute au tableau
            
            if(partValueType == null){
                // The first value fixes the type; a wrapper is stored unboxed in a primitive array
                // of length 1.
                partValueType = getPrimitiveClass(val.getClass());
                values = Array.newInstance(partValueType, 1); 
                Array.set(values, 0, val);
                updateArrayFromPrimitiveClass();
                identifiants = new String[] {name};
            }else{
                // A boxed value of another type is refused, e.g. an Integer after a Double.
                if(getPrimitiveClass(val.getClass())!=partValueType)
                    throw new AppliException("Cannot have a second type for this set of particular values cause of its unique type");
                //Si l'identifiant existe déjà, on génère une exception
                if(getIndexFromIdentifiants(name)!=-1)  
                    throw new AppliException("identifiant " + name + " already exists");
                //on créé le nouveau tableau d'identifiants
                int nb = identifiants.length;
                oldIdentifiants = identifiants;
                oldValues = values;
                identifiants = new String[nb+1];
                // Arrays grow by one on each add, so adding n values costs O(n²) copying in total.
                values = Array.newInstance(partValueType, nb+1); 
                System.arraycopy(oldIdentifiants, 0, identifiants, 0, nb);
                System.arraycopy(oldValues, 0, values, 0, nb);
                identifiants[nb] = name;
                //Ajoute aussi la valeur au tableau de valeur
                Array.set(values, nb, val);
                updateArrayFromPrimitiveClass();
                
                // Temporary references dropped so the old arrays can be collected.
                oldIdentifiants=null;
                oldValues=null;
            }
        }catch(AppliException aexc){
            throw aexc;
        }catch(Exception exc){
            // Any other failure, such as an unknown value type, is wrapped in AppliException.
            throw new AppliException(exc);
        }
    }//setParticularValue
    
    //Fait correspondre la classe des éléments du tableau ainsi que leur type
    private static Class getPrimitiveClass(Class c) throws AppliException{
        if (c == Byte.class || c == byte.class)
            return byte.class;
        if (c == Short.class || c == short.class)
            return short.class;
        if (c == Integer.class || c == int.class)
            return int.class;
        if (c == Long.class || c == long.class)
            return long.class;
        if (c == Float.class || c == float.class)
            return float.class;
        if (c == Double.class || c == double.class)
            return double.class;
        throw new AppliException("unknown type !");
    }
    
    private void updateArrayFromPrimitiveClass() throws AppliException {
        if (partValueType == byte.class)
            this.byteValue = (byte[])values;
        else if (partValueType == short.class)
            this.shortValue = (short[])values;
        else if (partValueType == int.class)
            this.intValue = (int[])values;
        else if (partValueType == long.class)
            this.longValue = (long[])values;
        else if (partValueType == float.class)
            this.floatValue = (float[])values;
        else if (partValueType == double.class)
            this.doubleValue = (double[])values;
        else throw new AppliException("unknown type !");
    }
    
    private int getIndexFromIdentifiants(String name){
        if (identifiants==null) return -1;
        //recherche dans le tableau si l'identifiant existe déjà 
        int imax = identifiants.length-1;
        // Names are unique, so scanning from the end finds the same index as from the start.
        for(int i=imax;i>=0;i--){
            if(name.compareTo(identifiants[i])==0)
                return i;
        }
        return -1;
    }
    
    /**
     * Retourne la valeur particulière pour un identifiant donné.
     * @param name l'identifiant à rechercher.
     * @return la valeur de la variable particulière ou null si elle n'est pas trouvée.
     */
    public Number getParticularValue(String name) {
        int res = getIndexFromIdentifiants(name);
        // Returned boxed, e.g. an int stored as 5 comes back as Integer 5.
        return(res!=-1?(Number)Array.get(values, res):null); 
    }//getParticularValue

 
    /**
     * Indique si la valeur fournie en paramêtre fait partie des valeurs particuliéres
     * connues ou non.
     * @param val - la valeur à tester.
     */
    public boolean isParticularValue(byte val) {
        // A value of another primitive type never matches, even if numerically equal; this also
        // protects the typed array, which is null for other types.
        if (partValueType != byte.class) return false;
        for (int i = byteValue.length-1; i >= 0; i--)
            if(byteValue[i] == val) return true; 
        return false;
    }
    /**
     * Indique si la valeur fournie en paramêtre fait partie des valeurs particuliéres
     * connues ou non.
     * @param val - la valeur à tester.
     */
    public boolean isParticularValue(short val) {
        if (partValueType != short.class) return false;
        for (int i = shortValue.length-1; i >= 0; i--) 
            if(shortValue[i] == val) return true; 
        return false;
    }
    /**
     * Indique si la valeur fournie en paramêtre fait partie des valeurs particuliéres
     * connues ou non.
     * @param val - la valeur à tester.
     */
    public boolean isParticularValue(int val) {
        if (partValueType != int.class) return false;
        for (int i = intValue.length-1; i >= 0; i--) 
            if(intValue[i] == val) return true; 
        return false;
    }
    /**
     * Indique si la valeur fournie en paramêtre fait partie des valeurs particuliéres
     * connues ou non.
     * @param val - la valeur à tester.
     */
    public boolean isParticularValue(long val) {
        if (partValueType != long.class) return false;
        for (int i = longValue.length-1; i >= 0; i--)
            if(longValue[i] == val) return true; 
        return false;
    }
    /**
     * Indique si la valeur fournie en paramêtre fait partie des valeurs particuliéres
     * connues ou non.
     * @param val - la valeur à tester.
     */
    public boolean isParticularValue(float val) {
        if (partValueType != float.class) return false;
        for (int i = floatValue.length-1; i >= 0; i--)
            if(floatValue[i] == val) return true; 
        return false;
    }
    /**
     * Indique si la valeur fournie en paramêtre fait partie des valeurs particuliéres
     * connues ou non.
     * @param val - la valeur à tester.
     */
    public boolean isParticularValue(double val) {
        // Uses ==, so a stored NaN is never found.
        if (partValueType != double.class) return false;
        for (int i = doubleValue.length-1; i >= 0; i--) 
            if(doubleValue[i] == val) return true; 
        return false;
    }

}//ParticularValuesImplEx
