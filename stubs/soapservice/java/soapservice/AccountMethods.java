// Stand-in for the app's SOAP web service, written for this project's tests and start.
// AccountMethods: accounts, code tables, user look-ups and alerts (the DJ_* methods).
package soapservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static soapservice.Reply.row;

final class AccountMethods {
    private final Store s;

    private AccountMethods(Store s) {
        this.s = s;
    }

    static void register(MethodTable t, Store store) {
        AccountMethods m = new AccountMethods(store);
        t.object("DJ_Login", m::login);
        t.list("DJ_ZZMM", m::roles);
        t.list("DJ_DZB", m::branches);
        t.object("DJ_Register", m::register);
        t.object("DJ_Logout", m::logout);
        t.object("DJ_Version", m::version);
        t.list("DJ_UsersList", m::mentorCandidates);
        t.list("DJ_Users", m::users);
        t.list("DJ_Alert", m::alerts);
        t.object("DJ_NewAlert", m::newAlerts);
        t.object("DJ_RemindSMS", m::remind);
    }

    /** UserName, Password → the user record the app keeps for the session. */
    private Reply login(Params p) {
        String name = p.str("UserName").trim();
        String pass = p.str("Password");
        if (name.isEmpty()) return Reply.refuse("请输入用户名");
        Store.User u = s.userByName(name);
        if (u == null || !u.password.equals(pass)) return Reply.refuse("用户名或密码错误");
        if (Store.PENDING.equals(u.status)) return Reply.refuse("您的注册申请正在等待支部审批");
        if (Store.REJECTED.equals(u.status)) return Reply.refuse("您的注册申请未通过审批");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return Reply.ok(row(
                "UserId", u.userId,
                "UserName", u.userName,
                "RealName", u.realName,
                "DepartId", u.departId,
                "DepartFullName", s.branchName(u.departId),
                "MemberType", u.memberType,
                "MemberTypeName", s.roleName(u.memberType),
                "Image", s.url(u.image),
                "Mobile", u.mobile,
                "Token", u.token), "登录成功");
    }

    /** Type "0" → every role code with its name. */
    private Reply roles(Params p) {
        List<Object> out = new ArrayList<>();
        for (Store.Role r : s.roles) out.add(row("Code", r.code, "MC", r.name));
        return Reply.ok(out);
    }

    /** DepartId "0" → every branch, else that one. */
    private Reply branches(Params p) {
        int id = p.integer("DepartId", 0);
        List<Object> out = new ArrayList<>();
        for (Store.Branch b : s.branches) {
            if (id == 0 || b.departId == id) {
                out.add(row("DepartId", String.valueOf(b.departId), "DepartFullName", b.departFullName));
            }
        }
        return Reply.ok(out);
    }

    /** user = {UserName, Password, ZZMM, DepartId}: an account waiting for the branch's approval. */
    private Reply register(Params p) {
        JsonElement el = p.json("user");
        if (!el.isJsonObject()) return Reply.refuse("参数 user 格式错误");
        JsonObject o = el.getAsJsonObject();
        String name = Params.text(o, "UserName").trim();
        String pass = Params.text(o, "Password");
        String role = Params.text(o, "ZZMM").trim();
        int depart = Params.toInt(Params.text(o, "DepartId"), 0);
        if (name.isEmpty()) return Reply.refuse("请输入协同帐号");
        if (pass.trim().isEmpty()) return Reply.refuse("请输入密码");
        if (!Store.isMemberKind(role) || s.role(role) == null) return Reply.refuse("请选择角色");
        if (s.branch(depart) == null) return Reply.refuse("请选择党支部");
        Store.User u = s.userByName(name);
        if (u != null && !Store.REJECTED.equals(u.status)) {
            return Reply.refuse(Store.PENDING.equals(u.status) ? "该帐号已提交注册申请，请等待审批" : "该帐号已存在");
        }
        if (u == null) {
            u = new Store.User();
            u.userId = s.nextUserId();
            u.userName = name;
            u.realName = name;
            s.users.add(u);
            s.giveAvatar(u, null);
        }
        u.password = pass;
        u.memberType = role;
        u.departId = depart;
        u.advisor1 = 0;
        u.advisor2 = 0;
        u.status = Store.PENDING;
        u.registerDate = Store.now();
        return Reply.ok("", "注册成功，请等待支部审批");
    }

    private Reply logout(Params p) {
        Store.User u = s.user(p.integer("UserId", 0));
        if (u != null) u.token = "";
        return Reply.ok("", "已退出");
    }

    private Reply version(Params p) {
        return Reply.ok(row("VersionCode", "1", "VersionName", "1.0", "Url", "", "Remark", ""));
    }

    /** Mentor candidates of DepartId (full members and officers), RealName filter. */
    private Reply mentorCandidates(Params p) {
        Store.User me = Access.caller(s, p);
        int depart = p.integer("DepartId", 0);
        if (depart == 0) depart = me.departId;
        String filter = p.str("RealName").trim();
        List<Object> out = new ArrayList<>();
        for (Store.User u : s.branchUsers(depart)) {
            boolean can = Store.FULL.equals(u.memberType) || Store.isOfficer(u);
            if (can && u.realName.contains(filter)) out.add(row("UserId", u.userId, "RealName", u.realName));
        }
        return Reply.ok(out);
    }

    /** Users of DepartId ("0" = every branch, and users in no branch) whose name holds RealName. */
    private Reply users(Params p) {
        Store.User me = Access.caller(s, p);
        int depart = p.integer("DepartId", 0);
        String filter = p.str("RealName").trim();
        List<Object> out = new ArrayList<>();
        for (Store.User u : s.users) {
            if (!Store.APPROVED.equals(u.status) || u.userId == me.userId) continue;
            if (depart != 0 && u.departId != depart) continue;
            if (!u.realName.contains(filter)) continue;
            out.add(row("UserId", u.userId, "RealName", u.realName,
                    "DepartId", u.departId, "DepartFullName", s.branchName(u.departId),
                    "MemberType", u.memberType, "MemberTypeName", s.roleName(u.memberType)));
        }
        return Reply.ok(out);
    }

    private List<Store.Alert> alertsOf(Store.User me, int alertType, int noticeType) {
        List<Store.Alert> out = new ArrayList<>();
        for (Store.Alert a : s.alerts) {
            if (a.userId != me.userId) continue;
            if (alertType > 0 && a.alertType != alertType) continue;
            if (alertType == 1 && noticeType > 0 && a.noticeType != noticeType) continue;
            out.add(a);
        }
        out.sort(Comparator.comparing((Store.Alert a) -> a.sendDate).thenComparingInt(a -> a.id).reversed());
        return out;
    }

    /** The caller's alerts (AlertType 0 = all; NoticeType filters notice alerts), newest first. */
    private Reply alerts(Params p) {
        Store.User me = Access.caller(s, p);
        List<Object> out = new ArrayList<>();
        for (Store.Alert a : p.page(alertsOf(me, p.integer("AlertType", 0), p.integer("NoticeType", 0)))) {
            out.add(row("AlertId", a.alertId, "AlertType", a.alertType, "NoticeType", a.noticeType,
                    "Title", a.title, "SendDate", a.sendDate, "IsRead", a.read ? 1 : 0));
        }
        return Reply.ok(out);
    }

    /** Count of the caller's unread alerts: Data = [{"Value":"n"}]. */
    private Reply newAlerts(Params p) {
        Store.User me = Access.caller(s, p);
        int n = 0;
        for (Store.Alert a : alertsOf(me, p.integer("AlertType", 0), p.integer("NoticeType", 0))) {
            if (!a.read) n++;
        }
        List<Object> data = new ArrayList<>();
        data.add(row("Value", String.valueOf(n)));
        return Reply.ok(data, n > 0 ? "您有" + n + "条新的提醒" : "没有新的提醒");
    }

    /** An officer reminds the members who have not read notice / not taken exam AlertId. */
    private Reply remind(Params p) {
        Store.User me = Access.officer(s, p);
        int type = p.integer("AlertType", 0);
        int id = p.integer("AlertId", 0);
        int depart = Access.branchOf(me, p);
        List<Store.User> who;
        String title;
        int noticeType = 0;
        if (type == 1) {
            Store.Notice n = s.notice(id);
            if (n == null || n.departId != depart) return Reply.refuse("通知不存在");
            who = s.unread(n);
            title = n.infoName;
            noticeType = n.noticeType;
        } else if (type == 2) {
            Store.Exam e = s.exam(id);
            if (e == null || (e.departId != 0 && e.departId != depart)) return Reply.refuse("试卷不存在");
            who = s.notTaken(e, depart);
            title = e.examName;
        } else {
            return Reply.refuse("提醒类型错误");
        }
        if (who.isEmpty()) return Reply.ok("", type == 1 ? "所有人员都已学习，无需提醒" : "所有人员都已答题，无需提醒");
        for (Store.User u : who) s.addAlert(u.userId, type, id, noticeType, title);
        return Reply.ok("", "已提醒" + who.size() + "人");
    }
}
