/*
 * Builds a dialog layout that subclasses fill through the overridden content pane: their
 * components land in a central panel, while a bottom strip holds a separator, a left-aligned help
 * button and right-aligned action buttons. The constructors run init before pack, so the packed
 * size covers the finished layout. Subclasses add their actions with addButton and link help with
 * setHelpID.
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class BaseDialog extends JDialog {

	private static final long serialVersionUID = 7600511547834436424L;

	/**
	 * 资源
	 */
	private ResourceBundle resourceBundle = Constant.res;

	/**
	 * 主面板
	 */
	private JPanel contentPanel = new JPanel();

	/**
	 * 底部面板
	 */
	private JPanel southPanel = new JPanel();

	/**
	 * 按钮面板
	 */
	private JPanel buttonPanel = new JPanel();

	/**
	 * 帮助按钮面板
	 */
	private JPanel helpPanel = new JPanel();

	/**
	 * 动作按钮面板
	 */
	private JPanel actionPanel = new JPanel();

	/**
	 * 帮助按钮
	 */
	protected JButton helpButton = new JButton();

	/**
	 * 重载构造
	 * 
	 * @param frame
	 *            父容器
	 * @param title
	 *            面板名称
	 * @param modal
	 *            是否模态
	 */
	public BaseDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// The layout must be built before pack, or pack would size the dialog with no components
		// in it.
		this.init();
		this.pack();
	}

	public BaseDialog(Frame frame, String title, boolean modal, GraphicsConfiguration gc) {
		super(frame, title, modal, gc);
		this.init();
		this.pack();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 得到本容器
		JPanel pane = (JPanel) super.getContentPane();
		// 主面板显示中间
		pane.add(contentPanel, BorderLayout.CENTER);
		// 底部面板
		pane.add(southPanel, BorderLayout.SOUTH);

		// The label comes from the shared resource bundle, so a missing key fails while the dialog
		// is being built.
		helpButton.setText(resourceBundle.getString("Common.help")); //$NON-NLS-1$

		southPanel.setLayout(new BorderLayout());
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		southPanel.add(buttonPanel, BorderLayout.CENTER);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(helpPanel);
		buttonPanel.add(actionPanel);
		helpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		actionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		helpPanel.add(helpButton, null);

		// Escape closes the dialog only while the help button has keyboard focus, since the
		// listener is attached to that button alone.
		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
	}

	/**
	 * Returns the central panel instead of the real content pane, so anything a subclass adds goes
	 * above the button strip; init reaches the real pane through super.getContentPane.
	 */
	public Container getContentPane() {
		return contentPanel;
	}

	/**
	 * Buttons appear left to right in the order they are added, inside the right-aligned flow
	 * panel.
	 */
	void addButton(JButton button) {
		actionPanel.add(button, null);
	}

	void setHelpID(String helpID) {
		HelpConstant.showHelpOnButton(helpButton, helpID);
	}

}
