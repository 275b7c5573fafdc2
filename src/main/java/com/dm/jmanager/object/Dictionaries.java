/*
 * Tree node for the dictionaries folder of one connection. DBUtil.getAuditDictionaries loads its
 * children, and tab 0 of the content pane lists them in a read-only table. Each row holds a
 * 1-based number, name, description and remarks. The parent is passed in and kept in a field of
 * its own, which getParent returns.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Dictionaries extends SimpleNode{
	private ResourceBundle resources = Constant.res;
	private SimpleNode parentNode;

	private Dictionaries() {    
	}

	public Dictionaries(JmDatabase jmDb,SimpleNode parent){
		this.jmDb = jmDb;
		this.parentNode = parent;
		// 25 is only the initial capacity; the list grows as needed.
		this.subNodes = new ArrayList(25);		
	}
	public String[] getPopMenuItems(){
		return Constant.DICTIONARIES_MENU;
	}
	public SimpleNode getParent(){
		return parentNode;
	}
	public int getNodeType(){
		return 52;
	}

	/**
	 * Returns the subNodes field itself after the DBUtil call and, unlike Databases, declares no
	 * SQLException.
	 */
	protected ArrayList getSubNodes()  {   
		DBUtil.getAuditDictionaries(jmDb,this);
		return subNodes;
	}

	public String toString(){
		return resources.getString("string.dict.text");
	}

	public JPanel getContentPane(int idx) {
		if(idx != 0) return null;
		java.util.Vector row   = null;
		Dictionary dictionary = null;
		java.util.Iterator iterator = null;
		int i = 1;
		JPanel pane = new JPanel();
		pane.setName(resources.getString("Common.property"));
		pane.setLayout(new java.awt.BorderLayout());
		java.util.Vector tableData = new java.util.Vector();
		for(iterator = getSubNodes2().iterator(); iterator.hasNext();){
			// Capacity 3 is only an initial size: each row gets four cells, matching the four
			// headings below.
			row = new java.util.Vector(3);
			dictionary = (Dictionary)iterator.next();
			row.add(String.valueOf(i));
			row.add(dictionary.getDictionaryName());
			row.add(dictionary.getDictionaryDescription());
			row.add(dictionary.getRemarks());
			tableData.add(row);
			i++;
		}
		java.util.Vector columnNames = new java.util.Vector(3);
		columnNames.add(resources.getString("Common.number"));
		columnNames.add(resources.getString("message.dic.name"));
		columnNames.add(resources.getString("message.dic.des"));
		columnNames.add(resources.getString("message.remark.text"));
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData,columnNames);
		// A plain JTable with no setType mapping or key listener, so its rows are not linked back
		// to Dictionary nodes.
		javax.swing.JTable table = new javax.swing.JTable(model);
		table.setBackground(java.awt.SystemColor.control);
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane,java.awt.BorderLayout.CENTER);
		return pane;
	}
}
