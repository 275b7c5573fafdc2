/*
 * Keeps the ordered list of ColumnInfo entries behind a column-editing grid. A deleted column
 * stays in the list with dropped set, and visible rows are counted over the other entries only.
 * getColNoByRow and getRowByColNo translate between a visible row and a list index, and delColumn,
 * getColumnInfoByRow and setColumnInfos all go through that mapping. setColumnInfos writes grid
 * rows back onto the matching entries and appends new ones through addNewColumnInfo.
 */
package com.dm.jmanager.panel;

import com.dm.jmanager.Constant;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * 用来封装ColumnInfo的一个类,提供了一序列操作
 */

public class ColumnInfos {
    /**
     * Holds ColumnInfo objects in list order; no method here removes an entry, so an index stays
     * valid after a delete.
     */
    Vector colInfos = new Vector(0);

    public ColumnInfos() {
    }

    //复制一个ColumnInfos
    public ColumnInfos(ColumnInfos colInfos) {
        ColumnInfo colInfo = null;
        // Each entry goes through the ColumnInfo copy constructor, so edits to the new list leave
        // the source list's entries untouched.
        for(int i=0; i<colInfos.getColumnCount(); i++) {
            colInfo = new ColumnInfo(colInfos.getColumnInfo(i));
            this.colInfos.add(colInfo);
        }
    }

    public int getColumnCount() {
        return this.colInfos.size();
    }

    public Vector getDisplayColumnInfos() {
        Vector rowDatas = new Vector();
        Vector rowData = null;
        ColumnInfo colInfo = null;
        // Emits one row per entry in list order, dropped entries included.
        for(int i=0; i<getColumnCount(); i++) {
            colInfo = getColumnInfo(i);
            rowData = colInfo.getColInfoInVector();
            rowDatas.add(rowData);
        }
        return rowDatas;
    }

    // 根据displayVector, 设置colInfos
    public void setColumnInfos(Vector displayVector) {
        int i=0, j=0;
        Vector row = null;
        ColumnInfo colInfo = null;
        // For row i, the matching entry is the i-th non-dropped one. When row i lies past every
        // visible entry, getColumnInfoByRow returns null and a default ColumnInfo is appended.
        // Values are then written cell by cell through setValue, so each row's cell order must
        // follow the ColumnInfo position constants.
        for(i=0; i<displayVector.size(); i++) {
            row = (Vector)displayVector.get(i);
            //  因colInfo可能已经特定值， 故不然直接替换 rowDatas中信息
            colInfo = getColumnInfoByRow(i);
            if(colInfo==null) { //如果没有找到，就新建一个
                colInfo = new ColumnInfo();
                this.addNewColumnInfo(colInfo);
            }
            for(j=0; j<row.size(); j++)
                colInfo.setValue(j, row.get(j));
        }
    }

    //新增一个列属性，如果已经存在一个没有指定列名的列就提示，并返回false
    public boolean addNewColumnInfo(ColumnInfo colInfo) {
        //如果已经存在没有指定列名的列就提示，不新增列
        if( this.existNullColumn() ) {
            JOptionPane.showMessageDialog(null,Constant.res.getString("existNullColumnName"), "JManager", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        this.colInfos.add(colInfo);
        return true;
    }

    //“删除”用户选定的列，主要是仅仅是将该列属性中dropped设置为true
    public void delColumn(int col) {
        // Maps the visible row to its list index and only sets the entry's dropped flag, so later
        // indices do not shift.
        ColumnInfo colInfo = this.getColumnInfo(this.getColNoByRow(col));
        colInfo.setDropped(true);
    }

    //返回在colInfos中有效表格(非删除)中行row对应的列索引
    public int getColNoByRow(int row) {
        ColumnInfo colInfo = null;
        int i=0, j=-1;
        // Example with dropped flags false, true, false and row 1: i=0 gives j=0, i=1 is skipped,
        // and i=2 gives j=1 and breaks, returning index 2. Row 2 runs off the end and returns the
        // count.
        for(i=0; i<this.getColumnCount(); i++) {
            colInfo = this.getColumnInfo(i);
            //colInfos中所有非删除列索引和row相等时即退出，索引为i
            if(colInfo.getDropped()==false) j++;
            if(j >= row) break;
        }
        return i;
    }

    public int getRowByColNo(int colNo) {
     int i, row=-1;
     ColumnInfo colInfo = null;
     // This is the inverse mapping: it counts non-dropped entries from 0 through colNo and starts
     // from -1, so colNo 2 in the list above gives row 1.
     for(i=0; i<=colNo; i++) {
         colInfo = getColumnInfo(i);
         if(colInfo.getDropped()==false) row++;
        }
     return row;
    }

    //判断是否已有未指定列名的列
    public  boolean existNullColumn() {
        for(int i=0; i<colInfos.size(); i++)
            // 当用来指定的列(没有列名)存在就不能新增新列(否则会有列名为空的列)
            if( ((ColumnInfo)(colInfos.get(i))).getDropped() == false &&
                   (((ColumnInfo)(colInfos.get(i))).getName() == null ||
                   ((ColumnInfo)(colInfos.get(i))).getName().equals("") )) {
                return true;
            }
        return false;
    }

    public ColumnInfo getColumnInfo(int nth) {
        // An index at or past the end gives null instead of throwing.
        if(nth >= colInfos.size()) return null;
            return (ColumnInfo)colInfos.get(nth);
    }

    public ColumnInfo getColumnInfoByRow(int row) {
        int nth = getColNoByRow(row);
        if(nth >= colInfos.size()) return null;
        return (ColumnInfo)colInfos.get(nth);
    }

}
