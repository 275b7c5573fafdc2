/*
 * A Swing panel that lists one job's schedules in a single-selection table and lets the user
 * create, edit and delete them through a ScheAttribute dialog. The table model wraps the
 * jobSchedule vector, so the table shows whatever that vector holds after a revalidate or repaint.
 * With scheduleType 1, each change is first sent to the server through Client, and the vector
 * changes only when that call succeeds. Otherwise, changes stay in the vector until
 * okButton_actionPerformed creates every listed schedule on the server. An owner passed to one of
 * the set...Panel methods lets Escape close its dialog and lets Enter on a button run that
 * button's action.
 */
package com.dm.jmanager.panel;

import com.dm.agent.job.Client;
import com.dm.agent.job.ScheAttribute;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.tablemodel.ScheduleTableModel;
import com.dm.agent.util.Tools;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JobSchedulePanel extends JPanel
{
	private ResourceBundle bundle = Constant.res;

	/**
	 * Holds JobscheduleInfo elements in table order, so row index i is vector element i; the
	 * delete and edit code relies on this. It starts with capacity 5 and grows by one slot at a
	 * time.
	 */
	public Vector jobSchedule = new Vector(5, 1);

	/**
	 * Job whose schedules are loaded. Its job_id is stamped on every schedule before that schedule
	 * is sent to the server.
	 */
	public JobbaseInfo jobBase;

	/**
	 * Any value other than 1 defers server creation to okButton_actionPerformed.
	 */
	private int scheduleType; // 1: changes are sent to the server at once

	// owning panel, used to close its dialog
	private JobPanel jobPanel = null;

	/**
	 * Owner panels like jobPanel; each is used only by the key listeners its setter adds.
	 */
	private BackupPanel backupPanel = null;

	private DataRegroupPanel dataRegroupPanel = null;

	private DataConsistencyPanel dataConsistencyPanel = null;

	private StatisticsPanel statisticsPanel = null;

	/**
	 * Field initializers run in textual order, so jobSchedule must stay declared above this line
	 * or the model would receive null.
	 */
	private ScheduleTableModel scheduleTableModel = new ScheduleTableModel(
			jobSchedule);

	public JTable scheduleTable = new JTable(scheduleTableModel);

	private JScrollPane scrollPane = new JScrollPane(scheduleTable);

	private JPanel northPanel = new JPanel();

	private JPanel eastPanel = new JPanel();

	private JPanel westPanel = new JPanel();

	private JPanel southPanel = new JPanel();

	private JPanel centerPanel = new JPanel(new BorderLayout());

	private JPanel tablePanel = new JPanel(new BorderLayout());

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private JButton createButton = new JButton();

	private JButton editButton = new JButton();

	private JButton deleteButton = new JButton();

	/**
	 * Any exception from building or loading is only printed, leaving a partly built panel without
	 * its help ID. A failed server query does not throw; loadSchedules reports it in a message box
	 * instead.
	 */
	public JobSchedulePanel(JobbaseInfo jobBase, int type)
	{
		this.jobBase = jobBase;
		scheduleType = type;

		try
		{
			dmInit(); // init components
			loadSchedules();
			HelpConstant.setHelpIDString(this, "JOB_SCHEDULE");
		}
		catch (Exception ex)
		{
			Tools.println(ex.getMessage());
		}

	}

	/**
	 * Listeners are added, not replaced, so each call to this or another set...Panel method adds
	 * another set. Escape disposes the owner's dialog when it has one; Enter on a focused button
	 * runs the same action as clicking it.
	 */
	public void setJobPanel(JobPanel panel)
	{
		this.jobPanel = panel;

		this.createButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// If Escape is pressed while getDialog returns null, control falls to the Enter
				// test and nothing happens.
				if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					jobPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					createSchedule();
			}
		});
		this.editButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					jobPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					editSchedule();
			}
		});
		this.deleteButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					jobPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					deleteSchedule();
			}
		});
		// The table gets only the Escape handler, so Enter keeps the table's own key bindings.
		this.scheduleTable.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					jobPanel.getDialog().dispose();
			}
		});

	}

	/**
	 * Same key wiring as setJobPanel, but it closes the backup panel's dialog.
	 */
	public void setBackupPanel(BackupPanel panel)
	{
		this.backupPanel = panel;
		this.createButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (backupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					backupPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					createSchedule();
			}
		});

		this.editButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (backupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					backupPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					editSchedule();
			}
		});
		this.deleteButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (backupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					backupPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					deleteSchedule();
			}
		});

		this.scheduleTable.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (backupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					backupPanel.getDialog().dispose();
			}
		});

	}

	/**
	 * Same key wiring as setJobPanel, for the data regroup panel's dialog.
	 */
	public void setDataRegroupPanel(DataRegroupPanel regroupPanel)
	{
		this.dataRegroupPanel = regroupPanel;
		this.createButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataRegroupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataRegroupPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					createSchedule();
			}
		});

		this.editButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataRegroupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataRegroupPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					editSchedule();
			}
		});
		this.deleteButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataRegroupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataRegroupPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					deleteSchedule();
			}
		});

		this.scheduleTable.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataRegroupPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataRegroupPanel.getDialog().dispose();
			}
		});

	}

	/**
	 * Same key wiring as setJobPanel, for the data consistency panel's dialog.
	 */
	public void setDataConsistencyPanel(DataConsistencyPanel consistencyPanel)
	{
		this.dataConsistencyPanel = consistencyPanel;
		this.createButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataConsistencyPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataConsistencyPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					createSchedule();
			}
		});
		this.editButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataConsistencyPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataConsistencyPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					editSchedule();
			}
		});

		this.deleteButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataConsistencyPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataConsistencyPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					deleteSchedule();
			}
		});

		this.scheduleTable.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (dataConsistencyPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dataConsistencyPanel.getDialog().dispose();
			}
		});

	}

	/**
	 * Same key wiring as setJobPanel, for the statistics panel's dialog.
	 */
	public void setStatisticsPanel(StatisticsPanel panel)
	{
		this.statisticsPanel = panel;

		this.createButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (statisticsPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					statisticsPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					createSchedule();
			}
		});

		this.editButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (statisticsPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					statisticsPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					editSchedule();
			}
		});

		this.deleteButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (statisticsPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					statisticsPanel.getDialog().dispose();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					deleteSchedule();
			}
		});

		this.scheduleTable.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (statisticsPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					statisticsPanel.getDialog().dispose();
			}
		});
	}

	public void dmInit() throws Exception
	{
		// The north, east, west and south panels are empty and act as margins; the center holds
		// the table above the right-aligned buttons.
		this.setLayout(new BorderLayout());

		this.add(northPanel, BorderLayout.NORTH);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(westPanel, BorderLayout.WEST);
		this.add(southPanel, BorderLayout.SOUTH);
		this.add(centerPanel, BorderLayout.CENTER);

		scheduleTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
		// getColumn(0) to getColumn(2) require the model to report at least three columns;
		// otherwise an exception ends dmInit and is caught in the constructor.
		scheduleTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		scheduleTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		scheduleTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		// Single selection means getSelectedRow names the one schedule to edit or delete.
		scheduleTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		scheduleTable.addMouseListener(new Table_mouseAdapter());

		createButton.setText(bundle.getString("string.schedule.create"));
		createButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				createSchedule();
			}
		});

		editButton.setText(bundle.getString("string.schedule.edit"));
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editSchedule();
			}
		});

		deleteButton.setText(bundle.getString("string.schedule.delete"));
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteSchedule();
			}
		});

		buttonPanel.add(createButton);
		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);

		tablePanel.add(scrollPane, BorderLayout.CENTER);

		centerPanel.add(tablePanel, BorderLayout.CENTER);
		centerPanel.add(buttonPanel, BorderLayout.SOUTH);

	}

	private void enableOkButton()
	{
		if (jobPanel != null)
			jobPanel.setOKButton(true);
		else if (backupPanel != null)
			backupPanel.setOKButton(true);
		else if (dataConsistencyPanel != null)
			dataConsistencyPanel.setOKButton(true);
		else if (dataRegroupPanel != null)
			dataRegroupPanel.setOKButton(true);
		else if (statisticsPanel != null)
			statisticsPanel.setOKButton(true);
	}

	private void createSchedule()
	{

		// clickOK is read as soon as show returns, which depends on the dialog blocking until the
		// user closes it.
		ScheAttribute scheattribute = new ScheAttribute(BasicAction.mainFrame);
		WindowCenter.centerWindow(scheattribute);
		scheattribute.show();

		if (scheattribute.clickOK)
		{

			if (this.scheduleType == 1)
			{

				// In deferred mode no job_id is set here; okButton_actionPerformed stamps it just
				// before creation.
				scheattribute.schedule.job_id = jobBase.job_id;

				StringBuffer errorString = new StringBuffer();
				int result = Client.jobScheduleCreate(scheattribute.schedule,
						errorString);
				// A result of zero or less is a failure. The server's error text is appended to
				// the localized message, and the vector is left unchanged.
				if (result <= 0)
				{

					JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
							.getString("error.JobSchedule.create")
							+ errorString.toString(), bundle
							.getString("Common.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				jobSchedule.addElement(scheattribute.schedule);
				// The vector is changed directly rather than through the table model, and the code
				// relies on revalidate to redisplay the rows.
				scheduleTable.revalidate();

			}
			else
			{ // kept locally until okButton_actionPerformed

				jobSchedule.addElement(scheattribute.schedule);
				scheduleTable.revalidate();

			}

		}
	}

	/**
	 * Delegates to editScheduleAt, which the double-click handler also uses.
	 */
	private void editSchedule()
	{
		editScheduleAt();
	}

	/**
	 * Removes the selected schedule without asking for confirmation.
	 */
	private void deleteSchedule()
	{

		int selectRow = scheduleTable.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected. The index must also be below the row
		// count because it is used directly as the vector index.
		if ((selectRow < 0) || (scheduleTable.getRowCount() <= 0))
			return;
		if (!(selectRow < scheduleTable.getRowCount())) return;

		JobscheduleInfo sche = (JobscheduleInfo) jobSchedule
				.elementAt(selectRow);

		if (this.scheduleType == 1)
		{

			StringBuffer errorString = new StringBuffer();
			int result = Client.jobScheduleDelete(sche, errorString);
			if (result <= 0)
			{

				JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
						.getString("error.JobSchedule.delete")
						+ errorString.toString(), bundle
						.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			jobSchedule.removeElementAt(selectRow);
			scheduleTable.revalidate();

		}
		else
		{ // kept locally until okButton_actionPerformed

			// remove(int) does the same as removeElementAt; only the deferred path skips the
			// server call.
			jobSchedule.remove(selectRow);
			scheduleTable.revalidate();

		}

	}

	/**
	 * A second click lands on the row the first click already selected, so a double-click edits
	 * the row under the mouse.
	 */
	class Table_mouseAdapter extends MouseAdapter
	{
		public void mouseReleased(MouseEvent e)
		{
		}

		public void mouseClicked(MouseEvent e)
		{

			if (e.getClickCount() >= 2)
			{
				editScheduleAt();
			}
		}
	}

	/**
	 * Fills the dialog from the selected schedule. On OK it replaces that row, in the server and
	 * the vector or only in the vector, depending on scheduleType.
	 */
	private void editScheduleAt()
	{

		int selectRow = scheduleTable.getSelectedRow();
		if ((selectRow < 0) || (scheduleTable.getRowCount() <= 0))
			return;
		if (!(selectRow < scheduleTable.getRowCount())) return;

		ScheAttribute scheattribute = new ScheAttribute(BasicAction.mainFrame);

		JobscheduleInfo sche = (JobscheduleInfo) jobSchedule
				.elementAt(selectRow);

		// edit a copy so that a cancelled dialog leaves the row unchanged
		scheattribute.schedule = new JobscheduleInfo(sche);
		scheattribute.txtScheduleName.setText(scheattribute.schedule.name);
		if (scheattribute.schedule.enabled == 1)
		{
			scheattribute.cbScheduleEnable.setSelected(true);
		}
		else
		{
			scheattribute.cbScheduleEnable.setSelected(false);
		}

		// freq_type codes used here: 1 once, 4 daily, 8 weekly, 16 monthly. Any other value is
		// treated as recurring and leaves the message text unset.
		if (scheattribute.schedule.freq_type == 1)
		{ // once

			scheattribute.onceScheduleClick(true);

			// Builds the field text as the start date's string, one space, then the start time, so
			// the dialog shows both in one field.
			String sche_date = scheattribute.schedule.active_start_date
					.toString()
					+ " " + scheattribute.schedule.active_start_time;

			scheattribute.dateTimeField.setText(sche_date);

			scheattribute.txtMessage
					.setText(bundle.getString("button.radio.onceSche"));

		}
		else
		{ // daily, weekly, monthly

			// These are separate ifs, but the codes differ, so at most one message is set.
			if (scheattribute.schedule.freq_type == 4)
			{ // 4 = daily

				scheattribute.txtMessage
						.setText(bundle.getString("message.schedule.everyday"));
			}
			if (scheattribute.schedule.freq_type == 8)
			{ // 8 = weekly

				scheattribute.txtMessage
						.setText(bundle.getString("message.schedule.everyweek"));
			}
			if (scheattribute.schedule.freq_type == 16)
			{ // 16 = monthly

				scheattribute.txtMessage
						.setText(bundle.getString("message.schedule.everyMonth"));
			}

			// Called after the message is set, switching the dialog into its recurring mode.
			scheattribute.onceScheduleClick(false);
		}

		WindowCenter.centerWindow(scheattribute);
		scheattribute.show();
		if (scheattribute.clickOK)
		{

			if (this.scheduleType == 1)
			{

				StringBuffer errorString = new StringBuffer();
				int result = Client.jobScheduleEdit(scheattribute.schedule,
						errorString);
				if (result <= 0)
				{

					JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
							.getString("error.JobSchedule.edit")
							+ errorString.toString(), bundle
							.getString("Common.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Remove then insert at the same index keeps the row's position. The original
				// object is dropped only after the server accepted the edit.
				jobSchedule.removeElementAt(selectRow);
				jobSchedule.insertElementAt(scheattribute.schedule, selectRow);

				// The row count is unchanged, so a repaint is enough to show the new values.
				scheduleTable.repaint();

			}
			else
			{

				jobSchedule.remove(selectRow);
				jobSchedule.add(selectRow, scheattribute.schedule);

				scheduleTable.repaint();
			}

		}

	}

	/**
	 * Passes jobSchedule, the vector the table displays, along with the job and an error buffer.
	 */
	private void loadSchedules()
	{

		StringBuffer errorString = new StringBuffer();

		int result = Client.jobScheduleSelect(jobBase, jobSchedule, errorString);
		// On failure the message box is the only effect; no exception reaches the constructor.
		if (result <= 0)
		{

			JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
					.getString("error.JobAttemper.query")
					+ errorString.toString(), bundle
					.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

	}

	/**
	 * Takes the saved job, now carrying its job_id, and sends a create request for each schedule
	 * in the vector, in row order. It does not check scheduleType.
	 */
	public void okButton_actionPerformed(JobbaseInfo jobBase)
	{

		this.jobBase = jobBase;

		for (int i = 0; i < jobSchedule.size(); i++)
		{

			JobscheduleInfo schedule = (JobscheduleInfo) jobSchedule.get(i);
			schedule.job_id = jobBase.job_id;

			StringBuffer errorString = new StringBuffer();
			int result = Client.jobScheduleCreate(schedule, errorString);
			// The first failure stops the loop. For example, with three schedules where the second
			// fails, the first stays created on the server, the third is never sent, and all three
			// remain in the vector.
			if (result <= 0)
			{

				JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
						.getString("error.JobSchedule.create")
						+ errorString.toString(), bundle
						.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

		}
	}

}
