/*
 * A Thread subclass with a scheduling hook that receives a JobInfo.
 */
package com.dm.agent;

import com.dm.agent.object.JobInfo;

public class ActiveJob extends Thread {
	    public void nextTimingSchedule(JobInfo formalJob) {
	    }
	}
