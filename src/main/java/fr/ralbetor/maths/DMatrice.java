/*
 * Holds a dense matrix of doubles as an array of rows, with in-place element-wise operations, a
 * product that returns a new matrix, and inversion. inverse solves one system per column of the
 * identity through gauss. gauss eliminates with partial pivoting on a private copy and uses
 * permutLigne, which takes 1-based row indexes like the rest of gauss. Most operations take their
 * sizes from this matrix and read the argument with the same indexes, so the argument must be at
 * least as large.
 */
package fr.ralbetor.maths;

import java.util.Arrays;

/**
  */
public class DMatrice
	implements Cloneable
{

 /**
  */
protected double[][] data; // y premier...[y][x]

/**
  */
public DMatrice(int n, int m)
{
	// Each row gets its own array of m values, and cells where row equals column are set to 1, so
	// a 2x3 matrix starts as rows (1,0,0) and (0,1,0).
	data = new double[n][];
    for (int i = 0; i < n; i++)
    {
    	data[i] = new double[m];
		for (int j = 0; j < m; j++)
		{
		    data[i][j] = 0.0;
			if (i == j)
				data[i][j] = 1.0;
		}
	}
}

/**
  */
public boolean equals(Object obj)
{
	if (obj == null)
		return false;

	if (this == obj)
		return true;
		
	if (!(obj instanceof DMatrice))
		return false;
		
	// Matrices with different row counts are unequal; otherwise rows are compared one by one.
	double[][] datadest = ((DMatrice)obj).data;
	// Two objects sharing the same row array are equal without any cell being compared.
	if (data == datadest)
		return true;

	if (data.length != datadest.length)
		return false;

	for (int i=0; i< data.length; i++)
	{
		// Arrays.equals also returns false for rows of different lengths, so column counts are
		// compared here.
		if (! java.util.Arrays.equals(data[i], datadest[i]))
			return false;
	}

	return true;
}

/**
  */
public Object clone()
throws CloneNotSupportedException
{
	DMatrice mdest = (DMatrice)super.clone();
	// Cloning the outer array and then each row gives a deep copy, so changing the clone leaves
	// this matrix untouched.
	mdest.data = data.clone();
	for (int i=0; i< data.length; i++)
	{
		mdest.data[i] = data[i].clone();
	}

	return mdest;
}

/**
  */
public int getNbLignes()
{
	return data.length;
}

/**
  */
public int getNbColonnes()
{
	// Reads the width of row 0, so a matrix with no rows has no column count.
	return data[0].length;
}

/**
  */
public DMatrice(DMatrice m)
{
	setMatrice(m);
}

/**
  */
public void setMatrice(DMatrice m)
{
	// Copies m cell by cell into fresh arrays, so later changes to m do not reach this matrix.
	int nbL = m.getNbLignes();
	int nbC = m.getNbColonnes();
	
	data = new double[nbL][];
    for (int i = 0; i < nbL; i++)
    {
    	data[i] = new double[nbC];
		for (int j = 0; j < nbC; j++)
			data[i][j] = m.data[i][j];
	}
}

/**
  */
public void setToIdentity()
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();
	
	for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < nbC; j++)
		{
			if (i == j)
				data[i][j] = 1;
			else
				data[i][j] = 0;
		}
	}
}

/**
  */
public void setIJ(int i, int j, double f)
{
	data[i][j] = f;
}

/**
  */
public double getIJ(int i, int j)
{
	return data[i][j];
}

/**
  */
public void add(DMatrice m)
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();

    for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < nbC; j++)
		{
			data[i][j] += m.data[i][j];
    	}
	}
}

/**
  */
public void substract(DMatrice m)
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();

    for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < nbC; j++)
		{
			data[i][j] -= m.data[i][j];
    	}
	}
}

/**
  */
public void multiply(double f)
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();
	
	for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < nbC; j++)
		{
			data[i][j] *= f;
    	}
	}
}

/**
  */
public void divide(double f)
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();
	
	for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < nbC; j++)
		{
			data[i][j] /= f;
    	}
	}
}

/**
  * Returns the product of this matrix by m2, or null if the sizes
  * do not match.
  */
public DMatrice Multiply(DMatrice m2)
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();
    // The result matrix is built before the size check and is dropped when the sizes do not match.
    DMatrice m3 = new DMatrice(nbL, m2.getNbColonnes());

    if (nbC != m2.getNbLignes())
    	return null;

    for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < m2.getNbColonnes(); j++)
		{
		    m3.data[i][j] = 0.0;
			for (int k = 0; k < nbC; k++)
				m3.data[i][j] += data[i][k] * m2.data[k][j];
    	}
	}
	return m3;
}

/**
  * Inverts the matrix column by column, solving each column
  * by gaussian elimination.
  */
public DMatrice inverse()
{
	DMatrice Etmp = new DMatrice(getNbLignes(),1);
	DMatrice Stmp = new DMatrice(getNbLignes(),1);
	DMatrice Mout = new DMatrice(this);

	// Column i of the inverse is the solution E of this * E = e_i, where e_i is column i of the
	// identity, held in Stmp. Example: for rows (2,0) and (0,4), column 0 solves to (0.5,0) and
	// column 1 to (0,0.25).
	for (int i = 0; i < getNbLignes(); i++)
	{
		for (int j =0; j < getNbColonnes(); j++)
		{
			if (i == j)
				Stmp.data[j][0] = 1.0;
			else
				Stmp.data[j][0] = 0.0;
		}

		// A false result from gauss means a zero pivot was met, so there is no inverse and null is
		// returned.
		if (!gauss(Stmp,Etmp))
			return null;

		// The loop bound uses the column count as a row index, so the matrix is taken as square.
		for (int j = 0; j < Mout.getNbColonnes(); j++)
			Mout.data[j][i] = Etmp.data[j][0];
	}
	return Mout;
}

/**
  */
private void zero()
{
	int nbL = getNbLignes();
	int nbC = getNbColonnes();
	
    for (int i = 0; i < nbL; i++)
	{
		for (int j = 0; j < nbC; j++)
		{
			data[i][j] = 0.0;
		}
	}
}

/**
  * Solves this * E = S by gaussian elimination with partial pivoting.
  * Returns false if a null pivot is met.
  */
private boolean gauss(DMatrice S, DMatrice E)
{
    int Ip, Jp, I, J, BestLine;
    double TempM;
    double BestPiv;
    double Piv;
	
   
    // Elimination runs on a copy, so this matrix keeps its values. S is permuted and scaled in
    // place, which is why inverse rebuilds Stmp for each column.
    DMatrice M = new DMatrice(this);
    
    E.zero();

    // Indexes here are 1-based and offset by one when reading data. The forward pass stops before
    // the last row, whose pivot stays unscaled and is divided out during back substitution.
    for (Ip = 1; Ip < M.getNbLignes(); Ip++)
    {
        /* Recherche du pivot ... */
        BestLine = Ip;
        BestPiv = Math.abs(M.data[Ip-1][Ip-1]);
        
        // Picks the row with the largest absolute value in column Ip, at or below the current row.
        // For a column (0,1), the second row is chosen and swapped up.
        for (Jp = Ip; Jp < M.getNbLignes()+1; Jp++)
        {
            if (Math.abs(M.data[Jp-1][Ip-1]) > BestPiv)
            {
                BestLine = Jp;
                BestPiv = Math.abs(M.data[Jp-1][Ip-1]);
            }
        }
        
        if (BestLine != Ip)
        {
            M.permutLigne(Ip, BestLine);
            S.permutLigne(Ip, BestLine);
        }

        // Triangularisation ....
        Piv = M.data[Ip-1][Ip-1];
        
        if (Piv == 0)
        {
            return false;
        }
        
        // Dividing the pivot row and its right-hand side by the pivot puts 1 on the diagonal.
        S.data[Ip-1][0] = S.data[Ip-1][0]/Piv;
        
        for (J = 1; J < M.getNbLignes()+1; J++)
            M.data[Ip-1][J-1] = M.data[Ip-1][J-1]/Piv;
            
        // Subtracting TempM times the pivot row clears column Ip in every row below.
        for (I = Ip+1; I < M.getNbLignes()+1; I++)
        {
            TempM = M.data[I-1][Ip-1];
            S.data[I-1][0] = S.data[I-1][0]-TempM*S.data[Ip-1][0];
            
            for (J = Ip; J < M.getNbLignes()+1; J++)
                M.data[I-1][J-1] = M.data[I-1][J-1]-TempM*M.data[Ip-1][J-1];
        }
    }

    // Remontee ....
    for (I = M.getNbLignes(); I > 0; I--)
    {
        // Back substitution removes the already solved unknowns to the right before dividing by
        // the diagonal.
        for (J = I+1; J < M.getNbLignes()+1; J++)
        {
        
            S.data[I-1][0] = S.data[I-1][0]-M.data[I-1][J-1]*E.data[J-1][0];
        }
        
        // For a singular matrix whose last pivot is zero, false is returned instead of dividing
        // by zero.
        if (M.data[I-1][I-1] == 0)
            return false;
        E.data[I-1][0] = S.data[I-1][0]/(M.data[I-1][I-1]);
    }
    
    return true;
}

/**
  * Swaps two lines, given with 1-based indexes.
  */
private void permutLigne(int l1, int l2)
{
	// Indexes outside 1..rows, or two equal indexes, leave the matrix unchanged.
	if ((l1>getNbLignes())||(l1<=0)||(l2>getNbLignes())||(l2<=0)||(l1==l2))
		return;

	double swap;

	for (int numColonne = 1; numColonne < getNbColonnes()+1; numColonne++)
    {
    	swap = data[l2-1][numColonne-1];

    	data[l2-1][numColonne-1] = data[l1-1][numColonne-1];

    	data[l1-1][numColonne-1] = swap;
    }
}

}
