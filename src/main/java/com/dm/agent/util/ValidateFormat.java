package com.dm.agent.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateFormat
{

	/**
	 * Accepts a word part, an optional dotted part, "@", a word and then com, net, org, edu or cn,
	 * plus one optional label.
	 */
	public static boolean validate(String emailAddress)
	{
		Pattern pattern = Pattern.compile("^(\\w)+(\\.(\\w)*)?@(\\w)+\\.(com|net|org|edu|cn)(\\.(\\w)+)?$");//定义了一个正则表达式
		Matcher matcher = pattern.matcher(emailAddress);//定义了匹配的内容
		if (matcher.matches())
			return true;
		else
			return false;
	}
}
