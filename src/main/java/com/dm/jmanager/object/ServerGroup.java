/*
 * Shows one named group of server entries as a tree node and as a property panel. The group's
 * ServerUrl children are loaded from Configuration by group name into subNodes, and refresh
 * empties that list so the next load starts over. The panel lists the children in a read-only
 * table, and keyboard shortcuts on it run the group's site actions. The actions find their target
 * in selectSubNode, which selectSiteRow fills from the selected table row. The shared flag
 * Constant.ACTION_IS_RUNNNING stops a second key from running while an action is still running.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ServerGroup extends SimpleNode{

	private ResourceBundle resources = Constant.res;
	
	private String groupName = null;

	/**
	 * Sets up only the action factory, so groupName stays null and subNodes is not assigned here.
	 */
	private ServerGroup(){
		actionFactory = new ServerGroupActions(this);
	}
	
	public ServerGroup(String groupName){
		this.groupName = groupName;
		subNodes = new ArrayList();
		actionFactory = new ServerGroupActions(this);
	}
	
	public void renameServer(ServerUrl oldServerUrl, ServerUrl newServerUrl){
		newServerUrl.setParent(this);
		// indexOf matches by equals; if the old entry is absent it returns -1 and set throws
		// IndexOutOfBoundsException.
		subNodes.set(subNodes.indexOf(oldServerUrl), newServerUrl);
		oldServerUrl = null;
	}
	
	protected ArrayList getSubNodes() {		
		// A null result from Configuration returns the current list unchanged; otherwise each
		// configured string becomes a ServerUrl child appended to subNodes.
		ArrayList servers = Configuration.getAllServers(groupName);
		if(servers == null){
			return subNodes;
		}
		
		for(int i = 0; i < servers.size(); i++){
			ServerUrl serverUrl = new ServerUrl((String)servers.get(i));
			serverUrl.setParent(this);
			subNodes.add(serverUrl);
		}

		return subNodes;
	}

	public int getNodeType() {
		return 1;
	}

	public String[] getPopMenuItems() {
		
		// Any expanded child counts as connected and picks the connected menu; an empty group gets
		// the disconnected menu.
		boolean isAnyConnectedServerExisted = false;
		for(Iterator i = subNodes.iterator(); i.hasNext(); ){
			SimpleNode node = (SimpleNode)i.next();
			if(node.isNodeExpanded()){
				isAnyConnectedServerExisted = true;
				break;
			}
		}
		
		return isAnyConnectedServerExisted ? Constant.SERVER_GROUP_CONNECTED_MENU : Constant.SERVER_GROUP_DISCONNECTED_MENU;
	}

	public void refresh() {
		for(Iterator i = subNodes.iterator(); i.hasNext(); ){
			// Every child is cast to ServerUrl, so a child of any other type throws
			// ClassCastException.
			ServerUrl svr = (ServerUrl)i.next();
			// Expanded servers are disconnected before the list is cleared, so no open connection
			// loses its node without disconnectDB being called.
			if(svr.isNodeExpanded()){
				svr.disconnectDB();
			}
		}
		subNodes.clear();
		needRefresh = true;		
		isNodeExpanded = false;
	}
	
	public String toString() {
		return groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public JPanel getContentPane(int idx) {
		// Only tab index 0 exists; any other index yields no panel.
		if(idx != 0){
			return null;
		}
		
		JPanel pane = new JPanel();
		pane.setName(resources.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		
		Vector tableData = new Vector();
		// Displayed numbers start at 1 while table type indexes start at 0, so with three servers
		// rows show "1","2","3" and setType maps indexes 0, 1, 2 to the same nodes in order.
		int i = 1;
		for(Iterator it = getSubNodes2().iterator(); it.hasNext(); ){
			
			Vector row = new Vector();
			
			row.add(String.valueOf(i));
			row.add(((ServerUrl)it.next()).toString());
			
			tableData.add(row);
			i++;
		}
		
		Vector columnNames = new Vector();
		columnNames.add(resources.getString("Common.number"));
		columnNames.add(resources.getString("string.server.text"));
		
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		
		ObjectsTable table = new ObjectsTable(model);
		SetObjectsTable(table);
		
		table.setBackground(SystemColor.control);
		
		i = 0;
		for(Iterator it = getSubNodes2().iterator(); it.hasNext(); ){
			SimpleNode af = (SimpleNode)it.next();
			table.setType(i++, af);
		}
		
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);
		
		table.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// A key pressed while another action runs is ignored and left unconsumed.
				if(Constant.ACTION_IS_RUNNNING){
					return;
				}
				
				Constant.ACTION_IS_RUNNNING = true;
				
				// The modifiers must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not match;
				// adding a site needs no row selection.
				if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					((ServerGroupActions)actionFactory).addSite();
					e.consume();
				}else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					// Delete, Ctrl+E, Ctrl+C and Ctrl+D act only when exactly one row is selected.
					// Otherwise the busy flag is cleared and the key is left unconsumed.
					if (!selectSiteRow()){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					((ServerGroupActions)actionFactory).dropSite();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					if (!selectSiteRow()){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					((ServerGroupActions)actionFactory).editSite();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					if (!selectSiteRow()){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					((ServerGroupActions)actionFactory).connectSite();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_D && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					if (!selectSiteRow()){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					((ServerGroupActions)actionFactory).disconnectSite();
					e.consume();
				}
				
				// Cleared after every branch, including keys that match no shortcut.
				Constant.ACTION_IS_RUNNNING = false;
			}
		});
		return pane;
	}

	/**
	 * The site actions read the selected site from selectSubNode, as a right click fills it. Keys
	 * act only when exactly one row is selected.
	 */
	private boolean selectSiteRow(){
		int row[] = GetObjectsTable().getSelectedRows();
		if (row.length != 1)
			return false;
		// Any earlier selection, such as one left by a right click, is replaced by this row's node
		// alone.
		selectSubNode.removeAllElements();
		selectSubNode.add(GetObjectsTable().getType(row[0]));
		return true;
	}
}
