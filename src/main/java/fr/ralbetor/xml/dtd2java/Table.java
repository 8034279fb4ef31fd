/*
 * Describes a text table: an identifier, column and line counts, a separator character, whether
 * the first line holds headers, the header names and the parsed elements, each with a getter and
 * setter.
 */
package fr.ralbetor.xml.dtd2java;

public interface Table {

	public void	setId(String id);
	public void	setNcol(int ncol);
	public void	setNlig(int nlig);
	public void	setSeparateur(char	separateur);
	public void	setFirstLineHeader(boolean	dim);
	public void	setHeaders(String[] headers);
	public void	setElements(Object elements);

	public String	getId();
	public int	getNcol();
	public int	getNlig();
	public char getSeparateur();
	public boolean getFirstLineHeader();
	public String[]    getHeaders();
	public Object		getElements();
}
