/*
 * Supplies the menu actions and tree keyboard shortcuts for one table-copy node, and runs its
 * check and drop operations as chains of stored-procedure calls on the main frame's current
 * database. getActions returns three Swing actions and also swaps the shared static key listener
 * on the main tree, so shortcuts reach this instance. Check and drop each return early when a
 * different table copy is selected. They then call the procedures in a fixed order, stop at the
 * first zero output, and refresh the tree only on success. Creation is handed to the parent
 * collection's actions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class TableCopyActions extends ActionFactory {
    private ResourceBundle res = Constant.res;

    /**
     * Holds the table-copy node whose server, table and port every operation in this factory
     * reads.
     */
    public TableCopyActions(TableCopy node) {
        this.node = node;
    }

    /**
     * The node argument is not read; the returned actions and shortcuts act on the node passed to
     * the constructor.
     */
    @Override
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new CreateTableCopyAction());
        list.add(new DropTableCopyAction());
        list.add(new CheckTableCopyAction());
        // The listener lives in a static field shared across factories, so the previous one is
        // removed before the field is overwritten; swapping these steps would leave the old
        // listener attached, and one key press could fire two handlers.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        // Tree shortcuts: Delete drops, Ctrl+N creates, Ctrl+C checks, F5 refreshes
        ActionFactory.keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // A shared busy flag blocks reentry while a handler runs; it is cleared after the
                // branch chain whether or not a key matched.
                if (!Constant.ACTION_IS_RUNNNING) {
                    Constant.ACTION_IS_RUNNNING = true;
                    // CTRL_DOWN_MASK must match exactly, so Ctrl+Shift+N does not trigger.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        TableCopyActions.this.dropTableCopy();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        TableCopyActions.this.createTableCopy();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        TableCopyActions.this.checkTableCopy();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                        BasicAction.mainFrame.getMainTree().refresh();
                        e.consume();
                    }
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        // Attached only after the static field holds the new listener, so the next getActions call
        // removes exactly this one.
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        return list;
    }

    public void checkTableCopy() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // Returns when the tree's current object is a different table copy, because the shared
        // shortcut listener may belong to another node's factory; a current object that is not a
        // TableCopy lets the call proceed.
        if ((curNode instanceof TableCopy) && !curNode.equals(this.node)) {
            return;
        }
        TableCopy tablecopy = (TableCopy) this.node;
        // A copy whose state string is "OK" is left alone and no dialog appears; any other state
        // runs the full connect, create and snapshot sequence.
        if (tablecopy.getDupliState().equals("OK")) {
            return;
        }
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        String s_server = tablecopy.getS_server();
        String s_table = tablecopy.getS_table();
        String s_port = tablecopy.getS_port();
        try {
            String mTable = tablecopy.getM_table();
            int out = 1;
            // Each procedure takes its values inlined as SQL literals plus one trailing
            // placeholder, whose integer result is read back from parameter 1; a zero from the
            // connect step jumps to the error dialog.
            jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_create_duplicate_connect(" + quoteLiteral(s_server) + "," + portLiteral(s_port) + ", ? )");
            jmDb.regCallable(1, 4);
            jmDb.executeCall();
            out = jmDb.getCallableInt(1);
            if (out == 0) {
                throw new Exception("");
            }
            jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_create_duplicate_table(" + quoteLiteral(mTable) + "," + quoteLiteral(s_server) + "," + quoteLiteral(s_table) + ", ? )");
            jmDb.regCallable(1, 4);
            jmDb.executeCall();
            out = jmDb.getCallableInt(1);
            jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_snap_duplicate_table(" + quoteLiteral(mTable) + "," + quoteLiteral(s_server) + "," + quoteLiteral(s_table) + ", ? )");
            jmDb.regCallable(1, 4);
            jmDb.executeCall();
            out = jmDb.getCallableInt(1);
            // Success of the check is decided by this snapshot output together with the earlier
            // connect output.
            if (out == 0) {
                throw new Exception("");
            }
            // When the current node's type is 113, the parent of the current tree node is
            // refreshed; otherwise the tree's default refresh runs.
            if (curNode.getNodeType() == 113) {
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            } else {
                BasicAction.mainFrame.getMainTree().refresh();
            }
        } catch (Exception ex) {
            // Any failure ends here with one localized error message and no tree refresh: a zero
            // procedure output, a port that does not parse, or a database error.
            JOptionPane.showMessageDialog(BasicAction.mainFrame, this.res.getString("error.tableCopy.validate"), "JManager", 0);
        }
    }

    public void dropTableCopy() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof TableCopy) && !curNode.equals(this.node)) {
            return;
        }
        // The drop runs only when the confirm dialog reports selection type 0; any other choice
        // returns without touching the database.
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, this.res.getString("message.action.dropTableCopy"), this.res.getString("string.tableCopy.cancel"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.getSelectType() == 0) {
            try {
                TableCopy tableCopy = (TableCopy) this.node;
                String m_table = tableCopy.getM_table();
                String s_table = tableCopy.getS_table();
                String s_server = tableCopy.getS_server();
                String s_port = tableCopy.getS_port();
                JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
                int out = 1;
                // Drop order is connect, destroy the duplicate table, then destroy the connection
                // to the server; a zero output at any step skips the remaining steps.
                jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_create_duplicate_connect(" + quoteLiteral(s_server) + "," + portLiteral(s_port) + ", ? )");
                jmDb.regCallable(1, 4);
                jmDb.executeCall();
                out = jmDb.getCallableInt(1);
                if (out == 0) {
                    throw new Exception("");
                }
                out = 1;
                jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_destroy_duplicate_table(" + quoteLiteral(m_table) + "," + quoteLiteral(s_server) + "," + quoteLiteral(s_table) + ", ? )");
                jmDb.regCallable(1, 4);
                jmDb.executeCall();
                out = jmDb.getCallableInt(1);
                if (out == 0) {
                    throw new Exception("");
                }
                jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_destroy_duplicate_connect(" + quoteLiteral(s_server) + ", ? )");
                jmDb.regCallable(1, 4);
                jmDb.executeCall();
                out = jmDb.getCallableInt(1);
                if (out == 0) {
                    throw new Exception("");
                }
            } catch (Exception ex) {
                // Returning here skips the tree refresh below, so after a failed drop the tree
                // still shows the copy.
                JOptionPane.showMessageDialog(BasicAction.mainFrame, this.res.getString("error.tableCopy.cancel"), "JManager", 0);
                return;
            }
            if (curNode.getNodeType() == 113) {
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            } else {
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }

    /**
     * Wraps a value as an SQL string literal by doubling each single quote, so a'b becomes 'a''b';
     * a null value yields the literal 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Normalises the port to plain integer text so it can be inlined without quotes, for example "
     * 0123 " becomes 123; non-numeric or null input throws, and both callers catch that and report
     * a failure.
     */
    private static String portLiteral(String port) {
        return String.valueOf(Integer.parseInt(port.trim()));
    }

    /**
     * Creation belongs to the parent collection node, so the parent must be a TableCopies whose
     * factory is a TableCopiesActions; this method forwards to it.
     */
    public void createTableCopy() {
        TableCopies tableCopies = (TableCopies) this.node.getParent();
        TableCopiesActions actions = (TableCopiesActions) tableCopies.getActionFactory();
        actions.createTableCopy();
    }

    /**
     * Sets the Swing name and a Ctrl+N accelerator that matches the tree shortcut, and forwards to
     * the enclosing factory's createTableCopy.
     */
    public class CreateTableCopyAction extends BasicAction {
        private final TableCopyActions owner;

        public CreateTableCopyAction() {
            this.owner = TableCopyActions.this;
            putValue("Name", BasicAction.CREATE_TABLE_COPY_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            this.owner.createTableCopy();
        }
    }

    /**
     * Uses the Delete key as accelerator, the same key the tree listener maps to dropping.
     */
    public class DropTableCopyAction extends BasicAction {
        private final TableCopyActions owner;

        public DropTableCopyAction() {
            this.owner = TableCopyActions.this;
            putValue("Name", BasicAction.DROP_TABLE_COPY_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            this.owner.dropTableCopy();
        }
    }

    /**
     * Ctrl+C here runs the check on the enclosing factory's node, matching the tree shortcut.
     */
    public class CheckTableCopyAction extends BasicAction {
        private final TableCopyActions owner;

        public CheckTableCopyAction() {
            this.owner = TableCopyActions.this;
            putValue("Name", BasicAction.CHECK_TABLE_COPY_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            this.owner.checkTableCopy();
        }
    }
}
