/*
 * Represents one system dictionary table as a tree node: it holds the table name, description and
 * remarks and shows them in a read-only property table. The constructor creates a
 * DictionaryActions factory bound to this node, and that factory supplies the node's actions and
 * tree key handling. Only the node named SYSAUDITRECORDS gets a special popup menu. getSQL turns a
 * Properties map of "T"/"F" flags and comma-separated text fields into a SELECT on
 * SYSAUDITOR.SYSAUDITRECORDS. It joins each active filter with WHERE or AND through one local
 * flag, and dbIdLiteral formats each DBID value.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * <p>Title: 底层静态数据查询</p>
 * <p>Description: 封装底层数据信息</p>
 */
public class Dictionary extends SimpleNode 
{    
    /**
     * Shared resource bundle from Constant; the default remarks and every label in the property
     * pane are looked up in it.
     */
    private ResourceBundle bundle = Constant.res;
    private String dictionaryName = null;            
    private String dictionaryDescription = null;
    /**
     * Default remarks text comes from the bundle and stays in place until setProperty replaces it.
     */
    private String remarks = bundle.getString("string.dict.dm");
    private Dictionary()
    {
        
    }
    /**
     * Creates the node together with its DictionaryActions, which keeps a reference back to this
     * node for its actions and key handling.
     */
    public Dictionary( JmDatabase jmDb,String dictionaryName , String dictionaryDescription)
    {
        super();
        this.actionFactory = new DictionaryActions( this );
        this.jmDb = jmDb;
        this.dictionaryName = dictionaryName;
        this.dictionaryDescription = dictionaryDescription;
    }    
    /**
     * Replaces description and remarks after construction; the name has no setter, so toString and
     * the popup-menu choice stay fixed for the node's lifetime.
     */
    public void setProperty(String dictionaryDescription, String remarks)    
    { 
        this.dictionaryDescription = dictionaryDescription;
        this.remarks = remarks;
    }
     // 得到titlePane显示字符串
    public String toString() 
    {
        return dictionaryName;
    }
    // 返回底层表名
    public String getDictionaryName()
    {
        return dictionaryName;
    }
    // 返回底层表描述
    public String getDictionaryDescription()
    {
        return this.dictionaryDescription;
    }
    // 返回备注信息
    public String getRemarks() 
    {
        return this.remarks;
    }
    
    // 返回弹出菜单内容
    public String[] getPopMenuItems()
    {
        // Only the dictionary named SYSAUDITRECORDS gets the audit menu; every other name falls
        // back to the inherited menu. The name must not be null, since equals is called on it.
        if( dictionaryName.equals("SYSAUDITRECORDS") )
        {
            return Constant.SYSAUDITRECORDS_MENU;
        }
    
        return super.getPopMenuItems();
    }
    
    public boolean isNodeExpanded()
    {        
        return true;
    }    
    public void refresh()
    {    
    
    }
    /**
     * Fixed type code returned for every dictionary node.
     */
    public int getNodeType()
    {
        return 36;
    }    
    /**
     * Dictionary nodes build no children, so null is returned.
     */
    protected ArrayList getSubNodes()
    {
        return null;
    }
    // 返回内容面板
    public JPanel getContentPane( int idx)
    {
        // Only pane index 0 exists; any other index yields null.
        if ( idx !=0)
            return null;

        JPanel pane = new JPanel();
        pane.setName( bundle.getString("Common.property"));
        pane.setLayout( new BorderLayout());    
        String[][] s;
        // Three label/value rows: name, description and remarks, read through the getters so the
        // values set by setProperty appear.
        s = new String[][]
        {
            { bundle.getString("string.dict.name"), getDictionaryName()},
            { bundle.getString("string.dict.des"), getDictionaryDescription() },
            { bundle.getString("string.remark.text"),
                getRemarks()},
        };
        // A read-only model keeps the property cells from being edited; the blank column
        // identifiers come from Constant.
        ReadOnlyTableModel tableModel =
            new ReadOnlyTableModel();
        tableModel.setDataVector(s,
                Constant.BLANK_COLUMN_IDENTIFIER2);
        JTable table = new JTable( tableModel);

        table.setBackground( SystemColor.control);    
        JScrollPane scrollPane = new JScrollPane( table);
        pane.add(scrollPane,BorderLayout.CENTER);
        return pane;
    }
    
    /**
     * Builds the audit-record query from UI state in prop. Every key read below must be present,
     * because equals or length is called on each value with no null check. Flags are compared
     * against the literal strings "T" and "F".
     */
    public String getSQL( Properties prop)
    {
        // Records whether WHERE has been written yet, so the first active filter opens with WHERE
        // and each later one is joined with AND, whatever section it comes from.
        boolean whereFlag = false;
        StringBuffer buffer = new StringBuffer();
        
        String countCheckBox = prop.getProperty("countCheckBox");
        String countRadioButton1 = prop.getProperty("countRadioButton1");
        String dbIDCheckBox = prop.getProperty("dbIDCheckBox");
        String dbIDRadioButton1 = prop.getProperty("dbIDRadioButton1");
        String dbIDRadioButton2 = prop.getProperty("dbIDRadioButton2");
        String dbIDTextField1 = prop.getProperty("dbIDTextField1");
        String dbIDTextField2 = prop.getProperty("dbIDTextField2");
        String userCheckBox = prop.getProperty("userCheckBox");
        String userRadioButton1 = prop.getProperty("userRadioButton1");
        String userRadioButton2 = prop.getProperty("userRadioButton2");
        String userTextField1 = prop.getProperty("userTextField1");
        String userTextField2 = prop.getProperty("userTextField2");
        String tvCheckBox = prop.getProperty("tvCheckBox");
        String tvRadioButton1 = prop.getProperty("tvRadioButton1");
        String tvRadioButton2 = prop.getProperty("tvRadioButton2");
        String tvTextField1 = prop.getProperty("tvTextField1");
        String tvTextField2 = prop.getProperty("tvTextField2");
        String operationCheckBox = prop.getProperty("operationCheckBox");
        String operationRadioButton1 = prop.getProperty("operationRadioButton1");
        String operationRadioButton2 = prop.getProperty("operationRadioButton2");
        String operationTextField1 = prop.getProperty("operationTextField1");
        String operationTextField2 = prop.getProperty("operationTextField2");
        String optimeCheckBox = prop.getProperty("optimeCheckBox");
        String optimeRadioButton1 = prop.getProperty("optimeRadioButton1");
        String optimeRadioButton2 = prop.getProperty("optimeRadioButton2");
        String optimeTextField1 = prop.getProperty("optimeTextField1");
        String optimeTextField2 = prop.getProperty("optimeTextField2");
        String succCheckBox = prop.getProperty("succCheckBox");
        String succRadioButton1 = prop.getProperty("succRadioButton1");
        
        //Count
        if(countCheckBox.equals("T")){
            // With the count box "T" and its radio "T", only COUNT(*) is selected; radio "F", or
            // the box "F", selects all columns. Any other combination writes no SELECT prefix at
            // all.
            if(countRadioButton1.equals("T"))
                buffer.append("SELECT COUNT(*) FROM SYSAUDITOR.SYSAUDITRECORDS");
            else if(countRadioButton1.equals("F"))
                buffer.append("SELECT * FROM SYSAUDITOR.SYSAUDITRECORDS");
        } else if(countCheckBox.equals("F")){
                buffer.append("SELECT * FROM SYSAUDITOR.SYSAUDITRECORDS");
        }
        
        //dbid
        if(dbIDCheckBox.equals("T")){
            // Include list: the comma-separated IDs become an OR group, e.g. "1,2" gives (DBID = 1
            // OR DBID = 2). Only the DBID fields are trimmed before the emptiness check; the later
            // sections test the raw length.
            if(dbIDRadioButton1.equals("T") && dbIDTextField1.trim().length() > 0){
                whereFlag = true;
                buffer.append(" WHERE \n");
                String[] list = dbIDTextField1.split(",");
                buffer.append(" (DBID = "+dbIdLiteral(list[0]));
                for(int i=1; i<list.length; i++)
                    buffer.append( " OR DBID = "+dbIdLiteral(list[i]));
                buffer.append(")");
            }
            // Exclude list: IDs become an AND group of != tests, joined with AND to any include
            // group above, e.g. "3" gives (DBID != 3).
            if(dbIDRadioButton2.equals("T") &&dbIDTextField2.trim().length() > 0){
                if(whereFlag==false){
                    whereFlag = true;
                    buffer.append(" WHERE \n");
                }
                else
                    buffer.append(" AND\n");
                String[] list = dbIDTextField2.split(",");
                buffer.append(" (DBID !="+dbIdLiteral(list[0]));
                for(int i=1; i<list.length; i++)
                    buffer.append( " AND DBID != "+dbIdLiteral(list[i]));
                buffer.append(")");
            }            
        }
        
        //user
        if(userCheckBox.equals("T")){
            // User names follow the same include/exclude pattern; each name goes through
            // StringUtil.processName2 and is wrapped in single quotes.
            if(userRadioButton1.equals("T")&&userTextField1.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append(" WHERE\n");
                }
                else
                    buffer.append(" AND\n");
                String[] list = userTextField1.split(",");
                buffer.append(" (USERNAME = '" + StringUtil.processName2(list[0]) + "'");
                for(int i=1; i<list.length; i++)
                    buffer.append(" OR USERNAME = '" + StringUtil.processName2(list[i]) + "'");
                buffer.append(")");
            }
            // Exclusion of users: each name becomes a USERNAME != test, all of them ANDed inside
            // one parenthesised group.
            if(userRadioButton2.equals("T")&&userTextField2.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append(" WHERE\n");
                }
                else
                    buffer.append(" AND\n");
                String[] list = userTextField2.split(",");
                buffer.append("  (USERNAME != '" + StringUtil.processName2(list[0]) + "'");
                for(int i=1; i<list.length; i++)
                    buffer.append(" AND USERNAME != '" + StringUtil.processName2(list[i]) + "'");
                buffer.append(")");
             }            
        }
        
        //table view
        if(tvCheckBox.equals("T")){
            // Table/view names use the same grouping as users: an OR of = tests to include, an AND
            // of != tests to exclude.
            if(tvRadioButton1.equals("T")&&tvTextField1.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append(" WHERE\n");
                }
                else
                    buffer.append(" AND\n");
                String[] list = tvTextField1.split(",");
                buffer.append("  (TVNAME = '" + StringUtil.processName2(list[0]) + "'");
                for(int i=1; i<list.length; i++)
                    buffer.append(" OR TVNAME = '" + StringUtil.processName2(list[i]) + "'");
                buffer.append(")");
            }
            if(tvRadioButton2.equals("T")&&tvTextField2.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append(" WHERE \n");
                }
                else
                    buffer.append(" AND\n");
                String[] list = tvTextField2.split(",");
                buffer.append("  (TVNAME != '" + StringUtil.processName2(list[0]) + "'");
                for(int i=1; i<list.length; i++)
                    buffer.append(" AND TVNAME != '" + StringUtil.processName2(list[i]) + "'");
                buffer.append(")");
            }            
        }
        
        //operation
        if(operationCheckBox.equals("T")){
            if(operationRadioButton1.equals("T")&&operationTextField1.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append(" WHERE\n");
                }
                else
                    buffer.append(" AND\n");
                // Operation names are lower-cased before processName2, so the comparison is
                // against lower-case text in OPERATION.
                String[] list = operationTextField1.split(",");
                buffer.append("  (OPERATION = '" + StringUtil.processName2(list[0].toLowerCase()) + "'");
                for(int i=1; i<list.length; i++)
                    buffer.append(" OR OPERATION = '" + StringUtil.processName2(list[i].toLowerCase()) + "'");
                buffer.append(")");
            }
            if(operationRadioButton2.equals("T")&&operationTextField2.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append(" WHERE\n");
                }
                else
                    buffer.append(" AND\n");
                String[] list = operationTextField2.split(",");
                buffer.append("  (OPERATION != '" + StringUtil.processName2(list[0].toLowerCase()) + "'");
                for(int i=1; i<list.length; i++)
                    buffer.append(" AND OPERATION != '" + StringUtil.processName2(list[i].toLowerCase()) + "'");
                buffer.append(")");
            }            
        }
        
        //optime
        if(optimeCheckBox.equals("T")){
            // First time field is an upper bound (OPTIME < value) and the second a lower bound;
            // with both set, a row must lie strictly between them. Each value is processed and
            // quoted as text.
            if(optimeRadioButton1.equals("T")&&optimeTextField1.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append("  WHERE \n OPTIME < '" + StringUtil.processName2(optimeTextField1) + "'");
                }
                else
                    buffer.append("  AND\n OPTIME < '" + StringUtil.processName2(optimeTextField1) + "'");
                }
            if(optimeRadioButton2.equals("T")&&optimeTextField2.length()>0){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append("  WHERE \n OPTIME > '" + StringUtil.processName2(optimeTextField2) + "'");
                }
                else
                    buffer.append("  AND\n OPTIME > '" + StringUtil.processName2(optimeTextField2) + "'");
            }
        }
        
        //succflag
        if(succCheckBox.equals("T")){
            // Success filter: radio "T" keeps rows with SUCC_FLAG 'Y'; any other radio value keeps
            // 'N'. There is no text field here, so a checked box always adds a condition.
            if(succRadioButton1.equals("T")){
                if(whereFlag==false){
                    whereFlag=true;
                    buffer.append("  WHERE \n SUCC_FLAG = 'Y'");
                }
                else
                    buffer.append("  AND\n SUCC_FLAG = 'Y'");
            }else if(whereFlag==false){
                    whereFlag=true;
                    buffer.append("  WHERE \n SUCC_FLAG = 'N'");
                }
                else
                    buffer.append("  AND\n SUCC_FLAG = 'N'");
        }
        
        
        // Example: count box and radio "T", DBID include "1,2", all else off, gives SELECT
        // COUNT(*) FROM SYSAUDITOR.SYSAUDITRECORDS WHERE, a newline, then (DBID = 1 OR DBID = 2);
        // ending with this semicolon.
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Formats one DBID: trimmed text that parses as a long is written bare, so " 12" becomes 12.
     * Anything else, including a number too large for long, is passed through
     * StringUtil.processName2 and quoted.
     */
    private String dbIdLiteral(String value)
    {
        String text = value.trim();
        try
        {
            return String.valueOf(Long.parseLong(text));
        }
        catch(NumberFormatException e)
        {
            return "'" + StringUtil.processName2(text) + "'";
        }
    }
}
