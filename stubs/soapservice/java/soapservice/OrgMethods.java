// Stand-in for the app's SOAP web service, written for this project's tests and start.
// OrgMethods: the branch's organisation: members with roles and mentors (ZZCY_*), branch
// activities (DNSH_getList, DNSH_GetDetailById) and registration approvals (ZCSP_*).
package soapservice;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static soapservice.Reply.row;

final class OrgMethods {
    private final Store s;

    private OrgMethods(Store s) {
        this.s = s;
    }

    static void register(MethodTable t, Store store) {
        OrgMethods m = new OrgMethods(store);
        t.object("ZZCY_Members", m::members);
        t.object("ZZCY_Add", m::add);
        t.object("ZZCY_AdvisorUpdate", m::advisorUpdate);
        t.object("ZZCY_GetMemberInfo", m::memberInfo);
        t.object("ZZCY_UpdateMemberInfo", m::updateMemberInfo);
        t.list("DNSH_getList", m::activities);
        t.object("DNSH_GetDetailById", m::activity);
        t.list("ZCSP_GetList", m::applications);
        t.object("ZCSP_Audit", m::audit);
    }

    /** The date that goes with the member kind: 正式党员 → JoinDate3, 预备党员 → JoinDate2, 积极分子 → JoinDate1. */
    private static String kindDate(Store.User u) {
        switch (u.memberType) {
            case Store.FULL: return u.joinDate3;
            case Store.PROBATIONARY: return u.joinDate2;
            case Store.ACTIVIST: return u.joinDate1;
            default: return "";
        }
    }

    /** The branch roster: secretary, total and the three member groups (1 正式党员, 2 预备党员, 3 积极分子). */
    private Reply members(Params p) {
        Store.User me = Access.caller(s, p);
        int depart = Access.branchOf(me, p);
        List<Store.User> all = s.branchUsers(depart);
        List<Store.User> secretaries = new ArrayList<>();
        List<List<Object>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Store.User u : all) {
            if (Store.isSecretary(u)) secretaries.add(u);
            int g = Store.group(u.memberType);
            if (g > 0) {
                groups.get(g - 1).add(row("UserId", u.userId, "RealName", u.realName, "JoinDate", kindDate(u),
                        "MemberType", u.memberType, "Mobile", u.mobile));
            }
        }
        return Reply.ok(row("DepartId", depart, "DepartFullName", s.branchName(depart),
                "SecretaryName", Store.names(secretaries),
                "TotalCount", all.size(),
                "User1Count", groups.get(0).size(), "User1", groups.get(0),
                "User2Count", groups.get(1).size(), "User2", groups.get(1),
                "User3Count", groups.get(2).size(), "User3", groups.get(2)));
    }

    /** A mentor id checked against the branch; 0 (or "") = none. */
    private int mentor(String raw, Store.User member, int depart) {
        int id = Params.toInt(raw, 0);
        if (id <= 0) return 0;
        Store.User m = s.user(id);
        if (m == null || !Store.APPROVED.equals(m.status) || m.departId != depart || m.userId == member.userId) {
            throw Reply.refusal("培养联系人不存在");
        }
        return id;
    }

    private static String role(JsonObject o) {
        String r = Params.text(o, "MemberTyp").trim();
        return r.isEmpty() ? Params.text(o, "MemberType").trim() : r;
    }

    /** The secretary puts a user into the branch: Member = {UserId, MemberTyp, MemberTypeName, Advisor1, Advisor2}. */
    private Reply add(Params p) {
        Store.User me = Access.secretary(s, p);
        JsonObject o = p.jsonObject("Member");
        Store.User u = s.user(Params.toInt(Params.text(o, "UserId"), 0));
        if (u == null || !Store.APPROVED.equals(u.status)) return Reply.refuse("请选择人员");
        if (u.userId == me.userId) return Reply.refuse("不能添加自己");
        String role = role(o);
        if (!Store.isMemberKind(role) || s.role(role) == null) return Reply.refuse("请选择角色");
        int a1 = mentor(Params.text(o, "Advisor1"), u, me.departId);
        int a2 = mentor(Params.text(o, "Advisor2"), u, me.departId);
        u.departId = me.departId;
        u.memberType = role;
        u.advisor1 = a1;
        u.advisor2 = a2;
        return Reply.ok("", "添加成功");
    }

    /** The secretary changes a member's role and mentors: User = {UserId:int, MemberType ("" = unchanged), Advisor1:int, Advisor2:int (0 = none)}. */
    private Reply advisorUpdate(Params p) {
        Store.User me = Access.secretary(s, p);
        JsonObject o = p.jsonObject("User");
        Store.User u = s.user(Params.toInt(Params.text(o, "UserId"), 0));
        if (u == null || u.departId != me.departId || !Store.APPROVED.equals(u.status)) return Reply.refuse("该党员不存在");
        String role = Params.text(o, "MemberType").trim();
        if (!role.isEmpty() && (!Store.isMemberKind(role) || s.role(role) == null)) return Reply.refuse("角色不存在");
        int a1 = mentor(Params.text(o, "Advisor1"), u, me.departId);
        int a2 = mentor(Params.text(o, "Advisor2"), u, me.departId);
        if (!role.isEmpty()) u.memberType = role;
        u.advisor1 = a1;
        u.advisor2 = a2;
        return Reply.ok("", "保存成功");
    }

    private Map<String, Object> info(Store.User u) {
        Store.User a1 = s.user(u.advisor1);
        Store.User a2 = s.user(u.advisor2);
        return row("UserId", u.userId, "UserName", u.userName, "RealName", u.realName,
                "Gendor", u.gendor, "Mobile", u.mobile, "IDCard", u.idCard, "Origin", u.origin,
                "DepartId", u.departId, "DepartFullName", s.branchName(u.departId),
                "MemberType", u.memberType, "MemberTypeName", s.roleName(u.memberType),
                "JoinDate1", u.joinDate1, "JoinDate2", u.joinDate2, "JoinDate3", u.joinDate3,
                "Advisor1", u.advisor1, "Advisor2", u.advisor2,
                "AdvisorName1", a1 == null ? "" : a1.realName, "AdvisorName2", a2 == null ? "" : a2.realName,
                "Image", s.url(u.image), "Status", u.status, "RegisterDate", u.registerDate);
    }

    /** MemberId's record: the caller's own, or anyone of their branch, applicants included. */
    private Reply memberInfo(Params p) {
        Store.User me = Access.caller(s, p);
        int id = p.integer("MemberId", 0);
        Store.User u = id <= 0 ? me : s.user(id);
        if (u == null) return Reply.refuse("该党员不存在");
        if (u.userId != me.userId && u.departId != me.departId) {
            return Reply.refuse("没有权限查看此党员信息");
        }
        return Reply.ok(info(u));
    }

    /** User = {UserId:int, Origin, JoinDate1, JoinDate2, JoinDate3} (dates "yyyy-M-d" or ""): one's own record, or the secretary's for a member. */
    private Reply updateMemberInfo(Params p) {
        Store.User me = Access.caller(s, p);
        JsonObject o = p.jsonObject("User");
        int id = Params.toInt(Params.text(o, "UserId"), 0);
        Store.User u = id <= 0 ? me : s.user(id);
        if (u == null) return Reply.refuse("该党员不存在");
        if (u.userId != me.userId && !(Store.isSecretary(me) && u.departId == me.departId)) {
            return Reply.refuse("没有权限修改此党员信息");
        }
        String[] dates = new String[3];
        for (int i = 0; i < 3; i++) {
            String raw = Params.text(o, "JoinDate" + (i + 1));
            dates[i] = Store.normalizeDay(raw);
            if (dates[i] == null) return Reply.refuse("日期格式不正确：" + raw);
        }
        if (o.has("Origin")) u.origin = Params.text(o, "Origin").trim();
        if (o.has("JoinDate1")) u.joinDate1 = dates[0];
        if (o.has("JoinDate2")) u.joinDate2 = dates[1];
        if (o.has("JoinDate3")) u.joinDate3 = dates[2];
        for (String k : new String[] {"RealName", "Gendor", "Mobile", "IDCard"}) {
            if (!o.has(k)) continue;
            String v = Params.text(o, k).trim();
            switch (k) {
                case "RealName": if (!v.isEmpty()) u.realName = v; break;
                case "Gendor": u.gendor = v; break;
                case "Mobile": u.mobile = v; break;
                default: u.idCard = v; break;
            }
        }
        return Reply.ok("", "保存成功");
    }

    /** Activities of the caller's branch, newest first. */
    private Reply activities(Params p) {
        Store.User me = Access.caller(s, p);
        int depart = Access.branchOf(me, p);
        List<Store.Activity> all = new ArrayList<>();
        for (Store.Activity a : s.activities) if (a.departId == depart) all.add(a);
        all.sort(Comparator.comparing((Store.Activity a) -> a.sendDate).thenComparingInt(a -> a.activityId).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Activity a : p.page(all)) {
            out.add(row("ActivityId", a.activityId, "ActivityName", a.activityName, "Remark", a.remark,
                    "SendDate", a.sendDate, "FileName", a.fileName));
        }
        return Reply.ok(out);
    }

    private Reply activity(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Activity a = s.activity(p.integer("ActivityId", 0));
        if (a == null || a.departId != me.departId) return Reply.refuse("活动不存在");
        return Reply.ok(row("ActivityId", a.activityId, "ActivityName", a.activityName, "Remark", a.remark,
                "SendDate", a.sendDate, "FileName", a.fileName, "FilePath", s.url(a.fileKey),
                "Extension", a.extension));
    }

    /** Registrations waiting for the secretary's branch, oldest first. */
    private Reply applications(Params p) {
        Store.User me = Access.secretary(s, p);
        int depart = Access.branchOf(me, p);
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : s.users) if (u.departId == depart && Store.PENDING.equals(u.status)) all.add(u);
        all.sort(Comparator.comparing((Store.User u) -> u.registerDate).thenComparingInt(u -> u.userId));
        List<Object> out = new ArrayList<>();
        for (Store.User u : p.page(all)) {
            out.add(row("UserId", u.userId, "UserName", u.userName, "RealName", u.realName,
                    "MemberType", u.memberType, "MemberTypeName", s.roleName(u.memberType),
                    "Mobile", u.mobile, "RegisterDate", u.registerDate));
        }
        return Reply.ok(out);
    }

    /** Status 1 approves ApplyId (the account can log in), 2 rejects it. */
    private Reply audit(Params p) {
        Store.User me = Access.secretary(s, p);
        Store.User u = s.user(p.integer("ApplyId", 0));
        if (u == null || u.departId != me.departId) return Reply.refuse("申请不存在");
        if (!Store.PENDING.equals(u.status)) return Reply.refuse("该申请已处理");
        int status = p.integer("Status", 0);
        if (status == 1) {
            u.status = Store.APPROVED;
            return Reply.ok("", "审批通过");
        }
        if (status == 2) {
            u.status = Store.REJECTED;
            return Reply.ok("", "已驳回");
        }
        return Reply.refuse("审批状态错误");
    }
}
