/*
 * Extends PrintWriter so that, while ignoreLocalEOL is set, every println overload ends the line
 * with a single '\n' instead of the platform line separator. Each overload prints its argument
 * through super.print and then prints "\n"; with the flag off it defers to the normal
 * PrintWriter.println. The per-instance flag starts from the static default and can be changed
 * with setIgnoreLocalEOL.
 */
package fr.ralbetor.xml.dtd2java;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Cette creation permet la mise en oeuvre du flag ignoreLocalEOL qui permet de
 * forcer l'ecriture de fin de ligne par '\n' (requis par exemple dans le cas de
 * fichiers XML). Pour plus de details, cf. la classe PrintWriter.
 *
 */


class TunablePrintWriter extends PrintWriter {
   
   /**
    * Copied by each new instance's field initializer, so changing it affects only writers created
    * afterwards.
    */
   public static boolean defaultIgnoreLocalEOL = false;
   
   /**
    * Checked on each println call, so it can be switched between lines.
    */
   private boolean ignoreLocalEOL = defaultIgnoreLocalEOL;
   
   
   public TunablePrintWriter(OutputStream out, boolean autoFlush) {
      super(out, autoFlush);
   }
   
   
   public TunablePrintWriter(OutputStream out) {
      super(out);
   }
   
   
   public TunablePrintWriter(Writer out, boolean autoFlush) {
      super(out, autoFlush);
   }
   
   
   public TunablePrintWriter(Writer out) {
      super(out);
   }
   
   
   /**
    * Takes effect at the next println call; text already written keeps its endings.
    */
   public void setIgnoreLocalEOL(boolean ignore) {
      ignoreLocalEOL = ignore;
   }
   
   
   /**
    * Gets the ignoreLocalEOL attribute of the TunablePrintWriter object
    *
    * @return The ignoreLocalEOL value
    */
   public boolean getIgnoreLocalEOL() {
      return ignoreLocalEOL;
   }
   
   
   public void println(Object x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(int x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(double x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(char[] x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(boolean x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   /**
    * The no-argument form writes only the newline.
    */
   public void println() {
      if (ignoreLocalEOL) {
         super.print("\n");
      } else {
         super.println();
      }
   }
   
   
   public void println(float x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(char x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(long x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
   
   
   public void println(String x) {
      if (ignoreLocalEOL) {
         super.print(x);
         super.print("\n");
      } else {
         super.println(x);
      }
   }
}
