/*
 * Static factory for the util.impl types and their DTD identifiers. createCommentsContainer
 * returns a CommentsContainerEx, so callers get that subclass rather than a plain
 * CommentsContainer.
 */
package fr.ralbetor.util.impl;

import fr.ralbetor.util.implextend.CommentsContainerEx;

public class ImplFactory {

	//Suppression du constructeur par défaut
	private ImplFactory() {}

	//version 1.0 methods
	public static String getDtdPublicId() {return "-//FR.DELI//DTD util.impl.commentscontainer_1_0//FR";}
	public static String getDtdName() {return "commentscontainer_1_0.dtd";}

	public static fr.ralbetor.util.impl.Comment createComment() {return new Comment();}
	public static fr.ralbetor.util.impl.CommentsContainer createCommentsContainer() {return new CommentsContainerEx();}
}
