/*
 * Takes all three readings from System.currentTimeMillis, so durations have that wall clock's
 * resolution and follow changes to the system clock.
 */
package fr.ralbetor.java.util;

/**
 * Implémentation de {@link StopWatch} basée sur
 * {@link System#currentTimeMillis()}.
 */
final class JavaSystemStopWatch extends AbstractStopWatch {
        
    protected double doStart() {
        return System.currentTimeMillis();
    }

    protected double  doStop() {
        return System.currentTimeMillis();
    }

    protected double  doGetDuration() {
        return System.currentTimeMillis();
    }
    
}
