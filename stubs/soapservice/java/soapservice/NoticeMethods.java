// Stand-in for the app's SOAP web service, written for this project's tests and start.
// NoticeMethods: the branch's notices, their read and store marks and attachments (TZGG_*).
package soapservice;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static soapservice.Reply.row;

final class NoticeMethods {
    private final Store s;

    private NoticeMethods(Store s) {
        this.s = s;
    }

    static void register(MethodTable t, Store store) {
        NoticeMethods m = new NoticeMethods(store);
        t.list("TZGG_GetList", m::list);
        t.object("TZGG_GetDetailById", m::detail);
        t.object("TZGG_Store", m::store);
        t.object("TZGG_Create", m::create);
    }

    /** Notices of the caller's branch of NoticeType; IsStore 2 all / 1 stored / 0 not stored. */
    private Reply list(Params p) {
        Store.User me = Access.caller(s, p);
        int depart = Access.branchOf(me, p);
        int type = p.integer("NoticeType", 0);
        int store = p.integer("IsStore", 2);
        List<Store.Notice> all = new ArrayList<>();
        for (Store.Notice n : s.notices) {
            if (n.departId != depart) continue;
            if (type > 0 && n.noticeType != type) continue;
            boolean stored = n.storedBy.contains(me.userId);
            if (store == 1 && !stored) continue;
            if (store == 0 && stored) continue;
            all.add(n);
        }
        all.sort(Comparator.comparing((Store.Notice n) -> n.sendDate).thenComparingInt(n -> n.noticeId).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Notice n : p.page(all)) {
            out.add(row("NoticeId", n.noticeId, "NoticeType", n.noticeType,
                    "InfoName", n.infoName, "Content", n.content, "SendDate", n.sendDate,
                    "TotalCount", s.unread(n).size(),
                    "IsStore", n.storedBy.contains(me.userId) ? 1 : 0,
                    "IsRead", n.readBy.contains(me.userId) ? 1 : 0,
                    "FileName", n.fileName));
        }
        return Reply.ok(out);
    }

    /** One notice; opening it marks it (and the caller's alerts for it) read. */
    private Reply detail(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Notice n = s.notice(p.integer("NoticeId", 0));
        if (n == null || n.departId != me.departId) return Reply.refuse("通知不存在");
        n.readBy.add(me.userId);
        s.markAlertsRead(me.userId, 1, n.noticeId);
        List<Store.User> unread = s.unread(n);
        List<List<Store.User>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Store.User u : unread) groups.get(Store.group(u.memberType) - 1).add(u);
        return Reply.ok(row(
                "NotcieId", n.noticeId,
                "NoticeId", n.noticeId,
                "NoticeType", n.noticeType,
                "InfoName", n.infoName,
                "SendDate", n.sendDate,
                "Content", n.content,
                "FileName", n.fileName,
                "FilePath", s.url(n.fileKey),
                "Extension", n.extension,
                "IsStore", n.storedBy.contains(me.userId),
                "TotalCount", unread.size(),
                "UNames1", Store.names(groups.get(0)),
                "UNames2", Store.names(groups.get(1)),
                "UNames3", Store.names(groups.get(2))));
    }

    /** Sets (IsStore 1) or clears (0) the caller's store mark on NoticeId. */
    private Reply store(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Notice n = s.notice(p.integer("NoticeId", 0));
        if (n == null || n.departId != me.departId) return Reply.refuse("通知不存在");
        if (p.integer("IsStore", 0) == 1) {
            n.storedBy.add(me.userId);
            return Reply.ok("", "收藏成功");
        }
        n.storedBy.remove(me.userId);
        return Reply.ok("", "已取消收藏");
    }

    /** An officer adds a notice: Notice = {InfoName, Content, NoticeType, AttachmentName, AttachmentBase64Str, ...}. */
    private Reply create(Params p) {
        Store.User me = Access.officer(s, p);
        JsonObject o = p.jsonObject("Notice");
        String title = Params.text(o, "InfoName").trim();
        if (title.isEmpty()) return Reply.refuse("请输入标题");
        int type = Params.toInt(Params.text(o, "NoticeType"), 1);
        if (type != 1 && type != 2) type = 1;
        int depart = me.departId > 0 ? me.departId : Params.toInt(Params.text(o, "DepartId"), 0);
        if (s.branch(depart) == null) return Reply.refuse("党支部不存在");
        Store.Notice n = new Store.Notice();
        n.noticeId = s.nextNoticeId();
        n.departId = depart;
        n.noticeType = type;
        n.creatorId = me.userId;
        n.infoName = title;
        n.content = Params.text(o, "Content");
        n.sendDate = Store.now();
        String b64 = Params.text(o, "AttachmentBase64Str");
        if (!b64.trim().isEmpty()) {
            String name = Params.text(o, "AttachmentName").trim();
            if (name.isEmpty()) name = "附件";
            Store.StoredFile f;
            try {
                f = s.putBase64("notice-" + n.noticeId, name, b64);
            } catch (IllegalArgumentException e) {
                return Reply.refuse("附件格式错误");
            }
            n.fileName = f.name;
            n.fileKey = f.key;
            n.extension = Store.extension(f.name);
        }
        n.readBy.add(me.userId);
        s.notices.add(n);
        return Reply.ok(row("NoticeId", n.noticeId), "发布成功");
    }
}
