package com.dm.jmanager.dialog;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

/**
 * The object names of a combo box, each with the file name of its icon.
 */
public class PrivilegeDialog_ComboboxModel extends DefaultComboBoxModel {

	private ArrayList iconNames;

	public PrivilegeDialog_ComboboxModel(ArrayList objectNames, ArrayList iconNames) {
		super(objectNames.toArray());
		this.iconNames = iconNames;
	}

	/**
	 * The icon file name of the item at index, or null.
	 */
	public String getIconName(int index) {
		return index >= 0 && index < iconNames.size() ? (String) iconNames.get(index) : null;
	}
}
