package com.dm.jmanager;

import static com.dm.jmanager.AgentStandIn.answer;
import static com.dm.jmanager.AgentStandIn.get;
import static com.dm.jmanager.AgentStandIn.messages;
import static com.dm.jmanager.AgentStandIn.press;
import static com.dm.jmanager.AgentStandIn.type;
import static com.dm.jmanager.Forms.names;
import static com.dm.jmanager.Forms.res;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.job.OperatorSelection;
import com.dm.agent.job.ScheAttribute;
import com.dm.agent.job.StepAttribute;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobhistoryInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.util.JobType;
import com.dm.jmanager.object.Job;
import com.dm.jmanager.object.Jobs;
import com.dm.jmanager.panel.JobHistoryPanel;
import com.dm.jmanager.panel.JobPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

import junit.framework.TestCase;

/** Agent jobs are created, their steps and schedules defined, run when due, show and clear their history, are edited and dropped. */
public class AgentJobsTest extends TestCase {
	/**
	 * Indices into the step dialog's on-success and on-failure combo boxes, and the action codes
	 * that the agent then stores for a step (compared in the create test).
	 */
	static final int QUIT = 0, NEXT = 1;

	private JmDatabase db;

	protected void setUp() throws Exception {
		db = AgentStandIn.db();
	}

	protected void tearDown() {
		AgentStandIn.done();
	}

	/** The date and time text of the schedule dialog, seconds from now. */
	static String inSeconds(int s) {
		// The date format is the one the schedule dialog parses and the one that active_start_date
		// plus active_start_time print as, so tests can compare the two strings. The L makes the
		// multiplication long, and milliseconds are dropped by the format.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + s * 1000L));
	}

	/** Adds a step through the Steps tab's New button and the step dialog. */
	static void addStep(JPanel steps, String name, String sql, int onSuccess, int onFail) {
		// The answer is queued first because press() below opens the modal step dialog and blocks
		// until the watcher thread applies this answer on the event thread.
		answer(w -> {
			StepAttribute s = (StepAttribute) w;
			s.txtStepName.setText(name);
			s.cbDatabase.setSelectedItem("SYSTEM");
			s.taCommand.setText(sql);
			// onSuccess and onFail are combo indices, QUIT or NEXT.
			s.cbSuccess.setSelectedIndex(onSuccess);
			s.cbFail.setSelectedIndex(onFail);
			press(s, res("Common.OK"));
		});
		press(steps, res("string.step.create"));
	}

	/** Adds a one-time schedule through the Schedules tab's New button and the schedule dialog. */
	static void addSchedule(JPanel schedules, String name, String at) {
		// As in addStep, the answer must be queued before the New button opens the dialog.
		answer(w -> {
			ScheAttribute s = (ScheAttribute) w;
			s.txtScheduleName.setText(name);
			s.dateTimeField.setText(at);
			press(s, res("Common.OK"));
		});
		press(schedules, res("string.schedule.create"));
	}

	/** Creates a job in the new-job panel; each step is {name, SQL, on success, on failure}. */
	static void newJob(JmDatabase db, String name, String at, Object[]... steps) throws Exception {
		// The new-job panel: nothing reaches the agent until okButton_actionPerformed, so the
		// steps and the schedule are collected in the panel first.
		JobPanel p = new JobPanel(0, null, null, db);
		type(p, "nameField", name);
		for (Object[] s : steps)
			addStep((JPanel) get(p, "stepPanel"), (String) s[0], (String) s[1], (Integer) s[2], (Integer) s[3]);
		// A null time leaves the job without a schedule, so it never comes due; the schedule's
		// name is the job's name prefixed with S.
		if (at != null)
			addSchedule((JPanel) get(p, "schedulePanel"), "S" + name, at);
		p.okButton_actionPerformed(false);
	}

	/**
	 * Carries only the job's id and name, which are what the Client select and delete calls below
	 * are given.
	 */
	static JobbaseInfo info(Job job) {
		JobbaseInfo j = new JobbaseInfo();
		j.job_id = job.JOB_ID;
		j.name = job.NAME;
		return j;
	}

	/** The job's history once its run has written rows rows (at most 15 s). */
	static Vector history(Job job, int rows) throws Exception {
		Vector h = new Vector();
		// Polls every 100 ms, up to 150 times (15 s), until the run has written the expected rows.
		// A job that never runs fails the assertion after the loop.
		for (int i = 0; i < 150 && h.size() < rows; i++) {
			Thread.sleep(100);
			h.clear();
			Client.jobHistorySelect(info(job), h, new StringBuffer());
		}
		// One more read after a pause makes an extra row written late visible. For example, a run
		// expected to stop after 2 rows but writing 3 then fails.
		Thread.sleep(300);
		h.clear();
		Client.jobHistorySelect(info(job), h, new StringBuffer());
		assertEquals(rows, h.size());
		return h;
	}

	static int count(JmDatabase db, String sql) throws Exception {
		// Reads the first column of the first row, so the query must return at least one row, as
		// COUNT and SUM do.
		ResultSet rs = db.executeQuery2(sql);
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		return n;
	}

	public void testCreateJobWithTwoStepsAndASchedule() throws Exception {
		// Scheduled a day ahead so the job is stored but does not run during the test.
		String at = inSeconds(24 * 3600);
		newJob(db, "J84", at, new Object[] {"FIRST", "SELECT 1", NEXT, QUIT}, new Object[] {"SECOND", "SELECT 2", QUIT, QUIT});
		// No message box may have appeared, so the agent accepted the job.
		assertEquals("[]", messages.toString());
		assertTrue(names(new Jobs(db).getChildren()).contains("J84"));
		Job job = DBUtil.makeJob(db, "J84");
		assertEquals(JobType.NORMAL, job.TYPE);
		assertEquals(1, job.ENABLED);
		assertEquals("SYSDBA", job.OWNER_SID);
		assertEquals(1, job.START_STEP_ID);

		Vector steps = new Vector();
		assertEquals(1, Client.jobStepSelect(info(job), steps, new StringBuffer()));
		assertEquals(2, steps.size());
		JobstepInfo first = (JobstepInfo) steps.get(0), second = (JobstepInfo) steps.get(1);
		assertEquals("FIRST 1 SELECT 1 SYSTEM", first.step_name + " " + first.step_id + " " + first.command + " " + first.database_name);
		assertEquals(NEXT, first.on_success_action);
		// A NEXT on success is stored with the following step's id, here 2.
		assertEquals(2, first.on_success_step_id);
		assertEquals("SECOND 2 SELECT 2", second.step_name + " " + second.step_id + " " + second.command);
		assertEquals(QUIT, second.on_success_action);

		Vector schedules = new Vector();
		Client.jobScheduleSelect(info(job), schedules, new StringBuffer());
		assertEquals(1, schedules.size());
		JobscheduleInfo s = (JobscheduleInfo) schedules.get(0);
		// The one-time schedule from the dialog is stored with freq_type 1.
		assertEquals(1, s.freq_type);
		assertEquals(1, s.enabled);
		assertEquals(at, s.active_start_date + " " + s.active_start_time);
	}

	/** The Steps tab of a job's pane edits a step and deletes one; the steps left are numbered anew. */
	public void testEditAndDeleteStepsOfAJob() throws Exception {
		newJob(db, "J87", null, new Object[] {"A", "SELECT 1", NEXT, QUIT}, new Object[] {"B", "SELECT 2", QUIT, QUIT});
		JPanel steps = (JPanel) get(DBUtil.makeJob(db, "J87").getContentPane(0), "stepPanel");
		JTable table = (JTable) get(steps, "stepTable");
		table.setRowSelectionInterval(1, 1);
		answer(w -> {
			StepAttribute s = (StepAttribute) w;
			s.txtStepName.setText("BB");
			s.taCommand.setText("SELECT 22");
			press(s, res("Common.OK"));
		});
		press(steps, res("string.step.edit"));
		// Column 1 of the step table holds the step's name.
		assertEquals("BB", table.getValueAt(1, 1));
		table.setRowSelectionInterval(0, 0);
		press(steps, res("string.step.delete"));

		// Deleting step A (row 0) leaves B, which the agent now numbers 1, as the last assertion
		// checks.
		assertEquals(1, table.getRowCount());
		Vector left = new Vector();
		Client.jobStepSelect(info(DBUtil.makeJob(db, "J87")), left, new StringBuffer());
		assertEquals(1, left.size());
		JobstepInfo s = (JobstepInfo) left.get(0);
		assertEquals("1 BB SELECT 22", s.step_id + " " + s.step_name + " " + s.command);
	}

	/** The Schedules tab of a job's pane edits a schedule and deletes it. */
	public void testEditAndDeleteScheduleOfAJob() throws Exception {
		newJob(db, "J88", inSeconds(24 * 3600), new Object[] {"A", "SELECT 1", QUIT, QUIT});
		Job job = DBUtil.makeJob(db, "J88");
		JPanel schedules = (JPanel) get(job.getContentPane(0), "schedulePanel");
		JTable table = (JTable) get(schedules, "scheduleTable");
		table.setRowSelectionInterval(0, 0);
		// The new time is two days ahead, so the edit changes the stored date as well as the name.
		String later = inSeconds(2 * 24 * 3600);
		answer(w -> {
			ScheAttribute s = (ScheAttribute) w;
			s.txtScheduleName.setText("MOVED");
			s.dateTimeField.setText(later);
			press(s, res("Common.OK"));
		});
		press(schedules, res("string.schedule.edit"));
		assertEquals("MOVED", table.getValueAt(0, 0));
		Vector v = new Vector();
		Client.jobScheduleSelect(info(job), v, new StringBuffer());
		JobscheduleInfo s = (JobscheduleInfo) v.get(0);
		assertEquals("MOVED " + later, s.name + " " + s.active_start_date + " " + s.active_start_time);

		press(schedules, res("string.schedule.delete"));
		assertEquals(0, table.getRowCount());
		v.clear();
		Client.jobScheduleSelect(info(job), v, new StringBuffer());
		assertEquals(0, v.size());
	}

	/** The run of a due schedule, shown in the History tab of the job, and cleared there. */
	public void testDueJobRunsItsStepsAndItsHistoryIsShownAndCleared() throws Exception {
		// The table the steps write to; its sum shows that both steps ran.
		db.executeUpdate("CREATE TABLE J89T (A INT)");
		newJob(db, "J89", inSeconds(3), new Object[] {"FILL", "INSERT INTO J89T VALUES (7)", NEXT, QUIT},
				new Object[] {"MORE", "INSERT INTO J89T VALUES (8)", QUIT, QUIT});
		Job job = DBUtil.makeJob(db, "J89");
		// Three rows: the job's own result plus one row for each of the two steps.
		history(job, 3);
		// 7 from the first step plus 8 from the second.
		assertEquals(15, count(db, "SELECT SUM(A) FROM J89T"));

		JobHistoryPanel panel = (JobHistoryPanel) get(job.getContentPane(0), "historyPanel");
		JTable table = (JTable) get(panel, "historyTable");
		assertEquals(3, table.getRowCount());
		// Row 0 of the History tab is the job's result row, and the rows after it carry the step
		// ids 1 and 2.
		assertEquals(res("message.column.JobResult"), table.getValueAt(0, 0));
		assertTrue(table.getValueAt(0, 2).toString(), table.getValueAt(0, 2).toString().contains("succeeded"));
		assertEquals("1", table.getValueAt(1, 0));
		assertEquals("2", table.getValueAt(2, 0));

		press(panel, res("string.clear.all"));
		assertEquals(0, table.getRowCount());
		Vector left = new Vector();
		Client.jobHistorySelect(info(job), left, new StringBuffer());
		assertEquals(0, left.size());
	}

	/** The general settings and the operator to notify are changed in the job's own pane. */
	public void testEditJobDescriptionAndOperatorToNotify() throws Exception {
		OperatorInfo op = new OperatorInfo();
		op.name = "J85OP";
		op.email_address = "j85@example.com";
		op.enabled = 1;
		// The operator is created through the agent first so that the selection dialog lists it.
		assertTrue(Client.operatorCreate(op, new StringBuffer()) > 0);
		newJob(db, "J85", null, new Object[] {"ONE", "SELECT 1", QUIT, QUIT});

		JobPanel panel = (JobPanel) DBUtil.makeJob(db, "J85").getContentPane(0);
		type(panel, "descArea", "nightly");
		// Turns on e-mail notification, which is checked below as NOTIFY_LEVEL_EMAIL 1.
		press(panel, res("Check.cbJobEmailing.text"));
		answer(w -> {
			OperatorSelection s = (OperatorSelection) w;
			// Selects the dialog row whose id equals op.id, the id that the stored job's
			// OPERATOR_ID is compared against below.
			for (int i = 0; i < s.Operators.size(); i++)
				if (((OperatorInfo) s.Operators.get(i)).id == op.id)
					s.operatorTable.setRowSelectionInterval(i, i);
			press(s, res("Common.OK"));
		});
		press(panel, res("button.operator.select"));
		panel.okButton_actionPerformed(false);

		assertEquals("[]", messages.toString());
		Job job = DBUtil.makeJob(db, "J85");
		assertEquals("nightly", job.DESCRIPTION);
		assertEquals(op.id, job.OPERATOR_ID);
		assertEquals(1, job.NOTIFY_LEVEL_EMAIL);
	}

	/** Dropping a job (as the job's Delete does) takes its steps and schedules with it. */
	public void testDropJob() throws Exception {
		newJob(db, "J86", inSeconds(3600), new Object[] {"ONE", "SELECT 1", QUIT, QUIT});
		Job job = DBUtil.makeJob(db, "J86");
		// The job must not be used by an alert.
		assertFalse(DBUtil.isJobUsedByAlert(db, job.JOB_ID));
		assertTrue(Client.jobDelete(info(job), new StringBuffer()) > 0);
		assertFalse(names(new Jobs(db).getChildren()).contains("J86"));
		// Counts the agent's step and schedule rows for the dropped job's id straight from the
		// system tables.
		assertEquals(0, count(db, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSJOBSTEPS WHERE JOB_ID = " + job.JOB_ID));
		assertEquals(0, count(db, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSJOBSCHEDULES WHERE JOB_ID = " + job.JOB_ID));
	}

	public void testEmptyJobNameGetsTheProgramsMessage() throws Exception {
		int before = new Jobs(db).getChildren().size();
		// No name is typed, so the panel must refuse the job with its own message and add no job.
		new JobPanel(0, null, null, db).okButton_actionPerformed(false);
		assertEquals("[" + res("error.Job.nameNull") + "]", messages.toString());
		assertEquals(before, new Jobs(db).getChildren().size());
	}

	public void testDuplicateJobNameIsRefusedWithTheAgentsReason() throws Exception {
		// The first JDUP has no steps and no schedule; the second, with one step, is refused.
		newJob(db, "JDUP", null);
		newJob(db, "JDUP", null, new Object[] {"ONE", "SELECT 1", QUIT, QUIT});
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith(res("error.Job.create")));
		assertTrue(messages.get(0), messages.get(0).contains("JDUP"));
		ArrayList names = names(new Jobs(db).getChildren());
		// Only one JDUP exists, and it has no steps, so the refused job's step did not reach the
		// first job.
		assertEquals(names.indexOf("JDUP"), names.lastIndexOf("JDUP"));
		Vector steps = new Vector();
		Client.jobStepSelect(info(DBUtil.makeJob(db, "JDUP")), steps, new StringBuffer());
		assertEquals(0, steps.size());
	}

	/** A failing step goes on to the next step or ends the job, as its on-failure action says. */
	public void testFailingStepFollowsItsOnFailAction() throws Exception {
		db.executeUpdate("CREATE TABLE JFAILT (A VARCHAR(10))");
		String at = inSeconds(4);
		// Both jobs come due at the same second. In JGOON the failing step's on-failure action is
		// NEXT, so AFTER runs; in JSTOP it is QUIT, so the job ends.
		newJob(db, "JGOON", at, new Object[] {"BAD", "SELECT * FROM NO_SUCH_TABLE", QUIT, NEXT},
				new Object[] {"AFTER", "INSERT INTO JFAILT VALUES ('GOON')", QUIT, QUIT});
		newJob(db, "JSTOP", at, new Object[] {"BAD", "SELECT * FROM NO_SUCH_TABLE", QUIT, QUIT},
				new Object[] {"AFTER", "INSERT INTO JFAILT VALUES ('STOP')", QUIT, QUIT});

		// Three rows for JGOON: row 1 is the failed step 1 and row 2 is step 2, which ran
		// afterwards.
		Vector goOn = history(DBUtil.makeJob(db, "JGOON"), 3);
		assertTrue(((JobhistoryInfo) goOn.get(1)).message, ((JobhistoryInfo) goOn.get(1)).message.contains("failed"));
		assertEquals(2, ((JobhistoryInfo) goOn.get(2)).step_id);
		// Two rows for JSTOP (the job's result and step 1). The job's result row says failed, and
		// AFTER wrote nothing.
		Vector stop = history(DBUtil.makeJob(db, "JSTOP"), 2);
		assertTrue(((JobhistoryInfo) stop.get(0)).message, ((JobhistoryInfo) stop.get(0)).message.contains("failed"));
		assertEquals(1, count(db, "SELECT COUNT(*) FROM JFAILT WHERE A = 'GOON'"));
		assertEquals(0, count(db, "SELECT COUNT(*) FROM JFAILT WHERE A = 'STOP'"));
	}

	/**
	 * Recurring schedules as the periodicity dialog encodes them come due on the days they name:
	 * daily, weekly (a decimal digit a weekday, Monday first) and monthly (a bit a day); a weekly
	 * schedule for every day but today and a disabled one do not run.
	 */
	public void testRecurringSchedulesComeDueOnTheirDays() throws Exception {
		// One due time 2 s ahead is used for every schedule, so the weekday and the day of the
		// month agree with the day on which the schedules start.
		LocalDateTime due = LocalDateTime.now().plusSeconds(2);
		int today = due.getDayOfWeek().getValue();
		// For each schedule: freq_type, freq_interval and enabled. If today is Wednesday (3), the
		// weekly interval is 10^2 = 100 and the other-day interval is 1111111 - 100 = 1111011. On
		// the 5th of the month the monthly interval is 1 << 4 = 16.
		int[][] kinds = {{4, 1, 1}, {8, (int) Math.pow(10, today - 1), 1}, {16, 1 << (due.getDayOfMonth() - 1), 1},
				{8, 1111111 - (int) Math.pow(10, today - 1), 1}, {4, 1, 0}};
		String[] names = {"JDAILY", "JWEEKLY", "JMONTHLY", "JOTHERDAY", "JDISABLED"};
		for (int i = 0; i < kinds.length; i++) {
			JobbaseInfo job = new JobbaseInfo();
			job.name = names[i];
			job.type = JobType.NORMAL;
			job.enabled = 1;
			job.start_step_id = 1;
			job.owner_sid = "SYSDBA";
			job.owner_pwd = "SYSDBA";
			// Jobs, steps and schedules are created directly through Client here, bypassing the
			// panels.
			assertTrue(Client.jobCreate(job, new StringBuffer()) > 0);
			JobstepInfo step = new JobstepInfo();
			step.job_id = job.job_id;
			step.step_id = 1;
			step.step_name = "ONE";
			step.command = "SELECT 1";
			step.database_name = "SYSTEM";
			assertTrue(Client.jobStepCreate(step, new StringBuffer()) > 0);
			JobscheduleInfo s = new JobscheduleInfo();
			s.job_id = job.job_id;
			s.name = names[i];
			s.freq_type = kinds[i][0];
			s.freq_interval = kinds[i][1];
			s.enabled = kinds[i][2];
			s.freq_subday_type = 1;
			s.active_start_date = Date.valueOf(due.toLocalDate());
			s.active_end_date = Date.valueOf("9999-12-31");
			// Seconds are truncated so that the stored time matches the due second.
			s.active_start_time = Time.valueOf(due.toLocalTime().withNano(0));
			s.active_end_time = s.active_start_time;
			s.date_created = new Timestamp(System.currentTimeMillis());
			assertTrue(Client.jobScheduleCreate(s, new StringBuffer()) > 0);
		}
		// Each job that comes due writes two rows, its result and its single step.
		history(DBUtil.makeJob(db, "JDAILY"), 2);
		history(DBUtil.makeJob(db, "JWEEKLY"), 2);
		history(DBUtil.makeJob(db, "JMONTHLY"), 2);
		// Checked after the three waits above, so the due time has passed. Both jobs' rows go into
		// one vector, which must stay empty.
		Vector none = new Vector();
		Client.jobHistorySelect(info(DBUtil.makeJob(db, "JOTHERDAY")), none, new StringBuffer());
		Client.jobHistorySelect(info(DBUtil.makeJob(db, "JDISABLED")), none, new StringBuffer());
		assertEquals(0, none.size());
	}
}
