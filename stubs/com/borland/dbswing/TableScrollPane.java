/*
 * Stand-in for com.borland.dbswing.TableScrollPane of the Borland dbSwing library (not served):
 * a plain JScrollPane, which is all the panels use of it.
 */
package com.borland.dbswing;

import javax.swing.JScrollPane;

public class TableScrollPane extends JScrollPane {
}
