package com.velmetia.site.db;

import com.velmetia.site.util.AppLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;

/**
 * Base of the DAOs of one entity class each: a subclass names the class as its type argument
 * (class XDao extends BaseDao<X>), and gets the ormlite DAO of that class in baseDao.
 * The write methods log a failure instead of throwing it.
 */
public class BaseDao<T> {

    protected com.j256.ormlite.dao.Dao<T, ?> baseDao;

    public BaseDao() {
        try {
            baseDao = DatabaseManager.getDao(entityClass());
        } catch (SQLException e) {
            throw new IllegalStateException("No DAO for " + getClass().getSimpleName(), e);
        }
    }

    /**
     * Inserts the row; a generated id is set on the object.
     */
    public void add(T entity) {
        try {
            baseDao.create(entity);
        } catch (SQLException e) {
            AppLog.e("BaseDao", "add: " + e.getMessage());
        }
    }

    /**
     * Updates the row with the object's id; returns the number of rows changed (0 when there is
     * no such row or the update failed).
     */
    public int update(T entity) {
        try {
            return baseDao.update(entity);
        } catch (SQLException e) {
            AppLog.e("BaseDao", "update: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Deletes the row with the object's id; returns the number of rows deleted.
     */
    public int delete(T entity) {
        try {
            return baseDao.delete(entity);
        } catch (SQLException e) {
            AppLog.e("BaseDao", "delete: " + e.getMessage());
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> entityClass() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseDao.class) {
            if (type instanceof ParameterizedType) {
                type = ((Class<?>) ((ParameterizedType) type).getRawType()).getGenericSuperclass();
            } else if (type instanceof Class && type != Object.class) {
                type = ((Class<?>) type).getGenericSuperclass();
            } else {
                throw new IllegalStateException(getClass().getName() + " does not name its entity class");
            }
        }
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
