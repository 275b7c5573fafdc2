/*
 * Builds a Swing pane that moves roles between an available list and a granted table, for either a
 * user or a role, and then applies or previews the resulting grants. Each role arrives from
 * PrivilegeStatement as a String array. Index 0 is the name, and indexes 1 and 2 hold the
 * last-applied and the currently edited "Y"/"N" flag shown in the checkbox column. Index 3 is "G"
 * once granted in the database, or "A" when not granted. The add and remove actions only move
 * these arrays between the two vectors and the on-screen list and table, then ask the owning panel
 * to update its SQL preview. Nothing reaches the database until go() issues the revokes, grants
 * and flag changes that the arrays describe.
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

public class RolePrivilegePane extends JPanel
{
	//i18n
	private ResourceBundle resources = Constant.res;

    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JPanel topPanel = new JPanel(new BorderLayout());
    private ScrollPaneLayout grantedScrollLayout = new ScrollPaneLayout();
    private JButton removeButton = new JButton();
    private JButton addButton = new JButton();
    private BorderLayout bottomLayout = new BorderLayout();
    private DefaultListModel availableRoleListModel = new DefaultListModel();
    private JLabel grantedLabel = new JLabel();
    /**
     * Holds one row per granted role and must keep the same row order as grantedRoles, because
     * checkbox edits look up grantedRoles by table row index.
     */
    private Model privilegeModel;
    private CreateOrEditUserPanel userPanel = null;
    private CreateOrEditRolePanel rolePanel = null;
    private JmDatabase jmDb;
    /**
     * Holds the arrays of roles not granted, kept in the same order as availableRoleListModel
     * because grantSelectedRoles removes the same index from both.
     */
    private Vector availableRoles;
    /**
     * Holds the arrays of granted or added roles; the initial table fill skips a null result from
     * the lookup.
     */
    private Vector grantedRoles;
    private User user;
    private Role role;
    private JScrollPane grantedScrollPane = new JScrollPane();
    private JTable privilegeTable = new JTable();
    /**
     * These flags make the Model listener ignore events fired while rows are added or removed; the
     * listener clears both after every event it receives.
     */
    private boolean addInProgress = false;
    private boolean removeInProgress = false;
    private JLabel roleLabel = new JLabel();
    private JScrollPane availableScrollPane = new JScrollPane();
    private ScrollPaneLayout availableScrollLayout = new ScrollPaneLayout();
    private BorderLayout availableLayout = new BorderLayout();
    private JPanel availablePanel = new JPanel();
    private JList availableList = new JList(availableRoleListModel);
    private JSplitPane splitPane = new JSplitPane();

    /**
     * Stays -1 if the node is neither a User nor a Role; otherwise the constructor sets it to one
     * of the two type codes below.
     */
    private int panelType = -1;
    private int USER_TYPE = 0;
    private int ROLE_TYPE = 1;

    /**
     * Rows granted in the database show grantIcon; rows added in this session show revokeIcon
     * until go() grants them and switches the cell back.
     */
    private final ImageIcon grantIcon = ImageFactory.getIcon("insert.gif");
    private final ImageIcon revokeIcon = ImageFactory.getIcon("delete.gif");

    public RolePrivilegePane(JPanel panel, JmDatabase jmDb, SimpleNode obj, String helpID)
    {
    	try
    	{
    		this.jmDb = jmDb;
    		// For a User node the panel argument must be a CreateOrEditUserPanel, and for a Role
    		// node a CreateOrEditRolePanel, or the cast throws and is caught below.
    		if(obj instanceof User)
    		{
    			userPanel = (CreateOrEditUserPanel) panel;
    			user = (User) obj;
    			panelType = USER_TYPE;
    		}
    		if(obj instanceof Role)
    		{
    			rolePanel = (CreateOrEditRolePanel) panel;
    			role = (Role) obj;
    			panelType = ROLE_TYPE;
    		}

    		initComponents();
            HelpConstant.setHelpIDString(this, helpID);       	
    	}
    	catch (Exception e) 
    	{
    		// Any failure, including database errors while loading the role lists, is only
    		// printed, which leaves the pane partly built.
    		e.printStackTrace();
    	}
    }
    
    private void initComponents() throws Exception 
    {
        setLayout(mainLayout);
        setPreferredSize(new Dimension(450, 580));
        add(splitPane, BorderLayout.CENTER);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerLocation(260);
        // Disabling the split pane fixes the divider at 260 pixels, so the available list and the
        // granted table keep their sizes.
        splitPane.setEnabled(false);
        splitPane.add(topPanel, JSplitPane.TOP);
        splitPane.add(bottomPanel, JSplitPane.BOTTOM);
        
        topPanel.add(availablePanel, BorderLayout.CENTER);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Disabling both buttons for SYSDBA (matched case-insensitively) or for the DBA and
        // RESOURCE roles also makes the checkbox column read-only, since Model.isCellEditable
        // checks addButton.
        if (panelType == USER_TYPE) {
            if (userPanel.getUserName().equalsIgnoreCase("SYSDBA"))
            {
                removeButton.setEnabled(false);
                addButton.setEnabled(false);
            }
        }
        else
        {
            if (rolePanel.getRoleName().equals("DBA") || rolePanel.getRoleName().equals("RESOURCE"))
            {
                removeButton.setEnabled(false);
                addButton.setEnabled(false);
            }
        }        

        removeButton.setText(resources.getString("string.remove.text"));
        removeButton.addActionListener(new RolePrivilegePane_removeButton_actionAdapter(this) );
        addButton.setText(resources.getString("string.append.text"));
        addButton.addActionListener(new RolePrivilegePane_addButton_actionAdapter(this) );
        bottomPanel.setLayout(bottomLayout);
        grantedLabel.setText(resources.getString("label.grant.already"));
        buttonPanel.setPreferredSize(new Dimension(450,35));
        bottomPanel.setPreferredSize(new Dimension(400, 350));
        roleLabel.setText(resources.getString("label.role.text"));
        availablePanel.setLayout(availableLayout);
        availablePanel.setPreferredSize(new Dimension(400, 200));

    	availableList.setAutoscrolls(true);
    	availableList.setModel(availableRoleListModel);
    	buttonPanel.add(addButton);
    	buttonPanel.add(removeButton);
    	bottomPanel.add(grantedLabel, BorderLayout.NORTH);
    	bottomPanel.add(grantedScrollPane, BorderLayout.CENTER);
    	grantedScrollPane.setLayout(grantedScrollLayout);
    	grantedScrollPane.getViewport().add(privilegeTable, null);
    	availablePanel.add(roleLabel, BorderLayout.NORTH);
    	availablePanel.add(availableScrollPane, BorderLayout.CENTER);
    	availableScrollPane.getViewport().add(availableList);

    	// A null user means a Role node; for a role, the role's own name is passed to the
    	// available-role lookup, while for a user an empty string is passed.
    	if(user == null)
    	{
    		availableRoles = PrivilegeStatement.getAvailableRole(jmDb, role.getRoleID(),role.getRoleName());
    		grantedRoles = PrivilegeStatement.getGotRole(jmDb, role.getRoleID());
    	}
    	else
    	{
    		availableRoles = PrivilegeStatement.getAvailableRole(jmDb, user.getUserID(),"");			
    		grantedRoles = PrivilegeStatement.getGotRole(jmDb, user.getUserID());
    	}

    	String[] s;

    	// Only the name is shown, and list position i stays aligned with availableRoles index i.
    	for(int i=0; i<availableRoles.size(); i++)
    	{
    		s=(String[]) availableRoles.get(i);
    		availableRoleListModel.addElement(s[0]);
    	}

    	privilegeModel = new Model(this);
    	privilegeModel.setColumnIdentifiers(
    			new Object []
					 { "", resources.getString("message.role.text"),
					   resources.getString("string.manager.text")});

    	// Each row gets the granted icon, the name and a checkbox taken from index 1; an entry
    	// whose flag is neither "N" nor "Y" gets no row.
    	if(grantedRoles!=null){
    		for(int i=0; i<grantedRoles.size(); i++)
    		{
    			s = (String[]) grantedRoles.get(i);
    			if(s[1].equals("N"))
    			{
    				privilegeModel.addRow(
    						new Object[] {grantIcon, s[0], new Boolean(false)});
    			}
    			else
        			if(s[1].equals("Y"))
        				privilegeModel.addRow(
        						new Object[] {grantIcon, s[0], new Boolean(true)});
    		}
    	}

    	// The listener is registered after the initial rows are added, so filling the table
    	// triggers no edit handling.
    	privilegeModel.addTableModelListener(privilegeModel);

    	// Setting the model rebuilds the table's columns, so the width settings that follow must
    	// come after it; column 0 only holds the icon and is pinned at 25 pixels.
    	privilegeTable.setModel(privilegeModel);

    	((DefaultTableColumnModel)privilegeTable.getColumnModel()).getColumn(0).setResizable(false);
    	((DefaultTableColumnModel)privilegeTable.getColumnModel()).getColumn(0).setMaxWidth(25);
    	((DefaultTableColumnModel)privilegeTable.getColumnModel()).getColumn(0).setPreferredWidth(25);
    	
    	// Escape anywhere in the pane triggers the owning panel's cancel, and Enter on a focused
    	// add or remove button runs the same action as a click; the user branch below repeats this
    	// for a user panel.
    	if(rolePanel!=null){

    		//availableList事件
    		availableList.addKeyListener(
    				new KeyAdapter(){
    					public void keyPressed(KeyEvent e){
    						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
    							rolePanel.cancelButton_actionPerformed();
    						}
    					}
    				}
    		);

    		//privilegeTable事件
    		privilegeTable.addKeyListener(
    				new KeyAdapter(){
    					public void keyPressed(KeyEvent e){
    						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
    							rolePanel.cancelButton_actionPerformed();
    						}
    					}
    				}
    		);

    		//addButton事件
    		addButton.addKeyListener(
    				new KeyAdapter(){
    					public void keyPressed(KeyEvent e){
    						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
    							rolePanel.cancelButton_actionPerformed();
    						}else{
    							if(e.getKeyCode() == KeyEvent.VK_ENTER){    								
    								addButton_actionPerformed();
    							}
    						}
    					}
    				}
    		);

    		//removeButton事件
    		removeButton.addKeyListener(
    				new KeyAdapter(){
    					public void keyPressed(KeyEvent e){
    						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
    							rolePanel.cancelButton_actionPerformed();
    						}else{
    							if(e.getKeyCode() == KeyEvent.VK_ENTER){
    								removeButton_actionPerformed();
    							}
    						}
    					}
    				}
    		);
    	}
    	else
    	{
    		if(userPanel!=null){

    			//availableList事件
        		availableList.addKeyListener(
        				new KeyAdapter(){
        					public void keyPressed(KeyEvent e){
        						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
        							userPanel.cancelButton_actionPerformed();
        						}
        					}
        				}
        		);
        		
        		//privilegeTable事件
        		privilegeTable.addKeyListener(
        				new KeyAdapter(){
        					public void keyPressed(KeyEvent e){
        						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
        							userPanel.cancelButton_actionPerformed();
        						}
        					}
        				}
        		);
        		
        		//addButton事件
        		addButton.addKeyListener(
        				new KeyAdapter(){
        					public void keyPressed(KeyEvent e){
        						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
        							userPanel.cancelButton_actionPerformed();
        						}else{
        							if(e.getKeyCode() == KeyEvent.VK_ENTER){    								
        								addButton_actionPerformed();
        							}
        						}
        					}
        				}
        		);

        		//removeButton事件
        		removeButton.addKeyListener(
        				new KeyAdapter(){
        					public void keyPressed(KeyEvent e){
        						if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
        							userPanel.cancelButton_actionPerformed();
        						}else{
        							if(e.getKeyCode() == KeyEvent.VK_ENTER){
        								removeButton_actionPerformed();
        							}
        						}
        					}
        				}
        		);
    		}
    	}
    }
    
    private void grantSelectedRoles()
    {
    	Object[] selectedVector = availableList.getSelectedValues();
    	for(int i=0; i<selectedVector.length; i++)
    	{
    		// The flag is set again for each item because the listener clears it after the first
    		// addRow event.
    		addInProgress = true;
    		for (int j=0; j<availableRoles.size(); j++)
    		{
    			String[] s = (String[]) availableRoles.get(j);
    			// Roles are matched by name, and position j removes the same entry from both the
    			// list model and availableRoles, which relies on the two staying in the same
    			// order.
    			if(((String)selectedVector[i]).equals(s[0]))
    			{
    				try
    				{
    					if(s[1].equals("N"))
    					{
    						privilegeModel.addRow(
    								new Object[] {revokeIcon, s[0], new Boolean(false)});
    					}
    					else
    						if(s[1].equals("Y"))
    							privilegeModel.addRow(
    									new Object[] {revokeIcon, s[0], new Boolean(true)});

    					// The array keeps its index 3 marker, which go() uses to decide whether
    					// the role still needs granting.
    					grantedRoles.addElement(s);

    					availableRoleListModel.remove(j);
    					availableRoles.remove(j);
    				}
    				catch(Exception ex)
    				{
    					JOptionPane.showMessageDialog(this,
    							ex.toString(),
    							"JManager",
    							JOptionPane.ERROR_MESSAGE);
    				}    				
    			}
    		}
    	}

    	// Lets the owning panel update its SQL preview after the move.
    	if (panelType == USER_TYPE)
    		userPanel.setSqlEditorPaneText();
    	else if (panelType == ROLE_TYPE)
    		rolePanel.setSqlEditorPaneText();
    }

    private void revokeSelectedRoles()
    {
    	int[] selectedIndex=privilegeTable.getSelectedRows();

    	// The selection is walked from last to first so that removing a row does not shift rows
    	// still to be processed; with rows 1 and 3 selected, row 3 goes first and row 1 keeps its
    	// index.
    	for(int i=selectedIndex.length-1; i>=0; i--)
    	{
    		removeInProgress = true;
    		String cell = (String)privilegeTable.getValueAt(
    				selectedIndex[i], 1);

    		for(int j=0; j<grantedRoles.size(); j++)
    		{
    			String[] s = (String[]) grantedRoles.get(j);
    			if(s[0].equals(cell))
    			{
    				try
    				{

    					// PUBLIC cannot be moved back: an error is shown and the row stays.
    					if(cell.equals("PUBLIC")){
    						JOptionPane.showMessageDialog(this,
    								resources.getString("error.pri.role"),
    								"JManager",
    								JOptionPane.ERROR_MESSAGE);
    					}else{
    						// The array moves back to availableRoles with index 3 unchanged, so a
    						// role already granted ("G") is revoked by go(), and one only added in
    						// this session ("A") is simply dropped.
    						privilegeModel.removeRow(selectedIndex[i]);

    						grantedRoles.remove(j);

    						availableRoleListModel.addElement(s[0]);
    						availableRoles.add(s);
    					}
    				}
    				catch(Exception ex)
    				{
    					JOptionPane.showMessageDialog(this,
    							ex.toString(),
    							"JManager",
    							JOptionPane.ERROR_MESSAGE);
    				}
    			}
    		}
    	}
    	// Unlike the add path, the flag is cleared here directly, so later checkbox edits are
    	// handled.
    	removeInProgress = false;

    	if (panelType == USER_TYPE)
    		userPanel.setSqlEditorPaneText();
    	else if (panelType == ROLE_TYPE)
    		rolePanel.setSqlEditorPaneText();
    }

    /**
     * Runs on a button click through the action adapter, and on Enter while the button has focus.
     */
    void addButton_actionPerformed()
    {
    	grantSelectedRoles();
    }

    void removeButton_actionPerformed()
    {
    	revokeSelectedRoles();
    }

    /**
     * Applies the pending state to the database in three passes, in the same order
     * setSqlEditorPaneText uses: revoke roles moved back to available, grant roles added in this
     * session, then change the flag on granted roles whose edited value differs from the applied
     * one. Each entry's markers are updated right after its statement, so after an SQLException
     * the dialog is shown, the rest is skipped, and a later call retries only what was not
     * applied.
     */
    public void go() throws SQLException
    {
    	try
    	{
    		// The name is copied from the owning panel first, so the statements use the current
    		// name.
    		if (panelType == USER_TYPE)
    			user.setUserName(userPanel.getUserName());
    		if (panelType == ROLE_TYPE)
    			role.setRoleName(rolePanel.getRoleName());
    		for(int i=0; i<availableRoles.size(); i++){
    			String[] ava = (String[]) availableRoles.get(i);

    			if(ava[3].equals("G"))
    			{
    				if (panelType == USER_TYPE){
    					user.revokeRolePrivilege(ava[0]);
    				}
    				else if (panelType == ROLE_TYPE){
    					role.revokeRolePrivilege(ava[0]);
    				}
    				
    				// Marking the role "A" means a second call, or a re-add from the available
    				// list, treats it as not granted.
    				ava[3] = "A";
    			}
    		}
    		
    		for(int j=0; j<grantedRoles.size(); j++){
    			String[] get = (String[]) grantedRoles.get(j);

    			if(get[3].equals("A"))
    			{
    				if(get[2].equals("N"))
    				{
    					if (panelType == USER_TYPE){
    						user.grantRolePrivilege(get[0], false);
    					}
    					else if (panelType == ROLE_TYPE){
    						role.grantRolePrivilege(get[0], false);
    					}

    					// Recording the applied flag keeps the change pass below from firing for
    					// the same row.
    					get[1] = get[2];
    				}
    				else
    					if(get[2].equals("Y"))
    					{
    						if (panelType == USER_TYPE){
    							user.grantRolePrivilege(get[0], true);
    						}
    						else if (panelType == ROLE_TYPE){
    							role.grantRolePrivilege(get[0], true);
    						}
    						
    						get[1] = get[2];
    					}

    				get[3]="G";
    				// Swaps the row's revokeIcon for grantIcon, taking table row j to be the same
    				// role as grantedRoles entry j.
    				privilegeModel.setValueAt(grantIcon, j, 0);
    			}

    			// For example, a granted role loaded with index 1 "N" whose checkbox was ticked
    			// has index 2 "Y", so a change with "Y" runs and index 1 becomes "Y".
    			if(get[3].equals("G")&&(!get[2].equals(get[1])))
    			{
    				if (panelType == USER_TYPE){
    					user.changeRolePrivilege(get[0], get[2]);
    				}
    				else if (panelType == ROLE_TYPE){
    					role.changeRolePrivilege(get[0], get[2]);
    				}

    				get[1]=get[2];
    			} 				
    		}
    	}
    	catch (SQLException ex){
    		JOptionPane.showMessageDialog(this, ex.toString(),
    				"JManager",JOptionPane.ERROR_MESSAGE);
    	}
    }

    /**
     * Builds the statements go() would run, with the same three passes and conditions, without
     * running them or changing any role array; its conditions must stay in step with go().
     */
    public Vector setSqlEditorPaneText(){
        if (panelType == USER_TYPE)
            user.setUserName(userPanel.getUserName());
        if (panelType == ROLE_TYPE)
            role.setRoleName(rolePanel.getRoleName());
        Vector sql = new Vector();
        for(int i=0; i<availableRoles.size(); i++){
            String[] ava = (String[]) availableRoles.get(i);
             if(ava[3].equals("G")){
                 if (panelType == USER_TYPE){
                     sql.add(user.revokeRolePrivilegeSql(ava[0]));
                  }
                 else if (panelType == ROLE_TYPE){
                     sql.add(role.revokeRolePrivilegeSql(ava[0]));
                 }                
             }         
        }        
        for(int j=0; j<grantedRoles.size(); j++){
            String[] get = (String[]) grantedRoles.get(j);
            if(get[3].equals("A")){
                 if(get[2].equals("N")){
                     if (panelType == USER_TYPE){
                         sql.add(user.grantRolePrivilegeSql(get[0], false));
                     }
                     else if (panelType == ROLE_TYPE){
                         sql.add(role.grantRolePrivilegeSql(get[0], false));
                     }
                 }
                 else if(get[2].equals("Y")){
                     if (panelType == USER_TYPE){
                         sql.add(user.grantRolePrivilegeSql(get[0], true));
                     }
                     else if (panelType == ROLE_TYPE){
                         sql.add(role.grantRolePrivilegeSql(get[0], true));
                     }
                 }
              }
              if(get[3].equals("G")&&(!get[2].equals(get[1]))){
                  if (panelType == USER_TYPE){
                      sql.add(user.changeRolePrivilegeSql(get[0], get[2]));
                  }
                  else if (panelType == ROLE_TYPE){
                      sql.add(role.changeRolePrivilegeSql(get[0], get[2]));
                  }                  
              }                
        }        
        return sql;
    }
    
    /**
     * Table model for the granted roles that also listens to its own events, turning checkbox
     * edits into changes of index 2 in grantedRoles.
     */
    public class Model extends DefaultTableModel implements TableModelListener
    {
    	private JPanel panel;

		Model(JPanel p)
		{
			super();
			panel = p;
			// This registers on the table's model at this moment, which is still the table's
			// initial model because setModel runs later; the pane separately registers this model
			// on itself.
			privilegeTable.getModel().addTableModelListener(this);
		}    

		/**
		 * Reporting each column's class lets JTable draw column 0 as an icon and column 2 as a
		 * checkbox; columns other than 1 take the class of row 0's value.
		 */
		public Class getColumnClass(int c){
			if(c == 1)
				return( new String().getClass());
			else
				return(getValueAt(0,c).getClass());
		}

		/**
		 * Only the checkbox column is editable, and only while the add button is enabled.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if(col==0||col==1)
				return false;
			else
				if(!addButton.isEnabled())
					return false;
			return true;
		}

		public void tableChanged(TableModelEvent e)
		{
			// Events caused by add, remove, or the revert below are ignored, and both flags are
			// cleared at the end of every event.
			if(addInProgress)
			{}
			else
			{
				if(removeInProgress)
				{}
				else
				{
					if(e.getColumn()==2)
					{
						int index = e.getFirstRow();
						String priv = (String)privilegeTable.getValueAt(index,1);
						Boolean grantable = (Boolean)privilegeTable.getValueAt(index,2);	

						try
						{
							// The table row index is used directly as the grantedRoles index, and
							// index 2 is flipped instead of reading the new cell value, so each
							// edit event must flip it exactly once.
							String[] got = (String[]) grantedRoles.get(index);

							if(got[2].equals("Y"))
								got[2]="N";
							else
								got[2]="Y";
							if (panelType == USER_TYPE)
								userPanel.setSqlEditorPaneText();
							else if (panelType == ROLE_TYPE)
								rolePanel.setSqlEditorPaneText();
						}
						catch(Exception ex)
						{
							// On failure the checkbox is flipped back, with addInProgress set so
							// that the event fired by setValueAt is ignored.
							addInProgress=true;
							if(grantable.booleanValue()==true)
								privilegeTable.setValueAt( new Boolean(false),index,2);
							else
								privilegeTable.setValueAt( new Boolean(true),index,2);

							JOptionPane.showMessageDialog(panel, 
									ex.toString(),
									"JManager",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			addInProgress=false;
			removeInProgress=false;

		}
    }

}
