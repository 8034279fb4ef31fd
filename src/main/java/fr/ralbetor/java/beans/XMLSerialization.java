package fr.ralbetor.java.beans;

import java.beans.PersistenceDelegate;

/*-----------------------------------------------------------------------------------------*/
public interface XMLSerialization
{
//--------------------------------------------------------------------------------------------
  public PersistenceDelegate getPersistenceDelegate();

//--------------------------------------------------------------------------------------------
  public void updateAfterSerialization();
}
