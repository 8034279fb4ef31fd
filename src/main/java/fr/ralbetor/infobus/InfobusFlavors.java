/*
 * Shared DDataFlavor constants for InfoBus exchange, built once when the interface is initialized.
 * Basic flavors come from MIME strings through DDataFlavor.createFlavor. Model, object and action
 * flavors come from GenericImmediateAccessFlavor.createGeneric with a class name, which is first
 * loaded with Class.forName, so a missing class makes initialization fail with
 * NoClassDefFoundError. Interface fields are implicitly static and final, so these are constants
 * even without the keyword. Initializers run in declaration order, which matters where one flavor
 * is built from another.
 */
package fr.ralbetor.infobus;

import fr.ralbetor.infobus.flavors.GenericImmediateAccessFlavor;
import fr.ralbetor.infobus.flavors.UNumberImmediateAccessFlavor;
import fr.ralbetor.infobus.flavors.UaComboBoxModelImmediateAccessFlavor;
import fr.ralbetor.infobus.flavors.UnitImmediateAccessFlavor;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

public interface InfobusFlavors {
  // DataFlavor
	public static DDataFlavor IMMEDIATE_AccessFlavor = DDataFlavor.createFlavor("application/x-java-infobus;class=javax.infobus.ImmediateAccess", null);
	public static DDataFlavor COLLECTION_Flavor = DDataFlavor.createFlavor("application/x-java-infobus;class=java.util.Collection", null);
	public static DDataFlavor MAP_Flavor = DDataFlavor.createFlavor("application/x-java-infobus;class=java.util.Map", null);
	public static DDataFlavor SET_Flavor = DDataFlavor.createFlavor("application/x-java-infobus;class=java.util.Set", null);
	public static DDataFlavor LIST_Flavor = DDataFlavor.createFlavor("application/x-java-infobus;class=java.util.List", null);
	/**
	 * Used with IMMEDIATE_AccessFlavor when DataSourceSupport registers action items.
	 */
	public static DDataFlavor DIMMEDIATE_AccessFlavor = DDataFlavor.createFlavor("application/x-java-infobus;class=fr.ralbetor.infobus.DImmediateAccess", null);
  
  // NumberFlavor
	public static DDataFlavor NUMBER_IMMEDIATE_AccessFlavor =
      DDataFlavor.createFlavor("application/x-java-infobus;class=fr.ralbetor.infobus.NumberImmediateAccess", null);

	public static DDataFlavor COMBOBOXMODEL_IMMEDIATE_AccessFlavor = DDataFlavor.createFlavor("application/x-java-infobus;class=fr.ralbetor.infobus.ComboBoxModelImmediateAccess", null);
	/**
	 * ABSTRACTTREETABLEMODEL_IMMEDIATE_AccessFlavor<p>
	 * TreeTable model
	 */
	public static DDataFlavor ABSTRACTTREETABLEMODEL_IMMEDIATE_AccessFlavor =	DDataFlavor.createFlavor(
  		AbstractTreeTableModelImmediateAccess.MIME_TYPE_ABSTRACT_TREE_TABLEMODEL_IMMEDIATE_ACCESS,
  		null);
  
  // Model flavors
	public static DDataFlavor TREEMODEL_IMMEDIATE_AccessFlavor = createTreeModelFlavor();
	/**
	 * Each factory method below resolves its class before building the generic flavor.
	 */
	public static DDataFlavor TABLEMODEL_IMMEDIATE_AccessFlavor = createTableModelFlavor();
	public static DDataFlavor MODELND_IMMEDIATE_AccessFlavor = createModelNdFlavor();
	public static DDataFlavor MODELNDCONTAINER_IMMEDIATE_AccessFlavor = createModelNdContainerFlavor();
	public static DDataFlavor OBJECT_IMMEDIATE_AccessFlavor = createObjectFlavor();
  
	/**
	 * Delegate_ACCESS_Flavor<p>
	 * A Delegate passed as a value in IB <p>
	 */
	public static DDataFlavor DELEGATE_IMMEDIATE_AccessFlavor = GenericImmediateAccessFlavor.createGeneric("fr.ralbetor.datamachine.Delegate");
	/**
	 * Used by DataSourceSupport.createActionProducer as the first flavor of each action item.
	 */
	public static DDataFlavor ABSTRACTACTION_IMMEDIATE_AccessFlavor = createAbstractActionFlavor();
	
	public static UNumberImmediateAccessFlavor UNUMBER_IMMEDIATE_AccessFlavor = UNumberImmediateAccessFlavor.createUNumber(null);
	/**
	 * Built from UNUMBER_IMMEDIATE_AccessFlavor, so it must stay declared after it.
	 */
	public static UnitImmediateAccessFlavor UNIT_IMMEDIATE_AccessFlavor = UnitImmediateAccessFlavor.createUnit(UNUMBER_IMMEDIATE_AccessFlavor, null);
	/**
	 * The cast selects the createUaCombo overload that takes a String.
	 */
	public static UaComboBoxModelImmediateAccessFlavor UA_COMBOBOXMODEL_IMMEDIATE_AccessFlavor = UaComboBoxModelImmediateAccessFlavor.createUaCombo((String)null);
	
	/**
	 * Class.forName followed by getName returns the same name, so the load only checks that the
	 * class is present.
	 */
	static DDataFlavor createTreeModelFlavor() {
		Class treeModelClass;
		try {
			treeModelClass = Class.forName("javax.swing.tree.TreeModel");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return GenericImmediateAccessFlavor.createGeneric(treeModelClass.getName());
	}
	static DDataFlavor createTableModelFlavor() {
		Class tableModelClass;
		try {
			tableModelClass = Class.forName("javax.swing.table.TableModel");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return GenericImmediateAccessFlavor.createGeneric(tableModelClass.getName());
	}
	static DDataFlavor createModelNdFlavor() {
		Class modelNdClass;
		try {
			modelNdClass = Class.forName("fr.ralbetor.dimension.ModelND");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return GenericImmediateAccessFlavor.createGeneric(modelNdClass.getName());
	}
	static DDataFlavor createModelNdContainerFlavor() {
		Class modelNdContainerClass;
		try {
			modelNdContainerClass = Class.forName("fr.ralbetor.dimension.ModelNdContainer");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return GenericImmediateAccessFlavor.createGeneric(modelNdContainerClass.getName());
	}
	/**
	 * java.lang.Object always resolves, so this flavor never fails to build.
	 */
	static DDataFlavor createObjectFlavor() {
		Class objectClass;
		try {
			objectClass = Class.forName("java.lang.Object");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return GenericImmediateAccessFlavor.createGeneric(objectClass.getName());
	}
	/**
	 * Builds the action flavor used for the action item producers of DataSourceSupport.
	 */
	static DDataFlavor createAbstractActionFlavor() {
		Class abstractActionClass;
		try {
			abstractActionClass = Class.forName("fr.ralbetor.javax.swing.DAbstractAction");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return GenericImmediateAccessFlavor.createGeneric(abstractActionClass.getName());
	}
}
