/*
 * A base constraint record carrying a type code, a name, a dropped flag and a newly-added flag. It
 * also holds shared constants: cell positions of a constraint grid row, positions used for
 * constraint columns, numeric type codes and the type labels written into the grid. Constraints
 * reads the type code to cast each entry and to pick the label for its row.
 */
package com.dm.jmanager.panel;

/**
 * 用来表示约束的类
 */

class Constraint {
    // 约束表格中各列的索引
    public static final int CONSICON = 0;
    public static final int CONSNAME = 1;
    public static final int CONSTYPE = 2;
    public static final int CONSREFSCHEMA = 3;
    public static final int CONSREFTAB = 4;
    public static final int CONSCHECK = 5;
    public static final int CONSCLUSTER = 6;

    // 和列相关的常量
    public static final int COLUMNNAME = 0;
    public static final int SELECTCOLUMN = 1;
    public static final int REFCOLUMNNAME = 2;

    // 约束类型
    public static final int UNKNOWN = -1;
    public static final int PRIMARY_KEY = 0;

    public static final int FOREIGN_KEY = 1;
    public static final int UNIQUE = 2;
    public static final int CHECK = 3;

    public static final String PRIMARY_KEY_NAME = "PRIMARY";

    public static final String FOREIGN_KEY_NAME = "FOREIGN";
    public static final String UNIQUE_NAME = "UNIQUE";
    public static final String CHECK_NAME = "CHECK";
    /**
     * A template row in CONSICON to CONSCLUSTER order; its first slot holds "new", where rows
     * built from stored constraints hold "old".
     */
    public static final Object[] emptyRow =
        new Object[] {"new", "SYSTEMDEFAULT", "UNIQUE", "", "", "", new Boolean(false)};

    /**
     * Stays UNKNOWN until set, and UNKNOWN matches none of the type branches in Constraints.
     */
    int     type = UNKNOWN;
    String  name = "";
    boolean dropped = false; // 记录是否被删除, 已经删除的约束就不再显示
    /**
     * Neither constructor sets this, so it starts false.
     */
    boolean newAdd;

    public Constraint() {
    }

    public Constraint(int type, String name) {
        this.type = type;
        this.name = name;
        this.dropped = false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConstraintName() {
        return name;
    }

    public void setConstraintName(String name) {
        this.name = name;
    }

    public boolean getDropped() {
        return dropped;
    }

    void setDropped(boolean dropped) {
        this.dropped = dropped;
    }

    public boolean getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(boolean newAdd) {
        this.newAdd = newAdd;
    }

}
