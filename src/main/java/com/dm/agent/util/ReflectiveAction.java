/*
 * Turns a method name into a Swing action: on each event it invokes the target's public
 * no-argument method of that name, so (panel, "refresh") calls panel.refresh().
 */
package com.dm.agent.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

class ReflectiveAction implements ActionListener
{
	String methodName;
	Object target;

	public ReflectiveAction(Object target, String methodName)
	{
		this.target = target;
		this.methodName = methodName;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Class[] argTypes = new Class[] {};
			// getMethod finds public methods only; a missing name lands in the catch and is
			// printed.
			Method method = target.getClass().getMethod(methodName, argTypes);
			Object[] args = new Object[] {};
			method.invoke(target, args);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
