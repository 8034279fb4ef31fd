package fr.ralbetor.bitmap;

import fr.ralbetor.jdll.win32.Kernel32Dll;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.Graphics2D;

import javax.swing.JFrame;

/**
 * Copie une zone d'une fenetre dans le presse-papiers, comme image.
 * La fenetre est designee par son nom (Component.getName) ou, a defaut, par son titre ; la zone
 * est donnee dans le repere du panneau de contenu de la fenetre. Les codes de retour sont les
 * CLIPBOARD_* de Kernel32Dll.
 */
public class ClipBoardDll
{
	/**
	 * Created lazily by getDll; the synchronized getter keeps a single instance.
	 */
	private static ClipBoardDll dll = null;

	private ClipBoardDll()
	{
	}

	/**
	 * Retourne null sans ecran ni presse-papiers.
	 */
	public static synchronized ClipBoardDll getDll()
	{
		// Checked on every call, so a headless environment gets null even if an instance already
		// exists.
		if (GraphicsEnvironment.isHeadless())
			return null;
		if (dll == null)
			dll = new ClipBoardDll();
		return dll;
	}

	/**
	 * Copie la zone (x, y, w, h) du contenu de la fenetre frameName dans le presse-papiers.
	 * mode et le drapeau suivent la signature de la fonction native d'origine ; seule la zone du
	 * panneau de contenu est copiee.
	 * @return Kernel32Dll.CLIPBOARD_OK ou un code d'erreur CLIPBOARD_*
	 */
	public int DeliCopySelToClipBoard(int mode, String frameName, boolean flag, int x, int y, int w, int h)
	{
		// The checks run in this order, so a null name wins over a missing frame, and a missing
		// frame wins over an empty area.
		if (frameName == null)
			return Kernel32Dll.CLIPBOARD_NULL_WIN_NAME;
		Frame frame = findFrame(frameName);
		if (frame == null)
			return Kernel32Dll.CLIPBOARD_HWND_IS_NULL;
		// Zero or negative sizes return before allocation, since BufferedImage rejects them with
		// IllegalArgumentException.
		if (w <= 0 || h <= 0)
			return Kernel32Dll.CLIPBOARD_BITMAP_NULL;

		// For a frame that is not a JFrame, the area is taken in the frame's own coordinates.
		Component content = frame;
		if (frame instanceof JFrame)
			content = ((JFrame) frame).getContentPane();

		BufferedImage image;
		try
		{
			// Four bytes per pixel: a 10000 x 10000 area needs 400,000,000 bytes, hence the memory
			// check.
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		}
		catch (OutOfMemoryError e)
		{
			return Kernel32Dll.CLIPBOARD_NOT_ENOUGH_MEMORY;
		}
		Graphics2D g = image.createGraphics();
		try
		{
			// A new TYPE_INT_RGB image is black; filling first makes parts of the area outside the
			// content show the background.
			g.setColor(content.getBackground());
			g.fillRect(0, 0, w, h);
			// Moves content point (x, y) to the image origin: with x = 50, y = 20, content from
			// (50, 20) to (50 + w, 20 + h) is copied.
			g.translate(-x, -y);
			content.paint(g);
		}
		catch (RuntimeException e)
		{
			return Kernel32Dll.CLIPBOARD_INTERNAL_ERROR;
		}
		finally
		{
			// Runs on the error return too, so the graphics context is always released.
			g.dispose();
		}

		Clipboard clipboard;
		try
		{
			// The lookup can throw a runtime exception, such as a HeadlessException or a
			// SecurityException.
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		catch (RuntimeException e)
		{
			return Kernel32Dll.CLIPBOARD_CANT_ACCESS_WINDOW_CLIPBOARD;
		}
		try
		{
			// No owner is given, so nothing is told when another application replaces the
			// contents.
			clipboard.setContents(new ImageSelection(image), null);
		}
		catch (IllegalStateException e)
		{
			// presse-papiers occupe par une autre application
			return Kernel32Dll.CLIPBOARD_OPEN_ERR;
		}
		catch (RuntimeException e)
		{
			return Kernel32Dll.CLIPBOARD_WRITE_ERR;
		}
		return Kernel32Dll.CLIPBOARD_OK;
	}

	/**
	 * Every frame is checked by name before any is checked by title, so a name match beats another
	 * frame's equal title. Frames that are not displayable are skipped.
	 */
	private static Frame findFrame(String frameName)
	{
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isDisplayable() && frameName.equals(frames[i].getName()))
				return frames[i];
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isDisplayable() && frameName.equals(frames[i].getTitle()))
				return frames[i];
		return null;
	}

	/**
	 * Texte d'un code de retour de DeliCopySelToClipBoard.
	 */
	public static String getErrMess(int err)
	{
		switch (err)
		{
			case Kernel32Dll.CLIPBOARD_OK:
				return "OK";
			case Kernel32Dll.CLIPBOARD_INTERNAL_ERROR:
				return "clipboard: internal error";
			case Kernel32Dll.CLIPBOARD_NULL_WIN_NAME:
				return "clipboard: no window name";
			case Kernel32Dll.CLIPBOARD_HWND_IS_NULL:
				return "clipboard: window not found";
			case Kernel32Dll.CLIPBOARD_CANT_ACCESS_WINDOW_CLIPBOARD:
				return "clipboard: cannot access the clipboard";
			case Kernel32Dll.CLIPBOARD_BITMAP_NULL:
				return "clipboard: empty area";
			case Kernel32Dll.CLIPBOARD_GetDIBits_ERR:
				return "clipboard: cannot read the window image";
			case Kernel32Dll.CLIPBOARD_NOT_ENOUGH_MEMORY:
				return "clipboard: not enough memory";
			case Kernel32Dll.CLIPBOARD_OPEN_ERR:
				return "clipboard: cannot open the clipboard";
			case Kernel32Dll.CLIPBOARD_WRITE_ERR:
				return "clipboard: cannot write to the clipboard";
			case Kernel32Dll.CLIPBOARD_CreateCompatibleBitmap_ERR:
				return "clipboard: cannot create the image";
			default:
				// Codes outside the CLIPBOARD_* list still give a message, with the number.
				return "clipboard: unknown error " + err;
		}
	}

	/** Image transferable vers le presse-papiers. */
	private static class ImageSelection implements Transferable
	{
		private final Image image;

		ImageSelection(Image image)
		{
			this.image = image;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			return DataFlavor.imageFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
		{
			// Only imageFlavor is offered; any other flavor throws, as Transferable requires.
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			return image;
		}
	}
}
