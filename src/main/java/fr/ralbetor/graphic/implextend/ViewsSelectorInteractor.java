package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.support.StrokeFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Draws a check box at the centre of the component and toggles the selection flag when the box is
 * clicked. Both depend on enableViewerSelection.
 */
public class ViewsSelectorInteractor implements Interactor, MouseListener
{
  private Component component;
  public enum TypeOfCheck {Cross, Check};

  public interface IViewsSelectorInteractor
  {
    public void onUpdateEditor();
  }

  private final Rectangle areaSelection = new Rectangle();

  /**
   * Accessible dans l'éditeur
   */
  private boolean enableViewerSelection;

  /**
   * Visible ou non
   */
  private boolean isViewerSelected = true;

  /**
   * Type of check (temporairement en constante) le type de cochage ça pourrait être propriété, si deux type, on peux imaginer la version de product
   *
   */
  private final TypeOfCheck typeOfCheck = TypeOfCheck.Check;

  private IViewsSelectorInteractor listener;

  public ViewsSelectorInteractor()
  {
  }

  /**
   * @param listener
   */
  public ViewsSelectorInteractor(final IViewsSelectorInteractor listener)
  {
    this();
    this.listener = listener;
  }

  /**
   * @param comp
   */
  public void activate(final Component comp)
  {
    component = comp;
    // Every call adds a listener and none removes the previous one, so activating twice delivers
    // each click twice and toggles twice.
    component.addMouseListener(this);
  }


  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.Interactor#activate(fr.ralbetor.graphic.PanelView)
   */
  @Override
  public void activate(final PanelView view)
  {
    component = view;
    component.addMouseListener(this);
  }

  /*
  * (non-Javadoc)
  *
  * @see fr.ralbetor.graphic.Interactor#unActivate()
  */
  @Override
  public void unActivate()
  {
    if (component != null)
    {
      component.removeMouseListener(this);
    }
  }

  @Override
  public void paint(final Graphics g)
  {
    if (enableViewerSelection == false)
    {
      return;
    }

    final Graphics2D g2d = (Graphics2D) g;

    //Positionner le rendu en antialising
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    final int width = component.getWidth();
    final int height = component.getHeight();

    // The box is 40 by 50 pixels, clamped to the component size so that it fits a small view.
    int widthRect = 40;
    int heightRect = 50;
    final int arcSize = 5;
    if (widthRect > width)
    {
      widthRect = width;
    }
    if (heightRect > height)
    {
      heightRect = height;
    }

    int x1 = width / 2 - widthRect / 2;
    int y1 = height / 2 - heightRect / 2;

    // positionner à chaque fois que l'on passe ici
    // et positionner les tailles de rectangle
    areaSelection.x = x1;
    areaSelection.y = y1;
    areaSelection.width = widthRect;
    areaSelection.height = heightRect;

    // tracer le cadre du rectangle externe blanc
    g2d.setColor(Color.WHITE);
    g2d.fillRoundRect(x1, y1, widthRect, heightRect, arcSize, arcSize);
    g2d.setColor(Color.BLUE);
    g2d.drawRoundRect(x1, y1, widthRect, heightRect, arcSize, arcSize);

    //remplissage du rectangle interne de bleu
    final int delta = 4;
    g2d.setColor(Color.BLUE);
    x1 += delta;
    y1 += delta;
    // The inner rectangle is inset 4 pixels on the top and left and 3 on the right and bottom, so
    // a 40 by 50 box gives a 33 by 43 inner fill.
    widthRect -= (delta + 3);
    heightRect -= (delta + 3);
    g2d.fillRoundRect(x1, y1, widthRect, heightRect, arcSize, arcSize);

    // si selectionné alors on coche ou on croix
    if (isViewerSelected)
    {
      switch (typeOfCheck)
      {
        case Check:
          final int centerX = width / 2;
          final int centerY = height / 2;
          final int offset = 5;
          // Tracer le v
          g2d.setColor(Color.GREEN);
          // The stroke is not restored after painting, so later drawing on the same Graphics keeps
          // the 3-pixel stroke.
          final Stroke strokeBold = StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, 3);
          g2d.setStroke(strokeBold);
          g2d.drawLine(centerX - widthRect / 2 + offset, centerY, centerX, centerY + heightRect / 2 - offset);
          g2d.drawLine(centerX, centerY + heightRect / 2 - offset, centerX + widthRect / 2 - offset, centerY - heightRect / 2 + offset);
          break;
        case Cross:
          // Tracer une croix
          g2d.setColor(Color.RED);
          final int deltaCroix = 3;
          final Stroke strokeBoldCroix = StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, 3);
          g2d.setStroke(strokeBoldCroix);
          g2d.drawLine(x1 + deltaCroix, y1 + deltaCroix, x1 + widthRect - deltaCroix, y1 + heightRect - deltaCroix);
          g2d.drawLine(x1 + deltaCroix - 1, y1 + heightRect - deltaCroix, x1 + widthRect - deltaCroix, y1 + deltaCroix);
          break;
      }
    }
  }


  /**
   * @return the isViewerSelected
   */
  public boolean isViewerSelected()
  {
    return isViewerSelected;
  }


  /**
   * @param isViewerSelected the isViewerSelected to set
   */
  public void setViewerSelected(final boolean isViewerSelected)
  {
    this.isViewerSelected = isViewerSelected;
  }


  /**
   * @return the enableViewerSelection
   */
  public boolean isEnableViewerSelection()
  {
    return enableViewerSelection;
  }

  /**
   * @param enableViewerSelection the enableViewerSelection to set
   */
  public void setEnableViewerSelection(final boolean enableViewerSelection)
  {
    this.enableViewerSelection = enableViewerSelection;
    // The listener is notified before the repaint is requested.
    if(listener != null){
      listener.onUpdateEditor();
    }
    updateGUI();
  }


  public void mouseClicked(final MouseEvent e)
  {
    processEvent(e);
  }

  public void mouseEntered(final MouseEvent e)
  {
  }


  public void mouseExited(final MouseEvent e)
  {
  }


  public void mousePressed(final MouseEvent e)
  {
  }


  public void mouseReleased(final MouseEvent e)
  {
  }

  /**
   * Fait le REPAINT de la view
   */
  private void updateGUI()
  {
    if (component != null)
    {
      component.repaint();
    }
  }


  /**
   * @param e
   */
  private void processEvent(final MouseEvent e)
  {
    if (enableViewerSelection ==false)
    {
      return;
    }

    final int xMouse = e.getX();
    final int yMouse = e.getY();

    // test si dans la cadre du rectangle du graphe
    if (xMouse < areaSelection.x)
    {
      return;
    }
    // The bounds test includes the right and bottom edges, one pixel beyond what
    // Rectangle.contains accepts.
    if (xMouse > areaSelection.x + areaSelection.width)
    {
      return;
    }

    if (yMouse < areaSelection.y)
    {
      return;
    }
    if (yMouse > areaSelection.y + areaSelection.height)
    {
      return;
    }

    // invertir le booleen et redessiner le graphe
    isViewerSelected = ! isViewerSelected;
    updateGUI();
  }

}
