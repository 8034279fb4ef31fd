/*
 * Applies one 3D matrix to points whose coordinates may list their dimensions in a different order
 * than the transformer's own. Each coordinate row is copied into a buffer at the slot of the
 * matching transformer dimension, matched by id, and the matrix transforms the buffer. The values
 * are then read back into the row in its own order. Points change in place unless cloned copies
 * are asked for. Dimensions can be set only once, and the scale, translate, rotate and identity
 * calls all edit the single matrix, which setEqualTo (and so clone) copies rather than shares.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.graphic.Transformer3D;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.ImplFactory;
import fr.ralbetor.graphic.impl.Transformer3DImpl;
import fr.ralbetor.maths.DMatrice3D;

import java.beans.PropertyVetoException;

@SuppressWarnings({ "unchecked", "unchecked" })
public class Transformer3DImplEx extends Transformer3DImpl
{
  // Every transform and matrix call works on this object, and getTransform hands it out as is, so
  // edits made through it change this transformer.
  private DMatrice3D m = new DMatrice3D();

  public Transformer3DImplEx()
  {
    super();
  }

  /**
   * @param dims
   */
  public Transformer3DImplEx(final DataDimension[] dims)
  {
    super();
    try
    {
      // The array itself is cast, so its runtime type must be DataDimensionImpl[]; an array of the
      // interface type fails with ClassCastException even when every element is an implementation.
      setDataDimensions((DataDimensionImpl[]) dims);
    }
    catch (final PropertyVetoException pve)
    {
      throw new AppliRuntimeException(pve);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.impl.Transformer3DImpl#setDimensions(fr.ralbetor.dimension.DataDimension[])
   */
  @Override
  public void setDimensions(final DataDimension[] dims) throws AppliException
  {
    try
    {
      // Dimensions are fixed once set: a call on a transformer that already has one throws, and
      // each element must be a DataDimensionImpl.
      if (getDataDimensionsLength() != 0) { throw new AppliException("Impossible de changer les dimensions d'un transformateur."); }
      for (int i = 0; i < dims.length; i++)
      {
        addDataDimensions((DataDimensionImpl) dims[i]);
      }
    }
    catch (final PropertyVetoException pve)
    {
      throw new AppliException(pve);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.Transformer3D#getTransform()
   */
  @Override
  public DMatrice3D getTransform()
  {
    return m;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.impl.Transformer3DImpl#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj)
  {
    final boolean eq = super.equals(obj);
    if (!eq) { return false; }
    return (m.equals(((Transformer3D) obj).getTransform()));
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.impl.Transformer3DImpl#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The factory's result is cast to this class, so the factory must build a Transformer3DImplEx.
    final Transformer3DImplEx t = (Transformer3DImplEx) ImplFactory.createTransformer3DImpl();
    t.setEqualTo(this);
    return t;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.impl.Transformer3DImpl#setEqualTo(java.lang.Object)
   */
  @Override
  public void setEqualTo(final Object objclone)
  {
    super.setEqualTo(objclone);
    try
    {
      // The matrix is cloned so the copy and the source can change independently afterwards.
      m = (DMatrice3D) (((Transformer3D) objclone).getTransform().clone());
    }
    catch (final CloneNotSupportedException cne)
    {
      throw new AppliRuntimeException(cne);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.ralbetor.graphic.impl.Transformer3DImpl#transform(fr.ralbetor.dimension.PointND[], boolean)
   */
  @Override
  public PointND[] transform(final PointND[] ptsrc, final boolean clone)
  {
    // With clone true, each point is cloned and the clones are transformed, so the points passed
    // in keep their values.
    if (clone)
    {
      final PointND[] tabclone = new PointND[ptsrc.length];
      try
      {
        for (int i = 0; i < ptsrc.length; i++)
        {
          tabclone[i] = (PointND) ((PointNDImpl) ptsrc[i]).clone();
        }
      }
      catch (final CloneNotSupportedException cne)
      {
        throw new AppliRuntimeException(cne);
      }
      // The clones are returned; with clone false the given array is transformed in place and
      // returned itself.
      transform(tabclone);
      return tabclone;
    }
    transform(ptsrc);
    return ptsrc;
  }

  /**
   * @param srcDims
   * @param destDims
   */
  protected int[] computeSourceOrder(final DataDimension[] srcDims, final DataDimension[] destDims)
  {
    // hypothèse que les dimensions de somrces sont incluses dans les dimensions de destination
    // et que les rangs de destination ont le même ordre

    final int[] order = new int[3];
    // Slot k gets the transformer index of the k-th source dimension that matches by id, e.g.
    // source (y, x) against transformer (x, y, z) gives {1, 0, 2}. Slot 2 starts at 2 so a
    // two-coordinate source leaves it set; unmatched source dimensions are skipped, and more than
    // three matches overflow the array.
    int numOrder = 0;
    order[2] = 2;
    for (int i = 0; i < srcDims.length; i++)
    {
      for (int j = 0; j < destDims.length; j++)
      {
        // trouver les rangs de destination correspondants aux rangs source
        // (ne pas oublier que l'on a pas forcement toutes les dimensions de destination dans la source)
        // la position dans le tableaux correspond au rang destination
        if (srcDims[i].getId().equals(destDims[j].getId()))
        {
          order[numOrder++] = j;
        }
      }
    }

    return order;
  }

  /**
   * @param srcDims
   * @param destDims
   */
  protected int[] oldcomputeSourceOrder(final DataDimension[] srcDims, final DataDimension[] destDims)
  {
    // Accepts only the transformer's first two dimensions in the source's order or swapped, giving
    // {0,1,2} or {1,0,2} and null otherwise; third ids are compared only when both arrays have
    // more than two entries, and both need at least two.
    final int[] order = new int[3];

    // attention on ne fait aucun contrôle sur la cohérence de la matrice par rapport aux dimensions mais on va regarder
    // si l'ordre est (0,1,2) ou (1,0,2) pour l'instant dans le cadre de la visualisation
    if (destDims[0].getId().equals(srcDims[0].getId()))
    {
      if (destDims[1].getId().equals(srcDims[1].getId()))
      {
        order[0] = 0;
        order[1] = 1;
      }
      else
      {
        return null;
      }
    }
    else if (destDims[0].getId().equals(srcDims[1].getId()))
    {
      if (destDims[1].getId().equals(srcDims[0].getId()))
      {
        order[0] = 1;
        order[1] = 0;
      }
      else
      {
        return null;
      }
    }
    else
    {
      return null;
    }

    if (destDims.length > 2 && srcDims.length > 2)
    {
      if (destDims[2].getId().equals(srcDims[2].getId()))
      {
        order[2] = 2;
      }
      else
      {
        return null;
      }
    }
    order[2] = 2;

    return order;
  }

  /**
   * @param pt
   */
  @Override
  public void transform(final PointND[] pt)
  {
    for (int i = 0; i < pt.length; i++)
    {
      transform(pt[i]);
    }
  }

  /**
   * @param pt
   */
  public void transform(final PointND pt)
  {
    // Every row of the point's positions is transformed with the same dimension list.
    transform(pt.getDimensions(), pt.getPositions());
  }

  @Override
  public void transform(final DataDimension[] dims, final double[][] pt)
  {
    for (int i = 0; i < pt.length; i++)
    {
      transform(dims, pt[i]);
    }
  }

  @Override
  public void transform(final DataDimension[] dims, final double[] pt)
  {
    final int[] order = computeSourceOrder(dims, this.getDimensions());
    if (order == null) { throw new DimensionRuntimeException("Transformation impossible une dimension est inconnue du transformateur."); }

    // Rows with more than three coordinates are left unchanged, since the order has three slots.
    final int nbDims = pt.length;
    if (order.length < nbDims)
    {
      return;
    }
    // The buffer must reach the highest transformer index used: order {1,0,2} with a two-value row
    // gives size 2.
    int size = nbDims;
    for (int j = 0; j < nbDims; j++)
    {
      size = Math.max(size, order[j] + 1);
    }
    // Example with row (5, 7) in source order (y, x) and transformer order (x, y, z): the buffer
    // becomes (7, 5), the matrix works on it, then row[0] is read from buffer[1] and row[1] from
    // buffer[0], so the row keeps its own order.
    final double[] ptTampon = new double[size];
    for (int j = 0; j < nbDims; j++)
    {
      ptTampon[order[j]] = pt[j];
    }
    m.transform(ptTampon);
    for (int j = 0; j < nbDims; j++)
    {
      pt[j] = ptTampon[order[j]];
    }
  }

  @Override
  public int getDimensionsLength()
  {
    return getDataDimensionsLength();
  }


  @Override
  public DataDimension getDimensions(final int indx)
  {
    return getDataDimensions(indx);
  }


  @Override
  public DataDimension[] getDimensions()
  {
    return getDataDimensions();
  }


  // Linear search by id that stops at the first match and throws DimensionRuntimeException when no
  // dimension has that id.
  public DataDimension getDimensions(final String id)
  {
    final DataDimension[] dims = getDimensions();
    DataDimension result = null;
    for (int i = 0; i < dims.length && result == null; i++)
    {
      if (dims[i].getId().compareTo(id) == 0)
      {
        result = getDimensions(i);
      }
    }
    if (result == null) { throw new DimensionRuntimeException("La dimension " + id + "n'éxiste pas dans l'interval" + this.toString()); }
    return result;
  }

  // Same search as getDimensions(String), giving the position; throws instead of returning -1.
  @Override
  public int getDimensionIndex(final String id)
  {
    final DataDimension[] dims = getDimensions();
    int result = -1;
    for (int i = 0; i < dims.length && result == -1; i++)
    {
      if (dims[i].getId().compareTo(id) == 0)
      {
        result = i;
      }
    }
    if (result == -1) { throw new DimensionRuntimeException("La dimension " + id + " n'éxiste pas dans l'interval " + this.toString()); }
    return result;
  }

  @Override
  public void setToIdentity()
  {
    m.setToIdentity();
  }

  @Override
  public void scale(final double sx, final double sy, final double sz)
  {
    m.scale(sx, sy, sz);
  }

  @Override
  public void setScale(final double sx, final double sy, final double sz)
  {
    m.setScale(sx, sy, sz);
  }

  @Override
  public void setTranslation(final double sx, final double sy, final double sz)
  {
    m.setTranslation(sx, sy, sz);
  }

  @Override
  public void translate(final double sx, final double sy, final double sz)
  {
    m.translate(sx, sy, sz);
  }

  // Only one angle is taken, passed to the matrix's rotationZ.
  @Override
  public void rotate(final double rotZ)
  {
    m.rotationZ(rotZ);
  }

  @Override
  public TransformerND getInverse()
  {
    // The inverse gets the same dimensions through the casting constructor, and its new matrix is
    // replaced by the inverse of this one.
    final Transformer3DImplEx inverse = new Transformer3DImplEx(getDimensions());
    final DMatrice3D mat = (DMatrice3D) m.inverse();
    inverse.m = mat;
    return inverse;
  }

}
