/*
 * Makes a polyline curve editable with the mouse, with its points stored as rows of a table-like
 * source: x in column 0, y in column 1. contains hit-tests each segment between consecutive rows
 * and records in numRowClick the row whose vertex is under the pointer. transform then moves that
 * row, or every row when no vertex was picked and enableAllPointsTransform is set, so contains
 * must run before transform. Coordinates pass between the curve and the transformer by matching
 * dimension names. The property panel shows the name and a colour swatch that opens a colour
 * chooser on double-click.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.TransformerND;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditableCurveImplEx extends BasicCurveImplEx
{

	/**
	 * Row picked by the last contains call, or -1 when no vertex was within tolerance; transform
	 * reads it to choose which rows to move.
	 */
	int numRowClick = -1;
	
	/**
	 * When true and no vertex is picked, transform moves every row instead of none.
	 */
	boolean enableAllPointsTransform = false;
	
        public void setEnableAllPointsTransform(boolean b)
        {
            enableAllPointsTransform = b;
        }
        public boolean getEnableAllPointsTransform()
        {
            return enableAllPointsTransform;
        }

	public boolean getTransformable()
	{
		return true;
	}

    public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv)
		throws AppliException
	{
		
  		DataDimension[] dims = getDimensions();
		DataDimension[] tDim = t.getDimensions();

	    double[] pos = new double[tDim.length];
	    
	    int nbRow = source.getRowCount();
        
        // Dimensions shared by the curve and the transformer; each is located in either array by
        // name, so the two may order their dimensions differently.
        DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, tDim);
        // With no picked vertex, nothing moves unless whole-curve transforms are enabled.
        if (numRowClick == -1)
        {
            if (enableAllPointsTransform)
            {
                // Each row is copied into pos at the transformer's indices, transformed in place
                // by t, then written back to the same named columns; indices of pos that the curve
                // lacks keep whatever the previous row left there.
                for (int j=0; j<nbRow; j++)
                {
                    for (int i=0; i<compatibleDim.length; i++)
                    {
                        int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                        int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                        // Source cells are cast to Double, so the columns must hold Double
                        // objects.
                        pos[numDimT] = ((Double)source.getValueAt(j, numDimMarqueur)).doubleValue();
                    }
                    t.transform(tDim, pos);
                    for (int i=0; i<compatibleDim.length; i++)
                    {
                        int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                        int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                        source.setValueAt(new Double(pos[numDimT]), j, numDimMarqueur);
                    }
                }
            }
        }
        
        else
        {
            // Only the picked row is read, transformed and written back, in the same way.
            for (int i=0; i<compatibleDim.length; i++)
            {
                int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                pos[numDimT] = ((Double)source.getValueAt(numRowClick, numDimMarqueur)).doubleValue();
            }
            t.transform(tDim, pos);
            for (int i=0; i<compatibleDim.length; i++)
            {
                int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                source.setValueAt(new Double(pos[numDimT]), numRowClick, numDimMarqueur);
            }
        } 
	}
	
	/**
	 * Returns true when p lies in the rectangle spanned by any segment, widened by half of dp on
	 * each side; p's first two positions are compared with columns 0 and 1. A null first cell
	 * gives false.
	 */
	public boolean contains(PointND p, PointND dp)
	{
		int nbPoints = source.getRowCount();
		double[] pos = p.getPositions();
		double[] deltaPos = dp.getPositions();

		boolean result = false;
		
		
		double x2, y2, x1, y1, oldX, oldY;
		Object ob = source.getValueAt(0, 0);
		if (ob == null) return false;
		x1 = ((Number)ob).doubleValue();
		y1 = ((Number)source.getValueAt(0, 1)).doubleValue();
            
        // Cleared before the scan so that a miss leaves no pick from an earlier call.
        numRowClick = -1;

		for (int i=1; i<nbPoints; i++)
		{
    				                                          
		    x2 = ((Number)source.getValueAt(i, 0)).doubleValue();
		    y2 = ((Number)source.getValueAt(i, 1)).doubleValue();
                    
		    // oldX and oldY keep row i's point, because the swaps below may overwrite x2 and y2.
		    oldX = x2;
            oldY = y2;
            // order the segment bounds so that x1 <= x2 and y1 <= y2
            if (x1 > x2)
            {
                double tmp = x2;
                x2 = x1;
                x1 = tmp;
            }
            if (y1 > y2)
            {
                double tmp = y2;
                y2 = y1;
                y1 = tmp;
            }
	        if(pos[0] >= x1-(deltaPos[0]/2.0) && pos[0] <= x2+(deltaPos[0]/2.0) &&
                    pos[1] >= y1-(deltaPos[1]/2.0) && pos[1] <= y2+(deltaPos[1]/2.0))
	        {
                    result = true;

                    // After the swaps x1 is the smaller value; if it equals row i's, then row i-1
                    // had the larger one, now in x2, so this restores row i-1's coordinates.
                    // Example: rows (0,0),(10,5), p=(9.5,5.2), dp=(1,1): the box test passes, row
                    // 0 is 9.5 away, row 1 is 0.5 and 0.2 away, so numRowClick becomes 1.
                    if (x1 == oldX) x1 = x2;
                    if (y1 == oldY) y1 = y2;

                    if ((Math.abs(x1-pos[0])< deltaPos[0] ) &&
                            (Math.abs(y1-pos[1])<deltaPos[1]))
                        numRowClick = i-1;
                    
                    // Tested after the start point, so the end point wins when both are close; a
                    // later segment can also replace an earlier pick.
                    if ((Math.abs(oldX-pos[0])< deltaPos[0] ) &&
                            (Math.abs(oldY-pos[1])<deltaPos[1]))
                        numRowClick = i;

		    }  
            // Row i's point becomes the start of the next segment.
            x1 = oldX;
            y1 = oldY;
		}
		return result;
	}
	
            /**
             * Lets a double left click on comp choose a new curve colour and paint comp with it.
             */
            protected class ColorListener extends MouseAdapter
        {
            Component comp;
           public ColorListener(Component c)
            {
                super();
                comp = c;
            }
            public void mouseClicked(MouseEvent e)
            {
                try
                {
                    if(e.getButton() == MouseEvent.BUTTON1)
                    {
                        if(e.getClickCount() == 2)
                        {
                            // If the dialog is cancelled, c is null, and the current colour is
                            // kept.
                            Color c = JColorChooser.showDialog(null, "Couleur de " + getName(), getColor());
                            if (c == null) c = getColor();
                            comp.setBackground(c);
                            comp.setForeground(c);                                                        
                            setColor(c);
                        }
                    }
                }
                catch (PropertyVetoException pve)
                {
                    new AppliException(pve).process();
                }
                // Runs after every click, not only double clicks, so the graphic bag redraws the
                // curve.
                getGraphicBag().invalideObject(EditableCurveImplEx.this);
            }
        }
        
	/**
	 * Builds a panel holding a read-only name field and a colour label that carries a
	 * ColorListener.
	 */
	public java.awt.Component getPropertyEditor()
	{
		JPanel pan = null;
            pan = new JPanel(new BorderLayout());
            JPanel panG = new JPanel();
            JPanel panInterne = new JPanel(new GridLayout(3, 1, 5, 20));
            JPanel pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel("Nom : "), BorderLayout.WEST);
            JTextField jtext = new JTextField(getName());
            jtext.setEditable(false);
            jtext.setColumns(12);
            jtext.setAlignmentX(4.0f);
            pan1.add(jtext, BorderLayout.EAST);
            panInterne.add(pan1);

            pan1 = new JPanel(new BorderLayout());
            pan1.add(new JLabel("Couleur : "), BorderLayout.WEST);
            // Foreground and background share the curve colour, so the text is hidden and only
            // sets the label's size, which makes it a solid swatch.
            JLabel color = new JLabel("WWWWW");
            color.addMouseListener(new ColorListener(color));
            color.setOpaque(true);
            color.setBackground(getColor());
            color.setForeground(getColor());
            pan1.add(color, BorderLayout.EAST);
            panInterne.add(pan1);




	    panG.add(panInterne);
            pan.add(panG, BorderLayout.WEST);

            return pan;
	}
        
           public GraphicProperties getGraphicProperties()
	{
		return null;
	}
}
