/*
 * Tree selection model whose constructor installs its inherited listSelectionModel as the given
 * table's selection model.
 */
package fr.ralbetor.javax.swing;

import javax.swing.tree.DefaultTreeSelectionModel;

final class DJTableTreeSelectionModel extends DefaultTreeSelectionModel
{
  final DJTable table;

  DJTableTreeSelectionModel(DJTable tab) {

    this.table = tab;
    tab.setSelectionModel(listSelectionModel);
  }
}
