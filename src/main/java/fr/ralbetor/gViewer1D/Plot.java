package fr.ralbetor.gViewer1D;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Trace X Y : courbes (jeux de PlotPoint, un par indice de courbe) et images de valeurs entieres
 * (short) dessinees avec une palette, des couleurs particulieres et une legende.
 * <p>
 * Les bornes des axes sont celles donnees par setXRange / setYRange, sinon celles des donnees.
 * Une image est placee par son coin numCoin (0 bas-gauche, 1 haut-gauche, 2 haut-droit,
 * 3 bas-droit) : son premier echantillon est dans ce coin, au point (offsetX, offsetY), les
 * colonnes s'eloignent de ce coin en X, les lignes en Y.
 */
public class Plot extends JPanel {

	/** Couleurs des courbes, par indice de courbe (modulo la longueur). */
	protected Color[] _colors = {
		Color.red, Color.blue, new Color(0, 160, 0), Color.magenta, Color.orange,
		Color.cyan, Color.pink, Color.darkGray, new Color(128, 0, 128), new Color(128, 128, 0)
	};

	/** Fond de la zone de trace (null : blanc). */
	protected Color _backgroundDraw;

	/**
	 * Index in this Vector is the dataset number. Each entry is that curve's Vector of PlotPoint.
	 */
	private final Vector points = new Vector(); // Vector de Vector de PlotPoint, par courbe
	private final ArrayList images = new ArrayList();

	private boolean xRangeGiven, yRangeGiven;
	private double xMin, xMax, yMin, yMax;

	private String title, xLabel, yLabel, uniteX, uniteY;

	private Color[] palette;
	private short paletteMin, paletteMax;
	private final Map couleursParticulieres = new LinkedHashMap(); // Short -> Color
	private final Map nomsParticuliers = new HashMap(); // Short -> String
	private boolean paletteAffichee;
	private float paletteMinUnit, paletteMaxUnit;
	private String paletteUnit;

	public Plot() {
		setBackground(Color.white);
		setOpaque(true);
	}

	// ------------------------------------------------------------------ donnees

	/** Retire tous les points ; repaint si demande. */
	public synchronized void clear(boolean repaint) {
		// Only points are removed; images, ranges, palette and special colours are kept.
		points.clear();
		if (repaint)
			repaint();
	}

	/** Ajoute un point a la courbe d'indice dataset, relie au precedent si connected. */
	public synchronized void addPoint(int dataset, float x, float y, boolean connected) {
		// Missing curves are created empty. For example, dataset 3 on an empty plot creates curves
		// 0 to 3.
		while (points.size() <= dataset)
			points.add(new Vector());
		PlotPoint p = new PlotPoint();
		p.x = x;
		p.y = y;
		p.connected = connected;
		((Vector) points.get(dataset)).add(p);
	}

	/** Fin d'ajout des points : le trace est redessine. */
	public void fillPlot() {
		// addPoint does not repaint, so new points show only after this call.
		repaint();
	}

	public synchronized void setXRange(float min, float max) {
		xMin = min;
		xMax = max;
		// Once given, this range replaces the data bounds. Nothing here resets it.
		xRangeGiven = true;
	}

	public synchronized void setYRange(float min, float max) {
		yMin = min;
		yMax = max;
		yRangeGiven = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setXLabel(String label) {
		xLabel = label;
	}

	public void setYLabel(String label) {
		yLabel = label;
	}

	public void setUniteX(String unite) {
		uniteX = unite;
	}

	public void setUniteY(String unite) {
		uniteY = unite;
	}

	// ------------------------------------------------------------------ images et palette

	public synchronized void removeAllImages() {
		images.clear();
	}

	/** Ajoute une image de nbColonnes x nbLignes valeurs (ligne apres ligne). */
	public synchronized void ajouterImage(short[] datas, int nbColonnes, int nbLignes, double resolutionX,
			double resolutionY, double offsetX, double offsetY, byte numCoin) {
		Image1D im = new Image1D();
		// The array is kept by reference, so later changes to it show at the next paint.
		im.datas = datas;
		im.nbCol = nbColonnes;
		im.nbLig = nbLignes;
		double w = nbColonnes * resolutionX, h = nbLignes * resolutionY;
		// For example, numCoin 2, offsetX 100 and 10 columns of resolution 2 give xMin 80 and xMax
		// 100.
		im.xMin = (numCoin == 0 || numCoin == 1) ? offsetX : offsetX - w;
		im.yMin = (numCoin == 0 || numCoin == 3) ? offsetY : offsetY - h;
		im.xMax = im.xMin + w;
		im.yMax = im.yMin + h;
		im.coin = numCoin;
		images.add(im);
	}

	/** Palette de nbCouleurs couleurs (du bleu au rouge) repartie sur [minVal, maxVal]. */
	public synchronized void creerPalette(byte nbCouleurs, short minVal, short maxVal) {
		// At least one colour, including for zero or negative counts.
		int n = Math.max(1, nbCouleurs);
		palette = new Color[n];
		for (int i = 0; i < n; i++) {
			float t = n == 1 ? 0f : (float) i / (n - 1);
			// Hue goes from 2/3 (blue) for the first colour to 0 (red) for the last.
			palette[i] = Color.getHSBColor((1f - t) * 2f / 3f, 1f, 1f);
		}
		paletteMin = minVal;
		paletteMax = maxVal;
	}

	public synchronized void supprimerCouleurParticulieres() {
		couleursParticulieres.clear();
		nomsParticuliers.clear();
	}

	/** La valeur val est dessinee dans la couleur rgb au lieu de celle de la palette. */
	public synchronized void ajouterCouleurParticuliere(short val, int rgb, String name) {
		Short key = Short.valueOf(val);
		// The same value replaces the earlier colour and name. Insertion order sets the legend
		// order.
		couleursParticulieres.put(key, new Color(rgb));
		nomsParticuliers.put(key, name);
	}

	/** Affiche la legende de la palette, graduee de minValUnit a maxValUnit dans l'unite donnee. */
	public synchronized void afficherPalette(float minValUnit, float maxValUnit, String unit) {
		paletteAffichee = true;
		paletteMinUnit = minValUnit;
		paletteMaxUnit = maxValUnit;
		paletteUnit = unit;
	}

	/** Couleur d'une valeur d'image : couleur particuliere, sinon palette (gris sans palette). */
	Color couleurDe(short v) {
		Color c = (Color) couleursParticulieres.get(Short.valueOf(v));
		if (c != null)
			return c;
		if (palette == null) {
			// Without a palette, the grey level is v/128 clamped to 0..255. For example, 12800
			// gives 100, and negative values give black.
			int g = Math.max(0, Math.min(255, v >> 7));
			return new Color(g, g, g);
		}
		int n = palette.length;
		int span = paletteMax - paletteMin;
		// With min 0, max 99 and 10 colours, value 45 gives 45*10/100 = 4. Values out of range
		// clamp to the end colours. A span of 0 or less always gives colour 0.
		int i = span <= 0 ? 0 : (int) ((long) (v - paletteMin) * n / (span + 1));
		return palette[Math.max(0, Math.min(n - 1, i))];
	}

	// ------------------------------------------------------------------ dessin

	private static class Image1D {
		short[] datas;
		int nbCol, nbLig;
		double xMin, xMax, yMin, yMax;
		byte coin;
	}

	/** Bornes affichees : {xMin, xMax, yMin, yMax}. */
	private double[] bornes() {
		// Bounds start inverted so that having no data shows up as x0 > x1.
		double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (Iterator it = points.iterator(); it.hasNext();) {
			for (Iterator ip = ((Vector) it.next()).iterator(); ip.hasNext();) {
				PlotPoint p = (PlotPoint) ip.next();
				x0 = Math.min(x0, p.x);
				x1 = Math.max(x1, p.x);
				y0 = Math.min(y0, p.y);
				y1 = Math.max(y1, p.y);
			}
		}
		for (Iterator it = images.iterator(); it.hasNext();) {
			Image1D im = (Image1D) it.next();
			x0 = Math.min(x0, im.xMin);
			x1 = Math.max(x1, im.xMax);
			y0 = Math.min(y0, im.yMin);
			y1 = Math.max(y1, im.yMax);
		}
		if (x0 > x1) {
			x0 = 0;
			x1 = 1;
		}
		if (y0 > y1) {
			y0 = 0;
			y1 = 1;
		}
		// A given range overrides the data bounds, and also the [0,1] default used when there is
		// no data.
		if (xRangeGiven) {
			x0 = xMin;
			x1 = xMax;
		}
		if (yRangeGiven) {
			y0 = yMin;
			y1 = yMax;
		}
		// A zero span is widened by 0.5 on each side, so the scales below do not divide by zero.
		if (x1 == x0) {
			x0 -= 0.5;
			x1 += 0.5;
		}
		if (y1 == y0) {
			y0 -= 0.5;
			y1 += 0.5;
		}
		return new double[] { x0, x1, y0, y1 };
	}

	private static String libelle(String label, String unite) {
		String s = label == null ? "" : label;
		if (unite != null && unite.length() > 0)
			s = s.length() == 0 ? unite : s + " (" + unite + ")";
		return s;
	}

	private static String nombre(double v) {
		// Whole values below 1e6 print without decimals. Others print with 3 significant digits in
		// the default locale, so 2.5 prints as 2.50 or 2,50.
		if (v == Math.rint(v) && Math.abs(v) < 1e6)
			return Long.toString((long) v);
		return String.format("%.3g", v);
	}

	protected synchronized void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		// A copy is used so that clip and colour changes do not leak to the caller; it is disposed
		// in finally.
		Graphics2D g = (Graphics2D) g0.create();
		try {
			FontMetrics fm = g.getFontMetrics();
			int fh = fm.getHeight();
			// The left margin fits a tick label. The right margin widens for the palette legend.
			int left = 10 + fm.stringWidth("-0.000e+00"), right = paletteAffichee ? 90 : 15;
			int top = fh + 8, bottom = 2 * fh + 10;
			int w = getWidth() - left - right, h = getHeight() - top - bottom;
			if (w <= 0 || h <= 0)
				return;
			double[] b = bornes();
			double sx = w / (b[1] - b[0]), sy = h / (b[3] - b[2]);

			g.setColor(_backgroundDraw != null ? _backgroundDraw : Color.white);
			g.fillRect(left, top, w, h);
			// The clip is one pixel larger, so points on the upper bounds stay visible.
			g.clipRect(left, top, w + 1, h + 1);
			// Images are drawn first, so the curves appear over them.
			for (Iterator it = images.iterator(); it.hasNext();)
				dessinerImage(g, (Image1D) it.next(), left, top, h, b, sx, sy);
			for (int d = 0; d < points.size(); d++) {
				g.setColor(_colors[d % _colors.length]);
				Vector serie = (Vector) points.get(d);
				int px = 0, py = 0;
				for (int i = 0; i < serie.size(); i++) {
					PlotPoint p = (PlotPoint) serie.get(i);
					int x = left + (int) Math.round((p.x - b[0]) * sx);
					// Screen y grows downwards, so data y is measured up from the bottom edge.
					int y = top + h - (int) Math.round((p.y - b[2]) * sy);
					// The first point, or a point that is not connected, is drawn as a 3x3 square.
					if (p.connected && i > 0)
						g.drawLine(px, py, x, y);
					else
						g.fillRect(x - 1, y - 1, 3, 3);
					px = x;
					py = y;
				}
			}
			// The clip is removed so that axes and labels can draw in the margins.
			g.setClip(null);

			g.setColor(getForeground());
			g.drawRect(left, top, w, h);
			for (int i = 0; i <= 4; i++) {
				// Five ticks, at every quarter of each axis.
				int x = left + w * i / 4, y = top + h - h * i / 4;
				g.drawLine(x, top + h, x, top + h + 4);
				g.drawLine(left - 4, y, left, y);
				String sxl = nombre(b[0] + (b[1] - b[0]) * i / 4);
				g.drawString(sxl, x - fm.stringWidth(sxl) / 2, top + h + 4 + fm.getAscent());
				String syl = nombre(b[2] + (b[3] - b[2]) * i / 4);
				g.drawString(syl, left - 6 - fm.stringWidth(syl), y + fm.getAscent() / 2);
			}
			if (title != null)
				g.drawString(title, left + (w - fm.stringWidth(title)) / 2, fm.getAscent() + 2);
			String lx = libelle(xLabel, uniteX);
			g.drawString(lx, left + (w - fm.stringWidth(lx)) / 2, top + h + 6 + fh + fm.getAscent());
			String ly = libelle(yLabel, uniteY);
			g.drawString(ly, 2, top - 4);
			if (paletteAffichee)
				dessinerLegende(g, fm, left + w + 12, top, h);
		} finally {
			g.dispose();
		}
	}

	private void dessinerImage(Graphics2D g, Image1D im, int left, int top, int h, double[] b, double sx,
			double sy) {
		if (im.nbCol <= 0 || im.nbLig <= 0)
			return;
		BufferedImage bi = new BufferedImage(im.nbCol, im.nbLig, BufferedImage.TYPE_INT_ARGB);
		boolean colInverse = im.coin == 2 || im.coin == 3; // premier echantillon a droite
		boolean ligEnHaut = im.coin == 1 || im.coin == 2; // premiere ligne en haut
		for (int l = 0; l < im.nbLig; l++)
			for (int c = 0; c < im.nbCol; c++) {
				int k = l * im.nbCol + c;
				// Samples are row after row. A short array leaves the missing pixels transparent.
				if (k >= im.datas.length)
					continue;
				// Flips columns and rows so that the first sample lands in corner coin.
				int bx = colInverse ? im.nbCol - 1 - c : c;
				int by = ligEnHaut ? l : im.nbLig - 1 - l;
				bi.setRGB(bx, by, couleurDe(im.datas[k]).getRGB());
			}
		int x0 = left + (int) Math.round((im.xMin - b[0]) * sx);
		int x1 = left + (int) Math.round((im.xMax - b[0]) * sx);
		// The top edge comes from yMax because the screen y axis is inverted.
		int y0 = top + h - (int) Math.round((im.yMax - b[2]) * sy);
		int y1 = top + h - (int) Math.round((im.yMin - b[2]) * sy);
		g.drawImage(bi, x0, y0, x1, y1, 0, 0, im.nbCol, im.nbLig, null);
	}

	private void dessinerLegende(Graphics2D g, FontMetrics fm, int x, int top, int h) {
		int larg = 15;
		int n = palette == null ? 0 : palette.length;
		for (int i = 0; i < n; i++) {
			// palette[0] is at the bottom. The band heights use integer division, so the bands
			// still fill h exactly.
			int y0 = top + h - h * (i + 1) / n, y1 = top + h - h * i / n;
			g.setColor(palette[i]);
			g.fillRect(x, y0, larg, y1 - y0);
		}
		g.setColor(getForeground());
		g.drawRect(x, top, larg, h);
		String u = paletteUnit == null ? "" : " " + paletteUnit;
		g.drawString(nombre(paletteMaxUnit) + u, x + larg + 3, top + fm.getAscent());
		g.drawString(nombre(paletteMinUnit) + u, x + larg + 3, top + h);
		// Special colours are listed from two lines below the top.
		int y = top + 2 * fm.getHeight();
		for (Iterator it = couleursParticulieres.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			g.setColor((Color) e.getValue());
			g.fillRect(x + larg + 3, y - fm.getAscent(), 8, fm.getAscent());
			g.setColor(getForeground());
			String nom = (String) nomsParticuliers.get(e.getKey());
			// When a value has no name, its number is shown instead.
			g.drawString(nom == null ? String.valueOf(e.getKey()) : nom, x + larg + 14, y);
			y += fm.getHeight();
		}
	}
}
