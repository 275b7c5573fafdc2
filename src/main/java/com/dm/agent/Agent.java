/*
 * Static entry points for starting jobs, sharing one ActiveJob reference that starts as null.
 */
package com.dm.agent;

import com.dm.agent.object.JobInfo;

public class Agent {
	
	public static ActiveJob activeJobs=null;
	
	
	

	 public static void startTimeJob(JobInfo job){
	 }
	 
		 public static void startJob(int job_id){
		 }

}
