package fr.ralbetor.javax.swing;

import javax.swing.tree.DefaultTreeSelectionModel;

final class DJTableClosure6 extends DefaultTreeSelectionModel
{
  final DJTable table;

  DJTableClosure6(DJTable tab) {

    this.table = tab;
    tab.setSelectionModel(listSelectionModel);
  }
}
