/*
 * Stores greenDAO Contact entities from the application's DAO session and queries them either by
 * user id or by the id of the logged-in user who owns them. A list for one owner can be returned
 * unordered or sorted ascending by the name rank column.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.Contact;
import com.melraro.greenrobot.dao.ContactDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoContactRepository {
    private ContactDao contactDao;
    private Context context;

    public GreenDaoContactRepository(Context context) {
        this.context = context;
        contactDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getContactDao();
    }

    public void insert(Contact contact) {
        contactDao.insert(contact);
    }

    public void insertOrUpdate(Contact user) {
        contactDao.insertOrReplace(user);
    }

    public void insertInTx(List<Contact> contacts) {
        // The true argument has greenDAO set each entity's primary key from its inserted row.
        contactDao.insertInTx(contacts, true);
    }

    public void insertOrReplaceInTx(List<Contact> contacts) {
        contactDao.insertOrReplaceInTx(contacts);
    }

    public void clear() {
        contactDao.deleteAll();
    }

    /**
     * Deletes only when exactly one contact has this user id; with none or several, nothing is
     * removed.
     */
    public void deleteUserWithUserId(String name) {
        List<Contact> contacts = getUserIdContact(name);
        if (contacts.size() == 1) {
            contactDao.delete(contacts.get(0));
        }
    }

    public void delete(Contact user) {
        contactDao.delete(user);
    }

    public Contact getUserForUserId(String userId) {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        // unique returns null when no row matches and throws when several do, unlike the
        // list-based lookup below.
        Contact contact = qb.where(ContactDao.Properties.UserId.eq(userId)).unique();
        return contact;
    }

    public List<Contact> getAll(String loginUserId){
        return contactDao.queryBuilder().where(ContactDao.Properties.LoginUserId.eq(loginUserId)).list();
    }

    public List<Contact> getAllRankName(String loginUserId){
        return contactDao.queryBuilder().where(ContactDao.Properties.LoginUserId.eq(loginUserId)).
                orderAsc(ContactDao.Properties.UserNameRank).list();
    }
    public List<Contact> getUserIdContact(String userId){
        return contactDao.queryBuilder().
                where(ContactDao.Properties.UserId.eq(userId)).
                list();
    }

    public long getCount() {
        return contactDao.count();
    }
}
