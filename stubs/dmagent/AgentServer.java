/*
 * Stand-in for the job-scheduling agent server (a host program that cannot be had here).
 * It answers com.dm.agent.job.Client and DBUtil.sendToAgent on the port named by "port" in
 * Connect.cfg (4545 when absent) of the folder holding the jar, where the program reads it too
 * (AgentParams reads user.dir, which JManagerUtil.getUserDir sets to that folder). Each request is one connection with
 * object streams: int table, int method, one object; the answer is, for selects, an int count and
 * that many objects, then always an int result code and a StringBuffer message. Tables: 1 job,
 * 2 schedule, 3 step, 4 operator, 5 history, 6 alarm, 7 notification, 8 backup; methods are those
 * of com.dm.agent.util.Operation; any other table number (DBUtil sends 91) is a ping answered 0.
 * Jobs, steps, schedules, history, operators, alarms and notifications are kept in tables
 * SYSTEM.SYSDBA.SYSJOBS, SYSJOBSTEPS, SYSJOBSCHEDULES, SYSJOBHISTORIES, SYSOPERATORS, SYSALERTS and
 * SYSNOTIFICATIONS of the database server (reached with dm.jdbc.driver.DmDriver), where the program
 * reads them back by SQL. When a schedule comes due the job's SQL steps run against that server
 * as the job's owner and each run is written to SYSJOBHISTORIES.
 * Start: java -cp "target/jmanager-1.0.jar:target/lib/*" dmagent.AgentServer
 *          [-dbhost localhost] [-dbport 12345] [-user SYSDBA] [-password SYSDBA] [-port N]
 * (-port, used by the tests, listens on N instead of the port of Connect.cfg)
 */
package dmagent;

import com.dm.agent.object.AlarmInfo;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobhistoryInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.object.Notification;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.object.SockHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class AgentServer {
	private static final String S = "SYSTEM.SYSDBA.";

	/** table name and columns; a bean field of the same name (lower case) maps to each column */
	private static final String[][] TABLES = {
		{"SYSJOBS", "JOB_ID INT PRIMARY KEY, NAME VARCHAR(128), TYPE VARCHAR(128), ENABLED INT, DESCRIPTION VARCHAR(1024), ORIGINATING_SERVER VARCHAR(128), START_STEP_ID INT, OWNER_SID VARCHAR(128), OWNER_PWD VARCHAR(128), NOTIFY_LEVEL_EMAIL INT, OPERATOR_ID INT, DELETE_LEVEL INT, OUTPUT_FILE_NAME VARCHAR(256), ADD_INTO_FILE INT, DATE_CREATED TIMESTAMP, DATE_MODIFIED TIMESTAMP, VERSION_NUMBER INT"},
		{"SYSJOBSTEPS", "JOB_ID INT, STEP_ID INT, STEP_NAME VARCHAR(128), SUBSYSTEM VARCHAR(128), COMMAND VARCHAR(2000), DATABASE_NAME VARCHAR(128), ON_SUCCESS_ACTION INT, ON_SUCCESS_STEP_ID INT, ON_FAIL_ACTION INT, ON_FAIL_STEP_ID INT, PRIMARY KEY (JOB_ID, STEP_ID)"},
		{"SYSJOBSCHEDULES", "SCHEDULE_ID INT PRIMARY KEY, JOB_ID INT, NAME VARCHAR(128), ENABLED INT, FREQ_TYPE INT, FREQ_INTERVAL INT, FREQ_SUBDAY_TYPE INT, FREQ_SUBDAY_INTERVAL INT, ACTIVE_START_DATE DATE, ACTIVE_END_DATE DATE, ACTIVE_START_TIME TIME, ACTIVE_END_TIME TIME, DATE_CREATED TIMESTAMP"},
		{"SYSJOBHISTORIES", "INSTANCE_ID INT PRIMARY KEY, JOB_ID INT, STEP_ID INT, MESSAGE VARCHAR(4000), RUN_START_DATE TIMESTAMP, RUN_DURATION INT"},
		{"SYSOPERATORS", "ID INT PRIMARY KEY, NAME VARCHAR(128), ENABLED INT, EMAIL_ADDRESS VARCHAR(256)"},
		{"SYSALERTS", "ID INT PRIMARY KEY, NAME VARCHAR(128), MESSAGE_ID INT, SEVERITY INT, ENABLED INT, DELAY_BETWEEN_RESPONSE INT, NOTIFICATION_MESSAGE VARCHAR(1024), DATABASE_NAME VARCHAR(128), JOB_ID INT, MEMBERS_NOTIFIED INT, DESCRIPTION VARCHAR(1024)"},
		{"SYSNOTIFICATIONS", "ALERT_ID INT, OPERATOR_ID INT, PRIMARY KEY (ALERT_ID, OPERATOR_ID)"}};

	private static final Map columns = new HashMap();

	private static String url;
	private static String user = "SYSDBA";
	private static String password = "SYSDBA";
	/** the connection that keeps the agent's tables; used only while holding LOCK */
	private static Connection store;
	private static final Object LOCK = new Object();

	/** schedule id -> next due time; rebuilt when a job or schedule changes */
	private static Map next = new HashMap();
	/** schedule id -> last time it fired, so a rebuild does not fire it twice */
	private static final Map fired = new HashMap();
	private static boolean dirty = true;
	private static final Map running = new HashMap();

	public static void main(String[] args) throws Exception {
		String host = "localhost", port = "12345", listen = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-dbhost")) host = args[i + 1];
			else if (args[i].equals("-dbport")) port = args[i + 1];
			else if (args[i].equals("-user")) user = args[i + 1];
			else if (args[i].equals("-password")) password = args[i + 1];
			else if (args[i].equals("-port")) listen = args[i + 1];
			else throw new IllegalArgumentException("unknown option " + args[i]);
		}
		Class.forName("dm.jdbc.driver.DmDriver");
		url = "jdbc:dm://" + host + ":" + port + "/";
		store = DriverManager.getConnection(url + "SYSTEM", user, password);
		Statement st = store.createStatement();
		for (int i = 0; i < TABLES.length; i++) {
			st.execute("CREATE TABLE IF NOT EXISTS " + S + TABLES[i][0] + " (" + TABLES[i][1] + ")");
			Vector cols = new Vector();
			String[] defs = TABLES[i][1].split(", ");
			for (int j = 0; j < defs.length; j++)
				if (defs[j].indexOf(' ') > 0 && !defs[j].startsWith("PRIMARY"))
					cols.add(defs[j].substring(0, defs[j].indexOf(' ')));
			columns.put(TABLES[i][0], cols);
		}
		st.close();

		// the program reads Connect.cfg from its user folder, which JManagerUtil.getUserDir sets to
		// the folder holding the jar (or classes folder) it runs from; this reads the same file
		int agentPort = 4545;
		File jar = com.dm.util.DmUtil.getPackageFile(com.dm.jmanager.MainApplet.class);
		File cfg = new File(jar == null ? new File(".") : jar.getParentFile(), "Connect.cfg");
		try {
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(cfg);
			p.load(in);
			in.close();
			agentPort = Integer.parseInt(p.getProperty("port").trim());
		} catch (Exception e) {
		}
		if (listen != null)
			agentPort = Integer.parseInt(listen);
		ServerSocket server = new ServerSocket(agentPort);
		log("agent listening on port " + agentPort + " (" + cfg.getAbsolutePath() + "), database " + url + "SYSTEM");

		Thread timer = new Thread() {
			public void run() {
				while (true) {
					try {
						tick();
						Thread.sleep(1000);
					} catch (Throwable e) {
						log("scheduler: " + e);
					}
				}
			}
		};
		timer.setDaemon(true);
		timer.start();

		while (true) {
			final Socket s = server.accept();
			new Thread() {
				public void run() {
					serve(s);
				}
			}.start();
		}
	}

	private static void log(String msg) {
		System.out.println(new Timestamp(System.currentTimeMillis()) + " " + msg);
	}

	// ------------------------------------------------------------------ requests

	private static void serve(Socket s) {
		try {
			SockHandle h = new SockHandle(s);
			int table = h.readInt();
			int method = h.readInt();
			Vector rows = new Vector();
			StringBuffer msg = new StringBuffer();
			int code;
			try {
				Object o = h.readObject();
				synchronized (LOCK) {
					code = handle(table, method, o, rows, msg);
				}
			} catch (Exception e) {
				code = -1;
				msg.append(e.getMessage());
			}
			log("request " + table + "," + method + " -> " + code + (rows.isEmpty() ? "" : " (" + rows.size() + " rows)") + (msg.length() > 0 ? " " + msg : ""));
			if (isSelect(table, method)) {
				h.writeInt(rows.size());
				for (int i = 0; i < rows.size(); i++)
					h.writeObject(rows.get(i));
			}
			h.writeInt(code);
			h.writeObject(msg);
			h.flush();
			h.close();
		} catch (Exception e) {
			log("connection: " + e);
		}
	}

	/** the requests Client reads with a count and rows before the result code */
	private static boolean isSelect(int table, int method) {
		if (table == 1)
			return method == 4 || method == 5 || method == 8 || method == 10;
		if (table == 4)
			return method == 4 || method == 8 || method == 9 || method == 11;
		return table >= 2 && table <= 8 && method == 4;
	}

	/**
	 * Does one request. Creates answer the new id, other successful requests 1; 0 or less with
	 * a message is a failure.
	 */
	private static int handle(int table, int method, Object o, Vector rows, StringBuffer msg) throws Exception {
		switch (table * 100 + method) {
		case 101: { // job create
			JobbaseInfo j = (JobbaseInfo) o;
			if (count("SYSJOBS", "NAME = ?", j.name) > 0)
				return fail(msg, "a job named " + j.name + " already exists");
			j.job_id = nextId("SYSJOBS", "JOB_ID");
			if (j.date_created == null)
				j.date_created = new Timestamp(System.currentTimeMillis());
			insert("SYSJOBS", j);
			dirty = true;
			return j.job_id;
		}
		case 102: // job delete
			deleteJob(((JobbaseInfo) o).job_id);
			return 1;
		case 103: { // job edit
			JobbaseInfo j = (JobbaseInfo) o;
			if (count("SYSJOBS", "NAME = ? AND JOB_ID <> ?", j.name, Integer.valueOf(j.job_id)) > 0)
				return fail(msg, "a job named " + j.name + " already exists");
			dirty = true;
			return update("SYSJOBS", j, "JOB_ID") > 0 ? 1 : fail(msg, "no job " + j.job_id);
		}
		case 104: // jobs of an owner
			rows.addAll(select("SYSJOBS", JobbaseInfo.class, "OWNER_SID = ? ORDER BY JOB_ID", ((JobbaseInfo) o).owner_sid));
			return 1;
		case 105: // history of a job
			rows.addAll(select("SYSJOBHISTORIES", JobhistoryInfo.class, "JOB_ID = ? ORDER BY INSTANCE_ID", Integer.valueOf(((JobbaseInfo) o).job_id)));
			return 1;
		case 106:
		case 107: // enable, disable
			exec("UPDATE " + S + "SYSJOBS SET ENABLED = ? WHERE JOB_ID = ?", Integer.valueOf(method == 6 ? 1 : 0), Integer.valueOf(((JobbaseInfo) o).job_id));
			dirty = true;
			return 1;
		case 108: // all jobs
			rows.addAll(select("SYSJOBS", JobbaseInfo.class, "1 = 1 ORDER BY JOB_ID"));
			return 1;
		case 110: // jobs of a type
			rows.addAll(select("SYSJOBS", JobbaseInfo.class, "TYPE = ? ORDER BY JOB_ID", ((JobbaseInfo) o).type));
			return 1;

		case 201: { // schedule create
			JobscheduleInfo sc = (JobscheduleInfo) o;
			if (count("SYSJOBS", "JOB_ID = ?", Integer.valueOf(sc.job_id)) == 0)
				return fail(msg, "no job " + sc.job_id);
			sc.schedule_id = nextId("SYSJOBSCHEDULES", "SCHEDULE_ID");
			insert("SYSJOBSCHEDULES", sc);
			dirty = true;
			return sc.schedule_id;
		}
		case 202:
			exec("DELETE FROM " + S + "SYSJOBSCHEDULES WHERE SCHEDULE_ID = ?", Integer.valueOf(((JobscheduleInfo) o).schedule_id));
			dirty = true;
			return 1;
		case 203:
			dirty = true;
			return update("SYSJOBSCHEDULES", o, "SCHEDULE_ID") > 0 ? 1 : fail(msg, "no such schedule");
		case 204:
			rows.addAll(select("SYSJOBSCHEDULES", JobscheduleInfo.class, "JOB_ID = ? ORDER BY SCHEDULE_ID", Integer.valueOf(((JobbaseInfo) o).job_id)));
			return 1;

		case 301: { // step create (the client numbers the steps 1..n)
			JobstepInfo st = (JobstepInfo) o;
			if (count("SYSJOBS", "JOB_ID = ?", Integer.valueOf(st.job_id)) == 0)
				return fail(msg, "no job " + st.job_id);
			exec("DELETE FROM " + S + "SYSJOBSTEPS WHERE JOB_ID = ? AND STEP_ID = ?", Integer.valueOf(st.job_id), Integer.valueOf(st.step_id));
			insert("SYSJOBSTEPS", st);
			return 1;
		}
		case 302:
			exec("DELETE FROM " + S + "SYSJOBSTEPS WHERE JOB_ID = ? AND STEP_ID = ?", Integer.valueOf(((JobstepInfo) o).job_id), Integer.valueOf(((JobstepInfo) o).step_id));
			return 1;
		case 303:
			return update("SYSJOBSTEPS", o, "JOB_ID", "STEP_ID") > 0 ? 1 : fail(msg, "no such step");
		case 304:
			rows.addAll(select("SYSJOBSTEPS", JobstepInfo.class, "JOB_ID = ? ORDER BY STEP_ID", Integer.valueOf(((JobbaseInfo) o).job_id)));
			return 1;

		case 401: { // operator create
			OperatorInfo op = (OperatorInfo) o;
			if (count("SYSOPERATORS", "NAME = ?", op.name) > 0)
				return fail(msg, "an operator named " + op.name + " already exists");
			op.id = nextId("SYSOPERATORS", "ID");
			insert("SYSOPERATORS", op);
			return op.id;
		}
		case 402: {
			Integer id = Integer.valueOf(((OperatorInfo) o).id);
			exec("DELETE FROM " + S + "SYSNOTIFICATIONS WHERE OPERATOR_ID = ?", id);
			exec("UPDATE " + S + "SYSJOBS SET OPERATOR_ID = 0, NOTIFY_LEVEL_EMAIL = 0 WHERE OPERATOR_ID = ?", id);
			exec("DELETE FROM " + S + "SYSOPERATORS WHERE ID = ?", id);
			return 1;
		}
		case 403: {
			OperatorInfo op = (OperatorInfo) o;
			if (count("SYSOPERATORS", "NAME = ? AND ID <> ?", op.name, Integer.valueOf(op.id)) > 0)
				return fail(msg, "an operator named " + op.name + " already exists");
			return update("SYSOPERATORS", op, "ID") > 0 ? 1 : fail(msg, "no operator " + op.id);
		}
		case 404:
		case 408: // all operators
			rows.addAll(select("SYSOPERATORS", OperatorInfo.class, "1 = 1 ORDER BY ID"));
			return 1;
		case 409: // jobs that notify an operator
			rows.addAll(select("SYSJOBS", JobbaseInfo.class, "OPERATOR_ID = ? ORDER BY JOB_ID", Integer.valueOf(((OperatorInfo) o).id)));
			return 1;
		case 411:
			rows.addAll(select("SYSOPERATORS", OperatorInfo.class, "ENABLED = 1 ORDER BY ID"));
			return 1;

		case 502: // clear a job's history
			exec("DELETE FROM " + S + "SYSJOBHISTORIES WHERE JOB_ID = ?", Integer.valueOf(((JobhistoryInfo) o).job_id));
			return 1;

		case 601: { // alarm create
			AlarmInfo a = (AlarmInfo) o;
			if (count("SYSALERTS", "NAME = ?", a.name) > 0)
				return fail(msg, "an alarm named " + a.name + " already exists");
			a.id = nextId("SYSALERTS", "ID");
			insert("SYSALERTS", a);
			return a.id;
		}
		case 602:
			exec("DELETE FROM " + S + "SYSNOTIFICATIONS WHERE ALERT_ID = ?", Integer.valueOf(((AlarmInfo) o).id));
			exec("DELETE FROM " + S + "SYSALERTS WHERE ID = ?", Integer.valueOf(((AlarmInfo) o).id));
			return 1;
		case 603: {
			AlarmInfo a = (AlarmInfo) o;
			if (count("SYSALERTS", "NAME = ? AND ID <> ?", a.name, Integer.valueOf(a.id)) > 0)
				return fail(msg, "an alarm named " + a.name + " already exists");
			return update("SYSALERTS", a, "ID") > 0 ? 1 : fail(msg, "no alarm " + a.id);
		}
		case 604: {
			Vector alarms = select("SYSALERTS", AlarmInfo.class, "1 = 1 ORDER BY ID");
			for (int i = 0; i < alarms.size(); i++) {
				AlarmInfo a = (AlarmInfo) alarms.get(i);
				Vector jobs = select("SYSJOBS", JobbaseInfo.class, "JOB_ID = ?", Integer.valueOf(a.job_id));
				a.job_name = jobs.isEmpty() ? "" : ((JobbaseInfo) jobs.get(0)).name;
			}
			rows.addAll(alarms);
			return 1;
		}

		case 701: {
			Notification n = (Notification) o;
			if (count("SYSNOTIFICATIONS", "ALERT_ID = ? AND OPERATOR_ID = ?", Integer.valueOf(n.alert_id), Integer.valueOf(n.operator_id)) == 0)
				insert("SYSNOTIFICATIONS", n);
			return 1;
		}
		case 702:
			exec("DELETE FROM " + S + "SYSNOTIFICATIONS WHERE ALERT_ID = ? AND OPERATOR_ID = ?", Integer.valueOf(((Notification) o).alert_id), Integer.valueOf(((Notification) o).operator_id));
			return 1;
		case 704:
			rows.addAll(select("SYSNOTIFICATIONS", Notification.class, "ALERT_ID = ? ORDER BY OPERATOR_ID", Integer.valueOf(((AlarmInfo) o).id)));
			return 1;

		case 804: // backups: the agent records none of its own
			return 1;
		}
		if (table < 1 || table > 8) { // DBUtil.sendToAgent: is the agent running?
			msg.append("agent running");
			return 0;
		}
		return fail(msg, "unknown request " + table + "," + method);
	}

	private static int fail(StringBuffer msg, String text) {
		msg.append(text);
		return 0;
	}

	private static void deleteJob(int jobId) throws Exception {
		Integer id = Integer.valueOf(jobId);
		exec("DELETE FROM " + S + "SYSJOBSTEPS WHERE JOB_ID = ?", id);
		exec("DELETE FROM " + S + "SYSJOBSCHEDULES WHERE JOB_ID = ?", id);
		exec("DELETE FROM " + S + "SYSJOBHISTORIES WHERE JOB_ID = ?", id);
		exec("UPDATE " + S + "SYSALERTS SET JOB_ID = 0 WHERE JOB_ID = ?", id);
		exec("DELETE FROM " + S + "SYSJOBS WHERE JOB_ID = ?", id);
		dirty = true;
	}

	// ------------------------------------------------------------------ table access (under LOCK)

	private static PreparedStatement prepare(String sql, Object[] params) throws Exception {
		PreparedStatement ps = store.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	private static int exec(String sql, Object... params) throws Exception {
		PreparedStatement ps = prepare(sql, params);
		int n = ps.executeUpdate();
		ps.close();
		return n;
	}

	private static int count(String table, String where, Object... params) throws Exception {
		PreparedStatement ps = prepare("SELECT COUNT(*) FROM " + S + table + " WHERE " + where, params);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int n = rs.getInt(1);
		ps.close();
		return n;
	}

	private static int nextId(String table, String column) throws Exception {
		PreparedStatement ps = prepare("SELECT MAX(" + column + ") FROM " + S + table, new Object[0]);
		ResultSet rs = ps.executeQuery();
		int n = rs.next() ? rs.getInt(1) + 1 : 1;
		ps.close();
		return n;
	}

	/** the columns of table that bean has a field for */
	private static Vector beanColumns(String table, Object bean) {
		Vector cols = new Vector();
		Vector all = (Vector) columns.get(table);
		for (int i = 0; i < all.size(); i++)
			if (field(bean.getClass(), (String) all.get(i)) != null)
				cols.add(all.get(i));
		return cols;
	}

	private static Field field(Class c, String column) {
		try {
			return c.getField(column.toLowerCase());
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static void insert(String table, Object bean) throws Exception {
		Vector cols = beanColumns(table, bean);
		StringBuffer sql = new StringBuffer("INSERT INTO " + S + table + " (");
		Object[] params = new Object[cols.size()];
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(cols.get(i));
			params[i] = field(bean.getClass(), (String) cols.get(i)).get(bean);
		}
		sql.append(") VALUES (");
		for (int i = 0; i < cols.size(); i++)
			sql.append(i == 0 ? "?" : ", ?");
		exec(sql.append(")").toString(), params);
	}

	/** sets every column from bean where keys match; a null field keeps the stored value */
	private static int update(String table, Object bean, String... keys) throws Exception {
		Vector cols = beanColumns(table, bean);
		StringBuffer sql = new StringBuffer("UPDATE " + S + table + " SET ");
		Object[] params = new Object[cols.size() + keys.length];
		int n = 0;
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(cols.get(i)).append(" = COALESCE(?, ").append(cols.get(i)).append(")");
			params[n++] = field(bean.getClass(), (String) cols.get(i)).get(bean);
		}
		sql.append(" WHERE ");
		for (int i = 0; i < keys.length; i++) {
			sql.append(i == 0 ? "" : " AND ").append(keys[i]).append(" = ?");
			params[n++] = field(bean.getClass(), keys[i]).get(bean);
		}
		return exec(sql.toString(), params);
	}

	private static Vector select(String table, Class c, String where, Object... params) throws Exception {
		Vector rows = new Vector();
		PreparedStatement ps = prepare("SELECT * FROM " + S + table + " WHERE " + where, params);
		ResultSet rs = ps.executeQuery();
		Vector cols = (Vector) columns.get(table);
		while (rs.next()) {
			Object bean = c.getDeclaredConstructor().newInstance();
			for (int i = 0; i < cols.size(); i++) {
				String col = (String) cols.get(i);
				Field f = field(c, col);
				if (f == null)
					continue;
				Class t = f.getType();
				if (t == int.class)
					f.setInt(bean, rs.getInt(col));
				else if (t == String.class)
					f.set(bean, rs.getString(col));
				else if (t == Timestamp.class)
					f.set(bean, rs.getTimestamp(col));
				else if (t == java.sql.Date.class)
					f.set(bean, rs.getDate(col));
				else if (t == java.sql.Time.class)
					f.set(bean, rs.getTime(col));
			}
			rows.add(bean);
		}
		ps.close();
		return rows;
	}

	// ------------------------------------------------------------------ scheduling

	/** once a second: rebuild the due times if something changed, then start the jobs due */
	private static void tick() throws Exception {
		long now = System.currentTimeMillis();
		Vector due = new Vector();
		synchronized (LOCK) {
			if (dirty) {
				dirty = false;
				Map fresh = new HashMap();
				Vector all = select("SYSJOBSCHEDULES", JobscheduleInfo.class, "ENABLED = 1 AND JOB_ID IN (SELECT JOB_ID FROM " + S + "SYSJOBS WHERE ENABLED = 1)");
				for (int i = 0; i < all.size(); i++) {
					JobscheduleInfo sc = (JobscheduleInfo) all.get(i);
					Long last = (Long) fired.get(Integer.valueOf(sc.schedule_id));
					long t = nextAfter(sc, Math.max(now - 1000, last == null ? 0 : last.longValue()));
					if (t != Long.MAX_VALUE)
						fresh.put(Integer.valueOf(sc.schedule_id), new Object[] {sc, Long.valueOf(t)});
				}
				next = fresh;
			}
			Object[] keys = next.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Object[] e = (Object[]) next.get(keys[i]);
				JobscheduleInfo sc = (JobscheduleInfo) e[0];
				long t = ((Long) e[1]).longValue();
				if (t > now)
					continue;
				fired.put(keys[i], Long.valueOf(t));
				due.add(sc);
				long n = nextAfter(sc, t);
				if (n == Long.MAX_VALUE)
					next.remove(keys[i]);
				else
					e[1] = Long.valueOf(n);
			}
		}
		for (int i = 0; i < due.size(); i++) {
			final JobscheduleInfo sc = (JobscheduleInfo) due.get(i);
			new Thread() {
				public void run() {
					runJob(sc.job_id, sc.name);
				}
			}.start();
		}
	}

	/**
	 * The first run time of schedule sc after the instant after, or Long.MAX_VALUE. freq_type:
	 * 1 once, 4 every freq_interval days, 8 weekly (decimal digit n of freq_interval set = weekday
	 * n, Monday first), 16 monthly (bit n-1 = day n); freq_subday_type 4/8 repeats every
	 * freq_subday_interval minutes/hours between the start and end time, else once at the start
	 * time.
	 */
	private static long nextAfter(JobscheduleInfo sc, long after) {
		if (sc.active_start_date == null || sc.active_start_time == null)
			return Long.MAX_VALUE;
		ZoneId zone = ZoneId.systemDefault();
		LocalDateTime a = LocalDateTime.ofInstant(new java.util.Date(after).toInstant(), zone);
		LocalDate start = sc.active_start_date.toLocalDate();
		LocalDate end = sc.active_end_date == null ? LocalDate.MAX : sc.active_end_date.toLocalDate();
		LocalTime t0 = sc.active_start_time.toLocalTime();
		LocalTime t1 = sc.active_end_time == null ? t0 : sc.active_end_time.toLocalTime();
		long step = sc.freq_subday_interval <= 0 ? 0 : sc.freq_subday_type == 4 ? sc.freq_subday_interval * 60L : sc.freq_subday_type == 8 ? sc.freq_subday_interval * 3600L : 0;
		LocalDate d = a.toLocalDate().isBefore(start) ? start : a.toLocalDate();
		for (int i = 0; i < 800 && !d.isAfter(end); i++, d = d.plusDays(1)) {
			boolean day;
			switch (sc.freq_type) {
			case 1:
				day = d.equals(start);
				break;
			case 4:
				day = ChronoUnit.DAYS.between(start, d) % Math.max(1, sc.freq_interval) == 0;
				break;
			case 8:
				day = sc.freq_interval / (int) Math.pow(10, d.getDayOfWeek().getValue() - 1) % 10 == 1;
				break;
			case 16:
				day = (sc.freq_interval >> (d.getDayOfMonth() - 1) & 1) == 1;
				break;
			default:
				day = false;
			}
			if (!day)
				continue;
			for (LocalTime t = t0; ; t = t.plusSeconds(step)) {
				LocalDateTime c = d.atTime(t);
				if (c.isAfter(a))
					return c.atZone(zone).toInstant().toEpochMilli();
				if (step == 0 || t.plusSeconds(step).isAfter(t1) || t.plusSeconds(step).isBefore(t))
					break;
			}
		}
		return Long.MAX_VALUE;
	}

	// ------------------------------------------------------------------ running a job

	/**
	 * Runs the steps of a job from its start step, each on its own connection to the step's
	 * database as the job's owner, following on success / on failure (0 exit, 1 next step).
	 * Writes one history row for the job (step 0) and one per step run.
	 */
	static void runJob(int jobId, String by) {
		Integer id = Integer.valueOf(jobId);
		synchronized (running) {
			if (running.containsKey(id))
				return;
			running.put(id, id);
		}
		try {
			JobbaseInfo job;
			Vector steps;
			long start = System.currentTimeMillis();
			int jobRow;
			synchronized (LOCK) {
				Vector jobs = select("SYSJOBS", JobbaseInfo.class, "JOB_ID = ?", id);
				if (jobs.isEmpty())
					return;
				job = (JobbaseInfo) jobs.get(0);
				steps = select("SYSJOBSTEPS", JobstepInfo.class, "JOB_ID = ? ORDER BY STEP_ID", id);
				jobRow = history(jobId, 0, "Job " + job.name + " is running (schedule " + by + ")", start, 0);
			}
			log("job " + jobId + " " + job.name + " started by schedule " + by);
			StringBuffer out = new StringBuffer();
			boolean ok = true;
			int ran = 0;
			int stepId = job.start_step_id > 0 ? job.start_step_id : 1;
			while (ran < 100) {
				JobstepInfo st = null;
				for (int i = 0; i < steps.size(); i++)
					if (((JobstepInfo) steps.get(i)).step_id == stepId)
						st = (JobstepInfo) steps.get(i);
				if (st == null)
					break;
				ran++;
				long t = System.currentTimeMillis();
				String text;
				boolean stepOk;
				try {
					text = "Step " + st.step_id + " (" + st.step_name + ") succeeded." + runSql(job, st);
					stepOk = true;
				} catch (Exception e) {
					text = "Step " + st.step_id + " (" + st.step_name + ") failed: " + e.getMessage();
					stepOk = false;
				}
				out.append(text).append('\n');
				synchronized (LOCK) {
					history(jobId, st.step_id, text, t, 0);
				}
				int action = stepOk ? st.on_success_action : st.on_fail_action;
				int target = stepOk ? st.on_success_step_id : st.on_fail_step_id;
				ok = stepOk;
				if (action != 1)
					break;
				ok = true;
				stepId = target > 0 ? target : st.step_id + 1;
			}
			String text = "Job " + job.name + (ok ? " succeeded" : " failed") + " (schedule " + by + "); " + ran + " step(s) run.";
			out.append(text).append('\n');
			synchronized (LOCK) {
				exec("UPDATE " + S + "SYSJOBHISTORIES SET MESSAGE = ?, RUN_DURATION = ? WHERE INSTANCE_ID = ?", text,
						Integer.valueOf((int) ((System.currentTimeMillis() - start) / 1000)), Integer.valueOf(jobRow));
			}
			log("job " + jobId + ": " + text);
			if (job.output_file_name != null && job.output_file_name.length() > 0) {
				FileWriter w = new FileWriter(job.output_file_name, job.add_into_file == 1);
				w.write(out.toString());
				w.close();
			}
			// notify and delete levels: 1 on success, 2 on failure, 3 always
			if (job.operator_id > 0 && (job.notify_level_email == 3 || job.notify_level_email == (ok ? 1 : 2)))
				log("no mail is sent here; operator " + job.operator_id + " would be told: " + text);
			if (job.delete_level == 3 || job.delete_level == (ok ? 1 : 2)) {
				synchronized (LOCK) {
					deleteJob(jobId);
				}
				log("job " + jobId + " deleted after its run");
			}
		} catch (Exception e) {
			log("job " + jobId + ": " + e);
		} finally {
			synchronized (running) {
				running.remove(id);
			}
		}
	}

	private static int history(int jobId, int stepId, String message, long start, int duration) throws Exception {
		int n = nextId("SYSJOBHISTORIES", "INSTANCE_ID");
		exec("INSERT INTO " + S + "SYSJOBHISTORIES (INSTANCE_ID, JOB_ID, STEP_ID, MESSAGE, RUN_START_DATE, RUN_DURATION) VALUES (?, ?, ?, ?, ?, ?)",
				Integer.valueOf(n), Integer.valueOf(jobId), Integer.valueOf(stepId), message, new Timestamp(start), Integer.valueOf(duration));
		return n;
	}

	/** runs one step's SQL; the answer is the first value it returned, or the rows it changed */
	private static String runSql(JobbaseInfo job, JobstepInfo st) throws Exception {
		String db = st.database_name == null || st.database_name.trim().length() == 0 ? "SYSTEM" : st.database_name.trim();
		boolean owner = job.owner_sid != null && job.owner_sid.length() > 0;
		Connection c = DriverManager.getConnection(url + db, owner ? job.owner_sid : user, owner ? job.owner_pwd : password);
		try {
			Statement s = c.createStatement();
			if (s.execute(st.command)) {
				ResultSet rs = s.getResultSet();
				return rs.next() ? " Result: " + rs.getString(1) : "";
			}
			return " Rows: " + s.getUpdateCount();
		} finally {
			c.close();
		}
	}
}
