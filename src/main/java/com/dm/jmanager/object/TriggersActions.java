/*
 * Builds the popup-menu actions and keyboard handling for a node that groups a table's triggers,
 * and carries out creating and dropping triggers under it. getActions picks which actions to offer
 * from the global popup-menu settings and swaps the tree's shared key listener for one that routes
 * Ctrl+N and F5. The inner action classes either call back into createTrigger and dropTrigger or
 * hand edit and relationship requests to the selected Trigger's own action factory. Both
 * operations work from the selection kept in node.selectSubNode and change the main tree only
 * after the database step succeeds.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditTriggerDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class TriggersActions extends ActionFactory
{
    /**
     * Localized dialog titles, prompts and error messages, taken from the application's shared
     * resource bundle.
     */
    private ResourceBundle bundle = Constant.res;

    /**
     * Binds this factory to its Triggers node; the operations and inner actions below all read
     * this field rather than the argument later passed to getActions.
     */
    public TriggersActions(Triggers triggers)
    {
        node = triggers;
    }

    /**
     * Create is always offered, Drop only when POPMENU_SHOW is 1, and Edit and Relativity also
     * need POPMENU_SELECT to be 0; for example POPMENU_SHOW 1 with POPMENU_SELECT 2 yields Create
     * then Drop. The node argument is not consulted.
     */
    public List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        list.add(new CreateTriggerAction());
        if (Constant.POPMENU_SHOW == 1) {
            if (Constant.POPMENU_SELECT == 0) {
                list.add(new EditTriggerAction());
                list.add(new RelativityAction());
            }
            list.add(new DropTriggerAction());
        }
        // Removes the listener installed by whichever factory last built a menu, so the tree
        // carries one shared key listener that acts for the node now selected.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = (new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // The global running flag makes a key press that arrives while an action is in
                // progress do nothing; the flag is cleared at the end of this method.
                if(Constant.ACTION_IS_RUNNNING)	
                    return;
                else 	
                    Constant.ACTION_IS_RUNNNING = true;
                
                 // getModifiersEx must equal the Ctrl mask exactly, so Ctrl+Shift+N does not start
                 // creation.
                 if (e.getKeyCode() == KeyEvent.VK_N && 
                     e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) 
                 {
                    createTrigger();
                    e.consume();
                 }
                 else if (e.getKeyCode() == KeyEvent.VK_F5) 
                 {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                 }
                 
                 // Cleared for every key, handled or not, so the next press is accepted.
                 Constant.ACTION_IS_RUNNNING = false;
            }
        });
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        return list;
    }

    /**
     * Menu item for creating a trigger; its Ctrl+N accelerator matches the key listener's
     * shortcut.
     */
    public class CreateTriggerAction extends BasicAction
    {
        public CreateTriggerAction()
        {
            putValue("Name", CREATE_TRIGGER_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            createTrigger();
        }

    }

    /**
     * Opens the trigger dialog for the table that owns this node and, if the dialog reports a
     * trigger was created, reads it back from the database and adds it as a child of the current
     * tree node. The wait cursor is restored both on the early error path and before the dialog is
     * shown.
     */
    public void createTrigger()
    {
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        CreateOrEditTriggerDialog ctd = new CreateOrEditTriggerDialog(BasicAction.mainFrame, bundle.getString("message.action.createTrigger"), true, BasicAction.mainFrame.getCurrentJmDb());
        // The parent of the triggers node is cast to Table; its schema, name and catalog identify
        // where the new trigger is looked up afterwards.
        Table tableObj = (Table)node.getParent();
        String schema  = tableObj.getTableSchema();
        String table   = tableObj.getTableName();
        String catalog = tableObj.getTableCatalog();
        try
        {
	        // Fills the dialog panel for this node and table; a SQLException here shows the error
	        // and returns before the dialog opens.
	        ctd.panel.setDataSource(node, schema, table, 0, true);
        }
        catch(SQLException ex)
        {
            BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
            return ;
        }
        WindowCenter.centerWindow(ctd);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        ctd.show();
        if (ctd.panel.isTriggerCreated())
        {
            Trigger newTrig = null;
            try
            {
                // Reads the new trigger back by catalog, schema, table and the name entered in the
                // dialog; if that fails the error is shown and the tree is left unchanged.
                newTrig = DBUtil.makeTrigger(BasicAction.mainFrame.getCurrentJmDb(), catalog, schema, table, ctd.panel.getTriggerName());
            }
            catch(SQLException ex)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                return ;
            }
            DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newTrig);
            BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
        }
    }

    public class EditTriggerAction extends BasicAction
    {
        public EditTriggerAction()
        {
            putValue("Name", EDIT_TRIGGER_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Editing needs exactly one selected trigger; the work is delegated to that trigger's
            // own TriggerActions factory.
            if (node.selectSubNode.size() != 1)
                return;
            else 
            {
                ((TriggerActions)((Trigger)node.selectSubNode.get(0)).actionFactory).editTrigger();
            }
        }
    }

    /**
     * Menu item for dropping the selected triggers, shown with the Delete accelerator.
     */
    public class DropTriggerAction extends BasicAction
    {
        public DropTriggerAction()
        {
            putValue("Name", DROP_TRIGGER_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            dropTrigger();
        }
        
    }

    /**
     * Asks once for confirmation, then drops each selected trigger in order, removing it from the
     * tree as soon as its DROP succeeds. Failures do not stop the loop; they are counted and
     * reported in a single message. Returns straight away when nothing is selected.
     */
    public void dropTrigger()
    {
    	if (node.selectSubNode.size() == 0)
    		return;
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        int dropFailed = 0;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, 
                            bundle.getString("message.action.dropTrigger"), 
                            bundle.getString("message.action.dropSelectTriggers"));
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only select type 0 goes on to drop anything; any other choice leaves the database and
        // tree untouched.
        if (dlg.getSelectType() == 0)
        {
    		int nodeIndex = 0;
    		SimpleNode pNode = null;
	        for (int i = 0; i < node.selectSubNode.size(); i++)
	        {
	            Trigger t = (Trigger)node.selectSubNode.get(i);
	    		// A trigger's parent is the triggers group and that group's parent is the Table,
	    		// which supplies the schema for the DROP statement.
	    		Table table = (Table)t.getParent().getParent();
	    		String schema = table.getTableSchema();
	            String sql = t.getDropTriggerSql(schema, t.getTriggerName());
	            try
	            {
	                jmDb.executeUpdate(sql);

                    pNode = t.getParent();
                    // The index is looked up after the drop; a negative index means the trigger is
                    // not among the parent's children, so the tree is not changed.
                    nodeIndex = pNode.GetIndex(t);
                    if (nodeIndex >= 0)
                    {
                        BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                    }
	            } 
	            catch(SQLException ex) 
	            {
	                // A failed drop skips the deleteFlag below and is counted for the summary.
	                dropFailed++;
	                continue;
	            }
	            t.deleteFlag = true;
	        }
	        
	        if (dropFailed != 0)
	        {
	            // The failure count fills the message's single placeholder; with 2 of 5 drops
	            // failing, args[0] becomes "2".
	            Object args[] = {new String()} ;
	            args[0] = String.valueOf(dropFailed);
	            MessageFormat form = new MessageFormat(bundle.getString("error.action.dropTrigger"));
	            JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
	        }
        }
    }

	/**
	 * Shows relationships for exactly one selected trigger through that trigger's own factory;
	 * with none or several selected it does nothing.
	 */
	public class RelativityAction extends BasicAction
	{
	    public RelativityAction()
	    {
	        putValue("Name", RELATIVITY_ACTION);
	        putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
	    }
	
	    public void actionPerformed(ActionEvent e)
	    {
	        if (node.selectSubNode.size() != 1)
	            return;
	        else 
	            ((TriggerActions)((Trigger)node.selectSubNode.get(0)).actionFactory).showRelativity();
	    }
	}
	
}
