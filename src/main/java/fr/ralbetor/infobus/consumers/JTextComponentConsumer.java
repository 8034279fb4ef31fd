/*
 * Keeps a text field, text area or password field in step with an InfoBus data item. Binding an
 * item registers this consumer as an action, focus and input-method listener and installs a
 * TextVerifier; unbinding removes them. Incoming values are shown and remembered in textCour, and
 * the item's "length", "enabled", "editable" and "shortDescription" properties size and configure
 * the component. Edited text is written back when Enter fires actionPerformed on a JTextField or
 * when the verifier runs as focus leaves, both through dataItemSetValue; on failure the component
 * reverts to textCour.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.ibviewer.IbImmediateAccess;
import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.DImmediateAccess;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Classe de gestion du lien entre un Consumer de donnee et un JTextField ou
 * JTextArea ou JPasswordField Lors de la fin d'edition,
 * le nouveau texte est diffuse sur le DataItem si event actionPerformed ou
 * lors de la verification par l'InputVerifier avec lastverifyOK
 * Le texte a afficher dans la vue est positionne a la reception d'un nouveau DataItem
 * On informe l'utilisateur de la limite de caracteres lors de inputMethodTextChanged
 *
 */
public class JTextComponentConsumer extends BasicDataItemConsumer implements ActionListener, FocusListener, InputMethodListener {
    protected transient JTextComponent textComponent;
    /**
     * Text last taken from the item; an edit equal to it is not written back, and a rejected edit
     * is replaced by it.
     */
    protected transient String textCour;
    /**
     * Raised while actionPerformed writes the text.
     */
    protected boolean isProcessingActionPerformed;
    protected boolean isProcessingFocusLost;

    protected int maxCar; // 0 = pas de limite en charactere
    protected boolean modeConstant = false; // si true, la valeur courante est reecrite lors du changement de flavors
    /**
     * Installed as the component's InputVerifier while an item is bound.
     */
    protected TextVerifier textverifier = new TextVerifier(this);
    /**
     * Cleared by a failed verify and set again only by focusGained; while it is false, verify
     * refuses without writing.
     */
    protected boolean lastverifyOk = true;

    public JTextComponentConsumer(JTextComponent jtf, String dataItemName) {
        super(dataItemName);
        this.textComponent = jtf;
    }

    public void setModeConstant(boolean b) {
        modeConstant = b;
    }

    public boolean isModeConstant() {
        return modeConstant;
    }

    public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
        // Listeners are added only on the change from no item to an item and removed only on the
        // reverse, so switching directly between items keeps a single registration.
        if (newDataItem != null && lastDataItem == null) {
            if (textComponent instanceof JTextField) {
                ((JTextField) textComponent).addActionListener(this);
            }
            textComponent.addFocusListener(this);
            textComponent.addInputMethodListener(this);
            textComponent.setInputVerifier(textverifier);
        } else if (newDataItem == null && lastDataItem != null) {
            if (textComponent instanceof JTextField) {
                ((JTextField) textComponent).removeActionListener(this);
            }
            textComponent.removeFocusListener(this);
            textComponent.removeInputMethodListener(this);
            textComponent.setInputVerifier(null);
        }
        if (newDataItem != null) {
            // Only ImmediateAccess items are accepted; the reference is cleared before throwing,
            // so the consumer is left unbound.
            if (!(newDataItem instanceof ImmediateAccess)) {
                dataItem = null;
                throw new IllegalArgumentException(new StringBuffer("interface ImmediateAccess requis pour ").append(getDataItemNameAbs()).toString());
            }
        }
        // Refreshed on every call, including when the item is removed, so textCour matches the
        // text just displayed.
        textCour = getImmediateAccessDataItemStringValue();
        if (textCour == null) {
            textComponent.setText("");
        } else {
            textComponent.setText(textCour);
        }
        // Properties are read only for a newly bound item; maxCar is reset first so that an item
        // without "length" removes the previous limit.
        if (newDataItem != null && newDataItem != lastDataItem) {
            maxCar = 0;
            Object o = dataItem.getProperty("length");
            if (o != null) {
                setLength((Integer) o);
            }
            o = dataItem.getProperty("enabled");
            if (o != null) {
                textComponent.setEnabled(((Boolean) o).booleanValue());
            }
            o = dataItem.getProperty("editable");
            if (o != null) {
                textComponent.setEditable(((Boolean) o).booleanValue());
            }
            o = dataItem.getProperty("shortDescription");
            if (o != null) {
                textComponent.setToolTipText((String) o);
            }
        }
    }

    /**
     * In constant mode the current value is read before super.setSupportedFlavors runs and is
     * written back into the item present afterwards; the order matters because the value must be
     * captured before the flavors change.
     */
    public void setSupportedFlavors(DataFlavor df[]) {
        if (modeConstant && dataConsumer != null) {
            Object valcour = null;
            // A DImmediateAccess item yields its object value and an IbImmediateAccess item its
            // presentation string.
            if (dataItem instanceof DImmediateAccess) {
                valcour = ((DImmediateAccess) dataItem).getValueAsObject();
            } else if (dataItem instanceof IbImmediateAccess) {
                valcour = ((ImmediateAccess) dataItem).getPresentationString(null);
            }
            super.setSupportedFlavors(df);
            if (valcour != null) {
                try {
                    if (dataItem instanceof DImmediateAccess) {
                        ((DImmediateAccess) dataItem).setValue(valcour);
                    } else if (dataItem instanceof IbImmediateAccess) {
                        ((IbImmediateAccess) dataItem).setPresentationString((String) valcour, null);
                    }
                } catch (InvalidDataException ive) {
                    // A failed write-back is reported here rather than thrown, and the display
                    // reverts to textCour.
                    String mess = ive.getMessage();
                    if (mess != null) {
                        Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                    }
                    Throwable t = ive.getCause();
                    if (t instanceof AppliException) {
                        ((AppliException) t).process();
                    } else if (t != null) {
                        (new AppliException(t)).process();
                    } else {
                        (new AppliException(ive)).process();
                    }
                    textComponent.setText(textCour);
                }
            }
        } else {
            super.setSupportedFlavors(df);
        }
    }

    protected void dataItemPropertyChanged(String propName, Object value) {
        if ("length".equals(propName)) {
            setLength((Integer) value);
        } else if ("enabled".equals(propName)) {
            textComponent.setEnabled(((Boolean) value).booleanValue());
        } else if ("editable".equals(propName)) {
            textComponent.setEditable(((Boolean) value).booleanValue());
        } else if ("shortDescription".equals(propName)) {
            textComponent.setToolTipText((String) value);
        }

    }

    /**
     * A null length means no limit. The width follows the length only when the component has no
     * column count of its own: a JTextField with 0 columns and length 12 gets 12 columns, while
     * one already at 20 keeps 20.
     */
    private void setLength(Integer value) {
        maxCar = 0;
        if (value != null) {
            maxCar = value.intValue();
        }
        boolean changed = false;
        if (textComponent instanceof JTextField) {
            if (((JTextField) textComponent).getColumns() == 0 && maxCar > 0) {
                ((JTextField) textComponent).setColumns(maxCar);
                changed = true;
            }
        } else if (textComponent instanceof JTextArea) {
            if (((JTextArea) textComponent).getColumns() == 0 && maxCar > 0) {
                ((JTextArea) textComponent).setColumns(maxCar);
                changed = true;
            }
        }
        // The parent, when there is one, is laid out again so that the surrounding components make
        // room for the new width.
        if (changed && !textComponent.isValid() && textComponent.isShowing()) {
            Component p = textComponent;
            Component p2 = textComponent.getParent();
            if (p2 != null) {
                p = p2;
            }
            p.invalidate();
            p.validate();
            p.repaint();
        }
    }

    private boolean setValueinProgress = false;

    protected void dataItemSetValue(String presentationStr) throws AppliException {
        // The guard comes before the try, so a nested call returns without lowering the outer
        // call's flag.
        if (setValueinProgress) return;
        setValueinProgress = true;
        try {
            // With no item bound, the edit is discarded and the component is cleared.
            if (dataItem == null) {
                textComponent.setText("");
            } else {
                // With textCour "abc", leaving the field with "abc" unchanged skips the write.
                if (textCour == null || !textCour.equals(presentationStr)) {
                    if (dataItem instanceof DImmediateAccess) {
                        try {
                            synchronized (this) {
                                ((DImmediateAccess) dataItem).setPresentationString(presentationStr, null);
                            }
                        } catch (InvalidDataException ive) {
                            // Logs the message, then rethrows an AppliException cause as it is,
                            // wraps any other cause, or wraps the exception itself when it has no
                            // cause.
                            String mess = ive.getMessage();
                            if (mess != null) {
                                Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                            }
                            Throwable t = ive.getCause();
                            if (t instanceof AppliException) {
                                throw (AppliException) t;
                            }
                            if (t != null) {
                                throw new AppliException(t);
                            }
                            throw new AppliException(ive);

                        } catch (javax.infobus.UnsupportedOperationException ue) {
                            // Same unwrapping when the item refuses the write.
                            String mess = ue.getMessage();
                            if (mess != null) {
                                Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                            }
                            Throwable t = ue.getCause();
                            if (t instanceof AppliException) {
                                throw (AppliException) t;
                            }
                            if (t != null) {
                                throw new AppliException(t);
                            }
                            throw new AppliException(ue);
                        }
                    } else if (dataItem instanceof IbImmediateAccess) {
                        // Same write and error handling for an IbImmediateAccess item.
                        try {
                            synchronized (this) {
                                ((IbImmediateAccess) dataItem).setPresentationString(presentationStr, null);
                            }
                        } catch (InvalidDataException ive) {
                            String mess = ive.getMessage();
                            if (mess != null) {
                                Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                            }
                            Throwable t = ive.getCause();
                            if (t instanceof AppliException) {
                                throw (AppliException) t;
                            }
                            if (t != null) {
                                throw new AppliException(t);
                            }
                            throw new AppliException(ive);

                        } catch (javax.infobus.UnsupportedOperationException ue) {
                            String mess = ue.getMessage();
                            if (mess != null) {
                                Trace.logDetail(new StringBuffer("error source ").append(mess).toString());
                            }
                            Throwable t = ue.getCause();
                            if (t instanceof AppliException) {
                                throw (AppliException) t;
                            }
                            if (t != null) {
                                throw new AppliException(t);
                            }
                            throw new AppliException(ue);
                        }
                    } else {
                        throw new IllegalArgumentException(new StringBuffer("interface DImmediateAccess ou IbImmediateAccess requis pour ").
                                append(getDataItemNameAbs()).toString());
                    }
                }
            }
        } finally {
            setValueinProgress = false;
        }
    }

    /**
     * Enter in a JTextField commits the text; a rejected value is reported and the display reverts
     * to textCour.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            isProcessingActionPerformed = true;
            dataItemSetValue(textComponent.getText());
        } catch (AppliException ae) {
            ae.process();
            textComponent.setText(textCour);
        } finally {
            isProcessingActionPerformed = false;
        }
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Gaining focus gives the verifier a fresh attempt after an earlier failure.
     */
    public void focusGained(FocusEvent e) {
        lastverifyOk = true;
    }

    /**
     * The growth counted is the committed characters minus the selection they replace: with maxCar
     * 10, 9 characters shown, no selection and 2 committed, 9+2=11 exceeds 10, so the input is
     * consumed with a beep; with a 3-character selection, 2-3=-1 and 9-1=8 passes.
     */
    public void inputMethodTextChanged(InputMethodEvent event) {
        if (event.getID() != InputMethodEvent.INPUT_METHOD_TEXT_CHANGED) return;
        int nb = event.getCommittedCharacterCount();
        String sel = textComponent.getSelectedText();
        if (sel != null) nb -= sel.length();
        if (maxCar > 0 && (textComponent.getText().length() + nb) > maxCar) {
            event.consume();
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void caretPositionChanged(InputMethodEvent event) {
    }

    /**
     * Static, so it is shared by every TextVerifier: while one verify runs, a verify on any
     * consumer returns true without writing.
     */
    static boolean inProgress = false;

    private static class TextVerifier extends InputVerifier {
        final JTextComponentConsumer owner;

        TextVerifier(JTextComponentConsumer consumer) {
            this.owner = consumer;
        }

        /**
         * Ecrit le texte saisi dans le DataItem ; en cas d'erreur, restaure le texte
         * courant et garde le focus sur le composant.
         *
         * @param input JComponent to use.
         * @return <code>true</code> si la valeur a ete acceptee.
         */
        public boolean verify(JComponent input) {
            if (inProgress) return true;
            inProgress = true;
            JTextComponent tf = ((JTextComponent) input);
            try {
                // After a failure the verifier keeps refusing until focusGained resets the flag.
                if (!owner.lastverifyOk) return false;
                owner.dataItemSetValue(tf.getText());
                owner.lastverifyOk = true;
                return true;
            } catch (AppliException ae) {
                // On failure the text reverts, the error is reported, focus is pulled back, and
                // later attempts are refused until focus is gained again.
                tf.setText(owner.textCour);
                ae.process();
                tf.requestFocus();
                owner.lastverifyOk = false;
                return false;
            } finally {
                inProgress = false;
            }
        }
    }
}
