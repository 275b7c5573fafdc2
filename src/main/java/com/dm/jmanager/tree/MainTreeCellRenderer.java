/*
 * Chooses the icon for each row of the main JTree from the node type of its SimpleNode user
 * object, after DefaultTreeCellRenderer has filled in text, colours and its default icon. The
 * images are held in static fields that the first constructed instance loads, so every renderer
 * shares them, and MainTreeCellEditor reaches two of them through the getters. A few types look
 * deeper into the user object: type 2 checks its expanded flag, type 54 checks Database activity
 * and type 62 checks the ObjectPrivilege object type. Types without a case are drawn as folders,
 * open or closed by expansion state.
 */
package com.dm.jmanager.tree;

import com.dm.jmanager.object.Database;
import com.dm.jmanager.object.ObjectPrivilege;
import com.dm.jmanager.object.SimpleNode;
import com.dm.util.ImageFactory;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Shared by all instances; each stays null until the first constructor run, which fills the
     * whole set at once.
     */
    private static ImageIcon consoleRootIcon = null;
    private static ImageIcon serverGroupIcon = null;
    private static ImageIcon serverConnectedIcon = null;
    private static ImageIcon serverDisconnectedIcon = null;
    private static ImageIcon storageIcon = null;
    private static ImageIcon securityIcon = null;
    private static ImageIcon databaseIcon = null;
    private static ImageIcon offlineDbIcon = null;
    private static ImageIcon schemaIcon = null;
    private static ImageIcon closedFolderIcon = null;
    private static ImageIcon openFolderIcon = null;
    private static ImageIcon serverTableIcon = null;
    private static ImageIcon serverViewIcon = null;
    private static ImageIcon serverProcedureIcon = null;
    private static ImageIcon serverSequenceIcon = null;
    private static ImageIcon serverAreaIcon = null;
    private static ImageIcon serverDictionaryIcon = null;
    private static ImageIcon serverUserIcon = null;
    private static ImageIcon serverRoleIcon = null;
    private static ImageIcon serverIndexIcon = null;
    private static ImageIcon serverTriggerIcon = null;
    private static ImageIcon tableColumnIcon = null;
    private static ImageIcon taskIcon = null;
    private static ImageIcon fileIcon = null;
    private static ImageIcon managementIcon = null;
    private static ImageIcon agentIcon = null;
    private static ImageIcon alarmIcon = null;
    private static ImageIcon disabledUserIcon = null;
    private static ImageIcon jobIcon = null;
    private static ImageIcon operatorIcon = null;
    private static ImageIcon backupIcon = null;
    private static ImageIcon maintainPlanIcon = null;
    private static ImageIcon statisticIcon = null;
    private static ImageIcon dataRegroupIcon = null;
    private static ImageIcon consistencyIcon = null;
    private static ImageIcon pwdChangeLogIcon = null;
    private static ImageIcon sysPrivilegeIcon = null;

    public MainTreeCellRenderer() {
        super();

        // consoleRootIcon acts as the loaded marker because this block assigns every icon
        // together, so later instances skip reading the image files again.
        if( consoleRootIcon == null ) {
            consoleRootIcon= ImageFactory.getIcon("consoleroot.png");
            serverGroupIcon= ImageFactory.getIcon("servergroup.png");
            serverConnectedIcon= ImageFactory.getIcon("server_connected.png");
            serverDisconnectedIcon= ImageFactory.getIcon("server_disconnected.png");
            storageIcon= ImageFactory.getIcon("storage.png");
            securityIcon= ImageFactory.getIcon("security.png");
            databaseIcon= ImageFactory.getIcon("database.png");
            offlineDbIcon = ImageFactory.getIcon("offlinedb.png");
            schemaIcon= ImageFactory.getIcon("schema.png");
            closedFolderIcon= ImageFactory.getIcon("closedfolder.png");
            openFolderIcon= ImageFactory.getIcon("openfolder.png");
            serverTableIcon= ImageFactory.getIcon("servertable.png");
            serverViewIcon= ImageFactory.getIcon("serverview.png");
            serverProcedureIcon= ImageFactory.getIcon("serverprocedure.png");
            serverSequenceIcon= ImageFactory.getIcon("serversequence.png");
            serverAreaIcon= ImageFactory.getIcon("serverarea.png");
            serverDictionaryIcon= ImageFactory.getIcon("serverdictionary.gif");
            serverUserIcon= ImageFactory.getIcon("serveruser.png");
            serverRoleIcon= ImageFactory.getIcon("serverrole.png");
            serverIndexIcon= ImageFactory.getIcon("serverindex.png");
            serverTriggerIcon= ImageFactory.getIcon("servertrigger.png");
            tableColumnIcon= ImageFactory.getIcon("tablecolumn.png");
            taskIcon= ImageFactory.getIcon("task.png");
            fileIcon= ImageFactory.getIcon("file.png");
            managementIcon= ImageFactory.getIcon("management.png");
            agentIcon= ImageFactory.getIcon("agent.png");
            alarmIcon= ImageFactory.getIcon("alarm.png");
            disabledUserIcon= ImageFactory.getIcon("disableduser.png");
            jobIcon= ImageFactory.getIcon("job.png");
            operatorIcon= ImageFactory.getIcon("operator.png");
            backupIcon= ImageFactory.getIcon("backup.png");
            maintainPlanIcon= ImageFactory.getIcon("maintainplan.png");
            statisticIcon= ImageFactory.getIcon("statistic.png");
            dataRegroupIcon= ImageFactory.getIcon("dataregroup.png");
            consistencyIcon= ImageFactory.getIcon("consistency.png");
            pwdChangeLogIcon= ImageFactory.getIcon("pwdchangelog.png");
            sysPrivilegeIcon = ImageFactory.getIcon("sysprivilege.png");
        }
    }

    /**
     * Read by MainTreeCellEditor so that the editing icon for a type 1 node matches the one drawn
     * here.
     */
    public ImageIcon getServerGroupIcon() {
        return serverGroupIcon;
    }

    /**
     * Returns the icon drawn here for a type 2 node that is not expanded; MainTreeCellEditor shows
     * it while such a node is edited.
     */
    public ImageIcon getServerUrlDisconnectedIcon() {
        return serverDisconnectedIcon;
    }

    public Component getTreeCellRendererComponent( JTree tree,  Object value,
            boolean sel,  boolean expanded,  boolean leaf,  int row,  boolean hasFocus) {
        // This one component paints every row, and the superclass resets text, colours and a
        // default icon on each call. A row that matches nothing below therefore shows that default
        // rather than the previous row's icon.
        super.getTreeCellRendererComponent( tree, value, sel,
                expanded, leaf, row,
                hasFocus);

        // value must be a DefaultMutableTreeNode; this cast sits outside the try, so any other
        // node class throws here.
        Object currentObj = ( (DefaultMutableTreeNode)value ).getUserObject();

        int currentNodeType = 0;
        try {
            // Non-SimpleNode user objects fail the cast and return with the superclass icon.
            currentNodeType = ( (SimpleNode)currentObj).getNodeType();
        }
        catch( Exception e) {
            return this;
        }

        int objectPrivType;

        switch ( currentNodeType ) {
            case 0 :
                this.setIcon( consoleRootIcon );
                break;
            case 1 :
                this.setIcon( serverGroupIcon );
                break;
            case 2 :
                // The same type shows a connected or a disconnected icon depending on the node's
                // isNodeExpanded flag, so the icon follows that flag whenever the row is
                // repainted.
                if (((SimpleNode)currentObj).isNodeExpanded())
                    this.setIcon( serverConnectedIcon);
                else
                    this.setIcon( serverDisconnectedIcon);
                break;
            case 29 :
                this.setIcon( serverTableIcon);
                break;
            case 30 :
                this.setIcon( tableColumnIcon);
                break;
            case 31 :
                this.setIcon( serverViewIcon);
                break;
            case 32 :
                this.setIcon( serverProcedureIcon);
                break;
            case 36 :
                this.setIcon( serverDictionaryIcon);
                break;
            // Types that share an icon fall through to one setIcon call; here 37 and 122 both get
            // serverUserIcon.
            case 37 :
            case 122 :
                this.setIcon( serverUserIcon);
                break;
            case 38 :
                this.setIcon( serverRoleIcon);
                break;
            case 39 :
                this.setIcon( serverIndexIcon);
                break;
            case 40 :
                this.setIcon( serverTriggerIcon);
                break;
            case 51 :
                this.setIcon( securityIcon);
                break;
            case 54 :
                // A type 54 user object must be a Database instance; an inactive one shows
                // offlineDbIcon.
                if (((Database)currentObj).getIsActived())
                    this.setIcon( databaseIcon);
                else
                    this.setIcon( offlineDbIcon);
                break;
            case 56 :
                this.setIcon( schemaIcon);
                break;
            case 58 :
            // Types 58, 106 and 113 all share fileIcon.
            case 106 :
            case 113 :
                this.setIcon( fileIcon);
                break;
            case 60 :
                this.setIcon( sysPrivilegeIcon);
                break;
            case 62 :
                // Only object types 0, 1, 2, 3 and 5 pick an icon; any other value leaves the
                // superclass default. Example: an ObjectPrivilege with object type 5 shows
                // serverSequenceIcon, the same icon as a type 109 node.
                objectPrivType = ((ObjectPrivilege)currentObj).getObjectType();
                if (objectPrivType == 0) {
                    this.setIcon( serverTableIcon );
                } else if (objectPrivType == 1) {
                    this.setIcon( serverViewIcon );
                } else if (objectPrivType == 2) {
                    this.setIcon( serverProcedureIcon );
                } else if (objectPrivType == 5) {
                    this.setIcon( serverSequenceIcon );
                } else if (objectPrivType == 3) {
                    this.setIcon( tableColumnIcon );
                }
                break;
            case 100 :
                this.setIcon( managementIcon );
                break;
            case 101 :
                this.setIcon( agentIcon );
                break;
            case 102 :
                this.setIcon( alarmIcon );
                break;
            case 103 :
                this.setIcon( operatorIcon);
                break;
            case 104 :
                this.setIcon( jobIcon);
                break;
            case 109 :
                this.setIcon( serverSequenceIcon );
                break;
            case 111 :
                this.setIcon( maintainPlanIcon);
                break;
            case 118 :
                this.setIcon( pwdChangeLogIcon);
                break;
            case 120 :
                this.setIcon( disabledUserIcon );
                break;
            case 127 :
                this.setIcon( backupIcon);
                break;
            case 129 :
                this.setIcon( dataRegroupIcon );
                break;
            case 131 :
                this.setIcon( consistencyIcon );
                break;
            case 133 :
                this.setIcon( statisticIcon );
                break;
            default :
                // Any type without a case, for example 3, is treated as a folder and shows the
                // open or closed folder by the expanded flag.
                if( expanded )
                    this.setIcon( openFolderIcon);
                else
                    this.setIcon( closedFolderIcon);

        }
        return this;
    }

}
