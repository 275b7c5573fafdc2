/*
 * An internal frame that shows a SQL result for a schema and table or view in an execute-and-show
 * panel. The constructor stores the inputs and builds that panel. It then lays out the window and
 * hands the panel the connection and the SQL. Help setup and packing come last, and any failure
 * there is only printed.
 */
package com.dm.jmanager.dialog;

import com.dm.browsedata.JExecuteAndShow;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class BrowseDataFrame extends JInternalFrame {

	/**
	 * 数据展现面板，用来执行SQL并展现结果
	 */
	public JExecuteAndShow easPanel;

	/**
	 * 当前连接
	 */
	private Connection connection;

	/**
	 * SQL语句
	 */
	private String sqlStatement;

	/**
	 * 模式名
	 */
	private String schemaName;

	/**
	 * 表名或视图名
	 */
	private String tableOrViewName;

	/**
	 * 主面板
	 */
	private JPanel mainPanel = new JPanel(new BorderLayout());

	/**
	 * 北面板
	 */
	private JPanel northPanel = new JPanel();

	/**
	 * 父页面
	 */
	private JFrame parentFrame;

	/**
	 * Construct the frame
	 */
	public BrowseDataFrame(Connection con, String sql, int type, String schema,
			String tableOrViewName, JFrame frame) throws Exception {
		// Lets the frame receive window events even when no listener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.parentFrame = frame;
		this.connection = con;
		this.sqlStatement = sql;
		this.schemaName = schema;
		this.tableOrViewName = tableOrViewName;
		// The type value is passed straight to the panel, along with the parent frame.
		easPanel = new JExecuteAndShow(type, false, false, frame);
		easPanel.setInfo(schema, tableOrViewName);
		easPanel.setMainFrame(MainFrame.getInstance());
		layoutComponents();
		try {
			// An exception here is caught and printed, so the frame is still returned, possibly
			// unpacked.
			HelpConstant.setHelpIDString(getRootPane(), "TABLE_MANAGEMENT");
			this.pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Layout components
	 */
	private void layoutComponents() {
		((JPanel) this.getContentPane()).setPreferredSize(new Dimension(800,
				600));
		this.setResizable(false);
		this.getContentPane().add(mainPanel);
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(easPanel, BorderLayout.CENTER);

		// The connection is given to the panel before the SQL statement is applied.
		easPanel.setConnection(connection);
		applySqlStatement();
	}

	/**
	 * Apply sql statement
	 */
	private void applySqlStatement() {
		easPanel.setSqlStatement(sqlStatement);
	}

}
