/*
 * Keeps a logged-in user's conversation list entries in the MessageSessionDao taken from the
 * application's DaoSession. Every list query filters by Login_user_id and orders by Is_placed_top
 * descending, then Created_time descending, so rows with a higher Is_placed_top value come first
 * and each tier runs newest first. Sessions are written with insertOrReplace and removed by
 * primary key or all at once.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.greenrobot.dao.MessageSessionDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessageSessionRepository{

    private MessageSessionDao messageSessionDao;

    public GreenDaoMessageSessionRepository(Context context) {
        messageSessionDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getMessageSessionDao();
    }

    public long insertOrUpdate(MessageSession messageSession) {
        long id = messageSessionDao.insertOrReplace(messageSession);
        return id;
    }


    public List<MessageSession> getAll(String loginUserId){
        QueryBuilder<MessageSession> queryBuilder = messageSessionDao.queryBuilder();
        queryBuilder.where(MessageSessionDao.Properties.Login_user_id.eq(loginUserId));
        queryBuilder.orderDesc(MessageSessionDao.Properties.Is_placed_top,MessageSessionDao.Properties.Created_time);
        return queryBuilder.list();
    }
    public List<MessageSession> getAllSearch(String loginUserId,String search){
        QueryBuilder<MessageSession> queryBuilder = messageSessionDao.queryBuilder();
        queryBuilder.where(MessageSessionDao.Properties.Login_user_id.eq(loginUserId));
        if(!TextUtils.isEmpty(search)){
            // Substring match on either the group title or the private user name; an empty or null
            // search returns every session of the user.
            queryBuilder.where(queryBuilder.or(MessageSessionDao.Properties.Group_title.like("%"+search+"%"),MessageSessionDao.Properties.Private_user_name.like("%"+search+"%")));
        }
        queryBuilder.orderDesc(MessageSessionDao.Properties.Is_placed_top,MessageSessionDao.Properties.Created_time);
        return queryBuilder.list();
    }

    public List<MessageSession> getMessageSessions(String loginUserId,String userName){
         QueryBuilder<MessageSession> queryBuilder = messageSessionDao.queryBuilder();
        // userName is used as the LIKE pattern exactly as given, with no % added, so a partial
        // match needs the caller to include the wildcards.
        queryBuilder.where(queryBuilder.and((MessageSessionDao.Properties.Login_user_id.eq(loginUserId))  , queryBuilder.or(MessageSessionDao.Properties.Private_user_name.like(userName), MessageSessionDao.Properties.Group_title.like(userName))));
        queryBuilder.orderDesc(MessageSessionDao.Properties.Is_placed_top,MessageSessionDao.Properties.Created_time);
        return queryBuilder.list();
    }

    public MessageSession getMessageSession(String loginUserId, String privateUserId) {
        QueryBuilder<MessageSession> qb = messageSessionDao.queryBuilder();
        qb.where(MessageSessionDao.Properties.Login_user_id.eq(loginUserId));
        // The two where calls are ANDed; unique() gives null if there is no session with this
        // partner and throws if there are several.
        qb.where(MessageSessionDao.Properties.Private_user_id.eq(privateUserId));
        return qb.unique();
    }


    public void deleteAll(){
        messageSessionDao.deleteAll();
    }

    public void delete(long key){
        messageSessionDao.deleteByKey(key);
    }

}
