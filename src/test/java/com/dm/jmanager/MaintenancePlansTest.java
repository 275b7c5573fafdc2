/*
 * Tests that drive the four plan panels (backup, data regroup, consistency check and statistics)
 * through create, edit and drop, and check what each leaves in the job tables. newPlan fills a
 * fresh panel with a database, a name and one schedule, then okButton_actionPerformed(false) saves
 * it. Each test then reads the plan back through DBUtil, the plan lists and the Client step and
 * schedule queries. setUp and tearDown bracket every test with AgentStandIn.db() and
 * AgentStandIn.done(). The static planDb flag makes the PLANDB database get created once per class
 * load rather than once per test.
 */
package com.dm.jmanager;

import static com.dm.jmanager.AgentJobsTest.addSchedule;
import static com.dm.jmanager.AgentJobsTest.history;
import static com.dm.jmanager.AgentJobsTest.inSeconds;
import static com.dm.jmanager.AgentStandIn.get;
import static com.dm.jmanager.AgentStandIn.messages;
import static com.dm.jmanager.AgentStandIn.press;
import static com.dm.jmanager.AgentStandIn.type;
import static com.dm.jmanager.Forms.names;
import static com.dm.jmanager.Forms.res;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobhistoryInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.JobType;
import com.dm.jmanager.object.Backup;
import com.dm.jmanager.object.Backups;
import com.dm.jmanager.object.DataConsistencies;
import com.dm.jmanager.object.DataConsistency;
import com.dm.jmanager.object.DataRegroup;
import com.dm.jmanager.object.DataRegroups;
import com.dm.jmanager.object.UpdateStatInfo;
import com.dm.jmanager.object.UpdateStatInfos;
import com.dm.jmanager.panel.BackupPanel;
import com.dm.jmanager.panel.DataConsistencyPanel;
import com.dm.jmanager.panel.DataRegroupPanel;
import com.dm.jmanager.panel.StatisticsPanel;
import com.dm.jmanager.util.DBUtil;

import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Backup, data-regroup, consistency-check and statistics plans are created for a
 * database with a schedule, listed under Maintenance plans, run when due, edited and dropped.
 */
public class MaintenancePlansTest extends TestCase {
	/**
	 * Static so that it outlives the per-test instances JUnit 3 creates; without it every test
	 * would issue CREATE DATABASE for PLANDB again.
	 */
	private static boolean planDb;

	private JmDatabase db;

	protected void setUp() throws Exception {
		db = AgentStandIn.db();
		if (!planDb) {
			db.executeUpdate("CREATE DATABASE \"PLANDB\" DATAFILE 'PLANDB.DBF' SIZE 32");
			// Runs only after the CREATE, so whatever database list it takes from db is taken with
			// PLANDB present; the plan panels are later asked to select PLANDB.
			AgentParams.setDatabaseList(db);
			planDb = true;
		}
	}

	protected void tearDown() {
		AgentStandIn.done();
	}

	/**
	 * Every plan kind tested here is expected to produce a job with exactly one step; the
	 * assertion fails the test otherwise, and the step's command text is what the tests compare.
	 */
	private static JobstepInfo step(int jobId) {
		JobbaseInfo job = new JobbaseInfo();
		job.job_id = jobId;
		Vector steps = new Vector();
		Client.jobStepSelect(job, steps, new StringBuffer());
		assertEquals(1, steps.size());
		return (JobstepInfo) steps.get(0);
	}

	/**
	 * newPlan adds exactly one schedule, so create and edit tests expect 1 here; a higher count
	 * after an edit would mean saving added the schedule again.
	 */
	private static int schedules(int jobId) {
		JobbaseInfo job = new JobbaseInfo();
		job.job_id = jobId;
		Vector v = new Vector();
		Client.jobScheduleSelect(job, v, new StringBuffer());
		return v.size();
	}

	/**
	 * Both id and name are set before the delete; a result of zero or less fails the test.
	 */
	private static void drop(int jobId, String name) {
		JobbaseInfo job = new JobbaseInfo();
		job.job_id = jobId;
		job.name = name;
		assertTrue(Client.jobDelete(job, new StringBuffer()) > 0);
	}

	/**
	 * A plan panel for a new plan on database (where it asks for one), named name (after the
	 * database: picking one names a backup anew), with a schedule at at.
	 */
	private JPanel newPlan(JPanel p, String name, String database, String at) throws Exception {
		// The panels name their database combo differently: the data regroup panel's is dbComboBox
		// and the statistics panel's is databaseCombo, as the edit tests show. A
		// NoSuchFieldException just means this panel has no field of that name and it is skipped.
		// The consistency check plans pass null here.
		for (String combo : new String[] {"dbComboBox", "databaseCombo"})
			try {
				((JComboBox) get(p, combo)).setSelectedItem(database);
			}
			catch (NoSuchFieldException ex) {
			}
		// The name is typed after the database is chosen, so the backup name set by picking a
		// database is overwritten.
		type(p, "nameField", name);
		for (String schedules : new String[] {"schedulePanel", "jobSchedulePanel"})
			try {
				// The schedule is named after the plan with an S in front, e.g. SBKNEW for BKNEW,
				// and falls due at the time given by at.
				addSchedule((JPanel) get(p, schedules), "S" + name, at);
			}
			catch (NoSuchFieldException ex) {
			}
		return p;
	}

	private BackupPanel newBackup(String name, String at) throws Exception {
		BackupPanel p = (BackupPanel) newPlan(new BackupPanel(null, db, 0, null), name, "PLANDB", at);
		type(p, "descField", "weekly full");
		// Saving happens inside newBackup, so callers get a panel whose pathField still shows the
		// backup file path that went into the step command.
		p.okButton_actionPerformed(false);
		return p;
	}

	public void testCreateBackupPlan() throws Exception {
		// A due time a day ahead keeps the plan from running while the test checks it.
		BackupPanel p = newBackup("BKNEW", inSeconds(24 * 3600));
		// An empty message list means saving showed the user nothing, no error included.
		assertEquals("[]", messages.toString());
		assertTrue(names(new Backups(db).getChildren()).contains("BKNEW"));
		Backup b = DBUtil.makeBackup(db, "BKNEW");
		assertEquals("PLANDB", b.database_name);
		assertEquals("weekly full", b.describe);
		assertEquals(JobType.BACKUP, DBUtil.makeJob(db, "BKNEW").TYPE);
		String path = ((JTextField) get(p, "pathField")).getText();
		// The step command is built from the database, plan name, description and path, e.g.
		// SELECT SF_BAK_FULL('PLANDB','BKNEW','weekly full','<path>') for a full backup.
		assertEquals("SELECT SF_BAK_FULL('PLANDB','BKNEW','weekly full','" + path + "')", step(b.job_id).command);
		assertEquals(1, schedules(b.job_id));
	}

	public void testEditBackupPlan() throws Exception {
		newBackup("BKEDIT", inSeconds(24 * 3600));
		// The plan is reopened from the Backup object read back from the database, not from the
		// panel that created it.
		BackupPanel p = (BackupPanel) DBUtil.makeBackup(db, "BKEDIT").getContentPane(0);
		type(p, "descField", "incremental");
		// Pressing the incremental option switches the generated command from SF_BAK_FULL to
		// SF_BAK_INCR.
		press(p, res("message.backup.increment"));
		p.okButton_actionPerformed(false);
		Backup b = DBUtil.makeBackup(db, "BKEDIT");
		assertEquals("incremental", b.describe);
		// Only the prefix is compared because the path argument at the end is not known here.
		assertTrue(step(b.job_id).command, step(b.job_id).command.startsWith("SELECT SF_BAK_INCR('PLANDB','BKEDIT','incremental','"));
		// Saving an edit must keep the single schedule and not add a second one.
		assertEquals(1, schedules(b.job_id));
	}

	public void testDropBackupPlan() throws Exception {
		newBackup("BKDROP", inSeconds(24 * 3600));
		drop(DBUtil.makeBackup(db, "BKDROP").job_id, "BKDROP");
		assertFalse(names(new Backups(db).getChildren()).contains("BKDROP"));
	}

	public void testCreateDataRegroupPlan() throws Exception {
		((DataRegroupPanel) newPlan(new DataRegroupPanel(null, 0, null, db), "RGNEW", "PLANDB", inSeconds(24 * 3600))).okButton_actionPerformed(false);
		assertEquals("[]", messages.toString());
		assertTrue(names(new DataRegroups(db).getChildren()).contains("RGNEW"));
		DataRegroup r = DBUtil.makeDataRegroup(db, "RGNEW");
		assertEquals("PLANDB", r.database);
		assertEquals(JobType.DATAORGANIZE, DBUtil.makeJob(db, "RGNEW").TYPE);
		// The trailing space is part of the command as stored and must match exactly.
		assertEquals("select db_reorganize('PLANDB') ", step(r.job_id).command);
		assertEquals(1, schedules(r.job_id));
	}

	/** The plan's pane moves it to another database. */
	public void testEditDataRegroupPlan() throws Exception {
		((DataRegroupPanel) newPlan(new DataRegroupPanel(null, 0, null, db), "RGEDIT", "PLANDB", inSeconds(24 * 3600))).okButton_actionPerformed(false);
		DataRegroupPanel p = (DataRegroupPanel) DBUtil.makeDataRegroup(db, "RGEDIT").getContentPane(0);
		// The reopened pane shows the plan's current database before it is changed.
		assertEquals("PLANDB", ((JComboBox) get(p, "dbComboBox")).getSelectedItem());
		((JComboBox) get(p, "dbComboBox")).setSelectedItem("SYSTEM");
		p.okButton_actionPerformed(false);
		DataRegroup r = DBUtil.makeDataRegroup(db, "RGEDIT");
		assertEquals("SYSTEM", r.database);
		// Changing the database rewrites the step command as well as the stored database of the
		// plan.
		assertEquals("select db_reorganize('SYSTEM') ", step(r.job_id).command);
	}

	public void testDropDataRegroupPlan() throws Exception {
		((DataRegroupPanel) newPlan(new DataRegroupPanel(null, 0, null, db), "RGDROP", "PLANDB", inSeconds(24 * 3600))).okButton_actionPerformed(false);
		drop(DBUtil.makeDataRegroup(db, "RGDROP").job_id, "RGDROP");
		assertFalse(names(new DataRegroups(db).getChildren()).contains("RGDROP"));
	}

	public void testCreateConsistencyCheckPlan() throws Exception {
		((DataConsistencyPanel) newPlan(new DataConsistencyPanel(null, 0, null, db), "CKNEW", null, inSeconds(24 * 3600))).okButton_actionPerformed(false);
		assertEquals("[]", messages.toString());
		assertTrue(names(new DataConsistencies(db).getChildren()).contains("CKNEW"));
		DataConsistency c = DBUtil.makeDataConsistency(db, "CKNEW");
		assertEquals(JobType.INTEGERITYCHECK, DBUtil.makeJob(db, "CKNEW").TYPE);
		// The consistency check command takes no database argument, which is why these plans pass
		// null as their database.
		assertEquals("select check_consistency() ", step(c.job_id).command);
		assertEquals(1, schedules(c.job_id));
	}

	/** The plan's pane renames it. */
	public void testEditConsistencyCheckPlan() throws Exception {
		((DataConsistencyPanel) newPlan(new DataConsistencyPanel(null, 0, null, db), "CKEDIT", null, inSeconds(24 * 3600))).okButton_actionPerformed(false);
		DataConsistencyPanel p = (DataConsistencyPanel) DBUtil.makeDataConsistency(db, "CKEDIT").getContentPane(0);
		type(p, "nameField", "CKEDITED");
		p.okButton_actionPerformed(false);
		assertTrue(names(new DataConsistencies(db).getChildren()).contains("CKEDITED"));
		// The rename replaces the old entry instead of adding a new one beside it.
		assertFalse(names(new DataConsistencies(db).getChildren()).contains("CKEDIT"));
	}

	public void testDropConsistencyCheckPlan() throws Exception {
		((DataConsistencyPanel) newPlan(new DataConsistencyPanel(null, 0, null, db), "CKDROP", null, inSeconds(24 * 3600))).okButton_actionPerformed(false);
		drop(DBUtil.makeDataConsistency(db, "CKDROP").job_id, "CKDROP");
		assertFalse(names(new DataConsistencies(db).getChildren()).contains("CKDROP"));
	}

	public void testCreateStatisticsPlan() throws Exception {
		((StatisticsPanel) newPlan(new StatisticsPanel(null, 0, null, db), "STNEW", "PLANDB", inSeconds(24 * 3600))).okButton_actionPerformed(false);
		assertEquals("[]", messages.toString());
		assertTrue(names(new UpdateStatInfos(db).getChildren()).contains("STNEW"));
		UpdateStatInfo u = DBUtil.makeUpdateStatInfo(db, "STNEW");
		assertEquals("PLANDB", u.database);
		assertEquals(JobType.STATISTICS, DBUtil.makeJob(db, "STNEW").TYPE);
		assertEquals("select update_statistic('PLANDB') ", step(u.job_id).command);
		assertEquals(1, schedules(u.job_id));
	}

	/** The plan's pane moves it to another database. */
	public void testEditStatisticsPlan() throws Exception {
		((StatisticsPanel) newPlan(new StatisticsPanel(null, 0, null, db), "STEDIT", "PLANDB", inSeconds(24 * 3600))).okButton_actionPerformed(false);
		StatisticsPanel p = (StatisticsPanel) DBUtil.makeUpdateStatInfo(db, "STEDIT").getContentPane(0);
		((JComboBox) get(p, "databaseCombo")).setSelectedItem("SYSTEM");
		p.okButton_actionPerformed(false);
		UpdateStatInfo u = DBUtil.makeUpdateStatInfo(db, "STEDIT");
		assertEquals("SYSTEM", u.database);
		assertEquals("select update_statistic('SYSTEM') ", step(u.job_id).command);
	}

	public void testDropStatisticsPlan() throws Exception {
		((StatisticsPanel) newPlan(new StatisticsPanel(null, 0, null, db), "STDROP", "PLANDB", inSeconds(24 * 3600))).okButton_actionPerformed(false);
		drop(DBUtil.makeUpdateStatInfo(db, "STDROP").job_id, "STDROP");
		assertFalse(names(new UpdateStatInfos(db).getChildren()).contains("STDROP"));
	}

	/** Each kind of plan, due, runs its step on the server: the backup file is written. */
	public void testDuePlansRunOnTheServer() throws Exception {
		// One due time, four seconds ahead, shared by all four plans so they fall due together.
		String at = inSeconds(4);
		BackupPanel b = newBackup("BKRUN", at);
		((DataRegroupPanel) newPlan(new DataRegroupPanel(null, 0, null, db), "RGRUN", "PLANDB", at)).okButton_actionPerformed(false);
		((DataConsistencyPanel) newPlan(new DataConsistencyPanel(null, 0, null, db), "CKRUN", null, at)).okButton_actionPerformed(false);
		((StatisticsPanel) newPlan(new StatisticsPanel(null, 0, null, db), "STRUN", "PLANDB", at)).okButton_actionPerformed(false);
		for (String plan : new String[] {"BKRUN", "RGRUN", "CKRUN", "STRUN"}) {
			// Takes the two latest history entries of the job; the first must report success, and
			// the second's message is shown if it does not.
			Vector h = history(DBUtil.makeJob(db, plan), 2);
			assertTrue(plan + ": " + ((JobhistoryInfo) h.get(1)).message, ((JobhistoryInfo) h.get(0)).message.contains("succeeded"));
		}
		// The backup must have written a real file at the path its panel showed.
		assertTrue(new File(((JTextField) get(b, "pathField")).getText()).isFile());
	}

	/**
	 * An empty plan name, and a name another job has, each get the program's message; the refused
	 * plan leaves no job, step or schedule behind.
	 */
	public void testEmptyAndDuplicatePlanNames() throws Exception {
		((DataRegroupPanel) newPlan(new DataRegroupPanel(null, 0, null, db), "", "PLANDB", inSeconds(3600))).okButton_actionPerformed(false);
		((StatisticsPanel) newPlan(new StatisticsPanel(null, 0, null, db), "PLANDUP", "PLANDB", inSeconds(3600))).okButton_actionPerformed(false);
		((DataRegroupPanel) newPlan(new DataRegroupPanel(null, 0, null, db), "PLANDUP", "PLANDB", inSeconds(3600))).okButton_actionPerformed(false);
		// Messages come in the order the panels were saved: the empty name is refused first, and
		// the statistics PLANDUP save adds no message. The duplicate regroup save gives the second
		// message, which must name PLANDUP.
		assertEquals(res("error.Job.name"), messages.get(0));
		assertTrue(messages.get(1), messages.get(1).startsWith(res("error.Job.create")) && messages.get(1).contains("PLANDUP"));
		assertFalse(names(new DataRegroups(db).getChildren()).contains("PLANDUP"));
		// The job that took the name first keeps it with its own type.
		assertEquals(JobType.STATISTICS, DBUtil.makeJob(db, "PLANDUP").TYPE);
		// No schedule row may point at a job id that has no job, so a refused plan leaves no
		// orphaned schedule; the next check does the same for steps.
		assertEquals(0, AgentJobsTest.count(db, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSJOBSCHEDULES WHERE JOB_ID NOT IN (SELECT JOB_ID FROM SYSTEM.SYSDBA.SYSJOBS)"));
		assertEquals(0, AgentJobsTest.count(db, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSJOBSTEPS WHERE JOB_ID NOT IN (SELECT JOB_ID FROM SYSTEM.SYSDBA.SYSJOBS)"));
	}
}
