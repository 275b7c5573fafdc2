/*
 * Supplies the actions and tree keyboard shortcuts for a Dictionary node. getActions builds the
 * action list, adding an audit-analysis action only for the SYSAUDITRECORDS node. It also swaps
 * the main tree's static shared key listener, so the shortcuts follow whichever node last had its
 * actions built. Both the action and the Ctrl+A key path end in analyseAudit, which opens the
 * audit dialog for this node on the current database.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.AuditAnalysisDialog;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

public class DictionaryActions extends ActionFactory 
{
    private ResourceBundle bundle = Constant.res;       
    /**
     * Constructor; takes the associated <CODE>Dictionary</CODE> node as
     * the argument.
     *
     * @param dictionary the associated <code>Dictionary</code>
     */
    public DictionaryActions( Dictionary dictionary )
    {
        // The node field is what analyseAudit hands to the dialog.
        node = dictionary;
    }

    /**
     * 取该节点所有Action.
     */
    public List getActions( SimpleNode simpleNode)
    {
        List actionList = new LinkedList();               
        if(((Dictionary)simpleNode).getDictionaryName().equals("SYSAUDITRECORDS"))
        {
            actionList.add(new AnalyseAuditAction());
        }
        
        // The static keyListener is shared through ActionFactory; the previous one is removed
        // before the new one is added so listeners don't pile up on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener( ActionFactory.keyListener );
        // Computed once into a final so the listener reacts to Ctrl+A only when this factory
        // belongs to the audit-records node.
        final boolean auditNode = ((Dictionary)simpleNode).getDictionaryName().equals("SYSAUDITRECORDS");
        ActionFactory.keyListener = new KeyAdapter()
        {
            public void keyPressed( KeyEvent ev)
            {
                // The global ACTION_IS_RUNNNING flag drops key presses while another action is
                // running; it is set before dispatch and cleared after. F5 refreshes the whole
                // tree for any dictionary node.
                if( Constant.ACTION_IS_RUNNNING )
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                if( auditNode && ev.isControlDown() && ev.getKeyCode() == KeyEvent.VK_A )
                {                
                    analyseAudit();
                    ev.consume();                
                }    
                else if( ev.getKeyCode() == KeyEvent.VK_F5 )
                {                
                    BasicAction.mainFrame.getMainTree().refresh();
                    ev.consume();                
                }
                Constant.ACTION_IS_RUNNNING = false;    
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener( ActionFactory.keyListener );    

        return actionList;
    }
    
    public void analyseAudit()
    {
        // Opens the audit settings dialog for this node against the main frame's current database,
        // centred before it is shown.
        AuditAnalysisDialog form = new AuditAnalysisDialog(BasicAction.mainFrame,
                            bundle.getString("message.audit.set"),
                            false,
                            node,
                            BasicAction.mainFrame.getCurrentJmDb());
                WindowCenter.centerWindow(form);
                form.setVisible( true );
    }
    
    // 分析审计Action
    public class AnalyseAuditAction extends BasicAction
    {
        public AnalyseAuditAction()
        {            
            super();
            putValue(NAME, ANALYSE_AUDIT_ACTION);
            // Ctrl+A accelerator matches the key listener's shortcut, and both paths call
            // analyseAudit.
            putValue(ACCELERATOR_KEY , KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e)
        {                        
            analyseAudit();
        }    
    }
}
