/*
 * Tree node that groups security objects: it always holds a Logins child and adds a
 * PasswordManagement child only for a specific login id. refresh empties the child list so the
 * next expansion rebuilds it, and getContentPane shows the children's names in a one-column table.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Security extends SimpleNode{
	private ResourceBundle resources= Constant.res;
	public Security(JmDatabase jmDb){
		this.jmDb=jmDb;
		subNodes = new ArrayList(2);
		this.actionFactory = new SecurityActions(this);
	}

	protected ArrayList getSubNodes(){
		// Children are appended without clearing the list, so refresh must empty subNodes before
		// this runs again, or the entries would be duplicated.
		subNodes.add(new Logins(jmDb,this));
		// password management is only offered to this particular login
		if (jmDb.getLoginId() == Constant.SYSDBA_LOGINID){
			subNodes.add(new PasswordManagement(jmDb,this,null));
		    } 
		return subNodes;
		}

	public int getNodeType(){
		return 51;
		}

	public String[] getPopMenuItems() {
		return(super.getPopMenuItems());
		}

	public void refresh() {
	  subNodes.clear();
	  needRefresh=true;
	  isNodeExpanded=false;
	  }

	 public String toString(){
		 return resources.getString("string.security.text");
	 }
	 /**
	  * Only pane index 0 exists; any other index yields null.
	  */
	 public JPanel getContentPane(int idx) {
		 if (idx != 0)
			 return null;
		 JPanel pane = new JPanel();	
		 pane.setName(resources.getString("Common.property"));
		 pane.setLayout(new BorderLayout());
		 
		 Vector vec	= new Vector();
		 ArrayList iterator = getSubNodes2();
		 for (int i = 0; i < iterator.size(); i++) {
			 Vector r = new Vector(1);
			 r.add(iterator.get(i).toString());
			 vec.add(r);
		 }
	

		 // The single column has an empty header, so the table shows only the child names.
		 Vector v = new Vector(1);
		 v.add("");
		 ReadOnlyTableModel myModel = new ReadOnlyTableModel();
		 myModel.setDataVector(vec, v);
		 ObjectsTable table = new ObjectsTable(myModel);	       
		 table.setBackground(SystemColor.control);
		 // Row i is tied to the i-th child node, matching the order in which the rows were filled.
		 for (int i = 0; i < iterator.size(); i++) {
			 SimpleNode r = (SimpleNode)iterator.get(i);
			 table.setType(i, r);
		 }
		 JScrollPane scrollPane = new JScrollPane(table);		   
	     pane.add(scrollPane,BorderLayout.CENTER);
	     return pane;
		}
	}
