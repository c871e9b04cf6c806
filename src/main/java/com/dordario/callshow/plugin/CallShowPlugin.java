/*
 * Connects a Cordova H5 page to the app's local contact database, its user preferences and its
 * call-show background service. execute matches the action string and hands the JSON argument
 * array to a private helper. Each helper pulls positional arguments, calls DbUtil or SharedPUtil
 * with the activity as context, and for queries turns the result into JSON with the shared Gson
 * instance. Errors from the helpers reach the page through execute's catch block, except in
 * insertMember, which catches its own errors and reports only a boolean.
 */
package com.dordario.callshow.plugin;

import android.content.Intent;

import com.dordario.callshow.bean.ContactorData;
import com.dordario.callshow.bean.MemberDao;
import com.dordario.callshow.bean.OrgDao;
import com.dordario.callshow.bean.PostDao;
import com.dordario.callshow.bean.ResultOrgDao;
import com.dordario.callshow.bean.ResultOrgMemberDao;
import com.dordario.callshow.bean.ResultRecordDao;
import com.dordario.callshow.bean.ResultSingleRecordDao;
import com.dordario.callshow.bean.ResultUserDao;
import com.dordario.callshow.bean.UserDao;
import com.dordario.callshow.bean.UserOrgPostDao;
import com.dordario.callshow.bean.UserPhoneDao;
import com.dordario.callshow.receiver.ReStartBroadcastReceiver;
import com.dordario.callshow.service.CoreService;
import com.dordario.callshow.utils.DbUtil;
import com.dordario.callshow.utils.SharedPUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来电秀H5插件
 */
public class CallShowPlugin extends CordovaPlugin {

    /**
     * Action names the H5 side must send exactly. execute calls equals on these constants, so a
     * null action matches none of them and falls through to the unknown-action branch.
     */
    private static final String insertMemberList = "insertMemberList";
    private static final String selectOrgList = "selectOrgList";
    private static final String selectOrgMemberList = "selectOrgMemberList";
    private static final String selectUser = "selectUser";
    private static final String selectUserCard = "selectUserCard";
    private static final String savePopupUserFlag = "savePopupUserFlag";
    private static final String startCallShowService = "startCallShowService";
    private static final String shopCallShowService = "shopCallShowService";
    private static final String insertOrgPostPhoneUserList = "insertOrgPostPhoneUserList";

    /**
     * Built with serializeNulls, so null fields in result objects appear as JSON null instead of
     * being dropped, and the page sees every key. The same instance also parses incoming
     * ContactorData in insertOrgPostPhoneUser.
     */
    private Gson mGson;

    public CallShowPlugin() {
        mGson = new GsonBuilder().serializeNulls().create();
    }


    /**
     * Dispatches an H5 call by action name. Unknown actions return false without touching the
     * callback. An exception in any branch is caught below and answered through error() with the
     * message and cause joined, and execute then returns false.
     */
    @Override
    public boolean execute(String action, JSONArray argsArray, CallbackContext callbackContext) {
        // Stays false for an unknown action, which returns early below.
        boolean isSuccess = false;
        try {
            if (insertOrgPostPhoneUserList.equals(action)) {

                insertOrgPostPhoneUser(argsArray);
                callbackContext.success("success");

            } else if (selectOrgList.equals(action)) {

                String orgStr = selectOrgList(argsArray);
                callbackContext.success(orgStr);

            } else if (selectOrgMemberList.equals(action)) {

                String orgMemberStr = selectOrgMemberList(argsArray);
                callbackContext.success(orgMemberStr);

            } else if (selectUser.equals(action)) {

                String userStr = selectUser(argsArray);
                callbackContext.success(userStr);

            } else if (selectUserCard.equals(action)) {

                String userStr = selectUserCard(argsArray);
                callbackContext.success(userStr);

            } else if (savePopupUserFlag.equals(action)) {

                savePopupUserFlag(argsArray);
                callbackContext.success("success");

            } else if (startCallShowService.equals(action)) {

                Intent it = new Intent();
                it.setAction(ReStartBroadcastReceiver.RE_START_ACTION);
                it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                // The broadcast goes through the application context.
                // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach ReStartBroadcastReceiver even when
                // the package is in the stopped state. This branch and the stop branch send
                // nothing through the callback; execute just returns true.
                cordova.getActivity().getApplicationContext().sendBroadcast(it);

            } else if (shopCallShowService.equals(action)) {

                Intent it = new Intent(cordova.getActivity(), CoreService.class);
                // The static flag is cleared before stopService, so it is already false by the
                // time the service is stopped.
                CoreService.isReStart = false;
                cordova.getActivity().getApplicationContext().stopService(it);

            } else if (insertMemberList.equals(action)) {

                // insertMember swallows its own exceptions and returns false, so the page only
                // ever gets this fixed message, never the underlying cause.
                if (insertMember(argsArray)) {
                    callbackContext.success("success");
                } else {
                    callbackContext.error("insertMemberList failed");
                }

            } else {
                return isSuccess;
            }
            // Reached only by the branches that matched an action and did not throw.
            isSuccess = true;
        } catch (Exception e) {
            // Message and cause are joined by string concatenation, so a null cause is appended as
            // the text "null". For example, a missing argument yields the JSONException message
            // followed by "null".
            callbackContext.error(e.getMessage() + e.getCause());
            isSuccess = false;
        }

        return isSuccess;
    }

    private String selectOrgList(JSONArray argsArray) throws Exception {

        // Argument 0 is the parent org id as a string. If it is missing, getString throws
        // JSONException, which execute turns into an error callback.
        String parent = argsArray.getString(0);
        ResultRecordDao<ResultOrgDao> result = DbUtil.selectOrgList(cordova.getActivity(), parent);
        return mGson.toJson(result);
    }

    private String selectOrgMemberList(JSONArray argsArray) throws Exception {

        String orgId = argsArray.getString(0);
        ResultRecordDao<ResultOrgMemberDao> result = DbUtil.selectOrgMemberList(cordova.getActivity(), orgId);
        return mGson.toJson(result);
    }

    private String selectUser(JSONArray argsArray) throws Exception {

        // The page sends the query text at index 0 and the parent at index 1, but
        // DbUtil.selectUser takes the parent first, so the order is swapped in the call below.
        String queryString = argsArray.getString(0);
        String parent = argsArray.getString(1);
        ResultRecordDao<ResultUserDao> result = DbUtil.selectUser(cordova.getActivity(), parent, queryString);
        return mGson.toJson(result);
    }

    private String selectUserCard(JSONArray argsArray) throws Exception {

        String userId = argsArray.getString(0);
        // Unlike the list queries, this wraps a single record in ResultSingleRecordDao, looked up
        // by the user id from argument 0.
        ResultSingleRecordDao<ResultUserDao> result = DbUtil.selectUserCard(cordova.getActivity(), userId);
        return mGson.toJson(result);
    }

    private void savePopupUserFlag(JSONArray argsArray) throws JSONException {

        String userName = argsArray.getString(0);
        // org.json's getBoolean accepts a real boolean or the strings "true" and "false" ignoring
        // case. Any other value throws JSONException.
        boolean isPopupUserFlag = argsArray.getBoolean(1);
        SharedPUtil.savePopupUserFlag(cordova.getActivity(), userName, isPopupUserFlag);
    }

    private void insertOrgPostPhoneUser(JSONArray argsArray) throws JSONException {

        // Argument 0 is a JSON string, not a JSON object, and Gson parses it into ContactorData.
        // Malformed JSON makes Gson throw a runtime exception, which is not the declared
        // JSONException but is still caught by execute's catch of Exception.
        String dataStr = argsArray.getString(0);
        ContactorData mDatas = mGson.fromJson(dataStr, ContactorData.class);
        DbUtil.insertOrgPostPhoneUserList(cordova.getActivity(), mDatas);
    }

    /**
     * Builds a fixed sample ContactorData whose records refer to each other by id. Orgs 5333 and
     * 5334 have parent 502, and 533444 has parent 5334. User 1 is tied to four orgs through
     * UserOrgPostDao rows that reference post ids 1 to 3, and has one phone row keyed by
     * cm_user_id 1.
     */
    private ContactorData getContactorData() {

        ContactorData contactorData = new ContactorData();

        ArrayList<OrgDao> mOrgDaos = new ArrayList<>();

        OrgDao orgDao1 = new OrgDao();
        orgDao1.setcName("示例信息");
        orgDao1.seteName("JAJDAJSJDAJSDASDA");
        orgDao1.setIs_leaf("0");
        orgDao1.setOrg_id(502L);
        orgDao1.setParent_id(1L);
        orgDao1.setType("C");
        orgDao1.setSort(3);

        OrgDao orgDao2 = new OrgDao();
        orgDao2.setcName("示例软件二部");
        orgDao2.seteName("JAJDAJSJDAJSDASDA");
        orgDao2.setIs_leaf("1");
        orgDao2.setOrg_id(5333L);
        orgDao2.setParent_id(502L);
        orgDao2.setType("C");
        orgDao2.setSort(1);

        OrgDao orgDao3 = new OrgDao();
        orgDao3.setcName("示例软件一部");
        orgDao3.seteName("JAJDAJSJDAJSDASDA");
        orgDao3.setIs_leaf("0");
        orgDao3.setOrg_id(5334L);
        orgDao3.setParent_id(502L);
        orgDao3.setType("O");
        orgDao3.setSort(2);

        OrgDao orgDao4 = new OrgDao();
        orgDao4.setcName("示例软件一部");
        orgDao4.seteName("ADASDASDA");
        orgDao4.setIs_leaf("1");
        orgDao4.setOrg_id(533444L);
        orgDao4.setParent_id(5334L);
        orgDao4.setType("O");
        orgDao4.setSort(4);

        // The list order here differs from the sort values (3, 1, 2, 4). Any ordering by sort
        // would therefore have to be done by the consumer.
        mOrgDaos.add(orgDao1);
        mOrgDaos.add(orgDao2);
        mOrgDaos.add(orgDao3);
        mOrgDaos.add(orgDao4);

        ArrayList<PostDao> mPostDaos = new ArrayList<>();
        PostDao postDao1 = new PostDao();
        postDao1.setPost_id(1L);
        postDao1.setCode("RJKFGCS");
        postDao1.setName("软件开发工程师");
        postDao1.setType("P");
        postDao1.setSort(1);
        postDao1.setCm_coporation_id(5);

        PostDao postDao2 = new PostDao();
        postDao2.setPost_id(2L);
        postDao2.setCode("GSZJL");
        postDao2.setName("总经理");
        postDao2.setType("O");
        postDao2.setSort(3);
        postDao2.setCm_coporation_id(5);

        PostDao postDao3 = new PostDao();
        postDao3.setPost_id(3L);
        postDao3.setCode("GSFZJL");
        postDao3.setName("副总经理");
        postDao3.setType("O");
        postDao3.setSort(2);
        postDao3.setCm_coporation_id(5);

        mPostDaos.add(postDao1);
        mPostDaos.add(postDao2);
        mPostDaos.add(postDao3);

        ArrayList<UserDao> mUserDaos = new ArrayList<>();
        UserDao userDao = new UserDao();
        userDao.setName("xiaoming");
        userDao.setUser_id(1L);
        userDao.setUser_name("10086");
        userDao.setFull_ping("xiaoming");
        userDao.setSimple_ping("xm");
        userDao.setSex("1");
        userDao.setStatus("1");
        userDao.setLevel(7);
        userDao.setSort(1);
        userDao.setPhoto_url("http://inews.gtimg.com/newsapp_bt/0/1707687436/641");
        mUserDaos.add(userDao);

        ArrayList<UserOrgPostDao> mUserOrgPostDaos = new ArrayList<>();
        UserOrgPostDao userOrgPostDao1 = new UserOrgPostDao();
        // cm_coporation_id here reuses org ids such as 502 and 5334, while the posts above use 5
        // for the same field.
        userOrgPostDao1.setCm_coporation_id(502L);
        userOrgPostDao1.setCm_org_id(502L);
        userOrgPostDao1.setCm_post_id(2L);
        userOrgPostDao1.setCm_user_id(1L);

        UserOrgPostDao userOrgPostDao2 = new UserOrgPostDao();
        userOrgPostDao2.setCm_coporation_id(502L);
        userOrgPostDao2.setCm_org_id(5333L);
        userOrgPostDao2.setCm_post_id(3L);
        userOrgPostDao2.setCm_user_id(1L);

        UserOrgPostDao userOrgPostDao3 = new UserOrgPostDao();
        userOrgPostDao3.setCm_coporation_id(502L);
        userOrgPostDao3.setCm_org_id(5334L);
        userOrgPostDao3.setCm_post_id(1L);
        userOrgPostDao3.setCm_user_id(1L);

        UserOrgPostDao userOrgPostDao4 = new UserOrgPostDao();
        userOrgPostDao4.setCm_coporation_id(5334L);
        userOrgPostDao4.setCm_org_id(533444L);
        userOrgPostDao4.setCm_post_id(1L);
        userOrgPostDao4.setCm_user_id(1L);

        mUserOrgPostDaos.add(userOrgPostDao1);
        mUserOrgPostDaos.add(userOrgPostDao2);
        mUserOrgPostDaos.add(userOrgPostDao3);
        mUserOrgPostDaos.add(userOrgPostDao4);

        ArrayList<UserPhoneDao> mUserPhoneDaos = new ArrayList<>();
        UserPhoneDao userPhoneDao = new UserPhoneDao();
        userPhoneDao.setCm_user_id(1L);
        userPhoneDao.setTel("10086");
        userPhoneDao.setType("M");
        userPhoneDao.setSort(1);

        mUserPhoneDaos.add(userPhoneDao);

        contactorData.setOrgDaos(mOrgDaos);
        contactorData.setPostDaos(mPostDaos);
        contactorData.setUserDaos(mUserDaos);
        contactorData.setUserOrgPostDaos(mUserOrgPostDaos);
        contactorData.setUserPhoneDaos(mUserPhoneDaos);

        return contactorData;
    }

    /**
     * Parses argument 0 as a JSON array of member objects, builds one MemberDao per element and
     * stores them all in one DbUtil call. It returns false on any exception, including an empty
     * array, a missing key or a non-string argument.
     */
    private boolean insertMember(JSONArray argsArray) {

        boolean isSuccess = false;
        try {
            ArrayList<MemberDao> memberDaos = new ArrayList<>();

            String dataStr = argsArray.getString(0);
            JSONArray jsonArrayData = new JSONArray(dataStr);

            // companyId is read only from the first element and applied to every member, so a
            // different companyId in a later element is ignored. An empty array throws here,
            // before the loop, and the method returns false.
            String companyId = jsonArrayData.getJSONObject(0).getString("companyId");

            for (int i = 0; i < jsonArrayData.length(); i++) {

                JSONObject jsonData = jsonArrayData.getJSONObject(i);

                MemberDao mMember = new MemberDao();
                // Each of telNum, name, companyName and description is required. getString throws
                // for a missing key, which aborts the whole batch before anything is inserted.
                mMember.setTelNum(jsonData.getString("telNum"));
                mMember.setName(jsonData.getString("name"));
                mMember.setCompanyId(companyId);
                mMember.setCompanyName(jsonData.getString("companyName"));
                mMember.setDescription(jsonData.getString("description"));

                memberDaos.add(mMember);
            }
            // Called only after every element has parsed, so a bad element means DbUtil is never
            // invoked for this batch.
            DbUtil.insertMemberList(cordova.getActivity(), memberDaos, companyId);
            // Set only when DbUtil returns without throwing. Any exception skips this line and
            // leaves the result false.
            isSuccess = true;
        } catch (Exception e) {

        }

        return isSuccess;
    }
}
