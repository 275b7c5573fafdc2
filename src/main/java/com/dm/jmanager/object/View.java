/*
 * Represents one database view as a tree node, holding its catalog, schema, name, ids and
 * metadata. The nine-argument constructor records the ids and then queries SYSDBA dependency
 * tables to list the tables and views this view uses. The view definition is fetched lazily
 * through DBUtil and cached until refresh clears it, and getContentPane feeds it to the edit
 * panel. Popup menu choice depends on the schema and the logged-in user. Two methods build DROP
 * VIEW and SELECT statements with quoted, processed names.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditViewPanel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class View extends SimpleNode {
    private ResourceBundle bundle = Constant.res;
    /**
     * The catalog may be null, and getDropViewText then leaves it out.
     */
    private String catalogName = null;
    private String schemaName = null;
    private String viewName = null;
    private int schemaID;
    private int viewID;
    private String viewType = null;
    private String remarks = null;
    private String viewDefinition = null;
    private String viewSite = null;
    private String viewArea = null;
    private String isUpdatable = null;
    private String columnCount = null;
    private String unusedCount = null;
    /**
     * Holds the names of the tables and views this view depends on, each preceded by a space. It
     * is null if the lookup failed.
     */
    private String viewTableUsage = null;
    private String checkOption = null;

    private View() {
        actionFactory = new ViewActions(this);
    }

    /**
     * No ids are given here, so schemaID and viewID stay 0 and no dependency lookup runs.
     */
    public View(JmDatabase jmDb, String catalogName, String schemaName,
            String viewName) {
        actionFactory = new ViewActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.viewName = viewName;
        subNodes = new ArrayList(1);
    }

    /**
     * jmDb and viewID must be assigned before initViewTableUsage runs, because its queries use
     * both.
     */
    public View(JmDatabase jmDb, String catalogName, String schemaName,
            String viewName, int schemaID, int viewID, String viewType,
            String checkOpt, String updatable) {
        actionFactory = new ViewActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.viewName = viewName;
        this.schemaID = schemaID;
        this.viewID = viewID;
        this.viewType = viewType;
        this.checkOption = checkOpt;
        this.isUpdatable = updatable;
        this.initViewTableUsage();
        subNodes = new ArrayList(1);
    }

    /**
     * Tables (DEPTYPE 'T') are listed first and views ('V') after. For example, table T1 plus view
     * V1 gives " T1 V1". With no dependencies the result is an empty string; on SQLException it is
     * null.
     */
    private void initViewTableUsage() {
        viewTableUsage = "";
        try {
            String sql1 = new StringBuffer()
                    .append(
                            "SELECT NAME FROM SYSDBA.SYSTABLES A,SYSDBA.SYSDEPENDS B WHERE B.DEPTYPE = 'T' AND A.ID = B.DEPID AND B.OID = ")
                    .append(this.viewID).toString();
            String sql2 = new StringBuffer()
                    .append(
                            "SELECT NAME FROM SYSDBA.SYSVIEWS A,SYSDBA.SYSDEPENDS B WHERE B.DEPTYPE = 'V' AND A.ID = B.DEPID AND B.OID = ")
                    .append(this.viewID).toString();
            ResultSet rs = jmDb.executeQuery2(sql1);
            while (rs.next()) {
                viewTableUsage = new StringBuffer().append(viewTableUsage)
                        .append(" ").append(rs.getString(1)).toString();
            }

            rs = jmDb.executeQuery2(sql2);
            while (rs.next()) {
                viewTableUsage = new StringBuffer().append(viewTableUsage)
                        .append(" ").append(rs.getString(1)).toString();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            viewTableUsage = null;
        }
    }

    public String toString() {
        return this.viewName;
    }

    public void setProperty(String viewType, String remarks) {
        this.viewType = viewType;
        this.remarks = remarks;
    }

    public void setViewDefinition(String defString) {
        viewDefinition = defString;
    }

    public void setViewSite(String viewSite) {
        this.viewSite = viewSite;
    }

    public void setViewArea(String viewArea) {
        this.viewArea = viewArea;
    }

    public void setIsUpdatable(String isUpdatable) {
        this.isUpdatable = isUpdatable;
    }

    /**
     * The count is stored as text, so 5 becomes "5".
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = String.valueOf(columnCount);
    }

    public void setViewTableUsage(String viewTableUsage) {
        this.viewTableUsage = viewTableUsage;
    }

    public void setCheckOption(String checkOption) {
        this.checkOption = checkOption;
    }

    public String getViewCatalog() {
        return catalogName;
    }

    public String getViewSchema() {
        return schemaName;
    }

    public String getViewName() {
        return viewName;
    }

    public int getSchemaID() {
        return schemaID;
    }

    public int getViewID() {
        return viewID;
    }

    public String getViewType() {
        return viewType;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getIsUpdatable() {
        return isUpdatable;
    }

    public String getViewTableUsage() {
        return viewTableUsage;
    }

    public String getCheckOption() {
        return checkOption;
    }

    /**
     * Cached after the first fetch until refresh sets it back to null. If DBUtil returns null, the
     * next call queries again.
     */
    public String getViewDefinition() {
        if (viewDefinition == null) {
            viewDefinition = DBUtil.getViewDefinition(jmDb, catalogName,
                    schemaName, viewName);
        }

        return viewDefinition;
    }

    protected ArrayList getSubNodes() {
        return subNodes;
    }

    public String[] getPopMenuItems() {
        // 跟用户没有关系
        if ("INFORMATION_SCHEMA".equals(schemaName)
                || "INFO_SCHEMA".equals(schemaName)) {
            return Constant.SYSTEM_VIEW_MENU;
        }
        // DBA logins and the user whose name equals the schema, the view's owner, get the DBA
        // menu; everyone else gets the normal one.
        if ("DBA".equals(jmDb.getLoginUserType())
                || jmDb.getLoginUser().equals(this.schemaName)) {
            return Constant.VIEW_DBA_MENU;
        } else {
            return Constant.VIEW_NORMAL_MENU;
        }
    }

    /**
     * Clears the children and the cached definition and marks the node for refresh, so the next
     * expansion and definition read reload them.
     */
    public void refresh() {
        subNodes.clear();
        needRefresh = true;
        isNodeExpanded = false;
        viewDefinition = null;
    }

    public int getNodeType() {
        return 31;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    /**
     * Only "S" counts as a system view; any other type string is shown as a user view.
     */
    public String viewTypeString() {
        if (viewType.equals("S")) {
            return bundle.getString("string.view.system");
        } else {
            return bundle.getString("string.view.user");
        }
    }

    public JPanel getContentPane(int idx) {
        // Only tab index 0 has content. It builds a panel filled with the current definition,
        // which may trigger the lazy fetch.
        if (idx != 0) {
            return null;
        }
        CreateOrEditViewPanel panel = new CreateOrEditViewPanel(null, jmDb);
        panel.setDataSource(this, catalogName, schemaName, viewName,
                getViewDefinition(), 1,viewType);
        return panel;
    }
    // 得到删除视图的语句
    public String getDropViewText(Properties prop) {
        String catalog = getViewCatalog();
        String schema = getViewSchema();
        String view = getViewName();
        String identifierQuote = prop.getProperty("identifierQuote");
        StringBuffer dropViewSql = new StringBuffer("DROP VIEW ");
        dropViewSql.append(identifierQuote); 
        if (catalog != null)
        {
        	dropViewSql.append(StringUtil.processName1(catalog))
            .append(identifierQuote).append(".").append(identifierQuote);
        }
        if (schema != null) 
        {
        	dropViewSql.append(StringUtil.processName1(schema))
            .append(identifierQuote).append(".").append(identifierQuote);
        }
        dropViewSql.append(StringUtil.processName1(view)).append(identifierQuote);

        return dropViewSql.toString();
    }
    //获得查询所有视图记录的语句
    public String getSelectViewSql() {
        return new String(new StringBuffer().append("SELECT * FROM \"").append(
        		StringUtil.processName1(catalogName)).append("\".\"").append(
        		StringUtil.processName1(schemaName)).append("\".\"").append(
        		StringUtil.processName1(viewName)).append("\"").toString());
    }
}
