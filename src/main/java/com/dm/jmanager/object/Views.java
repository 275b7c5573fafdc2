/*
 * Acts as the tree node for the views of one schema. Asking it for sub-nodes hands this node to
 * DBUtil.getViews and then returns its subNodes list. getContentPane(0) lists those View children
 * in a read-only table. Key presses on that table either go to this node's ViewsActions or to the
 * selected View's own ViewActions, and the shared Constant.ACTION_IS_RUNNNING flag makes any key
 * pressed while a handler runs be ignored. getCreateViewText builds a CREATE VIEW statement from a
 * Properties bag.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Views extends SimpleNode{
	
	private ResourceBundle bundle = Constant.res;
    private String catalogName;
	private String schemaName;
	private int dbId;
	private int schemaId;
	private int userId;
	
	//构造视图集合节点  
	public Views(JmDatabase jmDb,int dbID,String dbName,int schemaID,String schemaName,int userID){ 
		super();
		// The key handler below casts actionFactory back to ViewsActions, so it must stay a
		// ViewsActions bound to this node.
		actionFactory = new ViewsActions(this);
		this.jmDb = jmDb;
        dbId = dbID;
		catalogName = dbName;
		schemaId = schemaID;
		this.schemaName = schemaName;	
		userId = userID;
		// Starts empty; getSubNodes returns this list after DBUtil.getViews has been given this
		// node.
		subNodes = new ArrayList();
    }
	
	public int getDBId(){
        return dbId;
    }
	
	public String getCatalog(){
        return catalogName;
    }
	
	public String getSchema(){
        return schemaName;
    }
	
	public String [] getPopMenuItems(){
		return Constant.VIEWS_MENU;
	}
	
	public int getNodeType(){
		// ViewsActions.createView checks the node type: 31 is read as a single View, and anything
		// else, such as this 7, as a Views collection.
		return 7;
	}
	
	public boolean isNodeExpanded(){
        return isNodeExpanded;
    }
	
	protected ArrayList getSubNodes() throws SQLException{
		DBUtil.getViews(jmDb,catalogName,schemaName,schemaId,this);
		return subNodes;
	 }
	
	public String toString(){
		return bundle.getString("message.view.text");
	}
	
	public JPanel getContentPane(int idx) {

        Vector row = null;
        
        // Only index 0 builds a pane; every other index falls through to return null.
        switch(idx) {
        case 0:
            JPanel pane = new JPanel();
            pane.setName(bundle.getString("Common.property"));
            pane.setLayout(new BorderLayout());
            
            Vector rowData = new Vector();
			ArrayList sn = getSubNodes2();
			for(int i = 0;i < sn.size();i++){
				row = new Vector();
				View r = (View )sn.get(i);
				// The number column is 1-based, so the first view shows "1".
				row.add(String.valueOf(i+1));
				row.add(r.getViewSchema());
				row.add(r.getViewName());
				row.add(new Integer(r.getViewID()));
				row.add(r.viewTypeString());
				rowData.add(row);
			}
			
			Vector columnNames = new Vector();
			
			columnNames.add(bundle.getString("Common.number"));
			columnNames.add(bundle.getString("string.schema.view"));
			columnNames.add(bundle.getString("string.view.name"));
			columnNames.add("ID");
			columnNames.add(bundle.getString("Common.property"));
			
            ReadOnlyTableModel tm = new ReadOnlyTableModel();
			tm.setDataVector(rowData,columnNames);
			
			// Registering the table on the node is what lets the key handler's GetObjectsTable
			// calls reach it.
			final ObjectsTable table = new ObjectsTable(tm);
			super.SetObjectsTable(table);
			table.setBackground(SystemColor.control);
			
			// Maps each row index to its View, so selected rows can be turned back into View
			// objects by getType.
			for(int i = 0;i < sn.size();i++){
				View r = (View )sn.get(i);
				table.setType(i,r);
			}
			
            JScrollPane scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);
			
			table.addKeyListener(new KeyAdapter(){
        	    public void keyPressed(KeyEvent e)
        	    {
					// A key pressed while the flag is set is dropped. The flag is set here and
					// cleared on every exit path below.
					if(Constant.ACTION_IS_RUNNNING)
						return;
					Constant.ACTION_IS_RUNNNING = true; 
        	        // Comparing getModifiersEx for equality means only Ctrl alone matches, so
        	        // Ctrl+Shift+N does nothing.
        	        if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					   ((ViewsActions)actionFactory).createView();
        	           e.consume();
        	        }
        	        else if(e.getKeyCode() == KeyEvent.VK_DELETE){
					   
						int [] row = GetObjectsTable().getSelectedRows();

						// Clearing the flag before this early return matters; otherwise the flag
						// would stay set and block every later key.
						if(row.length == 0){
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						
						// selectSubNode is rebuilt from the selected rows because dropView reads
						// its targets from that list.
						selectSubNode.removeAllElements();

						for(int i = 0;i < row.length;i++)
					       selectSubNode.add(((View )GetObjectsTable().getType(row[i])));
					   
					   ((ViewsActions)actionFactory).dropView();
					   e.consume();
        	        }
					else if(e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					   
						int [] row = GetObjectsTable().getSelectedRows();
						// Edit, like the dependency, browse and privilege keys below, needs
						// exactly one selected row; zero or several rows are ignored.
						if(row.length != 1){
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						View v = (View )GetObjectsTable().getType(row[0]);
						((ViewActions)v.actionFactory).editView();
					   e.consume();
        	        }
					else if(e.getKeyCode() == KeyEvent.VK_V && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					   
						int [] row = GetObjectsTable().getSelectedRows();
						if(row.length != 1){
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						View v = (View )GetObjectsTable().getType(row[0]);
						
						((ViewActions)v.actionFactory).relativeView();
					   e.consume();
        	        }
					else if(e.getKeyCode() == KeyEvent.VK_B && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					   
						int [] row = GetObjectsTable().getSelectedRows();
						if(row.length != 1){
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						View v = (View )GetObjectsTable().getType(row[0]);
						
						((ViewActions)v.actionFactory).browseData();
					   e.consume();
        	        }
					else if(e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					   
						int [] row = GetObjectsTable().getSelectedRows();
						if(row.length != 1){
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						View v = (View )GetObjectsTable().getType(row[0]);
						
						((ViewActions)v.actionFactory).managePrivilege();
					   e.consume();
        	        }
					
					// Also reached when no shortcut matched, so unrelated keys leave the flag
					// cleared.
					Constant.ACTION_IS_RUNNNING = false;
        	    }
        	});
				
				return pane;
        }	
		return null;				
	}
	
	//根据viewProperties直接获取
    public String getCreateViewText(Properties viewProperties)
    {
        // These locals shadow the catalogName and schemaName fields; only schema, view and search
        // shape the statement.
        String catalogName = viewProperties.getProperty("catalog");
        String schemaName = viewProperties.getProperty("schema");           
        String viewName = viewProperties.getProperty("view");
		String viewContent = viewProperties.getProperty("search");
        String actionType = viewProperties.getProperty("actionType");
		String acrionType = viewProperties.getProperty("acrionType");

		// For schema S, view V and search text Q, the result is CREATE VIEW "S"."V", a newline,
		// then Q, with each name first passed through StringUtil.processName1. With a null schema
		// it is CREATE VIEW "V", a newline, then Q.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("CREATE VIEW ");
		sqlString.append("\"");
		if(schemaName != null)
			sqlString.append(StringUtil.processName1(schemaName)).append("\"").append(".").append("\"");
		sqlString.append(StringUtil.processName1(viewName)).append("\"\n");
		sqlString.append(viewContent);
		
		return sqlString.toString();
    }
}
