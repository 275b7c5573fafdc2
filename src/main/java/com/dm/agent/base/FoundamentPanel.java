/*
 * Abstract scroll pane whose dmInit builds the subclass's table first and then registers its panel
 * and table menus, in that order. It turns double clicks into the abstract mouseClicked hook.
 */
package com.dm.agent.base;

import com.dm.agent.util.HelpConstant;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;

public abstract class FoundamentPanel extends JScrollPane implements MouseListener{
	protected void dmInit() {
		addTable();
		registerPanelMenu();
		registerTableMenu();
	}

	/**
	 * 设置帮助ID
	 * @param id - String
	 */
	public void setHelpId(String id) {
		HelpConstant.setHelpIDString(this, id);
	}

	/**
	 * 注册背景框间右键菜单
	 */
	public abstract void registerPanelMenu();

	/**
	 * 注册表格间右键相应的菜单
	 */
	public abstract void registerTableMenu();

	/**
	 * 添加表格
	 */
	public abstract void addTable();

	/**
	 * 鼠标双击执行的操作
	 */
	public abstract void mouseClicked();


	/**
	 * This only runs if a subclass registers the panel as a mouse listener; any click count of 2
	 * or more triggers the hook.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
			mouseClicked();
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

}
