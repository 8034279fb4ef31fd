package fr.ralbetor.application.objet;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * An object that publishes its data (as bus items) on demand.
 */
public interface ObjDataProducer {

	/** publishes the data of the object. */
	public void setDatasAvailable() throws AppliError;

	/** revokes the published data. */
	public void revokeDatas() throws AppliError;

	/** true while the data are published. */
	public boolean isDatasAvailable();
}
