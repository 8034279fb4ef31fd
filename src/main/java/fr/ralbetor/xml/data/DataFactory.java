/*
 * Static helpers that return the table DTD public identifier and file name, and create empty
 * DefaultTable instances.
 */
package fr.ralbetor.xml.data;

public class DataFactory {

	private DataFactory() {
	}

	public static String getDtdPublicId() {
		return "-//FR.DELI//DTD xml.data.DefaultTable_1_0//FR";
	}

    public static String getDtdName() {
        return "DefaultTable_1_0.dtd";
    }

    public static DefaultTable createDefaultTable() {
        return new DefaultTable();
    }

}
