/*
 * Exposes a comment container's entries as an editable two-column table. The key is in column 0
 * and the value in column 1, and each row is the comment at the same index. When the superclass
 * returns no table model, a new one is built over this container on every call. Reads and writes
 * go straight to the container's Comment objects. A vetoed change is rethrown as an unchecked
 * application exception.
 */
package fr.ralbetor.util.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.ralbetor.util.impl.Comment;
import fr.ralbetor.util.impl.CommentsContainer;

import java.beans.PropertyVetoException;

public class CommentsContainerEx extends CommentsContainer {

  /**
   * Resource bundle for the column headers, loaded once in the static block below.
   */
  private static final DresourceBundle res;
  static {
    // The class is resolved through cachedClass, falling back to Class.forName, and the bundle is
    // keyed on it.
    java.lang.Class cls = CommentsContainerEx.cachedClass;
    if (cls == null)    {
      try {
        cls = java.lang.Class.forName("fr.ralbetor.util.implextend.CommentsContainerEx");
      }
      catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
      cachedClass = cls;
    }
    res = DresourceBundle.getBundle(cls);
  }

  static Class cachedClass;

  public CommentsContainerEx() {
  }

  public DCloneableAbstractTableModel getTableModel() {
    DCloneableAbstractTableModel tm = super.getTableModel();
    if (tm == null) {
      tm = new CommentsTableModel(this);
    }
    return tm;
  }


  /**
   * The model holds no copy of the comments: row count and cell values are read live from the
   * container, so it follows additions and removals without a refresh step.
   */
  private static class CommentsTableModel extends DCloneableAbstractTableModel {

    /**
     * These indexes match the 0 and 1 cases in getColumnName.
     */
    private final int COL_KEY = 0;
    private final int COL_VALUE = 1;

    final CommentsContainerEx container;

    CommentsTableModel(CommentsContainerEx container) {
      this.container = container;
    }

    /**
     * Every cell, key or value, accepts edits.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0 : return res.getString("Key");
        case 1 : return res.getString("Value");
        // Any column other than 0 or 1 is only logged, then null is returned as the header.
        default : Trace.logDetail(new StringBuffer(" columnIndex ").append(column).append("non prévue.").toString());
      }
      return null;
    }

    public Object clone()
      throws CloneNotSupportedException {
      return null;
    }

    public void setEqualTo(Object objclone) {}

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return container.getCommentsLength();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // The comment is fetched before the column is checked, so an out-of-range row fails there,
      // whatever the column.
      Comment currentComment =  container.getComments(rowIndex);
      switch (columnIndex) {
        case COL_KEY : return currentComment.getKey();
        case COL_VALUE : return currentComment.getValue();
        default : Trace.logDetail(new StringBuffer(" columnIndex ").append(columnIndex).append("non prévue.").toString());
      }
      return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      Comment currentComment =  container.getComments(rowIndex);
      try {
      switch (columnIndex) {
        // aValue is cast to String, so a non-String edit throws ClassCastException.
        case COL_KEY : currentComment.setKey((java.lang.String) aValue); break;
        case COL_VALUE : currentComment.setValue((java.lang.String) aValue); break;
        default : Trace.logDetail(new StringBuffer(" columnIndex ").append(columnIndex).append("non prévue.").toString());
      }
      }
      catch (PropertyVetoException ex) {
        // Wrapping the checked veto keeps the TableModel signature of setValueAt, which declares
        // no checked exception.
        throw new AppliRuntimeException(ex);
      }
    }
  }
}
