/*
 * Supplies the localized display names of the five job kinds, read from the shared resource bundle
 * Constant.res when the class loads.
 */
package com.dm.agent.util;

import com.dm.jmanager.Constant;

import java.util.ResourceBundle;

public class JobType
{
	/**
	 * Must stay above the constants: static fields initialize in textual order, and each constant
	 * reads bundle.
	 */
	private static ResourceBundle bundle = Constant.res;
	
	//普通
	public static final String NORMAL = bundle.getString("message.JobType.normal");
	//数据重组
	public static final String DATAORGANIZE = bundle.getString("message.JobType.DataOrganize");
	//备份
	public static final String BACKUP = bundle.getString("message.JobType.backup");
	//完整性检查
	public static final String INTEGERITYCHECK = bundle.getString("message.JobType.IntegerityCheck");
	//统计信息收集
	public static final String STATISTICS = bundle.getString("message.JobType.Statistics");
}
