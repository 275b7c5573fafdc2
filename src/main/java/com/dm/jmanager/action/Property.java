/*
 * Action with an empty execute; invoking it has no effect.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;

/**
 * Ё╓РРЁъPropertyЁъРРЁ┐
 */
public class Property extends Action
{
	protected void execute()
	{
	}
}
