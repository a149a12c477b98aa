/*
 * Runs the report server's scheduled tasks on two java.util.Timer threads: one fires a check every
 * minute, and the other runs the batch that check picked. Each check asks the schedule manager for
 * all tasks and works out each task's next due time from its type and stored time. It keeps the
 * tasks with the smallest non-negative delay as one batch. The check logs that batch and hands a
 * ScheduleTimerTask to the second timer, unless a batch for about the same moment was already
 * handed over. start and stop build and tear down this pair, and getScheduler shares the single
 * instance.
 */
package com.fr.web.schedule;

import com.fr.base.FRContext;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * 定时调度管理
 */
public class Scheduler {
    /**
     * The single instance, created lazily by getScheduler.
     */
    private static Scheduler scheduler = null;

    /**
     * Fires the check every 60 seconds; null means stopped, and start creates the timers only
     * while it is null.
     */
    private Timer checkScheduleTimer;

    private CheckTimerTask checkTimerTask;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static Scheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new Scheduler();
        }

        return scheduler;
    }

    private Scheduler() {
    }

    public void start() {
        FRContext context = FRContext.getFRContext();

        // Raises the shared logger to INFO so that this message and the later INFO task logs are
        // written.
        context.getLogger().setLevel(Level.INFO);
        context.getLogger().info("Schedule starting...");

        // A second start while running does nothing, so only one check timer exists.
        if (checkScheduleTimer == null) {
            checkScheduleTimer = new Timer();
            checkTimerTask = new CheckTimerTask(this);
            // The first check runs at once (delay 0), then every 60000 ms, so a newly added task
            // is picked up within about a minute.
            checkScheduleTimer
                .schedule(
                    checkTimerTask, 
                    0, 
                    60 * 1000
                );            
        }
    }

    public void stop() {
        // The check timer and the batch timer are cancelled here.
        if (checkScheduleTimer != null) {
            checkScheduleTimer.cancel();
            // Clearing the field lets a later start build fresh timers.
            checkScheduleTimer = null;
            // The batch timer is owned by the check task, so it is reached through it; a batch
            // still waiting there never runs.
            checkTimerTask.curScheduleTaskTimer.cancel();
            checkTimerTask = null;
        }

        FRContext context = FRContext.getFRContext();
        context.getLogger().setLevel(Level.INFO);
        context.getLogger().info("Schedule stopped...");
    }

    /**
     * 生成要执行的定时调度任务列表
     * @return 距第一批要执行的定时调度任务的间隔时间
     */
    private synchronized long generateExeScheduleTaskList(List tasks, long curMillis) {
        ScheduleManager scheduleManager = FRContext.getFRContext().getScheduleManager();
        // Stays Long.MAX_VALUE and leaves tasks empty when no task is due; the caller tests the
        // empty list rather than this value.
        long intervalMillis = Long.MAX_VALUE;

        int count = scheduleManager.getScheduleTaskCount();
        for (int i = 0; i < count; i++) {
            ScheduleTask task = scheduleManager.getScheduleTask(i);
            long millis = getNextTimeInMillis(task, curMillis) - curMillis;
            // a task run only once whose time has passed is not due again
            if (millis < 0) {
                continue;
            }
            // A smaller delay replaces the batch and an equal one joins it; e.g. delays 5000,
            // 3000, 3000 give the last two tasks and return 3000. A delay of 0 counts as due.
            if (millis < intervalMillis) {
                tasks.clear();
                tasks.add(task);
                intervalMillis = millis;
            } else if (millis == intervalMillis) {
                tasks.add(task);
            }
        }

        return intervalMillis;
    }

    /**
     * 返回调度任务执行时间
     */
    private synchronized long getNextTimeInMillis(ScheduleTask task, long curMillis) {
        // The milliseconds of curMillis are never overwritten, so the result carries the current
        // millisecond. A task run only once is due at its own time; types outside 1 to 6 return
        // curMillis itself, which is a delay of 0.
        if (task.getType() == ScheduleTask.ONLY_ONCE) {
            return task.getTimeInMillis();
        }
        Calendar calendar = new GregorianCalendar();
        // Starts from now, copies the task's fields below its repeat unit onto it, and steps one
        // unit forward if that moment is already behind now.
        calendar.setTimeInMillis(curMillis);
        Calendar tempC = new GregorianCalendar();
        tempC.setTimeInMillis(task.getTimeInMillis());
        // Hourly example: at 10:40 a task stored at minute 15, second 0 first gives 10:15:00,
        // which is past, so the result is 11:15:00.
        if (task.getType() == ScheduleTask.HOURLY) {
            calendar.set(Calendar.SECOND, tempC.get(Calendar.SECOND));
            calendar.set(Calendar.MINUTE, tempC.get(Calendar.MINUTE));
            if (curMillis > calendar.getTimeInMillis()) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
        } else if (task.getType() == ScheduleTask.DAILY) {
            calendar.set(Calendar.SECOND, tempC.get(Calendar.SECOND));
            calendar.set(Calendar.MINUTE, tempC.get(Calendar.MINUTE));
            calendar.set(Calendar.HOUR_OF_DAY, tempC.get(Calendar.HOUR_OF_DAY));
            if (curMillis > calendar.getTimeInMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (task.getType() == ScheduleTask.WEEKLY) {
            calendar.set(Calendar.SECOND, tempC.get(Calendar.SECOND));
            calendar.set(Calendar.MINUTE, tempC.get(Calendar.MINUTE));
            calendar.set(Calendar.HOUR_OF_DAY, tempC.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.DAY_OF_WEEK, tempC.get(Calendar.DAY_OF_WEEK));
            if (curMillis > calendar.getTimeInMillis()) {
                calendar.add(Calendar.WEEK_OF_MONTH, 1);
            }
        } else if (task.getType() == ScheduleTask.MONTHLY) {
            calendar.set(Calendar.SECOND, tempC.get(Calendar.SECOND));
            calendar.set(Calendar.MINUTE, tempC.get(Calendar.MINUTE));
            calendar.set(Calendar.HOUR_OF_DAY, tempC.get(Calendar.HOUR_OF_DAY));
            // A day such as 31 is moved to the last day of a shorter month.
            int day = tempC.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            if (curMillis > calendar.getTimeInMillis()) {
                // Moving to day 1 before adding the month keeps the step on a day every month has;
                // e.g. a day-31 task past on 31 January goes to 1 February, then min(31, 28) gives
                // 28 February.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        } else if (task.getType() == ScheduleTask.YEALY) {
            calendar.set(Calendar.SECOND, tempC.get(Calendar.SECOND));
            calendar.set(Calendar.MINUTE, tempC.get(Calendar.MINUTE));
            calendar.set(Calendar.HOUR_OF_DAY, tempC.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.DAY_OF_MONTH, tempC.get(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.MONTH, tempC.get(Calendar.MONTH));
            if (curMillis > calendar.getTimeInMillis()) {
                calendar.add(Calendar.YEAR, 1);
            }
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Runs on the check timer every minute and owns the batch timer; between runs it keeps only
     * the due time of the last batch it scheduled.
     */
    static class CheckTimerTask extends TimerTask {
        private final Scheduler scheduler;
        private Timer curScheduleTaskTimer;
        /**
         * Starts at -1, which lies below any real due time minus 30000, so the first batch found
         * is always scheduled.
         */
        private long lastNexTimeInMillis;

        public CheckTimerTask(Scheduler scheduler) {
            this.scheduler = scheduler;
            lastNexTimeInMillis = -1;
            curScheduleTaskTimer = new Timer();
        }

        public void run() {
            //检查要执行的定时调度任务
            List tasks = new ArrayList();
            Calendar c = Calendar.getInstance();
            long curTimeInMillis = c.getTimeInMillis();
            long intervalMillis = 
                scheduler.generateExeScheduleTaskList(tasks, curTimeInMillis);

            // 没有调度任务时不安排执行
            if (tasks.isEmpty()) {
                return;
            }

            long nextTimeInMillis = curTimeInMillis + intervalMillis;
            // Each minute the same coming batch is found again, with a due time that shifts by the
            // few milliseconds that now carries. A time within 30 seconds of the last one counts
            // as that batch, so it is not scheduled twice; e.g. 10:00:00.400 found at 09:58 and
            // 10:00:00.410 found at 09:59, so the second is skipped.
            if (
                lastNexTimeInMillis >= nextTimeInMillis - 30000
                    && lastNexTimeInMillis <= nextTimeInMillis + 30000
            ) {
                return;
            }

            lastNexTimeInMillis = nextTimeInMillis;

            // Joins the batch's task names with commas for the log line, e.g. a,b.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tasks.size(); i++) {
                ScheduleTask task = (ScheduleTask) tasks.get(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(task.getName());
            }

            FRContext context = FRContext.getFRContext();
            Format format = 
                context.getDefaultValues().getDateTimeFormat();
            Date startDate = c.getTime();
            // c now holds the due time, used only for the log; it equals nextTimeInMillis.
            c.setTimeInMillis(c.getTimeInMillis() + intervalMillis);
            context.getLogger()
                .info(
                    "[" + format.format(startDate) + "] Task \"" 
                        + sb + "\" will start at [" + format.format(c.getTime()) + "]."
                );

            // The delay is counted from now, and this timer's one thread runs batches one after
            // another.
            curScheduleTaskTimer
                .schedule(
                    new ScheduleTimerTask(scheduler, tasks, nextTimeInMillis), 
                    intervalMillis
                );
        }
    }

    /**
     * Copies the picked tasks into an array at construction and runs them in that order.
     */
    static class ScheduleTimerTask extends TimerTask {
        private ScheduleTask[] exeScheduleTasks;
        private long executeTimeInMillis;
        private final Scheduler scheduler;

        public ScheduleTimerTask(Scheduler scheduler, List exeScheduleTasksList, long executeTimeInMillis) {
            this.scheduler = scheduler;
            exeScheduleTasks = new ScheduleTask[exeScheduleTasksList.size()];
            exeScheduleTasksList.toArray(exeScheduleTasks);
            // Each task receives this planned due time, not the moment the timer actually fires.
            this.executeTimeInMillis = executeTimeInMillis;
        }

        public void run() {
            FRContext context = FRContext.getFRContext();
            for (int i = 0; i < exeScheduleTasks.length; i++) {
                ScheduleTask task = exeScheduleTasks[i];
                // A failing task is logged and the rest of the batch still runs.
                try {
                    context.getLogger().info(
                        "Task \"" + task.getName() + "\" starting"
                    );
                    task.run(executeTimeInMillis);
                    context.getLogger().info(
                        "Task \"" + task.getName() + "\" stopped"
                    );
                } catch (Exception e) {
                    context.getLogger().log(Level.SEVERE, e.getMessage());
                    e.printStackTrace();
                }
                // The pause follows every task, the last one included, so a batch of n tasks holds
                // the batch timer about 3n seconds longer.
                try {
                    // 任务之间间隔 3 秒
                    Thread.currentThread().sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
