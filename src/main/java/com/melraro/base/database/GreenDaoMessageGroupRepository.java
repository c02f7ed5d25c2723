/*
 * Stores and queries group chat messages through the MessageGroupDao from the application's
 * DaoSession. Reads are scoped by login user ID and group ID and come back newest first, by
 * Created_time and then Message_id descending, with optional page slicing. Read and send states
 * are string codes. updateIsRead changes Is_read from "100" to "200", and updateIsSend2 changes
 * Is_send from "0" to "2"; both load the rows, edit them in memory and write them back in one
 * transaction through updateInTx. getCountIsRead100 counts the rows still holding "100".
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessageGroupDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessageGroupRepository{

    private MessageGroupDao messageGroupDao;

    public GreenDaoMessageGroupRepository(Context context) {
        messageGroupDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getMessageGroupDao();
    }

    public long insertOrReplace(MessageGroup messageGroup) {
        long id = messageGroupDao.insertOrReplace(messageGroup);
        return id;
    }

    public void insertOrReplaceInTx(List<MessageGroup> messageGroups) {
        messageGroupDao.insertOrReplaceInTx(messageGroups);
    }

    public void update(MessageGroup messageGroup) {
        messageGroupDao.update(messageGroup);
    }

    public void updateInTx(List<MessageGroup> messageGroups) {
        messageGroupDao.updateInTx(messageGroups);
    }

    public void updateIsRead(String loginUserId, String groupId) {
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
        // Only this user's rows in this group that still have "100" are touched; an empty result
        // leads to an empty batch update.
        queryBuilder.where(queryBuilder.and(MessageGroupDao.Properties.Login_user_id.eq(loginUserId),
                MessageGroupDao.Properties.Group_id.eq(groupId),MessageGroupDao.Properties.Is_read.eq("100")));
        List<MessageGroup> messageGroups = queryBuilder.list();
        for (int i=0;i<messageGroups.size();i++)
        {
            messageGroups.get(i).setIs_read("200");
        }
        updateInTx(messageGroups);
    }
    public void updateIsSend2() {
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
        // There is no login user filter here, so every stored row with Is_send "0" is changed,
        // whichever account it belongs to.
        queryBuilder.where(MessageGroupDao.Properties.Is_send.eq("0"));
        List<MessageGroup> messageGroups = queryBuilder.list();
        for (int i=0;i<messageGroups.size();i++)
        {
            messageGroups.get(i).setIs_send("2");
        }
        updateInTx(messageGroups);
    }

    public List<MessageGroup> getAll(String loginUserId,String groupId ,int page, int limit){
        // page is 1-based and is shifted down by one before the offset is computed, so page 3 with
        // limit 20 gives offset 40, and page 0 behaves like page 1. Passing -1 for either page or
        // limit skips paging and returns every matching row.
        if(page>0)page--;
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(MessageGroupDao.Properties.Login_user_id.eq(loginUserId),MessageGroupDao.Properties.Group_id.eq(groupId)));
        queryBuilder.orderDesc(MessageGroupDao.Properties.Created_time,MessageGroupDao.Properties.Message_id);
        if(page!=-1 && limit!=-1) {
            queryBuilder.offset(page*limit);
            queryBuilder.limit(limit);
        }
        return queryBuilder.list();
    }

    public MessageGroup getMessageGroup(long id) {
        MessageGroup group;
        // -1 yields a new unsaved MessageGroup; any other ID that matches no row yields null from
        // unique().
        if (id == -1) {
            group =  new MessageGroup();
        }
        else {
            QueryBuilder<MessageGroup> qb = messageGroupDao.queryBuilder();
            group = qb.where(MessageGroupDao.Properties.Id.eq(id)).unique();
        }
        return group;
    }

    public int getCountIsRead100(String loginUserId,String groupId) {
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
         // An empty or null groupId counts the user's "100" rows across all groups; the count is
         // the size of the loaded list.
         if(TextUtils.isEmpty(groupId)){
             queryBuilder.where(queryBuilder.and(MessageGroupDao.Properties.Login_user_id.eq(loginUserId),
                     MessageGroupDao.Properties.Is_read.eq("100")));
         }
        else{
             queryBuilder.where(queryBuilder.and(MessageGroupDao.Properties.Login_user_id.eq(loginUserId),
                     MessageGroupDao.Properties.Group_id.eq(groupId),MessageGroupDao.Properties.Is_read.eq("100")));
        }
        List<MessageGroup> messageGroups = queryBuilder.list();
        return messageGroups.size();
    }

    public long getCount(){
        return messageGroupDao.count();
    }

    public void deleteAll(){
        messageGroupDao.deleteAll();
    }

    public void delete(String loginUserId, String groupId){
        List<MessageGroup> messageGroups = getAll(loginUserId,groupId ,-1,-1);
        messageGroupDao.deleteInTx(messageGroups);
    }

    public void delete(MessageGroup user){
        messageGroupDao.delete(user);
    }


}
