/*
 * Defines and creates a local SQLite database of six tables: a member table and tables for orgs,
 * posts, users, user-org-post relations and user phones. Each private create method builds one
 * CREATE TABLE IF NOT EXISTS statement, and onCreate logs and runs them in turn. SQLiteOpenHelper
 * calls onCreate only when the database file is first made, so schema edits here reach existing
 * installs only through the version and upgrade path. Callers normally share one helper through
 * getInstance.
 */
package com.dordario.callshow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dordario.callshow.bean.UserOrgPostDao;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; a higher number
	 * sends existing databases through onUpgrade rather than onCreate.
	 */
	public static final int version = 1;
	private final static String name = "successdb";
	private final static String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * Shared helper returned by getInstance, created on first request and kept for the life of the
	 * process.
	 */
	private static DatabaseHelper instance;

	/**
	 * Every table gets its own autoincrement id, separate from server ids such as ORG_ID or
	 * USER_ID, and nothing marks those server ids unique, so inserting the same record twice gives
	 * two rows.
	 */
	private String createMember() {
		StringBuffer sqlBf = new StringBuffer();
		sqlBf.append("CREATE TABLE IF NOT EXISTS ").append("MemberTable")
				.append("(").append("id integer primary key autoincrement, ")
				.append("telNum").append(" varchar(20),")
				.append("name").append(" varchar(20),")
				.append("companyId").append(" varchar(32),")
				.append("description")
				.append(" varchar(100),")
				.append("companyName")
				.append(" varchar(100)").append(")");
		return sqlBf.toString();
	}

	private String createOrg() {
		StringBuffer sqlBf = new StringBuffer();
		// SQLite treats declared types like varchar(255) or char(1) only as type affinity, so
		// lengths are not enforced; a 300-character CNAME is stored whole.
		sqlBf.append("CREATE TABLE IF NOT EXISTS ").append("cm_org")
				.append("(").append("id integer primary key autoincrement, ")
				.append("ORG_ID").append(" integer,")
				.append("SORT").append(" integer,")
				.append("STATUS").append(" integer,")
				.append("PARENT_ID").append(" integer,")
				.append("CNAME").append(" varchar(255),")
				.append("ENAME").append(" varchar(255),")
				.append("EXTERNAL_PHONE")
				.append(" varchar(20),").append("POST_CODE")
				.append(" varchar(20),").append("ADDRESS")
				.append(" varchar(255),").append("FAX")
				.append(" varchar(50),").append("IS_SHARE")
				.append(" char(1),").append("IS_FICTITIOUS")
				.append(" char(1),").append("IS_LEAF")
				.append(" varchar(255),").append("IS_PUSH_FUHUI")
				.append(" char(1),").append("TYPE")
				.append(" char(1),").append("COMMENTS")
				.append(" varchar(255)").append(")");
		return sqlBf.toString();
	}

	private String createPost() {
		StringBuffer sqlBf = new StringBuffer();
		sqlBf.append("CREATE TABLE IF NOT EXISTS ").append("cm_post")
				.append("(").append("id integer primary key autoincrement, ")
				.append("POST_ID").append(" integer,")
				.append("CODE").append(" varchar(255),")
				.append("NAME").append(" varchar(255),")
				.append("COMMENT").append(" varchar(255),")
				.append("TYPE").append(" char(1),")
				.append("SORT").append(" integer,")
				.append("CM_COPORATION_ID").append(" integer")
				.append(")");
		return sqlBf.toString();
	}

	private String createUser() {
		StringBuffer sqlBf = new StringBuffer();
		// SORT is declared int(11), which SQLite still gives integer affinity, and BIRTHDAY is
		// plain text, so any date format is stored as written.
		sqlBf.append("CREATE TABLE IF NOT EXISTS ").append("user")
				.append("(").append("id integer primary key autoincrement, ")
				.append("USER_ID").append(" integer,")
				.append("USER_NAME").append(" varchar(255),")
				.append("NAME").append(" varchar(255),")
				.append("FULL_PING").append(" varchar(255),")
				.append("SIMPLE_PING").append(" varchar(255),")
				.append("SEX").append(" char(1),")
				.append("BIRTHDAY").append(" text,")
				.append("HOBBY").append(" varchar(255),")
				.append("POST_CODE").append(" varchar(20),")
				.append("EMAIL").append(" varchar(255),")
				.append("MSN").append(" varchar(255),")
				.append("STATUS").append(" char(1),")
				.append("ADDRESS").append(" varchar(255),")
				.append("LEVEL").append(" integer,")
				.append("COMMENT").append(" varchar(255),")
				.append("SORT").append(" int(11),")
				.append("PHOTO_URL").append(" varchar(255),")
				.append("PARTY_COMMITTEE_ID")
				.append(" integer,").append("PARTY_POST")
				.append(" varchar(255),")
				.append("POLITICAL_OUTLOOK")
				.append(" varchar(255),").append("MAIN_ROLE")
				.append(" varchar(255)").append(")");
		return sqlBf.toString();
	}

	private String createUserOrgPost() {
		StringBuffer sqlBf = new StringBuffer();
		// Table and column names come from UserOrgPostDao constants, so this schema follows that
		// class; the result reads CREATE TABLE IF NOT EXISTS cm_rel_user_org_post(id integer
		// primary key autoincrement, ORG_USER_POST_ID integer, ...).
		sqlBf.append("CREATE TABLE IF NOT EXISTS ")
				.append(UserOrgPostDao.TABLE_NAME).append("(")
				.append("id integer primary key autoincrement, ")
				.append(UserOrgPostDao.COLUMN_ORG_USER_POST_ID)
				.append(" integer,")
				.append(UserOrgPostDao.COLUMN_CM_COPORATION_ID)
				.append(" integer,").append(UserOrgPostDao.COLUMN_CM_ORG_ID)
				.append(" integer,").append(UserOrgPostDao.COLUMN_CM_POST_ID)
				.append(" integer,").append(UserOrgPostDao.COLUMN_CM_USER_ID)
				.append(" integer").append(")");
		return sqlBf.toString();
	}

	private String createUserPhone() {
		StringBuffer sqlBf = new StringBuffer();
		sqlBf.append("CREATE TABLE IF NOT EXISTS ")
				.append("cm_rel_user_phone").append("(")
				.append("id integer primary key autoincrement, ")
				.append("CM_USER_ID").append(" integer,")
				.append("TEL").append(" varchar(255),")
				.append("TYPE").append(" varchar(255),")
				.append("LEVEL").append(" integer,")
				.append("OPEN_START").append(" text,")
				.append("OPEN_END").append(" text,")
				.append("IS_OPEN").append(" char(1),")
				.append("SORT").append(" integer").append(")");
		return sqlBf.toString();
	}

	private void updateTableToVersion2(SQLiteDatabase db) {

	}

	/**
	 * Passing null as the cursor factory selects the default cursor; because this constructor is
	 * public, code that calls it directly gets a helper separate from the shared one.
	 */
	public DatabaseHelper(Context context) {
		super(context, name, null, version);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two helpers; it stores the
	 * application context so no activity is kept alive, and later calls ignore their context
	 * argument.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createMemberSql = createMember();
		Log.d(TAG, "create sql = MemberTable：" + createMemberSql);
		db.execSQL(createMemberSql);

		String createOrgSql = createOrg();
		Log.d(TAG, "create sql = cm_org：" + createOrgSql);
		db.execSQL(createOrgSql);

		String createPostSql = createPost();
		Log.d(TAG, "create sql = cm_post：" + createPostSql);
		db.execSQL(createPostSql);

		String createUserSql = createUser();
		Log.d(TAG, "create sql = user：" + createUserSql);
		db.execSQL(createUserSql);

		String createUserOrgPostSql = createUserOrgPost();
		Log.d(TAG, "create sql = " + UserOrgPostDao.TABLE_NAME + "："
				+ createUserOrgPostSql);
		db.execSQL(createUserOrgPostSql);

		String createUserPhoneSql = createUserPhone();
		Log.d(TAG, "create sql = cm_rel_user_phone："
				+ createUserPhoneSql);
		db.execSQL(createUserPhoneSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
