/*
 * Data-model graphic extended with two counters, one for markers and one for cursors, held in
 * static fields, so all instances share them; the static accessors read them or replace them as
 * they are.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.impl.DataModelGraphicImpl;
import fr.ralbetor.infobus.BasicDataProducer;

import java.util.HashMap;

public class DataModelGraphicImplEx extends DataModelGraphicImpl {
	
	/**
	 * Shared by all instances; the setters assign any value without checks.
	 */
	static int numMarqueurCour = 0;
	
	static int numCurseurCour = 0;
	
	HashMap itemProducers = null;
	
	BasicDataProducer prod = null;
	
	
	public static int getNumMarqueurCour() {
		return numMarqueurCour;
	}
	
	public static int getNumCurseurCour() {
		return numCurseurCour;
	}
	
	public static void setNumMarqueurCour(int num) {
		numMarqueurCour = num;
	}
	
	public static void setNumCurseurCour(int num) {
		numCurseurCour = num;
	}
}
