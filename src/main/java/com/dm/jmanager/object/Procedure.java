/*
 * Represents a stored procedure or function node. It classifies the object as system or user by
 * its ID, and loads its source text lazily from the database, caching it until refresh. It opens
 * an edit panel in alter mode for that text, and builds CREATE / CREATE OR REPLACE and DROP
 * statements from a Properties map.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditProcedurePanel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * 存储过程对象类
 *
 */
public class Procedure extends SimpleNode {

    private String procedureCreator = null;
    private int schemaID = 0;
    private String procedureName = null;
    /**
     * 过程ID
     */
    private int procedureID = -1;
    private String procedureCatalog = null;
    private String procedureType = null;
    private String procedureText = null;
    private String remarks = null;
    /**
     * Passed to DBUtil.getProcedureDefinition and to CreateOrEditProcedurePanel along with the
     * other identifiers.
     */
    public int type;
    private String procSysOrUser="U";//判断是否是系统或用户，用户为"U"，系统为"S"

    /**
     * ID bounds used by the constructor: procedure IDs up to DICT_MAX_SYS_PROC_ID and function IDs
     * within the two function bounds count as system objects.
     */
    public static final int DICT_MIN_SYS_PROC_ID =83886080;
    public static final int DICT_MAX_SYS_PROC_ID =83887079;
    public static final int DICT_MIN_SYS_FUNC_ID =100663296;
    public static final int DICT_MAX_SYS_FUNC_ID =100665295;

    private Procedure() {
        actionFactory = new ProcedureActions(this);
    }

    public Procedure(JmDatabase jmDb, String procedureCatalog, String procedureSchema, int schemaID,
                     String procedureName, int procID, int type, String procedureType) {
        this.jmDb = jmDb;
        this.procedureCatalog = procedureCatalog;
        this.procedureCreator = procedureSchema;
        this.schemaID = schemaID;
        this.procedureName = procedureName;
        this.procedureType = procedureType;
        procedureID = procID;
        // For example, ID 83886500 is at most 83887079 and 100663300 lies in the function range,
        // so both give "S". ID 200000000 matches neither and stays "U". Any ID below the procedure
        // minimum also passes the first test.
        if (procedureID <= DICT_MAX_SYS_PROC_ID
        		|| (procedureID >= DICT_MIN_SYS_FUNC_ID && procedureID <= DICT_MAX_SYS_FUNC_ID)){
        	procSysOrUser = "S";
        }
        this.subNodes = new ArrayList(1);
        actionFactory = new ProcedureActions(this);
        this.type = type;
    }

    public void setProperty(String procedureType, String remarks) {
        this.procedureCatalog = procedureCatalog;
        this.procedureType = procedureType;
        this.remarks = remarks;
    }

    public String toString() {
        return procedureName;
    }

    public String getProcedureCreator() {
        return procedureCreator;
    }
    public int getSchemaID() {
    	return schemaID;
    }

    public String getProcedureName() {
        return procedureName;
    }
    
    public int getProcedureID() {
        return procedureID;
    }

    public String getProcedureCatalog() {
        return procedureCatalog;
    }

    public String getProcedureType() {
        return procedureType;
    }

    public String isProcSysOrUser(){
    	return procSysOrUser;
    }
    
    public String getRemarks() {
        return remarks;
    }

    public void setProcedureText(String procedureText) {
        this.procedureText = procedureText;
    }

    public String getProcedureText() {
    	if (procedureText==null){
    		// Fetched only when nothing is cached; refresh resets the cache to null so the next
    		// call reloads it. The stored text stays untrimmed and only the returned copy is
    		// trimmed.
    		procedureText = DBUtil.getProcedureDefinition(jmDb,procedureCatalog,schemaID, procedureName, type);
    	}
        return procedureText.trim();
    }

    private void initialize() {
    }

    protected ArrayList getSubNodes() {
        return subNodes;
    }

    public String[] getPopMenuItems() {
        // The owning schema is compared with the login user; the owner gets the DBA menu and
        // everyone else gets the normal one.
        if (procedureCreator.equals(jmDb.getLoginUser())) {
            return Constant.PROCEDURE_DBA_MENU;
        }
        return Constant.PROCEDURE_NORMAL_MENU;
    }

    public void refresh() {
        // Clears children, the expanded flag and the cached source, so the next getProcedureText
        // reads the definition again.
        this.subNodes.clear();
		isNodeExpanded = false;
		procedureText = null;
    }

    public int getNodeType() {
        return 32;
    }

    /**
     * Always reports expanded regardless of the isNodeExpanded field that refresh resets.
     */
    public boolean isNodeExpanded() {
        return true;
      }

    public JPanel getContentPane(int idx) {
        if (idx != 0)
            return null;
        // Code 1 puts the panel in alter mode; in getCreateProcedureText the same code yields
        // CREATE OR REPLACE.
        int actionType = 1;
        //作为alter使用
        CreateOrEditProcedurePanel panel = new CreateOrEditProcedurePanel(null, jmDb, type);
        panel.setDataSource(this, procedureCatalog, procedureCreator, procedureName, getProcedureText(), actionType, procedureType);
        return panel;
    }

    /**
     * Create procedure text
     * @param properties procedure properties
     * @return text
     */
    public String getCreateProcedureText(Properties properties)
    {
        String catalog = properties.getProperty("catalog");
        String schema = properties.getProperty("schema");
        String procedure = properties.getProperty("procedure");
        String bodyText = properties.getProperty("bodyText");
        String type = properties.getProperty("actionType");
        String proOrFun = properties.getProperty("proOrFun");
        String identifierQuote = (String) properties.getProperty("identifierQuote");

        StringBuffer sqlString = new StringBuffer();

        // actionType "0" gives CREATE and "1" gives CREATE OR REPLACE; any other value adds no
        // keyword. proOrFun "0"/"1" chooses PROCEDURE/FUNCTION the same way.
        if (type.equals("0"))
            sqlString.append("CREATE");
        else if (type.equals("1"))
            sqlString.append("CREATE OR REPLACE");
        if (proOrFun.equals("0"))
            sqlString.append(" PROCEDURE ");
        else if (proOrFun.equals("1"))
            sqlString.append(" FUNCTION ");
        // With quote " , schema S, procedure P, actionType "1" and proOrFun "0", the result is
        // CREATE OR REPLACE PROCEDURE "S"."P", then a newline and the body text. Both names pass
        // through StringUtil.processName1 first.
        sqlString.append(identifierQuote);
        sqlString.append(StringUtil.processName1(schema)).append(identifierQuote).append(".");
        sqlString.append(identifierQuote);
        sqlString.append(StringUtil.processName1(procedure)).append(identifierQuote).append(" \n").append(bodyText);
        return sqlString.toString();
    }
    
    public String getDropProcedureText(Properties properties){
    	
        // This method reads the name from "procName", while getCreateProcedureText reads it from
        // "procedure".
        String catalog = properties.getProperty("catalog");
        String schema = properties.getProperty("schema");
        String procedure = properties.getProperty("procName");
        String identifierQuote = (String) properties.getProperty("identifierQuote");
        String proOrFun = properties.getProperty("proOrFun");

        StringBuffer proSql=new StringBuffer();
        proSql.append("DROP ");
        // Any proOrFun other than "0" is treated as a function here.
        if (proOrFun.equals("0"))
        	proSql.append("PROCEDURE ");
        else 
        	proSql.append("FUNCTION ");
        proSql.append(identifierQuote);
        // Catalog and schema prefixes are added only when present, each closed with a quote and a
        // dot and followed by an opening quote. For example, with quote " and only schema S this
        // gives DROP PROCEDURE "S"."P".
        if(catalog!=null){
        	proSql.append(StringUtil.processName1(catalog)).append(identifierQuote).append(".")
        	.append(identifierQuote);
        }
        if(schema!=null){
        	proSql.append(StringUtil.processName1(schema)).append(identifierQuote).append(".")
        	.append(identifierQuote);
        }
        proSql.append(StringUtil.processName1(procedure)).append(identifierQuote);
        
        return proSql.toString();
    }
}
