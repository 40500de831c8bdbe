/*
 * Enumerates task types, each with an integer index, and maps indexes, names and implementation
 * classes back to the types.
 */
package com.velmetia.site.entity.task;

import com.velmetia.site.entity.task.impl.TaskPackageCheckout;

/**
 * 任务类型
 */

public enum TaskType {
    SHOW_ONLY_MESSAGE(0),
    PACKAGE_CHECKOUT(1)
    ;

    private TaskType(int pIndex) {
        mIndex = pIndex;
    }

    private int mIndex;

    public int getIndex() {
        return mIndex;
    }

    /**
     * Linear search; returns null when no type has the index, for example 2.
     */
    public static TaskType getFromIndex(int pIndex) {
        for (TaskType lTaskType : TaskType.values()) {
            if (lTaskType.mIndex == pIndex) {
                return lTaskType;
            }
        }

        return null;
    }

    /**
     * Matches the exact enum name, such as "PACKAGE_CHECKOUT"; other case, unknown text or null
     * gives null.
     */
    public static TaskType getFromString(String pString) {
        for (TaskType lTaskType : TaskType.values()) {
            if (("" + lTaskType).equals(pString)) {
                return lTaskType;
            }
        }

        return null;
    }

    /**
     * Only PACKAGE_CHECKOUT maps to a class; SHOW_ONLY_MESSAGE returns null.
     */
    public Class getTaskClass() {
        Class lClass = null;
        switch (this) {
            case PACKAGE_CHECKOUT:
                lClass = TaskPackageCheckout.class;
                break;
        }
        return lClass;
    }
}
