/*
 * Integer codes that identify each kind of tree node. getNodeType returns one of them; for
 * example, Trigger returns TRIGGER, and the table privilege dialog receives the node's code. The
 * values are grouped by menu level, not by number, and every value is distinct, so code must
 * compare by value and never assume the codes are contiguous or ordered.
 */
package com.dm.jmanager.object;

public interface TreeNodeType {
    /**
     * The only negative code, so it cannot collide with any real node type.
     */
    public final static int NONE = -1;
    /*对象类型的对应关系的序列号*/
    public final static int CONSOLE_ROOT = 0;
    /**
     * The server entries sit right after the console root, at 1 and 2.
     */
    public final static int SERVER_GROUP = 1;
    public final static int SERVER_URL = 2;
    public final static int AUDITS = 105;
    public final static int AUDIT = 106;
    public final static int SEQUENCES=108;
    public final static int SEQUENCE=109;
    /* 下面是不同级别的mangement对象类型对应的序列号*/
    public final static int SECURITY = 51;
    public final static int DICTIONARIES = 52;
    public final static int DATABASES = 53;
    public final static int DATABASE = 54;
    public final static int SCHEMAS = 55;
    public final static int SCHEMA = 56;
    public final static int DATA_FILE = 58;
    public final static int MANAGE = 100;

    public final static int AGENT=101;
    public final static int ALARM=102;
    /**
     * Folder and item codes are not always adjacent: ALARMS is 124 while ALARM is 102, and
     * OPERATORS is 123 while OPERATOR is 103.
     */
    public final static int ALARMS=124;
    public final static int OPERATOR=103;
    public final static int OPERATORS=123;
    public final static int JOB=104;
    public final static int JOBS=125;
    public final static int ONLINEBAK=115;
    /**
     * Here the folder code, 110, is lower than the item code, 115.
     */
    public final static int ONLINEBAKS=110;
    public final static int MAINTAIN_PLAN=111;
    public final static int TABLE_COPIES=112;
    public final static int TABLE_COPY=113;
 
    public final static int PASSWORD_MANAGEMENT=116;
    public final static int PASSWORD_HISTORY=118;
    public final static int DISABLED_USERS=119;
    public final static int DISABLED_USER=120;
    public final static int LOGINS=121;
    public final static int LOGIN=122;
    /*以下是Direct级别的菜单对应的序列号*/
    public final static int TABLES = 3;
    public final static int TABLE_COLUMNS = 4;
    public final static int VIEW_COLUMNS = 5;
    public final static int PROCEDURE_COLUMNS = 6;
    public final static int VIEWS = 7;
    public final static int PROCEDURES = 8;
    public final static int USERS = 15;
    public final static int ROLES = 16;
    public final static int USER = 37;
    public final static int ROLE = 38;
    public final static int SYSTEM_PRIVILEGES = 59;
    public final static int SYSTEM_PRIVILEGE = 60;
    public final static int OBJECT_PRIVILEGES = 61;
    public final static int OBJECT_PRIVILEGE = 62;
    public final static int INDICES = 17;
    public final static int TRIGGERS = 18;
    public final static int TABLE = 29;
    public final static int COLUMN = 30;
    public final static int VIEW = 31;
    public final static int PROCEDURE = 32;
    public final static int DICTIONARY = 36;

    public final static int INDEX = 39;
    public final static int TRIGGER = 40;
    
    /**
     * From here on, each folder code is even and its item code is the next odd number.
     */
    public final static int BACKUPS = 126;
    public final static int BACKUP = 127;
    public final static int DATAREGROUPS = 128;
    public final static int DATAREGROUP = 129;
    public final static int DATACONSISTENCIES = 130;
    public final static int DATACONSISTENCY = 131;
    public final static int UPDATESTATINFOS = 132;
    public final static int UPDATESTATINFO = 133;
}
