/*
 * Builds the menu actions and tree key bindings for the audit list, and runs the two audit
 * operations they trigger. setAudit opens a dialog and refreshes the tree when the dialog reports
 * success. cancelAudit asks for confirmation, then turns each Audit in the node's selectSubNode
 * into a NOAUDIT statement run on the current JmDatabase. The actions, the tree listener and the
 * Audits table shortcuts all call these same public methods.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.AuditDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * associate with Audits object
 *
 */
public class AuditsActions extends ActionFactory{
	/** 国际化信息 */
	private ResourceBundle bundle = Constant.res;
	
    /**
     * Constructor .
     * 
     * @param audits
     *            Audits
     */
    public AuditsActions(Audits audits) {
        this.node = audits;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dm.jmanager.object.ActionFactory#getActions(com.dm.jmanager.object.SimpleNode)
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new SetAuditAction());
        
        // The cancel entry is added only when POPMENU_SHOW is 1; the set entry is always present.
        if (Constant.POPMENU_SHOW == 1)  //add a cancel operation if showing popmenu
        	 list.add(new CancelAuditAction());
        
        // This factory's earlier listener is removed first, so repeated getActions calls leave one
        // listener from it on the main tree and each shortcut runs once per key press.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (Constant.ACTION_IS_RUNNNING) {
					return;	//if an action is running, return at once
				}
				else
					Constant.ACTION_IS_RUNNNING = true;
				
				if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					setAudit();
					e.consume();
				}	
				
				else if (e.getKeyCode() == KeyEvent.VK_F5) {    //-------- F5: refresh
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}					
				
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        
        return list;
    }

    /**
     * 设置审计操作
     * 
     */
    public class SetAuditAction extends BasicAction {
        
        public SetAuditAction() {
        	putValue(Action.NAME, SET_AUDIT_ACTION);
        	putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
        	setAudit();
        }
    }
    
    public void setAudit() {
    	AuditDialog dlg = new AuditDialog(BasicAction.mainFrame,bundle.getString("string.audit.set"), true, BasicAction.mainFrame.getCurrentJmDb());
    	WindowCenter.centerWindow(dlg);
    	dlg.setVisible(true);
    	// isOK is read once setVisible returns. If the dialog was not confirmed, nothing is
    	// refreshed.
    	if (dlg.isOK()) {	//setAudit success
    		// If the attached node has the audit-list type 105, the current tree node is reloaded;
    		// otherwise the parent node is reloaded.
    		if(node.getNodeType()==105)
				BasicAction.mainFrame.getMainTree().refresh();
			else				
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
    	}
    }    
    
    /**
     * 取消审计操作
     * 
     */
    public class CancelAuditAction extends BasicAction {

        public CancelAuditAction() {
        	putValue(Action.NAME, CANCEL_AUDIT_ACTION);
        	putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
        	cancelAudit();
        }
    }
    
    public void cancelAudit() {
    	// An empty selection returns before any confirmation dialog is shown.
    	if(node.selectSubNode.size()==0) {
    		return;
    	}
      	JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		int dropFailed = 0;
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropAudit"), bundle.getString("Warning.audit.cancel"));
	    WindowCenter.centerWindow(dlg);		
		dlg.show();
		// Only select type 0 proceeds; any other choice leaves every audit untouched.
		if(dlg.getSelectType()==0) {
			for(int i =0;i<node.selectSubNode.size();i++) {
				Audit a =(Audit )node.selectSubNode.get(i);
				try {
					String auditType = a.getTYPE();
					String dbName = a.getDBNAME();
					String tvName = a.getTVNAME();
					String user = a.getUSERNAME();
					String whenever = a.getWHENEVER();
					// The statement is built piece by piece. With a table and user set and
					// WHENEVER of ALWAYS, it takes the form NOAUDIT <type> ON
					// <db>.<schema>.<table> BY <user> AT <db>, with no WHENEVER part.
					String sql ="NOAUDIT ";
					if(auditType!=null&&!auditType.equals("")) {
						// The first six characters of the stored type are dropped before the rest
						// is appended.
						auditType = auditType.substring(6);
						sql +=auditType;			
					}
					if(tvName!=null&&!tvName.equals("")) {
						// The Audit carries no schema, so it is looked up by joining SYSSCHEMAS
						// and SYSTABLES in that database on the table name. If several rows match,
						// the last one wins; if none match, the schema stays empty.
						ResultSet rs = jmDb.executeQuery("SELECT A.NAME FROM "+StringUtil.processName1(dbName)+".SYSDBA.SYSSCHEMAS A, " +
								StringUtil.processName1(dbName)+".SYSDBA.SYSTABLES B WHERE A.SCHID = B.SCHID AND B.NAME = '"+StringUtil.processName2(tvName)+"'");
						String schName = "";
						try {
							while (rs.next()) {
								schName = rs.getString(1);
							}
						} finally {
							rs.close();
						}
						sql +=" ON "+StringUtil.processName1(dbName)+"."+StringUtil.processName1(schName)+"."+StringUtil.processName1(tvName);
					}
					if(user!=null&&!user.equals("")) {
						sql +=" BY "+StringUtil.processName1(user)+" AT "+StringUtil.processName1(dbName);
					}
					// ALWAYS is left out; any other non-empty WHENEVER value is appended as is.
					if(whenever!=null&&!whenever.equals("")&&!whenever.equals("ALWAYS")) {
						sql +=" "+whenever;
					}					
				    jmDb.executeUpdate(sql);	    
				    // After each NOAUDIT the session is switched back to the SYSTEM database. If
				    // the NOAUDIT throws, this switch is skipped as well.
				    jmDb.executeUpdate("SET CURRENT DATABASE SYSTEM");
					a.deleteFlag = true;	    	
				} 			
				catch (SQLException ex) {
					// A failure is only counted. The loop moves on to the next audit, and the
					// failed one keeps deleteFlag unset.
					dropFailed++;
				}	
			}
			// This local node is the tree's current node and shadows the factory's field. A
			// current node of type 106 makes its parent reload instead.
			SimpleNode node = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentNode().getUserObject();
			if(node.getNodeType()==106)
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			else				
				BasicAction.mainFrame.getMainTree().refresh();
		    // A single error dialog reports how many audits failed, passing the count as the one
		    // format argument.
		    if (dropFailed != 0) {
		    	Object[] os = new Object[1];
				os[0] = String.valueOf(dropFailed);
				Object[] args = os;
				MessageFormat form = new MessageFormat(bundle.getString("error.action.dropAudit"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
				return;
			 }			
		}
    }    
            
}
