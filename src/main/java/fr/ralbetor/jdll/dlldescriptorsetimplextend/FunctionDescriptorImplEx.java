/*
 * Wraps one native function, described by parameter descriptors, so Java callers invoke it through
 * CFunc with optional type checks and a chosen lock. Descriptor 0 holds the return type and the
 * rest the arguments; initSignatures joins their type signatures into a parameter signature such
 * as "(IJ)" and a full one such as "(IJ)D", and binds a CFunc to the Dll of the owning
 * DllDescriptorImplEx, loading it if needed. Each callX method initialises on first use, then,
 * when getCheckArgs is true, compares the runtime signature of args and the requested return code
 * with the declared ones. It then runs the native call unlocked, under this object's monitor or
 * under the DLL descriptor's monitor, wrapping any throwable in InvocationTargetException.
 */
package fr.ralbetor.jdll.dlldescriptorsetimplextend;

import fr.ralbetor.java.lang.IllegalCaseException;
import fr.ralbetor.jdll.CFunc;
import fr.ralbetor.jdll.Dll;
import fr.ralbetor.jdll.ParameterDescriptor;
import fr.ralbetor.jdll.dlldescriptorsetimpl.FunctionDescriptorImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class FunctionDescriptorImplEx extends FunctionDescriptorImpl {

    //correspond entre les types primitifs java et les types de signature
    //associée.
    static final HashMap primitiveMap=new HashMap();

    static {
        // Codes are the JVM descriptor letters, so long is "J" and boolean "Z"; char has no entry
        // here.
        primitiveMap.put(boolean.class,"Z");
        primitiveMap.put(byte.class,"B");
        primitiveMap.put(short.class,"S");
        primitiveMap.put(int.class,"I");
        primitiveMap.put(long.class,"J");
        primitiveMap.put(float.class,"F");
        primitiveMap.put(double.class,"D");
    }//--------------------
    
    
    //correspond spécifiquement aux classes java primitives wrapperisées,
    //et à leur signature CFunc.
    static final HashMap primitiveObjectMap=new HashMap();

    static {
        // Each wrapper maps to the same letter as its primitive, so an Integer argument checks as
        // "I"; Character has no entry and is signed as an object type.
        primitiveObjectMap.put(Boolean.class,"Z");
        primitiveObjectMap.put(Byte.class,"B");
        primitiveObjectMap.put(Short.class,"S");
        primitiveObjectMap.put(Integer.class, "I");
        primitiveObjectMap.put(Long.class, "J");
        primitiveObjectMap.put(Float.class, "F");
        primitiveObjectMap.put(Double.class, "D");
    }//-----------

    /**
     * Null until initFunc runs; every call method tests it first, so the first call on each
     * instance performs the initialisation.
     */
    protected CFunc cfunc;

    /**
     * Signature of descriptor 0; checkReturnType reads it directly, so it relies on a call method
     * having initialised first.
     */
    private String returnSignature;

    private String parameterTypeSignature; //pour contrôler l'appel à la méthode call.

    //globalement (incluant le parametère de retour)
    private String functionSignature;

    /**indique si la méthode est versatile.
     */
    public boolean isVarargs () {
        return getVarargs();
    }//----------

    public String getFuncName() {
        String s = super.getFuncName();
        // With no explicit function name, the descriptor id doubles as the native symbol name.
        if (s == null) return getId();
        else return s;
    }//--

    public String getFunctionSignature () {
        // The lazy path goes through initSignatures, which also builds cfunc and therefore loads
        // the DLL.
        if (functionSignature == null) initSignatures();
        return functionSignature;
    }//--

    public String getReturnTypeSignature() {
        if (returnSignature == null) initSignatures();
        return returnSignature;
    }//--


    /**
     * Matches on descriptor name rather than id, can return descriptor 0 (the return type) and
     * returns null for an unknown name whatever getThrowException says.
     */
    public ParameterDescriptor getParameterDescriptors(String id) {
        if (id == null) throw new IllegalArgumentException("null");
        ParameterDescriptor[] parmdesc=getParameterDescriptors();
        if (parmdesc == null) return null;
        for (int i=0; i< parmdesc.length; i++) {
            if (id.equals(parmdesc[i].getName())) return parmdesc[i];
        }
        return null;
    }//--

    public void callVoid(Object[] args) throws InvocationTargetException {
        // Initialisation must precede the checks because checkArgs and checkReturnType read the
        // signatures it fills in.
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            // Strict check, so only a function whose declared return signature is exactly "V"
            // passes.
            checkReturnType("V");
        }
        try {
            // LOCK_NO allows concurrent calls, LOCK_FUNC serialises calls of this function only,
            // and LOCK_DLL serialises every function of the same DLL that uses that mode.
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    cfunc.callVoid(args);
                    break;
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        cfunc.callVoid(args);
                    }
                    break;
                }
                case CALLLOCK_LOCK_DLL:{
                    // The monitor is the owning DllDescriptorImplEx, the same one its synchronized
                    // load, release and getDll use, so such a call also waits for a load or
                    // release in progress.
                    synchronized (getDllDesc()) {
                        cfunc.callVoid(args);
                    }
                    break;
                }
                default : {
                    //rien.
                }
            }
        } catch (Throwable e) {
            // Everything thrown by the native call lands here, including Errors, and leaves as one
            // checked exception naming the function.
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public boolean callBoolean(Object[] args)  throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            checkReturnType("Z");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callBoolean(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callBoolean(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callBoolean(args);
                    }
                }
                default : {
                    // This is thrown inside the try, so an unknown lock mode also reaches the
                    // caller as an InvocationTargetException.
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public byte callByte(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            // A function declared with return signature "I" is rejected here: there is no widening
            // between primitive codes.
            checkReturnType("B");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callByte(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callByte(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callByte(args);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public char callChar(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            // Char return works only if descriptor 0 declares "C"; argument checking has no char
            // mapping.
            checkReturnType("C");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callChar(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callChar(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callChar(args);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public short callShort(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            checkReturnType("S");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callShort(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callShort(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callShort(args);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public int callInt(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            // Strict, so a declared "J" return cannot be read through callInt.
            checkReturnType("I");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callInt(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callInt(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callInt(args);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public float callFloat(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            checkReturnType("F");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callFloat(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callFloat(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callFloat(args);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public double callDouble(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            checkReturnType("D");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    return cfunc.callDouble(args);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callDouble(args);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callDouble(args);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    /**
     * stringEncoding is passed through to CFunc, which decodes the returned string by it.
     */
    public String callString(Object[] args, int stringEncoding) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            // The dotted form matches what makeSignature produces for a String object. Strict mode
            // still lets a declared array return such as "[B" pass, since an array return
            // satisfies any requested 'L' type.
            checkReturnType("Ljava.lang.String;");
        }
        try {
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    // The encoding is forwarded unchanged; no decoding happens in this class.
                    return cfunc.callString(args, stringEncoding);
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        return cfunc.callString(args, stringEncoding);
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        return cfunc.callString(args, stringEncoding);
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    public Object callObject(Object[] args) throws InvocationTargetException {
        if (cfunc==null) initFunc();
        if (getCheckArgs()) {
            checkArgs(args);
            // Non-strict: any declared 'L' return, for example "Ljava.lang.String;", passes, as
            // does a declared array.
            checkReturnType("Ljava.lang.Object;", false);
        }
        try {
            Object val;
            switch (getCallLock()) {
                case CALLLOCK_LOCK_NO: {
                    val= cfunc.callObject(args);
                    // Each break only leaves the switch, and for the locked cases it exits the
                    // synchronized block first, releasing the monitor before the result is
                    // checked.
                    break;
                }
                case CALLLOCK_LOCK_FUNC:{
                    synchronized (this) {
                        val= cfunc.callObject(args);
                        break;
                    }
                }
                case CALLLOCK_LOCK_DLL:{
                    synchronized (getDllDesc()) {
                        val= cfunc.callObject(args);
                        break;
                    }
                }
                default : {
                    throw new IllegalCaseException(getCallLock()+"");
                }
            }
            //contrôle des types de retours
            if (val != null && getCheckArgs()) checkReturnType(makeSignature(val, false), false);
            return val;
        } catch (Throwable e) {
            throw new InvocationTargetException (e,"sur fonction "+getFuncName());
        }
    }//--

    /**contrôle le nombre et le type des arguments fournis.
     */
    protected void checkArgs(Object[] args) {
        // Descriptor 0 is the return type, so three descriptors mean two declared arguments.
        int nbdeclargs=getParameterDescriptorsLength()-1;
        int nbargs=0;
        if (args != null) nbargs=args.length;
        // No declared and no supplied arguments: the signature comparison is skipped.
        if (nbdeclargs == 0 && nbargs == 0) return;
        // Extra arguments are accepted only for a varargs function and are never type-checked,
        // because the loop below stops at the declared count; too few arguments are always
        // rejected. For example, declared "(I)" with args {1, "x"} and varargs builds "(I)" and
        // passes.
        if (nbdeclargs <= nbargs) {//argument(s) en trop.
            if (nbdeclargs < nbargs && !isVarargs())
                throw new IllegalArgumentException("fonction "+getFuncName()+", nombre de paramètres fournis incorrect");
        } else {//argument(s) en moins
            throw new IllegalArgumentException("fonction "+getFuncName()+", nombre de paramètres fournis incorrect");
        }
        // Built with convert true, so args {Integer 5, Long 7L} give "(IJ)".
        StringBuffer buff=new StringBuffer();
        buff.append('(');
        for (int i=0; i < nbdeclargs; i++) {//test des types primitifs.
            //l'indice 0 des descripteurs correspond au type de retour
            if (args[i] == null) throw new IllegalArgumentException("fonction "+getFuncName()+
                    ", le parametre "+getParameterDescriptors(i + 1).getName()+"ne peut être null");
            buff.append(makeSignature(args[i], true));
        }
        buff.append(')');
        // Exact string comparison: an Integer supplied where "J" is declared fails, since no
        // widening is applied.
        if (!parameterTypeSignature.equals(buff.toString())) {
            throw new IllegalArgumentException("fonction "+getFuncName()+
                        ", un paramètre (au moins) n'a pas le type requis :"+
                        parameterTypeSignature +" != "+buff.toString());
        }//endif
    }//--


    /**
     * Needs at least descriptor 0; a null or empty descriptor array fails with a runtime exception
     * at the first access.
     */
    protected void initSignatures () {
        ParameterDescriptor[] pdesc=getParameterDescriptors();
        returnSignature=pdesc[0].getTypeSignature();
        StringBuffer buff=new StringBuffer();
        buff.append('(');
        // Example: descriptors signed "D", "I", "J" give "(IJ)" here and "(IJ)D" once the return
        // is appended.
        for (int i=1; i < pdesc.length; i++) {
            buff.append(pdesc[i].getTypeSignature());
        }
        buff.append(')');
        // Taken before the return code is appended, so it holds only the bracketed argument part.
        parameterTypeSignature=buff.toString();

        //globalement
        buff.append(returnSignature);
        functionSignature=buff.toString();
        // The owner must be a DllDescriptorImplEx or the cast fails; getDll loads the library and
        // its dependencies on first use.
        Dll dll= ((DllDescriptorImplEx)getDllDesc()).getDll();
        cfunc=new CFunc(dll, getFuncName());
    }//--

    /**
     * Called by each call method when cfunc is null; afterwards all three signatures are set and
     * cfunc is bound to getFuncName in the loaded Dll.
     */
    protected void initFunc() {
        initSignatures();
        Dll dll= ((DllDescriptorImplEx)getDllDesc()).getDll();
        cfunc=new CFunc(dll, getFuncName());
    }//---

    private void checkReturnType(String calledFor) {
        checkReturnType(calledFor, true);
    }//--

    /**
     * Exact equality always passes; a primitive mismatch never does.
     */
    private void checkReturnType(String calledFor, boolean strict) { //le mode non strict accepte tout type objet en retour.
        if (returnSignature.equals(calledFor)) return;
        if (!strict  && returnSignature.charAt(0) == 'L' && calledFor.charAt(0) == 'L') return; //pour ceux qui ont platistiqué....
        if (returnSignature.charAt(0) == 'L' && calledFor.charAt(0) == '[') return ; //on considere qu'un CFUNCS_STRING est un pointeur... et que l'on pourrait retourner un Object......
        if (returnSignature.charAt(0) == '[' && calledFor.charAt(0) == 'L') return; //le C pourrait retourner un str sous scé
        // Reached for cases such as declared "I" requested "J", or declared "[I" requested "[B".
        throw new UnsupportedOperationException("fonction"+getFuncName()+", erreur sur type de retour");
    }//--

    //fait la signature correspondant à l'objet.
    protected String makeSignature(Object val, boolean convert) {
        //conversion intial d'un object java en signature CFunc
        if (val == null) return "V"; //est ce bien opportun
        // Arrays are encoded as one '[' per dimension then the element code, e.g. an int[][] gives
        // "[[I" and a String[] gives "[Ljava.lang.String" with no closing ';'. With convert true,
        // a wrapper element type appends its primitive code.
        Class type = val.getClass();
        String s=(String)primitiveMap.get(type);
        if (s != null) return s;

        // A boxed value maps to its primitive code only with convert true, so an Integer gives "I"
        // for argument checks but "Ljava.lang.Integer;" for the result check in callObject.
        if (convert) {
            s=(String)primitiveObjectMap.get(type);
            if (s != null) return s;
        }

        if ((type.isArray())==false) {
            // Uses the dotted class name, for example "Ljava.lang.String;", the same form the
            // callString check expects.
            return "L"+ type.getName()+";";
        } else {
            StringBuffer buff=new StringBuffer();
            while((type.isArray())) {
                buff.append('[');
                type = type.getComponentType();
            }//endwhile
            // For a primitive array the element code comes from primitiveMap, so a long[][] gives
            // "[[J".
            if (type.isPrimitive()) {
                buff.append( (String)primitiveMap.get(type));
            } else if (convert && primitiveObjectMap.get(type) != null) {
                buff.append( (String)primitiveObjectMap.get(type));
            }else buff.append("L" + type.getName());
            return buff.toString();
        }//endif
    }//--------

}
