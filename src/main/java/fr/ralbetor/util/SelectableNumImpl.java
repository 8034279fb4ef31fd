/*
 * Holds a selection flag and a number that stays -1 until setNum is called; its accessors only
 * read or store these two fields.
 */
package fr.ralbetor.util;

public class SelectableNumImpl{
    protected boolean select = false;
    protected int numSelect = -1;
	
    public SelectableNumImpl() {
    }
	
    public int getNum(){return numSelect;}
    public void setNum(int num){numSelect = num;}
	
    public boolean getSelected() {
        return select;
    }
    
    public void setSelected(boolean b) {
        select = b;
    }
}
