package com.dm.agent.job;

import com.dm.agent.base.OutInSocket;
import com.dm.agent.base.SockFactory;
import com.dm.agent.object.AlarmInfo;
import com.dm.agent.object.BackupInfo;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobhistoryInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.object.Notification;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.Tools;

import java.util.Vector;

/**
 * 通过套接字向代理服务器发送作业、警报、操作员等请求的客户端
 */

public class Client {
    /**
     * 设置所选作业状态为无用(禁用)
     * @param jobInfo JobbaseInfo
     * @return int
     */
    public static int jobDisabled(JobbaseInfo jobInfo, StringBuffer buf) {
        int resultCount = execute(jobInfo, buf, 1, 7);
        return resultCount;
    }

    /**
     * 设置所选作业为使能
     * @param jobInfo JobbaseInfo
     * @return int
     */
    public static int jobEnabled(JobbaseInfo jobInfo, StringBuffer buf) {
        int resultCount = execute(jobInfo, buf, 1, 6);
        return resultCount;
    }

    /**
     * 删除作业历史
     * @param jobHistory JobhistoryInfo
     * @return int
     */
    public static int jobHistoryDelete(JobhistoryInfo jobHistory, StringBuffer buf) {
        int resultCount = execute(jobHistory, buf, 5, 2);

        return resultCount;
    }

    /**
     * 查询作业历史
     * @param jobbaseInfo JobbaseInfo
     * @param the_result Vector
     * @return int
     */
    public static int jobHistorySelect(JobbaseInfo jobbaseInfo, Vector the_result, StringBuffer buf) {
        int resultCount = execute(the_result, jobbaseInfo, buf, 1, 5);

        return resultCount;
    }

    /**
     * 删除作业时间计划
     * @param jobSchedule JobscheduleInfo
     * @return int
     */
    public static int jobScheduleDelete(JobscheduleInfo jobSchedule, StringBuffer buf) {
        int resultCount = execute(jobSchedule, buf, 2, 2);

        return resultCount;
    }

    /**
     * 删除作业步骤
     * @param jobStep JobstepInfo
     * @return int
     */
    public static int jobStepDelete(JobstepInfo jobStep, StringBuffer buf) {
        int resultCount = execute(jobStep, buf, 3, 2);

        return resultCount;
    }

    /**
     * 修改作业
     * @param jobInfo JobbaseInfo
     * @return int
     */
    public static int jobEdit(JobbaseInfo jobInfo, StringBuffer buf) {
        int resultCount = execute(jobInfo, buf, 1, 3);

        return resultCount;
    }

    /**
     * 查询作业时间计划
     * @param jobbaseInfo JobbaseInfo
     * @param jobbaseInfos Vector
     * @return int
     */
    public static int jobScheduleSelect(JobbaseInfo jobbaseInfo, Vector jobbaseInfos, StringBuffer buf) {
        int resultCount = execute(jobbaseInfos, jobbaseInfo, buf, 2, 4);

        return resultCount;
    }

    /**
     * 查询作业步骤
     * @param jobConfigInfo JobbaseInfo
     * @param jobStepInfos Vector
     * @return int
     */
    public static int jobStepSelect(JobbaseInfo jobConfigInfo, Vector jobStepInfos, StringBuffer buf) {
        int resultCount = execute(jobStepInfos, jobConfigInfo, buf, 3, 4);

        return resultCount;
    }

    /**
     * 删除所选作业
     * @param jobInfo JobbaseInfo
     * @param buf StringBuffer
     * @return int
     */
    public static int jobDelete(JobbaseInfo jobInfo, StringBuffer buf) {
        int resultCount = execute(jobInfo, buf, 1, 2);

        return resultCount;
    }

    /**
     * 查询所有作业
     * @param jobBaseInfo Vector
     * @return int
     */
    public static int jobSelect(Vector jobBaseInfo, StringBuffer buf) {
        //执行查询操作的时候没有实体对象oi参与操作，所以本对象至少是一个空对象。
        JobbaseInfo oi = new JobbaseInfo();
        int resultCount = execute(jobBaseInfo, oi, buf, 1, 8);

        return resultCount;
    }

    /**
     * 查询某用户所属作业
     * @param jobBaseInfo Vector
     * @return int
     */
    public static int jobSelect(String owner_sid, Vector jobBaseInfo, StringBuffer buf) {
        JobbaseInfo oi = new JobbaseInfo();
        oi.owner_sid = owner_sid;
        int resultCount = execute(jobBaseInfo, oi, buf, 1, 4);

        return resultCount;
    }

    /**
     * 按类型查询作业
     * @param type String
     * @param jobBaseInfo Vector
     * @param buf StringBuffer
     * @return int
     */
    public static int jobTypeSelect(String type, Vector jobBaseInfo, StringBuffer buf) {
        JobbaseInfo oi = new JobbaseInfo();
        oi.type = type;
        int resultCount = execute(jobBaseInfo, oi, buf, 1,
                                  10);

        return resultCount;
    }

    /**
     * 更新作业步骤信息
     * @param jobStep JobstepInfo
     * @param buf StringBuffer
     * @return int
     */
    public static int jobStepEdit(JobstepInfo jobStep, StringBuffer buf) {
        int resultCount = execute(jobStep, buf, 3, 3);

        return resultCount;
    }


    /**
     * 创建作业步骤
     * @param jobStep JobstepInfo
     * @param buf StringBuffer
     * @return int result_count
     */
    public static int jobStepCreate(JobstepInfo jobStep, StringBuffer buf) {
        int resultCount = execute(jobStep, buf, 3, 1);

        return resultCount;
    }

    /**
     * 创建作业时间计划
     * @param jobSchedule JobscheduleInfo
     * @param buf StringBuffer
     * @return int result_count
     */
    public static int jobScheduleCreate(JobscheduleInfo jobSchedule, StringBuffer buf) {
        int job_sch_id = execute(jobSchedule, buf, 2, 1);
        if (job_sch_id > 0) //schedule creat ok.
            jobSchedule.schedule_id = job_sch_id;

        return job_sch_id;
    }

    /**
     * 修改作业时间计划
     * @param jobSchedule JobscheduleInfo
     * @param buf StringBuffer
     * @return int
     */
    public static int jobScheduleEdit(JobscheduleInfo jobSchedule, StringBuffer buf) {
        int resultCount = execute(jobSchedule, buf, 2, 3);

        return resultCount;
    }

    /**
     * 创建新作业
     * @param jobInfo JobbaseInfo
     * @param buf StringBuffer
     * @return int result_count
     */
    public static int jobCreate(JobbaseInfo jobInfo, StringBuffer buf) {
        int result_count = execute(jobInfo, buf, 1, 1);
        if (result_count > 0) //job creat ok.
            jobInfo.job_id = result_count;

        return result_count;
    }

//备份
    /**
     * 查询
     * @param vector Vector
     * @param buf StringBuffer
     * @return int result_count
     */
    public static int backupSelect(Vector vector, StringBuffer buf) {
        BackupInfo backupInfo = new BackupInfo();

        int result_count = execute(vector, backupInfo, buf, 8,
                                   4);

        return result_count;
    }

    /**
     * 修改现有警报属性
     * @param alarmInfo AlarmInfo
     * @return int
     */
    public static int alarmEdit(AlarmInfo alarmInfo, StringBuffer buf) {

        int resultCount = execute(alarmInfo, buf, 6, 3);

        return resultCount;
    }

    /**
     * 创建新警报
     * @param alarmInfo AlarmInfo
     * @return int
     */
    public static int alarmCreate(AlarmInfo alarmInfo, StringBuffer buf) {
        int alarm_id = execute(alarmInfo, buf, 6, 1);

        if (alarm_id > 0) {
            alarmInfo.id = alarm_id;
        }
        return alarm_id;
    }

    /**
     * 删除警报
     * @param alarmInfo AlarmInfo
     * @param buf StringBuffer
     * @return int
     */
    public static int alarmDelete(AlarmInfo alarmInfo, StringBuffer buf) {
        int resultCount = execute(alarmInfo, buf, 6, 2);

        return resultCount;
    }

    /**
     * 查询所有警报
     * @param alarmInfos Vector
     * @return int
     */
    public static int alarmSelect(Vector alarmInfos, StringBuffer buf) {
        int resultCount = 0;

        AlarmInfo oi = new AlarmInfo();
        resultCount = execute(alarmInfos, oi, buf, 6,
                              4);

        return resultCount;
    }

    /**
     * 查询所有管理员邮件信息
     * @param operatorInfo OperatorInfo
     * @param operatorInfos Vector
     * @param buf StringBuffer
     * @return int
     */
    public static int alarmQuery(OperatorInfo operatorInfo, Vector operatorInfos,
                                 StringBuffer buf) {
        int resultCount = execute(operatorInfos, operatorInfo, buf,
                                  4,
                                  8);

        return resultCount;
    }

    /**
     * 创建新运算符
     * @param operatorInfo OperatorInfo
     * @return int
     */
    public static int operatorCreate(OperatorInfo operatorInfo, StringBuffer buf) {
        int operator_id = execute(operatorInfo, buf, 4,
                                  1);
        if (operator_id > 0) {
            operatorInfo.id = operator_id;
        }

        return operator_id;
    }

    /**
     * 修改所选管理员
     * @param operatorInfo OperatorInfo
     * @param buf StringBuffer
     * @return int
     */
    public static int operatorEdit(OperatorInfo operatorInfo, StringBuffer buf) {
        int resultCount = execute(operatorInfo, buf, 4,
                                  3);

        return resultCount;
    }

    /**
     * 删除所选管理员
     * @param operatorInfo OperatorInfo
     * @param buf StringBuffer
     * @return int
     */
    public static int operatorDelete(OperatorInfo operatorInfo, StringBuffer buf) {

        int resultCount = execute(operatorInfo, buf, 4,
                                  2);

        return resultCount;
    }

    /**
     * 查询所有操作
     * @param operatorInfos Vector
     * @param buf StringBuffer
     * @return int
     */
    public static int operatorSelect(Vector operatorInfos, StringBuffer buf) {
        int resultCount = 0;

        Notification oi = new Notification();
        resultCount = execute(operatorInfos, oi, buf, 4,
                              4);

        return resultCount;
    }

    /**
     * 选择所有使能状态的操作
     * @param operatorInfos Vector
     * @param buf StringBuffer
     * @return int
     */
    public static int enabledOperatorSelect(Vector operatorInfos, StringBuffer buf) {
        int resultCount = 0;

        Notification oi = new Notification();
        resultCount = execute(operatorInfos, oi, buf, 4,
                              11);

        return resultCount;
    }


    /**
     * 查询某用户创建的作业
     * @param owner_rid OperatorInfo
     * @param jobBaseInfos Vector
     * @param buf StringBuffer
     * @return int
     */
    public static int jobSelect(OperatorInfo owner_rid, Vector jobBaseInfos,
                                StringBuffer buf) {
        int resultCount = execute(jobBaseInfos, owner_rid, buf, 4,
                                  9);

        return resultCount;
    }


    /**
     * 查询已经配置的操作 对应 某一告警
     * @param alarmInfo AlarmInfo
     * @param operatorInfos Vector
     * @return int
     */

    public static int notifySelect(AlarmInfo alarmInfo, Vector operatorInfos,
                                   StringBuffer buf) {
        int resultCount = 0;
        resultCount = execute(operatorInfos, alarmInfo, buf,
                              7,
                              4);

        return resultCount;
    }

    /**
     * 删除运算通知
     * @param note Notification
     * @param buf StringBuffer
     * @return int
     */
    public static int notifyDelete(Notification note, StringBuffer buf) {
        int resultCount = execute(note, buf, 7,
                                  2);
        return resultCount;

    }

    /**
     * 创建新通知
     * @param note Notification
     * @param buf StringBuffer
     * @return int
     */
    public static int notifyCreate(Notification note, StringBuffer buf) {
        int result_code = execute(note, buf, 7,
                                  1);
        return result_code;

    }

    /**
     * 一对多
     * @param vector Vector
     * @param object Object
     * @param buf StringBuffer
     * @param execute_tabel int 表编号
     * @param execute_method int 操作编号
     * @return int
     */

    private static int execute(Vector vector, Object object, StringBuffer buf,
                               int execute_tabel, int execute_method) {
        int result_code = 0;
        OutInSocket client = null;

        try {
            client = SockFactory.createSock(AgentParams.SEVER,
                    AgentParams.PORT);

            client.writeInt(execute_tabel);
            client.writeInt(execute_method);
            client.writeObject(object);
            client.flush();

            int resultCount = client.readInt();
            Object t = null;
            for (int i = 0; i < resultCount; i++) {
                t = client.readObject();
                vector.addElement(t);
            }

            //在这儿阻塞
            result_code = client.readInt();
            buf.append( (StringBuffer) client.readObject());

            client.close();

        } catch (Exception es) {
            closeQuietly(client);
            return handleError(es, buf);
        }

        return result_code;
    }

    private static int execute(Object object, StringBuffer buf, int
                               execute_tabel, int execute_method) {

        int result_code = 0;
        OutInSocket client = null;
        try {
            client = SockFactory.createSock(AgentParams.SEVER,
                    AgentParams.PORT);

            sendCommand(execute_tabel, execute_method, object, client);

            result_code = client.readInt();
            buf.append( (StringBuffer) client.readObject());

            client.close();
        } catch (Exception es) {
            closeQuietly(client);
            return handleError(es, buf);
        }

        return result_code;
    }

    private static int handleError(Exception es, StringBuffer buf) {
        Tools.printException(es);
        buf.append(es.getMessage());
        return -2;
    }

    private static void closeQuietly(OutInSocket client) {
        if (client == null) {
            return;
        }
        try {
            client.close();
        } catch (Exception e) {
        }
    }

    private static void sendCommand(int table, int operate, Object object,
                                    OutInSocket client) throws Exception {
        client.writeInt(table);
        client.writeInt(operate);
        client.writeObject(object);
        client.flush();
    }

}
