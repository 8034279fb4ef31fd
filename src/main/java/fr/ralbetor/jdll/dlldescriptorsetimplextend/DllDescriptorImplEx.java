/*
 * Owns the loaded Dll behind one DLL descriptor and lets its function descriptors reach it.
 * Whenever function descriptors are set, each FunctionDescriptorImpl gets this descriptor as its
 * owner, which is how a function later finds getDll. load, release and getDll are synchronized on
 * this object: load builds the Dll once, release drops it, and getDll loads on demand, so a call
 * after release loads again.
 */
package fr.ralbetor.jdll.dlldescriptorsetimplextend;

import fr.ralbetor.jdll.Dll;
import fr.ralbetor.jdll.FunctionDescriptor;
import fr.ralbetor.jdll.dlldescriptorsetimpl.DllDescriptorImpl;
import fr.ralbetor.jdll.dlldescriptorsetimpl.FunctionDescriptorImpl;

//permet de regrouper l'init des dll lors requete d'execution.
public class DllDescriptorImplEx extends DllDescriptorImpl {

    /**
     * Null until a load completes; it is assigned only after newDll.load() returns, so a failed
     * load leaves it null and the next getDll retries.
     */
    protected Dll dll;

    public DllDescriptorImplEx() {
        super();
    }

    public void setFunctionDescriptors(FunctionDescriptor[] functionDescriptors) {
        super.setFunctionDescriptors(functionDescriptors);
        if (functionDescriptors != null) {
            for (int i = 0; i < functionDescriptors.length; i++) {
                // Null entries and other FunctionDescriptor implementations get no back reference
                // to this descriptor.
                if (functionDescriptors[i] != null && functionDescriptors[i] instanceof FunctionDescriptorImpl)
                    ((FunctionDescriptorImpl)functionDescriptors[i]).setDllDesc(this);
            }
        }
    }

    public void setFunctionDescriptorsAt(FunctionDescriptor value, int index) {
        super.setFunctionDescriptorsAt(value, index);
        if (value != null && value instanceof  FunctionDescriptorImpl) {
            ((FunctionDescriptorImpl)value).setDllDesc(this);
        }
    }


    public FunctionDescriptor getFunctionDescriptors(String id) {
        if (id == null) throw new IllegalArgumentException("null");
        FunctionDescriptor[] funcdesc=getFunctionDescriptors();
        if (funcdesc != null) {
            for (int i=0; i < funcdesc.length; i++) {
                if (id.equals(funcdesc[i].getId())) return funcdesc[i];
            }
        }
        // Reached only when no id matches; with getThrowException false the caller gets null.
        if (getThrowException()) throw new IllegalArgumentException(" la fonction id ="+id+" n'est pas déclarée dans la dll id="+getId());
        return null;
    }//--

    public synchronized void load(){
        if (dll != null) return;
        Dll newDll = new Dll();
        if (getCallingConvention() != CALLINGCONVENTION_CALLING_CONV_UNKNOWN) newDll.setCallingConvention(getCallingConvention());
        // A set DLL name takes precedence; the property name is used only when the name is null.
        if (getDllName() != null) newDll.setDllName(getDllName());
        else if(getDllPropertyName() != null) newDll.setDllPropertyName(getDllPropertyName());
        Dll[] deps=getDependencies();
        if (deps != null) {
            for (int i=0; i < deps.length; i++) {
                // Dependencies are loaded before this library itself.
                deps[i].load();
            }
        }
        newDll.load();
        dll = newDll;
    }//--
    public synchronized void release() {
        //force le garbage collector à libérer les références.
        dll=null;
        System.gc();
    }//----

    /**attention, cette méthode charge la DLL si elle ne l'est pas encore!!!!*/
    synchronized Dll getDll() {
        if (dll == null) this.load();
        return dll;
    }//---

}
