package fr.ralbetor.dimension.impl;

import fr.ralbetor.dimension.ParticularValues;

/** Implémentation de la classe {@linkplain fr.ralbetor.dimension.ParticularValues ParticularValues}.*/
public abstract class ParticularValuesImpl implements ParticularValues {
  /** Version de DTD2JAVA utilisée à la création de cette classe */
  public static final String DTD2JAVA_VERSION = "1.0";

	/**
	 * Numéro d'instance, utilisé par toString
	 */
	private static int occNum = 0;
	/**
	 * The static counter is shared by all subclasses, so each instance gets a distinct number
	 * shown by toString.
	 */
	private transient int idNum = ++occNum;

	public String toString() {
		return(this.getClass().getName() + '@' + Integer.toString(idNum));
	}
}
