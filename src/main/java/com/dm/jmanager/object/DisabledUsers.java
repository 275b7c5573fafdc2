/*
 * A tree node that lists the logins for which CHECK_LOGIN returns 1, and shows them in a table
 * from which they can be unlocked. getSubNodes queries SYSLOGINS and checks each login in turn,
 * adding a DisabledUser child for each match. getContentPane builds the table from getSubNodes2
 * and ties each row to its DisabledUser. Ctrl+E copies the selected rows into selectSubNode and
 * then calls DisabledUsersActions.enableUser. Every key handler is guarded by the shared
 * Constant.ACTION_IS_RUNNNING flag.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  禁用用户节点。
 *  
 */
public class DisabledUsers extends SimpleNode{
	
	private ResourceBundle bundle = Constant.res; 

	private SimpleNode parentNode;
	
	private String dbName;
	
	
	private DisabledUsers() { }
	
	public DisabledUsers(JmDatabase jmDb, SimpleNode parent, String dbName) {

		this.jmDb = jmDb;
		
		parentNode = parent;
		
		this.dbName = dbName;
		
		subNodes = new ArrayList();
			    	
	    actionFactory = new DisabledUsersActions(this); 
	}
		
	public int getNodeType() {
		
		return 119;
	}	
	
	public boolean isNodeExpanded(){
	
		return isNodeExpanded;
	}
		
	protected ArrayList getSubNodes() throws SQLException {

		try
		{
		  ResultSet rs = jmDb.executeQuery("SELECT NAME, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS;");
	      while ( rs.next())
	      {
	        // Errors are swallowed per login, so a failing check skips only that login. A failure
	        // of the outer query is passed on to the caller.
	        try
	        {
	          // Each login name from the outer query is run through processName2 and checked with
	          // CHECK_LOGIN on the second connection method; only a result of 1 makes it a child.
	          ResultSet rs_username = jmDb.executeQuery2("SELECT CHECK_LOGIN('"+ StringUtil.processName2(rs.getString(1)) +"')");
	          while ( rs_username.next())
	          {
	          	if ( rs_username.getInt(1) == 1)
	          	{
	          	  // Name and default database are read again from the outer row, which is still
	          	  // positioned on this login.
	          	  subNodes.add(new DisabledUser(jmDb, rs.getString(1), rs.getString(2)));
	          	}
	          }
	        } 
	        catch(SQLException ex) {}
	      }
		} catch (SQLException ex) { throw ex; }
		
		return subNodes;
  }

	public SimpleNode getParent() {

		return parentNode;
	}
	
	public String toString() {

		return bundle.getString("string.user.lock");
	}
	
	public JPanel getContentPane(int idx) {
		
		if(idx == 0)
		{
			Vector row = null, tableData = new Vector();
			
			int i = 1;
			
			DisabledUser login = null;

			JPanel pane = new JPanel();
			
			pane.setName(bundle.getString("Common.property"));
			
			pane.setLayout(new BorderLayout());
			
			// The row is added in the loop's update clause, after its body fills it, so numbering
			// starts at 1: two logins give rows "1" and "2".
			for(Iterator iterator = getSubNodes2().iterator(); iterator.hasNext(); tableData.add(row)){
				row = new Vector(3);
				login = (DisabledUser)iterator.next();
				row.add(String.valueOf(i));
				row.add(login.getLoginName());
				row.add(login.getDefaultDB());
				i++;
			}

			Vector columnNames = new Vector(3);
			columnNames.add(bundle.getString("Common.number"));
			columnNames.add(bundle.getString("string.login.name"));
			columnNames.add(bundle.getString("Constant.string.defaultDB"));

			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(tableData, columnNames);

			// Reset to 0 because setType takes zero-based table rows, while the visible numbers
			// started at 1.
			i = 0;
			
			final ObjectsTable table = new ObjectsTable(model);
			
	  	table.setBackground(SystemColor.control);
	  	
	  	// Binding objects to rows relies on getSubNodes2 returning the same items in the same
	  	// order as the loop that filled the rows.
	  	for(Iterator iterator = getSubNodes2().iterator(); iterator.hasNext();) {
		  		login = (DisabledUser) iterator.next();
		  		table.setType(i++, login);
		  }
				  
	  	JScrollPane scrollPane = new JScrollPane(table);

	    pane.add(scrollPane, BorderLayout.CENTER);
	    
	    table.addKeyListener(new KeyAdapter() {
	     	
	     	public void keyPressed(KeyEvent e) {
	  	    
	  	    // Skip the key press if another action is still running; the flag is shared with other
	  	    // handlers.
	  	    if (Constant.ACTION_IS_RUNNNING) {

			      return ;
	  	    }
	          
	  	    Constant.ACTION_IS_RUNNNING = true;
	        
	  	    // The modifier check is exact, so Ctrl+E matches but Ctrl+Shift+E does not.
	  	    if ( e.getKeyCode() == KeyEvent.VK_E &&  e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {	//enable
	  	    
					  int[] row = table.getSelectedRows();
					  
						if (row.length == 0)
						{
					    // The flag must be cleared before this early return, or every later key
					    // press would be ignored.
					    Constant.ACTION_IS_RUNNNING = false;
					    return ;
						}
						
						// The selection is rebuilt on each press, so enableUser sees only the rows
						// selected now.
						selectSubNode.removeAllElements();
						
						for(int i=0; i<row.length; i++)	{

						  selectSubNode.add((DisabledUser)table.getType(row[i]));
						}
						
			  	  ((DisabledUsersActions)actionFactory).enableUser();		
			  	  
		  	    e.consume();
					}
					
				  Constant.ACTION_IS_RUNNNING = false;	  
		  	}
		  });
	  
	  	return pane;
	  }
		
		// Any index other than 0 has no pane.
		return null;
	}

}
