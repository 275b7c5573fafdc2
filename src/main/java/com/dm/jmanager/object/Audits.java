/*
 * Tree node that lists the audit settings of a database connection and shows them as a read-only
 * table. getSubNodes has DBUtil.getAudits fill subNodes. The property pane reads getSubNodes2 to
 * build its rows and binds each Audit to its table row. Table shortcuts call AuditsActions, which
 * reads this node's selectSubNode to know which audits to cancel.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Audits结点
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
	public class Audits extends SimpleNode {
	/** 国际化信息. */
	private ResourceBundle bundle = Constant.res;

    /**
     * Constructor .
     *
     * @param jmDb 
     *            JmDatabase
     */
    public Audits(JmDatabase jmDb) {
        // The action factory gets this node so its operations can read selectSubNode and
        // getNodeType from it.
        this.actionFactory = new AuditsActions(this);
        this.jmDb = jmDb;
        this.subNodes = new ArrayList();
    }

    @Override public int getNodeType() {
        // AuditsActions.setAudit compares against this value to pick which tree node to refresh.
        return 105;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.dm.jmanager.object.SimpleNode#getSubNodes()
     */
    protected ArrayList getSubNodes() throws SQLException {
        // DBUtil.getAudits is handed this node and fills subNodes itself; the same list is then
        // returned.
        DBUtil.getAudits(this.jmDb,this);
        return this.subNodes;
    }

    @Override public boolean isNodeExpanded() {
        return this.isNodeExpanded;
    }

    public String[] getPopMenuItems() {
        return Constant.AUDITS_MENU;
    }

    public void refresh() {
        // Cached children are dropped and the node is flagged for reload and collapsed, so the
        // next expansion queries the audits again.
        this.subNodes.clear();
        this.needRefresh = true;
        this.isNodeExpanded = false;
    }

    /** Override toString(). */
    public String toString() {
        return bundle.getString("string.audit.text");
    }

    /**
     * @return : property panel
     */
    public JPanel getContentPane(int id) {
        switch (id) {
            case 0: {    // 属性
            	Vector row = null;
				Audit a = null;
                int i =1;
                JPanel pane = new JPanel();
                pane.setName(bundle.getString("Common.property"));
				pane.setLayout(new BorderLayout());
                Vector tableData = new Vector();
				Iterator iterator = getSubNodes2().iterator();
				while(iterator.hasNext()){
					row = new Vector(3);
					a = (Audit )iterator.next();
					// Row numbers shown to the user start at 1, while setType below indexes rows
					// from 0.
					row.add(String.valueOf(i));
					row.add(a.getDBNAME());						
					row.add(a.getUSERNAME());					
					row.add(a.getSCHTVNAME());					
					row.add(a.getTYPE());					
					row.add(a.getWHENEVER());
					tableData.add(row);
					i++;
				}
				Vector columnNames = new Vector(3);
				columnNames.add(bundle.getString("Common.number"));
				columnNames.add(bundle.getString("label.database.dbName1"));
				columnNames.add(bundle.getString("CheckBox.user.name"));
				columnNames.add(bundle.getString("message.table.name1"));
				columnNames.add(bundle.getString("string.audit.type"));
				columnNames.add(bundle.getString("string.audit.whenever"));					    
			    ReadOnlyTableModel model = new ReadOnlyTableModel();
				model.setDataVector(tableData,columnNames);
				final ObjectsTable table = new ObjectsTable(model);
				table.setBackground(SystemColor.control);
				// The second pass binds each Audit to the row at the same zero-based index. This
				// relies on getSubNodes2 giving the same order both times, or Ctrl+C would pick
				// the wrong audits.
				i=0;
                iterator = getSubNodes2().iterator();
                while (iterator.hasNext()) {
                	Audit r = (Audit ) iterator.next();
					table.setType(i++, r);
                }
				JScrollPane scrollPane = new JScrollPane(table);
				pane.add(scrollPane,BorderLayout.CENTER);
				
				table.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						// ACTION_IS_RUNNNING is a shared guard that stops a second key action from
						// starting while one runs. Every exit path must reset it.
						if (Constant.ACTION_IS_RUNNNING) {
							return;	//if an action is running, return at once
						}
						else
							Constant.ACTION_IS_RUNNNING = true;
						
						if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
							((AuditsActions)actionFactory).setAudit();
							e.consume();
						}
						
						else if (e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					        int [] row = table.getSelectedRows();
					        // With no row selected the flag is reset here, because the reset at
					        // the end of the handler is skipped by this return.
					        if (row.length == 0){
					            Constant.ACTION_IS_RUNNNING = false;
					            return;
					        }
					        // selectSubNode is rebuilt from the selected rows, so cancelAudit acts
					        // on exactly these audits.
					        selectSubNode.removeAllElements();
					        for (int i=0;i< row.length;i++){
					            selectSubNode.add((Audit )table.getType(row[i]));
							}
							((AuditsActions)actionFactory).cancelAudit();
							e.consume();
						}						
						Constant.ACTION_IS_RUNNNING = false;
					}
				});
				return pane;
            }
            // Only pane id 0 exists; any other id yields no pane.
            default: {
                return null;
            }
        }
    }
}
