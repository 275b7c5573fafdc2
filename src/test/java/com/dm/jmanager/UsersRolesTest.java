/*
 * Tests of the program's user and role editing, run against a live site. Each test first builds
 * its logins, users and roles with SQL as admin. It then fills in a CreateOrEditUserPanel or
 * CreateOrEditRolePanel, either new or taken from a node's content pane, and applies it. Last, it
 * reads the Users or Roles folder under Databases > SYSTEM again and checks what it lists, the
 * grant rows in SYSTEM.SYSDBA.SYSSYSGRANTS and whether the login can still connect. Each test uses
 * its own numbered UR_ names and drops them with SQL after its asserts, so a test that fails
 * leaves its objects behind.
 */
package com.dm.jmanager;

import static com.dm.jmanager.Forms.column;
import static com.dm.jmanager.Forms.res;
import static com.dm.jmanager.Forms.sql;
import static com.dm.jmanager.StandIn.canConnect;

import com.dm.jmanager.object.Role;
import com.dm.jmanager.object.Roles;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.User;
import com.dm.jmanager.object.Users;
import com.dm.jmanager.panel.CreateOrEditRolePanel;
import com.dm.jmanager.panel.CreateOrEditUserPanel;
import com.dm.jmanager.panel.RolePrivilegePane;
import com.dm.jmanager.panel.SystemPrivilegePane;
import com.dm.jmanager.panel.UserPanel;

import java.awt.Container;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;


/** Database users and roles, their roles, system privileges and members. */
public class UsersRolesTest extends SiteTestCase {

	/** Databases > SYSTEM > the folder named by the key. */
	private SimpleNode folder(String key) {
		// The folder is found by its resource text, so the lookup follows the program's current
		// resource bundle rather than a fixed name.
		return Forms.child(Forms.database(site, "SYSTEM"), res(key));
	}

	private Users users() {
		return (Users) folder("message.user.text");
	}

	private Roles roles() {
		return (Roles) folder("message.role.text");
	}

	/** The names under the node's folder named by the key (Granted Roles, System Privileges, Granted Users). */
	private static List<String> held(SimpleNode node, String key) {
		// Gives the names under the child folder of the node whose title is the resource text for
		// the key; an empty folder gives an empty list, shown as "[]" below.
		return Forms.names(Forms.child(node, res(key)));
	}

	/** Picks the login and types the user name, on the event thread as the user does. */
	private static void general(final CreateOrEditUserPanel panel, final String login, final String user) throws Exception {
		Forms.onEdt(new Runnable() {
			public void run() {
				// Takes the first combo box of the panel as the login chooser; a null user leaves
				// the name field as it is, which is how an existing user is edited.
				Forms.first(panel, JComboBox.class).setSelectedItem(login);
				if (user != null)
					panel.userNameTF.setText(user);
			}
		});
	}

	/** Selects the granted row showing the entry and presses Remove. */
	private static void remove(Container pane, String entry) throws Exception {
		// Every cell of the pane's first table is compared, so the entry may sit in any column;
		// the first matching row is selected before Remove is pressed, and the method returns at
		// once.
		JTable table = Forms.first(pane, JTable.class);
		for (int row = 0; row < table.getRowCount(); row++)
			for (int col = 0; col < table.getColumnCount(); col++)
				if (entry.equals(table.getValueAt(row, col))) {
					table.setRowSelectionInterval(row, row);
					Forms.press(Forms.button(pane, "string.remove.text"));
					return;
				}
		// Reached only when no cell equals the entry.
		throw new AssertionError(entry + " is not granted");
	}

	private CreateOrEditUserPanel newUser() {
		return new CreateOrEditUserPanel(null, users(), site.getTheJmDatabase(), CreateOrEditUserPanel.CREATE_ACTION, null, false);
	}

	public void testNewUserWithASystemPrivilegeIsListedAndItsLoginLogsIn() throws Exception {
		// The login exists before newUser builds the panel, and general then selects it by name.
		sql(admin, "CREATE LOGIN UR_L1 IDENTIFIED BY \"Pw111\" DEFAULT DATABASE SYSTEM");
		CreateOrEditUserPanel panel = newUser();
		general(panel, "UR_L1", "UR_U1");
		SystemPrivilegePane privileges = Forms.first(panel, SystemPrivilegePane.class);
		// The added privilege is the only granted row, which is why the grantable cell below is
		// row 0.
		Forms.add(privileges, "CREATE TABLE");
		// the granted row's grantable box
		Forms.cell(Forms.first(privileges, JTable.class), 0, 2, Boolean.TRUE);
		Forms.apply(panel);

		assertTrue(panel.isUserCreated());
		// A fresh lookup under Users, so the node reflects the state after apply.
		User user = (User) Forms.child(users(), "UR_U1");
		assertEquals("UR_L1", user.getLoginName());
		assertEquals("[CREATE TABLE]", held(user, "string.SystemPri.grant").toString());
		// The 'Y' comes from the grantable box ticked above; the row is found by the new user's
		// id.
		assertEquals("Y", column(admin, "SELECT GRANTABLE FROM SYSTEM.SYSDBA.SYSSYSGRANTS WHERE URID = " + user.getUserID()));
		assertTrue(canConnect("UR_L1", "Pw111"));
		sql(admin, "DROP USER UR_U1 CASCADE", "DROP LOGIN UR_L1");
	}

	/** Managing a user relates it to another login and grants it a role. */
	public void testManagedUserGetsAnotherLoginAndARole() throws Exception {
		sql(admin, "CREATE LOGIN UR_L2 IDENTIFIED BY \"Pw222\" DEFAULT DATABASE SYSTEM", "CREATE LOGIN UR_L3 IDENTIFIED BY \"Pw333\" DEFAULT DATABASE SYSTEM",
				"CREATE USER UR_U2 RELATED BY UR_L2", "CREATE ROLE UR_R2");
		User user = (User) Forms.child(users(), "UR_U2");
		CreateOrEditUserPanel panel = (CreateOrEditUserPanel) user.getContentPane(0);
		general(panel, "UR_L3", null);
		Forms.add(Forms.first(panel, RolePrivilegePane.class), "UR_R2");
		Forms.apply(panel);

		// Looked up again after apply so the assertions read the refreshed node, not the one whose
		// pane was edited.
		user = (User) Forms.child(users(), "UR_U2");
		assertEquals("UR_L3", user.getLoginName());
		assertTrue(held(user, "string.role.grant").contains("UR_R2"));
		assertTrue(canConnect("UR_L3", "Pw333"));
		// Relating UR_U2 to UR_L3 leaves UR_L2 with no user in SYSTEM, so its login must now fail.
		assertFalse("UR_L2 has no user in SYSTEM now", canConnect("UR_L2", "Pw222"));
		sql(admin, "DROP USER UR_U2 CASCADE", "DROP ROLE UR_R2", "DROP LOGIN UR_L2", "DROP LOGIN UR_L3");
	}

	public void testDroppedUserIsGoneWithItsGrants() throws Exception {
		sql(admin, "CREATE LOGIN UR_L4 IDENTIFIED BY \"Pw444\" DEFAULT DATABASE SYSTEM", "CREATE USER UR_U4 RELATED BY UR_L4", "GRANT CREATE VIEW TO UR_U4");
		Users users = users();
		User user = (User) Forms.child(users, "UR_U4");
		// the statement UserActions.dropUser sends
		site.getTheJmDatabase().executeUpdate(user.getDropUserSql(user.getUserName()));
		// The user id is read from the node taken before the drop, since the user no longer exists
		// to be looked up.
		assertFalse(Forms.names(users).contains("UR_U4"));
		assertEquals("0", column(admin, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSSYSGRANTS WHERE URID = " + user.getUserID()));
		assertFalse(canConnect("UR_L4", "Pw444"));
		sql(admin, "DROP LOGIN UR_L4");
	}

	/** A new role with a system privilege and a member; its folders and the member's show them. */
	public void testNewRoleWithASystemPrivilegeAndAMember() throws Exception {
		sql(admin, "CREATE USER UR_U5");
		Roles roles = roles();
		CreateOrEditRolePanel panel = new CreateOrEditRolePanel(null, roles, site.getTheJmDatabase(), 0, "", "", 0);
		Forms.text(panel.roleNameTF, "UR_R5");
		Forms.add(Forms.first(panel, SystemPrivilegePane.class), "CREATE VIEW");
		// The member is added through the role panel's user list, so the grant is made from the
		// role's side.
		Forms.add(Forms.first(panel, UserPanel.class), "UR_U5");
		Forms.apply(panel);

		Role role = (Role) Forms.child(roles, "UR_R5");
		assertEquals("[CREATE VIEW]", held(role, "string.SystemPri.grant").toString());
		assertEquals("[UR_U5]", held(role, "string.user.grant").toString());
		// The grant must also show on the member's side, under the user's granted roles.
		assertTrue(held(Forms.child(users(), "UR_U5"), "string.role.grant").contains("UR_R5"));
		sql(admin, "DROP ROLE UR_R5", "DROP USER UR_U5 CASCADE");
	}

	/** Managing a role takes back its member and its privilege. */
	public void testManagedRoleLosesItsMemberAndPrivilege() throws Exception {
		sql(admin, "CREATE USER UR_U6", "CREATE ROLE UR_R6", "GRANT CREATE VIEW TO UR_R6", "GRANT UR_R6 TO UR_U6");
		Role role = (Role) Forms.child(roles(), "UR_R6");
		CreateOrEditRolePanel panel = (CreateOrEditRolePanel) role.getContentPane(0);
		// Entries are removed by the text shown in their row, which the remove helper matches
		// against every cell.
		remove(Forms.first(panel, SystemPrivilegePane.class), "CREATE VIEW");
		remove(Forms.first(panel, UserPanel.class), "UR_U6");
		Forms.apply(panel);

		role = (Role) Forms.child(roles(), "UR_R6");
		// Both folders still exist but are empty after apply.
		assertEquals("[]", held(role, "string.SystemPri.grant").toString());
		assertEquals("[]", held(role, "string.user.grant").toString());
		assertFalse(held(Forms.child(users(), "UR_U6"), "string.role.grant").contains("UR_R6"));
		sql(admin, "DROP ROLE UR_R6", "DROP USER UR_U6 CASCADE");
	}

	public void testDroppedRoleIsGoneFromItsMembers() throws Exception {
		sql(admin, "CREATE USER UR_U7", "CREATE ROLE UR_R7", "GRANT UR_R7 TO UR_U7");
		Roles roles = roles();
		Role role = (Role) Forms.child(roles, "UR_R7");
		// the statement RoleActions.dropRole sends
		site.getTheJmDatabase().executeUpdate(role.getDropRoleSql(role.getRoleName()));
		assertFalse(Forms.names(roles).contains("UR_R7"));
		assertFalse(held(Forms.child(users(), "UR_U7"), "string.role.grant").contains("UR_R7"));
		sql(admin, "DROP USER UR_U7 CASCADE");
	}

	/** A taken user name gets the program's message; an empty or taken role name is refused; nothing is created. */
	public void testTakenAndEmptyNamesAreRefused() throws Exception {
		sql(admin, "CREATE USER UR_U8", "CREATE ROLE UR_R8");
		// From here on, popups.next() yields the text of each message the panels show, in order.
		popups = Popups.watch();
		CreateOrEditUserPanel user = newUser();
		// An empty login with the taken name UR_U8; the expected message is the program's
		// user-exists text.
		general(user, "", "UR_U8");
		user.okButton_actionPerformed(false);
		assertEquals(res("error.user.exist"), popups.next());
		assertFalse(user.isUserCreated());

		CreateOrEditRolePanel role = new CreateOrEditRolePanel(null, roles(), site.getTheJmDatabase(), 0, "", "", 0);
		// The role panel is applied with no name first, which must give the put-name message.
		role.okButton_actionPerformed(false);
		assertEquals(res("message.role.putname"), popups.next());
		// A role may not take the name of an existing user: the refusal must name UR_U8, and no
		// role appears under Roles.
		Forms.text(role.roleNameTF, "UR_U8");
		role.okButton_actionPerformed(false);
		String refused = popups.next();
		assertTrue(refused, refused.contains("UR_U8"));
		assertFalse(role.isRoleCreated());
		assertFalse(Forms.names(roles()).contains("UR_U8"));
		sql(admin, "DROP ROLE UR_R8", "DROP USER UR_U8 CASCADE");
	}
}
