/*
 * Supplies the actions for the operators folder node. Creation is always offered; edit and drop
 * appear only when Constant.POPMENU_SHOW is 1, and edit only when Constant.POPMENU_SELECT is also
 * 0. Edit and drop work on the folder's selectSubNode list. Edit hands off to the single selected
 * operator's OperatorActions, and drop deletes every selected operator through
 * Client.operatorDelete, counting failures instead of stopping. The key handler installed on the
 * tree answers only Ctrl+N and F5.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.operator.OperatorDialog;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class OperatorsActions extends ActionFactory {
    private ResourceBundle resources = Constant.res;

    public OperatorsActions(Operators node) {
        this.node = node;
    }

    /**
     * This uses the same listener swap as OperatorActions.getActions, but the handler here has no
     * Delete or Ctrl+E; for the folder those keys are handled by the operator table's own
     * listener.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new CreateOperatorAction());
        if(Constant.POPMENU_SHOW == 1)
    	{
        	if(Constant.POPMENU_SELECT == 0)
        		list.add(new EditOperatorAction());
        	list.add(new DropOperatorAction());
    	}
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter() {
        	public void keyPressed(KeyEvent e) {
        		if (Constant.ACTION_IS_RUNNNING) return;
                else Constant.ACTION_IS_RUNNNING = true;
        		if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    createOperator();
                    e.consume();
                } else if(e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
        	}
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        return list;
    }

    public class CreateOperatorAction  extends BasicAction {
        public CreateOperatorAction() {
            putValue(Action.NAME, CREATE_OPERATOR_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            createOperator();
        }

    }
    
    /**
     * Unlike the single-operator version, this does not check the tree's current object, and the
     * new node is always added as a child of the current tree node.
     */
    public void createOperator() {
    	OperatorDialog dlg = new OperatorDialog(0, BasicAction.mainFrame, 
                BasicAction.mainFrame.getCurrentJmDb());
    	WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.panel.clickOK) {
            Operator newOper = null;
            try {
                // On SQLException the error is reported and the tree stays unchanged.
                newOper = DBUtil.makeOperator(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getOperName());
            } catch (SQLException ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                return;
            }
            DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newOper);
            BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
        }
    }

    public class EditOperatorAction  extends BasicAction {
        public EditOperatorAction() {
            putValue(Action.NAME, EDIT_OPERATOR_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            // Runs only with exactly one operator selected, and hands the edit to that operator's
            // own factory.
            if (node.selectSubNode.size() != 1) return;
            ((OperatorActions) ((Operator) node.selectSubNode.get(0)).actionFactory).editOperator();
        }
    }

    public class DropOperatorAction  extends BasicAction {
        public DropOperatorAction() {
            putValue(Action.NAME, DROP_OPERATOR_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            dropOperator();
        }

    }
    
    public void dropOperator() {
    	// An empty selection returns before any confirmation dialog is shown.
    	if(node.selectSubNode.size() == 0) return;
        int dropFailed = 0;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("message.action.dropOperator"),
                resources.getString("message.action.dropSelectOperators"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Any choice other than 0 cancels before anything is deleted.
        if (dlg.getSelectType() != 0) return;
        Operator o;
        int nodeIndex = 0;
        SimpleNode pNode = null;
        for (int i = 0; i < node.selectSubNode.size(); i++) {
            o = (Operator) node.selectSubNode.get(i);
            OperatorInfo al = new OperatorInfo();
	        al.name = o.name;
	        al.email_address = o.email_address;
	        al.id = o.id;
	        al.enabled = o.enabled;
	        
	        StringBuffer  result=new StringBuffer();
	        // A flag of 0 or below counts as a failure and the loop moves on; that operator stays
	        // in the tree and its result text is not shown.
	        int flag = Client.operatorDelete(al,result);
	        if(flag <= 0) {
				++dropFailed;
	        } else {
		        // Each deleted operator is looked up in its own parent; a negative index skips the
		        // tree removal, but deleteFlag is still set.
		        pNode = o.getParent();
		        nodeIndex = pNode.GetIndex(o);
		        if(nodeIndex >= 0)
		        	BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
		        o.deleteFlag = true;
			}
        }
        
       

        // Five selected operators with two failures, for example, remove three nodes and then show
        // one message whose argument 0 is "2".
        if (dropFailed != 0) {
            String message;
            String pattern = resources.getString("error.action.dropOperator");
            Object args[];
            args = new Object[1];
            args[0] = String.valueOf(dropFailed);
            MessageFormat form = new MessageFormat(pattern);
            message = form.format(args);
            JOptionPane.showMessageDialog(BasicAction.mainFrame, message, "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }



}
