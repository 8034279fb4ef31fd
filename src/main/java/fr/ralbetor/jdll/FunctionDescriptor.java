package fr.ralbetor.jdll;

import java.lang.reflect.InvocationTargetException;

/**
 * Description d'une fonction native.
 */
public interface FunctionDescriptor {
	
	/**
	 * Values for getCallLock: no lock, a lock per function, or one lock shared by the whole dll.
	 */
	int CALLLOCK_LOCK_NO = 0;
	int CALLLOCK_LOCK_FUNC = 1;
	int CALLLOCK_LOCK_DLL = 2;
	
	/**
	 * Récupère l'id (nom du descripteur)
	 * @return l'id
	 */
	String getId();
	
	/**
	 * Récupère le nom de la fonction natif qui devra être chargée.
	 * @return le nom de la fonction
	 */
    String getFuncName();

    /**
     * Type du verrou à appliquer à cette fonction lors de son appel
     * @return {@link FunctionDescriptor#CALLLOCK_LOCK_NO}, {@link FunctionDescriptor#CALLLOCK_LOCK_FUNC} ou {@link FunctionDescriptor#CALLLOCK_LOCK_DLL}
     */
    int getCallLock();
    
	/**
	 * Indique si la fonction native est variadic, donc n'a pas pu être "castée" dans FunctionDescriptor,
	 * et qu'elle peut avoir plusieurs signatures possibles.<br/>
	 * Dans ce cas, la signature de la fonction sera renseigné avec le nom identifiant le jeu de paramètres,
	 * et chaque paramétre possédera un type spécifique qui permettra de spécifier son "cast" natiuf.
	 * @return true si la fonction est variadic
	 */
    boolean isVarargs();

	/**
	 * Retourne la signature au format DLL correspondant à la méthode.<br>
	 * La signature est utilisée pour les Dll "castées", ce n'est pas le cas d'une fonction avec des varargs
	 * @return la signature de la fonction
	 */
    String getFunctionSignature();
    
	/**
	 * Récupère la signature sous forme DLL du type de retour de la méthode.
	 * @return la signature du type de retour
	 */
    String getReturnTypeSignature();
	
    /**
     * Nombre de {@link ParameterDescriptor}
     * @return {@link ParameterDescriptor}.length
     */
	int getParameterDescriptorsLength();
	
    /**
     * List des {@link ParameterDescriptor}
     */
	ParameterDescriptor [] getParameterDescriptors();
	
	/**
	 * Recherche dans le tableau de {@link ParameterDescriptor}
	 * @param i l'index à chercher
	 * @return le descripteur de paramètre
	 */
	ParameterDescriptor getParameterDescriptors(int i);

	/**
	 * Lookup of a parameter descriptor by key rather than by index.
	 */
	ParameterDescriptor getParameterDescriptors(String key);

	/**
	 * Chooses whether call failures raise exceptions.
	 */
	public void setThrowException(boolean throwException);
	public boolean getThrowException();
	
	// ---- CHECKING AND DETECTION --------------------------------------------
    /**
     * Active ou désactive la vérification des arguments.
     */
    public void setCheckArgs(boolean checkArgs);
    /**
     * Returns the current argument checking setting.
     */
    public boolean getCheckArgs();

    /**
     * Call failures come back wrapped in InvocationTargetException.
     */
    public void callVoid(Object[] args) throws InvocationTargetException;
    // ---- RETURNED TYPES ----
    public boolean callBoolean(Object[] args) throws InvocationTargetException;
    public byte callByte(Object[] args) throws InvocationTargetException;
    public char callChar(Object[] args) throws InvocationTargetException;
    public short callShort(Object[] args) throws InvocationTargetException;
    public int callInt(Object[] args) throws InvocationTargetException;
    public float callFloat(Object[] args) throws InvocationTargetException;
    public double callDouble(Object[] args) throws InvocationTargetException;
	/**
	 * stringEncoding selects how the native result is decoded.
	 */
	public String callString(Object[] args, int stringEncoding) throws InvocationTargetException;
	public Object callObject(Object[] args) throws InvocationTargetException;
    
}
