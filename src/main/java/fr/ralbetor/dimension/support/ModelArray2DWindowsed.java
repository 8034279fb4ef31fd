/*
 * Declares no methods, so it only marks the types that implement it.
 */
package fr.ralbetor.dimension.support;

public interface ModelArray2DWindowsed {
}
