package fr.ralbetor.maths;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;

/**
 * Classe servant à interpoler linéairement dans un espace 3D
 *
 */
public class Interpolateur2D {
    
    /**
     * Holds only static methods, so no instance is ever needed.
     */
    private Interpolateur2D () {
    }
    
    /**
     * Renvoi la valeur Z à la position x,y dans un repère, compte tenu des valeurs
     * de z codées dans 3 vecteurs à x et y variables.
     * 
     * @param x  la valeur x positionant Z
     * @param y  la valeur y positionant Z
     * @param tabX  le vecteur de valeurs en X (<b>par ordre croissant</b>)
     * @param  tabY  le vecteur de valeurs en Y (<b>par ordre croissant</b>)
     * @param  tabZ  le vecteur des valeur positionnée par les deux autres. Cette table est consitutée de la façon suivante :<p>
     *         Si tabX est de dimension m et tabY de dimension <i>n</i>, TabZ est l'ensemble des valeurs z codées dans un vecteur  minime,
     *         <p><i>(x0,y0), (x1,y0), (x2,y0)...(xm,y0),<br>           <br>(x0,y1), ...<br>(x0,y2),...<br>(x0,yn), ....(xm,yn)</i><p>
     *         Soit à l'indice tabZ<sub>y*m+x</sub>
     *
     */
    public static double getZ(double x, double y, double[] tabX, double[] tabY, double[] tabZ)
    throws AppliException {
         double z = 0; // le resultat

        // methode d'interpolation bilinéaire :
        // On evalue les positions x1,x2, y1,y2 telles que x1<=x<x2, y1<y<y2
       // Z = p1 z11 + p2 z12 + p3 z21 + p4 z22:
       // le ponderateur de cordonnees x1 y1 est
       // p1 = (x2-x) (y2-y) / (x2-x1) (y2-y1).
       // le ponderateur de cordonnees x2 y1 est
       // p2 = (x-x1) (y2-y) / (x2-x1) (y2-y1).
       // le ponderateur de cordonnees x1 y2 est
       // p3 = (x2-x) (y-y1) / (x2-x1) (y2-y1).
       // le ponderateur de cordonnees x2 y2 est
       // p4 = (x-x1) (y-y1) / (x2-x1) (y2-y1).
        
        double[] posX = boundPosition(x,tabX);
        // Each result is [lower bound, upper bound, index of the upper bound].
        double[] posY = boundPosition(y,tabY);
        
        // le ponderateur de cordonnees x1,y1 est : p1
        double pX1 = (posX[1]-x)/(posX[1]-posX[0]);
        if (Double.isNaN(pX1))
            pX1 = Double.POSITIVE_INFINITY;
        // pX1 and pY1 are the share given to the lower bound: 1 when the point sits on it, 0 when
        // it sits on the upper bound.
        double pY1 = (posY[1]-y)/(posY[1]-posY[0]);
        if (Double.isNaN(pY1))
            pY1 = Double.POSITIVE_INFINITY;
        
        // le ponderateur de cordonnees x2,y1 est : p2
        double a1 = pX1*pY1; // p1
        // Each weight is the product of the two one-axis shares, so the four add up to 1.
        double a2 = (1-pX1)*pY1; // p2
        double a3 = (1-pY1)*pX1; // p3
        double a4 = (1-pX1)*(1-pY1); // p4
        
        // The index comes back as a double and is cast back here; boundPosition never returns 0,
        // so index-1 below stays valid.
        int indiceMaxX = (int)posX[2]; // Indice du x le plus grand entre lesquel x, votre x, est situe
        int indiceMaxY = (int)posY[2]; // Indice du y le plus grand entre lesquel y, votre y, est situe
        // Row stride of tabZ is the number of x values: z at (i, j) sits at tabZ[i +
        // j*tabX.length].
        int nbValY = tabX.length;
        
        // si votre delta x concerne un ecart de deux positions. on prendra comme valeur de base
        // z11 :
        // (x1, y1) = tabZ[indiceMax-1, indiceMax-1]
         z = a1*tabZ[indiceMaxX-1 + (indiceMaxY-1)*nbValY] +
        // z21 :
        // (x2, y1) = tabZ[indiceMax, indiceMax-1]
             a2*tabZ[indiceMaxX + (indiceMaxY-1)*nbValY] +
        // z12 :
        // (x1, y2) = tabZ[indiceMax-1, indiceMax]
             a3*tabZ[indiceMaxX-1  + indiceMaxY*nbValY] +
        // z22 :
        // (x2, y2) = tabZ[indiceMax, indiceMax]
             a4*tabZ[indiceMaxX + indiceMaxY*nbValY];
        
        return z;
    }
    
    // lit le vecteur tabX ou tabY et retourne un vecteur de 3 coordonnees :
    // le x1 , le x2 (x1<x<x2) et l'indice max du tableau X1, X2
    // Leve une exception si votre x n'est pas compris entre des limites incluses.
    private static double[] boundPosition(double position, double[] tabPosition)
    throws AppliException {
        
        // Bounds are inclusive. The table needs at least two entries, since index 1 is read below.
        if (position > tabPosition[tabPosition.length-1])
            throw new AppliException(
            "la position demandée "+position+" est > "+tabPosition[tabPosition.length-1]);
        
        if (position < tabPosition[0])
            throw new AppliException(
            "la position demandée "+position+" est < "+tabPosition[0]);
        
        int indice= -1;
        
        for (int i=0; i<tabPosition.length; i++) {
            // This is the first entry not below the position, and one exists because the position
            // is at most the last entry. An exact hit on an interior entry makes it the upper
            // bound, giving that entry full weight.
            if (tabPosition[i] >= position) {
                indice = i;
                break;
            }
        }
        
        // A position equal to the first entry still uses the first interval, with upper index 1.
        if (indice == 0) {
            return new double[] {tabPosition[0], tabPosition[1], indice+1};
        } else {
            return new double[] {tabPosition[indice-1], tabPosition[indice], indice};
        }
    }
    
    /**
     * Sample 6x6 grid whose rows are all equal, so z depends only on x.
     */
    public static void main (String[] args) {
        try {
            Trace.setLogMask(-1);
            double[] tabX = new double[] { 0, 4, 9, 11, 14, 18 };
            double[] tabY = new double[] { 0, 3, 7, 13, 15, 19 };
            double[] tabZ = new double[] {
                0,0.2,0.3,0.2,0.5,0.3,  // y0, x(0..m)
                0,0.2,0.3,0.2,0.5,0.3,  // y1, x(0..m)
                0,0.2,0.3,0.2,0.5,0.3,
                0,0.2,0.3,0.2,0.5,0.3,
                0,0.2,0.3,0.2,0.5,0.3,
                0,0.2,0.3,0.2,0.5,0.3,
            };
            // x=2 lies in [0,4] and y=1.5 lies in [0,3], both at index 1. Each share is 0.5, so
            // each weight is 0.25, and z = 0.25*(0 + 0.2 + 0 + 0.2) = 0.1.
            double z =  getZ(2,1.5,tabX, tabY, tabZ);
            System.out.println("z == "+z);
        } catch (AppliException ae) {
            ae.process();
        }
    }
}
