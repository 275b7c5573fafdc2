/*
 * Supplies the create, edit and drop actions for one operator node in the main tree. It also
 * rebinds the tree's shared key listener so Delete, Ctrl+N, Ctrl+E and F5 call the same methods as
 * the menu actions. Each of the three methods first reads the tree's current object and does
 * nothing when that object is a different Operator, so only the factory of the selected operator
 * acts. Creating adds the node returned by DBUtil.makeOperator, dropping deletes operators through
 * Client.operatorDelete and then refreshes the tree, and editing opens the operator dialog on this
 * node and refreshes on OK. Constant.ACTION_IS_RUNNNING is a global flag held while a key handler
 * runs, so presses arriving meanwhile are ignored.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.operator.OperatorDialog;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class OperatorActions extends ActionFactory {
    private ResourceBundle resources = Constant.res;

    public OperatorActions(Operator node) {
        this.node = node;
    }

    /**
     * Returns create, edit and drop in that order for the popup menu, and as a side effect
     * installs this factory's key handler on the main tree.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new CreateOperatorAction());
        list.add(new EditOperatorAction());
        list.add(new DropOperatorAction());
        // The previous handler is detached before the static ActionFactory.keyListener is
        // replaced, so only the most recently built factory answers keys; without this every
        // earlier factory's handler would stay attached too.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);    
        ActionFactory.keyListener = new KeyAdapter() {
        	public void keyPressed(KeyEvent e) {
        		// A press arriving while the flag is set is dropped; otherwise the flag is set
        		// here and the finally block clears it even if a handler throws.
        		if (Constant.ACTION_IS_RUNNNING) return;
                else Constant.ACTION_IS_RUNNNING = true;
        		try {
        		if(e.getKeyCode() == KeyEvent.VK_DELETE) {
            	    dropOperator();
            	    e.consume();
                } else if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    createOperator();
                    e.consume();
                } else if(e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    editOperator();
                    e.consume();
                } else if(e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
        		} finally {
                    Constant.ACTION_IS_RUNNNING = false;
        		}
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
    
    public void createOperator() {
    	SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
    	// Proceeds when the current object is this node or is not an Operator at all, such as the
    	// folder above it.
    	if (curNode instanceof Operator && !curNode.equals(node)) return;
    	// Mode 0 is passed here, while editOperator passes 1 and preloads the node.
    	OperatorDialog adlg = new OperatorDialog(0, BasicAction.mainFrame,
                BasicAction.mainFrame.getCurrentJmDb());
    	WindowCenter.centerWindow(adlg);
        adlg.show();
        // clickOK is read after show returns; when it is false the dialog was dismissed and the
        // tree is left unchanged.
        if (adlg.panel.clickOK) {
            Operator newOper = null;
            try {
                // On SQLException the error is reported through ExceptionTracer and nothing is
                // inserted.
                newOper = DBUtil.makeOperator(BasicAction.mainFrame.getCurrentJmDb(), adlg.panel.getOperName());
            } catch (SQLException ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                return;
            }
            DefaultMutableTreeNode newOperNode = new DefaultMutableTreeNode(newOper);
            // With a current node of type 103 the new node is inserted under the tree's parent
            // node, beside the current one; for any other type it becomes a child of the current
            // node.
            if(curNode.getNodeType() == 103)
            	BasicAction.mainFrame.getMainTree().
            			insertIntoParent(newOperNode, BasicAction.mainFrame.getMainTree().getParentNode());
            else
            	BasicAction.mainFrame.getMainTree().addChildNode(newOperNode);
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
    	SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
  		if (curNode instanceof Operator && !curNode.equals(node)) return;
    	
  		// selectSubNode on the parent holds the multi-selection that callers such as the Operators
  		// table fill before a drop.
  		SimpleNode parentNode = node.getParent();
        Vector childVector = parentNode.selectSubNode;
        // Three selected operators give three deletions and the plural confirmation text, while an
        // empty selection deletes only this node with the single-operator text.
        if(null == childVector || 0 == childVector.size())
        {
        	childVector = new Vector();
        	childVector.add(node);
        }
        String message = resources.getString("string.operator.delete");
        if(childVector.size() > 1)
        	message = resources.getString("message.action.dropSelectOperators");
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("message.action.dropOperator"), message);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Any choice other than 0 cancels the whole drop before anything is sent.
        if (dlg.getSelectType() != 0) return;
        try {
	        for (int i = 0; i < childVector.size(); i++) {
	            Operator childOperator = (Operator) childVector.get(i);
	            OperatorInfo al = new OperatorInfo();
		        al.name = childOperator.name;
		        al.email_address = childOperator.email_address;
		        al.id = childOperator.id;
		        al.enabled = childOperator.enabled;
		        
		        StringBuffer  result=new StringBuffer();
		        // Client.operatorDelete writes its error text into result. A flag of 0 or below
		        // shows that text and stops the loop, so operators earlier in the vector stay
		        // deleted and later ones are not attempted, while the finally block still runs.
		        int flag = Client.operatorDelete(al,result);
		        if(flag <= 0) {
		        	JOptionPane.showMessageDialog(BasicAction.mainFrame, resources.getString("error.operator.delete")+result.toString(),resources.getString("Common.error"),JOptionPane.ERROR_MESSAGE);
		        	return;
		        }
		        
				childOperator.deleteFlag = true;
				int nodeIndex = -1;
				// When the selection is an Operator its row sits under parentNode; otherwise the
				// selection is the folder itself and the index is looked up there.
				if(curNode instanceof Operator)
					nodeIndex = parentNode.GetIndex(childOperator);
				else
			        nodeIndex = curNode.GetIndex(childOperator);
		        if(nodeIndex >= 0)
		        {
		        	// Constant.POPMENU_SHOW decides whether the index is removed from under the
		        	// current tree node or from the current node's parent.
		        	if(Constant.POPMENU_SHOW == 1)
		        		BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
		        	else
		        		BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
		        }
	        }
        } catch (Exception e) {
        	System.err.println(e);
        	JOptionPane.showMessageDialog(BasicAction.mainFrame, resources.getString("error.operator.delete")+e,resources.getString("Common.error"),JOptionPane.ERROR_MESSAGE);
        } finally {
        	// Clearing the selection keeps the next drop from reusing these operators; the refresh
        	// then reloads the parent node when an operator was selected, or calls refresh() with
        	// no argument otherwise.
        	parentNode.selectSubNode.clear();
        	MainTree mainTree = BasicAction.mainFrame.getMainTree();
			if(curNode instanceof Operator)
				mainTree.refresh(mainTree.getParentNode());
			else
				mainTree.refresh();
        }
    }
    
    public class EditOperatorAction  extends BasicAction {
        public EditOperatorAction() {
            putValue(Action.NAME, EDIT_OPERATOR_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            editOperator();
        }
    }
    
    public void editOperator() {
    	SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
    	if (curNode instanceof Operator && !curNode.equals(node)) return;
    	OperatorInfo op = new OperatorInfo();
		op.name = ((Operator) node).name;
		op.email_address = ((Operator) node).email_address;
		op.id = ((Operator) node).id;
		op.enabled = ((Operator) node).enabled;
		
    	// Mode 1 together with setDataSource(node) opens the dialog filled with this operator's
    	// current values.
    	OperatorDialog dlg = new OperatorDialog(1, BasicAction.mainFrame, BasicAction.mainFrame.getCurrentJmDb());
    	dlg.panel.setDataSource(node);
    	WindowCenter.centerWindow(dlg);
    	dlg.show();
    	// On OK the same type-103 check as in createOperator chooses between refreshing the tree's
    	// parent node and calling refresh() with no argument, so the edited values show.
    	if (dlg.panel.clickOK) {
            if(curNode.getNodeType() == 103)
            	BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            else
            	BasicAction.mainFrame.getMainTree().refresh();
        }
    }

}
