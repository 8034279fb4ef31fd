package fr.ralbetor.maths;

import fr.ralbetor.java.util.DresourceBundle;

/**
  * Class used to store a vector in a 3D general repair metric.
  */
public class DVector3D
{

 /**
  *
  */
private static DresourceBundle res=DresourceBundle.getBundle(DVector3D.class);

 /**
  *
  */
public static final double EPSILON=1.e-12;

 /**
  *
  */
public static final DVector3D NULL_VECTOR=new DVector3D(0.,0.,0.);

/**
  *
  */
private double x;

/**
  *
  */
private double y;

/**
 *
 */
private double z;

/**
 *
 */
public DVector3D()
{
	// All coordinates are 0.0 by default.
	super();
}



/**
  * Sets the coordinates of the vector from arguments coordinates.
  *
  * @param x x coordinate.
  * @param y y coordinate.
  * @param z z coordinate.
  */
public DVector3D(double x, double y, double z)
{
	super();
	setX(x);
	setY(y);
	setZ(z);
}



/**
  * Sets the coordinates of the vector
  * from the <code>double[]</code> argument.
  *
  * @param val To build the vector from.
  * <table>
  * <tr><td><code>double[3]</code><td>
  * Coordinates from vector end point.
  * <tr><td><code>double[6]</code><td>
  * Coordinates from vector source and end point.
  * </table>
  * @throws IllegalArgumentException.
  * If the argument has any other than 3 or 6 coordinates.
  */
public DVector3D(double[] val)
{
	super();
	int size=0;

	// A null array has size 0 and is rejected like any length other than 3 or 6.
	if( val != null ){ size = val.length; }
	if( size == 3 )
	{
		setX(val[0]);
		setY(val[1]);
		setZ(val[2]);
	}
	else if( size == 6 )
	{
		// A 6-value array holds source then end point, so {1,1,1, 4,5,6} gives (3,4,5).
		setX(val[3] - val[0]);
		setY(val[4] - val[1]);
		setZ(val[5] - val[2]);
	}
	else{ throw new IllegalArgumentException(); }
}



/**
  * Sets the coordinates of the vector of the arguments coordinates.
  *
  * @param x0 Source point x coordinate.
  * @param y0 Source point y coordinate.
  * @param z0 Source point z coordinate.
  * @param x1 End point x coordinate.
  * @param y1 End point y coordinate.
  * @param z1 End point z coordinate.
  */
public DVector3D(double x0, double y0, double z0, double x1, double y1, double z1)
{
	super();

	setX(x1 - x0);
	setY(y1 - y0);
	setZ(z1 - z0);
}



/**
  * The copy constructor.
  *
  * @param v The vector to copy.
  */
public DVector3D(DVector3D v)
{
	super();
	setValues( v.getValues() );
}



/**
  * Returns a new identical vector.
  *
  * @return A copy of the current vector.
  */
public DVector3D getCopy()
{
	return new DVector3D(this);
}



/**
  * Returns the x coordinate of the vector.
  *
  * @return x coordinate of the vector.
  */
public double getX()
{
	return x;
}



/**
  * Sets the x coordinate of the vector.
  *
  * @param x  X coordinate of the vector to set.
  */
public void setX(double x)
{
	this.x=x;
}



/**
 * Returns the y coordinate of the vector.
 *
 * @return y coordinate of the vector.
 */
public double getY()
{
	return y;
}



/**
 * Sets the y coordinate of the vector.
 *
 * @param  y y coordinate of the vector to set.
 */
public void setY(double y) {
	this.y = y;
}



/**
 * Returns the z coordinate of the vector.
 *
 * @return z coordinate of the vector.
 */
public double getZ()
{
	return z;
}



/**
 * Sets the z coordinate of the vector.
 *
 * @param z z coordinate of the vector to set.
 */
public void setZ(double z) {
	this.z = z;
}



/**
 * Sets the vector coordinates.
 *
 * @param values Coordinates to set.
 * @exception IllegalArgumentException If values array is not
 * 			  3 length.
 */
public void setValues(double[] values)
{
	// A null array throws NullPointerException here before the length test.
	if (values.length != 3)
		throw new IllegalArgumentException(res.getString("3coordsRequired")+" : "+values.length);

	x=values[0];
	y=values[1];
	z=values[2];
}



/**
  * Returns the coordinates of the vector.
  *
  * @return vector coordinates (a 3 values array).
  */
public double[] getValues()
{
	return new double[]{x,y,z};
}



/**
  * Returns the vectorial product between the two
  * vector in argument.
  *
  * @param v1 First vector of the vectorial product.
  * @param v2 Second vector of the vectorial product.
  * @return The new vector representing the vectorial product of the two
  *         arguments vectors.
  */
public static DVector3D getVectorProduct(DVector3D v1, DVector3D v2)
{
	DVector3D v=new DVector3D();

	// Cross product v1 x v2; for x=(1,0,0) and y=(0,1,0) this gives z=(0,0,1).
	v.x=v1.y*v2.z-v2.y*v1.z;
	v.y=v1.z*v2.x-v2.z*v1.x;
	v.z=v1.x*v2.y-v2.x*v1.y;

	return v;
}



/**
  * Returns the result double product in between the two
  * vector in argument.
  *
  * @param v1 First vector of the scalar product.
  * @param v2 Second vector of the scalar product.
  * @return The double representing the scalar product of the two
  *         arguments vectors.
  */
public static double getScalarProduct(DVector3D v1, DVector3D v2)
{
	return v1.x*v2.x+v1.y*v2.y+v1.z*v2.z;
}



/**
  * Add the coordinate of the vector to the current one.
  *
  * @param v DVector3D to add.
  */
public void sum(DVector3D v)
{
	x+=v.x;
	y+=v.y;
	z+=v.z;
}



/**
  * Subtracts the coordinates of the vector to the current one.
  *
  * @param v DVector3D to subtract.
  */
public void substract(DVector3D v)
{
	x-=v.x;
	y-=v.y;
	z-=v.z;
}



/**
  * Returns true if the current vector is null
  * with the EPSILON value for embedded test
  * of sub coordinates.
  *
  * @return true if the current vector is null.
  */
public boolean isNullVector()
{
	return isNullVector(EPSILON);
}



/**
  * Returns true if the current vector is null
  * with the epsilon argument value for embedded test
  * of sub coordinates.
  *
  * @param epsilon The value of tolerance used for embedded test with 0.
  * @return true if the current vector is null.
  */
public boolean isNullVector(double epsilon)
{
	return equals(NULL_VECTOR,epsilon);
}



/**
  * Returns the current vector normalized.
  *
  * @return The normalized vector, or a null vector if the norm is not positive.
  */
public DVector3D getNormalizedVector()
{
	double n=getNorme();

	// A zero norm returns a new zero vector, never the shared NULL_VECTOR, so callers may change
	// the result freely.
	if( n <= 0 ){ return new DVector3D(NULL_VECTOR); }

	DVector3D nv=new DVector3D();
	// The division is done on a copy, so this vector is unchanged.
	nv.setValues( getValues() );

	nv.x /= n;
	nv.y /= n;
	nv.z /= n;

	return nv;
}



/**
  * Returns the norm of the current vector.
  *
  * @return The norm of the vector size.
  */
public double getNorme()
{
	return Math.sqrt(getSquareNorme());
}



/**
  * Returns the norm square of the current vector.
  *
  * @return The norm square of the vector size.
  */
public double getSquareNorme()
{
	return x*x+y*y+z*z;
}



/**
  * Returns the vector from the source point to the
  * target one.
  *
  * @param srcPoint Source point int working area.
  * @param destPoint Target point in working area.
  * @return the new vector.
  */
public static DVector3D getVector(double[] srcPoint, double[] destPoint)
{
	// Both arrays must have exactly 3 values; a null array throws NullPointerException.
	if( (srcPoint.length == 3) && (destPoint.length == srcPoint.length) )
	{
		return new DVector3D(
			destPoint[0] - srcPoint[0],
			destPoint[1] - srcPoint[1],
			destPoint[2] - srcPoint[2]);
	}
	else { throw new IllegalArgumentException("both 3 coordinates required for source and target point"); }
}



/**
  */
public boolean equals(Object obj)
{
	// Equality is within EPSILON, so two equal vectors can hash differently; hashCode is not
	// overridden.
	if( obj instanceof DVector3D )
	{
		return equals( (DVector3D) obj );
	}
	else{ return false; }
}



/**
  * Test the coordinates compatibility.
  *
  * @param ref The vector to be compared with.
  * @return true if the coordinates are close enough.
  */
public boolean equals(DVector3D ref)
{
	return equals(ref, EPSILON);
}



/**
  * Test the coordinates compatibility.
  *
  * @param ref The vector destination of the test.
  * @param epsilon The double to use as delta value
  *                for the test.
  * @return true if the coordinates are close enough.
  */
public boolean equals(DVector3D ref, double epsilon)
{
	if( this == ref ){ return true; }

	// The tests are written as "not greater than" so that a NaN difference counts as close, and
	// NaN coordinates compare equal to anything.
	return !(Math.abs(x - ref.getX()) > epsilon) &&
		   !(Math.abs(y - ref.getY()) > epsilon) &&
		   !(Math.abs(z - ref.getZ()) > epsilon);
}



/**
  * Equality test for two arrays.
  *
  * @param src Array source of the test.
  * @param dest Array destination of the test.
  * @return true if the arrays are exactly the same
  *         length and terms by terms.
  */
public static boolean equals(DVector3D[] src, DVector3D[] dest)
{
	if( src.length != dest.length ){ return false; }

	for( int i=0; i<src.length; i++)
	{
		// Elements are compared within EPSILON; a null element in src throws.
		if( !src[i].equals(dest[i]) ){ return false; }
	}

	return true;
}



/**
  * Tests if two vectors are in the same straight line.
  *
  * @param v The vector to be compared with.
  * @return true if the vector are colinear.
  */
public boolean isColinear(DVector3D v)
{
	return isColinear(v, EPSILON);
}



/**
  * Tests if two vectors are in the same straight line
  * with a tolerance epsilon.
  *
  * @param v The vector to be compared with.
  * @param epsilon The double to use as delta value
  *                for the test.
  * @return true if the vectors are colinear.
  */
public boolean isColinear(DVector3D v, double epsilon)
{
	// A zero vector is colinear with every vector, since its cross product is always zero.
	return getVectorProduct(this, v).equals(NULL_VECTOR, epsilon);
}



/**
  * Tests if two vector are orthogonal.
  * Tolerance is EPSILON.
  *
  * @param v The vector to be compared with.
  * @return true if the vectors are orthogonal.
  * @throws IllegalArgumentException if an argument
  *         is null vector.
  */
public boolean isOrthogonal(DVector3D v)
{
	return isOrthogonal(v, EPSILON);
}



/**
  * Tests if two vector are orthogonal.
  *
  * @param v The vector to be compared with.
  * @param epsilon The double to use as delta value
  *                for the test.
  * @return true if the vectors are orthogonal.
  * @throws IllegalArgumentException if an argument
  *         is null vector.
  */
public boolean isOrthogonal(DVector3D v, double epsilon)
{
	// A NaN tolerance is turned into an exact test, since any comparison with NaN would be false.
	if( Double.isNaN(epsilon) ){ epsilon=0; }

	// The zero test always uses EPSILON, not the given tolerance.
	if( isNullVector() || v.isNullVector() ){ throw new IllegalArgumentException("one argument is null vector"); }

	return Math.abs( getScalarProduct(this,v) ) <= epsilon;
}

}
