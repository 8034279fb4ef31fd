package fr.ralbetor.panels;

/**
 * Marker interface for Editors whose component may be plugged and unplugged several times,
 * for example in the panels of a DynamicView.
 */
public interface DynamicEditor
	{
	
	}
