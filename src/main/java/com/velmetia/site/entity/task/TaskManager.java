/*
 * Keeps an in-memory list of tasks mirrored in a database through TaskPackageCheckoutDao.
 * readTasks reloads the list from the database and replaces the cache. addTask and removeTask
 * change the cache first and then the database. getTaskById searches only the cache, so it finds
 * nothing until a read or an add has run. Each access to the shared list locks on the
 * TASK_STORED_PATH string.
 */
package com.velmetia.site.entity.task;

import com.velmetia.site.config.AppSetting;
import com.velmetia.site.db.TaskPackageCheckoutDao;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务管理类
 */
public class TaskManager {

    /**
     * 用于存储没有执行成功的任务
     */
    private static final String TASK_ROOT_FOLDER = AppSetting.TASK_ROOT + File.separator + (StringUtils.isBlank(AppSetting.getInstance().getUserId()) ? "" : AppSetting.getInstance().getUserId()) + File.separator;

    private static final String DEFAULT_CHARSET = "utf-8";
    /**
     * Cached task list; null until readTasks or addTask first assigns it.
     */
    private static List<AbstractTask> sTasks;
    /**
     * Fixed at class load from the user id read at that moment; a blank id leaves an empty folder
     * segment in the path.
     */
    private static final String TASK_STORED_PATH = TASK_ROOT_FOLDER + "failTasks.list";

    static {
        // Runs once at class load and creates the list file if it is absent; an IOException is
        // only printed, and class loading continues.
        File file = new File(TASK_STORED_PATH);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取任务存放的目录名
     */
    public static String getTaskRootFolder() {
        return TASK_ROOT_FOLDER;
    }

    /**
     * 从任务列表读取任务
     */
    public static List<AbstractTask> readTasks() {
        List<AbstractTask> lTasks = new ArrayList<>();
        List<? extends AbstractTask> tasks = TaskPackageCheckoutDao.getInstance().getAllMyTasks();
        if (tasks != null) {
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                lTasks.add(tasks.get(i));
            }
        }

        synchronized (TASK_STORED_PATH) {
            sTasks = lTasks;
            // Returns a copy, so callers can filter or edit it without changing the cache.
            return new ArrayList<>(sTasks);
        }
    }

    /**
     * 获取 pTaskType 类型的任务列表
     */
    public static List<? extends AbstractTask> readTasks(TaskType pTaskType) {
        List<AbstractTask> tasks = readTasks();
        AbstractTask lTask;
        // Walks backward so that removing index i does not shift the entries still to be checked.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            lTask = tasks.get(i);
            if (lTask.getTaskType() != pTaskType) {
                tasks.remove(i);
            }
        }

        return tasks;
    }

    /**
     * 获取任务
     */
    public static AbstractTask getTaskById(String pUniqueId) {
        List<AbstractTask> tasks = new ArrayList<>();
        // Copies the list under the lock and searches the copy without holding the lock; returns
        // null when there is no match or nothing has been cached.
        synchronized (TASK_STORED_PATH) {
            if (sTasks != null) {
                tasks.addAll(sTasks);
            }
        }

        Iterator<AbstractTask> iterator = tasks.iterator();
        AbstractTask lTasks = null;
        while (iterator.hasNext()) {
            AbstractTask lTask = iterator.next();
            if (pUniqueId.equals(lTask.getUniqueId())) {
                lTasks = lTask;
                break;
            }
        }

        return lTasks;
    }

    /**
     * 添加一个任务到列表中
     */
    public static void addTask(AbstractTask pTask) {
        synchronized (TASK_STORED_PATH) {
            if (sTasks == null) {
                sTasks = new ArrayList<>();
            }

            // indexOf uses AbstractTask.equals, so an existing task with the same type and id is
            // replaced, and the new task goes to the front.
            int existIndex = sTasks.indexOf(pTask);
            if (existIndex >= 0) {
                sTasks.remove(existIndex);
            }
            sTasks.add(0, pTask);
        }
        // The cast throws unless pTask is a TaskPackageCheckout; an update count of zero or less
        // means no stored row was changed, so the task is inserted.
        if (TaskPackageCheckoutDao.getInstance().update((TaskPackageCheckout) pTask) <= 0) {
            TaskPackageCheckoutDao.getInstance().add((TaskPackageCheckout) pTask);
        }
    }

    /**
     * 移除 pTask 任务
     */
    public static void removeTask(AbstractTask pTask) {
        // Does nothing while the cache is unset; onRemove runs before the task leaves the list and
        // the database.
        if (sTasks != null) {
            pTask.onRemove();
            synchronized (TASK_STORED_PATH) {
                sTasks.remove(pTask);
            }
            TaskPackageCheckoutDao.getInstance().delete((TaskPackageCheckout) pTask);
        }
    }
}
