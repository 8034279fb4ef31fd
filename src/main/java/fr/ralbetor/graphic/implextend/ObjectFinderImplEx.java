package fr.ralbetor.graphic.implextend;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.ObjectFinder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Comme son nom l'indique, cet objet offre une méthode pour retrouver un objet graphique.
 * Nous utilisons ici un Hashtable afin d'optimiser l'accès aux objets par leurs noms.
 * La vérification du nom unique est alors effectué par le systeme de storage (plus faible complexité algorithmique )
 * 
 * La plupart des opérations seront effectué sur les listes en sortie. Il s'agit de listes comme Array d'enumeration
 */

public class ObjectFinderImplEx  implements ObjectFinder
{
	Hashtable tab ;

	public ObjectFinderImplEx() { tab = new Hashtable() ; }


	// -----------------------------------------
	// 
	// 			ABSTRACTOBJECTFINDER
	//
	//------------------------------------------

	// On se contente d'ajouter à la table
	public void add(GraphicObject o)
	{	tab.put(o.getName(), o) ; 
	}

	// Supprime de la table
	public void remove(GraphicObject o)
	{	if (o==null) return ;
		String name = o.getName() ;
		if (name==null || tab==null) return ;
		tab.remove(name) ;
	}

	public GraphicObject getGraphicObject(String name)
	{	if (tab.containsKey(name)) return (GraphicObject) tab.get(name) ;
		return null ;
	}


	/**
	 * Retourne la liste des objets graphiques présents dans la boîte graphique et qui sont contenus dans le bounding-box donné en paramètre.
	 * Tout objet qui possède une intersection avec le bounding-box est ajouté à la liste.
	 * <BR> Les objets graphiques indépendant des dimensions sont ajoutés dans tout les cas à la liste. 
	 * 
	 * @return Objets Graphiques présent dans le bounding-box donné
	 * @see GraphicObject#getBoundingBox()
	 * @see #getGraphicObjects(DataDimension[])
	 */

	public Iterator getGraphicObjects(IntervalND i)
	{
		// Initialisation de la liste de retour
		ArrayList al = new ArrayList() ;

		// On parcourt la table
		Enumeration e = tab.elements() ;
		while (e.hasMoreElements())
		{
			GraphicObject g = (GraphicObject) e.nextElement() ;
			IntervalND bb = g.getBoundingBox() ;
			// Si l'objet graphique est indépendant des dimensions alors on l'ajoute à la liste
			if (bb == null) { al.add(g) ; continue ; }
			// Sinon si l'objet graphique a une intersection avec l'intervalle alors on l'ajoute à la liste
			if (bb != null) if (i.intersect(bb)) al.add(g) ;
		}

		return al.iterator() ;
	}



	/**
	 * Retourne la liste des objets graphiques présents dans la boîte graphique et qui sont présent certaines de ces dimensions.
	 * Si une DataDimension donnée en entrée est présente dans la liste des dimensions de l'objet alors l'objet est ajouté dans la liste des objets a renvoyer.
	 * 
	 * @return Objet Graphique présenté par certaines des dimensions parmi celles données en paramètre
	 */
	public Iterator getGraphicObjects(DataDimension[] dims)
	{
		// Initialisation de la liste de retour
		ArrayList al = new ArrayList() ;

		// On parcourt la table
		Enumeration e = tab.elements() ;
		while (e.hasMoreElements())
		{
			GraphicObject g = (GraphicObject) e.nextElement() ;
			if (g==null) continue ;
			IntervalND bb = g.getBoundingBox() ;
			// Si l'objet graphique est indépendant des dimensions alors on l'ajoute à la liste
			if (bb == null) { al.add(g) ; continue ; }
			// Si l'objet graphique est en 1D ou 2D
			boolean dimsOk = false ;
			// For objects with one or two dimensions, such an object is kept as soon as
			// one of its dimensions is in dims.
			if (bb.getDimensionsLength() <= 2)
			{	for(int d=0 ; d<dims.length ; d++)
				{	try { 	// L'objet est retenu dès qu'au moins une de ses dimensions est passée en parametre
					if (DataDimensionImplEx.getIndexDimByName(bb.getDimensions(), dims[d].getName()) >= 0) dimsOk = true ; }
				catch(DimensionRuntimeException e1) {	};}
			}
			else // Sinon si l'objet n'est pas 1D
			{	dimsOk = true ;
			DataDimension[] bbDim = bb.getDimensions() ;
			for(int d=0 ; d<dims.length ; d++)  // Pour toute les dimensions de la liste de dimensions passé en parametre
			{	int indx = DataDimensionImplEx.getIndexDimByName(bbDim, dims[d].getName()) ;	// cherche l'index de la dimension dans l'objet
			if (indx<0) dimsOk = false ;}
			}
			if (dimsOk) al.add(g) ;
		}

		return al.iterator() ;

	}



	/**
	 * Retourne la liste de tous les objets graphiques présents dans la boîte graphique.
	 * 
	 * @return tous les objets graphiques de la table
	 */
	public Iterator getGraphicObjects()
	{
		// This is a live view of the table, so changes to the table show through the iterator.
		return tab.values().iterator() ;
	}




	/**
	 * Retourne le premier objet graphique compatible avec le type de classe passé en paramètre.
	 * 
	 * @param goClass Classe de l'objet que l'on essai de retrouver
	 * @return Objet graphique contenant la classe goClass
	 */
	public GraphicObject getGraphicObject(Class goClass)
	{
		// On parcourt la table
		Enumeration e = tab.elements() ;
		while (e.hasMoreElements())
		{
			GraphicObject g = (GraphicObject) e.nextElement() ;
			// Table order is not defined, so with several matches any one of them may be returned.
			if (goClass.isInstance(g)) return g ;
		}
		// Dans tout les autres cas nous retournons null
		return null ;
	}




	
}
