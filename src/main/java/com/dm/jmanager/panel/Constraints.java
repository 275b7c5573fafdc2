/*
 * Keeps a list of Constraint entries of mixed kinds and turns them into constraint grid rows.
 * Deleting an entry only sets its dropped flag, so getConstraintNoByRow maps the n-th visible row
 * to a list index by counting non-dropped entries, the same way ColumnInfos maps columns.
 * getConsTableModelVector and isColInPrimaryKey skip dropped entries and cast each remaining entry
 * by its type code.
 */
package com.dm.jmanager.panel;

import java.util.Vector;

/**
 * 实现对Constraint进行操作的一些方法
 */

public class Constraints {
    /**
     * Entries keep their list position, since no method here removes one.
     */
    Vector cons = new Vector(0);

    public Constraints() {}

    //复制一个约束
    public Constraints(Constraints cons) {
        Constraint con = null, newCon = null;
        for(int i=0; i<cons.getConstraintsCount(); i++) {
            con = cons.getConstraint(i);
            // The type code picks the kind-specific copy constructor, so each cast matches the
            // stored object only when the code agrees with the entry's actual class.
            if(con.getType() == Constraint.PRIMARY_KEY)
                newCon = new PrimaryKey((PrimaryKey)con);
            else if(con.getType() == Constraint.FOREIGN_KEY)
                newCon = new ForeignKeys((ForeignKeys)con);
            else if(con.getType() == Constraint.UNIQUE)
                newCon = new Unique((Unique)con);
            else if (con.getType() == Constraint.CHECK)
                newCon = new Check((Check)con);
            this.addConstraint(newCon);
            }
        }

    // 增加一个约束
    public void addConstraint(Object con) {
        // Accepts any Object, but every reader casts entries to Constraint.
        cons.add(con);
        }

    //new一个约束对应的vector
    private Vector newConsRow(String isOld, String name, String type,
                        String pkSchema, String pkTable, String check, Boolean clusterPK) {
        // Slot order matches the Constraint positions CONSICON through CONSCLUSTER.
        Vector consRow = new Vector(0);
        consRow.add(isOld); //是否旧约束
        consRow.add(name); //约束名
        consRow.add(type); //约束类型
        consRow.add(pkSchema); //外键引用的模式
        consRow.add(pkTable); //外键引用的表
        consRow.add(check); //check的value
        consRow.add(clusterPK); //是不是聚簇主键
        return consRow;
        }

    //返回consVector作为consTableModel的data
    //将Constraint填充入consVector, 按照约束类型分别处理
    public Vector getConsTableModelVector() {
        int i=0;
        Vector consRow = null, consVector = new Vector(0);
        PrimaryKey pk = null;
        Unique unique = null;
        ForeignKeys fks = null;
        Check check = null;
        Constraint con = null;

        for(i=0; i<cons.size(); i++) {
            con = (Constraint)cons.get(i);
            // 不对已删除的约束进行操作
            if(con.getDropped()) continue;

            switch(con.getType()) {
                case Constraint.PRIMARY_KEY:
                    pk = (PrimaryKey)con;
                    // A primary key with an empty column list produces no row.
                    if(pk.primaryKeyColNo.size()>0) {
                        // Every row built here is tagged "old", unlike the "new" of
                        // Constraint.emptyRow. Only a primary key row carries a real clustered
                        // flag; every other kind gets false.
                        consRow = this.newConsRow("old", pk.getConstraintName(),
                                Constraint.PRIMARY_KEY_NAME, "", "", "", new Boolean(pk.hasClusteredPK));
                        consVector.add(consRow);
                        }
                    break;

                case Constraint.FOREIGN_KEY:
                    fks = (ForeignKeys)con;
                consRow = this.newConsRow("old", fks.getConstraintName(),
                                Constraint.FOREIGN_KEY_NAME, fks.pkSchema, fks.pkTable, "", new Boolean(false));
                    consVector.add(consRow);
                    break;

                case Constraint.UNIQUE:
                    unique = (Unique)con;
                    consRow = this.newConsRow("old", unique.getConstraintName(),
                                        Constraint.UNIQUE_NAME, "", "", "", new Boolean(false));
                    consVector.add(consRow);
                    break;

                case Constraint.CHECK:
                    check = (Check)con;
                    consRow = this.newConsRow("old", check.getConstraintName(),
                                Constraint.CHECK_NAME, "", "", check.value, new Boolean(false));
                    consVector.add(consRow);
                    break;

                default:
                    // Reached only for a type outside the four codes; with assertions disabled,
                    // the entry is simply left out of the rows.
                    assert(false);
            }
        }
        return consVector;
        }

    public int getConstraintsCount() {
        return cons.size();
        }

    public Constraint getConstraint(int nth) {
         // An index at or past the end gives null.
         if(nth >= cons.size()) return null;
        return (Constraint)cons.get(nth);
        }

     public void setConstraint(int nth, Constraint con){
         // An index at or past the end is ignored rather than appended.
         if(nth >= cons.size()) return;
         cons.set(nth, con);
         }

     //返回有效的Constraints中row行对应的constraint在Constraints的索引
    public int getConstraintNoByRow(int row) {
        Constraint con = null;
        int i=0, j=-1;
        // Uses the same counting as ColumnInfos.getColNoByRow. For example, with dropped flags
        // true, false and row 0, index 1 is returned. A row beyond the visible entries returns the
        // count, which getConstraintByRow turns into null.
        for(i=0; i<this.getConstraintsCount(); i++) {
            con = getConstraint(i);
            if(con.getDropped()==false)
                j++;
            if(j>=row)
                break;
            }
        return i;
        }

    public Constraint getConstraintByRow(int row) {
        int nth = this.getConstraintNoByRow(row);
        if(nth >= cons.size()) return null;
        Constraint con = (Constraint)cons.get(nth);
        return con;
        }

    //判断colNo对应的列是否在主键中,如果Constraints没有包含主键的信息
    //或者主键已被删除，就返回false
    public boolean isColInPrimaryKey(int colNo) {
        Constraint con = null;
        // Only the first non-dropped primary key is examined, because the method returns as soon
        // as it has scanned that key's column numbers.
        for(int i=0; i<this.getConstraintsCount(); i++) {
            con = this.getConstraint(i);
            if(con.getDropped()) continue;
            if(con.getType() == Constraint.PRIMARY_KEY) {
                PrimaryKey pk = (PrimaryKey)con;
                for(int j=0; j<pk.getPrimaryKeyColNo().size(); j++) {
                    // Column numbers are stored as Integer objects and compared with colNo by
                    // their int value.
                    if(colNo == ((Integer)pk.getPrimaryKeyColNo().get(j)).intValue())
                           return true;
                    }
                return false;
            }
        }
        return false;
        }

}
