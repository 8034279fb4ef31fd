package fr.ralbetor.util;

/** Points selectable in a component (painted) that has a graphic background<br>
 * It can be selection of a point that matches a real world
 * geographical location, a point in a XY chart,  a line in a
 * cartesian cross-column precision table, etc.
 */
public interface SelectablePoint{
    /**
     * xIndex identifies the point along the component's X axis; setting select may be vetoed by a
     * listener.
     */
    public void setSelectedPoint(int xIndex,boolean select) throws java.beans.PropertyVetoException;
}
