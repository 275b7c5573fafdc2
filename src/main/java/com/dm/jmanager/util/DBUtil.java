package com.dm.jmanager.util;

import com.dm.JmDatabase;
import com.dm.jmanager.object.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Static helpers over the server's catalog: the tree fillers (get*), the node builders (make*)
 * and the checks the dialogs share.
 */
public class DBUtil {

	private DBUtil() {
	}

	public static boolean isServerStart(JmDatabase db) {
		return false;
	}

	public static void collapseCurrentServerUrl() {
	}

	public static String getEscapeName(String name, String searchStringEscape) {
		return null;
	}

	public static boolean isSystemSchema(String schemaName) {
		return false;
	}

	public static boolean isLoginRoleSysadmin(JmDatabase db) {
		return false;
	}

	public static boolean isColInIndex(JmDatabase db, String indexName, int col) throws SQLException {
		return false;
	}

	public static String processDefinition(String definition) {
		return null;
	}

	public static void switchDatabase(JmDatabase db, String dbName) {
	}

	public static Database makeDatabase(JmDatabase db, String dbName, SimpleNode parent) throws SQLException {
		return null;
	}

	public static Procedure makeFunction(JmDatabase db, String catalog, String schema, String name, String procedureType) throws SQLException {
		return null;
	}

	public static Index makeIndex(JmDatabase db, String catalog, String schema, String table, String indexName) throws SQLException {
		return null;
	}

	public static Login makeLogin(JmDatabase db, String loginName, SimpleNode parent) throws SQLException {
		return null;
	}

	public static Procedure makeProcedure(JmDatabase db, String catalog, String schema, String name, String procedureType) throws SQLException {
		return null;
	}

	public static Role makeRole(JmDatabase db, String dbName, String roleName, SimpleNode parent) throws SQLException {
		return null;
	}

	public static Schema makeSchema(JmDatabase db, int dbId, String schemaName, SimpleNode parent) throws SQLException {
		return null;
	}

	public static Sequence makeSequence(JmDatabase db, String catalog, String schema, String sequenceName) throws SQLException {
		return null;
	}

	public static Table makeTable(JmDatabase db, String catalog, String schema, String tableName) throws SQLException {
		return null;
	}

	public static Trigger makeTrigger(JmDatabase db, String catalog, String schema, String table, String triggerName) throws SQLException {
		return null;
	}

	public static User makeUser(JmDatabase db, String catalog, String userName, SimpleNode parent) throws SQLException {
		return null;
	}

	public static View makeView(JmDatabase db, String catalog, String schema, String viewName) throws SQLException {
		return null;
	}

	public static void getAllRoles(JmDatabase db, int dbId, String dbName, Roles parent) throws SQLException {
	}

	public static void getAuditDictionaries(JmDatabase db, Dictionaries parent) {
	}

	public static void getAuditLogins(JmDatabase db, Logins parent) throws SQLException {
	}

	public static void getAudits(JmDatabase db, Audits parent) throws SQLException {
	}

	public static void getDBLogins(JmDatabase db, Logins parent) throws SQLException {
	}

	public static void getDatabases(JmDatabase db, Databases parent) throws SQLException {
	}

	public static void getFuncs(JmDatabase db, String catalog, String schema, int schemaId, Procedures parent, String procedureType) throws SQLException {
	}

	public static void getIndices(JmDatabase db, String catalog, String schema, String table, Indices parent) throws SQLException {
	}

	public static void getObjectPrivilegesOfUR(JmDatabase db, String dbName, int userOrRoleId, ObjectPrivileges parent) throws SQLException {
	}

	public static void getProcedures(JmDatabase db, String catalog, String schema, int schemaId, Procedures parent, String procedureType) throws SQLException {
	}

	public static void getRolesOfUser(JmDatabase db, int dbId, String dbName, int userId, Roles parent, boolean isSysUR) throws SQLException {
	}

	public static void getSchemas(JmDatabase db, int dbId, String catalog, int userId, Schemas parent) throws SQLException {
	}

	public static void getSequences(JmDatabase db, String catalog, String schema, int schemaId, Sequences parent) throws SQLException {
	}

	public static void getSystemPrivilegesOfUR(JmDatabase db, int userOrRoleId, SystemPrivileges parent, String name) throws SQLException {
	}

	public static void getTableCopies(JmDatabase db, TableCopies parent, String catalog, String schema, String table) throws SQLException {
	}

	public static void getTables(JmDatabase db, String catalog, String schema, int schemaId, Tables parent) throws SQLException {
	}

	public static void getTriggers(JmDatabase db, String catalog, String schema, String table, int tableId, Triggers parent) throws SQLException {
	}

	public static void getUsersOfAudit(JmDatabase db, int dbId, String catalog, Users parent, boolean flag) throws SQLException {
	}

	public static void getUsersOfDatabase(JmDatabase db, int dbId, String catalog, Users parent, boolean flag) throws SQLException {
	}

	public static void getUsersOfRole(JmDatabase db, int dbId, String catalog, int roleId, Users parent) throws SQLException {
	}

	public static void getViews(JmDatabase db, String catalog, String schema, int schemaId, Views parent) throws SQLException {
	}

	public static Vector getUsersOfDB(JmDatabase db, String dbName, boolean flag) throws SQLException {
		return null;
	}

	public static ArrayList getDBNameDataFileGroups(JmDatabase db, String dbName) throws SQLException {
		return null;
	}

	public static String getDropTableText(JmDatabase db, String catalog, String schema, String table, String quote) {
		return null;
	}

	public static int[] getIndexColumnIds(JmDatabase db, String indexName) throws SQLException {
		return null;
	}

	public static String[] getIndexColumns(JmDatabase db, String indexName) {
		return null;
	}

	public static String[] getIndexNames(JmDatabase db, String catalog, String schema, String table) throws SQLException {
		return null;
	}

	public static String[] getUniques(JmDatabase db, String schema, String table) throws SQLException {
		return null;
	}

	public static String getProcedureDefinition(JmDatabase db, String catalog, int schemaId, String name, int type) {
		return null;
	}

	public static String getTableDefinition(JmDatabase db, String catalog, String schema, String table) {
		return null;
	}

	public static String getViewDefinition(JmDatabase db, String catalog, String schema, String view) {
		return null;
	}

	// ---- agent ----

	public static int sendToAgent(String host, int command, boolean flag) {
		return 0;
	}

	public static boolean isJobUsedByAlert(JmDatabase db, int jobId) {
		return false;
	}

	public static Alarm makeAlarm(JmDatabase db, String alarmName) throws SQLException {
		return null;
	}

	public static Backup makeBackup(JmDatabase db, String backupName) throws SQLException {
		return null;
	}

	public static DataConsistency makeDataConsistency(JmDatabase db, String name) throws SQLException {
		return null;
	}

	public static DataRegroup makeDataRegroup(JmDatabase db, String name) throws SQLException {
		return null;
	}

	public static Job makeJob(JmDatabase db, String jobName) throws SQLException {
		return null;
	}

	public static Operator makeOperator(JmDatabase db, String operatorName) throws SQLException {
		return null;
	}

	public static UpdateStatInfo makeUpdateStatInfo(JmDatabase db, String name) throws SQLException {
		return null;
	}

	public static void getAlarm(JmDatabase db, Alarms parent) throws SQLException {
	}

	public static void getJob(JmDatabase db, Jobs parent) throws SQLException {
	}

	public static void getOperator(JmDatabase db, Operators parent) throws SQLException {
	}
}
