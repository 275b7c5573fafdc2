/*
 * Renders the cells of a privilege table and adds an object-type icon in the first column only.
 * Each row's type is taken from the list given to the constructor, at the same index as the row.
 * The five icons are loaded once into static fields shared by every instance.
 */
package com.dm.jmanager.dialog;

import com.dm.util.ImageFactory;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 用户权限模块表格重绘制器
 */
class UserPrivilege_TableCellRenderer extends DefaultTableCellRenderer {

    private static final ImageIcon tableIcon = ImageFactory.getIcon("servertable.png");

    private static final ImageIcon viewIcon = ImageFactory.getIcon("serverview.png");

    private static final ImageIcon procedureIcon = ImageFactory.getIcon("serverprocedure.png");

    private static final ImageIcon userIcon = ImageFactory.getIcon("serveruser.png");

    private static final ImageIcon roleIcon = ImageFactory.getIcon("serverrole.png");

    private ArrayList objectTypes = null;

    public UserPrivilege_TableCellRenderer(ArrayList objectType) {
        super();
        this.objectTypes = objectType;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets the text, colours and focus border, so only the icon is decided
        // here. The same component is reused for every cell, so each branch sets the icon, null
        // included, which stops an icon from carrying over to another cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (column == 0) {
            // The type is read by the row index passed in, so row order must match the list. Types
            // other than those listed show no icon.
            String type = String.valueOf(objectTypes.get(row));
            if ("TABLE".equals(type) || "SYSTEM TABLE".equals(type)) {
                setIcon(tableIcon);
            } else if ("VIEW".equals(type)) {
                setIcon(viewIcon);
            } else if ("PROCEDURE".equals(type)) {
                setIcon(procedureIcon);
            } else if ("USER".equals(type)) {
                setIcon(userIcon);
            } else if ("ROLE".equals(type)) {
                setIcon(roleIcon);
            } else {
                setIcon(null);
            }
        } else {
            setIcon(null);
        }
        return this;
    }
}
