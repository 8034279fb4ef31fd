/*
 * Hands out background and text colors for a dimension name through one lazily created shared
 * instance, which passes each request to its current provider. The static Fast methods fetch that
 * instance first, so callers need no reference to it.
 */
package fr.ralbetor.dimension.support;

import java.awt.Color;

public class DimensionColor {
	
	IDimensionColorProvider provider = new ProviderDefault();
	
	
private DimensionColor() {}
	
	static private DimensionColor instance;
	
	static public DimensionColor getInstance() {
		if (instance==null)
			instance = new DimensionColor();
		return instance;
	}
	
	static public Color getDimBackgroundColorFast(String dimension) {
		return DimensionColor.getInstance().getDimBackgroundColor(dimension);
	}
	
	public Color getDimBackgroundColor(String dimension) {
		
		return provider.getBackGroundColor(dimension);
	}
	
	static public Color getDimTextColorFast(String dimension) {
		return DimensionColor.getInstance().getDimTextColor(dimension);
	}
	
	public Color getDimTextColor(String dimension) {
		
		return provider.getTextColor(dimension);
	}


	public void setDimensionColorProvider(IDimensionColorProvider prov) {
		// Replaces the provider for every later lookup, including those made through the static
		// Fast methods, because they use the same single instance.
		provider = prov;
		
	}


	/**
	 * Default provider: it ignores the dimension name, so every dimension gets light gray
	 * background and black text.
	 */
	private class ProviderDefault implements IDimensionColorProvider {

		@Override
		public Color getBackGroundColor(String dimension) {
			return Color.LIGHT_GRAY;
		}

		@Override
		public Color getTextColor(String dimension) {
			return Color.BLACK;
		}
		
	}
	
}
