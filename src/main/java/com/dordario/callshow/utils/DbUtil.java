/*
 * Stores a company directory in a local SQLite database obtained from DatabaseHelper and reads it
 * back as result beans for several views: organisation trees with head counts, members of one
 * organisation, name search within a subtree, a full user card, and a caller-popup summary looked
 * up by phone number. Writers delete existing rows (all rows, or one company's members) and insert
 * the new list inside one transaction. Readers run parameterised queries, then issue follow-up
 * lookups for each relation row to fill nested beans. Subtrees are expanded by getChildOrgId into
 * a quoted id list for IN clauses, using either a recursive query or a static parent-to-children
 * map that persists across calls until a full reload clears it. Each public method opens the
 * database itself and closes it before returning.
 */
package com.dordario.callshow.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dordario.callshow.bean.ContactorData;
import com.dordario.callshow.bean.MemberDao;
import com.dordario.callshow.bean.OrgDao;
import com.dordario.callshow.bean.PopupUser;
import com.dordario.callshow.bean.PostDao;
import com.dordario.callshow.bean.ResultCorporationInfo;
import com.dordario.callshow.bean.ResultInfoDao;
import com.dordario.callshow.bean.ResultOrgDao;
import com.dordario.callshow.bean.ResultOrgInfo;
import com.dordario.callshow.bean.ResultOrgMemberDao;
import com.dordario.callshow.bean.ResultPostInfo;
import com.dordario.callshow.bean.ResultRecordDao;
import com.dordario.callshow.bean.ResultSingleRecordDao;
import com.dordario.callshow.bean.ResultUserDao;
import com.dordario.callshow.bean.ResultUserPhone;
import com.dordario.callshow.bean.UserDao;
import com.dordario.callshow.bean.UserOrgPostDao;
import com.dordario.callshow.bean.UserPhoneDao;
import com.dordario.callshow.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless apart from the shared childOrgIdMap cache; every entry point is static and takes a
 * Context only to reach the DatabaseHelper singleton.
 */
public class DbUtil {

    /**
     * Cache from a parent org id to the comma-joined ids of its direct children, as returned by
     * group_concat. It is filled only on the fallback path of getChildOrgId, reused by later
     * calls, and emptied by insertOrgPostPhoneUserList so it never describes a cm_org table that
     * has since been replaced.
     */
    private static HashMap<String, String> childOrgIdMap = new HashMap<String, String>();

    /**
     * Looks up the MemberTable row whose telNum equals the given number exactly. Returns null when
     * no row matches. The number is passed as a bind argument rather than concatenated into the
     * SQL.
     */
    public static MemberDao selectMember(Context mContext, String telNum) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        StringBuffer selectBf = new StringBuffer();
        MemberDao member = null;
        selectBf.append("select ")
                .append("telNum").append(", ")
                .append("companyName").append(", ")
                .append("companyId").append(", ")
                .append("name").append(", ")
                .append("description")
                .append(" from ").append("MemberTable")
                .append(" where ").append("telNum")
                .append(" = ?");
        Cursor cursor = db.rawQuery(selectBf.toString(), new String[]{telNum});
        // Each row overwrites member, so if several rows share the number the last one the cursor
        // yields is returned.
        while (cursor.moveToNext()) {
            member = createMember(cursor);
        }
        cursor.close();
        db.close();
        return member;
    }

    /**
     * Columns are fetched by name, so the order of the SELECT list in selectMember does not
     * matter, but each of the five names must be present in it.
     */
    private static MemberDao createMember(Cursor cursor) {
        MemberDao member = new MemberDao();
        member.setTelNum(cursor.getString(cursor.getColumnIndex("telNum")));
        member.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
        member.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        member.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
        member.setName(cursor.getString(cursor.getColumnIndex("name")));
        return member;
    }

    /**
     * Replaces one company's members: rows with the given companyId are deleted, then each bean in
     * the list is inserted. Rows belonging to other companies are left untouched. An empty list
     * leaves the company with no members.
     */
    public static void insertMemberList(Context mContext, List<MemberDao> memberDaos, String companyId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        StringBuffer deleteSql = new StringBuffer();
        db.beginTransaction();
        deleteSql.append("delete from ").append("MemberTable")
                .append(" where ").append("companyId")
                .append(" = ?");
        // The delete and the inserts run in the same transaction, so once it commits a reader
        // never sees the company with both old and new rows.
        db.execSQL(deleteSql.toString(), new Object[]{companyId});
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("insert into ").append("MemberTable").append("(")
                .append("telNum").append(", ")
                .append("name").append(", ")
                .append("companyId").append(", ")
                .append("companyName").append(", ")
                .append("description").append(")")
                .append(" values (?,?,?,?,?)");
        // The same SQL text is reused for every bean. The values array must follow the column
        // order of the INSERT (telNum, name, companyId, companyName, description), not the order
        // of the SELECT in selectMember.
        for (MemberDao mMember : memberDaos) {
            Object[] data = new Object[]{
                    mMember.getTelNum(),
                    mMember.getName(),
                    mMember.getCompanyId(),
                    mMember.getCompanyName(),
                    mMember.getDescription()
            };
            db.execSQL(insertSql.toString(), data);
        }
        // Marking the transaction successful before endTransaction is what makes it commit; ending
        // without this mark rolls back the delete and all inserts.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Performs a full directory reload inside a single transaction. Orgs, posts, users,
     * user-org-post relations and user phones are each cleared and refilled from the matching list
     * in contactorData, so the five tables are committed together. Each helper receives the
     * already-open db and does not close it; this method closes it once after the commit.
     */
    public static void insertOrgPostPhoneUserList(Context mContext, ContactorData contactorData) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        db.beginTransaction();
        insertOrgList(db, contactorData.getOrgDaos());
        insertPostList(db, contactorData.getPostDaos());
        insertUserList(db, contactorData.getUserDaos());
        insertUserOrgPostList(db, contactorData.getUserOrgPostDaos());
        insertUserPhoneList(db, contactorData.getUserPhoneDaos());
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // The org tree has just been replaced, so the cached parent/child map is emptied. The next
        // fallback call to getChildOrgId rebuilds it from the new cm_org rows.
        childOrgIdMap.clear();
    }

    /**
     * Deletes every cm_org row, then inserts one row per OrgDao. The 16 values must stay in the
     * same order as the 16 column names. PARENT_ID links each org to its parent, and getChildOrgId
     * and selectOrgList later walk that link.
     */
    private static void insertOrgList(SQLiteDatabase db, List<OrgDao> orgDaos) {
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("delete from ").append("cm_org");
        db.execSQL(deleteSql.toString());
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("insert into ").append("cm_org").append("(")
                .append("ORG_ID").append(", ")
                .append("PARENT_ID").append(", ")
                .append("ENAME").append(", ")
                .append("CNAME").append(", ")
                .append("SORT").append(", ")
                .append("STATUS").append(", ")
                .append("EXTERNAL_PHONE").append(", ")
                .append("POST_CODE").append(", ")
                .append("ADDRESS").append(", ")
                .append("FAX").append(", ")
                .append("IS_SHARE").append(", ")
                .append("IS_FICTITIOUS").append(", ")
                .append("IS_LEAF").append(", ")
                .append("IS_PUSH_FUHUI").append(", ")
                .append("TYPE").append(", ")
                .append("COMMENTS").append(")")
                .append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // Every getter feeds one placeholder in order; inserting a column means adding both a name
        // and a '?' and a getter at the same position.
        for (OrgDao orgDao : orgDaos) {
            Object[] data = new Object[]{
                    orgDao.getOrg_id(),
                    orgDao.getParent_id(),
                    orgDao.geteName(),
                    orgDao.getcName(),
                    orgDao.getSort(),
                    orgDao.getStatus(),
                    orgDao.getExternal_phone(),
                    orgDao.getPost_code(),
                    orgDao.getAddress(),
                    orgDao.getFax(),
                    orgDao.getIs_share(),
                    orgDao.getIs_fictitious(),
                    orgDao.getIs_leaf(),
                    orgDao.getIs_push_fuhui(),
                    orgDao.getType(),
                    orgDao.getComments()
            };
            db.execSQL(insertSql.toString(), data);
        }
    }

    /**
     * Clears cm_post and inserts each PostDao. Posts are later joined on POST_ID by the member,
     * search and card queries.
     */
    private static void insertPostList(SQLiteDatabase db, List<PostDao> postDaos) {
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("delete from ").append("cm_post");
        db.execSQL(deleteSql.toString());
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("insert into ").append("cm_post").append("(")
                .append("POST_ID").append(", ")
                .append("CODE").append(", ")
                .append("NAME").append(", ")
                .append("COMMENT").append(", ")
                .append("SORT").append(", ")
                .append("TYPE").append(", ")
                .append("CM_COPORATION_ID").append(")")
                .append(" values (?,?,?,?,?,?,?)");
        for (PostDao postDao : postDaos) {
            Object[] data = new Object[]{
                    postDao.getPost_id(),
                    postDao.getCode(),
                    postDao.getName(),
                    postDao.getComment(),
                    postDao.getSort(),
                    postDao.getType(),
                    postDao.getCm_coporation_id()
            };
            db.execSQL(insertSql.toString(), data);
        }
    }

    /**
     * Clears the user table and inserts each UserDao across 21 columns. USER_ID is the key that
     * the relation and phone tables refer to. USER_NAME is also matched against phone numbers in
     * selectPopupUser and used as a fallback number in selectUserCard.
     */
    private static void insertUserList(SQLiteDatabase db, List<UserDao> userDaos) {
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("delete from ").append("user");
        db.execSQL(deleteSql.toString());
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("insert into ").append("user").append("(")
                .append("USER_ID").append(", ")
                .append("USER_NAME").append(", ")
                .append("NAME").append(", ")
                .append("FULL_PING").append(", ")
                .append("SIMPLE_PING").append(", ")
                .append("SEX").append(", ")
                .append("BIRTHDAY").append(", ")
                .append("HOBBY").append(", ")
                .append("POST_CODE").append(", ")
                .append("EMAIL").append(", ")
                .append("MSN").append(", ")
                .append("STATUS").append(", ")
                .append("ADDRESS").append(", ")
                .append("LEVEL").append(", ")
                .append("COMMENT").append(", ")
                .append("SORT").append(", ")
                .append("PHOTO_URL").append(", ")
                .append("PARTY_COMMITTEE_ID").append(", ")
                .append("PARTY_POST").append(", ")
                .append("POLITICAL_OUTLOOK").append(", ")
                .append("MAIN_ROLE").append(")")
                .append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        for (UserDao userDao : userDaos) {
            Object[] data = new Object[]{
                    userDao.getUser_id(),
                    userDao.getUser_name(),
                    userDao.getName(),
                    userDao.getFull_ping(),
                    userDao.getSimple_ping(),
                    userDao.getSex(),
                    userDao.getBirthday(),
                    userDao.getHobby(),
                    userDao.getPost_code(),
                    userDao.getEmail(),
                    userDao.getMsn(),
                    userDao.getStatus(),
                    userDao.getAddress(),
                    userDao.getLevel(),
                    userDao.getComment(),
                    userDao.getSort(),
                    userDao.getPhoto_url(),
                    userDao.getParty_committee_id(),
                    userDao.getParty_post(),
                    userDao.getPolitical_outlook(),
                    userDao.getMain_role()
            };
            db.execSQL(insertSql.toString(), data);
        }
    }

    /**
     * Clears and refills the relation table that ties a user to a corporation, an org and a post.
     * ORG_USER_POST_ID is the id that a user's MAIN_ROLE points at in selectUserCard.
     */
    private static void insertUserOrgPostList(SQLiteDatabase db, List<UserOrgPostDao> userOrgPostDaos) {
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("delete from ").append("cm_rel_user_org_post");
        db.execSQL(deleteSql.toString());
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("insert into ").append("cm_rel_user_org_post").append("(")
                .append("ORG_USER_POST_ID").append(", ")
                .append("CM_COPORATION_ID").append(", ")
                .append("CM_ORG_ID").append(", ")
                .append("CM_POST_ID").append(", ")
                .append("CM_USER_ID").append(")")
                .append(" values (?,?,?,?,?)");
        for (UserOrgPostDao userOrgPostDao : userOrgPostDaos) {
            Object[] data = new Object[]{
                    userOrgPostDao.getOrg_user_post_id(),
                    userOrgPostDao.getCm_coporation_id(),
                    userOrgPostDao.getCm_org_id(),
                    userOrgPostDao.getCm_post_id(),
                    userOrgPostDao.getCm_user_id()
            };
            db.execSQL(insertSql.toString(), data);
        }
    }

    /**
     * Clears and refills the phone table. Each row binds a TEL to CM_USER_ID, and selectPopupUser
     * relies on that link to resolve an incoming number.
     */
    private static void insertUserPhoneList(SQLiteDatabase db, List<UserPhoneDao> userPhoneDaos) {
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("delete from ").append("cm_rel_user_phone");
        db.execSQL(deleteSql.toString());
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("insert into ").append("cm_rel_user_phone").append("(")
                .append("CM_USER_ID").append(", ")
                .append("TEL").append(", ")
                .append("TYPE").append(", ")
                .append("LEVEL").append(", ")
                .append("OPEN_START").append(", ")
                .append("OPEN_END").append(", ")
                .append("IS_OPEN").append(", ")
                .append("SORT").append(")")
                .append(" values (?,?,?,?,?,?,?,?)");
        for (UserPhoneDao userPhoneDao : userPhoneDaos) {
            Object[] data = new Object[]{
                    userPhoneDao.getCm_user_id(),
                    userPhoneDao.getTel(),
                    userPhoneDao.getType(),
                    userPhoneDao.getLevel(),
                    userPhoneDao.getOpen_start(),
                    userPhoneDao.getOpen_end(),
                    userPhoneDao.getIs_open(),
                    userPhoneDao.getSort()
            };
            db.execSQL(insertSql.toString(), data);
        }
    }

    /**
     * Lists the direct children of parentId in SORT order. For each child it counts the relation
     * rows found anywhere in that child's subtree, not just in the child itself. A parentId with
     * no children yields an empty record list, not null.
     */
    public static ResultRecordDao<ResultOrgDao> selectOrgList(Context mContext, String parentId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        StringBuffer selectBf = new StringBuffer();
        selectBf.append("select ")
                .append("ORG_ID").append(", ")
                .append("ENAME").append(", ")
                .append("CNAME").append(", ")
                .append("SORT").append(", ")
                .append("IS_LEAF").append(", ")
                .append("TYPE")
                .append(" from ").append("cm_org")
                .append(" where ").append("PARENT_ID")
                .append(" = ?")
                .append(" order by ").append("SORT");
        Cursor cursor = db.rawQuery(selectBf.toString(), new String[]{parentId});
        ResultRecordDao<ResultOrgDao> result = new ResultRecordDao<>();
        ArrayList<ResultOrgDao> resultOrgDaos = new ArrayList<>();
        while (cursor.moveToNext()) {
            ResultOrgDao resultOrgDao = createResultOrg(cursor);
            // The id is turned back into a string to serve as the subtree root. For child 12 with
            // descendants 15 and 16 the list is '12','15','16'. This inner query runs while the
            // outer cursor is still open on the same db.
            String childOrgIds = getChildOrgId(db, resultOrgDao.getId() + "");
            StringBuffer totalCountSelectBf = new StringBuffer();
            // The count is taken over relation rows, so a user who holds two posts inside the
            // subtree is counted twice. The id list is spliced into the SQL rather than bound,
            // which is why getChildOrgId quotes every id.
            totalCountSelectBf.append("select count(*) totalUserCount")
                    .append(" from ").append("cm_rel_user_org_post")
                    .append(" where ").append("CM_ORG_ID").append(" in (").append(childOrgIds).append(")");
            Cursor cursorTotal = db.rawQuery(totalCountSelectBf.toString(), null);
            while (cursorTotal.moveToNext()) {
                resultOrgDao.setTotalUserCount(cursorTotal.getInt(0));
            }
            cursorTotal.close();
            resultOrgDaos.add(resultOrgDao);
        }
        result.setRecord(resultOrgDaos);
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Maps one cm_org row onto the tree-node bean: ENAME becomes code and CNAME becomes text.
     */
    private static ResultOrgDao createResultOrg(Cursor cursor) {
        ResultOrgDao resultOrgDao = new ResultOrgDao();
        resultOrgDao.setId(cursor.getInt(cursor.getColumnIndex("ORG_ID")));
        resultOrgDao.setCode(cursor.getString(cursor.getColumnIndex("ENAME")));
        resultOrgDao.setText(cursor.getString(cursor.getColumnIndex("CNAME")));
        resultOrgDao.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
        // Only the exact text "1" makes the node a leaf; "0", any other value, or NULL all give
        // false.
        resultOrgDao.setLeaf("1".equals(cursor.getString(cursor.getColumnIndex("IS_LEAF"))));
        resultOrgDao.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
        return resultOrgDao;
    }

    /**
     * Lists the people attached directly to orgId, not to its descendants, with the name of the
     * post each one holds there, ordered by the user's SORT. Both user and post have a NAME
     * column, so they are aliased uName and pName to keep them apart.
     */
    public static ResultRecordDao<ResultOrgMemberDao> selectOrgMemberList(Context mContext, String orgId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        StringBuffer selectBf = new StringBuffer();
        selectBf.append("select ")
                .append("USER_ID").append(", ")
                .append("P.NAME as pName").append(", ")
                .append("PHOTO_URL").append(", ")
                .append("USER_NAME").append(", ")
                .append("SEX").append(", ")
                .append("U.NAME as uName")
                .append(" from ").append("user").append(" U left join ")
                .append("cm_rel_user_org_post").append(" UOP on UOP.CM_USER_ID = U.USER_ID left join ")
                .append("cm_post").append(" P on UOP.CM_POST_ID = P.POST_ID")
                .append(" where ").append("UOP.CM_ORG_ID").append(" = ?")
                .append(" order by ").append("U.SORT");
        // The WHERE condition on UOP.CM_ORG_ID drops users with no relation row, so the left joins
        // behave like inner joins here. A user holding two posts in this org yields two entries.
        Cursor cursor = db.rawQuery(selectBf.toString(), new String[]{orgId});
        ResultRecordDao<ResultOrgMemberDao> result = new ResultRecordDao<>();
        ArrayList<ResultOrgMemberDao> resultOrgMemberDaos = new ArrayList<>();
        while (cursor.moveToNext()) {
            ResultOrgMemberDao resultOrgMemberDao = createResultOrgMember(cursor);
            resultOrgMemberDaos.add(resultOrgMemberDao);
        }
        result.setRecord(resultOrgMemberDaos);
        cursor.close();
        db.close();
        return result;
    }

    /**
     * SEX is stored in the grade field, and the post name comes from the pName alias.
     */
    private static ResultOrgMemberDao createResultOrgMember(Cursor cursor) {
        ResultOrgMemberDao resultOrgMemberDao = new ResultOrgMemberDao();
        resultOrgMemberDao.setId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
        resultOrgMemberDao.setPhotoUrl(cursor.getString(cursor.getColumnIndex("PHOTO_URL")));
        resultOrgMemberDao.setPost(cursor.getString(cursor.getColumnIndex("pName")));
        resultOrgMemberDao.setName(cursor.getString(cursor.getColumnIndex("uName")));
        resultOrgMemberDao.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
        resultOrgMemberDao.setGrade(cursor.getString(cursor.getColumnIndex("SEX")));
        return resultOrgMemberDao;
    }

    /**
     * Searches the users whose relations fall inside the subtree of parentId. It returns one entry
     * per matching user, with every relation resolved to corporation, org and post details and all
     * stored phones. Users are grouped by user_id and ordered by their SORT.
     */
    public static ResultRecordDao<ResultUserDao> selectUser(Context mContext, String parentId, String queryString) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // The same quoted id list is applied to both the corporation and the org of each relation,
        // so both must lie inside the subtree.
        String childOrgIds = getChildOrgId(db, parentId);
        StringBuffer selectUserBf = new StringBuffer();
        selectUserBf.append("select u.USER_ID USER_ID , u.name NAME, u.USER_NAME USER_NAME, u.PHOTO_URL PHOTO_URL, u.SEX SEX, u.MAIN_ROLE MAIN_ROLE, ")
                .append(" group_concat(post.name) postName, group_concat(rel.cm_post_id) postIds, ")
                .append(" group_concat(rel.cm_coporation_id) corpIds, group_concat(rel.cm_org_id) orgIds")
                .append(" from user u left join cm_rel_user_org_post rel on rel.cm_user_id = u.USER_ID")
                .append(" left join cm_post post on post.POST_ID = rel.cm_post_id ")
                .append(" where (u.full_ping like ?")
                .append(" or u.simple_ping like ?")
                .append(" or u.name like ?)")
                .append(" and rel.cm_coporation_id in (").append(childOrgIds).append(")")
                .append(" and rel.cm_org_id in (").append(childOrgIds).append(")")
                .append(" group by u.user_id order by u.sort");
        // Pinyin columns match the text anywhere, while the name must start with it. For
        // queryString "li" the arguments are %li%, %li% and li%.
        String[] queryData = new String[]{"%" + queryString + "%", "%" + queryString + "%", queryString + "%"};
        // Corporation ids are resolved against cm_org, the same table as org ids, so one statement
        // serves both lookups.
        String selectOrg = "select ORG_ID, ENAME, CNAME from cm_org where ORG_ID = ?";
        String selectPost = "select POST_ID, CODE, NAME from cm_post where POST_ID = ?";
        String selectPhone = "select TEL, TYPE from cm_rel_user_phone where CM_USER_ID = ?";
        Cursor cursorUser = db.rawQuery(selectUserBf.toString(), queryData);
        ResultRecordDao<ResultUserDao> result = new ResultRecordDao<>();
        ArrayList<ResultUserDao> record = new ArrayList<>();
        while (cursorUser.moveToNext()) {
            ResultUserDao resultUserDao = new ResultUserDao();
            resultUserDao.setId(cursorUser.getLong(cursorUser.getColumnIndex("USER_ID")));
            resultUserDao.setUserName(cursorUser.getString(cursorUser.getColumnIndex("USER_NAME")));
            resultUserDao.setName(cursorUser.getString(cursorUser.getColumnIndex("NAME")));
            resultUserDao.setPhotoUrl(cursorUser.getString(cursorUser.getColumnIndex("PHOTO_URL")));
            resultUserDao.setGrade(cursorUser.getString(cursorUser.getColumnIndex("SEX")));
            resultUserDao.setPost(cursorUser.getString(cursorUser.getColumnIndex("postName")));
            // Each group_concat string holds one id per relation row of the user. For example
            // "4,7" splits into two entries, giving two ResultInfoDao objects.
            String[] corpIds = cursorUser.getString(cursorUser.getColumnIndex("corpIds")).split(",");
            String[] orgIds = cursorUser.getString(cursorUser.getColumnIndex("orgIds")).split(",");
            String[] postIds = cursorUser.getString(cursorUser.getColumnIndex("postIds")).split(",");
            ArrayList<ResultInfoDao> resultInfoDaos = new ArrayList<>();
            ArrayList<ResultUserPhone> resultUserPhones = new ArrayList<>();
            // The i-th corporation, org and post ids are treated as belonging to the same
            // relation. This relies on the three lists having the same length and order. Each
            // lookup runs its own small cursor, so a user with n relations costs 3n extra queries.
            for (int i = 0; i < corpIds.length; i++) {
                ResultInfoDao resultInfoDao = new ResultInfoDao();
                String[] corpData = new String[1];
                corpData[0] = corpIds[i];
                Cursor cursorCorp = db.rawQuery(selectOrg, corpData);
                while (cursorCorp.moveToNext()) {
                    ResultCorporationInfo resultCorporationInfo = new ResultCorporationInfo();
                    resultCorporationInfo.setId(cursorCorp.getInt(cursorCorp.getColumnIndex("ORG_ID")));
                    resultCorporationInfo.setCode(cursorCorp.getString(cursorCorp.getColumnIndex("ENAME")));
                    resultCorporationInfo.setName(cursorCorp.getString(cursorCorp.getColumnIndex("CNAME")));
                    // If no cm_org row has this id, the corporation info of this entry stays
                    // unset; the org and post lookups below behave the same way.
                    resultInfoDao.setCorporationInfo(resultCorporationInfo);
                }
                String[] orgData = new String[1];
                orgData[0] = orgIds[i];
                Cursor cursorOrg = db.rawQuery(selectOrg, orgData);
                while (cursorOrg.moveToNext()) {
                    ResultOrgInfo resultOrgInfo = new ResultOrgInfo();
                    resultOrgInfo.setId(cursorOrg.getInt(cursorOrg.getColumnIndex("ORG_ID")));
                    resultOrgInfo.setCode(cursorOrg.getString(cursorOrg.getColumnIndex("ENAME")));
                    resultOrgInfo.setName(cursorOrg.getString(cursorOrg.getColumnIndex("CNAME")));
                    resultInfoDao.setOrgInfo(resultOrgInfo);
                }
                String[] postData = new String[1];
                postData[0] = postIds[i];
                Cursor cursorPost = db.rawQuery(selectPost, postData);
                while (cursorPost.moveToNext()) {
                    ResultPostInfo resultPostInfo = new ResultPostInfo();
                    resultPostInfo.setId(cursorPost.getInt(cursorPost.getColumnIndex("POST_ID")));
                    resultPostInfo.setCode(cursorPost.getString(cursorPost.getColumnIndex("CODE")));
                    resultPostInfo.setName(cursorPost.getString(cursorPost.getColumnIndex("NAME")));
                    resultInfoDao.setPostInfo(resultPostInfo);
                }
                resultInfoDaos.add(resultInfoDao);
                cursorCorp.close();
                cursorOrg.close();
                cursorPost.close();
            }
            // Phones are fetched separately by user id, so the GROUP BY above does not multiply
            // them by the number of relation rows.
            String[] phoneData = new String[1];
            phoneData[0] = resultUserDao.getId() + "";
            Cursor cursorPhone = db.rawQuery(selectPhone, phoneData);
            while (cursorPhone.moveToNext()) {
                ResultUserPhone resultUserPhone = new ResultUserPhone();
                resultUserPhone.setNumber(cursorPhone.getString(cursorPhone.getColumnIndex("TEL")));
                resultUserPhone.setType(cursorPhone.getString(cursorPhone.getColumnIndex("TYPE")));
                resultUserPhones.add(resultUserPhone);
            }
            cursorPhone.close();
            resultUserDao.setInfo(resultInfoDaos);
            resultUserDao.setPhones(resultUserPhones);
            record.add(resultUserDao);
        }
        cursorUser.close();
        result.setRecord(record);
        db.close();
        return result;
    }

    /**
     * Builds the full card for one user: basic fields, the main role resolved to corporation, org
     * and post, every relation, and phones. GROUP BY user_id leaves at most one row, so the record
     * is set at most once. When no user has this id, the returned bean carries no record.
     */
    public static ResultSingleRecordDao<ResultUserDao> selectUserCard(Context mContext, String userId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        StringBuffer selectUserBf = new StringBuffer();
        selectUserBf.append("select u.USER_ID USER_ID , u.name NAME, u.USER_NAME USER_NAME, u.PHOTO_URL PHOTO_URL, u.SEX SEX, u.MAIN_ROLE MAIN_ROLE, ")
                .append(" group_concat(post.name) postName, group_concat(rel.cm_post_id) postIds, ")
                .append(" group_concat(rel.cm_coporation_id) corpIds, group_concat(rel.cm_org_id) orgIds")
                .append(" from user u left join cm_rel_user_org_post rel on rel.cm_user_id = u.USER_ID")
                .append(" left join cm_post post on post.POST_ID = rel.cm_post_id ")
                .append(" where u.user_id = ?")
                .append(" group by u.user_id order by post.sort ");
        String selectOrg = "select ORG_ID, ENAME, CNAME from cm_org where ORG_ID = ?";
        String selectPost = "select POST_ID, CODE, NAME from cm_post where POST_ID = ?";
        String selectPhone = "select TEL, TYPE from cm_rel_user_phone where CM_USER_ID = ?";
        Cursor cursorUser = db.rawQuery(selectUserBf.toString(), new String[]{userId});
        ResultSingleRecordDao<ResultUserDao> result = new ResultSingleRecordDao<>();
        // With GROUP BY on the bound user_id this loop body runs zero or one time.
        while (cursorUser.moveToNext()) {
            ResultUserDao resultUserDao = new ResultUserDao();
            resultUserDao.setId(cursorUser.getInt(cursorUser.getColumnIndex("USER_ID")));
            resultUserDao.setUserName(cursorUser.getString(cursorUser.getColumnIndex("USER_NAME")));
            resultUserDao.setName(cursorUser.getString(cursorUser.getColumnIndex("NAME")));
            resultUserDao.setPhotoUrl(cursorUser.getString(cursorUser.getColumnIndex("PHOTO_URL")));
            resultUserDao.setGrade(cursorUser.getString(cursorUser.getColumnIndex("SEX")));
            resultUserDao.setPost(cursorUser.getString(cursorUser.getColumnIndex("postName")));

            // MAIN_ROLE is read as an ORG_USER_POST_ID of the relation table. A value of 0 means
            // no main role, so no lookup is made and the main-role field is left unset.
            long mainRoleId = cursorUser.getLong(cursorUser.getColumnIndex("MAIN_ROLE"));
            if (mainRoleId != 0) {
                ResultInfoDao resultMainRole = new ResultInfoDao();
                StringBuffer selectMainRoleBf = new StringBuffer();
                // Uses inner joins, so the main role resolves only when its relation row and its
                // post, org and corporation rows all exist.
                selectMainRoleBf.append("select post.*, org.ORG_ID,org.ENAME,org.CNAME, corp.ORG_ID,corp.ENAME,corp.CNAME ")
                        .append(" from").append(" cm_rel_user_org_post rel,")
                        .append(" cm_post post, ")
                        .append(" cm_org org,")
                        .append(" cm_org corp")
                        .append(" where rel.cm_coporation_id = corp.org_id")
                        .append(" and rel.cm_org_id = org.org_id")
                        .append(" and rel.cm_post_id = post.POST_ID")
                        .append(" and rel.ORG_USER_POST_ID = ?");
                String[] mainRoleData = new String[1];
                mainRoleData[0] = mainRoleId + "";
                Cursor cursorMainRole = db.rawQuery(selectMainRoleBf.toString(), mainRoleData);
                // Worked example: if post.* expands to 7 columns the row has 13, so corpColumn is
                // 10 (corp at 10 to 12) and orgColumn is 7 (org at 7 to 9). Because post.* comes
                // first, this still holds when cm_post gains columns.
                while (cursorMainRole.moveToNext()) {
                    // org 与 corp 的列同名，按名取不出是哪一个；两者的三列按位置取：末尾三列是 corp，其前三列是 org
                    int corpColumn = cursorMainRole.getColumnCount() - 3;
                    ResultCorporationInfo resultCorporationInfo = new ResultCorporationInfo();
                    resultCorporationInfo.setId(cursorMainRole.getInt(corpColumn));
                    resultCorporationInfo.setCode(cursorMainRole.getString(corpColumn + 1));
                    resultCorporationInfo.setName(cursorMainRole.getString(corpColumn + 2));
                    resultMainRole.setCorporationInfo(resultCorporationInfo);

                    ResultOrgInfo resultOrgInfo = new ResultOrgInfo();
                    int orgColumn = corpColumn - 3;
                    resultOrgInfo.setId(cursorMainRole.getInt(orgColumn));
                    resultOrgInfo.setCode(cursorMainRole.getString(orgColumn + 1));
                    resultOrgInfo.setName(cursorMainRole.getString(orgColumn + 2));
                    resultMainRole.setOrgInfo(resultOrgInfo);

                    ResultPostInfo resultPostInfo = new ResultPostInfo();
                    // The post fields can be read by name, because the org and corp columns are
                    // named ORG_ID, ENAME and CNAME and do not collide with these.
                    resultPostInfo.setId(cursorMainRole.getInt(cursorMainRole.getColumnIndex("POST_ID")));
                    resultPostInfo.setCode(cursorMainRole.getString(cursorMainRole.getColumnIndex("CODE")));
                    resultPostInfo.setName(cursorMainRole.getString(cursorMainRole.getColumnIndex("NAME")));
                    resultMainRole.setPostInfo(resultPostInfo);
                }
                // Attached even when the relation id matched no row, in which case the bean
                // carries no corporation, org or post info.
                resultUserDao.setMain_role(resultMainRole);
                cursorMainRole.close();
            }

            // 没有关系行的用户，三个 group_concat 列都为 null
            boolean hasRelation = !cursorUser.isNull(cursorUser.getColumnIndex("corpIds"));
            // When hasRelation is false the three arrays are empty, so the loop below adds nothing
            // and info becomes an empty list rather than null.
            String[] corpIds = hasRelation ? cursorUser.getString(cursorUser.getColumnIndex("corpIds")).split(",") : new String[0];
            String[] orgIds = hasRelation ? cursorUser.getString(cursorUser.getColumnIndex("orgIds")).split(",") : new String[0];
            String[] postIds = hasRelation ? cursorUser.getString(cursorUser.getColumnIndex("postIds")).split(",") : new String[0];
            ArrayList<ResultInfoDao> resultInfoDaos = new ArrayList<>();
            ArrayList<ResultUserPhone> resultUserPhones = new ArrayList<>();
            // Pairs the i-th corporation, org and post ids exactly as selectUser does, with one
            // lookup query for each.
            for (int i = 0; i < corpIds.length; i++) {
                ResultInfoDao resultInfoDao = new ResultInfoDao();
                String[] corpData = new String[1];
                corpData[0] = corpIds[i];
                Cursor cursorCorp = db.rawQuery(selectOrg, corpData);
                while (cursorCorp.moveToNext()) {
                    ResultCorporationInfo resultCorporationInfo = new ResultCorporationInfo();
                    resultCorporationInfo.setId(cursorCorp.getInt(cursorCorp.getColumnIndex("ORG_ID")));
                    resultCorporationInfo.setCode(cursorCorp.getString(cursorCorp.getColumnIndex("ENAME")));
                    resultCorporationInfo.setName(cursorCorp.getString(cursorCorp.getColumnIndex("CNAME")));
                    resultInfoDao.setCorporationInfo(resultCorporationInfo);
                }
                String[] orgData = new String[1];
                orgData[0] = orgIds[i];
                Cursor cursorOrg = db.rawQuery(selectOrg, orgData);
                while (cursorOrg.moveToNext()) {
                    ResultOrgInfo resultOrgInfo = new ResultOrgInfo();
                    resultOrgInfo.setId(cursorOrg.getInt(cursorOrg.getColumnIndex("ORG_ID")));
                    resultOrgInfo.setCode(cursorOrg.getString(cursorOrg.getColumnIndex("ENAME")));
                    resultOrgInfo.setName(cursorOrg.getString(cursorOrg.getColumnIndex("CNAME")));
                    resultInfoDao.setOrgInfo(resultOrgInfo);
                }
                String[] postData = new String[1];
                postData[0] = postIds[i];
                Cursor cursorPost = db.rawQuery(selectPost, postData);
                while (cursorPost.moveToNext()) {
                    ResultPostInfo resultPostInfo = new ResultPostInfo();
                    resultPostInfo.setId(cursorPost.getInt(cursorPost.getColumnIndex("POST_ID")));
                    resultPostInfo.setCode(cursorPost.getString(cursorPost.getColumnIndex("CODE")));
                    resultPostInfo.setName(cursorPost.getString(cursorPost.getColumnIndex("NAME")));
                    resultInfoDao.setPostInfo(resultPostInfo);
                }
                resultInfoDaos.add(resultInfoDao);
                cursorCorp.close();
                cursorOrg.close();
                cursorPost.close();
            }
            String[] phoneData = new String[1];
            phoneData[0] = resultUserDao.getId() + "";
            Cursor cursorPhone = db.rawQuery(selectPhone, phoneData);
            while (cursorPhone.moveToNext()) {
                ResultUserPhone resultUserPhone = new ResultUserPhone();
                resultUserPhone.setNumber(cursorPhone.getString(cursorPhone.getColumnIndex("TEL")));
                resultUserPhone.setType(cursorPhone.getString(cursorPhone.getColumnIndex("TYPE")));
                resultUserPhones.add(resultUserPhone);
            }
            cursorPhone.close();
            // Without stored phones, the user name serves as the mobile number
            if (resultUserPhones.size() == 0) {
                ResultUserPhone resultUserPhone = new ResultUserPhone();
                resultUserPhone.setNumber(resultUserDao.getUserName());
                resultUserPhone.setType("M");
                resultUserPhones.add(resultUserPhone);
            }
            resultUserDao.setInfo(resultInfoDaos);
            resultUserDao.setPhones(resultUserPhones);
            // Sets the single record; the fallback phone above guarantees the card always lists at
            // least one number.
            result.setRecord(resultUserDao);
        }
        cursorUser.close();
        db.close();
        return result;
    }

    /**
     * Returns the subtree rooted at parentId as a comma-separated list of quoted SQL literals. The
     * root always comes first, so the list is never empty and an IN clause built from it is always
     * valid. It tries a recursive query first and falls back to the cached map if rawQuery throws.
     */
    private static String getChildOrgId(SQLiteDatabase db, String parentId) {
        String childOrgIds = "";
        String selectChildOrg;
        try {
            // The anchor picks the direct children of parentId, and the recursive part adds the
            // children of every id already found, so the result holds all descendants but not the
            // root itself.
            selectChildOrg = "WITH RECURSIVE w1(org_id) AS(SELECT cm_org.org_id FROM cm_org WHERE parent_id = ? UNION ALL SELECT cm_org.org_id FROM cm_org JOIN w1 ON cm_org.parent_id= w1.org_id) SELECT org_id FROM w1";
            Cursor cursor = db.rawQuery(selectChildOrg, new String[]{parentId});
            // The root is quoted with sqlEscapeString, which also doubles any quote inside it.
            // Descendant ids are ints, so plain quotes suffice. For root "3" with children 5 and
            // 8, and 9 under 8, the buffer becomes '3','5','8','9', in the order the query returns
            // them.
            StringBuffer childOrgIdBf = new StringBuffer(DatabaseUtils.sqlEscapeString(parentId) + ",");
            while (cursor.moveToNext()) {
                childOrgIdBf.append("'").append(cursor.getInt(0)).append("'").append(",");
            }
            // Drops the trailing comma left by the last append. The buffer always holds at least
            // the root, so the string is never empty at this point.
            childOrgIds = childOrgIdBf.substring(0, childOrgIdBf.length() - 1);
            cursor.close();
        } catch (Exception e) {
            // SQLite without recursive CTE support: walk the cached parent/child map instead
            if (childOrgIdMap.size() == 0) {
                // The map is built only once and reused by later fallback calls. Because an empty
                // map triggers a rebuild, an empty cm_org table is queried again on every call.
                childOrgIdMap = getChildOrgIdMap(db);
            }
            childOrgIds = getChildOrgIds(parentId);
        }
        return childOrgIds;
    }

    /**
     * One query groups cm_org by PARENT_ID, giving each parent the comma-joined ids of its direct
     * children. Entries are written into the static map and that same map is returned, so the
     * assignment in getChildOrgId does not replace the object.
     */
    private static HashMap<String, String> getChildOrgIdMap(SQLiteDatabase db) {
        String selectAllOrg = "select PARENT_ID, group_concat(ORG_ID) from cm_org group by PARENT_ID order by SORT";
        Cursor cursor = db.rawQuery(selectAllOrg, null);
        while (cursor.moveToNext()) {
            // A NULL PARENT_ID becomes a null key, which a HashMap accepts.
            childOrgIdMap.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return childOrgIdMap;
    }

    /**
     * Builds the same shape of list as the recursive query, but from the cached map. With the map
     * {3: "5,8", 8: "9"} and root "3", findOrgIds produces '3','5','8','9', and the trailing comma
     * is then removed.
     */
    private static String getChildOrgIds(String parentId) {
        StringBuffer childOrgIdBf = new StringBuffer();
        childOrgIdBf = findOrgIds(parentId, childOrgIdBf);
        return childOrgIdBf.substring(0, childOrgIdBf.length() - 1);
    }

    /**
     * Appends parentId, then recurses into each of its children in depth-first pre-order. It
     * returns the same buffer it was given. Recursion depth equals the depth of the org tree.
     */
    private static StringBuffer findOrgIds(String parentId, StringBuffer childOrgIdBf) {
        childOrgIdBf.append(DatabaseUtils.sqlEscapeString(parentId)).append(",");
        String orgIds = childOrgIdMap.get(parentId);
        // A parent with no children has no map entry, and that is where the recursion stops.
        if (orgIds != null) {
            String[] orgIdArr = orgIds.split(",");
            for (String orgId : orgIdArr) {
                findOrgIds(orgId, childOrgIdBf);
            }
        }
        return childOrgIdBf;
    }

    /**
     * Resolves an incoming number to one user and returns a short summary of that user: name,
     * corporation name, org name, post name and sex. Returns null when no user is found or the
     * user has no relation row.
     */
    public static PopupUser selectPopupUser(Context mContext, String telNum) {
        PopupUser popupUser = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String userSelect = "select CM_USER_ID from cm_rel_user_phone where TEL = ?";
        String[] telData = new String[1];
        telData[0] = telNum;
        Cursor cursor = db.rawQuery(userSelect, telData);
        String user_id = "";
        // Only the first matching phone row is used; any further users sharing the number are
        // ignored.
        if (cursor.moveToNext()) {
            user_id = cursor.getString(0);
        }
        cursor.close();
        // Covers both no phone row and a row whose CM_USER_ID is NULL. In either case the number
        // is tried as a USER_NAME.
        if (user_id == null || "".equals(user_id)) {
            String userIdSelect = "select USER_ID from user where USER_NAME = ?";
            String[] userNameData = new String[1];
            userNameData[0] = telNum;
            Cursor userIdCursor = db.rawQuery(userIdSelect, userNameData);
            if (userIdCursor.moveToNext()) {
                user_id = userIdCursor.getString(0);
            }
            userIdCursor.close();
        }
        // The WHERE on rel.CM_USER_ID requires a relation row. Among several, ordering by the
        // org's SORT with limit 1 picks the relation in the org that sorts first.
        String popupDataSelect = "select u.NAME NAME, po.CNAME POCNAME, o.CNAME OCNAME, post.NAME POST_NAME, u.SEX SEX from user u left join cm_rel_user_org_post rel on u.USER_ID = rel.CM_USER_ID left join cm_org po on rel.CM_COPORATION_ID = po.ORG_ID left join cm_org o on rel.CM_ORG_ID = o.ORG_ID left join cm_post post on rel.CM_POST_ID = post.POST_ID where rel.CM_USER_ID = ? order by o.SORT limit 1";
        // rawQuery refuses a null bind argument, so a null user_id is replaced by an empty string.
        Cursor popupDataCursor = db.rawQuery(popupDataSelect, new String[]{user_id == null ? "" : user_id});
        // Thanks to limit 1 this body runs at most once, and popupUser stays null when no row
        // comes back.
        while (popupDataCursor.moveToNext()) {
            popupUser = new PopupUser();
            popupUser.setUserName(popupDataCursor.getString(popupDataCursor.getColumnIndex("NAME")));
            popupUser.setPoName(popupDataCursor.getString(popupDataCursor.getColumnIndex("POCNAME")));
            popupUser.setOrgName(popupDataCursor.getString(popupDataCursor.getColumnIndex("OCNAME")));
            popupUser.setPostName(popupDataCursor.getString(popupDataCursor.getColumnIndex("POST_NAME")));
            popupUser.setSex(popupDataCursor.getString(popupDataCursor.getColumnIndex("SEX")));
        }
        popupDataCursor.close();
        db.close();
        return popupUser;
    }
}
