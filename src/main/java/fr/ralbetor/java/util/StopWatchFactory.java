/*
 * Returns an HRStopWatch when its constructor succeeds; any Throwable from it is logged through
 * AppliException and a JavaSystemStopWatch is returned instead.
 */
package fr.ralbetor.java.util;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Permet de choisir une des implémantations de {@link StopWatch}.
 * 
 */
public final class StopWatchFactory {

    public static StopWatch newStopWatch() {
        
        try  {
            return new HRStopWatch();
        } catch (Throwable t) {
            new AppliException(t).log() ;
        }
        
        return new JavaSystemStopWatch();
    }
    
    private StopWatchFactory() {
    }
}
