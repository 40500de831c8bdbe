/*
 * Two callbacks that report whether handling a task succeeded or failed.
 */
package com.velmetia.site.entity.task;

/**
 * 任务执行结束的回调
 */
public interface OnTaskHandledListener {
    public void onTaskHandleSuccess();

    public void onTaskHandleFail();
}
