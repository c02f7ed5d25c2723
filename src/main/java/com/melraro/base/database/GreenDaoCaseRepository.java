/*
 * Reads and writes case records through the greenDAO session held by the application object. It
 * offers single and batched insert-or-replace and update, plus a lookup by case id. The
 * application context must be a MyApplication, or the cast in the constructor fails.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.DaoCase;
import com.melraro.greenrobot.dao.DaoCaseDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoCaseRepository {

    private DaoCaseDao dao;
    private UtilsDate utilsDate;

    public GreenDaoCaseRepository(Context context) {
        dao = ((MyApplication) context.getApplicationContext()).getDaoSession().getDaoCaseDao();
        utilsDate = new UtilsDate(context);
    }

    public Long insertOrReplace(DaoCase daoCase) {
        return dao.insertOrReplace(daoCase);
    }

    public void insertOrReplace(List<DaoCase> daoCases) {
        dao.insertOrReplaceInTx(daoCases);
    }

    public void update(DaoCase daoCase) {
        dao.update(daoCase);
    }

    public void updateInTx(List<DaoCase> daoCases) {
        dao.updateInTx(daoCases);
    }

    /**
     * unique throws when more than one row matches. When none matches, a new empty DaoCase is
     * returned instead of null, so callers cannot detect a miss by checking for null.
     */
    public DaoCase getDaoCase(String caseId){
        QueryBuilder<DaoCase> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DaoCaseDao.Properties.CaseId.eq(caseId));
        DaoCase daoCase = queryBuilder.unique();
        if (daoCase == null) {
            daoCase = new DaoCase();
        }
        return daoCase;
    }


    public void clear() {
        dao.deleteAll();
    }
}
