/*
 * Builds an affine map of three-dimensional model coordinates that sends three source reference
 * points onto three destination points. init subtracts a source offset and a destination offset
 * (by default point A of each set). It then finds the 3×3 matrix taking each shifted source point
 * to its shifted destination by solving one linear system per output coordinate, and hands that
 * matrix to the parent transformer. transform applies p → M(p − srcOffset) + destOffset, and
 * transformInverse undoes it in reverse order. Setters only store values, so init must run after
 * any change and before transforming.
 */
package fr.ralbetor.dimension.transformers;

import Jama.Matrix;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.maths.DVector3D;

public class SrcSrcRefTransformer3pts extends MatrixTransformer {
    /**
     * Kept as plain numbers, and init builds new vectors from them on each call, so shifting never
     * alters the stored points.
     */
    private double src_x1, src_y1, src_z1;
    private double src_x2, src_y2, src_z2;
    private double src_x3, src_y3, src_z3;
    private double dest_x1, dest_y1, dest_z1;
    private double dest_x2, dest_y2, dest_z2;
    private double dest_x3, dest_y3, dest_z3;

    /**
     * Offsets removed before the matrix and added after it; null makes init take them from point A
     * of each set.
     */
    private DVector3D translationSrcA;
    private DVector3D translationDestA;

    public SrcSrcRefTransformer3pts() {
	src_x1 = src_y1 = src_z1 = 0;
	src_x2 = src_y2 = src_z2 = 0;
	src_x3 = src_y3 = src_z3 = 0;
	dest_x1 = dest_y1 = dest_z1 = 0;
	dest_x2 = dest_y2 = dest_z2 = 0;
	dest_x3 = dest_y3 = dest_z3 = 0;
	// Leaves equal source and destination points with zero offsets, so an immediate init yields
	// the identity.
	setNeutral();
    }

    public void setSrcRefPointA(DVector3D point) {
	setSrcRefPointA(point.getValues());
    }
    public void setSrcRefPointA(double [] values) {
	setSrcRefPointA(values[0], values[1], values[2]);
    }
    public void setSrcRefPointA(double x, double y, double z) {
	src_x1 = x;
	src_y1 = y;
	src_z1 = z;
	// Clearing the offset makes the next init derive it from the new A; only the A setters do
	// this, so an offset set afterwards is kept.
	translationSrcA = null;
    }
    public void setSrcRefPointB(double x, double y, double z) {
	src_x2 = x;
	src_y2 = y;
	src_z2 = z;
    }
    public void setSrcRefPointB(DVector3D point) {
	setSrcRefPointB(point.getValues());
    }
    public void setSrcRefPointB(double [] values) {
	src_x2 = values[0];
	src_y2 = values[1];
	src_z2 = values[2];
    }
    public void setSrcRefPointC(double x, double y, double z) {
	src_x3 = x;
	src_y3 = y;
	src_z3 = z;
    }
    public void setSrcRefPointC(DVector3D point) {
	setSrcRefPointC(point.getValues());
    }
    public void setSrcRefPointC(double [] values) {
	src_x3 = values[0];
	src_y3 = values[1];
	src_z3 = values[2];
    }
    public void setDestRefPointA(DVector3D point) {
	setDestRefPointA(point.getValues());
    }
    public void setDestRefPointA(double [] values) {
	setDestRefPointA(values[0], values[1], values[2]);
    }
    public void setDestRefPointA(double x, double y, double z) {
	dest_x1 = x;
	dest_y1 = y;
	dest_z1 = z;
	translationDestA = null;
    }
    public void setDestRefPointB(double x, double y, double z) {
	dest_x2 = x;
	dest_y2 = y;
	dest_z2 = z;
    }
    public void setDestRefPointB(DVector3D point) {
	setDestRefPointB(point.getValues());
    }
    public void setDestRefPointB(double [] values) {
	dest_x2 = values[0];
	dest_y2 = values[1];
	dest_z2 = values[2];
    }
    public void setDestRefPointC(double x, double y, double z) {
	dest_x3 = x;
	dest_y3 = y;
	dest_z3 = z;
    }
    public void setDestRefPointC(DVector3D point) {
	setDestRefPointC(point.getValues());
    }
    public void setDestRefPointC(double [] values) {
	dest_x3 = values[0];
	dest_y3 = values[1];
	dest_z3 = values[2];
    }
    /**
     * Null makes init fall back to source point A; any other value holds until an A setter clears
     * it.
     */
    public void setTranslationSrcA(DVector3D translation) {
	if (translation == null) {
	    translationSrcA = null;
	} else {
	    translationSrcA = new DVector3D(translation);
	}
    }
    public void setTranslationDestA(DVector3D translation) {
	if (translation == null) {
	    translationDestA = null;
	} else {
	    translationDestA = new DVector3D(translation);
	}
    }


    /**
     * Works on fresh vectors, so the stored points stay unshifted and init can be rerun.
     */
    public void init() throws AppliException {
	double [][] coefs = null;
	DVector3D a0 = new DVector3D(src_x1, src_y1, src_z1);
	DVector3D b0 = new DVector3D(src_x2, src_y2, src_z2);
	DVector3D c0 = new DVector3D(src_x3, src_y3, src_z3);
	DVector3D a1 = new DVector3D(dest_x1, dest_y1, dest_z1);
	DVector3D b1 = new DVector3D(dest_x2, dest_y2, dest_z2);
	DVector3D c1 = new DVector3D(dest_x3, dest_y3, dest_z3);
	// Where A lands on the origin (always so with no explicit translation), a0 is zero and A
	// fixes no matrix row: the solve uses B x C in its place.
	if (translationSrcA == null) {
	    setTranslationSrcA(a0);
	}
	a0.substract(translationSrcA);
	b0.substract(translationSrcA);
	c0.substract(translationSrcA);
	if (translationDestA == null) {
	    setTranslationDestA(a1);
	}
	a1.substract(translationDestA);
	b1.substract(translationDestA);
	c1.substract(translationDestA);
	DVector3D [] srcPts = new DVector3D [] {a0, b0, c0};
	DVector3D [] destPts = new DVector3D [] {a1, b1, c1};
	// Shifted sets that already coincide give the identity without a solve.
	if (DVector3D.equals(srcPts, destPts)) {
	    coefs = new double [][]
	    {
		{1, 0, 0},
		{0, 1, 0},
		{0, 0, 1},
	    };
	} else {
	    // solve one linear system per destination coordinate
	    if (a0.isNullVector()) {
		a0 = DVector3D.getVectorProduct(b0, c0);
		a1 = DVector3D.getVectorProduct(b1, c1);
	    }
	    // Each source point is one row, so for the solution s of coordinate k, the row times s
	    // equals that point's destination coordinate k.
	    double [][] valsA = new double[3][3];
	    valsA[0][0] = a0.getX();
	    valsA[0][1] = a0.getY();
	    valsA[0][2] = a0.getZ();
	    valsA[1][0] = b0.getX();
	    valsA[1][1] = b0.getY();
	    valsA[1][2] = b0.getZ();
	    valsA[2][0] = c0.getX();
	    valsA[2][1] = c0.getY();
	    valsA[2][2] = c0.getZ();
	    Matrix A = new Matrix(valsA, 3, 3);
	    
	    double [][] valsB = new double[3][1];
	    valsB[0][0] = a1.getX();
	    valsB[1][0] = b1.getX();
	    valsB[2][0] = c1.getX();
	    Matrix b = new Matrix(valsB, 3, 1);
	    // Jama solves a square system by LU decomposition and throws a RuntimeException when the
	    // matrix is singular, that is, when the three rows are linearly dependent.
	    Matrix abc = A.solve(b);
	    valsB[0][0] = a1.getY();
	    valsB[1][0] = b1.getY();
	    valsB[2][0] = c1.getY();
	    b = new Matrix(valsB, 3, 1);
	    Matrix def = A.solve(b);
	    valsB[0][0] = a1.getZ();
	    valsB[1][0] = b1.getZ();
	    valsB[2][0] = c1.getZ();
	    b = new Matrix(valsB, 3, 1);
	    Matrix ghi = A.solve(b);
	    
	    double [][] ta = abc.getArray();
	    double [][] tb = def.getArray();
	    double [][] tc = ghi.getArray();
	    // Each solution column becomes a matrix row. With the unit axes as sources and (0,1,0),
	    // (-1,0,0), (0,0,1) as destinations, the rows are (0,-1,0), (1,0,0), (0,0,1), a quarter
	    // turn about z.
	    coefs = new double [][]
	    {
		{ta[0][0], ta[1][0], ta[2][0]},
		{tb[0][0], tb[1][0], tb[2][0]},
		{tc[0][0], tc[1][0], tc[2][0]},
	    };
	}
	super.init(3, 3, coefs);
    }

    public void setNeutral() {
	setNeutralRotation();
	// Must follow the rotation step, whose A setters null both offsets; this restores them to zero
	// instead of letting init derive them from A=(1,0,0).
	setNeutralTranslation();
    }

    public void setNeutralTranslation() {
	translationSrcA = new DVector3D(DVector3D.NULL_VECTOR);
	translationDestA = new DVector3D(DVector3D.NULL_VECTOR);
    }

    public void setNeutralRotation() {
	setSrcRefPointA(new double [] {1, 0, 0});
	setSrcRefPointB(new double [] {0, 1, 0});
	setSrcRefPointC(new double [] {0, 0, 1});
	setDestRefPointA(new double [] {1, 0, 0});
	setDestRefPointB(new double [] {0, 1, 0});
	setDestRefPointC(new double [] {0, 0, 1});
    }

    /**
     * The offsets must be non-null, as they are after init; ys and zs are walked up to xs.length,
     * so they must be at least that long.
     */
    public ModelArrayND transform(ModelArrayND model) {
	double [] xs, ys, zs, params = new double [] {Double.NaN};
	xs = (double [])model.getArrayValues(0, params);
	ys = (double [])model.getArrayValues(1, params);
	zs = (double [])model.getArrayValues(2, params);
	for (int i = 0; i < xs.length; i++) {
	    xs[i] -= translationSrcA.getX();
	    ys[i] -= translationSrcA.getY();
	    zs[i] -= translationSrcA.getZ();
	}
	super.transform(model);
	for (int i = 0; i < xs.length; i++) {
	    xs[i] += translationDestA.getX();
	    ys[i] += translationDestA.getY();
	    zs[i] += translationDestA.getZ();
	}
	return model;
    }
    /**
     * Reverses transform step by step: destination offset off, the parent's inverse, then source
     * offset back on.
     */
    public ModelArrayND transformInverse(ModelArrayND model) {
	double [] xs, ys, zs, params = new double [] {Double.NaN};
	xs = (double [])model.getArrayValues(0, params);
	ys = (double [])model.getArrayValues(1, params);
	zs = (double [])model.getArrayValues(2, params);
	for (int i = 0; i < xs.length; i++) {
	    xs[i] -= translationDestA.getX();
	    ys[i] -= translationDestA.getY();
	    zs[i] -= translationDestA.getZ();
	}
	super.transformInverse(model);
	for (int i = 0; i < xs.length; i++) {
	    xs[i] += translationSrcA.getX();
	    ys[i] += translationSrcA.getY();
	    zs[i] += translationSrcA.getZ();
	}
	return model;
    }

    /**
     * Four runs that print a marker after each init; every one reaches the identity branch.
     */
    public static void main(String [] args) {
	try {
	    SrcSrcRefTransformer3pts transformer = new SrcSrcRefTransformer3pts();
	    transformer.init();
	    System.out.println("test 1 done");
	    transformer.setSrcRefPointA(1, 0, 0);
	    transformer.setSrcRefPointB(0, 1, 0);
	    transformer.setSrcRefPointC(0, 0, 1);
	    transformer.setDestRefPointA(1, 0, 0);
	    transformer.setDestRefPointB(0, 1, 0);
	    transformer.setDestRefPointC(0, 0, 1);
	    transformer.setNeutralTranslation();
	    transformer.init();
	    System.out.println("test 2 done");
	    transformer.setSrcRefPointA(0, 0, 0);
	    transformer.setSrcRefPointB(0, 1, 0);
	    transformer.setSrcRefPointC(0, 0, 1);
	    transformer.setDestRefPointA(0, 0, 0);
	    transformer.setDestRefPointB(0, 1, 0);
	    transformer.setDestRefPointC(0, 0, 1);
	    transformer.setNeutralTranslation();
	    transformer.init();
	    System.out.println("test 3 done");
	    double tx = 5.0;
	    double x = 0.0;
	    // Without setNeutralTranslation, init derives offsets (0,0,0) and (5,0,0) from the two A
	    // points, so both shifted sets are the unit axes and transform only adds (5,0,0).
	    transformer.setSrcRefPointA(x, 0, 0);
	    transformer.setSrcRefPointB(x, 1, 0);
	    transformer.setSrcRefPointC(x, 0, 1);
	    transformer.setDestRefPointA(x + tx, 0, 0);
	    transformer.setDestRefPointB(x + tx, 1, 0);
	    transformer.setDestRefPointC(x + tx, 0, 1);
	    transformer.init();
	    System.out.println("test 4 done");
	} catch (Exception ae) {
	    System.out.println(ae);
	}
    }
}
