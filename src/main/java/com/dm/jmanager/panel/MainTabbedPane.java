/*
 * Shows the content for a selected tree node inside a scroll pane by swapping the one component
 * held in its viewport. getInstance creates the shared instance and records the MainFrame that
 * showNodePane asks for the current database; mainFrame is set nowhere else, so getInstance must
 * run before showNodePane is called. showNodePane first checks whether that server is started,
 * then may collapse the current server entry, ask the user to save edits in the panel being left,
 * and finally show either a placeholder pane or the node's own content pane. The collapseAllowed
 * flag carries state between calls so that a collapse is attempted only once until a node's panes
 * have been shown again.
 */
package com.dm.jmanager.panel;

import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.util.DBUtil;
import com.dm.log.Log;
import com.dm.log.LogFactory;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

/**
 * Main Panel, The Panel display according to the tree operation
 * 
 */
public class MainTabbedPane extends JScrollPane {

    /**
     * Localized strings for the save dialog's title, message and buttons and for the debug
     * messages.
     */
    private ResourceBundle bundle = Constant.res;

    /**
     * Static, and written only by the first getInstance call, so every instance and every later
     * call shares the frame passed that first time.
     */
    private static MainFrame mainFrame = null;
	/**
	 * Cached instance handed out by getInstance; the public constructor can still build others,
	 * which share the static mainFrame.
	 */
	private static MainTabbedPane instance = null;
	
    /**
     * Empty panel shown before any node is selected; setScrollPane adds this same panel again.
     */
    private JPanel contentPanel = null;

    private int counter = 0;

    ScrollPaneLayout scrollPaneLayout = new ScrollPaneLayout();

    /**
     * Component currently shown in the viewport; showNodePane reads it to choose which panel to
     * offer saving and replaces it with the next pane.
     */
    Component item;

    private Log log;
    private int lastSelectedIndex;
    /**
     * True when showNodePane may collapse the current server entry; cleared when it collapses and
     * set again only after a node's own panes are shown.
     */
    private boolean collapseAllowed;

    /**
     * Gets the "JManager" log, starts with collapsing allowed, and installs the empty contentPanel
     * as the first view.
     */
    public MainTabbedPane() {
        LogFactory fac = LogFactory.getFactory();
        log = fac.getLog("JManager");
        lastSelectedIndex = 0;
        collapseAllowed = true;
        initLayout();
    }

    /**
     * Creates the instance lazily on the first call; later calls return that same instance and
     * ignore their argument, so the frame cannot be changed afterwards.
     */
    public static MainTabbedPane getInstance(MainFrame _mainFrame ) {
    	if ( instance == null){
    		mainFrame = _mainFrame;
    		instance = new MainTabbedPane();
    	}
    	return instance;
    }
    /**
     * item starts as contentPanel, so the first showNodePane call has a component to remove and
     * matches none of the save-prompt panel types.
     */
    private void initLayout() {
        setLayout(scrollPaneLayout);
        contentPanel = new JPanel();
        item = contentPanel;
        getViewport().add(contentPanel, null);
    }

    /**
     * Called with the node picked in the tree; the work runs in the order collapse check, save
     * prompt, then pane swap, and each step depends on svrStart from the first line.
     */
    public void showNodePane(SimpleNode node) {
        // Evaluated once per call; the same value chooses between collapsing, prompting to save,
        // and showing node panes or the placeholder.
        boolean svrStart = DBUtil.isServerStart(mainFrame.getCurrentJmDb());
        // Node types 0, 1 and 2 skip this check and are shown whether or not the server is
        // started; any other type with the server stopped triggers at most one collapse in a row.
        if ((node.getNodeType() != 0) && (node.getNodeType() != 1)
                && (node.getNodeType() != 2) && (!svrStart) && collapseAllowed) {
            // Cleared before collapsing, so while the server stays stopped a second call for such
            // a node goes past this branch and shows the placeholder pane instead.
            collapseAllowed = false;
            DBUtil.collapseCurrentServerUrl();
            return;
        } else {
            // The save prompt only appears while the server is started; with it stopped, unsaved
            // edits in the current panel get no prompt before the panel is replaced.
            if(svrStart){
                // A node with deleteFlag set skips every branch below, so moving to a deleted node
                // gives no prompt. The branches test item's class in order and at most one runs;
                // each asks only when needSave() is true.
                if ((!node.deleteFlag) && (item instanceof CreateOrEditLoginPanel)) {
                    CreateOrEditLoginPanel panel = (CreateOrEditLoginPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        // With custom option labels the dialog returns the index of the clicked
                        // button, so OK at index 0 equals YES_OPTION; Cancel (1) or closing the
                        // dialog (-1) leaves the edits unsaved and the panel is still replaced
                        // below.
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                } else if ((!node.deleteFlag) && (item instanceof CreateOrEditDatabasePanel)) {
                    CreateOrEditDatabasePanel panel = (CreateOrEditDatabasePanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                } else if ((!node.deleteFlag) && (item instanceof CreateOrEditIndexPanel)) {
                    CreateOrEditIndexPanel panel = (CreateOrEditIndexPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                } else if ((!node.deleteFlag) && (item instanceof CreateOrEditProcedurePanel)) {
                    CreateOrEditProcedurePanel panel = (CreateOrEditProcedurePanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                } else if ((!node.deleteFlag) && (item instanceof CreateOrEditRolePanel)) {
                    CreateOrEditRolePanel panel = (CreateOrEditRolePanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof CreateOrEditSequencePanel)) {
                    CreateOrEditSequencePanel panel = (CreateOrEditSequencePanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof CreateOrEditTablePanel)) {
                    CreateOrEditTablePanel panel = (CreateOrEditTablePanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof CreateOrEditTriggerPanel)) {
                    CreateOrEditTriggerPanel panel = (CreateOrEditTriggerPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof CreateOrEditUserPanel)) {
                    CreateOrEditUserPanel panel = (CreateOrEditUserPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof CreateOrEditViewPanel) ) {
                    CreateOrEditViewPanel panel = (CreateOrEditViewPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof OperatorPanel)) {
                    OperatorPanel panel = (OperatorPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof AlarmPanel)) {
                    AlarmPanel panel = (AlarmPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof JobPanel)) {
                    JobPanel panel = (JobPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof BackupPanel)) {
                    BackupPanel panel = (BackupPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof DataRegroupPanel)) {
                    DataRegroupPanel panel = (DataRegroupPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof DataConsistencyPanel)) {
                    DataConsistencyPanel panel = (DataConsistencyPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }else if ((!node.deleteFlag) && (item instanceof StatisticsPanel)) {
                    StatisticsPanel panel = (StatisticsPanel) item;
                    if (panel.needSave()) {
                        String[] option = new String[2];
                        option[0] = bundle.getString("Common.OK");
                        option[1] = bundle.getString("Common.Cancel");
                        int result = JOptionPane.showOptionDialog(this, bundle
                                .getString("message.result.save"), bundle
                                .getString("Common.tip"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, option, null);
                        if (result == JOptionPane.YES_OPTION) {
                            panel.okButton_actionPerformed(false);
                        }
                    }
                }
            }
            // Same type test as the collapse branch, without collapseAllowed: a stopped server and
            // a node type other than 0, 1 or 2 always lead here once the collapse has been done.
            if ((!svrStart)
                    && (node.getNodeType() != 0)
                    && (node.getNodeType() != 1)
                    && (node.getNodeType() != 2)) {
                remove(item);
                // The placeholder is content pane 0 of a freshly built ServerUrl, shown in place
                // of the node's own panes.
                item = new ServerUrl("").getContentPane(0);
                getViewport().add(item, null);
            } else {
                // Reached when the server is started or the node has type 0, 1 or 2; the node
                // supplies the candidate panes.
                List panes = node.getContentPane();
                // An empty list only logs at debug level and returns, so the previous item stays
                // displayed and collapseAllowed keeps its value, even though the save prompt above
                // may already have run.
                if (panes.size() == 0) {
                    if (log.isDebugEnabled()) {
                        String msg = node.getClass().getName();

                        log.debug(msg
                                + bundle.getString("error.newPane.unfulfilment"));
                    }
                    return;
                }
    
                if (log.isDebugEnabled()) {
                    String msg = node.getClass().getName();
    
                    log.debug(msg + bundle.getString("message.use.getcontentPane"));
                }
                // The old item is taken out before the loop overwrites the field, since after the
                // loop the previous component is no longer reachable through item.
                remove(item);
    
                // the last pane in the list becomes the displayed one
                for (Iterator iter = panes.iterator(); iter.hasNext();) {
                    // Each element overwrites item, so for a list [a, b] only b is shown and a is
                    // never added; an element that is not a Component throws ClassCastException
                    // from this cast.
                    item = (Component) iter.next();
                }
                // A viewport holds a single view, so adding item here replaces whatever was shown
                // before.
                getViewport().add(item, null);
                // Set again only once real node content is shown, re-enabling one collapse for the
                // next non-exempt node while the server is stopped.
                collapseAllowed = true;
            }
        }
    }

    /**
     * Adds the initial contentPanel to this scroll pane itself rather than to its viewport, unlike
     * initLayout.
     */
    public void setScrollPane(){
    	add(contentPanel);
    }
    /**
     * Stores the given index in lastSelectedIndex; nothing else in this class changes after the
     * call.
     */
    public void setLastSelectedPane(int index) {
        lastSelectedIndex = index;
    }
}
