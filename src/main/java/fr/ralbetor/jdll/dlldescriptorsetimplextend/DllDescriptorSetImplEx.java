/*
 * Looks up a DLL descriptor by id: a null id is rejected, the first matching id wins, and an
 * unknown id throws or yields null according to getThrowException.
 */
package fr.ralbetor.jdll.dlldescriptorsetimplextend;

import fr.ralbetor.jdll.DllDescriptor;
import fr.ralbetor.jdll.dlldescriptorsetimpl.DllDescriptorSetImpl;

public class DllDescriptorSetImplEx extends DllDescriptorSetImpl {
    public DllDescriptorSetImplEx() {
        super();
    }
    public DllDescriptor getDllDescriptors(String id) {
        if (id == null) throw new IllegalArgumentException("null");
        DllDescriptor[] dlldesc=getDllDescriptors();
        // With no descriptor array, null is returned even when getThrowException is true.
        if (dlldesc == null) return null;
        for (int i=0; i < dlldesc.length; i++) {
            if (id.equals(dlldesc[i].getId())) return dlldesc[i];
        }
        if (getThrowException()) throw new IllegalArgumentException( "la dll n'est pas définie, id="+id);
        else return null;
    }//--

}
