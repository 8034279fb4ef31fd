/*
 * A small panel that displays and edits the low and high thresholds of a GradientPaletteEx.
 * updateAffichage reads the palette's origin and max thresholds, adds the view's vertical
 * graduation offset, converts them to the display unit and writes them into the two text fields.
 * Enter or loss of focus in a field runs actionFieldBas or actionFieldHaut, which subtract the
 * offset again, validate the value, convert it back to the data unit and write it to the palette.
 * In amplitude mode the low field holds the origin; in distance mode the two roles are swapped.
 * The reset button restores the palette's display range.
 */
package fr.ralbetor.palette.viewers;

import fr.ralbetor.graphic.awt2d.implextend.DPanelView2D;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ucar.units.ConversionException;

/**
 * Cette classe crée un panneau actionnable par un ou plusieurs objets jButton
 * des palettes GradientPaletteEx
 */
  public class ViewerPaletteOptions
      extends JPanel
      implements ActionListener,
      PropertyChangeListener, FocusListener {
    private static final long serialVersionUID = 1L;
    private static final DresourceBundle bundle = DresourceBundle.getBundle(
         ViewerPaletteOptions.class);
    /**
     * Chooses the layout built in initGui; any other value still creates the button and fields but
     * adds none of them to the panel.
     */
    public static final int VIEW_PANEL=0;
    public static final int VIEW_FRAME=1;

    /**
     * Bouton de réinitailisation des valeurs associé à un GradientPaletteEx
     */
    private JButton button = null;
    /**
     * Affichage du seuil bas actionnable associé à un GradientPaletteEx
     */
    private JTextField fieldBas = null;
    /**
     * Affichage du seuil haut actionnable associé à un GradientPaletteEx
     */
    private JTextField fieldHaut = null;
    /**
     * palette modifiée
     */
    private GradientPaletteEx gradientPaletteEx = null;
    /**
     * couleur du panneau
     */
    private Color color = null;
    /**
     * Référence des informations sur les unités
     */
    private DPanelView2D view2D = null;
    /**
     * When true, an amplitude edit also switches the palette's input range to undefined and sets
     * its range min or max, truncated to int.
     */
    private boolean attenuee = false;
    /**
     * indicateur de vue en amplitudes ou en profondeurs
     */
    private boolean amplitude = false;
    /**
     * These flags only decide whether the reset button and the text fields are added; both are
     * always created and wired to listeners.
     */
    private  boolean withReset=true;
    private boolean withField=true;

    /**
     * valeur anterieur
     */
    private String oldValueHaut = null;

    /**
     * Text shown at the last refresh, paired with oldValueHaut: focusLost compares against it to
     * skip unchanged fields, and rejected input is restored from it.
     */
    private String oldValueBas = null;

    private int option=VIEW_PANEL;

    /**
     * Guard against nested runs of the field handlers: Enter and focus loss both reach them, and a
     * dialog shown during a handler can move focus. It is set on entry and cleared in finally.
     */
    private boolean inProgress = false;
    /**
     * jButton associé à un canal des palettes
     */
    private JButton buttonSwap = null;

    /**
     * gradientPaletteEx may be null; when it is not, view2D must be non-null because
     * updateAffichage reads view2D.getVue().
     */
    public ViewerPaletteOptions(DPanelView2D view2D, GradientPaletteEx gradientPaletteEx, Color color,
                    boolean attenuee, boolean amplitude, boolean withReset,boolean withField,JButton button,int option) {
      this.view2D = view2D;
      this.gradientPaletteEx = gradientPaletteEx;
      this.color = color;
      this.attenuee = attenuee;
      this.amplitude = amplitude;
      this.withReset=withReset;
      this.withField=withField;
      this.option=option;
      this.buttonSwap = button;
      // initGui must run before initVar, since updateAffichage writes into the fields created
      // there.
      initGui();
      initVar();
      if (gradientPaletteEx != null) {
        addListener();
      }
    }

    private void initGui() {
      setLayout(new BorderLayout(0, 0));
      if (color != null) {
        setBackground(color);
      }

      String resourcePath = "fr/multi2000/images/";
      ClassLoader cl = this.getClass().getClassLoader();
      URL url = cl.getResource(resourcePath + "reset_palette.png");
      ImageIcon reset = new ImageIcon(url);
      button = new JButton(reset);
      button.setMargin(new Insets(2, 1, 2, 1));
      // The action commands "reset", "bas" and "haut" are the keys that actionPerformed dispatches
      // on.
      button.setActionCommand("reset");
      button.addActionListener(this);

      fieldBas = new JTextField("");
      fieldBas.addFocusListener(this);
      fieldBas.addActionListener(this);
      fieldBas.setActionCommand("bas");

      fieldHaut = new JTextField("");
      fieldHaut.addFocusListener(this);
      fieldHaut.addActionListener(this);
      fieldHaut.setActionCommand("haut");

      // Panel form: a vertical column with reset and high field at the top, the optional swap
      // button in the middle and the low field at the bottom.
      if(option==VIEW_PANEL){// si sous forme de JPanel
      JPanel panel = new JPanel();

      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      if (color != null) {
        panel.setBackground(color);
      }

      if(withReset){
      panel.add(button);
      }
      if(withField){
      panel.add(fieldHaut);
      }
      this.add(panel, BorderLayout.NORTH);

      // flèche de bascule axe amplitude / distance
      // via buttonSwap - pas si null
      if (buttonSwap != null) {
        JPanel pan = new JPanel(new FlowLayout());
        pan.add(buttonSwap);
        this.add(pan, BorderLayout.CENTER);
      }

      if(withField){
      this.add(fieldBas, BorderLayout.SOUTH);
      }

      fieldHaut.setPreferredSize(new Dimension(45, 20));
      fieldBas.setPreferredSize(new Dimension(45, 20));
      }
      else if(option==VIEW_FRAME){
          JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

          if (color != null) {
              panel.setBackground(color);
            }
          if(withReset){
              panel.add(button);
             }
          if(withField){
              panel.add(new JLabel("Max [dB] :"));
              panel.add(fieldHaut);
              fieldHaut.setPreferredSize(new Dimension(50, 26));
          }

          if(withField){
              panel.add(new JLabel("Min [dB] :"));
              panel.add(fieldBas);
              fieldBas.setPreferredSize(new Dimension(50, 26));
          }

          this.add(panel);
      }

    }

    private void initVar(){
        // Without a palette the fields keep their empty text.
        if(gradientPaletteEx==null) return;
        this.updateAffichage();
    }

    private void addListener() {
      if (this.gradientPaletteEx != null) {
        this.gradientPaletteEx.addListenerSeuil(this);
      }
    }

    public void removeListener(){
     if(this.gradientPaletteEx!=null){
         this.gradientPaletteEx.removeListenerSeuil(this);
     }
    }

/** Lorsqu' une action API est lancée sur un des éléments de cet afficheur */
    public void actionPerformed(ActionEvent e) {
      try {

        // réinit en réponse au bouton
        if (e.getActionCommand().equals("reset")) {
          // Reset needs a palette; without one the click does nothing.
          if (gradientPaletteEx == null) return;

          // lorsque la palette est symétrique l'origine est ramenée à 0
          double origine = gradientPaletteEx.getRangeAffichageMin();
          if (gradientPaletteEx.getSymetrique()) origine = 0;
          gradientPaletteEx.setSeuilOrigine(origine);
          gradientPaletteEx.setSeuilMax(gradientPaletteEx.getRangeAffichageMax());
          gradientPaletteEx.initializeFull();
          gradientPaletteEx.forceListener();
        }
        // S'applique aux GradientEx
        else if (e.getActionCommand().equals("bas")) {
          // Skipped while a field handler is already running.
          if(!inProgress) {
              actionFieldBas();
          }
        }
        else if (e.getActionCommand().equals("haut")) {
          if(!inProgress) {
              actionFieldHaut();
          }
        }
      }
      catch (PropertyVetoException e1) {
        e1.printStackTrace();
      }
      catch (NumberFormatException e2) {
          JOptionPane.showMessageDialog(null, bundle.getString("erreursaisie"),bundle.getString("erreurtitle"),JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * Conversion des valeurs saisies par l'utilisateur dans l'unité de la donnée en bins
     * @param value
     * @return
     */

    private double transformBin(double value){
        // Inverse of convertTo: converts from the alias unit back to the data unit and truncates
        // toward minus infinity at two decimals, so 3.456 gives 3.45 and -1.234 gives -1.24.
        // Missing view, unit or alias, or a failed conversion, returns the value unchanged or
        // partly converted.
        double val=value;
        if(view2D==null) return val;
        DUnit unit = view2D.getDUnit();
        UnitAlias alias = view2D.getDUnitAlias();
        if (unit ==null) return val;
        if (alias==null) return val;

        try {
            val = alias.getUnit().convertTo(val,unit);
            val = Math.floor(val*100)/100 ;
          } catch (ConversionException e) {
              e.printStackTrace();
        }
        return val;
    }

    /**
     * Conversion des valeurs saisies par l'utilisateur dans l'unité de la donnée en points
     * @param value
     * @return
     */
    private double transformPts(double value){
        // Same steps as transformBin; the distance-mode handlers call this one.
        double val=value;
        if(view2D==null) return val;
        DUnit unit = view2D.getDUnit();
        UnitAlias alias = view2D.getDUnitAlias();
        if (unit ==null) return val;
        if (alias==null) return val;

        try {
            val =  alias.getUnit().convertTo(val, unit);
            val = Math.floor(val * 100)/100 ;
          } catch (ConversionException e) {
            e.printStackTrace();
          }
        return val;
    }


    /**
     * Vérification de la vailidté de la saisie en amplitude
     * @param value  Valeur saisie par l'utilisateur dans la JTextField
     * @param string indicateur min ou max
     * @return T/F
     */
    private boolean verifySaisieAmplitude(double value,String string){
        boolean isOk=false;

        // Accepted range is ±32767 converted into the display unit; a rectified or symmetric
        // palette raises the lower bound to converted 0, rounded to a whole number. Both bounds
        // are inclusive.
        double borneMax = convertTo(32767.0d);
        double borneMin = convertTo(-32767.0d);

        // condition redressée ou symétrique
        if (gradientPaletteEx.getRedresse() || gradientPaletteEx.getSymetrique()) {
             borneMin=Math.round(convertTo(0)); // zero redressée
        }

        if(value<=borneMax && value>=borneMin){
            isOk=true;
        }

        // The other field is read back with the offset removed so both sides are in the same
        // space; a min must be strictly below the high field and a max strictly above the low
        // field. A non-numeric other field throws NumberFormatException, which the callers catch.
        if(string.equals("min")){
            double valMax = Double.valueOf(this.fieldHaut.getText()).doubleValue()
                - convertTo(this.view2D.getVue().getOffsetPermanentDisplayGraduationV());
            if(value>=valMax){
                isOk=false;
            }
        }
        else if(string.equals("max")){
            double valMin = Double.valueOf(this.fieldBas.getText()).doubleValue()
                - convertTo(this.view2D.getVue().getOffsetPermanentDisplayGraduationV());
            if(value<=valMin){
                isOk=false;
            }
        }
        return isOk;
    }


    /**
     * Vérification de la vailidité de la saisie en distance
     * @param value  Valeur saisie par l'utilisateur dans la JTextField
     * @param string indicateur min ou max
     * @return T/F
     */
    private boolean verifySaisieDistance(double value,String string) {
        boolean isOk = false;

        // Bounds come from the palette's full range, converted to the display unit, and are
        // inclusive.
        double borneMax = this.convertTo(this.gradientPaletteEx.getRangeMax());
        double borneMin = this.convertTo(this.gradientPaletteEx.getRangeMin());

        if (value <= borneMax && value >= borneMin) {
            isOk = true;
        }

        // In distance mode fieldBas holds the max and fieldHaut the origin, so "min" is compared
        // with fieldBas and "max" with fieldHaut; unlike amplitude, equal values pass.
        if (string.equals("min")) {
            double valMax = Double.valueOf(this.fieldBas.getText()).doubleValue()
                - convertTo(this.view2D.getVue().getOffsetPermanentDisplayGraduationV());
            if (value > valMax) {
                isOk = false;
            }
        } else if (string.equals("max")) {
            double valMin = Double.valueOf(this.fieldHaut.getText()).doubleValue()
                - convertTo(this.view2D.getVue().getOffsetPermanentDisplayGraduationV());
            if (value < valMin) {
                isOk = false;
            }
        }
        return isOk;
    }



    /**
     * Rafraichissement de l'affichage des bornes min et max
     * Appel du listener et affichage de la valeur soit le seuil bas qu'en haut
     * dans le cas d'une palette symétrique c'est le seuil haut qui est utilisé
     */
    public void updateAffichage() {
      // The graduation offset is added for display only; the handlers subtract it again before
      // validating. Needs a non-null palette and view.
      double origine = gradientPaletteEx.getSeuilOrigine() +
          this.view2D.getVue().getOffsetPermanentDisplayGraduationV();
      double max = gradientPaletteEx.getSeuilMax() +
          this.view2D.getVue().getOffsetPermanentDisplayGraduationV();
      // A symmetric palette never shows a negative origin; the clamp happens before unit
      // conversion.
      if (gradientPaletteEx.getSymetrique() && origine < 0) {
        origine = 0;
      }
 
      origine = this.convertTo(origine);
      max = this.convertTo(max);
      // Amplitude shows origin low and max high; distance swaps them, which is why the handlers
      // map the fields the other way round there.
      if (amplitude) {
        fieldBas.setText(String.valueOf(origine));
        fieldHaut.setText(String.valueOf(max));
      }
      else {
        fieldBas.setText(String.valueOf(max));
        fieldHaut.setText(String.valueOf(origine));
      }
      // Snapshot taken after writing, so it holds the exact text shown, including conversion
      // rounding.
      oldValueBas = fieldBas.getText();
      oldValueHaut = fieldHaut.getText();
      this.validate();
      this.repaint();
    }

    private double convertTo(double datas) {
        double value = datas;
       if(this.view2D==null) return value;
       DUnit unit = this.view2D.getDUnit();
       UnitAlias alias = this.view2D.getDUnitAlias();
       if (unit ==null) return value;
       if (alias==null) return value;

      try {

        // Amplitude values are always converted from the data unit to the alias unit; distance
        // values only when the unit has a non-null first converter. Either way the result is
        // truncated at two decimals, so 12.345 gives 12.34.
        if (this.amplitude) {

          value = unit.convertTo(datas, alias.getUnit());

        } else if (unit.getUnitsConverters() != null && unit.getUnitsConverters()[0] != null) {
          value = unit.convertTo(datas, alias.getUnit());
        }
        value = Math.floor(value*100)/100 ;
      }
      catch (ConversionException e) {
        e.printStackTrace();
      }
      return value;
    }

    /**
     * Lorsque le seuil bas ou haut à changé pour la pallette affectée
     * @param evt PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent evt) {
      this.updateAffichage();
    }

    /**
     * Affectation de la palette
     * Supprime les listener de la précédente palette et les recréées
     * sur la nouvelle palette
     * @param gradientPaletteEx GradientPaletteEx
     */
    public void setGradientPaletteEx(GradientPaletteEx gradientPaletteEx) {
      // The old palette is detached first so it stops notifying this panel. A null palette is
      // accepted: no listener is added and the fields keep their previous text.
      this.removeListener();
      this.gradientPaletteEx = gradientPaletteEx;
      this.addListener();
      this.initVar();
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Lorsqu'un composant de la vue graphique perd le focus
     * @param e FocusEvent
     */
    public void focusLost(FocusEvent e) {
        // A handler runs only when the text differs from the last snapshot, so moving focus
        // through an unedited field writes nothing to the palette.
        if(e.getSource()==fieldHaut){
            if(!fieldHaut.getText().equals(oldValueHaut)) {
                if (!inProgress)
                    actionFieldHaut();
            }
          }
          else if(e.getSource()==fieldBas){
              if(!fieldBas.getText().equals(oldValueBas)){
                  if(!inProgress)
                        actionFieldBas();
              }
          }
    }

    private void actionFieldBas(){
        try {
            inProgress = true;
            double val = Double.valueOf(this.fieldBas.getText()).doubleValue();
            // Removes the display offset added by updateAffichage so the value is compared and
            // stored in palette space.
            val = val -convertTo(this.view2D.getVue().getOffsetPermanentDisplayGraduationV());
            if(amplitude){
                // In amplitude mode the low field is the origin, validated as a min.
                if(verifySaisieAmplitude(val,"min")){
                    val = transformBin(val);
                    // The range min receives the already converted value cast to int, so 12.7
                    // becomes 12.
                    if(this.attenuee){
                        gradientPaletteEx.setInputRange(GradientPaletteEx.INPUTRANGE_UNDEFINED);
                        gradientPaletteEx.setRangeMin((int)val);
                    }
                    gradientPaletteEx.setSeuilOrigine(val);
                    gradientPaletteEx.initializeFull();
                    gradientPaletteEx.forceListener();
                }
                else{
                    // Rejected input is replaced by the last displayed text without touching the
                    // palette.
                    fieldBas.setText(oldValueBas);
                }
            }
            else{
                // In distance mode the low field shows the max, so it is validated as a max and
                // stored with setSeuilMax.
                if(verifySaisieDistance(val,"max")){
                    val = transformPts(val);
                    gradientPaletteEx.setSeuilMax(val);
                    gradientPaletteEx.initializeFull();
                    gradientPaletteEx.forceListener();
                } else {
                    fieldBas.setText(oldValueBas);
                }
            }

        } catch (PropertyVetoException e1) {
            e1.printStackTrace();
        } catch (NumberFormatException e2) {
            // A non-numeric entry, in this field or in the other one read during validation, shows
            // an error dialog and restores this field.
            JOptionPane.showMessageDialog(null, bundle.getString("erreursaisie"),bundle.getString("erreurtitle"),JOptionPane.ERROR_MESSAGE);
            fieldBas.setText(oldValueBas);
        } finally {
            // Cleared in finally so an exception cannot leave both handlers blocked.
            inProgress = false;
        }
    }

    /**
     * Mirror of actionFieldBas: in amplitude mode the high field is the max, while in distance
     * mode it holds the origin.
     */
    private void actionFieldHaut(){
        try {
            inProgress = true;
            double val = Double.valueOf(this.fieldHaut.getText()).doubleValue();
            val = val -convertTo(this.view2D.getVue().getOffsetPermanentDisplayGraduationV());
            if(amplitude){
                if(verifySaisieAmplitude(val,"max")){
                    val = transformBin(val);
                    if(this.attenuee){
                        gradientPaletteEx.setInputRange(GradientPaletteEx.INPUTRANGE_UNDEFINED);
                        gradientPaletteEx.setRangeMax((int)val);
                    }
                    gradientPaletteEx.setSeuilMax(val);
                    gradientPaletteEx.initializeFull();
                    gradientPaletteEx.forceListener();
                } else {
                    fieldHaut.setText(oldValueHaut);
                }
            } else {
                // Validated as a min because in distance mode the high field shows the origin.
                if(verifySaisieDistance(val,"min")){
                    val = transformPts(val);
                    gradientPaletteEx.setSeuilOrigine(val);
                    gradientPaletteEx.initializeFull();
                    gradientPaletteEx.forceListener();
                } else {
                    fieldHaut.setText(oldValueHaut);
                }
            }

        } catch (PropertyVetoException e1) {
            e1.printStackTrace();
        } catch (NumberFormatException e2) {
            JOptionPane.showMessageDialog(null, bundle.getString("erreursaisie"),bundle.getString("erreurtitle"),JOptionPane.ERROR_MESSAGE);
            fieldHaut.setText(oldValueHaut);
        } finally{
            // Always released, whatever path the handler took.
            inProgress = false;
        }
    }

}
