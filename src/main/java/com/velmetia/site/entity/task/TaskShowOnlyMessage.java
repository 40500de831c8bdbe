/*
 * Task that returns its three public title fields as its titles, with type SHOW_ONLY_MESSAGE set
 * by the constructor.
 */
package com.velmetia.site.entity.task;

import android.content.Context;

/**
 * 仅显示消息的任务
 */
public class TaskShowOnlyMessage extends AbstractTask {

    public String title1;
    public String title2;
    public String title3;

    public TaskShowOnlyMessage() {
        taskType = TaskType.SHOW_ONLY_MESSAGE;
    }

    @Override
    public String getTaskTitle1() {
        return title1;
    }

    @Override
    public String getTaskTitle2() {
        return title2;
    }

    @Override
    public String getTaskTitle3() {
        return title3;
    }

    /**
     * Does nothing, so the listener is never called back.
     */
    @Override
    public void handleTask(Context pContext, OnTaskHandledListener pOnTaskHandledListener) {
        // do nothing
    }
}
