/*
 * Reshapes a destination triangle in place so its side lengths match a source triangle's, while
 * keeping it close to where it was. adjustDestPoints keeps destination A fixed and slides B along
 * the A-to-B line until |AB| equals the source's. It then moves C onto the circle around line AB
 * whose centre and radius come from the source triangle, keeping the side on which C already lay.
 * main runs it on two sample triangles.
 */
package fr.ralbetor.dimension.transformers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.maths.DVector3D;

public class SrcDestAdjuster3pts {
    /**
     * Only b1 and c1 are changed, and they are the caller's own array elements. Each array must
     * hold exactly three points, pairwise distinct by DVector3D.equals.
     */
    public static void adjustDestPoints(DVector3D [] srcRefPts, DVector3D [] destRefPts) throws AppliException {
	if ((srcRefPts.length != 3) || (destRefPts.length != srcRefPts.length)) {
	    throw new IllegalArgumentException("both 3 points required for source and destination");
	}
	DVector3D a0 = srcRefPts[0];
	DVector3D b0 = srcRefPts[1];
	DVector3D c0 = srcRefPts[2];
	DVector3D a1 = destRefPts[0];
	DVector3D b1 = destRefPts[1];
	DVector3D c1 = destRefPts[2];
	// check a0, b0, c0 for identity
	if (a0.equals(b0) || b0.equals(c0) || a0.equals(c0)) {
	    throw new AppliException("source points must be differents");
	}
	// check a1, b1, c1 for identity
	if (a1.equals(b1) || b1.equals(c1) || a1.equals(c1)) {
	    throw new AppliException("destination points must be differents");
	}
	// ab1 is taken before b1 moves, so it keeps the original destination direction, while the
	// length of ab0 is the target.
	DVector3D ab1 = DVector3D.getVector(a1.getValues(), b1.getValues()).getNormalizedVector();
	DVector3D ab0 = DVector3D.getVector(a0.getValues(), b0.getValues());
	double norme_ab = ab0.getNorme();
	// place b1 on the a1b1 line at the same distance from a1 as b0 from a0
	b1.setX(a1.getX() + norme_ab * ab1.getX());
	b1.setY(a1.getY() + norme_ab * ab1.getY());
	b1.setZ(a1.getZ() + norme_ab * ab1.getZ());
	double d1, d2, d3, a, r1, r2;
	d1 = ab0.getSquareNorme();
	d2 = ab0.getNorme();
	DVector3D ac0 = DVector3D.getVector(a0.getValues(), c0.getValues());
	r1 = ac0.getSquareNorme();
	DVector3D bc0 = DVector3D.getVector(b0.getValues(), c0.getValues());
	r2 = bc0.getSquareNorme();
	d3 = 2 * d2;
	// a is how far along AB the foot of the perpendicular from C lies: (|AC|² - |BC|² + |AB|²) /
	// (2|AB|). In main's first call |AB|=13, |AC|²=36 and |BC|²=205, so a = (36-205+169)/26 = 0
	// and r = 6.
	a = ((r1 - r2) + d1) / (d3);
	double r1_a_2 = (r1 - a * a);
	// Zero or less means C lies on line AB, or rounding put it there, so the triangle has no
	// height.
	if (r1_a_2 <= 0) {
	    throw new AppliException("r1*r1 - a*a should be > 0");
	}
	double r = Math.sqrt(r1_a_2);
	if (r <= 0) {
	    throw new AppliException("r should be > 0");
	}
	DVector3D N = DVector3D.getVector(a1.getValues(), b1.getValues()).getNormalizedVector();
	DVector3D a1b1 = DVector3D.getVector(a1.getValues(), b1.getValues());
	// O is the foot a units from a1; since a1b1 now has length norme_ab, a1b1*(a/norme_ab) is a
	// unit step scaled by a.
	DVector3D O = new DVector3D(a1.getX() + a1b1.getX() * (a / norme_ab),
				    a1.getY() + a1b1.getY() * (a / norme_ab),
				    a1.getZ() + a1b1.getZ() * (a / norme_ab));
	// recherche cte du plan a partir d'un point et du vecteur normal
	double cte = -((N.getX() * O.getX()) + (N.getY() * O.getY()) + (N.getZ() * O.getZ()));
	// calcul de la distance entre le plan defini par le vecteur et c
	double ah = ((N.getX() * c1.getX()) + (N.getY() * c1.getY()) + (N.getZ() * c1.getZ()) + cte);
	// projection de c sur le plan et enregistrement dans c1
	c1.setX(c1.getX() - ah * N.getX());
	c1.setY(c1.getY() - ah * N.getY());
	c1.setZ(c1.getZ() - ah * N.getZ());
	// normalisation du vecteur OC
	DVector3D oc1 = DVector3D.getVector(O.getValues(), c1.getValues()).getNormalizedVector();
	// calcul des coordonnees de c1
	c1.setX(O.getX() + r * oc1.getX());
	c1.setY(O.getY() + r * oc1.getY());
	c1.setZ(O.getZ() + r * oc1.getZ());
    }

    /**
     * Two sample runs in which the destination B is too close to A; the prints only mark debugger
     * stops, and every failure goes through AppliException.process.
     */
    public static void main(String[] args) {
	try {
	    DVector3D a0 = new DVector3D(3, 0, 5);
	    DVector3D b0 = new DVector3D(16, 0, 5);
	    DVector3D c0 = new DVector3D(3, 0, 11);

	    DVector3D a1 = new DVector3D(3, 400, 5);
	    DVector3D b1 = new DVector3D(10, 400, 5);
	    DVector3D c1 = new DVector3D(3, 400, 11);

	    adjustDestPoints(new DVector3D[]{a0, b0, c0},
			     new DVector3D[]{a1, b1, c1});
	    System.out.println("set breakpoint here");

	    a0 = new DVector3D(3, 0, 5);
	    b0 = new DVector3D(18, 0, 5);
	    c0 = new DVector3D(3, 0, 11);

	    a1 = new DVector3D(3, 400, 5);
	    b1 = new DVector3D(10, 400, 5);
	    c1 = new DVector3D(3, 400, 11);

	    adjustDestPoints(new DVector3D[]{a0, b0, c0},
			     new DVector3D[]{a1, b1, c1});
	    System.out.println("set breakpoint here");
	} catch (AppliException ae) {
	    ae.process();
	} catch (Exception e) {
	    new AppliException(e).process();
	} catch (Error err) {
	    new AppliException(err).process();
	}
    }

    
}
