/*
 * Entry point that starts the desktop manager. main applies the command-line settings, sets up the
 * UI, builds the single MainFrame with its action handler and shows it maximized. The applet
 * lifecycle methods do no work, and init only prints exceptions from the empty initApplet.
 */
package com.dm.jmanager;

import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.util.JManagerUIManager;
import com.dm.jmanager.util.JManagerUtil;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 *  DM-jmanager的Applet
 * 
 */
public class MainApplet extends JApplet
{

	private static final long serialVersionUID = -526885344272113562L;

	private boolean useSystemParams = false;

	public MainApplet()
	{
		super();
	}

	public String getParameter(String key, String def)
	{
		// When useSystemParams is true, values come from JVM system properties; otherwise they
		// come from applet parameters, with def used when a parameter is absent.
		return useSystemParams ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}

	public void init()
	{
		try
		{
			initApplet();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initApplet() throws Exception
	{
	}

	public void start()
	{
	}

	public void stop()
	{
	}

	public void destroy()
	{
	}

	public String getAppletInfo()
	{
		return "JManager";
	}

	public String[][] getParameterInfo()
	{
		return null;
	}

	public static void main(String[] args) throws Exception
	{
		// The user directory is set first: Constant takes USER_DIR from it when it loads.
		if (args != null && args.length >= 2)
		{
			JManagerUtil.setUserDir(args[1]);
		}

		if (args != null && args.length >= 1)
		{
			try
			{
				// A non-numeric first argument is ignored, which leaves version_2 unchanged.
				Constant.version_2 = new Integer(args[0]);
			}
			catch (NumberFormatException ex)
			{
			}
		}

		JManagerUIManager.initUI();

		// 附加显示自己定义的图标
		// 用getInstance为取保这里只实例化一个对象
		MainFrame frame = MainFrame.getInstance();
		JManagerUIManager.setFrameIcon(frame);

		ActionHandle actionHandle = ActionHandle.getInstantce(frame);
		// 这里完成MainFrame界面的所有组建的创建 ,并把Action绑定在组件上
		frame.initFrame(actionHandle);

		// pack comes after initFrame, so the size is computed from the components just added.
		frame.validate();
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// 最大化显示
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

		// The frame is maximized before it becomes visible, so it appears at full size at once.
		frame.setVisible(true);
	}

}
