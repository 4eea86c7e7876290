// Stand-in for the app's SOAP web service, written for this project's tests and start.
// ReportMethods: members' thought reports, their photos, read marks and distribution to the
// reporter's mentors (the SXHB_* methods).
package soapservice;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static soapservice.Reply.row;

/**
 * Serves the thought-report calls against the shared Store. register binds five method names, two
 * as list methods and three as object methods. The two list methods filter reports, either the
 * caller's own or an officer's branch by role and name part, then sort by SendDate and ReportId,
 * both descending. They page the result through Params.page and build each row with listRow.
 * create stores a report, with an optional base64 attachment, and marks it read by its author.
 * detail and distribute first pass readable, which admits the author, an officer of the same
 * branch or a reviewer. distribute replaces the reviewers with the reporter's distinct existing
 * mentors.
 */
final class ReportMethods {
    private final Store s;

    private ReportMethods(Store s) {
        this.s = s;
    }

    static void register(MethodTable t, Store store) {
        ReportMethods m = new ReportMethods(store);
        t.list("SXHB_GetListByUserId", m::mine);
        t.list("SXHB_GetList", m::branch);
        t.object("SXHB_Create", m::create);
        t.object("SXHB_GetDetailById", m::detail);
        t.object("SXHB_Distribute", m::distribute);
    }

    private static final Comparator<Store.Report> NEWEST_FIRST =
            Comparator.comparing((Store.Report r) -> r.sendDate).thenComparingInt(r -> r.reportId).reversed();

    private Map<String, Object> listRow(Store.Report r, Store.User viewer) {
        Store.User who = s.user(r.userId);
        return row("ReportId", r.reportId, "ReportName", r.reportName, "Content", r.content,
                "SendDate", r.sendDate, "CreateDate", r.createDate,
                "UserId", r.userId, "RealName", who == null ? "" : who.realName,
                "MemberType", who == null ? r.memberType : who.memberType,
                "IsRead", r.readBy.contains(viewer.userId) ? 1 : 0,
                "IsDistribute", r.reviewers.isEmpty() ? 0 : 1);
    }

    /** The caller's own reports, newest first. */
    private Reply mine(Params p) {
        Store.User me = Access.caller(s, p);
        List<Store.Report> all = new ArrayList<>();
        for (Store.Report r : s.reports) if (r.userId == me.userId) all.add(r);
        all.sort(NEWEST_FIRST);
        List<Object> out = new ArrayList<>();
        for (Store.Report r : p.page(all)) out.add(listRow(r, me));
        return Reply.ok(out);
    }

    /** Officers: reports of the branch; MemberType = the reporter's role ("" = all), SearchName = part of the reporter's name. */
    private Reply branch(Params p) {
        Store.User me = Access.officer(s, p);
        int depart = Access.branchOf(me, p);
        String type = p.str("MemberType").trim();
        String name = p.str("SearchName").trim();
        List<Store.Report> all = new ArrayList<>();
        for (Store.Report r : s.reports) {
            Store.User who = s.user(r.userId);
            if (who == null || who.departId != depart) continue;
            if (!type.isEmpty() && !type.equals("0") && !type.equals(who.memberType)) continue;
            if (!who.realName.contains(name)) continue;
            all.add(r);
        }
        all.sort(NEWEST_FIRST);
        List<Object> out = new ArrayList<>();
        for (Store.Report r : p.page(all)) out.add(listRow(r, me));
        return Reply.ok(out);
    }

    /** Report = {ReportName, Content, CreateDate, SendDate, AttachmentName, AttachmentBase64Str, ...}. The role is the caller's own, whatever MemberType says. */
    private Reply create(Params p) {
        Store.User me = Access.caller(s, p);
        JsonObject o = p.jsonObject("Report");
        String title = Params.text(o, "ReportName").trim();
        if (title.isEmpty()) return Reply.refuse("请输入标题");
        Store.Report r = new Store.Report();
        r.reportId = s.nextReportId();
        r.userId = me.userId;
        r.reportName = title;
        r.content = Params.text(o, "Content");
        r.sendDate = Store.now();
        String created = Params.text(o, "CreateDate").trim();
        r.createDate = created.isEmpty() ? r.sendDate : created;
        r.memberType = me.memberType;
        String b64 = Params.text(o, "AttachmentBase64Str");
        if (!b64.trim().isEmpty()) {
            String name = Params.text(o, "AttachmentName").trim();
            if (name.isEmpty()) name = r.reportId + ".jpg";
            Store.StoredFile f;
            try {
                f = s.putBase64("report-" + r.reportId, name, b64);
            } catch (IllegalArgumentException e) {
                return Reply.refuse("附件格式错误");
            }
            r.fileName = f.name;
            r.fileKey = f.key;
            r.extension = Store.extension(f.name);
        }
        r.readBy.add(me.userId);
        s.reports.add(r);
        return Reply.ok(row("ReportId", r.reportId), "提交成功");
    }

    private Store.Report readable(Store.User me, int id) {
        Store.Report r = s.report(id);
        Store.User who = r == null ? null : s.user(r.userId);
        if (r == null || who == null) throw Reply.refusal("思想汇报不存在");
        boolean ok = r.userId == me.userId
                || (Store.isOfficer(me) && who.departId == me.departId)
                || r.reviewers.contains(me.userId);
        if (!ok) throw Reply.refusal("没有权限查看此汇报");
        return r;
    }

    /** One report with its reporter, reviewers (after SXHB_Distribute) and photo; marks it read for the viewer. */
    private Reply detail(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Report r = readable(me, p.integer("ReportId", 0));
        r.readBy.add(me.userId);
        Store.User who = s.user(r.userId);
        String[] reviewer = {"", ""};
        for (int i = 0; i < r.reviewers.size() && i < 2; i++) {
            Store.User rv = s.user(r.reviewers.get(i));
            reviewer[i] = rv == null ? "" : rv.realName;
        }
        return Reply.ok(row("ReportId", r.reportId, "ReportName", r.reportName, "Content", r.content,
                "SendDate", r.sendDate, "CreateDate", r.createDate,
                "UserId", r.userId, "RealName", who.realName,
                "MemberType", who.memberType, "MemberTypeName", s.roleName(who.memberType),
                "AdvisorName", reviewer[0], "AdvisorName2", reviewer[1],
                "IsDistribute", r.reviewers.isEmpty() ? 0 : 1, "DistributeDate", r.distributeDate,
                "FileName", r.fileName, "FilePath", s.url(r.fileKey), "Extension", r.extension));
    }

    /** The secretary sends ReportId to the reporter's mentors (Advisor1/Advisor2), who become its reviewers. */
    private Reply distribute(Params p) {
        Store.User me = Access.secretary(s, p);
        Store.Report r = readable(me, p.integer("ReportId", 0));
        Store.User who = s.user(r.userId);
        List<Integer> to = new ArrayList<>();
        for (int id : new int[] {who.advisor1, who.advisor2}) {
            if (id > 0 && s.user(id) != null && !to.contains(id)) to.add(id);
        }
        if (to.isEmpty()) return Reply.refuse("该汇报人没有培养联系人，无法分发");
        r.reviewers.clear();
        r.reviewers.addAll(to);
        r.distributeDate = Store.now();
        return Reply.ok("", "分发成功");
    }
}
