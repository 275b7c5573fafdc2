/*
 * Checks the operator and alarm panels end to end: each test fills a panel's fields by name, calls
 * okButton_actionPerformed(false), then reads the rows back through DBUtil or Client and compares
 * them. messages holds the texts the program showed, so "[]" means no error was reported, and each
 * failed check adds one entry. setUp takes db before every test and tearDown calls done after it.
 * Every test uses names of its own, such as OPNEW or ALDUP.
 */
package com.dm.jmanager;

import static com.dm.jmanager.AgentJobsTest.QUIT;
import static com.dm.jmanager.AgentJobsTest.info;
import static com.dm.jmanager.AgentJobsTest.newJob;
import static com.dm.jmanager.AgentStandIn.answer;
import static com.dm.jmanager.AgentStandIn.get;
import static com.dm.jmanager.AgentStandIn.messages;
import static com.dm.jmanager.AgentStandIn.press;
import static com.dm.jmanager.AgentStandIn.type;
import static com.dm.jmanager.Forms.names;
import static com.dm.jmanager.Forms.res;

import com.dm.JmDatabase;
import com.dm.agent.alarm.JobSelection;
import com.dm.agent.job.Client;
import com.dm.agent.object.AlarmInfo;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.Notification;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.object.Agent;
import com.dm.jmanager.object.Alarm;
import com.dm.jmanager.object.Alarms;
import com.dm.jmanager.object.Job;
import com.dm.jmanager.object.Jobs;
import com.dm.jmanager.object.MaintainPlan;
import com.dm.jmanager.object.Manage;
import com.dm.jmanager.object.Operator;
import com.dm.jmanager.object.Operators;
import com.dm.jmanager.panel.AlarmPanel;
import com.dm.jmanager.panel.OperatorPanel;
import com.dm.jmanager.util.DBUtil;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * Operators and alarms are created, edited and dropped, an alarm's response runs a job
 * and notifies operators; with the agent stopped the agent nodes say so.
 */
public class AgentAlarmsTest extends TestCase {
	private JmDatabase db;

	protected void setUp() throws Exception {
		db = AgentStandIn.db();
	}

	protected void tearDown() {
		AgentStandIn.done();
	}

	/** Creates an operator in the new-operator panel. */
	private void newOperator(String name, String email) throws Exception {
		// The 0 and null arguments give the empty new-operator form; OK stores it at once, and a
		// failed check only adds an entry to messages.
		OperatorPanel p = new OperatorPanel(0, null, db);
		type(p, "nameField", name);
		type(p, "emailField", email);
		p.okButton_actionPerformed(false);
	}

	/** Creates an alarm in the new-alarm panel. */
	private AlarmPanel newAlarm(String name, String code, String delay) throws Exception {
		// Unlike newOperator this does not press OK, so callers can set more fields, such as the
		// description or the Response tab, before saving.
		AlarmPanel p = new AlarmPanel(0, null, db);
		type(p, "nameField", name);
		type(p, "errorCodeField", code);
		type(p, "delayField", delay);
		return p;
	}

	public void testCreateOperator() throws Exception {
		newOperator("OPNEW", "opnew@example.com");
		assertEquals("[]", messages.toString());
		assertTrue(names(new Operators(db).getChildren()).contains("OPNEW"));
		Operator op = DBUtil.makeOperator(db, "OPNEW");
		assertEquals("opnew@example.com", op.email_address);
		// A new operator is stored enabled, as 1.
		assertEquals(1, op.enabled);
	}

	public void testEditOperator() throws Exception {
		newOperator("OPEDIT", "old@example.com");
		// getContentPane(0) on the stored operator gives its edit panel, loaded with the current
		// values.
		OperatorPanel p = (OperatorPanel) DBUtil.makeOperator(db, "OPEDIT").getContentPane(0);
		type(p, "emailField", "new@example.com");
		// The enable box starts ticked for an enabled operator, so one press clears it and enabled
		// is stored as 0.
		press(p, res("CheckBox.operator.enable"));
		p.okButton_actionPerformed(false);
		Operator op = DBUtil.makeOperator(db, "OPEDIT");
		assertEquals("new@example.com", op.email_address);
		assertEquals(0, op.enabled);
	}

	/** Dropping an operator (as its Delete does) also takes it off the alarms that notified it. */
	public void testDropOperator() throws Exception {
		newOperator("OPDROP", "drop@example.com");
		Operator op = DBUtil.makeOperator(db, "OPDROP");
		// The alarm is created directly through Client rather than a panel; its id is read only
		// after alarmCreate, which fills it in.
		AlarmInfo alarm = new AlarmInfo();
		alarm.name = "ALOPDROP";
		alarm.message_id = -10;
		alarm.delay_between_response = 30;
		assertTrue(Client.alarmCreate(alarm, new StringBuffer()) > 0);
		// This notification links the alarm to OPDROP, so notifySelect would still find it if the
		// delete left it behind.
		Notification n = new Notification();
		n.alert_id = alarm.id;
		n.operator_id = op.id;
		Client.notifyCreate(n, new StringBuffer());

		OperatorInfo info = new OperatorInfo();
		info.id = op.id;
		info.name = op.name;
		assertTrue(Client.operatorDelete(info, new StringBuffer()) > 0);
		assertFalse(names(new Operators(db).getChildren()).contains("OPDROP"));
		Vector left = new Vector();
		Client.notifySelect(alarm, left, new StringBuffer());
		// No notification is left on the alarm once its operator is gone.
		assertEquals(0, left.size());
	}

	/** The operator panel's checks, and a name already taken, each get the program's message. */
	public void testOperatorChecksAndDuplicateName() throws Exception {
		// Four tries with one name: an empty e-mail and one with no @ fail the panel's checks, the
		// third is stored, and the fourth fails as a duplicate, giving three messages.
		newOperator("OPDUP", "");
		newOperator("OPDUP", "no-at-sign");
		newOperator("OPDUP", "dup@example.com");
		newOperator("OPDUP", "dup2@example.com");
		assertEquals(3, messages.size());
		assertEquals(res("error.nameOrEmail.null"), messages.get(0));
		assertEquals(res("error.email.format"), messages.get(1));
		assertTrue(messages.get(2), messages.get(2).startsWith(res("error.operator.create")) && messages.get(2).contains("OPDUP"));
		// The stored row keeps the third try's e-mail, so the duplicate did not overwrite it.
		assertEquals("dup@example.com", DBUtil.makeOperator(db, "OPDUP").email_address);
	}

	public void testCreateAlarm() throws Exception {
		AlarmPanel p = newAlarm("ALNEW", "-10", "30");
		type(p, "descriptionArea", "disk full");
		p.okButton_actionPerformed(false);
		assertEquals("[]", messages.toString());
		assertTrue(names(new Alarms(db).getChildren()).contains("ALNEW"));
		Alarm a = DBUtil.makeAlarm(db, "ALNEW");
		// The error code typed as -10 is stored as message_id, and with no job picked job_id is 0.
		assertEquals(-10, a.message_id);
		assertEquals(30, a.delay_between_response);
		assertEquals("disk full", a.description);
		assertEquals(0, a.job_id);
	}

	public void testEditAlarm() throws Exception {
		newAlarm("ALEDIT", "-10", "30").okButton_actionPerformed(false);
		AlarmPanel p = (AlarmPanel) DBUtil.makeAlarm(db, "ALEDIT").getContentPane(0);
		// With the default unit a delay of 30 is stored as 30; here 2 with unit index 1 becomes
		// 120, so that unit counts 60 each.
		type(p, "delayField", "2");
		((JComboBox) get(p, "delayUnitCombo")).setSelectedIndex(1);
		type(p, "errorCodeField", "-20");
		p.okButton_actionPerformed(false);
		Alarm a = DBUtil.makeAlarm(db, "ALEDIT");
		assertEquals(120, a.delay_between_response);
		assertEquals(-20, a.message_id);
	}

	public void testDropAlarm() throws Exception {
		newAlarm("ALDROP", "-10", "30").okButton_actionPerformed(false);
		Alarm a = DBUtil.makeAlarm(db, "ALDROP");
		AlarmInfo info = new AlarmInfo();
		info.id = a.id;
		info.name = a.name;
		assertTrue(Client.alarmDelete(info, new StringBuffer()) > 0);
		assertFalse(names(new Alarms(db).getChildren()).contains("ALDROP"));
	}

	/** The Response tab: a job picked to run and an operator ticked to notify; unticking removes it. */
	public void testAlarmResponseRunsAJobAndNotifiesAnOperator() throws Exception {
		newOperator("OPRESP", "resp@example.com");
		final Operator op = DBUtil.makeOperator(db, "OPRESP");
		newJob(db, "JRESP", null, new Object[] {"ONE", "SELECT 1", QUIT, QUIT});
		final Job job = DBUtil.makeJob(db, "JRESP");

		// Left unsaved so the Response tab can be filled before OK.
		AlarmPanel p = newAlarm("ALRESP", "-10", "30");
		Object notify = get(p, "notifyPanel");
		// Presses the box labelled CheckBox.job.alarm on the Response tab before the job is
		// chosen.
		press((java.awt.Container) notify, res("CheckBox.job.alarm"));
		// The handler is set up before the press that opens the job chooser, since answer hands it
		// that window w; it selects the row whose job_id matches JRESP and presses OK.
		answer(w -> {
			JobSelection s = (JobSelection) w;
			for (int i = 0; i < s.jobs.size(); i++)
				if (((JobbaseInfo) s.jobs.get(i)).job_id == job.JOB_ID)
					s.jobTable.setRowSelectionInterval(i, i);
			press(s, res("Common.OK"));
		});
		press((java.awt.Container) notify, res("CheckBox.job.select"));
		tick(notify, op, true);
		p.okButton_actionPerformed(false);

		assertEquals("[]", messages.toString());
		Alarm a = DBUtil.makeAlarm(db, "ALRESP");
		assertEquals(job.JOB_ID, a.job_id);
		assertEquals("JRESP", a.job_name);
		assertEquals(1, a.members_notified);
		// members_notified counts the ticked operators, and the single stored notification names
		// OPRESP.
		assertEquals(op.id, notified(a).operator_id);

		// Reopening the saved alarm gives an edit panel whose operator table shows the stored
		// notification ticked.
		AlarmPanel edit = (AlarmPanel) a.getContentPane(0);
		tick(get(edit, "notifyPanel"), op, false);
		edit.okButton_actionPerformed(false);
		assertEquals(0, DBUtil.makeAlarm(db, "ALRESP").members_notified);
		// notified reuses a's id, which the edit leaves unchanged, and now finds no row.
		assertNull(notified(a));
	}

	/** Ticks or unticks the operator's E-mail box in the Response tab. */
	private static void tick(Object notifyPanel, Operator op, boolean on) throws Exception {
		// Rows of operatorTable follow the order of the operators vector, so the row is found by
		// matching ids; column 1 holds the E-mail box.
		Vector operators = (Vector) get(notifyPanel, "operators");
		JTable table = (JTable) get(notifyPanel, "operatorTable");
		for (int i = 0; i < operators.size(); i++)
			if (((OperatorInfo) operators.get(i)).id == op.id)
				table.setValueAt(Boolean.valueOf(on), i, 1);
	}

	/**
	 * Returns the alarm's first notification from Client.notifySelect, or null when there is none;
	 * only id is set on the query AlarmInfo.
	 */
	private static Notification notified(Alarm a) {
		AlarmInfo info = new AlarmInfo();
		info.id = a.id;
		Vector v = new Vector();
		Client.notifySelect(info, v, new StringBuffer());
		return v.isEmpty() ? null : (Notification) v.get(0);
	}

	/** Too short a delay and a name already taken each get the program's message. */
	public void testAlarmChecksAndDuplicateName() throws Exception {
		// A delay of 3 fails the too-short check, 30 is stored, and the -20 with 40 try is refused
		// as a duplicate, so two messages result.
		newAlarm("ALDUP", "-10", "3").okButton_actionPerformed(false);
		newAlarm("ALDUP", "-10", "30").okButton_actionPerformed(false);
		newAlarm("ALDUP", "-20", "40").okButton_actionPerformed(false);
		assertEquals(2, messages.size());
		assertEquals(res("Warning.time.tooShort"), messages.get(0));
		assertTrue(messages.get(1), messages.get(1).startsWith(res("error.alarm.create")) && messages.get(1).contains("ALDUP"));
		// The stored delay stays 30, so neither the rejected short delay nor the duplicate changed
		// the row.
		assertEquals(30, DBUtil.makeAlarm(db, "ALDUP").delay_between_response);
	}

	/** A job an alarm runs is reported as used; dropping it leaves the alarm with no job. */
	public void testDroppingAJobUsedByAnAlarm() throws Exception {
		newJob(db, "JUSED", null);
		Job job = DBUtil.makeJob(db, "JUSED");
		AlarmInfo alarm = new AlarmInfo();
		alarm.name = "ALUSED";
		alarm.message_id = -10;
		alarm.delay_between_response = 30;
		alarm.job_id = job.JOB_ID;
		assertTrue(Client.alarmCreate(alarm, new StringBuffer()) > 0);
		// The alarm's job_id alone makes the job count as used.
		assertTrue(DBUtil.isJobUsedByAlert(db, job.JOB_ID));

		// Deleting the job also clears it from the alarm: job_id goes back to 0 and job_name to
		// null.
		assertTrue(Client.jobDelete(info(job), new StringBuffer()) > 0);
		assertFalse(DBUtil.isJobUsedByAlert(db, job.JOB_ID));
		Alarm a = DBUtil.makeAlarm(db, "ALUSED");
		assertEquals(0, a.job_id);
		assertNull(a.job_name);
	}

	/** With the agent not answering, Manage, Maintenance Plans, Agent and each agent node show the program's notice and no children. */
	public void testAgentStoppedShowsTheNotice() throws Exception {
		// The saved port is put back in finally, so later tests reach the agent again even when an
		// assertion here fails.
		int port = AgentParams.PORT;
		// With an unused port no agent answers the node lookups below.
		AgentParams.PORT = StandIn.freePort();
		try {
			assertEquals(0, new Manage(db).getChildren().size());
			assertEquals(0, new MaintainPlan(db).getChildren().size());
			assertEquals(0, new Agent(db).getChildren().size());
			assertEquals(0, new Jobs(db).getChildren().size());
			assertEquals(0, new Operators(db).getChildren().size());
			assertEquals(0, new Alarms(db).getChildren().size());
			// Six nodes were asked and each added exactly one notice, so the count equals the
			// number of nodes.
			assertEquals(6, messages.size());
			for (String m : messages)
				assertEquals(res("message.agent.notStart"), m);
		}
		finally {
			AgentParams.PORT = port;
		}
	}
}
