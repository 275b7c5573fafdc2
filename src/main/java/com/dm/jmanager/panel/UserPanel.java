/*
 * Builds a Swing panel for assigning users to a role: a list of users without the role sits above
 * a one-column table of users who have it, and Add and Remove buttons move entries between them.
 * Each user entry is a String array whose first element is the name and whose second is a flag,
 * "G" or "A". Moving entries changes only the in-memory vectors and views. setSqlEditorPaneText
 * turns the differences into statements, and go() runs them through the Role and updates the
 * flags. Escape in the list, table or either button calls the enclosing panel's cancel action.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.PrivilegeStatement;
import com.dm.jmanager.object.Role;
import com.dm.jmanager.object.SimpleNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class UserPanel
    extends JPanel {

    private ResourceBundle bundle = Constant.res;

    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JPanel topPanel = new JPanel(new BorderLayout());
    private ScrollPaneLayout tableScrollLayout = new ScrollPaneLayout();
    private JButton removeButton = new JButton();
    private JButton addButton = new JButton();
    private BorderLayout bottomLayout = new BorderLayout();
    private DefaultListModel availableListModel = new DefaultListModel();
    private JLabel grantedLabel = new JLabel();
    /**
     * Holds one row per name in grantedUsers, in the same order, and is the model shown by
     * grantedTable.
     */
    private Model tableModel;
    private CreateOrEditRolePanel parentPanel;
    private JmDatabase database;
    /**
     * Elements are String[] {name, flag}; availableListModel holds the same names at the same
     * indexes, which addSelectedUsers relies on when it removes by index.
     */
    private Vector availableUsers;
    private Vector grantedUsers;
    private Role role;
    private JScrollPane grantedScrollPane = new JScrollPane();
    private JTable grantedTable = new JTable();
    private boolean added = false;
    private boolean removed = false;

    private JLabel userLabel = new JLabel();
    private JScrollPane availableScrollPane = new JScrollPane();
    private ScrollPaneLayout availableScrollLayout = new ScrollPaneLayout();
    private BorderLayout rightLayout = new BorderLayout();
    private JPanel rightPanel = new JPanel();
    private JList availableList = new JList(availableListModel);
    private JSplitPane splitPane = new JSplitPane();

    /**
     * @param panel JPanel
     * @param jmDb JmDatabase
     * @param node SimpleNode
     */
    public UserPanel(JPanel panel, JmDatabase jmDb, SimpleNode node) {
        try {
            database = jmDb;
            parentPanel = (CreateOrEditRolePanel) panel;
            role = (Role) node;
            HelpConstant.setHelpIDString(this,"USER_GENERAL");
            initialize();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jmDb JmDatabase
     */
    public UserPanel(JmDatabase jmDb){
       try {
        database = jmDb;
        initialize();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * Needs parentPanel set before it runs, because the first decision reads the role name from
     * it.
     */
    private void initialize() throws Exception {
        setLayout(mainLayout);
        setPreferredSize(new Dimension(450, 580));
        add(splitPane, BorderLayout.CENTER);
        // For the role named PUBLIC both move buttons are disabled, so its membership can only be
        // viewed.
        if(parentPanel.getRoleName().equals("PUBLIC")) {
            removeButton.setEnabled(false);
            addButton.setEnabled(false);
        }
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The divider is fixed at 260 pixels, and disabling the split pane keeps the user from
        // dragging it.
        splitPane.setDividerLocation(260);
        splitPane.setEnabled(false);
        splitPane.add(topPanel, JSplitPane.TOP);
        splitPane.add(bottomPanel, JSplitPane.BOTTOM);

        topPanel.add(rightPanel, BorderLayout.CENTER);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);
        removeButton.setText(bundle.getString("string.remove.text"));
        removeButton.addActionListener(new UserPanel_removeButton_actionAdapter(this));
        addButton.setText(bundle.getString("string.append.text"));
        addButton.addActionListener(new UserPanel_addButton_actionAdapter(this));


        bottomPanel.setLayout(bottomLayout);
        grantedLabel.setText(bundle.getString("label.grant.already"));
        buttonPanel.setPreferredSize(new Dimension(450, 35));
        bottomPanel.setPreferredSize(new Dimension(400, 350));
        userLabel.setText(bundle.getString("label.user.text"));
        rightPanel.setLayout(rightLayout);
        rightPanel.setPreferredSize(new Dimension(400, 200));
        availableList.setAutoscrolls(true);
        availableList.setModel(availableListModel);
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        bottomPanel.add(grantedLabel, BorderLayout.NORTH);
        bottomPanel.add(grantedScrollPane, BorderLayout.CENTER);
        grantedScrollPane.setLayout(tableScrollLayout);
        grantedScrollPane.getViewport().add(grantedTable, null);
        rightPanel.add(userLabel, BorderLayout.NORTH);
        rightPanel.add(availableScrollPane, BorderLayout.CENTER);
        availableScrollPane.getViewport().add(availableList);

        // With no role, every user starts as available and the granted list starts empty;
        // otherwise both lists are loaded for the role's ID.
        if (role == null) {
            availableUsers = PrivilegeStatement.getAllUsers(database);
            grantedUsers = new Vector();
        }
        else {
            availableUsers = PrivilegeStatement.
                getAvailableUser(database, role.getRoleID());
            grantedUsers = PrivilegeStatement.getGotUser(database, role.getRoleID());
        }

        String[] s;
        // Only the name goes into the list model; the flag stays in the vector entry.
        for (int i = 0; i < availableUsers.size(); i++) {
            s = (String[]) availableUsers.get(i);
            availableListModel.addElement(s[0]);
        }

        tableModel = new Model(this);
        tableModel.setColumnIdentifiers(new Object[]
                                        {bundle.getString("message.user.text")});

        // Guards against a null granted vector, in which case the table starts empty.
        if (grantedUsers != null) {
            for (int i = 0; i < grantedUsers.size(); i++) {
                s = (String[]) grantedUsers.get(i);
                tableModel.addRow(new Object[] {s[0]});
            }
        }
        // The model listens to itself, but its tableChanged handler does nothing.
        tableModel.addTableModelListener(tableModel);
        grantedTable.setModel(tableModel);
        availableList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    parentPanel.cancelButton_actionPerformed();
                }
            }
        });

        grantedTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    parentPanel.cancelButton_actionPerformed();
                }
            }
        });
        // Enter on a focused button does the same as clicking it.
        addButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    parentPanel.cancelButton_actionPerformed();
                }
                else
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    addButton_actionPerformed();
                }
            }

        });
        removeButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    parentPanel.cancelButton_actionPerformed();
                }
                else
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    removeButton_actionPerformed();
                }
            }

        });

    }

    /**
     * For each selected name, scans availableUsers for an entry with the same name. On a match it
     * appends a table row and the entry to grantedUsers, then removes index j from both the list
     * model and the vector, which keeps the two aligned. Errors are shown in a dialog.
     */
    private void addSelectedUsers() {

        Object[] selectedVector = availableList.getSelectedValues();
        for (int i = 0; i < selectedVector.length; i++) {
            added = true;
            for (int j = 0; j < availableUsers.size(); j++) {
                String[] s = (String[]) availableUsers.get(j);
                if (((String) selectedVector[i]).equals(s[0])) {
                    try {
                        tableModel.addRow(new Object[] {s[0]});
                        grantedUsers.addElement(s);
                        availableListModel.remove(j);
                        availableUsers.remove(j);
                    }
                    catch (Exception ex) {
                        JOptionPane.showMessageDialog(this, ex.toString(),
                                                      "JManager",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        // Asks the parent to refresh its SQL text after the move.
        parentPanel.setSqlEditorPaneText();
    }

    private void removeSelectedUsers() {

        int[] selectedIndex = grantedTable.getSelectedRows();
        // Goes from the highest selected row down so that removing a row does not shift the rows
        // still to be removed. For selected rows {1, 3}, row 3 goes first and row 1 is still
        // valid; in ascending order, old row 3 would have become row 2.
        for (int i = selectedIndex.length - 1; i >= 0; i--) {
            removed = true;
            String cell = (String) grantedTable.getValueAt(selectedIndex[i], 0);
            for (int j = 0; j < grantedUsers.size(); j++) {
                String[] s = (String[]) grantedUsers.get(j);
                if (s[0].equals(cell)) {
                    try {
                        tableModel.removeRow(selectedIndex[i]);
                        grantedUsers.remove(j);
                        // Appends to the end of both the list model and the vector, so their
                        // indexes stay aligned.
                        availableListModel.addElement(s[0]);
                        availableUsers.add(s);
                    }
                    catch (Exception ex) {
                        JOptionPane.showMessageDialog(this, ex.toString(),
                                                      "JManager",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        parentPanel.setSqlEditorPaneText();
    }

    void addButton_actionPerformed() {
        addSelectedUsers();
    }

    void removeButton_actionPerformed() {
        removeSelectedUsers();
    }

    /**
     * Revokes the role from "G" users now in the available list and grants it to "A" users now in
     * the granted list. Each flag is flipped after its statement succeeds. For example, a user
     * loaded as granted ("G") and moved to available is revoked and becomes "A", so a second call
     * skips them. A SQLException ends both loops and is shown in a dialog.
     */
    public void go() throws SQLException {
        try {
            // Takes the name currently entered in the parent panel, so the statements use that
            // name.
            role.setRoleName(parentPanel.getRoleName());
            // users flagged "G" but moved to the available list get revoked
            for (int i = 0; i < availableUsers.size(); i++) {
                String[] ava = (String[]) availableUsers.get(i);
                if (ava[1].equals("G")) {
                    role.revoke(ava[0]);
                    ava[1] = "A";
                }
            }

            // users flagged "A" but moved to the granted list get granted
            for (int j = 0; j < grantedUsers.size(); j++) {
                String[] get = (String[]) grantedUsers.get(j);
                if (get[1].equals("A")) {
                    role.grant(get[0]);
                    get[1] = "G";
                }
            }
        }
        catch (SQLException ex) {
            JOptionPane.showMessageDialog(this,
                                          ex.toString(), "JManager",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Picks the same users as go(), but only collects the statement text from the Role and changes
     * no flags. Revokes come first, then grants.
     */
    public Vector setSqlEditorPaneText() {
        role.setRoleName(parentPanel.getRoleName());
        Vector sql = new Vector();
        for (int i = 0; i < availableUsers.size(); i++) {
            String[] ava = (String[]) availableUsers.get(i);
            if (ava[1].equals("G")) {
                sql.add(role.revokeSql(ava[0]));
            }
        }
        for (int j = 0; j < grantedUsers.size(); j++) {
            String[] get = (String[]) grantedUsers.get(j);
            if (get[1].equals("A")) {
                sql.add(role.grantSql(get[0]));
            }
        }
        return sql;
    }

    /**
     * Table model for the granted users; it also registers itself as a listener that ignores
     * events.
     */
    public class Model
        extends DefaultTableModel
        implements TableModelListener {
        private JPanel panel;

        Model(JPanel p) {
            super();
            panel = p;
            // Registers on the model grantedTable holds at construction, which in initialize is
            // the table's initial model, before setModel replaces it.
            grantedTable.getModel().addTableModelListener(this);
        }

        /**
         * Column 0 reports String; column 1 would take the class of its first row's value.
         */
        public Class getColumnClass(int c) {
            if (c == 1) {
                return getValueAt(0, c).getClass();
            }
            else {
                return new String().getClass();
            }
        }

        /**
         * Column 0 holds the user names and cannot be edited in place; any other column can.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return false;
            }
            else {
                return true;
            }
        }

        public void tableChanged(TableModelEvent e) {
        }
    }


}
