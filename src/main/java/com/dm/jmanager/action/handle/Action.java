package com.dm.jmanager.action.handle;

import com.dm.jmanager.MainFrame;

/**
 * 所有 Action 类的抽象基类
 */
public abstract class Action {
	/**
	 * 菜单或按钮所对应的事件句柄类
	 */
	protected ActionHandle actionHandle;
	
	protected MainFrame mainFrame;
	

	/*
	 * 统一执行调用
	 * 
	 * @param frame MainFrame
	 * @param handle ActionHandle
	 */
	public void execute(MainFrame frame, ActionHandle handle) {
		// Both fields are assigned before execute() runs, so subclass bodies can read them.
		actionHandle = handle;
		mainFrame = frame;
		execute();
	}

	/*
	 * 命令执行体
	 */
	protected abstract void execute();
}
