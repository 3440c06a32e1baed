// Part of the back-end stand-in (see StubServer): the older generation's ProblemControl/client*.do?action=...
// actions (users and roles, problems, process maps with their activities and lines, approvals, tasks,
// feedback), answered in the older format {result: "success"|"failed", resultMess, ...}.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static stub.server.Db.s;

public final class LegacyApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // users and roles
        on(s, "clientUser.do:userLogin", c -> {
            JsonObject u = first(c.db.where("pc_user", "loginid", c.str("userNameId")));
            if (u == null || !s(u, "password").equals(c.str("userPassword"))) {
                return fail("账号或密码错误");
            }
            JsonObject r = ok("登录成功");
            r.add("user", userJson(u));
            return raw(r);
        });
        on(s, "clientUser.do:userRegist", c -> {
            String name = c.str("userName");
            if (name == null || name.isEmpty() || !c.db.where("pc_user", "username", name).isEmpty()) {
                return fail("该用户名已被注册");
            }
            JsonObject u = newUser(c.db, c.str("mobilephone"), c.str("userPassword"), null, "0");
            u.addProperty("username", name);
            JsonObject r = ok("注册成功");
            r.addProperty("loginid", s(u, "loginid"));
            return raw(r);
        });
        on(s, "clientUser.do:addRoleTypeForAdminUserByUserId", c -> {
            JsonObject u = user(c, c.str("userid"));
            addRole(u, c.str("roletype"));
            if (c.str("processmapid") != null) {
                joinMap(c.db, u, c.str("processmapid"), c.str("roletype"));
            }
            return raw(ok("添加成功"));
        });
        on(s, "clientUser.do:inviteLeader", c -> invite(c, "leader"));
        on(s, "clientUser.do:inviteMembers", c -> invite(c, "member"));
        on(s, "clientUser.do:inviteProcessHost", c -> invite(c, "processHost"));
        on(s, "clientUser.do:queryUserFromUserProcessMap", c -> {
            JsonArray users = new JsonArray();
            for (JsonObject up : c.db.where("pc_userprocess", "processmapid", c.str("processmapid"))) {
                JsonObject u = c.db.get("pc_user", s(up, "userid"));
                JsonObject m = new JsonObject();
                m.addProperty("user_id", s(u, "id"));
                m.addProperty("login_id", s(u, "loginid"));
                m.addProperty("mobilephone", s(u, "mobilephone"));
                m.addProperty("role_type", s(up, "role_type"));
                users.add(m);
            }
            JsonObject r = ok("查询成功");
            r.add("users", users);
            return raw(r);
        });
        on(s, "clientUser.do:queryFirmEmploys", c -> {
            JsonArray users = new JsonArray();
            for (JsonObject u : c.db.where("pc_user", "adminid", c.str("adminUserId"))) {
                users.add(userJson(u));
            }
            JsonObject r = ok("查询成功");
            r.add("users", users);
            return raw(r);
        });
        on(s, "clientUser.do:updateUserInfoByUserId", c -> {
            JsonObject u = user(c, c.str("userid"));
            for (String k : new String[] {"realnickname", "sex", "email", "position", "mobilephone"}) {
                u.addProperty(k, c.str(k));
            }
            return raw(ok("修改成功"));
        });
        on(s, "clientUser.do:updatePasswordOfUserByUserId", c -> {
            user(c, c.str("userid")).addProperty("password", c.need("password", "密码不能为空"));
            return raw(ok("修改成功"));
        });
        on(s, "clientUser.do:deleteUserByUserId", c -> {
            JsonObject u = user(c, c.str("userid"));
            c.db.remove("pc_user", s(u, "id"));
            for (JsonObject up : c.db.where("pc_userprocess", "userid", s(u, "id"))) {
                c.db.remove("pc_userprocess", s(up, "id"));
            }
            return raw(ok("删除成功"));
        });

        // problems
        on(s, "clientProblem.do:addProblem", c -> {
            JsonObject p = new JsonObject();
            p.addProperty("userid", user(c, c.str("userid")).get("id").getAsString());
            p.addProperty("problemname", c.need("problemname", "问题名称不能为空"));
            p.addProperty("state", "0");
            p.addProperty("createtime", now());
            c.db.insert("pc_problem", p).addProperty("problemid", s(p, "id"));
            return raw(ok("添加成功"));
        });
        on(s, "clientProblem.do:queryProblem", c -> problems(c.db.where("pc_problem", "userid", c.str("userid"))));
        on(s, "clientProblem.do:queryProblemByMemberUserId", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : c.db.all("pc_problem")) {
                boolean mine = false;
                for (JsonObject m : c.db.where("pc_processmap", "problemid", s(p, "id"))) {
                    mine |= member(c.db, m, c.str("userid"));
                }
                if (mine || sees(c.db, c.str("userid"), s(p, "userid"))) {
                    out.add(p);
                }
            }
            return problems(out);
        });
        on(s, "clientProblem.do:deleteProblemByProblemId", c -> {
            if (c.db.remove("pc_problem", c.str("problemid")) == null) {
                return fail("问题不存在");
            }
            return raw(ok("删除成功"));
        });
        on(s, "clientProblem.do:updateStateOfProblemByPIdAndUId", c -> setState(c, "pc_problem", "problemid"));

        // process maps
        on(s, "clientProcessMap.do:addProcessMap", c -> {
            JsonObject m = new JsonObject();
            m.addProperty("userid", user(c, c.str("userid")).get("id").getAsString());
            m.addProperty("problemid", c.str("problemid"));
            m.addProperty("processmapname", c.need("processmapname", "流程名称不能为空"));
            m.addProperty("state", "0");
            m.addProperty("level", "1");
            m.addProperty("fuprocessmapid", "0");
            m.addProperty("remark1", "");
            m.addProperty("remark2", "");
            m.addProperty("remark3", "");
            m.addProperty("groupid", "");
            m.addProperty("createtime", now());
            c.db.insert("pc_processmap", m).addProperty("processmapid", s(m, "id"));
            return raw(ok("添加成功"));
        });
        on(s, "clientProcessMap.do:queryProcessMaps", c -> maps("processMaps",
                c.db.where("pc_processmap", "problemid", c.str("problemid"))));
        on(s, "clientProcessMap.do:deleteProcessMap", c -> {
            if (c.db.remove("pc_processmap", c.str("processmapid")) == null) {
                return fail("流程不存在");
            }
            return raw(ok("删除成功"));
        });
        on(s, "clientProcessMap.do:queryProcessMapByMemberUserId", c -> {
            String problem = c.str("problemid");
            return maps("processMaps", c.db.find("pc_processmap", m -> (problem == null || problem.equals(s(m, "problemid")))
                    && (member(c.db, m, c.str("userid")) || sees(c.db, c.str("userid"), s(m, "userid")))));
        });
        on(s, "clientProcessMap.do:queryProcessMapByLeaderUID", c -> maps("processmaps",
                c.db.find("pc_processmap", m -> !c.db.where("pc_approval", "processmapid", s(m, "id")).isEmpty()
                        && sees(c.db, c.str("userid"), s(m, "userid")))));
        on(s, "clientProcessMap.do:queryProcessMapByAdminUIDAndState", c -> maps("processmaps",
                c.db.find("pc_processmap", m -> c.str("state").equals(s(m, "state")) && sees(c.db, c.str("userid"), s(m, "userid")))));
        on(s, "clientProcessMap.do:updateProcessMapStateByProcessMapId", c -> setState(c, "pc_processmap", "processmapid"));
        on(s, "clientProcessMap.do:queryVipProcessByProcessName", c -> maps("processMaps",
                c.db.find("pc_processmap", m -> "2".equals(s(m, "state")) && named(m, c.str("processmapname")))));
        on(s, "clientProcessMap.do:queryProcessByProcessName", c -> maps("processMaps",
                c.db.find("pc_processmap", m -> named(m, c.str("processmapname")) && sees(c.db, c.str("loginid"), s(m, "userid")))));
        on(s, "clientProcessMap.do:createGroupForProcessMap", c -> group(c, "pc_processmap", "processmapid"));

        // activities and lines of a process map
        on(s, "clientActivity.do:queryActivityByProcessMapId", c -> {
            JsonObject r = ok("查询成功");
            r.add("activities", array(c.db.where("pc_activity", "processmapid", c.str("processmapid"))));
            r.add("lines", array(c.db.where("pc_line", "processmapid", c.str("processmapid"))));
            return raw(r);
        });
        on(s, "clientActivity.do:addActivitiesAndLinesForGet", c -> {
            JsonObject data = JsonParser.parseString(c.need("processmapdata", "没有流程数据")).getAsJsonObject();
            String map = data.get("processmapid").getAsString();
            save(c.db, "pc_activity", "activityid", map, data.getAsJsonArray("activities"));
            save(c.db, "pc_line", "lineid", map, data.getAsJsonArray("lines"));
            return raw(ok("保存成功"));
        });
        on(s, "clientActivity.do:deleteActivityAndLineByALId", c -> {
            boolean done = c.str("activityid") != null && c.db.remove("pc_activity", c.str("activityid")) != null;
            done |= c.str("lineid") != null && c.db.remove("pc_line", c.str("lineid")) != null;
            return done ? raw(ok("删除成功")) : fail("没有可删除的活动或连线");
        });
        on(s, "clientActivity.do:createGroupForActivity", c -> group(c, "pc_activity", "activityid"));

        // approvals
        on(s, "clientProcessApproval.do:addProcessApproval", c -> {
            JsonObject m = c.db.get("pc_processmap", c.str("processmapid"));
            if (m == null) {
                return fail("流程不存在");
            }
            m.addProperty("state", "1");
            JsonObject a = new JsonObject();
            a.addProperty("processmapid", s(m, "id"));
            a.addProperty("userid", c.str("userid"));
            a.addProperty("createtime", now());
            c.db.insert("pc_approval", a);
            return raw(ok("提交成功"));
        });
        on(s, "clientProcessApproval.do:approveProcessMap", c -> {
            JsonObject m = c.db.get("pc_processmap", c.str("processmapid"));
            if (m == null) {
                return fail("流程不存在");
            }
            m.addProperty("state", c.str("state"));
            for (JsonObject a : c.db.where("pc_approval", "processmapid", s(m, "id"))) {
                a.addProperty("state", c.str("state"));
                a.addProperty("approveviews", c.str("approveviews"));
                a.addProperty("leaderuserid", c.str("leaderuserid"));
            }
            return raw(ok("审批成功"));
        });

        // tasks
        on(s, "clientTask.do:addTask", c -> {
            if (c.db.get("pc_processmap", c.str("processmapid")) == null) {
                return fail("流程不存在");
            }
            JsonObject t = new JsonObject();
            t.addProperty("processmapid", c.str("processmapid"));
            t.addProperty("taskname", c.need("taskname", "任务名称不能为空"));
            t.addProperty("state", c.str("state") == null ? "0" : c.str("state"));
            t.addProperty("groupid", "");
            t.addProperty("createtime", now());
            c.db.insert("pc_task", t).addProperty("taskid", s(t, "id"));
            return raw(ok("添加成功"));
        });
        on(s, "clientTask.do:queryTaskByProcessMapId", c -> {
            JsonObject r = ok("查询成功");
            r.add("tasks", array(c.db.where("pc_task", "processmapid", c.str("processmapid"))));
            return raw(r);
        });
        on(s, "clientTask.do:updateStateByTaskId", c -> setState(c, "pc_task", "taskid"));
        on(s, "clientTask.do:updateTask", c -> {
            JsonObject t = c.db.get("pc_task", c.str("taskid"));
            if (t == null) {
                return fail("任务不存在");
            }
            t.addProperty("taskname", c.need("taskname", "任务名称不能为空"));
            return raw(ok("修改成功"));
        });
        on(s, "clientTask.do:createGroupForTask", c -> group(c, "pc_task", "taskid"));

        // feedback
        on(s, "clientFeedBack.do:addFeedBack", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("userid", c.str("userid"));
            f.addProperty("feedcontent", c.need("feedcontent", "反馈内容不能为空"));
            f.addProperty("createtime", now());
            c.db.insert("pc_feedback", f);
            return raw(ok("反馈成功"));
        });
    }

    /** Registers an action; a missing parameter or record is answered as a failure in the older format. */
    private static void on(StubServer s, String route, StubServer.Handler h) {
        s.route(route, c -> {
            try {
                return h.handle(c);
            } catch (StubServer.ApiException e) {
                return fail(e.getMessage());
            }
        });
    }

    /** A new account: the server picks its login id (and its password when none is given). */
    public static JsonObject newUser(Db db, String phone, String password, String adminid, String role) {
        JsonObject u = new JsonObject();
        u.addProperty("password", password != null ? password : String.valueOf(10000000 + RANDOM.nextInt(90000000)));
        u.addProperty("realnickname", "");
        u.addProperty("sex", 0);
        u.addProperty("email", "");
        u.addProperty("position", "");
        u.addProperty("mobilephone", phone);
        if (adminid != null) {
            u.addProperty("adminid", adminid);
        }
        u.add("roles", new JsonArray());
        db.insert("pc_user", u);
        u.addProperty("loginid", String.valueOf(100000 + Long.parseLong(s(u, "id"))));
        addRole(u, role);
        return u;
    }

    /** Invites someone by phone under the inviting user's company, with the given role. */
    private static Object invite(Ctx c, String key) {
        JsonObject admin = user(c, c.str("userid"));
        String phone = c.need("mobilephone", "手机号不能为空");
        String company = company(admin);
        JsonObject u = null;
        for (JsonObject o : c.db.where("pc_user", "mobilephone", phone)) {
            if (company.equals(company(o))) {
                u = o;
            }
        }
        if (u == null) {
            u = newUser(c.db, phone, null, company, c.str("roletype"));
        } else {
            addRole(u, c.str("roletype"));
        }
        if (c.str("processmapid") != null) {
            joinMap(c.db, u, c.str("processmapid"), c.str("roletype"));
        }
        JsonObject who = new JsonObject();
        who.addProperty("loginid", s(u, "loginid"));
        who.addProperty("password", s(u, "password"));
        JsonObject r = ok("邀请成功");
        r.add(key, who);
        return raw(r);
    }

    private static void joinMap(Db db, JsonObject u, String map, String role) {
        for (JsonObject up : db.where("pc_userprocess", "processmapid", map)) {
            if (s(u, "id").equals(s(up, "userid")) && role.equals(s(up, "role_type"))) {
                return;
            }
        }
        JsonObject up = new JsonObject();
        up.addProperty("userid", s(u, "id"));
        up.addProperty("processmapid", map);
        up.addProperty("role_type", role);
        db.insert("pc_userprocess", up);
    }

    private static void addRole(JsonObject u, String role) {
        JsonArray roles = u.getAsJsonArray("roles");
        for (JsonElement e : roles) {
            if (e.getAsString().equals(role)) {
                return;
            }
        }
        roles.add(role);
    }

    /** The company of a user: its inviting manager, or itself. */
    private static String company(JsonObject u) {
        return u.has("adminid") ? s(u, "adminid") : s(u, "id");
    }

    /** Whether the user is a manager or leader of the company the owner belongs to. */
    private static boolean sees(Db db, String userid, String owner) {
        JsonObject u = db.get("pc_user", userid);
        JsonObject o = db.get("pc_user", owner);
        if (u == null || o == null || !company(u).equals(company(o))) {
            return false;
        }
        for (JsonElement e : u.getAsJsonArray("roles")) {
            if (e.getAsString().equals("0") || e.getAsString().equals("3")) {
                return true;
            }
        }
        return userid.equals(owner);
    }

    /** Whether the user was invited to the process map. */
    private static boolean member(Db db, JsonObject map, String userid) {
        for (JsonObject up : db.where("pc_userprocess", "processmapid", s(map, "id"))) {
            if (s(up, "userid").equals(userid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean named(JsonObject map, String name) {
        return name == null || s(map, "processmapname").contains(name);
    }

    /**
     * Stores the activities or lines sent for a map: ids the map holds are updated, the others
     * added (a copied map's boxes keep their source's ids). Lines come without ids, all of the
     * map's at each save, so they replace the map's lines.
     */
    private static void save(Db db, String table, String idKey, String map, JsonArray items) {
        if (table.equals("pc_line")) {
            db.where(table, "processmapid", map).forEach(l -> db.remove(table, s(l, "id")));
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("processmapid", map);
            for (String k : new String[] {"remark1", "remark2", "remark3"}) {
                if (!item.has(k) && table.equals("pc_activity")) {
                    item.addProperty(k, "");
                }
            }
            JsonObject old = db.get(table, s(item, idKey));
            if (old != null && map.equals(s(old, "processmapid"))) {
                for (String k : item.keySet()) {
                    old.add(k, item.get(k));
                }
            } else {
                item.addProperty("createtime", now());
                db.insert(table, item).addProperty(idKey, s(item, "id"));
            }
        }
    }

    private static Object setState(Ctx c, String table, String idKey) {
        JsonObject r = c.db.get(table, c.str(idKey));
        if (r == null) {
            return fail("记录不存在");
        }
        r.addProperty("state", c.need("state", "状态不能为空"));
        return raw(ok("修改成功"));
    }

    private static Object group(Ctx c, String table, String idKey) {
        JsonObject r = c.db.get(table, c.str(idKey));
        if (r == null) {
            return fail("记录不存在");
        }
        JsonObject g = new JsonObject();
        g.addProperty("groupname", c.str("groupname"));
        g.addProperty("desc", c.str("desc"));
        g.addProperty("owner", c.str("loginid"));
        String groupid = "pc" + c.db.insert("pc_group", g).get("id").getAsString();
        r.addProperty("groupid", groupid);
        JsonObject out = ok("创建成功");
        out.addProperty("groupid", groupid);
        return raw(out);
    }

    private static JsonObject user(Ctx c, String userid) {
        JsonObject u = c.db.get("pc_user", userid);
        if (u == null) {
            throw new StubServer.ApiException("000001", "用户不存在");
        }
        return u;
    }

    public static JsonObject userJson(JsonObject u) {
        JsonObject j = new JsonObject();
        j.addProperty("userid", s(u, "id"));
        for (String k : new String[] {"loginid", "password", "realnickname", "sex", "email", "position", "mobilephone"}) {
            j.add(k, u.get(k));
        }
        JsonArray roles = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("roles")) {
            JsonObject role = new JsonObject();
            role.addProperty("roletype", e.getAsString());
            roles.add(role);
        }
        j.add("roles", roles);
        return j;
    }

    private static Object problems(List<JsonObject> list) {
        JsonObject r = ok("查询成功");
        r.add("problems", array(list));
        return raw(r);
    }

    private static Object maps(String key, List<JsonObject> list) {
        JsonObject r = ok("查询成功");
        r.add(key, array(list));
        return raw(r);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JsonObject ok(String mess) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "success");
        r.addProperty("resultMess", mess);
        return r;
    }

    private static Object fail(String mess) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "failed");
        r.addProperty("resultMess", mess);
        return raw(r);
    }

    private static StubServer.Raw raw(JsonObject r) {
        return StubServer.Raw.json(r);
    }
}
