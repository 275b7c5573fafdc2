/*
 * Holds one table column's editable definition (name, type, precision, scale, default,
 * nullability, identity seed and increment) together with a dropped flag and a newly-added flag.
 * The constants NAME through INCREMENT give the position of each value in the nine-slot row that
 * getColInfoInVector and getColInfoInObject build. setValue reads a cell back by the same
 * position, so a grid row and this object convert both ways. The two flags are never part of those
 * rows and change only through their setters or constructors.
 */
package com.dm.jmanager.panel;

import java.util.Vector;

/**
 * 用来记录表建立,修改,插入信息的column信息
 */

public class ColumnInfo {
    String name;
    String type;
    /**
     * Precision and scale are kept as int and go into rows as Integer objects, so whatever edits
     * them must hand Integer values back to setValue.
     */
    int    prec;
    int    scale;
    String defVal;
    boolean nullable ;
    boolean identity;
    /**
     * Seed and increment are kept as strings; the full constructor blanks both when identity is
     * false.
     */
    String seed;
    String increment;
    boolean dropped; // 记录是否被删除
    boolean newAdd; // 记录是否新增加的列

    /**
     * Positions 0 to 8 follow the order of the rows built below, so changing one means changing
     * the row builders and setValue together.
     */
    public static final int NAME = 0;
    public static final int TYPE = 1;
    public static final int PREC = 2;
    public static final int SCALE = 3;
    public static final int DEFVAL = 4;
    public static final int NULLABLE  = 5;
    public static final int IDENTITY = 6;
    public static final int SEED = 7;
    public static final int INCREMENT = 8;

    /**
     * A fresh column has an empty name, type CHAR with precision 10 and scale 0, is nullable and
     * not identity, and is marked as newly added. ColumnInfos.existNullColumn treats that empty
     * name as an unnamed column.
     */
    public ColumnInfo() {
        name = "";
        type = "CHAR";
        prec = 10;
        scale = 0;
        defVal = "";
        nullable   = true;
        identity = false;
            seed = "";
            increment = "";
        dropped = false;
        newAdd = true;
        }

    public ColumnInfo(String name, String type, int prec, int scale, 
    			String defVal, boolean nullable, boolean identity,
    			String seed, String increment, boolean dropped, boolean newAdd) {
        this.name = name;
        this.type = type;
        this.prec = prec;
        this.scale = scale;
        this.defVal = defVal;
        this.nullable = nullable;
        this.identity = identity;
        // 以下两项只有在identity为true时，才有意义
        if (identity) {
        	this.seed = seed;
        	this.increment = increment;
        	}
        else {
        	// The passed seed and increment are discarded here, e.g. identity false with seed "1"
        	// and increment "1" stores "" and "".
        	this.seed = "";
        	this.increment = "";
        	}

        this.dropped = dropped;
        this.newAdd = newAdd;
        }

    //复制一个ColumnInfo
    public ColumnInfo(ColumnInfo colInfo) {
        // Copies field by field, so setter calls on the copy leave the source unchanged.
        this.name = colInfo.name;
        this.type = colInfo.type;
        this.prec = colInfo.prec;
        this.scale = colInfo.scale;
        this.defVal = colInfo.defVal;
        this.nullable = colInfo.nullable;
        this.identity = colInfo.identity;
        this.seed = colInfo.seed;
        this.increment = colInfo.increment;
        this.dropped = colInfo.dropped;
        this.newAdd = colInfo.newAdd;
        }

    /**
     * Builds a new Vector on each call, one element per position constant, with prec and scale
     * boxed as Integer and the two booleans as Boolean; dropped and newAdd are left out.
     */
    public Vector getColInfoInVector() {
        Vector colData = new Vector();
        colData.add(name);
        colData.add(type);
        colData.add(new Integer(prec));
        colData.add(new Integer(scale));
        colData.add(defVal);
        colData.add(new Boolean(nullable));
        colData.add(new Boolean(identity));
        colData.add(seed);
        colData.add(increment);
        return colData;
    }

    /**
     * Holds the same nine values in the same order as an array, for use as an Object[] table row.
     */
    public Object[] getColInfoInObject() {
        Object[] row = new Object[9];
        row[0] = name;
        row[1] = type;
        row[2] = new Integer(prec);
        row[3] = new Integer(scale);
        row[4] = defVal;
        row[5] = new Boolean(nullable);
        row[6] = new Boolean(identity);
        row[7] = seed;
        row[8] = increment;

        return row;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
        }
    public void setType(String type) {
        this.type = type;
        }

    public int getPrec() {
        return prec;
        }
    public void setPrec(int prec) {
        this.prec = prec;
        }

    public int getScale() {
        return scale;
        }
    public void setScale(int scale) {
        this.scale = scale;
        }
    public String getDefValue() {
        return defVal;
        }
    public void setDefValue(String defVal) {
        this.defVal = defVal;
        }

    public boolean getNullable() {
        return nullable;
        }
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
        }

    public boolean getIdentity() {
        return identity;
        }
    public void setIdentity(boolean identity) {
        this.identity = identity;
        }

    public String getSeed() {
        return seed;
        }
    public void setSeed(String seed) {
        this.seed = seed;
        }

    public String getIncrement() {
        return increment;
        }
    public void setIncrement(String increment) {
        this.increment = increment;
        }

    public boolean getDropped() {
        return dropped;
        }
    public void setDropped(boolean dropped) {
        this.dropped = dropped;
        }

    public boolean getNewAdd() {
        return newAdd;
        }
    public void setNewAdd(boolean newAdd) {
        this.newAdd = newAdd;
        }

    // 按列索引设置各个变量的值
    public void setValue(int nth, Object val) {
        // Each case casts val to the type the row builders store there, so a value of another type
        // throws ClassCastException. A null for PREC, SCALE, NULLABLE or IDENTITY throws
        // NullPointerException when unboxed, and an index outside 0 to 8 is ignored. Unlike the
        // full constructor, setting IDENTITY to false here leaves seed and increment as they were.
        switch( nth ) {
            case NAME:
                this.name = (String)val;
                break;
            case TYPE:
                this.type = (String)val;
                break;
            case PREC:
                this.prec = ((Integer)val).intValue();
                break;
            case SCALE:
                this.scale = ((Integer)val).intValue();
                break;
            case DEFVAL:
                this.defVal = (String)val;
                break;
            case NULLABLE:
                this.nullable = ((Boolean)val).booleanValue();
                break;
            case IDENTITY:
                this.identity = ((Boolean)val).booleanValue();
                break;
            case SEED:
                this.seed = (String)val;
                break;
            case INCREMENT:
                this.increment = (String)val;
                break;
            default:
                break;
        }
    }
}
