/*
 * Modal dialog that collects a schema name and an owning user, then records whether the user
 * confirmed. The constructor runs jbInit, which creates the text field, lays out nested
 * BorderLayout panels, fills the user combo box from the database and wires buttons and keys to
 * onOk and onCancel. Both handlers dispose the window and may set selectType, which a caller reads
 * through getSelectType; the name and user are read from the public schemaT and userCB fields.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CreateSchemaDialog extends JDialog {
	//定义一个JmDatabase
	private JmDatabase jmDatabase;
	//构造函数参数的字符串
	private String labelText = "";
	//取得资源文件根据国际化显示
	private static ResourceBundle bundle = Constant.res;
	//定义schema名
	public DmTextField schemaT;
	//定义主要的承载面板
	private JPanel contentPane = new JPanel(new BorderLayout());
	//定义userlabel和usercb的panel
	private JPanel userPanel = new JPanel(new BorderLayout());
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
	//定义Help按钮
	private JButton helpButton = new JButton();
	//定义东南西北中等布局
	private JPanel northPanel = new JPanel();
	private JPanel unusedPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel centerPanel = new JPanel(new BorderLayout());
	//定义指定用户的label
	private JLabel userLabel = new JLabel(bundle.getString(
			"message.appointUser.text"));
	//定义指定用户的复合框
	public JComboBox userCB = new JComboBox();
	//定义构造
	public CreateSchemaDialog(Frame frame, String title,
			JmDatabase jmDatabase, boolean auth) {
		// The title argument is not the window title; it becomes the schema label text, while the
		// window title always comes from the bundle and the dialog is always modal.
		super(frame, bundle.getString("message.action.createSchema"), true);
		this.jmDatabase = jmDatabase;
		labelText = title;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after jbInit, so the combo box already holds the loaded users; when auth is false
		// it keeps whichever user loadUsers selected but cannot be changed.
		if (auth == false) {
			userCB.setEnabled(false);
		}
		else {
			userCB.setEnabled(true);
		}
		HelpConstant.setHelpIDString(this.getRootPane(),
				"SCHEMA_CREATE")
				;
		pack();
		// schemaT is created inside jbInit, so this call depends on jbInit having run first; it
		// puts focus on the name field so typing and Enter work at once.
		schemaT.requestFocus();
	}
	//定义初始化函数
	private void jbInit() throws Exception {
		//初始化schema
		if (jmDatabase != null) {
			// Built first because later steps in jbInit size it and attach key listeners; case
			// sensitivity comes from the database handle, or false when there is none.
			schemaT = new DmTextField(this.jmDatabase.caseSensitive);
		}
		else {
			schemaT = new DmTextField(false);
		}
		//定义不可调大小
		this.setResizable(false);
		//设置面板大小
		contentPane = (JPanel) this.getContentPane();
		// The 260 by 100 preferred size drives the pack() the constructor calls after this method;
		// the empty north, east and west panels act as margins around the center.
		contentPane.setPreferredSize(new Dimension(260, 100));
		contentPane.add(northPanel, BorderLayout.NORTH);
		contentPane.add(eastPanel, BorderLayout.EAST);
		contentPane.add(westPanel, BorderLayout.WEST);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		//显示文本内容
		schemaLabel = new JLabel(labelText);
		//限定大小
		schemaLabel.setPreferredSize(new Dimension(70, 23));
		userLabel.setPreferredSize(new Dimension(70, 23));
		//添加不同的面板
		centerPanel.add(userPanel, BorderLayout.NORTH);
		centerPanel.add(schemaPanel, BorderLayout.CENTER);
		centerPanel.add(buttonPanel, BorderLayout.SOUTH);
		//初始化用户名字
		loadUsers();
		//添加user的控件
		userPanel.add(userLabel, BorderLayout.WEST);
		userPanel.add(userCB, BorderLayout.CENTER);
		//添加schema的控件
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
		HelpConstant.showHelpOnButton(this.helpButton, "SCHEMA_CREATE");
		schemaT.setPreferredSize(new Dimension(120, 23));
		//当复合框中有键press的时候
		userCB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//当键ESC的时候，取消窗口
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					onCancel();
				}
			}
		});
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

	/**
	 * 设置特定用户名
	 * @param name String
	 */
	public void setUserName(String name) {
		// Only changes the selection when name equals an item already loaded into the non-editable
		// combo box; otherwise the current selection stays.
		this.userCB.setSelectedItem(name);
	}

	/**
	 * 初始化用户
	 */
	private void loadUsers() {
		try {
			userCB.removeAllItems();
			//获得数据库当前的用户
			ResultSet rs = jmDatabase.
					executeQuery("SELECT USER");
			//游标下移
			rs.next();
			//获得第一个字段的值
			String defaultName = rs.getString(1);
			// Every name from the system user table is added in query order; the default is
			// selected afterwards, so it shows only if it is among these names.
			rs = jmDatabase.
					executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS");
			while (rs.next()) {
				userCB.addItem(rs.getString(1));
			}
			userCB.setSelectedItem(defaultName);
		}
		catch (SQLException ex) {
			JOptionPane.showMessageDialog(this,
					ex.toString(),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	//定义确定操作
	private void onOk() {
		// The limit is in bytes of the platform default charset, not characters: under UTF-8 a
		// 50-character name of 3-byte characters is 150 bytes and is rejected, while 128 ASCII
		// characters pass; the dialog stays open on rejection.
		if (schemaT.getText().getBytes().length > 128) {
			JOptionPane.showMessageDialog(this,
					bundle.getString("error.invalidObjectName.text"),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The window is disposed before the server check, so if that check fails the dialog closes
		// with selectType unchanged, normally -1, and the caller sees neither OK_SELECT nor
		// CANCEL_SELECT.
		this.dispose();
		if (!DBUtil.isServerStart(this.jmDatabase)) {
			DBUtil.collapseCurrentServerUrl();
			return;
		}
		selectType = OK_SELECT;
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
