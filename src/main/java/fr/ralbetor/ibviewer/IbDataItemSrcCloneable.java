package fr.ralbetor.ibviewer;

/*
*
* Interface de marquage qui spécifie qu'un objet est une source de donnée
* a presentee par un IbDataItemViewer par transfert du nom d'objet
* (et pas par transfert de l'objet en tant que tel).
*/
public interface IbDataItemSrcCloneable {
	
}
