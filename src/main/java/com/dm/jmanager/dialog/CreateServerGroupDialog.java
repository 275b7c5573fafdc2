/*
 * Modal dialog that asks for a server group name and records whether the user confirmed or
 * cancelled. The constructor runs jbInit, which creates the name field, lays out the label, field
 * and button rows, and routes button clicks and Escape/Enter keys to onOk and onCancel. Both
 * handlers set selectType, read back through getSelectType, and dispose the window; the entered
 * name is read from the public schemaT field.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CreateServerGroupDialog extends JDialog {
	//定义一个JmDatabase
	private JmDatabase jmDatabase;
	//构造函数参数的字符串
	private String labelText = "";
	//取得资源文件根据国际化显示
	private static ResourceBundle bundle = Constant.res;
	//定义服务器组名的文本框
	public DmTextField schemaT;
	//定义主要的承载面板
	private JPanel contentPane = new JPanel(new BorderLayout());
	//定义schemaL 和schema的panel
	private JPanel schemaPanel = new JPanel(new BorderLayout());
	//定义schema的label
	private JLabel schemaLabel;
	//定义button的panel
	private JPanel buttonPanel = new JPanel(new BorderLayout());
	//定义放置help按钮的panel
	private JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.
			LEFT));
	//定义放置ok和cancel的panel
	private JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.
			RIGHT));
	//定义ok按钮
	private JButton okButton = new JButton();
	//定义cancel按钮
	private JButton cancelButton = new JButton();
	//定义help按钮
	private JButton helpButton = new JButton();
	//定义东南西北中等布局
	private JPanel northPanel = new JPanel();
	private JPanel unusedPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel centerPanel = new JPanel(new BorderLayout());
	//定义构造
	public CreateServerGroupDialog(Frame frame, String title,
			JmDatabase jmDatabase) {
		// The title argument becomes the field label, not the window title, which comes from the
		// bundle.
		super(frame, bundle.getString("message.action.createServerGroup"), true);
		this.jmDatabase = jmDatabase;
		labelText = title;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HelpConstant.setHelpIDString(this.getRootPane(),
				"SERVER_GROUP_CREATE"
						)
				;
		pack();
	}
	//定义初始化函数
	private void jbInit() throws Exception {
		//初始化名称文本框
		if (this.jmDatabase != null) {
			// Created first since jbInit later sizes it and adds a key listener; case sensitivity
			// follows the database handle, or false without one.
			schemaT = new DmTextField(this.jmDatabase.caseSensitive);
		}
		else {
			schemaT = new DmTextField(false);
		}
		//定义不可调大小
		this.setResizable(false);
		//设置面板大小
		contentPane = (JPanel) this.getContentPane();
		// The 250 by 70 preferred size holds a single input row above the buttons; the
		// constructor's pack() sizes the window from it.
		contentPane.setPreferredSize(new Dimension(250, 70));
		contentPane.add(northPanel, BorderLayout.NORTH);
		contentPane.add(eastPanel, BorderLayout.EAST);
		contentPane.add(westPanel, BorderLayout.WEST);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		//显示文本内容
		schemaLabel = new JLabel(labelText);
		//添加不同的面板
		centerPanel.add(schemaPanel, BorderLayout.CENTER);
		centerPanel.add(buttonPanel, BorderLayout.SOUTH);
		//添加名称的控件
		schemaPanel.add(schemaLabel, BorderLayout.WEST);
		schemaPanel.add(schemaT, BorderLayout.CENTER);
		//添加按钮面板和按钮
		buttonPanel.add(helpButtonPanel, BorderLayout.WEST);
		buttonPanel.add(okCancelPanel, BorderLayout.CENTER);
		helpButtonPanel.add(helpButton);
		okCancelPanel.add(okButton);
		okCancelPanel.add(cancelButton);
		//定义按钮
		okButton.setText(bundle.getString("Common.OK"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		cancelButton.setText(bundle.getString("Common.Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		helpButton.setText(bundle.getString("Common.help"));
		HelpConstant.showHelpOnButton(this.helpButton, "SERVER_GROUP_CREATE");
		schemaT.setPreferredSize(new Dimension(120, 23));
		//当文本框有键press的时候
		schemaT.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//当键ESC的时候，取消窗口
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					onCancel();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					onOk();
				}
			}
		});
		//当okbutton有键press的时候
		okButton.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//当键ESC的时候，取消窗口
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					onCancel();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					onOk();
				}
			}
		});
		//当取消按钮有键press的时候
		cancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//当键ESC或者ENTER的时候，返回
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
						e.getKeyCode() == KeyEvent.VK_ENTER) {
					onCancel();
				}
			}
		});
		//当帮助按钮有键press的时候
		helpButton.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//当键ESC的时候，取消窗口
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					onCancel();
				}
			}
		});
	}

	//定义确定操作
	private void onOk() {
		String strGroupName = schemaT.getText();
			// A null, empty or whitespace-only name does nothing: no message, the dialog stays
			// open and selectType keeps its value.
			if (strGroupName != null && strGroupName.trim().length() != 0) {
			// Length is measured after trimming and in characters: 130 letters plus two spaces
			// gives 130 and is rejected, while 128 letters with surrounding spaces pass; the
			// untrimmed text stays in schemaT for the caller.
			if (strGroupName.trim().length() > 128) {
				// Arguments fill the message pattern by index, the localized group label first and
				// the limit second; valueOf is the static String method, so it yields "128".
				Object[] args = new Object[] {
						bundle.getString("message.server.group"),
						new String().
						valueOf(128)}
				;
				MessageFormat form = new MessageFormat(bundle.getString(
						"message.name.tooLong"))
						;
				JOptionPane.showMessageDialog(this,
						form.format(args),
						bundle.getString("Common.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// No server check runs here, so a valid name always ends with OK_SELECT.
			this.dispose();
			selectType = OK_SELECT;
		}
	}

	//定义取消操作
	private void onCancel() {
		selectType = CANCEL_SELECT;
		this.dispose();
	}

	//定义返回的选择的类型
	private int selectType = -1;
	public static final int OK_SELECT = 0;
	public static final int CANCEL_SELECT = 1;
	/**
	 * @return int
	 */
	public int getSelectType() {
		return selectType;
	}

}
