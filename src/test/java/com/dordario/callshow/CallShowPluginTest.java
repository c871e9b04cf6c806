/*
 * Exercises CallShowPlugin's directory actions through WebSide and reads results the way the page
 * does. Before every test a fresh page loads directory.json through insertOrgPostPhoneUserList, so
 * each test starts from the same directory. The call helper sends the arguments as a JSON array
 * and expects a JSON object after the "S01 s" prefix; some checks read stored data directly
 * through DbUtil and SharedPUtil.
 */
package com.dordario.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordario.callshow.bean.MemberDao;
import com.dordario.callshow.utils.DbUtil;
import com.dordario.callshow.utils.SharedPUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.cordova.WebSide;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The directory jobs of CallShowPlugin, called as the page calls them. The directory (directory.json):
 * 示例集团(1) > 财务部(20), 研发中心(10) > 软件一部(100) > 测试组(1000); 张三 is 经理 of 软件一部 (main role)
 * and 会计 of 财务部; 李四 is 工程师 of 测试组 and has no phone; 王五 is 会计 of 财务部 and 经理 of 研发中心;
 * 赵六 has neither relation nor phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowPluginTest {
    private WebSide page;

    /** Loads directory.json into the app, as the page does. */
    public static WebSide pageWithDirectory() throws Exception {
        WebSide page = new WebSide();
        // The resource sits at the classpath root; if it is absent, in is null and reading fails.
        try (InputStream in = CallShowPluginTest.class.getResourceAsStream("/directory.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The whole JSON text goes as the single string argument, so the plugin receives
            // ["{...}"]; the load must be answered with success.
            assertEquals("S01 ssuccess", page.call("CallShowPlugin", "insertOrgPostPhoneUserList",
                    new JSONArray().put(json).toString()));
        }
        return page;
    }

    @Before
    public void loadDirectory() throws Exception {
        // Runs before each test, so changes made by one test never reach another.
        page = pageWithDirectory();
    }

    private JSONObject call(String action, Object... args) throws Exception {
        // Arguments are put into a JSON array in order, so call("selectUser", "zs", "1") sends
        // ["zs","1"].
        String answer = page.call("CallShowPlugin", action, new JSONArray(args).toString());
        // The answer text doubles as the failure message, so a failed check shows what came back.
        assertTrue(answer, answer.startsWith("S01 s{"));
        // substring(5) drops "S01 " and the s before the JSON object.
        return new JSONObject(answer.substring(5));
    }

    @Test
    public void insertingADirectoryReplacesTheOldOne() throws Exception {
        // A directory of one org, 行政部 under org 1, and no posts, users, relations or phones.
        String one = "{\"mOrgDaos\":[{\"org_id\":30,\"parent_id\":1,\"cName\":\"行政部\",\"sort\":1}],"
                + "\"mPostDaos\":[],\"mUserDaos\":[],\"mUserOrgPostDaos\":[],\"mUserPhoneDaos\":[]}";
        assertEquals("S01 ssuccess", page.call("CallShowPlugin", "insertOrgPostPhoneUserList",
                new JSONArray().put(one).toString()));
        // Only 行政部 is listed: the insert replaced the earlier orgs, and children are found through
        // parent_id even though org 1 itself is no longer stored.
        JSONArray orgs = call("selectOrgList", "1").getJSONArray("record");
        assertEquals(1, orgs.length());
        assertEquals("行政部", orgs.getJSONObject(0).getString("text"));
        assertEquals(0, orgs.getJSONObject(0).getInt("totalUserCount"));
        // 财务部's members are gone too, since the relations were replaced by an empty list.
        assertEquals(0, call("selectOrgMemberList", "20").getJSONArray("record").length());
    }

    @Test
    public void orgListGivesChildrenBySortWithTheirSubtreeCounts() throws Exception {
        // Org 1's children come in sort order.
        JSONArray orgs = call("selectOrgList", "1").getJSONArray("record");
        assertEquals(2, orgs.length());
        JSONObject finance = orgs.getJSONObject(0);
        JSONObject rd = orgs.getJSONObject(1);
        assertEquals("财务部", finance.getString("text"));
        // Counts 2: 张三 and 王五 are both 会计 here.
        assertEquals(2, finance.getInt("totalUserCount"));
        assertTrue(finance.getBoolean("leaf"));
        assertEquals("研发中心", rd.getString("text"));
        assertEquals("RD", rd.getString("code"));
        // 研发中心, 软件一部 and 测试组 each hold one relation
        assertEquals(3, rd.getInt("totalUserCount"));
        assertFalse(rd.getBoolean("leaf"));
    }

    @Test
    public void orgMemberListGivesOnlyTheDirectMembersWithTheirPosts() throws Exception {
        // 张三 appears under 会计, his post in 财务部, although his main role is 经理 elsewhere.
        JSONArray members = call("selectOrgMemberList", "20").getJSONArray("record");
        assertEquals(2, members.length());
        assertEquals("张三", members.getJSONObject(0).getString("name"));
        assertEquals("会计", members.getJSONObject(0).getString("post"));
        assertEquals("王五", members.getJSONObject(1).getString("name"));
        // Only 王五 is a direct member of 研发中心; members of 软件一部 and 测试组 below it are left out.
        JSONArray rd = call("selectOrgMemberList", "10").getJSONArray("record");
        assertEquals(1, rd.length());
        assertEquals("经理", rd.getJSONObject(0).getString("post"));
    }

    @Test
    public void userSearchMatchesPinyinAnywhereAndNameAsPrefix() throws Exception {
        // "zs" finds 张三 through the pinyin of his name.
        JSONArray byPinyin = call("selectUser", "zs", "1").getJSONArray("record");
        assertEquals(1, byPinyin.length());
        JSONObject zhang = byPinyin.getJSONObject(0);
        assertEquals("张三", zhang.getString("name"));
        // Two info entries, one per relation: 软件一部 as 经理 and 财务部 as 会计.
        assertEquals(2, zhang.getJSONArray("info").length());
        assertEquals("13900000001", zhang.getJSONArray("phones").getJSONObject(0).getString("number"));
        JSONObject info = zhang.getJSONArray("info").getJSONObject(0);
        assertEquals("示例集团", info.getJSONObject("corporationInfo").getString("name"));

        assertEquals("王五", call("selectUser", "王", "1").getJSONArray("record").getJSONObject(0).getString("name"));
        // "三" is inside 张三 but not at its start, so the name prefix match finds nobody.
        assertEquals(0, call("selectUser", "三", "1").getJSONArray("record").length());
    }

    @Test
    public void userCardHasMainRoleRelationsAndPhones() throws Exception {
        // The argument is the user id: 1 is 张三, 2 is 李四, 4 is 赵六.
        JSONObject zhang = call("selectUserCard", "1").getJSONObject("record");
        JSONObject mainRole = zhang.getJSONObject("main_role");
        assertEquals("示例集团", mainRole.getJSONObject("corporationInfo").getString("name"));
        assertEquals("软件一部", mainRole.getJSONObject("orgInfo").getString("name"));
        // The main role carries the org id 100 as a number.
        assertEquals(100, mainRole.getJSONObject("orgInfo").getInt("id"));
        assertEquals("经理", mainRole.getJSONObject("postInfo").getString("name"));
        assertEquals(2, zhang.getJSONArray("info").length());
        assertEquals("13900000001", zhang.getJSONArray("phones").getJSONObject(0).getString("number"));

        // no main role, no phone: the user name stands in as mobile
        JSONObject li = call("selectUserCard", "2").getJSONObject("record");
        // 李四 has no main role, so main_role is null rather than an empty object.
        assertTrue(li.isNull("main_role"));
        JSONObject phone = li.getJSONArray("phones").getJSONObject(0);
        // With no phone rows, his user name is given as the number, typed "M" for mobile.
        assertEquals("13800000002", phone.getString("number"));
        assertEquals("M", phone.getString("type"));

        // 赵六 holds no relation at all
        JSONObject zhao = call("selectUserCard", "4").getJSONObject("record");
        assertEquals("赵六", zhao.getString("name"));
        // With no relation at all, info is an empty list, not null, and the card still lists a
        // phone taken from the user name.
        assertEquals(0, zhao.getJSONArray("info").length());
        assertEquals("13800000004", zhao.getJSONArray("phones").getJSONObject(0).getString("number"));
    }

    @Test
    public void memberListIsStoredPerCompanyAndFoundByNumber() throws Exception {
        // Two members with different company ids, 7 and 9.
        String members = "[{\"companyId\":\"7\",\"telNum\":\"13700000001\",\"name\":\"赵六\",\"companyName\":\"甲公司\",\"description\":\"销售\"},"
                + "{\"companyId\":\"9\",\"telNum\":\"13700000002\",\"name\":\"钱七\",\"companyName\":\"甲公司\",\"description\":\"\"}]";
        assertEquals("S01 ssuccess", page.call("CallShowPlugin", "insertMemberList", new JSONArray().put(members).toString()));
        MemberDao zhao = DbUtil.selectMember(page.activity, "13700000001");
        assertEquals("赵六", zhao.getName());
        assertEquals("甲公司", zhao.getCompanyName());
        assertEquals("销售", zhao.getDescription());
        // the first member's company holds them all
        assertEquals("7", DbUtil.selectMember(page.activity, "13700000002").getCompanyId());

        // A second list for company 7 replaces the members stored for it: 13700000001 is gone and
        // 孙八 is found.
        String again = "[{\"companyId\":\"7\",\"telNum\":\"13700000003\",\"name\":\"孙八\",\"companyName\":\"甲公司\",\"description\":\"\"}]";
        page.call("CallShowPlugin", "insertMemberList", new JSONArray().put(again).toString());
        assertNull(DbUtil.selectMember(page.activity, "13700000001"));
        assertEquals("孙八", DbUtil.selectMember(page.activity, "13700000003").getName());

        // an empty list, or a member without its number, stores nothing and says so
        assertEquals("F09 sinsertMemberList failed", page.call("CallShowPlugin", "insertMemberList", "[\"[]\"]"));
        // A member without telNum fails the whole insert.
        String noNumber = "[{\"companyId\":\"7\",\"name\":\"周九\",\"companyName\":\"甲公司\",\"description\":\"\"}]";
        assertEquals("F09 sinsertMemberList failed", page.call("CallShowPlugin", "insertMemberList", new JSONArray().put(noNumber).toString()));
        // A failed insert leaves the stored list as it was: 孙八 is still found.
        assertEquals("孙八", DbUtil.selectMember(page.activity, "13700000003").getName());
    }

    @Test
    public void popupFlagIsSaved() throws Exception {
        // The flag is kept per number and read back through SharedPUtil.
        assertEquals("S01 ssuccess", page.call("CallShowPlugin", "savePopupUserFlag", "[\"13800000001\", true]"));
        assertTrue(SharedPUtil.getPopupUserFlag(page.activity, "13800000001"));
        // The flag may come as a JSON boolean or as the string "false"; both are accepted.
        assertEquals("S01 ssuccess", page.call("CallShowPlugin", "savePopupUserFlag", "[\"13800000001\", \"false\"]"));
        assertFalse(SharedPUtil.getPopupUserFlag(page.activity, "13800000001"));
    }

    @Test
    public void aMissingArgumentIsAnsweredAsAnErrorWithTheExceptionText() throws Exception {
        // Only one argument where two are needed.
        String answer = page.call("CallShowPlugin", "savePopupUserFlag", "[\"13800000001\"]");
        // The error answer carries the text of the index exception raised when the absent second
        // argument is read.
        assertTrue(answer, answer.startsWith("F09 sIndex 1 out of range [0..1)"));
    }
}
