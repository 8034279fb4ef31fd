package fr.ralbetor.jdll.dlldescriptorsetimplextend;

import fr.ralbetor.jdll.dlldescriptorsetimpl.ParameterDescriptorImpl;

/**
 * Paramètre d'une fonction native ; sa signature est celle que FunctionDescriptorImplEx compare
 * aux arguments : V Z B C S I J F D, Lnom.de.Classe; et un '[' par dimension devant le type des
 * éléments ([I, [Ljava.lang.String).
 */
public class ParameterDescriptorImplEx extends ParameterDescriptorImpl {

    public ParameterDescriptorImplEx() {
        super();
    }

    /**
     * typeStr est un type Java (void, int, double, java.lang.String, fr.ralbetor.jdll.CPtr...),
     * dim le nombre de dimensions de tableau.
     */
    public String getTypeSignature() {
        String type = getTypeStr();
        StringBuffer buff = new StringBuffer();
        // One '[' per dimension goes before the element code, e.g. dim 2 with int gives "[[I".
        for (int i = 0; i < getDim(); i++) {
            buff.append('[');
        }
        // Only the nine primitive keywords get a one-letter code; any other type string is taken
        // as a class name.
        String code = primitiveCode(type);
        if (code != null) {
            buff.append(code);
        } else if (getDim() > 0) {
            // comme makeSignature : pas de ';' final pour les éléments objets d'un tableau
            buff.append('L').append(type);
        } else {
            // A scalar object keeps its dotted name, e.g. "java.lang.String" gives
            // "Ljava.lang.String;".
            buff.append('L').append(type).append(';');
        }
        return buff.toString();
    }

    private static String primitiveCode(String type) {
        if ("void".equals(type)) return "V";
        if ("boolean".equals(type)) return "Z";
        if ("byte".equals(type)) return "B";
        if ("char".equals(type)) return "C";
        if ("short".equals(type)) return "S";
        if ("int".equals(type)) return "I";
        if ("long".equals(type)) return "J";
        if ("float".equals(type)) return "F";
        if ("double".equals(type)) return "D";
        return null;
    }
}
