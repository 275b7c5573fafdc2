/*
 * Bridges Swing's action interface onto the program's own Action objects. The constructor looks up
 * the Action registered under the given name in the ActionHandle instance for the main frame. Each
 * actionPerformed call then runs that Action against the same frame and handle.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.log.Log;
import com.dm.log.LogFactory;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

/**
 * 此类为Action适配器 实现{@link javax.swing.Action}接口
 * 
 */
public class ActionAdapter extends AbstractAction {
	private ResourceBundle resources = Constant.res;
	Action act;
	MainFrame mainFrame;
	ActionHandle handle;
	String name;

	Log log;

	/**
	 * 构造方法
	 * @param act_name
	 *            Action名称
	 */
	public ActionAdapter(String act_name) {
		super();
		name = act_name;
		LogFactory.getFactory();
		log = LogFactory.getLog("JManager");
		mainFrame = MainFrame.getInstance();
		handle = ActionHandle.getInstantce(mainFrame);
		// The lookup happens once here, so every later event reuses this same Action instance.
		act = handle.getAction(act_name);
		// NAME is the text Swing buttons and menu items display, so the lookup name also becomes
		// the visible label.
		putValue(NAME, name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The trace string is built only when tracing is on; for a name of Commit it reads "exec
		// old action [Commit]".
		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer().append("exec old action [").append(name).append("]").toString());
		}
		act.execute(mainFrame, handle);
	}
}
