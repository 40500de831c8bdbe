/*
 * Stores task package checkouts for the current operator: the user id read at construction is
 * written onto each added or updated row and filters the listing, sorted by task id descending.
 */
package com.velmetia.site.db;

import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;

import java.sql.SQLException;
import java.util.List;

public class TaskPackageCheckoutDao extends BaseDao<TaskPackageCheckout> {
    public static TaskPackageCheckoutDao instance;
    private String mOperatorId;

    public static TaskPackageCheckoutDao getInstance(){
        return instance == null ? new TaskPackageCheckoutDao() : instance;
    }

    public TaskPackageCheckoutDao(){
        // The id is read once, so this instance keeps the id of whoever was the user when it was
        // created.
        mOperatorId = AppSetting.getInstance().getUserId();
    }

    public List<TaskPackageCheckout> getAllMyTasks() {
        List<TaskPackageCheckout> dabaiMessages = null;
        try {
            dabaiMessages = baseDao.queryBuilder().orderBy("mTaskId", false).where().eq("operatorId", mOperatorId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The result stays null when the query throws, so callers must handle null as well as an
        // empty list.
        return dabaiMessages;
    }

    @Override
    public void add(TaskPackageCheckout dabaiMessage) {
        dabaiMessage.operatorId = mOperatorId;
        super.add(dabaiMessage);
    }

    @Override
    public int update(TaskPackageCheckout dabaiMessage){
        dabaiMessage.operatorId = mOperatorId;
        return super.update(dabaiMessage);
    }
}
