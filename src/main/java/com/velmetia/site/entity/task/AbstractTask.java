/*
 * Base for serializable tasks whose identity is the task type joined to the task id; equals and
 * hashCode both use that joined string, so tasks with matching type and id count as one.
 */
package com.velmetia.site.entity.task;

import android.content.Context;

import java.io.Serializable;

/**
 * 任务基类
 */
public abstract class AbstractTask implements Serializable {
    public TaskType taskType;
    protected String taskId;

    public final TaskType getTaskType() {
        return taskType;
    }

    /**
     * 获取唯一识别id
     */
    public final String getUniqueId() {
        // Concatenation uses the enum name, so type PACKAGE_CHECKOUT with id "7" gives
        // "PACKAGE_CHECKOUT7"; a null id gives "PACKAGE_CHECKOUTnull".
        return taskType + taskId;
    }

    public abstract String getTaskTitle1();

    public abstract String getTaskTitle2();

    public abstract String getTaskTitle3();

    /**
     * 执行任务代码逻辑
     */
    public abstract void handleTask(Context pContext, OnTaskHandledListener pOnTaskHandledListener);

    public void onRemove() {

    }

    @Override
    public boolean equals(Object pO) {
        boolean ret = false;
        if (pO instanceof AbstractTask) {
            // Only other AbstractTask instances can be equal; any other object, or null, yields
            // false.
            ret = getUniqueId().equals(((AbstractTask) pO).getUniqueId());
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
