package com.dm.dmtree;

/**
 * User object of a node of the object-privilege tree (PrivilegeTree): the database, a schema or a
 * folder. TreeObject, for the objects privileges are granted on, extends it.
 */
public class SimpleObject {

	/**
	 * The name typed into the create user/role panel. Objects of a tree built for a grantee that
	 * does not exist yet (empty name) grant to this name.
	 */
	protected static String userName = "";

	protected String name;

	/** schema id for a schema, object id for a TreeObject, 0 otherwise */
	protected int id;

	/** ImageFactory icon of the node, null for the look and feel's folder icons */
	String icon;

	public SimpleObject(String name, int id, String icon) {
		this.name = name;
		this.id = id;
		this.icon = icon;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public String toString() {
		return name;
	}
}
