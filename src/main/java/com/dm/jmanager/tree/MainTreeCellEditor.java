/*
 * Edits tree node labels with the text editor that DefaultTreeCellEditor builds, and commits the
 * edit when that text field loses focus. For SimpleNode types 1 and 2 it swaps the editing icon
 * for the matching icon from MainTreeCellRenderer. When such a node is edited, the renderer passed
 * to the constructor is cast to MainTreeCellRenderer, so it must be an instance of that class.
 */
package com.dm.jmanager.tree;

import com.dm.jmanager.object.SimpleNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainTreeCellEditor extends DefaultTreeCellEditor {

    public MainTreeCellEditor(JTree tree,DefaultTreeCellRenderer renderer)
    {
        super(tree,renderer);

        // realEditor is created inside the superclass constructor, so the focus listener can only
        // be attached after super has run.
        if( realEditor instanceof DefaultCellEditor ){
            ((DefaultCellEditor)realEditor).getComponent().addFocusListener( new FocusListener() {

                public void focusGained(FocusEvent e) {
                }

                public void focusLost( FocusEvent e) {
                    try{
                        // Ending the edit on focus loss commits typed text when the user clicks
                        // elsewhere; any exception is dropped so it does not escape the focus
                        // event.
                        tree.stopEditing();
                    }
                    catch( Exception ex){};
                }
                } );
        }

    }

    protected void determineOffset( final JTree tree, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
        super.determineOffset(tree,value,isSelected,expanded,leaf,row);

        Object currentObj = ( (DefaultMutableTreeNode)value ).getUserObject();

        int currentNodeType = 0;
        // A user object that is not a SimpleNode fails this cast, and the icon the superclass
        // chose stays in place.
        try {
            currentNodeType = ( (SimpleNode)currentObj).getNodeType();
        }
        catch( Exception e) {
            return ;
        }

        switch ( currentNodeType ) {
            case 1 :
                editingIcon = ((MainTreeCellRenderer)renderer).getServerGroupIcon();
            break;
            case 2 :
                editingIcon = ((MainTreeCellRenderer)renderer).getServerUrlDisconnectedIcon();
            break;
            // Every other node type keeps the superclass editing icon.
            default :

        }
    }

}
