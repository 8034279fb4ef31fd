/*
 * Keeps the start, stop and duration logic shared by stopwatches and leaves reading the clock to
 * subclasses through doStart, doStop and doGetDuration, which must all return milliseconds from
 * the same origin. m_data holds the start reading while running and the elapsed time once stopped.
 * Named timepoints are written into the arrays created by allocate, at timepointindex, by
 * stop(name) and getDuration(name). getDurationString then prints each point as the gap from the
 * previous one and as a share of the total.
 */
package fr.ralbetor.java.util;

import java.io.PrintStream;

public abstract class AbstractStopWatch implements StopWatch {

    /**
     * Either STATE_READY or STATE_RUNNING; a new instance is ready because an int field starts at
     * 0.
     */
    protected int m_state;

    // Took time from start to stop, or from start to "getDuration"
    // If m_state == STATE_RUNNING, contain the start time
    protected double m_data;

    // This storage points time values
    protected double[] timepointvalues;

    // This storage points names
    protected String[] timepointnames;

    // Current index of timepointvalues and timepointnames
    protected int timepointindex;

    // Stop watch states
    static protected final int STATE_READY = 0;

    static protected final int STATE_RUNNING = 1;

    public void start() {

        // Voir la javadoc de l'interface
        if (m_state != STATE_READY) {
            // Closing a running measure first means m_data briefly holds that elapsed time before
            // the new start reading overwrites it.
            stop();
        }

        m_data = doStart();
        m_state = STATE_RUNNING;
    }

    public void stop() {
        if (m_state == STATE_RUNNING) {
            // Turns the stored start reading into an elapsed time, e.g. started at 1000.0 and
            // stopped at 1250.5 gives 250.5.
            m_data = doStop() - m_data;
            m_state = STATE_READY;
        }
    }

    public double getDuration() {
        if (m_state == STATE_RUNNING) {
            // Reads elapsed time without stopping, so repeated calls return growing values.
            return doGetDuration() - m_data;
        } 
        
        return m_data;
    }

    public void reset() {
        if (m_state == STATE_RUNNING) {
            stop();
        }

        // The arrays are kept, so points can be recorded again after reset without calling
        // allocate.
        m_data = 0;
        timepointindex = 0;

        if (timepointnames != null) {
            // On supprime les références des noms de points pour
            // faciliter un éventuel GC global.
            // On ne supprime pas les timepointvalues car ils seront
            // réinitialisés par la suite.            
            for (int i = 0; i < timepointnames.length; i++) {
                timepointnames[i] = null;
            }
        }
    }

    abstract protected double doStart();

    abstract protected double doStop();

    abstract protected double doGetDuration();

    /**
     * Must be called before any named stop or duration; it replaces earlier arrays and leaves
     * timepointindex as it is.
     */
    public void allocate(int nbpoints) {

        timepointvalues = new double[nbpoints];
        timepointnames = new String[nbpoints];
    }

    public void stop(String name) {
        // When already stopped, stop() does nothing and the last measured duration is recorded
        // again.
        stop();

        // Throws NullPointer and ArrayIndexOutOfBounds
        timepointvalues[timepointindex] = m_data;
        timepointnames[timepointindex] = name;
        ++timepointindex;
    }

    public double getDuration(String name) {
        // Values recorded while running are cumulative from start, which is why getDurationString
        // subtracts the previous point.
        final double val = getDuration();

        // Throws NullPointer and ArrayIndexOutOfBounds
        timepointvalues[timepointindex] = val;
        timepointnames[timepointindex] = name;
        ++timepointindex;

        return val;
    }

    public String getDurationString(String title) {

        // m_data must hold the total, which is only true once stopped.
        if (m_state == STATE_RUNNING) {
            throw new IllegalStateException(this
                    + ": getDurationString() must be called from STOPPED state");
        }

        StringBuffer buff = new StringBuffer();
        
        if (title != null) {
            buff.append(title);
            buff.append(" :\n");
        }

        if (timepointnames != null) {
            for (int i = 0; i < timepointindex; ++i) {
                double latvalue = 0;
                
                if (i != 0) {
                    buff.append("\n");
                    // Points at 40 and 100 with a total of 200 print as 40 (20 %) and 60 (30 %).
                    latvalue = timepointvalues[i - 1];
                }
                
                if (timepointnames[i] != null) {
                    buff.append(timepointnames[i]);
                } else {
                    buff.append("point n°").append(i);
                }
                buff.append(" : ");
                buff.append(timepointvalues[i] - latvalue);
                buff.append(" msec ( ");
                final int pcent= 
                    (int) ((timepointvalues[i] - latvalue) / (m_data) * 100.0 + .5);
                buff.append(pcent);
                buff.append(" % )");
            }
            if (timepointindex != 0) {
                buff.append("\n");
            }
            buff.append("total : ");
            buff.append(m_data);
            buff.append(" msec ( 100 % )");
        } else {
            // Without allocate, only the total is printed.
            buff.append(m_data);
            buff.append(" msec");
        }
        
        return buff.toString();
    }

    public void printDuration(String title, PrintStream outstream) {
        // Throws like getDurationString if the watch is still running.
        outstream.println(getDurationString(title));
    }


}
