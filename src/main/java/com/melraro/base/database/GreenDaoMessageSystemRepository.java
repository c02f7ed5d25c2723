/*
 * Stores system messages per login user through the MessageSystemDao from the application's
 * DaoSession. getAll lists a user's messages newest first by Created_time and then Message_id,
 * optionally cut into 1-based pages. delete(String) calls getAll with -1, -1 to remove all of that
 * user's rows in one transaction. updateIsRead switches Is_read from "100" to "200" on the loaded
 * rows and saves them through the list overload of update, which runs updateInTx.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessageSystem;
import com.melraro.greenrobot.dao.MessageSystemDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessageSystemRepository{

    private MessageSystemDao messageSystemDao;

    public GreenDaoMessageSystemRepository(Context context) {
        messageSystemDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getMessageSystemDao();

    }

     public long insertOrReplace(MessageSystem messageSystem) {
        long id = messageSystemDao.insertOrReplace(messageSystem);
        return id;
    }

    public void insertOrReplaceInTx(List<MessageSystem> messageSystems) {
        messageSystemDao.insertOrReplaceInTx(messageSystems);
    }

    public void update(MessageSystem messageSystem) {
        messageSystemDao.update(messageSystem);
    }

    /**
     * Batch overload that writes all rows in one transaction; updateIsRead depends on it.
     */
    public void update(List<MessageSystem> messageSystems) {
        messageSystemDao.updateInTx(messageSystems);
    }
     public void updateIsRead(String loginUserId) {
        QueryBuilder<MessageSystem> queryBuilder = messageSystemDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(MessageSystemDao.Properties.Login_user_id.eq(loginUserId),
                MessageSystemDao.Properties.Is_read.eq("100")));
        List<MessageSystem> messageSystems = queryBuilder.list();
        for (int i=0;i<messageSystems.size();i++)
        {
            messageSystems.get(i).setIs_read("200");
        }
        update(messageSystems);
    }

    public List<MessageSystem> getAll(String loginUserId, int page, int limit){
        // page is 1-based: page 4 with limit 10 becomes offset 30, page 0 gives offset 0 like page
        // 1, and -1 in either argument returns all rows.
        if(page>0)page--;
        QueryBuilder<MessageSystem> queryBuilder = messageSystemDao.queryBuilder();
        queryBuilder.where(MessageSystemDao.Properties.Login_user_id.eq(loginUserId));
        queryBuilder.orderDesc(MessageSystemDao.Properties.Created_time,MessageSystemDao.Properties.Message_id);
        if(page!=-1 && limit!=-1) {
            queryBuilder.offset(page * limit);
            queryBuilder.limit(limit);
        }
        return queryBuilder.list();
    }

    public int getCountIsRead100(String loginUserId) {
        QueryBuilder<MessageSystem> queryBuilder = messageSystemDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(MessageSystemDao.Properties.Login_user_id.eq(loginUserId),
                MessageSystemDao.Properties.Is_read.eq("100")));
        // The count is the size of the fully loaded list of the user's rows at "100".
        List<MessageSystem> messageSystems = queryBuilder.list();
        return messageSystems.size();
    }


    public void deleteAll(){
        messageSystemDao.deleteAll();
    }

    public void delete(String loginUserId){
        List<MessageSystem> messageSystems = getAll(loginUserId,-1,-1);
        messageSystemDao.deleteInTx(messageSystems);
    }

    public void delete(MessageSystem user){
        messageSystemDao.delete(user);
    }



}
