/*
 * Reads a high-resolution tick counter through Kernel32Dll and turns ticks into milliseconds by
 * dividing by ticks per millisecond. k32 and scaleFactor are static and set by the first
 * constructor that succeeds; later instances reuse them. main runs ThreadTest, a maximum-priority
 * thread that samples getDuration every 20 ms and tracks the smallest and largest gap between
 * samples.
 */
package fr.ralbetor.java.util;

import fr.ralbetor.jdll.win32.Kernel32Dll;

/**
 * 
 * Implémentation de {@link StopWatch} basée sur la classe Kernel32Dll.
 * 
 * Dès lors que cette classe est utilisée par l'application, la dll
 * contenant la classe Kernel32Dll est chargée en mémoire.
 */
final class HRStopWatch extends AbstractStopWatch {

    // Nombre de ticks par msec (Frequency/1000)
    // Cast de long en double : l'approximation effectuée par le calcul
    // est acceptable.
    private static double scaleFactor = 0;

    private static Kernel32Dll k32 = null;

    public HRStopWatch() {
        if (k32 == null) {
            final Kernel32Dll myk32 = Kernel32Dll.getDll();
            // A frequency of 10,000,000 ticks per second gives 10,000 ticks per msec, so a counter
            // of 25,000,000 reads as 2500.0.
            final double myscaleFactor = 
                myk32.QueryPerformanceFrequency() / 1000.0d;

            // Use ZERO for a first call here, could be very slow
            myk32.QueryPerformanceCounter();
                       
            // Both statics are set only after every call above returned, so a failure leaves k32
            // null and the next construction tries again.
            k32 = myk32;
            scaleFactor = myscaleFactor;
        }
    }

    protected double doStart() {
        // Could be very slow
        if (scaleFactor == 0) {
            // A zero scale would make every division give a non-finite time, so start fails
            // instead.
            throw new UnsupportedOperationException(
                    "QueryPerformanceFrequency not available");
        }

        return k32.QueryPerformanceCounter() / scaleFactor;
    }

    protected double doStop() {
        // Same unit and origin as doStart, so the subtraction in AbstractStopWatch gives elapsed
        // msec.
        return k32.QueryPerformanceCounter() / scaleFactor;
    }

    protected double  doGetDuration() {
        return k32.QueryPerformanceCounter() / scaleFactor; 
    }
    
    static private class ThreadTest extends Thread {
        HRStopWatch hr;
        
        double lastDuration;
        
        double mindur = Double.MAX_VALUE;
        
        double maxdur = 0;
        
        long nbcall;
        
        public synchronized void start() {
            setPriority(Thread.MAX_PRIORITY);
            // The watch is created and started before the thread begins, so run always finds hr
            // set.
            hr = new HRStopWatch();
            hr.start();
            super.start();
        }
        
        public void run() {
            for (;;) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                
                if (nbcall == 0) {
                    // The first sample only sets the baseline for the later gaps.
                    lastDuration = hr.getDuration();
                } else {
                    double delta;
                    final double newdur = hr.getDuration();
                    delta = newdur - lastDuration;
                    
                    lastDuration = newdur;
                    
                    if (mindur > delta)
                        mindur = delta;
                    if (maxdur < delta) {
                        maxdur = delta;
                    }
    
                }
                
                ++nbcall;
                
            }
            
        }
        
    }
    
    public static void main(String[] args) {
        
        System.setProperty("fr.ralbetor.jdll.JDll","C:/vlogdev/plugins/DeliComponentsBase/native/JDll/Debug/JDll.dll");
        
        final ThreadTest tt = new ThreadTest();
        tt.start();
        
        // Waits for the first sample, prints when the largest gap changes and otherwise sleeps one
        // second; the printed mean is total elapsed time divided by the sample count.
        double lastmax = tt.maxdur;
        for (;;) {
            if (tt.nbcall == 0)
                continue;
            
            if (lastmax != tt.maxdur) {
                lastmax = tt.maxdur;
                System.out.println("t µsec max="+tt.maxdur+", " +
                        "min="+tt.mindur+", " +
                        "moy="+(tt.lastDuration/tt.nbcall));
            } else
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
        }
        
    }
    
}
