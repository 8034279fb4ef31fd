package fr.ralbetor.jdll.dlldescriptorsetimpl;

import fr.ralbetor.jdll.dlldescriptorsetimplextend.DllDescriptorImplEx;
import fr.ralbetor.jdll.dlldescriptorsetimplextend.DllDescriptorSetImplEx;
import fr.ralbetor.jdll.dlldescriptorsetimplextend.FunctionDescriptorImplEx;
import fr.ralbetor.jdll.dlldescriptorsetimplextend.ParameterDescriptorImplEx;

/**
 * Static-only factory; each create method returns the matching ...ImplEx subclass typed as the
 * abstract base.
 */
public class DlldescriptorsetimplFactory {

    /**
     * Private so the class is never instantiated.
     */
    private DlldescriptorsetimplFactory() {}

    /**
     * Chemin sur le PublicId pour la DTD associée à l'XML des métadonnées de la DLL.
     */
    public static java.lang.String getDtdPublicId() {
      // Must match the DOCTYPE public identifier used in the XML for lookup to succeed.
      return "-//FR.DELI//DTD jdll.dlldescriptorsetimpl.dlldescriptorset_1_0//FR";
    }

    /**
     * Nom de la DTD associée à l'XML des métadonnées de la DLL.
     */
    public static java.lang.String getDtdName() {
      // The file name follows the "_1_0" version also used in the public id.
      return "dlldescriptorset_1_0.dtd";
    }

    /**
     * Création d'une classe <I>DllDescriptorImpl</I> et retour de son instance.
     *
     * @return  une instance de la classe <I>DllDescriptorImpl</I>
     */
    public static DllDescriptorImpl createDllDescriptorImpl() {
      // Callers depend only on DllDescriptorImpl, so the concrete subclass can change here alone.
      return new DllDescriptorImplEx();
    }

    /**
     * Création d'une classe <I>DllDescriptorSetImpl</I> et retour de son instance.
     *
     * @return  une instance de la classe <I>DllDescriptorSetImpl</I>
     */
    public static DllDescriptorSetImpl createDllDescriptorSetImpl() {
      return new DllDescriptorSetImplEx();
    }

    /**
     * Création d'une classe <I>ParameterDescriptorImpl</I> et retour de son instance.
     *
     * @return  une instance de la classe <I>ParameterDescriptorImpl</I>
     */
    public static ParameterDescriptorImpl createParameterDescriptorImpl() {
      return new ParameterDescriptorImplEx();
    }

    /**
     * Création d'une classe <I>FunctionDescriptorImpl</I> et retour de son instance.
     *
     * @return  une instance de la classe <I>FunctionDescriptorImpl</I>
     */
    public static FunctionDescriptorImpl createFunctionDescriptorImpl() {
      return new FunctionDescriptorImplEx();
    }

}
