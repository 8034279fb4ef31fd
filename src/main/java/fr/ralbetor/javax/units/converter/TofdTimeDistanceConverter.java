/*
 * Converts a time of flight t, in seconds, to a distance and back. The half path length l = c·t/2
 * is used directly when d is 0; otherwise it is reduced by d through sqrt(l² − d²). The fields c,
 * d and tofw are shared by both directions. Each setter recomputes the time offset t0 before
 * firing its property change, so t0 always matches the current values. The setOffsetMM and
 * setT0Applied methods then change how a given t maps to a distance.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.DUnitDB;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsConverterImplEx;

/**
 * Gestion des conversions entre le temps de vol (en S) et la distance en M
 */

public class TofdTimeDistanceConverter extends UnitsConverterImplEx {

    /**
     * t0 is derived from c, d and tofw, and is never set on its own; offsetM is a distance added
     * after conversion.
     */
    private double c, d, tofw, t0;
    private boolean t0Applied;
    private double offsetM;

    public static final String DIM_MM_TOFD = "mmTOFD";
    public static final String DIM_IN_TOFD = "inTOFD";

    private TofdTimeDistanceConverter() {
    }

    /**
     * Units are looked up in the unit database of the current units manager. Setting c before d
     * means t0 is final after the second call.
     */
    public static TofdTimeDistanceConverter create(String unitSrcStr, String unitTargetStr, double c, double d) {
        DUnitDB unitDB = UnitsManagerFactory.getCurrentUnitsManager().getUnitDB();
        TofdTimeDistanceConverter converter = new TofdTimeDistanceConverter();
        converter.setUnitSrc(unitDB.getUnit(unitSrcStr));
        converter.setUnitTarget(unitDB.getUnit(unitTargetStr));
        converter.setC(c);
        converter.setD(d);
        return converter;
    }

    /**
     * If c is 0 or below, t0 falls back to 0, and the conversions divide by c.
     */
    public void setC(double c) {
        double oldC = this.c;
        this.c = c;
        updateT0();
        firePropertyChange("c", new Double(oldC), new Double(c));
    }

    public void setD(double d) {
        double oldD = this.d;
        this.d = d;
        updateT0();
        firePropertyChange("d", new Double(oldD), new Double(d));
    }

    public void setTofw(double tofw) {
        double oldTofw = this.tofw;
        this.tofw = tofw;
        updateT0();
        firePropertyChange("tofw", new Double(oldTofw), new Double(tofw));
    }

    /**
     * Example with c=5650, d=0.0072, tofw=0 and t0 applied: t=0 becomes 2.549e-6, so l=0.0072 and
     * the result is 0 + offsetM.
     */
    protected double doConvertTo(double t) {
        if (t0Applied) {
            t += t0;
        }
        // tofw is multiplied by 1e-6 and counted twice, the same scaling that updateT0 uses.
        t -= 2. * tofw * 1.e-6;
        double l = (c * t) / 2.;
        if (d == 0.) {
            return l + offsetM;
        } else {
            // When l is smaller than d, the square root is taken of a negative number and the
            // result is NaN.
            return Math.sqrt((l * l) - (d * d)) + offsetM;
        }
    }

    /**
     * Exact inverse of doConvertTo: remove the offset, rebuild the path, then undo the tofw and t0
     * shifts in reverse order.
     */
    protected double doConvertFrom(double z) {
        double t = 0.;
        z -= offsetM;
        if (d == 0.) {
            t = 2. / c * z;
        } else {
            t = 2. / c * Math.sqrt(z * z + d * d);
        }
        t += 2. * tofw * 1.e-6;
        if (t0Applied) {
            t -= t0;
        }
        return t;
    }

    /**
     * Recalcule le temps t0 à partir de c, d et tofw
     */
    private void updateT0() {
        // t0 is the time for which l equals d once tofw is removed, so an applied t0 maps t=0 to
        // zero distance.
        if (c > 0.) {
            t0 = 2. * (d / c + tofw * 1.e-6);
        } else {
            t0 = 0.;
        }
    }

    public void setT0Applied(boolean b) {
        t0Applied = b;
    }

    /**
     * With d and tofw both 0, the conversion reduces to c·t/2 plus offsetM.
     */
    public boolean isNeutral() {
        if ((d == 0.) && (tofw == 0.)) {
            return true;
        }
        return false;
    }

    public static void main(String[] args) {
        TofdTimeDistanceConverter converter = new TofdTimeDistanceConverter();
        converter.setC(5650.);
        converter.setD(0.0072);
        converter.setTofw(0.);

        double z = 0.;
        double tmin = 0.;
        double tmax = 2.954e-5;
        double tstep = 1.0e-7;
        System.out.println("tmin : " + tmin);
        System.out.println("tmax : " + tmax);
        System.out.println("tstep : " + tstep);

        double t2 = 0.;
        // Sweeps t from 0 to 2.954e-5 in steps of 1e-7 and prints each converted distance.
        for (double t = tmin; t < tmax; t += tstep) {
            z = converter.convertTo(t);
            t2 = converter.convertFrom(z);
            System.out.println("t, z : " + t + ", " + z);
        }
    }

    /**
     * Positionne le décalage en distance, calculé à partir de c et de l'offset
     * @param offset
     */
    public void setOffsetMM(double offset) {
        // The offset is scaled by the current c. Call this after setC, because a later change to c
        // does not recompute offsetM.
        offsetM = c * offset * 1.e-6;
    }

}
