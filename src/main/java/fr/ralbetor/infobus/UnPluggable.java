package fr.ralbetor.infobus;

/**
 * interface marqueur signifiant que l'objet doit ètre visité par un recherche
 * de Pluggables.
 *  
 */
public interface UnPluggable 
{
	//contrairement à ConsumerContainer qui indique seulement à un visiteur 
	//générique que les consommateurs portés par le composant ne doivent pas
	// être visité
	//ici on indique en plus que des Pluggables portés et non Pluggables
	// par defaut doivent ètre également visités.
}
