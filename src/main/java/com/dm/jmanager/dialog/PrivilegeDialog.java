/*
 * Shows a grid of users and roles against privilege checkboxes for one database object, which is a
 * table, view, procedure, sequence or whole database. Each checkbox edit becomes a GRANT or REVOKE
 * statement. Callers set up the object with setCurrentObject first, which also lays out the
 * controls, and may call setGrantor. They then call setDatasource, which fills the combo, loads
 * granted privileges into privilegesByUser, appends ungranted names from noPrivilegeUsers, and
 * wires the combo and radio listeners. A table model listener records toggled cells in
 * changedCells and enables Apply. savePrivileges walks those cells, runs one statement per cell,
 * and updates both maps, so the radio buttons can rebuild rows without querying again.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The table model, the two privilege maps, userTypes and changedCells are instance state shared by
 * the load, edit and save paths. They are rebuilt or cleared as the user switches views or saves.
 */
public class PrivilegeDialog extends JDialog
{
	
	private ResourceBundle bundle = Constant.res;
	
	/**
	 * Stored before initComponents runs because showHelpOnButton reads it there.
	 */
	private String helpId = "";
	
	/**
	 * objectNames and iconNames are parallel lists fed to the combo model. Index i of one pairs
	 * with index i of the other.
	 */
	private ArrayList objectNames = new ArrayList();
	private String currentCatalog;
	private String currentSchema;
	/**
	 * Rows whose grantee name equals this value are made read-only by isCellEditable.
	 */
	private String ownerName;
	private String currentName;
	private int nodeType;
	private int selectedIndex = 0;
	/**
	 * Header list for the grid. Index 0 is the localized user/role header. Each later index is the
	 * exact privilege keyword written into GRANT/REVOKE and matched against privilege tokens in
	 * addUserRow.
	 */
	private ArrayList columnNames = null;
	private ArrayList iconNames = new ArrayList();
	/**
	 * Cells toggled since the last save or discard. Apply is enabled exactly while this list is
	 * non-empty.
	 */
	private List changedCells = new ArrayList();
	private PrivilegeDialog_TableModel tableModel = null;
	
	private JmDatabase database = null;
	private String grantorName = null;
	/**
	 * Maps each grantee name to its privileges joined by ';', for example "SELECT;UPDATE".
	 * Recreated on every loadPrivileges call.
	 */
	private HashMap privilegesByUser = null;
	/**
	 * Maps names holding no privilege on the object to "". Built only on the first loadAllUsers
	 * call, while the field is still null, and kept in step afterwards by savePrivileges.
	 */
	private HashMap noPrivilegeUsers = null;
	private UserPrivilege_TableCellRenderer cellRenderer = null;
	/**
	 * One "ROLE" or "USER" entry per grid row, in row order, handed to the cell renderer.
	 */
	private ArrayList userTypes = new ArrayList();
	private ResultSet resultSet = null;
	
	private ResultSet otherResultSet = null;
	
	/**
	 * Grid rows whose name equals any entry here are made read-only by isCellEditable.
	 */
	private ArrayList dbaRoles = new ArrayList();
	
	private JPanel panel = new JPanel();

	private JLabel objectLabel = new JLabel();

	private JLabel label = new JLabel();
	private JLabel typeLabel = new JLabel();
	private JComboBox objectCombo = new JComboBox();

	private JScrollPane scrollPane = new JScrollPane();
	private JTable table = new JTable();
	private JButton helpButton = new JButton();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton applyButton = new JButton();
	private JSeparator separator = new JSeparator();
	private JButton columnButton = new JButton();
	private JRadioButton allRadio = new JRadioButton();
	private JRadioButton someRadio = new JRadioButton();
	
	/**
	 * Kept as one field instance so bulk row loads can detach it and reattach it afterwards.
	 * Without that, every row added by a load would fire an event and be recorded in changedCells.
	 */
	private TableModelListener tableListener = new TableModelListener() 
	{
		public void tableChanged(TableModelEvent e) 
		{
			onTableChanged(e);
		}
	};
	
	/**
	 * Column classes cached lazily by getColumnClass through classForName.
	 */
	static Class stringClass;
	static Class booleanClass;


	/**
	 * Any exception while building the controls is reported through ExceptionTracer and not
	 * thrown. In that case pack is skipped.
	 */
	public PrivilegeDialog(Frame parent, String title, boolean model,
		String helpID)
	{
		super(parent, title, model);	
		try
		{
			helpId = helpID;
			initComponents();
			HelpConstant.setHelpIDString(this.getRootPane(), helpID);
			pack();
		}
		catch (Exception e)
		{
			ExceptionTracer.traceException(this, e, "Exception");
		}
	}

	/**
	 * Creates and wires the controls but gives them no bounds. Positions come later from
	 * layoutComponents, which setCurrentObject calls.
	 */
	private void initComponents() throws Exception{
		this.setResizable(false);

		// With a null layout, each component stays invisible until setBounds gives it a size.
		panel.setLayout(null);
		
		

		objectLabel.setToolTipText("");
		objectLabel.setText(bundle.getString("message.object.text") );
		table.setRowHeight(18);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getTableHeader().setReorderingAllowed(false);

		helpButton.setText(bundle.getString("Common.help") );
		HelpConstant.showHelpOnButton(helpButton, helpId);

		okButton.setText(bundle.getString("Common.OK")  );
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onOk();
			}
		});

		cancelButton.setText(bundle.getString("Common.Cancel") );

		applyButton.setText(bundle.getString("Common.apply") );
		// Apply starts disabled. Its enabled state doubles as the "unsaved edits" flag checked by
		// onOk, the combo handler, the radio handlers and onColumnPrivileges.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onApply();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancel();
			}
		});

		columnButton.setText(bundle.getString("button.column.text") + "...");
		columnButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onColumnPrivileges();
				
			}
		});
		
		allRadio.setText(bundle.getString("radio.button.listAllUser") );
		someRadio.setText(bundle.getString("radio.button.UserOrRole") );

		panel.add(objectLabel, null);

		// The combo only ever holds the single current object, so it is not offered for selection.
		objectCombo.setEnabled(false);

		panel.add(objectCombo, null);
		panel.add(allRadio, null);
		panel.add(someRadio, null);
		panel.add(scrollPane, null);
		panel.add(columnButton, null);
		panel.add(separator, null);
		panel.add(helpButton, null);
		panel.add(okButton, null);
		panel.add(applyButton, null);
		panel.add(cancelButton, null);
		scrollPane.getViewport().add(table, null);

		
		// In every key listener below, Escape disposes the dialog without saving. Enter runs the
		// same handler as a click, so keyboard users get the unsaved-edits prompt too.
		allRadio.addKeyListener (new KeyAdapter ()
    	{
    		 public void keyPressed (KeyEvent e)
             {
    			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    			 {
    				 dispose();
    			 }
    			 else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                 {
                     allRadioButton_actionPerformed();
                 } 
             }
    	}
    	);
    	someRadio.addKeyListener (new KeyAdapter ()
    	{
    		 public void keyPressed (KeyEvent e)
             {
    			 
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    			{
    				 dispose();
    			}
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {                                        
                    someRadioButton_actionPerformed();
                } 
             }
    	}
    	);
    	// The table only reacts to Escape, so Enter keeps JTable's normal handling.
    	table.addKeyListener (new KeyAdapter ()
    	{
    		public void keyPressed (KeyEvent e)
            {
	   			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	   			{
	    			 dispose();
	    		}
        	}
    	}
    	);
    	okButton.addKeyListener (new KeyAdapter ()
    	{
    		public void keyPressed (KeyEvent e)
    		   {
	   			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	   			{
	    			 dispose();
	    		}
	   		 else if (e.getKeyCode() == KeyEvent.VK_ENTER)
	            {                                        
	                onOk();
	            } 
        	}
    	}
    	);
    	cancelButton.addKeyListener (new KeyAdapter ()
    	{
    		public void keyPressed (KeyEvent e)
           {
			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				 dispose();
			}
			 else if (e.getKeyCode() == KeyEvent.VK_ENTER)
	            {                                        
	                onCancel();
	            } 
    	}
    	}
    	);
        helpButton.addKeyListener (new KeyAdapter ()
    	{
    		public void keyPressed (KeyEvent e)
            {
	   			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	   			{
	    			 dispose();
	    		}
            }
    	}
    	);
        columnButton.addKeyListener (new KeyAdapter ()
    	{
    		public void keyPressed (KeyEvent e)
            {
	   			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	   			{
	    			 dispose();
	    		}
	   			 else if (e.getKeyCode() == KeyEvent.VK_ENTER)
	   	            {                                        
	   	                onColumnPrivileges();
	   	            } 
            }
    	}
    	);
        applyButton.addKeyListener (new KeyAdapter ()
    	{
    		public void keyPressed (KeyEvent e)
            {
	   			 if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	   			{
	    			 dispose();
	    		}
	   			 else if (e.getKeyCode() == KeyEvent.VK_ENTER)
	 	            {                                        
	 	                onApply();
	 	            } 
            }
    	}
    	);
	}

	/**
	 * Places every control by fixed pixel bounds inside a 640 by 540 dialog and adds the panel to
	 * the content pane. The dialog shows nothing until this has run.
	 */
	private void layoutComponents()
	{
		this.setSize(new Dimension(640, 540));
		
		
		panel.setPreferredSize(new Dimension(640, 490));
		
		
		objectLabel.setBounds(new Rectangle(130, 25, 50, 25));

	
		objectCombo.setBounds(new Rectangle(190, 23, 200, 30));
		
	
		allRadio.setBounds(new Rectangle(100, 65, 400, 29));
		someRadio.setBounds(new Rectangle(100, 100, 400, 29));
		scrollPane.setBounds(new Rectangle(10, 140, 620, 280));
		columnButton.setBounds(new Rectangle(20, 430, 70, 25));
		separator.setBounds(new Rectangle(5, 470, 630, 5));
		helpButton.setBounds(new Rectangle(20, 480, 70, 25));
		okButton.setBounds(new Rectangle(380, 480, 70, 25));
		cancelButton.setBounds(new Rectangle(455, 480, 70, 25));
		applyButton.setBounds(new Rectangle(530, 480, 70, 25));
		
		getContentPane().add(panel, BorderLayout.CENTER);

		
	}
	
	/**
	 * Must run before setDatasource. initObjectCombo, loadPrivileges, loadAllUsers, savePrivileges
	 * and isCellEditable all branch on nodeType and use the names stored here.
	 */
	public void setCurrentObject(String catalog, String schema, String name, int currentNodeType)
	{
		nodeType = currentNodeType;
		currentCatalog = catalog;
		currentSchema = schema;
		currentName = name;
		
		// column privileges exist only for tables (29, 3) and views (31, 7)
		if (currentNodeType == 29 || currentNodeType == 3
			|| currentNodeType == 31 || currentNodeType == 7)
		{
			columnButton.setEnabled(true);
		}
		else
			columnButton.setEnabled(false);
		// Layout runs here, so each call adds the panel to the content pane again.
		layoutComponents();
	}
	
	/**
	 * Granting to this name is refused with an error message in savePrivileges.
	 */
	public void setGrantor(String grantor) 
	{
		grantorName = grantor;
	}
	

	/**
	 * The order matters. loadPrivileges creates tableModel and privilegesByUser, and loadAllUsers
	 * reads privilegesByUser to leave out names that already have a grant. The listeners are
	 * attached only after loading, so the initial setSelectedIndex in initObjectCombo does not
	 * trigger a reload.
	 */
	public void setDatasource(JmDatabase jmDb) 
		throws ArrayIndexOutOfBoundsException, SQLException
	{
		database = jmDb;
		initObjectCombo();
	
		
		
		loadPrivileges();
		loadAllUsers();
		allRadio.setSelected(true);
		objectCombo.addItemListener       (new ItemListener            ()
      	{
         public void itemStateChanged (ItemEvent e                 )
         {
             jComboBox1_itemStateChanged               (e);
         }
      }
      );
		allRadio.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						allRadioButton_actionPerformed();
					}
				});
			
			someRadio.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						someRadioButton_actionPerformed();
					}
				});
		
	}

		/**
		 * Adds one combo entry for the current object, with an icon chosen by node type, and
		 * selects it. Every branch sets selectedIndex to 0, since only one entry is ever added.
		 */
		private void initObjectCombo() throws ArrayIndexOutOfBoundsException, SQLException
	{
		database.getJdbcConnection().getMetaData();
		ResultSet objectResultSet = null;
		// node types: 29/3 table, 31/7 view, 32/8 procedure, 109/108 sequence, 54/53 database
		if (nodeType == 29 || nodeType == 3)
			{
					objectNames.add(currentName);
					iconNames.add("servertable.gif");
					selectedIndex = 0;
			}
			else if (nodeType == 31 || nodeType == 7)
			{
				objectNames.add(currentName);
				iconNames.add("serverview.gif");
				selectedIndex = 0;
			}
			else if (nodeType == 32 || nodeType == 8)
			{
				objectNames.add(currentName);
				iconNames.add("serverprocedure.gif");
				selectedIndex = 0;
			}
			else if (nodeType == 109 || nodeType == 108)
			{
				objectNames.add(currentName);
				iconNames.add("serversequence.gif");
				selectedIndex = 0;
			}
			else if (nodeType == 54 || nodeType == 53)
			{
				objectNames.add(currentName);
				iconNames.add("database.gif");
				selectedIndex = 0;
			}
			
			// Built from the parallel name and icon lists, so both must stay the same length.
			ComboBoxModel comboModel = new PrivilegeDialog_ComboboxModel(objectNames, iconNames);
			HeadpicCellRenderer render = new HeadpicCellRenderer();
			
			objectCombo.setModel(comboModel);
			objectCombo.setRenderer(render);

			objectCombo.setSelectedIndex(selectedIndex);
			objectCombo.setToolTipText(String.valueOf(objectNames.get(objectCombo.getSelectedIndex())));
		
		}


	
		/**
		 * Rebuilds the grid from scratch: a fresh map, a fresh model and fresh headers. It fills
		 * privilegesByUser with the query for the node type, then turns each map entry into a row.
		 * An SQLException is reported through ExceptionTracer and not rethrown, despite the throws
		 * clause.
		 */
		private void loadPrivileges() throws SQLException
	{
		try
		{
			privilegesByUser = new HashMap();
			// Rows are rebuilt, so the row-aligned type list must restart empty.
			userTypes.clear();
			tableModel = new PrivilegeDialog_TableModel();
			
			columnNames = new ArrayList();
			columnNames.add(bundle.getString("message.column.UserOrRole") );
			
		
			
			
			// The column order fixes the indices used by isCellEditable: 1 SELECT, 2 INSERT, 3
			// UPDATE, 4 DELETE, 5 REFERENCES, 6 EXECUTE.
			columnNames.add("SELECT");
			columnNames.add("INSERT");
			columnNames.add("UPDATE");
			columnNames.add("DELETE");
			columnNames.add("REFERENCES");
			columnNames.add("EXECUTE");
			
			// Null data with these headers gives an empty model with seven columns.
			tableModel.setDataVector(null, columnNames.toArray());
			table.setModel(tableModel);
			String objectName = null;
			String privilege = null;
			ResultSet rs = null;
			if (nodeType == 29 || nodeType == 3
			    || nodeType == 31 || nodeType == 7)
			{
				// Tables and views use JDBC getTablePrivileges. Each result row is one grantee and
				// privilege pair.
				rs = database.getJdbcConnection().getMetaData().getTablePrivileges(currentCatalog, currentSchema, currentName);
			
				String grantor = null;
				boolean flag = false;
				while(rs.next())
				{
					grantor = rs.getString("GRANTOR");
										
					// Rows whose grantor is "_SYSTEM" are left out of the grid.
					if (!grantor.equals("_SYSTEM"))
					{
						flag = true;
					} else
					{
						flag = false;
					}
					if (flag)
					{
						objectName = rs.getString("GRANTEE");
						privilege = rs.getString("PRIVILEGE");
						
						// Merges several rows for one grantee. For example, (U1, SELECT) followed
						// by (U1, INSERT) gives "SELECT;INSERT".
						if (privilegesByUser.containsKey(objectName))
							privilege = privilegesByUser.get(objectName) + ";" + privilege;
						privilegesByUser.put(objectName, privilege);
					}
				}
				
			}
			else if (nodeType == 32 || nodeType == 8)
			{
				// For procedures, users and then roles holding a grant on a procedure of this name
				// each get the single privilege EXECUTE. put overwrites, so a name appearing twice
				// still gives one entry.
				rs = database.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS A, SYSDBA.SYSPFGRANTS B," +
							"SYSDBA.SYSPROCS C WHERE A.USERID = B.URID AND B.PFID = C.ID AND C.NAME = '"+ StringUtil.processName2(currentName) + "'");
				while (rs.next())
				{
					objectName = rs.getString(1);
					privilege = "EXECUTE";
					
					
					privilegesByUser.put(objectName, privilege);	
				}
				
				// Closed before rs is reused for the role query.
				rs.close();
				rs = database.executeQuery("SELECT ROLENAME FROM SYSDBA.SYSROLES A, SYSDBA.SYSPFGRANTS B," +
					"SYSDBA.SYSPROCS C WHERE A.ROLEID = B.URID AND B.PFID = C.ID AND C.NAME = '"+ StringUtil.processName2(currentName) + "'");
				while (rs.next())
				{
					objectName = rs.getString(1);
					privilege = "EXECUTE";
					privilegesByUser.put(objectName, privilege);
				}
				// The last result set is closed here when no privilege was found, otherwise after
				// the branches.
				if (privilegesByUser.size() < 1 && rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			else if (nodeType == 109 || nodeType == 108)
			{
				// For sequences, the same two-step user-then-role lookup is used, and each grantee
				// gets the single privilege SELECT.
				rs = database.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS A, SYSDBA.SYSSEQGRANTS B," +
						"SYSDBA.SYSSEQUENCES C WHERE A.USERID = B.URID AND B.SEQID = C.ID AND C.NAME = '"+ StringUtil.processName2(currentName) + "'");
				while (rs.next())
				{
					objectName = rs.getString(1);
					privilege = "SELECT";
					
					privilegesByUser.put(objectName, privilege);
				}
				rs.close();
				rs = database.executeQuery("SELECT ROLENAME FROM SYSDBA.SYSROLES A, SYSDBA.SYSSEQGRANTS B," +
					"SYSDBA.SYSSEQUENCES C WHERE A.ROLEID = B.URID AND B.SEQID = C.ID AND C.NAME = '"+ StringUtil.processName2(currentName) + "'");
				while (rs.next())
				{
					objectName = rs.getString(1);
					privilege = "SELECT";
					privilegesByUser.put(objectName, privilege);
				}
				if (privilegesByUser.size() < 1 && rs != null)
				{
					rs.close();
					rs = null;
				}
				
			}
			else if (nodeType == 54 || nodeType == 53)
			{
				// Pairs the names of all users and roles, taken as one union, with their
				// SYSTVGRANTS rows whose TVID is 999. It then maps each PRIV id to a name in
				// SYSPRIVILEGES. Only names equal to one of the six column headers become ticked
				// boxes in addUserRow.
				String sql = "SELECT UR.NAME, PRIVS.NAME FROM SYSTEM.SYSDBA.SYSPRIVILEGES PRIVS, ";
				sql += "((SELECT USERNAME, USERID FROM SYSDBA.SYSUSERS) UNION (SELECT ROLENAME, ROLEID FROM SYSDBA.SYSROLES)) UR(NAME, URID), ";
				sql += "(SELECT URID, PRIV FROM SYSDBA.SYSTVGRANTS WHERE TVID = 999) URGRANTS(URID, PRIV) ";
				sql += "WHERE PRIVS.ID = URGRANTS.PRIV AND UR.URID = URGRANTS.URID";
				rs = database.executeQuery(sql);
				while (rs.next())
				{
					objectName = rs.getString(1);
					privilege = rs.getString(2);
					
					if (privilegesByUser.containsKey(objectName))
						privilege = privilegesByUser.get(objectName) + ";" + privilege;
					privilegesByUser.put(objectName, privilege);
				}
				
				
				if (privilegesByUser.size() < 1 && rs != null)
				{
					rs.close();
					rs = null;
				}	
			}
		
			
			
			// The branches above set rs to null after closing it themselves, so it is not closed
			// twice here.
			if (rs != null)
				rs.close();
			// keySet and values of the same unmodified HashMap iterate in the same order. That
			// lets these two iterators pair each name with its privileges.
			Iterator objectIterator = privilegesByUser.keySet().iterator();
			Iterator privilegeIterator = privilegesByUser.values().iterator();
				while(objectIterator.hasNext())
				{
					objectName = objectIterator.next().toString();
					// Types are appended in the same order the rows are added, keeping userTypes
					// aligned with rows.
					if (TheUserIsRole.theUserIsRole(database, objectName))
					{
						userTypes.add("ROLE");
					}
					else
					{	
						userTypes.add("USER");
					}
					privilege = privilegeIterator.next().toString();
					this.addUserRow(objectName, privilege);
					
				
				}
		
			// The renderer is installed for column 0's class, String, only when there is at least
			// one row. Otherwise loadAllUsers installs it later.
			if (tableModel.getRowCount() > 0)
			{
				table.setRowSelectionInterval(0, 0);
				cellRenderer = new UserPrivilege_TableCellRenderer(userTypes);
				table.setDefaultRenderer(table.getColumnClass(0), cellRenderer);
			}
			
			// Attached only now, so the rows added above are not recorded as edits.
			tableModel.addTableModelListener(tableListener);
		}
		catch(SQLException e)
		{
			ExceptionTracer.traceException(this, e, "JManager");
			
		}
		
	}

	/**
	 * Builds a row of the name followed by one false per privilege column, then sets true wherever
	 * a ';' token equals a column header. For example, "SELECT;UPDATE" gives [name, true, false,
	 * true, false, false, false], and "" gives all false.
	 */
	private void addUserRow(String userName, String privilege)
	{
		ArrayList rowData = new ArrayList();
		
		int columnCount = table.getColumnCount();
		rowData.add(userName);
		for (int i = 0; i < columnCount - 1; i++)
		{
			rowData.add(new Boolean(false));
		}
		StringTokenizer token = new StringTokenizer(privilege, ";");
		while (token.hasMoreTokens())
		{
			String subPrivilege = String.valueOf(token.nextToken());
			for (int i = 1 ; i < columnCount; i++)
			{
				if (subPrivilege.equals(table.getColumnName(i)))
					rowData.set(i, new Boolean(true));
			}
		}
		// addRow fires a model event. Callers decide whether tableListener is attached at that
		// moment.
		tableModel.addRow((Object[])rowData.toArray());
		
	}
	
			/**
			 * Toggles the edited cell in changedCells. A cell already listed is removed, so
			 * checking and unchecking the same box leaves nothing to save; contains and remove
			 * compare through Cell's equals.
			 */
			private void onTableChanged(TableModelEvent e)
			{
				int row = e.getFirstRow();
				int col = e.getColumn();

				Cell cell = new Cell(row, col);

				if (changedCells.contains(cell))
					changedCells.remove(cell);
				else
					changedCells.add(cell);

				// Apply is enabled only while at least one net change remains.
				applyButton.setEnabled(changedCells.size() > 0);
			}


	/**
	 * Runs when the combo selection changes. With pending edits it asks Yes/No/Cancel: Yes saves
	 * then clears, No discards, and Cancel returns before any reload. It then reloads the granted
	 * rows and appends the ungranted ones.
	 */
	void jComboBox1_itemStateChanged(ItemEvent e) 
	{
		
			try
			{
				if (applyButton.isEnabled())
				{
					Object[] option = { bundle.getString("Common.YES") ,
						bundle.getString("Common.NO") , bundle.getString("Common.Cancel") };
					int value = JOptionPane.showOptionDialog(this, bundle
							.getString("message.result.save") ,
							"JManager", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
							null, option, option[0]);
					
					if (value == JOptionPane.YES_OPTION)
					{
						try
						{
							savePrivileges();
						}
						catch(SQLException e1)
						{
							ExceptionTracer.traceException(this, e1, "Exception");
						}
								changedCells.clear();
					}
					else if (value == JOptionPane.NO_OPTION)
					{
						changedCells.clear();
					}
					else
						return;
				}
				
				applyButton.setEnabled(false);

			// Forced back to "all" because loadAllUsers below appends the ungranted rows.
			someRadio.setSelected(false);
			allRadio.setSelected(true);
			// noPrivilegeUsers is already non-null here, so loadAllUsers reuses it without
			// querying again.
			loadPrivileges();
			loadAllUsers();
			}
			catch(SQLException e1)
			{
				ExceptionTracer.traceException(this, e1, "JManager");
			}
			
			objectCombo.setToolTipText(String.valueOf(objectNames.get(objectCombo.getSelectedIndex())));
			applyButton.setEnabled(false);
		
		
	}


	/**
	 * If isServerStart reports false, the dialog collapses the server entry and closes without
	 * saving. Otherwise pending edits are applied before closing.
	 */
	private void onOk() {

		if(!DBUtil.isServerStart(database))
		{
			DBUtil.collapseCurrentServerUrl();
			dispose();
			return;
		}		
		if (applyButton.isEnabled())
		{
			onApply();
		}
			changedCells.clear();
			dispose();
	}

	/**
	 * Saves all recorded cells, then clears changedCells and disables Apply whether or not each
	 * statement succeeded. A cell whose statement failed was already reset by savePrivileges.
	 */
	private void onApply() {
		
		if(!DBUtil.isServerStart(database))
		{
			DBUtil.collapseCurrentServerUrl();
			dispose();
			return;
		}
				try
				{
					savePrivileges();
				}
				catch(SQLException e)
				{
				
					ExceptionTracer.traceException(this, e, "Exception");
				}
				applyButton.setEnabled(false);
				changedCells.clear();
		
	}
	/**
	 * For each recorded cell, reads the box's current value: true builds GRANT and false builds
	 * REVOKE, using the column's privilege keyword and a target form chosen by node type. For
	 * example, table T in schema S with row user U and column 3 newly ticked gives GRANT UPDATE ON
	 * "S"."T" TO "U", with names passed through processName1. After each successful statement,
	 * both privilege maps are updated.
	 */
	private void savePrivileges()throws SQLException
	{
		boolean value = false;
		String thisUser = null;
		StringBuffer sqlString = new StringBuffer();

		int size = changedCells.size();
		for (int i = 0; i < size; i++)
		{
			// One buffer is reused for every cell, so it is emptied at the start of each pass.
			sqlString.delete(0, sqlString.length());
			Cell cell = (Cell)(changedCells.get(i));
			int row = cell.row;
			int column = cell.col;
			// The model already holds the value after the toggle, so true means the box was just
			// ticked.
			value = ((Boolean) tableModel.getValueAt(row, column)).booleanValue();
			thisUser = String.valueOf(tableModel.getValueAt(row, 0));
			if (value)
			{
				sqlString.append("GRANT ").append(columnNames.get(column));
				if (nodeType == 109 || nodeType == 108)
				{
					thisUser = String.valueOf(tableModel.getValueAt(row, 0));
					
					// Granting to the grantor or to the schema name shows an error and returns at
					// once, so later cells are not run in this call. The message uses 1-based
					// positions; for example, row 0 and column 1 are shown as "1" and "2".
					if ((thisUser).equals(grantorName) || thisUser.equals(currentSchema))
					{
						Object[] aobj = new Object[] { String.valueOf(row + 1), String.valueOf(column + 1) };
						MessageFormat messageformat = new MessageFormat(bundle.getString("error.grantPri.error") );
						JOptionPane.showMessageDialog(this, messageformat.format(aobj), bundle.getString("Common.error"), 
														JOptionPane.ERROR_MESSAGE);
	                    return;
					}
					
					sqlString.append(" ON SEQUENCE ");
					// The schema prefix is added only when a non-empty schema is known.
					if (currentSchema != null && currentSchema.length() > 0)
						sqlString.append("\"").append(StringUtil.processName1(currentSchema)).append("\"").append(".");
						
					sqlString.append("\"").append(StringUtil.processName1(currentName)).append("\"").append(" TO ");
					sqlString.append("\"").append(StringUtil.processName1(thisUser)).append("\"");
				}	
				else if (nodeType == 32 || nodeType == 8)
				{
					thisUser = String.valueOf(tableModel.getValueAt(row, 0));
					if ((thisUser).equals(grantorName) || thisUser.equals(currentSchema))
					{
						Object[] aobj = new Object[] { String.valueOf(row + 1), String.valueOf(column + 1) };
						MessageFormat messageformat = new MessageFormat(bundle.getString("error.grantPri.error") );
						JOptionPane.showMessageDialog(this, messageformat.format(aobj), bundle.getString("Common.error"), 
														JOptionPane.ERROR_MESSAGE);
	                    return;
					}
					
					sqlString.append(" ON PROCEDURE ");
					if (currentSchema != null && currentSchema.length() > 0)
						sqlString.append("\"").append(StringUtil.processName1(currentSchema)).append("\"").append(".");
						
					sqlString.append("\"").append(StringUtil.processName1(currentName)).append("\"").append(" TO ");
					sqlString.append("\"").append(StringUtil.processName1(thisUser)).append("\"");
				}
				else if (nodeType == 54 || nodeType == 53)
				{
			
					thisUser = String.valueOf(tableModel.getValueAt(row, 0));
					// Database-level grants target the catalog name and skip the grantor and
					// schema check.
					sqlString.append(" ON DATABASE ");
					
					sqlString.append("\"").append(StringUtil.processName1(currentCatalog)).append("\"");
					sqlString.append(" TO ");
					sqlString.append("\"").append(StringUtil.processName1(thisUser)).append("\"");
				}
				else
				{
					thisUser = String.valueOf(tableModel.getValueAt(row, 0));
					if ((thisUser).equals(grantorName) || thisUser.equals(currentSchema))
					{
						Object[] aobj = new Object[] { 
							String.valueOf(row + 1), String.valueOf(column + 1)};
						// Tables and views use their own error message key, error.grantPri.error1.
						MessageFormat messageformat = new MessageFormat(bundle.getString("error.grantPri.error1") 
															);
						JOptionPane.showMessageDialog(this, 
							messageformat.format(aobj), bundle.getString("Common.error"), 
							JOptionPane.ERROR_MESSAGE);
	                    return;
					}
				
				
					sqlString.append(" ON ");
					if (currentSchema != null && currentSchema.length() > 0)
						sqlString.append("\"").append(StringUtil.processName1(currentSchema)).append("\"").append(".");
					sqlString.append("\"").append(StringUtil.processName1(currentName)).append("\"");
					sqlString.append(" TO ");
					sqlString.append("\"").append(StringUtil.processName1(thisUser)).append("\"");
				}
			} 
			else
			{
				// Revokes build the same target forms as grants but skip the grantor and schema
				// check.
				sqlString.append("REVOKE ").append(columnNames.get(column));
				if (nodeType == 109 || nodeType == 108)
				{
					sqlString.append(" ON SEQUENCE ");
					if (currentSchema != null && currentSchema.length() > 0)
						sqlString.append("\"").append(StringUtil.processName1(currentSchema)).append("\"").append(".");
					
					sqlString.append("\"").append(StringUtil.processName1(currentName)).append("\"").append(" FROM ");
					sqlString.append("\"").append(StringUtil.processName1((String)tableModel.getValueAt(row, 0))).append("\"");
				}
				else if (nodeType == 32 || nodeType == 8)
				{
					sqlString.append(" ON PROCEDURE ");
					if (currentSchema != null && currentSchema.length() > 0)
						sqlString.append("\"").append(StringUtil.processName1(currentSchema)).append("\"").append(".");
					
					sqlString.append("\"").append(StringUtil.processName1(currentName)).append("\"").append(" FROM ");
					sqlString.append("\"").append(StringUtil.processName1((String)tableModel.getValueAt(row, 0))).append("\"");
				}
				else if (nodeType == 54 || nodeType == 53)
				{
					sqlString.append(" ON DATABASE ");
					sqlString.append("\"").append(StringUtil.processName1(currentCatalog)).append("\"");
					sqlString.append(" FROM ");
					sqlString.append("\"").append(StringUtil.processName1((String)tableModel.getValueAt(row, 0))).append("\"");
				}
				else
				{
					sqlString.append(" ON ");
					if (currentSchema != null && currentSchema.length() > 0)
						sqlString.append("\"").append(StringUtil.processName1(currentSchema)).append("\"").append(".");
					
					sqlString.append("\"").append(StringUtil.processName1(currentName)).append("\"").append(" FROM ");
					sqlString.append("\"").append(StringUtil.processName1((String)tableModel.getValueAt(row, 0))).append("\"");
				}		
			}
			try
			{
			
				// Each cell runs as its own statement. A failure is caught below, so later cells
				// are still attempted.
				database.executeUpdate(sqlString.toString());
				
				String priv = (String)columnNames.get(column);

				// A grant moves a name out of noPrivilegeUsers with just this privilege, or
				// appends ";" and the privilege to its existing entry.
				if (value)
				{
					if (noPrivilegeUsers.get(thisUser) != null)
					{
						noPrivilegeUsers.remove(thisUser);
						privilegesByUser.put(thisUser, priv);
					}
					else
					{
						String p = (String)privilegesByUser.get(thisUser);
						p += ";" + priv;
						privilegesByUser.remove(thisUser);
						privilegesByUser.put(thisUser, p);
					}
				}
				else
				{
					// A revoke removes the first occurrence of the privilege plus the following
					// character. For "SELECT;UPDATE", revoking SELECT deletes 0 to 7, giving
					// "UPDATE". Revoking UPDATE deletes 7 to 14, which StringBuffer clamps to 13,
					// giving "SELECT;"; StringTokenizer skips the trailing ';'.
					if (privilegesByUser.get(thisUser) != null)
					{
						StringBuffer p = new StringBuffer((String)privilegesByUser.get(thisUser));
						int index = p.indexOf(priv);
						if (index >= 0)
						{
							p.delete(index, (index + priv.length() + 1));
							privilegesByUser.remove(thisUser);
							// When one character or fewer remains, the name counts as having no
							// privileges and moves to noPrivilegeUsers.
							if (p.length() > 1)
							{
								privilegesByUser.put(thisUser, p.toString());
							}
							else 
							{
								noPrivilegeUsers.put(thisUser, "");
							}
						}
						else System.out.println("error: index = -1");
					}
					else
					{
						noPrivilegeUsers.remove(thisUser);
						privilegesByUser.put(thisUser, priv);
					}

				}
			}
			catch (SQLException e)
			{
				ExceptionTracer.traceException(this, e, "Exception");
				// the statement failed, so undo the checkbox change; the listener is detached so
				// the undo does not remove the cell from changedCells while it is walked
				tableModel.removeTableModelListener(tableListener);
				if (value)
					tableModel.setValueAt(new Boolean(false), row, column);
				else
					tableModel.setValueAt(new Boolean(true), row, column);
				tableModel.addTableModelListener(tableListener);
			
			
			}
		}
	}


	
	/**
	 * Closes without saving, so any pending checkbox changes are dropped.
	 */
	private void onCancel()
	{
		dispose();
		
	}


	
	/**
	 * Asks the same Yes/No/Cancel question as the other handlers, then opens the column-privilege
	 * dialog for the selected row's user, or row 0 when nothing is selected. Only tables and views
	 * reach setConnection. If that dialog reports a change, the granted rows are reloaded, plus
	 * the ungranted ones when "all" is selected.
	 */
	private void onColumnPrivileges()
	{
		if (applyButton.isEnabled())
		{
			Object[] option = { bundle.getString("Common.YES") ,
				bundle.getString("Common.NO") , bundle.getString("Common.Cancel") };
			int value = JOptionPane.showOptionDialog(this, bundle
					.getString("message.result.save") ,
					"JManager", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, option, option[0]);
			
			if (value == JOptionPane.YES_OPTION)
			{
				try
				{
					savePrivileges();
				}
				catch(SQLException e1)
				{
					ExceptionTracer.traceException(this, e1, "Exception");
				}
				changedCells.clear();
			}
			else if (value == JOptionPane.NO_OPTION)
			{
				changedCells.clear();
			}
			else
				return;
			
		}
		
		// The wait cursor covers setConnection, which may query the database.
		setCursor(Constant.WAIT_CURSOR);
		UserColPrivilegeDialog dlg = new UserColPrivilegeDialog(this,
			bundle.getString("dialog.privilege.text") , true);

		int index = table.getSelectedRow();
		if (index < 0) 
			index = 0;
		dlg.setObject(String.valueOf(tableModel.getValueAt(index, 0)),
			currentCatalog, currentSchema, currentName);

		try
		{
			if (nodeType == 29 || nodeType == 3)
			{
				dlg.setConnection(database, "TABLE_COLUMN");
			}
			else if (nodeType == 31 || nodeType == 7) 
			{
				dlg.setConnection(database, "VIEW_COLUMN");
			}
			else
				return;
		}
		catch(SQLException e)
		{
			ExceptionTracer.traceException(this, e, "JManager");
			setCursor(Constant.OLD_CURSOR);
			dlg.dispose();
			dlg = null;
			return;
		}
		setCursor(Constant.OLD_CURSOR);
        WindowCenter.centerWindow(dlg);
		dlg.setVisible(true);
		
		// Reloads only when the column dialog says it changed something, which avoids extra
		// queries otherwise.
		if (dlg.isTableHaveBeenChanged())
		{
			try
			{
				this.loadPrivileges();
				if (allRadio.isSelected())
					loadAllUsers();
			}
			catch(SQLException e)
			{
				ExceptionTracer.traceException(this, e, "JManager");
			}
			
				
			
			
		}
		
		dlg.dispose();
	}
	/**
	 * Selects an entry in the combo. Once setDatasource has attached the item listener, a change
	 * of selection runs the reload handler.
	 */
	public void setSelectedItem(String objectName) {
		objectCombo.setSelectedItem(objectName);
	}
	

	/**
	 * On the first call, builds noPrivilegeUsers from every role and user without a grant, leaving
	 * out six named roles, five named users, the session user and, except for databases, the owner
	 * of the object's schema. On every call, it appends one all-false row per stored name with the
	 * listener detached, installs the renderer if loadPrivileges did not, and disables Apply.
	 */
	private void loadAllUsers()
	{
		if (noPrivilegeUsers == null)
		{
			noPrivilegeUsers = new HashMap();
			
			try
			{
				ResultSet rs = database.executeQuery("SELECT ROLENAME FROM SYSDBA.SYSROLES");
				Vector noDBARoles = new Vector(0);
				noDBARoles.add("DB_AUDIT_ADMIN");
				noDBARoles.add("DB_AUDIT_OPER");
				noDBARoles.add("DB_AUDIT_PUBLIC");
				noDBARoles.add("DB_POLICY_ADMIN");
				noDBARoles.add("DB_POLICY_OPER");
				noDBARoles.add("DB_POLICY_PUBLIC");
				while (rs.next())
				{
					if (noDBARoles.contains(rs.getString(1)))
						continue;
					// Names already in privilegesByUser have their own rows from loadPrivileges.
					if (privilegesByUser.get(rs.getString(1)) == null)
						noPrivilegeUsers.put(rs.getString(1), "");
				}
	    	String sql = "";
				// In SQL, USER is the session user, so the person logged in never appears as a
				// row.
				if (nodeType == 54 || nodeType == 53)
					sql = "SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE USERNAME <> USER";
				else
				{
					// The appended subquery walks from the object's name to its SCHID, then to
					// that schema's UID, then to the owning username. The object is matched by
					// name alone.
					sql += "SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE USERNAME <> USER AND USERNAME <> ";
					switch(nodeType) 
					{
					    case 3:  
					    case 29:
					    	sql += "(SELECT USERNAME FROM SYSDBA.SYSUSERS ,((SELECT UID FROM SYSDBA.SYSSCHEMAS WHERE ";
							sql += "SCHID = (SELECT SCHID FROM SYSDBA.SYSTABLES WHERE NAME = '";
							sql += StringUtil.processName2(currentName);
							sql += "'))) AA(UID) WHERE USERID = AA.UID)";
							break;
					    case 7:  
					    case 31:
					    	sql += "(SELECT USERNAME FROM SYSDBA.SYSUSERS ,((SELECT UID FROM SYSDBA.SYSSCHEMAS WHERE ";
							sql += "SCHID = (SELECT SCHID FROM SYSDBA.SYSVIEWS WHERE NAME = '";
							sql += StringUtil.processName2(currentName);
							sql += "'))) AA(UID) WHERE USERID = AA.UID)";
							break;
					    case 8:  
					    case 32:
					    	sql += "(SELECT USERNAME FROM SYSDBA.SYSUSERS ,((SELECT UID FROM SYSDBA.SYSSCHEMAS WHERE ";
							sql += "SCHID = (SELECT SCHID FROM SYSDBA.SYSPROCS WHERE NAME = '";
							sql += StringUtil.processName2(currentName);
							sql += "'))) AA(UID) WHERE USERID = AA.UID)";
							break;
				  	    case 108:  
				    	case 109:
									
							sql += "(SELECT USERNAME FROM SYSDBA.SYSUSERS ,((SELECT UID FROM SYSDBA.SYSSCHEMAS WHERE ";
							sql += "SCHID = (SELECT SCHID FROM SYSDBA.SYSSEQUENCES WHERE NAME = '";
							sql += StringUtil.processName2(currentName);
							sql += "'))) AA(UID) WHERE USERID = AA.UID)";
								
							break;
					    default:  
							  break;
					}
				}	
				rs = database.executeQuery(sql);
				Vector sysUsers = new Vector(0);
				sysUsers.add("SYSDBA");
				sysUsers.add("SYSAUDITOR");
				sysUsers.add("AUDIT_GUEST");
				sysUsers.add("SYSSSO");
				sysUsers.add("POLICY_GUEST");
				while (rs.next())
				{
					if (sysUsers.contains(rs.getString(1)))
						continue;
					if (privilegesByUser.get(rs.getString(1)) == null)
						noPrivilegeUsers.put(rs.getString(1), "");
				}
			}
			catch(SQLException e)
			{
				ExceptionTracer.traceException(this, e, "JManager");
			}
		
		}
		
		// Detached so the appended rows are not recorded as edits.
		tableModel.removeTableModelListener(tableListener);
		Iterator objectIterator = noPrivilegeUsers.keySet().iterator();
		while(objectIterator.hasNext())
		{
			String objectName = objectIterator.next().toString();
			if (TheUserIsRole.theUserIsRole(database, objectName))
			{
				userTypes.add("ROLE");
			}
			else
			{	
				userTypes.add("USER");
			}
			this.addUserRow(objectName, "");
		}
		tableModel.addTableModelListener(tableListener);
		if (tableModel.getRowCount() > 0)
		{
			table.setRowSelectionInterval(0, 0);
			if (cellRenderer == null)
			{
				cellRenderer = new UserPrivilege_TableCellRenderer(userTypes);
				table.setDefaultRenderer(table.getColumnClass(0), cellRenderer);
			}
		}
		applyButton.setEnabled(false);
	
	}
	
	/**
	 * Runs when "all" is chosen. After the unsaved-edits prompt, where Cancel restores the "some"
	 * radio, it clears the rows and adds the granted ones, then the ungranted ones, all from the
	 * in-memory maps without querying. The column button is re-enabled for tables and views.
	 */
	void allRadioButton_actionPerformed() {
		if (applyButton.isEnabled()) 
		{
			Object[] option = { bundle.getString("Common.YES") ,
				bundle.getString("Common.NO") , bundle.getString("Common.Cancel") };
			int value = JOptionPane.showOptionDialog(this, bundle
					.getString("message.result.save") ,
					"JManager", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, option, option[0]);
			
			if (value == JOptionPane.YES_OPTION)
			{
				try
				{
					savePrivileges();
				}
				catch(SQLException e1)
				{
					ExceptionTracer.traceException(this, e1, "Exception");
				}
				changedCells.clear();
			}
			else if (value == JOptionPane.NO_OPTION)
			{
				changedCells.clear();
			}
			else 
			{	
				someRadio.setSelected(true);
				allRadio.setSelected(false);
				return;
			}
		}
		
		someRadio.setSelected(false);
		allRadio.setSelected(true);
		tableModel.removeTableModelListener(tableListener);
		
		// Removing from index 0 until empty clears the grid while the listener is detached, so the
		// removals are not recorded.
		while (tableModel.getRowCount() > 0)
			tableModel.removeRow(0);
		
		Iterator objectIterator = privilegesByUser.keySet().iterator();
		Iterator privIterator = privilegesByUser.values().iterator();
		while (objectIterator.hasNext())
		{
			String objectName = objectIterator.next().toString();
			String priv = privIterator.next().toString();
			this.addUserRow(objectName, priv);
		}
		
		objectIterator = noPrivilegeUsers.keySet().iterator();
		while(objectIterator.hasNext())
		{
			String objectName = objectIterator.next().toString();
			// userTypes only grows here; resetUserTypes below rebuilds it to match the new rows.
			if (TheUserIsRole.theUserIsRole(database, objectName))
			{
				userTypes.add("ROLE");
			}
			else
			{	
				userTypes.add("USER");
			}
			this.addUserRow(objectName, "");
		}
		tableModel.addTableModelListener(tableListener);

		applyButton.setEnabled(false);
		
			
		if (nodeType == 29 || nodeType == 3
		    || nodeType == 31 || nodeType == 7)
			columnButton.setEnabled(true);
		resetUserTypes();
	}

	
	/**
	 * Runs when "some" is chosen. It shows only names that hold a privilege, built from
	 * privilegesByUser. The column button is enabled only for tables and views with at least one
	 * row, because onColumnPrivileges reads a row's name.
	 */
	void someRadioButton_actionPerformed() 
	{
		if (applyButton.isEnabled()) 
		{
			Object[] option = { bundle.getString("Common.YES") ,
				bundle.getString("Common.NO") , bundle.getString("Common.Cancel") };
			int value = JOptionPane.showOptionDialog(this, bundle
					.getString("message.result.save") ,
					"JManager", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, option, option[0]);
			
			if (value == JOptionPane.YES_OPTION)
			{
				try
				{
					savePrivileges();
				}
				catch(SQLException e1)
				{
					ExceptionTracer.traceException(this, e1, "Exception");
				}
				changedCells.clear();
			}
			else if (value == JOptionPane.NO_OPTION)
			{
				changedCells.clear();
			}
			else 
			{	
				// Cancel keeps the "all" view, so the radios are set back to match it.
				someRadio.setSelected(false);
				allRadio.setSelected(true);
				return;
			}
		}
		
		tableModel.removeTableModelListener(tableListener);
		while (tableModel.getRowCount() > 0)
			tableModel.removeRow(0);
		
		Iterator objectIterator = privilegesByUser.keySet().iterator();
		Iterator privIterator = privilegesByUser.values().iterator();
		while (objectIterator.hasNext())
		{
			String objectName = objectIterator.next().toString();
			String priv = privIterator.next().toString();
			this.addUserRow(objectName, priv);
		}
		allRadio.setSelected(false);
		someRadio.setSelected(true);
		resetUserTypes();
		applyButton.setEnabled(false);
		if (!((nodeType == 29 || nodeType == 3)
		    || (nodeType == 31 || nodeType == 7)))
		{
		    	columnButton.setEnabled(false);
		}
		else
		{
		    if (tableModel.getRowCount() > 0)
				columnButton.setEnabled(true);
			else
			    columnButton.setEnabled(false);
		}
		tableModel.addTableModelListener(tableListener);
		
	}

	/**
	 * Makes one TheUserIsRole call per row. The same list object is cleared and refilled rather
	 * than replaced.
	 */
	private void resetUserTypes()
	{
		// Rebuilds the row types so they follow the current row order.
		userTypes.clear();
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			String name = String.valueOf(tableModel.getValueAt(i, 0));
			userTypes.add(TheUserIsRole.theUserIsRole(database, name) ? "ROLE" : "USER");
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so getColumnClass needs
	 * no throws clause.
	 */
	static Class classForName(String string) {
	    try {
	        return Class.forName(string);
	    } catch (ClassNotFoundException cnfe) {
	        throw new NoClassDefFoundError(cnfe.getMessage());
	    }
	}
	
	/**
	 * Column 0 reports String and every other column reports Boolean, so JTable shows the
	 * privilege columns as checkboxes.
	 */
	private class PrivilegeDialog_TableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 2388595080115028350L;
		private final PrivilegeDialog owner;
		private PrivilegeDialog_TableModel()
		{
			super();
			owner = PrivilegeDialog.this;
		}
		public Class getColumnClass(int c) 
		{
			if (c == 0)
			{
				return (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
			}
			else
			{
				
				return (booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
			}
		}
		/**
		 * Column rules follow the header order. Database nodes allow columns 1 to 3; tables allow
		 * all but EXECUTE; views allow all but REFERENCES and EXECUTE; procedures allow only
		 * EXECUTE; sequences allow only SELECT. Rows for the logged-in user, ownerName or any
		 * dbaRoles entry are then locked, and column 0 is never editable. Both lookups run each
		 * time JTable asks.
		 */
		public boolean isCellEditable(int row, int col)
		{	
			if (nodeType == 54 || nodeType == 53)
			{	
				if (col > 3)
					return false;
			}
			else if (nodeType == 29 || nodeType == 3)
			{
				if (col == 6)
					return false;
			}
			else if (nodeType == 31 || nodeType == 7)
			{
				if (col == 6 || col == 5)
					return false;
			}
			else if (nodeType == 32 || nodeType == 8)
			{
				if (col != 6)
					return false;
			}
			else if (nodeType == 109 || nodeType == 108)
			{
				if (col != 1)
					return false;
			}
			
			// the logged-in user's own row is never editable
			String user = null;
			try
			{
				// The metadata user name is a login name. The query maps it to the user of that
				// login inside the current catalog; if no row comes back, the login name itself is
				// compared.
				user = database.getJdbcConnection().getMetaData().getUserName();
				ResultSet rs = database.executeQuery("SELECT USERNAME FROM " + StringUtil.processName1(currentCatalog) + ".SYSDBA.SYSUSERS " +
					"WHERE LOGINID = (SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = '" + StringUtil.processName2(user) + "');");
				while (rs.next())
				{
					user = rs.getString(1);
				}
				rs.close();
			}
			catch(SQLException e)
			{
			
			}
			// Column 0 always holds the String name added by addUserRow, so the cast holds.
			if(((String)getValueAt(row, 0)).equals(user))
			{
				return false;
			}
			Object[] DBAArray = dbaRoles.toArray();
			if((String.valueOf(table.getValueAt(row, 0))).equals(ownerName))
			{
				
				return false;
			}
			
			for (int i = 0; i < DBAArray.length; i++)
			{
				if((String.valueOf(table.getValueAt(row, 0))).equals(DBAArray[i]))
				{
					return false;
				}
			}
			if (col > 0)
				return true;
			else
				return false;
		}
	}

}
