package fr.ralbetor.maths;

import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.util.Objet;

/** FFT (Fast Fourier Transform) class.
 * Transformee de Fourier rapide directe et indirecte.
 */

public class FFT 
{ 
	/** Resource bundle <!-- User de la classe pour les traductions -->  */
	static DresourceBundle res = DresourceBundle.getBundle(FFT.class);

	/** Partie reelle du signal a traiter. */
	private transient double [] r_data=null;

	/** Partie imaginaire du signal a traiter. */
	private transient double [] i_data=null;

	private transient int nbPointSource;
	private transient int nbPointFft=0;
	private transient int nbBitsNeeded;
	private transient double [] xre=null;
	private transient double [] xim=null;
	private transient short [] mag=null;

	/** Direct sense. */
	private boolean forward = true;

	/** 2 * PI en simple precision. */
	private static final float twoPI = 2 * (float) Math.PI;

	static boolean calculFcBpInProgress;

	/** Constructeur.
	 * @param N longueur du signal
	 */
	public FFT(int N)
	{
		r_data = new double[N] ;
		i_data = new double[N] ;
	}
	/**
	 * Construit une FFT
	 */
	public FFT()
	{}

	/** Real and imaginary array index swap. */
	private void swapInt(int i, int j)
	{
		// Callers pass 1-based indexes, as bitReverse2 does.
		i--;
		j--;
		double tempr = r_data[j] ;
		r_data[j] = r_data[i] ;
		r_data [i] = tempr ;
		tempr = i_data [j];
		i_data [j] = i_data [i];
		i_data[i] = tempr ;
	}

	/** @param in
	 * @return max of a double array */
	public static double getMaxValue(double in[])
	{
		// A start value of -9.9E29 means an empty array, or one where every value is lower,
		// returns -9.9E29.
		double max = -9.9E29;
		for (int i=0;i<in.length;i++)
		{
			if (in[i]>max) max = in[i];
		}
		return max;
	}

	/** Bit reverses the real and imaginary arrays. */
	private void bitReverse2()
	{
		// j tracks the bit-reversed partner of i, and both are 1-based because swapInt subtracts
		// one from each.
		int j = 1, i, k, n;
		n = 1 << log2 (r_data.length);
		for (i = 1; i < n; i++) 
		{
			// Swapping only when i < j moves each pair once; swapping again at i > j would undo
			// it.
			if (i < j) swapInt (i, j);
			k = n / 2;
			while ((k >= 1) && (k < j)) 
			{
				j = j - k;
				k = k / 2;
			}
			j = j + k;
		} 
	}

	/** Inverse function FFT. */
	public void reverseFFT (double [] in_r, double [] in_i)
	{
		// Runs the same routine with the twiddle sign flipped. No 1/N scaling is applied, so a
		// forward then reverse pass returns N times the input.
		forward = false;
		forwardFFT (in_r, in_i);
		forward = true;
	}

	/** FFT function. */
	public double [] forwardFFT (double [] in_r, double [] in_i)
	{
		int ii, jj, k, n, N, kk, k2;
		double wr, wi, wpi, wpr, wtemp,
			   theta, tempr, tempi;

		// Compute length of data.

		int NumBits = log2 (in_r.length);
		// log2 truncates, so for 1000 points NumBits is 9 and length is 512. The bit reversal
		// also runs over that length only.
		int length = 1<<NumBits;
		// Adjust length to be a power of 2.

		n = length;
		// The caller's arrays are kept and transformed in place, so the FFT overwrites in_r and
		// in_i.
		r_data = in_r;
		i_data = in_i;

		// Perform bit reversal.

		bitReverse2();

		// first iteration of FFT algorithm.
		// Two outer loops to compute length FFT.
		for (ii = 1; ii <= NumBits; ii++)
		{
			// Each pass combines pairs of blocks of length N/2 into blocks of N; with 8 points the
			// passes use N = 2, 4, 8.
			N = 1 << ii;

			k2 = N / 2;
			wr = 1.0;
			wi = 0.0;

			// The twiddle step is PI/k2 = 2*PI/N, and its sign is flipped only when reverseFFT
			// cleared forward.
			theta = Math.PI / k2;
			wpr =  Math.cos (theta);
			wpi = -Math.sin (theta);
			if (!forward) wpi = -wpi;

			for (jj = 0; jj < k2; jj++) 
			{
				// The butterfly pairs index k with k + k2, so n must be a power of two or kk runs
				// past the array.
				for (k = jj; k < n; k = k + N) 
				{
					kk = k + k2;
					tempr = wr * r_data [ kk] - wi * i_data [ kk];
					tempi = wr * i_data [ kk] + wi * r_data [ kk];
					r_data [ kk] = r_data [  k ] - tempr;
					i_data [ kk] = i_data [  k ] - tempi;
					r_data [  k ] += tempr;
					i_data [  k ] += tempi;
				}
				wtemp = wr;
				// Rotates w by the step angle through the angle-addition identities, so sin and
				// cos are not called once per butterfly.
				wr = wr * wpr - wi * wpi;
				wi = wi * wpr + wtemp * wpi;
			}
		}
		in_r = r_data;
		in_r = i_data;
		return computeModule();
	}

	/** Computes log base 2 of an int. */
	public static int log2 (int n) 
	{
		// Works in floating point and truncates, so a rounding error just below an exact power of
		// two can give one less than expected.
		return (int) (Math.log(n) /  Math.log(2.0));
	}

	/** @return the real part of the transformation */
	public double [] getReal () 
	{
		return r_data;
	}

	/** @return the imaginary part of the transformation */
	public double [] getImaginary () 
	{
		return i_data;
	}

	/** Calcul du module pour la sortie de la FFT. */
	public double [] computeModule()
	{
		double [] psd = new double[r_data.length];
		for (int k = 0; k < r_data.length; k++) 
		{
			psd[k] = Math.sqrt(r_data[k] * r_data[k] + i_data[k] * i_data[k]);
		}
		return(psd);
	}

	/** @param val
	 * @return index midway between the first and the last occurrence of the max value. */
	public static int calculIndMax(short[] val)
	{
		int indFirstMax = 0;
		int indLastMax = 0;
		// Starting at the smallest short means any value, including -32768, can become the first
		// max.
		short max = Short.MIN_VALUE;
		for (int i=0;i<val.length;i++)
		{
			if (val[i]>max)
			{
				max = val[i];
				indFirstMax=indLastMax=i;
			}
			else if (val[i]==max)
			{
				indLastMax=i;
			}
		}
		return (indFirstMax+indLastMax)/2;
	}

	/** @param val
	 * @return index of max value for a single dimension real array,
	 * centred on the band lying above 90% of the max when it can be bounded. */
	public static int calculIndMax(double[] val)
	{
		int indMax = Integer.MIN_VALUE;
		double max = Double.NEGATIVE_INFINITY;

   		for (int i=0;i<val.length;i++)
   		{
   			if (val[i]>max)
   			{
   				max = val[i];
   				indMax=i;
   			}
   		}

   		// Throws for an empty array, because indMax stays at Integer.MIN_VALUE.
   		max = val[indMax];

  		int indice0=-1,indice1=-1;
   		for (int i=indMax;i<val.length;i++)
   		{
   			// indice0 is the first point after the peak that falls below 90% of it.
   			if (val[i]<max*0.9)
   			{
   				indice0=i;
   				break;
   			}
   		}
   		for (int i=0;i<indMax;i++)
   		{
   			if (val[i]>max*0.9)
   			{
   				indice1=i-1;
   				break;
   			}
   		}
   		// The centre moves only when both band edges were found.
   		if (indice0>=0 && indice1>=0)
   		{
   			indMax = (indice0+indice1)/2;
   		}
		return indMax;
	}

	/** Determination of -3dB bandwidth */
	public static void calculFcBp(final short[] module, final double[] seuil, final double[] fc, final double[] bp, final int indMax, double valMaxDyn)
	{
		// Convert dB into linear
		for (int i=0;i<seuil.length;i++)
		{
			// Converts dB to a ratio of valMaxDyn; -3 dB gives about 0.708 times valMaxDyn.
			seuil[i] = Math.pow(10,seuil[i]/20.0)*valMaxDyn;
		}

		int indiceMax = 0;
		// -1 asks for the peak to be found here.
		if (indMax == -1) indiceMax = calculIndMax(module);
		else indiceMax = indMax;
  		// min and max are not reset between thresholds, so an edge that is not found keeps the
  		// value from the previous threshold.
  		int min = 0;
  		int max = module.length-1;

  		for (int s=0;s<seuil.length;s++)
  		{
  			double seuil_cour = seuil[s];
  			for (int i=indiceMax; i < module.length; i++) 
  			{
  				// The threshold is cut to a short before it is compared.
  				if (module[i] <= (short) seuil_cour) 
  				{
  					max = i;
  					if (max != 0) break;
  				}
  			}
  			for (int i=indiceMax; i > 0; i--)
  			{
  				if (module[i] <= (short) seuil_cour)
  				{
  					min = i;
  					break;
  				}
  			}
  			double valMin = 0.0;
  			double valMax = 0.0;

  			// Linear interpolation between min and min+1 gives the fractional crossing point. When
  			// both samples are equal, the edge is left at 0.
  			if (module[min+1] != module[min]) valMin = min + (seuil_cour - module[min]) / (module[min+1]-module[min]);
  			// max-1 is out of range when max is 0.
  			if (module[max-1] != module[max]) valMax = max -(seuil_cour - module[max]) / (module[max-1]-module[max]);
  			fc[s]=(valMin+valMax)/2;
  			bp[s]=valMax-valMin;
  		}
	}

	/** Determination of the centre frequency and bandwidth at the given thresholds (in dB). */
	public static void computeFcBp(final double[] module, final double[] seuil, final double[] fc, final double[] bp, final int indMax, double valMaxDyn)
	{
		// Convert dB into linear
		for (int i=0;i<seuil.length;i++)
		{
			// This modifies the caller's seuil array in place.
			seuil[i] = Math.pow(10,seuil[i]/20.0)*valMaxDyn;
		}

		int indiceMax = 0;
		if (indMax == -1) indiceMax = calculIndMax(module);
		else indiceMax = indMax;
  		int min = 0;
  		int max = module.length-1;

  		for (int s=0;s<seuil.length;s++)
  		{
  			double seuil_cour = seuil[s];
  			for (int i=indiceMax; i < module.length; i++) 
  			{
  				if (module[i] <= seuil_cour) 
  				{
  					max = i;
  					if (max != 0) break;
  				}
  			}
  			for (int i=indiceMax; i > 0; i--)
  			{
  				if (module[i] <= seuil_cour)
  				{
  					min = i;
  					break;
  				}
  			}
  			double valMin = 0.0;
  			double valMax = 0.0;

  			if (module[min+1] != module[min]) valMin = min + (seuil_cour - module[min]) / (module[min+1]-module[min]);
  			if (module[max-1] != module[max]) valMax = max -(seuil_cour - module[max]) / (module[max-1]-module[max]);
  			fc[s]=(valMin+valMax)/2;
  			bp[s]=valMax-valMin;
  		}
	}

	/** Calcul de la densite spectrale de puissance (module au carre). */
	public double [] computePSD()
	{
		double [] psd = new double[r_data.length];
		for (int k = 0; k < r_data.length; k++) 
		{
			// Same as computeModule without the square root, so this is the squared magnitude.
			psd[k] = r_data[k] * r_data[k] + i_data[k] * i_data[k];
		}
		return(psd);
	}

	/** IFFT function. */
	public double [] ifft()
	{
		int N, l, ii, li, i;
		double wr, wi, wpi, wpr, wtemp,
			   theta, tempr, tempi;

		// Compute length of data

		int length = r_data.length;

		// Works on the data already held, bit reversing it first. Arrays that are not a power of two
		// are truncated as in forwardFFT.
		nbBitsNeeded = (int) (Math.log(length) /  Math.log(2.0));
		length = 1 << nbBitsNeeded;
		bitReverse2();

		// first iteration of FFT algorithm.
		// Two outer loops to compute FFT.

		for (l = 1; l <= nbBitsNeeded; l++) 
		{
			N = 1 << l;

			theta = FFT.twoPI / N;
			wr = 1.0;
			wi = 0.0;

			wpr =  Math.cos (theta);
			wpi = Math.sin (theta);

			for (ii = 1; ii <= N / 2; ii++) 
			{
				// Indexes here are 1-based, which is why each access subtracts one.
				for (i = ii; i <= length; i+=N) 
				{
					li = i + N / 2;
					tempr = wr * r_data [li-1] - wi * i_data [li-1];
					tempi = wr * i_data [li-1] + wi * r_data [li-1];

					r_data [li-1] = r_data [i-1] - tempr;
					i_data [li-1] = i_data [i-1] - tempi;

					r_data [i-1] += tempr;
					i_data [i-1] += tempi;
				}
				wtemp = wr;
				wr = wr * wpr - wi * wpi;
				wi = wi * wpr + wtemp * wpi;
			}
		}
		for (i = 0; i < length; i++)
		{
			r_data [i] /= length;
			i_data [i] /= length;
		}
		return r_data;
	}


	/** Print a titled array. */
	public static void printArray(double[] v, String title)
	{
		System.out.println(title);
		for (int i = 0; i < v.length; i++) 
		{
			System.out.println("v[" + i + "]=" + v[i]);
		}
	}

	/** Print real and imaginary data arrays. */
	public void printArrays(String title)
	{
		System.out.println(title);
		for (int i = 0; i < r_data.length; i++) 
		{
			System.out.println("[" + i + "]=(" + r_data[i] + ","+i_data[i]+")" );
		}
	}
	/** Print real data array. */
	public void printReal(String title)
	{
		System.out.println(title);
		for (int i = 0; i < r_data.length; i++) 
		{
			System.out.println("r_data[" + i + "]=" + r_data[i] );
		}
	}


	/**
	 * Method main
	 *
	 */
	public static void main(String[] args) 
	{
		testFFT(args);
		System.exit(0);
	}

	/** Simulation d'un pic de Dirac en entree. */
	static public void simulDirac()
	{
		System.out.println(res.getString("SimulPicDiracEnEntree"));
		FFT f = new FFT();
		int N = 4096;
		double x1[] = new double[N];
		x1[0] = N;
		for (int j=1;j<N;j++)
		{
			x1[j] = 0;
		}
		double [] in_r = new double[N];
		double [] in_i = new double[N];

		System.arraycopy(x1,0,in_r,0,N);
		f.forwardFFT(in_r,in_i);
		in_r = f.computePSD();
		System.out.println(res.getString("jtentreejtsortiej"));
		for (int i=0;i<10;i++)
		{
			System.out.println(i+"\t"+x1[i]+"\t"+Math.sqrt(in_r[i]));
		}
	}

	/** Simulation d'un sinus. */
	static public void simulSin()
	{
		System.out.println(res.getString("SimulationDunSinus"));

		FFT f = new FFT();
		int N = 1024;
		double x1[] = new double[N];

		for (int j=0;j<N;j++)
		{
			x1[j] = 10000*Math.sin(6.28*j/32.0);
		}
		double [] in_r = new double[N];
		double [] in_i = new double[N];

		System.arraycopy(x1,0,in_r,0,N);
		f.forwardFFT(in_r,in_i);
		in_r = f.computePSD();
		System.out.println(res.getString("jtentree_j_tsortie_j_"));
		for (int i=0;i<64;i++)
		{
			System.out.println(i+"\t"+x1[i]+"\t"+in_r[i]);
		}
	}

	/** Simulation dun triangle. */
	static public void simulTriangle()
	{
		System.out.println(res.getString("SimulationDunTriangle"));// ne se traduit peut-etre pas !
		FFT f = new FFT();
		int N = 32;

		int hauteur=10;
		int largeur=8;

		int decal_x=2;
		double x1[] = new double[N];

		for (int i=0;i<largeur/2;i++)
		{
			x1[decal_x+i]=hauteur*i*2/largeur;
			x1[decal_x+largeur/2+i]=hauteur-hauteur*i*2/largeur;
		}
		double [] in_r = new double[N];
		double [] in_i = new double[N];

		System.arraycopy(x1,0,in_r,0,N);
		f.forwardFFT(in_r,in_i);
		in_r = f.computePSD();
		System.out.println("j\tentree[j]\tsortie[j]");
		int nb=64;
		if (nb>N) nb=N;
		for (int i=0;i<nb;i++)
		{
			System.out.println(i+"\t"+x1[i]+"\t"+in_r[i]);
		}
	}
	/** Test de la FFT. */
	static public void testFFT(final String [] args)
	{
		System.out.println(res.getString("DebutTestFFT"));
		if (Objet.getIdObjetDansTab(args,"dirac")>=0)
		{
			simulDirac();
		}
		simulTriangle();
		System.out.println(res.getString("FinTestFFT"));
	}

	/** Tableau contenant le min et max d'un tableau. En sortie de la methode getMinMaxValue(). */
	static short [] minMax = new short[2];

	/** @param in
	 * @return Table containing the minimum and maximum of signal amplitude.
	 * minMax[0] for min value, minMax[1] for max value. */
	public static short [] getMinMaxValue(final short [] in)
	{
		short max = Short.MIN_VALUE;
		short min = Short.MAX_VALUE;
		int len = in.length;
		for (int i=0;i<len;i++)
		{
			if (in[i]>max) max = in[i];
			if (in[i]<min) min = in[i];
		}
		// The result lives in one shared static array, so each call overwrites the array returned
		// by earlier calls.
		minMax[0]=min;
		minMax[1]=max;
		return minMax;
	}

	/** Determination of -3dB bandwidth.
	 */
	public static void computeFcBp(final short[] module, final short[] seuil, final double[] fc, final double[] bp, int indiceMax)
	{
		if (indiceMax == -1) indiceMax = calculIndMax(module);
  		for (int s=0;s<seuil.length;s++)
  		{
  			short seuil_cour = seuil[s];
  			int indMin = 0;
  			int indMax = 0;
  			for (int i=indiceMax; i < module.length; i++) 
  			{
  				if (module[i] < seuil_cour) 
  				{
  					indMax = i;
  					break;
  				}
  			}
  			for (int i=indiceMax; i > 0; i--)
  			{
  				if (module[i] < seuil_cour)
  				{
  					indMin = i;
  					break;
  				}
  			}
  			// When the left edge is not found below indiceMax, the peak index is used as the
  			// centre.
  			if (indiceMax == indMin)
  			{
  				fc[s]=(double)indMin;
  			}
  			else
  			{
  				// Integer division, so edges 3 and 6 give a centre of 4.
  				fc[s]=(indMax+indMin)/2;
  			}
  			bp[s]=Math.abs(indMax-indMin);
  		}
	}

	/** @param xReal
	 * @return FFT */
	public short[] fftMag(final short [] xReal) 
	{
		double arg, c, s, tr, ti;
		if (nbPointSource!=xReal.length)
		{
			nbPointSource=xReal.length;
			// nbBitsNeeded is derived when it is still 0 or does not match this length. A value set
			// earlier for this length is kept.
			if (nbBitsNeeded==0 || (1 << nbBitsNeeded) != nbPointSource)
			{
				nbBitsNeeded = (int) (Math.log(nbPointSource) /  Math.log(2.0));
			}
			// Only the first half of the spectrum is returned, so 1024 samples give 512
			// magnitudes.
			nbPointFft=nbPointSource/2;
		}
		if (xre==null || xre.length!=nbPointSource)
		{
			xre= new double[nbPointSource];
			xim= new double[nbPointSource];
			mag= new short[nbPointFft];
		}		
		for (int i = 0; i < nbPointSource; i++) 
		{
			xre[i] = (double) xReal[i];
			xim[i] = 0.;
		}
		int k = 0;
		int n2 = nbPointFft;
		int p;
		int nu1 = nbBitsNeeded - 1;
		for (int l = 1; l <= nbBitsNeeded; l++) 
		{
			while (k < nbPointSource) 
			{
				for (int i = 1; i <= n2; i++) 
				{
					// Decimation in frequency: the twiddle factor comes from the bit-reversed
					// block index, and the outputs come out bit-reversed.
					p = bitrev(k >> nu1);
					// Calculate sine and cosine values
					arg =  twoPI * (double)p / (double)nbPointSource;
					c = Math.cos(arg);
					s = Math.sin(arg);
					
					// Update the butterflies' values
					tr = xre[k+n2] * c + xim[k+n2] * s;
					ti = xim[k+n2] * c - xre[k+n2] * s;
					xre[k+n2] = xre[k] - tr;
					xim[k+n2] = xim[k] - ti;
					xre[k] += tr;
					xim[k] += ti;
					k++;
				}
				k += n2;
			}
			k = 0;
			nu1--;
			n2 = n2 / 2;
		}
		
		for (k = 0; k < nbPointSource; k++) 
		{
			int r = bitrev(k);
			// Swapping only when r > k moves each pair once.
			if (r > k) 
			{
				tr = xre[k];
				ti = xim[k];
				xre[k] = xre[r];
				xim[k] = xim[r];
				xre[r] = tr;
				xim[r] = ti;
			}
		}
		double pt;
		/* Position 0=composante continue */
		pt = Math.sqrt(xre[0] * xre[0] + xim[0] * xim[0]);
		// The DC term is scaled by 1/N, while the other bins use 2/N for the one-sided amplitude.
		int val = (int) ((pt )/nbPointSource);
		mag[0] = (short) val;

		double dval;
		for (int i = 1; i < nbPointFft; i++) 
		{
			pt = (xre[i] * xre[i] + xim[i] * xim[i]);
			dval =  (2.*Math.sqrt(pt)/nbPointSource);
			val = (int) dval;
			// The magnitude is truncated to int and then to short, so values above 32767 wrap
			// around.
			mag[i] = (short) val;
		}
		return mag;
	}
	/** Reverses the order of the first nbBitsNeeded bits of j. */
	private int bitrev(int j) 
	{
		int j1 = j;
		int k = 0;
		for (int i = 1; i <= nbBitsNeeded; i++) {
			int j2 = j1 / 2;
			// Adds the low bit of j1 to k; with 3 bits, 1 (001) becomes 4 (100).
			k = 2 * k + j1 - 2 * j2;
			j1 = j2;
		}
		return k;
	}

	public void setNbBitsNeeded(int i)
	{
		nbBitsNeeded = i;
	}
}
