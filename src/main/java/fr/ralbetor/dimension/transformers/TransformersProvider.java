/*
 * Declares a store of ModelNDTransformer objects keyed by string: adding, reading one for use, and
 * a modification cycle in which a key is checked or fetched and the changed transformer is put
 * back. The check, fetch-for-modification and remove calls may refuse by throwing
 * PropertyVetoException.
 */
package fr.ralbetor.dimension.transformers;

import fr.ralbetor.dimension.ModelNDTransformer;

import java.beans.PropertyVetoException;

public interface TransformersProvider {

    public ModelNDTransformer addTransformer(final String key, final ModelNDTransformer sampler);

    public ModelNDTransformer getTransformerForUsage(final String key);

    public void checkTransformerForModification(final String key) throws PropertyVetoException;

    public ModelNDTransformer getTransformerForModification(final String key) throws PropertyVetoException;

    public ModelNDTransformer putModifiedTransformer(final String key, final ModelNDTransformer sampler);
    
    public ModelNDTransformer removeTransformer(final String key) throws PropertyVetoException;

    public void removeTransformers() throws PropertyVetoException;

}
