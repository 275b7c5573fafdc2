/*
 * Static helpers for dates and logging. The println overloads turn their argument into text and
 * hand it to printMessage. printMessage echoes to the console in debug mode, and appends a
 * timestamped line when a text area is assigned to MessageStatus.
 */
package com.dm.agent.util;

import com.dm.jmanager.Constant;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTextArea;

public class Tools
{
	public static String getCurrentDate()
	{
		GregorianCalendar run_date = new GregorianCalendar();
		int year = run_date.get(Calendar.YEAR);
		// Calendar months start at 0, so +1 gives 1 to 12; no field is zero-padded, so March shows
		// as 3.
		int month = run_date.get(Calendar.MONTH) + 1;
		int day = run_date.get(Calendar.DATE);
		String run_datetime = new StringBuffer().append(year).append("-").append(month).append("-").append(day)
				.toString();
		return run_datetime;
	}
	
	public static String getCurrentDatetime()
	{
		DateFormat mediumDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		return mediumDateFormat.format(new Date());
	}

	public static void printException(Exception es)
	{
		if(Constant.DEBUG)
		{
			es.printStackTrace();
		}
	}

	/**
	 * Set by UI code to receive log output; null turns off the on-screen log.
	 */
	public static JTextArea MessageStatus = null;

	public static void println(int number)
	{
		printMessage(new StringBuffer().append("").append(number).toString());
	}

	public static void println(boolean flag)
	{
		// The boolean form adds a leading space, giving " true".
		printMessage(new StringBuffer().append(" ").append(flag).toString());
	}

	public static void println(Object object)
	{
		if (object != null)
			printMessage(object.toString());
		else
			printMessage("null");
	}

	/*
	 * 调试方式下输出到控制台, 且MessageStatus被赋值时追加到该文本框
	 */
	private static void printMessage(String message)
	{
		if(Constant.DEBUG)
		{
			System.out.println(message);
		}

		StringBuffer logLine = new StringBuffer(getCurrentDatetime());
		logLine.append("  ").append(message).append("\r\n");

		if (Constant.DEBUG && MessageStatus != null)
		{
			// Clears the area once it passes 1024 characters, so the log cannot grow without
			// bound; the new line then goes into the empty area.
			if (MessageStatus.getText().length() > 1024)
			{
				MessageStatus.setText("");
			}
	
			MessageStatus.append(logLine.toString());
			// Moves the caret to the end so the area scrolls to the newest line.
			MessageStatus.setCaretPosition(MessageStatus.getText().length());
		}
	}
}
