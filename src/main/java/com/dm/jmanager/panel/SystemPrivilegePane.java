/*
 * Builds a Swing pane for editing the system privileges of a user or role: a list of privileges
 * not yet granted above a table of granted ones, each row with a checkbox in column 2. Add and
 * Remove move entries between the parallel vectors availablePrivs and grantedPrivs and the two
 * views, then ask the owning panel to refresh its SQL preview. Each entry is a String array whose
 * index 3 holds "G" or "A", and whose indexes 1 and 2 hold "Y"/"N" flags for the applied and
 * pending checkbox state. setSqlEditorPaneText renders the pending changes as SQL text, and go
 * executes them and updates the markers so a second call issues nothing.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.PrivilegeStatement;
import com.dm.jmanager.object.Role;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.User;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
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
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

/**
 * Holds either a user or a role, never both; panelType picks which owning panel and object every
 * later call uses.
 */
public class SystemPrivilegePane extends JPanel {

	private ResourceBundle resources = Constant.res;
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel listPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel bottomPanel = new JPanel();
	private JPanel topPanel = new JPanel(new BorderLayout());
	private JLabel titleLabel = new JLabel();
	private BorderLayout listPanelLayout = new BorderLayout();
	private ScrollPaneLayout availableScrollLayout = new ScrollPaneLayout();
	private ScrollPaneLayout grantedScrollLayout = new ScrollPaneLayout();
	private JButton removeButton = new JButton();
	private JButton addButton = new JButton();
	private BorderLayout bottomLayout = new BorderLayout();
	private DefaultListModel availableModel = new DefaultListModel();
	private JLabel grantedLabel = new JLabel();

	/**
	 * Backs grantedTable; its row i must describe the same privilege as grantedPrivs element i,
	 * because tableChanged and go address both by the same index.
	 */
	private Model model;

	private CreateOrEditUserPanel userPanel = null;

	private CreateOrEditRolePanel rolePanel = null;

	private JmDatabase jmDb;

	/**
	 * Vectors of String arrays from PrivilegeStatement; availablePrivs must stay index-aligned
	 * with availableModel, since addPrivileges removes the same index j from both.
	 */
	private Vector availablePrivs, grantedPrivs;

	private User user;

	private Role role;

	private JScrollPane availableScroll = new JScrollPane();

	private JList availableList = new JList(availableModel);

	private JScrollPane grantedScroll = new JScrollPane();

	private JTable grantedTable = new JTable();

	/**
	 * Raised while rows are added or removed in code so tableChanged ignores those events;
	 * tableChanged clears both flags at the end of every event it handles.
	 */
	private boolean skipAddEvent = false;

	private boolean skipRemoveEvent = false;
	
	private JSplitPane splitPane=new JSplitPane();

	/**
	 * Stays -1 unless the constructor sees a User or a Role; userType (0) and roleType (1) are the
	 * two values compared against.
	 */
	private int panelType = -1;

	private int userType = 0;

	private int roleType = 1;

	/**
	 * Column 0 shows insertIcon for privileges already applied and deleteIcon for ones added in
	 * this session but not yet applied by go.
	 */
	private final ImageIcon insertIcon = ImageFactory.getIcon("insert.gif");

	private final ImageIcon deleteIcon = ImageFactory.getIcon("delete.gif");

	/**
	 * The panel argument is cast to the owning user or role panel to match obj, and that panel is
	 * later asked for the current name and to refresh its SQL preview; exceptions during setup are
	 * printed rather than thrown.
	 */
	public SystemPrivilegePane(JPanel panel, JmDatabase jmDb, SimpleNode obj,
			String helpID) {

		this.jmDb = jmDb;

		try {
			if (obj instanceof User) {
				userPanel = (CreateOrEditUserPanel) panel;
				user = (User) obj;

				panelType = userType;
			}

			if (obj instanceof Role) {
				rolePanel = (CreateOrEditRolePanel) panel;
				role = (Role) obj;

				panelType = roleType;
			}

			jbInit();
			HelpConstant.setHelpIDString(this, helpID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lays out the split pane, loads the current privileges for the user or role, fills the list
	 * and table, and wires the buttons and keys; it must run after the constructor has set
	 * panelType and the owner fields.
	 */
	private void jbInit() throws Exception {
		this.setLayout(mainLayout);
		this.setPreferredSize(new Dimension(450, 580));
		this.add(splitPane, BorderLayout.CENTER);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerLocation(260);
		splitPane.setEnabled(false);
		splitPane.add(topPanel,"top");		
		splitPane.add(bottomPanel,"bottom");
		topPanel.add(listPanel,BorderLayout.CENTER);				
		topPanel.add(buttonPanel,BorderLayout.SOUTH);		
		
		// For the SYSDBA user (case-insensitive) or the DBA and RESOURCE roles (exact case), both
		// buttons are disabled, and Model.isCellEditable also locks the checkbox column through
		// addButton's state.
		if (panelType == userType) {
			if (userPanel.getUserName().equalsIgnoreCase("SYSDBA")) {
				removeButton.setEnabled(false);
				addButton.setEnabled(false);
			}
		} else {
			if (rolePanel.getRoleName().equals("DBA")
					|| rolePanel.getRoleName().equals("RESOURCE")) {
				removeButton.setEnabled(false);
				addButton.setEnabled(false);
			}
		}
		titleLabel.setText(resources.getString("label.privilege.text"));
		listPanel.setLayout(listPanelLayout);
		removeButton.setText(resources.getString("string.remove.text"));
		removeButton.addActionListener(new SystemPrivilegePane_removeButton_actionAdapter(this));
		addButton.setText(resources.getString("string.append.text"));
		addButton.addActionListener(new SystemPrivilegePane_addButton_actionAdapter(this));
		bottomPanel.setLayout(bottomLayout);
		grantedLabel.setText(resources.getString("label.grant.already"));
		listPanel.setPreferredSize(new Dimension(400, 200));
		buttonPanel.setPreferredSize(new Dimension(450, 35));
		bottomPanel.setPreferredSize(new Dimension(400, 350));

		availableList.setAutoscrolls(true);

		availableList.setModel(availableModel);
		listPanel.add(titleLabel, BorderLayout.NORTH);
		listPanel.add(availableScroll, BorderLayout.CENTER);

		availableScroll.setLayout(availableScrollLayout);
		availableScroll.getViewport().add(availableList, null);
		buttonPanel.add(addButton, null);
		buttonPanel.add(removeButton, null);
		bottomPanel.add(grantedLabel, BorderLayout.NORTH);
		bottomPanel.add(grantedScroll, BorderLayout.CENTER);
		grantedScroll.getViewport().add(grantedTable, null);
		grantedScroll.setLayout(grantedScrollLayout);

		// 设置初始值
		if (user != null) {
			// Both lookups are keyed by the same ID, so the available and granted vectors describe
			// one grantee.
			availablePrivs = PrivilegeStatement.getAvailableSysPrivilege(jmDb,
					user.getUserID());
			grantedPrivs = PrivilegeStatement.getGotSysPrivilege(jmDb, user
					.getUserID());

		}

		else if (role != null) {
			availablePrivs = PrivilegeStatement.getAvailableSysPrivilege(jmDb,
					role.getRoleID());
			grantedPrivs = PrivilegeStatement.getGotSysPrivilege(jmDb, role
					.getRoleID());
		}

		String[] s;

		// Only the privilege name at index 0 is shown in the list, so the list model and
		// availablePrivs grow in the same order and stay aligned.
		for (int i = 0; i < availablePrivs.size(); i++) {
			s = (String[]) availablePrivs.get(i);
			availableModel.addElement(s[0]);
		}

		// Column 0 is the icon, column 1 the privilege name, column 2 the checkbox bound to the
		// Boolean value.
		model = new Model(this);
		model.setColumnIdentifiers(new Object[] { "",
				resources.getString("string.pri.system"),
				resources.getString("string.manager.text") });
		if (grantedPrivs != null) {
			for (int i = 0; i < grantedPrivs.size(); i++) {
				s = (String[]) grantedPrivs.get(i);
				// A flag other than "N" or "Y" adds no row but the entry stays in grantedPrivs,
				// which would break the row-to-vector alignment the model relies on.
				if (s[1].equals("N")) {
					model.addRow(new Object[] { insertIcon, s[0],
							new Boolean(false) });
				} else if (s[1].equals("Y")) {
					model.addRow(new Object[] { insertIcon, s[0],
							new Boolean(true) });
				}
			}
		}

		// Registered after the initial rows are added, so loading the table does not reach
		// tableChanged; only later edits do.
		model.addTableModelListener(model);

		grantedTable.setModel(model);

		((DefaultTableColumnModel) grantedTable.getColumnModel()).getColumn(0)
				.setResizable(false);
		((DefaultTableColumnModel) grantedTable.getColumnModel()).getColumn(0)
				.setMaxWidth(25);
		((DefaultTableColumnModel) grantedTable.getColumnModel()).getColumn(0)
				.setPreferredWidth(25);

		// Escape in any of the four components cancels through the owning panel, and Enter on a
		// focused button runs the same add or remove logic as a click.
		if (rolePanel != null) {
			availableList.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						rolePanel.cancelButton_actionPerformed();
					}
				}
			});

			grantedTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						rolePanel.cancelButton_actionPerformed();
					}
				}
			});

			addButton.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						rolePanel.cancelButton_actionPerformed();
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						addButton_actionPerformed();
					}
				}
			});

			removeButton.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						rolePanel.cancelButton_actionPerformed();
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						removeButton_actionPerformed();
					}
				}
			});
		} else if (userPanel != null) {
			availableList.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						userPanel.cancelButton_actionPerformed();
					}
				}
			});

			grantedTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						userPanel.cancelButton_actionPerformed();
					}
				}
			});

			addButton.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						userPanel.cancelButton_actionPerformed();
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						addButton_actionPerformed();
					}
				}
			});

			removeButton.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						userPanel.cancelButton_actionPerformed();
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						removeButton_actionPerformed();
					}
				}
			});
		}
	}

	/**
	 * For each selected name, finds the matching available entry by name, appends a table row with
	 * deleteIcon, and moves the array from availablePrivs to grantedPrivs, removing index j from
	 * both the list model and the vector.
	 */
	private void addPrivileges() {

		Object[] selectedVector = availableList.getSelectedValues();

		for (int i = 0; i < selectedVector.length; i++) {
			// Set before addRow so the row-insert event does not reach the checkbox logic in
			// tableChanged.
			skipAddEvent = true;
			for (int j = 0; j < availablePrivs.size(); j++) {
				String[] s = (String[]) availablePrivs.get(j);
				if (((String) selectedVector[i]).equals(s[0])) {
					try {
						if (s[1].equals("N")) {
							model.addRow(new Object[] { deleteIcon, s[0],
									new Boolean(false) });
						} else if (s[1].equals("Y")) {
							model.addRow(new Object[] { deleteIcon, s[0],
									new Boolean(true) });
						}

						grantedPrivs.addElement(s);
						// Removing at the same j from both collections depends on them sharing an
						// order; the name match means each selected value moves at most one entry.
						availableModel.remove(j);
						availablePrivs.remove(j);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(this, ex.toString(),
								"JManager", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}

		// The owner rebuilds its SQL preview, which includes this pane's pending statements.
		if (panelType == userType) {

			userPanel.setSqlEditorPaneText();
		} else if (panelType == roleType) {
			rolePanel.setSqlEditorPaneText();
		}

	}

	/**
	 * Moves each selected table row back to the available list, matching the row to grantedPrivs
	 * by the name in column 1.
	 */
	private void removePrivileges() {

		int[] selectedIndex = grantedTable.getSelectedRows();

		// Walking the selected rows from last to first keeps the lower indexes valid; for rows {1,
		// 3}, removing 3 first leaves row 1 in place.
		for (int i = selectedIndex.length - 1; i >= 0; i--) {
			skipRemoveEvent = true;
			String cell = (String) grantedTable
					.getValueAt(selectedIndex[i], 1);

			for (int j = 0; j < grantedPrivs.size(); j++) {
				String[] s = (String[]) grantedPrivs.get(j);
				if (s[0].equals(cell)) {
					try {
						// The row index and the vector index j are removed together, so the table
						// and grantedPrivs keep the same order.
						model.removeRow(selectedIndex[i]);
						grantedPrivs.remove(j);
						availableModel.addElement(s[0]);
						availablePrivs.add(s);

					} catch (Exception ex) {
						JOptionPane.showMessageDialog(this, ex.toString(),
								"JManager", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}

		if (panelType == userType) {
			userPanel.setSqlEditorPaneText();
		} else if (panelType == roleType) {
			rolePanel.setSqlEditorPaneText();
		}
	}

	// Revoke and Grant privileges

	public void go() throws SQLException {

		// Runs the revokes first, then the grants, then the grant-option changes; a failure shows
		// a dialog and stops the loop, leaving earlier statements applied and their markers
		// updated.
		try {

			if (panelType == userType) {
				user.setUserName(userPanel.getUserName());
			}

			if (panelType == roleType) {
				role.setRoleName(rolePanel.getRoleName());
			}

			// An available entry still marked "G" was granted on the server and has since been
			// removed in the pane, so it is revoked and re-marked "A".
			for (int i = 0; i < availablePrivs.size(); i++) {
				String[] ava = (String[]) availablePrivs.get(i);
				if (ava[3].equals("G")) {
					if (panelType == userType) {
						user.revokeSysPrivilege(ava[0]);
					} else if (panelType == roleType) {
						role.revokeSysPrivilege(ava[0]);
					}
					ava[3] = "A";
				}
			}

			for (int j = 0; j < grantedPrivs.size(); j++) {
				String[] get = (String[]) grantedPrivs.get(j);

				// An "A" entry in the granted list was added in this session; it is granted with
				// the option taken from index 2, and index 1 is synced to that value.
				if (get[3].equals("A")) {
					if (get[2].equals("N")) {
						if (panelType == userType) {
							user.grantSysPrivilege(get[0], false);
						} else if (panelType == roleType) {
							role.grantSysPrivilege(get[0], false);
						}
						get[1] = get[2];
					} else if (get[2].equals("Y")) {
						if (panelType == userType) {
							user.grantSysPrivilege(get[0], true);
						} else if (panelType == roleType) {
							role.grantSysPrivilege(get[0], true);
						}
						get[1] = get[2];
					}
					get[3] = "G";
					// Row j matches grantedPrivs index j, so this switches the newly granted row's
					// icon from deleteIcon to insertIcon.
					model.setValueAt(insertIcon, j, 0);

				}

				// Runs only for a privilege that was already granted and whose pending flag at
				// index 2 differs from the applied flag at index 1. A newly granted entry has just
				// had the two flags synced, so it is skipped.
				if (get[3].equals("G") && !get[2].equals(get[1])) {
					if (panelType == userType) {
						user.changeSysPrivilege(get[0], get[2]);
					} else if (panelType == roleType) {
						role.changeSysPrivilege(get[0], get[2]);
					}
					get[1] = get[2];
				}

			}

		} catch (SQLException ex) {
			JOptionPane.showMessageDialog(this, ex.toString(), "JManager",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds the same revoke, grant and change statements as go, in the same order, but returns
	 * them as SQL strings through the user or role object without executing them or changing any
	 * marker.
	 */
	public Vector setSqlEditorPaneText() {

		if (panelType == userType) {
			user.setUserName(userPanel.getUserName());
		}

		if (panelType == roleType) {
			role.setRoleName(rolePanel.getRoleName());
		}

		Vector sql = new Vector();

		// Refreshes the name on the user or role object first, so the generated SQL uses the name
		// currently typed in the owning panel.
		for (int i = 0; i < availablePrivs.size(); i++) {
			String[] ava = (String[]) availablePrivs.get(i);
			if (ava[3].equals("G")) {

				if (panelType == userType) {
					sql.add(user.revokeSysPrivilegeSql(ava[0]));
				} else if (panelType == roleType) {
					sql.add(role.revokeSysPrivilegeSql(ava[0]));
				}

			}
		}

		for (int j = 0; j < grantedPrivs.size(); j++) {
			String[] get = (String[]) grantedPrivs.get(j);

			if (get[3].equals("A")) {
				if (get[2].equals("N")) {

					if (panelType == userType) {
						sql.add(user.grantSysPrivilegeSql(get[0], false));
					} else if (panelType == roleType) {
						sql.add(role.grantSysPrivilegeSql(get[0], false));
					}

				} else if (get[2].equals("Y")) {

					if (panelType == userType) {
						sql.add(user.grantSysPrivilegeSql(get[0], true));
					} else if (panelType == roleType) {
						sql.add(role.grantSysPrivilegeSql(get[0], true));
					}
				}
			}

			if (get[3].equals("G") && !get[2].equals(get[1])) {

				if (panelType == userType) {
					sql.add(user.changeSysPrivilegeSql(get[0], get[2]));
				} else if (panelType == roleType) {
					sql.add(role.changeSysPrivilegeSql(get[0], get[2]));
				}

			}

		}

		return sql;

	}

	void addButton_actionPerformed() {
		addPrivileges();
	}

	void removeButton_actionPerformed() {
		removePrivileges();
	}

	/**
	 * Table model that also listens to its own changes, so a checkbox toggle in column 2 updates
	 * the pending flag and refreshes the SQL preview.
	 */
	public class Model extends DefaultTableModel implements TableModelListener {
		private JPanel panel;

		Model(JPanel panel) {
			super();
			this.panel = panel;
			// At this point grantedTable still has its default model, so this registration is
			// separate from the one jbInit adds once the model is installed.
			grantedTable.getModel().addTableModelListener(this);
		}

		/**
		 * Columns 0 and 2 report the class of row 0's value, ImageIcon and Boolean, so JTable
		 * shows an icon and a checkbox; column 1 is String.
		 */
		public Class getColumnClass(int c) {

			if (c != 1)
				return getValueAt(0, c).getClass();
			else
				return new String().getClass();
		}

		/**
		 * Only the checkbox column is editable, and only while addButton is enabled, so the locked
		 * user and roles cannot change their grant option.
		 */
		public boolean isCellEditable(int row, int col) {

			if (col == 0 || col == 1)
				return false;

			if (!addButton.isEnabled()) {
				return false;
			}
			return true;
		}

		public void tableChanged(TableModelEvent e) {

			// Events from rows added or removed in code are skipped; with no flag set, only an
			// edit in column 2 is acted on.
			if (!skipAddEvent && !skipRemoveEvent) {

				if (e.getColumn() == 2) {

					int index = e.getFirstRow();

					String priv = (String) grantedTable.getValueAt(index, 1);
					Boolean grantable = (Boolean) grantedTable.getValueAt(
							index, 2);

					try {

						// Toggles the pending flag at index 2 rather than reading the checkbox
						// value, so the table row and the vector entry must already agree.
						String[] got = (String[]) grantedPrivs.get(index);
						if (got[2].equals("Y")) {
							got[2] = "N";
						} else {
							got[2] = "Y";
						}

						if (panelType == userType) {
							userPanel.setSqlEditorPaneText();
						} else if (panelType == roleType) {
							rolePanel.setSqlEditorPaneText();
						}

					} catch (Exception ex) {

						// On failure the checkbox is set back to its previous value; skipAddEvent
						// stops that setValueAt from toggling the flag again.
						skipAddEvent = true;

						if (grantable) {
							grantedTable.setValueAt(new Boolean(false), index,
									2);
						} else {
							grantedTable.setValueAt(new Boolean(true), index, 2);
						}

						JOptionPane.showMessageDialog(null, ex.toString(),
								"JManager", JOptionPane.ERROR_MESSAGE);
					}
				}

			}
			// Cleared after every event, so a flag set before addRow or removeRow lasts for just
			// one notification.
			skipAddEvent = false;
			skipRemoveEvent = false;
		}
	}
}
