package fr.ralbetor.graphic;

/**
 * interface pour les images "standards"
 * Pour obtenir un objet compatible AWT à utiliser avec la classe drawImage( ), une solution possible est d'utiliser
 * BAWTImageIterator.
 * Par contre, cette classe nécessite une BasicImage rasterizable et donc sans palette particulière, ce qui
 * n'est pas forcément le cas, notamment dans le cas d'une visualisation d'une image multi-dimensionnelle.
 * 
 *
 * @see BasicImage
 */
public interface IImageNoParticular {
    // classe laissée vide
}
