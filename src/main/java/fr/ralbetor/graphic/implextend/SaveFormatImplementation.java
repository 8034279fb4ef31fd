package fr.ralbetor.graphic.implextend;

/**
 * Writing properties out and reading them back are paired, so a description should survive a round
 * trip.
 */
public interface SaveFormatImplementation
{	/**
	 * Sauvegarde des proprietes et champs de cette implementation dans la description
	 */
	void saveProperties(FormatDescription fd);
	
	/**
	 * Renvoie les champs et proprietes de cette implementation.
	 */
	FormatDescription getProperties();
	
	/**
	 * Plain holder of line and font settings. Each value defaults to 0 or 1 until it is set, and
	 * no range is checked.
	 */
	public static class FormatDescription
	{
		// Properties
		private int styleTrait = 0;
		public int getStyleTrait(){return styleTrait;}
		public void setStyleTrait(int val){styleTrait = val;}
		//-----------
		// Properties
		private int epaisseurTrait = 1;
		public int getEpaisseurTrait(){return epaisseurTrait;}
		public void setEpaisseurTrait(int val){epaisseurTrait = val;}
		//-----------
		// Properties
		private int sizeFontStatique = 1;
		public int getSizeFontStatique(){return sizeFontStatique;}
		public void setSizeFontStatique(int val){sizeFontStatique = val;}
		//-----------
		// Properties
		private int sizeFontDynamique = 1;
		public int getSizeFontDynamique(){return sizeFontDynamique;}
		public void setSizeFontDynamique(int val){sizeFontDynamique = val;}
		//-----------
	}

}
