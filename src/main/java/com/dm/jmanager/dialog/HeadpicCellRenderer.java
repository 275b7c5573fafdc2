package com.dm.jmanager.dialog;

import com.dm.util.ImageFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a combo box item as its icon and name; the icon comes from the
 * PrivilegeDialog_ComboboxModel of the list.
 */
public class HeadpicCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (list.getModel() instanceof PrivilegeDialog_ComboboxModel) {
			PrivilegeDialog_ComboboxModel model = (PrivilegeDialog_ComboboxModel) list.getModel();
			String iconName = model.getIconName(model.getIndexOf(value));
			setIcon(iconName == null ? null : ImageFactory.getIcon(iconName));
		}
		return this;
	}
}
