/*
 * Static factory that returns new three-point transformers typed as ModelNDTransformer; its
 * private constructor blocks instances.
 */
package fr.ralbetor.dimension.transformers;

import fr.ralbetor.dimension.ModelNDTransformer;

public class TransformersFactory {
    
    private TransformersFactory() {
    }
    
    public static ModelNDTransformer createSrcSrcRefTransformer3pts() {
	return new SrcSrcRefTransformer3pts();
    }

    public static ModelNDTransformer createSrcDestRefTransformer3pts() {
	return new SrcDestRefTransformer3pts();
    }

}
