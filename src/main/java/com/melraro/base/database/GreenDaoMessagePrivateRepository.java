/*
 * Persists one-to-one chat messages through the MessagePrivateDao taken from the application's
 * DaoSession, querying by login user ID and the other party's Private_user_id. getAll returns a
 * conversation newest first (Created_time, then Message_id, descending) and can slice it into
 * 1-based pages. delete reuses getAll with -1, -1 to fetch the whole conversation before removing
 * it in one transaction. updateIsRead and updateIsSend2 rewrite Is_read from "100" to "200" and
 * Is_send from "0" to "2" by editing the loaded rows and saving them through updateInTx.
 * getCountIsRead100 counts the rows still at "100".
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessagePrivate;
import com.melraro.greenrobot.dao.MessagePrivateDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessagePrivateRepository{

    private MessagePrivateDao messagePrivateDao;

    public GreenDaoMessagePrivateRepository(Context context) {
        messagePrivateDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getMessagePrivateDao();

    }


    public long insertOrUpdate (MessagePrivate messagePrivate) {
        // Despite the method name this is an insert-or-replace, and it returns the row ID of the
        // written row.
        long id = messagePrivateDao.insertOrReplace(messagePrivate);
        return id;
    }

    public void insertOrReplaceInTx(List<MessagePrivate> messagePrivates) {
        messagePrivateDao.insertOrReplaceInTx(messagePrivates);
    }

    public void update(MessagePrivate messagePrivate) {
        messagePrivateDao.update(messagePrivate);
    }

    public void updateInTx(List<MessagePrivate> messagePrivates) {
        messagePrivateDao.updateInTx(messagePrivates);
    }

    public void updateIsRead(String loginUserId, String privateUserId) {
        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        // Only rows of this conversation still at "100" are loaded, so rows already at "200" are
        // not written again.
        queryBuilder.where(queryBuilder.and(MessagePrivateDao.Properties.Login_user_id.eq(loginUserId),
                MessagePrivateDao.Properties.Private_user_id.eq(privateUserId),MessagePrivateDao.Properties.Is_read.eq("100")));
        List<MessagePrivate> messagePrivates = queryBuilder.list();
        for (int i=0;i<messagePrivates.size();i++)
        {
            messagePrivates.get(i).setIs_read("200");
        }
        updateInTx(messagePrivates);
    }
    public void updateIsSend2() {
        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        // Matches Is_send "0" in every conversation of every login user, not just one account.
        queryBuilder.where(MessagePrivateDao.Properties.Is_send.eq("0"));
        List<MessagePrivate> messagePrivates = queryBuilder.list();
        for (int i=0;i<messagePrivates.size();i++)
        {
            messagePrivates.get(i).setIs_send("2");
        }
        updateInTx(messagePrivates);
    }

    public List<MessagePrivate> getAll(String loginUserId,String privateUserId,int page, int limit){
        // Page numbers start at 1: page 2 with limit 15 becomes index 1 and offset 15, and page 0
        // is treated as page 1. A -1 in page or limit turns paging off.
        if(page>0)page--;
         QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(MessagePrivateDao.Properties.Login_user_id.eq(loginUserId),MessagePrivateDao.Properties.Private_user_id.eq(privateUserId)));
        queryBuilder.orderDesc(MessagePrivateDao.Properties.Created_time,MessagePrivateDao.Properties.Message_id);
        if(page!=-1 && limit!=-1) {
            queryBuilder.offset(page*limit);
            queryBuilder.limit(limit);
        }
        return queryBuilder.list();
    }

    public MessagePrivate getMessagePrivate(long id) {
        MessagePrivate mp;
        // -1 returns a fresh unsaved MessagePrivate without querying; an ID with no row gives
        // null.
        if (id == -1) {
            mp =  new MessagePrivate();
        }
        else {
            QueryBuilder<MessagePrivate> qb = messagePrivateDao.queryBuilder();
            mp = qb.where(MessagePrivateDao.Properties.Id.eq(id)).unique();
        }
        return mp;
    }

    public int getCountIsRead100(String loginUserId,String privateUserId) {
        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        // Without a privateUserId the count spans all of the user's conversations; it is computed
        // by loading the rows and taking the list size.
        if(TextUtils.isEmpty(privateUserId)){
            queryBuilder.where(queryBuilder.and(MessagePrivateDao.Properties.Login_user_id.eq(loginUserId),
                    MessagePrivateDao.Properties.Is_read.eq("100")));
        }
        else{
        queryBuilder.where(queryBuilder.and(MessagePrivateDao.Properties.Login_user_id.eq(loginUserId),
                MessagePrivateDao.Properties.Private_user_id.eq(privateUserId),MessagePrivateDao.Properties.Is_read.eq("100")));
        }
        List<MessagePrivate> messagePrivates = queryBuilder.list();
        return messagePrivates.size();
    }

    public long getCount(){
        return messagePrivateDao.count();
    }

    public void deleteAll(){
        messagePrivateDao.deleteAll();
    }

    public void delete(String loginUserId,String  private_user_id){
        List<MessagePrivate> messagePrivates = getAll(loginUserId,private_user_id,-1,-1);
        messagePrivateDao.deleteInTx(messagePrivates);
    }

    public void delete(MessagePrivate user){
        messagePrivateDao.delete(user);
    }


}
