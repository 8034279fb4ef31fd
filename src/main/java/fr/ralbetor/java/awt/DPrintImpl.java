/*
 * Prints pages drawn by a subclass through the Java print API, with each page scaled, offset and
 * optionally framed before the subclass draws on it. The constructor and setOrientLandscape work
 * out the largest printable size in millimetres. The setters and an optional settings dialog fill
 * in the scale, offset and frame fields. getDPrintImpl then builds a Book that holds nbPages
 * copies of one PaintViewer. During printing, PaintViewer reads those fields and hands each page a
 * clipped Graphics2D to the subclass's draw method. A nested demo prints two sample pages.
 */
package fr.ralbetor.java.awt;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class DPrintImpl implements DPrint{

	/**
	 * Localised texts for the console message and for every label, title and warning in the
	 * settings dialog.
	 */
	static DresourceBundle res     = DresourceBundle.getBundle(DPrintImpl.class);
	
	/**
	 * Scale as a percentage of the page's clip size, from 0 to 100. A value of 0 means the size
	 * comes from widthMm and heightMm instead, and the setters keep these two modes exclusive.
	 */
	private double  scale				= 100;
	/**
	 * Target size in millimetres. It is used only when scale is 0, and setScale resets it to 0.
	 */
	private double 	widthMm 			= 0;
	private double	heightMm			= 0;
	/**
	 * Upper limits for the millimetre size, recomputed by init whenever the orientation changes.
	 */
	private double	maxWidthMm 			= 0;
	private double	maxHeightMm			= 0;
	private double 	offsetX				= 0;
	private double	offsetY				= 0;
	/**
	 * Starts true, so the limits and the page format use landscape unless
	 * setOrientLandscape(false) is called.
	 */
	private boolean landsape			= true;
	/**
	 * When true, the scale and offset dialog is shown before printing, and cancelling it skips the
	 * print.
	 */
	private boolean dialogScalOffst		= false;
	private boolean drawCadre			= false;
	private Color 	colorCadre			= Color.black;
	/**
	 * Number of pages appended to the Book. The page index passed to draw runs from 0 to
	 * nbPages-1.
	 */
	private int 	nbPages				= 1;
	

	/**
	 * When false, printing starts without the printer selection dialog.
	 */
	private boolean printDialog			= true;
	
		
	/**
	 * Computes the millimetre limits at once, so setEchelleMm can validate sizes before any print
	 * job exists.
	 */
	public DPrintImpl(){
		init();
	}
	//détermine les limites de l'imprimable
	private void init(){
	// trouve  le defaultPage
		PrinterJob job        = PrinterJob.getPrinterJob();
		// The printable limits are read from the default page in the chosen orientation,
		// and they cap the millimetre size. 1 pt = 1/72 inch and 1 inch = 25.4 mm, so an imageable
		// width of 468 pt gives 468/72*25.4 = 165.1 mm.
		PageFormat pageFormat = job.defaultPage();
		// Orientation must be set before reading the imageable size, because in landscape the
		// width and height swap.
		if (landsape) pageFormat.setOrientation(PageFormat.LANDSCAPE);
		else		  pageFormat.setOrientation(PageFormat.PORTRAIT);
	// trouve les limites en pts. (1 pt. = 1/72 d'un pouce)  le convertit en mm.
		maxWidthMm  = (pageFormat.getImageableWidth ()/72.)*25.4;
		maxHeightMm = (pageFormat.getImageableHeight()/72f)*25.4;
		pageFormat  = null;
		job         = null;
	}
	
	/**
	 * Builds and runs the print job. The order is page format, Book, optional settings dialog,
	 * then printer dialog and print. Any exception is handed to AppliException.process instead of
	 * being thrown.
	 */
	public  void getDPrintImpl (){
		try {
// récup. les paramètres impr.			
			PrinterJob job        = PrinterJob.getPrinterJob();
			PageFormat pageFormat = job.defaultPage();
			if (landsape) pageFormat.setOrientation(PageFormat.LANDSCAPE);
			else		  pageFormat.setOrientation(PageFormat.PORTRAIT);
// définit un objet Book que l'on fera imprimer
			Book bk = new Book();
			PaintViewer paintViewer = new PaintViewer();
			// The same PaintViewer and page format are used for every page, so all pages share the
			// current scale, offset and frame settings. Only the page index differs.
			for (int i=0; i<nbPages; i++)bk.append(paintViewer, pageFormat);
			job.setPageable(bk);
// affiche la boîte de dialogue pour l'échelle, l'offset et le cadre			
			if (dialogScalOffst){
				// Runs before the print job starts, so values confirmed here are already in the
				// fields that PaintViewer reads.
				int result = definitEchelleOffsetDial(pageFormat.getImageableWidth (),
													  pageFormat.getImageableHeight());
				// Any result other than the validate button ends the method without printing.
				if (result != JOptionPane.YES_OPTION) return;
			}
// affiche la boîte de dialogue pour le choix de l'imprimante			
			if (printDialog){
				// printDialog returns false when the user cancels, and then nothing is printed.
				if (job.printDialog()){
					try{
						System.out.println(res.getString("lanceImpr"));
						job.print();
					}catch(Exception exc){
						new AppliException(exc).process();
					}
				}
// si printDialog = faux, on n'affiche pas la boîte de dialogue et l'on lance l'impression					
			}else{
				// Same print call as above, but with no chance for the user to pick a printer or
				// cancel.
				try{
					System.out.println(res.getString("lanceImpr"));
					job.print();
				}catch(Exception exc){
					new AppliException(exc).process();
				}
			}
		}catch (Exception ex){
			new AppliException(ex).process();
		}
	}
	


	/**
	 * Shows a modal settings dialog and loops until the input is valid or the user cancels. Each
	 * pass rebuilds the panel from the stored fields, so an invalid entry is shown again as the
	 * last accepted values. It returns YES_OPTION only after the values have been stored.
	 */
	private  int definitEchelleOffsetDial(double wPrintable, double hPrintable){
		int result = JOptionPane.CANCEL_OPTION;
		
		// The mode flag lives in a holder object because the local listener class can only capture
		// effectively final locals, yet the flag must change.
		scaleVal scaleValue = new scaleVal();
		
		

    	// The loop exits only through the cancel return or the break after a successful store.
    	while (true){
			Object [] message = new Object[2];
			message[0] = res.getString("entrervaleurs");		
			// The 4x4 grid holds exactly the sixteen components added below. These are five label
			// and field pairs, the frame checkbox pair, the two radio buttons and the colour pair.
			GridLayout grid = new GridLayout(4,4);	
			grid.setHgap(10);
			grid.setVgap(10);

			JPanel pane = new JPanel(grid);
			pane.setBorder(BorderFactory.createTitledBorder(""));
			pane.add(new JLabel(res.getString("scale")));
			Double valScale = new Double(scale);
			JTextField jScale = new JTextField(valScale.toString());
			jScale.setColumns(10);										
			pane.add(jScale);
			pane.add(new JLabel(res.getString("offsetX")));
			Double valOffsetX = new Double(offsetX);
			JTextField  jOffsetX = new JTextField( valOffsetX.toString()  );
			jOffsetX.setColumns(10);									
			pane.add(jOffsetX);			
			pane.add(new JLabel(res.getString("widthMm")));
			Double valWidthMm = new Double(widthMm);
			JTextField  jWidthMm = new JTextField( valWidthMm.toString()  );
			jWidthMm.setColumns(10);									
			pane.add(jWidthMm);
			pane.add(new JLabel(res.getString("offsetY")));
			Double valOffsetY = new Double(offsetY);
			JTextField jOffsetY = new JTextField( valOffsetY.toString()  );
			jOffsetY.setColumns(10);									
			pane.add(jOffsetY);
			pane.add(new JLabel(res.getString("heightMm")));
			Double valHeightMm = new Double(heightMm);
			JTextField  jHeightMm = new JTextField( valHeightMm.toString()  );
			jHeightMm.setColumns(10);									
			pane.add(jHeightMm);
			pane.add(new JLabel(res.getString("drawCadre")));
			JCheckBox  jDrawCadre = new JCheckBox();
			jDrawCadre.setSelected(drawCadre);
			pane.add(jDrawCadre);
			
			JRadioButton pourcent = new JRadioButton("Taille %");
			pourcent.setActionCommand("pourcent");
			JRadioButton mm = new JRadioButton("Taille mm");
			mm.setActionCommand("mm");

			// A stored scale of 0 means millimetre mode, so the mm button starts selected and only
			// the width and height fields are editable.
			if (scale==0) {
					pourcent.setSelected(false);
					mm.setSelected(true);
					scaleValue.setScaleVale(false);
			}
			else {
					pourcent.setSelected(true);
					mm.setSelected(false);
					scaleValue.setScaleVale(true);
			}
			jScale.setEnabled(scaleValue.getScaleVale());
			jWidthMm.setEnabled(!scaleValue.getScaleVale());
			jHeightMm.setEnabled(!scaleValue.getScaleVale());

			ButtonGroup group = new ButtonGroup();
			
			group.add(pourcent);
			group.add(mm);
			// Keeps the editable fields in step with the selected mode. Either scale is editable,
			// or width and height are, never both.
			class RadioListener implements ActionListener {
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand()=="pourcent")scaleValue.setScaleVale(true);
					if (e.getActionCommand()=="mm")		 scaleValue.setScaleVale(false);
					jScale.setEnabled(scaleValue.getScaleVale());
					jWidthMm.setEnabled(!scaleValue.getScaleVale());
					jHeightMm.setEnabled(!scaleValue.getScaleVale());

				}
			}

			RadioListener myListener = new RadioListener();
			pourcent.addActionListener(myListener);
			mm.addActionListener(myListener);
			pane.add(pourcent);
			pane.add(mm);
			pane.add(new JLabel(res.getString("colorCadre")));
			// The item order must match the indexes in the colour switch below. The combo always
			// opens on Black, whatever colour is currently stored.
			JComboBox<String>  jColorCadre = null;
			jColorCadre = new JComboBox<>();
			jColorCadre.addItem("Black");
			jColorCadre.addItem("Blue");
			jColorCadre.addItem("Cyan");
			jColorCadre.addItem("DarkGray");
			jColorCadre.addItem("Gray");
			jColorCadre.addItem("Green");
			jColorCadre.addItem("LightGray");
			jColorCadre.addItem("Magenta");
			jColorCadre.addItem("Orange");
			jColorCadre.addItem("Pink");
			jColorCadre.addItem("Red");
			jColorCadre.addItem("White");
			jColorCadre.addItem("Yellow");
			pane.add(jColorCadre);
						
		   	message[1]=pane;								

			Object option[] = {res.getString("valider"),res.getString("annuler")};
			result = JOptionPane.showOptionDialog(null,
					message,	// Message
					res.getString("paramImpr") ,
					JOptionPane.OK_CANCEL_OPTION,	// option OK ou CANCEL
					JOptionPane.QUESTION_MESSAGE,		
					null,							// icône
					option,							// Tableau contenant les 2 boutons
					option[0]						// le 1er bouton "en germe"
				);
			// Closing the dialog or pressing cancel returns that result straight to getDPrintImpl.
			if (result != JOptionPane.YES_OPTION) return result;

			try  {
				double tmpScale = 		Double.parseDouble(jScale.getText());
				double tmpWidthMm = 	Double.parseDouble(jWidthMm.getText());
				double tmpHeightMm = 	Double.parseDouble(jHeightMm.getText());
				double tmpOffsetX = 	Double.parseDouble(jOffsetX.getText());
				double tmpOffsetY = 	Double.parseDouble(jOffsetY.getText());
				boolean tmpdrawCadre = 	jDrawCadre.isSelected();
				
				Color tmpColorCadre = null;	
				
				// Maps the combo index to a Color. Index 4, for example, gives Color.gray.
				switch(jColorCadre.getSelectedIndex()){
					case 0:
						tmpColorCadre = Color.black;
						break;
					case 1: 
						tmpColorCadre = Color.blue;
						break;
					case 2:
						tmpColorCadre = Color.cyan;
						break;
					case 3:
						tmpColorCadre = Color.darkGray;
						break;
					case 4:
						tmpColorCadre = Color.gray;
						break;
					case 5:
						tmpColorCadre = Color.green;
						break;
					case 6:
						tmpColorCadre = Color.lightGray;
						break;
					case 7:
						tmpColorCadre = Color.magenta;
						break;
					case 8:
						tmpColorCadre = Color.orange;
						break;
					case 9:
						tmpColorCadre = Color.pink;
						break;
					case 10:
						tmpColorCadre = Color.red;
						break;
					case 11:
						tmpColorCadre = Color.white;
						break;
					case 12:
						tmpColorCadre = Color.yellow;
						break;
				}
				

				// Checks run in order and stop at the first warning, after which the loop shows
				// the dialog again. Width and height are checked against the limits even in
				// percent mode.
				if(tmpScale<0 || tmpWidthMm<0 || tmpHeightMm<0 || tmpOffsetX<0 || tmpOffsetY<0){
					JOptionPane.showMessageDialog(null,
								res.getString("entrReelPositif"),
						        res.getString("donneeInvlide"),JOptionPane.WARNING_MESSAGE);

				}else if(tmpScale>100 || tmpOffsetX>100 ||tmpOffsetY>100){
					JOptionPane.showMessageDialog(null,
							res.getString("entrValpourct"),
					        res.getString("donneeInvlide"),JOptionPane.WARNING_MESSAGE);
					
				}else if(tmpWidthMm>maxWidthMm){
					JOptionPane.showMessageDialog(null,
							res.getString("entrValInfA")+Double.toString(maxWidthMm),
					        res.getString("donneeInvlide"),JOptionPane.WARNING_MESSAGE);
					
				}else if(tmpHeightMm>maxHeightMm){
					JOptionPane.showMessageDialog(null,
							res.getString("entrValInfA")+Double.toString(maxHeightMm),
					        res.getString("donneeInvlide"),JOptionPane.WARNING_MESSAGE);
					
				}else{

					// Only the mode chosen by the radio buttons is stored. The other mode's values
					// are reset by the setter.
					if(scaleValue.getScaleVale())setScale(tmpScale);
					else			setEchelleMm(tmpWidthMm, tmpHeightMm);
								
					setOffsetX    (tmpOffsetX);

					setOffsetY    (tmpOffsetY);
					
					setDrawCadre   (tmpdrawCadre,tmpColorCadre);
				
					break;
				}
				
			}catch (NumberFormatException nfe){			 	
				// Any field that does not parse as a double shows this warning, and then the
				// dialog reappears.
				JOptionPane.showMessageDialog(null,
						res.getString("entrReel"),
				        res.getString("donneeInvlide"),JOptionPane.WARNING_MESSAGE);
			}
		}
		return result;
	}
// ******** DEFINITION D'UNE CLASSE INTERNE PRIVEE POUR L'OBJET PRINTABLE
	private class PaintViewer implements Printable {
// redéfinition de la méthode print
//------------------------------------------------------------------------------------
		public int print(Graphics graphics, PageFormat pageFormat, int page)
											throws PrinterException {
			// Factors stay at 1 when no scale or size applies, for example scale 0 with both sizes
			// 0, so the full clip size is used.
			double scalX = 1;
			double scalY = 1;
			Graphics2D g2d = (Graphics2D) graphics;
			int 	imageableWidth  = (int) g2d.getClipBounds().getWidth();
			int 	imageableHeight = (int) g2d.getClipBounds().getHeight();
			// With scale 80 and a clip width of 500, scalX is 0.8 and imageableWidth is 400.
			if(scale!=0){
				scalX = scale/100;
				scalY = scale/100;
				imageableWidth  = (int)(scalX*g2d.getClipBounds().getWidth());
				imageableHeight = (int)(scalY*g2d.getClipBounds().getHeight());
			}
			else	if(widthMm!=0 || heightMm!=0 ){
						// Converts millimetres to points. 100 mm gives 100/25.4*72 = 283.46,
						// truncated to 283.
						scalX = (widthMm /25.4)*72;
						scalY = (heightMm/25.4)*72;
						imageableWidth  = (int)(scalX);
						imageableHeight = (int)(scalY);
					}
			
			// Offsets are percentages of the clip size. With offsetX 10 and a clip width of 500,
			// x0 is 50.
			double offstX = offsetX/100;
			double offstY = offsetY/100;
			
			int  xImageable = (int) pageFormat.getImageableX();
			int  yImageable = (int) pageFormat.getImageableY();
			
			// Moves the origin to the imageable corner, so x0 and y0 are measured from that
			// corner.
			g2d.translate(xImageable, yImageable);
			
			int x0 = (int)(offstX*g2d.getClipBounds().getWidth());
			int y0 = (int)(offstY*g2d.getClipBounds().getHeight());
// crée un nouveau contexte graphique à partir de l'objet imageable du premier
			Graphics2D g2dClip = (Graphics2D) g2d.create(x0,y0,
									imageableWidth-1, imageableHeight-1);
			// The frame is drawn in the full region. The content context is then inset by 3 and 2
			// and shrunk by 4 and 3, so that draw does not paint over the frame.
			if (drawCadre) {
				drawCadre(g2dClip); 	
				g2dClip = (Graphics2D) g2d.create(x0+3,y0+2,
						imageableWidth-4, imageableHeight-3);
			}
			
			// The subclass gets a context already offset and clipped to the scaled area, together
			// with the zero-based page index.
			draw(g2dClip ,page);
			
			g2d.dispose();
			// Always reports that the page exists, because the number of pages is fixed by the
			// Book.
			return PAGE_EXISTS;
		}
		/**
		 * Outlines the clip bounds in colorCadre, inset by one pixel at the top left.
		 */
		public void drawCadre(Graphics2D g2d){
			g2d.setColor(colorCadre);			
			int x = g2d.getClipBounds().x;
			int y = g2d.getClipBounds().y ;
			int w = g2d.getClipBounds().width;
			int h = g2d.getClipBounds().height;
			g2d.draw(new Rectangle(x+1,y+1, w-2, h-1));
		}
	}
//******** FIN DE LA CLASSE INTERNE PRIVEE POUR L'OBJET PRINTABLE
	

	public boolean setScale(double sc){
		// Rejects values outside 0 to 100, leaving the fields unchanged. A value of 0 selects the
		// millimetre mode with zero sizes.
		if(sc<0 || sc>100) return false;
		scale 	 = sc;
		widthMm  = 0;
		heightMm = 0;
		return true;
	}
	
	/**
	 * Both sizes must lie within the printable limits for the current orientation, or nothing is
	 * stored. Setting scale to 0 switches PaintViewer to millimetre mode.
	 */
	public boolean setEchelleMm(double w, double h){
		if(w<0 || w>maxWidthMm) return false;
		if(h<0 || h>maxHeightMm) return false;

		widthMm  = w;
		heightMm = h;
		scale = 0;
		return true;
	}
	
	public boolean setOffsetX(double oX){
		if(oX<0 || oX>100) return false;
		offsetX = oX;
		return true;
	}
	
	public boolean setOffsetY(double oY){
		if(oY<0 || oY>100) return false;
		offsetY = oY;
		return true;
	}

	/**
	 * Recomputes the limits so that later size checks match the new orientation.
	 */
	public void setOrientLandscape(boolean or){
		landsape = or;
		init();
	}
	/**
	 * Negative counts are rejected and the old count is kept.
	 */
	public boolean setNbPages(int nb){
		if (nb<0)return false;
		nbPages = nb;
		return true;
	}
	public void setDialogScalOffst(boolean dial){
		dialogScalOffst = dial;
	}
	
	public void setDrawCadre(boolean cadre, Color c){
		drawCadre = cadre;
		colorCadre = c;
	}
	
	public void setPrintDialog(boolean dial){
		printDialog = dial;
	}
	
	/**
	 * Mutable holder for the dialog's mode. True means percent and false means millimetres.
	 */
	class scaleVal{
		
		private boolean scaleVal;

		scaleVal(){
			scaleVal=true;
		
		}
		public void setScaleVale(boolean b) {
			scaleVal = b;
		
		}
		public boolean getScaleVale(){
			return scaleVal;
		}
	
	}

	


////////////////////////////demo//////////////	
	
/**
 * la méthode principale
 * @param args
 */
public static void main(String[] args) {
	// Runs the demo print, which shows the settings dialog before printing.
	DPrintImpl.Demo demo = new DPrintImpl.Demo();
	demo.imprimer();
	
	// Ends the JVM explicitly, since the Swing dialogs start AWT threads that can keep it running.
	System.exit(0);
	}

/**
 * classe Demo
 */	
private    static class Demo{

	/**
	 * imprime deux pages de démonstration
	 *
	 */
	private void imprimer(){
		
		// Sets two pages at 80 percent with 10 percent offsets and a black frame, and enables the
		// settings dialog.
		Printer printer = new Printer(this);
		
		printer.setNbPages(2);
		printer.setDialogScalOffst(true);
		
		printer.setDrawCadre(true, Color.black);
		printer.setScale(80);
		printer.setOffsetX(10);
		printer.setOffsetY(10);

		printer.getDPrintImpl();
	
	}
	  
	/**
	 * Concrete subclass that supplies the page drawing for the demo.
	 */
	private    static class Printer extends DPrintImpl{
	
		Printer(Demo demo){
	    	this.demo = demo;	
		}
		final Demo demo;
	
		/**
		 * The clip bounds read here are those of the context prepared by PaintViewer, so the
		 * halves are fractions of the scaled area.
		 */
		public void draw(Graphics2D g2d, int page){
			int imageableWidth  = (int) g2d.getClipBounds().getWidth();
			int imageableHeight = (int) g2d.getClipBounds().getHeight(); 
			
			// Page 0 splits the area into left and right halves by resetting the clip on the same
			// context.
			if(page==0){

// découpe l'imprimable (forme clip) : moitié gauche

				g2d.setClip(0, 0, imageableWidth/2,imageableHeight);
// impression des diagonales et du cadre
				paint( g2d,Color.red);
//****************** impression sur la deuxième moitié ******************
				g2d.setClip(imageableWidth/2,0,imageableWidth/2,imageableHeight);
				
				// Drawn into the right half, where the clip bounds start at imageableWidth/2.
				String str[] = {"Un","Deux","Trois","Quatre","Cinq"};

				paintStr(g2d,str);
				
			}		
				
		// Page 1 splits the area into top and bottom halves by creating child contexts, each with
		// its own origin.
		if(page==1){

			Graphics2D g2dClip1 = (Graphics2D) g2d.create(0,0,
					imageableWidth, imageableHeight/2);
			paint( g2dClip1,Color.red);

			Graphics2D g2dClip2= (Graphics2D) g2d.create(0,imageableHeight/2,
					imageableWidth, imageableHeight/2);
			
			String str[] = {"Un","Deux","Trois","Quatre","Cinq"}; 
			paintStr(g2dClip2,str);
		
		
		}

	}
			
	/**
	 * Draws both diagonals and an outline within the current clip bounds, in the given colour.
	 */
	public void paint(Graphics2D g2d, Color c){

				g2d.setColor(c);
				
				int x = g2d.getClipBounds().x;
				int y = g2d.getClipBounds().y;
				int w = g2d.getClipBounds().width;
				int h = g2d.getClipBounds().height;

				
				g2d.drawLine(x, y, x+w, y+h);
				g2d.drawLine(x, y+h, x+w, y);
			
				
				// The outline is inset by one pixel so that it stays inside the clip.
				g2d.draw(new Rectangle(x+1,y+1, w-2, h-2));
			}

		
		/**
		 * Writes the strings one below another, 14 points apart, starting at baseline y+24.
		 * Drawing stops once the next baseline would reach the bottom.
		 */
		public void paintStr(Graphics2D g2d, String str[]){
			g2d.setColor(Color.black);
			int x = g2d.getClipBounds().x;
			int y = g2d.getClipBounds().y;
			int h = g2d.getClipBounds().height;	

			int y0 = y+12;

		    		for(int i=0; i<str.length; i++){
						g2d.drawString(str[i], x+4, y0+12);
						y0+=14;
						// With y 0 and h 50, lines are drawn at 24 and 38. y0 then becomes 40, and
						// 52 >= 50 stops the loop.
						if (y0+12>=y+h)break;
					}
			}	
		}
	
}

}
