/*
 * Tree node for a disabled user login, holding the login name and a database ID. Its single
 * property pane shows the login name and the default database name. It finds that name lazily
 * through a query on SYSTEM.SYSDBA.SYSDATABASES and caches it. The enable-user action and key
 * handling come from the DisabledUserActions factory created in the constructor.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DisabledUser extends SimpleNode    
{
    private ResourceBundle bundle = Constant.res;
    private String userName = null;
    private String db = null;
    private String defaultDB = null;
    /**
     * db is an ID string that getDefaultDB places directly after ID = in its lookup query.
     */
    public DisabledUser( JmDatabase jmDb,String UserName,String db)
    {
        super();
        this.jmDb = jmDb;        
        this.userName = UserName;
        this.db = db;
        this.actionFactory = new DisabledUserActions(this);        
    }    
    public int getNodeType()
    {
        return 120;
    }    
    protected ArrayList getSubNodes() throws SQLException
    {        
        return null;
    }
    public boolean isNodeExpanded()
    {
        return true;
    }
    public String[] getPopMenuItems()
    {
        return Constant.ENABLE_USER_MENU;            
    }
    /**
     * Queries only while no name is cached. If the query fails or returns no row, defaultDB stays
     * null and the next call queries again; with several rows, the last one read wins.
     */
    public String getDefaultDB()
    {        
        if(this.defaultDB == null){            
            try{
                ResultSet rs = jmDb.executeQuery("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = " + this.db);
                while (rs.next()){
                    this.defaultDB = rs.getString(1);
                }
            }catch(SQLException e){
            }
        }        
        return this.defaultDB;
    }
    public String getLoginName()
    {
        return this.userName;
    }
    // 返回titlePane显示名
    public String toString()
    {
        return userName;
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
            
        String[][] s = null;
        // Two rows, login name and default database; building this pane is what triggers the
        // database lookup.
        s = new String[][]
            {
                { bundle.getString("string.login.name"), getLoginName() },
                { bundle.getString("Constant.string.defaultDB"), getDefaultDB() },
            };
        ReadOnlyTableModel tableModel =
            new ReadOnlyTableModel();
        tableModel.setDataVector(s,
                Constant.BLANK_COLUMN_IDENTIFIER2);
        JTable table = new JTable( tableModel);

        table.setBackground( SystemColor.control);
        JScrollPane scrollPane = new JScrollPane(table);            
        pane.add(scrollPane,BorderLayout.CENTER);
        return pane;
    }
}
