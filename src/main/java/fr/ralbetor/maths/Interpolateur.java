package fr.ralbetor.maths;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

/**
 *
 * Mathematical functions for inverse or exact values of x or y.
 * ATTENTION : A TESTER A FOND !!
 *
 */
public class Interpolateur
{

  /** Resource bundle. */
  static DresourceBundle res = DresourceBundle.getBundle(Interpolateur.class);

  /** Classe de type pt. */
  public static class Double2
    {
      private double d0;
      private double d1;

      /** Constructeur. */
      public Double2(double d0, double d1) {
        this.d0 = d0;
        this.d1 = d1;
      }
    }

  private Interpolateur() {}


  /** determine et retourne Y pour une VALEUR DE x donnee (nb : valeurs EXACTES du tableau si posible,
   * sinon INTERPOLEE)
   * Calcul de la droite ou du prolongement de la droite
   * @param x - valeur d'abscisse
   * @param tabX tableau des X
   * @param tabY tableau correspondant des Y
   * @return Y correspondant a X.
   * @throws AppliException
   */
  public static double getY (double x,double tabX[],double tabY[])
      throws AppliException
  {
    int i;
    double y=0, lastX;
    boolean tabXSensDirect;
    Double2 p0, p1, ab;

    if ( (tabX.length==0) || (tabX.length!=tabY.length))
      throw new AppliException(res.getString("illegalArguments"));
    // The table order is judged only from its two end points.
    if (tabX[tabX.length-1]>tabX[0])
      tabXSensDirect=true;
    else
      tabXSensDirect=false;

    lastX=tabX[0];
    for ( i=0; i<tabX.length; i++)
    {
      if (tabX[i]==x)
      {
        y=tabY[i];
        break;  // Valeur exacte dans la table : fin
      }
      if (tabXSensDirect)
      {
        // A bracket can only be found from i >= 1, because lastX starts equal to tabX[0], so i-1
        // is valid.
        if ( (lastX<x) && (x<tabX[i]))
        {
          // On creer 2 point p0 et p1
          p0 = new Double2(tabX[i-1],tabY[i-1]);
          p1 = new Double2(tabX[i],tabY[i]);
          ab = getAB(p0,p1);
          y = ab.d0*x+ab.d1;
          break;
        } // fin de boucle si encadree
      }
      else
      {
        if ( (lastX>x) && (x>tabX[i]))
        {
          // On creer 2 points p0 et p1
          p0 = new Double2(tabX[i-1],tabY[i-1]);
          p1 = new Double2(tabX[i],tabY[i]);
          ab = getAB(p0,p1);
          y = ab.d0*x+ab.d1;
          break;
        } // fin de boucle si encadree
      }
      lastX=tabX[i];

    }
    // No exact or bracketing point was found, so the line through the first or last pair is
    // extended. A one-point table leads getAB to throw.
    if (i==tabX.length)
    {
      if (tabX[0]<tabX[tabX.length-1])
      {
        if (x<tabX[0])
          i=1;
        else
          i=tabX.length-1;
      }
      else
      {
        if (x<tabX[0])
          i=tabX.length-1;
        else
          i=1;
      }
      p0 = new Double2(tabX[i-1],tabY[i-1]);
      p1 = new Double2(tabX[i],tabY[i]);
      ab = getAB(p0,p1);
      y = ab.d0*x+ab.d1;
    }
    return y;
  }

  /** determine et retourne la VALEUR DE x pour une valeur donnee de Y (nb : valeurs EXACTES du tableau
   * si posible, SINON INTERPOLEE)
   * Calcul de la droite ou du prolongement de la droite
   * @param y - valeur d'ordonnee
   * @param tabX tableau des X
   * @param tabY tableau correspondant des Y
   * @return X correspondant a Y.
   * @throws AppliException
   */
  static public double getX (double y,double tabX[],double tabY[])
      throws AppliException
  {
    int i;
    double x=0, lastY;
    Double2 p0, p1, ab;

    if ( (tabX.length==0) || (tabX.length!=tabY.length))
    {
      throw new AppliException(res.getString("illegalArguments"));
    }
    lastY=tabY[0];
    for ( i=0; i<tabY.length; i++)
    {
      if (tabY[i]==y)
      {
        x=tabX[i];
        break;  // Valeur exacte dans la table : fin
      }
      // Either direction counts, so a non-monotonic Y table returns the first crossing found.
      if ( ( (lastY<y) && (y<tabY[i])) || ( (lastY>y) && (y>tabY[i])))
      {
        p0 = new Double2(tabX[i-1],tabY[i-1]);
        p1 = new Double2(tabX[i],tabY[i]);
        ab = getAB(p0,p1);
        // A flat segment gives a slope of 0, so the division yields infinity or NaN.
        x = (y-ab.d1)/ab.d0;
        break; // fin de boucle si encadree
      }
      lastY=tabY[i];
    }
    if (i==tabY.length)
    {
      if (tabY[0]<tabY[tabY.length-1])
      {
        if (y<tabY[0])
          i=1;
        else
          i=tabX.length-1;
      }
      else
      {
        if (y<tabY[0])
          i=tabX.length-1;
        else
          i=1;
      }
      p0 = new Double2(tabX[i-1],tabY[i-1]);
      p1 = new Double2(tabX[i],tabY[i]);
      ab = getAB(p0,p1);
      x = (y-ab.d1)/ab.d0;
    }
    return x;
  }

  /*! Fourni a et b de la droite Y=aX+b a partir de 2 points.
   *  @param p0 - 1er point de type {x,y}
   *  @param p1 - 2nd  point de type {x,y}
   *  @return {a,b} droite passant par 2 points.
   *  @see fr.ralbetor.maths.Interpolateur.Double2
   *  @throws AppliException si p0 et p1 ont la meme abscisse (pb de virgule flottante)
   */
  static public Double2 getAB (Double2 p0,Double2 p1)
      throws AppliException
  {
    // controle des parametres
    if (p1.d0==p0.d0)
      throw new AppliException("Interpolateur.getAB : "+res.getString("ptsOntmemeAbscisse")+p1.d0);
    Double2 pt0=null,pt1=null;
    Double2 ab = new Double2(0,0);

    // Points are ordered by x, but the slope and intercept come out the same either way.
    if (p1.d0>p0.d0)
    {
      pt0=p0;
      pt1=p1;
    }
    else
    {
      pt0=p1;
      pt1=p0;
    }

    double x1 = pt0.d0;
    double y1 = pt0.d1;
    double x2 = pt1.d0;
    double y2 = pt1.d1;

    ab.d0=(y2-y1)/(x2-x1);
    ab.d1=y1-ab.d0*x1;
    return ab;
  }

  /**
   * Main pour des essais unitaires.
   * @param args
   */
  public static void main(String[] args)
  {
    try
    {

      Trace.setLogMask(-1);
      int i=0;
      Double2 p0 = new Double2(0,2);
      Double2 p1 = new Double2(3,0);
      getAB(p0,p1);

      double lesX[] = {1,2,3,4,5}; //valeurs de X
      double lesY[] = {1.5,2,3,4,5}; //valeurs de Y

      System.out.println("----------- test "+(++i));
      double value = getY(3.5,lesX,lesY);//pt valide normalement
      System.out.println("result : "+value);
      System.out.println("----------- test "+(++i));
      value=getX(3.5,lesX,lesY);
      System.out.println("result : "+value);
      System.out.println("----------- test "+(++i));
      value=getY(0,lesX,lesY);//pt hors bornes normalement
      System.out.println("result : "+value);
      System.out.println("----------- test "+(++i));
      value=getY(6,lesX,lesY);//pt hors bornes normalement
      System.out.println("result : "+value);
      System.out.println("----------- test "+(++i));
      value=getX(1,lesX,lesY);//pt hors bornes normalement
      System.out.println("result : "+value);
      System.out.println("1----------- test "+(++i));
      value=getX(6,lesX,lesY);//pt hors bornes normalement
      System.out.println("result : "+value);
    }
    catch (AppliException ae) {ae.process();}
  }
}
