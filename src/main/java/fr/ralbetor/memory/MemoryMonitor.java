/*
 * Shows the Java VM's memory use in a Swing panel whose layout is chosen by setMode and then built
 * by executer, so setMode must come first. In normal mode a Surface child runs its own sampling
 * thread, which repaints a ten-block gauge of free versus used memory and a scrolling graph into
 * an offscreen image. In light mode there is no Surface: two read-only fields and a button print
 * and show Runtime figures taken before and after System.gc. A static resource bundle and a static
 * date-stamp checkbox are shared by every instance and by the Surface thread.
 */
package fr.ralbetor.memory;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * MemoryMonitor
 *
 * Displays an amount of memory used vs. unused for the virtual machine
 * in a thermometer-style gauge.  Clicking on the panel toggles it on
 * and off.  (Hint: make it small, set the sleepAmount low and watch
 * it thrash when the program is running.)
 *
 * MemoryMonitor has two modes :
 *  - MODE_NORMAL : là on a tout l'affichage graphique de la classe Surface
 *  - MODE_LIGHT : on n'a que le jButton garbageCollecting et deux champs d'information
 */
public class MemoryMonitor extends JPanel {
    /**
     * Loaded once in the static block; the mode error messages and all light-mode labels and
     * message patterns are looked up in it.
     */
    static DresourceBundle res;
    /**
     * Static and shared: Surface.run reads it on every cycle to decide whether to print a
     * timestamp. Being a single component, it appears only in the controls of the normal-mode
     * monitor that added it last.
     */
    static JCheckBox dateStampCB;
    /**
     * Stays null until executerNormal runs, which is why main and the window listener check it
     * before calling start or stop.
     */
    public Surface surf;
    JPanel controls;
    boolean doControls;
    /**
     * Holds the refresh period in milliseconds; pressing Enter in it copies the parsed value into
     * surf.sleepAmount.
     */
    JTextField tf;
    
    /**
     * Filled by evalMemoryValues; the two Ko fields are byte counts divided by 1024 and truncated.
     */
    private long freeMemory = 0;
    private long totalMemory = 0;
    private long usedMemoryKo = 0;
    private long totalMemoryKo = 0;
    
    //Champs affichant les informations memoire
    private JTextField jtfMemoryUsed;
    private JTextField jtfAllocatedMemory;
    
    public static final int MODE_NORMAL = 0; // Affichage graphique de la memoire
    public static final int MODE_LIGHT = 1; // Simplifie le panneau au maximum
    
    /**
     * Defaults to the gauge layout, so executer without setMode builds normal mode.
     */
    private int mode = MODE_NORMAL;
    
    /**
     * No validation here; an unknown value is rejected only when executer runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * Builds components and adds them to this panel, so each call adds another full set.
     */
    public void executer() throws AppliException {
        switch (mode) {
            case MODE_NORMAL: executerNormal(); break;
            case MODE_LIGHT: executerLight(); break;
            default : throw new AppliException(res.getString("modeNonReconnu")+mode);
        }
    }
    
    /**
     * MODE_LIGHT :
     *  - un Bouton garbage collecting et 2 Jtf affichant les informations necessaires
     */
    private void executerLight() throws AppliException {
        // Repeats executer's check so this builder fails if it is ever reached with another mode.
        if (mode != MODE_LIGHT) throw new AppliException(res.getString("modeIncorrect")+mode);
        
        setBorder( new TitledBorder(
            new EtchedBorder(),
            res.getString("memoryMonitorLight")) );
        
        controls = new JPanel();
        // This empty panel only fills the fourth grid row.
        controls.setPreferredSize( new Dimension( 135, 80 ) );
        
        JPanel pan1 = new JPanel();
        pan1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // The returned field is kept so the button handler can write into it later; nothing else
        // sets its text, so it stays empty until the first click.
        jtfMemoryUsed = ajouterChamp(pan1, res.getString("memoryUsed"), "Ko");
        
        JPanel pan2 = new JPanel();
        pan2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jtfAllocatedMemory = ajouterChamp(pan2, res.getString("allocatedMemory"), "Ko");
        
        JPanel pan3 = new JPanel();
        JButton button = new JButton(res.getString("garbageCollecting"));
        // Measures memory, prints the before message, requests a collection, measures again,
        // prints the after message and updates both fields.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalMemoryValues();
                System.out.println("---------------------------------------");
                
                // Used and allocated Ko are passed as format arguments 0 and 1 of the bundle
                // patterns.
                Object[] messageArguments1 = {new Long(usedMemoryKo), new Long(totalMemoryKo)};
                MessageFormat formatter = new MessageFormat("");
                // The locale must be set before applyPattern, because MessageFormat builds its
                // number subformats from the current locale when the pattern is applied.
                formatter.setLocale(res.getLocale());
                formatter.applyPattern(res.getString("avant"));
                String message = formatter.format(messageArguments1);
                System.out.println(message);
                
                // System.gc is only a request, so the after figures can equal the before ones.
                System.gc();
                System.out.println(res.getString("garbageCollectingDone"));
                
                evalMemoryValues();
                
                Object[] messageArguments2 = {new Long(usedMemoryKo), new Long(totalMemoryKo)};
                formatter.applyPattern(res.getString("apres"));
                message = formatter.format(messageArguments2);
                System.out.println(message);
                jtfMemoryUsed.setText( new Long(usedMemoryKo).toString() );
                jtfAllocatedMemory.setText( new Long(totalMemoryKo).toString() );
            }
        });
        pan3.add(button);
        // Four rows of equal height, one for each panel added below.
        setLayout(new GridLayout(4,1));
        add(pan1);
        add(pan2);
        add(pan3);
        add(controls);
    }
    
    
    /**
     * MODE_NORMAL :
     *  - le surface de la memoire en Jpanel
     *  - un champ de saisie de la frequence d'affichage
     */
    private void executerNormal() throws AppliException {
        if (mode != MODE_NORMAL) throw new AppliException(res.getString("modeIncorrect")+mode);
        
        // The Surface goes in the centre (add without constraint) and the controls to the south.
        setLayout(new BorderLayout());
        setBorder( new TitledBorder(
            new EtchedBorder(),
            "Gestion mémoire") );
        
        // The sampling thread is not started here; the caller must call surf.start, or the user
        // clicks the surface.
        add( surf = new Surface(this) );
        controls = new JPanel();
        controls.setPreferredSize( new Dimension( 135, 25 ) );
        Font font = new Font("serif", Font.PLAIN, 10);
        JLabel label = new JLabel("Vitesse d'affichage");
        label.setFont(font);
        label.setForeground(Color.black);
        controls.add(label);
        
        // The initial text matches Surface's default sleepAmount of 1000.
        tf = new JTextField("1000");
        tf.setPreferredSize(new Dimension(45,20));
        controls.add(tf);
        
        controls.add( label = new JLabel("ms") );
        label.setFont(font);
        label.setForeground(Color.black);
        
        controls.add(dateStampCB);
        dateStampCB.setFont(font);
        // Fires on Enter; text that does not parse as a long throws, the exception is swallowed,
        // and the previous period is kept.
        tf.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                try {
                    surf.sleepAmount = Long.parseLong( tf.getText().trim() );
                } catch( Exception e2 ){ }
            }
        });
        add(controls, BorderLayout.SOUTH);
    }
    
    /**
     * Adds a label, a right-aligned read-only field and a unit label to pan, in that order. The
     * local tf hides the tf field.
     */
    private JTextField ajouterChamp(JPanel pan, String label, String unit) {
        JTextField tf = new JTextField();
        tf.setPreferredSize(new Dimension(90,20));
        tf.setHorizontalAlignment(JTextField.RIGHT);
        tf.setEditable(false);
        tf.setBackground(Color.white);
        tf.setForeground(Color.black);
        JLabel jlabel = new JLabel(label);
        pan.add(jlabel);
        pan.add(tf);
        pan.add(jlabel = new JLabel(unit));
        return tf;
    }
    
    static {
        // Done in a static initializer so the bundle exists before any instance method, including
        // executer's error path.
        res = DresourceBundle.getBundle(MemoryMonitor.class);
        dateStampCB = new JCheckBox("Output Date Stamp");
    }
    
    /**
     * Double-buffered gauge: run recreates the offscreen image when the size changes and calls
     * repaint every sleepAmount ms, and paint draws into that image and then copies it out. The
     * sizes, image and font metrics are written by the sampling thread and read by paint on the
     * event thread.
     */
    public static class Surface extends JPanel implements Runnable {
        /**
         * Acts as the run flag: run loops only while this equals its own Thread, and stop or a
         * later start changes it.
         */
        public Thread thread;
        /**
         * Written from the event thread by the monitor's text field and read by run on each cycle.
         */
        public long sleepAmount;
        private int w, h;
        private BufferedImage bimg;
        private Graphics2D big;
        private Font font;
        private Runtime r;
        /**
         * Offset of the first vertical grid line; it is decremented on each paint so the grid
         * scrolls left, and it is reset to one column width when it reaches zero.
         */
        private int columnInc;
        /**
         * Pixel y positions of past samples, one per graph column; ptNum counts those in use.
         */
        private int[]    pts;
        private int ptNum;
        private int ascent, descent;
        private Rectangle graphOutlineRect;
        private Rectangle2D mfRect;
        private Rectangle2D muRect;
        private Line2D graphLine;
        private Color graphColor;
        private Color mfColor;
        private String usedStr;
        final MemoryMonitor monitor;
        
        public Surface(MemoryMonitor monitor) {
            this.monitor = monitor;
            sleepAmount = 1000;
            font = new Font("Times New Roman", Font.PLAIN, 11);
            r = Runtime.getRuntime();
            graphOutlineRect  = new Rectangle();
            mfRect            = new Rectangle2D.Float();
            muRect            = new Rectangle2D.Float();
            graphLine         = new Line2D.Float();
            graphColor        = new Color(46, 139, 87);
            mfColor           = new Color(0, 100, 0);
            
            setBackground( Color.black );
            // A click toggles the sampling thread on or off.
            addMouseListener( new MouseAdapter(){
                public void mouseClicked( MouseEvent e ) {
                    if( thread == null )start();
                    else                stop();
                }
            });
        }
        public Dimension getMinimumSize(){ return getPreferredSize();}
        public Dimension getMaximumSize(){ return getPreferredSize();}
        public Dimension getPreferredSize(){  return new Dimension( 135, 80 );}
        public void paint( Graphics g ){
            // big is null until run creates the buffer, so earlier paints draw nothing.
            if( big == null ){ return; }
            big.setBackground( getBackground() );
            big.clearRect( 0, 0, w, h );
            float freeMemory  = r.freeMemory();
            float totalMemory = r.totalMemory();
            big.setColor( Color.green );
            big.drawString(
                String.valueOf((int)totalMemory/1024) + "K allocated",
                4, (float)ascent + 0.5f
                );
            // The cast applies to the difference, then integer division: total 64,000,000 and free
            // 16,000,000 give 48,000,000/1024 = 46875 K used.
            usedStr = String.valueOf((int)(totalMemory-freeMemory)/1024) + "K used";
            big.drawString( usedStr, 4, h-descent);
            
            /* * * * * * * * * * * * * * * * * * * * * * * * * *
             * Memory Free, Used, Total
             * * * * * * * * * * * * * * * * * * * * * * * * * */
            float    ssH = ascent + descent,
                    remainingHeight = (h - (ssH*2) - 0.5f),
                    blockHeight     = remainingHeight/10,
                    blockWidth      = 20.0f;
            
            big.setColor( mfColor );
            // Number of dark top blocks out of ten, truncated: free 16M of 64M gives 2.5, so 2
            // dark blocks and 8 green blocks for used memory.
            int MemUsage=(int)(freeMemory / totalMemory * 10.0f), i=0;
            for( ; i < MemUsage; i++ ) {
                mfRect.setRect(
                    5, ssH+(i*blockHeight),
                    blockWidth, blockHeight-1
                    );
                big.fill( mfRect );
            }
            big.setColor( Color.green );
            for( ; i < 10; i++ ) {
                muRect.setRect(
                    5, ssH+(i*blockHeight),
                    blockWidth, blockHeight-1
                    );
                big.fill( muRect );
            }
            
            /* * * * * * * * * * * * * * * * * * * * * * * * * *
             * Draw Graph
             * * * * * * * * * * * * * * * * * * * * * * * * * */
            big.setColor( graphColor );
            // The graph starts right of the 20-pixel-wide gauge and ends 5 pixels from the edge,
            // over the same vertical span as the gauge.
            int graphX = 30,
                    graphY = (int)ssH,
                    graphW = w - graphX - 5,
                    graphH = (int)remainingHeight;
            graphOutlineRect.setRect(
                graphX, graphY, graphW, graphH
                );
            big.draw( graphOutlineRect );
            int    graphRow = graphH/10;
            for( int j=graphY; j<=graphH+graphY; j+=graphRow ){
                graphLine.setLine(
                    graphX,       j,
                    graphX+graphW, j
                    );
                big.draw( graphLine );
            }
            // About fifteen columns across the graph width.
            int graphColumn = graphW/15;
            if( columnInc == 0 ) {
                columnInc = graphColumn;
            }
            for( int j=graphX+columnInc; j < graphW+graphX; j+=graphColumn) {
                graphLine.setLine(
                    j,        graphY,
                    j, graphY+graphH
                    );
                big.draw( graphLine );
            }
            columnInc--;
            // The first paint only allocates the history and records no sample.
            if( pts == null ) {
                pts = new int[ graphW ];
                ptNum = 0;
            }
            else if( pts.length == graphW ){
                big.setColor( Color.yellow );
                pts[ ptNum ] =
                    (int)(graphY+(graphH*(freeMemory/totalMemory)));
                int j = graphX+graphW-ptNum;
                for( int k=0; k < ptNum; k++,j++ ){
                    if( k != 0 ){
                        if( pts[ k ] != pts[ k-1 ] ){
                            big.drawLine( j-1, pts[ k-1 ], j, pts[ k ] );
                        }
                        else {
                            big.fillRect(j, pts[k], 1, 1);
                        }
                    }
                }
                // With a width of 100, once ptNum reaches 98 the entries shift left by one and
                // ptNum is decremented, so the count stays below the array length.
                if( ptNum+2 == pts.length ) {
                    for( int j1=1; j1 < ptNum; j1++ ){
                        pts[ j1-1 ] = pts[ j1 ];
                    }
                    ptNum--;
                }
                else ptNum++;
            }
            else {
                int tmp[] = null;
                if( ptNum < graphW ){
                    tmp = new int[ ptNum ];
                    System.arraycopy( pts,0,tmp,0,tmp.length );
                }
                else {
                    tmp = new int[ graphW ];
                    System.arraycopy(
                        pts, pts.length-tmp.length, tmp,0,tmp.length
                        );
                    ptNum = tmp.length - 2;
                }
                pts = new int[ graphW ];
                System.arraycopy( tmp,0,pts,0,tmp.length );
            }
            // The finished frame reaches the screen in a single copy.
            g.drawImage( bimg, 0, 0, this );
            
        }
        /**
         * Each call makes a new thread; any previous thread sees thread is no longer itself and
         * exits at its next check.
         */
        public void start(){
            thread = new Thread( this );
            thread.setPriority( Thread.MIN_PRIORITY );
            thread.setName( "MemoryMonitor" );
            thread.start();
        }
        /**
         * The loop notices the cleared flag after its current sleep, so it ends within one
         * sleepAmount.
         */
        public synchronized void stop(){
            thread = null;
            notify();
        }
        public void run(){
            Thread me = Thread.currentThread();
            
            // && binds tighter than ||: the loop waits in 500 ms steps while this thread is
            // current but not shown, and also while the width is zero whatever the flag.
            while( thread == me && !isShowing() || getSize().width == 0 ) {
                try { Thread.sleep( 500 ); }
                catch( InterruptedException e ){ return; }
            }
            while( thread == me && isShowing() ){
                Dimension d = getSize();
                // The buffer and font metrics are rebuilt only when the size changes; paint uses
                // ascent and descent to lay out its text.
                if( d.width != w || d.height != h ){
                    w        = d.width;
                    h        = d.height;
                    bimg     = (BufferedImage)createImage( w, h );
                    big      = bimg.createGraphics();
                    big.setFont( font );
                    FontMetrics fm = big.getFontMetrics(font);
                    ascent   = fm.getAscent();
                    descent  = fm.getDescent();
                }
                repaint();
                // sleepAmount is read on each cycle, so a value set from the text field takes
                // effect on the next wait; an interrupt ends the loop.
                try { Thread.sleep( sleepAmount ); }
                catch ( InterruptedException e){ break; }
                // usedStr was last set by paint, so the printed figure is the latest painted one.
                if( dateStampCB.isSelected() ) {
                    System.out.println( new Date().toString() + " " + usedStr );
                }
            }
            // The flag is cleared only if no newer thread has replaced this one.
            if( thread == me ) thread = null;
        }
    }
    
    /**
     * Example: total 67,108,864 and free 16,777,216 give 49152 Ko used and 65536 Ko allocated.
     */
    private void evalMemoryValues() {
        Runtime runtime = Runtime.getRuntime();
        freeMemory = runtime.freeMemory();
        totalMemory = runtime.totalMemory();
        usedMemoryKo = (long)((totalMemory - freeMemory) / 1024f);
        totalMemoryKo = (long)((totalMemory) / 1024f);
    }
    
    public static void main( String[] s ) {
        final MemoryMonitor demo = new MemoryMonitor();
        // Light mode never creates a Surface, so the start and stop calls below are skipped.
        demo.setMode(MemoryMonitor.MODE_LIGHT);
        try {
            demo.executer();
        } catch (AppliException ex) {
            ex.printStackTrace();
        }
        if (demo.surf != null) demo.surf.start();
        WindowListener l = new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                System.exit(0);
            }
            // In normal mode, sampling stops while the window is iconified and restarts when it is
            // restored.
            public void windowDeiconified( WindowEvent e ) {
                if (demo.surf != null) demo.surf.start();
            }
            public void windowIconified( WindowEvent e ) {
                if (demo.surf != null) demo.surf.stop();
            }
        };
        JFrame f = new JFrame( "Observateur mémoire" );
        f.addWindowListener( l );
        // The string "Center" is the BorderLayout constraint of the content pane.
        f.getContentPane().add( "Center",demo );
        f.pack();
        // Set after pack, so this 400x200 size replaces the packed size.
        f.setSize(new Dimension( 400,200 ));
        f.setVisible(true);
        if (demo.surf != null) demo.surf.start();
    }
}
