/*
 * Runs a report on a background thread when the "report" action fires. The action starts a
 * ReportProcess, which asks the Reportable to build a file and, if the Reportable names a
 * processor command, launches that command on the file's path. The action stays disabled while
 * that thread is alive. When the thread ends, it posts a runnable to the Swing event thread; the
 * runnable joins the thread, clears the reference, hands any captured exception to AppliException
 * and re-enables the action. The fields reportProcess and exception are shared between the event
 * thread and the worker.
 */
package fr.ralbetor.report;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.util.Executable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class Reporter {
  
  /**
   * Shared bundle, also read by the nested classes for the action label and the log and message
   * texts.
   */
  static DresourceBundle res = DresourceBundle.getBundle(Reporter.class);
  
  /**
   * Written by the worker thread and read on the event thread only after join, so the value seen
   * is the one left at the end of run; run resets it to null first.
   */
  private Exception exception = null;
  
  public Report getReport() {
    return report;
  }
  
  private Reportable reportable;
  
  public void setReportable(Reportable r) {
    reportable = r;
  }
  
  public static final int REPORTING_SUPPORT_NAVIGATOR = 0;
  
  public static final int REPORTING_SUPPORT_WORD = 1;
  
  // rapportage
  private Report report = new Report(this);
  
  /**
   * Field initialisers run in order, so report is already built when this array is made; declaring
   * the array first would store null.
   */
  private DAbstractAction[] actionList = {report};
  
  // Liste des actions generales gerées par ce type d'objet
  public DAbstractAction[] getActionsGenerales() {
    return actionList;
  }
  
  private ReportProcess reportProcess;
  
  // Pour tester aussi l'état de reportProcess !
  public boolean isReportProcessAlive() {
    // No thread has been started yet, or the last one has been cleared by
    // restoreFromReportRunnable.
    if (reportProcess == null) return false;
    return reportProcess.isAlive();
  }
  
  protected static class Report extends DAbstractAction {
    
    final Reporter reporter;
    
    Report(Reporter reporter) {
      // The button label comes from the bundle key "report".
      super(res.getString("report"));
      this.reporter = reporter;
    }
    
    protected void doActionPerformed(ActionEvent e) {
      // The current cursor is saved so the finally block restores it even on the early return
      // below.
      Component application = (Component) ApplicationServeur.getApplication();
      Cursor curseurCourant = application.getCursor();
      try {
        application.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // A second trigger while a report thread runs does nothing, so at most one report runs at
        // a time.
        if (reporter.reportProcess != null && reporter.reportProcess.isAlive()) return;
        reporter.reportProcess = new ReportProcess(reporter);
        // The thread is started before the refresh, so isAlive is normally true and the action
        // gets disabled.
        reporter.reportProcess.start();
        // Desactivation du bouton report controle d'execution
        reporter.rafraichirActionReport();
        // Si probleme restoration de l'etat des actions
        if (!reporter.reportProcess.isAlive()) reporter.restoreFromReport();
      } catch (Exception re) {
        // Failures while starting the thread are wrapped and processed here; errors inside the
        // thread go through the exception field instead.
        new AppliException(re).process();
      } finally {
        application.setCursor(curseurCourant);
      }
    }
  }
  
  /**
   * Restore l'état ds action de commande
   */
  private void restoreFromReport() {
    // Restore le bouton de report
    rafraichirActionReport();
  }
  
  public void doReport() {
    if (reportable == null) return;
    // The event argument is not read by doActionPerformed, so null is accepted.
    report.doActionPerformed(null);
  }
  
  // Permet de dérautoriser temporairement le bouton "rapportage" ou
  // de le réautorisation si l'execution précedente s'est terminée
  public void rafraichirActionReport() {
    boolean etat = true;
    // Example: while the worker runs, etat is false; after the runnable sets reportProcess to
    // null, etat is true again.
    if ((reportProcess != null) && reportProcess.isAlive()) {
      etat = false;
    }
    report.setEnabled(etat);
  }
  
  // Thread de report
  private static class ReportProcess extends Thread {
    
    final Reporter reporter;
    
    ReportProcess(Reporter reporter) {
      this.reporter = reporter;
    }
    
    public void run() {
      // Cleared so an error from a previous run is not reported again.
      reporter.exception = null;
      try {
        // If no Reportable has been set, this throws, and the exception is stored and processed
        // like any other failure.
        final DFile f = reporter.reportable.buildReport();
        
        String strProcessor = reporter.reportable.getReportProcessor();
        if (strProcessor != null) {
          Object[] messageArguments = {f.getAbsolutePath()};
          // The text pattern comes from the bundle key "ouvertureFichier", with the file's
          // absolute path as its single argument, formatted in the bundle's locale.
          MessageFormat formatter = new MessageFormat("");
          formatter.setLocale(res.getLocale());
          formatter.applyPattern(res.getString("ouvertureFichier"));
          String strMessageSurveillance = formatter.format(messageArguments);
          
          // The command line is the processor text, one space, then the absolute path.
          Executable.lancer(true, strProcessor + " " + f.getAbsolutePath(), strMessageSurveillance);
        } else {
          // With no processor, the file is still built but only a debug line is logged.
          Trace.logDbg(res.getString("pasProcesseur"));
        }
        
      } catch (AppliException ae) {
        reporter.exception = ae;
      } catch (Exception ex) {
        reporter.exception = ex;
      } finally {
        // Posted from finally so the action is restored on success and on failure alike;
        // invokeLater moves that work onto the Swing event thread.
        SwingUtilities.invokeLater(reporter.new restoreFromReportRunnable());
      }
    }
    
  }
  
  /**
   * Classe qui restore l'état des actions (Celle-ci devant être exécutée dans Dispatch thread)
   */
  private class restoreFromReportRunnable implements Runnable {
    public void run() {
      try {
        // The runnable is posted from the worker's finally block, so join waits only for run to
        // return; an interruption is ignored.
        reportProcess.join();
      } catch (InterruptedException je) {}
      // Clearing the reference lets rafraichirActionReport enable the action and lets
      // isReportProcessAlive return false.
      reportProcess = null;
      Trace.logDbg(res.getString("reportProcess_killed"));
      
      // Traitement erreurs des processus générant une erreur
      // portée par l'exception
      if (exception != null) new AppliException(exception).process();
      // Runs last, after reportProcess is null, so the refresh re-enables the button.
      restoreFromReport();
    }
  }
}
