/*
 * Binds a JSpinner to an InfoBus data item, with the spinner's value and its neighbours held
 * entirely in the item. The nested SpinnerModel installs itself as the spinner's model and mouse
 * wheel listener. It reads the displayed value as the item's string value, takes the arrow and
 * wheel targets from the item's "nextValue" and "previousValue" properties, and writes user
 * choices back through dataItemSetValue. When the item changes, dataItemValueChanged makes the
 * model fire a state change so the spinner re-reads the value, then sizes the editor from
 * "formatStr" and applies "enabled" and "shortDescription". While the setValueinProgress flag is
 * raised, any write the spinner requests returns without touching the item.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.DImmediateAccess;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.infobus.DataItem;
import javax.infobus.InvalidDataException;
import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Classe de gestion du lien entre un Consumer de donnee et un JSpinner
 * Avec formatage et parametrage du composant JSpinner via les properties de DataItem
 *
 * @see javax.swing.JSpinner
 * @see javax.swing.AbstractSpinnerModel
 */
public class JSpinnerConsumer extends BasicDataItemConsumer {
    protected transient JSpinner spinner;
    protected transient SpinnerModel spinnerModel;
    /**
     * Localized texts; supplies the "modeDeFonctionnement" usage text appended to the tooltip.
     */
    private static DresourceBundle res = DresourceBundle.getBundle(JSpinnerConsumer.class);

    /**
     * When df is given it becomes the only supported flavor; with null, setSupportedFlavors is not
     * called here.
     */
    protected JSpinnerConsumer(JSpinner spinner, String dataItemName, DataFlavor df) {
        super(dataItemName);
        this.spinner = spinner;
        // Creating the model also registers it on the spinner, so the spinner is bound from
        // construction on.
        spinnerModel = new SpinnerModel(this, spinner);
        if (df != null) {
            setSupportedFlavors(new DataFlavor[]{df});
        }
    }

    public JSpinnerConsumer(JSpinner spinner, String dataItemName) {
        this(spinner, dataItemName, null);
    }

    @Override
    public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
        try {
            // Raised first so that a setValue the spinner issues while re-reading the item returns
            // early in dataItemSetValue instead of writing the displayed value back.
            setValueinProgress = true;
            if (dataItem != null && !(dataItem instanceof DImmediateAccess)) {
                throw new IllegalArgumentException(getDataItemNameAbs());
            }
            // Fires even when newDataItem is null, so the spinner always re-reads its value
            // through getValue.
            spinnerModel.itemValueChanged();
            if (newDataItem != null) {
                int maxCar = 0;
                Object o = newDataItem.getProperty("formatStr");
                if (o != null) {
                    String s = (String) o;
                    // format "positif;negatif" : ne garder que la partie la plus longue
                    int indexNeg = s.indexOf(';');
                    String subFmt = s;
                    if (indexNeg >= 0) {
                        // For "0.0;-0.00" (length 9, ';' at 3), 9-3=6 > 3 keeps "-0.00", so maxCar
                        // is 5; for "00000;-0" (length 8, ';' at 5), 3 is not > 5, so "00000" is
                        // kept and maxCar is again 5.
                        if (s.length() > 1 && (s.length() - indexNeg) > indexNeg) {
                            subFmt = s.substring(indexNeg + 1);
                        } else {
                            subFmt = s.substring(0, indexNeg);
                        }
                    }
                    maxCar = subFmt.length();
                }
                // Assumes the editor's first child is a JTextField, as in the standard JSpinner
                // editors; any other editor layout fails with ClassCastException.
                JTextField textField = (JTextField) spinner.getEditor().getComponent(0);
                // The width changes only for a positive value that differs from the current one,
                // so an item without "formatStr" keeps the current width.
                if (textField.getColumns() != maxCar && maxCar > 0) {
                    textField.setColumns(maxCar);
                    // Relayout is needed only when the spinner is on screen and the column change
                    // has invalidated the field.
                    if (!textField.isValid() && textField.isShowing()) {
                        spinner.invalidate();
                        spinner.validate();
                        spinner.repaint();
                    }
                }
                // The property must be a Boolean; when it is absent the text field becomes
                // editable, but the spinner's enabled state is left as it was.
                o = newDataItem.getProperty("enabled");
                if (o != null) {
                    spinner.setEnabled(((Boolean) o).booleanValue());
                    textField.setEditable(((Boolean) o).booleanValue());
                } else {
                    textField.setEditable(true);
                }
                o = newDataItem.getProperty("shortDescription");
                gestionToolTip(o);
            }
        } finally {
            setValueinProgress = false;
        }
    }

    @Override
    protected void dataItemPropertyChanged(String propName, Object value) {
        // Unlike the full refresh, a later "enabled" change only toggles the spinner and leaves
        // the text field's editability alone.
        if ("enabled".equals(propName)) {
            spinner.setEnabled(((Boolean) value).booleanValue());
        } else if ("shortDescription".equals(propName)) {
            gestionToolTip(value);
        }
    }

    /**
     * Builds an HTML tooltip with the description in a black paragraph followed by the localized
     * usage text; with no description, only the usage text is shown.
     */
    private void gestionToolTip(Object o) {
        String modeDeFonctionnement = res.getString("modeDeFonctionnement");
        String mess = "";
        if (o != null) {
            mess = new StringBuffer("<font color=black size=5><p>").append((String) o).append("</p></font><br></br>").toString();
        }
        spinner.setToolTipText(new StringBuffer("<html>").append(mess).append(modeDeFonctionnement).append("</html>").toString());
    }

    /**
     * Holds no value of its own: every read and write goes through the owning consumer, so a state
     * change event is enough for the spinner to pick up a new item value.
     */
    private static class SpinnerModel extends AbstractSpinnerModel implements MouseWheelListener {
        final JSpinnerConsumer owner;

        SpinnerModel(JSpinnerConsumer consumer, JSpinner spinner) {
            this.owner = consumer;
            spinner.setModel(this);
            spinner.addMouseWheelListener(this);
        }

        public Object getValue() {
            Object val = owner.getImmediateAccessDataItemStringValue();
            // An empty string replaces a missing value so the editor never receives null.
            if (val == null) val = "";
            return val;
        }

        public void setValue(Object val) {
            try {
                owner.dataItemSetValue(val);
            } catch (AppliRuntimeException ae) {
                // After the error is reported, firing a state change makes the spinner re-read the
                // item and drop the rejected value from the display.
                ae.process();
                fireStateChanged();
            }
        }

        public Object getNextValue() {
            // A null property means there is no next value, and both the arrows and the wheel then
            // leave the value unchanged.
            return owner.getDataItemProperty("nextValue");
        }

        public Object getPreviousValue() {
            return owner.getDataItemProperty("previousValue");
        }

        /**
         * Each wheel event moves at most one step, whatever the size of the rotation.
         */
        public void mouseWheelMoved(MouseWheelEvent e) {
            // An upward (negative) rotation steps forward, a downward one backward; zero moves nothing.
            if (e.getWheelRotation() < 0) {
                Object next = getNextValue();
                if (next != null) {
                    setValue(next);
                }
            } else if (e.getWheelRotation() > 0) {
                Object previous = getPreviousValue();
                if (previous != null) {
                    setValue(previous);
                }
            }
        }

        void itemValueChanged() {
            fireStateChanged();
        }
    }

    private boolean setValueinProgress = false;

    // Appele par SpinnerModel
    protected void dataItemSetValue(Object val) throws AppliRuntimeException {
        try {
            // A call made while the flag is up writes nothing; the finally block still lowers the
            // flag when it returns.
            if (setValueinProgress) return;
            setValueinProgress = true;
            if (dataItem != null) {
                if (!(dataItem instanceof DImmediateAccess))
                    throw new IllegalArgumentException(new StringBuffer("interface DImmediateAccess requis pour ").append(getDataItemNameAbs()).toString());
                try {
                    synchronized (this) {
                        // A string is parsed by the item as presentation text; any other object,
                        // such as a value taken from "nextValue", is set as it is.
                        if (val instanceof String) {
                            ((DImmediateAccess) dataItem).setPresentationString((String) val, null);
                        } else {
                            ((DImmediateAccess) dataItem).setValue(val);
                        }
                    }
                } catch (InvalidDataException ive) {
                    // Logs the message, then rethrows the cause if it is already an
                    // AppliRuntimeException, wraps any other cause, or wraps the exception itself
                    // when it has no cause.
                    String mess = ive.getMessage();
                    if (mess != null) {
                        Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                    }
                    Throwable t = ive.getCause();
                    if (t instanceof AppliRuntimeException)
                        throw (AppliRuntimeException) t;
                    if (t != null)
                        throw new AppliRuntimeException(t);
                    throw new AppliRuntimeException(ive);
                } catch (javax.infobus.UnsupportedOperationException ue) {
                    // Same unwrapping when the item refuses the write.
                    String mess = ue.getMessage();
                    if (mess != null) {
                        Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                    }
                    Throwable t = ue.getCause();
                    if (t instanceof AppliRuntimeException)
                        throw (AppliRuntimeException) t;
                    if (t != null)
                        throw new AppliRuntimeException(t);
                    throw new AppliRuntimeException(ue);
                }
            }
        } finally {
            setValueinProgress = false;
        }
    }
}
